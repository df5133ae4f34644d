/*
 * Converts a JoinInGraph into physical extract operators backed by SQL. convertJIG wraps the work
 * in a PSQLQuery. For a computed root table it builds a native query; otherwise convertJIGNode
 * walks the graph top-down. That walk adds tables, select columns and join predicates to the
 * current UnionQuery. For each nested child that cannot be read from its parent's row, it stacks a
 * PDependentJoin on the operator tree and continues in a new execution unit with its own query.
 * Every step writes into the shared logicalColumns2physicalColumns map, which later steps read to
 * resolve logical columns into physical ones.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.nie.compiler.JoinInGraph.Node;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.PDependentJoin;
import com.prilelin.nie.compiler.qp.PSQL;
import com.prilelin.nie.compiler.qp.PSQLQuery;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.SQLSourceInfo;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.sql.BasicSQLQuery;
import com.prilelin.nie.compiler.qp.sql.ColumnRef;
import com.prilelin.nie.compiler.qp.sql.OuterUnion;
import com.prilelin.nie.compiler.qp.sql.PhysicalTableRef;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.UnionQuery;
import com.prilelin.security.ISecurityToken;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class JoinInToSQL {
    
    /**
     * Entry point. It builds the root operator for lmatch from the graph, maps the logical schema
     * onto that operator's schema, and records lmatch's root output column so callers can resolve
     * it through logicalColumns2physicalColumns.
     */
    public static IExtractOperator convertJIG(JoinInGraph jig, 
                                              SQLSourceInfo sqlInfo,
                                              XML_RDB_Map rdbMap,
                                              IExtractSource lmatch,
                                              ExtractProgram pep,
                                              Map logicalColumns2physicalColumns,
                                              ISecurityToken token) 
   throws LocalizedException {
                                                 
        Schema logicalSchema = lmatch.getTargetSchema();
        // The PSQLQuery starts with no query; whichever branch below runs supplies one or builds
        // the operator around it.
        PSQLQuery psql = new PSQLQuery(pep, null, sqlInfo);
        psql.setCardinality(lmatch.getCardinality());
        SQLTable newTable = jig.getRoot().table;
        IExtractOperator rootOp = psql;
        // A COMPUTED root table is compiled as a native query, and no JoinInGraph walk happens for
        // it.
        if(newTable.getType() == SQLTableBase.Type.COMPUTED){
            rootOp = SQLCompiler.createNativeQuery(newTable,lmatch,pep,
                                                   logicalColumns2physicalColumns,token,sqlInfo.getDatabaseType(),psql);
        }
        else{
            rootOp = createBasicSQLQuery(jig, rdbMap, lmatch, pep,
                        logicalColumns2physicalColumns, token, logicalSchema,
                        psql, newTable, sqlInfo.getDatabaseType());
        }

        // This must run after the operator tree is complete, because nested dependent joins and
        // projects added during the walk change rootOp's root schema.
        Schema.mapSchemas(logicalSchema, rootOp.getRootSchema(),
                logicalColumns2physicalColumns, true);
        // The root output columns are mapped separately from the schema columns.
        logicalColumns2physicalColumns.put(lmatch.getRootOutputColumn(),
                rootOp.getRootOutputColumn());
        return rootOp;
    }

    private static IExtractOperator createBasicSQLQuery(JoinInGraph jig,
            XML_RDB_Map rdbMap, IExtractSource lmatch, ExtractProgram pep,
            Map logicalColumns2physicalColumns, ISecurityToken token,
            Schema logicalSchema, PSQLQuery psql, SQLTable newTable, String dbKind)
            throws LocalizedException {

        // The query is attached to psql before the walk, because convertJIGNode reads it back from
        // currentPSQL.getQuery() as an OuterUnion.
        BasicSQLQuery query = new BasicSQLQuery(dbKind, pep.getQueryProgram());
        psql.setQuery(query);
        UnionQuery select = query.createRootQuery(psql.getRootOutputColumn());
        Schema physicalSchema = new Schema();
        IExtractOperator rootOp;
        // The root is converted with no parent and no table references, so it gets no join
        // predicate. psql acts as the current PSQL and also as the starting root operator.
        rootOp = convertJIGNode(jig.getRoot(), null, null, null,
            rdbMap, psql, select, psql, psql.getRootOutputColumn(),
            logicalColumns2physicalColumns, false, physicalSchema, token);
        // The physical schema collected during the walk is filled out only after every column has
        // been registered in the map.
        SQLCompiler.populatePhysicalSchema(physicalSchema, logicalSchema,
            logicalColumns2physicalColumns);
        // A project may be placed on top of whatever the walk returned, which is a dependent join
        // if any nested child was split off.
        rootOp = SQLCompiler.maybeAddProject(logicalSchema,
            rootOp.getRootSchema(), rootOp, rootOp.getRootOutputColumn(),
            logicalColumns2physicalColumns);
        
        // Ensure that the columns of the query are in the same 
        // order as the columns in psql
        query.reorderColumns(psql.getRootOutputColumn(), physicalSchema);
        
        // A query that ended up with no tables is replaced through replacePSQLWithOET, and the
        // returned operator becomes the new root.
        if (query.getRootQuery().getTableCount() == 0)
            rootOp = SQLCompiler.replacePSQLWithOET(pep, psql, rootOp);
        return rootOp;
    }

    /**
     * Process a single node of a JIG, then call myself to process children.
     *
     * The jig is processed top-down, because we need to know about context nodes
     * (ancestors or first child) in order to determine where to place dependent
     * joins.
     */
    private static IExtractOperator convertJIGNode(Node node,
                                               Node parent, PhysicalTableRef parentTableRef,
                                               PhysicalTableRef newTable,
                                               XML_RDB_Map rdbMap,
                                               PSQLQuery currentPSQL,
                                               UnionQuery currentQuery,
                                               IExtractOperator currentRootOp,
                                               Column targetColumn,
                                               Map logicalColumns2physicalColumns,
                                               boolean nestedAbsorbable,
                                               Schema physicalSchema,
                                               ISecurityToken token) throws LocalizedException {
        // This is the outer query shared by the whole execution unit. Dependent joins build their
        // child queries from it.
        OuterUnion query = (OuterUnion)currentPSQL.getQuery();
        // Virtual nodes add no table, columns or predicates. Only their children are processed,
        // using the newTable passed in.
        if (!node.isVirtual()) {
            // When called for an absorbable child, newTable is the parent's table reference passed
            // down by the caller.
            newTable = SQLCompiler.addNewTable(node.table, newTable,
                                               currentQuery, query);
            // In the absorbable case, only the first value column is mapped, together with the
            // child's nested table column. This matches isNullableColumn, which requires exactly
            // one ncr column.
            if (nestedAbsorbable) {
                Column tableColumn = SQLCompiler.getPhysicalColumn(node.tableColumn,
                                                      logicalColumns2physicalColumns,
                                                      currentPSQL);
                Column scalarColumn = SQLCompiler.getPhysicalColumn(node.ncrColumns.get(0),
                                                       logicalColumns2physicalColumns,currentPSQL);
                SQLCompiler.rdbColumnForNCRcolumn(tableColumn,
                                      scalarColumn,
                                      node.rdbColumns.get(0),
                                      newTable, currentQuery, token);
            }
            else 
                copyJIGColsToSQLCols(node, newTable, currentPSQL,
                        currentQuery, logicalColumns2physicalColumns, token,
                        query);
            // A join predicate is added only between two real tables in the same query. An
            // absorbable child shares its parent's row, so it needs no join. A child whose parent
            // is null (the root, or the first node of a dependent query) gets none here either.
            if (parent != null && !parent.isVirtual() && !nestedAbsorbable)
                addJoinExprToQuery(node, parent, parentTableRef, newTable,
                        currentQuery, token);
        }

        int len = node.kids.size();

        for (int i = 0; i < len; i++) {
            Node child = (Node)node.kids.get(i);

            // Each child takes exactly one of three paths: absorbed into this row, joined into the
            // same query, or split off into a dependent join.
            if (JoinInToSQL.isNullableColumn(node, child)) {
                Column tableCol = child.tableColumn;
                // A new physical column owned by currentPSQL is registered for the child's table
                // column. This happens before the recursive call, which looks tableColumn up
                // through the map.
                Column phys = new Column("PSQL copy of LMatch column "
                        + tableCol.getName(), currentPSQL, tableCol.getDataType(), tableCol
                        .getASQLSourceName());
                logicalColumns2physicalColumns.put(tableCol, phys);
                // The current table is passed as both the parent and the new table, so the child's
                // value comes from the same table reference.
                currentRootOp = JoinInToSQL.convertJIGNode(child, node, newTable, newTable,
                        rdbMap, currentPSQL, currentQuery, currentRootOp,
                        targetColumn, logicalColumns2physicalColumns,
                        true,physicalSchema,token);
            }
            else if ( !child.isNested)
                currentRootOp = convertJIGNode(child, node, newTable, null,
                        rdbMap, currentPSQL, currentQuery, currentRootOp,
                        targetColumn, logicalColumns2physicalColumns, false,
                        physicalSchema, token);
            else if (child.isNested)
                currentRootOp = createDependentJoin(currentRootOp, targetColumn,
                        node, child, query, newTable, currentQuery,
                        logicalColumns2physicalColumns, currentPSQL, physicalSchema,
                        rdbMap, token);
        }

        return currentRootOp;
    }

    /**
     * Adds one join predicate per key pair. The parent's keys toward this node and this node's
     * parentJoinKey are paired by position. For example, two parent keys (a, b) and two child keys
     * (x, y) give a = x and b = y.
     */
    private static void addJoinExprToQuery(Node node, Node parent,
                                 PhysicalTableRef parentTableRef,
                                 PhysicalTableRef newTable,
                                 UnionQuery currentQuery,
                                 ISecurityToken token) throws LocalizedException {
        List pkeys = (List)parent.childJoinKeys.get(node);
        List ckeys = node.parentJoinKey;
        // The parent key list sets the number of pairs.
        int len = pkeys.size();

        for (int i = 0; i < len; i++) {
            SQLColumn pk = (SQLColumn)pkeys.get(i);
            SQLColumn ck = (SQLColumn)ckeys.get(i);
            ColumnRef leftArg = parentTableRef.getColumnRef(pk);
            ColumnRef rightArg = newTable.getColumnRef(ck);
            String[] args = null;
            try {
                new IDomainMapper.ExprMapParams(currentQuery, token);
                currentQuery.addPredicate(currentQuery.getSQLQuery()
                        .createJoinExpr(leftArg, rightArg));
            }
            catch (IllegalArgumentException e) {
                args = new String[] { leftArg.toString(),
                        leftArg.getDataType().getName(), rightArg.toString(),
                        rightArg.getDataType().getName() };
                throw new LocalizedException(
                        "metadata.ds.rdb.UncomparableKeys", args);
            }
        }
    }

    /**
     * ncrColumns and rdbColumns are parallel lists. Each RDB entry is either a single SQLColumn or
     * a List of SQLColumns.
     */
    private static void copyJIGColsToSQLCols(Node node,
                                      PhysicalTableRef newTable,
                                      PSQLQuery currentPSQL,
                                      UnionQuery currentQuery,
                                      Map logicalColumns2physicalColumns,
                                      ISecurityToken token,SQLQuery query) throws LocalizedException {
        int len = node.ncrColumns.size();
        for (int i = 0; i < len; i++) {
            Column logicalColumn = node.ncrColumns.get(i);
            Column physicalColumn = SQLCompiler.getPhysicalColumn(logicalColumn,
                                       logicalColumns2physicalColumns,
                                       currentPSQL);
            Object rdbColumn = node.rdbColumns.get(i);
            if (rdbColumn instanceof SQLColumn)
                SQLCompiler.rdbColumnForNCRcolumn(
                    null, physicalColumn, (SQLColumn)rdbColumn,
                    newTable, currentQuery, token);
            else {
                // For a list entry, every RDB column in it is bound to the same physical column.
                for(Iterator columns = ((List)rdbColumn).iterator();columns.hasNext();)
                    SQLCompiler.rdbColumnForNCRcolumn(
                            null, physicalColumn, (SQLColumn)columns.next(),
                            newTable, currentQuery, token);
            }
        }
    }

    /**
     * Splits a nested child into its own execution unit. A PDependentJoin wraps the current root.
     * The parent's join-key values are passed as arguments and become parameters of the child
     * query. The child subtree is then converted into a new BasicSQLQuery built from the outer
     * query.
     */
    private static IExtractOperator createDependentJoin(IExtractOperator currentRootOp,
                                                Column targetColumn,
                                                Node parent, Node child,
                                                OuterUnion query, 
                                                PhysicalTableRef newTable,
                                                UnionQuery select,
                                                Map logicalColumns2physicalColumns,
                                                PSQL currentPSQL, 
                                                Schema physicalSchema,
                                                XML_RDB_Map rdbMap,
                                                ISecurityToken token) throws LocalizedException {
        ExecutionUnit currentEU = currentRootOp.getExecutionUnit();
        QueryProgram qp = currentEU.getQueryProgram();
        ExtractProgram currentPEP = currentEU.pep;

        // The child table reference is created here so that the parameter predicates and the later
        // convertJIGNode call use the same reference. That makes the table added to the new query
        // the one the predicates point to.
        PhysicalTableRef childTable = (child.isVirtual() ? null
                                            : new PhysicalTableRef(
                                                  query.sqlHelper,
                                                  child.table));

        ExecutionUnit depEU = new ExecutionUnit(qp);
        // The new unit is registered with the same query program as the caller's unit.
        qp.addExecutionUnit(depEU);
        PDependentJoin pjoin = new PDependentJoin(currentPEP, null,
                                                  "PDepJoin RHS");
        currentRootOp = JoinInToSQL.createPDepJoin(currentRootOp, targetColumn, child, depEU, pjoin);
        // After this, the child's nested table column resolves to the join's nesting column.
        logicalColumns2physicalColumns.put(child.tableColumn,
                pjoin.getNestingColumn());
        // Create a new query based on query, a PSQL to own it,
        // then call convertJIGNode passing it.
        BasicSQLQuery ou = new BasicSQLQuery( query );
        PSQLQuery psql = new PSQLQuery(depEU.pep, ou, currentPSQL.getInfo());
        UnionQuery newSelect = ou.createRootQuery(psql.getRootOutputColumn());
        Schema childPhysicalSchema = new Schema();
        // Need the *logical* schema, using the most current definitions
        // of logical columns.
        Schema childLogicalSchema = child.tableColumn.getSchema();

        // Join-key arguments exist only when the parent has a real table. Otherwise the dependent
        // query runs without parameter predicates.
        if (!parent.isVirtual()) {
            addParentChildDepEUColumns(parent, child, query, newTable, select,
                    currentPSQL, physicalSchema, token, childTable, depEU,
                    pjoin, newSelect);
        }

        // We're reparenting to a 'different' operator tree here,
        // because we already have a child in the main tree,
        // so we create a new root of the tree in the subPlan.
        currentRootOp = convertJIGNode(child, null, newTable, childTable,
                                       rdbMap, psql, newSelect,
                                       currentRootOp,
                                       pjoin.getNestingColumn(),
                                       logicalColumns2physicalColumns,
                                       false,
                                       childPhysicalSchema,token);

        // When the dependent query has no tables, its PSQL is replaced inside the dependent unit.
        if (ou.getRootQuery().getTableCount() == 0)
            SQLCompiler.replacePSQLWithOET(depEU.pep, psql, null);
        SQLCompiler.populatePhysicalSchema(childPhysicalSchema,
                                   childLogicalSchema,
                                   logicalColumns2physicalColumns);
        
        // Add a project operator to reorder the nested columns
        // to match the order in the logical schema
        currentRootOp.getRootSchema();
        // Operators added above the join may rename the nesting column. It is looked up through
        // the renamed column before its schema is taken.
        Column nestedColumn = currentRootOp.getOutputColumn(currentRootOp.getRenamedColumn(pjoin.getNestingColumn()));
        Schema nestedPhysicalSchema = nestedColumn.getSchema();

        currentRootOp = SQLCompiler.maybeAddProject(childLogicalSchema,
                                            nestedPhysicalSchema,

                                            currentRootOp,
                                            nestedColumn,
                                            logicalColumns2physicalColumns);

        // Ensure that the columns of the query are in the same 
        // order as the columns in psql
        ou.reorderColumns(psql.getRootOutputColumn(),childPhysicalSchema);
        return currentRootOp;
    }

    /**
     * For each key pair, this finds or adds the parent's key column in the outer select and passes
     * it to the dependent join as an argument. It then creates a matching parameter in the
     * dependent unit and adds the predicate childKey = parameter to the new select. Two key pairs
     * give two arguments, two parameters and two predicates.
     */
    private static void addParentChildDepEUColumns(Node parent, Node child,
            OuterUnion query, PhysicalTableRef newTable, UnionQuery select,
            PSQL currentPSQL, Schema physicalSchema, ISecurityToken token,
            PhysicalTableRef childTable, ExecutionUnit depEU,
            PDependentJoin pjoin, UnionQuery newSelect)
            throws LocalizedException {
        List pkeys = (List)parent.childJoinKeys.get(child);
        List ckeys = child.parentJoinKey;
        int len = pkeys.size();

        for (int j = 0; j < len; j++) {
            SQLColumn leftRDBcolumn = (SQLColumn)pkeys.get(j);
            DataType leftRDBtype = query.sqlHelper.getColumnType(leftRDBcolumn);
            ColumnRef cref = newTable.getColumnRef(leftRDBcolumn);
            // If the parent already has that column, use it.
            Column leftColumn1 = null;
            DataType leftNimbleType = null;
            // An existing select item is reused only if its column reference equals the key's and
            // its NCR column has a data type. Otherwise the search continues.
            for (int k = 0, klen = select.numSelectItems(); k < klen; k++) {
                IExprEntity e = select.getSelectItem(k);
                if (e instanceof ColumnRef) {
                    ColumnRef cr = (ColumnRef)e;
                    if (cr.equals(cref)) {
                        cref = cr;
                        leftColumn1 = select.getNCRColumn(k);
                        leftNimbleType = leftColumn1.getDataType();
                        if (leftNimbleType == null) {
                            leftColumn1 = null;
                            continue;
                        }
                        break;
                    }
                }
            }
            // If no usable select item was found, a new column is created, bound to the key on the
            // parent table, and added to the physical schema so the parent query outputs it.
            if (leftColumn1 == null) {
                leftNimbleType = query.getNimbleType(leftRDBtype);
                leftColumn1 = new Column(
                        "left join key, part 1",
                        currentPSQL,
                        leftNimbleType,
                        leftRDBcolumn.getActuateSQLName());
                cref = SQLCompiler.rdbColumnForNCRcolumn(
                        null,
                        leftColumn1,
                        leftRDBcolumn,
                        newTable,
                        select,
                        token);
                physicalSchema.add(leftColumn1);
            }
            // Arguments are added in key order, which matches the order the parameters are created
            // in.
            pjoin.addArgument(leftColumn1);
            // The parameter takes the same type and source name as the argument column it receives
            // values from.
            Column depEUparam = depEU.createParam(
                    "left join key, part 2",
                    leftNimbleType,
                    leftColumn1.getASQLSourceName());
            SQLColumn rightRDBcolumn = (SQLColumn)ckeys.get(j);
            ColumnRef rightArg = childTable.getColumnRef(rightRDBcolumn);
            try {
                IDomainMapper.ExprMapParams mapParams = new IDomainMapper.ExprMapParams(
                        select, token);
                // The predicate compares the child's key column with the parameter, converted into
                // a SQL expression for the dependent query.
                newSelect.addPredicate(query.createJoinExpr(rightArg, query
                        .convertExpr(depEUparam, mapParams)));
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
                String[] args = new String[] { cref.toString(),
                        leftRDBtype.getName(), rightArg.toString(),
                        rightArg.getDataType().getName() };
                throw new LocalizedException(
                        "metadata.ds.rdb.UncomparableKeys", args);
            }
        }
    }

    /**
     * Makes the dependent join the new root. Its operand is the old root, and the target column is
     * first resolved through its authoring operator, because operators added since its creation
     * may expose it under a different output column.
     */
    private static IExtractOperator createPDepJoin(IExtractOperator currentRootOp,
            Column targetColumn, Node child, ExecutionUnit depEU,
            PDependentJoin pjoin) {
        // Like any operator, we may get a different output column if
        // we've migrated above the point where the target column was first
        // created. So, first look up the recursive input column for
        // targetColumn,
        // then tell our new child how we're going to reference the column.
        Column updatedTarget = ((IExtractOperator)targetColumn.getAuthor())
                .getOutputColumnRecursive(targetColumn);
        pjoin.setOperand(currentRootOp, updatedTarget);
        // The join is marked user-specified only when the child asked for the DEPENDENT_JOIN
        // algorithm.
        boolean isUserSpecified = (child.joinAlgorithm == IJoinOperator.DEPENDENT_JOIN);
        pjoin.setUserSpecified(isUserSpecified);
        currentRootOp = pjoin;
        // The join and its execution unit are linked in both directions: the join owns the unit,
        // and the unit's caller is the join.
        pjoin.setDependentExecutionUnit(depEU);
        depEU.caller = pjoin;
        targetColumn = pjoin.getOutputColumn(targetColumn);
        return currentRootOp;
    }

    /**
     * True when a nested child can be read from its parent's row without a dependent join. Both
     * nodes must be real and refer to the same table object, and the child must be a leaf with
     * exactly one value column.
     */
    static boolean isNullableColumn(Node parent, Node child) {
        return !parent.isVirtual()
                && !child.isVirtual()
                && parent.table == child.table
                && child.isNested
                && child.kids.size() == 0
                && child.ncrColumns.size() == 1;
    }
}
