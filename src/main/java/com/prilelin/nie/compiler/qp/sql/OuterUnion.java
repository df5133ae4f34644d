package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.DomainOptimizer;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQL query made of union queries. Column-level work is delegated to the union query found by
 * findColumnAuthor.
 */
public abstract class OuterUnion extends SQLQuery
{
    public OuterUnion(String domainName, QueryProgram queryProgram) throws LocalizedException
    {
        super(domainName, queryProgram);
    }
    
    public OuterUnion(OuterUnion other) throws LocalizedException
    {
        super(other);
    }
    
    /**
     * Returns the number of UnionQuery elements in the OuterUnion.
     * @return A count of the UnionQueries contained in this OuterUnion.
     */
    public abstract int getNumUnionQueries();
    
    /**
     * Determine in which component union query this column is defined.
     * @param col The <CODE>Column</CODE> to look up.
     * @return The <CODE>UnionQuery</CODE> which defines the column or null if not found. 
     */
    public abstract UnionQuery findColumnAuthor(Column col);
    
    /**
     * Remove columns from the union query and all positionally correspondent columns in all other union queries.
     * @param ouQuery The <CODE>UnionQuery</CODE> to remove from.
     * @param columns The <CODE>Set</CODE> of <CODE>Column</CODE>s to be removed.
     */
    public abstract void removeColumns(UnionQuery ouQuery, Set columns);
    
    /**
     * Change the order of the columns according to the given schema.
     * @param col The column whose union query is reordered.
     * @param cols The layout <CODE>Schema</CODE> of the column enumeration. 
     */
    public abstract void reorderColumns(Column col, Schema cols);

    /**
     * Determine if the column belongs to an union query in a union that was nullable before the flattening, 
     * implying that it should now be nullable.
     * @param col The query cube top level <CODE>Column</CODE> to check.
     * @return <CODE>true</CODE> if the column is now nullable or <CODE>false</CODE> if not.
     */
    public boolean isNullableColumn(Column col)
    {
        // An unknown column throws here, unlike calculateColumnType, which returns null.
        UnionQuery unionQuery = findColumnAuthor(col);
        if (unionQuery == null)
            throw new IllegalStateException("Unrecognized column:" + col);
        
        return unionQuery.isOldNullableColumn(col);
    }

    /**
     * Formats this query into the given format list, in accord with formatting
     * customized to the underlying database platform.
     * 
     * @param format The <CODE>FormatNodeList</CODE> to which to write the SQL string.
     * @param selectItemNames The <CODE>Map</CODE> from NCR columns to index.
     * @return A formatted SQL string for the OuterUnion query.
     */
    public abstract FormatNodeList format(FormatNodeList format, Map selectItemNames);
    
    /**
     * Flatten the given column in the union query that defines it.
     * @param col The <CODE>Column</CODE> to flatten.
     */
    public void flatten(Column col)
    {
        // The column must belong to one of the union queries; there is no null check.
        UnionQuery unionQuery = findColumnAuthor(col);
        unionQuery.flatten(col);
    }

    /**
     * Use the enumeration columns of a given schema to define the output schema of this outer union query. Removes columns from union
     * query cube, if necessary.
     * @param target The <CODE>Column</CODE> in this <CODE>OuterUnion</CODE> from which to trim.
     * @param projectSchema The <CODE>Schema<CODE> by which the union query will be enumerated.
     */
    public void setProjectSchema(Column target, Schema projectSchema)
    {
        // The target must belong to one of the union queries; there is no null check.
        UnionQuery unionQuery = findColumnAuthor(target);
        boolean targetIsNullable = unionQuery.isOldNullableColumn(target);
        
        // Determine the old set of select items.
        Schema curSchema = getSchema(target);
        // Hidden columns are excluded on both sides, so they are never removed. Example: current
        // {a, b, c} and project {a, c} remove {b}.
        Set columnsProjectedOut = curSchema.getAllColumnsAsSet(/* bIncludeHidden */ false);
        columnsProjectedOut.removeAll(projectSchema.getAllColumns(/* bIncludeHidden */ false));
        removeColumns(unionQuery, columnsProjectedOut);

        // Determine the reordered set of select items.
        if (!targetIsNullable)
            reorderColumns(target, projectSchema);
    }

    public SQLQuery getSQLQuery()
    { 
        return this; 
    }
    
