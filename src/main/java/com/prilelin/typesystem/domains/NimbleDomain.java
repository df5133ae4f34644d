/*
 * Builds the Nimble type-system domain while the class initializes: it registers the item and
 * sequence data types, every function overload under a signature-coded name, and the evaluators,
 * type calculators, null and selectivity evaluators and helpers the domain uses. Per-type tables
 * in one fixed order let the static lookups turn a data type into a table column and a function
 * into its row, so the compiler can swap comparisons, move between value and sequence forms and
 * choose casts. Static initializers run top to bottom, so each table and static block depends on
 * the constants above it already being registered. The public methods after registration only read
 * these tables.
 */
package com.prilelin.typesystem.domains;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.typesystem.AutoDomain;
import com.prilelin.typesystem.AutoFunction;
import com.prilelin.typesystem.Collation;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Evaluators;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Facets;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IFacets;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.NullEvaluators;
import com.prilelin.typesystem.SQLBooleanTable;
import com.prilelin.typesystem.SelectivityEvaluators;
import com.prilelin.typesystem.TypeCalculators;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Registry of the "Nimble" domain, the domain the query compiler and the executor work in: its
 * types, functions, literals, helpers and the static predicates the compiler asks about them.
 * Everything is registered during class initialization, in text order.
 */
public final class NimbleDomain {

    /**
     * No instances: everything is static and registered on DOMAIN.
     */
    private NimbleDomain() { }

    /**
     * Declared first because every addDataType and addFunction call below registers on it while
     * the class initializes; placed lower, it would still be null for those calls.
     */
    public static final AutoDomain DOMAIN = new AutoDomain("Nimble");

    /**
     * Facet names shared by facetDefs, the two Facets subclasses, CALC_HELPER, withFacets and the
     * cast helper; all of them must use the same strings for facet lookups to find anything.
     */
    private static final String FT_LENGTH = "length";
    private static final String FT_PRECISION = "precision";
    private static final String FT_SCALE = "scale";
    private static final String FT_CARDINALITY = "cardinality";

    /**
     * A string with a length facet. Length, precision and scale are "used" facets, so a type
     * without them is still complete.
     */
    public static class StringFacets extends Facets {
        /**
         * A null length gives the facet no value; calculateLiteralFacets and withFacets test for
         * that null.
         */
        public StringFacets(Integer length) {
            super(FT_LENGTH, length);
        }

        /**
         * Builds a new instance from the current length, so the clone keeps the subclass and its
         * single facet.
         */
        public Object clone() {
            return new StringFacets(getFacetIntegerVal(FT_LENGTH));
        }
    }

    /**
     * Precision and scale as nullable Integers, produced by CALC_HELPER.getDecimalFacets and
     * withFacets.
     */
    public static class DecimalFacets extends Facets {
        public DecimalFacets(Integer precision, Integer scale) {
            super(FT_PRECISION, precision, FT_SCALE, scale);
        }

        /**
         * Rebuilds from the current values like StringFacets.clone, carrying both facets.
         */
        public Object clone() {
            return new DecimalFacets(getFacetIntegerVal(FT_PRECISION), getFacetIntegerVal(FT_SCALE));
        }
    }

    /**
     * Defines each named facet with no default value and the TYPE_USED kind; the data types below
     * get their facet lists from it.
     */
    private static Facets facetDefs(String[] names) {
        Facets facets = new Facets();
        for (int i = 0; i < names.length; i++) {
            facets.addFacetDefinition(new Facets.FacetDefinition(names[i], null, Facets.TYPE_USED));
        }
        return facets;
    }

    /**
     * Sequence types are named after their item type with a trailing '*'; they carry the item
     * facets plus a cardinality ("singular", "optional" or "multiple").
     */
    public static final DataType DT_BOOLEAN      = DOMAIN.addDataType("boolean");
    public static final DataType DT_INTEGER      = DOMAIN.addDataType("integer");
    /**
     * decimal carries precision and scale, the facets CALC_HELPER and the cast helper read.
     */
    public static final DataType DT_DECIMAL      = DOMAIN.addDataType("decimal", facetDefs(new String[] { FT_PRECISION, FT_SCALE }));
    public static final DataType DT_FLOAT        = DOMAIN.addDataType("float");
    /**
     * string carries only a length.
     */
    public static final DataType DT_STRING       = DOMAIN.addDataType("string", facetDefs(new String[] { FT_LENGTH }));
    public static final DataType DT_DATETIME     = DOMAIN.addDataType("datetime");
    /**
     * node and unknown have no facets and no slot in ATOMIC, so index returns -1 for them and
     * every per-type lookup gives null.
     */
    public static final DataType DT_NODE         = DOMAIN.addDataType("node");
    /**
     * unknown is the untyped type: getCastCost charges 1 to pass it anywhere, and castExpr leaves
     * untyped non-literal entities unchanged.
     */
    public static final DataType DT_UNKNOWN      = DOMAIN.addDataType("unknown");

    /**
     * Each sequence type repeats its item type's facets and adds cardinality; withFacets relies on
     * the shared facet names to move length, precision and scale between the two forms.
     */
    public static final DataType DT_SEQ_BOOLEAN  = DOMAIN.addDataType("boolean*", facetDefs(new String[] { FT_CARDINALITY }));
    public static final DataType DT_SEQ_INTEGER  = DOMAIN.addDataType("integer*", facetDefs(new String[] { FT_CARDINALITY }));
    public static final DataType DT_SEQ_DECIMAL  = DOMAIN.addDataType("decimal*", facetDefs(new String[] { FT_PRECISION, FT_SCALE, FT_CARDINALITY }));
    public static final DataType DT_SEQ_FLOAT    = DOMAIN.addDataType("float*", facetDefs(new String[] { FT_CARDINALITY }));
    public static final DataType DT_SEQ_STRING   = DOMAIN.addDataType("string*", facetDefs(new String[] { FT_LENGTH, FT_CARDINALITY }));
    public static final DataType DT_SEQ_DATETIME = DOMAIN.addDataType("datetime*", facetDefs(new String[] { FT_CARDINALITY }));
    /**
     * void* has no item type in ATOMIC, so isSequenceType names it explicitly; FN_COUNT and
     * getSeqVoid use it.
     */
    public static final DataType DT_SEQ_VOID     = DOMAIN.addDataType("void*", facetDefs(new String[] { FT_CARDINALITY }));

    /**
     * Item types and their sequence types, in one order. Every per-type table below follows it.
     */
    private static final int BOOLEAN = 0, INTEGER = 1, DECIMAL = 2, FLOAT = 3, STRING = 4, DATETIME = 5;
    /**
     * Position i of ATOMIC and SEQ must equal the constant with value i, since index returns
     * positions that are compared with those constants and used as columns of every table below.
     */
    private static final DataType[] ATOMIC = { DT_BOOLEAN, DT_INTEGER, DT_DECIMAL, DT_FLOAT, DT_STRING, DT_DATETIME };
    /**
     * SEQ[i] is the sequence type of ATOMIC[i]; index maps both to position i.
     */
    private static final DataType[] SEQ = { DT_SEQ_BOOLEAN, DT_SEQ_INTEGER, DT_SEQ_DECIMAL, DT_SEQ_FLOAT, DT_SEQ_STRING, DT_SEQ_DATETIME };

    /**
     * Parameter lists reused by the fn calls below, one array for many functions.
     */
    private static final DataType[] NO_PARAMS = new DataType[0];
    private static final DataType[] ONE_BOOLEAN = { DT_BOOLEAN };
    private static final DataType[] TWO_BOOLEAN = { DT_BOOLEAN, DT_BOOLEAN };
    private static final DataType[] ONE_INTEGER = { DT_INTEGER };
    private static final DataType[] TWO_INTEGER = { DT_INTEGER, DT_INTEGER };
    private static final DataType[] THREE_INTEGER = { DT_INTEGER, DT_INTEGER, DT_INTEGER };
    /**
     * Only the six-part dateSerial uses this list.
     */
    private static final DataType[] SIX_INTEGER = { DT_INTEGER, DT_INTEGER, DT_INTEGER, DT_INTEGER, DT_INTEGER, DT_INTEGER };
    private static final DataType[] ONE_DECIMAL = { DT_DECIMAL };
    private static final DataType[] TWO_DECIMAL = { DT_DECIMAL, DT_DECIMAL };
    private static final DataType[] ONE_FLOAT = { DT_FLOAT };
    private static final DataType[] TWO_FLOAT = { DT_FLOAT, DT_FLOAT };
    private static final DataType[] ONE_STRING = { DT_STRING };
    private static final DataType[] TWO_STRING = { DT_STRING, DT_STRING };
    private static final DataType[] THREE_STRING = { DT_STRING, DT_STRING, DT_STRING };
    private static final DataType[] ONE_DATETIME = { DT_DATETIME };
    private static final DataType[] TWO_DATETIME = { DT_DATETIME, DT_DATETIME };

    /**
     * Function names carry their signature, as "eq( i, i )", so every overload has a name of its
     * own: the plan serializers look functions up by name alone. Letters: b boolean, i integer,
     * d decimal, f float, s string, t datetime, n node, u unknown, v void; '*' marks a sequence.
     */
    private static String code(DataType dt) {
        String name = dt.getName();
        boolean seq = name.endsWith("*");
        String item = seq ? name.substring(0, name.length() - 1) : name;
        // datetime needs its own letter because its first letter, d, is taken by decimal; example:
        // "decimal*" gives "d*", "datetime" gives "t", "void*" gives "v*".
        return (item.equals("datetime") ? "t" : item.substring(0, 1)) + (seq ? "*" : "");
    }

    /**
     * Builds the signature name and registers the function under it; example: fn("eq",
     * TWO_INTEGER, DT_BOOLEAN) appends "( i", then ", i", then " )", giving "eq( i, i )".
     */
    private static AutoFunction fn(String name, DataType[] params, DataType returnType) {
        StringBuffer sig = new StringBuffer(name).append('(');
        for (int i = 0; i < params.length; i++) {
            sig.append(i == 0 ? " " : ", ").append(code(params[i]));
        }
        // A list with parameters closes with a space before ')' to mirror the one after '('; an
        // empty list gives names such as "getCurrentDate()".
        sig.append(params.length > 0 ? " )" : ")");
        return DOMAIN.addFunction(sig.toString(), params, returnType);
    }

    /**
     * Builders for parameter lists that no shared array above covers.
     */
    private static DataType[] params(DataType p0, DataType p1) {
        return new DataType[] { p0, p1 };
    }

    private static DataType[] params(DataType p0, DataType p1, DataType p2) {
        return new DataType[] { p0, p1, p2 };
    }

    /**
     * Wraps a single type into a one-element parameter list; every caller passes a sequence type.
     */
    private static DataType[] seq(DataType dt) {
        return new DataType[] { dt };
    }

    // logical
    public static final Function FN_AND = fn("and", TWO_BOOLEAN, DT_BOOLEAN);
    public static final Function FN_OR  = fn("or", TWO_BOOLEAN, DT_BOOLEAN);
    public static final Function FN_NOT = fn("not", ONE_BOOLEAN, DT_BOOLEAN);

