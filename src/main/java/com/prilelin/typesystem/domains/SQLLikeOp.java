/*
 * Translates a Nimble match expression into a target LIKE expression and formats that LIKE for
 * output. MatchHelper maps the subject and the pattern operand. For a literal pattern, it rewrites
 * the wildcard and escape characters into target syntax, using characters read once from the
 * target's ILikeProcessingHelper and then cached in its fields. LikeFormatHelper prints an Expr of
 * its LIKE function through the domain's template. It then marks the placeholders of the pattern's
 * parameter as a LIKE pattern and attaches the processing helper to them.
 */
package com.prilelin.typesystem.domains;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Common SQL LIKE operator functionality.
 */
public final class SQLLikeOp {
    private SQLLikeOp() { }
    
    public static abstract class MatchHelper implements IDomainMapper.ExprHelper {
        public abstract SQLDataSourceMap.NimbleToSQLDataSourceMapper getDomainMapper();
        public abstract Function   createLikeFn(IExprEntity[] operands);
        public abstract SQLBaseDomain.ILikeProcessingHelper getLikeProcessingHelper();

        /**
         * These four fields are filled lazily by getTargetDomainPattern. totalCharsToEscape serves
         * as the flag that the others are set and is assigned after them.
         */
        char     targetDomainSingleCharPat;
        char     targetDomainGreedyMatchPat;
        String   totalCharsToEscape = null;
        String   escapeTemplate = null;

        /**
         * Returns null unless the source is an Expr of FN_MATCH whose subject maps, whose pattern
         * is either a Literal with a mappable type or a Column that maps, and for which
         * createLikeFn returns a function.
         */
        public IExprEntity map(IExprEntity source, IDomainMapper.ExprMapParams mapParams) throws LocalizedException {
            // check operator
            if(!(source instanceof Expr))
                return null;
            Expr expr = (Expr)source;
            if(expr.getFunction() != NimbleDomain.FN_MATCH)
                return null;
    
            IExprEntity op = expr.getOperand(1);
            IExprEntity targetDBPattern;
            SQLDataSourceMap.NimbleToSQLDataSourceMapper mapper = getDomainMapper();
            // Only a literal pattern is rewritten into target syntax. A Column pattern is mapped
            // as an ordinary expression with no wildcard rewriting, and any other kind of pattern
            // operand makes the whole mapping return null.
            if(op instanceof Literal) {
                DataType dbStrType = mapper.mapDataType(op, mapParams);
                if(dbStrType == null)
                    return null;
                targetDBPattern = new Literal(dbStrType, getTargetDomainPattern((Literal)op));
            } else if(op instanceof Column) {
                targetDBPattern = mapper.mapExpr(op, mapParams);
                if(targetDBPattern == null)
                    return null;
            } else {
                return null;
            }
                
            IExprEntity target = mapper.mapExpr(expr.getOperand(0), mapParams);
            if(target == null)
                return null;
            IExprEntity operands[] = new IExprEntity[] { target, targetDBPattern };
            Function fnLike = createLikeFn(operands);
            if(fnLike == null)
                return null;
            // The subject comes first and the pattern second; LikeFormatHelper reads the pattern
            // as operand 1.
            return mapParams.getQuery().getExpr(fnLike, operands);
        }
        
        /**
         * Example, taking a target whose single-char pattern is '_', greedy pattern '%', escape
         * template \$ and no additional characters: the Nimble pattern a*b?\*% becomes a%b_*\%.
         * The '*' and '?' become wildcards, the escaped '*' is emitted as a plain character, and
         * the literal '%' is escaped because it is special in the target.
         */
        private String getTargetDomainPattern(Literal patternOp) {
            // Runs once per helper instance. Only the first character of each target pattern
            // string is kept, and the characters to escape are the additional ones plus both
            // wildcards.
            if(totalCharsToEscape == null) {
                SQLBaseDomain.ILikeProcessingHelper sqlProcessingHelper = getLikeProcessingHelper();
                this.targetDomainSingleCharPat = sqlProcessingHelper.getSingleChPattern().charAt(0);
                this.targetDomainGreedyMatchPat = sqlProcessingHelper.getGreedyPattern().charAt(0);
                this.escapeTemplate = sqlProcessingHelper.getEscapeTemplate();
                totalCharsToEscape = sqlProcessingHelper.getAdditionalCharsToEscape() +
                                     this.targetDomainSingleCharPat +
                                     this.targetDomainGreedyMatchPat;
            }
    
            // Returns null for a literal that is not a Nimble string; the cache above is filled
            // even in that case.
            if(!patternOp.getDataType().equals(NimbleDomain.DT_STRING))
                return null;
            String pattern = (String) patternOp.getValue();

            // Convert nimble pattern chars into a target domain pattern chars, for example:
            // '*' into '%' and '?' into '_' in case of SQL domain
            // if the pattern contains any special chars of a target domain,
            // escape them all in that domain. For example, '%' into '\%' and '_' into '\_' in case of SQL domain

            String patternStr = pattern;
            String res = patternStr;

            // Loop over chars, add a back slash to escape target DS pattern chars such as '%', put
            // escape '\' symbol before it. And also convert Nimble's pattern
            // chars into a target domain pattern chars, for example:
            // '*' into '%' and '?' into '_' in case of SQL domain
            StringBuffer newPattern = new StringBuffer();
            char nimbleEscape = '\\';

            for(int i = 0; i < res.length(); i++) {
                switch(res.charAt(i)) {
                case '?':
                    newPattern.append(this.targetDomainSingleCharPat);
                    break;
                case '*':
                    newPattern.append(this.targetDomainGreedyMatchPat);
                    break;
                // A backslash followed by a character emits that character as plain text and skips
                // it, so an escaped '*' or '?' never becomes a wildcard.
                case '\\':
                {
                    if(res.length() == i + 1) {
                        // Get raw backslash char, since escaping is never representable and single backlash doesn't escape anything.
                        emitAsNonSpecialChar(newPattern, nimbleEscape);
                    } else {
                        char escapedChar = res.charAt(i + 1);
                        emitAsNonSpecialChar(newPattern, escapedChar);
                        i++;    // Skip special char after nimble's escape char
                    }
                    break;
                }
                // Any other character, such as a literal '%' or '_' in the SQL case, is escaped
                // only if it is special in the target.
                default:
                    emitAsNonSpecialChar(newPattern, res.charAt(i));
                }
            }
            return newPattern.toString();
        }

