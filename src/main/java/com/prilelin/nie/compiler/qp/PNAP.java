/*
 * Represents one external data source as a leaf extract operator whose output is described by a
 * tree of navs. The constructor looks up the adapter's NAP domain and the mapper into it from the
 * Nimble domain. It also collects column-valued actual parameters. setRootNav installs the tree
 * and records which inputs exist. addExpression either binds an equality to an unbound nav input
 * or converts the predicate into the NAP domain and pushes it down to the nav it references.
 * recordParameters, verifyBindingPatternSatisfaction and xmlSerialize then walk the same tree to
 * gather parameters, check required inputs and write the query description.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.repository.ObjectName;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.DomainManager;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A PNAP represents an external source of data.  Each PNAP makes
 * available the Collection of Columns specified in the schema  description
 *
 */

public final class PNAP extends IExtractOperator
{
    /**
     * A node of the owning PNAP's navigation tree. It also acts as an expression entity, so
     * NAP-domain predicates can use a nav directly as an operand.
     */
    public final class Nav extends AbstractNav implements IExprEntity
    {
        private final PNAP pnap;
        /**
         * Conjunction of every predicate attached to this nav; null until addExpr is first called.
         */
        private IExprEntity exprEntity;
        /**
         * Back-link to the input whose inputNav is this nav, set by computeInputSummary.
         * absorbInput and recordParameters use it to reach the input from the nav that authors a
         * column.
         */
        private Input input;

        /**
         * Deep-copies another nav tree into the owner PNAP, recreating every column with a
         * "#PNAP_copy" suffix and recursing into each sub-nav. Inputs are not copied here; clone
         * calls copyInputs on the new root afterwards.
         */
        public Nav(AbstractNav other, PNAP owner)
        {
            super(other.name, other.type, null, other.optional, other.schemaObject);
            // Assigned before the column copies below, because each copy takes its author from
            // getContainingPNAP.
            pnap = owner;
            subNavs = new ArrayList(other.subNavs.size());
            valueColumn = other.valueColumn==null ? null : new Column(other.valueColumn.getName() + "#PNAP_copy", getContainingPNAP(), other.valueColumn.getDataType(), other.valueColumn.getASQLSourceName());
            subtreeColumn = other.subtreeColumn==null ? null : new Column(other.subtreeColumn.getName() + "#PNAP_copy", getContainingPNAP(), other.subtreeColumn.getDataType(), other.subtreeColumn.getASQLSourceName());
            // The table column copy gets a null data type, as setNested also creates table columns
            // without one.
            tableColumn = other.tableColumn==null ? null : new Column(other.tableColumn.getName() + "#PNAP_copy", getContainingPNAP(), null, other.tableColumn.getASQLSourceName());
            int len = other.size();
            for (int i = 0; i < len; i++) {
                Nav mySubNav = new Nav(other.getSubNav(i), pnap);
                subNavs.add(mySubNav);
                // Each copied child points back at this new node rather than at the node it was
                // copied from.
                mySubNav.parentNav = this;
            }
        }
        public PNAP getContainingPNAP()
        {
            return pnap;
        }

        /**
         * Fixed at 1.0 for every nav, regardless of any predicate attached.
         */
        public float selectivity()
        {
            return 1.0f;
        }

        public IExtractOperator getOwner()
        {
            return getContainingPNAP();
        }

        public void setNested()
        {
            // Replaces any existing table column with a new one named "contents of " plus the nav
            // name, owned by this PNAP.
            tableColumn = new Column("contents of "+name, getContainingPNAP());
        }

        public IExprEntity getExpr()        {   return exprEntity;   }

        public void setExpr(IExprEntity exprEntity)    {   this.exprEntity = exprEntity;   }

