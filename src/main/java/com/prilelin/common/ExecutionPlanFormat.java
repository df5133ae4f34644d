package com.prilelin.common;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaselessHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the formats in which an execution plan can be generated.
 *
 */
public final class ExecutionPlanFormat
{
	/**
	 * The lookup maps must be declared before the constants. Static fields initialize in textual
	 * order, and each constructor registers itself in both maps.
	 */
	private static final Map codeToEnum  = new HashMap();
	private static final Map nameToEnum  = new CaselessHashMap();

	/**
	 * Codes and names must be unique. A repeated one would replace the earlier entry in its lookup
	 * map.
	 */
	public static final ExecutionPlanFormat RAW        	= new ExecutionPlanFormat( 0, "RAW"        	);
	public static final ExecutionPlanFormat SIMPLIFIED 	= new ExecutionPlanFormat( 1, "SIMPLIFIED" 	);
	public static final ExecutionPlanFormat LOGICAL	   	= new ExecutionPlanFormat( 2, "LOGICAL"	   	);

	/**
	 * Returns the ExecutionPlanFormat instance for the given code
	 * @param  code an integer representing a ExecutionPlanFormat
	 * @return the ExecutionPlanFormat instance for the given code
	 */

    public static ExecutionPlanFormat getEnumItem( int code ) throws LocalizedException
    {
        // An unknown code throws, with the code as the message argument.
        Object res = codeToEnum.get( new Integer(code) );

        if ( res == null )
        {
            String error = "nie.UnknownExecutionPlanFormat";
            throw new LocalizedException( error, String.valueOf( code ));
        }
        return (ExecutionPlanFormat) res;
    }

	/**
	 * Returns the ExecutionPlanFormat instance for the given format name
	 * @param  name  the name of the ExecutionPlanFormat
	 * @return the ExecutionPlanFormat instance for the given name. Comparison is case insensitive.
	 */

    public static ExecutionPlanFormat getEnumItem( String name ) throws LocalizedException
    {
        // Names are looked up through the caseless map, so raw and RAW both resolve to RAW.
        Object res = nameToEnum.get( name );

        if ( res == null )
        {
            String error = "nie.UnknownExecutionPlanFormat";
            // A null name is reported as the text null.
            throw new LocalizedException( error, (name == null ? "null" : name));
        }
        return (ExecutionPlanFormat) res;
    }

    public int getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }

    //==============================================================
    // Private
    //==============================================================

    private final int    code;
    private final String name;

    private ExecutionPlanFormat( int code, String name )
    {
        this.code = code;
        this.name = name;

        codeToEnum.put( new Integer(code), this );
        nameToEnum.put( name, this );
    }
}
