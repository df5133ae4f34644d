package com.obvivio.data.oda.ais;

import org.eclipse.datatools.connectivity.oda.IParameterMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Adapts the com layer parameter metadata to the ODA IParameterMetaData interface.
 */
class ParameterMetaData implements IParameterMetaData {

	/**
	 * Adapts com parameter metadata to the ODA IParameterMetaData interface. Parameter indexes are
	 * passed to the com layer unchecked and start at 1.
	 */
	private final com.obvivio.oda.IParameterMetaData m_comParameterMetaData;
	
	/**
	 * The c'tor.
	 */
	ParameterMetaData()
	{
		// Leaves the com metadata null. Every method except getParameterName then throws
		// NullPointerException.
		this.m_comParameterMetaData = null;
	}
	
	/**
	 * The c'tor
	 * @param comParameterMetaData A com.obvivio.oda.IParameterMetaData instance.
	 */
	ParameterMetaData( com.obvivio.oda.IParameterMetaData comParameterMetaData )
	{
		// Not checked for null.
		this.m_comParameterMetaData = comParameterMetaData;
	}

	/**
	 * Get the number of parameter markers (?) in the statement text for which metadata is available. 
	 * @return The number of parameter markers
	*/
   public int 	getParameterCount()
   throws OdaException
   {
       final String context = "getParameterCount"; //$NON-NLS-1$
   
       try
       {
           return this.m_comParameterMetaData.getParameterCount();
       }
       catch( com.obvivio.oda.OdaException ex )
       {
           // OdaAdapterException c'tor traces and logs the exception
           throw new OdaAdapterException( ex );
       }
   }

   /**
    * Get the mode of the specified parameter. 
	* @param param The index number of the parameter marker (?) in the statement text,
	* 		the index starting at 1, the leftmost parameter.
	* @return The mode of a parameter
   */
   public int 	getParameterMode( int param ) throws OdaException
   {
       final String context = "getParameterMode"; //$NON-NLS-1$

       try
       {
           // Modes 0 to 3 pass through unchanged. Any other value fails the assertion when
           // assertions are enabled, and otherwise becomes 0.
           int comParamMode = this.m_comParameterMetaData.getParameterMode( param );
           switch( comParamMode )
           {
               case 0:
                   return IParameterMetaData.parameterModeUnknown;
               case 1:
                   return IParameterMetaData.parameterModeIn;
               case 2:
                   return IParameterMetaData.parameterModeInOut;
               case 3:
                   return IParameterMetaData.parameterModeOut;
               default:
                   assert( false );	// invalid constant value
                   break;
           }
           return IParameterMetaData.parameterModeUnknown;
       }
       catch( com.obvivio.oda.OdaException ex )
       {
           // OdaAdapterException c'tor traces and logs the exception
           throw new OdaAdapterException( ex );
       }
   }

   /**
    * Get the declared name of the specified parameter. 
    * Not supported; always returns null.
    * 
 	* @param param The index number of the parameter marker (?) in the statement text, the index starting at 1, the leftmost parameter.
 	* @return The declared name of a parameter
    */
   public String getParameterName( int param )
   throws OdaException
   {
       // Always null for any index, without consulting the com metadata.
       return null;
   }

   /** 
    * Get the JDBC SQL data type of the specified parameter. 
    * @param param The index number of the parameter marker (?) in the statement text, the index starting at 1, the leftmost parameter.
    * @return See IStatement and IResultSetMetaData for a description of the valid value.
    * @see java.sql.Types
    */
	public int 	getParameterType( int param )
	throws OdaException
	{
	    final String context = "getParameterType"; //$NON-NLS-1$
	
	    try
	    {
	        // Type codes are passed through without mapping, unlike the mode and nullability
	        // values.
	        return this.m_comParameterMetaData.getParameterType( param );
	    }
	    catch( com.obvivio.oda.OdaException ex )
	    {
	        // OdaAdapterException c'tor traces and logs the exception
	        throw new OdaAdapterException( ex );
	    }
	}

	/** 
	 * Get the data source stored procedure data type of the specified parameter.
	 * An implementation may return null if this is not supported for the target data source product. 
	 * @param param The index number of the parameter marker (?) in the statement text, the index starting at 1, the leftmost parameter.
	 * @return The name of the parameter's data source data type.
	 */
	public String 	getParameterTypeName( int param )
	throws OdaException
	{
	    final String context = "getParameterTypeName"; //$NON-NLS-1$
	
	    try
	    {
	        // May be null when the com layer does not supply a name.
	        return this.m_comParameterMetaData.getParameterTypeName( param );
	    }
	    catch( com.obvivio.oda.OdaException ex )
	    {
	        // OdaAdapterException c'tor traces and logs the exception
	        throw new OdaAdapterException( ex );
	    }
	}

	/*
	 * Get the specified parameter's precision (total number of digits).
	 * Not applicable to every type of parameters. 
	 * @param param The index number of the parameter marker (?) in the statement text, the index starting at 1, the leftmost parameter.
	 * @return The parameter's precision (total number of digits). Return 0 if not applicable for the parameter data type.
	 */
	public int 	getPrecision( int param )
	throws OdaException
	{

	    final String context = "getPrecision"; //$NON-NLS-1$
	
	    try
	    {
	        // Passed through as given by the com layer, including 0 for types without a precision.
	        return this.m_comParameterMetaData.getPrecision( param );
	    }
	    catch( com.obvivio.oda.OdaException ex )
	    {
	        // OdaAdapterException c'tor traces and logs the exception
	        throw new OdaAdapterException( ex );
	    }
	}

	/* 
	 * Get the parameter's scale (total number of digits to the right of the decimal point)
	 * Not applicable to every type of parameters. 
	 * @param param  The index number of the parameter marker (?) in the statement text, the index starting at 1, the leftmost parameter.
	 * @return The parameter's scale (total number of digits to the right of the decimal point). 
	 * Return 0 if not applicable for the parameter data type.
	 */
	public int 	getScale( int param )
	throws OdaException
	{
	    final String context = "getScale"; //$NON-NLS-1$
	
	    try
	    {
	        // Passed through as given by the com layer, including 0 for types without a scale.
	        return this.m_comParameterMetaData.getScale( param );
	    }
	    catch( com.obvivio.oda.OdaException ex )
	    {
	        // OdaAdapterException c'tor traces and logs the exception
	        throw new OdaAdapterException( ex );
	    }
	}

	/** 
	 * Checks the nullability of the specified parameter.
	* @param param The index number of the parameter marker (?) in the statement text, the index starting at 1, the leftmost parameter.
	* @return The nullability of a parameter. 
	*/
	public int 	isNullable( int param )
	throws OdaException
	{
	    final String context = "isNullable"; //$NON-NLS-1$
	
	    try
	    {
	        int comNullable = this.m_comParameterMetaData.isNullable( param );
	        // Values 0 to 2 pass through unchanged. Any other value fails the assertion when
	        // assertions are enabled, and otherwise becomes 0.
	        switch( comNullable )
	        {
	            case 0:
	                return IParameterMetaData.parameterNullableUnknown;
	            case 1:
	                return IParameterMetaData.parameterNoNulls;
	            case 2:
	                return IParameterMetaData.parameterNullable;
	            default:
	                assert( false );	// invalid constant value
	                break;
	        }
	        return IParameterMetaData.parameterNullableUnknown;
	    }
	    catch( com.obvivio.oda.OdaException ex )
	    {
	        // OdaAdapterException c'tor traces and logs the exception
	        throw new OdaAdapterException( ex );
	    }
	}
}
