/*
 * Copies metadata objects from one family of generated web-service types into the matching objects
 * of another, field by field. Columns, SQL parameter definitions, string arrays, parameter
 * definitions and the catalog tree are converted into the aisprivate types, while param values go
 * the other way. The two getDataType overloads map the data-type enumeration in each direction and
 * are shared by the column, SQL parameter and param value conversions. Each array conversion
 * builds a new array of the same length and fills index i from input index i, so order is kept.
 * Catalog conversion descends from catalog to schema to procedures and tables, returning null
 * wherever an input list is null.
 */
package com.prilelin.nie.local;

import com.obvivio.aisprivate.ArrayOfCatalog;
import com.obvivio.aisprivate.ArrayOfSQLColumn;
import com.obvivio.aisprivate.ArrayOfSQLParameterDefinition;
import com.obvivio.aisprivate.ArrayOfString;
import com.obvivio.aisprivate.DataType;
import com.obvivio.aisprivate.ParameterDefinition;
import com.obvivio.aisprivate.ParameterDefinitionControlType;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.schemas.actuate11.ParamValue;
import com.obvivio.schemas.actuate11.SQLColumn;
import com.obvivio.schemas.actuate11.SQLParameterDefinition;

/**
 * This converter coverts the ArrayOfSQLColumn in AIS schema to IOD 
 * schema.
 */

public class AISToIODSchemaConverter 
{
	/**
	 * Each column's fields are copied one to one, and its data type is translated through
	 * getDataType. Unlike convertCatalog, the wrapper argument is not checked for null before
	 * getSQLColumn is called on it.
	 */
	public static ArrayOfSQLColumn convertColumns(com.obvivio.schemas.actuate11.ArrayOfSQLColumn colArray) throws LocalizedException 
	{		
		
		SQLColumn[] cols=colArray.getSQLColumn();		
		com.obvivio.aisprivate.SQLColumn[] sqlcolumns= new com.obvivio.aisprivate.SQLColumn[cols.length];
		for(int i=0;i<cols.length;i++)
		{
			sqlcolumns[i]=new com.obvivio.aisprivate.SQLColumn();
			sqlcolumns[i].setName(cols[i].getName());
			sqlcolumns[i].setNullable(cols[i].isNullable());
			sqlcolumns[i].setSize(cols[i].getSize());
			sqlcolumns[i].setPrecision(cols[i].getPrecision());
			sqlcolumns[i].setTypeCode(cols[i].getTypeCode());
			sqlcolumns[i].setTypeName(cols[i].getTypeName());
			sqlcolumns[i].setMappable(cols[i].isMappable());
			// The data type is the only field that is translated rather than copied. An unmapped
			// type throws from inside the loop, so the whole conversion fails and no partially
			// filled array is returned.
			sqlcolumns[i].setDataType((getDataType(cols[i].getDataType())));			
		}		
		return new ArrayOfSQLColumn(sqlcolumns);
	}
	
	/**
	 * Copies each SQL parameter definition, including its in, out and return flags and its native
	 * type, size and decimals. As with columns, an unmapped data type aborts the whole array.
	 */
	public static ArrayOfSQLParameterDefinition convertSQLParameterDefinition(com.obvivio.schemas.actuate11.ArrayOfSQLParameterDefinition sqlparams) throws LocalizedException
	{
		SQLParameterDefinition[] defs=sqlparams.getSQLParameterDefinition();
		com.obvivio.aisprivate.SQLParameterDefinition[] paramdefs= new com.obvivio.aisprivate.SQLParameterDefinition[defs.length];
		for(int i=0;i<defs.length;i++)
		{
			paramdefs[i]=new com.obvivio.aisprivate.SQLParameterDefinition();
			paramdefs[i].setDataType(getDataType(defs[i].getDataType()));
			paramdefs[i].setIsInParameter(defs[i].isIsInParameter());
			paramdefs[i].setIsOutParameter(defs[i].isIsOutParameter());
			paramdefs[i].setIsReturnValue(defs[i].isIsReturnValue());
			paramdefs[i].setName(defs[i].getName());
			paramdefs[i].setNativeDataType(defs[i].getNativeDataType());
			paramdefs[i].setNativeDecimals(defs[i].getNativeDecimals());
			paramdefs[i].setNativeSize(defs[i].getNativeSize());
			paramdefs[i].setParameterType(defs[i].getParameterType());
		}
		return new ArrayOfSQLParameterDefinition(paramdefs);
	}
	
