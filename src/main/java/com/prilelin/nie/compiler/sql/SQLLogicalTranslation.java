/*
 * Translates a parsed SQL query into the logical operator tree of a query program. Each SELECT
 * becomes a tree built bottom-up from LRelData sources, joins, filters, nests and augments, and
 * the trees of a multi-select query are chained under LUnion operators. invoke drives the top
 * level, translateFromClause builds the sources and joins, and buildOperators then adds the WHERE,
 * GROUP BY, HAVING, SELECT, DISTINCT and ORDER BY operators in that order. All steps share state
 * through a stack of SQLQueryContext objects whose top holds the current root operator, the column
 * map and the nesting column of an open grouping. Subqueries push a context, are translated
 * recursively, and are attached to the enclosing tree as dependent joins.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaseInsensitiveString;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.util.server.Queue;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.CompilerSchema;
import com.prilelin.nie.compiler.QueryCompiler;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.FlatValues;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.LRelData;
import com.prilelin.nie.compiler.qp.LUnion;
import com.prilelin.nie.compiler.qp.OneEmptyTuple;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.nie.compiler.qp.Sort;
import com.prilelin.nie.compiler.qp.Value;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.Switch;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.SQLDomain;
import com.prilelin.typesystem.domains.SQLToNimbleMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Has only static methods and no fields, so all translation state lives in the SQLQueryContext
 * objects passed along the context stack.
 */
public final class SQLLogicalTranslation {
    /**
     * Processes the selects left to right. The first select's root, columns and nullable flags
     * become the left side. Each further select is combined with the running left side into an
     * LUnion, so three selects give LUnion(LUnion(s1, s2), s3). One context object serves every
     * select and is reinitialized before each.
     */
    public static void invoke(SQLQuery query, 
                              QueryProgram qp, 
                              RepositoryContext context) throws LocalizedException {
        qp.addPragmas(query.getPragmaMap());
        // The single execution unit created here owns the operators of this query; subquery
        // contexts take their unit from its extract program through containingExecutionUnit.
        ExecutionUnit eu = new ExecutionUnit(qp);
        qp.addExecutionUnit(eu);
        // Parameters must get their columns before any expression is converted, because
        // convertParameter returns each Param's corresponding column and throws when none was set.
        translateParameters(query, qp, eu);

        // This set of possibly-null columns is handed to the context; addFlattens and
        // convertParameter add to it, and setNullStatus reads it when it fills the nullable flags.
        Set nullableColumns = new HashSet();
        // The output width is taken from the definitive select and passed to reinit for every
        // select, so all selects are translated with the same column count.
        int columnCount = query.getDefinitiveSelect().numSelectItems();
        IExtractOperator leftRoot = null;
        Column[] leftColumns = null;
        boolean[] nullable = null;

        // The outer query's context stays at the bottom of the stack; subqueries push and pop
        // above it, which is why isSubQuery and isUnionedSelect decide by the stack size.
        Stack sqlContextStack = new Stack();
        SQLQueryContext outerContext = new SQLQueryContext(eu, query, null, null, null, 
                null, nullableColumns, null, null, null);
        sqlContextStack.push(outerContext);
        int numSelects = outerContext.getQuery().numSelects();
        for (int i = 0; i < numSelects; i++) {
            SQLQueryContext sqlContext = (SQLQueryContext)sqlContextStack.peek();
            sqlContext.reinit(eu, query, columnCount);
            SQLSelect select = query.getSelect(i);
            sqlContext.setSelect(select);
            IExtractOperator rightRoot = null;

            // A select without FROM tables starts from a OneEmptyTuple operator instead of a join
            // tree, so the clause operators built next still have an operand to sit on.
            if (sqlContext.getSelect().getNumTables() > 0) {
                rightRoot = SQLLogicalTranslation.translateFromClause(sqlContextStack, context);
                sqlContext.setRootOp(rightRoot);
            } else {
                OneEmptyTuple oet = new OneEmptyTuple(sqlContext.getEu().lep);
                rightRoot = oet;
                sqlContext.setRootOp(rightRoot);
            }
                
            // buildOperators reads the root set just above from the context and stacks the clause
            // operators on it; the context root is then updated to the returned top.
            rightRoot = SQLLogicalTranslation.buildOperators(sqlContextStack, 
                    context);
            sqlContext.setRootOp(rightRoot);

            if (i == 0) {
                leftRoot = sqlContext.getRootOp();
                leftColumns = sqlContext.getColumns();
                nullable = sqlContext.getNullable();
            } else {
                // SQLUnion pairs the running left side with this select's context.
                // castUnionSelectItems rejects mismatched column types before updateRightToLeftMap
                // builds the column mapping that the LUnion receives.
                SQLUnion union = new SQLUnion(leftRoot, leftColumns, sqlContext);
                castUnionSelectItems(eu, select, union);
                union.updateRightToLeftMap();
                // The nullable flags are merged position by position. For example, left {false,
                // true} and right {true, false} give {true, true}.
                updateNullable(nullable, sqlContext);

                leftRoot = SQLLogicalTranslation.addUnion(eu, union);
                sqlContext.setRootOp(leftRoot);
                // After a union, the context keeps the first select's column objects and the
                // merged nullable flags. The union output is therefore described by the left leg's
                // columns, and a following select is unioned against them.
                sqlContext.setColumns(leftColumns);
                sqlContext.setNullable(nullable);
            }
        }

        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();
        // A single-select query has already been sorted by processOrderByClause inside
        // buildOperators, which skips multi-select queries. translateOrderBy accepts only
        // positional items.
        if (sqlContext.getRootOp() instanceof LUnion) {
            // ORDER BY always applies to the result of a UNION query
            SQLLogicalTranslation.translateOrderBy(sqlContext);
        }
        // Place the OET join root operator of the execution unit above the current root
        IExtractOperator sysOp = sqlContext.getEu().getOETLJoinRootOperator(); 
        // The operator returned by getOETLJoinRootOperator takes the finished tree as its operand
        // with index 1 and becomes the new root; when there is none, the tree is left as it is.
        if (sysOp != null) {
            sysOp.setOperand(sqlContext.getRootOp(), 1);
            sqlContext.setRootOp(sysOp);
        }

        // createConstruct takes its input from the extract program's root operator rather than
        // from the context's root, so the tree must be complete at this point.
        SQLLogicalTranslation.createConstruct(sqlContext);

        // The pre-computed expression mappings are applied only after the construct exists, and
        // only through columns authored by an execution unit.
        replacePreComputedCPColumnUses(sqlContext, sqlContext.getEu()
                .getPreComputedExprMappings());
        // sanity runs over the finished program before the compilation state is advanced to
        // LOGICAL_TRANSLATION.
        qp.sanity();
        qp.setCompilationState(QueryCompiler.LOGICAL_TRANSLATION);
    }

    /**
     * Touches only output columns whose author is an ExecutionUnit; for each such column, that
     * unit's cp has its column uses rewritten through m. Columns produced by operators are left
     * unchanged.
     */
    private static void replacePreComputedCPColumnUses(SQLQueryContext sqlContext, Map m) {
        int columns = sqlContext.getColumns().length;
        for (int i = 0; i < columns; i++) {
            Column col = sqlContext.getColumns()[i];
            if (col.getAuthor() instanceof ExecutionUnit) {
                ((ExecutionUnit)col.getAuthor()).cp.replaceColumnUses(m);
            }
        }
    }

    /**
     * ORs each position into nullable. nullable must be at least as long as the context's column
     * array.
     */
    private static void updateNullable(boolean [] nullable, SQLQueryContext sqlContext) {
        for (int j = 0; j < sqlContext.getColumns().length; j++){
            nullable[ j ] = nullable[ j ] || sqlContext.getNullable()[j];
        }
    } 

    /**
     * Compares the data types of each union position, left against right, with equals. It throws
     * IllegalArgumentException at the first mismatch and inserts no cast operator.
     */
    private static void castUnionSelectItems(ExecutionUnit eu, SQLSelect select, SQLUnion union)
            throws CompilerException {
        // For a union query check that the types of corresponding columns match 
        for (int columnIndex = 0; columnIndex < union.columnCount; columnIndex++) {
            DataType leftDT = union.getLeftColumns()[columnIndex].getDataType();
            DataType rightDT = union.getRightColumns()[columnIndex].getDataType();
            if (!leftDT.equals(rightDT)) {
                throw new java.lang.IllegalArgumentException("Non-matching UNION corresponding columns");
            }
        }
    }

    /**
     * Trims each leg to the union width, then combines both legs under one LUnion. The LUnion
     * replaces the SQLUnion's left root and is returned, so the next select is unioned against it.
     */
    private static IExtractOperator addUnion(ExecutionUnit eu, SQLUnion sqlUnion) {
        // Add project operators to weed out any extra columns that are present in the trees rooted at each
        // target of the union selects. 
        Schema leftSchema = sqlUnion.getLeftRoot().getRootSchema();
        Schema rightSchema = sqlUnion.getRightRoot().getRootSchema();
        // For example, a left tree whose root schema has five columns, feeding a three-column
        // union, gets a Project that keeps only the three union columns. A root with exactly three
        // columns is used unchanged.
        if (leftSchema.size() > sqlUnion.columnCount) {
            sqlUnion.setLeftRoot(addUnionProject(eu, sqlUnion.getLeftRoot(), 
                    leftSchema, sqlUnion.getLeftColumns()));
        }

        if (rightSchema.size() > sqlUnion.columnCount) {
            sqlUnion.setRightRoot(addUnionProject(eu, sqlUnion.getRightRoot(), 
                    rightSchema, sqlUnion.getRightColumns()));
        }
        
        // Finally add the two legs of the union
        LUnion union = new LUnion(eu.lep, null, sqlUnion.rightToLeft);
        // The left leg is attached at its own root output column and the right leg with index 1,
        // the same pattern createJoin uses for join operands.
        union.setOperand(sqlUnion.getLeftRoot(), sqlUnion.getLeftRoot().getRootOutputColumn());
        union.setOperand(sqlUnion.getRightRoot(), 1);
        sqlUnion.setLeftRoot(union);
        return sqlUnion.getLeftRoot();
    }


    /**
     * Columns are kept by List.contains, that is, by column equals. A table-valued column that is
     * not kept gets a Project with an empty schema attached at that column. Scalar columns that
     * are not kept are dropped by the final Project over the kept list. The loop rereads the
     * schema from the current root on each pass.
     */
    private static IExtractOperator addUnionProject(ExecutionUnit eu, IExtractOperator root, 
                                 Schema schema, Column[] columns) {
        List columnList = Arrays.asList(columns);
        List keep = new ArrayList(columns.length);
        // Keep only the root columns that are in columnList; table-valued columns
        // that are not kept are projected away with an empty schema
        for (int j = 0; j < root.getRootSchema().size(); j++) {
            Column c = root.getRootSchema().getColumn(j);
            if (columnList.contains(c)) {
                keep.add(c);
            } else if (c.isTableValued()) {
                // The empty-schema Project is attached at column c itself rather than at the root
                // output column.
                Project p = new Project(eu.lep, null, Schema.EMPTY_SCHEMA);
                p.setOperand(root, c);
                root = p;
            }
        }
        // The kept columns keep the order in which they appear in the root schema, not their order
        // in the union column array.
        Project p = new Project(eu.lep, null, new Schema(keep));
        p.setOperand(root, root.getRootOutputColumn());
        root = p;
        return root;
    }

    /**
     * Wraps the column at columnIndex in a cast to castDataType, computed by an Augment above
     * root. The augment's new column is written back into the array, so callers see the cast
     * column at the same position, and the augment is returned as the new root.
     */
    private static IExtractOperator castUnionColumn(ExecutionUnit eu, IExtractOperator root, 
                                  Column[] columns, int columnIndex, DataType castDataType) {
        IExprEntity castExpr = NimbleDomain.castExpr(castDataType, columns[columnIndex]);
        Augment aug = new Augment(eu.lep, null, castExpr, "Union Cast Expr");
        aug.setOperand(root, root.getRootOutputColumn());
        root = aug;
        columns[columnIndex] = aug.getNewColumn();
        return root;        
    }

    /**
     * Each declared parameter gets a column from the execution unit, named through
     * paramNameToColumnName and typed with the SQL type mapped by SQLToNimbleMapper. The Param
     * keeps that column for convertParameter, and the program registers the parameter under its
     * original name. A query with no declared parameters changes nothing.
     */
    private static void translateParameters(SQLQuery query, 
                                            QueryProgram qp, 
                                            ExecutionUnit eu) {
        if (query.numDeclaredParams() > 0) {
            for (int i = 0; i < query.numDeclaredParams(); i++) {
                Param param = query.getDeclaredParam(i);
                DataType type = SQLToNimbleMapper.MAPPER.mapDataType(param.getDataType());
                CaseInsensitiveString name = (CaseInsensitiveString)param.getName();
                // The column name is derived from the parameter name, while the original name is
                // also passed on alongside it.
                Column column = eu.createSQLParam(QueryProgram.paramNameToColumnName(name.getString()), type, qp, name.getString());
                param.setCorrespondingColumn(column);
                qp.addParam(name.getString(), type, true);
            }
        }
    }

