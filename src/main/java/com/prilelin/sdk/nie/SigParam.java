/*
 * Describes a signature parameter as a name, a type string and a Cardinality. Cardinality is a
 * closed set of four constants; each one registers itself at creation in a code map and a name
 * map, so a stored code or name can be turned back into the shared instance and instances can be
 * compared by identity.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaselessHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Signature parameter: name, type and cardinality.
 */
public final class SigParam
{
    public static final class Cardinality 
    {
        /**
         * These maps must be declared before the constants, because static initializers run in
         * text order and each constant's constructor puts itself into both maps while the class is
         * being initialized.
         */
        private static final Map codeToEnum = new HashMap();
        private static final Map nameToEnum = new CaselessHashMap();

        public static final Cardinality EXACTLY_ONE =
            new Cardinality(1, "EXACTLY_ONE", "");
        public static final Cardinality ZERO_OR_ONE =
            new Cardinality(2, "ZERO_OR_ONE", "?");
        public static final Cardinality ONE_OR_MORE =
            new Cardinality(3, "ONE_OR_MORE", "+");
        public static final Cardinality ZERO_OR_MORE =
            new Cardinality(4, "ZERO_OR_MORE", "*");
    
        private int code;
        private String name;
        private String symbol;
    
        private Cardinality(int code, String name, String symbol) {
            this.code = code;
            this.name = name;
            this.symbol = symbol;
            // Because every constant registers here, a repeated code or name would replace the
            // earlier entry in the lookup.
            codeToEnum.put(new Integer(code), this);
            nameToEnum.put(name, this);
        }
        
        /**
         * Returns the enum item matching the supplied code.
         * @param code integer code associated with the enum constant
         * @return enum type representation
         * @throws LocalizedException
         */
        public static Cardinality getEnumItem(int code) throws LocalizedException {
            // Looks up the boxed code; for example 3 yields ONE_OR_MORE, while 5 throws with "5"
            // as the message argument.
            Object res = codeToEnum.get(new Integer(code));
            if(res == null) {
                throw new LocalizedException("nie.UnknownParamCardinality", 
                                             String.valueOf(code));
            }
            return (Cardinality) res;
        }
    
        /**
         * Returns the enum item matching the supplied name.
         * @param name name of the enum constant (caseless)
         * @return enum type representation
         * @throws LocalizedException
         */
        public static Cardinality getEnumItem(String name) throws LocalizedException {
            // An unmatched name throws with that name as the message argument; toString returns
            // the same name, so a constant round-trips through this lookup.
            Object res = nameToEnum.get(name);
            if(res == null) {
                throw new LocalizedException("nie.UnknownParamCardinality", 
                                             name);
            }
            return (Cardinality) res;
        }

        public int getCode() { return code; };
        public String getName() { return name; };
        public String getSymbol() { return symbol; };
        public String toString() { return name; };
    }
    
    private final String name;
    private final String type;
    private final Cardinality cardinality;

    public SigParam(String name, String type, Cardinality cardinality) {
        this.name = name;
        this.type = type;
        this.cardinality = cardinality;
    }

    public String getName() { return name; };
    public String getType() { return type; };
    public Cardinality getCardinality() { return cardinality; };
}
