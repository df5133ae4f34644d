package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.Literal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A unit of execution within a {@link QueryProgram}.
 * <p>
 * An execution unit holds a logical and a physical
 * {@link ExtractProgram ExtractProgram}, a construct step list, and a
 * {@link Schema Schema} of the parameters presented to this execution unit
 * when it is executed, along with any formal parameters and the actual
 * arguments bound to them.
 */
public final class ExecutionUnit implements XMLSerializable, IColumnAuthor
{
    public static final String LOGICAL_EXTRACT_PROGRAM_LITERAL = "Logical";

    public static final String PHYSICAL_EXTRACT_PROGRAM_LITERAL = "Physical";

    /**
     * Counter used to build unique names for the fresh parameters created by
     * {@link #uniquifyParams(boolean)}.
     */
    private static long paramCounter = 0;

    /**
     * An id for this execution unit; -1 until one is assigned.
     */
    int id = -1;

    /**
     * Names already handed out by getUniqueColumnName.
     */
    final Set columnNames = new HashSet(301);

    /**
     * The next suffix getUniqueColumnName tries. It only grows and is shared by all base names.
     */
    int counter = 1;

    public final QueryProgram containingQueryProgram;

    public final ExtractProgram lep;

    public final ExtractProgram pep;

    private IExtractOperator sysOp = null;

    /**
     * Maps system columns to the columns holding their pre-computed
     * expressions.
     */
    private Map preComputedExprMappings = new HashMap();

    public StepList cp = new StepList(this);

    public Schema params = new Schema();

    /**
     * -4 marks an unset algorithm.
     */
    private int joinAlgorithm = IJoinOperator.NO_ALGORITHM;

    /**
     * Maps parameter columns to the corresponding Schema, or to the column
     * whose schema they share.
     */
    private Map schemaMap = new HashMap();

    /**
     * Maps formal parameter columns to the expression entities that supply the
     * value per invocation.
     */
    private List valueIndexes = new ArrayList();

    /**
     * Maps formal parameter columns to the expression entities that supply the
     * value per invocation.
     */
    private Map formalToActual = new HashMap();

    /**
     * The operator that calls this execution unit, if any.
     */
    public IColumnUser caller = null;

    private IExtractOperator startOperator = null;

    /**
     * Create an execution unit whose operators are initially empty.
     */
    public ExecutionUnit (QueryProgram containingQueryProgram)
    {
        this.containingQueryProgram = containingQueryProgram;
        this.lep = new ExtractProgram(this, LOGICAL_EXTRACT_PROGRAM_LITERAL);
        this.pep = new ExtractProgram(this, PHYSICAL_EXTRACT_PROGRAM_LITERAL);
    }

    /**
     * Gets the id of this execution unit.
     * 
     * @return The execution unit id
     */
    @Override
    public int getId ()
    {
        return id;
    }

    /**
     * Gets the parameters of this execution unit, without its formal
     * parameters.
     * 
     * @return a schema of EUParams
     */
    public Schema getEUParamsOnly ()
    {
        return params;
    }

    /**
     * Gets the parameters of this execution unit together with its formal
     * parameters.
     * 
     * @return a schema of EUParams
     */
    public Schema getParams ()
    {
        // With no formals, the live params schema is returned, so changes to the result change
        // this unit. Otherwise a new schema lists params first, then formals in hash-map order.
        if (formalToActual.isEmpty())
            return params;

        List allParams = params.getAllColumns(false);
        allParams.addAll(formalToActual.keySet());
        return new Schema(allParams);
    }

    public Schema getOuterRefs ()
    {
        // A unit with a physical program reports no outer references. Otherwise the Column leaves
        // of the outer-reference keys of every logical join are collected, duplicates included.
        if (!pep.isEmpty())
            return new Schema();

        List outerRefs = new ArrayList();

        for (Iterator iter = lep.getOperators().iterator(); iter.hasNext();)
        {
            IExtractOperator op = (IExtractOperator) iter.next();
            if (!(op instanceof LJoin))
                continue;
            LJoin join = (LJoin) op;

            if (join.getOuterRefMap() == null)
                continue;

            for (Iterator keysIter = join.getOuterRefMap().keySet().iterator(); keysIter
                    .hasNext();)
            {
                for (Iterator leafIter = ExprUtil
                        .leafIterator((IExprEntity) keysIter.next()); leafIter
                        .hasNext();)
                {
                    Object o = leafIter.next();
                    if (o instanceof Column)
                        outerRefs.add(o);
                }
            }
        }
        return new Schema(outerRefs);
    }

