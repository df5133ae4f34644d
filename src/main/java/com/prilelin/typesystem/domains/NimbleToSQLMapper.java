/*
 * Builds one shared mapper from the Nimble type domain to the SQL type domain. Class
 * initialization creates MAPPER first and then runs the static block. The block registers
 * one-to-one pairs for the types that carry no facets. It then adds a helper for string and
 * decimal, which have no direct pair here because their SQL form must carry the source's facets.
 */
package com.prilelin.typesystem.domains;

import com.prilelin.typesystem.AutoDomainMapper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IDomainMapper;

public class NimbleToSQLMapper {
    private NimbleToSQLMapper() {}
    
    public static final AutoDomainMapper MAPPER = new AutoDomainMapper(NimbleDomain.DOMAIN, SQLDomain.DOMAIN);

    static {
        // NOTE: standard data types
        MAPPER.addMapping(NimbleDomain.DT_BOOLEAN,      SQLDomain.DT_BOOLEAN);

        MAPPER.addMapping(NimbleDomain.DT_INTEGER,      SQLDomain.DT_INTEGER);
        MAPPER.addMapping(NimbleDomain.DT_FLOAT,        SQLDomain.DT_DOUBLE);

        MAPPER.addMapping(NimbleDomain.DT_DATETIME,     SQLDomain.DT_TIMESTAMP);
        
        MAPPER.addMapping(NimbleDomain.DT_UNKNOWN,      SQLDomain.DT_UNKNOWN);

        MAPPER.addMapperHelper(new NimbleMapperHelper());
    }
    
    static class NimbleMapperHelper implements IDomainMapper.DataTypeHelper {
        /**
         * Returns null for any type other than Nimble string or decimal. For example, a string
         * with length facet 40 becomes VARCHAR with StringFacets(40), and a decimal with precision
         * 10 and scale 2 becomes DECIMAL with DecimalFacets(10, 2).
         */
        public DataType map(DataType source) {
            DataType ret = null;
            if(source.equals(NimbleDomain.DT_STRING)) {
                Integer length = source.getFacetIntegerVal("length");
                ret = SQLDomain.DOMAIN
                    .getDataType(
                        SQLDomain.DT_VARCHAR.getName(), 
                        new SQLCommon.StringFacets(length));
            } else if(source.equals(NimbleDomain.DT_DECIMAL)) {
                Integer precision = source.getFacetIntegerVal("precision");
                Integer scale = source.getFacetIntegerVal("scale");
                ret = SQLDomain.DOMAIN
                    .getDataType(
                        SQLDomain.DT_DECIMAL.getName(),
                        new SQLCommon.DecimalFacets(precision, scale));
            }
            return ret;
        }
    }
}
