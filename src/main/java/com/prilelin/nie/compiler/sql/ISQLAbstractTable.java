package com.prilelin.nie.compiler.sql;

import com.obvivio.common.xml.serialization.XMLSerializable;

public interface ISQLAbstractTable extends XMLSerializable {

    /**
     * A SQL table identifier is used to identify each SQL table uniquely.
     * Returns the SQL table identifier for this SQL table, or null if none has
     * been assigned.
     */
    public String getTableIdentifier();

    /**
     * Resolution status values. The ColumnRefException error codes below are all negative, so they
     * never equal these.
     */
    static final int STATUS_UNRESOLVED = 0;

    static final int STATUS_RESOLVE_SUCCESS = 1;

    /**
     * Carries the offending column reference and one ERR_ code. The message is prefixed
     * "Unlocalized error: ".
     */
    public static class ColumnRefException extends Exception {

        public static final int ERR_AMBIGUOUS_REFERENCE = -1;

        public static final int ERR_MATCHING_TABLE_NO_MATCHING_COLUMN = -2;

        public static final int ERR_NO_MATCH = -3;

        public static final int ERR_MATCHING_TABLE_INVALID_AGGR = -4;

        public static final int ERR_NONGROUPING_NONAGGREGATE_REF = -5;

        public static final int ERR_AGGR_SELECT_NONAGGREGATE_REF = -6;

        public static final int ERR_NONAGGR_SELECT_AGGREGATE_REF = -7;

        public static final int ERR_MULTILEVEL_AGGREGATE_REF = -8;

        public static final int ERR_AGGREGATE_REF_TO_AGGREGATE = -9;

        public SQLColumnRef columnRef;

        public int error;

        /**
         * Package-private, so only this package creates these exceptions.
         */
        ColumnRefException(SQLColumnRef columnRef, int error, String message) {
            super("Unlocalized error: " + message); //$NON-NLS-1$
            this.error = error;
            this.columnRef = columnRef;
        }
    }
}
