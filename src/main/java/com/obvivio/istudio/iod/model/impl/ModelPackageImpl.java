/*
 * Builds the Ecore metamodel of the design model in code: init creates a single package, and build
 * declares classes and features in order through cls, attr, ref and many, with the field current
 * naming the class that receives each next feature. classifier creates a class the first time any
 * call names it, so a reference may name a class declared later, and enumType builds each
 * enumeration once from its Java Enumerator constants. The getters at the end look features up by
 * class and feature name on every call.
 */
package com.obvivio.istudio.iod.model.impl;

import com.obvivio.istudio.iod.model.ColumnType;
import com.obvivio.istudio.iod.model.DataAccessType;
import com.obvivio.istudio.iod.model.DataType;
import com.obvivio.istudio.iod.model.ModelPackage;
import com.obvivio.istudio.iod.model.ParameterMode;
import com.obvivio.istudio.iod.model.SecurityPolicy;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The design model package, built at run time with EcoreFactory. Map features hold
 * EStringToStringMapEntry objects; enumeration literals carry the Java enum constants as their
 * instances, so model files read and write the literal names.
 */
public class ModelPackageImpl extends EPackageImpl implements ModelPackage
{
	private static final EClassifier STRING = EcorePackage.Literals.ESTRING;
	private static final EClassifier BOOLEAN = EcorePackage.Literals.EBOOLEAN;
	private static final EClassifier INT = EcorePackage.Literals.EINT;
	/**
	 * Stands for Ecore's string-to-string map entry class; classifier returns that class instead
	 * of adding one to this package, so features typed with it hold EMaps of string keys and
	 * values.
	 */
	private static final String MAP_ENTRY = "EStringToStringMapEntry";

	private static boolean isInited = false;

	// The class that attr and ref add features to while the package is built.
	private EClass current;

	private ModelPackageImpl()
	{
		// The base constructor registers this package under eNS_URI in the global package registry
		// and installs a new ModelFactoryImpl as its factory, which is how later init calls find
		// it.
		super(eNS_URI, new ModelFactoryImpl());
	}

	/**
	 * Builds and registers the package on the first call; later calls return the registered one.
	 */
	public static synchronized ModelPackage init()
	{
		if (isInited)
			return (ModelPackage) EPackage.Registry.INSTANCE.getEPackage(eNS_URI);
		// Set before build runs, so an init call made while the package is being built returns the
		// registered, partly built package instead of building a second one.
		isInited = true;
		ModelPackageImpl p = new ModelPackageImpl();
		p.setName(eNAME);
		p.setNsURI(eNS_URI);
		p.setNsPrefix(eNS_PREFIX);
		p.build();
		return p;
	}

