/*
 * Models the FROM clause of a parsed SQL SELECT: it records each table reference and builds a join
 * tree over them, checks and loads the tables' schemas, and resolves column references and table
 * parameters. The parser adds tables with addPhysicalTable or addDerivedTable, combines the
 * returned JoinProducts with addJoin, and closes the tree with endJoins. constructTables must then
 * run before resolve, because it loads each table's CompilerSchema, which column lookup and
 * parameter type checking read. A static cache of table dependencies between repository objects
 * detects cyclic references across compilations before any physical definition is loaded.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaseInsensitiveString;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.DataSourceDefinition;
import com.prilelin.metadata.FunctionDefinition;
import com.prilelin.metadata.N2NDataSourceDefinition;
import com.prilelin.metadata.N2NFunctionDefinition;
import com.prilelin.metadata.NAPDataSourceDefinition;
import com.prilelin.metadata.NAPFunctionDefinition;
import com.prilelin.metadata.Signature;
import com.prilelin.nie.DebugHelper;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.CompilerSchema;
import com.prilelin.nie.compiler.QueryCompiler;
import com.prilelin.nie.compiler.SchemaDerivation;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.NimbleToSQLMapper;
import com.prilelin.typesystem.domains.SQLDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Owns the ordered list of single-range tables and the JoinResult whose final product is the join
 * tree; the inner table and join classes reach back into this instance for outerTable, the tables
 * list, currentTableIndex and expression resolution.
 */
public class SQLFromClause extends SQLSelectStmtNode implements ISQLClause
{
    /**
     * The JoinProduct classes represent the nodes of the join tree. A
     * JoinProduct is either a Join, which is a binary node with a join
     * operator at its root, or a FromTable which is a leaf node.
     */
    public abstract class JoinProduct extends SQLMultiRangeTable
    {
        /**
         * Structural comparison of join trees, used by SQLFromClause.equals; it is separate from
         * Object.equals, which Table keeps as identity so that list lookups find the exact
         * instance.
         */
        public abstract boolean equalTo(JoinProduct otherProduct);

        /**
         * Resolves expressions held by this node against precedingTable, the table whose columns
         * are visible to the left of it.
         */
        public abstract void resolve(ISQLMultiRangeTable precedingTable)
                throws ISQLAbstractTable.ColumnRefException, CompilerException;

        /**
         * Returns the single table that supplies colRef, or null if no table under this node has
         * it; Join raises an ambiguity error when both of its sides match.
         */
        public abstract ISQLSingleRangeTable findMatch(SQLColumnRef colRef,
                boolean scoping) throws ISQLAbstractTable.ColumnRefException, CompilerException;

        /**
         * Finds the owning table through findMatch and lets that table resolve the reference; a
         * reference no table in the subtree claims yields STATUS_UNRESOLVED, so the caller can go
         * on searching elsewhere.
         */
        public int resolveColumnRefLocally(SQLColumnRef colRef, boolean scoping)
                throws ISQLAbstractTable.ColumnRefException, CompilerException
        {
            ISQLSingleRangeTable match = findMatch(colRef, scoping);
            if (match != null)
                return match.resolveInTable(colRef, scoping);
            return STATUS_UNRESOLVED;
        }

        /**
         * Every product returns the enclosing clause's outerTable, not a value of its own.
         */
        public ISQLMultiRangeTable getOuterTable()
        {
            return outerTable;
        }
    }

