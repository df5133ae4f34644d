/*
 * Works out, for an expression, the set of null or truth outcomes it can produce, so callers can
 * tell whether a predicate may be true, false or unknown. Each nested evaluator implements
 * Function.INullEvaluator: it casts the entity to Expr, asks each operand for its own evaluateNull
 * set with the same column list, and folds those sets together with the private helpers below. The
 * sets mix SQLNullTable values (SQL_NULL, SQL_NOT_NULL) and SQLBooleanTable values (TRUE, FALSE,
 * UNKNOWN). Columns in the column list are treated as definitely null, which lets IS NULL and
 * comparisons over them reach a definite answer.
 */
package com.prilelin.typesystem;

import com.prilelin.nie.compiler.qp.Column;

import java.util.Iterator;
import java.util.List;

public final class NullEvaluators {
   
    /**
     * Returns a new one-element set holding SQL_NULL; each call builds a fresh set, so a caller
     * such as Param.evaluateNull may add to it without affecting other callers.
     */
    public static IExprEntity.ExprEntityReturnTypeSet createNullReturnType()
    {
        IExprEntity.ExprEntityReturnTypeSet set = 
                                new IExprEntity.ExprEntityReturnTypeSet();
        set.add(new SQLNullTable(SQLNullTable.SQL_NULL));
        return set; 
    }
    
    /**
     * Same pattern with SQL_NOT_NULL; count(*) uses it, and so do aggregates whose operand can be
     * non-null.
     */
    public static IExprEntity.ExprEntityReturnTypeSet createNotNullReturnType()
    {
        IExprEntity.ExprEntityReturnTypeSet set = 
                                new IExprEntity.ExprEntityReturnTypeSet();
        set.add(new SQLNullTable(SQLNullTable.SQL_NOT_NULL));
        return set; 
    }
    
    /**
     * Boolean counterpart: a predicate that cannot be null is modelled as the single value TRUE.
     */
    public static IExprEntity.ExprEntityReturnTypeSet createNotNullBooleanReturnType()
    {
    	IExprEntity.ExprEntityReturnTypeSet set = 
    		new IExprEntity.ExprEntityReturnTypeSet();
    	set.add(new SQLBooleanTable(SQLBooleanTable.TRUE));
    	return set; 
    }
    
    /**
     * A predicate that may be null is modelled as the single boolean value UNKNOWN.
     */
    public static IExprEntity.ExprEntityReturnTypeSet createNullBooleanReturnType()
    {
    	IExprEntity.ExprEntityReturnTypeSet set = 
    		new IExprEntity.ExprEntityReturnTypeSet();
    	set.add(new SQLBooleanTable(SQLBooleanTable.UNKNOWN));
    	return set; 
    }
    
    /**
     * Null evaluation of AND: reads only operands 0 and 1 of the Expr and combines their outcome
     * sets pair by pair through And.
     */
    public static class ANDNullEvaluator implements Function.INullEvaluator
    {

        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(IExprEntity e, List columnList) 
        {
            IExprEntity e1 = ((Expr)e).getOperand(0);
            
            IExprEntity e2 = ((Expr)e).getOperand(1);
            
            IExprEntity.ExprEntityReturnTypeSet types1, types2 ;
            
            types1 = e1.evaluateNull(columnList);
            types2 = e2.evaluateNull(columnList);
           
            return NullEvaluators.And(types1, types2);
        }
        
    }
    
    /**
     * Same as the AND evaluator, but the pairs are combined through SQLBooleanTable.Or.
     */
    public static class OrNullEvaluator implements Function.INullEvaluator
    {

        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(IExprEntity e, List columnList) 
        {
            IExprEntity e1 = ((Expr)e).getOperand(0);
            
            IExprEntity e2 = ((Expr)e).getOperand(1);
            
            IExprEntity.ExprEntityReturnTypeSet types1, types2 ;
            
            types1 = e1.evaluateNull(columnList);
            types2 = e2.evaluateNull(columnList);
           
            return NullEvaluators.Or(types1, types2);
        }
        
    }
    
    /**
     * Negates each possible outcome of the single operand on its own through Not.
     */
    public static class NotNullEvaluator implements Function.INullEvaluator
    {

        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(IExprEntity e, List columnList) 
        {
            IExprEntity.ExprEntityReturnTypeSet type = 
                                ((Expr)e).getOperand(0).evaluateNull(columnList);
            
            return NullEvaluators.Not(type);
        }
        
    }
    
