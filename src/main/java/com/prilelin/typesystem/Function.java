package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.sql.SelectQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class for functions. Instances of Expr apply a function of this class
 * to a list of operands.
 */
public abstract class Function implements XMLSerializable {

    /**
     * An evaluator that can determine if a given expression may have null value. When
     * an appropriate evaluator is not available, the function is considered to have
     * possibility of returning a null value.
     */
    public static interface INullEvaluator {

        /**
         * Evaluates the set of possible return-value types of the expression.
         * @param expr expression to be evaluated.
         * @param additionalPredicates additional predicates on which evaluation should be based.
         * @return the set of return-value types applicable.
         */
        public IExprEntity.ExprEntityReturnTypeSet evaluateNull (IExprEntity expr, List additionalPredicates);
    }

    /**
     * An evaluator that can determine the selectivity of a given expression. When
     * an appropriate evaluator is not available, the function is considered to have
     * the maximum selectivity.
     */
    public static interface ISelectivityEvaluator {

        
        /**
         * Normally a function that returns a boolean has a selectivity function associated with it.
         * Sometimes special objects can provide more accurate selectivities for denoted expressions
         * by taking into account information that is not available to the function. For example,
         * an object that stores min and max values about an expression (such as a column)
         * find it very easy to calculate a more accurate selectivity than the one that the function
         * associated with it computes.
         */

        /**
         * Generic call to determine selectivity. Clients should call {@link IExprEntity#selectivity()},
         * and not refer to this method.
         *
         * @param expr the expression that is evaluated.
         * @return the selectivity obtained.
         */
        float selectivity(IExprEntity expr);
    }

    /**
     * A function evaluator that evaluates a function on literal operands.
     */
    public static interface IEvaluator {
        /**
         * Evaluate an expression on literal parameters.
         *
         * @param expr expression to be evaluated.
         * @return evaluated expression
         */
        IExprEntity evaluate(Expr expr) throws LocalizedException;
    }

    /**
     * A function type calculator.
     */
    public static interface ITypeCalculator {
        /**
         * Calculates the return type of a function given its arguments.
         *
         * @param operands arguments.
         * @return return type of the function
         */
        DataType calculateReturnType(List operands);
    }

    /**
     * Per-function limits that mappers consult. canTakeOperands decides whether getExpr builds an
     * expression at all, and getMaxBytesPerChar gives the bytes-per-character figure used for this
     * function.
     */
    public static interface IMappingRestrictions {
        boolean canTakeOperands(List operands);
        ISubQuerySelectItemFormatter getSubQuerySelectItemFormatter(IExprEntity rhs);
        int getMaxBytesPerChar();
    }

    /**
     * Default restrictions: every operand list is accepted, there is no right-hand-side select
     * item formatter, and each character counts as one byte.
     */
    public static IMappingRestrictions DEFAULT_MAPPING_RESTRICTIONS = new IMappingRestrictions() {
        public boolean canTakeOperands(List operands) {
            return true;
        }

        public ISubQuerySelectItemFormatter getSubQuerySelectItemFormatter(IExprEntity rhs) {
            return null;
        }

        public int getMaxBytesPerChar () {
            return 1;
        }
    };

    /**
     * Formats a select item for the rhs query of a subquery predicate.
     */
    public static interface ISubQuerySelectItemFormatter {
        /**
         * An amazingly hackish way of adding a select item to a SELECT query if this function is
         * used as a comparison predicate: this is the case where "x in (<query>)" or "x in (list of operands)"
         * is used. This method allows this function to add a select item to the SQLQuery that is the rhs of
         * the above expression. This basically allows nimble and domain mappers to have more information
         * about the rhs of a subquery predicate (such as length of a string).
         *
         * @param queryNB query into which the select item is to be added
         */
        void formatRHSSelectItem(SelectQuery queryNB, FormatNodeList nodeList, IExprEntity lhsSelectItem, boolean isDistinct);
    }


    /**
     * A function class by default implements comparision based on the function's name.
     */
    public int compareTo(Object obj) {
        // Ordering uses the name alone, so overloads with the same name but different parameter
        // types compare as equal. A non-Function argument throws ClassCastException.
        return getName().compareTo(((Function) obj).getName());
    }

    /**
     * Returns the domain of the function.
     *
     * @return domain of the function.
     */
    public abstract Domain getDomain();

    /**
     * Returns the name of the function.
     *
     * @return the name of the function.
     */
    public abstract String getName();

    /**
     * Returns an array of the parameters types of the function.
     *
     * @return an aray of parameter types of the function.
     */
    public abstract DataType[] getParamTypes();

    /**
     * Returns the parameter type at a particular index.
     *
     * @param index index of the parameter type.
     * @return the parameter type.
     */
    public DataType getParamType(int index) {
        // The index must lie in 0..getNumParams()-1; any other value throws
        // ArrayIndexOutOfBoundsException.
        return getParamTypes()[index];
    }

    /**
     * Returns the number of parameters that the function takes.
     *
     * @return number of parameters of the function.
     */
    public int getNumParams() {
        // A function with no parameters returns 0 here and serializes its parameter types as "()".
        return getParamTypes().length;
    }