        /**
        * Append a special char as non-special using an escaped form of the char.
        * 
        * @param target - String buffer to append to
        * @param ch     - character
        */
        void emitAsNonSpecialChar(StringBuffer target, char ch) {
            // Relies on escapeTemplate and totalCharsToEscape having been set by
            // getTargetDomainPattern. Every '$' in the template is replaced by the character, so
            // the template \$ gives \% for '%'.
            if(isSpecialCharInDataSource(ch)) {
                String escapedChar = this.escapeTemplate.replace('$', ch);
                target.append(escapedChar);
            } else {
                target.append(ch);
            }
        }

        private boolean isSpecialCharInDataSource(char ch) {
            return this.totalCharsToEscape.indexOf(ch) != -1;
        }
    }

    public static final class LikeFormatHelper implements Domain.IFormatHelper {
        private final Function                          likeFn;
        private final String                            likeTemplate;
        private final SQLBaseDomain.ILikeProcessingHelper sqlProcessingHelper;
    
        public LikeFormatHelper(Function                            likeFn,
                                String                              likeTemplate,
                                SQLBaseDomain.ILikeProcessingHelper sqlProcessingHelper) {
            this.likeFn = likeFn;
            this.likeTemplate = likeTemplate;
            this.sqlProcessingHelper = sqlProcessingHelper;
        }
    
        /**
         * Handles only an Expr of exactly this likeFn instance, and the function's domain must be
         * an SQLBaseDomain for the cast. Formatting into a separate list means the placeholder
         * scan sees only placeholders produced by this LIKE expression; that list is then appended
         * to the caller's format.
         */
        public boolean format(IExprEntity entity, FormatNodeList format) {
            // Check function
            if(!(entity instanceof Expr))
                return false;
            Expr expr = (Expr)entity;
            if(expr.getFunction() != this.likeFn)
                return false;
    
            FormatNodeList likeFormat = new FormatNodeList(format.getFormatParams());
            SQLBaseDomain  domain =(SQLBaseDomain)this.likeFn.getDomain();
            domain.format(expr, likeFormat, this.likeTemplate);
    
            // When the pattern holds no parameter, nothing is marked and the formatted text is
            // appended as is.
            Param patternParam = findPatternParam(expr);
            if(patternParam != null)
                markLikeOpPatternParam(likeFormat, patternParam);
            format.append(likeFormat);        
            return true;
        }
    
        /**
         * Walks the leaves of the pattern operand in iterator order and returns the first Param
         * found, or null. Any later Param in the same pattern is not marked.
         */
        private Param findPatternParam(Expr likeExpr) {
            IExprEntity pattern = likeExpr.getOperand(1);
            Iterator    iter = ExprUtil.leafIterator(pattern);
    
            while(iter.hasNext()) {
                IExprEntity leaf = (IExprEntity) iter.next();
                if(leaf instanceof Param) {
                    return (Param)leaf;
                }
            }
            return null;
        }
        /**
         * Marks every placeholder bound to this Param, not just the first. If the template printed
         * no placeholder for it, formatting fails with IllegalStateException.
         */
        private void markLikeOpPatternParam(FormatNodeList likeFormat, Param patternParam) {
            List    paramPlaceHolders = new ArrayList();
    
            ExprUtil.getParamPlaceHolders(likeFormat, paramPlaceHolders);
            boolean foundLikePattern = false;
            for(int i = 0; i < paramPlaceHolders.size(); ++i) {
                Param.PlaceHolder placeHolder = 
                        (Param.PlaceHolder)paramPlaceHolders.get(i);
                if(placeHolder.getParam() != patternParam)
                    continue;
                placeHolder.setIsPatternOfLikeOp(true);
                placeHolder.setProcHelper(this.sqlProcessingHelper);
                foundLikePattern = true;
            }
            if(!foundLikePattern) {
                throw new IllegalStateException("No pattern found when formatting LIKE op.");
            }
        }
    }

}
