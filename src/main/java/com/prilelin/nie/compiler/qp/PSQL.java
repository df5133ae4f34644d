/*
 * Abstract base for leaf operators that read from a SQL source. Subclasses supply the target
 * schema, the SQL data types and the query parameters. This class uses them to decide whether
 * large objects are fetched, to list the authored columns and to write the XML contents. Whether
 * two operators share a database is decided by their SQLSourceInfo.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;

public abstract class PSQL extends PRelData
{
    private final SQLSourceInfo info;

    public PSQL(ExtractProgram containingExtractProgram, int type, SQLSourceInfo info)
    {
        super(containingExtractProgram, type);
        this.info = info;
    }

    public abstract Schema getTargetSchema();
    public abstract List/* <SQLDataType> */getSQLDataTypes();
    public abstract List/* <QueryParamAttr>*/getQueryParamAttr();

    public SQLSourceInfo getInfo()
    {
        return info;
    }

    public boolean fetchesLargeObjects()
    {
        for (final Iterator iter = getSQLDataTypes().iterator(); iter.hasNext();) {
            final SQLDataSourceMap.SQLDataType dataType = (SQLDataSourceMap.SQLDataType) iter.next();
            if (dataType.isLargeObjectType()) {
                return true;
            }
            // A VARCHAR counts as large when its size facet exceeds 8000, so size 8000 does not
            // and 8001 does; an empty type list yields false.
            if ((dataType.getSQLTypeClass() == Types.VARCHAR) && (dataType.getFacetIntVal("size") > 8000)) {
                return true;
            }
        }
        return false;
    }

    public ArraySet getAuthoredColumns(ArraySet results)
    {
        // Every column of the target schema is authored here, and the superclass then adds its own
        // to the same set.
        results.addAll(getTargetSchema().getAllColumns(true));
        return super.getAuthoredColumns(results);
    }

    /**
     * determine whether or not this operator is pulling data from the same data
     * source as another PRelData named on the parameter.
     *
     * @return true if this operator is accessing the same data source as p.
     */
    public boolean isSameDatabase(PRelData relData)
    {
        // Any other kind of PRelData, such as PODA, is never treated as the same database.
        if (!(relData instanceof PSQL)) {
            return false;
        }
        final PSQL sql = (PSQL) relData;
        return info.isSameDatabase(sql.info);
    }

    public void xmlSerializeContents(XMLSerializer serializer)
    {
        // Only the body is written here; the caller opens and closes the enclosing element. The
        // QueryParams element is written even when there are no parameters.
        serializeIOColumns(serializer);
        serializeEdges(serializer);
        final Schema schema = getRootSchema();
        if (schema != null) {
            schema.xmlSerialize(serializer);
        }
        serializer.startElement("QueryParams");
        for (final Iterator it = getQueryParamAttr().iterator(); it.hasNext();) {
            final QueryParamAttr attr = (QueryParamAttr) it.next();
            attr.xmlSerialize(serializer);
        }
        serializer.endElement();
    }

    public String name()
    {
        return "PSQL";
    }

    public void setCardinality(long cardinality)
    {
        // Replaces the inherited cardinality value with an estimate supplied by the caller.
        this.cardinality = cardinality;
    }
}
