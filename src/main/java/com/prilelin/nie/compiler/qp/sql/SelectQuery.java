/*
 * Models one SQL SELECT block for a query planner: a select list, a FROM join tree, WHERE, GROUP
 * BY and HAVING expressions, plus DISTINCT and aggregate flags. Callers build it step by step with
 * addFrom, addSelectItem, addGroupBy and addPredicate; predicates are ANDed into HAVING when the
 * aggregate flag is set and into WHERE otherwise. format writes the clauses in SQL order into a
 * FormatNodeList. It appends aliases only after computeSelectItemNames has filled the name list.
 * allOuterRefsSupported walks every clause's expression leaves and checks parameters bound to
 * outer expressions against the SQLHelper's per-clause and per-aggregate rules. Most table and
 * expression walks dereference joinRef directly, so a FROM must be set before calling them.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.StringPool;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprFormat;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Select items, clause expressions and the join tree are held by reference, and the copy
 * constructor shares those objects rather than cloning them.
 */
public class SelectQuery extends OrderedQuery
{

    /**
     * Root of the FROM clause; it stays null until addFrom or setJoinRef runs.
     */
    protected IJoinRef                   joinRef     = null;

    /**
     * Ordered select-list expressions; position i lines up with entry i of selectItemNames.
     * changeColumnOrder replaces this list object, so a list obtained earlier from getSelectItems
     * stops reflecting the query.
     */
    protected List					   selectItems = new ArrayList();

    /**
     * Null until computeSelectItemNames runs and again after removeSelectItemNames; while
     * non-null, format emits one alias per select item.
     */
    protected List					   selectItemNames = null;
    /**
     * The WHERE clause expression.
     */
    private IExprEntity  where;
    /**
     * List of expressions that appear in the GROUP BY clause.
     */
    private List         groupBy     = new ArrayList(0);
    /**
     * The HAVING clause expression.
     */
    private IExprEntity  having;
    /**
     * Flag to indicate an aggregate query; added predicates then go to the HAVING clause.
     */
    private boolean      isAggr         = false;
    /**
     * Flag to indicate if the query has DISTINCT in the select list.
     */
    private boolean      isDistinct     = false;
    
    /**
     * Exposed only through isAggrDistinct and setIsAggrDistinct; the copy constructor does not
     * carry it over.
     */
    boolean             isAggrDistinct = false;

    /**
     * Set by callers; the copy constructor copies it whether or not the source is aggregate.
     */
    boolean              isSingleSelectItemQuery = false;
    
    /**
     * Creates an empty select query.
     *
     * @param sqlQuery the SQLQuery that this object is subordinate to.
     */
    public SelectQuery( SQLQuery sqlQuery )
    {
        super( sqlQuery );
    }

    /**
     * Copy Constructor.
     *
     * @param sqlQuery the SQLQuery that this object is subordinate to.
     * @param other the other SelectQuery to copy from.
     */
    public SelectQuery( SQLQuery sqlQuery, SelectQuery other )
    {
        super( sqlQuery );
        // The copy uses the same join tree instance as the source.
        this.setJoinRef(other.getJoinRef());
        // WHERE is copied for every source, aggregate or not.
        this.where = other.where;
        // GROUP BY, HAVING, DISTINCT and the aggregate flag carry over only from an aggregate
        // source; a non-aggregate copy keeps isDistinct false and having null.
        if( other.isAggr() )
        {
            for( Iterator grpIter = other.getGroupBy().iterator(); grpIter.hasNext(); )
            {
                // addGroupBy drops entries that are the same object as one already present.
                this.addGroupBy( (IExprEntity)grpIter.next() );
            }
            this.having = other.having;
            this.isDistinct = other.isDistinct;
            this.isAggr = other.isAggr;
        }
        // Items go straight into the list rather than through addSelectItem, because isDistinct
        // may already be true here and addSelectItem would throw.
        for( int j = 0, m = other.selectItems.size(); j < m; j++ )
        {
            this.selectItems.add(other.selectItems.get(j));
        }
        this.isSingleSelectItemQuery = other.isSingleSelectItemQuery;
    }
    