    /**
     * Gets the set of EUParams for which a value must be propagated to this
     * execution unit when it is invoked.
     * 
     * @return A Schema of EUParam objects
     */
    public Schema getActualParms ()
    {
        return params;
    }

    public void replaceSchemaMap (Map m)
    {
        if (params == null)
            return;

        // Only values are rewritten and keys stay as they are. Putting to an existing key is not a
        // structural change, so iterating while writing does not fail.
        for (Iterator entries = schemaMap.entrySet().iterator(); entries
                .hasNext();)
        {
            Map.Entry entry = (Map.Entry) entries.next();
            Column param = (Column) entry.getKey();
            if (m.containsKey(entry.getValue()))
                schemaMap.put(param, m.get(entry.getValue()));
        }
    }

    public void replaceSchemaMap (Column key, Column newValue)
    {
        if (params == null)
            return;

        // Only an existing mapping is changed; a key with no mapping is never added.
        if (schemaMap.containsKey(key))
            schemaMap.put(key, newValue);
    }

    /**
     * Replaces a parameter of this execution unit and moves its schema mapping
     * to the replacement when the replacement is table-valued.
     * 
     * @param orig
     *            Original column being replaced (it has previously been added
     *            as an EUParam).
     * @param repl
     *            Replacement column (will be added as an EUParam).
     */
    public void replaceParam (Column orig, Column repl)
    {
        if (params == null)
            return;

        // The schema mapping always leaves the original. It moves to the replacement only when the
        // replacement is table-valued, so a scalar replacement drops it.
        params.replace(orig, repl);

        Object value = schemaMap.remove(orig);
        if (repl.isTableValued())
        {
            schemaMap.put(repl, value);
        }
    }

    public void mapParamToSchema (Column param, Schema schm)
    {
        schemaMap.put(param, schm);
    }

    /**
     * Creates an executable unit parameter having a specific datatype and with
     * specific associations to data source elements, stores it in a parameters
     * schema, and gives the caller the newly-created parameter.
     * 
     * @param name
     *            The name to assign to the newly-created parameter
     * @param dataType
     *            The datatype to assign to the newly-created parameter
     * @param qp
     * @param asqlParamName
     *            The name by which this will be bound at runtime.
     * @return The newly-created parameter
     */
    public Column createSQLParam (String name, DataType dataType,
            QueryProgram qp, String asqlParamName)
    {
        Column result = new Column(name, this, dataType, asqlParamName, qp);
        params.add(result);
        return result;
    }

    /**
     * Creates a simple parameter and adds it to the parameters schema.
     * 
     * @param name
     * @param dataType
     * @param asqlSourceName
     * @return The newly-created parameter
     */
    public Column createParam (String name, DataType dataType,
            String asqlSourceName)
    {
        Column result = new Column(name, this, dataType, asqlSourceName);
        params.add(result);
        return result;
    }
    
    public Column createParam (String name, Column actual)
    {
        Column result = new Column(name, this);
        params.add(result);
        // The mapping holds a column rather than a schema, so getSchema defers to the actual
        // column's schema.
        schemaMap.put(result, actual);
        return result;
    }

    /**
     * Creates a table-valued parameter having a single optional member of the
     * given data type.
     */
    public Sequence createOptionalParam (String name, DataType dataType)
    {
        // The table column's name is the member name prefixed with "table of ".
        Column table = new Column("table of " + name, this);
        Column value = new Column(name, this, dataType, "");
        schemaMap.put(table, new Schema(new Column[] { value }));
        params.add(table);
        // Return as sequence because the table has just one optional
        // element
        return new Sequence(table, value);
    }

    /**
     * Removes a parameter or formal parameter from the list of parameters for
     * this execution unit. This method is sensitive to whether the parameter to
     * be removed is formal or actual.
     * 
     * @param param
     *            The parameter to be removed
     * @return The actual argument of a formal parameter, otherwise the
     *         parameter's schema mapping
     */
    public IExprEntity removeParameter (Column param)
    {
        // Formals are looked up first; they are not held in params, so params is left untouched
        // for them. A formal whose actual argument is null falls through and is treated as a
        // non-formal.
        Object actual = formalToActual.remove(param);
        if (actual != null)
        {
            schemaMap.remove(param);
            return (IExprEntity) actual;
        }
        // Not a formal
        params.remove(param);
        Object source = schemaMap.remove(param);
        return (IExprEntity) source;

    }

