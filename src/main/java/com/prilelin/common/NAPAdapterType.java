package com.prilelin.common;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaselessHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the NAP Adapter Types
 *
 */
public final class NAPAdapterType
{
    /**
     * Declared before the constants: static fields initialize in textual order, and each
     * constructor registers the new item in both maps, which must already exist.
     */
    private static final Map codeToEnum  = new HashMap();
    private static final Map nameToEnum  = new CaselessHashMap();

    /**
     * Codes start at 1, so getEnumItem(0) throws. Each code and name must be unique, or a later
     * item replaces the earlier one.
     */
    public static final NAPAdapterType FUNCTION_ADAPTER     = new NAPAdapterType( 1, "FUNCTION ADAPTER"    );
    public static final NAPAdapterType DATA_SOURCE_ADAPTER  = new NAPAdapterType( 2, "DATA SOURCE ADAPTER" );

    /**
     * Returns the {@link NAPAdapterType} instance for the specified code.
     * @param code NAPAdapterType code
     * @return the {@link NAPAdapterType} instance associated to <code>code</code>
     * @throws LocalizedException if this code does not correspond to a NAPAdapterType
     */

    public static NAPAdapterType getEnumItem( int code ) throws LocalizedException
    {
        Object res = codeToEnum.get( new Integer(code) );

        if ( res == null )
        {
            String error = "nap.UnknownAdapterType";
            throw new LocalizedException( error, String.valueOf( code ));
        }
        return (NAPAdapterType) res;
    }

    /**
     * Returns the {@link NAPAdapterType} instance associated to the specified name.
     * @param name the name of the NAPAdapterType
     * @return the {@link NAPAdapterType} instance associated to the specified name.
     *         Comparison is case insensitive.
     * @throws LocalizedException if the name does not match an enum item name
     */

    public static NAPAdapterType getEnumItem( String name ) throws LocalizedException
    {
        // Lookup goes through the caseless map. A null name is reported as the text null.
        Object res = nameToEnum.get( name );

        if ( res == null )
        {
            String error = "nap.UnknownAdapterType";
            throw new LocalizedException( error, (name == null ? "null" : name));
        }
        return (NAPAdapterType) res;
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

    /**
     * Registration happens here, so the constants above are the complete set of items.
     */
    private NAPAdapterType( int code, String name )
    {
        this.code = code;
        this.name = name;

        codeToEnum.put( new Integer(code), this );
        nameToEnum.put( name, this );
    }
}
