/*
 * Defines an operator node of a query expression tree, identified by an integer kind code and
 * holding its operand nodes in a list. Three static maps are filled once when the class loads: one
 * turns a signature text such as "add( i, i )" into a kind code, one gives a kind code its operand
 * count, and one gives it a display symbol. The package-private constructor resolves the kind from
 * the signature text, while the public constructor takes the kind directly. Both then look up the
 * operand count, so the maps must be filled before any instance is built, which the static
 * initializer ensures.
 */
package com.prilelin.nap.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PQOperator extends PQExprObject {

    /**
     * Codes are grouped by operation in blocks of one hundred (equals in the 1000s, greater-than
     * in the 1100s, and so on), with the low digits choosing the operand type. In the comparison
     * blocks the offsets run datetime 0, decimal 1, float 2, integer 3, string 4, so 1103 is
     * greater-than on integers.
     */
    public final static int OP_EQUALS_DATETIME = 1000;
    public final static int OP_EQUALS_DECIMAL = 1001;
    public final static int OP_EQUALS_FLOAT = 1002;
    public final static int OP_EQUALS_INTEGER = 1003;
    public final static int OP_EQUALS_STRING = 1004;
    public final static int OP_EQUALS_BOOLEAN = 1005;
    public final static int OP_GREATERTHAN_DATETIME = 1100;
    public final static int OP_GREATERTHAN_DECIMAL = 1101;
    public final static int OP_GREATERTHAN_FLOAT = 1102;
    public final static int OP_GREATERTHAN_INTEGER = 1103;
    public final static int OP_GREATERTHAN_STRING = 1104;
    public final static int OP_GREATERTHANEQ_DATETIME = 1200;
    public final static int OP_GREATERTHANEQ_DECIMAL = 1201;
    public final static int OP_GREATERTHANEQ_FLOAT = 1202;
    public final static int OP_GREATERTHANEQ_INTEGER = 1203;
    public final static int OP_GREATERTHANEQ_STRING = 1204;
    public final static int OP_LESSTHAN_DATETIME = 1300;
    public final static int OP_LESSTHAN_DECIMAL = 1301;
    public final static int OP_LESSTHAN_FLOAT = 1302;
    public final static int OP_LESSTHAN_INTEGER = 1303;
    public final static int OP_LESSTHAN_STRING = 1304;
    public final static int OP_LESSTHANEQ_DATETIME = 1400;
    public final static int OP_LESSTHANEQ_DECIMAL = 1401;
    public final static int OP_LESSTHANEQ_FLOAT = 1402;
    public final static int OP_LESSTHANEQ_INTEGER = 1403;
    public final static int OP_LESSTHANEQ_STRING = 1404;
    /**
     * Both match codes share the symbol "match", but only OP_MATCH_STRING has a signature entry
     * and takes two operands. OP_MATCH_STRING_OPT is registered with one operand and can be
     * created only through the constructor that accepts a kind code.
     */
    public final static int OP_MATCH_STRING = 1500;
    public final static int OP_MATCH_STRING_OPT = 1501;

    /**
     * Concatenation takes its number from the 1500 match block rather than from a block of its
     * own.
     */
    public final static int OP_CONCAT_STRING = 1502;

    public final static int OP_NOTEQUALS_DATETIME = 1600;
    public final static int OP_NOTEQUALS_DECIMAL = 1601;
    public final static int OP_NOTEQUALS_FLOAT = 1602;
    public final static int OP_NOTEQUALS_INTEGER = 1603;
    public final static int OP_NOTEQUALS_STRING = 1604;
    public final static int OP_NOTEQUALS_BOOLEAN = 1605;
    /**
     * The arithmetic blocks use different offsets from the comparison blocks: decimal 0, float 1,
     * integer 2. So integer addition is 1702 rather than 1703, and any code that reads a type from
     * the low digits must treat each block separately.
     */
    public final static int OP_ADD_DECIMAL = 1700;
    public final static int OP_ADD_FLOAT = 1701;
    public final static int OP_ADD_INTEGER = 1702;
    public final static int OP_SUBTRACT_DECIMAL= 1800;
    public final static int OP_SUBTRACT_FLOAT = 1801;
    public final static int OP_SUBTRACT_INTEGER = 1802;
    public final static int OP_MULTIPLY_DECIMAL = 1900;
    public final static int OP_MULTIPLY_FLOAT = 1901;
    public final static int OP_MULTIPLY_INTEGER = 1902;
    public final static int OP_DIVIDE_DECIMAL = 2000;
    public final static int OP_DIVIDE_FLOAT = 2001;
    public final static int OP_DIVIDE_INTEGER = 2002;
    /**
     * Modulo exists only for integers; no float or decimal variant is defined or registered.
     */
    public final static int OP_MOD_INTEGER = 2100;
    /**
     * In the boolean block, AND and OR take two operands and NOT takes one, per the operand-count
     * map.
     */
    public final static int OP_AND_BOOL = 2200;
    public final static int OP_OR_BOOL = 2201;
    public final static int OP_NOT_BOOL = 2202;
    /**
     * Negation shares the "-" symbol with subtraction, so getSymbol alone cannot tell them apart;
     * getNumOperands returns one here and two for subtraction.
     */
    public final static int OP_NEGATE_DECIMAL= 2300;
    public final static int OP_NEGATE_FLOAT = 2301;
    public final static int OP_NEGATE_INTEGER = 2302;
    /**
     * Conversion functions are numbered by target type (2400 to integer, 2500 to float, 2600 to
     * decimal), with the low digit naming the source type. Each takes exactly one operand.
     */
    public final static int FN_TOINT_DECIMAL = 2400;
    public final static int FN_TOINT_FLOAT = 2401;
    public final static int FN_TOINT_STRING = 2402;
    public final static int FN_TOFLOAT_DECIMAL = 2500;
    public final static int FN_TOFLOAT_INTEGER = 2501;
    public final static int FN_TOFLOAT_STRING = 2502;
    public final static int FN_TODECIMAL_FLOAT = 2600;
    public final static int FN_TODECIMAL_INTEGER = 2601;
    public final static int FN_TODECIMAL_STRING = 2602;

    /**
     * Operator name as given at construction; for the package-private constructor this is the full
     * signature text used as the lookup key.
     */
    private String m_name = null;
    /**
     * Operand count looked up from op2num at construction. getNumOperands unboxes this value, so
     * the kind must be one that is registered in op2num.
     */
    private Integer m_numOperands = null;
    /**
     * Kind code, one of the OP_ or FN_ constants above; getType and getSymbol both read it.
     */
    private Integer m_nType = null;
    /**
     * Operand nodes. The constructor stores the caller's list reference, so later changes to that
     * list show through getChildren.
     */
    private ArrayList m_children = null;

    // initialize a couple of maps
    private static HashMap s2op = null;
    /**
     * Maps a kind code to its operand count, one or two; s2op, declared just above, maps signature
     * text to a kind code.
     */
    private static HashMap op2num = null;
    /**
     * Maps a kind code to the symbol or function name that getSymbol returns.
     */
    private static HashMap op2g = null;
    static {
        // Runs once at class load, before either constructor can execute, so the lookups in the
        // constructors see filled maps.
        initMaps();
    }

    /**
     * Replaces all three maps with fresh HashMaps and fills them; every entry is fixed here, and
     * nothing else in the class writes to them.
     */
    private static void initMaps() {

        s2op = new HashMap();
        op2num = new HashMap();
        op2g = new HashMap();

        // Boxed counts shared as the values of every op2num entry.
        Integer two = new Integer(2);
        Integer one = new Integer(1);

        // Signature keys are the operator name followed by type letters in parentheses, with one
        // space after the opening parenthesis and after each comma. The letters b, i, f, s, t and
        // d select the boolean, integer, float, string, datetime and decimal codes, so "lt( d, d
        // )" resolves to 1301.
        s2op.put("and( b, b )", new Integer(OP_AND_BOOL));
        s2op.put("or( b, b )", new Integer(OP_OR_BOOL));
        s2op.put("not( b )", new Integer(OP_NOT_BOOL));
        s2op.put("eq( i, i )", new Integer(OP_EQUALS_INTEGER));
        s2op.put("eq( f, f )", new Integer(OP_EQUALS_FLOAT));
        s2op.put("eq( s, s )", new Integer(OP_EQUALS_STRING));
        s2op.put("eq( b, b )", new Integer(OP_EQUALS_BOOLEAN));
        s2op.put("ne( i, i )", new Integer(OP_NOTEQUALS_INTEGER));
        s2op.put("ne( f, f )", new Integer(OP_NOTEQUALS_FLOAT));
        s2op.put("ne( s, s )", new Integer(OP_NOTEQUALS_STRING));
        s2op.put("ne( b, b )", new Integer(OP_NOTEQUALS_BOOLEAN));
        s2op.put("lt( i, i )", new Integer(OP_LESSTHAN_INTEGER));
        s2op.put("lt( f, f )", new Integer(OP_LESSTHAN_FLOAT));
        s2op.put("lt( s, s )", new Integer(OP_LESSTHAN_STRING));
        s2op.put("gt( i, i )", new Integer(OP_GREATERTHAN_INTEGER));
        s2op.put("gt( f, f )", new Integer(OP_GREATERTHAN_FLOAT));
        s2op.put("gt( s, s )", new Integer(OP_GREATERTHAN_STRING));
        s2op.put("le( i, i )", new Integer(OP_LESSTHANEQ_INTEGER));
        s2op.put("le( f, f )", new Integer(OP_LESSTHANEQ_FLOAT));
        s2op.put("le( s, s )", new Integer(OP_LESSTHANEQ_STRING));
        s2op.put("ge( i, i )", new Integer(OP_GREATERTHANEQ_INTEGER));
        s2op.put("ge( f, f )", new Integer(OP_GREATERTHANEQ_FLOAT));
        s2op.put("ge( s, s )", new Integer(OP_GREATERTHANEQ_STRING));
        s2op.put("add( i, i )", new Integer(OP_ADD_INTEGER));
        s2op.put("add( f, f )", new Integer(OP_ADD_FLOAT));
        s2op.put("subtract( i, i )", new Integer(OP_SUBTRACT_INTEGER));
        s2op.put("subtract( f, f )", new Integer(OP_SUBTRACT_FLOAT));
        s2op.put("negate( f )", new Integer(OP_NEGATE_FLOAT));
        s2op.put("negate( i )", new Integer(OP_NEGATE_INTEGER));
        s2op.put("multiply( i, i )", new Integer(OP_MULTIPLY_INTEGER));
        s2op.put("multiply( f, f )", new Integer(OP_MULTIPLY_FLOAT));
        s2op.put("divide( i, i )", new Integer(OP_DIVIDE_INTEGER));
        s2op.put("divide( f, f )", new Integer(OP_DIVIDE_FLOAT));
        s2op.put("modulo( i, i )", new Integer(OP_MOD_INTEGER));
        // The toInt signatures accept decimal, float or string sources; there is no toInt
        // signature for an integer operand.
        s2op.put("toInt( d )", new Integer(FN_TOINT_DECIMAL));
        s2op.put("toInt( f )", new Integer(FN_TOINT_FLOAT));
        s2op.put("toInt( s )", new Integer(FN_TOINT_STRING));
        s2op.put("match( s, s )", new Integer(OP_MATCH_STRING));
		s2op.put("concat( s, s )", new Integer(OP_CONCAT_STRING));

		// datetime
        s2op.put("eq( t, t )", new Integer(OP_EQUALS_DATETIME));
        s2op.put("ne( t, t )", new Integer(OP_NOTEQUALS_DATETIME));
        s2op.put("lt( t, t )", new Integer(OP_LESSTHAN_DATETIME));
        s2op.put("le( t, t )", new Integer(OP_LESSTHANEQ_DATETIME));
        s2op.put("gt( t, t )", new Integer(OP_GREATERTHAN_DATETIME));
        s2op.put("ge( t, t )", new Integer(OP_GREATERTHANEQ_DATETIME));

        // Decimal signatures cover comparison, negation and the four arithmetic operations, but
        // not modulo.
        s2op.put("eq( d, d )", new Integer(OP_EQUALS_DECIMAL));
        s2op.put("ne( d, d )", new Integer(OP_NOTEQUALS_DECIMAL));
        s2op.put("lt( d, d )", new Integer(OP_LESSTHAN_DECIMAL));
        s2op.put("le( d, d )", new Integer(OP_LESSTHANEQ_DECIMAL));
        s2op.put("gt( d, d )", new Integer(OP_GREATERTHAN_DECIMAL));
        s2op.put("ge( d, d )", new Integer(OP_GREATERTHANEQ_DECIMAL));
        s2op.put("negate( d )", new Integer(OP_NEGATE_DECIMAL));
        s2op.put("add( d, d )", new Integer(OP_ADD_DECIMAL));
        s2op.put("subtract( d, d )", new Integer(OP_SUBTRACT_DECIMAL));
        s2op.put("multiply( d, d )", new Integer(OP_MULTIPLY_DECIMAL));
        s2op.put("divide( d, d )", new Integer(OP_DIVIDE_DECIMAL));
        s2op.put("toDouble( d )", new Integer(FN_TOFLOAT_DECIMAL));
        s2op.put("toDouble( i )", new Integer(FN_TOFLOAT_INTEGER));
        s2op.put("toDouble( s )", new Integer(FN_TOFLOAT_STRING));

        s2op.put("toDecimal( f )", new Integer(FN_TODECIMAL_FLOAT));
        s2op.put("toDecimal( i )", new Integer(FN_TODECIMAL_INTEGER));
        s2op.put("toDecimal( s )", new Integer(FN_TODECIMAL_STRING));

        // Each kind code gets an operand count here, including OP_MATCH_STRING_OPT, which has no
        // signature entry. A kind missing from this map would leave m_numOperands null.
        op2num.put(new Integer(OP_EQUALS_DATETIME), two);
        op2num.put(new Integer(OP_EQUALS_DECIMAL), two);
        op2num.put(new Integer(OP_EQUALS_FLOAT), two);
        op2num.put(new Integer(OP_EQUALS_INTEGER), two);
        op2num.put(new Integer(OP_EQUALS_STRING), two);
        op2num.put(new Integer(OP_EQUALS_BOOLEAN), two);
        op2num.put(new Integer(OP_MATCH_STRING), two);
		op2num.put(new Integer(OP_CONCAT_STRING), two);
        op2num.put(new Integer(OP_GREATERTHAN_DATETIME), two);
        op2num.put(new Integer(OP_GREATERTHAN_DECIMAL), two);
        op2num.put(new Integer(OP_GREATERTHAN_FLOAT), two);
        op2num.put(new Integer(OP_GREATERTHAN_INTEGER), two);
        op2num.put(new Integer(OP_GREATERTHAN_STRING), two);
        op2num.put(new Integer(OP_GREATERTHANEQ_DATETIME), two);
        op2num.put(new Integer(OP_GREATERTHANEQ_DECIMAL), two);
        op2num.put(new Integer(OP_GREATERTHANEQ_FLOAT), two);
        op2num.put(new Integer(OP_GREATERTHANEQ_INTEGER), two);
        op2num.put(new Integer(OP_GREATERTHANEQ_STRING), two);
        op2num.put(new Integer(OP_LESSTHAN_DATETIME), two);
        op2num.put(new Integer(OP_LESSTHAN_DECIMAL), two);
        op2num.put(new Integer(OP_LESSTHAN_FLOAT), two);
        op2num.put(new Integer(OP_LESSTHAN_INTEGER), two);
        op2num.put(new Integer(OP_LESSTHAN_STRING), two);
        op2num.put(new Integer(OP_LESSTHANEQ_DATETIME), two);
        op2num.put(new Integer(OP_LESSTHANEQ_DECIMAL), two);
        op2num.put(new Integer(OP_LESSTHANEQ_FLOAT), two);
        op2num.put(new Integer(OP_LESSTHANEQ_INTEGER), two);
        op2num.put(new Integer(OP_LESSTHANEQ_STRING), two);
        op2num.put(new Integer(OP_NOTEQUALS_DATETIME), two);
        op2num.put(new Integer(OP_NOTEQUALS_DECIMAL), two);
        op2num.put(new Integer(OP_NOTEQUALS_FLOAT), two);
        op2num.put(new Integer(OP_NOTEQUALS_INTEGER), two);
        op2num.put(new Integer(OP_NOTEQUALS_STRING), two);
        op2num.put(new Integer(OP_NOTEQUALS_BOOLEAN), two);
        op2num.put(new Integer(OP_ADD_DECIMAL), two);
        op2num.put(new Integer(OP_ADD_FLOAT), two);
        op2num.put(new Integer(OP_ADD_INTEGER), two);
        op2num.put(new Integer(OP_SUBTRACT_DECIMAL), two);
        op2num.put(new Integer(OP_SUBTRACT_FLOAT), two);
        op2num.put(new Integer(OP_SUBTRACT_INTEGER), two);
        op2num.put(new Integer(OP_MULTIPLY_DECIMAL), two);
        op2num.put(new Integer(OP_MULTIPLY_FLOAT), two);
        op2num.put(new Integer(OP_MULTIPLY_INTEGER), two);
        op2num.put(new Integer(OP_DIVIDE_DECIMAL), two);
        op2num.put(new Integer(OP_DIVIDE_FLOAT), two);
        op2num.put(new Integer(OP_DIVIDE_INTEGER), two);
        op2num.put(new Integer(OP_MOD_INTEGER), two);
        op2num.put(new Integer(OP_AND_BOOL), two);
        op2num.put(new Integer(OP_OR_BOOL), two);
        // The one-operand kinds start here: negation, the three conversion families, the optional
        // match and NOT.
        op2num.put(new Integer(OP_NEGATE_DECIMAL), one);
        op2num.put(new Integer(OP_NEGATE_FLOAT), one);
        op2num.put(new Integer(OP_NEGATE_INTEGER), one);
        op2num.put(new Integer(FN_TOINT_DECIMAL), one);
        op2num.put(new Integer(FN_TOINT_FLOAT), one);
        op2num.put(new Integer(FN_TOINT_STRING), one);
        op2num.put(new Integer(FN_TOFLOAT_DECIMAL), one);
        op2num.put(new Integer(FN_TOFLOAT_INTEGER), one);
        op2num.put(new Integer(FN_TOFLOAT_STRING), one);
        op2num.put(new Integer(FN_TODECIMAL_FLOAT), one);
        op2num.put(new Integer(FN_TODECIMAL_INTEGER), one);
        op2num.put(new Integer(FN_TODECIMAL_STRING), one);
        op2num.put(new Integer(OP_MATCH_STRING_OPT), one);
        op2num.put(new Integer(OP_NOT_BOOL), one);

		// symbol map
        op2g.put(new Integer(OP_EQUALS_DATETIME), "=");
        op2g.put(new Integer(OP_EQUALS_DECIMAL), "=");
        op2g.put(new Integer(OP_EQUALS_FLOAT), "=");
        op2g.put(new Integer(OP_EQUALS_INTEGER), "=");
        op2g.put(new Integer(OP_EQUALS_STRING), "=");
        op2g.put(new Integer(OP_EQUALS_BOOLEAN), "=");
        op2g.put(new Integer(OP_MATCH_STRING), "match");
        op2g.put(new Integer(OP_MATCH_STRING_OPT), "match");
        op2g.put(new Integer(OP_CONCAT_STRING), "concat");
        op2g.put(new Integer(OP_GREATERTHAN_DATETIME), ">");
        op2g.put(new Integer(OP_GREATERTHAN_DECIMAL), ">");
        op2g.put(new Integer(OP_GREATERTHAN_FLOAT), ">");
        op2g.put(new Integer(OP_GREATERTHAN_INTEGER), ">");
        op2g.put(new Integer(OP_GREATERTHAN_STRING), ">");
        op2g.put(new Integer(OP_GREATERTHANEQ_DATETIME), ">=");
        op2g.put(new Integer(OP_GREATERTHANEQ_DECIMAL), ">=");
        op2g.put(new Integer(OP_GREATERTHANEQ_FLOAT), ">=");
        op2g.put(new Integer(OP_GREATERTHANEQ_INTEGER), ">=");
        op2g.put(new Integer(OP_GREATERTHANEQ_STRING), ">=");
        op2g.put(new Integer(OP_LESSTHAN_DATETIME), "<");
        op2g.put(new Integer(OP_LESSTHAN_DECIMAL), "<");
        op2g.put(new Integer(OP_LESSTHAN_FLOAT), "<");
        op2g.put(new Integer(OP_LESSTHAN_INTEGER), "<");
        op2g.put(new Integer(OP_LESSTHAN_STRING), "<");
        op2g.put(new Integer(OP_LESSTHANEQ_DATETIME), "<=");
        op2g.put(new Integer(OP_LESSTHANEQ_DECIMAL), "<=");
        op2g.put(new Integer(OP_LESSTHANEQ_FLOAT), "<=");
        op2g.put(new Integer(OP_LESSTHANEQ_INTEGER), "<=");
        op2g.put(new Integer(OP_LESSTHANEQ_STRING), "<=");
        op2g.put(new Integer(OP_NOTEQUALS_DATETIME), "!=");
        op2g.put(new Integer(OP_NOTEQUALS_DECIMAL), "!=");
        op2g.put(new Integer(OP_NOTEQUALS_FLOAT), "!=");
        op2g.put(new Integer(OP_NOTEQUALS_INTEGER), "!=");
        op2g.put(new Integer(OP_NOTEQUALS_STRING), "!=");
        op2g.put(new Integer(OP_NOTEQUALS_BOOLEAN), "!=");
        op2g.put(new Integer(OP_ADD_DECIMAL), "+");
        op2g.put(new Integer(OP_ADD_FLOAT), "+");
        op2g.put(new Integer(OP_ADD_INTEGER), "+");
        op2g.put(new Integer(OP_SUBTRACT_DECIMAL), "-");
        op2g.put(new Integer(OP_SUBTRACT_FLOAT), "-");
        op2g.put(new Integer(OP_SUBTRACT_INTEGER), "-");
        op2g.put(new Integer(OP_MULTIPLY_DECIMAL), "*");
        op2g.put(new Integer(OP_MULTIPLY_FLOAT), "*");
        op2g.put(new Integer(OP_MULTIPLY_INTEGER), "*");
        op2g.put(new Integer(OP_DIVIDE_DECIMAL), "/");
        op2g.put(new Integer(OP_DIVIDE_FLOAT), "/");
        op2g.put(new Integer(OP_DIVIDE_INTEGER), "/");
        op2g.put(new Integer(OP_MOD_INTEGER), "%");
        op2g.put(new Integer(OP_AND_BOOL), "AND");
        op2g.put(new Integer(OP_OR_BOOL), "OR");
        op2g.put(new Integer(OP_NOT_BOOL), "NOT");
        op2g.put(new Integer(OP_NEGATE_DECIMAL), "-");
        op2g.put(new Integer(OP_NEGATE_FLOAT), "-");
        op2g.put(new Integer(OP_NEGATE_INTEGER), "-");
        op2g.put(new Integer(FN_TOINT_DECIMAL), "TOINT");
        op2g.put(new Integer(FN_TOINT_FLOAT), "TOINT");
        op2g.put(new Integer(FN_TOINT_STRING), "TOINT");
        op2g.put(new Integer(FN_TOFLOAT_DECIMAL), "TOFLOAT");
        op2g.put(new Integer(FN_TOFLOAT_INTEGER), "TOFLOAT");
        op2g.put(new Integer(FN_TOFLOAT_STRING), "TOFLOAT");
        op2g.put(new Integer(FN_TODECIMAL_FLOAT), "TODECIMAL");
        op2g.put(new Integer(FN_TODECIMAL_INTEGER), "TODECIMAL");
        op2g.put(new Integer(FN_TODECIMAL_STRING), "TODECIMAL");

    }

    /**
     * Resolves the kind from a signature string such as "modulo( i, i )" (kind 2100, two
     * operands). The name is kept exactly as given and passed to the superclass along with the
     * "Op" tag.
     */
    PQOperator(String name, ArrayList aList) {
        super("Op",name, null, null);
        m_name=name;
        // The kind must be found before the operand count, since op2num is keyed by kind.
        m_nType = determineType(name);
        m_numOperands = determineNumOperands(m_nType);
        // The list is kept as given, and its size is not checked against the operand count.
        m_children = aList;
    }

    /**
     * Takes the kind code directly, which allows kinds without a signature entry such as
     * OP_MATCH_STRING_OPT. The name is stored as given and not checked against the kind.
     */
    public PQOperator(int kind, String name, ArrayList aList) {
        super("Op",name, null, null);
        m_name=name;
        m_nType = new Integer(kind);
        m_numOperands = determineNumOperands(m_nType);
        m_children = aList;
    }

    public String  getName() { return m_name; }

    /**
     * Unboxes the count found at construction; for example, a node of kind OP_NOT_BOOL returns 1.
     */
    public int getNumOperands() {return m_numOperands.intValue();}

    /**
     * Returns the kind code, e.g. 1004 for a node built from "eq( s, s )".
     */
    public int getType() { return m_nType.intValue(); }

    /**
     * Returns the same list object that was passed to the constructor.
     */
    public List getChildren () {return m_children; }

    /**
     * Looks up the signature in s2op by its exact text, so different spacing such as "eq(i,i)"
     * does not match the registered key "eq( i, i )".
     */
    private Integer determineType(String op) {
        try {
            return (Integer)s2op.get(op);
        }
        catch (Exception e) {
            throw new RuntimeException("determineType: illegal type = " + op);
        }
    }

    /**
     * Looks up the operand count for a kind code in op2num; for every registered kind the result
     * is 1 or 2.
     */
    private Integer determineNumOperands(Integer type) {
        try {
            return (Integer)op2num.get(type);
        }
        catch (Exception e) {
            throw new RuntimeException("unknown type: " + type);
        }
    }

    /**
     * Returns the display symbol or function name for this node's kind, e.g. "%" for
     * OP_MOD_INTEGER and "TODECIMAL" for any of the three decimal conversions.
     */
    public String getSymbol() {
        try {
            return (String)op2g.get(m_nType);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(
                "getSymbol: unrecognized or unsupported operator type : " +
                m_nType
            );
        }
    }
}
