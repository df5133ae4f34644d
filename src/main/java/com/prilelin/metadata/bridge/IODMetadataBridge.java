package com.prilelin.metadata.bridge;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.xml.schema.ComplexType;
import com.obvivio.common.xml.schema.NCName;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.schema.SchemaElement;
import com.obvivio.common.xml.schema.SimpleType;
import com.obvivio.common.xml.schema.SimpleTypeRestriction;
import com.obvivio.common.xml.schema.Utils;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.istudio.iod.model.ColumnType;
import com.obvivio.istudio.iod.model.DataAccessType;
import com.obvivio.istudio.iod.model.DataType;
import com.obvivio.istudio.iod.model.ExternalProcedureObject;
import com.obvivio.istudio.iod.model.ICCDatabaseConnection;
import com.obvivio.istudio.iod.model.ICachedSource;
import com.obvivio.istudio.iod.model.ICachedSourceIndexConstraint;
import com.obvivio.istudio.iod.model.ICachedSourceIndexConstraintColumn;
import com.obvivio.istudio.iod.model.IInfoObject;
import com.obvivio.istudio.iod.model.INamedObject;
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
import com.obvivio.istudio.iod.model.ResultsetMap;
import com.obvivio.istudio.iod.model.SecurityPolicy;
import com.obvivio.logging.Log;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.CachePhysicalStoreDefinition;
import com.prilelin.metadata.ExternalProcedureDefinition;
import com.prilelin.metadata.ManagedPhysicalStoreDefinition;
import com.prilelin.metadata.NAPDataSourceDefinition;
import com.prilelin.metadata.NAPFunctionDefinition;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.metadata.QueryFunctionDefinition;
import com.prilelin.metadata.RecordMatcherDefinition;
import com.prilelin.metadata.SQLDataSourceDefinition;
import com.prilelin.metadata.SQLFunctionDefinition;
import com.prilelin.metadata.SigParam;
import com.prilelin.metadata.Signature;
import com.prilelin.metadata.ViewDefinition;
import com.prilelin.metadata.mapping.IndexConstraint;
import com.prilelin.metadata.mapping.IndexField;
import com.prilelin.metadata.mapping.MapUtil;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.metadata.schemafactory.SchemaFactory;
import com.prilelin.metadata.schemafactory.SchemaFactoryException;
import com.prilelin.metadata.typemapping.IODNimbleMap;
import com.prilelin.nie.DebugHelper;
import com.prilelin.nie.compiler.SchemaDerivation;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.repository.StorageContext;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLODAMetadata;
import com.prilelin.sql.SQLObject;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;
import com.prilelin.sql.helpers.ActuateSQLHelper;
import com.prilelin.typesystem.DomainManager;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.NimbleToSQLMapper;
import com.prilelin.typesystem.domains.SQLToNimbleMapper;
import com.prilelin.typesystem.domains.XMLSchemaDomain;
import com.prilelin.typesystem.domains.XMLSchemaToNimbleMapper;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EStringToStringMapEntryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.w3c.dom.Element;

/**
 * Class for converting iStudio Metamodel objects to repository objects and back.
 */
public final class IODMetadataBridge
{

	/**
	 * All members are static, so the class has no instances.
	 */
	private IODMetadataBridge()
	{
	}

	/**
	 * Maps types from the Nimble domain to the XML Schema domain. addParametersToSignature uses it
	 * as the second step of turning a model parameter type into a signature type, and it is looked
	 * up once when the class loads.
	 */
	static final IDomainMapper NIMBLE_TO_XML_MAPPER = DomainManager.getDomainMapper(
		NimbleDomain.DOMAIN,
		XMLSchemaDomain.DOMAIN);

    /**
	 * Convert an NamedObject to a repository object.
	 *
	 * @param ino the source named object.
	 * @param context the resource uri of the containing resource.
	 * @param storageContext the storage context able to access related resources.
	 * @return an IRepositoryObject.
	 * @throws LocalizedException
	 */
	public static IRepositoryObject convert(
		INamedObject ino,
		URI context,
		StorageContext storageContext)
		throws LocalizedException
	{
		// The interface checks run in a fixed else-if order and the first match wins. An object
		// that implements several of these interfaces is converted by the earliest matching
		// branch.
		IRepositoryObject obj = null;
		if (IInfoObject.class.isAssignableFrom(ino.getClass()))
		{
			// Info objects are converted from their own properties only, so neither the URI
			// context nor the storage context is passed.
			obj = IODMetadataBridge.convertInfoObject((IInfoObject) ino);
		}
		else if (ICachedSource.class.isAssignableFrom(ino.getClass()))
		{
			// The storage context is passed so that the cached source definition can record the
			// caller's repository context.
			obj = IODMetadataBridge.convertCachedSource((ICachedSource) ino, context, storageContext);
		}
		else if (IRelationalMap.class.isAssignableFrom(ino.getClass()))
		{
			// Relational maps need storage access because their physical store, and any external
			// procedure definition, is read from the repository during conversion.
			obj = IODMetadataBridge.convertRelationalMap((IRelationalMap) ino, context, storageContext);
		}
		else if (IODAMap.class.isAssignableFrom(ino.getClass()))
		{
			// ODA maps use the context only to turn their connection reference into a repository
			// name.
			obj = IODMetadataBridge.convertODAMap((IODAMap) ino, context);
		}
		else if (IRelationalConnection.class.isAssignableFrom(ino.getClass()))
		{
			obj = IODMetadataBridge.convertRelationalConnection((IRelationalConnection) ino);
		}
		else if (ExternalProcedureObject.class.isAssignableFrom(ino.getClass()))
		{
            obj = IODMetadataBridge.convertEPR((ExternalProcedureObject) ino, context);
		}
		else if (IRecordMatcher.class.isAssignableFrom(ino.getClass()))
		{
            obj = IODMetadataBridge.convertRecordMatcher((IRecordMatcher) ino, context);
		}
		// obj is null only when no branch matched. A converter may already have set a name or
		// description, and the defaults below fill them only when they are still null. The default
		// name is the resource path of ino, relative to context.
		if (obj != null)
		{
			if (obj.getObjectName() == null)
			{
				obj.setObjectName(convertReference(ino, context));
			}
			if (obj.getDescription() == null)
			{
				obj.setDescription(ino.getDescription());
			}
			return obj;
		}
		// Reached for any model object that implements none of the handled interfaces.
		throw new UnsupportedOperationException("could not convert " + ino.getClass());
	}
	
