package com.prilelin.nap.adapters.storproc;

import com.prilelin.typesystem.AutoDomain;
import com.prilelin.typesystem.DataType;

/**
 * A domain is a self-describing meta-data + data 
 * store. Accessing the domain through this class
 * ensures that the meta-data and data keep in 
 * sync.
 * 
 * For each domain, a corresponding adapter that 
 * handles the domain's meta-data should exist.
 * The adapter makes available metadata that is 
 * contained in the domain, and understandably, 
 * is built directly upon this domain class.
 */
public final class StoredProcedureDomain {

	/**
	 * Private constructor to prevent instantiation 
	 * of this class. 
	 */
	private StoredProcedureDomain() {
		// empty
	}
	
	/* Stored Procedure Types */
	public static final AutoDomain DOMAIN = new AutoDomain("StoredProceduree");
	
    /**
     * Static fields initialize in textual order, so DOMAIN must stay declared above these. The
     * DECIMAL branches in the adapter connection accept only element type "double", the name
     * registered here.
     */
    public static final DataType DT_INT
    	= DOMAIN.addDataType("int");
    public static final DataType DT_FLOAT
    	= DOMAIN.addDataType("float");
    public static final DataType DT_DOUBLE
    	= DOMAIN.addDataType("double");
    public static final DataType DT_STRING
    	= DOMAIN.addDataType("string");
    public static final DataType DT_DATETIME
		= DOMAIN.addDataType("dateTime");
	
	
}