        /**
         * The first predicate is always accepted. Later ones are ANDed onto the existing one: with
         * p held, adding q gives AND(p, q), and then adding r gives AND(AND(p, q), r). Returns
         * false and leaves the predicate unchanged when the existing predicate's domain has no AND
         * function.
         */
        public boolean addExpr(IExprEntity exprEntity)
        {
            if (this.exprEntity == null) {
                this.exprEntity = exprEntity;
            }
            else {
                Function AND = this.exprEntity.getDomain().getANDfunction();
                if (AND == null)
                    return false;
                this.exprEntity = new Expr(AND, this.exprEntity, exprEntity);
            }

            return true;
        }

        /**
         * Depth-first walk that adds e itself and every nested operand that is a Nav to results.
         * Duplicates are kept, so a nav referenced twice appears twice.
         */
        public List findNavRefs(IExprEntity e, List results)
        {
            if (e==null)
                return results;
            if (e instanceof Nav)
                results.add(e);
            if (e instanceof IExprNode) {
                IExprNode enode = (IExprNode)e;
                for (int i = 0; i < enode.getArity(); i++)
                    findNavRefs(enode.getOperand(i), results);
            }
            return results;
        }

        public List findNavRefs(IExprEntity e)
        {
            return findNavRefs(e, new ArrayList());
        }

        /**
         * Checks sub-navs first, so an unsatisfied input deeper in the tree is reported before
         * this nav's own.
         */
        void verifyBindingPatternSatisfaction()
            throws com.obvivio.common.localization.LocalizedException
        {
            int len = subNavs.size();
            for (int i = 0; i < len; i++)
                ((Nav)subNavs.get(i)).verifyBindingPatternSatisfaction();
            // Navs without inputs have nothing more to check once their children pass.
            if (inputs.size() == 0)
                return;
            int count = 0;
            StringBuffer buf = null;
            for (int i = 0, len1 = getNumInputs(); i < len1; i++) {
                Input input = getInput(i);
                // Optional inputs may stay unbound; only required ones that are still unsatisfied
                // are reported.
                if (!input.isSatisfied() && !input.getOptional())
                {
                    // The buffer is created on the first offending input, and a separator goes
                    // before each later name. Two unbound inputs a and b produce "a, b".
                    if (count==0)
                        buf = new StringBuffer();
                    else
                        buf.append(", ");
                    count++;
                    buf.append(input.inputNav.getName().toString());
                }
            }
            if (count>0)
                throw new com.obvivio.common.localization.LocalizedException("query.UnsatisfiedBindingPattern", buf.toString(), getContainingPNAP().dataSourceName.getQualifiedName());
        }

        // Needed for IExprEntity implementation
        public Domain getDomain()   { return NAPDomain; }
        
        public int getDataTypeCount()    {  return 1;   }
        /**
         * The singleton holds null for navs without scalar data, since getDataType returns null
         * for them.
         */
        public Set getDataTypes()        {  return Collections.singleton(getDataType());   }

        public DataType getDataType()    {
            // Scalar navs take their Nimble type mapped into the NAP domain through the outer
            // PNAP's mapper.
            return schemaObject.hasScalarData ? nimble2NAPMap.mapDataType(schemaObject.nimbleType) : null;
        }

        @Override
        public DataType calculateType()
        {
            return getDataType();
        }
        public FormatNodeList format(Domain.FormatParams formatParams)        {            return format(new FormatNodeList(formatParams));        }
        public FormatNodeList format(FormatNodeList format)        {            return getDomain().format(this, format);        }
        public IExprEntity getLineage()                    { return null;  }
        public void setLineage(IExprEntity e)                { /*do nothing*/ }
        /**
         * Null evaluation is not supported on navs and always throws.
         */
        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(List columnList)      {   throw new IllegalStateException("PNAP evaluateNull: " + toString());  }

        public String getInternalName()
        {
            // Prefers the schema object's internal name and falls back to the local part of the
            // nav name; either result is trimmed.
            String internalName = schemaObject.getInternalName();
            internalName = internalName==null ? name.getLocalName() : internalName;
            internalName = internalName.trim();
            return internalName;
        }

        @Override
        public void xmlSerialize(XMLSerializer serializer, boolean recursive)
        {
            xmlSerialize(serializer, recursive, false);
        }