	/**
	 * Chooses the definition class first. The cache-connection flag is tested before the
	 * ICCDatabaseConnection type, so a cache connection of that type still becomes a
	 * CachePhysicalStoreDefinition. Every other connection becomes a plain
	 * PhysicalStoreDefinition.
	 */
	public static PhysicalStoreDefinition convertRelationalConnection(IRelationalConnection connection)
	{
		PhysicalStoreDefinition ps;
		if (connection.getIsCacheConnection())
		{
			ps = new CachePhysicalStoreDefinition();

			// A missing Catalog server property is stored as an empty string, while a missing
			// Schema property is passed on as null.
			String catalog = connection.getServerProperty("Catalog");
			if (catalog == null)
			{
				catalog = "";
			}
			((CachePhysicalStoreDefinition) ps).setCatalog(catalog);

			String schema = connection.getServerProperty("Schema");
			((CachePhysicalStoreDefinition) ps).setSchema(schema);
		}
		else if (ICCDatabaseConnection.class.isAssignableFrom(connection.getClass()))
		{
			// Only non-cache connections of the ICCDatabaseConnection type reach this branch.
			ps = new ManagedPhysicalStoreDefinition();
			ICCDatabaseConnection ccdb = (ICCDatabaseConnection) connection;
			if (ccdb.getProxyAdminUserName() != null)
			{
			}
		}
		else
		{
			ps = new PhysicalStoreDefinition();
		}

		// All three variants share the same object type and the fixed subtype SQL.
		ps.setObjectType(ObjectType.PHYSICAL_STORE);
		ps.setSubType("SQL");

		// The ODA flag is set only for ODA access. Any other access type leaves the definition's
		// own default in place.
		if (connection.getDataAccessType() == DataAccessType.ODA_LITERAL)
		{
			ps.setIsODA(true);
		}
		ps.setDatabaseType(connection.getDatabaseType());
		ps.setConfigKey(connection.getConfigKey());

		// A null or empty catalog name is treated as absent and is not copied. The same rule
		// applies to the schema name below.
		if (connection.getCatalogName() != null && connection.getCatalogName().length() > 0)
		{
			ps.setCatalogName(connection.getCatalogName());
		}
		if (connection.getSchemaName() != null && connection.getSchemaName().length() > 0)
		{
			ps.setSchemaName(connection.getSchemaName());
		}
		// Public properties are copied first and private ones second. Each entry is flagged as
		// encrypted according to connection.isEncryptedProperty for its key. A key present in both
		// lists is handed to addConnectionParam twice. An entry that is not an
		// EStringToStringMapEntryImpl fails the cast with a ClassCastException.
		Iterator it = connection.getProperties().listIterator();
		while (it.hasNext())
		{
			EStringToStringMapEntryImpl entry = (EStringToStringMapEntryImpl) it.next();
			ps.addConnectionParam(
				entry.getKey(),
				entry.getValue(),
				connection.isEncryptedProperty(entry.getKey()));
		}

		it = connection.getPrivateProperties().listIterator();
		while (it.hasNext())
		{
			EStringToStringMapEntryImpl entry = (EStringToStringMapEntryImpl) it.next();
			ps.addConnectionParam(
				entry.getKey(),
				entry.getValue(),
				connection.isEncryptedProperty(entry.getKey()));
		}

		// The policy's integer value is compared with the value of the literal returned by
		// SecurityPolicy.get(2). Equality means credentials are translated rather than supplied
		// from the proxy fields.
		boolean fTranslateCredentials = connection.getSecurityPolicy().getValue() == SecurityPolicy.get(2).getValue();
		ps.setTranslateCredentials(fTranslateCredentials);
		// The proxy login is stored only when credentials are not translated and a proxy user
		// exists. The user name goes in as a plain parameter and the password as an encrypted one.
		// convertSQLPhysicalStore reads these same two keys back from the unmapped connection
		// parameters.
		if (!fTranslateCredentials && connection.getProxyUserName() != null)
		{
			ps.addConnectionParam("username", connection.getProxyUserName(), false);
			ps.addConnectionParam(
				"password",
				connection.getProxyPassword(),
				true);
		}
		return ps;
	}

	/**
	 * A non-empty parameter list yields an NAPFunctionDefinition, and a null or empty list yields
	 * an NAPDataSourceDefinition. Both carry the connection name and the same two runtime
	 * parameters, command and state, taken from the map.
	 */
	public static IRepositoryObject convertODAMap(IODAMap map, URI context) throws LocalizedException
	{
		if (map.getParameters() != null && !map.getParameters().getParameters().isEmpty())
		{
			NAPFunctionDefinition fn = new NAPFunctionDefinition();
			fn.setPhysicalStore(convertReference(map.getConnection(), context));
			// HashMap accepts null values, so a map without an ODA command or state still produces
			// both keys, holding null.
			HashMap runtimeParams = new HashMap<String,String>();
			runtimeParams.put("command", map.getODACommand());
			runtimeParams.put("state", map.getODAState());
			fn.setRuntimeParams(runtimeParams);
			return fn;
		}
		else
		{
			NAPDataSourceDefinition ds = new NAPDataSourceDefinition();
			ds.setPhysicalStore(convertReference(map.getConnection(), context));
			HashMap runtimeParams = new HashMap<String,String>();
			runtimeParams.put("command", map.getODACommand());
			runtimeParams.put("state", map.getODAState());
			ds.setRuntimeParams(runtimeParams);
			return ds;
		}
	}

	public static IRepositoryObject convertRelationalMap(
		IRelationalMap map,
		URI context, 
		final StorageContext storageContext)
		throws LocalizedException
	{
		// Defaults describe a named table. A native query switches the type to COMPUTED and
		// carries its SQL. Otherwise an external procedure switches the type by access value: 0
		// gives STORED_PROC and 1 gives ODA, and any other value throws. Both computed forms use
		// the fixed table name COMPUTED_TABLE. The native test comes first, so a native map with a
		// procedure attached never reads the procedure.
		String tableName = map.getTableName();
		SQLTableBase.Type type = SQLTableBase.Type.TABLE;
		String sql = null;
		ExternalProcedureDefinition eprDef = null;
		if (map.isNative())
		{
			tableName = "COMPUTED_TABLE";
			type = SQLTableBase.Type.COMPUTED;
			sql = map.getNativeQuery();
		}
		else if (map.getExternalProcedure() != null)
		{
			// This call also replaces the map's external procedure and connection with those of
			// the stored procedure definition. The convertReference call on map.getConnection()
			// further down therefore names the procedure's connection, which is why this read must
			// happen first.
			eprDef = readEPRFromStorage(map, context, storageContext);
			tableName = "COMPUTED_TABLE";
			int accessType = eprDef.getEpr().getIsNativeSQLEpr().getValue();
			if (accessType == 0)
				type = SQLTableBase.Type.STORED_PROC;
			else if (accessType == 1)
				type = SQLTableBase.Type.ODA;
			else
				throw new IllegalStateException("Unrecognized data access type");
		}

		// The column check comes after any procedure read, so a failed procedure lookup is
		// reported before an empty column list.
		ListOfColumns columnList = map.getColumns();
		// Invalid Object.
		if (columnList == null || columnList.getColumns().size() == 0)
		{
			String code = "repository.invalidObject";
			throw new LocalizedException(code);
		}
		
		// columnsToSQLTable may overwrite the native type and source name on the model columns
		// themselves, depending on the table type.
		SQLTable table =
			columnsToSQLTable(
				tableName,
				columnList,
				type,
				sql,
				map.getCardinality());

		table.setOptimizable( map.isIsOptimizable() );
				
		ObjectName physicalStore =
			convertReference(
				map.getConnection(),
				context);
				
		PhysicalStoreDefinition physStoreDef;
		try
		{
			// The store is read through the caller's context first. On a LocalizedException the
			// read is retried once with the system context derived from it, and a failure there
			// propagates. The cast assumes the stored object is a PhysicalStoreDefinition.
			physStoreDef = (PhysicalStoreDefinition) storageContext.readObject(physicalStore);
		}
		catch (LocalizedException le)
		{
			// Retry the read with the system context.
			StorageContext sc = new StorageContext(storageContext.getRepositoryClient(), RepositoryContext.getSystemContext(storageContext.getRepositoryContext()));
			physStoreDef = (PhysicalStoreDefinition) sc.readObject(physicalStore);
		}

		/*
		 * ODA type uses SQLODAMetadata.
		 */
		SQLMetadata sqlMd;
		// ODA tables use ODA metadata. Every other type builds database metadata from the store's
		// database type, so the store read above is needed even though ODA does not use its type.
		if (type == SQLTableBase.Type.ODA)
		{
			sqlMd = new SQLODAMetadata();
		}
		else
		{
			sqlMd = new SQLDatabaseMetadata(physStoreDef.getDatabaseType());
		}

		// The table is mapped to XML rows named row, and the XML schema is then derived from that
		// mapping.
		XML_RDB_Map xmp = inferRelationalMap(sqlMd, table);
		DebugHelper.print(38, xmp.toString());

		XMLSchema xmlSchema = computeXMLSchema(xmp);
		// As with ODA maps and info objects, a non-empty parameter list makes a function and
		// anything else makes a data source.
		if (map.getParameters() != null
			&& !map.getParameters().getParameters().isEmpty())
		{
			// The function keeps the procedure definition, which is null for plain and native
			// maps, and is marked as an SQL map and enabled.
			SQLFunctionDefinition fct = new SQLFunctionDefinition();
			fct.setPhysicalStore(physicalStore);
			fct.setSQLMetadata(sqlMd);
			fct.setEprDefinition(eprDef);
			fct.setObjectType(ObjectType.SQL_MAP);

			Signature signature = new Signature();
			addParametersToSignature(map, signature);

			// wrapFunctionSchema receives the schema and its current schema elements and yields
			// the return type name. The same schema object is then attached to the signature.
			List rootElements =
				xmlSchema.getSchemaElements();
			String retType = SchemaDerivation.wrapFunctionSchema(xmlSchema, false, rootElements);
			signature.setSchema(xmlSchema);
			signature.setReturnType(retType);

			fct.setSignature(signature);
			fct.setEnabled(true);
			return fct;
		}
		else
		{
			SQLDataSourceDefinition ds = new SQLDataSourceDefinition();
			ds.setPhysicalStore(physicalStore);
			ds.setSQLMetadata(sqlMd);
			ds.setSchema(xmlSchema);
			ds.setEprDefinition(eprDef);
			// Only native and procedure-backed data sources get the SQL map type. A plain table
			// map keeps whatever type SQLDataSourceDefinition sets.
			if (map.isNative() || map.getExternalProcedure() != null)
			{
				ds.setObjectType(ObjectType.SQL_MAP);
			}
			return ds;
		}
	}

