/*
 * Builds one shared mapper from the Nimble domain to the XML Schema domain. Class initialization
 * creates MAPPER; the static block then adds a helper, followed by direct pairs for the facet-free
 * types. String and decimal have no direct pair and go through the helper, so their facets are
 * carried across under XML Schema facet names.
 */
package com.prilelin.typesystem.domains;

import com.prilelin.typesystem.AutoDomainMapper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Facets;
import com.prilelin.typesystem.IDomainMapper;

/**
 * This singleton class registers nimble to XMLSchema domain mappings in the static block.
 * 
 */
public final class NimbleToXMLSchemaMapper {
    private NimbleToXMLSchemaMapper() { }

    public final static AutoDomainMapper MAPPER = new AutoDomainMapper(NimbleDomain.DOMAIN, XMLSchemaDomain.DOMAIN);

    static {
        MAPPER.addMapperHelper(new NimbleMapperHelper());

        // NOTE: standard data types
        MAPPER.addMapping(NimbleDomain.DT_UNKNOWN,      XMLSchemaDomain.DT_UNKNOWN);
        MAPPER.addMapping(NimbleDomain.DT_BOOLEAN,      XMLSchemaDomain.DT_BOOLEAN);

        MAPPER.addMapping(NimbleDomain.DT_INTEGER,      XMLSchemaDomain.DT_INT);
        MAPPER.addMapping(NimbleDomain.DT_FLOAT,        XMLSchemaDomain.DT_DOUBLE);
        MAPPER.addMapping(NimbleDomain.DT_DATETIME,     XMLSchemaDomain.DT_DATETIME);
    }
    
    static class NimbleMapperHelper implements IDomainMapper.DataTypeHelper {
        /**
         * Returns null for types other than Nimble string or decimal. Length keeps its facet name,
         * while precision and scale are renamed: precision 10 and scale 2 become totalDigits 10
         * and fractionDigits 2 on the XML Schema decimal.
         */
        public DataType map(DataType source) {
            DataType ret = null;
            if(source.equals(NimbleDomain.DT_STRING)) {
                Integer length = source.getFacetIntegerVal("length");
                ret = XMLSchemaDomain.DOMAIN
                    .getDataType(
                        XMLSchemaDomain.DT_STRING.getName(), 
                        new Facets("length", length));
            } else if(source.equals(NimbleDomain.DT_DECIMAL)) {
                Integer precision = source.getFacetIntegerVal("precision");
                Integer scale = source.getFacetIntegerVal("scale");
                ret = XMLSchemaDomain.DOMAIN
                    .getDataType(
                        XMLSchemaDomain.DT_DECIMAL.getName(),
                        new Facets("totalDigits", precision,
                                   "fractionDigits", scale));
            }
            return ret;
        }
    }
}
