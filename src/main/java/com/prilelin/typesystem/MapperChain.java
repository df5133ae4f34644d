/*
 * Chains domain mappers so that each mapper's target domain must be the next mapper's source
 * domain. Expressions and data types pass through every mapper in array order. A null from any
 * stage stops the chain and is returned as the result.
 */
package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;

public final class MapperChain implements IDomainMapper {
    private final IDomainMapper [] mappers;

    public MapperChain(IDomainMapper mapper1, IDomainMapper mapper2) {
        this(new IDomainMapper[] {mapper1, mapper2});
    }

    public MapperChain(IDomainMapper mapper1, IDomainMapper mapper2, IDomainMapper mapper3) {
        this(new IDomainMapper[] {mapper1, mapper2, mapper3});
    }

    public MapperChain(IDomainMapper [] chain) {
        if (chain == null) {
            throw new IllegalArgumentException();
        }

        // The mappers go into a new array, so later changes to the caller's array do not alter the
        // chain.
        mappers = new IDomainMapper[chain.length];

        Domain last = null;
        for (int i = 0; i < chain.length; i++) {
            // Domains are compared by identity. For example, mappers A→B then B→C are accepted,
            // but A→B then C→D throws.
            if ((last != null) && (last != chain[i].getSourceDomain())) {
                throw new IllegalArgumentException("chain does not line up");
            }

            last = chain[i].getTargetDomain();
            mappers[i] = chain[i];
        }
    }

    public Domain getSourceDomain() {
        // The first mapper's source domain and the last mapper's target domain define the chain as
        // a whole.
        return mappers[0].getSourceDomain();
    }

    public Domain getTargetDomain() {
        return mappers[mappers.length-1].getTargetDomain();
    }

    public IExprEntity mapExpr (IExprEntity expr, ExprMapParams params) throws LocalizedException {
        IExprEntity result = expr;
        for (int i = 0; i < mappers.length; i++) {
            // Each mapper receives the previous mapper's output, and every stage gets the same
            // params.
            result = mappers[i].mapExpr(result, params);
            if (result == null) {
                return null;
            }
        }

        return result;
    }

    public DataType mapDataType(DataType dataType) {
        // Passing a null helper goes through the same loop as the two-argument form.
        return mapDataType(dataType, (DataTypeHelper) null);
    }

    public DataType mapDataType(DataType dataType, DataTypeHelper helper) {
        DataType result = dataType;
        for (int i = 0; i < mappers.length; i++) {
            // The same helper is handed to every stage.
            result = mappers[i].mapDataType(result, helper);
            if (result == null) {
                return null;
            }
        }

        return result;
    }
}