    /**
     * Translates a subquery's definitive select into its own operator tree inside the caller's
     * extract program. The new context shares the enclosing context's select stack, so
     * translateFromClause can see the enclosing selects and their maps, and it gets fresh maps of
     * its own. Only the first output column becomes the subquery's result column. The context is
     * popped before the results are stored on the SQLSubQuery, which leaves the caller's context
     * on top again.
     */
    public static void invokeSubQuery(ExtractProgram lep, Stack sqlContextStack, SQLSubQuery subQuery, 
            RepositoryContext context) throws LocalizedException {
        SQLSelect select = subQuery.getDefinitiveSelect();
        int columnCount = select.numSelectItems();
        Column[] columns = new Column[columnCount];
        boolean[] nullable = new boolean[columnCount];
        Set nullableColumns = new HashSet();
        IExtractOperator root = null;
        
        SQLQueryContext topContext = (SQLQueryContext)sqlContextStack.peek();
        SQLQueryContext sqlContext = new SQLQueryContext(lep.containingExecutionUnit, select.getOuterQuery(), topContext.getSelectStack(), select, 
                columns, nullable, nullableColumns, new HashMap(), new HashMap(), new HashMap());
        sqlContextStack.push(sqlContext);
        
        if (select.getNumTables() > 0) {
            root = SQLLogicalTranslation.translateFromClause(sqlContextStack, context);
        } else {
            OneEmptyTuple oet = new OneEmptyTuple(sqlContext.getEu().lep);
            root = oet;
        }
        sqlContext.setRootOp(root);
        root = SQLLogicalTranslation.buildOperators(sqlContextStack, context);

        // A result column authored by the execution unit, rather than by an operator of this tree,
        // is recomputed by an Augment on the subquery root, so the column recorded as the
        // subquery's result is one produced inside its tree.
        if (columns[0].getAuthor() instanceof ExecutionUnit) {
            root = SQLLogicalTranslation.createAugment(sqlContext, columns[0]);
            columns[0] = ((Augment)root).getNewColumn();
        }
        // The outer reference map read next was filled while this subquery's expressions were
        // converted; resolveOuterReferenceInSubqueries later replaces it.
        sqlContextStack.pop();
        subQuery.setOuterRefMap(sqlContext.getOuterRefMap());
        subQuery.setRootOp(root);
        subQuery.setCol(columns[0]);
    }

    /**
     * Runs in four steps. First it collects every column reference and marks the referenced
     * tables. Next it adds one reference for each unreferenced table. It then creates or reuses an
     * LRelData per table root and maps each reference to a column; native tables are handled in a
     * batch with one Project per root. Finally it combines the per-table trees along the FROM
     * clause's join tree and returns the join root.
     */
    private static IExtractOperator translateFromClause(Stack sqlContextStack, RepositoryContext context) throws LocalizedException {
        SQLQueryContext sqlContext = (SQLQueryContext)sqlContextStack.peek();
        sqlContext.getEu().getQueryProgram();
        sqlContext.getQuery();

        int numTables = sqlContext.getSelect().getNumTables();
        boolean [] tableReferences = new boolean[numTables];
        
        // tableReferences[i] becomes true when the i-th table of this FROM clause is referenced
        // anywhere in the select, including correlated uses inside subqueries.
        List columnRefs = getAllColumnRefs(sqlContext, sqlContext.getSelect(), tableReferences);
        makeCrossProducts(sqlContext, tableReferences, columnRefs);

        // Create a localized list of parent maps and select statements
        Stack selectStack = sqlContext.getSelectStack();
        // convertSubQuery pushes three entries per enclosing select (the select, its LRelData map
        // and its project map), so size/3 is the nesting depth: 0 at top level, and 2 inside a
        // subquery of a subquery, whose stack holds six entries.
        int height = selectStack.size()/3;
        Map[] lreldataArray = new Map[height];
        Map[] projectArray = new Map[height]; 
        SQLSelect[] selectArray = new SQLSelect[height];
        populateParentSelectsAndLRelDatas(selectStack, selectArray, lreldataArray, projectArray, height);
        
        Map refColNamesListMap = new HashMap();
        Map tableList = new HashMap();
        Iterator it = columnRefs.iterator();
        while (it.hasNext()) {
            SQLColumnRef cr = (SQLColumnRef)it.next();

            // References bound to anything other than a FROM table, such as select-list aliases,
            // are skipped here; convertSQLColumnRef resolves alias references later.
            if (!(cr.getSQLTable() instanceof SQLFromClause.Table)) {
                continue;
            }
            SQLFromClause.Table table = (SQLFromClause.Table)cr.getSQLTable();
            String tableId = table.getTableIdentifier();

            // getPath returns null for names that are unknown or ambiguous in the table's schema,
            // and such a reference aborts the translation.
            String path = getPath(cr, table.getCompilerSchema());
            if (null == path) {
                throw new IllegalStateException("Unknown column: "+cr.getColumnName());
            }
            // For example, table identifier T and path "Order/Line/Qty" give root "Order" and key
            // "T*Order"; a path with no slash is its own root. The key names one root of one table
            // instance, so all references into that root share one LRelData.
            int idx = path.indexOf('/');
            String root = (idx == -1)? path: path.substring(0, idx);
            String key = tableId+"*"+root;
            
            if (!table.isNative()) {
                // Find the parent context whose from clause contains this table
                Map lreldataMap = sqlContext.getLRelDataMap();
                // A later match overrides an earlier one. The stack iterates from the outermost
                // select inward, so the nearest enclosing select that contains the table wins, and
                // a correlated reference reuses that select's LRelData instead of creating
                // another. When no enclosing select contains the table, the current context's map
                // is used.
                for (int i = 0; i < height; i++) {
                    if (selectArray[i].getFromClause().getTableIndex(table) != -1) {
                        lreldataMap = lreldataArray[i];
                    }
                }
                CompilerSchema.SchemaObject schemaObject
                    = table.getCompilerSchema().getRoot(root);
                LRelData lreldata = (LRelData)lreldataMap.get(key);
                // The null schemaObject check runs only when no LRelData exists for the key yet;
                // an existing entry is reused directly.
                if (lreldata == null) {
                    if (schemaObject == null) {
                        throw new IllegalStateException("Unknown column: "+cr.getColumnName());
                    }
                    lreldata = createLRelData(sqlContextStack, table, schemaObject, context);
                    lreldataMap.put(key, lreldata);

                    lreldata.setCardinality(schemaObject.getCardinality());
                    // index is -1 when the table belongs to an enclosing select, so only tables of
                    // this FROM clause can be flagged for pruning here.
                    int index = sqlContext.getSelect().getFromClause().getTableIndex(table);

                    // If this is an unreferenced table then set the candidateForPruning
                    // flag so that later the optimizer can remove this table
                    if (index != -1  && tableReferences[index] == false) {
                        lreldata.setCandidateForPruning(true);
                    }
                }

                // translatePath returns the LRelData's existing column for the same schema
                // element, so repeated references to one element map to one column.
                Column c = translatePath(lreldata, table.getCompilerSchema(), schemaObject, cr, path);
                sqlContext.getColumnMap().put(cr, c);
            }
            else {
                // Keep track of the referenced column names per native table root
                List listOfRefColumnNames = (List) refColNamesListMap.get(key);
                // For native tables only the referenced names are collected per key. The LRelData
                // and Project are built after every reference has been seen, so each key's Project
                // is populated from the full list.
                if (listOfRefColumnNames == null ) {
                    listOfRefColumnNames = new ArrayList();
                    refColNamesListMap.put(key, listOfRefColumnNames);
                }
                listOfRefColumnNames.add(cr.getColumnName());
                tableList.put(key, table);
            }
        }

        // Same as !tableList.isEmpty(): the native batch runs only when at least one native table
        // was referenced.
        if (true != tableList.isEmpty()) {
            // Create and populate the LRelData and Project for the native tables
            createNativeLRelDataAndProject(sqlContextStack, context, selectArray, lreldataArray, projectArray,
                                           height, refColNamesListMap, tableList, tableReferences);
        }

        IExtractOperator rootOp = processJoinList(sqlContextStack, context);
        return rootOp;


    }

    /**
     * Handles each collected native key. It picks the LRelData and project maps by the same
     * nearest-enclosing-select rule as translateFromClause, recovers the root name from the key,
     * creates the LRelData (marked native) and its Project once per key, and then fills both from
     * the schema.
     */
    private static void createNativeLRelDataAndProject(Stack sqlContextStack, RepositoryContext context, SQLSelect[] selectArray, 
                                                       Map[] lreldataArray, Map[] projectArray, int height,
                                                       Map refColNamesListMap, Map tableList, boolean[] tableReferences ) 
                                                       throws LocalizedException, CompilerException { 
        SQLQueryContext sqlContext = (SQLQueryContext)sqlContextStack.peek();

        Iterator tableIter = tableList.keySet().iterator();
        while (tableIter.hasNext()) {
            String key = (String)tableIter.next();
            ISQLSingleRangeTable singleRangeTable = (ISQLSingleRangeTable)tableList.get(key);
            SQLFromClause.Table table = (SQLFromClause.Table) singleRangeTable;
        
            // Only native tables are handled here
            if (table.isNative() == false) {
                continue;
            }
        
            // Find the parent context whose from clause contains this table
            Map lreldataMap = sqlContext.getLRelDataMap();
            Map projectMap = sqlContext.getProjectMap();
            for (int j = 0; j < height; j++) {
                if (selectArray[j].getFromClause().getTableIndex(singleRangeTable) != -1) {
                    lreldataMap = lreldataArray[j];
                    projectMap = projectArray[j];
                }
            }
            
            // The root name is everything after the first '*'; for example, key "T*Order" gives
            // idx 1 and root "Order".
            int idx = key.indexOf('*');
            String root = key.substring(idx+1);

            CompilerSchema.SchemaObject schemaObject = table.getCompilerSchema().getRoot(root);
            LRelData lreldata = (LRelData) lreldataMap.get(key);
            // The LRelData is created only once per key. It is flagged for pruning when the table
            // sits in this FROM clause but no reference marked it.
            if (lreldata == null) {
                lreldata = createLRelData(sqlContextStack, table, schemaObject, context);
                lreldata.setCardinality(schemaObject.getCardinality());
                lreldata.setNative(true);
                lreldataMap.put(key, lreldata);

                // If this is an unreferenced table then set the candidateForPruning
                // flag so that later the optimizer can remove this table
                int index = sqlContext.getSelect().getFromClause().getTableIndex(singleRangeTable);
                if (index != -1  && tableReferences[index] == false) {
                    lreldata.setCandidateForPruning(true);
                }
            }
            // Now, get the ProjectOP for the current table.
            Project project  = (Project)projectMap.get(key);
            // The Project starts with an empty schema and is attached at the LRelData's root
            // output column. processJoinTable, which climbs output links from the LRelData,
            // reaches it as the table's top operator.
            if (project == null) {
                project = new Project(sqlContext.getEu().lep, null, new Schema());
                projectMap.put(key, project);
                project.setOperand(lreldata, lreldata.getRootOutputColumn());
            }
            
            // Populate LRelData and project.
            List refColumns = (List) refColNamesListMap.get(key);
            populateNativeLRelDataAndProject(sqlContext, table, schemaObject,
                                             lreldata, project, refColumns);

        }
        
    }

