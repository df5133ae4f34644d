/*
 * Rewrites the three- and six-argument date serial functions into simpler expressions of the same
 * domain, then hands the rewritten tree to the data source map's nimble-to-SQL mapper. map picks a
 * fixed date template by function. getConcatExp walks that template with DATESERIAL_PARSER,
 * copying the literal text and splicing in each operand as an integer-to-string call.
 * getNimbleDateSerialExpr wraps the result in a string-to-date conversion, guarded so that any
 * null operand yields a null datetime instead. The private builders only construct Expr and
 * Literal nodes and share no state.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.TemplateParser;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.List;

/**
 * Various conversions
 */
public class SimpleExprHelper implements IDomainMapper.ExprHelper
{
    /**
     * Used only at the end of map, to translate the rewritten expression into SQL.
     */
    private final SQLDataSourceMap map;

    private static final int SYM_YEAR = 1;
    private static final int SYM_MONTH = 2;
    private static final int SYM_DAY = 3;
    private static final int SYM_HOUR = 4;
    private static final int SYM_MINUTE = 5;
    private static final int SYM_SECOND = 6;
    /**
     * Template symbols are numbered from 1 so that symbol n selects operand n-1: year, month and
     * day are the first three operands, and hour, minute and second are the next three.
     */
    public static final TemplateParser DATESERIAL_PARSER = new TemplateParser();
    static
    {
        DATESERIAL_PARSER.registerTemplSymbol("yyyy", SYM_YEAR);
        DATESERIAL_PARSER.registerTemplSymbol("m", SYM_MONTH);
        DATESERIAL_PARSER.registerTemplSymbol("d", SYM_DAY);
        DATESERIAL_PARSER.registerTemplSymbol("h", SYM_HOUR);
        DATESERIAL_PARSER.registerTemplSymbol("n", SYM_MINUTE);
        DATESERIAL_PARSER.registerTemplSymbol("s", SYM_SECOND);
    }
    /**
     * Holds no h, n or s symbol, so the three-operand form reads only operands 0 to 2 and fixes
     * the time part as literal text.
     */
    private static final String DATESERIAL3_FORMAT = "yyyy-m-d 00:00:00";
    private static final String DATESERIAL6_FORMAT = "yyyy-m-d h:n:s";

    public SimpleExprHelper(SQLDataSourceMap map)
    {
        this.map = map;
    }
    
    private Expr or(IExprEntity left, IExprEntity right)
    {
        return new Expr(NimbleDomain.FN_OR, left, right);
    }

    private Expr and(IExprEntity left, IExprEntity right)
    {
        return new Expr(NimbleDomain.FN_AND, left, right);
    }

    private Expr not(IExprEntity op)
    {
        return new Expr(NimbleDomain.FN_NOT, op);
    }

    private Expr eq(IExprEntity left, IExprEntity right)
    {
        return new Expr(NimbleDomain.getEqualityFunction(left.getDataType()), left, right);
    }

    private Expr isNull(IExprEntity operand)
    {
        return new Expr(NimbleDomain.DOMAIN.getISNULLFunction(operand.getDataType()), operand);
    }
    
    private Expr integerToString(IExprEntity operand, int length)
    {
        return new Expr(NimbleDomain.FN_TOSTRING_INTEGER, operand, new Literal(NimbleDomain.DT_INTEGER, new Integer(length)));
    }
    
    private Expr stringToDate(IExprEntity string)
    {
        return new Expr(NimbleDomain.FN_TODATETIME, string, NimbleDomain.PERMISSIVE_DATE_FORMAT);
    }
    
    private Literal nullDateTime()
    {
        return NimbleDomain.getNullLiteral(NimbleDomain.DT_DATETIME);
    }
    
    private Literal literal(String value)
    {
        return new Literal(NimbleDomain.DT_STRING, value);
    }

    private Literal literal(int value)
    {
        return new Literal(NimbleDomain.DT_INTEGER, value);
    }

    private Expr concat(IExprEntity left, IExprEntity right)
    {
        return new Expr(NimbleDomain.FN_CONCAT, left, right);
    }
    
