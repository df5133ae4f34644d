/*
 * Defines a closed set of query language constants, each with an integer code and a display name.
 * The private constructor registers every constant in a code map and a name map during class
 * initialization, and the two getEnumItem overloads look instances up there, throwing
 * LocalizedException with key "nie.UnknownQueryLanguage" when nothing matches.
 */
package com.prilelin.common;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaselessHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the supported query languages.
 *
 */
public final class QueryLanguage
{
    /**
     * Declared before the constants so both maps exist when the constructors below insert into
     * them.
     */
    private static final Map codeToEnum  = new HashMap();
    private static final Map nameToEnum  = new CaselessHashMap();

    /**
     * The registered name is "XML-QL", not the field name XMLQL, so a name lookup must use the
     * hyphenated form.
     */
    public static final QueryLanguage XMLQL = new QueryLanguage(1, "XML-QL");
    public static final QueryLanguage XQUERY= new QueryLanguage(2, "XQuery");
    public static final QueryLanguage SQL   = new QueryLanguage(3, "SQL");
    public static final QueryLanguage N2N   = new QueryLanguage(4, "N2N");
    public static final QueryLanguage XQ    = new QueryLanguage(5, "XQ");

    /**
     * @param  code  an integer representing a QueryLanguage
     * @return the QueryLanguage instance for the given code
     */

    public static QueryLanguage getEnumItem( int code ) throws LocalizedException
    {
        Object res = codeToEnum.get( new Integer(code) );

        if ( res == null )
        {
            String error = "nie.UnknownQueryLanguage";
            // Codes 1 to 5 are registered; e.g. getEnumItem(6) lands here and reports "6".
            throw new LocalizedException( error, String.valueOf( code ));
        }
        return (QueryLanguage) res;
    }

    /**
     * @param name  the name of the QueryLanguage
     * @return the QueryLanguage instance for the given name
     */

    public static QueryLanguage getEnumItem( String name ) throws LocalizedException
    {
        Object res = nameToEnum.get( name );

        if ( res == null )
        {
            String error = "nie.UnknownQueryLanguage";
            // A null name is reported as the text "null".
            throw new LocalizedException( error, (name == null ? "null" : name));
        }
        return (QueryLanguage) res;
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

    private QueryLanguage( int code, String name )
    {
        this.code = code;
        this.name = name;

        codeToEnum.put( new Integer(code), this );
        nameToEnum.put( name, this );
    }
}