    //
    //  Populate the LRelData columns and project.
    //
    private static void populateNativeLRelDataAndProject(SQLQueryContext sqlContext,
                                                         SQLFromClause.Table physicalTable,
                                                         CompilerSchema.SchemaObject schemaObject,
                                                         LRelData lreldata, Project project, List refColumns)
                                                          throws LocalizedException {
        // Every non-root SQL name known to the schema gets a column on the LRelData, whether or
        // not it is referenced. Only names in refColumns are added to the Project, and a column
        // whose name is already in the Project is not added again. Each synthetic reference is
        // also entered in the column map.
        CompilerSchema schema = physicalTable.getCompilerSchema();
        Object [] asqlNames = schema.actuateSQLNames.toArray();
        for (int k = 0; k < asqlNames.length; ++k) {
            CompilerSchema.SchemaObject schemaElement  = (CompilerSchema.SchemaObject) 
                schema.actuateSQLNames2schemaElements.get(asqlNames[k]);

            // Skip root elements
            if (false == schemaElement.isRoot) {
                // A fresh reference with no table is resolved in this table first, so getPath sees
                // a name qualified by this table.
                SQLColumnRef cr = new SQLColumnRef(null, (String) asqlNames[k]);
                physicalTable.resolveInTable(cr);
                String path = getPath(cr, physicalTable.getCompilerSchema());
                Column c = translatePath(lreldata, schema, schemaObject, cr, path);

                // Project the column if it is referenced
                Iterator colIter = refColumns.iterator();
                while (colIter.hasNext()) {
                    String colName = (String)colIter.next();
                    // The schema name and a referenced name must match exactly; compareTo makes
                    // the comparison case-sensitive.
                    if (cr.getColumnName().compareTo(colName) == 0) {
                        boolean alreadyThere = false;
                      for (int i = 0; i < project.getRootSchema().size(); ++i) {
                        Column pc = project.getRootSchema().getColumn(i);
                        // Duplicates are found by column name, not by identity.
                        if (pc.getName().compareTo(c.getName()) == 0) {
                            alreadyThere = true;
                            break;
                        }
                      }
                      if (alreadyThere == false) {
                          project.addColumn(c);
                      }
                      // Stops scanning refColumns after the first matching name.
                      break;
                    }
                }
                sqlContext.getColumnMap().put(cr, c);
            }
        }
    }
    
    //
    //  Join together the Ops in the JoinList and return
    //
    private static IExtractOperator processJoinList(Stack sqlContextStack, RepositoryContext context) throws CompilerException, LocalizedException {
        // The FROM clause's final join product is the root of a tree of FromTable leaves and Join
        // nodes. processJoinProduct walks it post-order, filling opStack and refStack. rootOp
        // starts null, so a FROM clause whose tables have no LRelData returns null.
        SQLQueryContext sqlContext = (SQLQueryContext)sqlContextStack.peek();
        SQLFromClause fromClause = sqlContext.getSelect().getFromClause();
        SQLFromClause.JoinResult joinResult = fromClause.getJoinResult();
        IExtractOperator rootOp = null;
        Stack opStack = new Stack();
        Stack refStack = new Stack();

        SQLFromClause.JoinProduct joinProduct = joinResult.getFinalProduct();
        return processJoinProduct(sqlContextStack, rootOp, context, opStack, refStack, joinProduct);
    }
    
    //
    //  Create an LRelData for the Table reference
    //
    private static LRelData createLRelData( Stack sqlContextStack , SQLFromClause.Table tableRef, 
            CompilerSchema.SchemaObject schemaObject, RepositoryContext context) throws LocalizedException, CompilerException {
        
        // A physical table is named in the repository relative to the working directory, a derived
        // table uses its own query program as the source, and any other table kind throws. The
        // LRelData covers one root schema object and carries that object's qname and its source
        // and actuate column names. View parameters are attached before the LRelData is returned.
        Object source = null;
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();        
        ExtractProgram lep = sqlContext.getEu().lep;

        if (tableRef instanceof SQLFromClause.PhysicalTable) {

            source = ObjectName.createName( tableRef.getTableName() ,context.getWorkingDirectory() );
        
        } else if (tableRef instanceof SQLFromClause.DerivedTable) {

            source = ((SQLFromClause.DerivedTable)tableRef).getQueryProgram();

        } else {
            throw new IllegalStateException("Unknown \"from table\" : "+tableRef.toString());
        }

        LRelData lreldata = new LRelData(lep, 
                                         source, 
                                         schemaObject.qname,
                                         schemaObject.getSourceColumnName(), 
                                         schemaObject.getActuateColumnName());
        
        // Set parameters on an extract source if there are any views with parameters
        processLRelDataParameters(sqlContextStack, lreldata, tableRef, context);
        return lreldata;
    }
    
    
    //
    //  Create a localized list of parent maps and select statements
    //
    private static void populateParentSelectsAndLRelDatas(Stack selectStack, SQLSelect[] selectArray, 
                                                          Map[] lreldataArray, Map[] projectArray, int height) {
        // Reads the stack from the bottom in triples whose order (select, LRelData map, project
        // map) must match the pushes in convertSubQuery. Index 0 is therefore the outermost
        // select; for example, height 2 consumes six entries.
        Iterator iterator  = selectStack.iterator();
            
        for (int i = 0; i < height; i++) {
            selectArray[i]  = (SQLSelect)iterator.next();
            lreldataArray[i] = (Map)iterator.next();
            projectArray[i] = (Map)iterator.next();
          
        }
    }
    

    /**
     * Acts only on tables that have view parameters. Each parameter expression is converted in the
     * current context with the parameter variant of the OET conversion, and the resulting list is
     * set on the source.
     */
    private static void processLRelDataParameters(Stack sqlContextStack, IExtractSource source, SQLFromClause.Table table, RepositoryContext context) 
            throws LocalizedException, CompilerException {

        List sqlParams = table.getViewParameters();
        int k = sqlParams.size();
        if (k > 0) {
            List nimbleParams = new ArrayList();
            // Add parameters to nimbleParams table 
            convertParameters(sqlContextStack, sqlParams, nimbleParams, context);
            ObjectName.createName(table.getTableName(),
                                                      context.getWorkingDirectory());

            source.setParameters( nimbleParams );
        }
    }

    /**
     * Pushes one boolean array marking the FROM tables referenced by the join condition. Only the
     * marks are kept: the collected references go into a list that is then dropped, and a null
     * condition pushes an all-false array.
     */
    private static void processJoinPredicate(SQLQueryContext sqlContext, Stack refStack, 
            IExprEntity predicate, Object condition) throws LocalizedException {
        SQLFromClause fromClause = sqlContext.getSelect().getFromClause();

        predicate = (IExprEntity) condition;
                            
        // Record the tables referenced by the predicate on the reference stack
        boolean [] tableRefs = new boolean [ fromClause.getNumTables() ];
        // Marks are indexed by the FROM clause's table count, the same length that
        // processJoinTable uses, so the arrays can be merged position by position.
        getAllColumnRefs(predicate, new ArrayList(), tableRefs, sqlContext);
        refStack.push( tableRefs );
    }

    /**
     * Dispatches on the kind of join product. A table leaf pushes one operator and one marks
     * array; a join recurses into both sides and replaces their two entries with one. Any other
     * kind throws.
     */
    private static IExtractOperator processJoinProduct(Stack sqlContextStack, IExtractOperator rootOp, 
            RepositoryContext context, Stack opStack, Stack refStack, final SQLFromClause.JoinProduct joinProduct)
            throws LocalizedException {
        if (joinProduct instanceof SQLFromClause.FromTable) {
            SQLFromClause.FromTable fromTable = (SQLFromClause.FromTable)joinProduct;
            SQLQueryContext queryContext  = (SQLQueryContext)sqlContextStack.peek();
            return processJoinTable(queryContext, rootOp, opStack, refStack,
                                                           fromTable.getTable());
        } else if (joinProduct instanceof SQLFromClause.JoinResult.Join) {
            SQLFromClause.JoinResult.Join join = (SQLFromClause.JoinResult.Join)joinProduct;
            return processJoinOperation(sqlContextStack, rootOp, context, opStack,
                                                           refStack, join);
        } else {
            throw new IllegalStateException("Unexpected JoinProduct type");
        }                    
    }

    private static IExtractOperator processJoinTable(SQLQueryContext sqlContext, IExtractOperator rootOp, 
            Stack opStack, Stack refStack, ISQLSingleRangeTable table) throws LocalizedException {
        // Builds the leaf for one FROM table: it joins the trees of all roots that have an
        // LRelData and pushes the result together with the table's marks.
        SQLFromClause.Table joinTable = (SQLFromClause.Table) table;
        SQLFromClause fromClause = sqlContext.getSelect().getFromClause();

        // hs marks only this table's own index, and only when at least one of its roots has an
        // LRelData.
        boolean [] hs = new boolean [ fromClause.getNumTables() ];
                
        // Join together the operator trees of all roots of this table
        IExtractOperator lastOp = null;
        // Each root of the table's schema is looked up in the current context's map under the key
        // tableId*rootName, and roots without an entry are skipped. For example, found roots R1
        // and R2 give LJoin(R1 tree, R2 tree) with no predicate, and a third root would be joined
        // onto that result.
        for (int j = 0; j < joinTable.getCompilerSchema().roots.length; j++) {
            String key = joinTable.getTableIdentifier()+"*"+
                                 joinTable.getCompilerSchema().roots[j].name;
            IExtractOperator cur = (IExtractOperator)sqlContext.getLRelDataMap().get(key);

            // The loop below follows output links to the topmost operator already placed over the
            // LRelData, such as a native table's Project, so the join takes the whole chain.
            if (cur != null) {
                hs[fromClause.getTableIndex(joinTable)] = true;

                // find the last operator in the table
                for (; cur.getOutput() != null; cur = cur.getOutput()) {    
                }

                if (lastOp == null) {
                    lastOp = cur;
                } else {
                    LJoin join = new LJoin(sqlContext.getEu().lep, null, null);
                    join.setOperand(lastOp, lastOp.getRootOutputColumn());
                    join.setOperand(cur, 1);
                    lastOp = join;
                }
            }
        }

        // The operator is pushed even when it is null, which keeps opStack and refStack aligned
        // with the join tree.
        opStack.push(lastOp);
        refStack.push(hs);
            
        // lastOp can be null; in that case rootOp is left unchanged.
        if ( lastOp != null) {
            rootOp = lastOp;
        }
        return rootOp;
    }

    /**
     * Handles a join node post-order: the left product, then the right product, then the
     * condition. After the two recursions, opStack ends with [left, right] and refStack with
     * [leftMarks, rightMarks, predicateMarks].
     */
    private static IExtractOperator processJoinOperation(Stack sqlContextStack, IExtractOperator rootOp, 
            RepositoryContext context, Stack opStack, Stack refStack, SQLFromClause.JoinResult.Join joinItem)
            throws CompilerException, LocalizedException {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();
        rootOp = processJoinProduct(sqlContextStack, rootOp, context, opStack, refStack,
                                    joinItem.getLeftTable());
        rootOp = processJoinProduct(sqlContextStack, rootOp, context, opStack, refStack,
                                    joinItem.getRightTable() );

        IExprEntity predicate = null;
        processJoinPredicate(sqlContext, refStack, predicate, joinItem.getJoinCondition());
        predicate = joinItem.getJoinCondition();
                                
        int algorithm = joinItem.getJoinAlgorithm();

        // The predicate's marks are popped first and are not merged back.
        boolean [] tableRefs = (boolean[])refStack.pop();

        // Get the left and right trees from the stacks, and combine them with a Join
        IExtractOperator right = (IExtractOperator)opStack.pop();
        // Given the push order, 'lhs' holds the right product's marks and 'rhs' holds the left
        // product's marks.
        boolean [] lhs = (boolean[])refStack.pop();
        IExtractOperator left  = (IExtractOperator)opStack.pop();
        boolean [] rhs = (boolean[])refStack.pop();

        // The merged marks, stored in the array popped last, are pushed back as the marks of the
        // whole join.
        propagateTableReferences(lhs, rhs);
        
        // Push the combined references back on the stack
        refStack.push(rhs);
        
        // Convert the ON Condition to NCR
        if (predicate != null) {
            // No nesting column applies while processing the ON condition
            sqlContext.setNestColumn( null);                     
            // The condition is converted with requiresColumn false, so a non-column condition
            // stays an expression and becomes the join predicate.
            predicate = convertExpr(predicate, sqlContextStack, false, false, context);
        }

        // Add join and continue the recursion
        LJoin join = createJoin(sqlContext, right, left, algorithm, predicate);
        // The optional type and both cardinalities are copied from the parsed join attributes onto
        // the new LJoin.
        join.setOptionalType(joinItem.getJoinAttributes().getOptionalType());
        ((LJoin.JoinCardinality) join.getL2RCardinality()).setJoinCardinality(joinItem.getJoinAttributes()
                .getl2rcardinality());
        ((LJoin.JoinCardinality) join.getR2LCardinality()).setJoinCardinality(joinItem.getJoinAttributes()
                .getr2lcardinality());
        // The join replaces its two operands on opStack, so a parent join, or processJoinList,
        // sees exactly one entry for this product.
        opStack.push(join);

        rootOp = join;

        return rootOp;
    }

    /**
     * Decodes the outer-join flag from the algorithm code and sets the remaining algorithm value.
     * A null predicate gives a join without a condition. Order preservation is always switched on.
     */
    private static LJoin createJoin(SQLQueryContext sqlContext, IExtractOperator right, 
            IExtractOperator left, int algorithm, IExprEntity predicate) {

        int baseAlgorithm = SQLLogicalTranslation.baseAlgorithm(algorithm);
        boolean isOuter = SQLLogicalTranslation.isOuterJoin(algorithm);

        LJoin join = new LJoin(sqlContext.getEu().lep, null, predicate);
        join.setAlgorithm(baseAlgorithm);
        join.setOuterJoin(isOuter);
        join.setPreserveOrder(true);
        join.setOperand(left, left.getRootOutputColumn());
        join.setOperand(right, 1);
        return join;
    }

