/*
 * Wraps a com.obvivio.oda result set so that Eclipse ODA callers can walk rows and read column
 * values through IResultSet. Navigation, row limits, typed reads by index or by column name,
 * wasNull and findColumn all go straight to the one wrapped result set, and its checked exception
 * is converted to OdaAdapterException. getMetaData hands back the wrapped driver's metadata inside
 * a ResultSetMetaData. Boolean reads have no direct counterpart, so they are built from an integer
 * read and, failing that, a string read through the two private helpers. BLOB, CLOB and getObject
 * reads throw every time.
 */
package com.obvivio.data.oda.ais;

import com.obvivio.ais.oda.Util;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.eclipse.datatools.connectivity.oda.IBlob;
import org.eclipse.datatools.connectivity.oda.IClob;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Adapts a com.obvivio.oda result set to the Eclipse ODA IResultSet interface. Each delegating
 * method forwards its argument unchanged and rethrows a com.obvivio.oda.OdaException as
 * OdaAdapterException. BLOB, CLOB and getObject reads are not supported.
 */
class ResultSet implements IResultSet
{

    /**
     * Stores null as the wrapped result set, and each delegating method calls through that field,
     * so this form gives an instance with no usable reads.
     */
    ResultSet( )
    {
        m_comResultSet = null;
    }

    ResultSet( com.obvivio.oda.IResultSet comResultSet )
    {
        // This check runs only when assertions are enabled; otherwise a null argument is stored
        // and shows up at the first delegated call.
        assert comResultSet != null;
        m_comResultSet = comResultSet;
    }

    public IResultSetMetaData getMetaData( )
            throws OdaException
    {
        final String context = "getMetaData";
        try
        {
            com.obvivio.oda.IResultSetMetaData comResultSetMetaData = m_comResultSet.getMetaData( );
            // A null from the wrapped driver is passed on as null rather than wrapped, so callers
            // must check for it; a non-null one gets a fresh ResultSetMetaData adapter on every
            // call.
            if ( comResultSetMetaData == null )
            {
                return null;
            }
            return new ResultSetMetaData( comResultSetMetaData );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            // Turns the wrapped driver's checked exception into the ODA OdaException subtype that
            // callers expect; every delegating method below follows the same pattern.
            throw new OdaAdapterException( e );
        }
    }

