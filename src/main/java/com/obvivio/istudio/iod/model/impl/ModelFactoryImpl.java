/*
 * Creates the objects of the design model for a given EClass: each typed creator looks its class
 * up by name in the package and passes it to create(EClass), which picks by class name one of the
 * nested DynamicEObjectImpl subclasses that also implements the matching model interface.
 * DynamicEObjectImpl keeps feature values in slots laid out by the EClass, so the factory itself
 * holds no state. createFromString turns enumeration text from a model file into the Java enum
 * constant that the package stored on the matching literal.
 */
package com.obvivio.istudio.iod.model.impl;

import com.obvivio.istudio.iod.model.ExternalProcedureObject;
import com.obvivio.istudio.iod.model.ICCDatabaseConnection;
import com.obvivio.istudio.iod.model.ICachedSource;
import com.obvivio.istudio.iod.model.ICachedSourceIndexConstraint;
import com.obvivio.istudio.iod.model.ICachedSourceIndexConstraintColumn;
import com.obvivio.istudio.iod.model.IInfoObject;
import com.obvivio.istudio.iod.model.ILogicalQueryPlan;
import com.obvivio.istudio.iod.model.IODAMap;
import com.obvivio.istudio.iod.model.IParameter;
import com.obvivio.istudio.iod.model.IRecordMatcher;
import com.obvivio.istudio.iod.model.IRelationalColumn;
import com.obvivio.istudio.iod.model.IRelationalConnection;
import com.obvivio.istudio.iod.model.IRelationalMap;
import com.obvivio.istudio.iod.model.ISource;
import com.obvivio.istudio.iod.model.ISourceRef;
import com.obvivio.istudio.iod.model.ListOfColumns;
import com.obvivio.istudio.iod.model.ListOfParameters;
import com.obvivio.istudio.iod.model.ListOfResultsetMaps;
import com.obvivio.istudio.iod.model.ModelFactory;
import com.obvivio.istudio.iod.model.ModelPackage;
import com.obvivio.istudio.iod.model.ResultsetMap;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the design model objects. Each object is a DynamicEObjectImpl of its model class that
 * also implements the model interface, whose accessors read and write the features by name; so
 * objects that a resource loads and objects that callers create are of the same Java classes.
 */
public class ModelFactoryImpl extends EFactoryImpl implements ModelFactory
{
	/**
	 * Returns whatever factory the package instance holds; the cast throws ClassCastException if
	 * that factory is not a ModelFactory.
	 */
	public static ModelFactory init()
	{
		return (ModelFactory) ModelPackage.eINSTANCE.getEFactoryInstance();
	}

	public ModelFactoryImpl()
	{
	}

