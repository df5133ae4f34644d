/*
 * Defines a type domain named XML with six data types and a set of typed functions for boolean
 * logic, comparison, arithmetic and greater/lesser selection. Every member is a static constant
 * built once, in declaration order, when the class is initialized: first the domain, then its data
 * types, then parameter-type arrays built from those types, then functions added with one of those
 * arrays and a result type. A closing static block attaches a literal format helper and names the
 * and/or functions on the domain, so it relies on those functions already being assigned.
 */
package com.prilelin.typesystem.domains;

import com.prilelin.typesystem.AutoDomain;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Function;

public final class XMLDomain {

    /**
     * The private constructor blocks instances; the class is used only through its static
     * constants.
     */
    private XMLDomain() { }

    /**
     * Every field below calls into this instance, so it has to stay the first static field: Java
     * runs static initializers in textual order, and moving it lower would leave it null at the
     * first addDataType call.
     */
    public static final AutoDomain DOMAIN               = new AutoDomain("XML");
    /**
     * Each type is created through DOMAIN.addDataType with its name, and the returned DataType is
     * what the arrays and functions below refer to.
     */
    public static final DataType   DT_BOOLEAN           = DOMAIN.addDataType("boolean");
    public static final DataType   DT_INT               = DOMAIN.addDataType("int");
    public static final DataType   DT_DECIMAL           = DOMAIN.addDataType("decimal");
    public static final DataType   DT_DOUBLE            = DOMAIN.addDataType("double");
    public static final DataType   DT_STRING            = DOMAIN.addDataType("string");
    public static final DataType   DT_DATETIME          = DOMAIN.addDataType("dateTime");

    /**
     * These arrays are passed as the parameter types of the functions below, ONE_ with one entry
     * and TWO_ with two of the same type. They follow the data-type fields because an array built
     * earlier would hold null elements. Final fixes only the array reference; the elements
     * themselves can still be reassigned.
     */
    public static final DataType[] NO_PARAMS            = new DataType[0];
    public static final DataType[] ONE_BOOLEAN          = new DataType[] { DT_BOOLEAN };
    public static final DataType[] TWO_BOOLEAN          = new DataType[] { DT_BOOLEAN,  DT_BOOLEAN };
    public static final DataType[] ONE_INT              = new DataType[] { DT_INT };
    public static final DataType[] TWO_INT              = new DataType[] { DT_INT,      DT_INT };
    public static final DataType[] ONE_DECIMAL          = new DataType[] { DT_DECIMAL };
    public static final DataType[] TWO_DECIMAL          = new DataType[] { DT_DECIMAL,  DT_DECIMAL };
    public static final DataType[] ONE_DOUBLE           = new DataType[] { DT_DOUBLE };
    public static final DataType[] TWO_DOUBLE           = new DataType[] { DT_DOUBLE,   DT_DOUBLE };
    public static final DataType[] ONE_STRING           = new DataType[] { DT_STRING };
    public static final DataType[] TWO_STRING           = new DataType[] { DT_STRING,   DT_STRING };
    public static final DataType[] ONE_DATETIME         = new DataType[] { DT_DATETIME };
    public static final DataType[] TWO_DATETIME         = new DataType[] { DT_DATETIME, DT_DATETIME };

    /**
     * Each function is added with a signature string, its parameter-type array and its result
     * type. The letter in each signature matches the array passed with it: b boolean, i int, d
     * decimal, f double, s string, t dateTime, so "eq( t, t )" goes with TWO_DATETIME.
     */
    public static final Function   FN_AND               = DOMAIN.addFunction( "and( b, b )",       TWO_BOOLEAN,  DT_BOOLEAN);
    public static final Function   FN_OR                = DOMAIN.addFunction( "or( b, b )",        TWO_BOOLEAN,  DT_BOOLEAN);
    public static final Function   FN_NOT               = DOMAIN.addFunction( "not( b )",          ONE_BOOLEAN,  DT_BOOLEAN);

