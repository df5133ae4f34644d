/*
 * Turns an outer union of several union queries into one joined SELECT ordered by primary keys.
 * setJoin registers a left and a right query, adopts both and builds an SOUJoin; the type, format
 * and serialization methods read that join, so it must be set first. The joined query is rebuilt
 * from the query list on each request. Only the two joined queries add FROM and WHERE parts, while
 * every query adds key and select columns, with typed nulls for queries outside the join. The sort
 * direction is fixed at construction and limits which directions may be requested.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SortedOuterUnion extends OuterUnion
{
  /**
   * Set once in the constructor; ORDER_NONE means no direction is usable, and callers then fall
   * back to their own default.
   */
  final int defaultSortDirection;

  /**
   * Holds the two queries actually joined; the other queries in the list only supply padding
   * columns and sort keys.
   */
  private class SOUJoin
  {
    private UnionQuery lhs;
    private UnionQuery rhs;

    SOUJoin(UnionQuery lhs, UnionQuery rhs)
    {
      this.lhs = lhs;
      this.rhs = rhs;
    }

    UnionQuery getJoinedQuery()
    {
      // A new query is built around the left query's table column on every call, so two calls give
      // two separate objects.
      UnionQuery joinedQuery = new UnionQuery(SortedOuterUnion.this, lhs.getTableColumn());

      // Add a dummy tag select item.
      Literal tag = new Literal(DT_VARCHAR, new String("0"));
      // The varchar literal "0" is added before any key or select column.
      joinedQuery.addDummySelectItem(tag);

      Iterator<UnionQuery> iter = queries.iterator();
      while (iter.hasNext())
      {
        UnionQuery query = iter.next();

        // add tables
        addToSOUFrom(query, joinedQuery);

        // add predicates
        addToSOUWhere(query, joinedQuery);

        // add select items
        addToSOUSelectItems(query, joinedQuery);
      }

      return joinedQuery;
    }

    List getOrderItems()
    {
      List orderItems = new ArrayList();

      Iterator<UnionQuery> iter = queries.iterator();
      while (iter.hasNext())
      {
        UnionQuery query = iter.next();

        // add ORDER BY items
        addToSOUOrderItems(query, orderItems);
      }

      return orderItems;
    }

    private void addToSOUFrom(UnionQuery source, UnionQuery dest)
    {
      if (source == lhs || source == rhs)
      {
        dest.addFrom(source.getJoinRef());
      }
    }

    public void addToSOUWhere(UnionQuery source, UnionQuery dest)
    {
      if (source == lhs || source == rhs)
      {
        dest.addPredicate(source.where());
      }
    }

    /**
     * Keys of every query are added, joined or not. Outside the join, each real item becomes a
     * null of the same data type. With queries A, B and C where A and B are joined, C's columns
     * still appear in their positions, but as nulls.
     */
    protected void addToSOUSelectItems(UnionQuery source, UnionQuery dest)
    {
      // Add dummy select items for primary keys.
      List keys = source.getAllPrimaryKeys();
      for (int i = 0; i < keys.size(); i++)
      {
        dest.addDummySelectItem((IExprEntity) keys.get(i));
      }

      // Add real select items.
      List selItems = source.getAllSelectItems();
      for (int i = 0; i < selItems.size(); i++)
      {
        IExprEntity selItem = (IExprEntity) selItems.get(i);
        Column ncrColumn = source.getNCRColumn(i);

        if (source == lhs || source == rhs)
        {
          // Raw select item
          dest.addOutColumn(selItem, ncrColumn);
        }
        else
        {
          // Align select items with a typed null.
          dest.addOutColumn(getNullAsExpr(selItem.getDataType()), ncrColumn);
        }
      }
    }

    /**
     * Each query's primary keys become ORDER BY items in list order, using the outer union's
     * default direction, or ascending when none is usable.
     */
    protected void addToSOUOrderItems(UnionQuery source, List dest)
    {
      // Add ORDER BY items for primary keys.
      List keys = source.getAllPrimaryKeys();
      for (int i = 0; i < keys.size(); i++)
      {
        IExprEntity key = (IExprEntity) keys.get(i);
        int sortDirection = getDefaultSortDirection(OrderItem.ORDER_ASCENDING);

        OrderItem orderItem = new OrderItem(key, sortDirection);
        dest.add(orderItem);
      }
    }
  }

  /**
   * Compares by identity against the right join query's table column, and it reads join, so
   * setJoin must have run.
   */
  public boolean isRHSSequence(Sequence seq)
  {
    return seq.getTable() == join.rhs.getTableColumn();
  }

  final List queries = new ArrayList();
  final boolean isFakeSOU;
  SOUJoin join;

  /**
   * sqlHelper is inherited, and the superclass constructor runs before it is read for the nulls
   * position.
   */
  public SortedOuterUnion(OuterUnion outerUnion, boolean isFakeSOU)
    throws LocalizedException
  {
    super(outerUnion);

    this.isFakeSOU = isFakeSOU;

    // Pick the sort direction from where the database sorts nulls.
    switch (sqlHelper.getNullsSortPosition())
    {
      case SQLHelper.ORDER_POS_LOW:
        defaultSortDirection = OrderItem.ORDER_ASCENDING;
        break;

      case SQLHelper.ORDER_POS_HIGH:
      // A database that puts nulls at the start is treated like one that sorts them high, which
      // gives descending order.
      case SQLHelper.ORDER_POS_AT_START:
        defaultSortDirection = OrderItem.ORDER_DESCENDING;
        break;

      default:
        // No usable sort direction.
        defaultSortDirection = OrderItem.ORDER_NONE;
        break;
    }
  }

  /**
   * A query already in the list is not added again and its owner is not reset; a repeated call
   * still replaces the SOUJoin.
   */
  public void setJoin(UnionQuery lhs, UnionQuery rhs)
  {
    addQuery(lhs);
    addQuery(rhs);
    join = new SOUJoin(lhs, rhs);
  }

  private void addQuery(UnionQuery query)
  {
    if (!queries.contains(query))
    {
      queries.add(query);
      query.setOwner(this);
    }
  }

  protected IExprEntity mapSequence(
    Sequence seq,
    IDomainMapper.ExprMapParams mapParams)
    throws LocalizedException
  {
    // For the right join query's sequence, an old nullable column maps to null and anything else
    // to a subquery over its author. Other sequences go to the superclass.
    if (isRHSSequence(seq))
    {
      Column table = seq.getTable();
      UnionQuery uq = findColumnAuthor(table);
      if (uq.isOldNullableColumn(table))
      {
        return null;
      }
      return createSubQueryExprEntity(uq);
    }

    return super.mapSequence(seq, mapParams);
  }

  /**
   * Example: with a default of descending, a request for descending returns true and one for
   * ascending returns false. With ORDER_NONE every request returns false.
   */
  public boolean souCanSortInDirection(int sortDirection)
  {
    if (defaultSortDirection == OrderItem.ORDER_NONE)
    {
      return false;
    }

    if (sortDirection != defaultSortDirection)
    {
      // Only the default sort direction is allowed.
      return false;
    }

    return true;
  }

  /**
   * Example: with ORDER_NONE and a general default of ascending, this returns ascending; otherwise
   * the fixed default wins regardless of the argument.
   */
  public int getDefaultSortDirection(int generalDefault)
  {
    if (defaultSortDirection == OrderItem.ORDER_NONE)
    {
      return generalDefault;
    }
    return defaultSortDirection;
  }

  public UnionQuery getQueryAt(int i)
  {
    return (UnionQuery) queries.get(i);
  }

  public int getNumUnionQueries()
  {
    return queries.size();
  }

  /**
   * Matches by identity on each query's table column, and returns null when none matches.
   */
  UnionQuery getQuery(Column c)
  {
    int len = queries.size();
    for (int i = 0; i < len; ++i)
    {
      UnionQuery query = getQueryAt(i);
      if (query.getTableColumn() == c)
      {
        return query;
      }
    }

    return null;
  }

  public List getSelectItemDataTypes()
  {
    return join.getJoinedQuery().getSelectItemDataTypes();
  }

  public List getAllTableRefsRecursive()
  {
    List tables = new ArrayList();
    
    int len = queries.size();
    for (int i = 0; i < len; ++i)
    {
      UnionQuery query = getQueryAt(i);
      getAllTableRefsRecursive(query, tables);
    }

    return tables;
  }

  /**
   * The author's schema is extended with the table column of the query after it. With three
   * queries and the author at index 0, the table column at index 1 is added, while an author at
   * the last index gets nothing added. Returns null when no query authors c.
   */
  public Schema getSchema(Column c)
  {
    UnionQuery query = findColumnAuthor(c);
    if (query == null)
    {
      return null;
    }

    Schema schema = query.getSchema(c);

    int index = queries.indexOf(query);
    if (index < queries.size() - 1)
    {
      // Add the table column of the next union query.
      schema.add(getQueryAt(index + 1).getTableColumn());
    }

    return schema;
  }

  public Schema getTargetSchema()
  {
    return getSchema(getQueryAt(0).getTableColumn());
  }

  /**
   * Returns the first query in list order that authors the table, or null. reorderColumns and
   * flatten use the result without a null check, so their column must have an author.
   */
  public UnionQuery findColumnAuthor(Column table)
  {
    int len = queries.size();
    for (int i = 0; i < len; ++i)
    {
      UnionQuery query = getQueryAt(i);
      if (query.authorsTable(table))
      {
        return query;
      }
    }

    return null;
  }

  public void getParamColumns(List params)
  {
    // Add parameters used in each union query.
    for (int i = 0; i < queries.size(); i++)
    {
      getQueryAt(i).getParamColumns(params);
    }
  }

  public void replaceColumnUses(Map replacementMap)
  {
    // Replace the key with the value;
    for (int i = 0; i < queries.size(); ++i)
    {
      getQueryAt(i).replace(replacementMap);
    }
  }

   public void reorderColumns(Column target, Schema schema)
  {
    UnionQuery author = findColumnAuthor(target);
    author.reorderColumns(target, schema);
  }

  /**
   * A table-valued column that is its author's own table column removes that whole author from the
   * list, and later joined queries are built without it. Any other column is removed from the
   * given query only.
   */
  public void removeColumns(UnionQuery query, Set columns)
  {
    Iterator it = columns.iterator();
    while (it.hasNext())
    {
      Column c = (Column)it.next();

      if (c.isTableValued())
      {
        if (query.isOldNullableColumn(c))
        {
          // This should never happen.
          throw new IllegalStateException(this
            + "\nUnexpected nullable column: " + c);
        }

        // Remove the whole query if c is its table column.
        UnionQuery author = findColumnAuthor(c);
        if (c == author.getTableColumn())
        {
          queries.remove(author);
        }
        else
        {
          query.removeNcrColumn(c);
        }

      }
      else
      {
        query.removeNcrColumn(c);
      }
    }
  }

  /**
   * The superclass is tried first, then each query in list order; the first non-null result wins,
   * and an IllegalStateException is thrown when none finds the column.
   */
  protected IExprEntity convertNCRColumn(
    Column ncrColumn,
    IDomainMapper.ExprMapParams mapParams)
    throws LocalizedException
  {
    IExprEntity res = super.convertNCRColumn(ncrColumn, mapParams);
    if (res != null)
    {
      return res;
    }

    for (int i = 0; i < queries.size(); ++i)
    {
      res = getQueryAt(i).convertNCRColumn(ncrColumn, mapParams);
      if (res != null)
      {
        return res;
      }
    }

    throw new IllegalStateException("Could not find select item for ncrColumn: " + ncrColumn);
  }

  public FormatNodeList format(
    FormatNodeList format,
    Map ouNCRColumns)
  {
    // The joined query is built once here and reused for every step below. Range variables are
    // assigned before any SQL text is written, and the NCR column map is filled only after
    // formatting.
    UnionQuery souJoinedQuery = join.getJoinedQuery();

    // Assign range variables
    List tables = getAllTableRefsRecursive(souJoinedQuery);
    assignRangeVariables(tables);

    // WITH clause
    formatWITHClause(souJoinedQuery.getDerivedTables(), format);

    // SELECT ... / FROM / [ WHERE ] ...
    souJoinedQuery.format(format);

    // ORDER BY ...
    List orderItems = join.getOrderItems();
    formatOrderItems(orderItems, souJoinedQuery, format);

    populateNCRColumnMap(souJoinedQuery, ouNCRColumns);

    return format;
  }

  private List getAllTableRefsRecursive(UnionQuery souJoinedQuery)
  {
    List tables = new ArrayList();
    getAllTableRefsRecursive(souJoinedQuery, tables);
    return tables;
  }

  public void flatten(Column c)
  {
    UnionQuery query = findColumnAuthor(c);
    query.flatten(c);
  }

  /**
   * The first query in list order that knows the column decides its type; the superclass answers
   * only when every query returns null.
   */
  public DataType calculateColumnType(Column column)
  {
    for (int i = 0; i < queries.size(); ++i)
    {
      UnionQuery query = (UnionQuery) queries.get(i);

      DataType type = query.calculateColumnType(column);
      if (type != null)
      {
        return type;
      }
    }

    return super.calculateColumnType(column);
  }

  /**
   * Parameter columns are written first, then the joined query, then the raw query list.
   */
  public void xmlSerialize(XMLSerializer serializer)
  {
    serializer.startElement("SortedOuterUnion");

    serializeParamColumns(serializer);

    // SOUJoin
    serializer.startElement("SOUJoin");
    join.getJoinedQuery().xmlSerialize(serializer);
    serializer.endElement();

    serializer.startElement("Queries");
    for (int i = 0; i < queries.size(); ++i)
    {
      getQueryAt(i).xmlSerialize(serializer);
    }
    serializer.endElement();

    serializer.endElement();
  }

  public String toString()
  {
    return XMLUtil.indentingToString(this);
  }
}
