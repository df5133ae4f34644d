/*
 * Describes one statement parameter, either typed with no filter or as a dynamic filter parameter.
 * The filter form keeps the query-by-example text, its value and a data type, the three inputs
 * QBE2SQL takes; the value arrives later through setDynFltrExprValue.
 */
package com.obvivio.ais.oda;

import java.io.PrintWriter;
import java.sql.ParameterMetaData;
import java.sql.Types;

public class ODAParameterDescriptor
{
	// The following should be in java.sql.ParameterMetaData
	
	public int mode;
	/**
	 * Most fields are public, so code can change them without going through the accessor methods.
	 */
	public String name;
	public String typeName;
	public int type;
	private int precision;
	private int scale; 
	private int isNullable;
	public String dynFltrExprText;
	public String dynFltrExprValue;
	public String dynFltrExprDataType;
	
	public ODAParameterDescriptor( int mode, String name, String typeName, int type, int precision, int scale, int isNullable )
	{
		this.mode = mode;
		this.name = name;
		this.typeName = typeName;
		this.type = type;
		this.precision = precision;
		this.scale = scale;
		// All three filter fields start null, so this form describes an ordinary parameter without
		// a dynamic filter.
		this.dynFltrExprText = null;
		this.dynFltrExprValue = null;
		this.dynFltrExprDataType = null;
		this.isNullable = isNullable;
	}
	
	public ODAParameterDescriptor( String name, String dynFltrExprText, String dataType )
	{
		// The declared type is always VARCHAR named string, nullable and input-only; the dataType
		// argument is kept only as the filter's data type.
		this.mode = ParameterMetaData.parameterModeIn;
		this.name = name;
		this.typeName = "string";
		this.type = Types.VARCHAR;
		this.precision = 0;
		this.scale = 0;
		this.dynFltrExprText = dynFltrExprText;
		this.dynFltrExprValue = null;
		this.dynFltrExprDataType = dataType;
		this.isNullable = ParameterMetaData.parameterNullable;
	}


	public int getMode()			{ return mode; }
	public String getName()			{ return name; }
	public String getTypeName()		{ return typeName; }
	public int getType()			{ return type; }
	public int getPrecision()		{ return precision;}
	public int getScale()			{ return scale;}
	public int isNullable()			{ return isNullable;}
	public String getDynFltrExprText() 	{ return dynFltrExprText; }
	public String getDynFltrExprValue() 	{ return dynFltrExprValue; }
	public void setDynFltrExprValue(String val) 	{ this.dynFltrExprValue = val; }
	public String getDynFltrExprDataType()	{ return dynFltrExprDataType; }
	
	/**
	 * Writes one line per typed field; the three filter fields are not printed.
	 */
	public void print( PrintWriter pw )
	{
		pw.println( " Mode " + mode );
		pw.println( " Name " + name );
		pw.println( " Type Name " + typeName );
		pw.println( " Type " + type );
		pw.println( " precision " + precision );
		pw.println( " scale " + scale );
		pw.println( " isNullable " + isNullable );
	}

}
