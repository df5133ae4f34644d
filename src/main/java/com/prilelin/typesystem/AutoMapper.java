package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mapper implementation for auto-created mappers.
 */
public class AutoMapper extends Mapper {

    // function mapping retrieves a target function (or null) given a source
    // function
    private final Map functionMappingsExact = new HashMap ();

    // a list of mappers that can handle mapping of Expr that cannot be directly
    // mapped onto
    private final List exprHelpers = new ArrayList ();

    public AutoMapper (Domain sourceDomain, Domain targetDomain) {
        super (sourceDomain, targetDomain);
    }


    public IExprEntity mapExprUsingHelpers (IExprEntity source, IDomainMapper.ExprMapParams mapParams) throws LocalizedException {
        // A trivial mapping returns the source itself, without setting lineage.
        if (isTrivialMapping (source))
            return source;

        // A null result means no helper could map the entity, and lineage is set only on a real
        // result.
        IExprEntity res = mapUsingHelpers (source, mapParams);
        if (res != null) {
            res.setLineage (source);
        }
        return res;
    }


    /**
     * Get the function mapping given the source function
     */
    public Object getFunctionMapping (Function fn, IDomainMapper.ExprMapParams params) {
        // The value is either a target Function or a template IExprEntity, which is why it is
        // returned as Object. The params argument is not used here.
        return functionMappingsExact.get (fn);
    }


    public List getExprHelpers (IDomainMapper.ExprMapParams params) {
        // This returns the live internal list, in registration order, and ignores params.
        return exprHelpers;
    }


    /**
     * Get an unmodifiable view of the entries of the internal map.
     */
    public Set getFunctionMapping () {
        // The view is read-only but live, so mappings added later appear in it.
        return Collections.unmodifiableSet (functionMappingsExact.entrySet ());
    }

    /**
     * Add a function mapping from source to target
     *
     * @param source
     *            the source function must be non-null and must belong to the source domain
     * @param target
     *            the target function must be non-null and must belong to the target domain
     * @throws IllegalStateException
     *             if source or target is not of the domain of this mapper
     */
    public void addMapping (Function source, Function target) {
        // The source and target must be non-null, share this mapper's domains by identity, and
        // agree on being aggregate.
        if (source == null || target == null)
            throw new IllegalStateException ();
        if (source.getDomain () != getSourceDomain ())
            throw new IllegalStateException ("source function is not from the source domain");
        if (target.getDomain () != getTargetDomain ())
            throw new IllegalStateException ("target function is not from the target domain");
        if (source.isAggregateFn () != target.isAggregateFn ())
            throw new IllegalStateException ("source and target functions must be both aggregate functions, or both non-aggregate functions");
        // A later mapping for the same source replaces the earlier one, whether it was a Function
        // or a template.
        functionMappingsExact.put (source, target);
    }

    /**
     * Add a function mapping from source to an Expr that by default composes of the target function and the arguments
     * of the source function.
     */
    public void addMapping (Function source, IExprEntity template) {
        if (source == null || template == null)
            throw new IllegalStateException ();
        // Template mappings check only the source side; the template's domain and aggregate status
        // are not verified.
        if (source.getDomain () != getSourceDomain ())
            throw new IllegalStateException ("source function is not from the source domain");
        functionMappingsExact.put (source, template);
    }


    /**
     * Add a helper class that handles the nitty gritty job of replacing function composites not covered by the regular
     * addMapping(...) function.
     */
    public void addMapperHelper (IDomainMapper.ExprHelper helper) {
        exprHelpers.add (helper);
    }

    private IExprEntity mapUsingHelpers (IExprEntity entity, IDomainMapper.ExprMapParams mapParams) throws LocalizedException {
        IDomainMapper.ExprHelper h;
        // Helpers are tried in registration order, and the first non-null result wins.
        for (Iterator itr = getExprHelpers (mapParams).iterator(); itr.hasNext();) {
            h = (IDomainMapper.ExprHelper)itr.next ();
            IExprEntity ret = h.map (entity, mapParams);
            if (ret != null)
                return ret;
        }
        return null;
    }

}
