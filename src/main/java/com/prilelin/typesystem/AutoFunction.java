package com.prilelin.typesystem;

/**
 * AutoFunction is a generic implementation of Function.
 */
final public class AutoFunction extends Function implements Comparable {
    /**
     * All fields but the aggregate flag, cast type, evaluators and mapping restrictions are fixed
     * at construction. The setters below may change those later, including on an instance that is
     * already registered or cached.
     */
    private final Domain domain;

    // Function name
    private final String name;

    // Data types of input parameters
    private final DataType[] paramTypes;

    // Data type of return value
    private final DataType returnType;

    // Precedence of this function in operator usage, or -1 for non-operators
    private final int precedence;

    // Associativity of this function, null=none.
    private final Boolean associative;

    // Is this an aggregate function?
    private boolean isAggregateFn = false;

    // Indicate if this function is a cast function
    private char castType = Domain.NOT_ALLOWED;

    // function template for function format
    private final String printTemplate;
 	private IMappingRestrictions mappingRestrictions = DEFAULT_MAPPING_RESTRICTIONS;

    private IEvaluator evaluator = null;
    private ITypeCalculator typeCalculator = null;
    private ISelectivityEvaluator selectivityEvaluator = null;

    // package visible constructor only
    AutoFunction(Domain domain,
        String name, DataType[] paramTypes, DataType returnType,
        int precedence, Boolean associative, String printTemplate)
    {
        this.name = name;
        // The array is kept by reference and getParamTypes hands out that same array, so writes to
        // it change this function's signature.
        this.paramTypes = paramTypes;
        this.returnType = returnType;
        this.domain = domain;
        this.precedence = precedence;
        if (associative == null) {
            this.associative = null;
        } else {
            // Associativity is stored as the canonical Boolean.TRUE or Boolean.FALSE, so callers
            // can compare it by identity. Null means the function has no associativity.
            this.associative = associative.booleanValue() ? Boolean.TRUE : Boolean.FALSE;
        }
        this.printTemplate = printTemplate;
    }

    /**
     * Mark an AutoFunction instance as an aggregate function.
     */
    public AutoFunction markAsAggregateFn() {
        // This returns the same instance so it can be chained after addFunction.
        isAggregateFn = true;
        return this;
    }

    /**
     * Comparator for sorting
     */
    public int compareTo(Object obj) {
        // Ordering is by name only and is case-sensitive, so overloads that share a name compare
        // as equal. The argument must be a Function, or a ClassCastException is thrown.
        return name.compareTo(((Function)obj).getName());
    }

    /**
     * @see Function#getDomain()
     */
    public Domain getDomain() {
        return this.domain;
    }

    
    /**
     * @see Function#getName()
     */
    public String getName() {
        return this.name;
    }

    /**
     * @see Function#getParamTypes()
     */
    public DataType[] getParamTypes() {
        return this.paramTypes;
    }

    /**
     * @see Function#getReturnType()
     */
    public DataType getReturnType() {
        return this.returnType;
    }

    /**
     * @see Function#getPrecedence()
     */
    public int getPrecedence() {
        return this.precedence;
    }

    /**
     * @see Function#isAggregateFn
     */
    public boolean isAggregateFn() {
        return this.isAggregateFn;
    }

    /**
     * @see Function#getCastType()
     */
    public char getCastType() {
        return castType;
    }

    /**
     * @see Function#isAssociative()
     */
    public Boolean isAssociative() {
        return this.associative;
    }

    /**
     * @see Function#getPrintTemplate()
     */
    public String getPrintTemplate() {
        return this.printTemplate;
    }

    /**
     * @see Function#getTypeCalculator()
     */
    public ITypeCalculator getTypeCalculator() {
        return this.typeCalculator;
    }

    /**
     * @see Function#getEvaluator()
     */
    public IEvaluator getEvaluator() {
        return this.evaluator;
    }

    /**
     * Assign a TypeCalculator to this function.
     */
    public void setTypeCalculator(ITypeCalculator typeCalculator) {
        this.typeCalculator = typeCalculator;
    }

    /**
     * Assign an evaluator for this function.
     */
    public void setEvaluator(IEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    /**
     * Set if this function is a cast type function
     */
    public void setCastType(char castType) {
        // AutoFunctionSpace.getCastFunction calls this on cached, shared instances, so the value
        // reflects the most recent lookup of that function.
        this.castType = castType;
    }

    /**
     * @see Function#selectivity(IExprEntity)
     */
    public double selectivity(IExprEntity expr) {
        ISelectivityEvaluator eval = getSelectivityEvaluator();
        // With no selectivity evaluator, the function is treated as keeping every row (selectivity
        // 1.0).
        if (eval == null) {
            return 1.0;
        } else {
            return eval.selectivity(expr);
        }
    }

    /**
     * @see Function#getSelectivityEvaluator()
     */
    public ISelectivityEvaluator getSelectivityEvaluator() {
        return this.selectivityEvaluator;
    }

    /**
     * Assign a selectivity evaluator for this function.
     */
    public void setSelectivityEvaluator(ISelectivityEvaluator evaluator) {
        this.selectivityEvaluator = evaluator;
    }
    /**
     * @see Function#getMappingRestrictions()
     */
    public IMappingRestrictions getMappingRestrictions () {
    	return this.mappingRestrictions;
    }

    /**
     * Sets the IMappingRestrictions for this Function.
     */
    public void setMappingRestrictions (IMappingRestrictions restrictions) {
    	this.mappingRestrictions = restrictions;
    }
}