    @Override
    public List getSelectItemDataTypes()
    {
        // Builds a new list of the select items' data types, in select-list order.
        List dataTypes = new ArrayList();
        for( int i = 0; i < selectItems.size(); i++ )
        {
            dataTypes.add( getSelectItem(i).getDataType() );
        }
        return dataTypes;
    }

    @Override
    public void computeSelectItemNames(List ncrColumns)
    {
        // Rebuilds the whole name list, so names computed earlier are discarded. Each name passes
        // through the pool returned by getStringPoolForSelectItemNames before it is stored.
        selectItemNames = new ArrayList();
        StringPool selItemNames = getStringPoolForSelectItemNames();
        for (int i = 0; i < selectItems.size(); i++) 
        {
            // ncrColumns may be shorter than the select list; missing positions count as having no
            // name. For example, with three items and columns named "A" and "", item 0 takes "A"
            // and items 1 and 2 fall back to names built from their data type names.
            Column column = ncrColumns.size() > i 
            ? (Column)ncrColumns.get(i) : null;
            String columnName = column == null 
            ? null : column.getASQLSourceName(); 
            if ( columnName == null || columnName.equals("") ) 
            {
                DataType dataType = getSelectItem(i).getDataType();
                columnName = getDefaultColumnName(dataType.getName());
            }
            selectItemNames.add(selItemNames.getDistinct(columnName));
         }
    }
    
    @Override
    public void removeSelectItemNames()
    {
        selectItemNames = null;
    }
    
    @Override
    public List getSelectItemNames()
    {
        return selectItemNames;
    }
    
    @Override
    public void addSelectItemForPadding(DataType itemType) 
    {
        // Chooses a zero-like value that fits the JDBC type class so that a literal of the
        // requested type can pad the select list. Any other type class throws
        // IllegalStateException.
        Object value;
        switch (itemType.getSQLTypeClass()) 
        {
            case Types.VARCHAR :
                value = "0";
                break;
            case Types.INTEGER :
                value = Integer.valueOf("0");
                break;
            case Types.FLOAT :
                value = Double.valueOf("0");
                break;
            case Types.DECIMAL :
                value = new BigDecimal("0");
                break;
            case Types.TIMESTAMP :
                // TIMESTAMP padding uses the time at which this runs.
                value = new Date();
                break;
            default :
                throw new IllegalStateException("Unknown type class.");
        }
        // Goes through addSelectItem, so padding a SELECT DISTINCT query throws.
        addSelectItem(new Literal(itemType, value));
    }

    /**
     * Adds a boolean-result expression to be conjoined
     * to this Query's HAVING clause if the query is an aggregate query,
     * otherwise to its WHERE clause.
     *
     * @param expr the boolean-result IExprEntity to be "anded" with this
     *             Query's WHERE or HAVING clause.
     * @return boolean if the expression could be added to the query.
     */
    public boolean addPredicate( IExprEntity expr )
    {
        // A null predicate reports false and leaves both clauses unchanged.
        if ( expr == null )
        {
            return false;
        }

        // Compares against the Nimble domain by identity and rejects the predicate before any
        // clause is touched.
        if ( expr.getDomain() == NimbleDomain.DOMAIN )
        {
            throw new IllegalStateException( "Illegal attempt to add Nimble predicate " + expr + " into query " + this );
        }
        // Checks that the AND function exists even when the target clause is still empty, so the
        // first predicate also needs it.
        if ( this.getSQLQuery().FN_AND == null )
        {
            throw new IllegalStateException ( "Domain " + expr.getDomain().getName() + " must have AND function.");
        }
        // isAggr must be set before adding predicates meant for HAVING; predicates added earlier
        // stay in WHERE.
        if( isAggr )
        {
            this.having = combineConjuncts(this.having, expr);
        }
        else
        {
            this.where = combineConjuncts( this.where, expr );
        }
        return true;
    }
    
