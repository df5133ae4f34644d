package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializable;

/**
 * Holds the functions and casts of one domain and formats expressions of that domain.
 */
public abstract class FunctionSpace implements XMLSerializable {
    protected final Domain domain;

    public FunctionSpace(Domain domain) {
        this.domain = domain;
    }

    /**
     * Returns the domain of this function space.
     *
     * @return domain of this function space.
     */
    public Domain getDomain() {
        return domain;
    }

    /**
     * Expressions with a print template are formatted by the domain. Template-less expressions try
     * the helpers first and then the default name(args) form. Any other entity must be handled by
     * the helpers or an IllegalStateException is thrown.
     */
    public FormatNodeList format(final IExprEntity entity, final FormatNodeList nodeList) {
        if (entity instanceof Expr) {
            Expr e = (Expr) entity;
            Function function = e.getFunction();

            String template = function.getPrintTemplate();
            if (template == null) {
                if (!formatUsingHelpers(entity, nodeList)) {
                    // FunctionTemplate is an inner class of Domain, so it is bound to this space's
                    // domain. The template passed here is always null.
                    Domain.FunctionTemplate funcTemplate = domain. new FunctionTemplate(e, template, nodeList);
                    funcTemplate.defaultFormat();
                }
                // The caller's nodeList is filled in place and returned, not copied.
                return nodeList;

            } else {
                return getDomain().format(e, nodeList, template);
            }

        } else if (formatUsingHelpers(entity, nodeList)) {
            return nodeList;

        } else {
            // Non-Expr entities that no helper recognises cannot be formatted.
            throw new IllegalStateException("Encountered an unknown expression entity [" + entity.toString() + "]. Formatting information is not " +
                    "available.");
        }
    }

    /**
     * Returns true only when it has formatted the entity into nodeList. Returning false lets
     * format fall back or fail.
     */
    public abstract boolean formatUsingHelpers(IExprEntity entity, FormatNodeList nodeList);

    /**
     * Customizes a parameter. Optional; does nothing by default.
     *
     * @param param parameter that has to be customized.
     */
    public void customizeParam(Param param) {

    }

    /**
     * Returns the function for the given name and parameter types.
     *
     * @param fnCallString function call.
     */
    public abstract Function getFunction(String fnCallString, DataType[] paramTypes);

    /**
     * Returns an expression that casts an expression to a data type.
     *
     * @param expr a function value.
     * @param type a data type to cast to.
     * @param isExpl indicates whether a cast needs to be explicit.
     * @return the cast expression.
     */
    public abstract Expr getCastExpr(IExprEntity expr, DataType type, boolean isExpl);

    /**
     * Returns the cast function to cast a parameter of a give type to another type.
     *
     * @param fromType source type of the function.
     * @param toType target type of the function.
     * @param isExplicit indicates whether the lookup is explicit or not.
     * @return the cast function.
     */
    public abstract Function getCastFunction(DataType fromType, DataType toType, boolean isExplicit);

    /**
     * Returns the explicit cast function to cast a parameter of a give type to another type.
     *
     * @param fromType source type of the function.
     * @param toType target type of the function.
     * @return the cast function.
     */
    public abstract Function getExplicitCastFunction(DataType fromType, DataType toType);

    /**
     * Returns the implicit cast function to cast a parameter of a given type to another type.
     *
     * @param fromType source type of the function.
     * @param toType target type of the function.
     * @return the implicit cast function.
     */
    public abstract Function getImplicitCastFunction(DataType fromType, DataType toType);

    /**
     * Returns the cast function to cast a parameter of a give type to another type.
     *
     * @param fromType source type of the function.
     * @param toType target type of the function.
     * @return the cast function.
     */
    public Function getCastFunction(DataType fromType, DataType toType) {
        // The two-argument form always asks for an explicit cast.
        return getCastFunction(fromType, toType, true);
    }

    /**
     * Returns a flag specifying whether it is allowed to cast one data type to another one
     * implicitly.
     *
     * @param fromType source type of the cast.
     * @param toType target type of the cast.
     * @return true if the cast can be implicitly applied, false otherwise.
     */
    public abstract boolean canCastImplicitly(DataType fromType, DataType toType);

    /**
     * Returns a flag specifying whether it is allowed to cast one data type to another one.
     *
     * @param fromType source type of the cast.
     * @param toType target type of the cast.
     * @return true if the cast can be applied, false otherwise.
     */
    public abstract boolean canCast(DataType fromType, DataType toType);

    /**
     * Returns the isNULL function for the specified data type.
     *
     * @param type data type of the argument.
     * @return the isNULL function that operates over the specified data type.
     */
    public abstract Function getISNULLFunction(DataType type);

    /**
     * Returns the NULLAS function for the specified data type.
     *
     * @param type data type of the argument.
     * @return the NULLAS function that operates over the specified data type.
     */
    public abstract Function getNULLASFunction(DataType type);

    /**
     * Checks if the specified function is isNULL function.
     *
     * @param function function to be checked.
     * @return true if the specified function is isNULL function, false otherwise.
     */
    public abstract boolean isISNULLFunction(Function function);

    /**
     * Checks if the specified function is NULLAS function.
     *
     * @param function function to be checked.
     * @return true if the specified function is NULLAS function, false otherwise.
     */
    public abstract boolean isNULLASFunction(Function function);

    /**
     * Checks if the specified function is IF function.
     *
     * @param function function to be checked.
     * @return true if the specified function is IF function, false otherwise.
     */
    public abstract boolean isIfFunction(Function function);
}
