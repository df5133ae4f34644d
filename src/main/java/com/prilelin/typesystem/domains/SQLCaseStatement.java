/*
 * Maps a Nimble IF expression to a target-domain CASE expression and prints such CASE expressions
 * as text. MapperHelper maps the IF's operands, swaps a trailing null literal for a typed
 * else-null literal, and folds a compatible nested CASE in the third operand into the outer one.
 * BaseFormatHelper recognizes the else-null literal through the same getElseNullLiteral and omits
 * that ELSE clause. Subclasses supply the CASE function and the keywords; FormatHelper gives the
 * SQL ones.
 */
package com.prilelin.typesystem.domains;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.DomainMapper;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;

import java.util.ArrayList;
import java.util.List;

public final class SQLCaseStatement {
    private SQLCaseStatement() { }
    
    public static abstract class MapperHelper implements IDomainMapper.ExprHelper {
        private final DomainMapper mapper;
        public MapperHelper(DomainMapper mapper) {
            this.mapper = mapper;
        }
        protected abstract Function createCaseFn(List operands);
        protected abstract boolean areCompatibleCaseFns(Function nestedFn, Function caseFn);
        /**
         * Returns null when the source is not an Expr whose function the Nimble domain treats as
         * an IF. It also returns null as soon as any operand fails to map, so no partial CASE is
         * produced.
         */
        public IExprEntity map(IExprEntity source, IDomainMapper.ExprMapParams mapParams) throws LocalizedException {
            // check operator
            if(!(source instanceof Expr))
                return null;
            Expr expr = (Expr)source;
            if(!NimbleDomain.DOMAIN.isIfFunction(expr.getFunction()))
                return null;
            List mappedOperands = new ArrayList(expr.getArity());

            Function fnCASE = null;
            final int arity = expr.getArity();
            for (int i = 0; i < arity; ++i) {
                IExprEntity origexpr = expr.getOperand(i);
                Literal literal;
                // Only a null literal in the last position is special. Its type comes from a CASE
                // function built over the operands mapped so far, and fnCASE is then built over
                // the full list.
                if(i == arity - 1 && origexpr instanceof Literal && NimbleDomain.isNullLiteral((literal = (Literal)origexpr))) {
                    Literal elseNullLiteral = getElseNullLiteral(createCaseFn(mappedOperands));
                    mappedOperands.add(elseNullLiteral);
                    fnCASE = createCaseFn(mappedOperands);
                } else {
                    IExprEntity newexpr = mapper.mapExpr(origexpr, mapParams);
                    if(newexpr == null)
                        return null;
                    mappedOperands.add(newexpr);
                }
            }
            
            if(fnCASE == null) {
                fnCASE = createCaseFn(mappedOperands);
            }
            // Flatten a compatible nested CASE in the else branch into this one
            IExprEntity temp = (IExprEntity)mappedOperands.get(2);
            // Expects at least three operands. Example: IF(c1, a, IF(c2, b, d)) maps to [c1, a,
            // CASE(c2, b, d)]. If the nested CASE is compatible, it is removed and its operands
            // are appended, giving [c1, a, c2, b, d], and the CASE function is rebuilt for the
            // longer list.
            if(temp instanceof Expr) {
                Expr nested = (Expr)temp;
                if(areCompatibleCaseFns(nested.getFunction(), fnCASE)) {
                    mappedOperands.remove(2);
                    final int arity1 = nested.getArity();
                    for(int i = 0; i < arity1; ++i) {
                        mappedOperands.add(nested.getOperand(i));
                    }
                    fnCASE = createCaseFn(mappedOperands);
                    
                }
            }

            return fnCASE.getExpr(mappedOperands);
        }
        
    }
    
    public static abstract class BaseFormatHelper implements Domain.IFormatHelper {
        protected final Domain domain;
        protected final Function casefn;
        public BaseFormatHelper(Domain domain, Function casefn) {
            this.domain = domain;
            this.casefn = casefn;
        }
        public abstract String getCaseWhenString();
        public abstract String getElseString();
        public abstract String getEndString();
        public abstract String getThenString();
        public abstract String getWhenString();
        /**
         * Handles only an Expr of exactly this casefn instance. The last-position test runs before
         * the parity test: operand 0 follows CASE WHEN, the last follows ELSE, even indexes follow
         * WHEN and odd ones follow THEN. So [c1, a, c2, b, d] prints CASE WHEN c1 THEN a WHEN c2
         * THEN b ELSE d END, while [c, a, else-null] prints CASE WHEN c THEN a END.
         */
        public boolean format(IExprEntity entity, FormatNodeList format) {
            // check operator
            if(!(entity instanceof Expr))
                return false;
            Expr expr = (Expr)entity;
            if(expr.getFunction() != this.casefn)
                return false;
            
            Literal elseNullLiteral = getElseNullLiteral(casefn);
            
            final int arity = expr.getArity();
            for(int i = 0; i < arity; ++i) {
                IExprEntity operand = expr.getOperand(i);
                if(i == 0) {
                    format.append(getCaseWhenString() + " ");
                } else if(i == arity - 1) {
                    if(operand instanceof Literal && elseNullLiteral.equals(operand))
                        continue;
                    format.append(" " + getElseString() + " ");
                } else if((i % 2) == 0) {
                    format.append(" " + getWhenString() + " ");
                } else {
                    format.append(" " + getThenString() + " ");
                }
                format.append(operand);
            }
            format.append(" " + getEndString());
            return true;
        }
    }

    public static class FormatHelper extends BaseFormatHelper {
        public FormatHelper(Domain domain, Function casefn) {
            super(domain, casefn);
        }
        public String getCaseWhenString() {
            return "CASE WHEN";
        }
        public String getElseString() {
            return "ELSE";
        }
        public String getEndString() {
            return "END";
        }
        public String getThenString() {
            return "THEN";
        }
        public String getWhenString() {
            return "WHEN";
        }
    }
    
    /**
     * The literal is typed by the function's return type with the domain's null value, so map and
     * format both build it from a CASE function.
     */
    public static Literal getElseNullLiteral(Function caseFn) {
        return new Literal(caseFn.getReturnType(), Domain.NULL_VALUE);
    }
}
