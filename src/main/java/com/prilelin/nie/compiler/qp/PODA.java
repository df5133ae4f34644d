package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.qp.connection.ODAConnection;
import com.prilelin.nie.compiler.qp.connection.ODAProperty;
import com.prilelin.typesystem.DataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * the PODA operator returns a table-valued result set, representing a query
 * against an ODA data source.
 *
 */
public final class PODA extends PRelData
{
    /**
     * Deep-copied in each constructor, so every instance, including clones, holds its own schema.
     */
    private final Schema schema;

    private final ODAConnection conn;
    private final String odaQuery;
    private final ResultSet resultSet;
    private List inputParams     = new ArrayList();
    private List outputParams    = new ArrayList();

    public PODA(ODAConnection conn, String odaQuery, ResultSet resultSet,
                Schema schema, ExtractProgram owner)
    {
        super(owner, PODA);
        this.conn = conn;
        this.resultSet = resultSet;
        this.odaQuery = odaQuery;
        this.schema = cloneSchema(schema);
    }

    /**
     * Connection, query and result set are shared with the original. The parameter lists are new
     * lists holding the same QueryParamAttr objects, and they are not remapped.
     */
    private PODA(ExtractProgram owner, PODA orig)
    {
        super(owner, PODA);
        odaQuery = orig.odaQuery;
        resultSet = orig.resultSet;
        conn = orig.conn;
        inputParams = new ArrayList(orig.inputParams);
        outputParams = new ArrayList(orig.outputParams);
        schema = cloneSchema(orig.schema);
    }

    /**
     * Input and output parameters are kept in separate lists; serialization writes inputs first.
     */
    public void addInputParam(Column paramColumn, String paramName)
    {
        inputParams.add(new QueryParamAttr(paramColumn, paramName,
                                           true, false));
    }

    public void addOutputParam(Column paramColumn, String paramName)
    {
        outputParams.add(new QueryParamAttr(paramColumn, paramName,
                                            false, true));
    }

    public String getOdaQuery()
    {
        return odaQuery;
    }

    /**
     * Returns the live list, so changes by callers affect this operator.
     */
    public List getInputParams()
    {
        return inputParams;
    }

    public List getOutputParams()
    {
        return outputParams;
    }

    protected void getInputParamColumns(Collection inputParamColumns)
    {
        getInputParamColumns( inputParams, inputParamColumns );
    }

    public ResultSet getResultSet()
    {
        return resultSet;
    }

    /**
     * Every column is reported as non-nullable, whatever its source.
     */
    public boolean isNullable(Column c)
    {
        return false;
    }

    private Schema cloneSchema( Schema orig )
    {
        return orig.deepCopy(this);
    }

    public Object clone(ExtractProgram ep, Map m)
    {
        return new PODA(ep, this);
    }

    public ODAConnection getConnection()
    {
        return conn;
    }

    public Schema getSchema(Column column)
    {
        return super.getSchema(column);
    }

    public Schema getTargetSchema()
    {
        return schema;
    }

    public ArraySet getAuthoredColumns()
    {
        return super.getAuthoredColumns((ArraySet)schema.getAllColumnsAsSet(true));
    }

    /**
     * determine whether or not this operator is pulling data from the
     * same data source as another PRelData named on the parameter.
     */
    public boolean isSameDatabase(PRelData relData)
    {
        // Only another PODA can share a data source. A matching physical store is enough;
        // otherwise the name and every property must match.
        if( ! (relData instanceof PODA )) {
            return false;
        }
        PODA other = (PODA)relData;

        if( conn.getPhysicalStore().equals( other.conn.getPhysicalStore() ) ) {
            // if they point to the same store then yes we can combine
            return true;
        }

        // if we do not have the same data source name, then no they could not
        // have the same data source.
        if( ! conn.getDataSourceName().
            equals( other.conn.getDataSourceName() ) ) {
            return false;
        }

        // if the data sources do not have then the same number of props,
        // then no they could not be the same data source.
        if( conn.getDataSourceProperties().size() !=
            other.conn.getDataSourceProperties().size() ) {
            return false;
        }

        // now that we have the same number of properties and the same
        // name, the only way we will be the same is if the values are
        // the same.  If any are different, then no they are not the
        // same data source.
        for( Iterator iter = conn.getDataSourceProperties().iterator();
             iter.hasNext();
            ) {

            // Equal counts plus every own property found in the other means both property sets
            // match, as long as names are unique.
            ODAProperty myProp = (ODAProperty)iter.next();

            // look for this same property from the other underlying
            // datastore property collection
            ODAProperty otherProp = other.conn.getDataSourceProperty( myProp.getName() );
            if( otherProp == null ) {
                return false;
            }

            if( ! myProp.equals( otherProp ) ) {
                return false;
            }
        }

        return true;
    }

    public String name()
    {
        return "PODA";
    }

    public void xmlSerialize(XMLSerializer serializer)
    {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());

        // If the root schema cannot be serialized, a marker attribute is written instead, so the
        // rest of the element is still produced.
        try
        {
            getRootSchema().xmlSerialize(serializer);
        }
        catch( Exception e )
        {
            serializer.addAttribute("MY SCHEMA IS", "BOGUS!");
        }

        conn.xmlSerialize(serializer);
        serializer.startElement("ODAQuery");
        serializer.addCDATA(odaQuery);
        serializer.endElement();

        serializer.startElement("QueryParams");
        for( Iterator it = inputParams.iterator(); it.hasNext(); ) {
            QueryParamAttr attr = (QueryParamAttr)it.next();
            attr.xmlSerialize(serializer);
        }
        for( Iterator it = outputParams.iterator(); it.hasNext(); ) {
            QueryParamAttr attr = (QueryParamAttr)it.next();
            attr.xmlSerialize(serializer);
        }
        serializer.endElement();

        resultSet.xmlSerialize(serializer);
        serializer.endElement();
    }

    public Set getColumnUses(Set results)
    {
        // Uses are the superclass uses plus the input parameter columns; output parameters are not
        // counted.
        super.getColumnUses( results );
        getInputParamColumns( results );
        return results;
    }

    public void _replaceColumnUses(Map m)
    {
        // Only input-parameter entries with a mapping in m are rebuilt; output parameters keep
        // their columns.
        replaceParamColumns( inputParams, m );
    }

    public DataType calculateColumnType( Column column)
    {
        // The type comes from the column itself, not from the schema.
        return column.getDataType();
    }
}
