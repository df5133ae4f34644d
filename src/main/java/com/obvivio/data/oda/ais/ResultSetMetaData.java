/*
 * Exposes a com.obvivio.oda result-set description as Eclipse ODA column metadata.
 * ResultSet.getMetaData builds one of these around the wrapped driver's metadata. Each query here
 * forwards its column index to that object and converts its checked exception to
 * OdaAdapterException. Only isNullable changes the value it receives, translating the driver's 0,
 * 1 and 2 codes into the ODA nullability constants.
 */
package com.obvivio.data.oda.ais;

import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Adapts a com.obvivio.oda result-set description to the Eclipse ODA IResultSetMetaData interface.
 * Column indexes are passed through unchanged, and a com.obvivio.oda.OdaException is rethrown as
 * OdaAdapterException.
 */
class ResultSetMetaData implements IResultSetMetaData
{

    /**
     * Private and storing null, so instances come only from the wrapping constructor.
     */
    private ResultSetMetaData( )
    {
        m_comResultSetMetaData = null;
    }

    ResultSetMetaData( com.obvivio.oda.IResultSetMetaData comResultSetMetaData )
            throws OdaException
    {
        // Checked only when assertions are enabled; a null stored here surfaces at the first
        // delegated query.
        assert comResultSetMetaData != null;
        m_comResultSetMetaData = comResultSetMetaData;
    }

    public int getColumnCount( )
            throws OdaException
    {
        final String context = "getColumnCount";
        try
        {
            // The count comes straight from the wrapped description, and no range check is applied
            // to the per-column indexes here, so their valid range is the wrapped driver's.
            return m_comResultSetMetaData.getColumnCount( );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getColumnName( int index )
            throws OdaException
    {
        final String context = "getColumnName";
        try
        {
            return m_comResultSetMetaData.getColumnName( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getColumnLabel( int index )
            throws OdaException
    {
        final String context = "getColumnLabel";
        try
        {
            return m_comResultSetMetaData.getColumnLabel( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getColumnType( int index )
            throws OdaException
    {
        final String context = "getColumnType";
        try
        {
            // The type code is returned as is, in the wrapped driver's numbering, unlike
            // isNullable, whose result is translated.
            return m_comResultSetMetaData.getColumnType( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getColumnTypeName( int index )
            throws OdaException
    {
        final String context = "getColumnTypeName";
        try
        {
            return m_comResultSetMetaData.getColumnTypeName( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getColumnDisplayLength( int index )
            throws OdaException
    {
        final String context = "getColumnDisplayLength";
        try
        {
            return m_comResultSetMetaData.getColumnDisplayLength( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getPrecision( int index )
            throws OdaException
    {
        final String context = "getPrecision";
        try
        {
            return m_comResultSetMetaData.getPrecision( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getScale( int index )
            throws OdaException
    {
        final String context = "getScale";
        try
        {
            return m_comResultSetMetaData.getScale( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int isNullable( int index )
            throws OdaException
    {
        final String context = "isNullable";
        // The starting 2 is always replaced by the driver's value or abandoned by the throw, so it
        // never reaches the switch by itself.
        int isNullable = 2;
        try
        {
            isNullable = m_comResultSetMetaData.isNullable( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
        // map the wrapped driver's nullability codes onto the ODA ones
        switch ( isNullable )
        {
            // For example, a driver code of 1 comes back as columnNullable.
            case 0:
                return IResultSetMetaData.columnNoNulls;
            case 1:
                return IResultSetMetaData.columnNullable;
            case 2:
                return IResultSetMetaData.columnNullableUnknown;
        }
        // A code outside 0 to 2 fails here when assertions are enabled; without them it falls
        // through, so a code of 7 returns columnNullableUnknown.
        assert false;
        return IResultSetMetaData.columnNullableUnknown;
    }

    /**
     * The wrapped description that every query reads; it is fixed at construction and never
     * replaced.
     */
    private final com.obvivio.oda.IResultSetMetaData m_comResultSetMetaData;
}