	private static void addParametersToSignature(IRelationalMap map, Signature signature)
	{
		// Map the Information objects datatypes to the repository datatypes.

		Iterator it = map.getParameters().getParameters().iterator();
		// i counts every parameter, including skipped ones, so a default name reflects the
		// position in the full list. For example, with [unnamed input, output x, unnamed input]
		// the two inputs become param_0 and param_2.
		int i = 0;
		while (it.hasNext())
		{
			IParameter param = (IParameter) it.next();
			int paramMode = param.getParameterMode().getValue();
			// Only input and in/out parameters become signature parameters.
			if (paramMode != 0
				&& paramMode != 2)
			{
				i++;
				continue;
			}
			SigParam sigParam = new SigParam();
			sigParam.setName(param.getName());
			// The null name set just above is replaced here by the positional default.
			if (param.getName() == null)
			{
				sigParam.setName("param_" + i);
			}

			DataType iodDataType = param.getDataType();
			// The type goes through two steps: the model type to Nimble via IODNimbleMap, then
			// Nimble to XML via the shared mapper.
			com.prilelin.typesystem.DataType nimbledataType = IODNimbleMap.IODToNimble(iodDataType);

			com.prilelin.typesystem.DataType paramType = NIMBLE_TO_XML_MAPPER.mapDataType(nimbledataType);
			sigParam.setType(paramType);

			// Every signature parameter is exactly one, so signatureToParameters marks it required
			// on the way back.
			sigParam.setCardinality(SigParam.Cardinality.EXACTLY_ONE);
			signature.addParam(sigParam);
			i++;
		}
	}

    /**
     * Create an ExternalProcedureDefinition from metadata read from the 
     * IRelationalMap's mapped external procedure call.
     */
	private static ExternalProcedureDefinition readEPRFromStorage(IRelationalMap map,
        URI context,
        final StorageContext storageContext) throws LocalizedException
    {
		// The stored definition is read by the name derived from the map's procedure reference,
		// and the cast assumes it has that type. The map is then updated in place with the stored
		// procedure object and its connection.
		ObjectName eprName = convertReference(map.getExternalProcedure(), context);
		ExternalProcedureDefinition def =
			(ExternalProcedureDefinition) storageContext.readObject(eprName);
		ExternalProcedureObject epr = def.getEpr();
		map.setExternalProcedure(epr);
		map.setConnection(epr.getConnection());
		return def;
	}

    /**
     * Convert an external procedure object (EPR) to an ExternalProcedureDefinition.
     */
	public static IRepositoryObject convertEPR(ExternalProcedureObject obj, URI context)
		throws LocalizedException
	{
		// The definition is built around obj, so def.getEpr() below and inside
		// addResultSetToDefinition reads its access type. Parameters are added first, then result
		// sets. ODA data set details are added only for access value 1.
		ExternalProcedureDefinition def = new ExternalProcedureDefinition(obj);
		ObjectName physicalStore =
			convertReference(
				obj.getConnection(),
				context);
		def.setPhysicalStore(physicalStore);
		addParamsToDefinition(obj, def);
		addResultSetsToDefinition(obj, def, context);
		int accessType = def.getEpr().getIsNativeSQLEpr().getValue();
		if(accessType == 1)
			addODAInfoToDefinition(obj, def);
		return def;
	}

    private static void addParamsToDefinition(ExternalProcedureObject obj, ExternalProcedureDefinition def)
    {
        Iterator it = obj.getEprParameters().getParameters().iterator();
		while (it.hasNext())
		{
			IParameter param = (IParameter) it.next();
			boolean isInputParameter = false;
			boolean isOutputParameter = false;
			// Modes 0 and 2 mark input, and 2 also marks output. Modes 1 and 3 mark output only.
			// Any other value leaves both flags false, and the parameter is still added.
			switch(param.getParameterMode().getValue())
			{
				case 0 : isInputParameter = true;
					break;
				case 2 : isInputParameter = true;
					isOutputParameter = true;
					break;
				case 1 : isOutputParameter = true;
					break;
				case 3 : isOutputParameter = true;
					break;
				default : break;
			}
			String name = param.getName();
			DataType iodDataType = param.getDataType();
			com.prilelin.typesystem.DataType nimbledataType = IODNimbleMap.IODToNimble(iodDataType);
			// A positive native size adds facets. Strings get a length, and decimals get precision
			// and scale. For example, a decimal with size 10 and 2 decimals becomes
			// DecimalFacets(10, 2). A size of zero or less keeps the unfaceted type.
			if(nimbledataType.equals(NimbleDomain.DT_STRING) && param.getNativeSize() > 0)
			{
				nimbledataType = NimbleDomain.DOMAIN.getDataType(nimbledataType.getName(), 
					new NimbleDomain.StringFacets(param.getNativeSize()));
			}
			else if(nimbledataType.equals(NimbleDomain.DT_DECIMAL) && param.getNativeSize() > 0)
			{
				nimbledataType = NimbleDomain.DOMAIN.getDataType(nimbledataType.getName(), 
					new NimbleDomain.DecimalFacets(param.getNativeSize(), param.getNativeDecimals()));
			}
			
			ExternalProcedureDefinition.Param defParam = new ExternalProcedureDefinition.Param(
				name,
				nimbledataType,
				isInputParameter,
				isOutputParameter);
			def.addParam(defParam);
		}
    }
    
