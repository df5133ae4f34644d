/*
 * Names the Ecore package of the design model and gives typed handles to a few query and cache
 * features.
 */
package com.obvivio.istudio.iod.model;

import com.obvivio.istudio.iod.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The Ecore package of the design model: its classes, their features and the enumerations.
 */
public interface ModelPackage extends EPackage
{
	String eNAME = "model";
	/**
	 * EMF records the namespace URI in serialized model files and uses it as the key in the
	 * package registry, so files written with one URI are read back only while the package keeps
	 * it.
	 */
	String eNS_URI = "http://www.obvivio.com/istudio/iod/model";
	String eNS_PREFIX = "iod";

	ModelPackage eINSTANCE = ModelPackageImpl.init();

	EAttribute getIQuery_Query();
	EAttribute getIQuery_EditingMode();
	EAttribute getIQuery_LogicalQueryPlanStored();
	EReference getICachedSource_Source();
	EReference getICachedSource_IndexConstraints();
	EAttribute getICachedSource_PrimaryKey();
	EAttribute getICachedSource_UpdateColumnIsFilter();
	EAttribute getICachedSource_IncrementalUpdateColumn();
	EReference getICachedSource_IncrementalUpdatesSource();
	EAttribute getICachedSource_UserDDLStatements();
}