    // value comparisons
    public static final Function FN_EQ_BOOLEAN  = fn("eq", TWO_BOOLEAN, DT_BOOLEAN);
    /**
     * The six overloads of each comparison differ only in their parameter types; the declaration
     * order eq, ne, le, ge, lt, gt is the row order of CMP below.
     */
    public static final Function FN_EQ_INTEGER  = fn("eq", TWO_INTEGER, DT_BOOLEAN);
    public static final Function FN_EQ_DECIMAL  = fn("eq", TWO_DECIMAL, DT_BOOLEAN);
    public static final Function FN_EQ_FLOAT    = fn("eq", TWO_FLOAT, DT_BOOLEAN);
    public static final Function FN_EQ_STRING   = fn("eq", TWO_STRING, DT_BOOLEAN);
    public static final Function FN_EQ_DATETIME = fn("eq", TWO_DATETIME, DT_BOOLEAN);
    public static final Function FN_NE_BOOLEAN  = fn("ne", TWO_BOOLEAN, DT_BOOLEAN);
    public static final Function FN_NE_INTEGER  = fn("ne", TWO_INTEGER, DT_BOOLEAN);
    public static final Function FN_NE_DECIMAL  = fn("ne", TWO_DECIMAL, DT_BOOLEAN);
    public static final Function FN_NE_FLOAT    = fn("ne", TWO_FLOAT, DT_BOOLEAN);
    public static final Function FN_NE_STRING   = fn("ne", TWO_STRING, DT_BOOLEAN);
    public static final Function FN_NE_DATETIME = fn("ne", TWO_DATETIME, DT_BOOLEAN);
    public static final Function FN_LE_BOOLEAN  = fn("le", TWO_BOOLEAN, DT_BOOLEAN);
    public static final Function FN_LE_INTEGER  = fn("le", TWO_INTEGER, DT_BOOLEAN);
    public static final Function FN_LE_DECIMAL  = fn("le", TWO_DECIMAL, DT_BOOLEAN);
    public static final Function FN_LE_FLOAT    = fn("le", TWO_FLOAT, DT_BOOLEAN);
    public static final Function FN_LE_STRING   = fn("le", TWO_STRING, DT_BOOLEAN);
    public static final Function FN_LE_DATETIME = fn("le", TWO_DATETIME, DT_BOOLEAN);
    public static final Function FN_GE_BOOLEAN  = fn("ge", TWO_BOOLEAN, DT_BOOLEAN);
    public static final Function FN_GE_INTEGER  = fn("ge", TWO_INTEGER, DT_BOOLEAN);
    public static final Function FN_GE_DECIMAL  = fn("ge", TWO_DECIMAL, DT_BOOLEAN);
    public static final Function FN_GE_FLOAT    = fn("ge", TWO_FLOAT, DT_BOOLEAN);
    public static final Function FN_GE_STRING   = fn("ge", TWO_STRING, DT_BOOLEAN);
    public static final Function FN_GE_DATETIME = fn("ge", TWO_DATETIME, DT_BOOLEAN);
    public static final Function FN_LT_BOOLEAN  = fn("lt", TWO_BOOLEAN, DT_BOOLEAN);
    public static final Function FN_LT_INTEGER  = fn("lt", TWO_INTEGER, DT_BOOLEAN);
    public static final Function FN_LT_DECIMAL  = fn("lt", TWO_DECIMAL, DT_BOOLEAN);
    public static final Function FN_LT_FLOAT    = fn("lt", TWO_FLOAT, DT_BOOLEAN);
    public static final Function FN_LT_STRING   = fn("lt", TWO_STRING, DT_BOOLEAN);
    public static final Function FN_LT_DATETIME = fn("lt", TWO_DATETIME, DT_BOOLEAN);
    public static final Function FN_GT_BOOLEAN  = fn("gt", TWO_BOOLEAN, DT_BOOLEAN);
    public static final Function FN_GT_INTEGER  = fn("gt", TWO_INTEGER, DT_BOOLEAN);
    public static final Function FN_GT_DECIMAL  = fn("gt", TWO_DECIMAL, DT_BOOLEAN);
    public static final Function FN_GT_FLOAT    = fn("gt", TWO_FLOAT, DT_BOOLEAN);
    public static final Function FN_GT_STRING   = fn("gt", TWO_STRING, DT_BOOLEAN);
    public static final Function FN_GT_DATETIME = fn("gt", TWO_DATETIME, DT_BOOLEAN);

    /**
     * Existential (general) comparisons: true when some pair of items of the two sequences
     * compares so. SQL IN, ANY and (negated) ALL map onto these.
     */
    public static final Function FN_EQ_SEQ_BOOLEAN  = fn("eq", params(DT_SEQ_BOOLEAN, DT_SEQ_BOOLEAN), DT_BOOLEAN);
    /**
     * Both operands of a sequence comparison have the same sequence type; SEQ_CMP lists them in
     * the same rows and columns as CMP.
     */
    public static final Function FN_EQ_SEQ_INTEGER  = fn("eq", params(DT_SEQ_INTEGER, DT_SEQ_INTEGER), DT_BOOLEAN);
    public static final Function FN_EQ_SEQ_DECIMAL  = fn("eq", params(DT_SEQ_DECIMAL, DT_SEQ_DECIMAL), DT_BOOLEAN);
    public static final Function FN_EQ_SEQ_FLOAT    = fn("eq", params(DT_SEQ_FLOAT, DT_SEQ_FLOAT), DT_BOOLEAN);
    public static final Function FN_EQ_SEQ_STRING   = fn("eq", params(DT_SEQ_STRING, DT_SEQ_STRING), DT_BOOLEAN);
    public static final Function FN_EQ_SEQ_DATETIME = fn("eq", params(DT_SEQ_DATETIME, DT_SEQ_DATETIME), DT_BOOLEAN);
    public static final Function FN_NE_SEQ_BOOLEAN  = fn("ne", params(DT_SEQ_BOOLEAN, DT_SEQ_BOOLEAN), DT_BOOLEAN);
    public static final Function FN_NE_SEQ_INTEGER  = fn("ne", params(DT_SEQ_INTEGER, DT_SEQ_INTEGER), DT_BOOLEAN);
    public static final Function FN_NE_SEQ_DECIMAL  = fn("ne", params(DT_SEQ_DECIMAL, DT_SEQ_DECIMAL), DT_BOOLEAN);
    public static final Function FN_NE_SEQ_FLOAT    = fn("ne", params(DT_SEQ_FLOAT, DT_SEQ_FLOAT), DT_BOOLEAN);
    public static final Function FN_NE_SEQ_STRING   = fn("ne", params(DT_SEQ_STRING, DT_SEQ_STRING), DT_BOOLEAN);
    public static final Function FN_NE_SEQ_DATETIME = fn("ne", params(DT_SEQ_DATETIME, DT_SEQ_DATETIME), DT_BOOLEAN);
    public static final Function FN_LE_SEQ_BOOLEAN  = fn("le", params(DT_SEQ_BOOLEAN, DT_SEQ_BOOLEAN), DT_BOOLEAN);
    public static final Function FN_LE_SEQ_INTEGER  = fn("le", params(DT_SEQ_INTEGER, DT_SEQ_INTEGER), DT_BOOLEAN);
    public static final Function FN_LE_SEQ_DECIMAL  = fn("le", params(DT_SEQ_DECIMAL, DT_SEQ_DECIMAL), DT_BOOLEAN);
    public static final Function FN_LE_SEQ_FLOAT    = fn("le", params(DT_SEQ_FLOAT, DT_SEQ_FLOAT), DT_BOOLEAN);
    public static final Function FN_LE_SEQ_STRING   = fn("le", params(DT_SEQ_STRING, DT_SEQ_STRING), DT_BOOLEAN);
    public static final Function FN_LE_SEQ_DATETIME = fn("le", params(DT_SEQ_DATETIME, DT_SEQ_DATETIME), DT_BOOLEAN);
    public static final Function FN_GE_SEQ_BOOLEAN  = fn("ge", params(DT_SEQ_BOOLEAN, DT_SEQ_BOOLEAN), DT_BOOLEAN);
    public static final Function FN_GE_SEQ_INTEGER  = fn("ge", params(DT_SEQ_INTEGER, DT_SEQ_INTEGER), DT_BOOLEAN);
    public static final Function FN_GE_SEQ_DECIMAL  = fn("ge", params(DT_SEQ_DECIMAL, DT_SEQ_DECIMAL), DT_BOOLEAN);
    public static final Function FN_GE_SEQ_FLOAT    = fn("ge", params(DT_SEQ_FLOAT, DT_SEQ_FLOAT), DT_BOOLEAN);
    public static final Function FN_GE_SEQ_STRING   = fn("ge", params(DT_SEQ_STRING, DT_SEQ_STRING), DT_BOOLEAN);
    public static final Function FN_GE_SEQ_DATETIME = fn("ge", params(DT_SEQ_DATETIME, DT_SEQ_DATETIME), DT_BOOLEAN);
    public static final Function FN_LT_SEQ_BOOLEAN  = fn("lt", params(DT_SEQ_BOOLEAN, DT_SEQ_BOOLEAN), DT_BOOLEAN);
    public static final Function FN_LT_SEQ_INTEGER  = fn("lt", params(DT_SEQ_INTEGER, DT_SEQ_INTEGER), DT_BOOLEAN);
    public static final Function FN_LT_SEQ_DECIMAL  = fn("lt", params(DT_SEQ_DECIMAL, DT_SEQ_DECIMAL), DT_BOOLEAN);
    public static final Function FN_LT_SEQ_FLOAT    = fn("lt", params(DT_SEQ_FLOAT, DT_SEQ_FLOAT), DT_BOOLEAN);
    public static final Function FN_LT_SEQ_STRING   = fn("lt", params(DT_SEQ_STRING, DT_SEQ_STRING), DT_BOOLEAN);
    public static final Function FN_LT_SEQ_DATETIME = fn("lt", params(DT_SEQ_DATETIME, DT_SEQ_DATETIME), DT_BOOLEAN);
    public static final Function FN_GT_SEQ_BOOLEAN  = fn("gt", params(DT_SEQ_BOOLEAN, DT_SEQ_BOOLEAN), DT_BOOLEAN);
    public static final Function FN_GT_SEQ_INTEGER  = fn("gt", params(DT_SEQ_INTEGER, DT_SEQ_INTEGER), DT_BOOLEAN);
    public static final Function FN_GT_SEQ_DECIMAL  = fn("gt", params(DT_SEQ_DECIMAL, DT_SEQ_DECIMAL), DT_BOOLEAN);
    public static final Function FN_GT_SEQ_FLOAT    = fn("gt", params(DT_SEQ_FLOAT, DT_SEQ_FLOAT), DT_BOOLEAN);
    public static final Function FN_GT_SEQ_STRING   = fn("gt", params(DT_SEQ_STRING, DT_SEQ_STRING), DT_BOOLEAN);
    public static final Function FN_GT_SEQ_DATETIME = fn("gt", params(DT_SEQ_DATETIME, DT_SEQ_DATETIME), DT_BOOLEAN);

    // arithmetic
    public static final Function FN_NEGATE_INTEGER  = fn("negate", ONE_INTEGER, DT_INTEGER);
    /**
     * negate exists for the three numeric types only.
     */
    public static final Function FN_NEGATE_DECIMAL  = fn("negate", ONE_DECIMAL, DT_DECIMAL);
    public static final Function FN_NEGATE_FLOAT    = fn("negate", ONE_FLOAT, DT_FLOAT);
    public static final Function FN_ADD_INTEGER     = fn("add", TWO_INTEGER, DT_INTEGER);
    public static final Function FN_ADD_DECIMAL     = fn("add", TWO_DECIMAL, DT_DECIMAL);
    public static final Function FN_ADD_FLOAT       = fn("add", TWO_FLOAT, DT_FLOAT);
    public static final Function FN_SUB_INTEGER     = fn("subtract", TWO_INTEGER, DT_INTEGER);
    public static final Function FN_SUB_DECIMAL     = fn("subtract", TWO_DECIMAL, DT_DECIMAL);
    public static final Function FN_SUB_FLOAT       = fn("subtract", TWO_FLOAT, DT_FLOAT);
    public static final Function FN_MULT_INTEGER    = fn("multiply", TWO_INTEGER, DT_INTEGER);
    public static final Function FN_MULT_DECIMAL    = fn("multiply", TWO_DECIMAL, DT_DECIMAL);
    public static final Function FN_MULT_FLOAT      = fn("multiply", TWO_FLOAT, DT_FLOAT);
    public static final Function FN_DIV_INTEGER     = fn("divide", TWO_INTEGER, DT_INTEGER);
    public static final Function FN_DIV_DECIMAL     = fn("divide", TWO_DECIMAL, DT_DECIMAL);
    public static final Function FN_DIV_FLOAT       = fn("divide", TWO_FLOAT, DT_FLOAT);
    /**
     * modulo exists for integers only.
     */
    public static final Function FN_MOD_INTEGER     = fn("modulo", TWO_INTEGER, DT_INTEGER);
    /**
     * floor and ceiling exist for decimal and float only, with no integer overload.
     */
    public static final Function FN_FLOOR_DECIMAL   = fn("floor", ONE_DECIMAL, DT_DECIMAL);
    public static final Function FN_FLOOR_FLOAT     = fn("floor", ONE_FLOAT, DT_FLOAT);
    public static final Function FN_CEILING_DECIMAL = fn("ceiling", ONE_DECIMAL, DT_DECIMAL);
    public static final Function FN_CEILING_FLOAT   = fn("ceiling", ONE_FLOAT, DT_FLOAT);
    /**
     * round and power take an integer second operand in all three overloads, so the integer
     * overload reuses TWO_INTEGER.
     */
    public static final Function FN_ROUND_INTEGER   = fn("round", TWO_INTEGER, DT_INTEGER);
    public static final Function FN_ROUND_DECIMAL   = fn("round", params(DT_DECIMAL, DT_INTEGER), DT_DECIMAL);
    public static final Function FN_ROUND_FLOAT     = fn("round", params(DT_FLOAT, DT_INTEGER), DT_FLOAT);
    public static final Function FN_POWER_INTEGER   = fn("power", TWO_INTEGER, DT_INTEGER);
    public static final Function FN_POWER_DECIMAL   = fn("power", params(DT_DECIMAL, DT_INTEGER), DT_DECIMAL);
    public static final Function FN_POWER_FLOAT     = fn("power", params(DT_FLOAT, DT_INTEGER), DT_FLOAT);

