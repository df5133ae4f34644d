package com.prilelin.sdk.nie.nwp;

import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.ISQLDataSourceDefinition;

/**
 * A concrete implementation of ISQLDataSourceDefinition holding the values
 * read by ProtocolAdapter.readDefinition.
 */
public class SQLDataSourceDefinition extends DataSourceDefinition implements ISQLDataSourceDefinition {
	/**
	 * The physical store name read for the map subtype "SQL". The class is not final, unlike most
	 * of the other definitions.
	 */
	ObjectName psname;

	/*
	 * See: com.prilelin.sdk.nie.ISQLDataSourceDefinition#getPhysicalStore()
	 */
	public ObjectName getPhysicalStore() {
		return psname;
	}
}