    /**
     * Maps every possible outcome of the operand to a boolean: boolean outcomes pass through,
     * SQL_NOT_NULL becomes FALSE, and SQL_NULL becomes TRUE when the operand is itself a Column in
     * columnList, else UNKNOWN. For example a Param operand, whose set is {SQL_NOT_NULL,
     * SQL_NULL}, yields {FALSE, UNKNOWN}.
     */
    public static class isNullEvaluator implements Function.INullEvaluator
    {

        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(IExprEntity e, List columnList) 
        {
            IExprEntity.ExprEntityReturnTypeSet set = 
                                new IExprEntity.ExprEntityReturnTypeSet();
            
            IExprEntity operand = ((Expr)e).getOperand(0);
            IExprEntity.ExprEntityReturnTypeSet type = operand.evaluateNull(columnList);
            
            Iterator iter = type.iterator();
            
            while(iter.hasNext())
            {
                IExprEntity.IExprEntityReturnType operType =
                                        (IExprEntity.IExprEntityReturnType)iter.next();
                
                if(operType instanceof SQLBooleanTable)
                {
                   set.add(new SQLBooleanTable(((SQLBooleanTable)operType).getBooleanType()));
                   continue;
                }
                
                // Any element that is not an SQLBooleanTable is cast to SQLNullTable here, so
                // operand sets may hold only these two kinds; every value other than SQL_NULL goes
                // to the FALSE branch.
                if( ((SQLNullTable)operType).getScalarType() == SQLNullTable.SQL_NULL)
                {
                    
                    /*
                     * If operand is a column contained in the
                     * column-list then IS NULL evaluates to TRUE,
                     * otherwise it is UNKNOWN
                     */
                    if((operand instanceof Column) && columnList.contains((Column)operand))
                    {
                        set.add(new SQLBooleanTable(SQLBooleanTable.TRUE));
                    }
                    else
                    {
                        set.add(new SQLBooleanTable(SQLBooleanTable.UNKNOWN));
                    }
                }
                else
                    set.add(new SQLBooleanTable(SQLBooleanTable.FALSE));
            }
            
            return set;
          
        }
        
    }
    
    /**
     * Tells whether an operand could still make a comparison true: false as soon as it meets an
     * UNKNOWN or FALSE boolean, or a SQL_NULL when the operand is a Column listed in columnList.
     * SQL_NULL on any other operand, and an empty set, leave the answer true.
     */
    private static boolean doesSetReturnTypesEvaluateToTrue(IExprEntity.ExprEntityReturnTypeSet set, IExprEntity operand, List columnList)
    {
    	Iterator setIter = set.iterator();
        
        while(setIter.hasNext())
        {
        	IExprEntity.IExprEntityReturnType type =
                                 (IExprEntity.IExprEntityReturnType)setIter.next();
           
    		if(type instanceof SQLNullTable)
    		{
    			if(((SQLNullTable)type).getScalarType() == SQLNullTable.SQL_NULL)
    			{
    				/*
    				 * A null operand that is a column contained in
    				 * the column-list cannot evaluate to true
    				 */
    				if((operand instanceof Column) && columnList.contains(operand))
    				{
    					return false;
    				}
    			}
    		}
    		else
    		{
    			if(type instanceof SQLBooleanTable)
    			{
    				if(((SQLBooleanTable)type).getBooleanType() == SQLBooleanTable.UNKNOWN ||
    					((SQLBooleanTable)type).getBooleanType() == SQLBooleanTable.FALSE)
        			{
        				return false;
        			}
    			}
    		}
        }
        
        return true;
    }
    
    /**
     * Walks the operands in order; each one that can still be true has its outcomes converted to
     * booleans and merged in, but the first one that cannot be true discards everything gathered
     * so far and the comparison becomes {FALSE}. With c in columnList and c's set {SQL_NULL}, c =
     * 5 gives {FALSE}; an unlisted Param operand contributes {TRUE, UNKNOWN}. No operands gives an
     * empty set.
     */
    private static IExprEntity.ExprEntityReturnTypeSet getComparisonReturnTypes(IExprEntity e, List columnList)
    {
    	IExprEntity.ExprEntityReturnTypeSet set = 
            new IExprEntity.ExprEntityReturnTypeSet();
        
        Iterator iter = ((Expr)e).getOperands().iterator();
        
        while(iter.hasNext())
        {
            IExprEntity e1 = (IExprEntity)iter.next();
            
            IExprEntity.ExprEntityReturnTypeSet types2;
            
            types2 = e1.evaluateNull(columnList);
        
            if(doesSetReturnTypesEvaluateToTrue(types2, e1, columnList))
    		{
    			addToSetAsBooleanReturnTypes(types2, set);
    			continue;
    		}
            
            /*
             * If any of the operands cannot evaluate to true then 
             * the EXPR returns false
             */
    		IExprEntity.ExprEntityReturnTypeSet set1 = 
                new IExprEntity.ExprEntityReturnTypeSet();
    		set1.add(new SQLBooleanTable(SQLBooleanTable.FALSE));
    		return set1;
        }
            
	    return set;
    }
    
