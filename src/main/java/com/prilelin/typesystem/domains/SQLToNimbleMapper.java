/*
 * Builds a single static mapper that translates expressions and data types from the SQL domain
 * into the Nimble domain. Class initialization fills the table: data types and functions that map
 * one-to-one are paired directly, while SQL forms Nimble lacks (BETWEEN, TRIM, SUBSTRING, ALL and
 * EXISTS subqueries, several casts) become small Nimble expression templates over typed argument
 * references. Cases a fixed table cannot express are left to helper objects registered on the same
 * mapper: NULL literals, LIKE patterns, and decimal and string types whose facets must be carried
 * across. Static initializers and field initializers run in textual order, so the argument
 * references and literals must stay declared before the block that uses them.
 */
package com.prilelin.typesystem.domains;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.typesystem.AutoDomain;
import com.prilelin.typesystem.AutoDomainMapper;
import com.prilelin.typesystem.AutoSQLDomain;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprRef;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;

import java.math.BigDecimal;

/**
 * Holds no instance state; all behaviour lives in the static MAPPER, which is fully populated once
 * the class has been initialized, that is before any outside code can read MAPPER.
 */
public final class SQLToNimbleMapper
{
        // make no one feel they can instantiate this class
    private SQLToNimbleMapper()
    {
    }
    
    /**
     * Created first in textual order, so it already exists when both static blocks below call
     * addMapping on it; moving it below either block would make those calls hit a null reference.
     */
    static public final AutoDomainMapper MAPPER = new AutoDomainMapper(SQLDomain.DOMAIN, NimbleDomain.DOMAIN);
    static private IExprEntity datetimeFormat;
    static private IExprEntity spareLiteral;
    /**
     * Scratch variables reused by the second static block while it assembles template trees.
     * Reassigning them after an addMapping call rebinds the variable and leaves the tree already
     * handed to the mapper unchanged.
     */
    static private IExprEntity expr;
    static private IExprEntity secondExpr;

    
    static
    {
        // DECIMAL and VARCHAR are not paired here; SQLMapperHelper maps them so their size and
        // decimals facets carry over. SQL DOUBLE becomes Nimble FLOAT.
        MAPPER.addMapping(SQLDomain.DT_BOOLEAN, NimbleDomain.DT_BOOLEAN);
        MAPPER.addMapping(SQLDomain.DT_INTEGER, NimbleDomain.DT_INTEGER);
        MAPPER.addMapping(SQLDomain.DT_DOUBLE, NimbleDomain.DT_FLOAT);
        MAPPER.addMapping(SQLDomain.DT_TIMESTAMP, NimbleDomain.DT_DATETIME);
        MAPPER.addMapping(SQLDomain.DT_UNKNOWN, NimbleDomain.DT_UNKNOWN);
        
    }
    
    // ---------------------------
    // Shared literals used by the mapping expressions
    // ---------------------------
    
    private static final IExprEntity LIT_INTEGER_ZERO = new Literal(NimbleDomain.DT_INTEGER, new Integer(0));
    /**
     * Used by the SUBSTRING template to shift positions by one.
     */
    private static final IExprEntity LIT_INTEGER_ONE = new Literal(NimbleDomain.DT_INTEGER, new Integer(1));
    private static final IExprEntity LIT_DECIMAL_ZERO = new Literal(NimbleDomain.DT_DECIMAL, new BigDecimal(0.0));
    private static final IExprEntity LIT_DECIMAL_ONE = new Literal(NimbleDomain.DT_DECIMAL, new BigDecimal(1.0));
    private static final IExprEntity LIT_FLOAT_ZERO = new Literal(NimbleDomain.DT_FLOAT, new Double(0.0));
    private static final IExprEntity LIT_FLOAT_ONE = new Literal(NimbleDomain.DT_FLOAT, new Double(1.0));

    // ---------------------------
    // Many SQL to Nimble function mappings are written once as Exprs over typed
    // argument references.  The following defines the typed function argument references
    // needed in those generic mapping Exprs.
    // ---------------------------
    
    private static final IExprEntity ARG0_BOOLEAN = new ExprRef(NimbleDomain.DT_BOOLEAN, 0);
    /**
     * Each ExprRef stands for the operand at the given index of the SQL call being mapped, typed
     * in the Nimble domain. One instance is shared by many templates, so these objects must never
     * be changed in place.
     */
    private static final IExprEntity ARG0_INTEGER = new ExprRef(NimbleDomain.DT_INTEGER, 0);
    private static final IExprEntity ARG0_DECIMAL = new ExprRef(NimbleDomain.DT_DECIMAL, 0);
    private static final IExprEntity ARG0_FLOAT = new ExprRef(NimbleDomain.DT_FLOAT, 0);
    private static final IExprEntity ARG0_STRING = new ExprRef(NimbleDomain.DT_STRING, 0);
    private static final IExprEntity ARG0_DATETIME = new ExprRef(NimbleDomain.DT_DATETIME, 0);
  
    /**
     * Sequence-typed references used by the ALL templates, whose operands are compared as
     * sequences.
     */
    private static final IExprEntity ARG0_SEQ_BOOLEAN = new ExprRef(NimbleDomain.DT_SEQ_BOOLEAN, 0);
    private static final IExprEntity ARG0_SEQ_INTEGER = new ExprRef(NimbleDomain.DT_SEQ_INTEGER, 0);
    private static final IExprEntity ARG0_SEQ_DECIMAL = new ExprRef(NimbleDomain.DT_SEQ_DECIMAL, 0);
    private static final IExprEntity ARG0_SEQ_FLOAT = new ExprRef(NimbleDomain.DT_SEQ_FLOAT, 0);
    private static final IExprEntity ARG0_SEQ_STRING = new ExprRef(NimbleDomain.DT_SEQ_STRING, 0);
    private static final IExprEntity ARG0_SEQ_DATETIME = new ExprRef(NimbleDomain.DT_SEQ_DATETIME, 0);
    
    /**
     * Index 1 is the second operand of the source call; in the cast templates below it carries the
     * cast's extra integer operand.
     */
    private static final IExprEntity ARG1_BOOLEAN = new ExprRef(NimbleDomain.DT_BOOLEAN, 1);
    private static final IExprEntity ARG1_INTEGER = new ExprRef(NimbleDomain.DT_INTEGER, 1);
    private static final IExprEntity ARG1_DECIMAL = new ExprRef(NimbleDomain.DT_DECIMAL, 1);
    private static final IExprEntity ARG1_FLOAT = new ExprRef(NimbleDomain.DT_FLOAT, 1);
    private static final IExprEntity ARG1_STRING = new ExprRef(NimbleDomain.DT_STRING, 1);
    private static final IExprEntity ARG1_DATETIME = new ExprRef(NimbleDomain.DT_DATETIME, 1);
  
