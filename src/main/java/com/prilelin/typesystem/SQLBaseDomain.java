/*
 * Base class for SQL domains that resolves functions from operand entities: the getFunction
 * overloads turn an operand array or list into a DataType array, created by the subclass's
 * getDataTypeArray, and pass it to the abstract getFunction that each subclass implements. It also
 * declares the template variable tokens, abstract hooks for casts, null functions and init
 * commands, and helpers that find the column beneath cast wrappers. IClauseHelper and
 * ILikeProcessingHelper are the contracts a subclass supplies for ORDER BY, GROUP BY and DISTINCT
 * conversion and for LIKE processing.
 */
package com.prilelin.typesystem;

import com.prilelin.nie.compiler.qp.sql.ColumnRef;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.SelectQuery;
import com.prilelin.sql.SQLHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SQLBaseDomain extends Domain
{
    /**
     * Every token in this group starts with TVAR_INCOMPLETE, the bare dollar prefix declared
     * below.
     */
    public static final String TVAR_LITERAL_DOLLAR      = "$$";

	public static final String TVAR_RETURN_TYPE_DECL  	= "$R";
	public static final String TVAR_RETURN_TYPE_NAME 	= "$Q";
	public static final String TVAR_OPERAND         	= "$P";
	public static final String TVAR_GREATEST_OPERAND_STRING_LENGTH 	= "$G";
	public static final String TVAR_PARAM_TYPE      = "$T";

    public static final String TVAR_FACET_VALUE     = "$#";

	public static final String TVAR_VALUE           	= "$V";
	
	public static final String TVAR_CATALOG             = "$CATALOG";
	public static final String TVAR_SCHEMA              = "$SCHEMA";
	public static final String TVAR_TABLE               = "$TABLE";
	public static final String TVAR_PROCEDURE           = "$PROCEDURE";
	public static final String TVAR_QUALIFIER           = "$QUALIFIER";
	public static final String TVAR_COLUMN              = "$COLUMN";
	public static final String TVAR_NAME              	= "$NAME";

    public static final String TVAR_INCOMPLETE		    = "$";

    private DataType tableDataType;
    private SQLHelper sqlHelper;

    public SQLBaseDomain(String name)
    {
        super(name);
    }

    //NON - Abstract Methods to Handle one single function as an array
    public Function getFunction(String funcName, IExprEntity[] operands, SQLQuery parentQuery)
    {
        // Both overloads reduce to the abstract DataType[] form, so a subclass implements function
        // lookup only once.
        return getFunction(funcName, getOperandTypes(operands), parentQuery);
    }

    public Function getFunction(String funcName, List operands, SQLQuery parentQuery)
    {
        return getFunction(funcName, getOperandTypes(operands), parentQuery );
    }
    
    /*
    Return the dataType array that corresponds to an array of Operands
    */
    public DataType[] getOperandTypes(IExprEntity[] operands)
    {
        return getOperandTypes(arrayToList( operands ));
    }
    
    /**
     * Slot i receives operand i's data type, so argument order is preserved; the array itself
     * comes from the subclass's getDataTypeArray, so an empty list yields whatever
     * getDataTypeArray(0) returns.
     */
    public DataType[] getOperandTypes(List operands)
    {
        DataType[] argumentTypes = getDataTypeArray(operands.size());
    
        for(int i = 0; i < argumentTypes.length; i++)
        {
            IExprEntity operand = (IExprEntity)operands.get(i);
            argumentTypes[i] = operand.getDataType();
        }

        return argumentTypes;
    }

    /**
     * Copies the elements into a new ArrayList in index order; a null array throws
     * NullPointerException.
     */
    public static List arrayToList( Object[] array )
	{
		List list = new ArrayList();

		for( int i=0; i<array.length; i++ )
			list.add( array[i] );
		return list;
	}

    public abstract Function getFunction(String funcName,
                                DataType[] argumentTypes, SQLQuery parentQuery);
    
    public abstract DataType[] getDataTypeArray( int size );
    
    public abstract Iterator getQueryInitCommandsIterator(SQLQuery parentQuery); 
    public abstract Iterator getStoredProcInitCommandsIterator(); 

    public abstract Expr getCastExpr(IExprEntity from, DataType to, SQLQuery parentQuery, boolean isExplicit);

    public abstract Function getISNULLFunction( DataType aType );
    public abstract Function getNULLASFunction( DataType aType );

    public void setSQLHelper(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    public abstract IClauseHelper getClauseHelper();

    public abstract DataType getTableDataType();

    public abstract DataType getVarcharDataType();

    //
    // Return the column reference at the core of the given expression (with
    // all steps of casting removed)
    //
    public ColumnRef getSimpleColumn (IExprEntity entity)
    {
        if (entity == null)
            return null;

        if (entity instanceof ColumnRef)
            return (ColumnRef) entity;

        if (entity instanceof Expr)
        {
            Expr expr = (Expr)entity;
            Function func = expr.getFunction();
            // Any cast whose type is not NOT_ALLOWED is peeled off recursively, so nested casts
            // around a column reduce to that ColumnRef; non-cast expressions and other entities
            // give null.
            if (func.getCastType() != NOT_ALLOWED)
                return getSimpleColumn (expr.getOperand(0));
        }

        return null;
    }
    
    public boolean isSimpleColumn(IExprEntity entity) 
    {
        if (entity == null)
            return false;
        
        if (entity instanceof ColumnRef)
            return true;
        
        if (entity instanceof Expr)
        {
            Expr expr = (Expr)entity;
            Function func = expr.getFunction();
            // Only IMPLICIT casts are stripped here, unlike getSimpleColumn: a cast whose type is
            // neither NOT_ALLOWED nor IMPLICIT still yields a column from getSimpleColumn but
            // makes this method return false.
            if (func.getCastType() == IMPLICIT)
                return this.isSimpleColumn(expr.getOperand(0));
        }

        return false;
    }

    /****************************************************
     * Interface containing the clause processors
     * for the sql domain. The methods accept a 
     * converted entity and then process that additionally
     * to make sure that it suits that clause
     *****************************************************/
    
    public interface IClauseHelper
    {
        public IExprEntity convertOrderByClause(IExprEntity convertedEntity, 
                                                SQLQuery parentQuery);
        
        public IExprEntity convertGroupByClause(IExprEntity convertedEntity, 
                                                SelectQuery parentQuery);
        
        public IExprEntity convertSelectDistinctClause(IExprEntity convertedEntity,
                                                    SelectQuery parentQuery);
    }

    /**
     * Supplies the escape template, the single-character pattern, the greedy pattern and the extra
     * characters to escape, used when a LIKE pattern is processed; a Param.PlaceHolder holds one
     * through setProcHelper.
     */
    public interface ILikeProcessingHelper
    {
        public String getEscapeTemplate();

        public String getSingleChPattern();

        public String getGreedyPattern();

        public String getAdditionalCharsToEscape();
    }
}