    private static void addResultSetsToDefinition(ExternalProcedureObject obj, ExternalProcedureDefinition def, URI context)
        throws LocalizedException
    {
        // A null result set list adds nothing. Otherwise each result set map is converted in list
        // order.
        ListOfResultsetMaps lsMaps=obj.getListOfResultsetMaps();
        if(lsMaps!=null)
        {
			Iterator iter = obj.getListOfResultsetMaps().getResultsetMap().listIterator();
            ResultsetMap map;
			while (iter.hasNext())
            {
				map = (ResultsetMap) iter.next();
				addResultSetToDefinition(def, context, map);
            }
        }
    }

	private static void addResultSetToDefinition(ExternalProcedureDefinition def, URI context,
			ResultsetMap map) throws LocalizedException {
		// A result set is referenced by name only when it has a name and the access value is not
		// 0. Stored procedures, which are value 0 as in convertRelationalMap, always use the
		// index. For example, an ODA procedure with result set name rs1 is added by name, while a
		// stored procedure with the same name is added by index.
		ObjectName mapLocation = convertReference(map.getResultsetMap(), context);
	    int eprType = def.getEpr().getIsNativeSQLEpr().getValue();
		if (map.getResultsetName() != null && eprType != 0)
			def.addResultSet(new ExternalProcedureDefinition.ResultSet(
			    mapLocation,
			    map.getResultsetName()));
		else
			def.addResultSet(new ExternalProcedureDefinition.ResultSet(
				mapLocation,
				map.getResultsetIndex()));
	}
    
	private static void addODAInfoToDefinition(ExternalProcedureObject obj, ExternalProcedureDefinition def)
    {
		// The data set type comes first, then public properties and then private ones, all as ODA
		// data set properties in list order.
		def.setOdaDataSetType(obj.getType());
		Iterator it = obj.getProperties().iterator();
		while (it.hasNext())
        {
			EStringToStringMapEntryImpl entry = (EStringToStringMapEntryImpl) it
					.next();
			def.addOdaDataSetProperty(
					entry.getKey(),
					entry.getValue());
        }
		it = obj.getPrivateProperties().iterator();
		while (it.hasNext())
        {
			EStringToStringMapEntryImpl entry = (EStringToStringMapEntryImpl) it
					.next();
			def.addOdaDataSetProperty(entry.getKey(),
					entry.getValue());
        }
    }

	public static IRepositoryObject convertInfoObject(IInfoObject object) throws LocalizedException
	{
		// Both branches read the queryLanguage property: null or empty selects SQL, and any other
		// text is looked up with QueryLanguage.getEnumItem. A non-empty parameter list produces an
		// enabled query function, and otherwise the result is a view.
		if (object.getParameters() != null
			&& !object.getParameters().getParameters().isEmpty())
		{
			QueryFunctionDefinition function = new QueryFunctionDefinition();
			function.setObjectType(ObjectType.INFO_OBJECT);

			String ql = object.getProperty("queryLanguage");
			if (null == ql || ql.length() == 0)
			{
				function.setQueryLanguage(QueryLanguage.SQL);
			}
			else
			{
				function.setQueryLanguage(
					QueryLanguage.getEnumItem(ql));
			}

			function.setQueryText(object.getQuery());
			function.setEnabled(true);

			// The serialized logical query plan is copied only when the object says one is stored,
			// so getLogicalQueryPlan is not called otherwise.
			if ( object.isLogicalQueryPlanStored() )
			{
				function.setSerializedLogicalQP(object.getLogicalQueryPlan().getLogicalQueryPlan());
			}

			return function;
		}
		else
		{
			ViewDefinition view = new ViewDefinition();
			view.setObjectType(ObjectType.INFO_OBJECT);
			String ql = object.getProperty("queryLanguage");
			if (null == ql || ql.length() == 0)
			{
				view.setQueryLanguage(QueryLanguage.SQL);
			}
			else
			{
				view.setQueryLanguage(QueryLanguage.getEnumItem(ql));
			}

			view.setQueryText(object.getQuery());
			// Editing mode 1 marks the view as a textual query. convertView and
			// convertQueryFunction always write mode 1 when converting back.
			if (object.getEditingMode() == 1)
			{
				view.setTextualQuery(true);
			}

			if ( object.isLogicalQueryPlanStored() )
			{
				view.setSerializedLogicalQP(object.getLogicalQueryPlan().getLogicalQueryPlan());
			}

			return view;
		}
	}

	public static RecordMatcherDefinition convertRecordMatcher(
		IRecordMatcher matcher,
		URI context)
		throws LocalizedException
	{
		RecordMatcherDefinition cor = new RecordMatcherDefinition();
		
		// Source names are collected in a HashSet, so equal names collapse into one entry and list
		// order is not kept.
		Set sources = new HashSet();
		Iterator it = matcher.getSources().iterator();
		while (it.hasNext())
		{
			sources.add(convertReference((EObject) it.next(), context));
		}
		cor.setDataSources(sources);
		cor.setObjectType(ObjectType.RECORD_MATCHER);
		cor.setMatcher(matcher.getMatcherName());
		cor.setPrimarySchema(matcher.getDatabaseSchema());
		cor.setPrimaryTablePrefix(matcher.getProperty("primaryTablePrefix"));
		// The shadow schema takes the same database schema as the primary schema. Only the two
		// table prefixes come from separate properties.
		cor.setShadowSchema(matcher.getDatabaseSchema());
		cor.setShadowTablePrefix(matcher.getProperty("shadowTablePrefix"));
		// The target store is named from the matcher's connection, relative to context.
		cor.setTargetPhysicalStore(convertReference(matcher.getConnection(), context));
		return cor;
	}

	public static CacheDataSourceDefinition convertCachedSource(
		ICachedSource csource,
		URI context, 
		StorageContext storageContext)
		throws LocalizedException
	{
		// Any exception in the body is caught, including IllegalStateException from dequote or
		// getIncrementalColumn and runtime errors from the model. It is logged by message and
		// rethrown as acs.ICDFormatError with the original as its cause.
		try
		{
			ObjectName cacheDatabaseConnectionName =
				convertReference(csource.getConnection(), context);

			ObjectName sourceName = null;
			// Without a source reference, the source name stays null.
			if (csource.getSource() != null)
			{
				sourceName = convertReference(csource.getSource().getSource(), context);
			}
			
			// Cached tables always use the TABLE type with no SQL and a cardinality of 0.
			SQLTable icdTable =
				columnsToSQLTable(
					csource.getTableName(),
					csource.getColumns(),
					SQLTableBase.Type.TABLE,
					null,
					0); 

			// The key and index arrays stay null when the model lists are null, and become empty
			// arrays when the lists are empty. Each name is dequoted, so "Order ID" written with
			// quotes becomes Order ID.
			String primaryKey[] = null;
			if (csource.getPrimaryKey() != null)
			{
				EList plist = csource.getPrimaryKey();
				primaryKey = new String[plist.size()];
				for (int i = 0; i < plist.size(); ++i)
				{
					String pkey = (String) plist.get(i);
					primaryKey[i] = dequote(pkey);
				}
			}

			IndexConstraint indexes[] = null; 
			if (csource.getIndexConstraints() != null)
			{
				EList indxList = csource.getIndexConstraints();
				indexes = new IndexConstraint[indxList.size()];

				for (int i = 0; i < indxList.size(); i++)
				{
					ICachedSourceIndexConstraint indx =
						(ICachedSourceIndexConstraint) indxList.get(i);
					IndexConstraint index = new IndexConstraint();
					index.setName(dequote(indx.getName()));

					final EList colList = indx.getColumns();
					Iterator it2 = colList.iterator();
					while (it2.hasNext())
					{
						ICachedSourceIndexConstraintColumn column =
							(ICachedSourceIndexConstraintColumn) it2.next();
						index.addField(
							new IndexField(dequote(column.getColumnName())));
					}
					indexes[i] = index;
				}
			}

			ObjectName incrementalUpdateSourceName = null;
			if (csource.getIncrementalUpdatesSource() != null)
			{
				incrementalUpdateSourceName =
					convertReference(
						csource.getIncrementalUpdatesSource().getSource(),
						context);
			}

			// The incremental update column is dequoted here. getIncrementalColumn below matches
			// on the raw name instead.
			CacheDataSourceDefinition cacheDef =
				new CacheDataSourceDefinition(
					cacheDatabaseConnectionName,
					sourceName,
					csource.getTableName(),
					icdTable.getActuateSQLNames(),
					indexes,
					primaryKey,
					dequote(csource.getIncrementalUpdateColumn()),
					csource.isUpdateColumnIsFilter(),  
					incrementalUpdateSourceName,
					csource.getUserDDLStatements(),
					icdTable,
					storageContext.getRepositoryContext() );
					
			// The column lookup runs only when an incremental column is named. If no output column
			// matches, it throws, and the outer catch converts that into the format error.
			if ( csource.getIncrementalUpdateColumn() != null )
			{
				SQLColumn incrCol = getIncrementalColumn( csource.getIncrementalUpdateColumn(), csource.getColumns() );
				cacheDef.setIncrementalUpdateColumn( incrCol );
			}

			return cacheDef;
		}
		catch (Exception e)
		{
			Log.error(e.getMessage());
			throw new LocalizedException("acs.ICDFormatError", e, new String[] {});
		}
	}