    private static final IExprEntity ARG1_SEQ_BOOLEAN = new ExprRef(NimbleDomain.DT_SEQ_BOOLEAN, 1);
    private static final IExprEntity ARG1_SEQ_INTEGER = new ExprRef(NimbleDomain.DT_SEQ_INTEGER, 1);
    private static final IExprEntity ARG1_SEQ_DECIMAL = new ExprRef(NimbleDomain.DT_SEQ_DECIMAL, 1);
    private static final IExprEntity ARG1_SEQ_FLOAT = new ExprRef(NimbleDomain.DT_SEQ_FLOAT, 1);
    private static final IExprEntity ARG1_SEQ_STRING = new ExprRef(NimbleDomain.DT_SEQ_STRING, 1);
    private static final IExprEntity ARG1_SEQ_DATETIME = new ExprRef(NimbleDomain.DT_SEQ_DATETIME, 1);

    /**
     * Index 2 is used only by the BETWEEN and SUBSTRING templates, the only mappings here with
     * three operands.
     */
    private static final IExprEntity ARG2_BOOLEAN = new ExprRef(NimbleDomain.DT_BOOLEAN, 2);
    private static final IExprEntity ARG2_INTEGER = new ExprRef(NimbleDomain.DT_INTEGER, 2);
    private static final IExprEntity ARG2_DECIMAL = new ExprRef(NimbleDomain.DT_DECIMAL, 2);
    private static final IExprEntity ARG2_FLOAT = new ExprRef(NimbleDomain.DT_FLOAT, 2);
    private static final IExprEntity ARG2_STRING = new ExprRef(NimbleDomain.DT_STRING, 2);
    private static final IExprEntity ARG2_DATETIME = new ExprRef(NimbleDomain.DT_DATETIME, 2);
 
    // ---------------------------
    // Function mappings
    // ---------------------------
    