    /**
     * Returns the return type of the function.
     *
     * @return the return type of the function.
     */
    public abstract DataType getReturnType();

    /**
     * Returns the precedence of the function. Used during parsing of queries.
     *
     * @return the precedence of the function.
     */
    public abstract int getPrecedence();

    /**
     * Specifies if the function is an aggregate function or not. An aggregate function is
     * one that maps multiple rows to a single row value.
     *
     * @return true if the function is an aggregate function, false otherwise.
     */
    public abstract boolean isAggregateFn();

    /**
     * Returns the cast type of the function.
     *
     * @return the cast type of the function.
     */
    public abstract char getCastType();

    /**
     * Specifies if this function is associative. This provides a hint to the ordering/bundling control
     * machinery to enforce some ordering of functions within an associative expression. Expressions
     * that do not have an associative function need not be ordered in any before/after form.
     *
     * @return true if the funciton is associative, false otherwise. The return value can also be null
     * for indicating undetermined status. Commutative property always implies associative property.
     */
    public abstract Boolean isAssociative();

    /**
     * Returns the string template used to evaluate this template. Used to get the string representation
     * of the expression. If this function returns <code>null</code>, then format of the function
     * call is <code>functionName(param_1, param_2, ..., param_n)</code>.
     *
     * @return string template used for evaluating the expression that uses the function.
     */
    public abstract String getPrintTemplate();

    /**
     * Returns a type calculator for this function.
     *
     * @return a type calculator for this function.
     */
    public abstract ITypeCalculator getTypeCalculator();

    /**
     * Returns an evaluator for this function.
     *
     * @return an evaluator for this function.
     */
    public abstract IEvaluator getEvaluator();

    /**
     * Returns a selectivity evaluator for this function.
     *
     * @return a selectivity evaluator for this function.
     */
    public abstract ISelectivityEvaluator getSelectivityEvaluator();

    /**
     * Returns the selectivity value if this function represents a boolean expression.
     *
     * @return selectivity of the boolean expression.
     */
    public double selectivity(IExprEntity expr) {
        // With no selectivity evaluator the predicate is assumed to pass every row (1.0). The
        // evaluator's float result is widened to double.
        ISelectivityEvaluator eval = getSelectivityEvaluator();
        if (eval == null) {
            return 1.0;     // maximum selectivity is assumed by default.
        }
        return eval.selectivity(expr);

    }

    /**
     * This stays null until setNullEvaluator is called, and evaluateNull then falls back to the
     * "may be null" answer.
     */
    private INullEvaluator nullEvaluator = null;
    public void setNullEvaluator (INullEvaluator e) {
            nullEvaluator = e;
        }

    public INullEvaluator getNullEvaluator () {
            return nullEvaluator;
    }

    public abstract IMappingRestrictions getMappingRestrictions();

    /**
     * Without an evaluator this is conservative: the expression is reported as possibly returning
     * null, so no optimisation can rely on it being non-null.
     */
    public IExprEntity.ExprEntityReturnTypeSet evaluateNull (IExprEntity expr, List additionalPredicates) {
        INullEvaluator eval = getNullEvaluator();
        if ( eval == null) {
            return NullEvaluators.createNullReturnType();
        }
        return eval.evaluateNull(expr, additionalPredicates);
    }

    /**
     * This returns null instead of throwing when operands is null or the mapping restrictions
     * reject them, so callers must check the result.
     */
    public Expr getExpr(List operands) {
        if (operands == null) {
            return null;
        }
        if (!getMappingRestrictions().canTakeOperands(operands)) {
            return null;
        }
        return new Expr(this, operands);
    }

    /**
     * Any null element makes the whole result null, which getExpr turns into a null expression. An
     * empty array gives an empty list, and a null array throws NullPointerException.
     */
    private List arrayToList(Object [] array) {
        List list = new ArrayList();
        for (int i = 0; i < array.length; i++) {
            if (array [i] == null) {
                return null; // a null operand yields no expression
            }
            list.add(array [i]);
        }
        return list;
    }

    public Expr getExpr(IExprEntity [] operands) {
        return getExpr(arrayToList(operands));
    }

    /**
     * This writes one "function" element. For example, two parameters with type names A and B give
     * paramTypes="(A,B)".
     */
    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement("function");
        serializer.addAttribute("name", getName());
        serializer.addAttribute("domain", getDomain().getName());
        serializer.addAttribute("returnType", getReturnType().getDataTypeDecl());

        StringBuffer paramTypesString = new StringBuffer();
        paramTypesString.append("(");
        int length = this.getNumParams();
        for (int i = 0; i < length; i++) {
            paramTypesString.append(getParamType(i).getName());
            // The comma goes between entries only, never after the last one.
            if (i < length-1) {
                paramTypesString.append(",");
            }
        }
        paramTypesString.append(")");
        serializer.addAttribute("paramTypes", paramTypesString.toString());
        serializer.endElement();
    }

    public String toString() {
        // This runs a full XML serialization on every call, so it is costly in hot paths.
        return XMLUtil.indentingToString(this);
    }
}