	private static SQLColumn getIncrementalColumn( String incColName, ListOfColumns columns )
	{
		// Only output columns are considered. The first one whose raw name equals incColName,
		// ignoring case, wins. The column's model data type string is used as the type name, and
		// its name and source name are dequoted.
		final EList list = columns.getColumns();
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			IRelationalColumn column = (IRelationalColumn) it.next();
			if (!column.isOutputColumn()) {
				continue;
			} else {
				String name = column.getName();
				if (name.equalsIgnoreCase(incColName)) {

					SQLColumn col = new SQLColumn(
							dequote(column.getName()), dequote(column.getSourceName()),
							column.getDataType().toString(),
							column.getNativeDataTypeCode(),
							column.getNativeSize(),
							column.getNativeDecimalDigits(),
							column.isSourceOptional(),
							column.getDistinctValuesCount(), column.getMaxValue(), column.getMinValue());
					return col;
				}
			}
		}
		throw new IllegalStateException("No corresponding source column for the incremental Column : "
				+ incColName);
	}

	/**
	 * Convert an EObject to a qualified repository object name relative to a
	 * uri.
	 * 
	 * @param ino a repository object.
	 * @param context the uri of the current resource.
	 * @return an object name.
	 * @throws LocalizedException
	 */
	protected static ObjectName convertReference(EObject ino, URI context)
		throws LocalizedException
	{
	    URI ref;
        // A proxy is an unresolved reference and has no resource, so its proxy URI is used. A
        // loaded object uses the URI of its resource, which must not be null. Either way the name
        // identifies the containing resource, not the object inside it.
        if (ino.eIsProxy())
        {
            ref = ((InternalEObject) ino).eProxyURI();
        }
        else
        {
            ref = ino.eResource().getURI();
        }
        // The URI is made relative to context and its path is decoded. For example,
        // file:/r/maps/db.x against file:/r/maps/m.y gives db.x, and an escaped %20 in the path
        // becomes a space.
        URI rel = ref.deresolve(context);
		String qname = URI.decode(rel.path());
		return ObjectName.createName(qname);
	}

	/**
	 * Convert a repository object to a NamedObject.
	 *
	 * @param object the source object.
	 * @param uri the uri of the current resource.
	 * @param set the ResourceSet to contain any new resources.
	 * @return the new NamedObject.
	 * @throws LocalizedException
	 */
	public static INamedObject convert(
		IRepositoryObject object,
		URI uri,
		ResourceSet set)
		throws LocalizedException
	{
		// The instanceof checks run in this order and the first match wins, so a definition
		// matching several classes is converted by the earliest branch.
		if (object instanceof PhysicalStoreDefinition)
		{
			return convertSQLPhysicalStore((PhysicalStoreDefinition) object);
		}
		else if (object instanceof CacheDataSourceDefinition)
		{
			return convertCache((CacheDataSourceDefinition) object, uri, set);
		}
		else if (object instanceof SQLDataSourceDefinition)
		{
			return convertSQLDataSource((SQLDataSourceDefinition) object, uri, set);
		}
		else if (object instanceof ViewDefinition)
		{
			return convertView((ViewDefinition) object);
		}
		else if (object instanceof QueryFunctionDefinition)
		{
			return convertQueryFunction((QueryFunctionDefinition) object);
		}
		else if (object instanceof RecordMatcherDefinition)
		{
			return convertRecordMatcher((RecordMatcherDefinition) object, uri, set);
		}
		throw new UnsupportedOperationException("could not convert type " + object.getObjectType());
	}

	public static INamedObject convertView(ViewDefinition definition) throws LocalizedException
	{
		// Views always come back with editing mode 1. Columns are rebuilt by flattening the view
		// schema, which throws IllegalStateException for a schema that is not one flat row.
		IInfoObject io = ModelFactory.eINSTANCE.createIInfoObject();
		io.setProperty("queryLanguage", definition.getQueryLanguage().toString());
		io.setDescription(definition.getDescription());
		io.setEditingMode(1);
		io.setQuery(definition.getQueryText());
		io.setColumns(inferColumns(definition.getSchema()));
		return io;
	}

	private static INamedObject convertQueryFunction(QueryFunctionDefinition definition)
		throws LocalizedException
	{
		IInfoObject io = ModelFactory.eINSTANCE.createIInfoObject();
		io.setProperty("queryLanguage", definition.getQueryLanguage().toString());
		io.setDescription(definition.getDescription());
		io.setEditingMode(1);
		io.setQuery(definition.getQueryText());
		final Signature signature = definition.getSignature();
		// Columns come from the signature schema, and parameters from the signature's parameter
		// list.
		io.setColumns(inferColumns(signature.getSchema()));
		io.setParameters(signatureToParameters(signature));
		return io;
	}

	public static INamedObject convertSQLDataSource(
		SQLDataSourceDefinition definition,
		URI context, final ResourceSet resources)
		throws LocalizedException
	{

		// The store name is resolved against context, and a new resource is created at that
		// location in the resource set. A new connection, with no properties set here, is placed
		// in it so that the map can refer to it. A null resource is reported as
		// repository.NotFound.
		URI psRel = URI.createURI(definition.getPhysicalStore().getQualifiedName());
		URI psLoc = psRel.resolve(context);
		final Resource psResource = resources.createResource(psLoc);
		if (psResource == null)
		{
			String code = "repository.NotFound";
			throw new LocalizedException(code, definition.getPhysicalStore().getQualifiedName());
		}
		IRelationalConnection connection = ModelFactory.eINSTANCE.createIRelationalConnection();
		psResource.getContents().add(connection);

		IRelationalMap map = ModelFactory.eINSTANCE.createIRelationalMap();
		map.setDisplayName(definition.getObjectName().getLocalName());
		map.setDescription(definition.getDescription());
		map.setConnection(connection);

		final SQLMetadata md = definition.getSQLMetadata();
		// The dbtype property is written only for database metadata, not for ODA metadata.
		// getOnlyTable supplies the single table the columns are built from.
		if (md instanceof SQLDatabaseMetadata)
		{
			map.setProperty(
				"dbtype",
				((SQLDatabaseMetadata) md).getDatabaseType());
		}
		final SQLTable table = md.getOnlyTable();
		map.setTableName(table.getQualifiedName());
		map.setColumns(sqlTableToColumns(table));

		return map;
	}

	public static INamedObject convertSQLPhysicalStore(final PhysicalStoreDefinition definition)
	{

		IRelationalConnection rc;
		// Managed definitions come back as ICCDatabaseConnection objects and all others as plain
		// connections. The cache settings are restored on top of either.
		if (definition instanceof ManagedPhysicalStoreDefinition)
		{
			rc = ModelFactory.eINSTANCE.createICCDatabaseConnection();
			ManagedPhysicalStoreDefinition mps =
				(ManagedPhysicalStoreDefinition) definition;
		}
		else
		{
			rc = ModelFactory.eINSTANCE.createIRelationalConnection();
		}
		if (definition instanceof CachePhysicalStoreDefinition)
		{
			rc.setIsCacheConnection(true);
			rc.setServerProperty("Catalog", ((CachePhysicalStoreDefinition) definition).getCatalog());
			rc.setServerProperty("Schema", ((CachePhysicalStoreDefinition) definition).getSchema());
		}
		rc.setDisplayName(definition.getObjectName().getLocalName());
		rc.setDescription(definition.getDescription());

		rc.setDatabaseType(definition.getDatabaseType());
		rc.setConfigKey(definition.getConfigKey());
		
		// This reverses convertRelationalConnection. Without translated credentials, the proxy
		// policy is set and user and password are read from the username and password parameters.
		// With translated credentials, neither is read.
		if (!definition.isTranslateCredentials())
  		{
			rc.setSecurityPolicy(SecurityPolicy.PROXY_LITERAL);
			rc.setProxyUserName((String) definition.getUnmappedConnectionParams().get("username")); //$NON-NLS-1$
			rc.setProxyPassword((String) definition.getUnmappedConnectionParams().get("password"));//$NON-NLS-1$
  		}
		else
		{
			rc.setSecurityPolicy(SecurityPolicy.TRANSLATED_CREDENTIAL_LITERAL);
  		}

		
		// All other unmapped parameters become connection properties. The two credential keys are
		// skipped because they were already placed in the proxy fields.
		final Iterator it = definition.getUnmappedConnectionParams().entrySet().iterator();
		while (it.hasNext())
		{
			final Map.Entry me = (Map.Entry) it.next();
			final String key = (String) me.getKey();
			if (!key.equals("username") &&  !key.equals("password")) //$NON-NLS-1$
			{
				final String value = (String) me.getValue();
				rc.setProperty(key, value);
			}
		}
		return rc;
	}

	private static INamedObject convertRecordMatcher(
		RecordMatcherDefinition definition,
		URI context,
		final ResourceSet resources)
		throws LocalizedException
	{
		IRecordMatcher rm = ModelFactory.eINSTANCE.createIRecordMatcher();
		// As in convertSQLDataSource, the target store gets a new resource holding a new
		// connection. Each data source name gets its own new resource holding a new source, which
		// is added to the matcher's sources in set iteration order.
		URI psRel = URI.createURI( definition.getTargetPhysicalStore().getQualifiedName() );
		URI psLoc = psRel.resolve(context);
		final Resource psResource = resources.createResource(psLoc);
		if (psResource == null)
		{
			String code = "repository.NotFound";
			throw new LocalizedException(code, definition.getTargetPhysicalStore().getQualifiedName());
		}
		IRelationalConnection connection = ModelFactory.eINSTANCE.createIRelationalConnection();
		psResource.getContents().add(connection);
		rm.setConnection(connection);

		Iterator it = definition.getDataSources().iterator();
		while (it.hasNext())
		{
			String name = ((ObjectName) it.next()).getQualifiedName();
			URI sourceRel = URI.createURI(name);
			URI sourceLoc = sourceRel.resolve(context);
			final Resource sourceResource = resources.createResource(sourceLoc);
			if (sourceResource == null)
			{
				String code = "repository.NotFound";
				throw new LocalizedException(code, name);
			}
			ISource source = ModelFactory.eINSTANCE.createISource();
			sourceResource.getContents().add(source);
			rm.getSources().add(source);
		}

		rm.setDisplayName(definition.getObjectName().getLocalName());
		rm.setMatcherName(definition.getMatcher());
		rm.setDescription(definition.getDescription());
		// Only the primary schema is written back, together with both table prefixes.
		rm.setDatabaseSchema(definition.getPrimarySchema());
		rm.setProperty("primaryTablePrefix", definition.getPrimaryTablePrefix());
		rm.setProperty("shadowTablePrefix", definition.getShadowTablePrefix());
		return rm;

	}

	private static INamedObject convertCache(
		CacheDataSourceDefinition definition,
		URI context,
		final ResourceSet resources)
		throws LocalizedException
	{

		// Two resources are created: one for the physical store, holding a new connection, and one
		// for the cached view, holding a new source that the cache refers to through a source ref.
		// Either one missing is reported as repository.NotFound.
		URI psRel = URI.createURI(definition.getPhysicalStore().getQualifiedName());
		URI psLoc = psRel.resolve(context);
		final Resource psResource = resources.createResource(psLoc);
		if (psResource == null)
		{
			String code = "repository.NotFound";
			throw new LocalizedException(code, definition.getPhysicalStore().getQualifiedName());
		}
		IRelationalConnection connection = ModelFactory.eINSTANCE.createIRelationalConnection();
		psResource.getContents().add(connection);

		URI sourceRel = URI.createURI(definition.getCachedView().getQualifiedName());
		URI sourceLoc = sourceRel.resolve(context);
		final Resource sourceResource = resources.createResource(sourceLoc);
		if (sourceResource == null)
		{
			String code = "repository.NotFound";
			throw new LocalizedException(code, definition.getCachedView().getQualifiedName());
		}
		ISource source = ModelFactory.eINSTANCE.createISource();
		sourceResource.getContents().add(source);

		ICachedSource cache = ModelFactory.eINSTANCE.createICachedSource();
		cache.setDisplayName(definition.getObjectName().getLocalName());
		cache.setDescription(definition.getDescription());
		cache.setConnection(connection);
		ISourceRef sourceRef = ModelFactory.eINSTANCE.createISourceRef();
		sourceRef.setSource(source);
		cache.setSource(sourceRef);

		// The cast assumes the cache uses database metadata, and any other metadata type throws
		// ClassCastException.
		final SQLDatabaseMetadata md =
			(SQLDatabaseMetadata) definition.getSQLMetadata();
		cache.setProperty("dbtype", md.getDatabaseType());
		final SQLTable table = md.getOnlyTable();
		cache.setColumns(sqlTableToColumns(table));

		return cache;
	}

	private static ListOfParameters signatureToParameters(Signature signature)
	{
		ListOfParameters params = ModelFactory.eINSTANCE.createListOfParameters();
		// Each signature parameter becomes a model parameter whose type is looked up by the type
		// QName. It is required when its cardinality is exactly one or one or more. Since
		// addParametersToSignature always uses exactly one, those parameters come back as
		// required.
		for (int i = 0; i < signature.getParamCount(); i++)
		{
			SigParam sigParam = signature.getParam(i);

			IParameter param = ModelFactory.eINSTANCE.createIParameter();
			param.setName(sigParam.getName());
			param.setDataType(DataType.get(sigParam.getTypeQName()));
			param.setRequired(
				sigParam.getCardinality() == SigParam.Cardinality.ONE_OR_MORE
					|| sigParam.getCardinality()
						== SigParam.Cardinality.EXACTLY_ONE);
			params.getParameters().add(param);
		}
		return params;
	}

	private static SQLTable columnsToSQLTable(
		String qualifiedName,
		ListOfColumns columns,
		final SQLTableBase.Type type,
		final String sql,
		final int cardinality)
	{

		final EList list = columns.getColumns();
		// The last parsed part is the table name, the one before it is the schema, and the one
		// before that is the catalog. Missing parts stay empty. For example, parts [db, sales,
		// orders] give catalog db, schema sales and name orders. Parts [orders] give empty catalog
		// and schema. With four parts, the first is ignored.
		final String tableName[] = SQLObject.parseQualifiedName(qualifiedName);
		String catalog = "";
		String schema = "";
		String name = "";

		if (tableName.length > 0)
		{
			name = tableName[tableName.length - 1];
			if (tableName.length > 1)
			{
				schema = tableName[tableName.length - 2];
				if (tableName.length > 2)
				{
					catalog = tableName[tableName.length - 3];
				}
			}
		}
		SQLTable table =
			new SQLTable(catalog, schema, name, type, sql, cardinality);

		Iterator it = list.iterator();
		while (it.hasNext())
		{
			IRelationalColumn column = (IRelationalColumn) it.next();
			// Columns that are not output columns are left out of the table.
			if (!column.isOutputColumn())
			{
				continue;
			}
			// These two steps change the caller's model column. A type without native data types
			// gets the model data type string as its native type. A type without native column
			// names gets the dequoted name as its source name.
			if( ! type.usesNativeDataTypes() )
			{
				column.setNativeDataType( column.getDataType().toString() );
			}
			if( ! type.usesNativeColumnNames() )
			{
				column.setSourceName(dequote(column.getName()));
			}
			// The dequoted source name is passed first and the dequoted name second.
			final SQLColumn col =
				new SQLColumn(
					dequote(column.getSourceName()),
					dequote(column.getName()),
					column.getNativeDataType(),
					column.getNativeDataTypeCode(),
					column.getNativeSize(),
					column.getNativeDecimalDigits(),
					column.isSourceOptional(),
					column.getDistinctValuesCount(),
					column.getMaxValue(),
					column.getMinValue());
			table.addColumn(col);
			// Key membership is recorded by the new column's name, which sqlTableToColumns later
			// uses to find its position.
			if (column.isSourceInKey())
			{
				table.addPrimaryKeyColumn(col.getName());
			}
		}
		return table;
	}

	public static ListOfColumns sqlTableToColumns(SQLTable table)
	{
		final ListOfColumns cols = ModelFactory.eINSTANCE.createListOfColumns();
		// Each SQL column becomes a copied model column. Its name comes from getActuateSQLName,
		// and its source and display names come from getName. The model data type is looked up by
		// the SQL type name, and optionality comes from nullability.
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			final SQLColumn col = table.getColumn(i);
			final IRelationalColumn icol = ModelFactory.eINSTANCE.createIRelationalColumn();
			icol.setName(col.getActuateSQLName());
			icol.setSourceName(col.getName());
			icol.setDisplayName(col.getName());

			icol.setNativeDataType(col.getTypeName());
			icol.setNativeDataTypeCode(col.getTypeCode());
			icol.setNativeSize(col.getSize());
			icol.setNativeDecimalDigits(col.getDecimalDigits());

			icol.setColumnType(ColumnType.COPY_LITERAL);
			icol.setDataType(DataType.get(col.getTypeName()));
			icol.setSourceOptional(col.isNullable());
			cols.getColumns().add(icol);
		}

		// A second pass marks key columns. A key name that getColumnPosition cannot find returns a
		// negative position and is skipped.
		for (int i = 0; i < table.getPrimaryKeyColumnCount(); i++)
		{
			String name = table.getPrimaryKeyColumn(i);
			int pos = table.getColumnPosition(name);

			// Mark the column holding this key part.
			if (pos >= 0)
			{
				final IRelationalColumn icol = (IRelationalColumn) cols.getColumns().get(pos);
				icol.setSourceInKey(true);
			}

		}

		return cols;

	}

	private static XMLSchema computeXMLSchema(XML_RDB_Map xmp)
		throws LocalizedException
	{
		try
		{
			// A SchemaFactoryException becomes an UnexpectedException whose argument is the full
			// stack trace text.
			SchemaFactory factory = new SchemaFactory(xmp);
			return factory.convertMapToXMLSchema(false);
		}
		catch (SchemaFactoryException e)
		{
			String code = "UnexpectedException";
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code, trace);
		}
	}

	private static XML_RDB_Map inferRelationalMap(SQLMetadata sqlMd, SQLTable table) throws LocalizedException
	{
		// The mapping is built with row as the row element name.
		return MapUtil.simpleMap( sqlMd, table, "row", null );
	}

	private static ListOfColumns inferColumns(XMLSchema schema) throws LocalizedException
	{
		// Columns are rebuilt by flattening the schema into a view table and reusing
		// sqlTableToColumns.
		SQLTable table = flattenXMLSchema(schema);
		return sqlTableToColumns(table);
	}

	private static SchemaElement getRootElement(XMLSchema schema)
	{
		final List elements = schema.getRootElements();
		SchemaElement rootElement;
		// A single root element is used directly. With no root elements, the schema must have
		// exactly one complex type with exactly one allowed child, and that child's element is
		// used. Any other shape, including two or more roots, throws IllegalStateException.
		if (elements.size() == 1)
		{
			rootElement = (SchemaElement) elements.get(0);
		}
		else if (elements.size() == 0)
		{
			// No root element: use the single child of the single complex type.
			final List types = schema.getComplexTypes();
			if (types.size() != 1)
			{
				throw new IllegalStateException();
			}
			ComplexType type = (ComplexType) types.get(0);
			final List children = type.getAllowedChildren();
			if (children.size() != 1)
			{
				throw new IllegalStateException();
			}
			final SchemaElement.EDescriptor descriptor = (SchemaElement.EDescriptor) children.get(0);
			rootElement = descriptor.getElement();
		}

		else
		{
			throw new IllegalStateException();
		}
		return rootElement;

	}

	public static com.prilelin.typesystem.DataType getXMLDataType(XMLSchema schema, String columnName)
	{
		// Despite its name, this method returns the SQL-domain type of the first child matching
		// columnName, or null when none matches. The column name is dequoted and escaped before a
		// case-insensitive comparison.
		final SchemaElement rootElement = getRootElement(schema);
		final List children = rootElement.getAllowedChildren();
		for (Iterator it = children.iterator(); it.hasNext();)
		{
			final SchemaElement.EDescriptor descriptor = (SchemaElement.EDescriptor) it.next();
			final int min = descriptor.getMinOccurs();
			final int max = descriptor.getMaxOccurs();
			SchemaElement child = descriptor.getElement();
			String childName = child.getName().getName();
			// A column-info annotation carrying a column name attribute replaces the element name
			// for matching. If several annotation elements carry it, the last one wins. The value
			// is escaped so it compares on equal terms with the escaped column name.
			if (child.getAnnotation() != null)
			{
				for (Iterator ij =
					child.getAnnotation().getElementsFromAppInfoItems(
						Utils.XML_ANNOTATION_COLUMN_INFO);
					ij.hasNext();
					)
				{
					Element el = (Element) ij.next();
					if (el.hasAttribute(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME.getQualifiedName()))
					{
						childName =
							el.getAttribute(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME.getQualifiedName());
						// Actuate Names need not be valid NCNames.
						childName = NCName.escapeNCName(childName);
					}
				}
			}
			if (childName.equalsIgnoreCase(NCName.escapeNCName(dequote(columnName))))
			{
				SimpleType xmlType = child.resolveSimpleType();
				QName xmlTypeName = child.getType();
				com.prilelin.typesystem.DataType sqlDT;
				// A resolved simple type is cast to a restriction and parsed for its facets.
				// Failing that, the type name is looked up, and an element with neither throws.
				if (xmlType != null)
				{
					sqlDT =
						getSQLTypeFromXMLType(
							XMLSchemaDomain.parseDataType((SimpleTypeRestriction) xmlType));
				}
				else if (xmlTypeName != null)
				{
					sqlDT = getSQLTypeFromXMLType(xmlTypeName);
				}
				else
				{
					throw new IllegalStateException("element is missing type: " + child.getName().toString());
				}
				return sqlDT;
			}
		}
		return null;
	}

	public static SQLTable flattenXMLSchema(XMLSchema schema) throws LocalizedException
	{

		final SQLHelper helper = new ActuateSQLHelper();
		// Builds a view table named after the root element, with one column per allowed child. Any
		// complex child throws, so the schema must describe one flat row.
		final SchemaElement rootElement = getRootElement(schema);
		final List children = rootElement.getAllowedChildren();
		String tableName = rootElement.getName().getName();
		SQLTable table = new SQLTable("", "", tableName, SQLTableBase.Type.VIEW);

		for (Iterator it = children.iterator(); it.hasNext();)
		{
			final SchemaElement.EDescriptor descriptor = (SchemaElement.EDescriptor) it.next();
			final int min = descriptor.getMinOccurs();
			final int max = descriptor.getMaxOccurs();
			SchemaElement child = descriptor.getElement();

			if (child.isTypeComplex())
			{
				throw new IllegalStateException(
					"object schema is not tabular" + child.getName().toString());
			}
			SimpleType xmlType = child.resolveSimpleType();
			QName xmlTypeName = child.getType();

			com.prilelin.typesystem.DataType sqlDT;
			if (xmlType != null)
			{
				sqlDT =
					getSQLTypeFromXMLType(
						XMLSchemaDomain.parseDataType((SimpleTypeRestriction) xmlType));
			}
			else if (xmlTypeName != null)
			{
				sqlDT = getSQLTypeFromXMLType(xmlTypeName);
			}
			else
			{
				throw new IllegalStateException("element is missing type: " + child.getName().toString());
			}

			String typeName = sqlDT.getName();
			// The JDBC code comes from the helper, and size and scale come from the type's facets.
			int typeCode = helper.getJDBCType(sqlDT);
			int size = 0;
			// A size facet that is null or below 1 defaults to 255 only for CHAR and VARCHAR.
			// Everything else gets 0, as does a type without the facet. For example, an unbounded
			// VARCHAR gets 255, while a length facet of 40 gives 40. The null test comes first, so
			// unboxing never sees null.
			if (sqlDT.hasFacet("size"))
			{
				Integer length = (Integer) sqlDT.getFacet("size");
				if (length == null || length < 1)
				{
					if (typeCode == Types.CHAR || typeCode == Types.VARCHAR)
						size = 255;
				}
				else
				{
					size = length;
				}
			}
			int decimalDigits = 0;
			if (sqlDT.hasFacet("decimals"))
			{
				Integer scale = (Integer) sqlDT.getFacet("decimals");
				if (scale != null)
				{
					decimalDigits = scale;
				}
			}

			// A column is nullable when the element may be absent, meaning minOccurs is 0, or when
			// the element itself is nullable.
			final boolean nullable =
				(min == 0 || child.isNullable());
			String colName = child.getName().getName();
			String actuateName = colName;

			// Annotations can rename the column. A source column name sets both the column name
			// and the output name, and an output column name then overrides only the output name.
			// Later annotation elements override earlier ones.
			if (child.getAnnotation() != null)
			{
				for (Iterator ij =
					child.getAnnotation().getElementsFromAppInfoItems(
						Utils.XML_ANNOTATION_COLUMN_INFO);
					ij.hasNext();
					)
				{
					Element element = (Element) ij.next();
					if ( element.hasAttribute( Utils.XML_ANNOTATION_SOURCE_COLUMN_NAME.getQualifiedName() ) )
					{
						colName =
							element.getAttribute(
								Utils.XML_ANNOTATION_SOURCE_COLUMN_NAME.getQualifiedName());
						actuateName = colName;
					}
					if (element.hasAttribute(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME.getQualifiedName()))
					{
						actuateName =
							element.getAttribute(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME.getQualifiedName());
					}
				}
			}

			final SQLColumn col =
				new SQLColumn(
					colName,
					actuateName,
					typeName,
					typeCode,
					size,
					decimalDigits,
					nullable);
			table.addColumn(col);

		}
		return table;
	}

	public static com.prilelin.typesystem.DataType getNimbleTypeFromXMLType(com.prilelin.typesystem.DataType xmlDT)
	{
		// Maps directly from the XML Schema domain to the Nimble domain.
		return XMLSchemaToNimbleMapper.MAPPER.mapDataType(xmlDT);
	}

	public static com.prilelin.typesystem.DataType getNimbleTypeFromSQLType(com.prilelin.typesystem.DataType sqlDT)
	{
		// Maps directly from the SQL domain to the Nimble domain.
		return SQLToNimbleMapper.MAPPER.mapDataType(sqlDT);
	}

	public static com.prilelin.typesystem.DataType getSQLTypeFromXMLType(com.prilelin.typesystem.DataType xmlDT)
	{
		// There is no direct XML-to-SQL mapper, so the type goes through the Nimble domain in two
		// steps.
		com.prilelin.typesystem.DataType nimbleDT = XMLSchemaToNimbleMapper.MAPPER.mapDataType(xmlDT);
		return (NimbleToSQLMapper.MAPPER.mapDataType(nimbleDT));
	}

	public static com.prilelin.typesystem.DataType getSQLTypeFromXMLType(QName simpleTypeName)
	{
		// The XML type is looked up by local name only, so the namespace of the QName is not
		// consulted.
		return getSQLTypeFromXMLType(
			XMLSchemaDomain.DOMAIN.getDataType(simpleTypeName.getLocalName()));
	}

	// Strips surrounding double quotes and unescapes doubled quotes inside them.
	// An unquoted identifier must not contain any double quote.
	public static String dequote(String identifier)
	{
		// Null passes through as null.
		if (null == identifier)
		{
			return null;
		}
		// A quoted identifier needs at least two characters. A lone double quote falls to the
		// unquoted branch and throws, while two quotes give an empty string. Inside the quotes,
		// each quote must be followed by another. For example, "a""b" gives a"b, and "a""" gives
		// a". A quote right before the closing one, as in "a"", throws.
		final int length = identifier.length();
		if (length > 1
			&& identifier.charAt(0) == '"'
			&& identifier.charAt(length - 1) == '"')
		{
			final StringBuffer output = new StringBuffer(length);
			for (int i = 1; i < length - 1; ++i)
			{
				char c = identifier.charAt(i);
				if (c == '"')
				{
					if (++i >= length - 1)
					{
						throw new IllegalStateException("unexpected identifier: " + identifier);
					}
					c = identifier.charAt(i);
					if (c != '"')
					{
						throw new IllegalStateException("unexpected identifier: " + identifier);
					}
				}
				output.append(c);
			}

			return output.toString();
		}
		else
		{
			// Unquoted text is copied unchanged unless it contains a double quote anywhere, in
			// which case it throws.
			final StringBuffer output = new StringBuffer(length);
			for (int i = 0; i < length; ++i)
			{
				char c = identifier.charAt(i);
				if (c == '"')
				{
					throw new IllegalStateException("unexpected identifier: " + identifier);
				}
				output.append(c);
			}

			return output.toString();
		}
	}

}
