/*
 * Simplifies expression trees by folding constant operands and applying algebraic identities. Each
 * evaluator takes an Expr and returns a replacement IExprEntity, either a folded Literal or a
 * smaller subtree, or the same Expr when no rule applies. A shared null-literal scan sets two null
 * policies: string, arithmetic and date folds produce a null literal, while boolean and comparison
 * folds leave the expression as it is. AssocDyadicOpEvaluator is a template: subclasses supply an
 * identity test and literal-pair folding, and the base class handles nulls, identity removal and
 * one level of regrouping. Integer overflow, oversized cast parameters and unparsable timestamps
 * raise LocalizedException instead of folding.
 */
package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Has only static members. The anonymous evaluators have no fields, so each result depends only on
 * the Expr passed in; the two cast evaluators also use the limit given to their constructor.
 */
public final class Evaluators
{
    /**
     * Checks only the direct operands, from 0 to getArity()-1, and compares each by reference to
     * Domain.NULL_VALUE. A null buried in a nested subexpression is not found: AND(NULL, x)
     * reports true, but AND(NOT(NULL), x) reports false because its operand is an Expr.
     */
    private static boolean hasNullLiterals(Expr expr)
    {
        for (int i = 0; i < expr.getArity(); i++)
        {
            IExprEntity op = expr.getOperand(i);
            if (op instanceof Literal)
            {
                if (((Literal)op).getValue() == Domain.NULL_VALUE)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Boolean AND. If either operand is a null literal, the expression stays unevaluated rather
     * than becoming a null literal. Literal operands must hold Boolean values because they are
     * cast directly.
     */
    public static Function.IEvaluator EV_AND =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                IExprEntity op0 = expr.getOperand(0);
                IExprEntity op1 = expr.getOperand(1);
                // This check comes before any Boolean cast, so a null literal never reaches one.
                if (hasNullLiterals(expr)) return expr;
                // One literal side: TRUE AND (a>b) becomes (a>b), and FALSE AND (a>b) becomes a
                // FALSE literal of the expression's return type, which drops the other subtree
                // entirely.
                if (op0 instanceof Literal && !(op1 instanceof Literal))
                {
                    Literal lit = (Literal) op0;
                    boolean bool = ((Boolean)lit.getValue()).booleanValue();
                    return bool ? op1 : new Literal(expr.getReturnType(), Boolean.FALSE);
                }
                if (!(op0 instanceof Literal) && op1 instanceof Literal)
                {
                    Literal lit = (Literal) op1;
                    boolean bool = ((Boolean)lit.getValue()).booleanValue();
                    return bool ? op0 : new Literal(expr.getReturnType(), Boolean.FALSE);
                }
                // Both sides are literal, so the result is folded to TRUE only when both values
                // are true.
                if ((op0 instanceof Literal) && (op1 instanceof Literal))
                {
                    Literal lit0 = (Literal) expr.getOperand(0);
                    Literal lit1 = (Literal) expr.getOperand(1);
                    boolean bool0 = ((Boolean)lit0.getValue()).booleanValue();
                    boolean bool1 = ((Boolean)lit1.getValue()).booleanValue();
                    return new Literal(expr.getReturnType(),
                                       (bool0 && bool1) ? Boolean.TRUE : Boolean.FALSE);
                }
                // Neither operand is literal, so nothing can be simplified.
                return expr;
            }
        };

    /**
     * Boolean OR, the dual of EV_AND. It has the same null policy, leaving the expression
     * unevaluated, and the same one-literal shortcuts with the roles of TRUE and FALSE swapped.
     */
    public static Function.IEvaluator EV_OR =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                IExprEntity op0 = expr.getOperand(0);
                IExprEntity op1 = expr.getOperand(1);
                if (hasNullLiterals(expr)) return expr;
                // Both operands literal: for example, FALSE OR TRUE folds to a TRUE literal of the
                // return type.
                if ((op0 instanceof Literal) && (op1 instanceof Literal))
                {
                    Literal l0 = (Literal) expr.getOperand(0);
                    Literal l1 = (Literal) expr.getOperand(1);

                    boolean b0 = ((Boolean)l0.getValue()).booleanValue();
                    boolean b1 = ((Boolean)l1.getValue()).booleanValue();
                    DataType returnType = expr.getReturnType();
                    boolean result = b0 || b1;
                    return new Literal(returnType, new Boolean(result));
                }
                else if (op0 instanceof Literal)
                {
                    Literal l0 = (Literal) op0;
                    boolean b0 = ((Boolean)l0.getValue()).booleanValue();
                    // TRUE on the left decides the result whatever op1 is. FALSE on the left is
                    // neutral, so the other operand is returned unchanged.
                    return b0 ? new Literal(expr.getReturnType(), Boolean.TRUE) : op1;
                }
                else if (op1 instanceof Literal)
                {
                    Literal l1 = (Literal) op1;
                    boolean b1 = ((Boolean)l1.getValue()).booleanValue();
                    // Mirror of the left-literal case: x OR TRUE becomes TRUE, and x OR FALSE
                    // becomes x.
                    return b1 ? new Literal(expr.getReturnType(), Boolean.TRUE) : op0;
                }
                return expr;
            }
        };

    /**
     * Boolean NOT. A literal operand is inverted. An operand that is itself a call to its domain's
     * NOT function, matched with compareTo returning 0, is unwrapped so that NOT(NOT(x)) becomes
     * x. Anything else, including a null literal, is returned unchanged.
     */
    public static Function.IEvaluator EV_NOT =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                IExprEntity childExpr = expr.getOperand(0);
                if (hasNullLiterals(expr)) return expr;
                // The branch casts the single operand to Literal, so it relies on isLiteral()
                // holding only when that operand is a literal.
                if ( expr.isLiteral())
                {
                    Literal l = (Literal) childExpr;
                    boolean b = ((Boolean)l.getValue()).booleanValue();
                    return new Literal(expr.getReturnType(), new Boolean(!b));
                }
                else if (childExpr instanceof Expr &&
                         ((Expr)childExpr).getFunction().compareTo(childExpr.getDomain().getNOTfunction()) == 0)
                {
                    // NOT(NOT(x)) ==> x
                    return ((Expr)childExpr).getOperand(0);
                }
                else
                {
                    return expr;
                }
            }
        };

    // Dyadic Associative "free Monoid" Evaluator

    public abstract static class AssocDyadicOpEvaluator implements Function.IEvaluator
    {
        /**
         * Used to determine whether a literal of a given type is redundant within
         * a binary expression.
         *
         * For example, for integer addition, the identity of the domain is zero.
         * Adding literal zero is redundant and the expression tree could be trimmed
         * to remove that portion.
         *
         * @param lit literal to test for redundancy within the expression
         * @return true if that literal is redundant within the binary expression
         */
        abstract protected boolean isNoOpLiteral(Literal lit);
        /**
         * Subclass hook that folds two non-null literal values. Returning null means no fold is
         * defined for this pair, for example mixed value types, and the base class then keeps the
         * original expression. It may throw LocalizedException, for instance on integer overflow.
         */
        abstract protected IExprEntity evalLiteralValues(Literal lit0, Literal lit1, DataType returnType)
          throws LocalizedException;

        /**
         * Tries the rules in a fixed order: null propagation, full folding, identity on the left,
         * identity on the right, then regrouping. Earlier rules win, so 0 + 5 is folded to 5 by
         * evalLiterals before the identity test is ever reached.
         */
        @Override
        public IExprEntity evaluate(Expr expr) throws LocalizedException
        {
            // Unlike AND and OR, any null literal operand makes the whole result a null literal of
            // the return type.
            if (hasNullLiterals(expr))
            {
                return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
            }
            else if (expr.isLiteral())
            {
                return evalLiterals(expr);
            }
            else if ((expr.getOperand(0) instanceof Literal) && isNoOpLiteral((Literal) expr.getOperand(0)))
            {
                // Left operand is the identity, so only the right operand is kept: for addition, 0
                // + x becomes x.
                return expr.getOperand(1);
            }
            else if ((expr.getOperand(1) instanceof Literal) && isNoOpLiteral((Literal) expr.getOperand(1)))
            {
                // Right operand is the identity, so only the left operand is kept: for
                // multiplication, x * 1 becomes x.
                return expr.getOperand(0);
            }
            else
            {
                // No literal pair or identity applies, so the next step is to try merging this
                // literal with one held in a child of the same function.
                return tryToAbsorbDescendantLiterals(expr);
            }
        }

        // (expr $ lit) $ lit -> expr $ (lit $ lit)
        // lit $ (lit $ expr) -> (lit $ lit) $ expr
        // The literal pair is folded by evalLiteralValues; if it cannot be folded the expression is kept.
        private IExprEntity tryToAbsorbDescendantLiterals(Expr expr) throws LocalizedException
        {
            // Only one level of nesting is examined. The child must use the very same Function
            // object, compared by reference, and its literal must sit on the side next to this
            // expression's literal, so the grouping can change without reordering any operands.
            IExprEntity leftOperand = expr.getOperand(0);
            IExprEntity rightOperand = expr.getOperand(1);

            // (expr $ literal) $ literal
            if (leftOperand instanceof Expr
                && (rightOperand instanceof Literal)
                && (((Expr) leftOperand).getFunction() == expr.getFunction())
                && (((Expr) leftOperand).getOperand(1) instanceof Literal))
            {
                // Example: (x + 2) + 3 folds 2 and 3 into 5 and yields x + 5. Operand order is
                // kept, so for concatenation (x || "a") || "b" becomes x || "ab", not "ba".
                IExprEntity newRightOperand =
                    evalLiteralValues(
                        (Literal) ((Expr) leftOperand).getOperand(1),
                        (Literal) rightOperand,
                        expr.getReturnType());
                // Null means the two literals cannot be folded together, for example an Integer
                // with a Double, so the expression is left as it was.
                if (newRightOperand == null)
                {
                    return expr;
                }
                else
                {
                    IExprEntity newLeftOperand = ((Expr) leftOperand).getOperand(0);
                    // The replacement is built through the function's getExpr with the child's
                    // non-literal operand on the left and the folded literal on the right.
                    return expr.getFunction().getExpr(new IExprEntity[]{newLeftOperand, newRightOperand});
                }
            }
            // literal $ (literal $ expr)
            else if ((rightOperand instanceof Expr)
                    && (leftOperand instanceof Literal)
                    && (((Expr) rightOperand).getFunction() == expr.getFunction())
                    && (((Expr) rightOperand).getOperand(0) instanceof Literal))
            {
                // Mirror case: 2 * (3 * x) folds 2 and 3 into 6 and yields 6 * x.
                IExprEntity newLeftOperand =
                    evalLiteralValues(
                        (Literal) leftOperand,
                        (Literal) ((Expr) rightOperand).getOperand(0),
                        expr.getReturnType());
                if (newLeftOperand == null)
                {
                    return expr;
                }
                else
                {
                    IExprEntity newRightOperand = ((Expr) rightOperand).getOperand(1);
                    return expr.getFunction().getExpr(new IExprEntity[]{newLeftOperand, newRightOperand});
                }
            }
            else
            {
                return expr;
            }
        }


        // EVAL LITERAL VALUES IS PROVIDED BY SUBCLASS

        private IExprEntity evalLiterals(Expr expr) throws LocalizedException
        {
            // Callers reach this only after isLiteral() has held, so both operands are cast to
            // Literal directly.
            Literal l0 = (Literal) expr.getOperand(0);
            Literal l1 = (Literal) expr.getOperand(1);
            IExprEntity result = evalLiteralValues(l0, l1, expr.getReturnType());
            // A null from the subclass means the pair cannot be folded, so the original expression
            // is returned rather than null.
            return result == null ? expr : result;
        }
    }


    /**
     * String concatenation. It plugs into the associative base class, so it gains null
     * propagation, removal of empty strings and regrouping of adjacent literals.
     */
    public static Function.IEvaluator EV_CONCAT = new AssocDyadicOpEvaluator()
    {
        @Override
        public IExprEntity evalLiteralValues(Literal l0, Literal l1, DataType returnType)
        {
            String s0 = (String) l0.getValue();
            String s1 = (String) l1.getValue();
            // Null literals never arrive here because the base class screens for them first, so
            // both values can be cast to String.
            String resultValue = s0 + s1;

            return new Literal(returnType, resultValue);

        }

        @Override
        protected boolean isNoOpLiteral(Literal lit)
        {
            // Only a string of length 0 is the identity: "" || x becomes x, but " " || x is kept
            // because the space changes the result.
            String opValue = lit.getStringValue();
            return opValue.length() == 0;
        }
    };

    /**
     * String length. It checks isLiteral() first, so a non-literal argument stays unevaluated; a
     * null literal then folds to a null literal.
     */
    public static Function.IEvaluator EV_LENGTH = new Function.IEvaluator() {

        public IExprEntity evaluate(Expr expr)
        {
            if (! expr.isLiteral()) return expr;
            if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
            Literal lit = (Literal)expr.getOperand(0);
            String str = (String)lit.getValue();
            // Counts every char, including leading and trailing spaces: "ab " gives 3.
            return new Literal(expr.getReturnType(), new Integer(str.length()));
        }
    };

    /**
     * Upper-cases a literal string. The no-argument toUpperCase() uses the JVM's default locale,
     * so the folded text can vary with that setting.
     */
    public static Function.IEvaluator EV_UPPER =
      new Function.IEvaluator()
        {
            public IExprEntity evaluate(Expr expr)
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
                Literal l0 = (Literal) expr.getOperand(0);
                String s0 = (String) l0.getValue();
                // Null literals were already turned into a null result above, so s0 is an actual
                // String here.
                String resultValue = s0.toUpperCase();

                return new Literal(expr.getReturnType(), resultValue);
            }
        };

    /**
     * Lower-cases a literal string with the default-locale toLowerCase(); null handling matches
     * EV_UPPER.
     */
    public static Function.IEvaluator EV_LOWER =
      new Function.IEvaluator()
        {
            public IExprEntity evaluate(Expr expr)
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
                Literal l0 = (Literal) expr.getOperand(0);
                String s0 = (String) l0.getValue();
                String resultValue = s0.toLowerCase();

                return new Literal(expr.getReturnType(), resultValue);
            }
        };


    /**
     * String equality on two literals. Trailing spaces are removed from both sides first, so "ab"
     * equals "ab  ", while leading spaces still count. A null operand leaves the comparison
     * unevaluated.
     */
    public static Function.IEvaluator EV_EQ_STRING = new Function.IEvaluator() {

        public IExprEntity evaluate(Expr expr) {
            if (! expr.isLiteral()) return expr;
            if (hasNullLiterals(expr)) return expr;
            IExprEntity op1 = expr.getOperand(0);
            IExprEntity op2 = expr.getOperand(1);
            String str1 = rtrim((String)((Literal)op1).getValue());
            String str2 = rtrim((String)((Literal)op2).getValue());
            // The comparison of the trimmed strings is done by Domain.stringsAreEqual, and the
            // boolean it returns is wrapped as a literal of the return type.
            boolean result = Domain.stringsAreEqual(str1, str2);

            return new Literal(expr.getReturnType(), new Boolean(result));
        }
    };

    /**
     * Boolean equality. It folds two literals with equals(). With one literal it rewrites: TRUE =
     * x becomes x, and FALSE = x becomes NOT(x). There is no null-literal screen, so literal
     * values are cast straight to Boolean.
     */
    public static Function.IEvaluator EV_EQ_BOOLEAN = new Function.IEvaluator() {
        public IExprEntity evaluate(Expr expr) {
            IExprEntity arg1 = expr.getOperand(0);
            IExprEntity arg2 = expr.getOperand(1);
            DataType dt = expr.getReturnType();
            // The NOT function comes from the return type's domain. When it is null, the
            // FALSE-literal rewrites are skipped and the expression is kept.
            Function not = dt.getDomain().getNOTfunction();

            if (arg1 instanceof Literal && arg2 instanceof Literal) {
                Boolean b1 = (Boolean)((Literal)arg1).getValue();
                Boolean b2 = (Boolean)((Literal)arg2).getValue();
                 return new Literal(dt, new Boolean(b1.equals(b2)));
            }

            // Literal on the left: TRUE = x becomes x, and FALSE = x becomes a new NOT(x) built
            // directly with the Expr constructor.
            if (arg1 instanceof Literal) {
                Boolean b = (Boolean)((Literal)arg1).getValue();
                if (b) return arg2;
                if (not != null) return new Expr(not, arg2);
                return expr;
            }

            // Literal on the right, the mirror rewrite: x = TRUE becomes x, and x = FALSE becomes
            // NOT(x).
            if (arg2 instanceof Literal) {
                Boolean b = (Boolean)((Literal)arg2).getValue();
                if (b) return arg1;
                if (not != null) return new Expr(not, arg1);
                return expr;
            }

            return expr;
        }
    };

    /**
     * Boolean inequality, the inverse of EV_EQ_BOOLEAN. It folds two literals with a negated
     * equals(); FALSE <> x becomes x, and TRUE <> x becomes NOT(x) when the domain supplies a NOT
     * function.
     */
    public static Function.IEvaluator EV_NE_BOOLEAN = new Function.IEvaluator() {
        public IExprEntity evaluate(Expr expr) {
            IExprEntity arg1 = expr.getOperand(0);
            IExprEntity arg2 = expr.getOperand(1);
            DataType dt = expr.getReturnType();
            Function not = dt.getDomain().getNOTfunction();

            if (arg1 instanceof Literal && arg2 instanceof Literal) {
                Boolean b1 = (Boolean)((Literal)arg1).getValue();
                Boolean b2 = (Boolean)((Literal)arg2).getValue();
                return new Literal(dt, new Boolean(! b1.equals(b2)));
            }
            // Here FALSE is the neutral value: FALSE <> x is x, and TRUE <> x is NOT(x).
            if (arg1 instanceof Literal) {
                Boolean b = (Boolean)((Literal)arg1).getValue();
                if (! b) return arg2;
                if (not != null) return new Expr(not, arg2);
                return expr;
            }

            if (arg2 instanceof Literal) {
                Boolean b = (Boolean)((Literal)arg2).getValue();
                if (! b) return arg1;
                if (not != null) return new Expr(not, arg1);
                return expr;
            }

            return expr;
        }
    };

    /**
     * Null test. Any literal argument, including the null literal itself, folds to the shared
     * NimbleDomain TRUE or FALSE constant, so this evaluator never produces a null result.
     * Non-literal arguments are left as they are.
     */
    public static Function.IEvaluator EV_NIMBLE_IS_NULL =
            new Function.IEvaluator() {
                public IExprEntity evaluate(Expr expr) {
            IExprEntity arg = expr.getOperand(0);
            if (arg instanceof Literal) {
                return NimbleDomain.isNullLiteral((Literal)arg) ?
                    NimbleDomain.TRUE : NimbleDomain.FALSE;
            }
            return expr;
        }
    };

    /**
     * Removes leading characters from a literal string. Only the space character U+0020 is
     * stripped; tabs and other whitespace are kept.
     */
    public static Function.IEvaluator EV_LTRIM = new Function.IEvaluator() {

        public IExprEntity evaluate(Expr expr) {
            if (! expr.isLiteral()) return expr;
            if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
            Literal input = (Literal)expr.getOperand(0);
            String orig = (String)input.getValue();

            // Start stays -1 when the string is empty or made only of spaces, which marks the
            // all-blank case below.
            int start = -1;
            int len = orig.length();
            for (int i = 0; i < len; ++i) {
                if (orig.charAt(i) != ' ') {
                    start = i;
                    break;
                }
            }

            String res;
            // Example: "  ab " gives start 2 and the result "ab ". "   " gives "". A string with
            // no leading space is returned as the same String object.
            if (start == -1)
                res = "";
            else if (start == 0)
                res = orig;
            else
                res = orig.substring(start);
            return new Literal(expr.getReturnType(), res);
        }
    };

    /**
     * Removes trailing spaces through the shared rtrim helper. It keeps the same order as the
     * other string evaluators: non-literal unchanged, then null propagated.
     */
    public static Function.IEvaluator EV_RTRIM = new Function.IEvaluator() {
        public IExprEntity evaluate(Expr expr) {
            if (! expr.isLiteral()) return expr;
            if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
            Literal input = (Literal)expr.getOperand(0);
            String str = (String)input.getValue();
            return new Literal(expr.getReturnType(), rtrim(str));
        }
    };

    /**
     * Scans from the end for the last non-space character. Example: "ab  " finds end 1 and returns
     * substring(0, 2) = "ab". An all-space or empty string returns "", and a string without
     * trailing spaces is returned as is. It is also used by EV_EQ_STRING.
     */
    private static String rtrim(String str) {
        int end = -1;
        for (int i = str.length() - 1; i >= 0 ; --i) {
            if (str.charAt(i) != ' ') {
                end = i;
                break;
            }
        }
        if (end == -1)
            return "";
        else if (end == str.length() - 1)
            return str;
        else
            return str.substring(0, end+1);
    }

    /**
     * Removes both leading and trailing spaces, only U+0020, from a literal string in two scans.
     */
    public static Function.IEvaluator EV_TRIM = new Function.IEvaluator() {

        public IExprEntity evaluate(Expr expr) {
            if (! expr.isLiteral()) return expr;
            if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
            Literal input = (Literal)expr.getOperand(0);
            String orig = (String)input.getValue();
            int origlen = orig.length();

            int start = -1;
            int end = -1;
            int len = origlen;
            for (int i = 0; i < len; ++i) {
                if (orig.charAt(i) != ' ') {
                    start = i;
                    break;
                }
            }
            // The backward scan runs only when a non-space was found, so end is then at least
            // start and the substring below is valid.
            if (start != -1) {
                for (int i = origlen - 1; i >= 0 ; --i) {
                    if (orig.charAt(i) != ' ') {
                        end = i;
                        break;
                    }
                }

            }

            String res;
            // Example: " ab  " gives start 1 and end 2, so the result is substring(1, 3) = "ab".
            // An all-space string gives "".
            if (start == -1)
                res = "";
            else if (start == 0 && end == origlen - 1)
                res = orig;
            else
                res = orig.substring(start, end+1);
            return new Literal(expr.getReturnType(), res);
        }
    };

    /**
     * Replaces every non-overlapping occurrence of operand 1 in operand 0 with operand 2, scanning
     * from left to right. It folds only when all three operands are literal.
     */
    public static Function.IEvaluator EV_REPLACE = new Function.IEvaluator() {

        public IExprEntity evaluate(Expr expr) {
            if (! expr.isLiteral()) return expr;
            if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
            Literal lit = (Literal)expr.getOperand(0);
            char[] str = ((String)lit.getValue()).toCharArray();
            lit = (Literal)expr.getOperand(1);
            char[] find = ((String)lit.getValue()).toCharArray();
            lit = (Literal)expr.getOperand(2);
            char[] rep = ((String)lit.getValue()).toCharArray();

            // The result is built character by character, with each match replaced by the whole
            // replacement text.
            StringBuffer res = new StringBuffer();
            for (int i = 0; i < str.length; ++i) {
                boolean match = true;
                // An empty search string never matches, so the input is copied unchanged instead
                // of the replacement being inserted at every position.
                if (find.length == 0)
                    match = false;
                else {
                    // Compares the search text starting at i. The k bound check makes a partial
                    // match that runs past the end of the input count as no match.
                    for (int j = 0; j < find.length; ++j) {
                        int k = i + j;
                        if (k >= str.length || str[k] != find[j]) {
                            match = false;
                            break;
                        }
                    }
                }

                if (match) {
                    res.append(rep);
                    // Skips the rest of the matched characters, since the loop's ++i adds the last
                    // one. Example: "aaa" with "aa"→"b" matches at 0 and resumes at 2, giving
                    // "ba". The inserted text is never rescanned.
                    i += find.length - 1;
                }
                else {
                    res.append(str[i]);
                }
            }
            return new Literal(expr.getReturnType(), res.toString());
        }
    };

    /**
     * Numeric addition through the associative base class. It handles Integer, Double and
     * BigDecimal pairs, with 0 or 0.0 as the identity.
     */
    public static Function.IEvaluator EV_ADD = new AssocDyadicOpEvaluator()
    {
        // Adds two ints and throws LocalizedException instead of wrapping when the true sum leaves
        // the int range.
        private int checkedAddInt( int lhs, int rhs) throws LocalizedException
        {
            // The XOR of two ints is non-negative exactly when their sign bits agree. Operands of
            // opposite sign can never overflow, so only same-sign pairs are checked.
            if ((rhs ^ lhs) >= 0)
            {  // either both or neither negative
                if (rhs < 0)
                {
                    // Both negative: the sum drops below MIN_VALUE exactly when lhs < MIN_VALUE -
                    // rhs, and this subtraction cannot itself overflow because rhs is negative.
                    if (lhs < Integer.MIN_VALUE - rhs)
                        throw new LocalizedException("nie.compiler.ArithmeticOverflow");
                }
                else
                {
                    // Both non-negative: example lhs 2147483000, rhs 1000 gives MAX_VALUE - lhs =
                    // 647, which is less than 1000, so it throws.
                    if (Integer.MAX_VALUE - lhs < rhs)
                    {
                        // will overflow
                        throw new LocalizedException("nie.compiler.ArithmeticOverflow");
                    }
                }
            }
            return lhs + rhs;
        }


        @Override
        protected boolean isNoOpLiteral(Literal lit)
        {
            // Since -0.0 == 0.0 in Java, a negative-zero Double also counts as the identity.
            // BigDecimal literals are never treated as identities, so x + 0 stays unsimplified for
            // them.
            Object opValue = lit.getValue();
            if (opValue instanceof Integer)
            {
                return ((Integer)opValue).intValue() == 0;
            }
            else if (opValue instanceof Double)
            {
                return ((Double)opValue).doubleValue() == 0.0;
            }
            else
            {
                return false;
            }
        }

        // Folds only pairs of the same boxed type. Double addition has no overflow check and can
        // produce Infinity; BigDecimal addition is exact.
        @Override
        public IExprEntity evalLiteralValues(Literal lit1, Literal lit2, DataType returnType)
          throws LocalizedException
        {
            Object op1 = lit1.getValue();
            Object op2 = lit2.getValue();
            Object result;
            if (op1 instanceof Integer && op2 instanceof Integer)
            {
                result = new Integer(checkedAddInt(((Integer)op1).intValue(),((Integer)op2).intValue()));
            }
            else if (op1 instanceof Double && op2 instanceof Double)
            {
                result = new Double(((Double)op1).doubleValue() + ((Double)op2).doubleValue());
            }
            else if (op1 instanceof BigDecimal && op2 instanceof BigDecimal)
            {
                result = ((BigDecimal)op1).add((BigDecimal) op2);
            }
            else
            {
                // Mixed types, for example Integer plus Double, cannot be folded here. The null
                // tells the base class to keep the expression.
                return null;
            }
            return new Literal(returnType, result);
        }

    };

    /**
     * Numeric subtraction. It is not associative, so it uses a plain evaluator with no identity
     * removal or regrouping: x - 0 stays as written. It folds only when both operands are literal
     * and of the same type.
     */
    public static Function.IEvaluator EV_SUBTRACT =
      new Function.IEvaluator()
        {
            // Subtracts two ints and throws LocalizedException when the true difference leaves the
            // int range.
            private int checkedSubInt(int lhs, int rhs) throws LocalizedException
            {
                // The difference is computed up front and may wrap, but it is returned only when
                // the checks below find no overflow. Operands of the same sign can never overflow.
                int diff = lhs - rhs;
                if ((rhs ^ lhs) < 0)
                {  // lhs, rhs have opposite signs
                    if (lhs >= 0)
                    {  // lhs positive, diff must also be
                        // lhs non-negative and rhs negative: example lhs 2147483000, rhs -1000
                        // gives MAX_VALUE + rhs = 2147482647, which lhs exceeds, so it throws.
                        if ( lhs > Integer.MAX_VALUE + rhs)
                        {
                            throw new LocalizedException("nie.compiler.ArithmeticOverflow");
                        }
                    }
                    else
                    {  // lhs negative, diff must also be
                        // lhs negative and rhs positive: example lhs -2147483000, rhs 1000 gives
                        // MIN_VALUE + rhs = -2147482648, which is above lhs, so it throws.
                        if (lhs < Integer.MIN_VALUE + rhs)
                            throw new LocalizedException("nie.compiler.ArithmeticOverflow");
                    }
                }
                return diff;
            }

            @Override
            public IExprEntity evaluate(Expr expr) throws LocalizedException
            {
                // The literal check comes before the null check, so a non-literal expression with
                // one null operand stays as it is.
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
                Object op1 = ((Literal) expr.getOperand(0)).getValue();
                Object op2 = ((Literal) expr.getOperand(1)).getValue();
                Object result;
                if (op1 instanceof Integer && op2 instanceof Integer)
                {
                    result = new Integer(checkedSubInt(((Integer)op1).intValue(), ((Integer)op2).intValue()));
                }
                else if (op1 instanceof Double && op2 instanceof Double)
                {
                    result = new Double(((Double)op1).doubleValue() - ((Double)op2).doubleValue());
                }
                else if (op1 instanceof BigDecimal && op2 instanceof BigDecimal)
                {
                    result = ((BigDecimal)op1).subtract((BigDecimal) op2);
                }
                else
                {
                    // Mixed or unsupported value types leave the subtraction unevaluated rather
                    // than raising an error.
                    return expr;
                }
                return new Literal(expr.getReturnType(), result);
            }
        };


    /**
     * Numeric multiplication through the associative base class. It has identity removal for 1 and
     * 1.0, but folds literal pairs only for Integer.
     */
    public static Function.IEvaluator EV_MULTIPLY = new AssocDyadicOpEvaluator()
    {
        // Multiplies two ints and throws LocalizedException when the product leaves the int range.
        private int checkedMultInt(int lhs, int rhs) throws LocalizedException
        {
            // The product of two ints always fits in a long, so this check is exact: 65536 * 65536
            // = 4294967296 exceeds MAX_VALUE and throws.
            long res = ((long)lhs)*rhs;
            if (res > Integer.MAX_VALUE || res < Integer.MIN_VALUE) {
                throw new LocalizedException("nie.compiler.ArithmeticOverflow");
            }
            else
                return (int)res;
        }


        @Override
        protected boolean isNoOpLiteral(Literal lit)
        {
            Object opValue = lit.getValue();

            // Recognises 1 and 1.0 as identities, so x * 1.0 is still simplified to x even though
            // two Double literals are never folded.
            if (opValue instanceof Integer)
            {
                return ((Integer)opValue).intValue() == 1;
            }
            else if (opValue instanceof Double)
            {
                return ((Double)opValue).doubleValue() == 1.0;
            }
            else
            {
                return false;
            }
        }

        @Override
        public IExprEntity evalLiteralValues(Literal lit1, Literal lit2, DataType returnType) throws LocalizedException
        {
            Object op1 = lit1.getValue();
            Object op2 = lit2.getValue();
            // Only Integer pairs are folded. Double and BigDecimal pairs return null, so both full
            // folding and regrouping leave those expressions intact.
            if (op1 instanceof Integer && op2 instanceof Integer)
            {
                Object result = new Integer(checkedMultInt(((Integer)op1).intValue(),((Integer)op2).intValue()));
                return new Literal(returnType, result);
            }
            else
            {
                // no defined multiplication, like double multiplication, mult evaluator not applied
                return null;
            }
        }
    };

    /**
     * Integer division of two literals. Other types, and a zero divisor, leave the expression
     * unevaluated; a null operand gives a null literal.
     */
    public static Function.IEvaluator EV_DIVIDE =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
                Object op1 = ((Literal) expr.getOperand(0)).getValue();
                Object op2 = ((Literal) expr.getOperand(1)).getValue();
                if (op1 instanceof Integer && op2 instanceof Integer)
                {
                    int op2Value = ((Integer)op2).intValue();
                    // Folding would throw ArithmeticException, so the expression is kept for later
                    // handling instead.
                    if (op2Value == 0)
                    {
                        // division by zero is left unevaluated
                        return expr;
                    }
                    // Java int division truncates toward zero: 7/2 gives 3, and -7/2 gives -3.
                    Object result = new Integer(((Integer)op1).intValue()/((Integer)op2).intValue());
                    return new Literal(expr.getReturnType(), result);
                }
                else
                {
                    return expr;
                }
            }
        };


    /**
     * Unary negation. Double negation -(-x) collapses to x. A literal Integer, Double or
     * BigDecimal is negated in place, and a null literal stays null.
     */
    public static Function.IEvaluator EV_NEGATE =
      new Function.IEvaluator()
        {
            public IExprEntity evaluate(Expr expr) throws LocalizedException
            {
                IExprEntity operand = expr.getOperand(0);
                if (operand instanceof Expr)
                {
                    Expr op = (Expr) operand;
                    // Double negation is detected by arity 1 and the function name "-". The arity
                    // test keeps a binary subtraction, which may share that name, from being
                    // unwrapped.
                    if (op.getArity() == 1 &&
                            op.getFunction().getName().equals("-"))
                    {
                        return op.getOperand(0);
                    }
                    else
                    {
                        return expr;
                    }
                }
                else if (operand instanceof Literal)
                {
                    Literal lit = (Literal) operand;
                    Object val = lit.getValue();
                    // The null result takes the operand literal's data type, not the expression's
                    // return type.
                    if (val == Domain.NULL_VALUE)
                    {
                        return new Literal(lit.getDataType(), Domain.NULL_VALUE);
                    }
                    else if (val instanceof Integer)
                    {
                        int value = ((Integer)val).intValue();
                        // -2147483648 has no positive int counterpart, because MAX_VALUE is
                        // 2147483647. The value is widened to long so the message can state
                        // 2147483648.
                        if (value == Integer.MIN_VALUE)
                        {
                            throw new LocalizedException("query.LiteralOutofRange2",
                                    " " + (-(long) value) + " (negation of " + value + ")");
                        }

                        val = new Integer(-((Integer)val).intValue());
                    }
                    else if (val instanceof Double)
                    {
                        // Double and BigDecimal negation cannot overflow, so these are folded
                        // without checks.
                        val = new Double(-((Double)val).doubleValue());
                    }
                    else if (val instanceof BigDecimal)
                    {
                        val = ((BigDecimal)val).negate();
                    }
                    else
                    {
                        return expr;
                    }
                    // The negated literal keeps the operand's data type.
                    return new Literal(lit.getDataType(), val);
                }
                else
                {
                    return expr;
                }
            }
        };

    /**
     * Integer equality; the five evaluators after it follow the same pattern with a different
     * operator. It folds only when both operands are literal and neither is null; null leaves the
     * comparison unevaluated. Values are cast to Integer.
     */
    public static Function.IEvaluator EV_EQ_INTEGER =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return expr;
                Object op1 = ((Literal)expr.getOperand(0)).getValue();
                Object op2 = ((Literal)expr.getOperand(1)).getValue();
                // Comparing intValue() results compares numbers; == on the Integer objects
                // themselves would compare references.
                if (((Integer)op1).intValue() == ((Integer)op2).intValue()) {
                    return new Literal(expr.getReturnType(), Boolean.TRUE);
                }
                else {
                    return new Literal(expr.getReturnType(), Boolean.FALSE);
                }
            }
        };

    /**
     * Integer inequality with the same literal and null rules as EV_EQ_INTEGER.
     */
    public static Function.IEvaluator EV_NE_INTEGER =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return expr;
                Object op1 = ((Literal)expr.getOperand(0)).getValue();
                Object op2 = ((Literal)expr.getOperand(1)).getValue();
                if (((Integer)op1).intValue() != ((Integer)op2).intValue()) {
                    return new Literal(expr.getReturnType(), Boolean.TRUE);
                }
                else {
                    return new Literal(expr.getReturnType(), Boolean.FALSE);
                }
            }
        };

    /**
     * Integer greater-than: for example 5 > 3 folds to TRUE and 3 > 3 to FALSE.
     */
    public static Function.IEvaluator EV_GT_INTEGER =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return expr;
                Object op1 = ((Literal)expr.getOperand(0)).getValue();
                Object op2 = ((Literal)expr.getOperand(1)).getValue();
                if (((Integer)op1).intValue() > ((Integer)op2).intValue()) {
                    return new Literal(expr.getReturnType(), Boolean.TRUE);
                }
                else {
                    return new Literal(expr.getReturnType(), Boolean.FALSE);
                }
            }
        };

    /**
     * Integer greater-or-equal: 3 >= 3 folds to TRUE.
     */
    public static Function.IEvaluator EV_GE_INTEGER =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return expr;
                Object op1 = ((Literal)expr.getOperand(0)).getValue();
                Object op2 = ((Literal)expr.getOperand(1)).getValue();
                if (((Integer)op1).intValue() >= ((Integer)op2).intValue()) {
                    return new Literal(expr.getReturnType(), Boolean.TRUE);
                }
                else {
                    return new Literal(expr.getReturnType(), Boolean.FALSE);
                }
            }
        };

    /**
     * Integer less-than: 3 < 3 folds to FALSE.
     */
    public static Function.IEvaluator EV_LT_INTEGER =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return expr;
                Object op1 = ((Literal)expr.getOperand(0)).getValue();
                Object op2 = ((Literal)expr.getOperand(1)).getValue();
                if (((Integer)op1).intValue() < ((Integer)op2).intValue()) {
                    return new Literal(expr.getReturnType(), Boolean.TRUE);
                }
                else {
                    return new Literal(expr.getReturnType(), Boolean.FALSE);
                }
            }
        };

    /**
     * Integer less-or-equal: 3 <= 3 folds to TRUE.
     */
    public static Function.IEvaluator EV_LE_INTEGER =
      new Function.IEvaluator()
        {
            @Override
            public IExprEntity evaluate(Expr expr)
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return expr;
                Object op1 = ((Literal)expr.getOperand(0)).getValue();
                Object op2 = ((Literal)expr.getOperand(1)).getValue();
                if (((Integer)op1).intValue() <= ((Integer)op2).intValue()) {
                    return new Literal(expr.getReturnType(), Boolean.TRUE);
                }
                else {
                    return new Literal(expr.getReturnType(), Boolean.FALSE);
                }
            }
        };

    /**
     * Conditional with operands (condition, then-value, else-value). A literal condition selects
     * one branch and discards the other. There is no null-literal screen, so a literal condition
     * is cast straight to Boolean.
     */
    public static Function.IEvaluator EV_IF =
      new Function.IEvaluator()
        {
            public IExprEntity evaluate(Expr expr) {
                IExprEntity testCond = expr.getOperand(0);
                IExprEntity t = expr.getOperand(1);
                IExprEntity f = expr.getOperand(2);
                // For example IF(TRUE, a, b) becomes a, and IF(FALSE, a, b) becomes b.
                if (testCond instanceof Literal) {
                    boolean testResult = ((Boolean)((Literal) testCond).getValue()).booleanValue();
                    if ( testResult )
                    {
                        return t;
                    }
                    else
                {
                        return f;
                    }
                }
                else if ( t.equals( f ) )
                {
                    // Both branches are equal by equals(), so the result is the same whichever way
                    // the test goes and the condition is dropped without being evaluated.
                    return t;
                }
                return expr;
            }
        };

    /**
     * System-defined datetime construction from integer values
     */
    public static Function.IEvaluator EV_DATESERIAL =
      new Function.IEvaluator()
        {
            // Builds a Date from calendar fields. The month is 1-based as passed in and converted
            // to Calendar's 0-based month.
            public Date dateSerial(int year, int month, int day, int hour, int min, int sec)
              throws LocalizedException
            {
                // NOTE: in this case we rely on the Java DateFormat/Calendar classes for validation
                try
                {
                    // The no-argument GregorianCalendar uses the JVM's default time zone and
                    // locale, so the same fields can give different instants on differently
                    // configured machines.
                    Calendar calendar = new GregorianCalendar();
                    calendar.setLenient(false);  // strict validation
                    // Clearing resets every field, including milliseconds, so the result depends
                    // only on the six values set below and not on the current time.
                    calendar.clear();
                    calendar.set(year, month - 1, day, hour, min, sec);
                    // A non-lenient calendar validates when the time is computed. An out-of-range
                    // field, such as an hour of 25, throws IllegalArgumentException here.
                    return new Date(calendar.getTimeInMillis());
                }
                catch (IllegalArgumentException e)
                {
                    // The calendar's error message is passed on as the LocalizedException text.
                    throw new LocalizedException(e.getMessage());
                }

            }

            // Folds only when all operands are literal; any null literal gives a null literal.
            // Operands are year, month and day, with hour, minute and second only when there are
            // exactly six.
            @Override
            public IExprEntity evaluate(Expr expr) throws LocalizedException
            {
                if (!expr.isLiteral()) return expr;
                if (hasNullLiterals(expr)) return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
                int year= ((Literal) expr.getOperand(0)).getIntValue();
                int month = ((Literal)expr.getOperand(1)).getIntValue();
                int day = ((Literal)expr.getOperand(2)).getIntValue();
                int hour = 0; int min = 0; int sec = 0;
                // With any arity other than 6, the time of day stays at 0:00:00.
                if (expr.getArity() == 6)
                {
                    hour = ((Literal)expr.getOperand(3)).getIntValue();
                    min = ((Literal)expr.getOperand(4)).getIntValue();
                    sec = ((Literal)expr.getOperand(5)).getIntValue();
                }
                return new Literal(expr.getReturnType(), dateSerial(year,month, day, hour, min, sec));
            }
        };

    /**
     * Converts a string to a timestamp. Operand 0 is the text and operand 1 is an optional format
     * template. Without a template it uses the fixed layout given in defaultCast; with one it
     * translates the template for SimpleDateFormat.
     */
    public static Function.IEvaluator EV_TODATETIME =
      new Function.IEvaluator()
        {
            public IExprEntity evaluate(Expr expr) throws LocalizedException
            {
                if (!expr.isLiteral()) return expr;
                Literal lit = (Literal) expr.getOperand(0);
                // Only the text operand is screened for null. A null text gives a null literal of
                // the return type.
                if (lit.getValue() == Domain.NULL_VALUE)
                {
                    return new Literal(expr.getReturnType(), Domain.NULL_VALUE);
                }
                String arg0 = (String) lit.getValue();
                lit = (Literal) expr.getOperand(1);
                // The format operand is matched by reference against two shared literals. Either
                // one selects the default layout instead of a custom template.
                String arg1 = (lit == NimbleDomain.STRING_NULL || lit == NimbleDomain.PERMISSIVE_DATE_FORMAT) ?
                              null : (String)lit.getValue();
                try
                {
                    if (arg1 == null)
                    {
                        return new Literal(expr.getReturnType(), defaultCast(arg0));
                    }
                    else
                    {
                        return new Literal(expr.getReturnType(), formattedCast(arg0, arg1));
                    }
                }
                catch (ParseException e)
                {
                    // A parse failure becomes BadTimestampValue, carrying the input text and the
                    // offset where parsing stopped.
                    throw new LocalizedException
                        ("BadTimestampValue", arg0, Integer.toString(e.getErrorOffset()));
                }
                catch (IllegalArgumentException e)
                {
                    // This also catches NumberFormatException from Integer.parseInt, the strict
                    // calendar rejecting a field, and SimpleDateFormat rejecting the translated
                    // pattern.
                    throw new LocalizedException
                        ("IllegalArgument", "Timestamp literal", arg0);
                }
            }

            /**
             * yyyy-MM-dd HH:mm:ss.SSS
             */
            private Date defaultCast(String arg0) throws ParseException
            {
                // separators[i] is the text expected after value i. In lengths, a positive entry
                // is an exact length, used for the year's 4 digits, and a negative entry is a
                // maximum length: 2 for most fields and 3 for milliseconds.
                String[] separators = new String[]{"-","-"," ",":",":","."};
                int[] lengths =  new int[]{4,-2,-2,-2,-2,-2,-3};
                // Fields left unread stay 0, but the check after the loop requires values up to
                // seconds, so only milliseconds can be omitted.
                int[] values = new int[]{0,0,0,0,0,0,0};
                // A 1-based character offset into the input, advanced past each value and
                // separator, for ParseException.
                int pos = 1;
                try
                {
                    int i = 0; // outside loop for error handling
                    // With returnDelims true, each delimiter character comes back as its own
                    // token, so tokens alternate: value, separator, value.
                    StringTokenizer t = new StringTokenizer(arg0,"/ -:.",true);
                    boolean needsToken = true; // true while a separator was read without a following value
                    for (i = 0; t.hasMoreTokens(); i++)
                    {
                        String tok = t.nextToken();
                        needsToken = false;
                        // Example: a 3-digit year, or a 3-digit month such as "123", is rejected
                        // at the current offset before any number is parsed.
                        if ((lengths[i] > 0 && tok.length() != lengths[i]) ||
                           (lengths[i] < 0 && tok.length() > -lengths[i] && tok.length() >= 1))
                        {
                            throw new ParseException(arg0, pos);
                        }
                        values[i] = Integer.parseInt(tok); //this can throw NumberFormatException
                                        // as a subclass of IllegalArgumentException; we catch this and convert
                        if (i == 6)
                        {
                            // Scales the milliseconds to three digits: "5" becomes 500, "05"
                            // becomes 50, and "123" stays 123.
                            for (int tens = 3 - tok.length(); tens > 0; tens--)
                            {
                                values[i] *= 10;
                            }
                        }
                        pos += tok.length();
                        // The input may end after any value; whether enough fields were read is
                        // checked after the loop.
                        if (!t.hasMoreTokens())
                        {
                            break;
                        }
                        String sep = t.nextToken();
                        needsToken = true;
                        // A "/" is split out as a separator token but matches no expected
                        // separator, so it raises ParseException. A seventh separator, after the
                        // milliseconds, indexes past the array and is reported the same way
                        // through the catch below.
                        if (!separators[i].equals(sep))
                        {
                            throw new ParseException(arg0, pos);
                        }
                        pos++;
                    }
                    // i is the index of the last value read. i < 5 means seconds are missing, and
                    // needsToken means the input ended on a separator, so the text ends at a field
                    // without seconds, or with a trailing "." or ":", are both rejected.
                    if (i < 5 || needsToken)
                    {
                        throw new ParseException(arg0, pos);
                    }

                    Calendar calendar = new GregorianCalendar();
                    calendar.setLenient(false);  // strict validation
                    calendar.clear();
                    calendar.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
                    // set() has no millisecond argument, so the milliseconds are added to the
                    // computed instant, which clear() left at zero milliseconds.
                    return new Date(calendar.getTimeInMillis() + values[6]); // msec added this way
                }
                catch (NumberFormatException e)
                {
                    // Non-numeric text in a field is reported as a parse error at the current
                    // offset.
                    throw new ParseException(arg0, pos);
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    // More tokens than the seven fields index past the arrays and are reported as
                    // a parse error.
                    throw new ParseException(arg0, pos);
                }
            }

            // Translates a template with letters such as yyyy, mm, dd, hh, nn and ss into a
            // SimpleDateFormat pattern and parses the text with it. The first pass looks only for
            // an AM/PM marker; the second pass builds the pattern.
            private Date formattedCast(String date, String template) throws ParseException
            {
                StringBuffer res = new StringBuffer();
                boolean seenAMPM = false;
                // The first pass decides between 12-hour and 24-hour hours for the whole template,
                // so an "hh" that comes before an AM/PM marker is still read as a 12-hour field.
                // Backslash-escaped characters are skipped, so "\A/P" does not count as a marker.
                for (int i = 0, n = template.length(); i < n; )
                {
                    char ch = template.charAt(i);
                    switch(ch)
                    {
                        case 'A':
                        case 'a':
                            // Case-insensitive, so "am/pm" and "a/p" are also recognised.
                            if (template.regionMatches(true,i,"AM/PM",0,5))
                            {
                                i += 5; seenAMPM = true;
                            }
                            else if (template.regionMatches(true,i,"A/P",0,3))
                            {
                                i += 3; seenAMPM = true;
                            }
                            else
                            {
                                i++;
                            }
                            break;
                        case '\\':
                            if (i + 1 < n)
                            {
                                i += 2;
                            }
                            break;
                        default:
                            i++;
                            break;
                    }
                }

                for (int i = 0, n = template.length(); i < n;)
                {
                    char ch = template.charAt(i);
                    switch(ch)
                    {
                        // Longest matches are tried first. "mss" is tested only after "mm" has
                        // failed, so a single m followed by "ss" means milliseconds, while "mmss"
                        // becomes the month MM followed by ss seconds.
                        case 'm':
                            if (template.regionMatches(i,"mmmm",0,4)) // full month name
                            {
                                res.append("MMMM");
                                i += 4;
                            }
                            else if (template.regionMatches(i,"mmm",0,3)) // abbrev month name
                            {
                                res.append("MMM");
                                i += 3;
                            }
                            else if (template.regionMatches(i,"mm",0,2)) // month
                            {
                                res.append("MM");
                                i += 2;
                            }
                            else if (template.regionMatches(i,"mss",0,3)) // milliseconds
                            {
                                res.append('S');
                                i += 3;
                            }
                            else if (template.regionMatches(i,"m",0,1)) // month
                            {
                                res.append('M');
                                i++;
                            }
                            break;
                       // Both markers map to SimpleDateFormat's am/pm field. A lone 'a' or 'A' is
                       // quoted, since 'a' is a pattern letter there.
                       case 'A':
                        case 'a':
                            if (template.regionMatches(true,i,"AM/PM",0,5))
                            {
                                res.append("aa");
                                i += 5;
                            }
                            else if (template.regionMatches(true,i,"A/P",0,3))
                            {
                                res.append("aa");
                                i += 3;
                            }
                            else
                            {
                                res.append('\'');
                                res.append(ch);
                                res.append('\'');
                                i++;
                            }
                            break;
                        // Maps to 12-hour h or hh when an AM/PM marker was seen, and to 24-hour H
                        // or HH otherwise.
                        case 'h':
                            if (template.regionMatches(i,"hh",0,2))
                            {
                                res.append(seenAMPM ? "hh" : "HH");
                                i += 2;
                            }
                            else if (template.regionMatches(i,"h",0,1))
                            {
                                res.append(seenAMPM ? 'h' : 'H');
                                i++;
                            }
                            break;
                        // In these templates n stands for minutes, so it becomes
                        // SimpleDateFormat's m.
                        case 'n':
                            if (template.regionMatches(i,"nn",0,2))
                            {
                                res.append("mm");
                                i += 2;
                            }
                            else if (template.regionMatches(i,"n",0,1))
                            {
                                res.append('m');
                                i++;
                            }
                            break;
                        case 's':
                            if (template.regionMatches(i,"ss",0,2))
                            {
                                res.append("ss");
                                i += 2;
                            }
                            else if (template.regionMatches(i,"s",0,1))
                            {
                                res.append('s');
                                i++;
                            }
                            break;
                        // The year letters are copied with their count unchanged.
                        case 'y':
                            if (template.regionMatches(i,"yyyy",0,4))
                            {
                                res.append("yyyy");
                                i += 4;
                            }
                            else if (template.regionMatches(i,"yyy",0,3))
                            {
                                res.append("yyy");
                                i += 3;
                            }
                            else if (template.regionMatches(i,"yy",0,2))
                            {
                                res.append("yy");
                                i += 2;
                            }
                            else if (template.regionMatches(i,"y",0,1))
                            {
                                res.append('y');
                                i++;
                            }
                            break;
                        // Three or four d's become the abbreviated or full day name (EEE or EEEE);
                        // one or two d's become the day number.
                        case 'd':
                            if (template.regionMatches(i,"dddd",0,4))
                            {
                                res.append("EEEE");
                                i += 4;
                            }
                            else if (template.regionMatches(i,"ddd",0,3))
                            {
                                res.append("EEE");
                                i += 3;
                            }
                            else if (template.regionMatches(i,"dd",0,2))
                            {
                                res.append("dd");
                                i += 2;
                            }
                            else if (template.regionMatches(i,"d",0,1))
                            {
                                res.append('d');
                                i++;
                            }
                            break;
                        case 'w':
                            // 'w' has no mapping, so the whole template is abandoned and null is
                            // returned to evaluate.
                            return null;
                        case 'q':
                            // 'q' is handled the same way: no pattern is built and null is
                            // returned.
                            return null;
                        // These separators are not pattern letters in SimpleDateFormat, so they
                        // are copied without quoting.
                        case '/':
                        case ':':
                        case '.':
                        case '-':
                            res.append(ch);
                            i++;
                            break;
                        // A backslash makes the next character literal text by quoting it. A
                        // backslash at the very end returns null.
                        case '\\':
                            if (i + 1 < n)
                            {
                                // the escaped character is emitted as quoted literal text
                                res.append('\'');
                                res.append(template.charAt(i+1));
                                res.append('\'');
                                i += 2;
                                break;
                            }
                            else
                            {
                                return null;  // bad format
                            }
                        // In a SimpleDateFormat pattern, two single quotes stand for one literal
                        // quote.
                        case '\'':
                            res.append("''");  // doubled quote
                            i++;
                            break;
                        // Example: the template "dd/mm/yyyy hh:nn" with no AM/PM marker becomes
                        // "dd/MM/yyyy' 'HH:mm", with the space quoted here.
                        default:
                            // assume it is some kind of character, but remove ambiguity by quoting it
                            res.append('\'');
                            res.append(ch);
                            res.append('\'');
                            i++;
                            break;
                    }
                }
                // result is used as a SimpleDateFormat template; resulting in an actual value
                SimpleDateFormat df = new SimpleDateFormat(res.toString());
                // Strict parsing rejects out-of-range fields instead of rolling them over.
                df.setLenient(false);
                return df.parse(date);
            }
        };

    /**
     * Cast to Decimal evaluator. Decimal is parameterized by precision; a precision
     * larger than the allowed maximum is rejected.
     */
    public static class CastToDecEvaluator implements Function.IEvaluator
    {
        /**
         * The highest precision accepted; a requested precision equal to it is allowed.
         */
        private int maxDecPrecision;

        public CastToDecEvaluator(int maxDecPrecision)
        {
            this.maxDecPrecision = maxDecPrecision;
        }

        /**
         * Only validates. Operand 1 must be an Integer literal holding the precision; a value
         * above the maximum throws, and otherwise the cast is returned unevaluated, even for a
         * literal source.
         */
        @Override
        public IExprEntity evaluate(Expr expr) throws LocalizedException
        {
            Object precisionOp = ((Literal)expr.getOperand(1)).getValue();
            if (((Integer)precisionOp).intValue() > maxDecPrecision)
            {
                throw new LocalizedException("query.DecimalCastOutofRange", precisionOp.toString());
            }
            return expr;
        }
    }


    /**
     * Cast to String evaluator. Str is parameterized by max length; a length larger
     * than the allowed maximum is rejected. Integer literals are converted directly.
     */
    public static class CastToStrEvaluator implements Function.IEvaluator
    {
        /**
         * The highest string length accepted; a requested length equal to it is allowed.
         */
        private int maxLength;

        public CastToStrEvaluator(int maxLength)
        {
            this.maxLength = maxLength;
        }

        /**
         * Validates the requested length in operand 1 and folds only a non-null Integer literal
         * source into a string literal; every other source is returned unevaluated.
         */
        public IExprEntity evaluate(Expr expr) throws LocalizedException
        {
            // The length is checked before the source is examined, so a non-literal source with an
            // oversized length is still rejected.
            Object lengthOp = ((Literal)expr.getOperand(1)).getValue();
            if (((Integer)lengthOp).intValue() > maxLength)
            {
                throw new LocalizedException("query.StringCastOutofRange", lengthOp.toString());
            }
            if(!(expr.getOperand(0) instanceof Literal)) {
                return expr;
            }
            Literal lit = (Literal)expr.getOperand(0);
            // The data type must equal DT_INTEGER and the value must not be the null value. The
            // folded literal is typed as NimbleDomain.DT_STRING rather than the expression's
            // return type.
            if(lit.getDataType().equals(NimbleDomain.DT_INTEGER) && lit.getValue() != Domain.NULL_VALUE)
            {   // only integer literals are converted here
                Integer value = (Integer)lit.getValue();
                // Integer.toString gives plain decimal text, so -42 becomes "-42".
                return new Literal(NimbleDomain.DT_STRING, value.toString());
            }
            return expr;
        }
    }
}