    public void addFormalParam (Column formalParam, IExprEntity actualParam)
    {
        formalParam.setAuthor(this);
        formalToActual.put(formalParam, actualParam);
    }

    public void addFormalParam (Column formalParam, Schema schema,
            IExprEntity actualParam)
    {
        formalParam.setAuthor(this);
        Column.resetAuthor(schema, this);
        schemaMap.put(formalParam, schema);
        formalToActual.put(formalParam, actualParam);
    }

    /**
     * Determines if a column is a formal parameter for this execution unit.
     * 
     * @param col
     *            The column in question
     */
    public boolean isFormalParameter (Column col)
    {
        return formalToActual.containsKey(col);
    }

    public IExprEntity getActualParameter (Column col)
    {
        return (IExprEntity) formalToActual.get(col);
    }

    public List getFormalParameters (IExprEntity actual)
    {
        List results = new ArrayList(5);
        for (Iterator entries = formalToActual.entrySet().iterator(); entries
                .hasNext();)
        {
            Map.Entry entry = (Map.Entry) entries.next();
            Column f = (Column) entry.getKey();
            IExprEntity a = (IExprEntity) entry.getValue();
            if (a.equals(actual))
                results.add(f);
        }
        return results;
    }

    public List getDependentFormalParameters (IExprEntity entity)
    {
        if (formalToActual.isEmpty())
            return new ArrayList();

        List results = new ArrayList(5);
        for (Iterator entries = formalToActual.entrySet().iterator(); entries
                .hasNext();)
        {
            Map.Entry entry = (Map.Entry) entries.next();
            Column formal = (Column) entry.getKey();
            // The entity itself is excluded even though it trivially depends on itself.
            if (formallyDependsOn(formal, entity) && !entity.equals(formal))
                results.add(formal);
        }
        return results;
    }

    /**
     * This follows expression operands and, for formal parameters, their actual arguments
     * recursively. It ends only if no formal's actual argument leads back to that formal.
     */
    public boolean formallyDependsOn (IExprEntity ancestor, IExprEntity target)
    {
        if (ancestor.equals(target))
            return true;

        if (ancestor instanceof IExprNode)
        {
            IExprNode ancestorExpr = (IExprNode) ancestor;
            for (Iterator iter = ancestorExpr.getOperands().iterator(); iter
                    .hasNext();)
            {
                if (formallyDependsOn((IExprEntity) iter.next(), target))
                    return true;
            }
        }
        else if (ancestor instanceof Column)
        {
            Column col = (Column) ancestor;
            if (isFormalParameter(col))
                return formallyDependsOn(getActualParameter(col), target);
        }

        return false;
    }

    public void replaceFormalParam (Column orig, Column repl)
    {
        Object actual = formalToActual.remove(orig);
        if (actual != null)
            formalToActual.put(repl, actual);

        Object value = schemaMap.remove(orig);
        // As in replaceParam, the schema mapping follows the replacement only when it is
        // table-valued.
        if (repl.isTableValued())
        {
            schemaMap.put(repl, value);
        }
    }

    public Map getFormal2ActualMap ()
    {
        return formalToActual;
    }

    public boolean hasFormalParameters ()
    {
        return !formalToActual.isEmpty();
    }

    /**
     * Only parameters without a default value get an address, and the index counts only those. For
     * params a (no default), b (default) and c (no default), a gets {-2, 0} and c gets {-2, 1},
     * while b is absent.
     */
    public void getColumnAddressMap (Map results)
    {
        int index = 0;
        for (int i = 0; i < params.size(); i++)
        {
            Column c = params.getColumn(i);
            if (c.getDefaultValue() == null)
            {
                int[] address = new int[2];
                address[0] = -2;
                address[1] = index++;
                results.put(c, address);
            }
        }
    }

    // Value Index management.