    /**
     * Treats null as the identity: (null, p) gives p and (p, null) gives p. Otherwise it builds
     * AND(expr1, expr2) with the query's AND function and evaluates it with false. For example,
     * WHERE p followed by a new predicate q becomes the evaluated AND(p, q).
     */
    private final IExprEntity combineConjuncts(IExprEntity expr1, IExprEntity expr2)
    {
        if (expr1 == null)
        {
            return expr2;
        }
        if ( expr2 == null )
        {
            return expr1;
        }
        try
        {
            return (new Expr(this.getSQLQuery().FN_AND,expr1,expr2)).evaluate(false);
        }
        catch (LocalizedException e) 
        {    	
            // Rethrows LocalizedException as an unchecked exception, keeping its message and its
            // original stack trace.
            IllegalStateException excp = new IllegalStateException(e.getMessage());
            excp.setStackTrace(e.getStackTrace());
            throw excp;
        }
    }

    public IExprEntity where()
    {
        return this.where;
    }

    /**
     * Returns whether this query can be a sub-query in a SQL statement.
     * False is returned if the SQLQuery's domain does not support sub-queries
     * or if the query has a GROUP BY or HAVING clause and the SQLQuery's domain
     * does not support GROUP-BY and HAVING in sub-queries.
     */
    @Override
    public boolean canBeSubQuery()
    {
        if ( !this.getSQLQuery().sqlHelper.supportsSubQueries() )
        {
            return false;
        }
        // The GROUP BY / HAVING restriction applies only when the query actually has a HAVING
        // expression or at least one grouping item.
        if( ( !this.getSQLQuery().sqlHelper.supportsGroupByAndHavingInSubQueries() )
            && ( having() != null || !getGroupBy().isEmpty() )
          )
        {
            return false;
        }
        return true;
    }
    
