/*
 * Holds one shared AutoDomainMapper from the general type domain into StoredProcedureDomain,
 * filled once at class load; the private constructor prevents instances.
 */
package com.prilelin.nap.adapters.storproc;

import com.prilelin.typesystem.AutoDomainMapper;
import com.prilelin.typesystem.domains.NimbleDomain;

public final class NimbleToStoredProcedureMapper {

    private NimbleToStoredProcedureMapper() {
    }
    
    public static final AutoDomainMapper MAPPER = new AutoDomainMapper(NimbleDomain.DOMAIN, StoredProcedureDomain.DOMAIN);
    
    static {
    	
        MAPPER.addMapping(NimbleDomain.DT_INTEGER, StoredProcedureDomain.DT_INT);
        MAPPER.addMapping(NimbleDomain.DT_FLOAT, StoredProcedureDomain.DT_FLOAT);
        // Decimal values map to the stored-procedure domain's double type.
        MAPPER.addMapping(NimbleDomain.DT_DECIMAL, StoredProcedureDomain.DT_DOUBLE);
        MAPPER.addMapping(NimbleDomain.DT_STRING, StoredProcedureDomain.DT_STRING);
        MAPPER.addMapping(NimbleDomain.DT_DATETIME, StoredProcedureDomain.DT_DATETIME);
        
    }

}