        /**
         * Writes the nav as an ATTR, FIELD or ELEM element. With asExprEntity only name, namespace
         * and type are written, giving a short reference inside a predicate. Otherwise it adds
         * optionality, arity, retrieval, inputs and the predicate, and with recursive it nests
         * every sub-nav.
         */
        public void xmlSerialize(XMLSerializer serializer, boolean recursive, boolean asExprEntity)
        {
            // type 2 marks an attribute nav
            if (type==TYPE_ATTRIBUTE)
                serializer.startElement("ATTR");
            else
                if (schemaObject.hasScalarData)
                    serializer.startElement("FIELD");
                else
                    serializer.startElement("ELEM");

            serializer.addAttribute("name", getInternalName());
            if (name.getURI() != null)
                serializer.addAttribute("namespace", name.getURI());
            if (getDataType() != null)
                serializer.addAttribute("type", getDataType().getName());
            if (asExprEntity) {
                serializer.endElement();
                return;
            }

            // The opt attribute is written only for multiple-arity navs, and the root is always
            // marked optional.
            if (!schemaObject.one2one)
            	if (isRootNav())
            		serializer.addAttribute("opt", "y");
            	else
            		serializer.addAttribute("opt", optional ? "y" : "n");

            serializer.addAttribute("arity", schemaObject.one2one ? "singular" : "multiple");

            if (getType()==TYPE_ATTRIBUTE || schemaObject.hasScalarData)
                serializer.addAttribute("retrieve", valueColumn==null ? "false" : "true");
            if (valueColumn != null)
                serializer.addAttribute("valueColumn", valueColumn.getName());
            if (tableColumn != null)
                serializer.addAttribute("tableColumn", tableColumn.getName());

            if (hasInputs()) {
                serializer.startElement("Inputs");
                for (int i = 0, len = getNumInputs(); i < len; i++) {
                    Input input = getInput(i);
                    Nav inputNav = (Nav)input.inputNav;
                    serializer.startElement("Input");
                    serializer.addAttribute("name", input.getName());
                    if (inputNav != null)
                        serializer.addAttribute("type", inputNav.getDataType().getName());
                    // A bound literal is written as val; any other bound value, such as a Param
                    // produced by convert, is written as pv.
                    if (input.isSatisfied()) {
                        if (input.value instanceof Literal)
                            serializer.addAttribute("val", input.value.toString());
                        else
                            serializer.addAttribute("pv", input.value.toString());
                    }
                    serializer.endElement();
                }
                serializer.endElement();
            }

            if (exprEntity!=null) {
                serializer.startElement("InExp");
                exprEntity.xmlSerialize(serializer);
                serializer.endElement();
            }

            if (recursive) {
                int len = subNavs.size();
                for (int i = 0; i < len; i++)
                    ((Nav)subNavs.get(i)).xmlSerialize(serializer, recursive);
            }
            serializer.endElement();
        }
    }

    /**
     * Columns this source consumes as query parameters: column-valued actual parameters plus
     * columns named by Params in inputs and predicates. getParams hands out a copy.
     */
    private final Schema params = new Schema();
    /**
     * Set by computeInputSummary. absorbInput returns at once when neither this flag nor
     * hasOptionalInputs is set, and verifyBindingPatternSatisfaction does nothing unless this one
     * is set.
     */
    private boolean hasRequiredInputs;
    private boolean hasOptionalInputs;

    public final String physicalStoreName;
    public final String adapterType;
    public final String connectionInfo;
    public final String dataSourceInfo;
    public final boolean infixNotation;
    public final ObjectName dataSourceName;
    public final List paramList;
    public final List actualParams;
    public final String inputSchema;
    public final boolean isFunction;

    /**
     * Looked up by adapterType; the constructor throws if it is missing, so it is non-null on
     * every built instance.
     */
    public final Domain NAPDomain;
    /**
     * Maps Nimble types and expressions into NAPDomain; it is also checked non-null by the
     * constructor.
     */
    public final IDomainMapper nimble2NAPMap;

