/*
 * Implements SQL three-valued logic over the int codes FALSE, TRUE and UNKNOWN, with one code per
 * instance so it can serve as an expression return type. And, Or and Not scan constant truth
 * tables row by row and return a new instance holding the matched result column. Equality and
 * hashing both use only the stored code.
 */
package com.prilelin.typesystem;

public class SQLBooleanTable implements IExprEntity.IExprEntityReturnType {
    /**
     * The codes are the same values that the truth-table rows below are built from.
     */
    public static int FALSE = 0 ;
    public static int TRUE = 1 ;
    public static int UNKNOWN = 2 ;
    private int booleanType = FALSE ;

    /**
     * Each row is operand1, operand2, result; FALSE dominates, so FALSE with UNKNOWN gives FALSE,
     * while TRUE with UNKNOWN stays UNKNOWN.
     */
    private static int [][] andTruthTable = {
                            /* Operand1 , Operand2, Result */
                               {TRUE, TRUE, TRUE},
                               {TRUE, FALSE, FALSE},
                               {FALSE, TRUE, FALSE},
                               {FALSE, FALSE, FALSE},
                               {UNKNOWN, FALSE, FALSE},
                               {FALSE, UNKNOWN, FALSE},
                               {UNKNOWN, UNKNOWN, UNKNOWN},
                               {TRUE, UNKNOWN, UNKNOWN},
                               {UNKNOWN, TRUE, UNKNOWN}
    };

    /**
     * Mirror of the AND table: TRUE dominates, so TRUE or UNKNOWN gives TRUE, and FALSE or UNKNOWN
     * stays UNKNOWN.
     */
    private static int [][] orTruthTable = {
                            /* Operand1 , Operand2, Result */
                               {TRUE, TRUE, TRUE},
                               {TRUE, FALSE, TRUE},
                               {FALSE, TRUE, TRUE},
                               {FALSE, FALSE, FALSE},
                               {UNKNOWN, FALSE, UNKNOWN},
                               {FALSE, UNKNOWN, UNKNOWN},
                               {UNKNOWN, UNKNOWN, UNKNOWN},
                               {TRUE, UNKNOWN, TRUE},
                               {UNKNOWN, TRUE, TRUE}
    };

    private static int [][] notTruthTable = {
                            /* Operand1 , Result */
                               {TRUE, FALSE},
                               {FALSE, TRUE},
                               {UNKNOWN, UNKNOWN}
        };


    public SQLBooleanTable(int boolType) {
        this.booleanType = boolType;
    }

    /**
     * Returns the code itself, which matches equals comparing only that code.
     */
    public int  hashCode() {
        return this.booleanType;
    }

    /**
     * Both operands are cast to SQLBooleanTable, and the loop stops at the first row matching both
     * codes; for And(TRUE, UNKNOWN) that is row index 7, giving UNKNOWN. A code outside the three
     * values matches no row, which leaves i at the table length, so the final read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static IExprEntity.IExprEntityReturnType And(IExprEntity.IExprEntityReturnType operand1, IExprEntity.IExprEntityReturnType operand2) {
        int i = 0;
        for(i = 0; i< andTruthTable.length;i++) {
            if (((SQLBooleanTable)operand1).getBooleanType() == andTruthTable[i][0] && ((SQLBooleanTable)operand2).getBooleanType() == andTruthTable[i][1])
                break;
        }
        return new SQLBooleanTable(andTruthTable[i][2]);
    }

    public static IExprEntity.IExprEntityReturnType Or(IExprEntity.IExprEntityReturnType operand1, IExprEntity.IExprEntityReturnType operand2) {
        int i = 0;
        for(i = 0; i< orTruthTable.length;i++) {
            if (((SQLBooleanTable)operand1).getBooleanType() == orTruthTable[i][0] && ((SQLBooleanTable)operand2).getBooleanType() == orTruthTable[i][1])
                break;
        }
        return new SQLBooleanTable(orTruthTable[i][2]);
    }

    public static IExprEntity.IExprEntityReturnType Not(IExprEntity.IExprEntityReturnType operand) {
        int i = 0;
        for(i = 0; i< notTruthTable.length;i++) {
            if (((SQLBooleanTable)operand).getBooleanType() == notTruthTable[i][0])
                break;
        }
        return new SQLBooleanTable(notTruthTable[i][1]);
    }

    public int getBooleanType() {
        return this.booleanType;
    }

    /**
     * True for TRUE and UNKNOWN; false only for FALSE.
     */
    public final boolean isNullRetained() {
        if (this.booleanType == TRUE || this.booleanType == UNKNOWN)
            return true;
        return false;
    }

    /**
     * Command-line check of the AND table: parses two integer codes, prints the three table
     * lengths and then the And result, so the arguments 1 2 print 2; a non-numeric argument throws
     * NumberFormatException.
     */
    public static void main(String args[]) {
        if (args.length < 2) {
            System.out.println("Usage: prog 0 1");
            System.exit(0);
        }
        String arg1 = args[0];
        String arg2 = args[1];
        Integer boolType1 = new Integer(arg1);
        Integer boolType2 = new Integer(arg2);

        System.out.println("And Table Length = " + andTruthTable.length);
        System.out.println("Or Table Length = " + orTruthTable.length);
        System.out.println("Note Table Length = " + notTruthTable.length);
        SQLBooleanTable type1 = new SQLBooleanTable(boolType1.intValue());
        SQLBooleanTable type2 = new SQLBooleanTable(boolType2.intValue());
        IExprEntity.IExprEntityReturnType returnValue = And(type1, type2);
        System.out.println("ReturnValue = " + ((SQLBooleanTable)returnValue).getBooleanType());
    }

    /**
     * Casts its argument, so it compares only against another SQLBooleanTable, by code.
     */
    public boolean equals(Object table) {
        return this.getBooleanType() == ((SQLBooleanTable)table).getBooleanType();
    }
}