    /**
     * Sentinel held by JoinResult until endJoins supplies a root, so resolve, column lookup and
     * serialization work on an empty FROM clause without null checks; it is equal only to itself
     * and matches no column.
     */
    JoinProduct NO_TABLE = new JoinProduct()
    {
        public boolean equalTo(JoinProduct otherProduct)
        {
            return (otherProduct == this);
        }

        public ISQLSingleRangeTable findMatch(SQLColumnRef colRef,
                boolean scoping)
        {
            return null;
        }

        public void resolve(ISQLMultiRangeTable precedingTable)
                throws ISQLAbstractTable.ColumnRefException
        {
        }

        @Override
        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("NoTable");
            serializer.endElement(); // NoTable
        }
    };

    /**
     * Leaf of the join tree wrapping one table from the clause's tables list; it is created
     * through JoinResult.addJoinTable and is not itself stored in that list.
     */
    public class FromTable extends JoinProduct
    {
        FromTable(ISQLSingleRangeTable table)
        {
            this.table = table;
        }

        /**
         * Set once by the constructor; it may be any single-range table, so the branches below
         * test for Table before using table parameters.
         */
        ISQLSingleRangeTable table;

        public ISQLSingleRangeTable getTable()
        {
            return table;
        }

        /**
         * Resolves the table parameters of the wrapped table against the
         * preceding table.
         */
        public void resolve(ISQLMultiRangeTable precedingTable)
                throws ISQLAbstractTable.ColumnRefException, CompilerException
        {
            // Only Table instances carry view parameters to resolve; any other single-range table
            // needs nothing here.
            if (table instanceof Table)
            {
                Table physTable = (Table) table;
                physTable.resolve(precedingTable);
            }
        }

        /**
         * Two leaves match only if both are FromTable; Table wrappers compare by name and
         * parameters through Table.equalTo, others by equals.
         */
        public boolean equalTo(JoinProduct otherProduct)
        {
            if (!(otherProduct instanceof FromTable))
                return false;
            FromTable otherTable = (FromTable) otherProduct;
            if (table instanceof Table)
            {
                return ((Table) table).equalTo((Table) otherTable.table);
            }
            return table.equals(otherTable.table);
        }

        /**
         * The leaf claims the reference exactly when its table's findInTable finds the column, and
         * it then returns that table for resolveInTable.
         */
        public ISQLSingleRangeTable findMatch(SQLColumnRef colRef,
                boolean scoping) throws ISQLAbstractTable.ColumnRefException, CompilerException
        {
            if (table.findInTable(colRef, scoping) != null)
                return table;
            return null;
        }

        /**
         * Writes only a reference to the table, because the full table element is written once
         * under the Tables element by SQLFromClause.xmlSerialize.
         */
        public void xmlSerialize(XMLSerializer serializer)
        {
            ((SQLAbstractTable) table).xmlSerializeRef(serializer);
        }
    }

    /**
     * Base and output relation of the SELECT: it keeps every Join in creation order and the root
     * product chosen by endJoins, and resolves column references by searching that root.
     */
    public class JoinResult extends SQLMultiRangeTable
    {
        /**
         * An inner class to keep interesting attributes of join result.
         */
        class JoinItemAttributes implements XMLSerializable
        {
            // defaults for the join result.
            private int optionalType = IJoinOperator.IJoinOptOptions.NONE_OPTIONAL;
            /**
             * Both cardinalities start as unknown and are overwritten only when the parser
             * supplies an ExplicitJoinAttribute.
             */
            private int l2rjoinCardinality = IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY;
            private int r2ljoinCardinality = IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY;

            /*
             * @param option set/replace join option
             */
            public void setOptionalType(int option)
            {
                optionalType = option;
            }

            /*
             * @return join option
             */
            public int getOptionalType()
            {
                return optionalType;
            }

            /*
             * @param cardinality set left to right join cardinality
             */
            public void setl2rcardinality(int cardinality)
            {
                l2rjoinCardinality = cardinality;
            }

            /*
             * @param cardinality set right to left join cardinality
             */
            public void setr2lcardinality(int cardinality)
            {
                r2ljoinCardinality = cardinality;
            }

            /*
             * @return l2rjoinCardinality //left to right join cardinality
             */
            public int getl2rcardinality()
            {
                return l2rjoinCardinality;
            }

            /*
             * @return r2ljoinCardinality //right to left join cardinality
             */
            public int getr2lcardinality()
            {
                return r2ljoinCardinality;
            }

            /**
             * Emits the optional type and both cardinalities as strings from the IJoinOperator
             * converters, one attribute each.
             */
            public void xmlSerialize(XMLSerializer serializer)
            {
                serializer.startElement("JoinItemAttributes");
                serializer.addAttribute("optionalType", IJoinOperator.IJoinOptOptions
                        .optionalToString(optionalType));
                serializer.addAttribute("Left To Right Join Cardinality",
                        IJoinOperator.IJoinOptOptions.IJoinCardinality
                                .optionToString(l2rjoinCardinality));
                serializer.addAttribute("Right To Left Join Cardinality",
                        IJoinOperator.IJoinOptOptions.IJoinCardinality
                                .optionToString(r2ljoinCardinality));
                serializer.endElement();
            }
        }

        /**
         * Binary node combining two products with an optional ON condition, an algorithm code and
         * join attributes.
         */
        public class Join extends JoinProduct
        {
            /**
             * Positive algorithm codes and a null right side both raise IllegalArgumentException,
             * so every constructed Join has a right child and a code of zero or below.
             */
            public Join(JoinProduct left, JoinProduct right, IExprEntity e, int algorithm)
            {
                if (algorithm > 0 || (algorithm <= 0 && right == null))
                    // requires a non-null RHS
                    throw new IllegalArgumentException("Invalid Join.");

                joinAlgorithm = algorithm;
                joinCondition = e;
                joinAttributes = new JoinItemAttributes();
                this.left = left;
                this.right = right;
            }

            private JoinProduct left;
            private JoinProduct right;
            /**
             * The initializer is always replaced by the constructor's argument.
             */
            private int joinAlgorithm = IJoinOperator.NO_ALGORITHM;
            IExprEntity joinCondition;
            private JoinItemAttributes joinAttributes;

            public int getJoinAlgorithm()
            {
                return joinAlgorithm;
            }

            public IExprEntity getJoinCondition()
            {
                return joinCondition;
            }

            public JoinProduct getLeftTable()
            {
                return left;
            }

            public JoinProduct getRightTable()
            {
                return right;
            }

            public JoinItemAttributes getJoinAttributes()
            {
                return joinAttributes;
            }

            public void setJoinAttributes(JoinItemAttributes joinAttributes)
            {
                this.joinAttributes = joinAttributes;
            }

            /**
             * The condition is resolved against this join, so it may name columns of either side;
             * the left side resolves against the clause's outer table, and the right side against
             * the left, so parameters of a right-hand table can refer to columns of tables joined
             * before it.
             */
            public void resolve(ISQLMultiRangeTable precedingTable)
                    throws CompilerException, ISQLAbstractTable.ColumnRefException
            {
                // The resolved expression replaces the stored one, so the condition is resolved in
                // place and later reads see the resolved form.
                joinCondition = SQLFromClause.this.resolveExpr(joinCondition, this);
                // The left side is resolved against the clause's outer table, not against the
                // precedingTable argument.
                left.resolve(joinResult.getOuterTable());
                right.resolve(left);
            }

            /**
             * Searches both subtrees in full so that duplicates are detected rather than shadowed.
             */
            public ISQLSingleRangeTable findMatch(SQLColumnRef colRef,
                    boolean scoping) throws ISQLAbstractTable.ColumnRefException,
                    CompilerException
            {
                ISQLSingleRangeTable leftMatch = left
                        .findMatch(colRef, scoping);
                ISQLSingleRangeTable rightMatch = right.findMatch(colRef,
                        scoping);
                // For example, in a join of tables e1 and e2 that both expose id, an unqualified
                // id matches on both sides and fails here; e1.id matches only the left.
                if (leftMatch != null && rightMatch != null)
                    throw new ISQLAbstractTable.ColumnRefException(colRef,
                            ISQLAbstractTable.ColumnRefException.ERR_AMBIGUOUS_REFERENCE,
                            "Ambiguous column reference.");
                return leftMatch != null ? leftMatch : rightMatch;
            }

            /**
             * Algorithm, condition, attributes and then both children must all agree; the children
             * are compared recursively, left with left and right with right.
             */
            public boolean equalTo(JoinProduct otherProduct)
            {
                if (!(otherProduct instanceof Join))
                    return false;
                Join otherItem = (Join) otherProduct;
                if (joinAlgorithm != otherItem.joinAlgorithm)
                    return false;
                // Two absent conditions count as equal; an absent condition never equals a present
                // one.
                if (joinCondition == null && otherItem.joinCondition != null)
                    return false;
                if (joinCondition != null
                        && !joinCondition.equals(otherItem.joinCondition))
                    return false;
                // The attribute values are compared only when this join has attributes; every Join
                // built through the constructor has them.
                if (joinAttributes != null)
                {
                    if (joinAttributes.getOptionalType() != otherItem
                            .getJoinAttributes().getOptionalType())
                        return false;
                    if (joinAttributes.getl2rcardinality() != otherItem
                            .getJoinAttributes().getl2rcardinality())
                        return false;
                    if (joinAttributes.getr2lcardinality() != otherItem
                            .getJoinAttributes().getr2lcardinality())
                        return false;
                }
                // The children are compared in order, so swapping the left and right inputs makes
                // two joins unequal.
                return left.equalTo(otherItem.left)
                        && right.equalTo(otherItem.right);
            }

            @Override
            public void xmlSerialize(XMLSerializer serializer)
            {
                serializer.startElement("Join");
                String sval = "unknown";
                // Maps the algorithm code to a readable label for debug output; the label is not
                // parsed back.
                switch (joinAlgorithm)
                {
                    case IJoinOperator.NO_ALGORITHM:
                        sval = "JOIN";
                        break;
                    case -104:
                        sval = "LEFT OUTER JOIN";
                        break;
                    case IJoinOperator.MERGE_JOIN:
                        sval = "MERGE_JOIN";
                        break;
                    case -102:
                        sval = "LEFT OUTER MERGE_JOIN";
                        break;
                    case IJoinOperator.NL_JOIN:
                        sval = "NL_JOIN";
                        break;
                    case -101:
                        sval = "LEFT OUTER NL_JOIN";
                        break;
                    case IJoinOperator.DEPENDENT_JOIN:
                        sval = "DEPENDENT_JOIN";
                        break;
                    case -103:
                        sval = "LEFT OUTER DEPENDENT_JOIN";
                        break;
                    // Any code without a case keeps the label "unknown".
                    default:
                        break;
                }
                serializer.addAttribute("joinAlgorithm", sval);
                if (joinCondition != null)
                {
                    serializer.startElement("OnExpr");
                    joinCondition.xmlSerialize(serializer);
                    serializer.endElement(); // OnExpr
                }

                // The attributes are always written, even when they still hold their defaults.
                joinAttributes.xmlSerialize(serializer);

                serializer.startElement("Left");
                left.xmlSerialize(serializer);
                serializer.endElement(); // Left

                serializer.startElement("Right");
                right.xmlSerialize(serializer);
                serializer.endElement(); // Right
                serializer.endElement(); // Join
            }

            public String toString()
            {
                return XMLUtil.indentingToString(this);
            }
        }

        /**
         * Every Join created by addJoin, in creation order, including nested ones; constructTables
         * scans this list rather than walking the tree.
         */
        private List joins = new ArrayList();
        /**
         * Root of the join tree; it stays NO_TABLE until endJoins is called.
         */
        JoinProduct finalProduct = NO_TABLE;

        /**
         * Only wraps the table; the caller must already have appended it to the clause's tables
         * list, as addPhysicalTable and addDerivedTable do.
         */
        public JoinProduct addJoinTable(ISQLSingleRangeTable table)
        {
            return new FromTable(table);
        }

        /**
         * Copies the explicit attributes into the new join's own attribute object and then resets
         * the caller's object, so the parser can reuse one ExplicitJoinAttribute for successive
         * joins; clear leaves joinAlg unchanged.
         */
        public JoinProduct addJoin(JoinProduct left, JoinProduct right,
                IExprEntity e, Integer algorithm, ExplicitJoinAttribute attribute)
        {
            Join join = new Join(left, right, e, algorithm.intValue());
            if (attribute != null)
            {
                join.getJoinAttributes()
                        .setOptionalType(attribute.optionalType);
                join.getJoinAttributes().setl2rcardinality(attribute.l2rcardinality);
                join.getJoinAttributes().setr2lcardinality(attribute.r2lcardinality);
                // After this call, another join that uses the same ExplicitJoinAttribute starts
                // from the default optional type and unknown cardinalities.
                attribute.clear();
            }
            joins.add(join);
            return join;
        }

        public ISQLMultiRangeTable getOuterTable()
        {
            return outerTable;
        }

        public int getNumJoins()
        {
            return joins.size();
        }

        public Join getJoin(int index)
        {
            return (Join) joins.get(index);
        }

        public JoinProduct getFinalProduct()
        {
            return finalProduct;
        }

        public void endJoins(JoinProduct finalProduct)
        {
            this.finalProduct = finalProduct;
        }

        /**
         * Searches only the final product, so joins that are never linked into the root are not
         * consulted; with NO_TABLE every reference comes back unresolved.
         */
        public int resolveColumnRefLocally(SQLColumnRef colRef, boolean scoping)
                throws ISQLAbstractTable.ColumnRefException, CompilerException
        {
            ISQLSingleRangeTable match = finalProduct.findMatch(colRef, scoping);
            if (match != null)
                return match.resolveInTable(colRef, scoping);
            return STATUS_UNRESOLVED;
        }

        @Override
        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("JoinResult");
            // finalProduct starts as NO_TABLE, so this element always has a child unless endJoins
            // was given null.
            if (finalProduct != null)
            {
                finalProduct.xmlSerialize(serializer);
            }
            super.xmlSerializeContents(serializer);
            serializer.endElement(); // JoinResult
        }
    }

    /**
     * A named table reference in the FROM clause, with optional view parameters that are resolved
     * and then type-checked against the parameters declared in its CompilerSchema.
     */
    public class Table extends SQLSingleRangeTable implements
            ISQLSingleRangeTable
    {
        /**
         * The name as written in the query; PhysicalTable.getQualifiedName replaces it with the
         * data source name once addSchema has set one.
         */
        private String tableName;

        private CompilerSchema compilerSchema; // used for embedding table
                                               // param from IOB definition.

        private List viewParameters;
        /**
         * Source position used when errors are reported against this table.
         */
        private Token tableToken;
        /**
         * Reset to empty whenever a schema is set and serialized as CDATA.
         */
        private StringBuffer columnNames = new StringBuffer("");

        /* index is used to check that a later table is not being referenced. */
        private int index;

        private boolean isNative;

        public boolean isNative()
        {
            return isNative;
        }

        public void setNative(boolean isNative)
        {
            this.isNative = isNative;
        }

        /**
         * Must be called just before the new table is appended to the clause's tables list,
         * because index is taken from the list's current size.
         */
        public Table(String tableName, String rangeVariable, List tableParams,
                Token tableToken)
        {
            super(rangeVariable);
            this.tableName = tableName;
            // The caller's parameter list is copied so that setViewParameter replaces entries in
            // this table's own list; null becomes an empty list.
            this.viewParameters = (tableParams == null) ? new ArrayList()
                    : new ArrayList(tableParams);
            // For example, with two tables already listed, the third table gets index 2, which
            // equals its position once appended.
            this.index = tables.size();
            this.tableToken = tableToken;
            this.isNative = false;
        }

        public String getTableName()
        {
            return tableName;
        }

        /**
         * Used in parameter-count error messages; subclasses override it to report the data source
         * name or a derived-table label.
         */
        public String getQualifiedName()
        {
            return tableName;
        }

        public Token getTableToken()
        {
            return tableToken;
        }

        /**
         * Looks up the column in this table's schema and returns its output column name together
         * with the SQL type mapped from its Nimble type; null means the column is not here.
         * setCompilerSchema must have been called first.
         */
        public ISQLSingleRangeTable.SQLColumnInfo resolveColumnName(SQLColumnRef columnRef)
                throws CompilerException
        {
            String columnName = columnRef.getColumnName();
            // Unknown names return null at the end, so other tables can be tried.
            if (compilerSchema.actuateSQLNameIsKnown(columnName))
            {
                if (compilerSchema.actuateSQLNameIsAmbiguous(columnName))
                    // should not be able to get here as IOB, SMA, and QueryProgram
                    // prevent ambiguous columns, but better part safe. This is
                    // done here as there could be the case in SQL that multiple
                    // tables are referenced eg:
                    // "select e1.id as id, e2.id as id from employees e1,
                    // employees e2".
                    throw new IllegalStateException(
                            "Ambiguous column name in IOB/SMA.");
                CompilerSchema.SchemaObject schemaObj = compilerSchema
                        .getSourceElem(columnName);
                // A known name whose schema object has no scalar data, or which has no source
                // element, falls through to the IllegalStateException below.
                if (schemaObj != null && schemaObj.hasScalarData)
                {
                    DataType sqlType = NimbleToSQLMapper.MAPPER
                            .mapDataType(schemaObj.nimbleType);
                    if (sqlType == null)
                        throw new IllegalStateException(
                                "Nimble type does not map to SQL type.");
                    // While currentTableIndex is set (not -1), a table at or after the current
                    // position must not supply columns: a reference qualified with this table's
                    // range variable is an error, and any other reference is treated as not found.
                    if (currentTableIndex != -1
                            && currentTableIndex <= index)
                    {
                        if (matchesRangeVariable(columnRef))
                            throw SQLFromClause.this.generateException(
                                    "nie.query.LaterFromTable",
                                    columnRef);
                        // Returning null lets an unqualified column fall through to earlier tables
                        // or outer scopes.
                        return null;
                    }
                    return new ISQLSingleRangeTable.SQLColumnInfo(schemaObj.getActuateColumnName(),
                            sqlType);
                }
                throw new IllegalStateException(
                        "IOB column without scalar data.");
            }
            // Unknown columns resolve to nothing here.
            return null;
        }

        public CompilerSchema getCompilerSchema()
        {
            return compilerSchema;
        }

        public void setCompilerSchema(CompilerSchema compilerSchema)
        {
            this.compilerSchema = compilerSchema;
            // A new schema discards any column names gathered for the previous one.
            columnNames = new StringBuffer("");
        }

        public List getViewParameters()
        {
            return viewParameters;
        }

        public IExprEntity getViewParameter(int i)
        {
            return (IExprEntity) viewParameters.get(i);
        }

        public void setViewParameter(int i, IExprEntity expr)
        {
            viewParameters.set(i, expr);
        }

        /**
         * Identity equality keeps list operations such as indexOf on tables tied to the exact
         * instance; structural comparison is in equalTo.
         */
        public boolean equals(Object obj)
        {
            return (this == obj);
        }

        /**
         * Names are compared ignoring case and parameters by equals, in order; for example, T(1)
         * and t(1) are equal, while T(1) and T(1, 2) are not, because the parameter counts differ.
         */
        public boolean equalTo(Table otherTable)
        {
            if (!tableName.equalsIgnoreCase(otherTable.tableName))
                return false;
            if (viewParameters.size() != otherTable.viewParameters.size())
                return false;
            for (int i = 0; i < viewParameters.size(); i++)
                if (!getViewParameter(i).equals(otherTable.getViewParameter(i)))
                    return false;
            return true;
        }

        /**
         * Only rejects subqueries among the view parameters; schemas are loaded later by
         * populateSchemas.
         */
        public void constructTables(QueryProgram qp,
                RepositoryContext context) throws LocalizedException
        {
            // check for subquery in view parameters.
            for (int i = 0; i < viewParameters.size(); i++)
            {
                SQLSubQuery subQuery = SQLFromClause.this.getOneSubQuery(getViewParameter(i));
                if (subQuery != null)
                    throw SQLFromClause.this.generateException("nie.query.SubQueryInFrom",
                            subQuery.getToken());
            }
        }

        /**
         * Each parameter is resolved against lhs, the table to the left of this one, and written
         * back before the types are checked, so type checking sees resolved expressions.
         */
        public void resolve(ISQLMultiRangeTable lhs) throws CompilerException,
                ISQLAbstractTable.ColumnRefException
        {
            for (int i = 0; i < viewParameters.size(); i++)
            {
                IExprEntity tableParam = getViewParameter(i);
                tableParam = SQLFromClause.this.resolveExpr(tableParam, lhs);
                setViewParameter(i, tableParam);
            }
            typeCheckParams();
        }

        /**
         * Matches actual parameters to the schema's declared parameters by position, rewriting
         * untyped nulls and implicitly castable values in place and failing on a count mismatch or
         * an incompatible type.
         */
        private void typeCheckParams() throws CompilerException
        {
            CompilerSchema.FunctionParam[] functionParams = compilerSchema
                    .params;
            int functionParamCount = functionParams.length;
            int actualParamCount = viewParameters.size();
            // For example, a schema that declares two parameters and a reference that passes three
            // fail here with the table's qualified name in the message.
            if (functionParamCount != actualParamCount)
            {
                throw SQLFromClause.this.generateException(
                        "query.FunctionParametersMismatch",
                        new String[] { getQualifiedName() }, tableToken);
            }
            // The count check above guarantees that index i exists in both lists.
            for (int i = 0; i < functionParams.length; i++)
            {
                IExprEntity actualExpr = getViewParameter(i);
                DataType expectedType = NimbleToSQLMapper.MAPPER
                        .mapDataType(functionParams[i].nimbleType);
                DataType actualType = actualExpr.getDataType();
                // When the declared type lacks required facets, an actual type equal to it under
                // equals is taken as the expected type; otherwise the declared type with default
                // facets is used.
                if (!expectedType.getFacets().hasAllRequiredFacets())
                {
                    // if datatype is not explicitly specified a hack to select the smallest type
                    if (actualType.equals(expectedType))
                    {
                        expectedType = actualType;
                    }
                    else
                    {
                        expectedType = SQLDomain
                                .getDTWithDefaultFacets(expectedType);
                    }
                }
                // exactlyEquals is stricter than the equals test above, so an argument can still
                // need a cast after that step.
                if (!expectedType.exactlyEquals(actualType))
                {
                    // Only a null literal that has no type yet is replaced, by a null literal of
                    // the expected type; a null that already has a type goes through the cast
                    // rule.
                    if (SQLDomain.isNullLiteral(actualExpr)
                            && actualExpr.getDataType() == SQLDomain.DT_UNKNOWN)
                    {
                        actualExpr = SQLDomain.getNullLiteral(expectedType);
                        setViewParameter(i, actualExpr);
                    }
                    else if (SQLDomain.DOMAIN.canCastImplicitly(actualType,
                            expectedType))
                    {
                        boolean explicitOnly = false;
                        actualExpr = SQLDomain.DOMAIN.getCastExpr(actualExpr,
                                expectedType, explicitOnly);
                        setViewParameter(i, actualExpr);
                    }
                    else
                    {
                        // The error names the expected and actual types and points at the argument
                        // expression rather than at the table token.
                        throw SQLFromClause.this.generateException(
                                "query.ParameterTypeMismatch",
                                new String[] { expectedType.getName(),
                                        actualType.getName() }, actualExpr);
                    }
                }
            }
        }

        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("Table");
            serializer.addAttribute("tableName", tableName.toString());
            serializer.addAttribute("tableId", getTableIdentifier());

            serializer.startElement("Columns");
            serializer.addCDATA(columnNames.toString());
            serializer.endElement();

            // viewParameters is never null once the constructor has run, so the Parameters element
            // is always written, possibly empty.
            if (viewParameters != null)
            {
                serializer.startElement("Parameters");

                for (int j = 0; j < viewParameters.size(); j++)
                {
                    serializer.startElement("Parameter");
                    IExprEntity ie = (IExprEntity) viewParameters.get(j);
                    ie.xmlSerialize(serializer);
                    serializer.endElement(); // Parameter
                }
                serializer.endElement(); // Parameters
            }
            super.xmlSerializeContents(serializer);
            serializer.endElement(); // Table
        }
    }

    /**
     * A table that addSchema binds to a repository data source or function definition; the bound
     * name is stored here.
     */
    public class PhysicalTable extends Table
    {
        private ObjectName dataSourceName;

        public PhysicalTable(String tableName, String rangeVariable, List tableParams, Token tableToken)
        {
            super(tableName, rangeVariable, tableParams, tableToken);
        }

        /**
         * Before addSchema runs, this returns the name as written; afterwards it returns the fully
         * qualified repository name.
         */
        public String getQualifiedName()
        {
            String qualifiedName = null;
            if (dataSourceName != null)
            {
                qualifiedName = dataSourceName.getQualifiedName();
            }
            else
            {
                qualifiedName = super.getQualifiedName();
            }
            return qualifiedName;
        }

        public ObjectName getDataSourceName()
        {
            return dataSourceName;
        }

        public void setDataSourceName(ObjectName dataSourceName)
        {
            this.dataSourceName = dataSourceName;
        }

        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("PhysicalTable");
            if (dataSourceName != null)
            {
                serializer.addAttribute("dataSourceName", dataSourceName
                        .toString());
            }
            super.xmlSerializeContents(serializer);
            serializer.endElement(); // PhysicalTable
        }
    }

    /**
     * A FROM-clause subquery: it keeps its parsed query, and addSchema compiles it into its own
     * QueryProgram, from whose signature its schema is derived.
     */
    public class DerivedTable extends Table
    {
        private SQLQuery queryAST;
        private QueryProgram viewQP;

        public DerivedTable(String tableName, String rangeVariable, List tableParams, Token tableToken)
        {
            super(tableName, rangeVariable, tableParams, tableToken);
        }

        /**
         * The label shows the generated DerivedTable_n name, which getTableName returns.
         */
        public String getQualifiedName()
        {
            return "Derived Table :" + getTableName();
        }

        public SQLQuery getQueryAST()
        {
            return queryAST;
        }

        public void setQueryAST(SQLQuery queryAST)
        {
            this.queryAST = queryAST;
        }

        /**
         * Null until populateSchemas compiles the subquery.
         */
        public QueryProgram getQueryProgram()
        {
            return viewQP;
        }

        public void setQueryProgram(QueryProgram viewQP)
        {
            this.viewQP = viewQP;
        }

        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("DerivedTable");
            super.xmlSerializeContents(serializer);
            serializer.endElement(); // DerivedTable
        }
    }

    /**
     * Every table in the order added, which is the order of their index values; it includes both
     * physical and derived tables.
     */
    private List tables = new ArrayList();
    /**
     * Scope that the final product resolves against; it starts as the empty table and is replaced
     * through setOuterTable.
     */
    ISQLMultiRangeTable outerTable = SQLMultiRangeTable.EMPTY_TABLE;
    /**
     * Created eagerly, so joins can be added before any other setup.
     */
    private JoinResult joinResult = new JoinResult();

    /**
     * -1 disables the later-table check in Table.resolveColumnName.
     */
    private int currentTableIndex = -1;
    /**
     * Produces the generated names DerivedTable_0, DerivedTable_1 and so on, unique within this
     * clause.
     */
    private int derivedTableCounter = 0;

    public SQLFromClause(SQLSelect select)
    {
        super(select);
    }

    public JoinResult getJoinResult()
    {
        return joinResult;
    }

    /**
     * Sets up the join result as base and output table, rejects subqueries in
     * join conditions and table parameters, and populates the schemas of the
     * referenced tables.
     */
    public void constructTables(QueryProgram qp, RepositoryContext context)
            throws LocalizedException
    {
        // setup outer/base relation here
        setBaseTable(joinResult);
        setOutputTable(joinResult);
        // Scans the flat joins list, so every join is checked, including nested ones.
        for (int i = 0; i < joinResult.getNumJoins(); i++)
        {
            JoinResult.Join ji = joinResult.getJoin(i);
            IExprEntity joinCondition = ji.getJoinCondition();
            SQLSubQuery subQuery = getOneSubQuery(joinCondition);
            if (subQuery != null)
                throw generateException("nie.query.SubQueryInFrom",
                        subQuery.getToken());
            // Any join with a non-default optional type marks the whole query program as using
            // optional joins.
            if (ji.getJoinAttributes().getOptionalType() != IJoinOperator.IJoinOptOptions.NONE_OPTIONAL)
                qp.setUsesOptional(true);
        }

        // Every table is checked for subqueries in its parameters before populateSchemas loads any
        // schema.
        for (int i = 0; i < getNumTables(); i++)
        {
            if (getTable(i) instanceof Table)
            {
                Table table = (Table) getTable(i);
                table.constructTables(qp, context);
            }
        }
        // Schemas are loaded last, so resolve, which type-checks parameters against them, must run
        // after this method.
        populateSchemas(qp, context);
    }

    /**
     * Resolves the whole join tree, starting from the root, against the clause's outer table.
     */
    public void resolve() throws CompilerException
    {
        try
        {
            joinResult.finalProduct.resolve(outerTable);
        }
        catch (ISQLAbstractTable.ColumnRefException crException)
        {
            // Column-reference failures, such as ambiguous references, reach callers only as
            // compiler exceptions.
            throwCompilerException(crException);
        }
    }

    /**
     * Should be set before resolve, which resolves the final product against this value.
     */
    public void setOuterTable(ISQLMultiRangeTable outerTable)
    {
        this.outerTable = outerTable;
    }

    /**
     * The range variable defaults to the table name, so two unaliased references to the same table
     * clash; for example, a FROM list of emp and emp fails on the second, while emp and emp e2
     * succeeds.
     */
    public JoinProduct addPhysicalTable(String tableName,
            String rangeVariable, List tableParams, Token tableToken) throws ParseException
    {
        if (rangeVariable == null)
            rangeVariable = tableName;

        // The range-variable lookup covers physical and derived tables alike.
        if (getTable(rangeVariable) != null)
            throw new ParseException(tableToken,
                    "nie.query.DuplicateTable", rangeVariable);

        PhysicalTable newTable = new PhysicalTable(tableName, rangeVariable,
                tableParams, tableToken);
        // Appended before wrapping, so the index taken in the Table constructor equals this
        // position.
        tables.add(newTable);
        return joinResult.addJoinTable(newTable);
    }

    /**
     * Gives the subquery a generated name and uses that name as the range variable when no alias
     * is given.
     */
    public JoinProduct addDerivedTable(SQLQuery queryAST,
            String rangeVariable, List tableParams, Token tableToken) throws ParseException
    {
        // The counter advances before the duplicate check, so a rejected derived table still uses
        // up a number.
        String tableName = "DerivedTable_" + (derivedTableCounter++);
        if (rangeVariable == null)
            rangeVariable = tableName;

        if (getTable(rangeVariable) != null)
            throw new ParseException(tableToken,
                    "nie.query.DuplicateTable", rangeVariable);

        DerivedTable newTable = new DerivedTable(tableName, rangeVariable,
                tableParams, tableToken);
        newTable.setQueryAST(queryAST);
        tables.add(newTable);
        return joinResult.addJoinTable(newTable);
    }

    public ISQLSingleRangeTable getTable(int i)
    {
        return (ISQLSingleRangeTable) tables.get(i);
    }

    /**
     * Finds the exact instance, because Table.equals is identity.
     */
    public int getTableIndex(ISQLSingleRangeTable table)
    {
        return tables.indexOf(table);
    }

    public int getNumTables()
    {
        return tables.size();
    }

    /**
     * Bare names as written, in FROM order; derived tables are skipped.
     */
    public List getPhysicalTableNames()
    {
        List result = new ArrayList();
        for (int i = 0; i < getNumTables(); i++)
        {
            if (getTable(i) instanceof PhysicalTable)
            {
                PhysicalTable table = (PhysicalTable) getTable(i);
                result.add(table.getTableName());
            }
        }
        return result;
    }

    /**
     * The array is indexed like the tables list: entry i tells whether table i was referenced.
     */
    public boolean[] getTablesReferenced()
    {
        boolean[] tablesReferenced = new boolean[getNumTables()];
        for (int i = 0; i < getNumTables(); i++)
            tablesReferenced[i] = getTable(i).isReferenced();
        return tablesReferenced;
    }

    /**
     * Linear scan that returns the first table matching the range variable, or null; it is used
     * for duplicate checks.
     */
    private ISQLSingleRangeTable getTable(String rangeVar)
    {
        for (int i = 0; i < tables.size(); i++)
        {
            ISQLSingleRangeTable table = (ISQLSingleRangeTable) tables.get(i);
            if (table.matchesRangeVariable(rangeVar))
                return table;
        }
        return null;
    }

    /**
     * Mutable holder the parser fills with an explicit join algorithm, optional type and
     * cardinalities before calling addJoin.
     */
    public static class ExplicitJoinAttribute
    {
        /**
         * The algorithm is read by addJoin, but clear does not reset it.
         */
        public Integer joinAlg = SQLParser.NO_ALGORITHM;
        public int optionalType = IJoinOperator.IJoinOptOptions.NONE_OPTIONAL;
        public int l2rcardinality = IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY;
        public int r2lcardinality = IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY;

        /**
         * Package-private; outside code obtains instances through getJoinAttribute.
         */
        ExplicitJoinAttribute()
        {
        }

        /*
         * put the default value in join attribute
         */
        public void clear()
        {
            // Restores the three attribute fields after JoinResult.addJoin has copied them into a
            // Join.
            optionalType = IJoinOperator.IJoinOptOptions.NONE_OPTIONAL;
            l2rcardinality = IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY;
            r2lcardinality = IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY;
        }
    }

    /**
     * Uses the holder's algorithm when a holder is given, otherwise the parser's default; the Join
     * constructor then rejects positive codes.
     */
    public JoinProduct addJoin(JoinProduct left, JoinProduct right,
            IExprEntity e, ExplicitJoinAttribute joinAttributes)
    {
        Integer joinAlg = SQLParser.NO_ALGORITHM;
        if (joinAttributes != null)
            joinAlg = joinAttributes.joinAlg;
        return joinResult.addJoin(left, right, e, joinAlg, joinAttributes);
    }

    /**
     * Plain join without an ON condition or explicit attributes.
     */
    public JoinProduct addJoin(JoinProduct left, JoinProduct right) {
        return addJoin(left, right, null, null);
    }

    /**
     * Returns a fresh holder on each call.
     */
    public ExplicitJoinAttribute getJoinAttribute()
    {
        return new ExplicitJoinAttribute();
    }

    /**
     * Must be called once the tree is complete; until then resolve and column lookup see NO_TABLE.
     */
    public void endJoins(JoinProduct joinProduct)
    {
        joinResult.endJoins(joinProduct);
    }

    /**
     * Pairs a physical table with its repository name so the cycle check and the schema loading
     * can work from one list.
     */
    class ObjectNamePTable
    {
        ObjectName tableObjectName;
        PhysicalTable table;
    }

    /**
     * Static, process-wide dependency graph of repository objects, keyed by domain and object
     * name; each entry lists the physical table names its query referenced, and the graph is
     * searched depth-first to reject reference cycles.
     */
    static class CacheObject
    {
        /**
         * Shared across all compilations; checkForCycles locks it for every read and write made
         * through this class.
         */
        private static Map cache = new HashMap();
        
        /**
         * Stores the object as both key and value, so find can look it up with a probe built from
         * domain and name.
         */
        public static void add(CacheObject co)
        {
            cache.put(co, co);
        }
        
        /**
         * Builds a probe key that equals the stored entry under equals and hashCode.
         */
        public static CacheObject find(String domain, ObjectName objName)
        {
            return (CacheObject)cache.get(new CacheObject(domain, objName));
        }
        
        /**
         * Depth-first search below co for objectName; on a hit, it clears the children of the
         * entry that lists objectName and throws, and each level on the way back adds its own name
         * to the message.
         */
        private static void findCycle(CacheObject co, ObjectName objectName) throws LocalizedException
        {
            if( co == null ) {
                return;
            }

            // cycle detection.
            try {
                // There is no visited set, so the search follows each path of children in full.
                for( int i = 0; i < co.childrens.size(); i++ ) {
                    if( objectName.equals(co.childrens.get(i)) ) {
                        // Clearing the offending entry's children removes the cyclic edge from the
                        // cache.
                        co.childrens.clear();
                        throw new LocalizedException("nie.compiler.cycle",
                                new String[] {objectName.toString()}); 
                    }
                    else {
                        // A child without a cache entry gives null, which ends that branch at the
                        // null check.
                        CacheObject newCo = find(co.domain, (ObjectName)co.childrens.get(i));
                        findCycle(newCo, objectName);
                    }
                }
            }
            catch (LocalizedException le) {
                // For example, if B lists C and C lists A, checking A first throws with "A", then
                // this catch makes it "C\nA" and then "B\nC\nA", and constructChildrens prepends
                // A, giving "A\nB\nC\nA".
                throw updateExceptionWithCycleInfo(le, co.objectName);
            }
        }
        
        /**
         * Prepends one object name to the first message argument, which holds the cycle path built
         * so far.
         */
        private static LocalizedException updateExceptionWithCycleInfo(LocalizedException le, 
            ObjectName objectName)
        {
            String[] objs = le.getArgs();
            // Relies on the exception having at least one argument, which the cycle exception
            // thrown above provides.
            objs[0] = objectName.toString() + "\n" + objs[0];
            le.setArgs(objs);
            return le;
        }
        
        public ObjectName objectName;
        public String domain;
        /**
         * Names of the physical tables this object's query referenced, in FROM order.
         */
        public List childrens;
        
        public CacheObject(String domain, ObjectName objectName)
        {
            this.domain = domain;
            this.objectName = objectName;
            childrens = new LinkedList();
        }
        
        /**
         * Same size and every name present; order is ignored, so [A, B] matches a table list of B,
         * A.
         */
        public boolean compareChildrenList(List tables) 
        {
            if( childrens.size() != tables.size() )
                return false;
            for( int i = 0; i < tables.size(); i++ ) {
                if( childrens.indexOf(((ObjectNamePTable)tables.get(i)).tableObjectName) == -1 )
                    return false;
            }
            return true;
        }

        /**
         * Domain is compared ignoring case and the name by ObjectName.equals, matching hashCode,
         * which hashes the domain case-insensitively.
         */
        public boolean equals(Object obj)
        {
            CacheObject co = (CacheObject)obj;
            if( !domain.equalsIgnoreCase(co.domain) )
                return false;
            if( !objectName.equals(co.objectName) )
                return false;
            
            return true;
        }

        /**
         * Combines the qualified name's hash with a case-insensitive domain hash, so domains
         * differing only in case hash alike.
         */
        public int hashCode()
        {
            return 31 * objectName.getQualifiedName().hashCode() + new CaseInsensitiveString(domain).hashCode();
        }

        /**
         * Appends each table name as a child; a name seen for the first time gets an empty cache
         * entry, and a name already cached is searched for a path back to this object, which would
         * close a cycle.
         */
        public void constructChildrens(List objectNameList) throws LocalizedException
        {
            for( int i = 0; i < objectNameList.size(); i++ )
            {
                ObjectName newObjectName = ((ObjectNamePTable)objectNameList.get(i)).tableObjectName;
                childrens.add(newObjectName);

                // cycle detection.
                CacheObject cobj = find(domain, newObjectName);
                if( cobj == null ) {
                    // create a new object for the table and add to the cache.
                    add(new CacheObject(domain, newObjectName));
                }
                else {
                    // A known child whose descendants include this object means the new edge
                    // completes a cycle.
                    try {
                        findCycle(cobj, objectName);
                    }
                    catch (LocalizedException le) {
                        // Adds this object's name at the front of the cycle path.
                        throw updateExceptionWithCycleInfo(le, objectName);
                    }
                }
            }
        }

        /**
         * Records or refreshes the current object's children and checks for cycles only when the
         * object is new or its table list has changed; an unchanged list is not searched again.
         */
        private static void checkForCycles( String domain, ObjectName currentObject, List objectNamePTableList) throws LocalizedException
        {
            if( currentObject == null ) {
                // nothing to check without an object name.
                return;
            }
            
            // cycle detection.
            synchronized (cache) {
                // The lookup and update run under the cache lock, so concurrent compilations
                // cannot interleave their changes to the graph.
                CacheObject co = CacheObject.find(domain, currentObject);
                if( co == null )
                {
                    // create a new object for the result and add to the cache.
                    co = new CacheObject(domain, currentObject);
                    co.constructChildrens(objectNamePTableList);
                    CacheObject.add(co);
                }
                else if( !co.compareChildrenList(objectNamePTableList) ) // check if children is changed.
                {
                    // Children are rebuilt from scratch, so the stale edges are dropped and every
                    // new edge is checked.
                    co.childrens.clear();
                    co.constructChildrens(objectNamePTableList);
                }
            }
        }
    }

    /**
     * One pass compiles derived tables at once and collects the physical tables with repository
     * names resolved against the working directory; the cycle check then runs before any physical
     * definition is loaded.
     */
    public void populateSchemas(QueryProgram qp, RepositoryContext context)
            throws LocalizedException
    {
        List objectNamePTableList = new LinkedList();
        for (int i = 0; i < tables.size(); i++)
        {
            ISQLAbstractTable abstractTable = getTable(i);
            if (abstractTable instanceof PhysicalTable) {
                PhysicalTable table = (PhysicalTable) abstractTable;
                
                // get ObjectName
                ObjectName tableObjectName = ObjectName.createName(table
                        .getTableName(), context
                        .getWorkingDirectory());

                // initialize object 
                ObjectNamePTable listObject = new ObjectNamePTable();
                listObject.tableObjectName = tableObjectName;
                listObject.table = table;

                // add to list.
                objectNamePTableList.add(listObject);
            } 
            // A derived table's subquery is compiled here, ahead of the cycle check.
            if (abstractTable instanceof DerivedTable) {
                addSchema((DerivedTable)abstractTable, qp, context);
            }
        }

        // A query program without an object name is skipped inside checkForCycles.
        CacheObject.checkForCycles(context.getDomain(), qp.getObjectNameForQP(), objectNamePTableList); 

        // Schemas are attached in FROM order once no cycle was found.
        for( int i = 0; i < objectNamePTableList.size(); i++ )
        {
            addSchema(((ObjectNamePTable)objectNamePTableList.get(i)).table, 
                        qp, 
                        ((ObjectNamePTable)objectNamePTableList.get(i)).tableObjectName, 
                        context); 
        }
    }

    /**
     * Only data source and function definitions are accepted, and their schema must exist. NAP and
     * N2N sources are not: N2N programs read them, while a SQL table becomes an LRelData, which
     * compiles over SQL, stored-procedure and ODA sources only (PhysicalTranslation). Setting
     * the data source name makes getQualifiedName return it instead of the bare table name. The
     * table is native only for SQL_MAP definitions.
     */
    private void addSchema(PhysicalTable table, QueryProgram qp,
            ObjectName objectName, RepositoryContext context)
            throws LocalizedException
    {
        CompilerSchema schema;
        AbstractRepositoryObject definition = qp.getDefinition(objectName, context);
        // These definition kinds set schema to null, so they fail at the null check below with the
        // same error as unsupported objects.
        if (definition instanceof NAPDataSourceDefinition || definition instanceof NAPFunctionDefinition
                || definition instanceof N2NDataSourceDefinition || definition instanceof N2NFunctionDefinition)
            schema = null;
        else if (definition instanceof DataSourceDefinition)
            schema = CompilerSchema.getSchema(((DataSourceDefinition) definition), context);
        else if (definition instanceof FunctionDefinition)
            schema = CompilerSchema.getSchema(((FunctionDefinition) definition), context);
        else
            throw generateException("nie.query.InvalidMetadataObject",
                new String[] {objectName.toString() }, table.getTableToken());
            
        // Also rejects a data source or function definition for which CompilerSchema.getSchema
        // returns null.
        if (schema == null)
            throw generateException("nie.query.InvalidMetadataObject",
                new String[] {objectName.toString() }, table.getTableToken());
        DebugHelper.print(38, schema.toString());
        // Registers the source with the query program as well as binding it to the table.
        qp.addDataSourceName(objectName);
        table.setDataSourceName(objectName);
        table.setCompilerSchema(schema);
        // Derived from the definition's object type, so it is recomputed on each call.
        table.setNative(definition.getObjectType() == ObjectType.SQL_MAP);
    }
    
    /**
     * Compiles the subquery as a view query in a child QueryProgram built from qp, derives its
     * signature, and builds the table's schema from that signature's schema, parameters and return
     * type.
     */
    private void addSchema(DerivedTable table, QueryProgram qp, RepositoryContext context)
    throws LocalizedException
    {
        // Derive an output schema for the query,
        QueryInfo queryInfo = new QueryInfo(table.getTableName(), QueryLanguage.SQL);
        queryInfo.setIsViewQuery(true);
        // A separate program keeps the subquery's compilation state apart from the enclosing
        // query's program.
        QueryProgram derivedTableViewQP = new QueryProgram(qp);        
        QueryCompiler.compile(derivedTableViewQP, table.getQueryAST(),
                CompilerSchema.getCompileStage(), queryInfo, context);
        // The signature supplies the columns and parameters that Table.resolveColumnName and
        // typeCheckParams later read through the schema.
        Signature sig = SchemaDerivation.deriveSignature(derivedTableViewQP,
                true);

        // The three leading nulls leave out data that a repository definition would supply; only
        // the signature parts are used.
        CompilerSchema schema = CompilerSchema.createReturnTypeSchema(null,
                null, null, sig.getSchema(), sig.getParams(), sig.getReturnType());
        table.setQueryProgram(derivedTableViewQP);
        table.setCompilerSchema(schema);
        table.setNative(false);
    }
    
    /**
     * Two clauses are equal when their join trees are structurally equal; the tables lists are not
     * compared directly, only through the tables reached from each root.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof SQLFromClause))
            return false;
        SQLFromClause other = (SQLFromClause) o;
        return joinResult.finalProduct.equalTo(other.joinResult.finalProduct);
    }

    /**
     * Each table is written in full under Tables, then the join tree, whose leaves refer back to
     * those tables by reference.
     */
    public void xmlSerialize(XMLSerializer serializer)
    {
        serializer.startElement("From");
        serializer.startElement("Tables");
        for (int i = 0; i < getNumTables(); i++)
        {
            getTable(i).xmlSerialize(serializer);
        }
        serializer.endElement(); // Tables

        if (joinResult != null)
        {
            joinResult.xmlSerialize(serializer);
        }
        serializer.endElement(); // From
    }
}
