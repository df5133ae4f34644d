/*
 * Domain assembled at run time. Its data types are built as AutoDataType and registered through
 * insertDataType, while functions, casts, null handling, if handling and formatting are all passed
 * to one AutoFunctionSpace created with this domain. The AND, OR and NOT functions and the table
 * data type are plain fields that read as null until their setters are called. xmlSerialize writes
 * a domain element holding the data types followed by whatever the function space serializes.
 */
package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.util.List;

public class AutoDomain
		extends Domain
		implements XMLSerializable
{
	private final AutoFunctionSpace space = new AutoFunctionSpace( this );
	private Function ANDfunction;
	private DataType tableDataType;
	private Function ORfunction;
	private Function NOTfunction;
	
	public AutoDomain(String name)
	{
		super( name );
	}
	
	public void setAllowFuncOverload( boolean allowFuncOverload )
	{
		space.setAllowFuncOverload( allowFuncOverload );
	}
	
	// Add a new data type
	public DataType addDataType(String name)
	{
		return addDataType( name, new Facets() );
	}
	
	public DataType addDataType(String name, IFacets facets)
	{
		return addDataType( name, facets, Collation.UNSUPPORTED );
	}
	
	/**
	 * Builds an AutoDataType with a null back-end type and UNSUPPORTED collation, then hands it to
	 * insertDataType for registration, returning whatever that call returns.
	 */
	public DataType addDataType(String name, IFacets facets, Collation collation)
	{
		DataType dt = new AutoDataType( this, name, facets, null );
		return insertDataType( dt );
	}
	
	public void setANDfunction(Function ANDfunction)
	{
		this.ANDfunction = ANDfunction;
	}
	
	public Function getANDfunction()
	{
		return ANDfunction;
	}
	
	public DataType getTableDataType()
	{
		return tableDataType;
	}
	
	public void setTableDataType( DataType type )
	{
		this.tableDataType = type;
	}
	
	public void setORfunction(Function ORfunction)
	{
		this.ORfunction = ORfunction;
	}
	
	public Function getORfunction()
	{
		return ORfunction;
	}
	
	public void setNOTfunction(Function NOTfunction)
	{
		this.NOTfunction = NOTfunction;
	}
	
	public Function getNOTfunction()
	{
		return this.NOTfunction;
	}
	
	public Function getFunction(String name, DataType[] paramTypes)
	{
		return space.getFunction( name, paramTypes );
	}
	
	public List getFunctions(String name, DataType[] paramTypes)
	{
		return space.getFunctions( name, paramTypes );
	}
	
	public List getFunctions()
	{
		return space.getFunctions();
	}
	
	public AutoFunction addFunction(String name, DataType[] paramTypes,
			DataType returnType, int precedence, Boolean associative,
			String printTemplate)
	{
		return space.addFunction( name, paramTypes, returnType, precedence, associative, printTemplate );
	}
	
	/**
	 * The shorter overloads fill precedence with -1 and associative with null, and the
	 * three-argument form also passes a null print template, before all of them reach the full
	 * form.
	 */
	public AutoFunction addFunction(String name, DataType[] paramTypes,
			DataType returnType, String printTemplate)
	{
		return addFunction( name, paramTypes, returnType, -1, null, printTemplate );
	}
	
	public AutoFunction addFunction(String name, DataType[] paramTypes,
			DataType returnType)
	{
		return addFunction( name, paramTypes, returnType, -1, null, null );
	}
	
	public FormatNodeList format(
			IExprEntity entity, FormatNodeList list)
	{
		return space.format( entity, list );
	}
	
	public void setCastHelper(ICastHelper helper, boolean handleImplicit)
	{
		space.setCastHelper( helper, handleImplicit );
	}
	
	/**
	 * The cast table and its index array go to the function space as given; that is where rows and
	 * columns are matched to data types.
	 */
	public void setCastTable(char[][] ct, DataType[] indices)
	{
		space.setCastTable( ct, indices );
	}
	
	private ICastHelper getCastHelper()
	{
		return this.space.getCastHelper();
	}
	
	public void addFormatHelper(IFormatHelper helper)
	{
		space.addFormatHelper( helper );
	}
	
	/**
	 * The two-argument form always passes explicitOnly as true.
	 */
	public Expr getCastExpr(IExprEntity fromExpr, DataType toType)
	{
		return getCastExpr( fromExpr, toType, true );
	}
	
	public Expr getCastExpr(IExprEntity fromExpr, DataType toType,
			boolean explicitOnly)
	{
		return space.getCastExpr( fromExpr, toType, explicitOnly );
	}
	
	public Function getCastFunction(DataType fromType, DataType toType)
	{
		return space.getCastFunction( fromType, toType );
	}
	
	public void setNullHelper(INullHelper helper)
	{
		this.space.setNullHelper( helper );
	}
	
	public Function getISNULLFunction(DataType dataType)
	{
		return space.getISNULLFunction( dataType );
	}
	
	public Function getNULLASFunction(DataType dataType)
	{
		return space.getNULLASFunction( dataType );
	}
	
	public boolean supportsISNULLOnExprs()
	{
		return this.space.supportsISNULLOnExprs();
	}
	
	public boolean isISNULLFunction(Function fn)
	{
		return space.isISNULLFunction( fn );
	}
	
	public boolean isNULLASFunction(Function fn)
	{
		return space.isNULLASFunction( fn );
	}
	
	public void setIfHelper(IIfHelper helper)
	{
		this.space.setIfHelper( helper );
	}
	
	public boolean isIfFunction(Function fn)
	{
		return this.space.isIfFunction( fn );
	}
	
	/**
	 * Adds the name attribute before any child content, so it stays on the domain element itself.
	 */
	public void xmlSerialize(XMLSerializer out)
	{
		out.startElement( "domain" );
		out.addAttribute( "name", getName() );
		xmlSerializeDataTypes( out );
		space.xmlSerialize( out );
		out.endElement();
	}
	
	public String toString()
	{
		return XMLUtil.indentingToString( this );
	}
	
}
