/*
 * Describes one parameter as a record of name, type, allowed values, default and display text held
 * in final fields, with the nested Type acting as a fixed enumeration of value kinds. Each Type
 * constant registers itself in two static lookup maps as it is built, and getEnumItem resolves a
 * code or name back to that single instance, so Type values can be compared by reference.
 */
package com.prilelin.common;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaselessHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the definition of a parameter.
 *
 */
public final class ParamDefinition
{
    public final static class Type
    {
        /**
         * These maps must stay above the constants, because static fields initialize in textual
         * order and each constructor writes into them; placed below, the first constant would find
         * a null map.
         */
        private static final Map codeToEnum  = new HashMap();
        private static final Map nameToEnum  = new CaselessHashMap();

        public static final Type BOOLEAN  = new Type( 1, "BOOLEAN" );
        public static final Type INTEGER  = new Type( 2, "INTEGER" );
        public static final Type STRING   = new Type( 3, "STRING" );
        public static final Type MASKED   = new Type( 4, "MASKED" );
        public static final Type FILE_NAME      = new Type( 5, "FILE_NAME" );
        public static final Type FILE_CONTENTS  = new Type( 6, "FILE_CONTENTS" );

        public static Type getEnumItem( int code ) throws LocalizedException
        {
        	// Lookups and registrations lock the same map object, so a lookup cannot see a map
        	// mid-insert.
        	synchronized(codeToEnum)
        	{
	            Object res = codeToEnum.get( new Integer(code) );
	
	            if ( res == null )
	            {
	                final String e = "nie.UnknownConnectParamType";
	                // Codes run from 1 to 6, so getEnumItem(0) or getEnumItem(7) throws here with
	                // the code as its argument, e.g. "7".
	                throw new LocalizedException( e, String.valueOf( code ));
	            }
	            return (Type) res;
        	}
        }

        public static Type getEnumItem( String name ) throws LocalizedException
        {
        	synchronized(nameToEnum)
        	{
	            Object res = nameToEnum.get( name );
	
	            if ( res == null )
	            {
	                final String e = "nie.UnknownConnectParamType";
	                // Unlike the sibling enumerations, a null name is passed on as null rather
	                // than as the text "null".
	                throw new LocalizedException( e, name );
	            }
	            return (Type) res;
        	}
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

        private Type(int code, String name )
        {
            this.code = code;
            this.name = name;
            synchronized(codeToEnum){ codeToEnum.put( new Integer(code), this );}
            synchronized(nameToEnum){ nameToEnum.put( name, this );}
        }
    }

    public ParamDefinition( String name, Type type, String[] allowedValues, String defaultValue, String displayText )
    {
        this.name          = name;
        this.type          = type;
        // The array is kept and later returned by the same reference, not copied, so changes made
        // through getAllowedValues() alter this definition.
        this.allowedValues = allowedValues;
        this.defaultValue  = defaultValue;
        this.displayText   = displayText;
    }

    public String getName()
    {
        return name;
    }

    public Type getType()
    {
        return type;
    }

    public String[] getAllowedValues()
    {
        return allowedValues;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public String getDisplayText()
    {
        return displayText;
    }

    //==============================================================
    // Private
    //==============================================================

    private final String    name;
    private final Type      type;
    private final String[]  allowedValues;
    private final String    defaultValue;
    private final String    displayText;
}
