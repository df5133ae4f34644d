package com.prilelin.nie.compiler.sql;

public interface ISQLQuery extends ISQLNode 
{
    /**
     * Selects are added one at a time and read back by index through numSelects and getSelect.
     */
    public void addSelect(SQLSelect select);

    public int numSelects();
    public SQLSelect getSelect(int i);
    
    public SQLSelect getDefinitiveSelect();
   
    /**
     * @return the parent causal clause (UNION, MINUS, SELECT) that generates or otherwise forces 
     * the promotion or demotion of the value of this query parameter.
     */
    public ISQLClause getParentClause();
}