    public ValueIndex getValueIndex (Column column, IExtractOperator indexUser)
    {
        // The first match in insertion order wins. A null indexUser matches an index of any user.
        for (int i = 0; i < valueIndexes.size(); i++)
        {
            ValueIndex currIndex = (ValueIndex) valueIndexes.get(i);
            if (currIndex.indexColumn.equals(column)
                    && (indexUser == null || currIndex.indexUser
                            .equals(indexUser)))
            {
                return currIndex;
            }
        }
        return null;
    }

    public ValueIndex getValueIndex (Column column)
    {
        return getValueIndex(column, null);
    }

    public List getValueIndex (IExtractOperator indexUser)
    {
        List valueIndex = new ArrayList();
        for (int i = 0; i < valueIndexes.size(); i++)
        {
            ValueIndex currIndex = (ValueIndex) valueIndexes.get(i);
            if (currIndex.indexUser.equals(indexUser))
            {
                valueIndex.add(currIndex);
            }
        }
        return valueIndex;
    }

    /**
     * This compares by identity, and the id is the list position. Indexes are only appended here,
     * so ids stay stable.
     */
    public int getValueIndexId (ValueIndex valueIndex)
    {
        for (int i = 0; i < valueIndexes.size(); i++)
        {
            ValueIndex currIndex = (ValueIndex) valueIndexes.get(i);
            if (currIndex == valueIndex)
            {
                return i;
            }
        }
        throw new IllegalStateException("Unrecognized value index "
                + valueIndex);
    }

    public void addValueIndex (ValueIndex valueIndex)
    {
        valueIndexes.add(valueIndex);
    }

    @Override
    public void xmlSerialize (XMLSerializer serializer)
    {
        serializer.startElement("ExecutionUnit");
        serializer.addAttribute("id", this.id);
        serializer.addAttribute("hashCode", hashCode());

        // -4 means no algorithm was set, and the attribute is then left out.
        if (joinAlgorithm != IJoinOperator.NO_ALGORITHM)
            serializer.addAttribute("algorithm",
                    LJoin.algorithmToString(joinAlgorithm));

        serializer.startElement("ValueIndexes");
        for (Iterator valueIndexes = this.valueIndexes.iterator(); valueIndexes
                .hasNext();)
            ((ValueIndex) valueIndexes.next()).xmlSerialize(serializer);
        serializer.endElement();

        serializer.startElement("Parameters");
        params.xmlSerialize(serializer);
        serializer.endElement();

        serializer.startElement("formal2actual");

        for (Iterator entries = formalToActual.entrySet().iterator(); entries
                .hasNext();)
        {
            Map.Entry entry = (Map.Entry) entries.next();
            serializer.startElement("formal");
            ((XMLSerializable) entry.getKey()).xmlSerialize(serializer);
            serializer.endElement();
            serializer.startElement("actual");
            ((XMLSerializable) entry.getValue()).xmlSerialize(serializer);
            serializer.endElement();
        }
        serializer.endElement();

        serializer.startElement("PreComputedExprMappings");
        for (Iterator entries = preComputedExprMappings.entrySet().iterator(); entries
                .hasNext();)
        {
            Map.Entry entry = (Map.Entry) entries.next();
            serializer.startElement("SystemCol");
            ((XMLSerializable) entry.getKey()).xmlSerialize(serializer);
            serializer.endElement();
            serializer.startElement("AugmentCol");
            ((XMLSerializable) entry.getValue()).xmlSerialize(serializer);
            serializer.endElement();
        }
        serializer.endElement();

        // The physical program is written before the logical one, and empty programs are omitted.
        if (!pep.isEmpty())
            pep.xmlSerialize(serializer);
        if (!lep.isEmpty())
            lep.xmlSerialize(serializer);

        if (cp != null)
        {
            serializer.startElement("Construct");
            // A construct step list with exactly one step is marked inlineable.
            if (cp.size() == 1)
                serializer.addAttribute("inlineable", "true");
            cp.xmlSerialize(serializer);
            serializer.endElement();
        }

        serializer.endElement();
    }

    @Override
    public String toString ()
    {
        return XMLUtil.indentingToString(this);
    }

    public void replaceColumnUsesAcrossEU (Map m)
    {
        // Actual arguments are rewritten before the logical, physical and construct programs. The
        // params schema itself is not rewritten here.
        replaceActualArguments(m);

        lep.replaceColumnUses(m, true);
        pep.replaceColumnUses(m, true);
        cp.replaceColumnUses(m);
    }

