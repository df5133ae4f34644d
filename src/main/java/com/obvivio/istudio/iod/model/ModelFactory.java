/*
 * Declares one creation method for each model class, from sources, columns and parameters to
 * connections, maps, external procedures, caches and record matchers.
 */
package com.obvivio.istudio.iod.model;

import com.obvivio.istudio.iod.model.impl.ModelFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the design model.
 */
public interface ModelFactory extends EFactory
{
	/**
	 * ModelFactoryImpl.init() builds the shared instance when the interface is first initialized,
	 * and the command classes create their new model objects through it.
	 */
	ModelFactory eINSTANCE = ModelFactoryImpl.init();

	ISource createISource();
	IInfoObject createIInfoObject();
	IRelationalColumn createIRelationalColumn();
	ListOfColumns createListOfColumns();
	IParameter createIParameter();
	ListOfParameters createListOfParameters();
	IRelationalConnection createIRelationalConnection();
	ICCDatabaseConnection createICCDatabaseConnection();
	IRelationalMap createIRelationalMap();
	ExternalProcedureObject createExternalProcedureObject();
	ResultsetMap createResultsetMap();
	ListOfResultsetMaps createListOfResultsetMaps();
	ISourceRef createISourceRef();
	ICachedSource createICachedSource();
	ICachedSourceIndexConstraint createICachedSourceIndexConstraint();
	ICachedSourceIndexConstraintColumn createICachedSourceIndexConstraintColumn();
	IRecordMatcher createIRecordMatcher();
}
