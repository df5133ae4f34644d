package com.prilelin.nap.query;

import java.util.List;

/**
 * PQExpression is an expression about an attribute of an element
 */
public class PQExpression
{
    public List/* PQExprObject */exprList;
    public boolean infix;
  
    /**
     * The list is held as given, not copied. Infix is the default.
     */
    public PQExpression( List list )
    {
        this.exprList = list;
        this.infix = true;
    }

}