    private Expr ifThenElse(IExprEntity condExp, IExprEntity thenExp, IExprEntity elseExp)
    {
        // The IF function is chosen by the then-branch's type. getNimbleDateSerialExpr passes a
        // null datetime there, so the datetime variant is picked.
        DataType dt = thenExp.getDataType();
        return new Expr(NimbleDomain.getIfFunction(dt), condExp, thenExp, elseExp);
    }
    
    private IExprEntity getNimbleDateSerialExpr(List nimbleOperands, String dateFormat) throws LocalizedException
    {
        // For operands a, b and c this builds ISNULL(a) OR ISNULL(b) OR ISNULL(c), so a single
        // null operand makes the whole result a null datetime rather than a parse of a partly null
        // string.
        Expr isNullExp = getIsNullDisjunctExp(nimbleOperands);
        IExprEntity concatExp = getConcatExp(nimbleOperands, dateFormat);
        Expr result = ifThenElse(isNullExp, nullDateTime(), stringToDate(concatExp));
        // The evaluated form of the IF expression, not the raw tree, is what map passes on to the
        // SQL mapper.
        return result.evaluate();
    }
    
    private IExprEntity getConcatExp(List nimbleOperands, String dateFormat) throws LocalizedException
    {
        // Starts from an empty string literal so that every piece, whether literal text or an
        // operand, can be appended with the same two-argument concat.
        IExprEntity concatExp = new Literal(NimbleDomain.DT_STRING, "");
        TemplateParser.State parseState = new TemplateParser.State(dateFormat);
        while (!parseState.endOfString())
        {
            // Each parse step consumes either one registered symbol or a run of literal text from
            // the template, and getLastSymbolRead reports which one it was.
            int optionRead = DATESERIAL_PARSER.parseLocation(parseState).getLastSymbolRead();
            // -1: no template symbol was read, copy the literal text
            if (optionRead == -1)
                concatExp = concat(concatExp, literal(parseState.getLastStringRead()));
            else
            {
                // For example, with the six-symbol format the symbol "n" yields 5, so this reads
                // operand 4, the minute.
                IExprEntity operand = (IExprEntity)nimbleOperands.get(optionRead - 1);
                if (operand == null)
                    throw new IllegalStateException("Illegal string in format: " + parseState.getLastStringRead());
                // Each operand is converted to a string with a length argument of 6 before it is
                // appended.
                concatExp = concat(concatExp, integerToString(operand, 6));
            }
        }
        // concatExp becomes an Expr only once a piece has been appended. A template that yields no
        // pieces leaves the bare empty literal, which is returned without evaluation.
        if (concatExp instanceof Expr)
            return ((Expr)concatExp).evaluate();
        return concatExp;
    }
    
    private Expr getIsNullDisjunctExp(List nimbleOperands)
    {
        // Requires at least one operand, because the first one is read before the loop starts.
        Expr isNullExp = isNull((IExprEntity)nimbleOperands.get(0));
        for (int i = 1; i < nimbleOperands.size(); i++)
            isNullExp = or(isNullExp, isNull((IExprEntity)nimbleOperands.get(i)));
        return isNullExp;
    }

    /**
     * Returns null, meaning not handled, for anything other than an Expr of the two date serial
     * functions. Both functions are rewritten the same way and differ only in their template.
     */
    public IExprEntity map(IExprEntity source, IDomainMapper.ExprMapParams mapParams)
        throws LocalizedException
    {
        if (!(source instanceof Expr))
            return null;
        
        Expr expr = (Expr)source;
        Function fn = expr.getFunction();

        IExprEntity generatedExp;
        if (fn == NimbleDomain.FN_DATESERIAL3)
            generatedExp = getNimbleDateSerialExpr(expr.getOperands(), DATESERIAL3_FORMAT);
        else if (fn == NimbleDomain.FN_DATESERIAL6)
            generatedExp = getNimbleDateSerialExpr(expr.getOperands(), DATESERIAL6_FORMAT);
        else
            return null;
        // A null rewrite short-circuits here, so the SQL mapper is never reached.
        if (generatedExp == null)
            return null;

        return map.getNimbleToSqlMapper().mapExpr(generatedExp, mapParams);
    }
}