    public void replaceColumnUsesAcrossEU (Column orig, Column replacement)
    {
        replaceColumnUsesAcrossEU(Collections.singletonMap(orig, replacement));
    }

    /**
     * Replace the uses of a column in this execution unit starting upstream
     * from the given operator and finishing at the construct program.
     * 
     * @param start
     *            The operator whose reachable set is to be searched
     * @param m
     *            The mapping which takes an old column and yields a new column
     */
    public void replaceLogicalDownstreamColumnUses (IExtractOperator start,
            Map m)
    {
        if (start != null)
            ExtractProgram.replaceDownstreamColumnUses(start, m);
        // The construct program is rewritten even when start is null.
        if (cp != null)
            cp.replaceColumnUses(m);
    }

    /**
     * Replace the uses of a column in this execution unit starting upstream
     * from the given operator and finishing at the construct program.
     * 
     * @param start
     *            The operator whose reachable set is to be searched
     * @param orig
     *            The column whose uses are to be replaced
     * @param repl
     *            The column to substitute in place of the original column
     */
    public void replaceLogicalDownstreamColumnUse (IExtractOperator start,
            Column orig, Column repl)
    {
        if (start != null)
            ExtractProgram.replaceDownstreamColumnUse(start, orig, repl);

        if (cp != null)
            cp.replaceColumnUses(Collections.singletonMap(orig, repl));
    }

    /**
     * Replaces parameters authored by other execution units with fresh
     * parameters authored by this execution unit.
     * 
     * @param force
     *            Replace every parameter, even those already authored by this
     *            execution unit.
     */
    public void uniquifyParams (boolean force)
    {
        // The lock is on the class object because paramCounter is static and shared by every
        // execution unit. Each replaced parameter takes the current counter value and then
        // increments it, so a parameter "x" replaced while the counter is 7 becomes "x#param#7".
        // Column uses are rewritten after the lock is released.
        Map replacementMap = new HashMap();

        synchronized (this.getClass())
        {
            for (int i = 0, len = params.size(); i < len; i++)
            {
                Column sharedParam = params.getColumn(i);

                if (sharedParam.getAuthor() != this || force)
                {
                    Column freshParam;
                    if (sharedParam.isScalar())
                    {
                        freshParam = new Column(sharedParam.getName()
                                + "#param#" + paramCounter, this,
                                sharedParam.getDataType(),
                                sharedParam.getASQLSourceName());
                        freshParam.setDefaultValue(sharedParam
                                .getDefaultValue());
                    }
                    else
                    {
                        freshParam = new Column(sharedParam.getName()
                                + "#param#" + paramCounter, this);
                        freshParam.setDefaultValue(sharedParam
                                .getDefaultValue());

                        // A fresh table-valued parameter keeps its schema by mapping to the shared
                        // column, so getSchema resolves it through the old column's schema.
                        schemaMap.put(freshParam, sharedParam);
                    }
                    params.replace(sharedParam, freshParam);
                    replacementMap.put(sharedParam, freshParam);
                    paramCounter++;
                }
            }
        }
        replaceColumnUsesAcrossEU(replacementMap);
    }

    /**
     * Changes or keep the name of a column for this execution unit. If the
     * name already exists in the execution unit's list of column names then
     * this method returns a different name. The returned name is always unique
     * for this execution unit.
     * 
     * @param base
     * @return A unique name for this execution unit.
     */
    String getUniqueColumnName (String base)
    {
        // If the name is taken, any text from the last '@' on is stripped and numbered suffixes
        // are tried, starting at the unit-wide counter. With names {"a"} and counter 1, "a" yields
        // "a@1" and the counter becomes 2. A later "a@1" is cut back to "a" and yields "a@2".
        // Because the counter is shared across bases, a second "b" then yields "b@3".
        if (!columnNames.contains(base))
        {
            columnNames.add(base);
            return base;
        }
        int index = base.lastIndexOf("@");
        if (index == -1)
            index = base.length();
        String newBase = base.substring(0, index);
        int count = counter;
        while (true)
        {
            String candidate = newBase + '@' + count;
            if (!columnNames.contains(candidate))
            {
                columnNames.add(candidate);
                counter = count + 1;
                return candidate;
            }
            count++;
        }
    }

    public QueryProgram getQueryProgram ()
    {
        return containingQueryProgram;
    }