	private void build()
	{
		// Order is the structure: each attr or ref lands on the class of the last cls call, so
		// displayName, description and properties belong to INamedObject, and moving a feature
		// line above its cls would attach it to the previous class.
		cls("INamedObject", true);
		attr("displayName", STRING, null);
		attr("description", STRING, null);
		many(ref("properties", MAP_ENTRY, true));
		cls("IColumn", true, "INamedObject");
		attr("name", STRING, null);
		// The default literal is text that Ecore converts to the attribute type when the default
		// is read, so an outputColumn that was never set reads as true.
		attr("outputColumn", BOOLEAN, "true");
		cls("IRelationalColumn", false, "IColumn");
		attr("sourceName", STRING, null);
		attr("nativeDataType", STRING, null);
		attr("nativeDataTypeCode", INT, null);
		attr("nativeSize", INT, null);
		attr("nativeDecimalDigits", INT, null);
		attr("sourceOptional", BOOLEAN, null);
		attr("sourceInKey", BOOLEAN, null);
		attr("distinctValuesCount", INT, null);
		attr("maxValue", STRING, null);
		attr("minValue", STRING, null);
		attr("dataType", enumType("DataType"), null);
		attr("columnType", enumType("ColumnType"), null);
		cls("ListOfColumns", false);
		many(ref("columns", "IColumn", true));
		cls("ISource", false, "INamedObject");
		ref("columns", "ListOfColumns", true);
		cls("ILogicalQueryPlan", false);
		attr("logicalQueryPlan", EcorePackage.Literals.EBYTE_ARRAY, null);
		// IQuery is abstract and has no super type; IInfoObject below takes both ISource and
		// IQuery as super types, so an info object carries the columns of a source together with
		// the query, editing mode and plan.
		cls("IQuery", true);
		attr("query", STRING, null);
		attr("editingMode", INT, null);
		attr("logicalQueryPlanStored", BOOLEAN, null);
		ref("logicalQueryPlan", "ILogicalQueryPlan", true);
		cls("IParameter", false, "INamedObject");
		attr("name", STRING, null);
		attr("dataType", enumType("DataType"), null);
		attr("parameterMode", enumType("ParameterMode"), null);
		attr("defaultValue", STRING, null);
		attr("required", BOOLEAN, null);
		attr("nativeSize", INT, null);
		attr("nativeDecimals", INT, null);
		cls("ListOfParameters", false);
		many(ref("parameters", "IParameter", true));
		cls("IInfoObject", false, "ISource", "IQuery");
		ref("parameters", "ListOfParameters", true);
		cls("IRelationalConnection", false, "INamedObject");
		attr("databaseType", STRING, null);
		attr("configKey", STRING, null);
		attr("catalogName", STRING, null);
		attr("schemaName", STRING, null);
		attr("dataAccessType", enumType("DataAccessType"), null);
		attr("securityPolicy", enumType("SecurityPolicy"), null);
		attr("proxyUserName", STRING, null);
		attr("proxyPassword", STRING, null);
		attr("isCacheConnection", BOOLEAN, null);
		many(ref("privateProperties", MAP_ENTRY, true));
		many(ref("serverProperties", MAP_ENTRY, true));
		many(attr("encryptedProperties", STRING, null));
		cls("ICCDatabaseConnection", false, "IRelationalConnection");
		attr("proxyAdminUserName", STRING, null);
		attr("proxyAdminPassword", STRING, null);
		cls("ExternalProcedureObject", false, "INamedObject");
		// A non-containment reference: the connection is owned elsewhere, and a save writes a
		// cross-reference to it rather than a copy.
		ref("connection", "IRelationalConnection", false);
		attr("isNativeSQLEpr", enumType("DataAccessType"), null);
		attr("odbcCallSyntax", STRING, null);
		attr("procedureName", STRING, null);
		attr("type", STRING, null);
		many(ref("privateProperties", MAP_ENTRY, true));
		ref("eprParameters", "ListOfParameters", true);
		// ListOfResultsetMaps is declared further down; classifier creates it here, and its later
		// cls call only sets abstract and adds its features.
		ref("listOfResultsetMaps", "ListOfResultsetMaps", true);
		cls("IRelationalMap", false, "ISource");
		ref("connection", "IRelationalConnection", false);
		attr("tableName", STRING, null);
		attr("native", BOOLEAN, null);
		attr("nativeQuery", STRING, null);
		attr("cardinality", INT, null);
		attr("isOptimizable", BOOLEAN, "true");
		ref("parameters", "ListOfParameters", true);
		ref("externalProcedure", "ExternalProcedureObject", false);
		cls("IODAMap", false, "ISource");
		ref("connection", "IRelationalConnection", false);
		ref("parameters", "ListOfParameters", true);
		attr("odaCommand", STRING, null);
		attr("odaState", STRING, null);
		cls("ResultsetMap", false);
		ref("resultsetMap", "IRelationalMap", false);
		attr("resultsetName", STRING, null);
		attr("resultsetIndex", INT, null);
		cls("ListOfResultsetMaps", false);
		many(ref("resultsetMap", "ResultsetMap", true));
		cls("ISourceRef", false);
		ref("source", "ISource", false);
		attr("alias", STRING, null);
		cls("ICachedSourceIndexConstraintColumn", false);
		attr("columnName", STRING, null);
		cls("ICachedSourceIndexConstraint", false);
		attr("name", STRING, null);
		many(ref("columns", "ICachedSourceIndexConstraintColumn", true));
		cls("ICachedSource", false, "ISource");
		attr("tableName", STRING, null);
		ref("source", "ISourceRef", true);
		ref("connection", "IRelationalConnection", false);
		// A many-valued string attribute, so the primary key is a list of column names;
		// SyncICDCommand marks a column as a key column when this list contains its name.
		many(attr("primaryKey", STRING, null));
		many(ref("indexConstraints", "ICachedSourceIndexConstraint", true));
		attr("incrementalUpdateColumn", STRING, null);
		attr("updateColumnIsFilter", BOOLEAN, null);
		ref("incrementalUpdatesSource", "ISourceRef", true);
		attr("userDDLStatements", STRING, null);
		cls("IRecordMatcher", false, "INamedObject");
		many(ref("sources", "ISource", false));
		attr("matcherName", STRING, null);
		attr("databaseSchema", STRING, null);
		ref("connection", "IRelationalConnection", false);
	}

