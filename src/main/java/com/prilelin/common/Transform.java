package com.prilelin.common;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaselessHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the Network Information Plane Transforms
 *
 */
public final class Transform
{
    /**
     * Declared ahead of the constants because static fields initialize in textual order and each
     * constructor writes to both maps.
     */
    private static final Map codeToEnum  = new HashMap();
    private static final Map nameToEnum  = new CaselessHashMap();

    /**
     * Codes run 0 to 5. A repeated code or name would replace the earlier entry, making the
     * earlier constant unreachable by lookup.
     */
    public static final Transform NONE  		  = new Transform( 0, "NONE" );
    public static final Transform FLATTEN 		  = new Transform( 1, "FLATTEN" );
    public static final Transform CSV   		  = new Transform( 2, "CSV" );
    public static final Transform CSV_WITH_HEADER = new Transform( 3, "CSV_WITH_HEADER" );
    public static final Transform HTML    		  = new Transform( 4, "HTML" );
    public static final Transform HTML_WITH_HEADER= new Transform( 5, "HTML_WITH_HEADER" );

    /**
     * Returns the {@link Transform} instance for the specified code.
     * @param code Transform code
     * @return the {@link Transform} instance associated to <code>code</code>
     * @throws LocalizedException if this code does not correspond to a Transform
     */

    public static Transform getEnumItem( int code ) throws LocalizedException
    {
        // An unknown code throws with the code as the message argument.
        Object res = codeToEnum.get( new Integer(code) );

        if ( res == null )
        {
            String error = "nie.UnknownTransform";
            throw new LocalizedException( error, String.valueOf( code ));
        }
        return (Transform) res;
    }

    /**
     * Returns the {@link Transform} instance associated to the specified name.
     * @param name the name of the Transform
     * @return the {@link Transform} instance associated to the specified name.
     *         Comparison is case insensitive.
     * @throws LocalizedException if the name does not match an enum item name
     */

    public static Transform getEnumItem( String name ) throws LocalizedException
    {
        // Names are matched through the caseless map, so csv finds CSV. A null name is reported as
        // the text null.
        Object res = nameToEnum.get( name );

        if ( res == null )
        {
            String error = "nie.UnknownTransform";
            throw new LocalizedException( error, (name == null ? "null" : name));
        }
        return (Transform) res;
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

    private Transform(int code, String name )
    {
        this.code = code;
        this.name = name;

        codeToEnum.put( new Integer(code), this );
        nameToEnum.put( name, this );
    }
}