	public EObject create(EClass eClass)
	{
		// The choice rests on the class name only; a null name makes the string switch throw
		// NullPointerException.
		switch (eClass.getName())
		{
			case "ISource": return new SourceImpl(eClass);
			case "IInfoObject": return new InfoObjectImpl(eClass);
			case "IRelationalColumn": return new RelationalColumnImpl(eClass);
			case "ListOfColumns": return new ListOfColumnsImpl(eClass);
			case "ILogicalQueryPlan": return new LogicalQueryPlanImpl(eClass);
			case "IParameter": return new ParameterImpl(eClass);
			case "ListOfParameters": return new ListOfParametersImpl(eClass);
			case "IRelationalConnection": return new RelationalConnectionImpl(eClass);
			case "ICCDatabaseConnection": return new CCDatabaseConnectionImpl(eClass);
			case "IRelationalMap": return new RelationalMapImpl(eClass);
			case "IODAMap": return new ODAMapImpl(eClass);
			case "ExternalProcedureObject": return new ExternalProcedureObjectImpl(eClass);
			case "ResultsetMap": return new ResultsetMapImpl(eClass);
			case "ListOfResultsetMaps": return new ListOfResultsetMapsImpl(eClass);
			case "ISourceRef": return new SourceRefImpl(eClass);
			case "ICachedSource": return new CachedSourceImpl(eClass);
			case "ICachedSourceIndexConstraint": return new CachedSourceIndexConstraintImpl(eClass);
			case "ICachedSourceIndexConstraintColumn": return new CachedSourceIndexConstraintColumnImpl(eClass);
			case "IRecordMatcher": return new RecordMatcherImpl(eClass);
			// The abstract classes of the package (INamedObject, IColumn, IQuery) and any other
			// unlisted name end here, so creating one of them throws.
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Enumeration values are read as the Java enum constant of their literal.
	 */
	public Object createFromString(EDataType eDataType, String value)
	{
		// Only enumeration types with a non-null value take this path; strings, ints, booleans and
		// other data types, and a null value, go to the base conversion.
		if (eDataType instanceof EEnum && value != null)
		{
			// Matches the literal string, which the package copied from Enumerator.getLiteral()
			// and which may differ from the constant's name; text naming no literal throws instead
			// of yielding null.
			EEnumLiteral literal = ((EEnum) eDataType).getEEnumLiteralByLiteral(value);
			if (literal == null)
				throw new IllegalArgumentException("The value '" + value + "' is not a valid enumerator of '" + eDataType.getName() + "'");
			// Returns the Java enum constant that the package stored with setInstance, so model
			// values are DataType, ColumnType and the other enum constants rather than
			// EEnumLiteral objects.
			return literal.getInstance();
		}
		return super.createFromString(eDataType, value);
	}

	/**
	 * A name the package does not hold gives a null classifier, and create then throws
	 * NullPointerException when it reads the name.
	 */
	private EObject create(String className)
	{
		return create((EClass) ModelPackage.eINSTANCE.getEClassifier(className));
	}

	/**
	 * Each typed creator passes the class name whose object its cast expects; the name, the cast
	 * and a case in create must agree or the call throws. ILogicalQueryPlan and IODAMap have cases
	 * in create but no typed creator, so they are made only through create(EClass).
	 */
	public ISource createISource() { return (ISource) create("ISource"); }
	public IInfoObject createIInfoObject() { return (IInfoObject) create("IInfoObject"); }
	public IRelationalColumn createIRelationalColumn() { return (IRelationalColumn) create("IRelationalColumn"); }
	public ListOfColumns createListOfColumns() { return (ListOfColumns) create("ListOfColumns"); }
	public IParameter createIParameter() { return (IParameter) create("IParameter"); }
	public ListOfParameters createListOfParameters() { return (ListOfParameters) create("ListOfParameters"); }
	public IRelationalConnection createIRelationalConnection() { return (IRelationalConnection) create("IRelationalConnection"); }
	public ICCDatabaseConnection createICCDatabaseConnection() { return (ICCDatabaseConnection) create("ICCDatabaseConnection"); }
	public IRelationalMap createIRelationalMap() { return (IRelationalMap) create("IRelationalMap"); }
	public ExternalProcedureObject createExternalProcedureObject() { return (ExternalProcedureObject) create("ExternalProcedureObject"); }
	public ResultsetMap createResultsetMap() { return (ResultsetMap) create("ResultsetMap"); }
	public ListOfResultsetMaps createListOfResultsetMaps() { return (ListOfResultsetMaps) create("ListOfResultsetMaps"); }
	public ISourceRef createISourceRef() { return (ISourceRef) create("ISourceRef"); }
	public ICachedSource createICachedSource() { return (ICachedSource) create("ICachedSource"); }
	public ICachedSourceIndexConstraint createICachedSourceIndexConstraint() { return (ICachedSourceIndexConstraint) create("ICachedSourceIndexConstraint"); }
	public ICachedSourceIndexConstraintColumn createICachedSourceIndexConstraintColumn() { return (ICachedSourceIndexConstraintColumn) create("ICachedSourceIndexConstraintColumn"); }
	public IRecordMatcher createIRecordMatcher() { return (IRecordMatcher) create("IRecordMatcher"); }

	/**
	 * Each nested class only hands its EClass to DynamicEObjectImpl and declares no accessors of
	 * its own; feature values are read and written through the EClass, and the interface it names
	 * is what lets callers use instanceof and casts on model objects.
	 */
	static class SourceImpl extends DynamicEObjectImpl implements ISource
	{
		SourceImpl(EClass eClass) { super(eClass); }
	}

	static class InfoObjectImpl extends DynamicEObjectImpl implements IInfoObject
	{
		InfoObjectImpl(EClass eClass) { super(eClass); }
	}

	static class RelationalColumnImpl extends DynamicEObjectImpl implements IRelationalColumn
	{
		RelationalColumnImpl(EClass eClass) { super(eClass); }
	}

	/**
	 * Holds the column list of a source; its columns feature is typed with the abstract IColumn,
	 * whose only concrete subclass in the package is IRelationalColumn.
	 */
	static class ListOfColumnsImpl extends DynamicEObjectImpl implements ListOfColumns
	{
		ListOfColumnsImpl(EClass eClass) { super(eClass); }
	}

	static class LogicalQueryPlanImpl extends DynamicEObjectImpl implements ILogicalQueryPlan
	{
		LogicalQueryPlanImpl(EClass eClass) { super(eClass); }
	}

	static class ParameterImpl extends DynamicEObjectImpl implements IParameter
	{
		ParameterImpl(EClass eClass) { super(eClass); }
	}

	static class ListOfParametersImpl extends DynamicEObjectImpl implements ListOfParameters
	{
		ListOfParametersImpl(EClass eClass) { super(eClass); }
	}

	static class RelationalConnectionImpl extends DynamicEObjectImpl implements IRelationalConnection
	{
		RelationalConnectionImpl(EClass eClass) { super(eClass); }
	}

	/**
	 * Its EClass extends IRelationalConnection in the package, adding the admin proxy name and
	 * password.
	 */
	static class CCDatabaseConnectionImpl extends DynamicEObjectImpl implements ICCDatabaseConnection
	{
		CCDatabaseConnectionImpl(EClass eClass) { super(eClass); }
	}

	static class RelationalMapImpl extends DynamicEObjectImpl implements IRelationalMap
	{
		RelationalMapImpl(EClass eClass) { super(eClass); }
	}

	static class ODAMapImpl extends DynamicEObjectImpl implements IODAMap
	{
		ODAMapImpl(EClass eClass) { super(eClass); }
	}

	static class ExternalProcedureObjectImpl extends DynamicEObjectImpl implements ExternalProcedureObject
	{
		ExternalProcedureObjectImpl(EClass eClass) { super(eClass); }
	}

	static class ResultsetMapImpl extends DynamicEObjectImpl implements ResultsetMap
	{
		ResultsetMapImpl(EClass eClass) { super(eClass); }
	}

	static class ListOfResultsetMapsImpl extends DynamicEObjectImpl implements ListOfResultsetMaps
	{
		ListOfResultsetMapsImpl(EClass eClass) { super(eClass); }
	}

	static class SourceRefImpl extends DynamicEObjectImpl implements ISourceRef
	{
		SourceRefImpl(EClass eClass) { super(eClass); }
	}

	/**
	 * Its EClass extends ISource with a table name, a key given as column names, index constraints
	 * and incremental update settings.
	 */
	static class CachedSourceImpl extends DynamicEObjectImpl implements ICachedSource
	{
		CachedSourceImpl(EClass eClass) { super(eClass); }
	}

	static class CachedSourceIndexConstraintImpl extends DynamicEObjectImpl implements ICachedSourceIndexConstraint
	{
		CachedSourceIndexConstraintImpl(EClass eClass) { super(eClass); }
	}

	static class CachedSourceIndexConstraintColumnImpl extends DynamicEObjectImpl implements ICachedSourceIndexConstraintColumn
	{
		CachedSourceIndexConstraintColumnImpl(EClass eClass) { super(eClass); }
	}

	static class RecordMatcherImpl extends DynamicEObjectImpl implements IRecordMatcher
	{
		RecordMatcherImpl(EClass eClass) { super(eClass); }
	}
}