    /**
     * greater and lesser return the larger or smaller operand itself, not a boolean.
     */
    public static final Function FN_GREATER_INTEGER = fn("greater", TWO_INTEGER, DT_INTEGER);
    public static final Function FN_GREATER_DECIMAL = fn("greater", TWO_DECIMAL, DT_DECIMAL);
    public static final Function FN_GREATER_FLOAT   = fn("greater", TWO_FLOAT, DT_FLOAT);
    /**
     * greater and lesser also exist for strings, returning a string; there is no boolean or
     * datetime form.
     */
    public static final Function FN_GREATER_STRING  = fn("greater", TWO_STRING, DT_STRING);
    public static final Function FN_LESSER_INTEGER  = fn("lesser", TWO_INTEGER, DT_INTEGER);
    public static final Function FN_LESSER_DECIMAL  = fn("lesser", TWO_DECIMAL, DT_DECIMAL);
    public static final Function FN_LESSER_FLOAT    = fn("lesser", TWO_FLOAT, DT_FLOAT);
    public static final Function FN_LESSER_STRING   = fn("lesser", TWO_STRING, DT_STRING);

    /**
     * Strings. substr takes 0-based start and end positions (SQL SUBSTRING(a, b, c) maps to
     * substr(a, b-1, b+c-1)). match tests a string against a pattern in match format ('?' one
     * character, '*' any run, '\' escapes); toMatchPattern and fromMatchPattern convert LIKE
     * patterns to and from that format at run time.
     */
    public static final Function FN_CONCAT         = fn("concat", TWO_STRING, DT_STRING);
    /**
     * length returns an integer; its evaluator is set in the static block below.
     */
    public static final Function FN_LENGTH         = fn("length", ONE_STRING, DT_INTEGER);
    public static final Function FN_UPPER          = fn("upper", ONE_STRING, DT_STRING);
    public static final Function FN_LOWER          = fn("lower", ONE_STRING, DT_STRING);
    public static final Function FN_PROPER         = fn("proper", ONE_STRING, DT_STRING);
    public static final Function FN_LTRIM          = fn("ltrim", ONE_STRING, DT_STRING);
    public static final Function FN_RTRIM          = fn("rtrim", ONE_STRING, DT_STRING);
    /**
     * left and right take a string and an integer; their result facets come from
     * TruncStrTypeCalculator.
     */
    public static final Function FN_LEFT           = fn("left", params(DT_STRING, DT_INTEGER), DT_STRING);
    public static final Function FN_RIGHT          = fn("right", params(DT_STRING, DT_INTEGER), DT_STRING);
    /**
     * Example of the mapping: SUBSTRING(x, 2, 3) becomes substr(x, 1, 4), covering 0-based
     * positions 1, 2 and 3, the three characters SQL asks for.
     */
    public static final Function FN_SUBSTR         = fn("substr", params(DT_STRING, DT_INTEGER, DT_INTEGER), DT_STRING);
    public static final Function FN_POSITION       = fn("position", TWO_STRING, DT_INTEGER);
    public static final Function FN_REPLACE        = fn("replace", THREE_STRING, DT_STRING);
    /**
     * match is the only member of matchFunctions and gets LikeSelectivityEvaluator below.
     */
    public static final Function FN_MATCH          = fn("match", TWO_STRING, DT_BOOLEAN);
    public static final Function FN_TO_MATCH_PAT   = fn("toMatchPattern", THREE_STRING, DT_STRING);
    public static final Function FN_FROM_MATCH_PAT = fn("fromMatchPattern", THREE_STRING, DT_STRING);

    /**
     * Dates. The first argument of dateAdd, dateDiff and datePart names the date part.
     */
    public static final Function FN_DATEADD             = fn("dateAdd", params(DT_STRING, DT_INTEGER, DT_DATETIME), DT_DATETIME);
    /**
     * dateDiff returns an integer; isDateArithFunction groups dateAdd, dateDiff and datePart.
     */
    public static final Function FN_DATEDIFF            = fn("dateDiff", params(DT_STRING, DT_DATETIME, DT_DATETIME), DT_INTEGER);
    public static final Function FN_DATEPART            = fn("datePart", params(DT_STRING, DT_DATETIME), DT_INTEGER);
    /**
     * Both dateSerial overloads share EV_DATESERIAL; the names "dateSerial( i, i, i )" and
     * "dateSerial( i, i, i, i, i, i )" keep them apart.
     */
    public static final Function FN_DATESERIAL3         = fn("dateSerial", THREE_INTEGER, DT_DATETIME);
    public static final Function FN_DATESERIAL6         = fn("dateSerial", SIX_INTEGER, DT_DATETIME);
    /**
     * These three take no operands and make up systemFunctions below.
     */
    public static final Function FN_GETCURRENTDATE      = fn("getCurrentDate", NO_PARAMS, DT_DATETIME);
    public static final Function FN_GETCURRENTTIMESTAMP = fn("getCurrentTimestamp", NO_PARAMS, DT_DATETIME);
    public static final Function FN_GETCURRENTUSER      = fn("getCurrentUser", NO_PARAMS, DT_STRING);

    // conditionals; their names must start with "if", which the postfix translation turns into jumps
    public static final Function FN_IF_BOOLEAN  = fn("if", new DataType[] { DT_BOOLEAN, DT_BOOLEAN, DT_BOOLEAN }, DT_BOOLEAN);
    /**
     * Operand 0 is the condition and operands 1 and 2 the branches; EV_IF relies on that order
     * when it returns operand 2 for a NULL condition.
     */
    public static final Function FN_IF_INTEGER  = fn("if", params(DT_BOOLEAN, DT_INTEGER, DT_INTEGER), DT_INTEGER);
    public static final Function FN_IF_DECIMAL  = fn("if", params(DT_BOOLEAN, DT_DECIMAL, DT_DECIMAL), DT_DECIMAL);
    public static final Function FN_IF_FLOAT    = fn("if", params(DT_BOOLEAN, DT_FLOAT, DT_FLOAT), DT_FLOAT);
    public static final Function FN_IF_STRING   = fn("if", params(DT_BOOLEAN, DT_STRING, DT_STRING), DT_STRING);
    public static final Function FN_IF_DATETIME = fn("if", params(DT_BOOLEAN, DT_DATETIME, DT_DATETIME), DT_DATETIME);

    /**
     * Executor jumps of a compiled conditional; the jump distance is written beside the name.
     */
    public static final Function FN_JUMP_IF = fn("jumpIf", ONE_BOOLEAN, DT_UNKNOWN);
    /**
     * jump takes no operand and jumpIf the condition; both are typed unknown.
     */
    public static final Function FN_JUMP    = fn("jump", NO_PARAMS, DT_UNKNOWN);

    /**
     * There is no isNull for sequence types, and NULL_HELPER refuses them.
     */
    public static final Function FN_IS_NULL_INTEGER  = fn("isNull", ONE_INTEGER, DT_BOOLEAN);
    public static final Function FN_IS_NULL_DECIMAL  = fn("isNull", ONE_DECIMAL, DT_BOOLEAN);
    public static final Function FN_IS_NULL_FLOAT    = fn("isNull", ONE_FLOAT, DT_BOOLEAN);
    public static final Function FN_IS_NULL_STRING   = fn("isNull", ONE_STRING, DT_BOOLEAN);
    public static final Function FN_IS_NULL_DATETIME = fn("isNull", ONE_DATETIME, DT_BOOLEAN);
    /**
     * Private, unlike the other isNull overloads; within the shown code it is reached only through
     * the IS_NULL table.
     */
    private static final Function FN_IS_NULL_BOOLEAN = fn("isNull", ONE_BOOLEAN, DT_BOOLEAN);

    /**
     * Column access of the executor: get(iterator level, table index) reads a value, and
     * getSeq(iterator level, table index, column index) reads a column of a nested table.
     */
    public static final Function FN_GET_BOOLEAN      = fn("getBoolean", TWO_INTEGER, DT_BOOLEAN);
    /**
     * All six readers take the same two integers and differ only in the type they return.
     */
    public static final Function FN_GET_INTEGER      = fn("getInteger", TWO_INTEGER, DT_INTEGER);
    public static final Function FN_GET_DECIMAL      = fn("getDecimal", TWO_INTEGER, DT_DECIMAL);
    public static final Function FN_GET_FLOAT        = fn("getFloat", TWO_INTEGER, DT_FLOAT);
    public static final Function FN_GET_STRING       = fn("getString", TWO_INTEGER, DT_STRING);
    public static final Function FN_GET_DATETIME     = fn("getDateTime", TWO_INTEGER, DT_DATETIME);
    /**
     * The sequence readers take a third integer, the column index, and return the sequence type of
     * their item.
     */
    public static final Function FN_GET_SEQ_BOOLEAN  = fn("getSeqBoolean", THREE_INTEGER, DT_SEQ_BOOLEAN);
    public static final Function FN_GET_SEQ_INTEGER  = fn("getSeqInteger", THREE_INTEGER, DT_SEQ_INTEGER);
    public static final Function FN_GET_SEQ_DECIMAL  = fn("getSeqDecimal", THREE_INTEGER, DT_SEQ_DECIMAL);
    public static final Function FN_GET_SEQ_FLOAT    = fn("getSeqFloat", THREE_INTEGER, DT_SEQ_FLOAT);
    public static final Function FN_GET_SEQ_STRING   = fn("getSeqString", THREE_INTEGER, DT_SEQ_STRING);
    public static final Function FN_GET_SEQ_DATETIME = fn("getSeqDateTime", THREE_INTEGER, DT_SEQ_DATETIME);
    /**
     * getSeqVoid takes no column index and returns void*, the parameter type of FN_COUNT.
     */
    public static final Function FN_GET_SEQ_VOID     = fn("getSeqVoid", TWO_INTEGER, DT_SEQ_VOID);

    // a value as a one item sequence
    public static final Function FN_SEQUENCE_BOOLEAN  = fn("sequence", ONE_BOOLEAN, DT_SEQ_BOOLEAN);
    public static final Function FN_SEQUENCE_INTEGER  = fn("sequence", ONE_INTEGER, DT_SEQ_INTEGER);
    public static final Function FN_SEQUENCE_DECIMAL  = fn("sequence", ONE_DECIMAL, DT_SEQ_DECIMAL);
    public static final Function FN_SEQUENCE_FLOAT    = fn("sequence", ONE_FLOAT, DT_SEQ_FLOAT);
    public static final Function FN_SEQUENCE_STRING   = fn("sequence", ONE_STRING, DT_SEQ_STRING);
    public static final Function FN_SEQUENCE_DATETIME = fn("sequence", ONE_DATETIME, DT_SEQ_DATETIME);