    /**
     * Six functions share the name eq and are told apart only by their parameter arrays; all
     * return DT_BOOLEAN.
     */
    public static final Function   FN_EQ_INT            = DOMAIN.addFunction( "eq( i, i )",        TWO_INT,      DT_BOOLEAN);
    public static final Function   FN_EQ_DECIMAL        = DOMAIN.addFunction( "eq( d, d )",        TWO_DECIMAL,  DT_BOOLEAN);
    public static final Function   FN_EQ_DOUBLE         = DOMAIN.addFunction( "eq( f, f )",        TWO_DOUBLE,   DT_BOOLEAN);
    public static final Function   FN_EQ_STRING         = DOMAIN.addFunction( "eq( s, s )",        TWO_STRING,   DT_BOOLEAN);
    public static final Function   FN_EQ_DATETIME       = DOMAIN.addFunction( "eq( t, t )",        TWO_DATETIME, DT_BOOLEAN);
    public static final Function   FN_EQ_BOOLEAN        = DOMAIN.addFunction( "eq( b, b )",        TWO_BOOLEAN,  DT_BOOLEAN);

    /**
     * Unlike eq, the ne group and the lt, gt and ge groups cover only int, decimal, double and
     * string; le also has a boolean variant.
     */
    public static final Function   FN_NE_INT            = DOMAIN.addFunction( "ne( i, i )",        TWO_INT,      DT_BOOLEAN);
    public static final Function   FN_NE_DECIMAL        = DOMAIN.addFunction( "ne( d, d )",        TWO_DECIMAL,  DT_BOOLEAN);
    public static final Function   FN_NE_DOUBLE         = DOMAIN.addFunction( "ne( f, f )",        TWO_DOUBLE,   DT_BOOLEAN);
    public static final Function   FN_NE_STRING         = DOMAIN.addFunction( "ne( s, s )",        TWO_STRING,   DT_BOOLEAN);

    public static final Function   FN_LT_INT            = DOMAIN.addFunction( "lt( i, i )",        TWO_INT,      DT_BOOLEAN);
    public static final Function   FN_LT_DECIMAL        = DOMAIN.addFunction( "lt( d, d )",        TWO_DECIMAL,  DT_BOOLEAN);
    public static final Function   FN_LT_DOUBLE         = DOMAIN.addFunction( "lt( f, f )",        TWO_DOUBLE,   DT_BOOLEAN);
    public static final Function   FN_LT_STRING         = DOMAIN.addFunction( "lt( s, s )",        TWO_STRING,   DT_BOOLEAN);

    public static final Function   FN_GT_INT            = DOMAIN.addFunction( "gt( i, i )",        TWO_INT,      DT_BOOLEAN);
    public static final Function   FN_GT_DECIMAL        = DOMAIN.addFunction( "gt( d, d )",        TWO_DECIMAL,  DT_BOOLEAN);
    public static final Function   FN_GT_DOUBLE         = DOMAIN.addFunction( "gt( f, f )",        TWO_DOUBLE,   DT_BOOLEAN);
    public static final Function   FN_GT_STRING         = DOMAIN.addFunction( "gt( s, s )",        TWO_STRING,   DT_BOOLEAN);

    public static final Function   FN_LE_BOOLEAN        = DOMAIN.addFunction( "le( b, b )",        TWO_BOOLEAN,  DT_BOOLEAN);
    public static final Function   FN_LE_INT            = DOMAIN.addFunction( "le( i, i )",        TWO_INT,      DT_BOOLEAN);
    public static final Function   FN_LE_DECIMAL        = DOMAIN.addFunction( "le( d, d )",        TWO_DECIMAL,  DT_BOOLEAN);
    public static final Function   FN_LE_DOUBLE         = DOMAIN.addFunction( "le( f, f )",        TWO_DOUBLE,   DT_BOOLEAN);
    public static final Function   FN_LE_STRING         = DOMAIN.addFunction( "le( s, s )",        TWO_STRING,   DT_BOOLEAN);

    public static final Function   FN_GE_INT            = DOMAIN.addFunction( "ge( i, i )",        TWO_INT,      DT_BOOLEAN);
    public static final Function   FN_GE_DECIMAL        = DOMAIN.addFunction( "ge( d, d )",        TWO_DECIMAL,  DT_BOOLEAN);
    public static final Function   FN_GE_DOUBLE         = DOMAIN.addFunction( "ge( f, f )",        TWO_DOUBLE,   DT_BOOLEAN);
    public static final Function   FN_GE_STRING         = DOMAIN.addFunction( "ge( s, s )",        TWO_STRING,   DT_BOOLEAN);

    /**
     * Each arithmetic function returns the type of its operands; negate takes one argument, the
     * rest take two.
     */
    public static final Function   FN_NEGATE_INT        = DOMAIN.addFunction( "negate( i )",       ONE_INT,      DT_INT);
    public static final Function   FN_NEGATE_DECIMAL    = DOMAIN.addFunction( "negate( d )",       ONE_DECIMAL,  DT_DECIMAL);
    public static final Function   FN_NEGATE_DOUBLE     = DOMAIN.addFunction( "negate( f )",       ONE_DOUBLE,   DT_DOUBLE);