    /**
     * Requires subquery support and exactly one select item. Each GROUP BY item is then converted
     * by the domain's clause helper, and the check fails only when all three hold: conversion
     * changed the item, the result is not a simple column, and the original item is not the lone
     * select item. For example, with select item X and grouping item Y converted into a non-simple
     * expression, the result is false.
     */
    public boolean canBeSingleSelectItemSubQuery()
    {
        if ( !canBeSubQuery() )
        {
            return false;
        }
        if ( selectItems.size() != 1)
        {
            return false;
        }
        for( int i = 0; i< groupBy.size(); i++ )
        {
            IExprEntity groupByItem = (IExprEntity)groupBy.get(i);
            SQLBaseDomain.IClauseHelper clauseHelper = getSQLDomain().getClauseHelper();
            IExprEntity convGroupByItem = clauseHelper.convertGroupByClause(groupByItem, this);
            if(!convGroupByItem.equals(groupByItem) && !getSQLDomain().isSimpleColumn(convGroupByItem)
                && !groupByItem.equals(selectItems.get(0)) )
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean allOuterRefsSupported( Map params2args )
    {
        // Checks the clauses in the order FROM, WHERE, GROUP BY, HAVING, select list and stops at
        // the first failure. Permission for FROM, GROUP BY and the select list comes from the
        // SQLHelper for that query part, while WHERE and HAVING are always allowed. params2args
        // maps each Param to the argument expression bound to it.
        SQLHelper sqlHelper = this.getSQLQuery().sqlHelper;
        // FROM clause
        boolean outerRefsAllowed = sqlHelper.supportsOuterRefsIn(SQLHelper.QueryPart.FROM_CLAUSE);
        List exprEntities = new ArrayList();
        // Gathers the expressions held by the join tree so they can be checked under the
        // FROM-clause rule.
        joinRef.getExprEntities(exprEntities);
        if ( !this.allOuterRefsSupported( exprEntities, params2args, outerRefsAllowed ) )
        {
            return false;
        }
        outerRefsAllowed = true;
        if ( !this.allOuterRefsSupported( this.where, params2args, outerRefsAllowed ) )
        {
            return false;
        }
        // GROUP BY clause
        outerRefsAllowed = sqlHelper.supportsOuterRefsIn(SQLHelper.QueryPart.GROUP_BY_CLAUSE);
        if ( !this.allOuterRefsSupported( this.groupBy, params2args, outerRefsAllowed ) )
        {
            return false;
        }
        outerRefsAllowed = true;
        if ( !this.allOuterRefsSupported( this.having, params2args, outerRefsAllowed ) )
        {
            return false;
        }
        // select list
        outerRefsAllowed = sqlHelper.supportsOuterRefsIn(SQLHelper.QueryPart.SELECT_CLAUSE);
        if ( !this.allOuterRefsSupported( this.selectItems, params2args, outerRefsAllowed ) )
        {
            return false;
        }
        return true;
    }

    /**
     * Fails as soon as one entity in the list fails; an empty list passes.
     */
    private boolean allOuterRefsSupported( List exprEntities, Map params2args, boolean outerRefsAllowed )
    {
        for ( int i = 0; i < exprEntities.size(); i++ )
        {
            IExprEntity exprEntity = (IExprEntity) exprEntities.get(i);
            if ( !this.allOuterRefsSupported( exprEntity, params2args, outerRefsAllowed ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Only two kinds of leaf matter. A SubQuery leaf recurses into that query's own full check
     * under its own clause rules, whatever outerRefsAllowed is here. A Param that is a key in
     * params2args is an outer reference: it fails when the clause forbids outer references, and
     * otherwise the aggregates inside its bound expression must obey the aggregate rules. Every
     * other leaf is ignored.
     */
    private boolean allOuterRefsSupported( IExprEntity exprEntity, Map params2args, boolean outerRefsAllowed )
    {
        for ( Iterator leafIter = ExprUtil.leafIterator( exprEntity ); leafIter.hasNext(); )
        {
            Object leaf = leafIter.next();
            if ( leaf instanceof SubQuery )
            {
                TableQuery tq = ((SubQuery)leaf).getQuery();
                if ( !tq.allOuterRefsSupported(params2args) )
                {
                    return false;
                }
            }
            else if ( leaf instanceof Param
                      && ( params2args.containsKey(leaf) ) )
            {
                if ( !outerRefsAllowed )
                {
                    return false;
                }
                else
                {
                    IExprEntity outerRefExpr = (IExprEntity)params2args.get(leaf);
                    if ( !this.allAggrOuterRefsSupported( outerRefExpr, params2args ) )
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Visits each aggregate expression inside the bound argument. When the aggregate's first
     * operand is a DISTINCT expression, that wrapper is unwrapped and the distinct-aggregate rule
     * applies; otherwise the non-distinct rule applies. For example, COUNT(DISTINCT c) is checked
     * as operand c under the distinct rule.
     */
    private boolean allAggrOuterRefsSupported( IExprEntity exprEntity, Map params2args )
    {
        SQLHelper sqlHelper = this.getSQLQuery().sqlHelper;
        for ( Iterator exprIter = ExprUtil.aggrExprIterator( exprEntity ); exprIter.hasNext(); )
        {
            Expr aggrExpr = (Expr) exprIter.next();
            IExprEntity aggrOperand;
            int aggrOuterRefRule;
            if ( this.getSQLQuery().isDistinctExpr( aggrExpr.getOperand( 0 )) )
            {
                aggrOperand = ( (Expr) aggrExpr.getOperand( 0 ) ).getOperand( 0 );
                aggrOuterRefRule = sqlHelper.distinctAggrOuterRefPushingRule();
            }
            else
            {
                aggrOperand = aggrExpr.getOperand( 0 );
                aggrOuterRefRule = sqlHelper.nonDistinctAggrOuterRefPushingRule();
            }

            if ( !aggrColumnsObeyRule( aggrOperand, aggrOuterRefRule, params2args ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * NOT_ALLOWED always fails and MUST_BE_OPERAND needs the operand to be a simple column. Any
     * other rule value formats the operand and accepts it only when at most one column reference
     * appears. Occurrences are counted, not distinct columns, so a+b and a+a both count two and
     * fail, while a*2 counts one and passes.
     */
    private boolean aggrColumnsObeyRule( IExprEntity aggrOperand, int aggrOuterRefRule, Map params2args )
    {
        // rule 2: no outer references in aggregates
        if ( aggrOuterRefRule == SQLHelper.OuterRefType.NOT_ALLOWED )
        {
            return false;
        }
        // rule 1: only a simple column
        else if ( aggrOuterRefRule == SQLHelper.OuterRefType.MUST_BE_OPERAND )
        {
            return this.getSQLQuery().sqlDomain.isSimpleColumn( aggrOperand );
        }
        else
        {
            FormatNodeList exprFormat = new FormatNodeList( new Domain.FormatParams(this.getSQLQuery()) );
            exprFormat.append( aggrOperand );
            List columnRefs = new ArrayList();
            SelectQuery.getColumnRefs( exprFormat, columnRefs );
            return (columnRefs.size() <= 1);
        }
    }

    /**
     * Depth-first walk that appends every expression-entity node holding a ColumnRef, in document
     * order and keeping duplicates. It descends into the children of every FormatNode, including
     * the ColumnRef nodes themselves, and skips node types other than FormatNode.
     */
    public static void getColumnRefs( FormatNodeList exprFormat, List results )
    {
        for ( int i = 0; i < exprFormat.getNumNodes(); i++ )
        {
            FormatNodeList.IFormatNode formatNode = exprFormat.getNode(i);
            if ( formatNode instanceof FormatNodeList.FormatNode )
            {
                FormatNodeList.FormatNode node = (FormatNodeList.FormatNode)formatNode;
                // type 1: expression node
                if (node.getType() == FormatNodeList.TYPE_EXPR_ENTITY
                        && node.getExprEntity() instanceof ColumnRef )
                {
                    results.add(node.getExprEntity());
                }
                getColumnRefs( node.getChildren(), results );
            }
        }
    }

    @Override
    public List getSubQueries()
    {
        List subQueries = new ArrayList();
        // Draws on the expressions from getAllExprEntities: select items, WHERE, join expressions,
        // GROUP BY and HAVING.
        subQueries.addAll( SQLQuery.getSubQueries( this.getAllExprEntities() ) );
        return subQueries;
    }

    @Override
    public List getDerivedTables()
    {
        // Each derived table's own nested derived tables are added before the table itself, so
        // inner ones come first. For example, FROM D1, whose subquery selects FROM D2, gives [D2,
        // D1]. Physical tables contribute nothing.
        List derivedTables = new ArrayList();
        List tables = this.getTableRefs();
        for( int i = 0; i < tables.size(); i++ )
        {
            if ( tables.get(i) instanceof DerivedTableRef )
            {
                DerivedTableRef derivedTableRef = (DerivedTableRef)tables.get(i);
                derivedTables.addAll( derivedTableRef.getSubQuery().getQuery().getDerivedTables() );
                derivedTables.add(derivedTableRef);
            }
        }
        return derivedTables;
    }

    @Override
    public int numSelectItems()
    {
        return selectItems.size();
    }

    /**
     * Gets the list of select items.
     * @return the list of select items.
     */
    public List getSelectItems()
    {
        return selectItems;
    }

    /**
     * Returns whether the select list has the expression as
     * one of its select items.
     * @param expr the expression to check whether it's in the select list.
     * @return whether the select list has the expression as one of its
     *         select items.
     */
    public boolean hasSelectItem( IExprEntity expr )
    {
        // Matches by equals through List.contains, unlike isGroupedOn, which matches by identity.
        return selectItems.contains(expr);
    }

    /**
     * Gets the nth select item.
     * @param index the index of the select item.
     * @return the nth select item, via the index.
     */
    public IExprEntity getSelectItem( int index )
    {
        return (IExprEntity)selectItems.get(index);
    }

    /**
     * Gets the index of the select item.
     * @param expr the expression of the select item.
     * @return the index of the select item, or -1 if it is not in the list.
     */
    public int getSelectItemIndex( IExprEntity expr )
    {
        return selectItems.indexOf(expr);
    }

    /**
     * Sets the nth select item.
     * @param idx the index of the select item.
     * @param selectItem the expression of the new select item, to replace the current
     *      expression at nth.
     */
    public void setSelectItem( int idx, IExprEntity selectItem )
    {
        selectItems.set(idx, selectItem);
    }

    /**
     * Adds a select item.
     *
     * @param selectItem the expression of the new select item.
     */
    public void addSelectItem( IExprEntity selectItem )
    {
        // Once DISTINCT is set, no more items can be added, so build the select list before
        // calling setIsDistinct(true).
        if( this.isDistinct )
        {
            throw new IllegalStateException("Cannot add items to SELECT DISTINCT query.");
        }
        selectItems.add(selectItem);
    }
    
    public void setIsSingleSelectItemQuery(boolean isSingleSelectItemQuery)
    {
        this.isSingleSelectItemQuery = isSingleSelectItemQuery;
    }
    
    public boolean isSingleSelectItemQuery()
    {
        return isSingleSelectItemQuery;
    }

    // following are methods to manipulate the FROM clause

    public void addFrom( IJoinRef t )
    {
        // The first call installs the reference as the root. Each later call wraps the current
        // root and the new reference in a fresh JoinRef, so three calls give JoinRef(JoinRef(t1,
        // t2), t3).
        if( this.joinRef == null )
        {
            this.joinRef = t;
        }
        else
        {
            IJoinRef origJoinRef = this.joinRef;
            this.joinRef = new JoinRef();
            ((JoinRef)this.joinRef).joinInTable(origJoinRef);
            ((JoinRef)this.joinRef).joinInTable(t);
        }
    }

    @Override
    public List getTableRefs()
    {
        // Dereferences joinRef, so a FROM clause must already be set.
        return this.joinRef.getTables();
    }

    /**
     * Returns the number of tables in the from clause.
     */
    public int getTableCount()
    {
        return joinRef.getTables().size();
    }

    public TableRef getTable( int index )
    {
        return (TableRef)joinRef.getTables().get(index);
    }

    /**
     * Fails on the first table that is not physical or whose primary key list is empty; a FROM
     * clause with no tables passes.
     */
    public boolean allTablesHavePrimaryKeys()
    {
        List tables = joinRef.getTables();
        for ( int i = 0; i < tables.size(); i++ )
        {
            if( !( tables.get(i) instanceof PhysicalTableRef ) )
            {
                return false;
            }
            PhysicalTableRef tableRef = (PhysicalTableRef) tables.get(i);
            if( tableRef.getTable().getPrimaryKey().isEmpty() )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return all the primary keys that are referenced on this query.
     */
    public List getAllPrimaryKeys()
    {
        // Only physical tables contribute. Each primary-key column name is resolved to the table's
        // column and then to the ColumnRef for this table reference, and refs already collected
        // (by equals) are skipped.
        List tables = joinRef.getTables();
        List primaryKeys = new ArrayList();
        for ( int i = 0; i < tables.size(); i++ )
        {
            if( tables.get(i) instanceof PhysicalTableRef )
            {
                PhysicalTableRef tableRef = (PhysicalTableRef)tables.get(i);

                List primaryKeyList = tableRef.getTable().getPrimaryKey();
                for ( int j = 0; j < primaryKeyList.size(); j++ )
                {
                    SQLColumn column = tableRef.getTable().getColumn( (String)primaryKeyList.get(j) );

                    ColumnRef columnRef = tableRef.getColumnRef( column );
                    if( !primaryKeys.contains(columnRef)  )
                    {
                        primaryKeys.add(columnRef);
                    }
                }
            }
        }
        return primaryKeys;
    }

    /**
     * Returns the HAVING clause expression.
     */
    public IExprEntity having()
    {
        return this.having;
    }

    public boolean isAggr()
    {
        return isAggr;
    }

    public void setIsAggr( boolean isAggr )
    {
        this.isAggr = isAggr;
    }

    public boolean isAggrDistinct()
    {
        return isAggrDistinct;
    }

    public void setIsAggrDistinct(boolean isAggrDistinct)
    {
        this.isAggrDistinct = isAggrDistinct;
    }

    public boolean isDistinct()
    {
        return isDistinct;
    }

    public void setIsDistinct( boolean isDistinct )
    {
        this.isDistinct = isDistinct;
    }

    public List getGroupBy()
    {
        return this.groupBy;
    }

    /**
     * Adds a group by item.
     *
     * @param expr the group by expression.
     */
    public void addGroupBy( IExprEntity expr )
    {
        // Duplicates are detected by identity, so an equal but distinct expression object is added
        // a second time.
        if( !isGroupedOn(expr) )
        {
            this.groupBy.add(expr);
        }
    }

    public boolean isGroupedOn( IExprEntity expr )
    {
        int n = this.groupBy.size();
        for ( int i = 0; i < n; i++ )
        {
            if( this.groupBy.get(i) == expr )
            {
               return true;
            }
        }
        return false;
    }

    // returns SQL source for this query
    @Override
    public FormatNodeList format(FormatNodeList format)
    {
        // Appends SELECT, the select list, FROM, then WHERE, GROUP BY and HAVING only when
        // present, each clause ending with SQLQuery.NEWLINE.
        format.append( "SELECT " );
        if( this.isDistinct )
        {
            format.append(" DISTINCT ");
        }

        // An empty select list is written as the constant 1, and it is aliased "column1" when
        // names have been computed.
        if( this.selectItems.isEmpty() )
        {
            format.append("1");
            if( this.selectItemNames != null )
            {
                formatSelectItemName(format, "column1");
            }
        }
        else
        {
            // write the select items
            int len = this.selectItems.size();
            for( int i = 0; i < len; i++ )
            {
                if( i > 0 )
                {
                    format.append( ", " );
                }

                IExprEntity selectItem = this.getSelectItem(i);

                ExprFormat.formatSelectItem( selectItem, this, format );
                if( this.selectItemNames != null )
                {
                    // Assumes the name list was computed after the select list last changed;
                    // adding an item afterwards leaves no name at the new index.
                    String selItemName = (String)selectItemNames.get(i);
                    formatSelectItemName( format, selItemName );
                }
            }
        }

        format.append( SQLQuery.NEWLINE );

        // write the tables
        format.append("FROM ");

        // FROM is written unconditionally and needs joinRef to be set.
        this.joinRef.format(this, format);
        format.append( SQLQuery.NEWLINE );
        // write the where clause
        if( where != null )
        {
            format.append("WHERE ");
            ExprFormat.formatWhereClause( where, this, format );
            format.append( SQLQuery.NEWLINE );
        }

        // write the group-by clause
        if( groupBy.size() > 0 )
        {
            format.append("GROUP BY ");
            int len = groupBy.size();
            for( int i = 0; i < len; i++ )
            {
                if( i > 0 )
                {
                    format.append( ", " );
                }
                // Each grouping item is formatted with the select list passed along.
                ExprFormat.formatGroupBy( (IExprEntity)groupBy.get(i), this, this.selectItems, format );
            }
            format.append( SQLQuery.NEWLINE );
        }

        if ( having != null )
        {
            format.append("HAVING ");
            ExprFormat.formatHaving( having, this, format );
            format.append( SQLQuery.NEWLINE );
        }

        return format;
    }
    
    private void formatSelectItemName(FormatNodeList format, String selItemName)
    {
        SQLHelper sqlHelper = this.getSQLQuery().sqlHelper;
        // Aliases are written inline only when the helper does not list derived-table columns
        // separately; AS is optional, and the helper formats the name itself.
        if( !sqlHelper.useColumnListForDerivedTables() )
        {
            format.append(" ");
            if( sqlHelper.useASkeywordForSelectItems() )
            {
                format.append("AS ");
            }
            sqlHelper.formatDerivedColumnName( format, selItemName );
        }
    }

    @Override
	public void changeColumnOrder(Map changeMap){
    	// changeMap maps old Integer indexes to new ones, and positions without an entry keep
    	// their original item. For example, [a,b,c] with {0→2, 2→0} gives [c,b,a], while {0→1}
    	// alone gives [a,a,c]. selectItemNames is not reordered.
    	List newSelectItems = new ArrayList(selectItems);
    	for(int i = 0; i < selectItems.size(); i++){
    		Integer newIndex = (Integer) changeMap.get(new Integer(i));
    		if(newIndex!=null){
    			newSelectItems.set(newIndex,  selectItems.get(i));
    		}
    	}
    	selectItems = newSelectItems;
    }

    public List getAllSelectItems()
    {
        // Returns a copy, whereas getSelectItems returns the live list.
        List ret = new ArrayList();
        ret.addAll(selectItems);
        return ret;
    }

    public List getTablesInEmbededUnionQuery()
    {
        // Collects the FROM tables of subqueries that appear as leaves in the select items, WHERE
        // and HAVING, going one level deep. GROUP BY and join expressions are not scanned.
        List tables = new ArrayList();

        Iterator itr = selectItems.iterator();
        while (itr.hasNext())
        {
            IExprEntity selectItem = (IExprEntity)itr.next();
            getTablesInEmbeddedQuery(selectItem, tables);
        }

        getTablesInEmbeddedQuery(where, tables);
        getTablesInEmbeddedQuery(having, tables);

        return tables;
    }

    /**
     * This method collects columns related to the parameters.
     */
    @Override
    public void getParamColumns( List params )
    {
        // Runs the parameter-column collection over every expression that getAllExprEntities
        // returns.
        List exprEntities = this.getAllExprEntities();
        int len = exprEntities.size();
        for(int i = 0; i < len; i++ )
        {
            SQLQuery.getParamColumns((IExprEntity)exprEntities.get(i), params );
        }
    }

    private void getTablesInEmbeddedQuery(IExprEntity selectItem, List tables)
    {
        Iterator eIt = ExprUtil.leafIterator(selectItem);
        while (eIt.hasNext())
        {
            Object op = eIt.next();
            if (op instanceof SubQuery)
            {
                SubQuery uq = (SubQuery) op;
                tables.addAll(uq.getQuery().getTableRefs());
            }
        }
    }

    @Override
    public List getAllExprEntities()
    {
        // Order is select items, WHERE, join-tree expressions, GROUP BY items, then HAVING; a null
        // WHERE or HAVING is left out.
        List exprEntities = new ArrayList();
        exprEntities.addAll(selectItems);
        if( where != null )
        {
            exprEntities.add(where);
        }
        joinRef.getExprEntities(exprEntities);
        exprEntities.addAll(groupBy);

        if ( having != null )
        {
            exprEntities.add(having);
        }
        return exprEntities;
    }

    @Override
    public void replace(Map replacmentMap)
    {
        // List forms of ExprUtil.replace are used for their effect on the list, while single
        // expressions are reassigned from the returned value.
        ExprUtil.replace(selectItems, replacmentMap);
        joinRef.replaceExprEntities(replacmentMap);
        where = ExprUtil.replace(where, replacmentMap);
        ExprUtil.replace(groupBy, replacmentMap);
        having = ExprUtil.replace(having, replacmentMap);
    }

    private void validateExpression( IExprEntity entity, boolean mustBePredicate )
    {
        // Type-checks the expression first; when mustBePredicate is true, its result type must
        // also equal the query's boolean data type, or IllegalStateException is thrown.
        ExprUtil.typeCheck( entity );

        if( mustBePredicate && !entity.getDataType().equals(getSQLQuery().DT_BOOLEAN) )
        {
            throw new IllegalStateException( "non-predicate expression:\n" + entity + "\nExpected one with a (result) type of " + getSQLQuery().DT_BOOLEAN );
        }
    }

    /**
     * @return Returns the joinRef of the FROM clause.
     */
    public IJoinRef getJoinRef()
    {
        return joinRef;
    }

    /**
     * @param joinRef The joinRef to set.
     */
    public void setJoinRef( IJoinRef joinRef )
    {
        this.joinRef = joinRef;
    }

    @Override
    public void xmlSerialize( XMLSerializer serializer )
    {
        // Writes the generated SQL text as CDATA, then the select items, the FROM tables and a
        // Where element that is left empty when there is no WHERE. GROUP BY and HAVING appear only
        // inside the SQL text.
        serializer.startElement( "SelectQuery" );

        serializer.startElement("Query");
        serializer.addCDATA( this.format().getText().toString() );
        serializer.endElement();

        serializer.startElement("SelectItems");
        for ( int i = 0; i < selectItems.size(); i++ )
        {
            ((IExprEntity)selectItems.get(i)).xmlSerialize(serializer);
        }
        serializer.endElement();

        serializer.startElement("Tables");
        int len = joinRef.getTables().size();
        for ( int i = 0; i < len; i++ )
        {
            ((TableRef)joinRef.getTables().get(i)).xmlSerialize(serializer);
        }
        serializer.endElement();

        serializer.startElement("Where");
        if( where != null )
        {
            where.xmlSerialize(serializer);
        }
        serializer.endElement();

        serializer.endElement();
    }

    @Override
    public String toString()
    {
        // Renders the query through XMLUtil's indenting string form.
        return XMLUtil.indentingToString( this );
    }
}