    // Outer join algorithms are encoded as values below -100
    private static boolean isOuterJoin(int algorithm) {
        boolean isOuter = false;
        // For example, -103 is outer; -100 itself and every larger value are not.
        if (algorithm < -100) {
            isOuter = true;
        }
        return isOuter;
    }

    /**
     * Removes the outer-join offset. For example, -103 becomes -103 - (-100) = -3, while -100 and
     * larger values pass unchanged.
     */
    private static int baseAlgorithm(int algorithm) {
        if (algorithm < -100) {
            return algorithm - (-100);
        }
        else {
            return algorithm;
        }
    }

    /**
     * ORs lhs into rhs position by position; both arrays have the FROM clause's table count.
     */
    private static void propagateTableReferences(boolean[] lhs, boolean[] rhs) {
        for (int j = 0; j < rhs.length; j++) {
            rhs[j] = rhs[j] || lhs[j];
        }
    }
    
    //
    // Convert the SQL parameters defined on a SQL from clause table
    // into nimble expressions.
    //
    private static void convertParameters(Stack sqlContextStack, List sqlParams, List nimbleParams, RepositoryContext context)
            throws LocalizedException {
        // Each parameter is converted with requiresColumn false and convertExprParamToOET true,
        // and the results keep the parameters' order.
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();        
        for (int i = 0; i < sqlParams.size(); i++) {
            IExprEntity expr = (IExprEntity) sqlParams.get(i);
            expr = convertExpr(expr, sqlContextStack, false, true, context);
            nimbleParams.add(expr);
        }
    }

    private static void makeCrossProducts(SQLQueryContext sqlContext, boolean[] tableReferences, List columnRefs) 
            throws LocalizedException {
        // For each table with no marked reference, it builds references to the table's scalar
        // schema items and adds only the first one to columnRefs, with null marks. The table
        // therefore still gets an LRelData and a join leaf while its tableReferences entry stays
        // false, so the LRelData is flagged for pruning. A table whose schema yields no items gets
        // nothing.
        SQLFromClause fromClause = sqlContext.getSelect().getFromClause();

        // Add a column reference for each table that is not otherwise referenced
        for (int i = 0; i < tableReferences.length; i++) {
            if (!tableReferences[i]) {
                SQLFromClause.Table table = (SQLFromClause.Table)fromClause.getTable(i);
                List l = populateSelectItems(table.getCompilerSchema(), sqlContext.getSelect().getTable(i));
                if (!l.isEmpty()) {
                    getAllColumnRefs((IExprEntity)l.get(0), columnRefs, null, sqlContext);
                }
            }
        }
    }

    /**
     * Walks all roots of the schema in order and returns references in that order.
     */
    private static List populateSelectItems(CompilerSchema schema, ISQLSingleRangeTable table) throws CompilerException {
        List result = new ArrayList();
        for (int i = 0; i < schema.roots.length; i++) {
            populateSelectItems(result, schema.roots[i], null, table);
        }
        return result;
    }
            
    private static void populateSelectItems(List result, CompilerSchema.SchemaObject schemaObject, 
                                            String path, ISQLSingleRangeTable table) throws CompilerException {
        // Builds references depth-first in preorder: the object's own reference when it has text
        // or scalar data, then those of its attributes, then those of its children. Each reference
        // is built from the actuate column name.
        String fullname = schemaObject.getActuateColumnName();

        if (schemaObject.hasText || schemaObject.hasScalarData) {
            SQLColumnRef columnRef = new SQLColumnRef(null, fullname);
            // Without doing this the result will be left unqualified
            // which is wrong as there could be two tables selected on
            // between which there are two columns with the same name.
            table.resolveInTable(columnRef);
            result.add(columnRef);
        }
            
        int len = schemaObject.attrs.length;
        for (int i = 0; i < len; i++) {
            populateSelectItems(result, schemaObject.attrs[i], fullname, table);
        }
            
        int len1 = schemaObject.kids.length;
        for (int i = 0; i < len1; i++) { 
            populateSelectItems(result, schemaObject.kids[i], fullname, table);
        }
    }
                            
        
    
    //
    //  Collect all column references of the given select, marking the
    //  referenced tables of the current from clause in tableRefs.
    //
    private static List getAllColumnRefs(SQLQueryContext sqlContext, 
                                         SQLSelect select, boolean[] tableRefs) throws LocalizedException {
        // Collects references in this order: join conditions, view parameters, WHERE, GROUP BY,
        // HAVING, select items, ORDER BY. References to tables of enclosing selects are included,
        // and marks go only to tables of the context's FROM clause.
        List result = new ArrayList();
        SQLFromClause fromClause = select.getFromClause();

        // Collect all column references in from clause
        SQLFromClause.JoinResult joinResult = fromClause.getJoinResult();
        int len = joinResult.getNumJoins();
        for (int i = 0; i < len; i++) {
            IExprEntity ie = joinResult.getJoin(i).getJoinCondition();
            if ( ie != null) {
                getAllColumnRefs(ie, result, tableRefs, sqlContext);
            }

        }

        // Collect all column refs in from clause, from view parameters
        for (int i = 0; i < fromClause.getNumTables(); i++) {
            SQLFromClause.Table table = (SQLFromClause.Table)fromClause.getTable(i);
            for (int j = 0; j < table.getViewParameters().size(); j++) {
                getAllColumnRefs( table.getViewParameter(j), result, tableRefs, sqlContext);
            }
        }
            
        // Get all column refs in the WHERE
        getAllColumnRefs(select.getWhere(), result, tableRefs, sqlContext);
            
        // ...in GROUP BY
        SQLGroupByClause groupBy = select.getGroupByClause();
        for (int i = 0; i < groupBy.getNumItems(); i++) {
            getAllColumnRefs(groupBy.getGroupByItem(i).getExpr(), result, tableRefs, sqlContext);
        }
            
        // ...in HAVING
        getAllColumnRefs(select.getHaving(), result, tableRefs, sqlContext);
            
        // ...in SELECT
        int len1 = select.numSelectItems();
        for (int i = 0; i < len1; i++) {
            getAllColumnRefs(select.getSelectItem(i), result, tableRefs, sqlContext);
        }
            
        // ...in ORDER BY
        if (select.isTopLevelSelect() && select.getOuterQuery().numSelects() == 1) { 
            // ORDER BY is read only for a top-level, single-select query; a union's ORDER BY is
            // resolved by position in translateOrderBy.
            SQLOrderByClause orderBy = select.getOuterQuery().getOrderByClause();
            int len2 = orderBy.numOrderItems();
            for (int i = 0; i < len2; i++) {
                SQLOrderByClause.Item orderItem = orderBy.getOrderByItem(i); 
                getAllColumnRefs(orderItem.getComplexExpr(), result, tableRefs, sqlContext);
            }                           
        }
        return result;
    }
            
    private static void getAllColumnRefs(IExprEntity e, List result, boolean[] tableRefs, 
                                         SQLQueryContext sqlContext) throws LocalizedException {
        // Null expressions, such as an absent WHERE or HAVING, contribute nothing.
        if (e == null) {
            return;
        }
        if (e instanceof SQLColumnRef) {
            // Add all column references.  Mark off the SQLTable/Column
            // combinations referenced
            SQLColumnRef cr = (SQLColumnRef)e;
            SQLSelect currentSelect = sqlContext.getSelect();
            // The index is taken in the context's select, not in the select being scanned, so
            // references inside a subquery that point at this select's tables mark them here.
            int idx = currentSelect.getFromClause().getTableIndex(cr.getSQLTable());
            if (idx != -1 && tableRefs != null) {
                tableRefs[idx] = true;
            }
            result.add(e);

        } else if (e instanceof SQLSubQuery) {

            // Every select of the subquery is scanned recursively with the same context, and only
            // references whose table is in the current FROM clause are kept. For example, with A
            // current, WHERE EXISTS (SELECT * FROM B WHERE B.x = A.x) keeps A.x and marks A, while
            // B.x is dropped.
            SQLSubQuery subQuery = (SQLSubQuery)e;

            // Keep only the subquery column refs that refer to tables of the current select
            SQLSelect currentSelect = sqlContext.getSelect();
            for (int i = 0; i < subQuery.numSelects(); i++) {
                // Get all column refs of the subselects construct
                List subQueryResult = getAllColumnRefs(sqlContext, subQuery.getSelect(i), tableRefs);
                Iterator iter = subQueryResult.iterator();
                while (iter.hasNext()) {
                    SQLColumnRef cr = (SQLColumnRef) iter.next();
                    if ( currentSelect.getFromClause().getTableIndex(cr.getSQLTable()) != -1) {
                        result.add(cr);
                    }
                }
            }
        }
        else if (e instanceof IExprNode) {
            // Any other node has its operands recursed; leaves that are neither references nor
            // nodes add nothing.
            IExprNode node = (IExprNode)e;
            int len = node.getArity();
            for (int i = 0; i < len; i++) {
                getAllColumnRefs(node.getOperand(i), result, tableRefs, sqlContext);
            }
        }
    }

    /**
     * Translates a fully quoted SQL column name (i.e., a SQLColumnRef's ColumnName) in the given SQL schema
     * to a slash-path name in that schema. Returns null if the name is ambiguous, or unknown and
     * not already a path.
     */
    private static String getPath(SQLColumnRef cr, CompilerSchema schema) {
        // For example, an element Qty whose parent chain is Line and then Order collects the
        // components [Qty, Line, Order] and emits them in reverse order as "Order/Line/Qty".
        String path = cr.getColumnName();

        // an unknown name is used as is if it already is a path
        if (schema.actuateSQLNameIsKnown(path) == false) {
            int idx = path.indexOf('/');
            if (idx != -1) {
                // assume path was already specified correctly
                return path;
            }
            return null;
        }

        if (schema.actuateSQLNameIsAmbiguous(path)) {
            return null;
        } 

        CompilerSchema.SchemaObject schemaObject = schema.getSourceElem(path);
        List components = new ArrayList();
        CompilerSchema.SchemaObject so = schemaObject;
        while (so != null) {
            components.add(so);
            so = so.parent;
        }
        StringBuffer result = new StringBuffer();
        for (int i = components.size()-1; i >= 0; i--) {
            so = (CompilerSchema.SchemaObject)components.get(i);
            result.append(so.name);
            if (i != 0)
                result.append('/');
        }
        return result.toString();
    }

    //
    //  Translate a valid Actuate schema component name to an LRelData column
    //
    private static Column translatePath(LRelData lreldata, CompilerSchema schema, 
                                        CompilerSchema.SchemaObject parentObject, 
                                        SQLColumnRef cr, String path) throws LocalizedException {
        // Skips the root token, skips attribute tokens starting with '@', and resolves the first
        // other token as a child of parentObject. The method returns on that token, so later
        // tokens are not read. For example, "Order/@id/Qty" resolves Qty under the root. A path
        // holding only the root and attributes throws.
        Column result;
        StringTokenizer st = new StringTokenizer(path, "/");
        st.nextToken(); // ignore root name as LRelData is for a specific root 

        while (st.hasMoreTokens()) {
            String name = st.nextToken();
            // ignore attributes
            if (name.charAt(0) == '@')
                continue;

            CompilerSchema.SchemaObject schemaObject = parentObject.getChild(name);

            if (schemaObject == null) {
                throw new IllegalStateException("Unknown column: "+cr.getColumnName());
            }

            // Reusing the LRelData's column by qname is what makes repeated references share one
            // column.
            LRelData.RelDataColumn relColumn = lreldata.getRelDataColumn(schemaObject.qname);
            if (relColumn != null) {
                result = relColumn.getColumn();
            }
            else {
                // A new column is named "Value of " plus the local name, is authored by the
                // LRelData, and takes cost statistics from the schema. It is registered on the
                // LRelData so later lookups reuse it.
                result = new Column("Value of "+schemaObject.qname.getLocalName(), lreldata, 
                                    schemaObject.nimbleType, schemaObject.getActuateColumnName());
                result.setCostInfo(schemaObject.getDistinctValuesCount(), 
                                   schemaObject.getMaxValue(),
                                   schemaObject.getMinValue());

                // if the column is a primary key, add a reference of it to the LReldata
                if (schema.getPrimaryKeys().contains(schemaObject.name)) {
                    // Primary keys are matched by the schema object's name.
                    lreldata.addPrimaryKey(result);
                }

                lreldata.addRelDataColumn(schemaObject.qname,
                                          schemaObject.getSourceColumnName(),
                                          schemaObject.getActuateColumnName(), 
                                          result);
            }
            return result;
        }
        throw new IllegalStateException("Illegal path: "+path);
    }


