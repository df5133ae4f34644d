package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;

/**
 * An abstract base class for mappers between a source and a target domain.
*/
public abstract class Mapper {
    private final Domain sourceDomain;
    private final Domain targetDomain;
    /**
     * Starts false. Only subclasses can set it.
     */
    protected boolean isCastTimeStampToDate = false;

    public Mapper(Domain sourceDomain, Domain targetDomain) {
        this.sourceDomain = sourceDomain;
        this.targetDomain = targetDomain;
    }

    /**
     * Returns the source domain of the mapper.
     *
     * @return source domain of the mapper.
     */
    public Domain getSourceDomain() {
        return sourceDomain;
    }

    /**
     * Returns the target domain of the mapper.
     *
     * @return target domain.
     */
    public Domain getTargetDomain() {
        return targetDomain;
    }

    public abstract Object getFunctionMapping(Function fn, IDomainMapper.ExprMapParams params);

    public abstract IExprEntity mapExprUsingHelpers(IExprEntity expr, IDomainMapper.ExprMapParams params) throws LocalizedException;

    /**
     * Given an expression entity in the source domain of this mapper, find out
     * if we actually need a mapping, i.e. is this entity really from the source domain, or
     * would it even appear to be from the target one?
     */
    public boolean isTrivialMapping (IExprEntity expr) {
        // True when the entity already belongs to the target domain, so no mapping is needed. Null
        // entities and entities from any third domain are rejected.
        if (expr == null) {
            throw new IllegalArgumentException("cannot map a null source expression entity");
        }

        // Domains are compared by identity, not by equals.
        if ((expr.getDomain() != getTargetDomain()) && (expr.getDomain() != getSourceDomain())) {
            throw new IllegalArgumentException("source expression entity was from domain " + expr.getDomain().getName() + "; expecting domain " + getSourceDomain().getName() + " instead");
        }

        return expr.getDomain() == getTargetDomain();
    }
}
