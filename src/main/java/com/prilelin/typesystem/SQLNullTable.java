/*
 * Wraps a nullability code, SQL_NULL or SQL_NOT_NULL, as an expression return type.
 */
package com.prilelin.typesystem;

public class SQLNullTable implements IExprEntity.IExprEntityReturnType {
    public static int SQL_NULL = 1;
    public static int SQL_NOT_NULL = 2;
    private int scalarType = SQL_NULL;

    public SQLNullTable(int type) {
        this.scalarType = type;
    }

    public int getScalarType() {
        return scalarType;
    }

    public final boolean isNullRetained() {
        if (this.scalarType == SQL_NULL)
            return true;
        return false;
    }

    /**
     * Overloads rather than overrides Object.equals, so it applies only where the argument's
     * static type is SQLNullTable.
     */
    boolean equals(SQLNullTable table) {
        return this.getScalarType() == table.getScalarType();
    }
}
