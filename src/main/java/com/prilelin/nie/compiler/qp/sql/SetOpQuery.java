/*
 * Represents two ordered queries joined by a set operator, of which UNION ALL is the one defined
 * here, and renders them as one SQL statement. Select item names, data types and counts come from
 * the left branch alone. Table references, subqueries, derived tables and expression entities are
 * gathered from the left branch and then the right. Owner, column order, padding and replacement
 * changes are pushed to both branches so their output shapes stay aligned.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.FormatNodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetOpQuery extends OrderedQuery
{
  public static interface OpType
  {
    int getId();
    String getName();
  }
 
  /**
   * The private constructor makes UNION_ALL the only instance of this type, and it reports id 1.
   */
  public static class UnionAll implements OpType
  {
    public int getId()
    {
      return 1;
    }

    public String getName()
    {
      return "UNION ALL";
    }

    private UnionAll()
    {      
    }
  }
 
  public static UnionAll UNION_ALL = new UnionAll();
  
  private final OpType opType;
  private final OrderedQuery lhs;
  private final OrderedQuery rhs;

  public SetOpQuery(
      OpType opType,
      OrderedQuery lhs,
      OrderedQuery rhs,
      SQLQuery query)
  {
    super(query);
    this.opType = opType;
    this.lhs = lhs;
    this.rhs = rhs;
    // super sets owner to the given SQLQuery, and passing that same owner to setOwner hands it
    // down to both branches, which were created before this query.
    this.setOwner(this.owner);
  }

  public void setOwner(IOwnerQuery owner)
  {
    this.owner = owner;
    lhs.setOwner(owner);
    rhs.setOwner(owner);
  }
  
  public void changeColumnOrder(Map changeMap)
  {
    lhs.changeColumnOrder(changeMap);
    rhs.changeColumnOrder(changeMap);
  }

  public FormatNodeList format(FormatNodeList format)
  {
    // lhs;
    lhs.format(format);
    // operator;
    format.append(opType.getName());
    format.append(SQLQuery.NEWLINE);
    // rhs;
    if (rhs instanceof SetOpQuery)
    {
      format.append("(");
    }
    rhs.format(format);
    if (rhs instanceof SetOpQuery)
    {
      format.append(")");
    }
    
    return format;
  }

  public List getSelectItemNames()
  {
    return lhs.getSelectItemNames();
  }

  public List getTableRefs()
  {
    List tableRefs = new ArrayList();
    tableRefs.addAll(lhs.getTableRefs());
    tableRefs.addAll(rhs.getTableRefs());
    
    return tableRefs;
  }

  public List getSubQueries()
  {
    List subQueries = new ArrayList();
    subQueries.addAll(lhs.getSubQueries());
    subQueries.addAll(rhs.getSubQueries());
    return subQueries;
  }
  
  public List getDerivedTables()
  {
    List derivedTables = new ArrayList();
    derivedTables.addAll(lhs.getDerivedTables());
    derivedTables.addAll(rhs.getDerivedTables());
    return derivedTables;
  }

  public boolean allOuterRefsSupported(Map params2args)
  {    
    return 
      lhs.allOuterRefsSupported(params2args) && 
      rhs.allOuterRefsSupported(params2args);
  }

  /**
   * Names are computed on the left branch and cleared from the right, which matches
   * getSelectItemNames reading only the left branch.
   */
  public void computeSelectItemNames(List ncrColumns)
  {
    lhs.computeSelectItemNames(ncrColumns);
    rhs.removeSelectItemNames();
  }

  public void removeSelectItemNames()
  {
    lhs.removeSelectItemNames();
  }

  public int numSelectItems()
  {
    return lhs.numSelectItems();
  }

  /**
   * Padding goes to both branches so their select lists keep the same length.
   */
  public void addSelectItemForPadding(DataType itemType)
  {
    lhs.addSelectItemForPadding(itemType);
    rhs.addSelectItemForPadding(itemType);
  }

  public boolean canBeSubQuery()
  {
    return lhs.canBeSubQuery() && rhs.canBeSubQuery(); 
  }

  public void getParamColumns(List params)
  {
    lhs.getParamColumns(params);
    rhs.getParamColumns(params);
  }

  public List getAllExprEntities()
  {
    List exprEntities = new ArrayList();
    exprEntities.addAll(lhs.getAllExprEntities());
    exprEntities.addAll(rhs.getAllExprEntities());
    return exprEntities;
  }

  public List getSelectItemDataTypes()
  {
    return lhs.getSelectItemDataTypes();
  }

  public void replace(Map replacmentMap)
  {
    lhs.replace(replacmentMap);
    rhs.replace(replacmentMap);
  }

  /**
   * Only the two branches' formatted SQL is written, each as CDATA text.
   */
  public void xmlSerialize(XMLSerializer serializer)
  {
    serializer.startElement("SetOpQuery");

    serializer.startElement("LHS");
    serializer.addCDATA(lhs.format().getText().toString());
    serializer.endElement();

    serializer.startElement("RHS");
    serializer.addCDATA(rhs.format().getText().toString());
    serializer.endElement();
    
    serializer.endElement();
  }
}