    //
    //  Flatten the table-valued columns recursively. Scalar columns
    //  below the top level are added to the nullable columns set.
    //
    private static IExtractOperator addFlattens(IExtractOperator rootOp, Schema schema, 
            Set nullableColumns, boolean toplevel) {
        // Each Flatten is built on the previous root, so the chain grows upward in schema order,
        // and every Flatten uses Flatten.OUTER. For example, schema {a, T{b, U{c}}} with toplevel
        // true skips a, flattens T, adds b to the set, flattens U, and adds c.
        Column c;
        Flatten flatten;
        ExtractProgram lep = rootOp.getProgram();
        int len = schema.size();    
        for (int i = 0; i < len; ++i) {
            c = schema.getColumn(i);
            if (c.isTableValued()) {
                flatten = new Flatten(lep, null, c, Flatten.OUTER);
                flatten.setOperand(rootOp, rootOp.getRootOutputColumn());
                rootOp = addFlattens(flatten, c.getSchema(), nullableColumns, false);
            }
            else if (toplevel) {
                continue;
            } else {
                nullableColumns.add(c);
            }
        }
        return rootOp;
    }


    //
    //  Transform an SQL Expr into a NCR Expr
    //
    private static IExprEntity convertExpr(IExprEntity expr, final Stack sqlContextStack, 
            boolean requiresColumn, boolean convertExprParamToOET, RepositoryContext context)
            throws LocalizedException {
        // Runs in a fixed order: it maps SQL entities through SQLToNimbleMapper with the helper,
        // replaces outer references, turns subqueries into dependent joins, and rewrites
        // aggregates if a grouping is open. It then applies the OET conversion, evaluates the
        // result, and, when a column is required, materializes the result with an Augment on the
        // current root.
        final SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();
        // The helper converts column references, parameters and subqueries, and returns null for
        // every other entity kind.
        IDomainMapper.ExprHelper helper = new IDomainMapper.ExprHelper() {
            public IExprEntity map(IExprEntity e, IDomainMapper.ExprMapParams mapParams) 
                    throws LocalizedException {
                if (e instanceof SQLColumnRef) {
                    return convertSQLColumnRef(e, sqlContext);
                }
                else if (e instanceof Param) {
                    return convertParameter(e, sqlContext);
                }
                else if (e instanceof SQLSubQuery) {
                    return convertSubQuery(e, sqlContextStack, context);
                }
                return null;
            }

            // Looks up the column map first. An alias reference is then searched in the contexts
            // from the stack bottom upward, and the first select whose select clause aliases it
            // supplies the column. The result is cached in the current context's map, and a
            // reference that is still unresolved throws.
            private IExprEntity convertSQLColumnRef(IExprEntity e, SQLQueryContext sqlContext) {
                Column column = (Column)sqlContext.getColumnMap().get(e);
                SQLColumnRef colRef = (SQLColumnRef)e;
                if ((column == null) && (colRef.getSQLTable() instanceof SQLSelectClause.AliasTable)) {
                    Iterator iter = sqlContextStack.iterator();
                    while (iter.hasNext()) {
                        SQLQueryContext context = (SQLQueryContext)iter.next();
                        if (!context.getSelect().getSelectClause().isAliasToItem(colRef)) {
                            continue;
                        }
                        // For example, an alias of the third select item gives index 2 and that
                        // context's columns[2].
                        int index = colRef.aliasedToItem().get0BasedIndex();
                        column = context.getColumns()[index];
                        break;
                    }
                }
                if (column == null) {
                    throw new IllegalStateException("Cannot find NCR Column for Column Ref: "+e);
                }
                sqlContext.getColumnMap().put(e, column);
                return column;
            }

            // Returns the column that translateParameters attached to the Param, and records every
            // parameter column as nullable.
            private IExprEntity convertParameter(IExprEntity e, SQLQueryContext sqlContext) {
                Param param = (Param)e;
                Column column = param.getCorrespondingColumn();
                sqlContext.getColumnMap().put(e, column);
                sqlContext.getNullableColumns().add(column);
                if (column == null) {
                    throw new IllegalStateException("convertParameter returned null.");
                }
                return column;
            }

            // Translates the subquery through invokeSubQuery and returns the SQLSubQuery itself as
            // the mapped entity; processSubqueries later replaces it with a Sequence over the
            // dependent join's nesting column.
            private IExprEntity convertSubQuery(IExprEntity e, Stack sqlContextStack, 
                    RepositoryContext context) throws LocalizedException {
                SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();        
                SQLSubQuery subquery = (SQLSubQuery)e;
                // The push order (select, LRelData map, project map) must match the triple reading
                // in populateParentSelectsAndLRelDatas; the three pops after the call undo it.
                sqlContext.getSelectStack().push(sqlContext.getSelect());
                sqlContext.getSelectStack().push(sqlContext.getLRelDataMap());
                sqlContext.getSelectStack().push(sqlContext.getProjectMap());
                SQLSelect subquerySelect = subquery.getDefinitiveSelect();
                Map aliasToColumn = new HashMap();
                Map subSelectToAliases = new HashMap();
                subSelectToAliases.put(subquerySelect, aliasToColumn);
                SQLLogicalTranslation.invokeSubQuery(sqlContext.getEu().lep, sqlContextStack, subquery, context);
                sqlContext.getSelectStack().pop();
                sqlContext.getSelectStack().pop();
                sqlContext.getSelectStack().pop();
                if (e == null) {
                    throw new IllegalStateException("convertSubQuery returned null.");
                }
                return e;
            }
        };
        // The context's token is passed to the mapper along with the helper.
        IExprEntity res = SQLToNimbleMapper.MAPPER.mapExpr(expr, new IDomainMapper.ExprMapParams(helper,
                context.getToken()));

        //
        // Modify known outer references in subqueries now here before we process the subqueries
        //
        res = modifyOuterReferenceInSubqueries(res, sqlContext);

        // Subquery trees built by the helper are joined onto the current root here, which changes
        // the context's root operator.
        processSubqueries(res, sqlContext);

        //
        // Modify aggregate functions in the expression to sequence operations and
        // create augment operations to put aggregates that are out of scope in scope.
        //
        if (sqlContext.getNestColumn() != null) 
        {
            // Aggregates are rewritten only while a nest is open, so WHERE and ON conditions,
            // converted with the nest column null, are left alone. modifyAggrExprs first rewrites
            // each aggregate operand as a sequence over the nested table;
            // postAggrExprsModification then moves aggregates that are out of the root's scope
            // into Augments lower in the tree.
            modifyAggrExprs(sqlContext, sqlContext.getNestColumn(), res);

            postAggrExprsModification(sqlContext, res);
        }

        SQLExprToOETJoin exprForOET = new SQLExprToOETJoin();
        if(convertExprParamToOET){
            // View parameters, from convertParameters, take the parameter variant; every other
            // call takes the expression variant.
            res = exprForOET.convertExprParamToOET(sqlContext, res);
        } else {
            res = exprForOET.convertExprToOET(sqlContext, res);
        }

        // Only Expr results are evaluated; columns and other entities pass through unchanged.
        if (res instanceof Expr) {
            res = ((Expr)res).evaluate();
        } 

        if (res == null) {
            throw new IllegalStateException("Result is null after evaluation.");
        }

        // For example, a select item a+b converts to an Expr, so an Augment computing it is
        // stacked on the root and its new column is returned, while a plain column reference is
        // returned as is. The Augment's expression may use only root-schema or execution-unit
        // columns, or this throws.
        if (requiresColumn && (res instanceof Column) == false) {
            Augment aug = SQLLogicalTranslation.createAugment(sqlContext, res);            
            res = aug.getNewColumn();

            // The augmented expression must only use columns in scope of the current root
            if (!isExprInScope(aug.getExprEntity(), sqlContext.getRootOp().getRootSchema())) {    
                throw new IllegalStateException("Expression not in scope: " + aug.getExprEntity());
            }
        }
        return res;
    }

    /**
     * Attaches the Augment at the current root's output column and makes it the context's new
     * root, so a caller holding the old root must reread it.
     */
    private static Augment createAugment(SQLQueryContext sqlContext, IExprEntity expr) 
    {
        Augment aug = new Augment(sqlContext.getEu().lep, expr);
        aug.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
        sqlContext.setRootOp(aug);
        return aug;
    }


    // Checks that the given column is in local scope, which means that
    // it was created by the current execution unit, or that it is bound
    // to a column reference that resolves to an alias of this select
    // or to a table of this select's from clause.
    private static boolean isColumnInScope(Column c, SQLQueryContext sqlContext) 
    {
        // Columns authored by this context's execution unit are always in scope.
        if (c.getAuthor() == sqlContext.getEu())
            return true;

        Map columnMap = sqlContext.getColumnMap();
        Set keys = columnMap.keySet();
        Iterator iter = keys.iterator();

        while (iter.hasNext())
        {
            Object o = iter.next();
            // The first key found, in HashMap order, whose value is c decides the result; a column
            // that no key maps to is out of scope.
            if (columnMap.get(o) == c)
            {
                SQLColumnRef r = (SQLColumnRef)o;
                if (r.aliasedToItem() != null)
                {
                    SQLSelectClause s = sqlContext.getSelect().getSelectClause();
                    return s.hasMatchingAlias(r.getColumnName());
                }
                else
                {
                    SQLFromClause f = sqlContext.getSelect().getFromClause();
                    return (f.getTableIndex(r.getSQLTable()) >= 0);
                }
            }                
        }
        return false;
    }

    /**
     * Rewrites non-aggregate Exprs in place. Substitute columns are cached per column or
     * expression, so a repeated use returns the same substitute. For example, in a subquery, a
     * column reached through a reference to an enclosing select's table is replaced by a new
     * column of the same name and type.
     */
    private static IExprEntity modifyOuterReferenceInSubqueries(IExprEntity e, SQLQueryContext sqlContext)
    {
        // Checks the columns inside an expression to see if they are in 
        // scope at this subquery level. An out of scope column, or an aggregate
        // over out of scope columns, is replaced by a substitute column that is
        // recorded as an outer reference of this context.
        //
        if (e instanceof Expr)
        {
            Expr expr = (Expr)e;
            Function fn = expr.getFunction();

            if (NimbleDomain.isAggregateFunction(fn))
            {
                // For COUNT the operand is treated as null, so the Column and Expr branches below
                // do not apply.
                IExprEntity operand = (expr.getFunction() == NimbleDomain.FN_COUNT) ? null : expr.getOperand(0);
                if (operand instanceof Column)
                {
                    Column c = (Column)expr.getOperand(0);

                    if (isColumnInScope(c, sqlContext))
                        return e;

                    else {
                        if (sqlContext.getOuterRefSub(expr) != null)
                            return sqlContext.getOuterRefSub(expr);
                        else {
                            // A new substitute for an aggregate is named after the function and
                            // typed by its return type.
                            Column sub = new Column(fn.getName(), sqlContext.getEu(), fn.getReturnType(), "");
                            sqlContext.addOuterRefSub(expr, sub);
                            return sub;
                        }
                    }
                }

                // For a distinct aggregate, scope is decided by the column under the distinct
                // function.
                if (ExprUtil.containsFunction(operand, NimbleDomain.distinctFunctions, false))
                {
                    Expr distinct = (Expr)operand;
                    if (distinct.getOperand(0) instanceof Column)
                    {
                        Column c = (Column)distinct.getOperand(0);

                        if (isColumnInScope(c, sqlContext))
                            return e;

                        if (sqlContext.getOuterRefSub(expr) != null)
                            return sqlContext.getOuterRefSub(expr);
                        else {
                            Column sub = new Column(fn.getName(), sqlContext.getEu(), fn.getReturnType(), "");
                            sqlContext.addOuterRefSub(expr, sub);
                            return sub;
                        }
                    }
                }
                // If any column inside the operand is out of scope, the whole aggregate is
                // replaced by one substitute; if all are in scope, the aggregate is kept.
                if (operand instanceof Expr)
                {
                    Set columnUses = Column.getColumnUses(operand);
                    Iterator iter = columnUses.iterator();
                    while (iter.hasNext())
                    {
                        Column c = (Column)iter.next();
                        if (!isColumnInScope(c, sqlContext))
                        {
                            if (sqlContext.getOuterRefSub(expr) != null)
                                return sqlContext.getOuterRefSub(expr);
                            else {
                                Column sub = new Column(fn.getName(), sqlContext.getEu(), fn.getReturnType(), "");
                                sqlContext.addOuterRefSub(expr, sub);
                                return sub;
                            }
                        }
                    }
                    return e;
                }
            }
            else // not an aggregate
            {
                // A non-aggregate keeps its Expr object; its operands are rewritten in place.
                for (int i = 0; i < expr.getArity(); i++)
                {
                    expr.setOperand(i, modifyOuterReferenceInSubqueries(expr.getOperand(i), sqlContext));
                }
            }
        }
        else if (e instanceof Column)
        {
            Column c = (Column)e;
            if (isColumnInScope(c, sqlContext)) {
                return e;
            }

            if (sqlContext.getOuterRefSub(e) != null)
                return sqlContext.getOuterRefSub(e);
            else {
                // The substitute keeps the outer column's name, type and source name but is
                // authored by the execution unit.
                Column sub = new Column(c.getName(), sqlContext.getEu(), c.getDataType(), c.getASQLSourceName());
                sqlContext.addOuterRefSub(e, sub);
                return sub;
            }
        }
        return e;
    }