    /**
     * Delegates to getComparisonReturnTypes, so a comparison is FALSE whenever one operand is a
     * listed column that can be null.
     */
    public static class comparisonNullEvaluator implements Function.INullEvaluator
    {
        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(IExprEntity e, List columnList) 
        {
        	return getComparisonReturnTypes(e, columnList);
        }
    }
    
    
    /**
     * True when the set holds any SQL_NULL or UNKNOWN value, that is, the operand may yield null;
     * an empty set gives false.
     */
    private static boolean doesSetHaveNullReturnTypes(IExprEntity.ExprEntityReturnTypeSet set)
    {
        Iterator setIter = set.iterator();
        
        while(setIter.hasNext())
        {
            IExprEntity.IExprEntityReturnType type =
                                 (IExprEntity.IExprEntityReturnType)setIter.next();
           
            if(type instanceof SQLNullTable)
            {
                if(((SQLNullTable)type).getScalarType() == SQLNullTable.SQL_NULL)
                {
                    return true;
                }
            }
            else
            	if(type instanceof SQLBooleanTable)
            	{
            		if(((SQLBooleanTable)type).getBooleanType() == SQLBooleanTable.UNKNOWN)
            		{
            			return true;
            		}
            	}
        }
        
        return false;
    }

    /**
     * Appends types to set in boolean form: SQL_NOT_NULL becomes TRUE, any other SQLNullTable
     * value becomes UNKNOWN, and every other entry is added as the same object.
     */
    private static void addToSetAsBooleanReturnTypes(IExprEntity.ExprEntityReturnTypeSet types, IExprEntity.ExprEntityReturnTypeSet set)
    {
    	Iterator iter = types.iterator();
        
        while(iter.hasNext())
        {
        	IExprEntity.IExprEntityReturnType type = 
                (IExprEntity.IExprEntityReturnType)iter.next();
            
            if(type instanceof SQLNullTable)
            {
            	if(((SQLNullTable)type).getScalarType() == SQLNullTable.SQL_NOT_NULL)
            	{
            		set.add(new SQLBooleanTable(SQLBooleanTable.TRUE));
            	}
            	else
            		set.add(new SQLBooleanTable(SQLBooleanTable.UNKNOWN));
            }
            else
            {
        		set.add(type);
            }
        }        
    }
    
    /**
     * Null propagation for computed expressions: if any operand may be null the result is at once
     * {UNKNOWN}, otherwise the operands' outcomes are merged in boolean form. Two operands that
     * are each {SQL_NOT_NULL} give {TRUE}; a Param operand, whose set contains SQL_NULL, turns the
     * result into {UNKNOWN}.
     */
    private static IExprEntity.ExprEntityReturnTypeSet getComputedReturnTypes(IExprEntity e, List columnList)
    {
    	IExprEntity.ExprEntityReturnTypeSet set = 
                new IExprEntity.ExprEntityReturnTypeSet();
            
            Iterator iter = ((Expr)e).getOperands().iterator();
            
            while(iter.hasNext())
            {
                IExprEntity e1 = (IExprEntity)iter.next();
                
                IExprEntity.ExprEntityReturnTypeSet types2 ;
                
                types2 = e1.evaluateNull(columnList);
                
                if(!doesSetHaveNullReturnTypes(types2))
                {
                	addToSetAsBooleanReturnTypes(types2, set);
                	continue;
                }
                
                /*
                 * If any of the operands evaluates to null then 
                 * the EXPR returns null - but the return type is
                 * boolean
                 */
                IExprEntity.ExprEntityReturnTypeSet set1 = 
                    new IExprEntity.ExprEntityReturnTypeSet();
                set1.add(new SQLBooleanTable(SQLBooleanTable.UNKNOWN));
                return set1;
            }
            
            return set;
    }
    
    /**
     * Delegates to getComputedReturnTypes, which reports a possible null as UNKNOWN rather than as
     * SQL_NULL.
     */
    public static class computedNullEvaluator implements Function.INullEvaluator
    {
        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(IExprEntity e, List columnList) 
        {
         return getComputedReturnTypes(e, columnList);
        }
    }
    
