package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.UnionQuery;
import com.prilelin.security.ISecurityToken;

/**
 * Translates expressions and data types from a source domain into a target domain.
 */
public interface IDomainMapper {
    public static interface DataTypeHelper {
        DataType map(DataType dt);
    }

    public static interface ExprHelper {
        IExprEntity map(IExprEntity expr, ExprMapParams params) throws LocalizedException;
    }

    /**
     * Parameters passed along with a mapping call. Fields are fixed at construction, and the
     * helper, query and token may each be null.
     */
    public static class ExprMapParams {
        final ExprHelper helper;
        final SQLQuery query;
        final ISecurityToken token;

        public ExprMapParams(ExprHelper helper, UnionQuery unionQuery, ISecurityToken token) {
            this.helper = helper;
            // Only the SQLQuery of the union is kept. A null union gives a null query.
            this.query = (unionQuery == null)?null:unionQuery.getSQLQuery();
            this.token = token;
        }

        public ExprMapParams(SQLQuery query, ISecurityToken token) {
            this.helper = null;
            this.query = query;
            this.token = token;
        }

        public ExprMapParams(UnionQuery query, ISecurityToken token) {
            // The casts pick the (helper, union, token) constructor when null is passed.
            this((ExprHelper) null, query, token);
        }

        public ExprMapParams(ExprHelper helper, ISecurityToken token) {
            this(helper, (UnionQuery) null, token);
        }

        /**
         * Keeps the query and token of otherParams but replaces the helper. otherParams must not
         * be null.
         */
        public ExprMapParams(ExprHelper helper, ExprMapParams otherParams) {
            this.helper = helper;
            this.query = otherParams.query;
            this.token = otherParams.token;
        }

        public ExprMapParams(ISecurityToken token) {
            // Token only: there is no helper and no query.
            this((ExprHelper) null, (UnionQuery) null, token);
        }

        public ExprHelper getHelper() {
            return helper;
        }

        public SQLQuery getQuery() {
            return query;
        }

        public ISecurityToken getSecurityToken() {
            return token;
        }
    }



    /**
     * Returns the source domain of the mapper.
     *
     * @return source domain of the mapper.
     */
    public Domain getSourceDomain();

    /**
     * Returns the target domain of the mapper.
     *
     * @return target domain.
     */
    public Domain getTargetDomain();

    /**
     * Given an expression entity in the source domain of the mapper, it will
     * generate an equivalent expression in the target domain of teh mapper.
     * The params specify additional mapping parameters that might be available
     * at mapping time.
     *
     * @param expr expression entity to be mapped
     * @param params additional parameters that can be used to map this expression
     * @return mapped expression entity.
     */
    public IExprEntity mapExpr(IExprEntity expr, ExprMapParams params) throws LocalizedException;

    /**
     * Maps a dataType in the source domain of the mapper to an equivalent data type
     * in the target domain of the mapper.
     *
     * @param dt datatype to be mapped
     * @return mapped data type.
     */
    public DataType mapDataType(DataType dt);

    /**
     * Maps a dataType in the source domain of the mapper to an equivalent data type
     * in the target domain of the mapper.
     *
     * @param dt datatype to be mapped
     * @param helper helper object that can provide a guidance about mapping a data type to the
     *        datatype.
     *
     * @return mapped data type.
     */
    public DataType mapDataType(DataType dt, DataTypeHelper helper);

}