    /**
     * Called on the enclosing context once the subquery tree exists. For each outer reference the
     * subquery recorded, it builds in the enclosing tree the value that the substitute stands for
     * and maps the substitute to that column. The resulting map replaces the subquery's outer
     * reference map and goes to the dependent join. Aggregates are computed by labelled Augments
     * over the enclosing nest, and plain columns map to themselves or to a further substitute one
     * level out.
     */
    static final void resolveOuterReferenceInSubqueries(SQLSubQuery subquery, SQLQueryContext sqlContext){
        Map columnMap = new HashMap();

        Iterator iter = subquery.getOuterRefExprIterator();

        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof Expr)
            {
                Expr expr = (Expr)o;
                IExprEntity operand = expr.getOperand(0);
                if (operand instanceof Column)
                {
                    Column c = (Column)operand;
                    // An aggregate over a column visible at the root gets the sequence of c within
                    // the nest column as its operand, and a labelled Augment computing it is
                    // stacked on the root. For example, SUM(x) becomes SUM over Sequence(nest, x),
                    // computed per group.
                    if (sqlContext.getRootOp().getRootSchema().contains(c, true)) {
                        Column nested = sqlContext.getNestColumn();
                        Sequence seq = new Sequence(nested, c);

                        expr.setOperand(0, seq);

                        Augment aug = new Augment(sqlContext.getEu().lep, expr);
                        aug.isRequriedLabel = true;
                        aug.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
                        sqlContext.setRootOp(aug);

                        columnMap.put(subquery.getOuterRefSub(expr), aug.getNewColumn());        
                    }
                }

                else if (operand instanceof Expr)
                {
                    // The operand expression is first computed inside the nest by an Augment
                    // attached at the nest column, which moves the nest column to the augment's
                    // target output; the aggregate then runs over the new column.
                    if (!ExprUtil.containsFunction(operand, NimbleDomain.distinctFunctions, false))
                    {
                        // Compute the operand inside the nest, then aggregate over it
                        Column nested = sqlContext.getNestColumn();
                        Augment aug = new Augment(sqlContext.getEu().lep, operand);
                        aug.setOperand(sqlContext.getRootOp(), nested);
                        sqlContext.setRootOp(aug);
                        nested = aug.getTargetOutputColumn();
                        sqlContext.setNestColumn(nested);

                        Sequence seq = new Sequence(nested, aug.getNewColumn());
                        expr.setOperand(0, seq);

                        aug = new Augment(sqlContext.getEu().lep, expr);
                        aug.isRequriedLabel = true;
                        aug.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
                        sqlContext.setRootOp(aug);

                        columnMap.put(subquery.getOuterRefSub(expr), aug.getNewColumn());
                    }
                    else
                    {
                        Expr distinct = (Expr)operand;
                        Column c = (Column)distinct.getOperand(0);
                        // A distinct aggregate duplicates the group's nest column, groups the copy
                        // by c so that each value appears once, and aggregates over the resulting
                        // table. The group op is cast to LNest.
                        if (sqlContext.getRootOp().getRootSchema().contains(c, true)) {
                            LNest nest = (LNest)sqlContext.getGroupOp();

                            // Make a copy of the relevant column
                            Dup dup = new Dup(sqlContext.getEu().lep, null, nest.getNestColumn());
                            // The climb moves only over Dup operators directly above the nest and
                            // stops at the first output of another type.
                            IExtractOperator target = nest;

                            // Now go up past any augments above the nest and position the Dup
                            while (target.getOutput() != null)
                            {
                                if (target.getOutput().type == IExtractOperator.DUP)
                                    target = target.getOutput();
                                else
                                    break;
                            }

                            dup.putMeAbove(target, target.getRootOutputColumn());

                            // Update the root if the Dup was placed above it
                            if (target == sqlContext.getRootOp()) {
                                // The root moves only when the Dup lands above the current root;
                                // otherwise the Dup sits inside the tree.
                                sqlContext.setRootOp(dup);
                            }

                            // Construct a nest based on the image of the nested column

                            Column col = dup.getImage(c);
                            LNest n = new LNest(sqlContext.getEu().lep, null, "distinct aggr", Collections.singletonList(col));
                            // The new nest reads the Dup's duplicate column as renamed by the
                            // current root, so it groups within the copy.
                            n.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRenamedOutputColumn(dup.getDuplicateColumn()));
                            sqlContext.setRootOp(n);

                            // ...and do as usual
                            Column table = n.getTargetOutputColumn();
                            Sequence seq = new Sequence(table, col);
                            expr.setOperand(0, seq);

                            Augment aug = new Augment(sqlContext.getEu().lep, expr);
                            aug.isRequriedLabel = true;
                            aug.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
                            sqlContext.setRootOp(aug);

                            columnMap.put(subquery.getOuterRefSub(expr), aug.getNewColumn());

                        }
                    }
                }

            }
            else if (o instanceof Column) {
                Column c = (Column)o;

                // A plain column in scope maps to itself; otherwise it maps to this context's
                // substitute, created on first use, which passes the reference one level further
                // out.
                if (isColumnInScope(c, sqlContext)) {
                    columnMap.put(subquery.getOuterRefSub(c), c);
                }

                else if (sqlContext.getOuterRefSub(c) != null)
                    columnMap.put(subquery.getOuterRefSub(c), sqlContext.getOuterRefSub(c));
                else {
                    Column sub = new Column(c.getName(), sqlContext.getEu(), c.getDataType(), c.getASQLSourceName());
                    columnMap.put(subquery.getOuterRefSub(c), sub);
                    sqlContext.addOuterRefSub(c, sub);
                }
            }
        }
        // This map replaces the one invokeSubQuery stored, and convertSubqueriesToDepJoins hands
        // it to the dependent join.
        subquery.setOuterRefMap(columnMap);
    }

    private static void processSubqueries(IExprEntity e, SQLQueryContext sqlContext) 
            throws LocalizedException {
        // hm maps each SQLSubQuery to its join's nesting column; the expression is rewritten only
        // when at least one subquery was found.
        HashMap hm = new HashMap();
        // First convert the subqueries into dependent joins, then
        // replace their uses in the expression
        boolean found = convertSubqueriesToDepJoins(e, sqlContext, hm);
        if (found) {
            // Move subquery use from expr to join operator
            SQLLogicalTranslation.moveSubqueryOuterColumnUses(e, sqlContext, hm);
        }
    }    

    /**
     * Finds only subqueries that appear as operands of an Expr, recursing through Expr operands.
     * Each one has its outer references resolved against this context, and then a dependent LJoin,
     * with the current root on the left and the subquery root on the right, becomes the new root.
     * Two subqueries in one expression therefore stack two joins, the second above the first.
     */
    private static boolean convertSubqueriesToDepJoins(IExprEntity e, SQLQueryContext sqlContext, Map tblMap) 
            throws LocalizedException {
        Set inScopeColumns = null;
        boolean found = false;
        if (e instanceof Expr)
        {
            Expr expr = (Expr)e;
            int n = expr.getArity();
            for (int i =0; i < n; i++)
            {
                IExprEntity iee = expr.getOperand(i);
                if (iee instanceof SQLSubQuery) {
                    found = true;
                    SQLSubQuery subquery = (SQLSubQuery) iee;

                    SQLLogicalTranslation.resolveOuterReferenceInSubqueries(subquery, sqlContext);

                    // The join carries the outer reference map just set, the subquery's join
                    // options and the dependent-join algorithm code.
                    LJoin join = new LJoin(sqlContext.getEu().lep, null, null, "SubQuery Join");
                    join.setOuterRefMap(subquery.getOuterRefMap());
                    join.setAlgorithm(SQLParser.DEPENDENT_JOIN);
                    join.setPreserveOrder(true);
                    join.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
                    join.setOperand(subquery.getRootOp(), 1);
                    join.addOptions(subquery.getJoinOptions());
                    sqlContext.setRootOp(join);
                    // Store column in map
                    tblMap.put(subquery, join.getNestingColumn());        
                } else if (iee instanceof Expr) {
                    // The recursive call is evaluated before ||, so nested subqueries are
                    // processed even after found is already true.
                    found = convertSubqueriesToDepJoins( iee, sqlContext, tblMap)|| found;
                }
            }
        }
        return found;
    }

    /**
     * Replaces each subquery operand with Sequence(nestingColumn, result column) and then adjusts
     * the operands of that Expr. For a value comparison function, sequence operands get value
     * casts; for any other function, non-sequence operands get sequence casts. The casts apply to
     * every operand, not only the replaced ones.
     */
    private static void moveSubqueryOuterColumnUses(IExprEntity e, SQLQueryContext sqlContext, Map tblMap) 
            throws LocalizedException {
        if (e instanceof Expr)
        {
            Expr expr = (Expr)e;
            boolean foundSubQuery = false;
            int n = expr.getArity();
            for (int i =0; i < n; i++)
            {
                IExprEntity iee = expr.getOperand(i);
                if (iee instanceof SQLSubQuery)
                {
                    foundSubQuery = true;
                    SQLSubQuery subquery = (SQLSubQuery) iee;
                    Column nestingColumn = (Column) tblMap.get(subquery);
                    // The nesting column comes from the map filled by convertSubqueriesToDepJoins
                    // and the column from invokeSubQuery.
                    Sequence seq = new Sequence(nestingColumn, subquery.getCol());
                    expr.setOperand(i, seq);
                }
                else if (iee instanceof Expr)
                {
                    SQLLogicalTranslation.moveSubqueryOuterColumnUses(iee, sqlContext, tblMap);
                }   
            }

            // Make the operand types fit the function
            if (foundSubQuery) {
                // For example, a function that is not a value comparison, with operands (column,
                // subquery sequence), gets the column wrapped in a sequence cast while the
                // sequence stays as it is.
                boolean scalar = NimbleDomain.isValueComparisonFunction(expr.getFunction());

                // Value comparisons take values; other functions take sequences
                int n1 = expr.getArity();
                for (int i = 0; i < n1; i++)
                {
                    DataType type = expr.getOperand(i).getDataType();
                    if (!scalar && !NimbleDomain.isSequenceType(type)) {
                        // Cast to a sequence type
                        DataType seqType = NimbleDomain.getSeqType(type);
                        Function castFunc = NimbleDomain.getSequenceCastFunction(seqType);
                        Expr seqCast = new Expr(castFunc, expr.getOperand(i));
                        expr.setOperand(i, seqCast);
                    }
                    if (scalar && NimbleDomain.isSequenceType(type))
                    {
                        // Cast to a value type
                        DataType valueType = NimbleDomain.getAtomicType(type);
                        Function castFunc = NimbleDomain.getValueCastFunction(type, valueType);
                        Expr valueCast = new Expr(castFunc, expr.getOperand(i));
                        expr.setOperand(i, valueCast);
                    }
                }
            }
        }
    }

    /**
     * Sets operand 0 of each aggregate to Sequence(table, col), where table is a table-valued
     * column of group rows and col is the per-row value. Non-aggregate Exprs are recursed;
     * aggregates are not. nestcol stays the value passed in even when this call advances the
     * context's nest column.
     */
    private static void modifyAggrExprs(SQLQueryContext sqlContext, Column nestcol, IExprEntity e) {
        if (e instanceof Expr)
        {
            Expr expr = (Expr)e;
            if (NimbleDomain.isAggregateFunction(expr.getFunction()))
            {
                ExtractProgram lep = sqlContext.getEu().lep;

                // For COUNT, col stays null and table becomes nestcol, giving Sequence(nestcol,
                // null).
                IExprEntity operand = (expr.getFunction() == NimbleDomain.FN_COUNT) ? null : expr.getOperand(0);
                Column table;
                Column col = null;

                // Each distinct aggregate takes the next Dup from the queue; the queue holds
                // exactly as many Dups as processDistinctAggregations counted in HAVING and the
                // select items.
                if (ExprUtil.containsFunction(operand, NimbleDomain.distinctFunctions, false))
                {
                    // Each distinct aggregation uses one of the Dups created earlier
                    Dup dup = (Dup) sqlContext.getDups().dequeue();
                    Expr distinct = (Expr)operand;
                    operand = distinct.getOperand(0);
                    if (operand instanceof Column)
                    {
                        // A column in the Dup's original schema is replaced by its image in the
                        // copy; any other column is copied in by an Augment attached at the
                        // duplicate column.
                        if (dup.getOrigColumn().getSchema().contains((Column)operand, false))
                        {
                            col = dup.getImage((Column)operand);
                            ((Column)operand).addSecUser(dup);
                        }
                        else
                        {
                            Augment aug = new Augment(lep, null, operand, "Distinct column copy");
                            aug.setOperand(sqlContext.getRootOp(), dup.getDuplicateColumn());
                            sqlContext.setRootOp(aug);
                            col = aug.getNewColumn();
                            ((Column)operand).addSecUser(aug);
                        }
                    }
                    else
                    {
                        // In an expression operand, the original columns are replaced by their Dup
                        // copies, and the expression is computed by an Augment inside the
                        // duplicate.
                        operand = ExprUtil.replace(operand, dup.getOriginals2CopiesMap());
                        Augment aug = new Augment(lep, null, operand, "Distinct aggregation operand");
                        aug.setOperand(sqlContext.getRootOp(), dup.getDuplicateColumn());
                        sqlContext.setRootOp(aug);
                        col = aug.getNewColumn();
                    }
                    // This LNest groups the copied rows by col so that each value appears once;
                    // its target output column is the table the aggregate reads.
                    LNest nest = new LNest(lep, null, "distinct aggr", Collections.singletonList(col));
                    nest.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRenamedOutputColumn(dup.getDuplicateColumn()));
                    sqlContext.setRootOp(nest);
                    table = nest.getTargetOutputColumn();
                }
                else // It is not a distinct
                {
                    // The operand is null only for COUNT.
                    if (operand == null) {
                        col = (Column)operand;
                    } else if ((operand instanceof Column)
                            && sqlContext.getNestColumn().getSchema().contains((Column) operand, false)) {
                        col = (Column)operand;
                    }
                    // This is true for any non-null operand, since operand is declared
                    // IExprEntity, so the search below runs for every operand not already in the
                    // nest schema.
                    boolean isExpr = operand instanceof IExprEntity;

                    boolean isGroupedColumn = (operand instanceof Column) && sqlContext.getGroupOp() != null 
                    && sqlContext.getGroupOp().getRootSchema().contains((Column)operand, false);

                    // For example, SUM(a*b) under GROUP BY finds no Augment in the nest schema
                    // computing a*b, so it attaches one at the nest column, advances the nest
                    // column, and reads Sequence(new nest, the a*b column). A later equal operand
                    // whose Augment is in the nest schema reuses that column.
                    if ((col == null) && (isExpr || isGroupedColumn))
                    {
                        // Check if this expression has already been computed by an
                        // existing augment operator in the nested schema. If not,
                        // create one and use its column.

                        Schema schema = sqlContext.getNestColumn().getSchema();
                        List columns = schema.getAllColumns(false);
                        Iterator iter = columns.iterator();
                        while (iter.hasNext())
                        {
                            Column column = (Column) iter.next();
                            if (!(column.getAuthor() instanceof Augment))
                                continue;
                            Augment aug = (Augment)column.getAuthor();
                            IExprEntity entity = aug.getExprEntity();
                            if (entity.equals(operand))
                            {
                                col = column;
                                break;
                            }
                        }

                        if (col == null)
                        {
                            // Augment with the new aggregation operand and set the root to this operator
                            Augment aug = new Augment(lep, null, operand, "Aggregation operand");
                            aug.setOperand(sqlContext.getRootOp(), sqlContext.getNestColumn());
                            sqlContext.setRootOp(aug);
                            sqlContext.setNestColumn(aug.getTargetOutputColumn());
                            col = aug.getNewColumn();
                        }

                        // Pick up the appropriate table column.
                        table = sqlContext.getNestColumn();
                    }
                    else table = nestcol;
                }

                // Operand 0 is replaced for every aggregate, COUNT included.
                Sequence seq = new Sequence(table, col);
                expr.setOperand(0, seq);
            }
            else
            {
                int n = expr.getArity();
                for (int i =0; i < n; i++)
                {
                    SQLLogicalTranslation.modifyAggrExprs(sqlContext, nestcol, expr.getOperand(i));
                }
            }
        }
    }

    /**
     * Examines only aggregates that are direct operands of a non-aggregate Expr; the top-level
     * expression itself is never moved. An aggregate not in the root's scope is placed in a
     * labelled Augment above the first operator, walking downward, whose schema covers it, and the
     * operand is replaced by the augment's column. Recursion continues into non-aggregate operands
     * only.
     */
    private static void postAggrExprsModification(SQLQueryContext sqlContext, IExprEntity e) {
        if (e instanceof Expr)
        {
            Expr expr = (Expr)e;
            int n = expr.getArity();
            for (int i =0; i < n; i++)
            {
                if(expr.getOperand(i) instanceof Expr){
                    Expr subExpr = (Expr)expr.getOperand(i);
                    if(NimbleDomain.isAggregateFunction(subExpr.getFunction())){
                        if(!isExprInScope(subExpr, sqlContext.getRootOp().getRootSchema())){
                            // Find the first operator below the root in whose schema the aggregate is in scope
                            IExtractOperator op = sqlContext.getRootOp();
                            // The walk starts one operator below the root and follows getOperand
                            // downward.
                            IExtractOperator pre = op.getOperand();
                            while(!isExprInScope(subExpr, pre.getRootSchema())){
                                pre = pre.getOperand();
                            }

                            Augment aug = new Augment(sqlContext.getEu().lep, null, subExpr, 
                                    "aggrFunc " + subExpr.getFunction().getName() );
                            aug.isRequriedLabel = true;
                            // putMeAbove inserts the Augment above pre inside the tree, so the
                            // root operator does not change.
                            aug.putMeAbove(pre, pre.getRootOutputColumn());
                            
                            expr.setOperand(i, aug.getNewColumn());

                        }
                    }
                    else{
                        SQLLogicalTranslation.postAggrExprsModification(sqlContext, subExpr);
                    }
                }
            }
        }
    }

    /**
     * The clause order is required. WHERE filters rows before GROUP BY nests them, the Dups for
     * distinct aggregates exist before HAVING and the select items consume them, DISTINCT follows
     * the select columns it groups on, and ORDER BY comes last.
     */
    private static IExtractOperator buildOperators(Stack sqlContextStack, RepositoryContext context) throws LocalizedException {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();        
        ExtractProgram lep = sqlContext.getEu().lep;

        // The nest column is cleared first, so WHERE conversion does no aggregate rewriting.
        sqlContext.setNestColumn(null);
        Map exprMap = new HashMap();

        // Process the WHERE clause
        processWhereClause(sqlContextStack, context);

        // A fresh exprMap is installed after WHERE for each select. GROUP BY, SELECT and ORDER BY
        // share it, so equal SQL expressions resolve to the same column.
        sqlContext.setExprMap(exprMap);

        // Process the GROUP BY clause 
        processGroupByClause(sqlContextStack, context);

        // Process distinct aggregations, i.e. create the dups necessary to perform distinct aggregations
        Queue dups = SQLLogicalTranslation.processDistinctAggregations(sqlContextStack);
        // The queue is stored on the context, where modifyAggrExprs dequeues from it.
        sqlContext.setDups(dups);

        // Process the HAVING clause 
        processHavingClause(sqlContextStack, context);

        // Process the SELECT clause
        processSelectClause(sqlContextStack, context);

        // Process DISTINCT
        processDistinct(sqlContextStack);

        // Process the ORDER BY clause
        processOrderByClause(sqlContextStack, context);

        return sqlContext.getRootOp();
    }

    private static void processOrderByClause(Stack sqlContextStack, RepositoryContext context) 
            throws LocalizedException, CompilerException {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();        
        SQLQuery query = sqlContext.getQuery();

        // Do not sort inside a subquery or for a union query
        if (true == isSubQuery(sqlContextStack) || query.numSelects() != 1)
            return;

        // Sorting here happens only at top level with a single select; subqueries and unions
        // return early.
        Map exprMap = sqlContext.getExprMap();
        SQLOrderByClause orderby = query.getOrderByClause();
        if (orderby.numOrderItems() <= 0)
            return;

        Sort sort = new Sort(sqlContext.getEu().lep, null);        
        Column column = null;                    

        for (int i = 0; i < orderby.numOrderItems(); i++)
        {
            SQLOrderByClause.Item item = orderby.getOrderByItem(i);                    
            IExprEntity complexExpr = item.getComplexExpr();
            // A Param item is only converted, which may add an Augment, and adds no sort key.
            if(complexExpr != null && complexExpr instanceof Param ){
                convertExpr(complexExpr, sqlContextStack, true, false, context);

            }
            else{
                // The lookup order is an already converted equal expression, then the select item
                // the ORDER BY item refers to, then a fresh conversion.
                column = (Column) exprMap.get(complexExpr);

                if (column == null) {
                    if (item.getSelectItem() != null) {
                        Column[] columns = sqlContext.getColumns();
                        column = columns[item.getSelectItem().get0BasedIndex()];
                    }
                    else { 
                        // Try to construct the expression
                        column = (Column)convertExpr(complexExpr, sqlContextStack, true, false, context);                              
                    }      
                }                                                
                int direction = SQLLogicalTranslation.sortDirection(item.getAsc());

                sort.addSortColumn(column, direction);
            }

        }
        // An empty Sort is removed from the program; otherwise the Sort is placed above the root
        // and becomes the root.
        if (sort.getNumSortColumns() == 0) {
            sort.getProgram().removeOperator(sort);
        } else {
            IExtractOperator root = sqlContext.getRootOp();
            sort.putMeAbove(root, root.getRootOutputColumn());        
            sqlContext.setRootOp(sort);
        }        
    }

    /**
     * The outer context sits at the bottom, so any extra context means a subquery is being
     * translated.
     */
    private static boolean isSubQuery(Stack sqlContextStack) {
        return sqlContextStack.size() > 1;
    }

    /**
     * For each select item, it reuses the column from exprMap or converts the item with
     * requiresColumn true and records the result. In a union's outermost select each item gets a
     * column of its own: an execution-unit result is copied by an Augment, and a column taken from
     * exprMap gets a copy Augment. It then sets the alias and the nullable flag.
     */
    private static void processSelectClause(Stack sqlContextStack, RepositoryContext context) throws LocalizedException, CompilerException {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();        

        for( int i = 0, len = sqlContext.getColumns().length; i < len; ++i) {
            IExprEntity selectItem = sqlContext.getSelect().getSelectItem(i);
            sqlContext.getColumns()[i] = (Column)sqlContext.getExprMap().get(selectItem);

            // A miss in exprMap means the item has not been converted by GROUP BY or by an earlier
            // equal item.
            if (sqlContext.getColumns()[i] == null) {
                Column  newColumn =  (Column)convertExpr(selectItem, sqlContextStack, true, false, context);
                // In a union, a column computed in the execution unit is copied
                // so that it belongs to the current query level
                if (isUnionedSelect(sqlContextStack) && newColumn.getAuthor() instanceof ExecutionUnit) {
                    Augment aug = createAugment(sqlContext, newColumn);
                    newColumn = aug.getNewColumn();                    
                }
                sqlContext.getColumns()[i] = newColumn;
                sqlContext.getExprMap().put(selectItem, sqlContext.getColumns()[i]);
            }
            else if (isUnionedSelect(sqlContextStack)) {
                // The same column is used multiple times in the select list
                // of a union; give each use its own copy
                Augment copyAugment = new Augment(
                        sqlContext.getEu().lep,
                        null,
                        sqlContext.getColumns()[i],
                        "copy of " + sqlContext.getColumns()[i].getName() );
                                
                // Each copy is stacked on the root, so the copies of repeated items are distinct
                // columns.
                copyAugment.putMeAbove(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());       
                sqlContext.setRootOp(copyAugment);
                sqlContext.getColumns()[i] = copyAugment.getNewColumn();
            }

            // A select alias becomes the column's source name.
            String sourceName = sqlContext.getSelect().getSelectItemAlias(i);
            if (sourceName != null) {
                sqlContext.getColumns()[i].setASQLSourceName(sourceName);
            }
            // The nullable flag is set after the column is final, since setNullStatus reads
            // columns[i].
            setNullStatus(sqlContext, i);
        }
    }
    
    /**
     * True only in the outermost context of a multi-select query; subqueries inside a union's
     * selects give false.
     */
    private static boolean isUnionedSelect(Stack sqlContextStack) {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();
        return (sqlContextStack.size() == 1  && sqlContext.getQuery().numSelects() > 1);
    }

    /**
     * Matches an Expr whose function is in the set, or a Switch whose first alternative is such an
     * Expr; other alternatives and nested operands are not inspected.
     */
    private static class AggrFunctionPred implements ExprUtil.Predicate
    {
        final Set functions;

        public AggrFunctionPred(Set functions)
        {
            this.functions = functions;
        }

        public boolean evaluate(Object o)
        {
            boolean result = false;
            if (o instanceof Expr)
            {
                Expr expr = (Expr) o;
                if (functions.contains(expr.getFunction()))
                    result = true;
            }
            else if (o instanceof Switch)
            {
                Switch sw = (Switch) o; 
                IExprEntity e = sw.getAlternative(0);
                if (e instanceof Expr)
                {
                    Expr expr = (Expr) e;
                    if (functions.contains(expr.getFunction()))
                        result = true;
                }
            }
            return result;
        }
    }

    /**
     * HAVING is converted after GROUP BY and the Dups exist, so its aggregates are rewritten
     * against the nest; the Select then filters the groups.
     */
    private static void processHavingClause(Stack sqlContextStack, RepositoryContext context) throws LocalizedException, CompilerException {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();        

        IExprEntity havingClause = sqlContext.getSelect().getHaving();
        if (havingClause != null )
        {
            IExprEntity havingExpr = convertExpr(havingClause, sqlContextStack, false, false, context);

            Select having = new Select(sqlContext.getEu().lep, null, havingExpr);
            having.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
            sqlContext.setRootOp(having);            
        }
    }

    /**
     * Creates one Dup per distinct-function call. For example, two such calls in the select items
     * and one in HAVING give three Dups, stacked on the root in order, each duplicating the nest
     * column. Without a nest column no Dup is made and an empty queue is returned.
     */
    private static Queue processDistinctAggregations(Stack sqlContextStack) 
    {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();

        IExprEntity havingClause = sqlContext.getSelect().getHaving();
        int dupCount = 0;
        // Calls are counted on the SQL expressions before conversion, with
        // SQLDomain.distinctFunctions.
        if(sqlContext.getNestColumn() != null) {
            dupCount += ExprUtil.numFunctions(havingClause, SQLDomain.distinctFunctions);
            SQLSelect select = sqlContext.getSelect();

            for (int i = 0, len = select.numSelectItems(); i < len; ++i) {
                IExprEntity selectItem = select.getSelectItem(i);
                dupCount += ExprUtil.numFunctions(selectItem, SQLDomain.distinctFunctions);
            }
        }

        Queue dups = new Queue(dupCount);
        for (int i = 0; i < dupCount; i++) {
            Dup dup = new Dup(sqlContext.getEu().lep, null, sqlContext.getNestColumn());
            dup.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
            sqlContext.setRootOp(dup);
            dups.enqueue(dup);
        }

        return dups;
    }


    /**
     * WHERE is converted while no nest exists, and its Select sits directly above the join tree.
     */
    private static void processWhereClause(Stack sqlContextStack, RepositoryContext context) throws CompilerException, LocalizedException {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();        
        IExprEntity whereClause = sqlContext.getSelect().getWhere();
        if (whereClause != null)
        {
            IExprEntity expr = convertExpr(whereClause, sqlContextStack, false, false, context);                        
            // The Select's predicate is the converted expression, which may already have added
            // dependent joins below it.
            Select select = new Select(sqlContext.getEu().lep, null, expr);
            select.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
            sqlContext.setRootOp(select);
        }             
    }

    private static void processGroupByClause(Stack sqlContextStack, RepositoryContext context) throws CompilerException, LocalizedException {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();
        SQLGroupByClause groupByClause = sqlContext.getSelect().getGroupByClause();

        // With GROUP BY items, one LNest groups on their converted columns; it becomes the root
        // and the group op, and its nest column opens aggregation for HAVING and SELECT.
        if (groupByClause.getNumItems() > 0) {

            LNest nest = new LNest(sqlContext.getEu().lep, null, "nested");
            for (int i = 0, len = groupByClause.getNumItems(); i < len; i++) {                                                            
                IExprEntity groupByItem = groupByClause.getGroupByItem(i).getExpr();

                // Convert the expression: Could be a column ref, could be anything else.
                Column convExpr = (Column)sqlContext.getExprMap().get(groupByClause);
                if (convExpr == null ) {                
                    convExpr = (Column)convertExpr(groupByItem, sqlContextStack, true, false, context);                    
                    // Remember the converted group by item
                    sqlContext.getExprMap().put(groupByItem, convExpr);
                }
                
                // Columns authored by the execution unit do not become grouping columns.
                if (!(convExpr.getAuthor() instanceof ExecutionUnit))
                    nest.addGroupingColumn(convExpr);
            }
            
            nest.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
            sqlContext.setRootOp(nest);
            sqlContext.setGroupOp(nest);
            sqlContext.setNestColumn(nest.getNestColumn());

        } else if (sqlContext.getSelect().isGroupingQuery()) {

            // A grouping query without GROUP BY items gets an LNest with no grouping columns
            // added, set up as root, group op and nest column in the same way.
            LNest nest = new LNest(sqlContext.getEu().lep, null, "nested");
            nest.setOperand(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
            sqlContext.setRootOp(nest);
            sqlContext.setGroupOp(nest);
            sqlContext.setNestColumn(nest.getNestColumn());
        }
    }


    /**
     * Applies only when the select's all() is false. A root whose schema is a single table-valued
     * column is flattened first. The distinct LNest then groups by every select column except
     * repeats, columns whose lineage is a Param, and execution-unit columns.
     */
    private static void processDistinct(Stack sqlContextStack) 
    {
        SQLQueryContext sqlContext  = (SQLQueryContext)sqlContextStack.peek();

        if (!sqlContext.getSelect().all()) {
            IExtractOperator root = sqlContext.getRootOp();
            // Flattening adds nested scalar columns to the nullable set; top-level scalars are
            // left out.
            if (root.getRootSchema().size() == 1 && root.getRootSchema().getColumn(0).isTableValued()) {
                root = SQLLogicalTranslation.addFlattens(root, root.getRootSchema(), 
                        sqlContext.getNullableColumns(), /* toplevel= */ true);
            }
            LNest distinct = new LNest(sqlContext.getEu().lep, null, "nested");
            distinct.setOperand(root, root.getRootOutputColumn());
            sqlContext.setRootOp(distinct);
            distinct.setIsDistinct(true);
            Column[] columns = sqlContext.getColumns();

            // Columns of parameters or computed in the execution unit are not grouped
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                if (distinct.isGroupingColumn(column) == false && 
                        column.getLineage() instanceof Param == false
                        && (!(column.getAuthor() instanceof ExecutionUnit))) {
                    distinct.addGroupingColumn(column);
                }
            }
        }
    }

    /**
     * Sets the flag according to the kind of select item. A column reference is nullable when its
     * column is in the nullable set, and a Param always is. A Switch is judged by its first
     * alternative, an Expr by its operands, and anything else by the expression of the Augment
     * that produced the column.
     */
    private static void setNullStatus(SQLQueryContext sqlContext, int i) {
        IExprEntity selectItem = sqlContext.getSelect().getSelectItem(i);
        boolean[] nullable = sqlContext.getNullable();
        Set nullables = sqlContext.getNullableColumns();
        
        Column[] columns = sqlContext.getColumns();
        if (selectItem instanceof SQLColumnRef) {
            nullable[i] = nullables.contains(columns[i]);
        }
        else if (selectItem instanceof Param) {
            nullable[i] = true;
        }
        else if (selectItem instanceof Switch) {
            nullable[i] = isNullable(((Switch)selectItem).getAlternative(0), nullables);
        }
        else if (selectItem instanceof Expr) {
            nullable[i] = isNullable((Expr)selectItem, nullables);
        }
        else {
            // This branch requires the column's author to be an Augment.
            Augment aug = (Augment)columns[i].getAuthor();
            nullable[i] = isNullable(aug.getExprEntity(), nullables);
        }
    }

    /**
     * 
     * @param expr
     * @param schema
     * @return true if all columns in the expr, except those of the execution unit,
     *         are part of the given schema
     */

    private static boolean isExprInScope(IExprEntity expr, Schema schema){
        // A Sequence leaf is judged by its table column. For example, with schema {a, b}, a+b is
        // in scope, while a+c is in scope only when c is authored by an execution unit.
        boolean result = true;

        for(Iterator it = ExprUtil.leafIterator(expr) ; it.hasNext(); ){
            Object leaf = it.next();
            Column c = null;
            if(leaf instanceof Column){
                c = (Column)leaf;
            }
            else if(leaf instanceof Sequence){
                Sequence seq = (Sequence)leaf;
                c = seq.getTable();
            }
            
            if(c != null){
                if(!(c.getAuthor() instanceof ExecutionUnit)){
                    if(!schema.contains(c, false)){
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Recursive: a column is nullable when it is in the set, a null literal always is, an Expr is
     * when any operand is, and other entities are not. For example, a + NULL gives true.
     */
    private static boolean isNullable(IExprEntity expr, Set nullable) {
        if (expr instanceof Column) {
            return nullable.contains((Column)expr);
        }
        else if (SQLDomain.isNullLiteral(expr)) {
            return true;
        }
        else if (expr instanceof Expr) {
            Expr e = (Expr)expr;
            for (int i = 0, n = e.getArity(); i < n; i++) {
                if (isNullable(e.getOperand(i), nullable)) {
                    return true;
                }
            }
            return false;
        } 
        else {
            return false;
        }
    }

    private static void translateOrderBy(SQLQueryContext sqlContext) throws LocalizedException {
        SQLQuery query = sqlContext.getQuery();
        SQLOrderByClause orderbyClause = query.getOrderByClause();
        // A union without order items gets no Sort.
        if (query.numOrderItems() == 0) {
            return;
        }

        Sort sort = new Sort(sqlContext.getEu().lep, null);

        for (int i = 0; i < query.numOrderItems(); i++) {
            SQLOrderByClause.Item item = orderbyClause.getOrderByItem(i);
            // The sort keys are the context's columns, which after a union are the first select's
            // columns.
            Column sortColumn = findSortColumn(query, sqlContext.getColumns(), item);

            sort.addSortColumn(sortColumn, sortDirection(item.getAsc()));
        }
                    
        // The Sort is put above the union root, and the context's root operator is moved to it.
        sort.putMeAbove(sqlContext.getRootOp(), sqlContext.getRootOp().getRootOutputColumn());
        // The Sort becomes the context's root, so the OET join root and the construct are built on
        // top of it.
        sqlContext.setRootOp(sort);
    }

    // 1 for ascending, 2 for descending
    private static int sortDirection(boolean asc) {
        // Maps the parsed ascending flag to the Sort direction constant.
        return asc ? Sort.DIRECTION_ASCENDING : Sort.DIRECTION_DESCENDING;
    }

    private static Column findSortColumn(SQLQuery query, Column[] columns, SQLOrderByClause.Item item) throws CompilerException {
        
        // Simple ORDER BY item number
        if (item.getSelectItem() != null) {
            // For example, an item bound to the second select item has 0-based index 1 and returns
            // columns[1]; an item with no select item throws.
            return columns[item.getSelectItem().get0BasedIndex()];
        }
        // Nothing left, this is an invalid order by
        throw new IllegalStateException("Invalid UNION query in Logical Translation.");
        
    }


    /**
     * Requires the definitive select and the SQL column names to have one entry per context
     * column. The FlatValues reads the extract program's root output and is added to the unit's
     * cp. Each output becomes a FlatColumn carrying a QName, the SQL column name, and a Value over
     * the matching context column, in select order.
     */
    private static void createConstruct(SQLQueryContext sqlContext) {
        int columnCount = sqlContext.getColumns().length;
        if (columnCount != sqlContext.getQuery().getDefinitiveSelect().numSelectItems()) {
            throw new IllegalStateException("Number of columns in sql context not equal to number of definitive select items");
        }
        if (columnCount != sqlContext.getQuery().numSQLColumnNames()) {
            throw new IllegalStateException("Number of columns in sql context not equal to number of sql column names");
        }

        // Put the construct at the end
        Column root = sqlContext.getEu().lep.getRootOperator().getRootOutputColumn();
        // The input column is the extract program's root output, not the context's root output.
        FlatValues flatValues = new FlatValues(sqlContext.getEu(), root);
        sqlContext.getEu().cp.add(flatValues);

        for (int i = 0; i < columnCount; i++) {
            Column column = sqlContext.getColumns()[i];
            SQLColumnName sqlColumnName = sqlContext.getQuery().getSQLColumnName(i);

            // The QName uses the escaped XML form of the column name, while the plain SQL name
            // goes alongside it in the FlatColumn.
            QName qname = new QName(sqlColumnName.getEscapedXMLName());
            FlatValues.FlatColumn flatColumn 
                    = new FlatValues.FlatColumn(qname,
                        sqlColumnName.getColumnName(),  
                        new Value(sqlContext.getEu(), column));
            flatValues.addFlatColumn(flatColumn);
        }
    }
}