    /**
     * Aggregates take a sequence and return one value. count( v* ) counts the rows of a table.
     */
    public static final Function FN_COUNT          = fn("count", seq(DT_SEQ_VOID), DT_INTEGER).markAsAggregateFn();
    /**
     * markAsAggregateFn returns the function, so the flag is set during registration; the static
     * block after the function sets collects the flagged functions into aggregrateFunctions.
     */
    public static final Function FN_COUNT_BOOLEAN  = fn("count", seq(DT_SEQ_BOOLEAN), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_COUNT_INTEGER  = fn("count", seq(DT_SEQ_INTEGER), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_COUNT_DECIMAL  = fn("count", seq(DT_SEQ_DECIMAL), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_COUNT_FLOAT    = fn("count", seq(DT_SEQ_FLOAT), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_COUNT_STRING   = fn("count", seq(DT_SEQ_STRING), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_COUNT_DATETIME = fn("count", seq(DT_SEQ_DATETIME), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_MIN_BOOLEAN    = fn("min", seq(DT_SEQ_BOOLEAN), DT_BOOLEAN).markAsAggregateFn();
    public static final Function FN_MIN_INTEGER    = fn("min", seq(DT_SEQ_INTEGER), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_MIN_DECIMAL    = fn("min", seq(DT_SEQ_DECIMAL), DT_DECIMAL).markAsAggregateFn();
    public static final Function FN_MIN_FLOAT      = fn("min", seq(DT_SEQ_FLOAT), DT_FLOAT).markAsAggregateFn();
    public static final Function FN_MIN_STRING     = fn("min", seq(DT_SEQ_STRING), DT_STRING).markAsAggregateFn();
    public static final Function FN_MIN_DATETIME   = fn("min", seq(DT_SEQ_DATETIME), DT_DATETIME).markAsAggregateFn();
    public static final Function FN_MAX_BOOLEAN    = fn("max", seq(DT_SEQ_BOOLEAN), DT_BOOLEAN).markAsAggregateFn();
    public static final Function FN_MAX_INTEGER    = fn("max", seq(DT_SEQ_INTEGER), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_MAX_DECIMAL    = fn("max", seq(DT_SEQ_DECIMAL), DT_DECIMAL).markAsAggregateFn();
    public static final Function FN_MAX_FLOAT      = fn("max", seq(DT_SEQ_FLOAT), DT_FLOAT).markAsAggregateFn();
    public static final Function FN_MAX_STRING     = fn("max", seq(DT_SEQ_STRING), DT_STRING).markAsAggregateFn();
    public static final Function FN_MAX_DATETIME   = fn("max", seq(DT_SEQ_DATETIME), DT_DATETIME).markAsAggregateFn();
    /**
     * avg exists for the three numeric types only.
     */
    public static final Function FN_AVG_INTEGER    = fn("avg", seq(DT_SEQ_INTEGER), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_AVG_DECIMAL    = fn("avg", seq(DT_SEQ_DECIMAL), DT_DECIMAL).markAsAggregateFn();
    public static final Function FN_AVG_FLOAT      = fn("avg", seq(DT_SEQ_FLOAT), DT_FLOAT).markAsAggregateFn();
    public static final Function FN_SUM_INTEGER    = fn("sum", seq(DT_SEQ_INTEGER), DT_INTEGER).markAsAggregateFn();
    public static final Function FN_SUM_DECIMAL    = fn("sum", seq(DT_SEQ_DECIMAL), DT_DECIMAL).markAsAggregateFn();
    public static final Function FN_SUM_FLOAT      = fn("sum", seq(DT_SEQ_FLOAT), DT_FLOAT).markAsAggregateFn();
    // the concatenation of the strings
    public static final Function FN_SUM_STRING     = fn("sum", seq(DT_SEQ_STRING), DT_STRING).markAsAggregateFn();

    // sequence without duplicates; not an aggregate itself
    public static final Function FN_DISTINCT_BOOLEAN  = fn("distinct", seq(DT_SEQ_BOOLEAN), DT_SEQ_BOOLEAN);
    /**
     * distinct returns a sequence of the same type rather than one value, and is not flagged, so
     * it stays out of aggregrateFunctions.
     */
    public static final Function FN_DISTINCT_INTEGER  = fn("distinct", seq(DT_SEQ_INTEGER), DT_SEQ_INTEGER);
    public static final Function FN_DISTINCT_DECIMAL  = fn("distinct", seq(DT_SEQ_DECIMAL), DT_SEQ_DECIMAL);
    public static final Function FN_DISTINCT_FLOAT    = fn("distinct", seq(DT_SEQ_FLOAT), DT_SEQ_FLOAT);
    public static final Function FN_DISTINCT_STRING   = fn("distinct", seq(DT_SEQ_STRING), DT_SEQ_STRING);
    public static final Function FN_DISTINCT_DATETIME = fn("distinct", seq(DT_SEQ_DATETIME), DT_SEQ_DATETIME);

    // true for an empty sequence; SQL EXISTS maps to not(empty(x))
    public static final Function FN_EMPTY_BOOLEAN  = fn("empty", seq(DT_SEQ_BOOLEAN), DT_BOOLEAN);
    /**
     * Each empty overload gets EmptySelectivityEvaluator through the EMPTIES list.
     */
    public static final Function FN_EMPTY_INTEGER  = fn("empty", seq(DT_SEQ_INTEGER), DT_BOOLEAN);
    public static final Function FN_EMPTY_DECIMAL  = fn("empty", seq(DT_SEQ_DECIMAL), DT_BOOLEAN);
    public static final Function FN_EMPTY_FLOAT    = fn("empty", seq(DT_SEQ_FLOAT), DT_BOOLEAN);
    public static final Function FN_EMPTY_STRING   = fn("empty", seq(DT_SEQ_STRING), DT_BOOLEAN);
    public static final Function FN_EMPTY_DATETIME = fn("empty", seq(DT_SEQ_DATETIME), DT_BOOLEAN);

    /**
     * Casts. toDecimal takes the precision and scale, toString the length; toDateTime takes a
     * format template and toDate truncates to the day. The impl... forms are the implicit casts.
     */
    public static final Function FN_TOINTEGER_DECIMAL      = fn("toInteger", ONE_DECIMAL, DT_INTEGER);
    /**
     * The explicit casts fill CASTS; only the impl... forms fill IMPLICIT_CASTS.
     */
    public static final Function FN_TOINTEGER_FLOAT        = fn("toInteger", ONE_FLOAT, DT_INTEGER);
    public static final Function FN_TOINTEGER_STRING       = fn("toInteger", ONE_STRING, DT_INTEGER);
    /**
     * toDecimal from integer takes the value plus precision and scale, hence three integers.
     */
    public static final Function FN_TODECIMAL_INTEGER      = fn("toDecimal", THREE_INTEGER, DT_DECIMAL);
    public static final Function FN_TODECIMAL_DECIMAL      = fn("toDecimal", params(DT_DECIMAL, DT_INTEGER, DT_INTEGER), DT_DECIMAL);
    public static final Function FN_TODECIMAL_FLOAT        = fn("toDecimal", params(DT_FLOAT, DT_INTEGER, DT_INTEGER), DT_DECIMAL);
    public static final Function FN_TODECIMAL_STRING       = fn("toDecimal", params(DT_STRING, DT_INTEGER, DT_INTEGER), DT_DECIMAL);
    /**
     * Same parameters as toDecimal( i, i, i ) but a separate function, so the cast type loop can
     * mark one explicit and the other implicit.
     */
    public static final Function FN_IMPL_TODECIMAL_INTEGER = fn("implToDecimal", THREE_INTEGER, DT_DECIMAL);
    public static final Function FN_TOFLOAT_INTEGER        = fn("toFloat", ONE_INTEGER, DT_FLOAT);
    public static final Function FN_TOFLOAT_DECIMAL        = fn("toFloat", ONE_DECIMAL, DT_FLOAT);
    public static final Function FN_TOFLOAT_STRING         = fn("toFloat", ONE_STRING, DT_FLOAT);
    public static final Function FN_IMPL_TOFLOAT_INTEGER   = fn("implToFloat", ONE_INTEGER, DT_FLOAT);
    public static final Function FN_IMPL_TOFLOAT_DECIMAL   = fn("implToFloat", ONE_DECIMAL, DT_FLOAT);
    /**
     * toString takes the value and a length, so the integer overload has two integer parameters.
     */
    public static final Function FN_TOSTRING_INTEGER       = fn("toString", TWO_INTEGER, DT_STRING);
    public static final Function FN_TOSTRING_DECIMAL       = fn("toString", params(DT_DECIMAL, DT_INTEGER), DT_STRING);
    public static final Function FN_TOSTRING_FLOAT         = fn("toString", params(DT_FLOAT, DT_INTEGER), DT_STRING);
    public static final Function FN_TOSTRING_STRING        = fn("toString", params(DT_STRING, DT_INTEGER), DT_STRING);
    /**
     * toDateTime takes the string and a format template; CAST_HELPER passes PERMISSIVE_DATE_FORMAT
     * as the template.
     */
    public static final Function FN_TODATETIME             = fn("toDateTime", TWO_STRING, DT_DATETIME);
    /**
     * toDate is not in CASTS, so the static block marks it explicit on its own.
     */
    public static final Function FN_TODATE                 = fn("toDate", TWO_STRING, DT_DATETIME);

    // formatting with a template, as "0.####" or "yyyy-mm-dd hh:nn:ss.mss"
    public static final Function FN_FORMAT_INTEGER  = fn("format", params(DT_INTEGER, DT_STRING), DT_STRING);
    /**
     * Each format overload takes the value and a template string; castToString supplies the
     * templates.
     */
    public static final Function FN_FORMAT_DECIMAL  = fn("format", params(DT_DECIMAL, DT_STRING), DT_STRING);
    public static final Function FN_FORMAT_FLOAT    = fn("format", params(DT_FLOAT, DT_STRING), DT_STRING);
    /**
     * format( t, s ) is also the datetime-to-string entry of CASTS.
     */
    public static final Function FN_FORMAT_DATETIME = fn("format", params(DT_DATETIME, DT_STRING), DT_STRING);

    /**
     * Per item type tables of the functions that have no constant of their own: value( x* ) is
     * the single item of a sequence, ebv( x* ) its effective boolean value (true unless empty),
     * itemAt( x*, i ) an item by position, and valueIndex( x, i, i, s ) a comparison of a value
     * against an indexed column (iterator level, table index, "eq".."gt").
     */
    private static final Function[] VALUE = new Function[ATOMIC.length];
    /**
     * Filled by the static block below, after every fixed function is registered; index i holds
     * the function for ATOMIC[i].
     */
    private static final Function[] EBV = new Function[ATOMIC.length];
    private static final Function[] ITEM_AT = new Function[ATOMIC.length];
    private static final Function[] VALUE_INDEX = new Function[ATOMIC.length];
    static {
        for (int i = 0; i < ATOMIC.length; i++) {
            // value( x* ) returns the item type; castExpr uses it through getValueCastFunction to
            // leave a sequence.
            VALUE[i] = fn("value", seq(SEQ[i]), ATOMIC[i]);
            EBV[i] = fn("ebv", seq(SEQ[i]), DT_BOOLEAN);
            // itemAt takes a sequence and an integer position.
            ITEM_AT[i] = fn("itemAt", params(SEQ[i], DT_INTEGER), ATOMIC[i]);
            // The parameter list is built inline because it mixes the item type with two integers
            // and a string.
            VALUE_INDEX[i] = fn("valueIndex", new DataType[] { ATOMIC[i], DT_INTEGER, DT_INTEGER, DT_STRING }, DT_BOOLEAN);
        }
    }

    /**
     * Comparison tables; rows in the order of the codes getValueComparisonFunctionType returns
     * (1 eq, 2 ne, 3 le, 4 ge, 5 lt, 6 gt), columns in item type order.
     */
    private static final Function[][] CMP = {
        { FN_EQ_BOOLEAN, FN_EQ_INTEGER, FN_EQ_DECIMAL, FN_EQ_FLOAT, FN_EQ_STRING, FN_EQ_DATETIME },
        { FN_NE_BOOLEAN, FN_NE_INTEGER, FN_NE_DECIMAL, FN_NE_FLOAT, FN_NE_STRING, FN_NE_DATETIME },
        { FN_LE_BOOLEAN, FN_LE_INTEGER, FN_LE_DECIMAL, FN_LE_FLOAT, FN_LE_STRING, FN_LE_DATETIME },
        { FN_GE_BOOLEAN, FN_GE_INTEGER, FN_GE_DECIMAL, FN_GE_FLOAT, FN_GE_STRING, FN_GE_DATETIME },
        { FN_LT_BOOLEAN, FN_LT_INTEGER, FN_LT_DECIMAL, FN_LT_FLOAT, FN_LT_STRING, FN_LT_DATETIME },
        { FN_GT_BOOLEAN, FN_GT_INTEGER, FN_GT_DECIMAL, FN_GT_FLOAT, FN_GT_STRING, FN_GT_DATETIME } };
    /**
     * SEQ_CMP[r][c] is the sequence form of CMP[r][c]; getValueComparisonFunction and
     * getSequenceComparisonFunction move between them by keeping both indices.
     */
    private static final Function[][] SEQ_CMP = {
        { FN_EQ_SEQ_BOOLEAN, FN_EQ_SEQ_INTEGER, FN_EQ_SEQ_DECIMAL, FN_EQ_SEQ_FLOAT, FN_EQ_SEQ_STRING, FN_EQ_SEQ_DATETIME },
        { FN_NE_SEQ_BOOLEAN, FN_NE_SEQ_INTEGER, FN_NE_SEQ_DECIMAL, FN_NE_SEQ_FLOAT, FN_NE_SEQ_STRING, FN_NE_SEQ_DATETIME },
        { FN_LE_SEQ_BOOLEAN, FN_LE_SEQ_INTEGER, FN_LE_SEQ_DECIMAL, FN_LE_SEQ_FLOAT, FN_LE_SEQ_STRING, FN_LE_SEQ_DATETIME },
        { FN_GE_SEQ_BOOLEAN, FN_GE_SEQ_INTEGER, FN_GE_SEQ_DECIMAL, FN_GE_SEQ_FLOAT, FN_GE_SEQ_STRING, FN_GE_SEQ_DATETIME },
        { FN_LT_SEQ_BOOLEAN, FN_LT_SEQ_INTEGER, FN_LT_SEQ_DECIMAL, FN_LT_SEQ_FLOAT, FN_LT_SEQ_STRING, FN_LT_SEQ_DATETIME },
        { FN_GT_SEQ_BOOLEAN, FN_GT_SEQ_INTEGER, FN_GT_SEQ_DECIMAL, FN_GT_SEQ_FLOAT, FN_GT_SEQ_STRING, FN_GT_SEQ_DATETIME } };
    /**
     * Row indices of CMP and SEQ_CMP; find returns one of them, and getValueComparisonFunctionType
     * adds 1 to give the codes 1 to 6.
     */
    private static final int EQ = 0, NE = 1, LE = 2, GE = 3, LT = 4, GT = 5;
    // the comparison that holds with the operands swapped
    private static final int[] REVERSED = { EQ, NE, GE, LE, GT, LT };

    /**
     * Per item type in ATOMIC order, so index(dt) picks the entry.
     */
    private static final Function[] IF = { FN_IF_BOOLEAN, FN_IF_INTEGER, FN_IF_DECIMAL, FN_IF_FLOAT, FN_IF_STRING, FN_IF_DATETIME };
    private static final Function[] IS_NULL = { FN_IS_NULL_BOOLEAN, FN_IS_NULL_INTEGER, FN_IS_NULL_DECIMAL, FN_IS_NULL_FLOAT, FN_IS_NULL_STRING, FN_IS_NULL_DATETIME };
    private static final Function[] SEQUENCE = { FN_SEQUENCE_BOOLEAN, FN_SEQUENCE_INTEGER, FN_SEQUENCE_DECIMAL, FN_SEQUENCE_FLOAT, FN_SEQUENCE_STRING, FN_SEQUENCE_DATETIME };
    /**
     * COUNTS holds count( v* ), the row count, besides the six typed counts.
     */
    private static final List COUNTS = Arrays.asList(new Function[] { FN_COUNT, FN_COUNT_BOOLEAN, FN_COUNT_INTEGER, FN_COUNT_DECIMAL, FN_COUNT_FLOAT, FN_COUNT_STRING, FN_COUNT_DATETIME });
    private static final List MINS = Arrays.asList(new Function[] { FN_MIN_BOOLEAN, FN_MIN_INTEGER, FN_MIN_DECIMAL, FN_MIN_FLOAT, FN_MIN_STRING, FN_MIN_DATETIME });
    private static final List MAXS = Arrays.asList(new Function[] { FN_MAX_BOOLEAN, FN_MAX_INTEGER, FN_MAX_DECIMAL, FN_MAX_FLOAT, FN_MAX_STRING, FN_MAX_DATETIME });
    /**
     * EMPTIES is also turned into an array for set() to attach the selectivity evaluator.
     */
    private static final List EMPTIES = Arrays.asList(new Function[] { FN_EMPTY_BOOLEAN, FN_EMPTY_INTEGER, FN_EMPTY_DECIMAL, FN_EMPTY_FLOAT, FN_EMPTY_STRING, FN_EMPTY_DATETIME });

    /**
     * Cast functions by item type, rows from and columns to. A conversion to string of a
     * datetime formats it; the implicit table holds the widening numeric casts.
     */
    private static final Function[][] CASTS = {
        { null, null, null, null, null, null },
        { null, null, FN_TODECIMAL_INTEGER, FN_TOFLOAT_INTEGER, FN_TOSTRING_INTEGER, null },
        { null, FN_TOINTEGER_DECIMAL, FN_TODECIMAL_DECIMAL, FN_TOFLOAT_DECIMAL, FN_TOSTRING_DECIMAL, null },
        { null, FN_TOINTEGER_FLOAT, FN_TODECIMAL_FLOAT, null, FN_TOSTRING_FLOAT, null },
        { null, FN_TOINTEGER_STRING, FN_TODECIMAL_STRING, FN_TOFLOAT_STRING, FN_TOSTRING_STRING, FN_TODATETIME },
        { null, null, null, null, FN_FORMAT_DATETIME, null } };
    /**
     * Row from, column to; getCastCost charges to minus from for an entry here. Example: an
     * integer argument costs 1 to a decimal overload and 2 to a float one, so the decimal overload
     * wins.
     */
    private static final Function[][] IMPLICIT_CASTS = {
        { null, null, null, null, null, null },
        { null, null, FN_IMPL_TODECIMAL_INTEGER, FN_IMPL_TOFLOAT_INTEGER, null, null },
        { null, null, null, FN_IMPL_TOFLOAT_DECIMAL, null, null },
        { null, null, null, null, null, null },
        { null, null, null, null, null, null },
        { null, null, null, null, null, null } };

    // the template castToString and the datetime to string cast format datetimes with
    private static final String DATETIME_FORMAT = "yyyy-mm-dd hh:nn:ss.mss";

    /**
     * Shared literals. toDateTime given PERMISSIVE_DATE_FORMAT (compared by identity) parses the
     * fixed "yyyy-mm-dd hh:nn:ss.mss" layout and accepts a date without the time parts.
     */
    public static final Literal TRUE = new Literal(DT_BOOLEAN, Boolean.TRUE);
    /**
     * TRUE and FALSE are the shared results ThreeValuedEvaluator returns after folding.
     */
    public static final Literal FALSE = new Literal(DT_BOOLEAN, Boolean.FALSE);
    /**
     * Typed NULL literals for string and datetime; getNullLiteral makes new ones for other types.
     */
    public static final Literal STRING_NULL = new Literal(DT_STRING, Domain.NULL_VALUE);
    public static final Literal DATETIME_NULL = new Literal(DT_DATETIME, Domain.NULL_VALUE);
    /**
     * CAST_HELPER adds this very instance as the template; a new Literal with the same text would
     * not be recognized, since the comparison is by identity.
     */
    public static final Literal PERMISSIVE_DATE_FORMAT = new Literal(DT_STRING, DATETIME_FORMAT);

    /**
     * Function sets: system functions are computed once per query, match functions take a
     * pattern as operand 1.
     */
    public static final Set systemFunctions = new HashSet(Arrays.asList(new Function[] { FN_GETCURRENTDATE, FN_GETCURRENTTIMESTAMP, FN_GETCURRENTUSER }));
    public static final Set matchFunctions = new HashSet(Arrays.asList(new Function[] { FN_MATCH }));
    /**
     * distinctFunctions holds the six distinct overloads.
     */
    public static final Set distinctFunctions = new HashSet(Arrays.asList(new Function[] { FN_DISTINCT_BOOLEAN, FN_DISTINCT_INTEGER, FN_DISTINCT_DECIMAL, FN_DISTINCT_FLOAT, FN_DISTINCT_STRING, FN_DISTINCT_DATETIME }));
    /**
     * nullTestFunctions is built from IS_NULL, so it includes the private boolean overload.
     */
    public static final Set nullTestFunctions = new HashSet(Arrays.asList(IS_NULL));
    /**
     * Filled by the static block right after it; that block must stay below every aggregate
     * declaration, because it only sees functions already registered and flagged.
     */
    public static final Set aggregrateFunctions = new HashSet();
    static {
        // Scans every function DOMAIN holds at this point and keeps those flagged as aggregates.
        for (Iterator itr = DOMAIN.getFunctions().iterator(); itr.hasNext(); ) {
            Function f = (Function) itr.next();
            if (f.isAggregateFn()) {
                aggregrateFunctions.add(f);
            }
        }
    }

    /**
     * Formats Nimble literals as the executor reads them: plain text without quotes, datetimes
     * as "yyyy-MM-dd HH:mm:ss.SSS". Other entities are left to other helpers.
     */
    public static final Domain.IFormatHelper LITERAL_FORMAT_HELPER = new Domain.IFormatHelper() {
        // SimpleDateFormat keeps mutable state and is not thread-safe, so this one shared instance
        // is used only inside a lock on itself.
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        // Returning false leaves the entity to another format helper.
        public boolean format(IExprEntity entity, FormatNodeList format) {
            if (!(entity instanceof Literal)) {
                return false;
            }
            Object value = ((Literal) entity).getValue();
            // Datetime values are Date instances; everything else, strings included, is written
            // with String.valueOf, and the NULL marker as the word null. Example: Boolean.TRUE is
            // written as true.
            if (value instanceof Date) {
                synchronized (dateFormat) {
                    format.append(dateFormat.format((Date) value));
                }
            } else {
                format.append(value == Domain.NULL_VALUE ? "null" : String.valueOf(value));
            }
            return true;
        }
    };

    /**
     * Facet calculations; the maxima are the server-wide ones.
     */
    private static final TypeCalculators.CalcHelper CALC_HELPER = new TypeCalculators.CalcHelper() {
        // Precision, scale and length come straight from the type's facets; the maxima ignore the
        // type and use the server-wide limits.
        public int getPrecision(DataType t) { return t.getFacetIntVal(FT_PRECISION); }
        public int getScale(DataType t) { return t.getFacetIntVal(FT_SCALE); }
        public int getMaxPrecision(DataType t) { return Domain.getOverallMaxPrecision(); }
        public int getStringLength(DataType t) { return t.getFacetIntVal(FT_LENGTH); }
        public int getMaxStringLength(DataType t) { return Domain.getOverallMaxStringLength(); }
        // Every type counts as variable size here.
        public boolean isVariableSize(DataType t) { return true; }
        public Facets getDecimalFacets(int precision, int scale) { return new DecimalFacets(precision, scale); }
        public Facets getStringFacets(int length) { return new StringFacets(length); }
        // Facets pass through unchanged; no truncation is applied.
        public Facets autoTruncateFacets(DataType origType, IFacets facets) { return (Facets) facets; }
        public boolean isNullLiteral(Literal literal) { return NimbleDomain.isNullLiteral(literal); }
        // Sequence types count too, because index maps a sequence type to its item's position;
        // example: string* is a string type here.
        public boolean isStringType(DataType t) { return index(t) == STRING; }
        public boolean isDecimalType(DataType t) { return index(t) == DECIMAL; }

        // a NULL string or decimal without a length or precision gets the smallest ones, as a
        // NULL literal of an incomplete type does
        public IFacets calculateLiteralFacets(Literal literal) {
            DataType t = literal.getDataType();
            // Example: a NULL typed as plain string gets length 1, and a NULL typed as plain
            // decimal gets decimal(1, 0); a NULL with facets or any non-NULL literal goes to the
            // inherited calculation.
            if (isNullLiteral(literal) && index(t) == STRING && t.getFacet(FT_LENGTH) == null) return new StringFacets(1);
            if (isNullLiteral(literal) && index(t) == DECIMAL && t.getFacet(FT_PRECISION) == null) return new DecimalFacets(1, 0);
            return super.calculateLiteralFacets(literal);
        }
    };

    /**
     * Builds casts from the cast tables, adding the extra operands: precision and scale (the
     * target's, else 10 and 0), the length (the target's, else the maximum), the datetime
     * template or the permissive date format.
     */
    private static final Domain.ICastHelper CAST_HELPER = new Domain.ICastHelper() {
        // explicitOnly chooses the explicit table alone; otherwise the implicit entry is preferred
        // and the explicit one is the fallback.
        public Expr getCastExpr(IExprEntity fromExpr, DataType toType, boolean explicitOnly) {
            DataType fromType = fromExpr.getDataType();
            Function fn = explicitOnly ? getExplicitCastFunction(fromType, toType) : getImplicitCastFunction(fromType, toType);
            // No cast between these types: the caller gets null instead of an expression.
            if (fn == null) {
                return null;
            }
            List operands = new ArrayList();
            operands.add(fromExpr);
            int to = index(toType);
            if (to == DECIMAL) {
                // Example: a cast to decimal(12, 2) gets the operands (e, 12, 2); a cast to a
                // decimal type without facets gets (e, 10, 0).
                operands.add(new Literal(DT_INTEGER, facet(toType, FT_PRECISION, 10)));
                operands.add(new Literal(DT_INTEGER, facet(toType, FT_SCALE, 0)));
            } else if (to == STRING) {
                // datetime to string is a format call with the fixed template; every other string
                // cast gets the target length or, without one, the server maximum.
                operands.add(fn == FN_FORMAT_DATETIME ? new Literal(DT_STRING, DATETIME_FORMAT)
                        : new Literal(DT_INTEGER, facet(toType, FT_LENGTH, Domain.getOverallMaxStringLength())));
            } else if (to == DATETIME) {
                // The only datetime target in CASTS is toDateTime from string, which takes this
                // literal as its template.
                operands.add(PERMISSIVE_DATE_FORMAT);
            }
            return new Expr(fn, operands);
        }

        public Function getExplicitCastFunction(DataType fromType, DataType toType) {
            int from = index(fromType), to = index(toType);
            // Types outside the six item types, such as node, unknown or void*, have no cast.
            return from < 0 || to < 0 ? null : CASTS[from][to];
        }

        public Function getImplicitCastFunction(DataType fromType, DataType toType) {
            int from = index(fromType), to = index(toType);
            if (from < 0 || to < 0) {
                return null;
            }
            // Example: decimal to integer has no implicit entry, so the implicit lookup still
            // returns toInteger( d ) from the explicit table.
            return IMPLICIT_CASTS[from][to] != null ? IMPLICIT_CASTS[from][to] : CASTS[from][to];
        }

        public Function getCollationCastFunction(DataType type, Collation collation) {
            // This domain defines no collation casts.
            return null;
        }

        public boolean hasFacetCast(DataType toType) {
            // Only string and decimal targets carry facets that a cast can change.
            return index(toType) == STRING || index(toType) == DECIMAL;
        }

        public String getCastFuncName(DataType fromType, DataType toType, char castType) {
            // Any castType other than IMPLICIT uses the explicit table.
            Function fn = castType == Domain.IMPLICIT ? getImplicitCastFunction(fromType, toType) : getExplicitCastFunction(fromType, toType);
            return fn == null ? null : fn.getName();
        }

        public char getCastType(Function function) {
            // Reads back the cast type the static block set on the function.
            return function.getCastType();
        }
    };

    /**
     * A missing facet, or one without a value, yields the default; hasFacet is tested first, so
     * getFacet is only asked for facets the type defines.
     */
    private static Integer facet(DataType dt, String name, int defaultValue) {
        Object value = dt.hasFacet(name) ? dt.getFacet(name) : null;
        return value != null ? (Integer) value : Integer.valueOf(defaultValue);
    }

    /**
     * isNull is registered per item type; types without one have no null test.
     */
    private static final Domain.INullHelper NULL_HELPER = new Domain.INullHelper() {
        // No NULLAS functions exist here; both lookups return null.
        public String getNULLASFunctionName(DataType type) { return null; }
        public Function getNULLASFunction(DataType type) { return null; }
        public String getISNULLFunctionName(DataType type) {
            Function fn = getISNULLFunction(type);
            return fn == null ? null : fn.getName();
        }
        public Function getISNULLFunction(DataType type) {
            int i = index(type);
            // Sequence types are refused even though index maps them to an item type; example:
            // integer gives isNull( i ), integer* gives null.
            return i < 0 || isSequenceType(type) ? null : IS_NULL[i];
        }
        public String getEqualityOpName(DataType type) {
            Function fn = getEqualityOp(type);
            return fn == null ? null : fn.getName();
        }
        // The equality op is the value eq for the item type, null for sequence types.
        public Function getEqualityOp(DataType type) { return getEqualityFunction(type); }
        public boolean supportsISNULLOnExprs() { return true; }
    };

    private static final Domain.IIfHelper IF_HELPER = new Domain.IIfHelper() {
        public boolean isIfFunction(Function fn) {
            // Membership among the six if overloads; jumpIf and jump do not count.
            return Arrays.asList(IF).contains(fn);
        }
    };

    /**
     * SQL three-valued AND, OR and NOT. A NULL operand is UNKNOWN: the result comes from the
     * SQLBooleanTable truth tables when all operands are literals, a FALSE (AND) or TRUE (OR)
     * literal decides alone, and without NULL operands the two-valued evaluator folds.
     */
    private static final class ThreeValuedEvaluator implements Function.IEvaluator {
        /**
         * The plain evaluator, EV_AND, EV_OR or EV_NOT, used when no operand is a NULL literal.
         */
        private final Function.IEvaluator twoValued;

        ThreeValuedEvaluator(Function.IEvaluator twoValued) {
            this.twoValued = twoValued;
        }

        public IExprEntity evaluate(Expr expr) throws LocalizedException {
            // Only NULL literals count; an operand that is an expression able to produce NULL does
            // not set hasNull. Example: AND(x, FALSE) goes straight to EV_AND.
            boolean hasNull = false;
            for (int i = 0; i < expr.getArity(); i++) {
                IExprEntity op = expr.getOperand(i);
                hasNull |= op instanceof Literal && isNullLiteral((Literal) op);
            }
            if (!hasNull) {
                return twoValued.evaluate(expr);
            }
            Function fn = expr.getFunction();
            // With every operand a literal the truth tables decide, and truth() enters each NULL
            // literal as UNKNOWN.
            if (expr.isLiteral()) {
                IExprEntity.IExprEntityReturnType r = fn == FN_NOT ? SQLBooleanTable.Not(truth(expr, 0))
                    : fn == FN_AND ? SQLBooleanTable.And(truth(expr, 0), truth(expr, 1))
                    : SQLBooleanTable.Or(truth(expr, 0), truth(expr, 1));
                // The table result is cast to SQLBooleanTable to read its kind, which maps back to
                // the shared TRUE or FALSE, or to a new boolean NULL literal.
                int b = ((SQLBooleanTable) r).getBooleanType();
                return b == SQLBooleanTable.UNKNOWN ? getNullLiteral(DT_BOOLEAN) : b == SQLBooleanTable.TRUE ? TRUE : FALSE;
            }
            // With a NULL literal and a non-literal operand, look for a deciding literal: FALSE
            // for AND, TRUE for OR, since the value compared is (fn == FN_OR). Example: OR(NULL,
            // x) finds none and is returned unchanged.
            for (int i = 0; i < expr.getArity(); i++) {
                IExprEntity op = expr.getOperand(i);
                if (op instanceof Literal && !isNullLiteral((Literal) op)
                        && ((Boolean) ((Literal) op).getValue()).booleanValue() == (fn == FN_OR)) {
                    return op;
                }
            }
            return expr;
        }

        private static SQLBooleanTable truth(Expr expr, int i) {
            // Only called when every operand is a literal, so the cast holds; a NULL literal maps
            // to UNKNOWN.
            Literal lit = (Literal) expr.getOperand(i);
            return new SQLBooleanTable(isNullLiteral(lit) ? SQLBooleanTable.UNKNOWN
                    : ((Boolean) lit.getValue()).booleanValue() ? SQLBooleanTable.TRUE : SQLBooleanTable.FALSE);
        }
    }

    // comparisons with a NULL operand stay unevaluated, as the integer comparisons do
    private static Function.IEvaluator nullKept(final Function.IEvaluator ev) {
        // The NULL check runs before ev, so ev itself never sees a NULL literal operand.
        return new Function.IEvaluator() {
            public IExprEntity evaluate(Expr expr) throws LocalizedException {
                for (int i = 0; i < expr.getArity(); i++) {
                    IExprEntity op = expr.getOperand(i);
                    if (op instanceof Literal && isNullLiteral((Literal) op)) {
                        return expr;
                    }
                }
                return ev.evaluate(expr);
            }
        };
    }

    // an UNKNOWN condition takes the else branch
    private static final Function.IEvaluator EV_IF = new Function.IEvaluator() {
        public IExprEntity evaluate(Expr expr) throws LocalizedException {
            IExprEntity cond = expr.getOperand(0);
            // Only a NULL literal condition is handled here; example: if(NULL, a, b) folds to b,
            // while any other condition goes to the shared EV_IF.
            if (cond instanceof Literal && isNullLiteral((Literal) cond)) {
                return expr.getOperand(2);
            }
            return Evaluators.EV_IF.evaluate(expr);
        }
    };

    /**
     * A null argument leaves that part of each function as it was, so later calls in the static
     * block add to earlier ones without undoing them; the cast to AutoFunction holds for every
     * function fn registered.
     */
    private static void set(Function[] fns, Function.IEvaluator ev, Function.ITypeCalculator tc,
            Function.INullEvaluator ne, Function.ISelectivityEvaluator se) {
        for (int i = 0; i < fns.length; i++) {
            AutoFunction f = (AutoFunction) fns[i];
            if (ev != null) f.setEvaluator(ev);
            if (tc != null) f.setTypeCalculator(tc);
            if (ne != null) f.setNullEvaluator(ne);
            if (se != null) f.setSelectivityEvaluator(se);
        }
    }

    /**
     * Array builders for passing one to three functions to set.
     */
    private static Function[] fns(Function f0) {
        return new Function[] { f0 };
    }

    private static Function[] fns(Function f0, Function f1) {
        return new Function[] { f0, f1 };
    }

    private static Function[] fns(Function f0, Function f1, Function f2) {
        return new Function[] { f0, f1, f2 };
    }

    static {
        // The helpers are instances declared above, so this block must stay below them. Order
        // inside it matters where a function is set twice: FN_COUNT gets aggregateNullEvaluator
        // with all aggregates and then countStarNullEvaluator, and the if overloads get EV_IF
        // before the decimal and string ones add type calculators.
        DOMAIN.setANDfunction(FN_AND);
        DOMAIN.setORfunction(FN_OR);
        DOMAIN.setNOTfunction(FN_NOT);
        DOMAIN.setCalcHelper(CALC_HELPER);
        DOMAIN.setCastHelper(CAST_HELPER, true);
        DOMAIN.setNullHelper(NULL_HELPER);
        DOMAIN.setIfHelper(IF_HELPER);
        DOMAIN.addFormatHelper(LITERAL_FORMAT_HELPER);

        set(fns(FN_AND), new ThreeValuedEvaluator(Evaluators.EV_AND), null, new NullEvaluators.ANDNullEvaluator(), new SelectivityEvaluators.ANDSelectivityEvaluator());
        set(fns(FN_OR), new ThreeValuedEvaluator(Evaluators.EV_OR), null, new NullEvaluators.OrNullEvaluator(), new SelectivityEvaluators.ORSelectivityEvaluator());
        set(fns(FN_NOT), new ThreeValuedEvaluator(Evaluators.EV_NOT), null, new NullEvaluators.NotNullEvaluator(), new SelectivityEvaluators.NOTSelectivityEvaluator());

        // Gives all 36 value comparisons the comparison NULL evaluator and a selectivity evaluator
        // by row, equality for eq, inequality for ne and range for the four orderings; the
        // evaluator calls after it pass null for these parts and leave them in place.
        for (int op = EQ; op <= GT; op++) {
            set(CMP[op], null, null, new NullEvaluators.comparisonNullEvaluator(),
                op == EQ ? new SelectivityEvaluators.EQSelectivityEvaluator()
                : op == NE ? (Function.ISelectivityEvaluator) new SelectivityEvaluators.NEQSelectivityEvaluator()
                : new SelectivityEvaluators.RangeSelectivityEvaluator());
        }
        set(fns(FN_EQ_BOOLEAN), nullKept(Evaluators.EV_EQ_BOOLEAN), null, null, null);
        set(fns(FN_NE_BOOLEAN), nullKept(Evaluators.EV_NE_BOOLEAN), null, null, null);
        set(fns(FN_EQ_STRING), Evaluators.EV_EQ_STRING, null, null, null);
        set(fns(FN_EQ_INTEGER), Evaluators.EV_EQ_INTEGER, null, null, null);
        set(fns(FN_NE_INTEGER), Evaluators.EV_NE_INTEGER, null, null, null);
        set(fns(FN_LE_INTEGER), Evaluators.EV_LE_INTEGER, null, null, null);
        set(fns(FN_GE_INTEGER), Evaluators.EV_GE_INTEGER, null, null, null);
        set(fns(FN_LT_INTEGER), Evaluators.EV_LT_INTEGER, null, null, null);
        set(fns(FN_GT_INTEGER), Evaluators.EV_GT_INTEGER, null, null, null);
        set(IS_NULL, Evaluators.EV_NIMBLE_IS_NULL, null, new NullEvaluators.isNullEvaluator(), null);

        set(fns(FN_ADD_INTEGER, FN_ADD_FLOAT), Evaluators.EV_ADD, null, null, null);
        set(fns(FN_ADD_DECIMAL), Evaluators.EV_ADD, new TypeCalculators.AddSubDecTypeCalculator(), null, null);
        set(fns(FN_SUB_INTEGER, FN_SUB_FLOAT), Evaluators.EV_SUBTRACT, null, null, null);
        set(fns(FN_SUB_DECIMAL), Evaluators.EV_SUBTRACT, new TypeCalculators.AddSubDecTypeCalculator(), null, null);
        set(fns(FN_MULT_INTEGER, FN_MULT_FLOAT), Evaluators.EV_MULTIPLY, null, null, null);
        set(fns(FN_MULT_DECIMAL), Evaluators.EV_MULTIPLY, new TypeCalculators.MultDecTypeCalculator(), null, null);
        set(fns(FN_DIV_INTEGER, FN_DIV_FLOAT), Evaluators.EV_DIVIDE, null, null, null);
        set(fns(FN_DIV_DECIMAL), Evaluators.EV_DIVIDE, new TypeCalculators.DivDecTypeCalculator(), null, null);
        set(fns(FN_NEGATE_INTEGER, FN_NEGATE_FLOAT), Evaluators.EV_NEGATE, null, null, null);
        set(fns(FN_NEGATE_DECIMAL), Evaluators.EV_NEGATE, new TypeCalculators.SimpleTypeCalculator(), null, null);
        set(fns(FN_FLOOR_DECIMAL, FN_CEILING_DECIMAL, FN_POWER_DECIMAL), null, new TypeCalculators.SimpleTypeCalculator(), null, null);
        set(fns(FN_ROUND_DECIMAL), null, new TypeCalculators.RoundDecTypeCalculator(), null, null);

        set(fns(FN_CONCAT), Evaluators.EV_CONCAT, new TypeCalculators.ConcatStrTypeCalculator(), null, null);
        set(fns(FN_LENGTH), Evaluators.EV_LENGTH, null, null, null);
        set(fns(FN_UPPER), Evaluators.EV_UPPER, new TypeCalculators.SimpleTypeCalculator(), null, null);
        set(fns(FN_LOWER), Evaluators.EV_LOWER, new TypeCalculators.SimpleTypeCalculator(), null, null);
        set(fns(FN_LTRIM), Evaluators.EV_LTRIM, new TypeCalculators.SimpleTypeCalculator(), null, null);
        set(fns(FN_RTRIM), Evaluators.EV_RTRIM, new TypeCalculators.SimpleTypeCalculator(), null, null);
        set(fns(FN_PROPER), null, new TypeCalculators.SimpleTypeCalculator(), null, null);
        set(fns(FN_REPLACE), Evaluators.EV_REPLACE, null, null, null);
        set(fns(FN_LEFT, FN_RIGHT), null, new TypeCalculators.TruncStrTypeCalculator(), null, null);
        set(fns(FN_SUBSTR), null, new TypeCalculators.SubStrTypeCalculator(), null, null);
        set(fns(FN_MATCH), null, null, null, new SelectivityEvaluators.LikeSelectivityEvaluator());

        set(fns(FN_DATESERIAL3, FN_DATESERIAL6), Evaluators.EV_DATESERIAL, null, null, null);
        set(fns(FN_TODATETIME), Evaluators.EV_TODATETIME, null, null, null);
        set(fns(FN_FORMAT_DATETIME), null, new TypeCalculators.FormatDateTypeCalculator(), null, null);

        set(IF, EV_IF, null, null, null);
        set(fns(FN_IF_DECIMAL), null, new TypeCalculators.UnionDecTypeCalculator(), null, null);
        set(fns(FN_IF_STRING), null, new TypeCalculators.UnionStrTypeCalculator(), null, null);

        set((Function[]) aggregrateFunctions.toArray(new Function[0]), null, null, new NullEvaluators.aggregateNullEvaluator(), null);
        set(fns(FN_COUNT), null, null, new NullEvaluators.countStarNullEvaluator(), null);
        set(fns(FN_AVG_DECIMAL), null, new TypeCalculators.NimbleAvgDecTypeCalculator(), null, null);
        set(fns(FN_SUM_DECIMAL), null, new TypeCalculators.NimbleSumDecTypeCalculator(), null, null);
        set((Function[]) EMPTIES.toArray(new Function[0]), null, null, null, new SelectivityEvaluators.EmptySelectivityEvaluator());

        set(fns(FN_TODECIMAL_INTEGER, FN_TODECIMAL_DECIMAL, FN_TODECIMAL_FLOAT), new Evaluators.CastToDecEvaluator(Domain.getOverallMaxPrecision()),
            new TypeCalculators.CastToDecTypeCalculator(DT_DECIMAL), null, null);
        set(fns(FN_TODECIMAL_STRING, FN_IMPL_TODECIMAL_INTEGER), new Evaluators.CastToDecEvaluator(Domain.getOverallMaxPrecision()),
            new TypeCalculators.CastToDecTypeCalculator(DT_DECIMAL), null, null);
        set(new Function[] { FN_TOSTRING_INTEGER, FN_TOSTRING_DECIMAL, FN_TOSTRING_FLOAT, FN_TOSTRING_STRING }, new Evaluators.CastToStrEvaluator(Domain.getOverallMaxStringLength()),
            new TypeCalculators.CastToStrTypeCalculator(DT_STRING), null, null);
        // Marks every entry of both cast tables; the two tables share no function, so none is
        // marked twice.
        for (int from = 0; from < ATOMIC.length; from++) {
            for (int to = 0; to < ATOMIC.length; to++) {
                // This also makes format( t, s ) a cast function for isCastFunction and
                // isLiteralCastExprOrLiteral.
                if (CASTS[from][to] != null) ((AutoFunction) CASTS[from][to]).setCastType(Domain.EXPLICIT);
                if (IMPLICIT_CASTS[from][to] != null) ((AutoFunction) IMPLICIT_CASTS[from][to]).setCastType(Domain.IMPLICIT);
            }
        }
        ((AutoFunction) FN_TODATE).setCastType(Domain.EXPLICIT);
    }

    /**
     * Position of a type, or of the item type of a sequence type, in the item type order; -1 for
     * node, unknown, void and other domains' types.
     */
    private static int index(DataType dt) {
        // Matches with DataType.equals against both tables; example: decimal* gives 2, node gives
        // -1.
        for (int i = 0; i < ATOMIC.length; i++) {
            if (ATOMIC[i].equals(dt) || SEQ[i].equals(dt)) {
                return i;
            }
        }
        return -1;
    }

    // target, keeping the length or precision and scale that dt carries
    private static DataType withFacets(DataType dt, DataType target) {
        // Facets are carried only to string and decimal targets, and only when dt has a valued
        // length or precision; otherwise the bare target is returned. Example: string with length
        // 20 to string* gives string* with length 20.
        int i = index(target);
        if (i == STRING && dt.hasFacet(FT_LENGTH) && dt.getFacet(FT_LENGTH) != null) {
            return DOMAIN.getDataType(target.getName(), new StringFacets(dt.getFacetIntegerVal(FT_LENGTH)));
        }
        // Scale is read along with precision; only the precision is tested for a value.
        if (i == DECIMAL && dt.hasFacet(FT_PRECISION) && dt.getFacet(FT_PRECISION) != null) {
            return DOMAIN.getDataType(target.getName(), new DecimalFacets(dt.getFacetIntegerVal(FT_PRECISION), dt.getFacetIntegerVal(FT_SCALE)));
        }
        return target;
    }

    public static boolean isSequenceType(DataType dt) {
        // void* is tested by name since index gives -1 for it; any other type is a sequence when
        // it equals the SEQ entry at its index.
        return dt.equals(DT_SEQ_VOID) || (index(dt) >= 0 && SEQ[index(dt)].equals(dt));
    }

    /**
     * The item type of a sequence type, an item type itself, null for any other type.
     */
    public static DataType getAtomicType(DataType dt) {
        int i = index(dt);
        // Example: integer* gives integer, string* of length 20 gives string of length 20, node
        // gives null.
        return i < 0 ? null : isSequenceType(dt) ? withFacets(dt, ATOMIC[i]) : dt;
    }

    /**
     * The sequence type of an item type (a sequence type itself), null for any other type.
     */
    public static DataType getSeqType(DataType dt) {
        int i = index(dt);
        // Example: decimal(8, 2) gives decimal* with precision 8 and scale 2; a sequence type is
        // returned as it is.
        return i < 0 ? null : isSequenceType(dt) ? dt : withFacets(dt, SEQ[i]);
    }

    /**
     * The type a union of the two gives: the larger length, or room for both precisions and
     * scales; for different types the one the other casts to implicitly.
     */
    public static DataType getUnionType(DataType a, DataType b) {
        if (!a.equals(b)) {
            // Different types: if a can pass as b, b is the union, else a. Example: integer with
            // decimal gives decimal, and decimal with integer also gives decimal, since decimal to
            // integer costs -1.
            return getCastCost(a, b) != -1 ? b : a;
        }
        int i = index(a);
        if (i == STRING && a.getFacet(FT_LENGTH) != null && b.getFacet(FT_LENGTH) != null) {
            // Example: lengths 10 and 25 give length 25.
            int length = Math.max(CALC_HELPER.getStringLength(a), CALC_HELPER.getStringLength(b));
            return DOMAIN.getDataType(a.getName(), CALC_HELPER.getStringFacets(length));
        }
        if (i == DECIMAL && a.getFacet(FT_PRECISION) != null && b.getFacet(FT_PRECISION) != null
                && a.getFacet(FT_SCALE) != null && b.getFacet(FT_SCALE) != null) {
            int s1 = CALC_HELPER.getScale(a), s2 = CALC_HELPER.getScale(b);
            // Keeps the larger count of integer digits and the larger scale; example: decimal(5,
            // 2) and decimal(7, 4) give 3 integer digits and scale 4, so precision 7 goes to
            // truncatePrecisionAndScale.
            int digits = Math.max(CALC_HELPER.getPrecision(a) - s1, CALC_HELPER.getPrecision(b) - s2);
            return DOMAIN.getDataType(a.getName(), CALC_HELPER.truncatePrecisionAndScale(digits + Math.max(s1, s2), Math.max(s1, s2), a));
        }
        // Equal types of any other kind, or facets without values, give a.
        return a;
    }

    /**
     * Cost of passing a value of one type where another is expected, for choosing among
     * overloads: 0 for the same type, the widening distance for implicit numeric casts, 1 from an
     * untyped value, one more for turning a value into a sequence or back; -1 when not allowed.
     */
    public static int getCastCost(DataType fromType, DataType toType) {
        if (fromType.equals(toType)) {
            return 0;
        }
        if (fromType.equals(DT_UNKNOWN)) {
            // An untyped value costs 1 to pass anywhere, even to a type outside the item types.
            return 1;
        }
        int from = index(fromType), to = index(toType);
        if (from < 0 || to < 0) {
            // Node, void* and other domains' types pass only to an equal type.
            return -1;
        }
        // Within one item type the cost is 0, a widening cast costs the distance between table
        // positions, and anything else is refused; example: integer to float is 3 - 1 = 2.
        int cost = from == to ? 0 : IMPLICIT_CASTS[from][to] != null ? to - from : -1;
        if (cost == -1 || isSequenceType(fromType) == isSequenceType(toType)) {
            return cost;
        }
        // Changing between value and sequence adds 1; example: integer to integer* costs 1,
        // integer to decimal* costs 2.
        return cost + 1;
    }

    /**
     * An expression of type toType for e: e itself when it has that type, a typed NULL for a NULL
     * literal, the value or sequence functions between sequences and values, otherwise a cast
     * (implicit where there is one). Untyped entities are left as they are.
     */
    public static IExprEntity castExpr(DataType toType, IExprEntity e) {
        DataType fromType = e.getDataType();
        // Same type, or an untyped non-literal: nothing to do. An untyped literal goes on to the
        // cases below.
        if (fromType.equals(toType) || fromType.equals(DT_UNKNOWN) && !(e instanceof Literal)) {
            return e;
        }
        if (e instanceof Literal && isNullLiteral((Literal) e)) {
            // A NULL literal becomes a NULL of the target type instead of a cast call, even for a
            // sequence target.
            return getNullLiteral(toType);
        }
        boolean fromSeq = isSequenceType(fromType), toSeq = isSequenceType(toType);
        if (fromSeq && !toSeq) {
            DataType item = getAtomicType(fromType);
            // Sequence to value: take the single item with value(), registered with the item type
            // as its result, then cast that recursively; example: integer* to decimal wraps the
            // operand in value( i* ) and casts the integer to decimal.
            return castExpr(toType, new Expr(getValueCastFunction(fromType, item), e));
        }
        if (!fromSeq && toSeq) {
            // Value to sequence: cast to the target's item type first, keeping its facets, then
            // wrap with sequence(); example: integer to decimal* becomes sequence( d ) over an
            // integer-to-decimal cast.
            return new Expr(getSequenceCastFunction(toType), castExpr(getAtomicType(toType), e));
        }
        // Same form on both sides: the domain builds the cast, and false asks for an implicit cast
        // with the explicit one allowed.
        Expr cast = DOMAIN.getCastExpr(e, toType, false);
        if (cast == null) {
            throw new IllegalStateException("Cannot cast " + fromType.getName() + " to " + toType.getName());
        }
        return cast;
    }

    /**
     * A string for e: strings as they are, numbers and datetimes through format with the
     * templates the length calculation of the compiler knows, booleans as "true" or "false".
     */
    public static IExprEntity castToString(IExprEntity e) {
        switch (index(e.getDataType())) {
            case INTEGER:  return new Expr(FN_FORMAT_INTEGER, e, new Literal(DT_STRING, "0"));
            case DECIMAL:  return new Expr(FN_FORMAT_DECIMAL, e, new Literal(DT_STRING, "0.####"));
            case FLOAT:    return new Expr(FN_FORMAT_FLOAT, e, new Literal(DT_STRING, "0.0###############E-0##"));
            case DATETIME: return new Expr(FN_FORMAT_DATETIME, e, new Literal(DT_STRING, DATETIME_FORMAT));
            // if( b, s, s ) picks the "true" or "false" literal; a NULL literal condition folds to
            // "false" through EV_IF.
            case BOOLEAN:  return new Expr(FN_IF_STRING, e, new Literal(DT_STRING, "true"), new Literal(DT_STRING, "false"));
            // Strings and types outside the item types go through castExpr, which returns a string
            // operand unchanged.
            default:       return castExpr(DT_STRING, e);
        }
    }

    public static Literal getNullLiteral(DataType dt) {
        // A new literal on each call; the shared NULL_VALUE it holds, not the literal object,
        // marks it as NULL.
        return new Literal(dt, Domain.NULL_VALUE);
    }

    public static boolean isNullLiteral(Literal lit) {
        // Compares by identity with the shared NULL_VALUE marker, so a literal holding an equal
        // but different object is not NULL.
        return lit.getValue() == Domain.NULL_VALUE;
    }

    /**
     * True for a literal, or a cast of one (at any depth).
     */
    public static boolean isLiteralCastExprOrLiteral(IExprEntity e) {
        if (e instanceof Literal) {
            return true;
        }
        // Follows operand 0 down through nested casts; example: implToFloat( 5 ) is true, while a
        // cast of a column is false.
        return e instanceof Expr && isCastFunction(((Expr) e).getFunction()) && isLiteralCastExprOrLiteral(((Expr) e).getOperand(0));
    }

    /**
     * Whether expr can still hold (TRUE or UNKNOWN) when all the given columns are NULL.
     */
    public static boolean isNullRetainedForAllColumnsInExpr(IExprEntity expr, List columns) {
        // Asks the entity's null evaluation for its possible outcomes and returns true as soon as
        // one keeps the row; an empty result gives false.
        for (Iterator itr = expr.evaluateNull(columns).iterator(); itr.hasNext(); ) {
            if (((IExprEntity.IExprEntityReturnType) itr.next()).isNullRetained()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row of fn in the table, -1 when no row holds it; rows are scanned in order and searched with
     * equals.
     */
    private static int find(Function[][] table, Function fn) {
        for (int op = 0; op < table.length; op++) {
            if (Arrays.asList(table[op]).contains(fn)) {
                return op;
            }
        }
        return -1;
    }

    private static int typeOf(Function[][] table, Function fn) {
        // Column of fn inside its row; fn must be in the table, since a -1 from find would not
        // index a row.
        return Arrays.asList(table[find(table, fn)]).indexOf(fn);
    }

    public static boolean isAggregateFunction(Function fn) {
        // Reads the flag set by markAsAggregateFn rather than the aggregrateFunctions set.
        return fn.isAggregateFn();
    }

    public static boolean isCountFunction(Function fn) {
        // count( v* ) counts too.
        return COUNTS.contains(fn);
    }

    public static boolean isMinFunction(Function fn) {
        return MINS.contains(fn);
    }

    public static boolean isMaxFunction(Function fn) {
        return MAXS.contains(fn);
    }

    public static boolean isEmptyFunction(Function fn) {
        return EMPTIES.contains(fn);
    }

    public static boolean isEBVFunction(Function fn) {
        return Arrays.asList(EBV).contains(fn);
    }

    public static boolean isItemAtFunction(Function fn) {
        return Arrays.asList(ITEM_AT).contains(fn);
    }

    public static boolean isValueFunction(Function fn) {
        return Arrays.asList(VALUE).contains(fn);
    }

    public static boolean isSequenceFunction(Function fn) {
        return Arrays.asList(SEQUENCE).contains(fn);
    }

    public static boolean isSequenceFunction(IExprEntity e) {
        // True only for an Expr whose function is one of the six sequence() overloads.
        return e instanceof Expr && isSequenceFunction(((Expr) e).getFunction());
    }

    public static boolean isCastFunction(Function fn) {
        // Cast functions are those the static block gave a cast type; functions of other domains
        // never count here.
        return fn.getDomain() == DOMAIN && fn.getCastType() != Domain.NOT_ALLOWED;
    }

    public static boolean isImplicitCastFunction(Function fn) {
        // In the static block only the three impl... functions are marked IMPLICIT.
        return fn.getDomain() == DOMAIN && fn.getCastType() == Domain.IMPLICIT;
    }

    public static boolean isDateArithFunction(Function fn) {
        // Identity checks against the three date-part functions; dateSerial and the getCurrent
        // functions do not count.
        return fn == FN_DATEADD || fn == FN_DATEDIFF || fn == FN_DATEPART;
    }

    public static boolean isValueComparisonFunction(Function fn) {
        return find(CMP, fn) >= 0;
    }

    public static boolean isSequenceComparisonFunction(Function fn) {
        return find(SEQ_CMP, fn) >= 0;
    }

    /**
     * Sequence comparisons are existential: true when some pair of items compares so.
     */
    public static boolean isExistentialFunction(Function fn) {
        return isSequenceComparisonFunction(fn);
    }

    public static boolean isEqualityFunction(Function fn) {
        // find gives -1 for functions outside CMP, which matches none of the row constants, so the
        // result is false.
        return find(CMP, fn) == EQ;
    }

    public static boolean isNEFunction(Function fn) {
        return find(CMP, fn) == NE;
    }

    public static boolean isLEFunction(Function fn) {
        return find(CMP, fn) == LE;
    }

    public static boolean isGEFunction(Function fn) {
        return find(CMP, fn) == GE;
    }

    public static boolean isLTFunction(Function fn) {
        return find(CMP, fn) == LT;
    }

    public static boolean isGTFunction(Function fn) {
        return find(CMP, fn) == GT;
    }

    /**
     * 1 eq, 2 ne, 3 le, 4 ge, 5 lt, 6 gt for a value comparison, 0 for any other function.
     */
    public static int getValueComparisonFunctionType(Function fn) {
        // Example: FN_LT_DATETIME is in row 4, giving 5; a function outside CMP gives -1 + 1 = 0.
        return find(CMP, fn) + 1;
    }

    // the value comparison that holds with the operands swapped, as lt for gt
    public static Function reverseValueComparisonFunctionType(Function fn) {
        // Example: FN_LT_DECIMAL is row 4, column 2; REVERSED[4] is 5, so the result is
        // FN_GT_DECIMAL, since a < b holds exactly when b > a. fn must be a value comparison.
        return CMP[REVERSED[find(CMP, fn)]][typeOf(CMP, fn)];
    }

    // the value comparison of a sequence comparison
    public static Function getValueComparisonFunction(Function fn) {
        // Keeps the row and column; example: FN_GE_SEQ_STRING gives FN_GE_STRING. fn must be a
        // sequence comparison.
        return CMP[find(SEQ_CMP, fn)][typeOf(SEQ_CMP, fn)];
    }

    // the sequence comparison of a value comparison
    public static Function getSequenceComparisonFunction(Function fn) {
        // Example: FN_EQ_INTEGER gives FN_EQ_SEQ_INTEGER; fn must be a value comparison.
        return SEQ_CMP[find(CMP, fn)][typeOf(CMP, fn)];
    }

    /**
     * Per type lookups; a type without the function gives null.
     */
    public static Function getEqualityFunction(DataType dt) {
        int i = index(dt);
        // Sequence types have no equality function here, so NULL_HELPER reports none for them.
        return i < 0 || isSequenceType(dt) ? null : CMP[EQ][i];
    }

    public static Function getIfFunction(DataType dt) {
        int i = index(dt);
        // Unlike getEqualityFunction, a sequence type yields its item type's if; example: string*
        // gives if( b, s, s ).
        return i < 0 ? null : IF[i];
    }

    public static Function getValueIndexFunction(DataType dt) {
        int i = index(dt);
        // Sequence types map to their item's valueIndex the same way.
        return i < 0 ? null : VALUE_INDEX[i];
    }

    // the function making a one item sequence of the item type of dt
    public static Function getSequenceCastFunction(DataType dt) {
        int i = index(dt);
        // Example: decimal and decimal* both give sequence( d ).
        return i < 0 ? null : SEQUENCE[i];
    }

    // the function taking the single value of a sequence of seqType as valueType
    public static Function getValueCastFunction(DataType seqType, DataType valueType) {
        int i = index(valueType);
        // Only valueType decides the result; seqType is not read.
        return i < 0 ? null : VALUE[i];
    }
}
