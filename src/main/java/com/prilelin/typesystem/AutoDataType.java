/*
 * Data type whose collation is fixed as UNSUPPORTED and which carries a separate back-end type;
 * copy keeps the domain and name while replacing the facets and the back-end type.
 */
package com.prilelin.typesystem;

public class AutoDataType
		extends DataType
{
	final DataType backEndDT;
	
	public AutoDataType(Domain domain, String name, IFacets facets, DataType backEndDT)
	{
		super( domain, name, facets, Collation.UNSUPPORTED );
		this.backEndDT = backEndDT;
	}
	
	public DataType copy(IFacets facets, DataType backEndDT)
	{
		return new AutoDataType( getDomain(), getName(), facets, backEndDT );
	}
	
	public DataType getBackEndDT()
	{
		return backEndDT;
	}
	
}