    private Nav rootNav;
    /** The set of result columns of nested collections that are stored in temporary tables */
    private final Set materialized = new HashSet();

    public boolean isMaterialized(Column column)
    {
        // Membership rests on Column equality and hashing, because the set is a HashSet.
        return materialized.contains(column);
    }

    public void markMaterialized(Column column)
    {
        materialized.add(column);
    }

    public String getInputSchema()
    {
        return inputSchema;
    }

    public Nav getRootNav()
    {
        return rootNav;
    }

    public void setRootNav(Nav rootNav)
    {
        // Installing a root also sets the input flags and the nav back-links that absorbInput and
        // verification rely on.
        this.rootNav = rootNav;
        computeInputSummary(rootNav);
    }

    /**
     * The navs' predicates are NAP-domain expressions, already typed; type calculation has nothing
     * to do here.
     */
    public Set getExprEntitiesUsed()
    {
        return Collections.EMPTY_SET;
    }

    public Set getColumnUses(Set results)
    {
        // Adds every parameter column to the caller's set and returns that same set.
        if (params != null)
            results.addAll(params.getAllColumns(false));
        return results;
    }

        /**
         * Record whether required or optional inputs exist anywhere in the
         * navigation tree, and link each input nav back to its input.
         * See also verifyBindingPatternSatisfaction, which reports required
         * inputs that remain unsatisfied.
         */
        private void computeInputSummary(Nav nav)
        {
            for (int i = 0, len = nav.getNumInputs(); i < len; i++)
            {
                AbstractNav.Input input = nav.getInput(i);
                if (input.getOptional())
                    hasOptionalInputs = true;
                else
                    hasRequiredInputs = true;
                // Without this link, absorbInput could not find an input from the nav authoring a
                // compared column, and recordParameters would skip bound inputs.
                Nav inputNav = (Nav)input.inputNav;
                if (inputNav != null)
                    inputNav.input = input;
            }

            for (int i = 0, len = nav.size(); i < len; i++)
                computeInputSummary((Nav)nav.getSubNav(i));
        }

    /**
     * Only actual parameters that are Columns become params; other values are ignored. The domain
     * and mapper checks throw IllegalStateException after the parameters are already recorded.
     */
    public PNAP(ExtractProgram ep,
                String physicalStoreName,
                String adapterType,
                String connectionInfo,
                String dataSourceInfo,
                boolean infixNotation,
                ObjectName dataSourceName,
                List actualParams,
                List napParamList,
                String inputSchema,
                boolean isFunction)
        throws com.obvivio.common.localization.LocalizedException
    {
        super(ep, PNAP_2, null);
        this.physicalStoreName = physicalStoreName;
        this.adapterType = adapterType;
        this.connectionInfo = connectionInfo;
        this.dataSourceInfo = dataSourceInfo;
        this.infixNotation = infixNotation;
        this.dataSourceName = dataSourceName;
        this.actualParams = actualParams;
        this.paramList = napParamList;
        this.inputSchema = inputSchema;
        this.isFunction = isFunction;
        this.NAPDomain = DomainManager.getDomain(adapterType);

        // copy out the actual params into the params field since we will need this later.

        if (actualParams != null)
        {
            for (int argNum = 0, len = actualParams.size(); argNum < len; argNum++)
            {
                IExprEntity val = (IExprEntity)actualParams.get(argNum);
                if (val instanceof Column)
                    addParam((Column) val);
            }
            // Runs after params are filled, matching recordParameters, which detaches uses before
            // changing params and reattaches them afterwards.
            attachUses();
        }

        if (NAPDomain == null)
            throw new IllegalStateException("PNAP: unable to find domain named " + adapterType);

        this.nimble2NAPMap = DomainManager.getDomainMapper(NimbleDomain.DOMAIN, NAPDomain);
        if (nimble2NAPMap == null)
            throw new IllegalStateException("domain map between Nimble and NAP domain not found");

        // An empty operand array makes this a leaf operator with no child operators.
        operands = new IExtractOperator[0];

        resetInputOutputColumns();
    }