    @Override
    public ExecutionUnit getExecutionUnit ()
    {
        return this;
    }

    public boolean isTopLevel ()
    {
        return true;
    }

    @Override
    public Schema getSchema (Column column)
    {
        // The value is either a Schema or a column whose schema is shared. The column must have a
        // mapping, since a missing one leads to a NullPointerException.
        Object result = schemaMap.get(column);
        if (result instanceof Schema)
            return (Schema) result;
        else
            return ((Column) result).getSchema();
    }

    @Override
    public String name ()
    {
        return "ExecutionUnit";
    }

    /**
     * Sets the join algorithm to be used in this execution unit.
     */
    public void setJoinAlgorithm (int joinAlgorithm)
    {
        this.joinAlgorithm = joinAlgorithm;
    }

    public int getJoinAlgorithm ()
    {
        return this.joinAlgorithm;
    }

    /**
     * Returns the LEP root output column, or null if the LEP has no root.
     */
    public Column getLogicalRootColumn ()
    {
        IExtractOperator root = lep.getRootOperator();
        if (root == null)
        {
            return null;
        }

        return root.getRootOutputColumn();
    }

    public void setActualArgument (Column formal, IExprEntity actual)
    {
        formalToActual.put(formal, actual);
    }

    public void replaceActualArguments (Map m)
    {
        if (formalToActual.isEmpty())
            return;

        // The capacity is sized so that the same number of entries fits without rehashing at the
        // default load factor. For 3 entries it is 3 / 0.75 + 1 = 5.
        Map replacement = new HashMap((int) (formalToActual.size() / 0.75) + 1);
        for (Iterator entries = formalToActual.entrySet().iterator(); entries
                .hasNext();)
        {
            Map.Entry entry = (Map.Entry) entries.next();
            Object key = entry.getKey();
            Object value = entry.getValue();

            // The OPT_PARAM marker is compared by identity and kept as is, never passed to
            // ExprUtil.replace.
            if (value == IExtractSource.OPT_PARAM)
                replacement.put(key, value);
            else
                replacement
                        .put(key, ExprUtil.replace((IExprEntity) value, m));
        }
        // This replaces the map object. A map obtained earlier from getFormal2ActualMap no longer
        // reflects this unit's formals.
        formalToActual = replacement;
    }

    /**
     * Creates a copy of this execution unit in the given query program,
     * recording each original column and its copy in columnMap.
     */
    public ExecutionUnit clone (QueryProgram qp, Map columnMap)
    {
        // Order matters below. Parameters, outer refs, pre-computed keys and formals must be in
        // columnMap before the schema loop looks up keys in it, and before the extract programs
        // and actual arguments are cloned.
        ExecutionUnit cloneEU = new ExecutionUnit(qp);

        // The copy is registered with the query program before any of its columns are created.
        qp.addExecutionUnit(cloneEU);

        cloneEU.params = cloneSchema(params, cloneEU, columnMap);
        // We may have outer refs which are defined outside this EU
        cloneSchema(getOuterRefs(), cloneEU, columnMap);

        if (!preComputedExprMappings.isEmpty())
        {
            Set keys = preComputedExprMappings.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext())
            {
                Column c = (Column) iter.next();
                Column newCol = new Column("copy of " + c.getName(), cloneEU,
                        c.getDataType(), c.getASQLSourceName());
                columnMap.put(c, newCol);
            }
        }

        for (Iterator keys = formalToActual.keySet().iterator(); keys.hasNext();)
        {
            Column origFormal = (Column) keys.next();

            Column clonedFormal = new Column(origFormal.getName(), cloneEU,
                    origFormal.getDataType(), origFormal.getASQLSourceName());
            columnMap.put(origFormal, clonedFormal);
        }

        // Only entries whose value is a Schema are copied. Parameters mapped to a column are not
        // added to the copy's schema map.
        for (Iterator entries = schemaMap.entrySet().iterator(); entries
                .hasNext();)
        {
            Map.Entry entry = (Map.Entry) entries.next();
            Column col = (Column) entry.getKey();
            if (entry.getValue() instanceof Schema)
            {
                Schema origSchema = (Schema) entry.getValue();
                // Deep copy table valued schemas
                Schema cloneSchema = origSchema.deepCopy(cloneEU);
                // The key must already have a copy in columnMap, or null becomes the key in the
                // copy's schema map.
                col = (Column) columnMap.get(col);

                // Only the first column of each table schema is recorded in columnMap.
                columnMap.put(origSchema.getColumn(0), cloneSchema.getColumn(0));
                cloneEU.schemaMap.put(col, cloneSchema);
            }

        }

