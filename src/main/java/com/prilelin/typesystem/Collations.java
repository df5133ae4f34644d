package com.prilelin.typesystem;

/** Known Actuate collations and DBMS collations. */

public class Collations
{
    /** Actuate collations */
    public static abstract class ActuateCollation
    {
        public abstract String getName();
        public String toString()        { return getName(); }
    }

    public static ActuateCollation ACTU_UNICODE_BIN = new ActuateCollation() { public String getName() { return "UNICODE_BIN"; } };
    public static ActuateCollation ACTU_ASCII_CI    = new ActuateCollation() { public String getName() { return "ASCII_CI"; }    };

    /**
     * A collation missing from this table is not found by getActuateCollation.
     */
    static ActuateCollation[] ACTUATE_COLLATIONS =
    {
        ACTU_UNICODE_BIN,
        ACTU_ASCII_CI
    };

    /* DBMS Collations */
    public static abstract class DBCollation
    {
        public abstract String getName();
        public String toString()         { return getName(); }
    }

    public static DBCollation DB_UNICODE_BIN = new DBCollation() { public String getName() { return "unicode_bin"; }     } ;
    public static DBCollation DB_ASCII_CI    = new DBCollation() { public String getName() { return "ascii_ci"; }        } ;
    public static DBCollation DB_NULL        = new DBCollation() { public String getName() { return "null"; }            } ;
    public static DBCollation DB_NULL_SENSITIVE = new DBCollation() { public String getName() { return "null_sensitive"; } } ;

    /**
     * A collation missing from this table is resolved to DB_NULL by getDBCollation.
     */
    static DBCollation[] DB_COLLATIONS =
    {
        DB_UNICODE_BIN,
	    DB_ASCII_CI,
        DB_NULL,
        DB_NULL_SENSITIVE
    };

    // key to map actuate collation to specific dbms collation.
    public static class Key
    {
        final ActuateCollation actuateCollation;
        final DBCollation dbCollation;

        public Key(ActuateCollation actuateCollation,
                    DBCollation dbCollation)
        {
            this.actuateCollation = actuateCollation;
            this.dbCollation      = dbCollation;
        }

        public Key(String actuateCollation, String dbCollation)
        {
            this.actuateCollation = Collations.getActuateCollation(actuateCollation);
            this.dbCollation = Collations.getDBCollation(dbCollation);
        }

        public boolean equals( Object other )
        {
            // The collations are anonymous singletons that do not override equals, so this is an
            // identity comparison of the shared instances.
            if( !( other instanceof Key ) ) { return false; }
            Key otherKey = (Key) other;
            if( actuateCollation == null ? otherKey.actuateCollation != null
                    : !actuateCollation.equals( otherKey.actuateCollation ) )
                { return false; }
            if( !dbCollation.equals( otherKey.dbCollation ) ) { return false; }
            return true;
        }

        public int hashCode()
        {
            int acHashCode = actuateCollation == null ? 0 : actuateCollation.hashCode();
            int dbHashCode = dbCollation.hashCode();
            // Each part is the identity hash code of its singleton, or 0 for an unregistered
            // Actuate collation, so the value is stable within
            // one run only. For example, parts 1 and 2 give 13 + 14 = 27.
            return (acHashCode * 13) + ( dbHashCode * 7);
        }
        /**
         * This gives, for example, "UNICODE_BIN:unicode_bin".
         */
        public String toString()        { return actuateCollation.toString() + ":" + dbCollation.toString(); }
        public ActuateCollation getActuateCollation(){ return actuateCollation; }
        public DBCollation getDbCollation() { return dbCollation;  }
    }

    /** Return the Actuate collation with the given name, or null if there is none. */
    public static ActuateCollation getActuateCollation(String name)
    {
        // The match ignores case. An unknown name gives null, and so does a null name, because
        // equalsIgnoreCase(null) is false.
        for( int i=0; i<ACTUATE_COLLATIONS.length; i++ )
        {
            if( ACTUATE_COLLATIONS[i].getName().equalsIgnoreCase(name) ) { return ACTUATE_COLLATIONS[i]; }
        }
        return null;
    }

    /** Return the DBMS collation with the given name. */
    public static DBCollation getDBCollation(String name)
    {
        // A null name matches nothing here and falls through to DB_NULL.
        for( int i=0; i<DB_COLLATIONS.length; i++ )
        {
            if( DB_COLLATIONS[i].getName().equalsIgnoreCase(name) ) { return DB_COLLATIONS[i]; }
        }
        return DB_NULL;  // unregistered collations are treated same as null
    }
}