    public Schema getParams()                      {  return params.copy();  }
    public boolean isParam(Column column)          {  return params.contains(column, false);  }
    /**
     * Duplicates are skipped using the same non-recursive contains test as isParam.
     */
    public void addParam(Column column)            { if (!params.contains(column, false)) params.add(column);  }

    /**
     * Builds a new PNAP with the same settings; the same actualParams and paramList references are
     * passed in. The nav tree is deep-copied with its inputs, and a renamed column is added for
     * each current parameter. A LocalizedException from the constructor is rethrown as
     * IllegalStateException carrying its message.
     */
    public Object clone(ExtractProgram ep, Map m)
    {
        PNAP copy = null;
        try
        {
            copy = new PNAP(ep,
                physicalStoreName,
                adapterType,
                connectionInfo,
                dataSourceInfo,
                infixNotation,
                dataSourceName,
                actualParams,
                paramList,
                inputSchema,
                isFunction);
        }
        catch (com.obvivio.common.localization.LocalizedException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
        // copy.new binds the copied navs to the copy, so their domain, mapper and owner are the
        // copy's.
        copy.rootNav = rootNav==null ? null : copy.new Nav(rootNav, copy);
        if (copy.rootNav != null) {
            // The root is assigned directly rather than through setRootNav. Inputs are therefore
            // copied first, and the summary is computed afterwards so the back-links point at the
            // copied inputs.
            copy.rootNav.copyInputs(rootNav, dataSourceName);
            copy.computeInputSummary(copy.rootNav);
        }
        // copy in the current list of parameters of this data source.
        for (int i = 0, len = params.size(); i < len; i++) {
            Column origParam = params.getColumn(i);
            // The new column's name is the original column's string form plus "#copy", and it is
            // authored by the copy. These are added alongside the column actual parameters that
            // the copy's constructor already recorded.
            Column copyParam = new Column(origParam + "#copy", copy, origParam.getDataType(), origParam.getASQLSourceName());
            copy.params.add(copyParam);
        }
        return copy;
    }

    public Schema getTargetSchema()
    {
        // With no root there is nothing to describe, so the shared empty schema is returned.
        return rootNav == null ? Schema.EMPTY_SCHEMA : rootNav.createSchema(false);
    }

    public ArraySet getAuthoredColumns(ArraySet results)
    {
        if (rootNav != null)
            rootNav.getAuthoredColumns(results);
        return super.getAuthoredColumns(results);
    }

    public Schema getSchema(Column column)
    {
        if (rootNav != null)
        {
            // The schema comes from whichever nav authors the column; columns authored by no nav
            // fall through to the base operator.
            AbstractNav authoringNav = rootNav.findColumnAuthor(column);
            if (authoringNav != null)
                return authoringNav.createSchema(true);
        }
        return super.getSchema(column);
    }

    public Nav findColumnAuthor(Column column)
    {
        return rootNav==null ? null : (Nav)rootNav.findColumnAuthor(column);
    }

    public void recordParameters()
    {
        // Uses are detached before params grow and reattached after, so the registered uses
        // reflect the newly recorded parameters.
        detachUses();
        recordParameters(getRootNav());
        attachUses();
    }

    private void recordParameters(Nav nav)
    {
        // An input bound to a Param contributes the column that the Param wraps; convert builds
        // such Params from execution-unit columns.
        if (nav.input != null && nav.input.value instanceof Param)
            addParam((Column)((Param)nav.input.value).getName());
        recordParameters(nav.getExpr());
        for (int i = 0, len = nav.size(); i < len; i++)
            recordParameters((Nav)nav.getSubNav(i));
    }

    /**
     * Recursively adds the column of every Param found anywhere in the expression tree; a null
     * expression adds nothing.
     */
    private void recordParameters(IExprEntity exprEntity)
    {
        if (exprEntity == null)
            return;
        if (exprEntity instanceof Param)
            addParam((Column)((Param)exprEntity).getName());
        if (exprEntity instanceof IExprNode)
        {
            IExprNode expr = (IExprNode)exprEntity;
            for (int i = 0, len = expr.getArity(); i < len; i++)
                recordParameters(expr.getOperand(i));
        }
    }

    /**
     * First tries to consume an equality as an input binding. Otherwise converts the Nimble
     * expression into the NAP domain and places it in the nav tree. Returns false when conversion
     * yields null or no nav accepts the predicate.
     */
    public boolean addExpression(IExprEntity expr, IDomainMapper.ExprMapParams mapParams)
            throws LocalizedException
    {
        //test if this expression is potential match for nested block being computed. If so
        //absorb it in the nested block.
        if (absorbInput(expr,mapParams))
            return true;
        //Make this expression be the new expression and then process.
        IExprEntity convertedExpr = convert(expr, mapParams);
        if (convertedExpr == null)
            return false;
        return addExpression(convertedExpr, rootNav,
            getExecutionUnit().getParams().getScalarColumnsAsSet(true) );
    }

    /**
     *  spot the pattern
     *     R op R
     *  where one of the R's is an input into a nested block that is
     *  being computed at the moment, and if so absorb it. Note that here
     *  we are restricting the operator to be simply '=' though it can be
     *  done for all comparison operators, for time being simplest code
     *  does the trick.
     */
    private boolean absorbInput(IExprEntity expr, IDomainMapper.ExprMapParams mapParams)
        throws LocalizedException
    {
        // Without any inputs in the tree there is nothing to bind.
        if (!hasRequiredInputs && !hasOptionalInputs)
            return false;
        if (! (expr instanceof Expr) )
            return false;
        Expr e = (Expr)expr;
        if (! NimbleDomain.isEqualityFunction(e.getFunction()) )
            return false;
        IExprEntity leftOperand = e.getOperand(0);
        IExprEntity rightOperand = e.getOperand(1);
        // If the left side is a column from a nav whose input is still unbound, a literal or an
        // execution-unit column on the right is converted and bound as that input's value. The
        // whole expression is then consumed instead of added as a predicate. For N.col = 5, N's
        // input receives the converted 5.
        if (leftOperand instanceof Column)
        {
            Nav nav = findColumnAuthor( (Column) leftOperand );
            if (nav != null && nav.input != null && nav.input.value == null )
            {
                if ( rightOperand instanceof Literal)
                {
                    nav.input.value = convert(rightOperand,mapParams);
                    return true;
                }
                else if (rightOperand instanceof Column)
                {
                    Column column = (Column) rightOperand;
                    //prevent use to chain, to say the least.
                    if (column.getAuthor() instanceof ExecutionUnit)
                    {
                        nav.input.value = convert(rightOperand,mapParams);
                        return true;
                    }
                }
            }
        }
        // Mirror of the left-side check, for cases such as 5 = N.col; it is also tried when the
        // left side did not bind.
        if (rightOperand instanceof Column)
        {
            Nav nav = findColumnAuthor( (Column) rightOperand );
            if (nav != null && nav.input != null && nav.input.value == null )
            {
                if ( leftOperand instanceof Literal)
                {
                    nav.input.value = convert(leftOperand,mapParams);
                    return true;
                }
                else if (leftOperand instanceof Column)
                {
                    Column column = (Column) leftOperand;
                    //prevent use to chain, to say the least.
                    if (column.getAuthor() instanceof ExecutionUnit)
                    {
                        nav.input.value = convert(leftOperand,mapParams);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Places the predicate on the deepest nav that can take it. A single multi-valued referenced
     * nav takes it directly. If every referenced nav is a one-to-one direct child of nav, nav
     * takes it, unless nav is itself one-to-one. If none are children, each sub-nav is tried in
     * order and the first success wins; a mix of child and non-child references returns false.
     */
    private boolean addExpression(IExprEntity expr, Nav nav, Set params)
    {
        boolean foundAll = true;
        boolean foundAny = false;
        List referencedNavs = nav.findNavRefs(expr);
        // An expression with no nav references skips the loop, leaving foundAll true and foundAny
        // false, so the nav it reaches, starting at the root, takes it.
        if (referencedNavs.size()==1)
        {
            Nav ref = (Nav)referencedNavs.get(0);
            if (!ref.getOneToOne()) {
                return ref.addExpr(expr);
            }
        }
        for (int i = 0, len = referencedNavs.size(); i < len; i++)
        {
            Nav ref = (Nav)referencedNavs.get(i);
            if (ref.getOneToOne() && nav.getSubNavs().contains(ref))
                foundAny = true;
            else
                foundAll = false;
        }
        // A one-to-one nav does not take predicates over its one-to-one children, and the search
        // stops there.
        if (nav.getOneToOne() && foundAny)
            return false;
        if (foundAll)
        {
            // Got to add a check to ensure that all parameters can be satisfied before attaching
            // the selection to this nav.
            return nav.addExpr(expr);
        }
        if (!foundAny)
        {
            for (int i = 0, len = nav.size(); i < len; i++)
                if (addExpression(expr, (Nav)nav.getSubNav(i), params))
                    return true;
        }
    return false;
    }

    /**
     * Maps the expression through nimble2NAPMap with a helper. The helper turns each
     * execution-unit column into a Param whose type is the mapped column type, and any other
     * column into the nav that authors it, which is null when no nav does. It returns null for
     * every non-column entity.
     */
    private IExprEntity convert( IExprEntity expr, IDomainMapper.ExprMapParams mapParams)
        throws LocalizedException
    {
        IDomainMapper.ExprHelper helper = new IDomainMapper.ExprHelper()
        {
            public IExprEntity map(IExprEntity entity, IDomainMapper.ExprMapParams mapParams)
            {
                // Map parameters to a Param expression or a local nav expression.
                if (entity instanceof Column) {
                    Column column = (Column)entity;
                    if (column.getAuthor() instanceof ExecutionUnit) {
                        // Don't really need to set type, but do this for sake of completeness.
                        DataType datatype = nimble2NAPMap.mapDataType(column.calculateType());
                        return new Param(datatype, column);
                    }
                    else {
                        return findColumnAuthor(column);
                    }
                }
                return null;
            }
        };

        // The helper is wrapped around the caller's map parameters rather than replacing them.
        IDomainMapper.ExprMapParams mapParamsWithHelper = new IDomainMapper.ExprMapParams(helper, mapParams);
        return nimble2NAPMap.mapExpr(expr, mapParamsWithHelper);
    }

    public void verifyBindingPatternSatisfaction()
        throws LocalizedException
    {
        // Requires a root nav once required inputs were recorded, since the check starts from it.
        if (hasRequiredInputs)
            rootNav.verifyBindingPatternSatisfaction();
    }

    public void xmlSerialize(XMLSerializer serializer)
    {
        // The element is named by name(), which is "PNAP".
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        serializer.addAttribute("infix", infixNotation);
        serializeIOColumns(serializer);
        serializeEdges(serializer);
        Schema rootSchema = getRootSchema();
        if (rootSchema != null)
            rootSchema.xmlSerialize(serializer);
        serializer.addAttribute("physicalStore", physicalStoreName);
        serializer.addAttribute("adapterType", adapterType);
        serializer.addAttribute("connectionString", connectionInfo);
        serializer.startElement("QueryParams");
        params.xmlSerialize(serializer);
        serializer.endElement();
        if (rootNav != null) {
            // The nav tree is written inside NAP and QText elements, with the data source info as
            // psdsData when present.
            serializer.startElement("NAP");
            serializer.addAttribute("ver", "2.0");
            serializer.startElement("QText");
            if (dataSourceInfo != null)
                serializer.addAttribute("psdsData", dataSourceInfo);
            rootNav.xmlSerialize(serializer);
            serializer.endElement();
            serializer.endElement();
        }
        serializer.endElement();
    }

    public String name()    {  return "PNAP";  }
    /**
     * Renders the operator as indented XML through its own xmlSerialize.
     */
    public String toString()    {  return XMLUtil.indentingToString(this);  }
}