        if (!lep.isEmpty())
            lep.cloneSubTree(lep.getRootOperator(), columnMap, cloneEU.lep);
        if (!pep.isEmpty())
            pep.cloneSubTree(pep.getRootOperator(), columnMap, cloneEU.pep);

        // map the actual argument
        for (Iterator entries = formalToActual.entrySet().iterator(); entries
                .hasNext();)
        {
            Map.Entry entry = (Map.Entry) entries.next();
            Column origFormal = (Column) entry.getKey();
            IExprEntity origActual = (IExprEntity) entry.getValue();
            Column clonedFormal = (Column) columnMap.get(origFormal);

            IExprEntity clonedActual = null;
            // A column actual must already have been copied; otherwise clonedActual stays null and
            // the copy is rejected below. Literals are shared rather than copied.
            if (origActual instanceof Column)
                clonedActual = (Column) columnMap.get(origActual);
            else if (origActual instanceof Literal)
                clonedActual = origActual;
            else if (origActual instanceof IExprNode)
            {
                clonedActual = (IExprEntity) ((IExprNode) origActual).clone();
                clonedActual = ExprUtil.replace(clonedActual, columnMap);
            }
            else if (origActual instanceof Sequence)
            {
                Sequence seq = (Sequence) origActual;
                Column clonedTable = (Column) columnMap.get(seq.getTable());
                Column clonedColumn = (Column) columnMap.get(seq.getColumn());
                if (clonedTable == null)
                    throw new IllegalStateException("copy of table: "
                            + seq.getTable() + " is null ");
                else if (clonedColumn == null)
                    throw new IllegalStateException("copy of column: "
                            + seq.getColumn() + " is null ");

                clonedActual = new Sequence((Column) columnMap.get(seq
                        .getTable()), (Column) columnMap.get(seq.getColumn()));
            }
            else
                throw new IllegalStateException("Don't know how to copy "
                        + origActual);

            // map the 2 columns
            if (clonedFormal == null)
                throw new IllegalStateException(" copy of : " + origFormal
                        + " is null. ");
            if (clonedActual == null)
                throw new IllegalStateException(" copy of : " + origActual
                        + " is null. ");

            cloneEU.formalToActual.put(clonedFormal, clonedActual);
        }

        if (!preComputedExprMappings.isEmpty())
        {
            Map replaceMap = new HashMap();
            Set entries = preComputedExprMappings.entrySet();
            Iterator iter = entries.iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                Column newKey = (Column) entry.getKey();
                Column newValue = (Column) entry.getValue();
                replaceMap.put(columnMap.get(newKey), columnMap.get(newValue));
            }