    protected void formatOrderItems(List orderBy, UnionQuery ouUnionQuery, FormatNodeList buffer)
    {
        // An empty list writes nothing, not even the ORDER BY keyword.
        if (orderBy.size() == 0)
            return;
        
        buffer.append("ORDER BY ");

        List ouSelectItems = ouUnionQuery.getAllSelectItems();
        
        // Dummy select items are added only when the platform cannot sort on columns absent from
        // the select list.
        boolean useDummyColumn = !sqlHelper.supportsOrderByUnrelated();
        
        for (int i = 0; i < orderBy.size(); i++)
        {
            OrderItem orderItem = (OrderItem)orderBy.get(i);
            
                // If sort order is unrelated to the query definition, the sort column may not
                // be in the select items expression. If this is the case, add the sort column
                // as a dummy select item.
            if (!ouSelectItems.contains(orderItem.getSortExpr()) && useDummyColumn)
            {
                ouUnionQuery.addDummySelectItem(orderItem.getSortExpr());
            }
            
            // Produces, for example, "ORDER BY a ASC, b DESC".
            if (i > 0)
                buffer.append(", ");
            
            orderItem.format(ouUnionQuery, ouSelectItems, buffer);
        }        
    }
    

    /**
     * Construct a map from column to index within the query of all NCR columns.
     * 
     * @param ouUnionQuery The <CODE>UnionQuery</CODE> from which to base the <CODE>Map</CODE> of NCR columns.
     * @param ouNCRColumns The global <CODE>Map</CODE> of NCR columns in the OU query.
     */
    protected void populateNCRColumnMap(UnionQuery ouUnionQuery, Map ouNCRColumns)
    {
        // Map values are positions in the full select list. Items without an NCR column are
        // skipped but still counted, so [c1, null, c3] maps to {c1: 0, c3: 2}.
        for (int i = 0; i < ouUnionQuery.numSelectItems(); i++)
        {
            Column ncrColumn = ouUnionQuery.getNCRColumn(i); 
            if (ncrColumn != null)
                ouNCRColumns.put(ncrColumn, new Integer(i));
        }
    }
    
    protected IExprEntity mapSequence(Sequence seq, IDomainMapper.ExprMapParams mapParams) throws LocalizedException
    {
        if (!isConvertible(seq))
        {
            // Null signals that this sequence cannot be mapped.
            return null;
        }
        return mapColumn(seq.getColumn(), mapParams);
    }

    protected IExprEntity mapColumn(Column column, IDomainMapper.ExprMapParams mapParams) throws LocalizedException
    {
        return convertNCRColumn(column, mapParams);
    }    
    
    public IExprEntity convertExpr(final IExprEntity expr, final IDomainMapper.ExprMapParams mapParams) throws LocalizedException
    {
        // Only Expr, Sequence and Column entities are mapped; any other kind yields null.
        IDomainMapper.ExprHelper helper = new IDomainMapper.ExprHelper()
        {
            public IExprEntity map(IExprEntity srcExpr, IDomainMapper.ExprMapParams helperMapParams) throws LocalizedException
            {
                if (srcExpr instanceof Expr)
                {
                    return mapSeqOrValExpr((Expr)srcExpr, helperMapParams);
                }
                else if (srcExpr instanceof Sequence)
                {
                    Sequence seq = (Sequence)srcExpr;
                    return mapSequence(seq, helperMapParams);
                }
                else if (srcExpr instanceof Column)
                {
                    Column column = (Column)srcExpr;
                    return mapColumn(column, helperMapParams);
                }
                return null;
            }
        };
        IDomainMapper.ExprMapParams mapParamsWithHelper = new IDomainMapper.ExprMapParams(helper, mapParams);
        IExprEntity sqlexpr = nimble2sqlMap.mapExpr(expr, mapParamsWithHelper);
        // Null means the expression cannot be expressed in SQL, and the caller gets null as well.
        if (sqlexpr == null)
            return null;
        
        // Only Nimble-domain sources are cast, so the SQL result keeps the source's data type.
        if (sqlexpr != null && expr.getDomain() == NimbleDomain.DOMAIN)
        {
            sqlexpr = castConvertedExpr(sqlexpr, expr, mapParams);
        }
        // Optimization runs after the cast, so the cast takes part in simplification.
        if (sqlexpr != null)
            sqlexpr = optimizeExpr(sqlexpr);
        
        if (sqlexpr != null)
            sqlexpr.calculateType();

        return sqlexpr;
    }
    
    private IExprEntity optimizeExpr(IExprEntity sqlexpr) throws LocalizedException
    {
        if (sqlexpr instanceof Expr)
        {
            // No substitutions are supplied, so the optimizer only simplifies.
            Map emptyMap = new HashMap();
            DomainOptimizer.OptimizerParams params = 
                new DomainOptimizer.OptimizerParams(emptyMap, this);
            // Only Expr results are optimized and then evaluated; other entities are returned
            // unchanged.
            sqlexpr = (Expr)DomainOptimizer.OPTIMIZER.optimize(sqlexpr, params);
            sqlexpr = ((Expr)sqlexpr).evaluate();
        }
        return sqlexpr;
    }
    