    /*
     * Return values of the aggregate functions if operand is null
     */
    public static class aggregateNullEvaluator implements Function.INullEvaluator
    {
        /**
         * The result is not null as soon as the operand set holds any SQLNullTable value other
         * than SQL_NULL or any boolean other than UNKNOWN; a set made only of SQL_NULL and
         * UNKNOWN, or an empty set, gives the null type. For example {SQL_NULL, SQL_NOT_NULL}
         * gives not null, while {SQL_NULL} gives null.
         */
        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(IExprEntity e, List columnList) 
        {
            IExprEntity.ExprEntityReturnTypeSet set = 
                ((Expr)e).getOperand(0).evaluateNull(columnList);
            
            boolean isNull = true;
            
            Iterator iter = set.iterator();
            
            while(iter.hasNext())
            {
                IExprEntity.IExprEntityReturnType type =
                                        (IExprEntity.IExprEntityReturnType)iter.next();
                
                if((type instanceof SQLNullTable) && 
                   ((SQLNullTable)type).getScalarType() != SQLNullTable.SQL_NULL)
                {
                    isNull = false;
                    break;
                }
                else
                	if(type instanceof SQLBooleanTable)
                	{
                		if(((SQLBooleanTable)type).getBooleanType() != SQLBooleanTable.UNKNOWN)
                		{
                			isNull = false;
                			break;
                		}
                	}
            }
            
            if(!isNull)
                return NullEvaluators.createNotNullReturnType();
            else
                return NullEvaluators.createNullReturnType();
        }
    }

    /*
     * Return value of count(*): always the not-null return type
     */
    public static class countStarNullEvaluator implements Function.INullEvaluator
    {
        /**
         * Ignores both the expression and columnList.
         */
        public IExprEntity.ExprEntityReturnTypeSet evaluateNull(IExprEntity e, List columnList) 
        {
            return NullEvaluators.createNotNullReturnType();
            
        }
    }
    
    
    /*
     * NULL OPTIMIZATION CODE
     * 
     */
    private static IExprEntity.ExprEntityReturnTypeSet And(IExprEntity.ExprEntityReturnTypeSet operand1,
    		IExprEntity.ExprEntityReturnTypeSet operand2)
    {
    	// Combines every outcome of the first operand with every outcome of the second through
    	// SQLBooleanTable.And, so m and n outcomes produce m times n pair evaluations; an empty
    	// operand set yields an empty result.
    	IExprEntity.ExprEntityReturnTypeSet set = 
        new IExprEntity.ExprEntityReturnTypeSet();
    	
    	Iterator iter1 = operand1.iterator(), iter2;
    	while(iter1.hasNext())
    	{
    		IExprEntity.IExprEntityReturnType type1 =
                    (IExprEntity.IExprEntityReturnType)iter1.next();
    		
    		// The inner iterator is recreated for each outer element because an iterator cannot be
    		// rewound.
    		iter2 = operand2.iterator();
    		while(iter2.hasNext())
    		{
    			IExprEntity.IExprEntityReturnType type2 =
                    (IExprEntity.IExprEntityReturnType)iter2.next();
    			
    			IExprEntity.IExprEntityReturnType type = SQLBooleanTable.And(type1, type2);
    			
    			set.add(type);
    		}
    	}
    	
    	return set;
    }
    
    /**
     * Same cross product as And, with pairs combined through SQLBooleanTable.Or; for instance
     * {TRUE, UNKNOWN} with {FALSE} evaluates the two pairs (TRUE, FALSE) and (UNKNOWN, FALSE).
     */
    private static IExprEntity.ExprEntityReturnTypeSet Or(IExprEntity.ExprEntityReturnTypeSet operand1,
    		IExprEntity.ExprEntityReturnTypeSet operand2)
    {
    	IExprEntity.ExprEntityReturnTypeSet set = 
        new IExprEntity.ExprEntityReturnTypeSet();
    	
    	Iterator iter1 = operand1.iterator(), iter2;
    	while(iter1.hasNext())
    	{
    		IExprEntity.IExprEntityReturnType type1 =
                    (IExprEntity.IExprEntityReturnType)iter1.next();
    		
    		iter2 = operand2.iterator();
    		while(iter2.hasNext())
    		{
    			IExprEntity.IExprEntityReturnType type2 =
                    (IExprEntity.IExprEntityReturnType)iter2.next();
    			
    			IExprEntity.IExprEntityReturnType type = SQLBooleanTable.Or(type1, type2);
    			
    			set.add(type);
    		}
    	}
    	
    	return set;
    }
    
    /**
     * Applies SQLBooleanTable.Not to each outcome on its own; an empty input gives an empty set.
     */
    private static IExprEntity.ExprEntityReturnTypeSet Not(IExprEntity.ExprEntityReturnTypeSet operand)
    {
    	IExprEntity.ExprEntityReturnTypeSet set = 
        new IExprEntity.ExprEntityReturnTypeSet();
    	
    	Iterator iter = operand.iterator();
    	while(iter.hasNext())
    	{
    		IExprEntity.IExprEntityReturnType type1 =
                    (IExprEntity.IExprEntityReturnType)iter.next();
    		
    		IExprEntity.IExprEntityReturnType type2 = SQLBooleanTable.Not(type1);
    		
    		set.add(type2);
    	}
    	
    	return set;
    }
}
