/*
 * Wraps a table query so it can appear as an expression, either as a scalar value or as a table.
 * The wrapper makes itself the inner query's owner, so the inner query reaches its SQLQuery and
 * domain through this wrapper's container, which setContainer can replace. The scalar and
 * derived-table flags decide the reported type and whether a WITH clause is written.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.NullEvaluators;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SubQuery implements IExprEntity, IOwnerQuery
{
  private final TableQuery subQuery;

  // The container may be switched through setContainer().
  private IOwnerQuery container;

  private boolean isScalar = false;
  private boolean isDerivedTable = false;
  private Function.ISubQuerySelectItemFormatter selectItemFormatter = null;
  /**
   * Returned by getLineage; it stays null until setLineage is called.
   */
  private IExprEntity ancestor = null;

  public SubQuery(TableQuery uq, IOwnerQuery container)
  {
    this.container = container;
    subQuery = uq;
    // From here on, the inner query's getSQLQuery resolves through this wrapper's container.
    uq.setOwner(this);
  }

  public SQLQuery getSQLQuery()
  {
    return container.getSQLQuery();
  }

  public Domain getDomain()
  {
    return getSQLQuery().sqlDomain;
  }

  public void setContainer(IOwnerQuery container)
  {
    this.container = container;
  }

  public Function.ISubQuerySelectItemFormatter getSubQuerySelectItemFormatter()
  {
    return selectItemFormatter;
  }

  public void setSubQuerySelectItemFormatter(Function.ISubQuerySelectItemFormatter formatter)
  {
    selectItemFormatter = formatter;
  }

  public boolean isScalar()
  {
    return isScalar;
  }

  public void setIsScalar(boolean isScalar)
  {
    this.isScalar = isScalar;
  }

  public boolean isDerivedTable()
  {
    return isDerivedTable;
  }

  public void setIsDerivedTable(boolean isDerivedTable)
  {
    this.isDerivedTable = isDerivedTable;
  }

  public TableQuery getQuery()
  {
    return subQuery;
  }

  public Set getDataTypes()
  {
    return Collections.singleton(getDataType());
  }

  public int getDataTypeCount()
  {
    return 1;
  }

  /**
   * Example: a scalar subquery selecting an integer reports that integer type. A non-scalar one,
   * or a scalar one with no select items, reports the SQLQuery's table type.
   */
  public DataType getDataType()
  {
    List selectItemDTs = subQuery.getSelectItemDataTypes();
    if (isScalar && selectItemDTs.size() > 0)
    {
      return (DataType) selectItemDTs.get(0);
    }

    return getSQLQuery().DT_TABLE;
  }

  public DataType calculateType()
  {
    return getDataType();
  }

  /**
   * For a derived table the WITH clause is not written here; otherwise the inner query's derived
   * tables are written ahead of its text.
   */
  public FormatNodeList format(FormatNodeList formatNodeList)
  {
    if (!isDerivedTable)
    {
      getSQLQuery().formatWITHClause(subQuery.getDerivedTables(), formatNodeList);
    }
    return subQuery.format(formatNodeList);
  }

  public FormatNodeList format(Domain.FormatParams formatParams)
  {
    return format(new FormatNodeList(formatParams));
  }

  /**
   * Always reports a selectivity of 1, and evaluateNull always returns the null result from
   * NullEvaluators, whatever the inner query is.
   */
  public float selectivity()
  {
    return 1.0f;
  }

  public ExprEntityReturnTypeSet evaluateNull(List columnList)
  {
    return NullEvaluators.createNullReturnType();
  }

  public IExprEntity getLineage()
  {
    return ancestor;
  }

  public void setLineage(IExprEntity e)
  {
    ancestor = e;
  }

  public void xmlSerialize(XMLSerializer serializer)
  {
    serializer.startElement("SubQuery");
    serializer.addCDATA(subQuery.format().getText().toString());
    serializer.endElement();
  }

  public String toString()
  {
    return XMLUtil.indentingToString(this);
  }
}