    static
    {
        // Runs after every field above has been initialized, since Java initializes static fields
        // and static blocks in source order; the ARG and LIT references used below are therefore
        // non-null.
        MAPPER.addMapping(SQLDomain.FN_AND, NimbleDomain.FN_AND);
        MAPPER.addMapping(SQLDomain.FN_OR, NimbleDomain.FN_OR);
        MAPPER.addMapping(SQLDomain.FN_NOT, NimbleDomain.FN_NOT);
        
        MAPPER.addMapping(SQLDomain.FN_EQ_BOOLEAN, NimbleDomain.FN_EQ_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_EQ_INTEGER, NimbleDomain.FN_EQ_INTEGER);
        // Every SQL DOUBLE function in this block is paired with its Nimble FLOAT counterpart,
        // matching the data type pairing above.
        MAPPER.addMapping(SQLDomain.FN_EQ_DOUBLE, NimbleDomain.FN_EQ_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_EQ_DECIMAL, NimbleDomain.FN_EQ_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_EQ_VARCHAR, NimbleDomain.FN_EQ_STRING);
        MAPPER.addMapping(SQLDomain.FN_EQ_TIMESTAMP, NimbleDomain.FN_EQ_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_NE_BOOLEAN, NimbleDomain.FN_NE_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_NE_INTEGER, NimbleDomain.FN_NE_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_NE_DOUBLE, NimbleDomain.FN_NE_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_NE_DECIMAL, NimbleDomain.FN_NE_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_NE_VARCHAR, NimbleDomain.FN_NE_STRING);
        MAPPER.addMapping(SQLDomain.FN_NE_TIMESTAMP, NimbleDomain.FN_NE_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_LT_BOOLEAN, NimbleDomain.FN_LT_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_LT_INTEGER, NimbleDomain.FN_LT_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_LT_DOUBLE, NimbleDomain.FN_LT_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_LT_DECIMAL, NimbleDomain.FN_LT_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_LT_VARCHAR, NimbleDomain.FN_LT_STRING);
        MAPPER.addMapping(SQLDomain.FN_LT_TIMESTAMP, NimbleDomain.FN_LT_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_GT_BOOLEAN, NimbleDomain.FN_GT_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_GT_INTEGER, NimbleDomain.FN_GT_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_GT_DOUBLE, NimbleDomain.FN_GT_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_GT_DECIMAL, NimbleDomain.FN_GT_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_GT_VARCHAR, NimbleDomain.FN_GT_STRING);
        MAPPER.addMapping(SQLDomain.FN_GT_TIMESTAMP, NimbleDomain.FN_GT_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_LE_BOOLEAN, NimbleDomain.FN_LE_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_LE_INTEGER, NimbleDomain.FN_LE_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_LE_DOUBLE, NimbleDomain.FN_LE_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_LE_DECIMAL, NimbleDomain.FN_LE_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_LE_VARCHAR, NimbleDomain.FN_LE_STRING);
        MAPPER.addMapping(SQLDomain.FN_LE_TIMESTAMP, NimbleDomain.FN_LE_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_GE_BOOLEAN, NimbleDomain.FN_GE_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_GE_INTEGER, NimbleDomain.FN_GE_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_GE_DOUBLE, NimbleDomain.FN_GE_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_GE_DECIMAL, NimbleDomain.FN_GE_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_GE_VARCHAR, NimbleDomain.FN_GE_STRING);
        MAPPER.addMapping(SQLDomain.FN_GE_TIMESTAMP, NimbleDomain.FN_GE_DATETIME);

        // a BETWEEN b AND c  -->   (a GE b) AND (a LE c)
        expr = new Expr(NimbleDomain.FN_GE_BOOLEAN, ARG0_BOOLEAN, ARG1_BOOLEAN);
        // Example: BETWEEN(5, 1, 10) becomes AND(GE(5, 1), LE(5, 10)), so both bounds are
        // inclusive; the first operand is referenced twice, once per comparison.
        secondExpr = new Expr(NimbleDomain.FN_LE_BOOLEAN, ARG0_BOOLEAN, ARG2_BOOLEAN);
        // The first comparison is read from expr before expr is rebound to the AND node, so the
        // order of these two steps matters.
        expr = new Expr(NimbleDomain.FN_AND, expr, secondExpr);
        MAPPER.addMapping(SQLDomain.FN_BETWEEN_BOOLEAN, expr);

        expr = new Expr(NimbleDomain.FN_GE_INTEGER, ARG0_INTEGER, ARG1_INTEGER);
        secondExpr = new Expr(NimbleDomain.FN_LE_INTEGER, ARG0_INTEGER, ARG2_INTEGER);
        expr = new Expr(NimbleDomain.FN_AND, expr, secondExpr);
        MAPPER.addMapping(SQLDomain.FN_BETWEEN_INTEGER, expr);

        expr = new Expr(NimbleDomain.FN_GE_FLOAT, ARG0_FLOAT, ARG1_FLOAT);
        secondExpr = new Expr(NimbleDomain.FN_LE_FLOAT, ARG0_FLOAT, ARG2_FLOAT);
        expr = new Expr(NimbleDomain.FN_AND, expr, secondExpr);
        MAPPER.addMapping(SQLDomain.FN_BETWEEN_DOUBLE, expr);

        expr = new Expr(NimbleDomain.FN_GE_DECIMAL, ARG0_DECIMAL, ARG1_DECIMAL);
        secondExpr = new Expr(NimbleDomain.FN_LE_DECIMAL, ARG0_DECIMAL, ARG2_DECIMAL);
        expr = new Expr(NimbleDomain.FN_AND, expr, secondExpr);
        MAPPER.addMapping(SQLDomain.FN_BETWEEN_DECIMAL, expr);

        expr = new Expr(NimbleDomain.FN_GE_STRING, ARG0_STRING, ARG1_STRING);
        secondExpr = new Expr(NimbleDomain.FN_LE_STRING, ARG0_STRING, ARG2_STRING);
        expr = new Expr(NimbleDomain.FN_AND, expr, secondExpr);
        MAPPER.addMapping(SQLDomain.FN_BETWEEN_VARCHAR, expr);

        expr = new Expr(NimbleDomain.FN_GE_DATETIME, ARG0_DATETIME, ARG1_DATETIME);
        secondExpr = new Expr(NimbleDomain.FN_LE_DATETIME, ARG0_DATETIME, ARG2_DATETIME);
        expr = new Expr(NimbleDomain.FN_AND, expr, secondExpr);
        MAPPER.addMapping(SQLDomain.FN_BETWEEN_TIMESTAMP, expr);
   
        // Unary plus maps to the bare first operand, so +x becomes x with no Nimble call.
        MAPPER.addMapping(SQLDomain.FN_POSITIVE_INTEGER, ARG0_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_POSITIVE_DOUBLE, ARG0_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_POSITIVE_DECIMAL, ARG0_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_NEGATE_INTEGER, NimbleDomain.FN_NEGATE_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_NEGATE_DOUBLE, NimbleDomain.FN_NEGATE_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_NEGATE_DECIMAL, NimbleDomain.FN_NEGATE_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_ADD_INTEGER, NimbleDomain.FN_ADD_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_ADD_DOUBLE, NimbleDomain.FN_ADD_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_ADD_DECIMAL, NimbleDomain.FN_ADD_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_SUB_INTEGER, NimbleDomain.FN_SUB_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_SUB_DOUBLE, NimbleDomain.FN_SUB_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_SUB_DECIMAL, NimbleDomain.FN_SUB_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_MULT_INTEGER, NimbleDomain.FN_MULT_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_MULT_DOUBLE, NimbleDomain.FN_MULT_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_MULT_DECIMAL, NimbleDomain.FN_MULT_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_DIV_INTEGER, NimbleDomain.FN_DIV_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_DIV_DOUBLE, NimbleDomain.FN_DIV_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_DIV_DECIMAL, NimbleDomain.FN_DIV_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_MOD_INTEGER, NimbleDomain.FN_MOD_INTEGER);

        MAPPER.addMapping(SQLDomain.FN_FLOOR_DOUBLE, NimbleDomain.FN_FLOOR_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_FLOOR_DECIMAL, NimbleDomain.FN_FLOOR_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_CEILING_DOUBLE, NimbleDomain.FN_CEILING_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_CEILING_DECIMAL, NimbleDomain.FN_CEILING_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_ROUND_INTEGER, NimbleDomain.FN_ROUND_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_ROUND_DOUBLE, NimbleDomain.FN_ROUND_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_ROUND_DECIMAL, NimbleDomain.FN_ROUND_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_POWER_INTEGER, NimbleDomain.FN_POWER_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_POWER_DOUBLE, NimbleDomain.FN_POWER_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_POWER_DECIMAL, NimbleDomain.FN_POWER_DECIMAL);
        
        MAPPER.addMapping(SQLDomain.FN_CONCAT, NimbleDomain.FN_CONCAT);

        MAPPER.addMapping(SQLDomain.FN_LENGTH, NimbleDomain.FN_LENGTH);

        MAPPER.addMapping(SQLDomain.FN_UPPER, NimbleDomain.FN_UPPER);
        MAPPER.addMapping(SQLDomain.FN_LOWER, NimbleDomain.FN_LOWER);

        MAPPER.addMapping(SQLDomain.FN_LEFT, NimbleDomain.FN_LEFT);
        MAPPER.addMapping(SQLDomain.FN_RIGHT, NimbleDomain.FN_RIGHT);

        MAPPER.addMapping(SQLDomain.FN_LTRIM, NimbleDomain.FN_LTRIM);
        MAPPER.addMapping(SQLDomain.FN_RTRIM, NimbleDomain.FN_RTRIM);

        // TRIM(a) -> RTRIM(LTRIM(a))
        expr = new Expr(NimbleDomain.FN_LTRIM, ARG0_STRING);
        // The inner LTRIM node is built first and then wrapped, so RTRIM receives the already
        // left-trimmed string.
        expr = new Expr(NimbleDomain.FN_RTRIM, expr);
        MAPPER.addMapping(SQLDomain.FN_TRIM, expr);

        // SUBSTRING(a, b, c) -> SUBSTR(a, b-1, b+c-1)
        expr = new Expr(NimbleDomain.FN_SUB_INTEGER, ARG1_INTEGER, LIT_INTEGER_ONE);
        // Worked example: SUBSTRING(s, 2, 3) gives b-1 = 1 and b+c-1 = 4, so the Nimble call is
        // SUBSTR(s, 1, 4); the one-based start and length become the two computed bounds.
        secondExpr = new Expr(NimbleDomain.FN_ADD_INTEGER, ARG1_INTEGER, ARG2_INTEGER);
        secondExpr = new Expr(NimbleDomain.FN_SUB_INTEGER, secondExpr, LIT_INTEGER_ONE);
        expr = new Expr(NimbleDomain.FN_SUBSTR, ARG0_STRING, expr, secondExpr);
        MAPPER.addMapping(SQLDomain.FN_SUBSTRING, expr); 

        MAPPER.addMapping(SQLDomain.FN_POSITION, NimbleDomain.FN_POSITION);



        MAPPER.addMapping(SQLDomain.FN_DATEADD, NimbleDomain.FN_DATEADD);
        MAPPER.addMapping(SQLDomain.FN_DATEDIFF, NimbleDomain.FN_DATEDIFF);
        MAPPER.addMapping(SQLDomain.FN_DATEPART, NimbleDomain.FN_DATEPART);
        MAPPER.addMapping(SQLDomain.FN_DATESERIAL3, NimbleDomain.FN_DATESERIAL3);
        MAPPER.addMapping(SQLDomain.FN_DATESERIAL6, NimbleDomain.FN_DATESERIAL6);

        // The SQL CURRENT_* functions take the Nimble GETCURRENT* names.
        MAPPER.addMapping(SQLDomain.FN_CURRENT_DATE, NimbleDomain.FN_GETCURRENTDATE);
        MAPPER.addMapping(SQLDomain.FN_CURRENT_TIMESTAMP, NimbleDomain.FN_GETCURRENTTIMESTAMP);
        MAPPER.addMapping(SQLDomain.FN_CURRENT_USER, NimbleDomain.FN_GETCURRENTUSER);

        // ---------------------------
        // Conditional functions
        // ---------------------------

        MAPPER.addMapping(SQLDomain.FN_IF_BOOLEAN, NimbleDomain.FN_IF_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_IF_INTEGER, NimbleDomain.FN_IF_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_IF_DOUBLE, NimbleDomain.FN_IF_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_IF_DECIMAL, NimbleDomain.FN_IF_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_IF_VARCHAR, NimbleDomain.FN_IF_STRING);
        MAPPER.addMapping(SQLDomain.FN_IF_TIMESTAMP, NimbleDomain.FN_IF_DATETIME);
        
        // WHEN maps to the same Nimble IF functions as IF, so both SQL forms end up as identical
        // Nimble calls.
        MAPPER.addMapping(SQLDomain.FN_WHEN_BOOLEAN, NimbleDomain.FN_IF_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_WHEN_INTEGER, NimbleDomain.FN_IF_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_WHEN_DOUBLE, NimbleDomain.FN_IF_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_WHEN_DECIMAL, NimbleDomain.FN_IF_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_WHEN_VARCHAR, NimbleDomain.FN_IF_STRING);
        MAPPER.addMapping(SQLDomain.FN_WHEN_TIMESTAMP, NimbleDomain.FN_IF_DATETIME);

        // ---------------------------
        // Aggregate functions
        // ---------------------------

        // COUNT()  -->   COUNT(null VOID sequence literal)
        expr = new Literal(NimbleDomain.DT_SEQ_VOID, null);
        // Zero-argument COUNT is given a null VOID sequence literal as its single operand, so the
        // Nimble COUNT always receives one argument.
        expr = new Expr(NimbleDomain.FN_COUNT, expr);
        MAPPER.addMapping(SQLDomain.FN_COUNT, expr);
        
        // Typed COUNT variants map directly and pass their own operand through.
        MAPPER.addMapping(SQLDomain.FN_COUNT_BOOLEAN, NimbleDomain.FN_COUNT_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_COUNT_INTEGER, NimbleDomain.FN_COUNT_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_COUNT_DOUBLE, NimbleDomain.FN_COUNT_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_COUNT_DECIMAL, NimbleDomain.FN_COUNT_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_COUNT_VARCHAR, NimbleDomain.FN_COUNT_STRING);
        MAPPER.addMapping(SQLDomain.FN_COUNT_TIMESTAMP, NimbleDomain.FN_COUNT_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_MIN_BOOLEAN, NimbleDomain.FN_MIN_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_MIN_INTEGER, NimbleDomain.FN_MIN_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_MIN_DOUBLE, NimbleDomain.FN_MIN_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_MIN_DECIMAL, NimbleDomain.FN_MIN_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_MIN_VARCHAR, NimbleDomain.FN_MIN_STRING);
        MAPPER.addMapping(SQLDomain.FN_MIN_TIMESTAMP, NimbleDomain.FN_MIN_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_MAX_BOOLEAN, NimbleDomain.FN_MAX_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_MAX_INTEGER, NimbleDomain.FN_MAX_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_MAX_DOUBLE, NimbleDomain.FN_MAX_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_MAX_DECIMAL, NimbleDomain.FN_MAX_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_MAX_VARCHAR, NimbleDomain.FN_MAX_STRING);
        MAPPER.addMapping(SQLDomain.FN_MAX_TIMESTAMP, NimbleDomain.FN_MAX_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_AVG_INTEGER, NimbleDomain.FN_AVG_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_AVG_DOUBLE, NimbleDomain.FN_AVG_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_AVG_DECIMAL, NimbleDomain.FN_AVG_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_SUM_INTEGER, NimbleDomain.FN_SUM_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_SUM_DOUBLE, NimbleDomain.FN_SUM_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_SUM_DECIMAL, NimbleDomain.FN_SUM_DECIMAL);

        MAPPER.addMapping(SQLDomain.FN_DISTINCT_BOOLEAN, NimbleDomain.FN_DISTINCT_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_DISTINCT_INTEGER, NimbleDomain.FN_DISTINCT_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_DISTINCT_DOUBLE, NimbleDomain.FN_DISTINCT_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_DISTINCT_DECIMAL, NimbleDomain.FN_DISTINCT_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_DISTINCT_VARCHAR, NimbleDomain.FN_DISTINCT_STRING);
        MAPPER.addMapping(SQLDomain.FN_DISTINCT_TIMESTAMP, NimbleDomain.FN_DISTINCT_DATETIME);

        // ---------------------------
        // ISNULL(a)   -->  ISNULL_XXX(a)
        // ---------------------------

        AutoSQLDomain sd = SQLDomain.DOMAIN;
        // Local aliases for the domains; the ISNULL functions are looked up per data type instead
        // of being named constants.
        AutoDomain nd = NimbleDomain.DOMAIN;
        
        // One ISNULL mapping per data type, pairing each SQL type with the Nimble type used in the
        // data type table.
        MAPPER.addMapping(sd.getISNULLFunction(SQLDomain.DT_BOOLEAN), nd.getISNULLFunction(NimbleDomain.DT_BOOLEAN));
        MAPPER.addMapping(sd.getISNULLFunction(SQLDomain.DT_INTEGER), nd.getISNULLFunction(NimbleDomain.DT_INTEGER));
        MAPPER.addMapping(sd.getISNULLFunction(SQLDomain.DT_DOUBLE), nd.getISNULLFunction(NimbleDomain.DT_FLOAT));
        MAPPER.addMapping(sd.getISNULLFunction(SQLDomain.DT_DECIMAL), nd.getISNULLFunction(NimbleDomain.DT_DECIMAL));
        MAPPER.addMapping(sd.getISNULLFunction(SQLDomain.DT_VARCHAR), nd.getISNULLFunction(NimbleDomain.DT_STRING));
        MAPPER.addMapping(sd.getISNULLFunction(SQLDomain.DT_TIMESTAMP), nd.getISNULLFunction(NimbleDomain.DT_DATETIME));

        // We can't just add mappings for all the NULL literals, since we would need as many mappings as there are data types.
        // So, use a NullLiteralHelper.
        SQLDomain.NullLiteralHelper nullLitHelper = new SQLDomain.NullLiteralHelper(MAPPER);
        // NULL literals are handled by this helper instead of table entries; it receives MAPPER
        // itself.
        MAPPER.addMapperHelper(nullLitHelper);
        
        // ---------------------------
        // Subqueries
        // ---------------------------
        
        // Quantified/Any
        MAPPER.addMapping(SQLDomain.FN_IN_BOOLEAN, NimbleDomain.FN_EQ_SEQ_BOOLEAN);
        // IN and EQ ANY map to the same Nimble EQ_SEQ function per type, so the sequence
        // comparison serves as the ANY form.
        MAPPER.addMapping(SQLDomain.FN_IN_INTEGER, NimbleDomain.FN_EQ_SEQ_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_IN_DOUBLE, NimbleDomain.FN_EQ_SEQ_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_IN_DECIMAL, NimbleDomain.FN_EQ_SEQ_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_IN_VARCHAR, NimbleDomain.FN_EQ_SEQ_STRING);
        MAPPER.addMapping(SQLDomain.FN_IN_TIMESTAMP, NimbleDomain.FN_EQ_SEQ_DATETIME);
        
        // Each x ANY comparison becomes the matching Nimble _SEQ comparison with the operands
        // unchanged.
        MAPPER.addMapping(SQLDomain.FN_GT_ANY_BOOLEAN, NimbleDomain.FN_GT_SEQ_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_GT_ANY_INTEGER, NimbleDomain.FN_GT_SEQ_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_GT_ANY_DOUBLE, NimbleDomain.FN_GT_SEQ_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_GT_ANY_DECIMAL, NimbleDomain.FN_GT_SEQ_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_GT_ANY_VARCHAR, NimbleDomain.FN_GT_SEQ_STRING);
        MAPPER.addMapping(SQLDomain.FN_GT_ANY_TIMESTAMP, NimbleDomain.FN_GT_SEQ_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_LT_ANY_BOOLEAN, NimbleDomain.FN_LT_SEQ_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_LT_ANY_INTEGER, NimbleDomain.FN_LT_SEQ_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_LT_ANY_DOUBLE, NimbleDomain.FN_LT_SEQ_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_LT_ANY_DECIMAL, NimbleDomain.FN_LT_SEQ_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_LT_ANY_VARCHAR, NimbleDomain.FN_LT_SEQ_STRING);
        MAPPER.addMapping(SQLDomain.FN_LT_ANY_TIMESTAMP, NimbleDomain.FN_LT_SEQ_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_GE_ANY_BOOLEAN, NimbleDomain.FN_GE_SEQ_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_GE_ANY_INTEGER, NimbleDomain.FN_GE_SEQ_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_GE_ANY_DOUBLE, NimbleDomain.FN_GE_SEQ_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_GE_ANY_DECIMAL, NimbleDomain.FN_GE_SEQ_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_GE_ANY_VARCHAR, NimbleDomain.FN_GE_SEQ_STRING);
        MAPPER.addMapping(SQLDomain.FN_GE_ANY_TIMESTAMP, NimbleDomain.FN_GE_SEQ_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_LE_ANY_BOOLEAN, NimbleDomain.FN_LE_SEQ_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_LE_ANY_INTEGER, NimbleDomain.FN_LE_SEQ_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_LE_ANY_DOUBLE, NimbleDomain.FN_LE_SEQ_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_LE_ANY_DECIMAL, NimbleDomain.FN_LE_SEQ_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_LE_ANY_VARCHAR, NimbleDomain.FN_LE_SEQ_STRING);
        MAPPER.addMapping(SQLDomain.FN_LE_ANY_TIMESTAMP, NimbleDomain.FN_LE_SEQ_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_EQ_ANY_BOOLEAN, NimbleDomain.FN_EQ_SEQ_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_EQ_ANY_INTEGER, NimbleDomain.FN_EQ_SEQ_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_EQ_ANY_DOUBLE, NimbleDomain.FN_EQ_SEQ_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_EQ_ANY_DECIMAL, NimbleDomain.FN_EQ_SEQ_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_EQ_ANY_VARCHAR, NimbleDomain.FN_EQ_SEQ_STRING);
        MAPPER.addMapping(SQLDomain.FN_EQ_ANY_TIMESTAMP, NimbleDomain.FN_EQ_SEQ_DATETIME);

        MAPPER.addMapping(SQLDomain.FN_NE_ANY_BOOLEAN, NimbleDomain.FN_NE_SEQ_BOOLEAN);
        MAPPER.addMapping(SQLDomain.FN_NE_ANY_INTEGER, NimbleDomain.FN_NE_SEQ_INTEGER);
        MAPPER.addMapping(SQLDomain.FN_NE_ANY_DOUBLE, NimbleDomain.FN_NE_SEQ_FLOAT);
        MAPPER.addMapping(SQLDomain.FN_NE_ANY_DECIMAL, NimbleDomain.FN_NE_SEQ_DECIMAL);
        MAPPER.addMapping(SQLDomain.FN_NE_ANY_VARCHAR, NimbleDomain.FN_NE_SEQ_STRING);
        MAPPER.addMapping(SQLDomain.FN_NE_ANY_TIMESTAMP, NimbleDomain.FN_NE_SEQ_DATETIME);
        
        // All
        // a XX ALL b  -->  NOT(a <complement of XX>_SEQ b)
        
        // e.g. GT ALL
        expr = new Expr(NimbleDomain.FN_LE_SEQ_BOOLEAN, ARG0_SEQ_BOOLEAN, ARG1_SEQ_BOOLEAN);
        // With the _SEQ comparisons acting as the ANY form, as the direct ANY mappings show, a GT
        // ALL s holds when no element of s satisfies a LE element. Example: a = 3, s = {1, 2}: no
        // element gives 3 LE it, LE_SEQ is false, NOT yields true.
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GT_ALL_BOOLEAN, expr);

