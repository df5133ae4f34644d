/*
 * Declares a node of the SQL parse tree that reports its outer and inner queries and source token,
 * builds its tables from a query program and repository context, and resolves.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;

public interface ISQLNode extends XMLSerializable {

    public SQLQuery getOuterQuery();
    
    public ISQLQuery getInnerQuery();
    
    public Token getToken();

    public void constructTables(QueryProgram qp, RepositoryContext context) throws LocalizedException;

    public void resolve() throws CompilerException;
}