	/**
	 * Tests the argument by reference against the seven known constants in turn. For example, Date
	 * is the fifth test and returns the private Date. Any other value reaches the else branch,
	 * which throws a LocalizedException keyed as an unknown SQL domain type and carrying the
	 * value's getValue() text.
	 */
	public static com.obvivio.aisprivate.DataType getDataType(com.obvivio.schemas.actuate11.DataType dataType) throws LocalizedException
	{
		if(dataType==com.obvivio.schemas.actuate11.DataType.Boolean)
			return DataType.Boolean;
		else if(dataType==com.obvivio.schemas.actuate11.DataType.Currency)
			return DataType.Currency;
		else if(dataType==com.obvivio.schemas.actuate11.DataType.Double)
			return DataType.Double;
		else if(dataType==com.obvivio.schemas.actuate11.DataType.Integer)
			return DataType.Integer;
		else if(dataType==com.obvivio.schemas.actuate11.DataType.Date)
			return DataType.Date;
		else if(dataType==com.obvivio.schemas.actuate11.DataType.String)
			return DataType.String;
		else if(dataType==com.obvivio.schemas.actuate11.DataType.Unknown)
			return DataType.Unknown;
		else{
			String key= "nie.server.soap2.UnknownSQLDomainType";
			throw new LocalizedException(key,dataType.getValue());
		}				
	}
	
	/**
	 * The mirror of the overload above, mapping the private enumeration back to the public one
	 * with the same seven constants and the same exception. convertParamValues relies on this
	 * direction.
	 */
	public static com.obvivio.schemas.actuate11.DataType getDataType(com.obvivio.aisprivate.DataType dataType) throws LocalizedException
	{
		if(dataType==DataType.Boolean)
			return com.obvivio.schemas.actuate11.DataType.Boolean;
		else if(dataType==DataType.Currency)
			return com.obvivio.schemas.actuate11.DataType.Currency;
		else if(dataType==DataType.Double)
			return com.obvivio.schemas.actuate11.DataType.Double;
		else if(dataType==DataType.Integer)
			return com.obvivio.schemas.actuate11.DataType.Integer;
		else if(dataType==DataType.Date)
			return com.obvivio.schemas.actuate11.DataType.Date;
		else if(dataType==DataType.String)
			return com.obvivio.schemas.actuate11.DataType.String;
		else if(dataType==DataType.Unknown)
			return com.obvivio.schemas.actuate11.DataType.Unknown;
		else{
			String key= "nie.server.soap2.UnknownSQLDomainType";
			throw new LocalizedException(key,dataType.getValue());
		}				
	}
	
	/**
	 * Wraps the input's string content in a new private ArrayOfString. The argument is not checked
	 * for null.
	 */
	public static ArrayOfString convertArrayofString(com.obvivio.schemas.actuate11.ArrayOfString arrayString)
	{
		ArrayOfString array = new ArrayOfString();
		array.setString(arrayString.getString());
		return array;
	}
	
	/**
	 * Unlike the column and SQL parameter conversions, this method maps data type and control type
	 * by passing the source constant's value to the target enumeration's fromValue, not through
	 * getDataType. Every other field is copied as it is.
	 */
	public static ParameterDefinition[] convertParameterDefinitions(com.obvivio.schemas.actuate11.ParameterDefinition[] array)
	{
		ParameterDefinition[] iodarray = new ParameterDefinition[array.length];
		for(int i=0;i<array.length;i++)
		{
			iodarray[i] = new ParameterDefinition();
			iodarray[i].setColumnName(array[i].getColumnName());
			// Control type is optional: when it is null the target's control type is left unset.
			// Data type gets no such check and is always converted.
			if(array[i].getControlType()!=null)
				iodarray[i].setControlType(ParameterDefinitionControlType.fromValue(array[i].getControlType().getValue()));
			iodarray[i].setDataType(DataType.fromValue(array[i].getDataType().getValue()));
			iodarray[i].setDefaultValue(array[i].getDefaultValue());
			iodarray[i].setDisplayName(array[i].getDisplayName());
			iodarray[i].setGroup(array[i].getGroup());
			iodarray[i].setIsAdHoc(array[i].getIsAdHoc());
			iodarray[i].setIsHidden(array[i].getIsHidden());
			iodarray[i].setIsPassword(array[i].getIsPassword());
			iodarray[i].setIsRequired(array[i].getIsRequired());
			iodarray[i].setName(array[i].getName());
			iodarray[i].setPosition(array[i].getPosition());	
		}
		return iodarray;
	}
	
	/**
	 * Entry point for the catalog tree. A null list yields null rather than an empty
	 * ArrayOfCatalog. Each catalog keeps its name, and its schemas are converted recursively.
	 */
	public static ArrayOfCatalog convertCatalog (com.obvivio.schemas.actuate11.ArrayOfCatalog catalogList)
	{
		 if(catalogList==null)
			 return null;
		 else 
		 {
			com.obvivio.schemas.actuate11.Catalog[] catalog= catalogList.getCatalog();
		    com.obvivio.aisprivate.Catalog[] iodcatalog = new com.obvivio.aisprivate.Catalog[catalog.length];
		    for(int i=0;i<catalog.length;i++)
		    {
		    	iodcatalog[i] = new com.obvivio.aisprivate.Catalog();
		        iodcatalog[i].setName(catalog[i].getName());
		        com.obvivio.schemas.actuate11.ArrayOfSchema schemaList=catalog[i].getSchemas();
		        iodcatalog[i].setSchemas(convertSchema(schemaList));
		    }
		    ArrayOfCatalog iodcataloglist = new ArrayOfCatalog();
		    iodcataloglist.setCatalog(iodcatalog);
		    return iodcataloglist;
		}
	}	