    public static final Function   FN_ADD_INT           = DOMAIN.addFunction( "add( i, i )",       TWO_INT,      DT_INT);
    public static final Function   FN_ADD_DECIMAL       = DOMAIN.addFunction( "add( d, d )",       TWO_DECIMAL,  DT_DECIMAL);
    public static final Function   FN_ADD_DOUBLE        = DOMAIN.addFunction( "add( f, f )",       TWO_DOUBLE,   DT_DOUBLE);

    public static final Function   FN_SUB_INT           = DOMAIN.addFunction( "subtract( i, i )",  TWO_INT,      DT_INT);
    public static final Function   FN_SUB_DECIMAL       = DOMAIN.addFunction( "subtract( d, d )",  TWO_DECIMAL,  DT_DECIMAL);
    public static final Function   FN_SUB_DOUBLE        = DOMAIN.addFunction( "subtract( f, f )",  TWO_DOUBLE,   DT_DOUBLE);

    public static final Function   FN_MULT_INT          = DOMAIN.addFunction( "multiply( i, i )",  TWO_INT,      DT_INT);
    public static final Function   FN_MULT_DECIMAL      = DOMAIN.addFunction( "multiply( d, d )",  TWO_DECIMAL,  DT_DECIMAL);
    public static final Function   FN_MULT_DOUBLE       = DOMAIN.addFunction( "multiply( f, f )",  TWO_DOUBLE,   DT_DOUBLE);

    /**
     * The int variant is declared to return DT_INT, so the declared result of dividing two ints is
     * an int, not a decimal or double.
     */
    public static final Function   FN_DIV_INT           = DOMAIN.addFunction( "divide( i, i )",    TWO_INT,      DT_INT);
    public static final Function   FN_DIV_DECIMAL       = DOMAIN.addFunction( "divide( d, d )",    TWO_DECIMAL,  DT_DECIMAL);
    public static final Function   FN_DIV_DOUBLE        = DOMAIN.addFunction( "divide( f, f )",    TWO_DOUBLE,   DT_DOUBLE);

    /**
     * Modulo is declared only for int.
     */
    public static final Function   FN_MOD_INT           = DOMAIN.addFunction( "modulo( i, i )",    TWO_INT,      DT_INT);

    /**
     * Greater and lesser return the operand type instead of DT_BOOLEAN, unlike lt and gt above;
     * for example greater( s, s ) yields DT_STRING.
     */
    public static final Function   FN_GREATER_INT       = DOMAIN.addFunction( "greater( i, i )",   TWO_INT,      DT_INT);
    public static final Function   FN_GREATER_DECIMAL   = DOMAIN.addFunction( "greater( d, d )",   TWO_DECIMAL,  DT_DECIMAL);
    public static final Function   FN_GREATER_DOUBLE    = DOMAIN.addFunction( "greater( f, f )",   TWO_DOUBLE,   DT_DOUBLE);
    public static final Function   FN_GREATER_STRING    = DOMAIN.addFunction( "greater( s, s )",   TWO_STRING,   DT_STRING);

    public static final Function   FN_LESSER_INT        = DOMAIN.addFunction( "lesser( i, i )",    TWO_INT,      DT_INT);
    public static final Function   FN_LESSER_DECIMAL    = DOMAIN.addFunction( "lesser( d, d )",    TWO_DECIMAL,  DT_DECIMAL);
    public static final Function   FN_LESSER_DOUBLE     = DOMAIN.addFunction( "lesser( f, f )",    TWO_DOUBLE,   DT_DOUBLE);
    public static final Function   FN_LESSER_STRING     = DOMAIN.addFunction( "lesser( s, s )",    TWO_STRING,   DT_STRING);

    static {
        // This block runs at its textual position, after every field above has been assigned;
        // placed above the FN_AND and FN_OR lines it would pass null to the setters below.
        DOMAIN.addFormatHelper(NimbleDomain.LITERAL_FORMAT_HELPER);
        // FN_AND and FN_OR are named as the domain's and/or functions; both take TWO_BOOLEAN and
        // return DT_BOOLEAN.
        DOMAIN.setANDfunction(FN_AND);
        DOMAIN.setORfunction(FN_OR);
    }

}