    public void close( )
            throws OdaException
    {
        try
        {
            m_comResultSet.close( );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public void setMaxRows( int max )
            throws OdaException
    {
        try
        {
            // The limit goes to the wrapped driver as given, so how zero or negative values are
            // treated is up to that driver.
            m_comResultSet.setMaxRows( max );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public boolean next( )
            throws OdaException
    {
        final String context = "next";
        try
        {
            // Advancing, and the false returned past the last row, come from the wrapped driver;
            // the typed getters below read whichever row it leaves current.
            return m_comResultSet.next( );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getRow( )
            throws OdaException
    {
        final String context = "getRow";
        try
        {
            return m_comResultSet.getRow( );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getString( int index )
            throws OdaException
    {
        final String context = "getString";
        try
        {
            // Column indexes are handed over unchanged, so they follow the wrapped driver's
            // numbering.
            return m_comResultSet.getString( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public String getString( String columnName )
            throws OdaException
    {
        final String context = "getString";
        try
        {
            // Name lookup, including its case rules and the handling of unknown names, is done by
            // the wrapped driver.
            return m_comResultSet.getString( columnName );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getInt( int index )
            throws OdaException
    {
        final String context = "getInt";
        try
        {
            return m_comResultSet.getInt( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int getInt( String columnName )
            throws OdaException
    {
        final String context = "getInt";
        try
        {
            return m_comResultSet.getInt( columnName );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public double getDouble( int index )
            throws OdaException
    {
        final String context = "getDouble";
        try
        {
            return m_comResultSet.getDouble( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }
    
    public double getDouble( String columnName )
            throws OdaException
    {
        final String context = "getDouble";
        try
        {
            return m_comResultSet.getDouble( columnName );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public BigDecimal getBigDecimal( int index )
            throws OdaException
    {
        final String context = "getBigDecimal";
        try
        {
            return m_comResultSet.getBigDecimal( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public BigDecimal getBigDecimal( String columnName )
            throws OdaException
    {
        final String context = "getBigDecimal";
        try
        {
            return m_comResultSet.getBigDecimal( columnName );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Date getDate( int index )
            throws OdaException
    {
        final String context = "getDate";
        try
        {
            return m_comResultSet.getDate( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Date getDate( String columnName )
            throws OdaException
    {
        final String context = "getDate";
        try
        {
            return m_comResultSet.getDate( columnName );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Time getTime( int index )
            throws OdaException
    {
        final String context = "getTime";
        try
        {
            return m_comResultSet.getTime( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Time getTime( String columnName )
            throws OdaException
    {
        final String context = "getTime";
        try
        {
            return m_comResultSet.getTime( columnName );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Timestamp getTimestamp( int index )
            throws OdaException
    {
        final String context = "getTimestamp";
        try
        {
            return m_comResultSet.getTimestamp( index );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public Timestamp getTimestamp( String columnName )
            throws OdaException
    {
        final String context = "getTimestamp";
        try
        {
            return m_comResultSet.getTimestamp( columnName );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public IBlob getBlob( int index )
            throws OdaException
    {
        // Large-object reads are refused for both lookup forms; the thrown exception is whatever
        // Util.unsupportedOperation builds.
        throw Util.unsupportedOperation( );
    }

    public IBlob getBlob( String columnName )
            throws OdaException
    {
        throw Util.unsupportedOperation( );
    }

    public IClob getClob( int index )
            throws OdaException
    {
        throw Util.unsupportedOperation( );
    }

    public IClob getClob( String columnName )
            throws OdaException
    {
        throw Util.unsupportedOperation( );
    }

    public boolean getBoolean( int index )
            throws OdaException
    {
        // The integer form is tried first, and any exception from getInt makes tryGetInt return
        // null instead of propagating. A value of 5 or -1 gives true and 0 gives false.
        Integer columnValue = tryGetInt( index, null );
        if ( columnValue != null )
        {
            return columnValue.intValue( ) != 0;
        }
        StringBuffer stringValue = new StringBuffer( );
        // Reached only when the integer read failed. Boolean.valueOf yields true only for "true"
        // in any letter case, so "yes", "1", or the empty buffer left by a null column all give
        // false.
        if ( tryGetString( index, null, stringValue ) )
        {
            return Boolean.valueOf( stringValue.toString( ) );
        }
        // Both reads failed, so the caller gets an unchecked exception here rather than an
        // OdaException.
        throw new UnsupportedOperationException( "IResultSet.getBoolean( int index )" );
    }

    public boolean getBoolean( String columnName )
            throws OdaException
    {
        // The index 0 is ignored by the helpers, because a non-null columnName selects the
        // name-based getters.
        Integer columnValue = tryGetInt( 0, columnName );
        if ( columnValue != null )
        {
            return columnValue.intValue( ) != 0;
        }
        StringBuffer stringValue = new StringBuffer( );
        if ( tryGetString( 0, columnName, stringValue ) )
        {
            return Boolean.valueOf( stringValue.toString( ) );
        }
        throw new UnsupportedOperationException( "IResultSet.getBoolean( String columnName )" );
    }

    public Object getObject( int index )
            throws OdaException
    {
        String methodName = "getObject( " + index + " )";
        String unsupportedDriverMethod = "IResultSet.getObject( int )";
        // The message joins the requested call with the interface method, for example "getObject(
        // 3 ) IResultSet.getObject( int )".
        throw new UnsupportedOperationException( methodName + " " + unsupportedDriverMethod );
    }

    public Object getObject( String columnName )
            throws OdaException
    {
        String methodName = "getObject( " + columnName + " )";
        String unsupportedDriverMethod = "IResultSet.getObject( String )";
        throw new UnsupportedOperationException( methodName + " " + unsupportedDriverMethod );
    }

    /**
     * Returns the column as a boxed int, or null when the read throws anything at all, including
     * OdaAdapterException and runtime exceptions. A non-null columnName takes precedence over
     * index.
     */
    private Integer tryGetInt( int index, String columnName )
    {
        int intValue;
        try
        {
            intValue = columnName != null ? getInt( columnName ) : getInt( index );
        }
        catch ( Exception e )
        {
            return null;
        }
        return new Integer( intValue );
    }

    /**
     * Fills the caller's buffer with the column text and reports whether the read succeeded, so
     * the buffer works as an out parameter.
     */
    private boolean tryGetString( int index,
            String columnName,
            StringBuffer stringValue )
    {
        assert stringValue != null;
        // Clears the buffer first, so text left from an earlier use never mixes with this column's
        // value.
        stringValue.delete( 0, stringValue.length( ) );
        String columnValue;
        try
        {
            columnValue = columnName != null ? getString( columnName ) : getString( index );
        }
        catch ( Exception e )
        {
            return false;
        }
        // A null column value still counts as success but leaves the buffer empty, which
        // getBoolean then reads as false.
        if ( columnValue != null )
        {
            stringValue.append( columnValue );
        }
        return true;
    }

    public boolean wasNull( )
            throws OdaException
    {
        final String context = "wasNull";
        try
        {
            // Reflects the state of the wrapped driver after its most recent read; after
            // getBoolean that may be the string read that followed a failed integer read.
            return m_comResultSet.wasNull( );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    public int findColumn( String columnName )
            throws OdaException
    {
        final String context = "findColumn";
        try
        {
            // The index found by the wrapped driver is returned unchanged, so it uses the same
            // numbering the index-based getters pass through.
            return m_comResultSet.findColumn( columnName );
        }
        catch ( com.obvivio.oda.OdaException e )
        {
            throw new OdaAdapterException( e );
        }
    }

    /**
     * The single wrapped result set; all reads, navigation and closing go through it, and no state
     * is cached on this side.
     */
    private final com.obvivio.oda.IResultSet m_comResultSet;
}