    private IExprEntity castConvertedExpr(IExprEntity sqlexpr, IExprEntity origNimbleExpr, IDomainMapper.ExprMapParams mapParams) throws LocalizedException
    {
        IExprEntity castExpr = castExprOrColumnRef(sqlexpr, origNimbleExpr, mapParams);
        // A null here can only come from getCastExpr. A ColumnRef survives uncast, while any other
        // expression makes the conversion yield null.
        if (castExpr == null && sqlexpr instanceof ColumnRef)
        {
            // a ColumnRef without a usable cast is kept as it is
            return sqlexpr;
        }
        return castExpr;
    }
    
    private IExprEntity castExprOrColumnRef(IExprEntity sqlexpr, IExprEntity origNimbleExpr, IDomainMapper.ExprMapParams mapParams) throws LocalizedException
    {
        if (sqlexpr != null)
        {
            // compare down to the type
            DataType dt = sqlexpr.calculateType();
            // With no computable type there is nothing to compare, so the expression is left
            // uncast.
            if (dt == null)
            {
                return sqlexpr;
            }
            DataType nimbleDt = sql2nimbleMap.mapDataType(dt);
            
            // If the SQL type maps back to the source's Nimble type, no cast is needed.
            if (nimbleDt.equals(origNimbleExpr.getDataType()))
            {
                return sqlexpr;
            }
            
            DataType convertedDt = nimble2sqlMap.mapDataType(origNimbleExpr, mapParams);
            // If the source type has no SQL equivalent, the expression is left uncast.
            if (convertedDt == null)
                return sqlexpr;
            
            boolean explicitOnly = false;
            sqlexpr = getCastExpr(sqlexpr, convertedDt, explicitOnly);
        }
        return sqlexpr;
    }
    
    public boolean isExprConvertable(IExprEntity expr, IDomainMapper.ExprMapParams mapParams) throws LocalizedException
    {
        // An expression counts as convertible exactly when the hypothetical conversion yields
        // non-null.
        return hypotheticallyConvertExpr(expr, mapParams) != null;
    }
    
    public DataType calculateColumnType(Column column)
    {
        UnionQuery unionQuery = findColumnAuthor(column);
        if (unionQuery == null)
            return null;
        
        return unionQuery.calculateColumnType(column);
    }
    
    public FormatNodeList format(Map selectItemNames)
    {
        Domain.FormatParams fp = new Domain.FormatParams(this);
        return format(new FormatNodeList(fp), selectItemNames);
    }
    
    protected void serializeParamColumns(XMLSerializer serializer)
    {
        List params = new ArrayList();
        // Every entry collected here must be a Column, because each one is cast before
        // serializing.
        getParamColumns(params);
        
        serializer.startElement("Params");
        for (int i = 0, len = params.size(); i < len; i++)
        {
            ((Column)params.get(i)).xmlSerialize(serializer);
        }
        serializer.endElement();
    }
    
    protected IExprEntity createSubQueryExprEntity(UnionQuery uq)
    {
        // Null when the union query cannot act as a single-item subquery.
        if (!uq.canBeSingleSelectItemSubQuery())
        {
            return null;
        }
        
        SelectQuery selectQuery = new SelectQuery(this, uq);
        // A scalar subquery yields one select item and is not made distinct.
        selectQuery.setIsDistinct(false);
        selectQuery.setIsSingleSelectItemQuery(true);
        processClausesInQuery(selectQuery);
        return new SubQuery(selectQuery, this);
    }
    
    protected DerivedTableRef createDerivedTable(UnionQuery uq, List orderBy)
    {
        SQLHelper helper = getSQLQuery().sqlHelper;
        // Both checks run before getProcessedSelectQuery, so the union query gets no dummy items
        // when no derived table is built.
        if (!helper.supportsDerivedTables())
            return null;
        
        if (!uq.canBeSubQuery())
        {
            return null;
        }
        
        SelectQuery selectQuery = getProcessedSelectQuery(uq, orderBy);
        SubQuery subquery = new SubQuery(selectQuery, this);
        
        return new DerivedTableRef(subquery);
    }
    
    public SelectQuery getProcessedSelectQuery(UnionQuery uq, List orderBy)
    {
        // This changes uq: every sort expression not already selected is added as a dummy select
        // item.
        for (int i = 0; i < orderBy.size(); i++)
        {
            OrderItem orderItem = (OrderItem)orderBy.get(i);
            int index = uq.getSelectItemIndex(orderItem.getSortExpr());
            if (index == -1)
            {
                // sort expression is not a select item, so add it as a dummy select item
                index = uq.numSelectItems();
                uq.addDummySelectItem(orderItem.getSortExpr());
            }
        }
        
        // Built after the dummy items are added, so the select query includes them.
        SelectQuery selectQuery = new SelectQuery(this, uq);
        processClausesInQuery(selectQuery);
        
        // select items require names
        selectQuery.computeSelectItemNames(uq.getNCRColumns());
        return selectQuery;
    }
}