        expr = new Expr(NimbleDomain.FN_LE_SEQ_INTEGER, ARG0_SEQ_INTEGER, ARG1_SEQ_INTEGER);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GT_ALL_INTEGER, expr);

        expr = new Expr(NimbleDomain.FN_LE_SEQ_FLOAT, ARG0_SEQ_FLOAT, ARG1_SEQ_FLOAT);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GT_ALL_DOUBLE, expr);

        expr = new Expr(NimbleDomain.FN_LE_SEQ_DECIMAL, ARG0_SEQ_DECIMAL, ARG1_SEQ_DECIMAL);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GT_ALL_DECIMAL, expr);

        expr = new Expr(NimbleDomain.FN_LE_SEQ_STRING, ARG0_SEQ_STRING, ARG1_SEQ_STRING);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GT_ALL_VARCHAR, expr);
        
        expr = new Expr(NimbleDomain.FN_LE_SEQ_DATETIME, ARG0_SEQ_DATETIME, ARG1_SEQ_DATETIME);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GT_ALL_TIMESTAMP, expr);

        // e.g. LT ALL
        
        expr = new Expr(NimbleDomain.FN_GE_SEQ_BOOLEAN, ARG0_SEQ_BOOLEAN, ARG1_SEQ_BOOLEAN);
        // LT ALL uses the complement GE_SEQ; example: a = 0, s = {1, 2}: 0 GE neither, so the
        // result is true.
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LT_ALL_BOOLEAN, expr);

        expr = new Expr(NimbleDomain.FN_GE_SEQ_INTEGER, ARG0_SEQ_INTEGER, ARG1_SEQ_INTEGER);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LT_ALL_INTEGER, expr);

        expr = new Expr(NimbleDomain.FN_GE_SEQ_FLOAT, ARG0_SEQ_FLOAT, ARG1_SEQ_FLOAT);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LT_ALL_DOUBLE, expr);

        expr = new Expr(NimbleDomain.FN_GE_SEQ_DECIMAL, ARG0_SEQ_DECIMAL, ARG1_SEQ_DECIMAL);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LT_ALL_DECIMAL, expr);

        expr = new Expr(NimbleDomain.FN_GE_SEQ_STRING, ARG0_SEQ_STRING, ARG1_SEQ_STRING);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LT_ALL_VARCHAR, expr);
        
        expr = new Expr(NimbleDomain.FN_GE_SEQ_DATETIME, ARG0_SEQ_DATETIME, ARG1_SEQ_DATETIME);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LT_ALL_TIMESTAMP, expr);

        // e.g. GE ALL
        
        expr = new Expr(NimbleDomain.FN_LT_SEQ_BOOLEAN, ARG0_SEQ_BOOLEAN, ARG1_SEQ_BOOLEAN);
        // GE ALL uses the complement LT_SEQ under NOT.
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GE_ALL_BOOLEAN, expr);

        expr = new Expr(NimbleDomain.FN_LT_SEQ_INTEGER, ARG0_SEQ_INTEGER, ARG1_SEQ_INTEGER);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GE_ALL_INTEGER, expr);

        expr = new Expr(NimbleDomain.FN_LT_SEQ_FLOAT, ARG0_SEQ_FLOAT, ARG1_SEQ_FLOAT);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GE_ALL_DOUBLE, expr);

        expr = new Expr(NimbleDomain.FN_LT_SEQ_DECIMAL, ARG0_SEQ_DECIMAL, ARG1_SEQ_DECIMAL);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GE_ALL_DECIMAL, expr);

        expr = new Expr(NimbleDomain.FN_LT_SEQ_STRING, ARG0_SEQ_STRING, ARG1_SEQ_STRING);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GE_ALL_VARCHAR, expr);
        
        expr = new Expr(NimbleDomain.FN_LT_SEQ_DATETIME, ARG0_SEQ_DATETIME, ARG1_SEQ_DATETIME);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_GE_ALL_TIMESTAMP, expr);

        // e.g. LE ALL
        
        expr = new Expr(NimbleDomain.FN_GT_SEQ_BOOLEAN, ARG0_SEQ_BOOLEAN, ARG1_SEQ_BOOLEAN);
        // LE ALL uses the complement GT_SEQ under NOT.
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LE_ALL_BOOLEAN, expr);

        expr = new Expr(NimbleDomain.FN_GT_SEQ_INTEGER, ARG0_SEQ_INTEGER, ARG1_SEQ_INTEGER);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LE_ALL_INTEGER, expr);

        expr = new Expr(NimbleDomain.FN_GT_SEQ_FLOAT, ARG0_SEQ_FLOAT, ARG1_SEQ_FLOAT);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LE_ALL_DOUBLE, expr);

        expr = new Expr(NimbleDomain.FN_GT_SEQ_DECIMAL, ARG0_SEQ_DECIMAL, ARG1_SEQ_DECIMAL);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LE_ALL_DECIMAL, expr);

        expr = new Expr(NimbleDomain.FN_GT_SEQ_STRING, ARG0_SEQ_STRING, ARG1_SEQ_STRING);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LE_ALL_VARCHAR, expr);
        
        expr = new Expr(NimbleDomain.FN_GT_SEQ_DATETIME, ARG0_SEQ_DATETIME, ARG1_SEQ_DATETIME);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_LE_ALL_TIMESTAMP, expr);

        // EQ ALL

        expr = new Expr(NimbleDomain.FN_NE_SEQ_BOOLEAN, ARG0_SEQ_BOOLEAN, ARG1_SEQ_BOOLEAN);
        // EQ ALL is true when no element differs from a, built as NOT(NE_SEQ).
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EQ_ALL_BOOLEAN, expr);

        expr = new Expr(NimbleDomain.FN_NE_SEQ_INTEGER, ARG0_SEQ_INTEGER, ARG1_SEQ_INTEGER);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EQ_ALL_INTEGER, expr);

        expr = new Expr(NimbleDomain.FN_NE_SEQ_FLOAT, ARG0_SEQ_FLOAT, ARG1_SEQ_FLOAT);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EQ_ALL_DOUBLE, expr);

        expr = new Expr(NimbleDomain.FN_NE_SEQ_DECIMAL, ARG0_SEQ_DECIMAL, ARG1_SEQ_DECIMAL);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EQ_ALL_DECIMAL, expr);

        expr = new Expr(NimbleDomain.FN_NE_SEQ_STRING, ARG0_SEQ_STRING, ARG1_SEQ_STRING);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EQ_ALL_VARCHAR, expr);
        
        expr = new Expr(NimbleDomain.FN_NE_SEQ_DATETIME, ARG0_SEQ_DATETIME, ARG1_SEQ_DATETIME);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EQ_ALL_TIMESTAMP, expr);

        // NE ALL

        expr = new Expr(NimbleDomain.FN_EQ_SEQ_BOOLEAN, ARG0_SEQ_BOOLEAN, ARG1_SEQ_BOOLEAN);
        // NE ALL is true when no element equals a, built as NOT(EQ_SEQ).
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_NE_ALL_BOOLEAN, expr);

        expr = new Expr(NimbleDomain.FN_EQ_SEQ_INTEGER, ARG0_SEQ_INTEGER, ARG1_SEQ_INTEGER);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_NE_ALL_INTEGER, expr);

        expr = new Expr(NimbleDomain.FN_EQ_SEQ_FLOAT, ARG0_SEQ_FLOAT, ARG1_SEQ_FLOAT);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_NE_ALL_DOUBLE, expr);

        expr = new Expr(NimbleDomain.FN_EQ_SEQ_DECIMAL, ARG0_SEQ_DECIMAL, ARG1_SEQ_DECIMAL);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_NE_ALL_DECIMAL, expr);

        expr = new Expr(NimbleDomain.FN_EQ_SEQ_STRING, ARG0_SEQ_STRING, ARG1_SEQ_STRING);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_NE_ALL_VARCHAR, expr);
        
        expr = new Expr(NimbleDomain.FN_EQ_SEQ_DATETIME, ARG0_SEQ_DATETIME, ARG1_SEQ_DATETIME);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_NE_ALL_TIMESTAMP, expr);

        // Exists
        
        expr = new Expr(NimbleDomain.FN_EMPTY_BOOLEAN, ARG0_BOOLEAN);
        // EXISTS becomes NOT(EMPTY(operand)): true when the operand has at least one value.
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EXISTS_BOOLEAN, expr);
        
        expr = new Expr(NimbleDomain.FN_EMPTY_INTEGER, ARG0_INTEGER);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EXISTS_INTEGER, expr);
        
        expr = new Expr(NimbleDomain.FN_EMPTY_DECIMAL, ARG0_DECIMAL);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EXISTS_DECIMAL, expr);
        
        expr = new Expr(NimbleDomain.FN_EMPTY_FLOAT, ARG0_FLOAT);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EXISTS_DOUBLE, expr);
        
        expr = new Expr(NimbleDomain.FN_EMPTY_STRING, ARG0_STRING);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EXISTS_VARCHAR, expr);
        
        expr = new Expr(NimbleDomain.FN_EMPTY_DATETIME, ARG0_DATETIME);
        expr = new Expr(NimbleDomain.FN_NOT, expr);
        MAPPER.addMapping(SQLDomain.FN_EXISTS_TIMESTAMP, expr);
        
        
        // ---------------------------
        // Generated (NOT SQL native) functions
        // ---------------------------

        // Casts
        AutoSQLDomain d = SQLDomain.DOMAIN;
        
        // Cast functions come from the SQL domain by source and target type; identity casts that
        // need no conversion map straight to the operand.
        MAPPER.addMapping(d.getCastFunction(SQLDomain.DT_BOOLEAN, SQLDomain.DT_BOOLEAN), ARG0_BOOLEAN);

        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_INTEGER, SQLDomain.DT_INTEGER), ARG0_INTEGER);
        // Decimal and double to integer go to the typed Nimble TOINTEGER functions; string to
        // integer uses the general cast lookup instead of the explicit one.
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_DECIMAL, SQLDomain.DT_INTEGER), NimbleDomain.FN_TOINTEGER_DECIMAL);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_DOUBLE, SQLDomain.DT_INTEGER), NimbleDomain.FN_TOINTEGER_FLOAT);
        MAPPER.addMapping(d.getCastFunction(SQLDomain.DT_VARCHAR, SQLDomain.DT_INTEGER), NimbleDomain.FN_TOINTEGER_STRING);
               
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_INTEGER, SQLDomain.DT_DECIMAL), NimbleDomain.FN_TODECIMAL_INTEGER);
        // The implicit integer-to-decimal cast passes two fixed integer literals, 10 and 0, after
        // the operand, unlike the explicit cast on the line above, which maps by function only.
        MAPPER.addMapping(d.getImplicitCastFunction(SQLDomain.DT_INTEGER, SQLDomain.DT_DECIMAL), new Expr(NimbleDomain.FN_IMPL_TODECIMAL_INTEGER, ARG0_INTEGER,
                                                                                                           new Literal(NimbleDomain.DT_INTEGER, new Integer(10)),
                                                                                                           new Literal(NimbleDomain.DT_INTEGER, new Integer(0))));
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_DECIMAL, SQLDomain.DT_DECIMAL), NimbleDomain.FN_TODECIMAL_DECIMAL);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_DOUBLE, SQLDomain.DT_DECIMAL), NimbleDomain.FN_TODECIMAL_FLOAT);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_VARCHAR, SQLDomain.DT_DECIMAL), NimbleDomain.FN_TODECIMAL_STRING);

        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_INTEGER, SQLDomain.DT_DOUBLE), NimbleDomain.FN_TOFLOAT_INTEGER);
        MAPPER.addMapping(d.getImplicitCastFunction(SQLDomain.DT_INTEGER, SQLDomain.DT_DOUBLE), NimbleDomain.FN_IMPL_TOFLOAT_INTEGER);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_DECIMAL, SQLDomain.DT_DOUBLE), NimbleDomain.FN_TOFLOAT_DECIMAL);
        MAPPER.addMapping(d.getImplicitCastFunction(SQLDomain.DT_DECIMAL, SQLDomain.DT_DOUBLE), NimbleDomain.FN_IMPL_TOFLOAT_DECIMAL);
        // A double to double cast maps to the bare operand, while decimal to decimal and varchar
        // to varchar still go through a Nimble conversion function.
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_DOUBLE, SQLDomain.DT_DOUBLE), ARG0_FLOAT);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_VARCHAR, SQLDomain.DT_DOUBLE), NimbleDomain.FN_TOFLOAT_STRING);

        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_INTEGER, SQLDomain.DT_VARCHAR), NimbleDomain.FN_TOSTRING_INTEGER);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_DECIMAL, SQLDomain.DT_VARCHAR), NimbleDomain.FN_TOSTRING_DECIMAL);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_DOUBLE, SQLDomain.DT_VARCHAR), NimbleDomain.FN_TOSTRING_FLOAT);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_VARCHAR, SQLDomain.DT_VARCHAR), NimbleDomain.FN_TOSTRING_STRING);
        // Stored in a static field; the timestamp is formatted with this fixed pattern string
        // before the string conversion.
        datetimeFormat = new Literal(NimbleDomain.DT_STRING, "yyyy-mm-dd hh:nn:ss.mss");
        expr = new Expr(NimbleDomain.FN_FORMAT_DATETIME, ARG0_DATETIME, datetimeFormat);
        // The formatted string is passed to TOSTRING_STRING together with the cast's second
        // operand, which is forwarded unchanged.
        expr = new Expr(NimbleDomain.FN_TOSTRING_STRING, expr, ARG1_INTEGER);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_TIMESTAMP, SQLDomain.DT_VARCHAR), expr);

        // Parsing uses the domain's permissive date format constant and not the format literal
        // above.
        expr = new Expr(NimbleDomain.FN_TODATETIME, ARG0_STRING, NimbleDomain.PERMISSIVE_DATE_FORMAT);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_VARCHAR, SQLDomain.DT_TIMESTAMP), expr);
        // Explicit and implicit varchar-to-timestamp casts register the same template object.
        MAPPER.addMapping(d.getImplicitCastFunction(SQLDomain.DT_VARCHAR, SQLDomain.DT_TIMESTAMP), expr);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_TIMESTAMP, SQLDomain.DT_TIMESTAMP), ARG0_DATETIME);
        // Timestamp to date is a TODATE call whose second argument is the domain's DATETIME_NULL
        // constant.
        expr = new Expr(NimbleDomain.FN_TODATE, ARG0_DATETIME, NimbleDomain.DATETIME_NULL);
        MAPPER.addMapping(d.getExplicitCastFunction(SQLDomain.DT_TIMESTAMP, SQLDomain.DT_DATE), expr);

        
        // Like is so specialized it has its own custom mapper helper
        MAPPER.addMapperHelper(new LikeHelper());
        
        // Registered last; it is the data type helper that handles DECIMAL and VARCHAR with their
        // facets.
        MAPPER.addMapperHelper(new SQLMapperHelper());
    }

        
    // ---------------------------
    // Special mapping cases
    // ---------------------------

    /**
     * Implements mapping from LIKE_X functions.
     */
    private static class LikeHelper implements IDomainMapper.ExprHelper
    {
        /**
         * Handles LIKE1 and LIKE2 calls only, turning them into a Nimble MATCH call of the mapped
         * string against a pattern in match format. Any other input returns null, meaning this
         * helper produced no result.
         */
        public IExprEntity map(IExprEntity source, IDomainMapper.ExprMapParams mapParams) throws LocalizedException
        {
            if (!(source instanceof Expr))
            {
                // Literals, references and other non-call entities are never LIKE calls.
                return null;
            }
            
            Expr expr = (Expr)source;
            // Compared by identity against the two LIKE function objects.
            if (expr.getFunction() != SQLDomain.FN_LIKE1 && expr.getFunction() != SQLDomain.FN_LIKE2)
            {
                return null;
            }
           
            // The pattern and escape can be runtime values, so a mapper helper is needed.
            // If the pattern (and, for LIKE2, the escape) are literals, fold them into a match pattern
            // at map time; otherwise build an expression that converts the pattern at runtime.
            
            boolean allLiterals = expr.getOperand(1) instanceof Literal;
            // LIKE1 has no escape operand, so only the pattern must be a literal; LIKE2 also needs
            // its escape operand at index 2 to be a literal.
            if (expr.getFunction() == SQLDomain.FN_LIKE2)
            {
                allLiterals = allLiterals && (expr.getOperand(2) instanceof Literal);
            }
            
            IExprEntity nimblePattern;
            // When everything is literal the conversion runs now and the result is a plain string
            // literal; otherwise the same conversion is deferred to a runtime Nimble call.
            if (allLiterals)
            {
                // Fold the pattern and escape into a single 'flavor' pattern literal.
                nimblePattern = new Literal(NimbleDomain.DT_STRING, convertPatternToMatchFormat(expr));
            }
            else
            {
                // Translate the pattern into match format at runtime.
                nimblePattern = getMatchFormatExpr(expr, mapParams);
            }

            // The matched string is mapped recursively through the full mapper, so nested SQL
            // inside it is translated too.
            IExprEntity string = MAPPER.mapExpr(expr.getOperand(0), mapParams);
            return new Expr(NimbleDomain.FN_MATCH, string, nimblePattern);
        }
        
        /**
         * Converts a literal LIKE pattern to Nimble match format.
         * @param expr expression for which to create the match format pattern
         * @return the string in match format
         */
        private String convertPatternToMatchFormat(Expr expr)
        {
            // The escape stays NUL for LIKE1; for LIKE2 it is the first character of the escape
            // literal after comparison-case conversion.
            char escape;
            
            Function fn = expr.getFunction();
            
            if (fn == SQLDomain.FN_LIKE1)
            {
                escape = '\0';
            }
            else if (fn == SQLDomain.FN_LIKE2)
            {
                Literal lit = (Literal)expr.getOperand(2);
                String escapeLiteral = (String)lit.getValue();
                // The escape literal must be a non-empty string; charAt(0) throws
                // StringIndexOutOfBoundsException otherwise, and only its first character counts.
                escape = Domain.toComparisonCase(escapeLiteral).charAt(0);
            }
            else
            {
                // Reached only if called with a function other than the two LIKE forms, which map
                // already excludes.
                throw new IllegalStateException();
            }
            
            // Relies on map having checked that operand 1 is a Literal holding a String.
            String pattern = (String)((Literal)expr.getOperand(1)).getValue();
            StringBuffer result = new StringBuffer();
            
            char nimbleEscape = '\\';
            int n = pattern.length();
            for (int i=0; i<n; i++)
            {
                // Each pattern character is converted to comparison case before it is tested
                // against the escape and the wildcards, so it is emitted in that case.
                char ch = Domain.toComparisonCase(pattern.charAt(i));
                if (ch == escape)
                {
                    // Dangling escapes don't make sense, so flag that these are disallowed.
                    if (i == pattern.length()-1)
                    {
                        // Example: pattern "ab!" with escape "!" ends in the escape and throws
                        // here.
                        throw new IllegalArgumentException("Dangling escape character.");
                    }
                    
                    // Escaped characters in LIKE are rendered as non-specials in Nimble, so emit the next character.
                    char escapedChar = pattern.charAt(i+1);
                    // The escaped character is taken as written, without comparison-case
                    // conversion. Example: LIKE2 with pattern "50!%" and escape "!" gives "50%";
                    // percent is not special in Nimble, so it is emitted bare and matches only
                    // itself.
                    emitAsNonSpecialChar(result, escapedChar);
                    // Skips the escaped character so the loop does not read it again as a
                    // wildcard.
                    i++;    // eat 2
                }
                else
                {
                    // Worked example for LIKE1: pattern "a_b%" yields "a?b*", and a literal "x*y"
                    // yields "x\*y", since star is special in Nimble.
                    switch (ch)
                    {
                    case '_':
                        result.append('?'); // 1 wild char
                        break;
                        
                    case '%':
                        result.append('*'); // multiple wild chars
                        break;
                        
                    default:
                        emitAsNonSpecialChar(result, ch);
                        break;
                    }
                }
            }
            
            // Empty pattern gives an empty match string.
            return result.toString();
        }

        /**
         * Builds the runtime form: a TO_MATCH_PAT call taking the mapped pattern, the mapped or
         * empty escape, and SQLDomain's LIKE special characters string, leaving the conversion
         * above to happen at run time.
         */
        private Expr getMatchFormatExpr(Expr expr, IDomainMapper.ExprMapParams mapParams) throws LocalizedException
        {
            IExprEntity escapeTemplate;

            Function fn = expr.getFunction();
            
            if (fn == SQLDomain.FN_LIKE1)
            {
                // LIKE1 has no escape operand, so an empty string literal is passed in its place.
                escapeTemplate = new Literal(NimbleDomain.DT_STRING, "");
            }
            else if (fn == SQLDomain.FN_LIKE2)
            {
                // A LIKE2 escape may be any expression, so it is mapped recursively like the
                // pattern.
                escapeTemplate = MAPPER.mapExpr(expr.getOperand(2), mapParams);
            }
            else
            {
                throw new IllegalStateException();
            }

            IExprEntity pattern = MAPPER.mapExpr(expr.getOperand(1), mapParams);
            // The set of characters special in LIKE is supplied as a literal instead of being
            // written into this class.
            IExprEntity specialChars = new Literal(NimbleDomain.DT_STRING, SQLDomain.LIKE_SPECIAL_CHARS);

            return new Expr(NimbleDomain.FN_TO_MATCH_PAT, pattern, escapeTemplate, specialChars);
        }

        /**
         * Emit <code>ch</code> into the <code>target</code> buffer.  If ch is special in Nimble, escape it.
         * @param target Buffer to receive output
         * @param ch Character to emit
         */
        private void emitAsNonSpecialChar(StringBuffer target, char ch)
        {
            // Backslash, question mark and star are the characters escaped, so a literal character
            // can never act as a Nimble wildcard or escape.
            if (isNimbleSpecialChar(ch))
            {
                target.append('\\');
            }
                
            target.append(ch);
        }
        
        /**
         * Determines whether a character is special in Nimble pattern format.
         * @param ch
         * @return true if the character is special in Nimble match patterns
         */
        private boolean isNimbleSpecialChar(char ch)
        {
            boolean isSpecial = false;
            
            // Only the three Nimble specials return true; SQL's underscore and percent are
            // ordinary characters on the Nimble side.
            switch(ch)
            {
            case '\\':
            case '?':
            case '*':
                isSpecial = true;
                break;
                
            default:
                isSpecial = false;
            }
            
            return isSpecial;
        }
    }

    /**
     * Data type helper for the two SQL types absent from the direct type table, DECIMAL and
     * VARCHAR; any other type yields null.
     */
    static class SQLMapperHelper implements IDomainMapper.DataTypeHelper{

		@Override
		public DataType map(DataType source) {
			// Stays null for every type other than the two handled below.
			DataType ret = null;
			// Matches any DECIMAL source; its facets are read from the source itself.
			if (source.equals(SQLDomain.DT_DECIMAL))
			{
				// Precision comes from the size facet and scale from the decimals facet; either
				// may be null if the facet is absent.
				Integer precision = source.getFacetIntegerVal("size");
				Integer scale = source.getFacetIntegerVal("decimals");
				// The Nimble decimal type is looked up by name with the copied facets. Example: a
				// SQL DECIMAL with size 10 and decimals 2 yields a Nimble decimal built from
				// DecimalFacets(10, 2).
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_DECIMAL.getName(), new NimbleDomain.DecimalFacets(precision,scale));
			}
			else if (source.equals(SQLDomain.DT_VARCHAR))
			{
				// For strings only the size facet is carried, becoming the Nimble string length.
				Integer length = source.getFacetIntegerVal("size");
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_STRING.getName(), new NimbleDomain.StringFacets(length));
			}
			// Null here means the type was neither DECIMAL nor VARCHAR.
			return ret;
		}
    	
    }
}
