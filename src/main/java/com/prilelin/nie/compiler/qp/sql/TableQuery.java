/*
 * Base for queries that produce rows, holding the owner through which each query reaches its
 * enclosing SQLQuery and domain. Subclasses supply the SQL formatting and the traversal of table
 * references, subqueries and expressions. setOwner keeps the containers of subqueries in step with
 * the owner.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.util.StringPool;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.SQLBaseDomain;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a table query.
 */
public abstract class TableQuery implements XMLSerializable
{
  /**
   * Passed, together with 15, to each new StringPool for select item names.
   */
  private static final String ALPHANUM_AND_UNDERSCORE_ONLY = "!\"#$%&'()*+,-./:;<=>?@[\\]^`{|}~ ";

  protected IOwnerQuery owner;

  /**
   * The starting owner is the SQLQuery itself; a wrapper or union can replace it later through
   * setOwner.
   */
  protected TableQuery(SQLQuery query)
  {
    owner = query;
  }

  /**
   * Performs replacement on this query according to the given map.
   */
  public abstract void replace(Map replacementMap);

  public abstract void getParamColumns(List params);

  public abstract List getTableRefs();

  public abstract List getSubQueries();

  public abstract List getSelectItemDataTypes();

  public abstract List getSelectItemNames();

  public abstract List getAllExprEntities();

  public abstract List getDerivedTables();

  public abstract boolean allOuterRefsSupported(Map params2args);

  public abstract FormatNodeList format(FormatNodeList format);

  public SQLQuery getSQLQuery()
  {
    return owner.getSQLQuery();
  }

  public SQLBaseDomain getSQLDomain()
  {
    return getSQLQuery().sqlDomain;
  }

  public IOwnerQuery getOwner()
  {
    return owner;
  }

  /**
   * Sets the owner and passes it on to the subqueries as their container.
   */
  public void setOwner(IOwnerQuery owner)
  {
    this.owner = owner;
    // Subqueries get this query's owner as their container, not this query. Each item from
    // getSubQueries must be a SubQuery, or the cast fails.
    Iterator iter = getSubQueries().iterator();
    while (iter.hasNext())
    {
      SubQuery subQuery = (SubQuery) iter.next();
      subQuery.setContainer(this.owner);
    }
  }

  public boolean isSubQuery()
  {
    return owner instanceof SubQuery;
  }

  public FormatNodeList format()
  {
    // A new list is built from the owning SQLQuery's format parameters on every call.
    FormatNodeList format = new FormatNodeList(new Domain.FormatParams(getSQLQuery()));
    return format(format);
  }

  public String toString()
  {
    return XMLUtil.indentingToString(this);
  }

  /**
   * Creates a new pool for select item names.
   */
  protected StringPool getStringPoolForSelectItemNames()
  {
    return new StringPool(15, ALPHANUM_AND_UNDERSCORE_ONLY);
  }

  /**
   * Gets a default column name if column is unnamed.
   */
  protected String getDefaultColumnName(String dataTypeName)
  {
    // Example: a data type name INTEGER gives INTEGER_Value.
    return dataTypeName + "_Value";
  }
}
