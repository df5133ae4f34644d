package com.prilelin.common;

import com.obvivio.common.util.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * All the version information for an application component.
 *
 */
public final class AppInfo
{
    protected String m_strProductName;

    protected String m_strComponentName;
    public String getComponentName()                { return m_strComponentName; }
    public void setComponentName(String strName)    { m_strComponentName = strName; }

    protected String m_companyName;
    
    //! Array of major, minor, maintenance, date components of the version
    protected int[] m_version;
    //! Access to the array of major, minor, maintenance, date components of the version
    /*! The array is of length 4.
     *  
     *  @return An integer array of length four. The first value is the major
     *          version number, the second the minor revision number, third
     *          the maintenance revision number, and lastly the date/build
     *          number.
     */
    public int[] getVersion()
	{
		// Returns the stored array itself, so changes to it alter this object's version.
		return m_version;
	}

    //! Set the version number
    /*! Verifies that the array is of length 4 and that all values are -1
     *  or greater.
     *  
     *  Raises IllegalArgumentException if validation fails.
     *  
     *  @param anIntArray   Integer Array of major, minor, maintenance, date
     */
    public void setVersion( int[] anIntArray )
	{
    	// Each of the four parts must be -1 or more; -1 is the constructor's starting value. The
    	// array is stored as given, not copied, so later changes by the caller show through.
    	if( ( anIntArray.length != 4 ) ||
    		( anIntArray[0] < -1 ) || ( anIntArray[1] < -1 ) ||
    		( anIntArray[2] < -1 ) || ( anIntArray[3] < -1 )
    	)
    	{
    		throw new IllegalArgumentException();
   		}
    	m_version = anIntArray;
	}

    //! Additional information associated with the component.
    protected Map m_mapExtraInfo;
    //! Access to the entire additional information associated with the component.
    public Map getItems()       { return m_mapExtraInfo; }
    //! Access a specific element of the additional information in the component.
    public String getItem(String strName)
    {
        return (String)m_mapExtraInfo.get( strName );
    }
    //! Add/Set an additional element in the component.
    public void setItem( String strName, String strData )
    {
        m_mapExtraInfo.put( strName, strData );
    }

    //! Build an object to track version information
    public AppInfo()
    {
        m_strProductName = null;
        m_strComponentName = null;
        m_version = new int[]{ -1, -1, -1, -1 };
        // A TreeMap keeps the items sorted by key, so the verbose listing comes out in key order,
        // e.g. JAVA VM INFO before JAVA VM NAME.
        m_mapExtraInfo = new TreeMap(); // Sorted Map
        
        // Every instance starts with these three items, so getItems is never empty after
        // construction.
        setItem( "JAVA VM NAME", System.getProperty( "java.vm.name" ) );
        setItem( "JAVA VM VERSION", System.getProperty( "java.vm.version" ) );
        setItem( "JAVA VM INFO", System.getProperty( "java.vm.info" ) );
    }
    
    //! Basic string method for error reporting.
    /*! Just calls the other toString method with the verboseVersion argument
     *  set to false.
     */
    public String toString()
    {
        return toString( false );
    }

    public String toString( boolean verboseVersion )
    {
        StringBuffer buff = new StringBuffer();
        
        // The component name is padded with spaces to 58 columns. The version parts are
        // zero-padded to 2, 2, 3 and 5 digits, so {1, 2, 3, 45} prints as [01.02.003.00045].
        buff.append( getComponentName() ).append( StringUtil.replicate( " ", 58-String.valueOf( getComponentName() ).length() ) );
        buff.append( '[' ).append( StringUtil.padFront( String.valueOf(getVersion()[0])   ,2,"0" ) ).append( '.' );
        buff.append( StringUtil.padFront( String.valueOf(getVersion()[1])   ,2,"0" ) ).append( '.' );
        buff.append( StringUtil.padFront( String.valueOf(getVersion()[2])   ,3,"0" ) ).append( '.' );
        buff.append( StringUtil.padFront( String.valueOf(getVersion()[3])   ,5,"0" ) ).append( "]\n \n" );

        if( verboseVersion )
        {
            // Each extra item becomes a key: value line followed by a blank line. The whole text
            // is then boxed with '%' at width 79.
            for( Iterator itr = getItems().entrySet().iterator(); itr.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)itr.next();
                
                buff.append( (String)entry.getKey() ).append( ": " );
                buff.append( (String)entry.getValue() ).append( "\n \n" );
            }
        }

        return StringUtil.boxString( buff.toString(), '%', 79 );
    }
}
