/*
 * Holds one shared mapper from SQL data types to XML Schema data types, filled with seven type
 * pairs by a static initializer when the class is first loaded.
 */
package com.prilelin.typesystem.domains;

import com.prilelin.typesystem.AutoDomainMapper;

public class SQLToXMLSchemaMapper {

    private SQLToXMLSchemaMapper() {}

    /**
     * Declared above the static block, so it is already assigned when the pairs below are added to
     * it.
     */
    public static final AutoDomainMapper MAPPER = new AutoDomainMapper(SQLDomain.DOMAIN, XMLSchemaDomain.DOMAIN);
    static {
        MAPPER.addMapping(SQLDomain.DT_BOOLEAN,   XMLSchemaDomain.DT_BOOLEAN);
        MAPPER.addMapping(SQLDomain.DT_INTEGER,   XMLSchemaDomain.DT_INT);
        MAPPER.addMapping(SQLDomain.DT_DOUBLE,    XMLSchemaDomain.DT_DOUBLE);
        MAPPER.addMapping(SQLDomain.DT_DECIMAL,   XMLSchemaDomain.DT_DECIMAL);
        MAPPER.addMapping(SQLDomain.DT_VARCHAR,   XMLSchemaDomain.DT_STRING);
        MAPPER.addMapping(SQLDomain.DT_TIMESTAMP, XMLSchemaDomain.DT_DATETIME);
        MAPPER.addMapping(SQLDomain.DT_UNKNOWN,   XMLSchemaDomain.DT_UNKNOWN);
    }

}
