package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AutoFunctionSpace extends FunctionSpace {

    /**
     * These are indexes into the third dimension of castFunctions. Each from/to pair caches its
     * explicit and implicit cast functions separately.
     */
    private static final int INDEX_EXPLICIT = 0;
    private static final int INDEX_IMPLICIT = 1;
    private static final int INDEX_NUM = 2;

    // key: function name (all lower case), value: overloaded functions
    private final Map functions = new HashMap ();

    private final List formatHelpers = new ArrayList();

    // Helper that provides the cast functions and cast expressions
    protected Domain.ICastHelper castHelper = null;

    private char castTable [][] = null;

    // Cache cast functions
    private Function castFunctions [][][] = null;
    private Hashtable [] collationCastFunctions = null;
    private Map castTableKeys = new HashMap ();

    private boolean handleImplicit;

    // flag to indicate whether function overloading is allowed
    private boolean allowFuncOverload = true;

    
    private Domain.INullHelper nullHelper = null;
    private Domain.IIfHelper ifHelper = null;

    public AutoFunctionSpace (Domain domain) {
        super (domain);
    }

    public void setAllowFuncOverload (boolean allowFuncOverload) {
        this.allowFuncOverload = allowFuncOverload;
    }

    public void addFormatHelper (Domain.IFormatHelper helper) {
        formatHelpers.add (helper);
    }

    /**
     * Implements default formatting for an expr. An Expr with a print template is formatted using that template.
     * Otherwise the method looks for a matching helper, if found then calls that helper. The helpers are searched in
     * the order they are added, until one is found. If no helper formats an Expr, the default format of
     * FunctionTemplate is used.
     * 
     * @param ie the expression to be formatted
     * @param f2 the formatting information is appended to this list
     * 
     * @return the passed in format list.
     */
    public FormatNodeList format(IExprEntity ie, FormatNodeList f2) {
        // Both arguments are required, because formatting appends into f2 and returns it.
        if (ie == null || f2 == null)
            throw new IllegalArgumentException();

        if(ie instanceof Expr){
            Expr e = (Expr) ie;
            Function function = e.getFunction();
            String template = function.getPrintTemplate();
            if (template == null) {
                // the function has no template, then use helpers or default format
                if (!formatUsingHelpers(ie, f2)) {
                    // A null template reaches FunctionTemplate here; defaultFormat builds the
                    // output from the Expr itself.
                    Domain.FunctionTemplate funcTemplate = domain.new FunctionTemplate (e, template, f2);
                    funcTemplate.defaultFormat ();
                }
                return f2;
            } else
                return getDomain ().format (e, f2, template);
        } else {
            //if expr target system does not support the format
            if (!formatUsingHelpers(ie, f2)) {
                // A non-Expr entity has no function or template to fall back on, so at least one
                // helper must accept it.
                throw new IllegalStateException ("Encountered an unknown expression entity [" + ie.toString () +
                                                 "]. Formatting information is not available.");
            }
            return f2;
        }
    }

    /**
     * Looks for helpers registered using addFormatHelper and calls the first registered helper to format this expr.
     * 
     * 
     * @param entity the expression to be formatted
     * @param f2 the formatting information is appended to this list
     * 
     * @return true if the expression was formatted successfully
     */
    public boolean formatUsingHelpers(IExprEntity entity, FormatNodeList f2 ){
        // Helpers are tried in the order they were added, and the first one that returns true
        // wins. Registration order therefore decides which helper formats an entity.
        for ( Iterator itr = formatHelpers.iterator() ; itr.hasNext(); ) {
            Domain.IFormatHelper helper = (Domain.IFormatHelper) itr.next ();
            if(helper.format (entity, f2)){
                    return true;
            }
        }
        return false;
    }

    /**
     * Get a function by name and parameter types of this domain. Parameter types, or single entries of them, can be
     * null. If more than 1 functions are matched an IllegalArgumentException will be thrown.
     */
    public Function getFunction (String name, DataType[] paramTypes) {
        // A null name throws NullPointerException. An unknown name, or an empty overload list,
        // returns null.
        List fns = (List)functions.get (name.toLowerCase ());
        if (fns == null || fns.size () == 0)
            return null;

        // Without parameter types the lookup succeeds only when the name has exactly one overload.
        if (paramTypes == null) {
            if (fns.size () == 1)
                return (Function)fns.get (0);
            else
                throw new IllegalArgumentException(name + " had multiple matches");
        } else {
            Function ret = null;
            Function fn;
            DataType [] fnParams;
            int len = fns.size ();
            for (int i=0; i<len; i++) {
                fn = (Function)fns.get (i);
                fnParams = fn.getParamTypes ();
                // Only overloads of the same arity are considered. A null entry in paramTypes
                // matches any type at that position. For example, with f(INT) and f(STRING),
                // {null} is ambiguous and throws, while {INT} returns f(INT).
                if (fnParams.length == paramTypes.length) {
                    int j;
                    for (j=0; j<paramTypes.length; j++) {
                        if (paramTypes[j] == null || paramTypes[j].equals (fnParams[j]))
                            continue;
                        else
                            break;
                    }
                    if (j >= paramTypes.length) {
                        if (ret == null)
                            ret = fn;
                        else
                            throw new IllegalArgumentException(name + " had multiple matches");
                    }
                }
            }
            return ret;
        }
    }

    public List getFunctions (String name, DataType[] paramTypes) {
        List fns = (List)functions.get (name.toLowerCase ());
        // The empty result is the shared immutable list, and non-empty results are fresh lists.
        // Callers may modify only a non-empty result.
        if (fns == null)
            return Collections.EMPTY_LIST;
        else if (paramTypes == null)
            return new ArrayList(fns);
        else {
            ArrayList ret = new ArrayList (5);
            Function fn;
            DataType [] fnParams;
            int len = fns.size ();
            for (int i=0; i<len; i++) {
                fn = (Function)fns.get (i);
                fnParams = fn.getParamTypes ();
                if (fnParams.length == paramTypes.length) {
                    int j;
                    for (j=0; j<paramTypes.length; j++) {
                        if (paramTypes[j] == null || paramTypes[j].equals (fnParams[j]))
                            continue;
                        else
                            break;
                    }
                    if (j >= paramTypes.length)
                        ret.add (fn);
                }
            }
            return ret;
        }
    }

    /**
     * Get all functions of this space, sorted by name.
     */
    public List getFunctions () {
        List res = new ArrayList ();
        Iterator itr = functions.values ().iterator ();
        while (itr.hasNext ()) {
            res.addAll ((List)itr.next ());
        }
        // Sorting relies on each Function being Comparable. For AutoFunction that is by name only,
        // so overloads keep no defined relative order.
        Collections.sort (res);
        return res;
    }

    public AutoFunction addFunction (String name, DataType[] paramTypes, DataType returnType,
        int precedence, Boolean isAssociative, String printTemplate)
    {
        if (name == null || returnType == null)
            throw new IllegalArgumentException ("null values not allowed");
        // The duplicate check runs before the types are resolved to this domain. With null
        // paramTypes, a single existing overload counts as a duplicate, and two or more make
        // getFunction throw.
        if(getFunction(name, paramTypes) != null){
            throw new IllegalStateException("Duplicate function: " + name + " in domain");
        }
        // convert to instance in this domain if parameter types are standard
        // types
        if ((returnType = domain.getDataType (returnType.getName ())) == null)
            throw new IllegalArgumentException ("data type not recognized");
        if (paramTypes != null) {
            for (int i=0; i<paramTypes.length; i++) {
                if ((paramTypes[i] = domain.getDataType (paramTypes[i].getName ())) == null)
                    throw new IllegalArgumentException ("data type not recognized");
            }
        }

        AutoFunction fn = new AutoFunction (domain, name, paramTypes, returnType, precedence, isAssociative, printTemplate);
        insertFunction (fn);
        return fn;
    }

    public void insertFunction (Function fn) {
        // Domain membership is checked by identity. Unlike addFunction, this method performs no
        // duplicate-signature check.
        if (fn.getDomain () != domain)
            throw new IllegalStateException ("Invalid function for this domain");
        String nameKey = fn.getName ().toLowerCase ();
        List overloadedFunctions = (List)functions.get (nameKey);
        if (overloadedFunctions == null) {
            overloadedFunctions = new ArrayList (4);
            overloadedFunctions.add (fn);
            functions.put (nameKey, overloadedFunctions);
        } else if(allowFuncOverload) {
                overloadedFunctions.add (fn);
        } else {
            throw new IllegalStateException("No function overloading allowed");
        }
    }

    public AutoFunction addFunction (String name, DataType[] paramTypes, DataType returnType, String printTemplate) {
        // A precedence of -1 and null associativity mark the function as a non-operator.
        return addFunction (name, paramTypes, returnType, -1, null, printTemplate);
    }
    
    public AutoFunction addFunction (String name, DataType[] paramTypes, DataType returnType) {
        return addFunction (name, paramTypes, returnType, -1, null, null);
    }

    public void setCastHelper (Domain.ICastHelper helper, boolean handleImplicit) {
        castHelper = helper;
        this.handleImplicit = handleImplicit;
    }

    public Domain.ICastHelper getCastHelper () {
        return castHelper;
    }

    /**
     * @see Domain#getCastExpr( IExprEntity, DataType, boolean)
     * 
     * @param explicitOnly whether only explicit casts are considered
     */
    public Expr getCastExpr (IExprEntity fromExpr, DataType toType, boolean explicitOnly) {
        // setCastHelper must have been called first; this method delegates directly to the helper.
        return castHelper.getCastExpr (fromExpr, toType, explicitOnly);

    }


    public Function getCastFunction (DataType fromType, DataType toType, boolean explicitOnly) {
        AutoFunction ret = null;
        int fromIndex = getIndex (fromType);
        int toIndex = getIndex (toType);
        // setCastTable must have run first. A type that is missing from the table makes getIndex
        // throw.
        char castType = castTable[fromIndex][toIndex];
        // The implicit path is used for an IMPLICIT cast when implicit casts are wanted and
        // handled here, or for SAME when the target type has no facet cast. Any other allowed cast
        // uses the explicit function. The helper must return an AutoFunction for the casts below
        // to succeed.
        if ((!explicitOnly && handleImplicit && castType == Domain.IMPLICIT) ||
            (castType == Domain.SAME && !castHelper.hasFacetCast (toType))) {
            // If this is an implicit cast, get implicit cast function
            ret = (AutoFunction)getImplicitCastFunction (fromType, toType);
            ret.setCastType (Domain.IMPLICIT);
        } else if (castType != Domain.NOT_ALLOWED) {
            // Otherwise get explicit cast function
            ret = (AutoFunction)getExplicitCastFunction (fromType, toType);
            ret.setCastType (Domain.EXPLICIT);
        }
        return ret;
    }


    public Function getExplicitCastFunction (DataType fromType, DataType toType) {
        int fromIndex = getIndex (fromType);
        int toIndex = getIndex (toType);
        char castType = castTable[fromIndex][toIndex];
        Function ret = null;
        if (castType == Domain.NOT_ALLOWED) {
            // no cast function needed
            return null;
        }

        // Inefficient synchronization: worst case it will call synchronization
        // on functions (an infrequently
        // contended object)
        synchronized (functions) {
            if ((ret = castFunctions[fromIndex][toIndex][INDEX_EXPLICIT]) == null) {
                ret = castHelper.getExplicitCastFunction (fromType, toType);
                castFunctions[fromIndex][toIndex][INDEX_EXPLICIT] = ret;
            }
        }
        return ret;
    }


    public Function getImplicitCastFunction (DataType fromType, DataType toType) {
        int fromIndex = getIndex (fromType);
        int toIndex = getIndex (toType);
        char castType = castTable[fromIndex][toIndex];
        Function ret = null;

        // Only IMPLICIT and SAME pairs have an implicit cast function. Every other pair returns
        // null without consulting the helper.
        if (castType != Domain.IMPLICIT && castType != Domain.SAME) {
            return null;
        }

        // Inefficient synchronization: worst case it will call synchronization
        // on functions (an infrequently
        // contended object)
        synchronized (functions) {
            if ((ret = castFunctions[fromIndex][toIndex][INDEX_IMPLICIT]) == null) {
                ret = castHelper.getImplicitCastFunction (fromType, toType);
                castFunctions[fromIndex][toIndex][INDEX_IMPLICIT] = ret;
            }
        }
        return ret;
    }


    public Function getCollationCastFunction (DataType type, Collation collation) {

        Function ret = null;

        int typeIndex = getIndex (type);
        // Only types that reported supportsCollation when setCastTable ran have a table. Hashtable
        // rejects null values, so the helper must return a non-null function.
        synchronized (collationCastFunctions) {
            Hashtable table = collationCastFunctions[typeIndex];
            if (table == null) {
                throw new IllegalStateException ("Type " + type.getName () + " does not support collation.");
            }

            Object obj = table.get (collation);
            if (obj == null) {
                ret = castHelper.getCollationCastFunction (type, collation);
                table.put (collation, ret);
            } else {
                ret = (Function)obj;
            }
        }

        return ret;
    }

    /**
     * ct must be a square table whose rows and columns follow the order of indices. Each call
     * replaces the cast-function and collation caches.
     */
    public void setCastTable (char[][] ct, DataType[] indices) {
        castTable = ct;

        int len = indices.length;
        for (int i=0; i<indices.length; i++) {
            castTableKeys.put (indices[i], new Integer (i));
        }

        castFunctions = new Function[len][len][INDEX_NUM];
        for (int i=0; i < len; i++) {
            for (int j=0; j < len; j++) {
                for (int k=0; k < INDEX_NUM; k++) {
                    castFunctions[i][j][k] = null;
                }
            }
        }

        collationCastFunctions = new Hashtable[len];

        // A collation cache is created only for types that support collation.
        // getCollationCastFunction treats a missing cache as "collation not supported".
        for (int i=0; i < len; i++) {
            if (indices[i].supportsCollation ()) {
                collationCastFunctions[i] = new Hashtable ();
            }
        }
    }

    /**
     * @see Domain#canCastImplicitly(DataType, DataType)
     */
    public boolean canCastImplicitly (DataType fromType, DataType toType) {
        int fromIndex = getIndex (fromType);
        int toIndex = getIndex (toType);
        char castType = castTable[fromIndex][toIndex];
        // SAME counts as implicit, so a type can always be cast implicitly to itself when the
        // table marks it so.
        if (castType != Domain.IMPLICIT && castType != Domain.SAME)
            return false;
        else
            return true;
    }

    /**
     * @see Domain#canCast(DataType, DataType)
     */
    public boolean canCast (DataType fromType, DataType toType) {
        int fromIndex = getIndex (fromType);
        int toIndex = getIndex (toType);
        char castType = castTable[fromIndex][toIndex];
        if (castType == Domain.NOT_ALLOWED)
            return false;
        else
            return true;
    }

    /**
     * For a datatype instance, get its index to the cast table
     */
    protected int getIndex (DataType dt) {
        // for facet data types, we look up the original datatype in the domain
        DataType origDT = domain.getDataType (dt.getName ());
        // A facet type is first resolved by name to the domain's base instance, because only base
        // instances are keys in the cast table.
        Integer i = (Integer)castTableKeys.get (origDT);
        if (i != null)
            return i.intValue ();
        
        throw new IllegalArgumentException ("Invalid datatype " + dt);
    }

    public void setNullHelper( Domain.INullHelper helper ){
        nullHelper = helper;
    }
    
    /**
     * Get the Function entity that provides SQL ISNULL functionality.
     */
    public Function getISNULLFunction(DataType dataType){
        Function fn = null;
        DataType[] argumentTypes = new DataType[]{dataType};
        String fnName = nullHelper.getISNULLFunctionName(dataType);

        // A registered function is preferred. Otherwise the helper's function is returned without
        // being added to this space.
        synchronized( functions ){ // check first before we construct a new 'fn'.
            fn = getFunction(fnName, argumentTypes);
            if( null == fn ){
                fn = nullHelper.getISNULLFunction(dataType);
            }
        }
        return fn;
    }

    /**
     * Get the Function entity that provides SQL NULLAS functionality.
     */
    public Function getNULLASFunction(DataType dataType) {

        Function fn = null;
        // NULLAS is looked up as a zero-argument function, so only zero-arity overloads can match.
        DataType[] argumentTypes = new DataType[]{}; // intentionally empty
        String fnName = nullHelper.getNULLASFunctionName(dataType);

        synchronized( functions ){
            fn = getFunction(fnName, argumentTypes);
            if( null == fn ){
                fn = nullHelper.getNULLASFunction(dataType);
            }
        }
        return fn;
    }

    /**
     * Indicates whether this domain allows NULL testing on non-column expression.
     * In another words, can you do something like "(table.col1+table.col2) IS NULL" ?
     *
     * @return true raw expression is allowed in ISNULL(expr).
     */
    public boolean supportsISNULLOnExprs(){
        return nullHelper.supportsISNULLOnExprs();
    }

    public boolean isISNULLFunction( Function fn ){
        // ISNULL is identified by its first parameter type, so a function with no parameters can
        // never be one.
        if( fn.getNumParams() == 0 ){
            return false;
        }

        String nullFunctionName = nullHelper.getISNULLFunctionName( fn.getParamType(0) );
        // this means we do not know how to provide ISNULL on this parameter type.
        if( null == nullFunctionName ){
            return false;
        }
        // Names are compared case-insensitively, matching how functions are keyed.
        return fn.getName().equalsIgnoreCase( nullFunctionName );
    }

    public boolean isNULLASFunction( Function fn ){

        String nullFunctionName = nullHelper.getNULLASFunctionName( fn.getReturnType() );
        if( null == nullFunctionName ){
            return false;
        }
        return fn.getName().equalsIgnoreCase( nullFunctionName );
    }
    
    public void setIfHelper( Domain.IIfHelper helper ){
            ifHelper = helper;
    }
    
    public boolean isIfFunction( Function f ){
            return ifHelper.isIfFunction( f );
    }
    public void xmlSerialize (XMLSerializer serializer) {
        serializer.startElement ("map");

        // The output order follows HashMap iteration, so it is not defined across runs.
        Iterator itr = functions.values ().iterator ();
        while (itr.hasNext ()) {
            List lst = (List)itr.next ();
            Iterator itr2 = lst.iterator ();
            while (itr2.hasNext ()){
                ((Function)itr2.next ()).xmlSerialize (serializer);
            }
        }
        serializer.endElement ();
    }

}