            cloneEU.getPreComputedExprMappings().putAll(replaceMap);
        }

        if (cp != null)
            cloneEU.cp = cp.clone(cloneEU, columnMap);

        return cloneEU;
    }

    private Schema cloneSchema (Schema schema, ExecutionUnit cloneEU,
            Map columnMap)
    {
        // Original and copied columns are paired by position, so deepCopy must return them in the
        // same order and number as the original.
        Schema clonedSchema = schema.deepCopy(cloneEU);

        List origParams = schema.getAllColumns(false);
        List copyParams = clonedSchema.getAllColumns(false);
        Iterator it2 = copyParams.iterator();
        for (Iterator it = origParams.iterator(); it.hasNext();)
        {
            Object o1 = it.next();
            Object o2 = it2.next();
            columnMap.put(o1, o2);
        }

        return clonedSchema;
    }

    /**
     * Verify that the ExecutionUnit-ExtractOperator abstraction is obeyed.
     * 
     */
    public void sanity ()
    {
        // The logical program is checked only when there is no physical program, while the
        // physical program is always checked.
        if (this.pep.isEmpty())
        {
            lep.sanity();
        }

        pep.sanity();

        // The target list holds the root output column of the LEP, or of the
        // PEP when the PEP is non empty.
        List targetAddrs = new ArrayList();
        // Since EU can have both LEP & PEP
        if (!lep.isEmpty())
        {
            targetAddrs.add(lep.getRootOperator().getRootOutputColumn());
        }

        // we want the columns after PEP to be presented in that order
        if (!pep.isEmpty())
        {
            targetAddrs.clear();
            targetAddrs.add(pep.getRootOperator().getRootOutputColumn());
        }
        cp.sanity(targetAddrs);
    }

    public Column getCorrespondingArgInCallingDepJoin (Column paramColumn)
    {
        if (caller != null && caller instanceof PDependentJoin)
        {
            PDependentJoin callingJoin = (PDependentJoin) caller;
            // The parameter's position in params must match the position of its argument in the
            // calling join's argument schema. The result is null unless the caller is a
            // PDependentJoin.
            int index = params.getColumns().indexOf(paramColumn);
            Column callerArgColumn = callingJoin.getArgumentsAsSchema()
                    .getColumn(index);
            return callerArgColumn;
        }
        else
            return null;
    }

    /**
     * An execution unit does not read input raw data from a relational source.
     */
    @Override
    public boolean isRelDataAccessOp ()
    {
        return false;
    }

    @Override
    public DataType calculateColumnType (Column column)
    {

        // The checks run in a fixed order: formal parameters, then pre-computed expression
        // columns, then parameters, then the physical program's root operator. The logical program
        // is never consulted.
        if (isFormalParameter(column))
        {
            IExprEntity entity = getActualParameter(column);
            return entity.calculateType();
        }
        else if (preComputedExprMappings.containsKey(column))
        {
            // If column is a pre-computed expression column,
            // use the actual computed expression for determining the type of
            // the column
            IExprEntity entity = (IExprEntity) preComputedExprMappings
                    .get(column);
            return entity.calculateType();
        }
        else if (params.contains(column, true))
        {
            if (caller != null)
            {
                // A parameter with a caller that is not a PDependentJoin gets a null type rather
                // than its declared type.
                Column callerArgColumn = getCorrespondingArgInCallingDepJoin(column);
                if (callerArgColumn != null)
                    return callerArgColumn.calculateType();
                else
                    return null;

            }
            else
                return column.getDataType();
        }
        else
        {
            DataType dt = null;
            if (!pep.isEmpty())
                dt = pep.getRootOperator().calculateColumnType(column);
            // The result is null when the physical program is empty.
            return dt;
        }

    }

    public void calculateColumnTypes ()
    {
        // Only the root operator of the physical program is typed here; the loop is skipped when
        // it has no root.
        IExtractOperator op = pep.getRootOperator();
        for (int i = 0; op != null && i < op.getOutputColumns().size(); i++)
        {
            Column col = op.getOutputColumn(i);
            op.calculateColumnType(col);

        }

        cp.calculateTypes();
    }

    /**
     * @return the startOperator
     */
    public IExtractOperator getStartOperator ()
    {
        return startOperator;
    }

    /**
     * @param startOperator
     *            the startOperator to set
     */
    public void setStartOperator (IExtractOperator startOperator)
    {
        this.startOperator = startOperator;
    }

    public IExtractOperator getOETLJoinRootOperator ()
    {
        return sysOp;
    }

    public void setOETLJoinRootOperator (IExtractOperator sysOp)
    {
        this.sysOp = sysOp;
    }

    /**
     * The live map is returned; clone adds to the copy's mappings through it.
     */
    public Map getPreComputedExprMappings ()
    {
        return preComputedExprMappings;
    }

    /**
     * getPreComputedExprMappings().containsKey(c) or
     * 
     * getPreComputedExprMappings().containsValue(c)
     * 
     * @param c
     * @return boolean.
     */
    public boolean isPreComputedExprColumn (Column c)
    {
        // c is a system column
        if (preComputedExprMappings.containsKey(c))
            return true;

        // c is a pre-computed expression column
        if (preComputedExprMappings.containsValue(c))
            return true;

        return false;

    }

    public Column getPreComputedExprSystemColumn (Object value)
    {
        Set keys = preComputedExprMappings.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext())
        {
            Column c = (Column) iter.next();
            // Values are compared by identity and the first matching key in map order is returned.
            // isPreComputedExprColumn uses equals instead.
            if (preComputedExprMappings.get(c) == value)
                return c;
        }
        return null;
    }
}