	// Creates the class, or completes one that a reference named before.
	private void cls(String name, boolean isAbstract, String... supers)
	{
		// Returns the class made earlier by a forward reference, if any; a class made that way
		// stays concrete until its own cls call sets the flag.
		current = (EClass) classifier(name);
		current.setAbstract(isAbstract);
		for (String s : supers)
			current.getESuperTypes().add((EClass) classifier(s));
	}

	private EClassifier classifier(String name)
	{
		if (MAP_ENTRY.equals(name))
			return EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY;
		EClassifier c = getEClassifier(name);
		// Any name not yet known becomes a new empty EClass of this package, so a misspelt type in
		// ref or cls yields an extra class rather than an error.
		if (c == null)
		{
			c = EcoreFactory.eINSTANCE.createEClass();
			c.setName(name);
			getEClassifiers().add(c);
		}
		return c;
	}

	private EEnum enumType(String name)
	{
		EEnum e = (EEnum) getEClassifier(name);
		if (e != null)
			return e;
		// Any name other than the first four falls to ColumnType, so enumType("X") would build an
		// enumeration named X with the ColumnType constants.
		Class<? extends Enumerator> type = name.equals("DataType") ? DataType.class
			: name.equals("DataAccessType") ? DataAccessType.class
			: name.equals("SecurityPolicy") ? SecurityPolicy.class
			: name.equals("ParameterMode") ? ParameterMode.class : ColumnType.class;
		e = EcoreFactory.eINSTANCE.createEEnum();
		e.setName(name);
		e.setInstanceClass(type);
		for (Enumerator v : type.getEnumConstants())
		{
			EEnumLiteral l = EcoreFactory.eINSTANCE.createEEnumLiteral();
			// Name, literal and value are copied from each constant, and setInstance makes
			// getInstance return the constant itself, which ModelFactoryImpl.createFromString
			// relies on.
			l.setName(v.getName());
			l.setLiteral(v.getLiteral());
			l.setValue(v.getValue());
			l.setInstance(v);
			e.getELiterals().add(l);
		}
		getEClassifiers().add(e);
		return e;
	}

	private EStructuralFeature attr(String name, EClassifier type, String defaultValue)
	{
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		a.setDefaultValueLiteral(defaultValue);
		current.getEStructuralFeatures().add(a);
		return a;
	}

	private EStructuralFeature ref(String name, String type, boolean containment)
	{
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(classifier(type));
		// With containment the referenced objects are owned: a save nests them in the owner, and
		// adding one to the feature takes it out of any earlier container.
		r.setContainment(containment);
		current.getEStructuralFeatures().add(r);
		return r;
	}

	private void many(EStructuralFeature f)
	{
		f.setUpperBound(EStructuralFeature.UNBOUNDED_MULTIPLICITY);
	}

	private EStructuralFeature feature(String cls, String name)
	{
		// Looks the feature up on every call; an unknown feature name yields null, while an
		// unknown class name makes this throw NullPointerException.
		return ((EClass) getEClassifier(cls)).getEStructuralFeature(name);
	}

	public EAttribute getIQuery_Query() { return (EAttribute) feature("IQuery", "query"); }
	public EAttribute getIQuery_EditingMode() { return (EAttribute) feature("IQuery", "editingMode"); }
	public EAttribute getIQuery_LogicalQueryPlanStored() { return (EAttribute) feature("IQuery", "logicalQueryPlanStored"); }
	public EReference getICachedSource_Source() { return (EReference) feature("ICachedSource", "source"); }
	public EReference getICachedSource_IndexConstraints() { return (EReference) feature("ICachedSource", "indexConstraints"); }
	public EAttribute getICachedSource_PrimaryKey() { return (EAttribute) feature("ICachedSource", "primaryKey"); }
	public EAttribute getICachedSource_UpdateColumnIsFilter() { return (EAttribute) feature("ICachedSource", "updateColumnIsFilter"); }
	public EAttribute getICachedSource_IncrementalUpdateColumn() { return (EAttribute) feature("ICachedSource", "incrementalUpdateColumn"); }
	public EReference getICachedSource_IncrementalUpdatesSource() { return (EReference) feature("ICachedSource", "incrementalUpdatesSource"); }
	public EAttribute getICachedSource_UserDDLStatements() { return (EAttribute) feature("ICachedSource", "userDDLStatements"); }
}