	/**
	 * Each schema carries a procedure list and a table list, which are converted independently,
	 * and either may come back null. A null schema list gives a null result, so callers downstream
	 * must allow for null at every level of the tree.
	 */
	private static com.obvivio.aisprivate.ArrayOfSchema convertSchema(com.obvivio.schemas.actuate11.ArrayOfSchema schemaList)
	{
		if(schemaList==null)
			return null;
		else
		{
			com.obvivio.aisprivate.ArrayOfSchema iodschemaList= new com.obvivio.aisprivate.ArrayOfSchema();
			com.obvivio.schemas.actuate11.Schema[] schema = schemaList.getSchema();
		    com.obvivio.aisprivate.Schema[] iodschema = new com.obvivio.aisprivate.Schema[schema.length];
		    for(int i=0;i<schema.length;i++)
		    {
		    	iodschema[i] = new com.obvivio.aisprivate.Schema();
		    	iodschema[i].setName(schema[i].getName());
		    	com.obvivio.schemas.actuate11.ArrayOfProcDescription procList=schema[i].getProcedureList();
		    	iodschema[i].setProcedureList(convertProcedureList(procList));
		    	com.obvivio.schemas.actuate11.ArrayOfTable tableList=schema[i].getTables();
		    	iodschema[i].setTables(convertTablesList(tableList));		    	
		    }
		    iodschemaList.setSchema(iodschema);
		    return iodschemaList;
		}
	}
	
	/**
	 * Only the name and remarks of each procedure description are carried over.
	 */
	private static com.obvivio.aisprivate.ArrayOfProcDescription convertProcedureList(com.obvivio.schemas.actuate11.ArrayOfProcDescription procList)
	{
		if(procList==null)
			return null;
		else
		{
			com.obvivio.aisprivate.ArrayOfProcDescription iodprocList= new com.obvivio.aisprivate.ArrayOfProcDescription();
			com.obvivio.schemas.actuate11.ProcDescription[] proc=procList.getProcDescription();
			com.obvivio.aisprivate.ProcDescription[] iodproc=new com.obvivio.aisprivate.ProcDescription[proc.length];
			for(int i=0;i<proc.length;i++)
			{
				iodproc[i]=new com.obvivio.aisprivate.ProcDescription();
				iodproc[i].setName(proc[i].getName());
				iodproc[i].setRemarks(proc[i].getRemarks());
			}
			iodprocList.setProcDescription(iodproc);
			return iodprocList;
		}
	}

	/**
	 * Only the name and type of each table are carried over. Columns are handled separately by
	 * convertColumns.
	 */
	private static com.obvivio.aisprivate.ArrayOfTable convertTablesList(com.obvivio.schemas.actuate11.ArrayOfTable tableList)
	{
		if(tableList==null)
			return null;
		else
		{
			com.obvivio.aisprivate.ArrayOfTable iodtableList= new com.obvivio.aisprivate.ArrayOfTable();
			com.obvivio.schemas.actuate11.Table[] table = tableList.getTable();
			com.obvivio.aisprivate.Table[] iodtable= new com.obvivio.aisprivate.Table[table.length];
			for(int i=0; i<table.length;i++)
			{
				iodtable[i]=new com.obvivio.aisprivate.Table();
				iodtable[i].setName(table[i].getName());
				iodtable[i].setType(table[i].getType());
			}
			iodtableList.setTable(iodtable);
			return iodtableList;
		}
	}
	
	/**
	 * Reverse direction: builds public ParamValue objects from private ones, copying the value and
	 * the in and out flags. The data type goes through the second getDataType overload, so an
	 * unknown type aborts the whole array with a LocalizedException.
	 */
	public static ParamValue[] convertParamValues(com.obvivio.aisprivate.ParamValue[] paramValue) throws LocalizedException
	{
		ParamValue[] values= new ParamValue[paramValue.length];
		for(int i=0;i<paramValue.length;i++)
		{
			values[i]=new ParamValue();
			values[i].setDataType(getDataType(paramValue[i].getDataType()));
			values[i].setIsInParameter(paramValue[i].isIsInParameter());
			values[i].setIsOutParameter(paramValue[i].isIsOutParameter());
 			values[i].setValue(paramValue[i].getValue());
		}
		return values;
	}
}
