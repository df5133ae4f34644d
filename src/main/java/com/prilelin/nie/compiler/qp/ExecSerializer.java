package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.QName;
import com.prilelin.metadata.SigParam;
import com.prilelin.nie.compiler.CompilerSchema;
import com.prilelin.nie.compiler.qp.connection.ODAConnection;
import com.prilelin.nie.compiler.qp.connection.ODAProperty;
import com.prilelin.nie.compiler.qp.connection.ODBCConnection;
import com.prilelin.nie.compiler.qp.connection.QPConnection;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IFacets;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.SQLCommon;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no serialization state of its own: every method is static and writes into the
 * FastSerializer it is given. The only per-call state is the SymbolTable built for each construct
 * program.
 */
public final class ExecSerializer
{

    /**
     * Serialize a QueryProgram to an XML format compatible with the execution engine.
     * @param out
     * @param qp
     * @throws LocalizedException
     */
    private static void serialize(
            FastSerializer out,
            QueryProgram qp)
            throws LocalizedException
    {
        // The metadata goes in before the root element is opened, so the declaration comes ahead
        // of QueryProgram in the output.
        out.addMetaData("<?xml version=\"1.0\" encoding=\"UTF-16\"?>");
        out.startElement("QueryProgram");
        {
            out.startElement("Pragmas");

            {
                for(Iterator mapIter = qp.getPragmaIterator();mapIter.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) mapIter.next();
                    out.startElement("Pragma");
                    out.addAttribute("name", (String) entry.getKey());
                    out.addAttribute("val", (String) entry.getValue());
                    out.endElement();
                }
            }
            out.endElement();
            // Units are walked from the last index down to 0. For a list of three units, the Unit
            // elements come out in the order 2, 1, 0.
            List eusInOrder = qp.getExecutionUnitsInOrder();
            // serialize units from innermost to outermost.
            for (int i = eusInOrder.size() - 1; i >= 0; --i)
            {
                ExecutionUnit eu = (ExecutionUnit) eusInOrder.get(i);
                serializeExecutionUnit(out, eu);
            }
        }
        out.endElement();
    }



    private static void serializeExecutionUnit(FastSerializer out, ExecutionUnit eu) throws LocalizedException
    {
        out.startElement("Unit", false);
        {
            out.addAttribute("id", Integer.toString(eu.getId()));

            Schema params = eu.getParams();
            int numParams = params.size();
            // Parameters that carry a default value are not passed physically. For example, four
            // params where one has a default give a count of 3.
            int actualNumParams = 0; // actual num of params that will not have a default value
            {

                for (int i = 0; i < numParams; i++)
                {
                    if (params.getColumn(i).getDefaultValue() == null)
                        actualNumParams++;
                }
            }
            out.startElement("PhysicalParams");
            {
                // The top-level unit reports count 0 and lists its parameters as an NCRStatic. A
                // nested unit instead lists one PhysicalParam per non-default parameter.
                if (eu.getQueryProgram().isTopLevelExecutionUnit(eu))
                {
                    out.addAttribute("count", 0);
                    // For the top-level EU, we must make all scalar and NCR
                    // parameters legal physical parameters so that interface
                    // adapters can easily feed the parameter column to the
                    // execution engine.

                    if (actualNumParams != 0) {
                        out.startElement("NCRStatic");
                        out.addAttribute("numColumns", actualNumParams);
                        // physIdx advances only for non-default columns, so the indices stay
                        // dense. Params [a, b(default), c] give a index 0 and c index 1. A
                        // non-scalar column still uses up an index even though serializeSchema
                        // writes no index for it.
                        for (int i = 0, physIdx = 0; i < numParams; i++)
                        {
                            Column c = params.getColumn(i);
                            if (c.getDefaultValue() == null) {
                                if (c.isScalar())
                                    serializeScalarColumn(out, c, physIdx, null);
                                else
                                {
                                    serializeSchema(out, c, null);
                                }
                                physIdx++;
                            }
                        }
                        out.endElement();
                    }

                }
                else
                {

                    // The filter here matches the counting loop above, so the count attribute
                    // always equals the number of PhysicalParam children written.
                    out.addAttribute("count", actualNumParams);
                    {
                        for (Iterator pIt = (params.getAllColumns(false).iterator());pIt.hasNext();)
                        {
                            Column param = (Column) pIt.next();
                            if(param.getDefaultValue()!= null)
                                continue;
                            out.startElement("PhysicalParam");
                            {
                            // A scalar parameter carries its full type facets. A nested-relation
                            // parameter is marked only with the type ncrStatic.
                            if(param.isScalar())
                            {
                                serializeDataTypeAttrs(out, param);
                            }
                            else
                            {
                                out.addAttribute("type", "ncrStatic");
                            }
                            }
                            out.endElement();
                        }
                    }
                }
                out.endElement();
            }
            // The extract program is written before the construct program, in the order the engine
            // reads a Unit's children.
            serializePhysicalExtractProgram(out, eu.pep);
            Map columnAddresses;

            // The address map is built only when there are construct steps: the extract program's
            // map is created first and the unit's own entries are added into the same map. With no
            // steps, executorSize is 0, serializeConstructProgram writes nothing, and the empty
            // map is never read.
            if (eu.cp.size() > 0)
            {
                columnAddresses = eu.pep.getColumnAddressMap(new HashMap());
                eu.getColumnAddressMap(columnAddresses);
            }
            else
                columnAddresses = Collections.EMPTY_MAP;
            serializeConstructProgram(out, eu.cp, columnAddresses);
        }
        out.endElement();
    }

    /**
     * Writes the extract program under the element named by pep.name. Its size attribute is the
     * number of operators and rootOperator is the root's id; the operators follow as children.
     */
    private static void serializePhysicalExtractProgram(FastSerializer out, ExtractProgram pep) throws LocalizedException
    {
            out.startElement(pep.name);
            {
                out.addAttribute("size", pep.getOperators().size());
                out.addAttribute("rootOperator", pep.getRootOperatorID());
                serializePhysicalOperators(out, pep.getRootOperator());
            }
            out.endElement();
    }

    private static void serializePhysicalOperators(FastSerializer out, IExtractOperator op) throws LocalizedException
    {
        // Operands are serialized first, recursively, so every operator appears after all the
        // operators it reads from. The root operator therefore comes last.
        for (int i = 0; i < op.getNumOperands(); i++)
        {
            serializePhysicalOperators(out, op.getOperand(i));
        }

        // Dispatches on the operator's type code and casts to the matching class, so a code must
        // agree with the object's actual class. PNAP_2 is handled by opPNAP. Any code not listed
        // throws IllegalStateException.
        switch (op.type)
        {
        case IExtractOperator.BOX:
            opBox(out, (Box) op);
            break;

        case IExtractOperator.DUP:
            opDup(out, (Dup) op);
            break;

        case IExtractOperator.NOOP:
            opNoOp(out, (NoOp) op);
            break;

        case IExtractOperator.ONE_EMPTY_TUPLE:
            opOneEmptyTuple(out, (OneEmptyTuple) op);
            break;

        case IExtractOperator.AUGMENT:
            opAugment(out, (Augment) op);
            break;

        case IExtractOperator.FLATTEN:
            opFlatten(out, (Flatten) op);
            break;

        case IExtractOperator.PROJECT:
            opProject(out, (Project) op);
            break;

        case IExtractOperator.SELECT:
            opSelect(out, (Select) op);
            break;

        case IExtractOperator.SORT:
            opSort(out, (Sort) op);
            break;

        case IExtractOperator.MULTI_AUGMENT:
            opMultiAugment(out, (MultiAugment) op);
            break;

        case IExtractOperator.N2N:
            opN2N(out, (N2N) op);
            break;

        case IExtractOperator.PNESTED_LOOP_JOIN:
            opPNestedLoopJoin(out, (PNestedLoopJoin) op);
            break;

        case IExtractOperator.PUNION:
            opPUnion(out, (PUnion) op);
            break;

        case IExtractOperator.PDEPENDENT_JOIN:
            opPDependentJoin(out, (PDependentJoin) op);
            break;

        case IExtractOperator.PNAP_2:
            opPNAP(out, (PNAP) op);
            break;

        case IExtractOperator.PODA:
            opPODA(out, (PODA) op);
            break;

        case IExtractOperator.PSQL_QUERY:
            opPSQLQuery(out, (PSQLQuery) op);
            break;

        case IExtractOperator.PMERGE_JOIN:
            opPMergeJoin(out, (PMergeJoin) op);
            break;

        case IExtractOperator.PCALL_EU:
            opPCallEU(out, (PCallEU) op);
            break;

        case IExtractOperator.PITERATOR_AS_LEAF:
            opPIteratorAsLeaf(out, (PIteratorAsLeaf) op);
            break;

        case IExtractOperator.PNEST:
            opPNest(out, (PNest) op);
            break;

        case IExtractOperator.PMATERIALIZE:
            opPMaterialize(out, (PMaterialize)op);
            break;

        case IExtractOperator.PPARAM_AS_LEAF:
            opPParamAsLeaf(out, (PParamAsLeaf)op);
            break;

        case IExtractOperator.PSQL_STORED_PROC:
            opPSQLStoredProc(out, (PSQLStoredProc) op);
            break;

        default:
            throw new IllegalStateException(
                "Unrecogned physical operator: " + op);
        }
    }

    /**
     * Splits a predicate into its indexed conjuncts, written as an IterExp expression flagged as a
     * value-index expression, and its remaining conjuncts, written under PostfixExpr's default
     * element. Either part may be missing. When both are null, nothing is written for the
     * predicate.
     */
    private static void serializeIterAndNonIterExp(IExtractOperator op,
            IExprEntity expr,
            Map columnAddresses,
            FastSerializer serializer)
    {
        // The operator derives the non-indexed part from expr. The indexed part comes from the
        // operator alone, without the expression.
        IExprEntity nonIndexedConjuncts = op.getNonIndexedConjuncts(expr);
        IExprEntity indexedConjuncts = op.getIndexedConjuncts();

        if (indexedConjuncts != null)
        {
            boolean isValueIndexExp = true;
            // Unlike the other PostfixExpr uses, this one receives the operator, so the expression
            // can be tied to that operator's value index.
            PostfixExpr pIterExpr =
                new PostfixExpr(indexedConjuncts, op, isValueIndexExp, columnAddresses, false);
            pIterExpr.xmlSerialize(serializer, false, "IterExp");
        }

        if (nonIndexedConjuncts != null)
        {
            PostfixExpr pexpr = new PostfixExpr(nonIndexedConjuncts, columnAddresses, false);
            pexpr.xmlSerialize(serializer);
        }
    }

    /**
     * Writes a dependent join that calls another execution unit per row. CallingParams pairs each
     * non-default argument with its address in the calling unit and with its type. The called
     * unit's physical parameter list drops default-valued params in the same way.
     */
    private static void opPDependentJoin(FastSerializer serializer, PDependentJoin pdjoin)
    {
        serializer.startElement("PDependentJoin");
        {
            serializer.addAttribute("id", pdjoin.getId());
            serializer.addAttribute("target", pdjoin.serializeTargetAddress());
            // The join is written as inner only when it neither nests nor is an outer join. A
            // nesting join is labelled outer even if its outer flag is false.
            serializer.addAttribute("joinType", !pdjoin.isNesting() && !pdjoin.isOuterJoin() ? "inner" : "outer");
            serializer.addAttribute("nest", pdjoin.isNesting());

            serializeEdges(serializer, pdjoin);

            serializer.startElement("CallingParams");
            {
                serializer.addAttribute("calledEU", pdjoin.getDependentExecutionUnit().getId());
                pdjoin.getArguments().size();
                int actualCount = 0;
                // The count skips arguments that have default values, because the called unit does
                // not take those as physical parameters.
                for (Iterator itr = (pdjoin.getArgumentsAsSchema()).getAllColumnsAsSet(false).iterator();itr.hasNext();)
               {
                   Column param = (Column) itr.next();
                   if(param.getDefaultValue()== null)
                       actualCount++;
               }
                serializer.addAttribute("count", actualCount);

                {
                    // startOperator is written only when the called unit names a start operator.
                    // Otherwise the attribute is left out.
                    IExtractOperator startOper = pdjoin.getDependentExecutionUnit().getStartOperator();
                    if (startOper != null)
                        serializer.addAttribute("startOperator", startOper.getId());
                }

                // The address map takes the join's own entries first and then its execution unit's
                // entries, all in one map.
                Map columnMap = pdjoin.getColumnAddressMap(new HashMap());
                pdjoin.getExecutionUnit().getColumnAddressMap(columnMap);
                {
                    // This pass uses the same default-value filter as the counting loop above, so
                    // the number of ColumnAddress children equals count.
                    for (Iterator itr = (pdjoin.getArgumentsAsSchema()).getAllColumnsAsSet(false).iterator();itr.hasNext();)
                    {
                        Column param = (Column) itr.next();
                        if(param.getDefaultValue()!= null)
                            continue;
                        // address[0] is written as the iterator and address[1] as the column
                        // index. Every non-default argument is expected to have an entry in the
                        // map.
                        int[] address = (int[]) columnMap.get(param);
                        serializer.startElement("ColumnAddress");
                        {
                            serializer.addAttribute("iterator", address[0]);
                            serializer.addAttribute("index", address[1]);
                            if(param.isScalar())
                            {
                                serializeDataTypeAttrs(serializer, param);
                            }
                            else
                            {
                                serializer.addAttribute("type", "ncrStatic");
                            }
                        }
                        serializer.endElement();
                    }
                }
            }
            serializer.endElement();

            // The output schema comes last, after the calling parameters.
            serializeSchema(serializer, pdjoin.getTargetOutputColumn(), pdjoin);
        }
        serializer.endElement();

    }

    /**
     * Writes a nested-loop join. leftArity is the width of the left input's schema. The join
     * predicate is split into indexed and non-indexed parts when it is present.
     */
    private static void opPNestedLoopJoin(FastSerializer serializer, PNestedLoopJoin join)
    {
        serializer.startElement("PNLJoin");
        {
            serializer.addAttribute("id", join.getId());
            serializer.addAttribute("target", join.serializeTargetAddress());
            // The same inner/outer rule as for dependent joins applies here.
            serializer.addAttribute("joinType", !join.isNesting() && !join.isOuterJoin() ? "inner" : "outer");
            serializer.addAttribute("nest", join.isNesting());
            serializer.addAttribute(
                "leftArity",
                join.getInputColumn().getSchema().size());
            serializeEdges(serializer, join);
            serializeSchema(serializer, join.getTargetOutputColumn(), join);

            if (join.getExpr() != null)
            {
                // The map gets the join's entries, then its unit's entries, and then the right
                // operand's root-schema columns, added with the argument -3. opPMergeJoin builds
                // its map the same way.
                Map columnAddresses = join.getColumnAddressMap(new HashMap());
                join.getExecutionUnit().getColumnAddressMap(columnAddresses);
                join.getOperand(1).getRootSchema().getColumnAddressMap(
                    -3,
                    false,
                    columnAddresses);

                serializeIterAndNonIterExp(join, join.getExpr(), columnAddresses, serializer);
            }
            else
            {
                // A join without a predicate still gets an expression: the constant boolean true.
                // Every pair of rows then matches. No address map is needed, because a literal
                // references no columns.
                IExprEntity expr = new Literal(NimbleDomain.DT_BOOLEAN, Boolean.TRUE);
                PostfixExpr pexpr = new PostfixExpr(expr, null, false);
                pexpr.xmlSerialize(serializer);
            }
        }
        serializer.endElement();
    }

    /**
     * Writes a merge join. Its keys pair left and right columns by position, so rightColumns must
     * hold at least as many entries as leftColumns.
     */
    private static void opPMergeJoin(FastSerializer serializer, PMergeJoin join)
    {
        serializer.startElement("PMergeJoin");
        {
            serializer.addAttribute("id", join.getId());
            serializer.addAttribute("target", join.serializeTargetAddress());
            serializer.addAttribute("joinType", !join.isNesting() && !join.isOuterJoin() ? "inner" : "outer");
            serializer.addAttribute("nest", join.isNesting());
            serializer.addAttribute(
                "leftArity",
                join.getInputColumn().getSchema().size());

            List leftColumns = join.getLeftColumns();
            List rightColumns = join.getRightColumns();

            // The map is built from the join, its unit and the right operand's schema, exactly as
            // in opPNestedLoopJoin.
            final Map columnMap = join.getColumnAddressMap(new HashMap());
            join.getExecutionUnit().getColumnAddressMap(columnMap);
            join.getOperand(1).getRootSchema().getColumnAddressMap(
                -3,
                false,
                columnMap);

            // For this operator the JoinKeys list comes before the In edges and the schema. Most
            // other operators write their edges first.
            serializer.startElement("JoinKeys");
            {
                serializer.addAttribute("count", leftColumns.size());

                for (int i = 0, len = leftColumns.size(); i < len; i++)
                {
                    Column leftColumn = (Column) leftColumns.get(i);
                    Column rightColumn = (Column) rightColumns.get(i);
                    int[] leftAddress = (int[]) columnMap.get(leftColumn);
                    int[] rightAddress = (int[]) columnMap.get(rightColumn);

                    serializer.startElement("JoinKey");
                    {
                        // The left key is written as a column and iterator pair. The right key is
                        // written only by its column index, taken from address[1]. The key's type
                        // comes from the left column.
                        serializer.addAttribute("leftCol", leftAddress[1]);
                        serializer.addAttribute("leftIterator", leftAddress[0]);
                        serializer.addAttribute("rightCol", rightAddress[1]);
                        serializeDataTypeAttrs(serializer, leftColumn);
                        // Every key is written as ascending; this code never writes a descending
                        // key.
                        serializer.addAttribute("ascending", "true");
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();

            serializeEdges(serializer, join);
            serializeSchema(serializer, join.getTargetOutputColumn(), join);
        }
        serializer.endElement();

    }

    /**
     * Writes a call to another execution unit. Unlike PDependentJoin, count and the ColumnAddress
     * list cover every argument, including any that have default values.
     */
    private static void opPCallEU(FastSerializer serializer, PCallEU pcalleu)
    {
        serializer.startElement("PCallEU");
        {
            serializer.addAttribute("id", pcalleu.getId());
            serializer.addAttribute("target", pcalleu.serializeTargetAddress());

            serializer.startElement("CallingParams");
            {
                serializer.addAttribute("calledEU", pcalleu.getDependentExecutionUnit().getId());

                serializer.addAttribute("count", pcalleu.getArguments().size());

                // The address map is built from the operator first and then from its execution
                // unit.
                Map columnMap = pcalleu.getColumnAddressMap(new HashMap());
                pcalleu.getExecutionUnit().getColumnAddressMap(columnMap);

                for (Iterator itr = pcalleu.getArguments().iterator();itr.hasNext();)
                {
                    Column param = (Column) itr.next();

                    int[] address = (int[]) columnMap.get(param);

                    serializer.startElement("ColumnAddress");
                    {
                        serializer.addAttribute("iterator", address[0]);
                        serializer.addAttribute("index", address[1]);
                        if(param.isScalar())
                        {
                            serializeDataTypeAttrs(serializer, param);
                        }
                        else
                        {
                            serializer.addAttribute("type", "ncrStatic");
                        }
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();

            serializeEdges(serializer, pcalleu);

            serializeSchema(serializer, pcalleu.getTargetOutputColumn(), pcalleu);
        }
        serializer.endElement();
    }

    /**
     * The target address is not taken from serializeTargetAddress. It is the address of the
     * flatten column within the operand's root schema.
     */
    private static void opFlatten(FastSerializer serializer, Flatten pflatten)
    {
        serializer.startElement("PFlatten");
        {
            serializer.addAttribute("id", pflatten.getId());
            serializer.addAttribute(
                "target",
                pflatten.getOperand().getRootSchema().serializeAddress(pflatten.getFlattenColumn()));
            // The join type is converted to text by Flatten's own helper rather than by the
            // inner/outer rule used for joins.
            serializer.addAttribute("joinType", Flatten.joinTypeToString(pflatten.getJoinType()));
            serializer.addAttribute(
                "leftArity",
                pflatten.getInputColumn().getSchema().size());

            serializeEdges(serializer, pflatten);
            serializeSchema(serializer, pflatten.getTargetOutputColumn(), pflatten);
        }
        serializer.endElement();
    }

    /**
     * A Dup that moves rather than copies is written under the Move element names, both for the
     * operator and for its column child. The rest of the layout is the same.
     */
    private static void opDup(FastSerializer serializer, Dup pDup)
    {
        if (pDup.isMove())
            serializer.startElement("PMove");
        else
            serializer.startElement("PDup");
        {
            serializer.addAttribute("id", pDup.getId());
            Schema rootSchema = pDup.getOperand().getRootSchema();
            serializer.addAttribute("target", rootSchema.serializeAddress(pDup.getInputColumn()));

            serializeEdges(serializer, pDup);
            serializeSchema(serializer, pDup.getTargetOutputColumn(), pDup);

            if (pDup.isMove())
                serializer.startElement("MoveColumn");
            else
                serializer.startElement("DupColumn");
            {
                // get address from root, else from params
                List origColumnAddress = rootSchema.getAddress(pDup.getOrigColumn());

                // The address is a list of positions. The iterator is its length minus one and the
                // column is its last entry, so an address of [2, 5] gives iterator 1 and column 5.
                if (origColumnAddress != null)
                {
                    serializer.addAttribute("iterator", origColumnAddress.size() - 1);
                    serializer.addAttribute(
                        "column",
                        ((Integer) origColumnAddress.get(origColumnAddress.size() - 1)).intValue());
                }
                else
                {
                    // When the original column is not in the operand's root schema, it is looked
                    // up among the unit's parameters instead. That case is written with iterator
                    // -2 and the last position of the parameter address.
                    origColumnAddress =
                        pDup.getExecutionUnit().getParams().getAddress(
                            pDup.getOrigColumn());
                    serializer.addAttribute("iterator", -2);
                    serializer.addAttribute(
                        "column",
                        ((Integer) origColumnAddress.get(origColumnAddress.size() - 1)).intValue());
                }
            }
            serializer.endElement();
        }
        serializer.endElement();
    }

    /**
     * Writes only the id, target, edges and output schema. A materialize operator carries no extra
     * settings here.
     */
    private static void opPMaterialize(FastSerializer serializer, PMaterialize op)
    {
        serializer.startElement("PMaterialize");
        serializer.addAttribute("id", op.getId());
        serializer.addAttribute("target", op.serializeTargetAddress());
        serializeEdges(serializer, op);
        serializeSchema(serializer, op.getTargetOutputColumn(), op);
        serializer.endElement(); // PMaterialize
    }


    /**
     * Writes a native adapter query. The connection string is replaced by asterisks when
     * serializing for logging. NAPQueryParams maps each query param to its index in the execution
     * unit's parameter schema.
     */
    private static void opPNAP(FastSerializer serializer, PNAP pNAP)
    {
        serializer.startElement("PNAP");
        {
            serializer.addAttribute("id", pNAP.getId());
            serializer.addAttribute("physicalStore", pNAP.physicalStoreName);
            serializer.addAttribute("adapterType", pNAP.adapterType);
            serializer.addAttribute("connectionString",
                    serializer.isForLogging() ? "****" : pNAP.connectionInfo);

            serializeEdges(serializer, pNAP);

            // count is the full size of the operator's parameter schema. No default-value
            // filtering is done here.
            serializer.startElement("NAPQueryParams");
            {
                serializer.addAttribute("count", pNAP.getParams().size());

                Schema euParams = pNAP.getExecutionUnit().getParams();
                for (Iterator params = pNAP.getParams().getAllColumns(false).iterator();
                    params.hasNext();
                    )
                {
                    Column param = (Column) params.next();
                    serializer.startElement("NAPQueryParam");
                    {
                        serializer.addAttribute("euParamIndex", euParams.getIndex(param));
                        serializeDataTypeAttrs(serializer, param);
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();

            serializeSchema(serializer, pNAP.getTargetOutputColumn(), pNAP);

            serializer.startElement("NAPQuery");
            {
                // the NAP query is built separately and embedded as CDATA
                FastSerializer napSerializer = new FastSerializer();

                napSerializer.startElement("NAP");
                {
                    napSerializer.addAttribute("ver", "2.0");

                    Schema parms = pNAP.getParams();
                    // Maps each parameter column to its position, and those positions become the
                    // "?n" references. A column at position 2 is written as ?2.
                    Map parmMap = new HashMap();
                    for (int i = 0; i < parms.size(); i++)
                        parmMap.put(parms.getColumn(i), new Integer(i));

                    // The PARAMS element is written only for function calls with a signature.
                    // Signature entries and actual values are matched by position.
                    if (pNAP.isFunction)
                    {
                        List paramList = pNAP.paramList;
                        if (paramList != null)
                        {
                            List actualParams = pNAP.actualParams;

                            napSerializer.startElement("PARAMS");
                            {
                                int numArgs = paramList.size();

                                for (int argNum = 0; argNum < numArgs; argNum++)
                                {
                                    SigParam s = (SigParam) paramList.get(argNum);
                                    String nm = s.getName();
                                    IExprEntity val = (IExprEntity) actualParams.get(argNum);
                                    // Only arguments whose value object is itself a key of parmMap
                                    // produce a param element. Other arguments are skipped without
                                    // output.
                                    if (parmMap.get(val) != null)
                                    {
                                        napSerializer.startElement("param");
                                        {
                                            napSerializer.addAttribute("name", nm);
                                            serializeDataTypeAttrs(napSerializer, val);

                                            // If it's a literal, stringify it and embed it in the xml
                                            if (val instanceof Literal)
                                            {
                                                Literal l = (Literal) val;
                                                napSerializer.addAttribute(
                                                    "val",
                                                    l.getValue().toString());
                                            }
                                            // else, reference it by param # (position)
                                            else
                                            {
                                                napSerializer.addAttribute(
                                                    "ref",
                                                    "?" + (Integer) parmMap.get(val));
                                            }
                                        }
                                        napSerializer.endElement();
                                    }
                                }
                            }
                            napSerializer.endElement();
                        }

                        // The input schema text is added without escaping, so it must already be
                        // well-formed markup.
                        if (pNAP.getInputSchema() != null)
                        {
                            napSerializer.startElement("InputSchema");
                            {
                                napSerializer.addUnescapedText(pNAP.getInputSchema());
                            }
                            napSerializer.endElement();
                        }
                    }

                    napSerializer.startElement("QText");
                    {
                        // psdsData is written only when data-source info is present. The
                        // navigation tree follows inside QText.
                        if (pNAP.dataSourceInfo != null)
                            napSerializer.addAttribute("psdsData", pNAP.dataSourceInfo);
                        serializeNAPNav(napSerializer, pNAP.getRootNav(), parmMap);
                    }
                    napSerializer.endElement();
                }
                napSerializer.endElement();

                serializer.addCDATA(napSerializer.toString());
            }
            serializer.endElement();
        }
        serializer.endElement();
    }

    /**
     * Writes one navigation node and then, depth first, all of its sub-navs inside it. The XML
     * nesting therefore mirrors the navigation tree. Parameter references use parmMap positions as
     * "?n".
     */
    private static void serializeNAPNav(FastSerializer serializer, PNAP.Nav nav, Map parmMap)
    {
        CompilerSchema.SchemaObject schemaObj = nav.getSchemaObject();

        boolean isLeafNav = isLeaf(nav);

        // attributes become ATTR, leaves FIELD, everything else an optional ELEM
        if (nav.getType() == AbstractNav.TYPE_ATTRIBUTE)
        {
            serializer.startElement("ATTR");
        }
        else if (isLeafNav)
        {
            serializer.startElement("FIELD");
        }
        else
        {
            serializer.startElement("ELEM");
            {
                serializer.addAttribute("opt", "y");
            }
        }

        // Uses the internal name. The namespace attribute is written only when the name has a URI.
        serializer.addAttribute("name", nav.getInternalName());
        if (nav.getName().getURI() != null)
            serializer.addAttribute("namespace", nav.getName().getURI());
        // Arity comes from the schema object's one-to-one flag: singular when it is set, multiple
        // otherwise.
        serializer.addAttribute("arity", schemaObj.one2one ? "singular" : "multiple");

        // Only leaves carry type facets. Type attributes come first and the retrieve flag second.
        if (isLeafNav)
        {
            serializeDataTypeAttrs(serializer, nav);
        }

        if (isLeafNav)
        {
            // retrieve is true only when the leaf has a value column to read into.
            serializer.addAttribute("retrieve", nav.getValueColumn() == null ? "false" : "true");
        }

        if (nav.hasInputs())
        {
            serializer.startElement("Inputs");
            {
                for (int i = 0, len = nav.getNumInputs(); i < len; i++)
                {
                    // Each input's type comes from the nav it refers to. A value is written only
                    // when the input is satisfied; unsatisfied inputs carry just their name and
                    // type.
                    AbstractNav.Input input = nav.getInput(i);
                    PNAP.Nav inputNav = (PNAP.Nav) input.inputNav;
                    serializer.startElement("Input");
                    {
                        serializer.addAttribute("name", input.getName());
                        serializeDataTypeAttrs(serializer, inputNav);
                        if (input.isSatisfied())
                        {
                            // A literal value is inlined as formatted text in val. Any other value
                            // is treated as a Param whose name is a column, and it is written as a
                            // position reference in pv.
                            if (input.value instanceof Literal)
                            {
                                Literal lit = (Literal) input.value;
                                serializer.addAttribute(
                                    "val",
                                    lit
                                        .format(new Domain.FormatParams())
                                        .getText()
                                        .toString());
                            }
                            else
                            {
                                Param param = (Param) input.value;
                                // Warning - cast
                                Column col = (Column) param.getName();
                                serializer.addAttribute(
                                    "pv",
                                    "?" + (Integer) parmMap.get(col));
                            }
                        }
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();
        }

        if (nav.getExpr() != null)
        {
            // The containing PNAP chooses how filter expressions are written: an infix tree under
            // InExp, or the postfix form built with the parameter map.
            if (nav.getContainingPNAP().infixNotation)
            {
                serializer.startElement("InExp");
                {
                    serializeIExprEntity_infix(serializer, nav.getExpr(), parmMap);
                }
                serializer.endElement();
            }
            else
            {
                PostfixExpr pexpr = new PostfixExpr(nav.getExpr(), parmMap, true);
                pexpr.xmlSerialize(serializer, true);
            }
        }

        // Sub-navs are written after the node's attributes, inputs and expression, so they are the
        // last children of the element.
        for (int i = 0, len = nav.size(); i < len; i++)
        {
            serializeNAPNav(serializer, (PNAP.Nav) nav.getSubNav(i), parmMap);
        }

        serializer.endElement();
    }

    /**
     * Writes a nested-relation schema as NCRStatic, with one Atomic per scalar column and
     * recursion for nested columns. The given operator is passed down so that value-index and
     * materialization attributes can be checked against it.
     */
    private static void serializeSchema(FastSerializer out, Column column, IExtractOperator op)
    {
        Schema schema = column.getSchema();

        out.startElement("NCRStatic");
        {
            // numColumns is always the full width, even when logging mode writes only the trailing
            // columns.
            out.addAttribute("numColumns", schema.size());
            if (op instanceof PNAP
                && ((PNAP) op).isMaterialized(column))
                out.addAttribute("materialized", true);

            int startIndex = 0;
            // In logging mode wide schemas are cut to their last columns. With 50 columns and a
            // limit of 20, columns 30 to 49 are written and numColumns still says 50.
            if (out.isForLogging() && schema.size() > Schema.getMaxColsForDebugging())
            {
                startIndex = schema.size() - Schema.getMaxColsForDebugging();
                addMaxColsComment(out);
            }
            for (int i = startIndex, n = schema.size(); i < n; i++)
            {
                Column col = schema.getColumn(i);
                // A scalar column's index is its position i within this schema. A nested column
                // opens its own NCRStatic, whose indices restart at 0.
                if (col.isScalar())
                    serializeScalarColumn(out, col, i, op);
                else
                    serializeSchema(out, col, op);
            }

        }
        out.endElement();
    }

    /**
     * NOTE: constrained to just nimble domain, no sql stretching.
     * 
     * @param out
     * @param column
     */
    private static void serializeScalarColumn(
        FastSerializer out,
        Column column,
        int index,
        IExtractOperator op)
    {
        // Only types from the Nimble domain are accepted here; a column of any other domain throws
        // before anything is added to the open Atomic element.
        out.startElement("Atomic");
        {
            DataType dataType = column.getDataType();
            if (dataType.getDomain() != NimbleDomain.DOMAIN)
                throw new IllegalStateException("datatype not in Nimble Domain");

            serializeDataTypeAttrs(out, column);
            out.addAttribute("index", index);
            serializeColumnValueIndex(out, column, op);
        }
        out.endElement();
    }

    private static void serializeColumnValueIndex(FastSerializer out, Column column, IExtractOperator op)
    {
        // Value-index attributes are written only when the column has an index and the operator is
        // one of that index's user's operands, that is, when getOperandIndex does not return -1.
        ValueIndex valueIndex = column.getValueIndex();
        if (valueIndex != null)
        {
            // If this operator is not the index user, then don't serialize it
            // (actually, perhaps we could serialize it on non-users as long
            // as it is never used?)
            if (valueIndex.indexUser.getOperandIndex(op) != -1)
            {
                out.addAttribute("valueIndexId", valueIndex.getId());
                String valueIndexType;
                // Only the equality and inequality index types can be written. Any other type code
                // throws.
                switch (valueIndex.indexType)
                {
                case ValueIndex.INDEX_TYPE_INEQUALITY:
                    valueIndexType = "inequality";
                    break;
                case ValueIndex.INDEX_TYPE_EQUALITY:
                    valueIndexType = "equality";
                    break;
                default:
                    throw new IllegalStateException("Illegal value index type.");
                }
                out.addAttribute("valueIndexType",valueIndexType);
            }
        }
    }

    /**
     * Writes a union as PBagUnion. UnionColumns maps each output column to a position in the
     * right-hand input.
     */
    private static void opPUnion(FastSerializer serializer, PUnion pUnion)
    {
        serializer.startElement("PBagUnion");
        {
            serializer.addAttribute("id", pUnion.getId());
            serializer.addAttribute("target", pUnion.serializeTargetAddress());
            serializer.addAttribute(
                "leftArity",
                pUnion.getInputColumn().getSchema().size());
            serializeEdges(serializer, pUnion);

            Schema targetSchema = pUnion.getTargetSchema();
            Schema rhsSchema = pUnion.getOperand(1).getRootSchema();

            serializeSchema(serializer, pUnion.getTargetOutputColumn(), pUnion);

            Map outputCols2rhsCols = pUnion.getOutputColumn2RightSideMap();
            int len = targetSchema.size();
            serializer.startElement("UnionColumns");
            {
                serializer.addAttribute("count", len);

                for (int i = 0; i < len; i++)
                {
                    Column outputColumn = targetSchema.getColumn(i);

                    // The mapping is resolved in three steps: first an explicit right-side column,
                    // then the same column found in the right schema, and otherwise -1. An output
                    // column mapped to the right column at position 3 gives 3.
                    Column rhsColumn = (Column) outputCols2rhsCols.get(outputColumn);
                    serializer.startElement("UnionColumn");
                    {
                        if (rhsColumn != null)
                            serializer.addAttribute("column", rhsSchema.getIndex(rhsColumn));
                        else
                        {
                            if (rhsSchema.contains(outputColumn, false))
                            {
                                serializer.addAttribute("column", rhsSchema.getIndex(outputColumn));
                            }

                            else
                            {
                                // special value indicates no mapping found
                                serializer.addAttribute("column", -1);
                            }
                        }
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();
        }
        serializer.endElement();
    }

    /**
     * Serialize PNoOp
     * 
     * @param serializer
     * @param pNoOp
     */
    private static void opNoOp(FastSerializer serializer, NoOp pNoOp)
    {
        serializer.startElement("PNoOp");
        {
            serializer.addAttribute("id", pNoOp.getId());

            serializeEdges(serializer, pNoOp);
            serializeSchema(serializer, pNoOp.getTargetOutputColumn(), pNoOp);
        }
        serializer.endElement();
    }

    /**
     * Writes a grouping nest. GroupingColumns gives the index of each grouping column in the input
     * schema, and NestedColumns lists every other input position.
     */
    private static void opPNest(FastSerializer serializer, PNest pNest)
    {
        serializer.startElement("PNest");
        {
            serializer.addAttribute("id", pNest.getId());
            serializer.addAttribute("target", pNest.serializeTargetAddress());
            serializeEdges(serializer, pNest);

            Schema targetInputSchema = pNest.getInputColumn().getSchema();

            List groupingColumns = pNest.getGroupingColumns();

            serializer.startElement("GroupingColumns");
            {
                // Grouping columns are written in the order of the grouping list, not in schema
                // order.
                for (Iterator it = groupingColumns.iterator(); it.hasNext();)
                {
                    Column col = (Column) it.next();
                    serializer.startElement("GroupingColumn");
                    {
                        serializer.addAttribute("index", targetInputSchema.getIndex(col));
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();

            serializer.startElement("NestedColumns");
            {
                for (int i = 0; i < targetInputSchema.size(); i++)
                {
                    Column col = targetInputSchema.getColumn(i);
                    // Uses List.contains, which compares with equals. For input [a, b, c] grouped
                    // by [b], the grouping index is 1 and the nested indices are 0 and 2.
                    if (groupingColumns.contains(col) == false)
                    {
                        serializer.startElement("NestedColumn");
                        serializer.addAttribute("index", i);
                        serializer.endElement();
                    }
                }
            }
            serializer.endElement();

            serializeSchema(serializer, pNest.getTargetOutputColumn(), pNest);
        }
        serializer.endElement();
    }

    // identity-based membership test
    private static boolean contains(Column[] columns, Column column)
    {
        for (int i = 0, len = columns.length; i < len; i++)
            if (columns[i] == column)
                return true;

        return false;
    }

    /**
     * Writes a box, the inverse view of PNest: the boxed columns become the nested columns, and
     * every other input column becomes a grouping column.
     */
    private static void opBox(FastSerializer serializer, Box pBox)
    {
        serializer.startElement("PBox");
        {
            serializer.addAttribute("id", pBox.getId());
            serializer.addAttribute("target", pBox.serializeTargetAddress());
            serializeEdges(serializer, pBox);

            Schema inputSchema = pBox.getInputColumn().getSchema();

            Column[] boxedColumns = pBox.getBoxedColumns();

            serializer.startElement("GroupingColumns");
            {
                // The columns in the input that are NOT boxed.
                List columns = inputSchema.getAllColumns(false);
                for (Iterator it = columns.iterator(); it.hasNext();)
                {
                    Column column = (Column) it.next();
                    // The membership test uses identity, so a column that is equal to a boxed one
                    // but is a different object still counts as grouping.
                    if (!contains(boxedColumns, column))
                    {
                        serializer.startElement("GroupingColumn");
                        {
                            serializer.addAttribute("index", inputSchema.getIndex(column));
                        }
                        serializer.endElement();
                    }
                }
            }
            serializer.endElement();

            serializer.startElement("NestedColumns");
            {
                // Nested indices follow the order of the boxedColumns array.
                for (int i = 0; i < boxedColumns.length; i++)
                {
                    serializer.startElement("NestedColumn");
                    {
                        serializer.addAttribute("index", inputSchema.getIndex(boxedColumns[i]));
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();

            serializeSchema(serializer, pBox.getTargetOutputColumn(), pBox);
        }
        serializer.endElement();
    }

    /**
    * PIteratorAsLeaf contains one parameter as input.
    * This column is the iterator, and contains an iterated
    * value. This operator returns the value as a leaf.
    * 
    * @param serializer
    * @param op
    */
    private static void opPIteratorAsLeaf(FastSerializer serializer, PIteratorAsLeaf op)
    {
        ExecutionUnit eu = op.getExecutionUnit();

        serializer.startElement("PIteratorAsLeaf");
        {
            Schema euParam = eu.getParams();
            serializer.addAttribute("id", op.getId());
            // column is the iterated parameter's index in the unit's full parameter schema, as
            // returned by getIndex.
            serializer.addAttribute("column", euParam.getIndex(op.getIterateColumn()));
            serializeEdges(serializer, op);
            serializeSchema(serializer, op.getTargetOutputColumn(), op);
        }
        serializer.endElement();
    }

    private static void opPParamAsLeaf(FastSerializer serializer, PParamAsLeaf op)
    {
        op.getExecutionUnit();

        serializer.startElement("PParamAsLeaf");
        {
            serializer.addAttribute("id", op.getId());
            serializeEdges(serializer, op);
            serializeSchema(serializer, op.getTargetOutputColumn(), op);
        }
        serializer.endElement();
    }

    /**
     * A single-row source is written as PFakeData with size, min and max all set to 1 and random
     * off, so it yields exactly one tuple.
     */
    private static void opOneEmptyTuple(FastSerializer serializer, OneEmptyTuple pFakeData)
    {
        serializer.startElement("PFakeData");
        {
            serializer.addAttribute("id", pFakeData.getId());
            serializer.addAttribute("size", 1);
            serializer.addAttribute("min", 1);
            serializer.addAttribute("max", 1);
            serializer.addAttribute("random", false);

            serializeEdges(serializer, pFakeData);
            serializeSchema(serializer, pFakeData.getTargetOutputColumn(), pFakeData);
        }
        serializer.endElement();
    }

    private static void opSelect(FastSerializer serializer, Select pSelect)
    {
        serializer.startElement("PSelect");
        {
            serializer.addAttribute("id", pSelect.getId());
            serializer.addAttribute("target", pSelect.serializeTargetAddress());
            serializeEdges(serializer, pSelect);

            // The map holds the operator's entries and then its unit's entries before the
            // predicate is split into indexed and non-indexed parts.
            Map columnAddresses = pSelect.getColumnAddressMap(new HashMap());
            pSelect.getExecutionUnit().getColumnAddressMap(columnAddresses);
            serializeIterAndNonIterExp(pSelect, pSelect.getExpr(), columnAddresses, serializer);

            serializeSchema(serializer, pSelect.getTargetOutputColumn(), pSelect);

        }
        serializer.endElement();
    }

    /**
     * Writes a projection. Each target column is given as its index in the input schema, so the
     * engine copies those positions in target order.
     */
    private static void opProject(FastSerializer serializer, Project pProject)
    {
        serializer.startElement("PProject");
        {
            serializer.addAttribute("id", pProject.getId());
            serializer.addAttribute("target", pProject.serializeTargetAddress());

            serializeEdges(serializer, pProject);

            serializer.startElement("ProjectColumns");
            {
                Schema targetSchema = pProject.getTargetSchema();
                Schema inputSchema = pProject.getInputColumn().getSchema();
                List projectColumns = targetSchema.getAllColumns(false);
                int startIndex = 0;
                // Logging mode uses the same trailing-column cut as serializeSchema. Unlike the
                // schema, ProjectColumns has no count attribute.
                if (serializer.isForLogging() && projectColumns.size() > Schema.getMaxColsForDebugging())
                {
                    startIndex = projectColumns.size() - Schema.getMaxColsForDebugging();
                    addMaxColsComment(serializer);
                }
                for (int i = startIndex; i < projectColumns.size(); i++)
                {
                    Column column = (Column) projectColumns.get(i);
                    int colIndex = inputSchema.getIndex(column);
                    // A target column that is missing from the input schema stops serialization,
                    // and the message includes both schemas.
                    if (colIndex == -1)
                    {
                        throw new IllegalStateException(
                            "column '"
                                + column
                                + "' in Project target schema "
                                + targetSchema
                                + " not found in Project's input schema: "
                                + inputSchema);
                    }

                    serializer.startElement("ProjectColumn");
                    {
                        serializer.addAttribute("index", colIndex);
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();

            serializeSchema(serializer, pProject.getTargetOutputColumn(), pProject);
        }
        serializer.endElement();
    }

    private static void opAugment(FastSerializer serializer, Augment pAugment)
    {
        serializer.startElement("PAugment");
        {
            serializer.addAttribute("id", pAugment.getId());
            serializer.addAttribute("target", pAugment.serializeTargetAddress());

            serializeEdges(serializer, pAugment);

            // The address map is built from the operator first and then from its execution unit,
            // before the single added-column expression is converted.
            Map columnAddresses = pAugment.getColumnAddressMap(new HashMap());
            pAugment.getExecutionUnit().getColumnAddressMap(columnAddresses);

            PostfixExpr pexpr = new PostfixExpr(pAugment.getExprEntity(), columnAddresses, false);
            pexpr.xmlSerialize(serializer);

            serializeSchema(serializer, pAugment.getTargetOutputColumn(), pAugment);

        }
        serializer.endElement();
    }

    private static void opMultiAugment(FastSerializer serializer, MultiAugment multiAugment)
    {
        serializer.startElement("PMultiAugment");
        {
            serializer.addAttribute("id", multiAugment.getId());
            serializer.addAttribute("target", multiAugment.serializeTargetAddress());

            serializeEdges(serializer, multiAugment);

            Map columnAddresses = multiAugment.getColumnAddressMap(new HashMap());
            multiAugment.getExecutionUnit().getColumnAddressMap(columnAddresses);

            // The expressions are written in index order under Exprs, one postfix expression per
            // added column.
            serializer.startElement("Exprs");
            {
                for (int i = 0, len = multiAugment.getNumOfExpr(); i < len; i++)
                {
                    PostfixExpr pexpr =
                        new PostfixExpr(
                            multiAugment.getExprEntity(i),
                            columnAddresses,
                            false);
                    pexpr.xmlSerialize(serializer);
                }
            }
            serializer.endElement();

            serializeSchema(serializer, multiAugment.getTargetOutputColumn(), multiAugment);

        }
        serializer.endElement();
    }

    private static void opSort(FastSerializer serializer, Sort pSort)
    {
        serializer.startElement("PSort");
        {
            serializer.addAttribute("id", pSort.getId());
            serializer.addAttribute("target", pSort.serializeTargetAddress());
            serializeEdges(serializer, pSort);

            // SortColumns gives each key's input index and direction, in the order of the sort
            // list.
            List sortColumns = pSort.getSortColumns();
            serializer.startElement("SortColumns");
            {
                serializer.addAttribute("count", sortColumns.size());

                Schema inputSchema = pSort.getInputColumn().getSchema();

                for (Iterator itr = sortColumns.iterator(); itr.hasNext();)
                {
                    Sort.SortColumn sortColumn = (Sort.SortColumn) itr.next();
                    serializer.startElement("SortColumn");
                    {
                        serializer.addAttribute("index", inputSchema.getIndex(sortColumn.column));
                        // ascending is true only for DIRECTION_ASCENDING. Any other direction
                        // value is written as false.
                        serializer.addAttribute(
                            "ascending",
                            sortColumn.direction == Sort.DIRECTION_ASCENDING ? "true" : "false");
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();

            serializeSchema(serializer, pSort.getTargetOutputColumn(), pSort);
        }
        serializer.endElement();
    }



    /**
     * For a function only the return type's name is written. No facets are added.
     */
    public static void serializeDataTypeAttrs(FastSerializer out, Function function)
    {
        DataType dataType = function.getReturnType();
        out.addAttribute("type", dataType.getName());
    }


    public static void serializeDataTypeAttrs(FastSerializer out, IExprEntity expr)
    {
        serializeDataTypeAttrs(out, expr, null);
    }

    /**
     * Writes the type name and its facets. sqlParam, when given, can widen a string length and
     * adds precision and scale for timestamps.
     */
    public static void serializeDataTypeAttrs(FastSerializer out, IExprEntity expr, Param sqlParam)
    {
        DataType dataType = expr.getDataType();
        // The type attribute uses the declared type's name before any recalculation below, and the
        // facets may come from the recalculated type.
        out.addAttribute("type", dataType.getName());
        // When required facets are missing, they are computed from the expression. If they are
        // still incomplete, this throws instead of writing a partial type.
        if (!dataType.getFacets().hasAllRequiredFacets())
        {
            // calculate a full type for dynamic facets
            dataType = expr.calculateType();
            if (!dataType.getFacets().hasAllRequiredFacets())
            {
                throw new IllegalStateException("Data type has not all required facets: " + dataType);
            }
        }
        for (Iterator itr = dataType.getFacetIterator();
            itr.hasNext();
            )
        {
            IFacets.IFacet entry =
                (IFacets.IFacet) itr.next();
            // Facets with a null value are left out of the output.
            if (entry.getValue() != null)
            {
                Object value = entry.getValue();

                // With a SQL parameter, a length facet is replaced by the size computed from the
                // parameter's maxLength and bytes per character.
                if (entry.getName().equals("length") && sqlParam != null)
                {
                    // if param has a longer maxLength, expand length
                    Integer maxLength = sqlParam.getDataType().getFacetIntegerVal("maxLength");
                    value = new Integer(SQLCommon.calculateNewStringSize((Integer) value, sqlParam.getMaxBytesPerChar(), maxLength));
                }
                out.addAttribute(entry.getName(), value.toString());
            }
        }
        // set storageType info
        if (sqlParam != null && sqlParam.getDataType().getSQLTypeClass() == Types.TIMESTAMP)
        {
            // set precision and scale
            DataType sqlDt = sqlParam.getDataType();
            // For timestamp parameters, precision and scale come from the SQL type's size and
            // decimals facets, not from the column's own type.
            out.addAttribute("precision", sqlDt.getFacetIntVal("size"));
            out.addAttribute("scale", sqlDt.getFacetIntVal("decimals"));
        }

    }

    /**
     * Writes a SQL result schema. Top-level columns take their result positions from ncrColumns,
     * which the query's format step fills. A nested cursor column hands its own position down to
     * all of its columns.
     */
    private static void serializeSchema_PSQL(FastSerializer serializer,
            Schema schema,
            Map ncrColumns,
            Integer index,
            PSQL psql)
    {
        int numColumns = schema.size();
        serializer.startElement("NCRStatic");
        {
            serializer.addAttribute("numColumns", numColumns);
            // index is null only at the top level. Nested calls write the parent position on the
            // NCRStatic too.
            if(index !=null)
            {
                serializer.addAttribute("index", index.intValue());
            }
            int startIndex = 0;
            if (serializer.isForLogging() && schema.size() > Schema.getMaxColsForDebugging())
            {
                startIndex = schema.size() - Schema.getMaxColsForDebugging();
                addMaxColsComment(serializer);
            }
            for (int i = startIndex; i < numColumns; i++)
            {
                Column column = schema.getColumn(i);
                // At the top level each column looks up its own position. Inside a cursor, every
                // column reuses the cursor's position, so a cursor at position 4 writes index 4
                // for each of its columns.
                Integer colIdx = index == null ? (Integer) ncrColumns.get(column) : index;
                if (column.isScalar())
                {
                    serializeScalarColumn(serializer, column, colIdx.intValue(), psql);
                }
                else
                {
                    // Transparent NCRs for cursors don't show up in the result
                    // NCR, but for their columns.
                    serializeSchema_PSQL(
                        serializer,
                        column.getSchema(),
                        ncrColumns,
                        colIdx,
                        psql);
                }
            }
        }
        serializer.endElement();
    }

    /**
     * Both branches write the same children and differ only in the element name, which is chosen
     * by isSOU. The order is attributes, edges, QueryParams, initializers, Query and then the
     * result NCR.
     */
    private static void opPSQLQuery(FastSerializer serializer, PSQLQuery psql) throws LocalizedException
    {
        SQLBaseDomain domain = psql.getQuery().sqlDomain;

        if (psql.isSOU())
        {
            serializer.startElement("PSortedOuterUnion");
            {
                serializeCommonPSQLAndConnAttrs(serializer, psql);

                serializeEdges(serializer, psql);

                // Format the query to construct the CDATA section
                Map ncrColumns = new HashMap();
                // format must run before serializeSchema_PSQL, because it is what fills ncrColumns
                // with each result column's position.
                FormatNodeList queryFormat = psql.getQuery().format(ncrColumns);

                SQLQuery query = psql.getQuery();
                // The helper's NCHAR setting is passed on so that string parameters that cannot be
                // bound are marked for an NCHAR literal prefix.
                boolean isNChar = query.sqlHelper.isStringLiteralNChar();
                List qParamAttr = psql.getQueryParamAttr();
                Schema euParams = psql.getExecutionUnit().getParams();
                serializeQueryParams(serializer, qParamAttr, euParams, isNChar);

                // The domain supplies any commands to run before this query, and they are written
                // ahead of the query text.
                Iterator iter = domain.getQueryInitCommandsIterator(query);
                serializeInitCommands(serializer, iter);

                serializer.startElement("Query");
                {
                    serializer.addCDATA(queryFormat.getText().toString());
                }
                serializer.endElement();
                // Serialize the result NCR
                serializeSchema_PSQL(serializer, psql.getRootSchema(), ncrColumns, null, psql);
            }
            serializer.endElement();
        }
        else
        {
            serializer.startElement("PSQL");
            {
                serializeCommonPSQLAndConnAttrs(serializer, psql);
                serializeEdges(serializer, psql);

                // Format the query to construct the CDATA section
                Map ncrColumns = new HashMap();
                FormatNodeList queryFormat = psql.getQuery().format(ncrColumns);

                SQLQuery query = psql.getQuery();
                boolean isNChar = query.sqlHelper.isStringLiteralNChar();
                List qParamAttr = psql.getQueryParamAttr();
                Schema euParams = psql.getExecutionUnit().getParams();
                serializeQueryParams(serializer, qParamAttr, euParams, isNChar);

                Iterator iter = domain.getQueryInitCommandsIterator(query);
                serializeInitCommands(serializer, iter);

                serializer.startElement("Query");
                {
                    serializer.addCDATA(queryFormat.getText().toString());
                }
                serializer.endElement();

                // Serialize the result NCR
                serializeSchema_PSQL(serializer, psql.getRootSchema(), ncrColumns, null, psql);
            }
            serializer.endElement();
        }
    }

    /**
     * The initializers element appears only when there is at least one command. Each command is
     * cast to String and written as text.
     */
    private static void serializeInitCommands(FastSerializer serializer, Iterator iter)
    {
        if(iter.hasNext())
        {
            serializer.startElement("initializers");
            while(iter.hasNext())
            {
                serializer.startElement("initializer");
                {
                    serializer.addText((String)iter.next());
                }
                serializer.endElement();
            }
            serializer.endElement();
        }
    }

    /**
     * Stored procedures share the PSQL element name but are marked with isStoredProc. Their output
     * schema uses the generic serializeSchema instead of the result-position mapping.
     */
    private static void opPSQLStoredProc(FastSerializer serializer, PSQLStoredProc psql) throws LocalizedException
    {
        serializer.startElement("PSQL");
        {
            serializer.addAttribute("isStoredProc", "true");
            serializeCommonPSQLAndConnAttrs(serializer, psql);

            serializeEdges(serializer, psql);

            // The NCHAR setting and the initializer commands come from the source's helper and
            // domain, because there is no SQLQuery object here.
            SQLHelper helper = psql.getInfo().getHelper();
            boolean isNChar = helper.isStringLiteralNChar();
            List qParamAttr = psql.getQueryParamAttr();
            Schema euParams = psql.getExecutionUnit().getParams();
            serializeQueryParams(serializer, qParamAttr, euParams, isNChar);

            SQLBaseDomain domain = helper.getDomain();
            Iterator iter = domain.getStoredProcInitCommandsIterator();
            serializeInitCommands(serializer, iter);

            serializer.startElement("Query");
            {
                serializer.addCDATA(psql.getStatement());
            }
            serializer.endElement();

            // The result set is named by index or by name, as serializeResultSet requires.
            ResultSet rs = psql.getResultSet();
            serializeResultSet(serializer, rs);

            serializeSchema(serializer, psql.getRootOutputColumn(), psql);
        }
        serializer.endElement();
    }


    private static void opPODA(FastSerializer serializer, PODA poda) throws LocalizedException
    {
        serializer.startElement("PODA");
        {
            serializer.addAttribute("id", poda.getId());
            serializeODAConnection(serializer, poda.getConnection());

            Schema euParams = poda.getExecutionUnit().getParams();
            // Input parameters are listed first and output parameters after them. NCHAR marking is
            // always off for ODA queries.
            List allParams = new ArrayList(poda.getInputParams());
            allParams.addAll(poda.getOutputParams());
            serializeQueryParams(serializer, allParams, euParams, false);

            serializer.startElement("Query");
            {
                serializer.addCDATA(poda.getOdaQuery());
            }
            serializer.endElement();

            ResultSet rs = poda.getResultSet();
            serializeResultSet(serializer, rs);

            serializeSchema(serializer, poda.getRootOutputColumn(), poda);
        }
        serializer.endElement();
    }

    private static void serializeODAConnection(FastSerializer serializer, ODAConnection conn)
    {
        serializer.startElement("ODAConnection");
        {
            serializePhysicalStoreAndProps(serializer, conn);
        }
        serializer.endElement();
    }

    private static void serializePhysicalStoreAndProps(FastSerializer serializer, ODAConnection conn)
    {
        // The store's qualified name is upper-cased, the same as for ODBC connections.
        serializer.addAttribute("physicalStore", conn.getPhysicalStore().getQualifiedName().toUpperCase());

        serializer.startElement("DataSource");
        {
            serializer.addAttribute("name", conn.getDataSourceName());
            serializeODAProperties(serializer, conn.getDataSourceProperties());
        }
        serializer.endElement();

        serializer.startElement("DataSet");
        {
            serializer.addAttribute("dataSetType", conn.getDataSetType());
            serializeODAProperties(serializer, conn.getDataSetProperties());
        }
        serializer.endElement();

        serializer.startElement("DriverPaths");
        {
            serializerDriverPaths(serializer, conn.getDriverPaths());
        }
        serializer.endElement();
    }

    private static void serializerDriverPaths(FastSerializer serializer, List driverPath)
    {
        // Each driver path becomes its own Path element, in list order.
        Iterator iter = driverPath.listIterator();
        while(iter.hasNext())
        {
            String location = (String)iter.next();
            serializer.startElement("Path");
            {
                serializer.addText(location);
            }
            serializer.endElement();
        }
    }

    private static void serializeODAProperties(FastSerializer serializer, List odaPropertyList)
    {
        Iterator iter = odaPropertyList.listIterator();
        while(iter.hasNext())
        {
            ODAProperty prop = (ODAProperty)iter.next();
            serializer.startElement("Property");
            {
                serializer.addAttribute("name", prop.getName());
                // In logging mode each property value is replaced by its masked form.
                serializer.addAttribute("value", serializer.isForLogging() ? prop.getMaskedValue() : prop.getValue());
            }
            serializer.endElement();
        }
    }

    /**
     * All PSQL-style operators get their id, flags and connection element through this single
     * path.
     */
    private static void serializeCommonPSQLAndConnAttrs(FastSerializer serializer, PSQL psql) throws LocalizedException
    {
        serializePSQLAndConnInfo(serializer, psql);
    }

    /**
     * Writes the connection as attributes rather than as a child element. It casts the connection
     * to ODBCConnection, so an ODA connection would fail this cast.
     */
    private static void serializeCurrentPSQLAndConnInfo(FastSerializer serializer, PSQL psql) throws LocalizedException
    {
        SQLSourceInfo info = psql.getInfo();
        ODBCConnection conn = (ODBCConnection) info.getConnection();

        serializer.addAttribute("id", psql.getId());
        serializer.addAttribute(
            "physicalStore",
            conn.getPhysicalStore().getQualifiedName().toUpperCase());
        serializer.addAttribute("dbTypeName", info.getDatabaseType());
        if (serializer.isForLogging())
        {
            serializer.addAttribute("connectString", conn.getMaskedConnectionString());
        }
        else
        {
            serializer.addAttribute("connectString", conn.getConnectionString());
        }
        SQLHelper helper = info.getHelper();
        if (helper.treatNullStringsAsEmpty())
            serializer.addAttribute("treatNullStringsAsEmpty", true);
        if (psql.fetchesLargeObjects())
            serializer.addAttribute("fetchesLargeObjects", true);
    }

    private static void serializePSQLAndConnInfo(FastSerializer serializer, PSQL psql) throws LocalizedException
    {
            // Attributes are written before the connection child element. The two flags appear
            // only when they are true.
            serializer.addAttribute("id", psql.getId());
            serializer.addAttribute("dbTypeName", psql.getInfo().getDatabaseType());
            SQLHelper helper = psql.getInfo().getHelper();
            if (helper.treatNullStringsAsEmpty())
                serializer.addAttribute("treatNullStringsAsEmpty", true);
            if (psql.fetchesLargeObjects())
                serializer.addAttribute("fetchesLargeObjects", true);

            QPConnection conn = psql.getInfo().getConnection();
            // A connection that is neither ODBC nor ODA produces no connection element.
            if (conn instanceof ODBCConnection)
            {
                serializeODBCConnection(serializer, (ODBCConnection)conn);
            }
            else if (conn instanceof ODAConnection)
            {
                serializeODAConnection(serializer, (ODAConnection)conn);
            }
    }

    private static void serializeODBCConnection(FastSerializer serializer, ODBCConnection odbcConn)
        throws LocalizedException
    {
        serializer.startElement("ODBCConnection");
        {
            serializer.addAttribute("physicalStore", odbcConn.getPhysicalStore().getQualifiedName().toUpperCase());
            // The connection string goes inside CDATA, so its characters are not escaped as
            // attribute text would be. In logging mode the masked form is used.
            serializer.startElement("ConnectionString");
            {
                // if is for logging, want to mask connection properties
                if (serializer.isForLogging())
                    serializer.addCDATA(odbcConn.getMaskedConnectionString());
                else
                    serializer.addCDATA(odbcConn.getConnectionString());
            }
            serializer.endElement();
        }
        serializer.endElement();
    }

    private static void serializeResultSet(FastSerializer serializer, ResultSet resultSet)
    {
        serializer.startElement("ResultSet");
        {
            // An index takes precedence over a name. A result set with neither cannot be addressed
            // and throws.
            if(resultSet.getIndex()!=null)
            {
                serializer.addAttribute("index", resultSet.getIndex().toString());
            }
            else if(resultSet.getName()!=null)
            {
                serializer.addAttribute("name", resultSet.getName());
            }
            else
            {
                throw new IllegalStateException("Unidentified result set in QP.");
            }
        }
        serializer.endElement();
    }

    /**
     * Writes one QueryParam per entry. A param with a default value inlines that value; any other
     * input param points at its physical position in the unit.
     */
    private static void serializeQueryParams(
        FastSerializer serializer,
        List qParamAttr,
        Schema euParams,
        boolean isNChar)
    {
        serializer.startElement("QueryParams");
        {
            serializer.addAttribute("count", qParamAttr.size());
            for (Iterator itr = qParamAttr.iterator(); itr.hasNext();)
            {
                QueryParamAttr qpAttr = (QueryParamAttr) itr.next();
                Column param = qpAttr.getQueryParamColumn();

                serializer.startElement("QueryParam");
                {
                    if (qpAttr.getParamName() != null)
                        serializer.addAttribute("paramName", qpAttr.getParamName());
                    Object value = param.getDefaultValue();
                    if (param.getDefaultValue() != null)
                    {
                        // A Date default is formatted as a Nimble datetime literal. The NULL
                        // marker becomes isNull. Any other value uses its toString.
                        if (value instanceof Date)
                        {
                            Literal lit = new Literal(NimbleDomain.DT_DATETIME, value);
                            FormatNodeList format = new FormatNodeList(new Domain.FormatParams());
                            NimbleDomain.LITERAL_FORMAT_HELPER.format(lit, format);
                            serializer.addAttribute("val", format.getText().toString());
                        }
                        else if (value.equals(Domain.NULL_VALUE))
                        {
                            serializer.addAttribute("isNull", "true");
                        }
                        else
                        {
                            serializer.addAttribute("val", value.toString());
                        }
                    }
                    else
                    {
                        if (qpAttr.isInputParam())
                        {
                            // idx counts only non-default unit params that come before this one,
                            // matching the dense numbering in serializeExecutionUnit. For params
                            // [p0, p1(default), p2], p2 gets index 1.
                            int idx = 0;
                            boolean found = false;
                            // only non-default value columns are part of the physical params
                            for (Iterator pIt = (euParams.getAllColumns(false).iterator());pIt.hasNext();)
                            {
                                Column col = (Column) pIt.next();
                                if(col.getDefaultValue()!= null)
                                    continue;
                                // The match is by identity. A param that is not among the unit's
                                // non-default params throws.
                                if (col == param)
                                {
                                    found = true;
                                    break;
                                }
                                idx++;
                            }
                            if(!found)
                            {
                                throw new IllegalStateException("Illegal EU parameter index in QP.");
                            }
                            serializer.addAttribute("euParamIndex", idx);
                        }

                    }
                    // The direction flags are left out for the common case of a pure input param,
                    // that is, input true and output false.
                    if (qpAttr.isInputParam() == false || qpAttr.isOutputParam() == true)
                    {
                        serializer.addAttribute("inputParam", qpAttr.isInputParam());
                        serializer.addAttribute("outputParam", qpAttr.isOutputParam());
                    }
                    if (qpAttr.getSQLParam() != null)
                    {
                        SQLDataSourceMap.SQLDataType sqlDT = (SQLDataSourceMap.SQLDataType) qpAttr.getSQLParam().getDataType();
                        serializer.addAttribute("genericSQLType", sqlDT.getGenericTypeInfo().getGenericTypeName());
                    }

                    // The data type attributes depend on the column as well as the corresponding query param:
                    serializeDataTypeAttrs(serializer, param, qpAttr.getSQLParam());

                    // For string query parameters, a boolean attribute "literalNChar" may be set
                    // to indicate that the parameter string literal in the query should include the NCHAR
                    // string literal prefix.
                    boolean cannotBind = qpAttr.getQueryParamBindAttr();
                    // substitute appears only when the value cannot be bound. literalNChar also
                    // requires a type named string, compared without case, and an NCHAR source.
                    if (cannotBind)
                        serializer.addAttribute("substitute", cannotBind);
                    if (cannotBind
                        && param.getDataType().getName().equalsIgnoreCase("string")
                        && isNChar)
                    {
                        serializer.addAttribute("literalNChar", isNChar);
                    }
                }
                serializer.endElement();
            }
        }
        serializer.endElement();
    }

    /**
     * A Nimble-to-Nimble source is written in the PNAP layout with a fixed adapter type. The
     * physical store name is not upper-cased, and the query body is produced by N2NSerializer as
     * CDATA.
     */
    public static final void opN2N(FastSerializer serializer, N2N op)
    {
        serializer.startElement("PNAP");
        {
            serializer.addAttribute("id", op.getId());
            serializer.addAttribute("physicalStore", op.physicalStoreName.getQualifiedName());
            serializer.addAttribute("adapterType", "Nimble2Nimble");
            // the password is masked when serializing for logging
            serializer.addAttribute("connectionString",
            		buildConnectionString(op.server, op.domain, op.username,
            		        serializer.isForLogging() ? "****" : op.password, op.auth));

            serializer.startElement("NAPQueryParams");
            {
                // count is the full size of the parameter schema, and each entry gives its index
                // in the unit's parameter schema.
                serializer.addAttribute("count", op.getParams().size());

                Schema euParams = op.getExecutionUnit().getParams();
                for (Iterator params = op.getParams().getAllColumns(false).iterator();
                    params.hasNext();
                    )
                {
                    Column param = (Column) params.next();
                    serializer.startElement("NAPQueryParam");
                    {
                        serializer.addAttribute("euParamIndex", euParams.getIndex(param));
                        serializeDataTypeAttrs(serializer, param);
                    }
                    serializer.endElement();
                }
            }
            serializer.endElement();

            serializeSchema(serializer, op.getRootOutputColumn(), op);

            serializer.startElement("NAPQuery");
            {
                serializer.addCDATA(N2NSerializer.serializeCompleteN2N(op));
            }
            serializer.endElement();
        }
        serializer.endElement();
    }

    /**
     * Build a NAP-compatible connection string using the values specified for the N2N-like
     * connection inputs (server, domain, username, password, auth).
     *
     *
     * @param server
     * @param domain
     * @param userid
     * @param pwd
     * @param auth
     * @return
     */
    private static String buildConnectionString(String server, String domain, String userid, String pwd, String auth)  {

        // Joins the five values as key=value pairs separated by semicolons, in a fixed order and
        // without escaping. In logging mode this gives, for example,
        // serverURL=s;domain=d;username=u;password=****;auth=a. A null value is appended as the
        // text null.
        StringBuffer buffer = new StringBuffer(256);
        buffer.append("serverURL=");
        buffer.append(server);

        buffer.append(";domain=");
        buffer.append(domain);

        buffer.append(";username=");
        buffer.append(userid);

        buffer.append(";password=");
        buffer.append(pwd);

        buffer.append(";auth=");
        buffer.append(auth);

        return buffer.toString();
    }

    private static final void serializeEdges(FastSerializer serializer, IExtractOperator op)
    {
        // Writes one In per operand, in operand order. A null operand is written as id -1.
        for (int i = 0; i < op.getNumOperands(); ++i)
        {
            serializer.startElement("In");
            if (op.getOperand(i) == null)
                serializer.addAttribute("id","-1");
            else
                serializer.addAttribute("id", op.getOperand(i).getId());
            serializer.endElement();
        }
    }

    private static void addMaxColsComment(FastSerializer serializer)
    {
        serializer.addComment("Only the last " + Schema.getMaxColsForDebugging() + " columns are shown below");
    }



    /**
     * Writes the construct program only when its executor size is positive. The symbol table is
     * built over the whole step tree first, so every sid lookup during serialization finds its
     * name, and Symbols precedes Construct.
     */
    public static void serializeConstructProgram(FastSerializer out, StepList cp, Map columnAddresses)
    {
        int size = executorSize(cp);
        if (size > 0)
        {
            SymbolTable symbolTable = new SymbolTable();
            buildSymbolTable(cp, symbolTable);
            symbolTable.serialize(out);

            out.startElement("Construct", false);
            {
                // The Construct element itself is id 0, so the step ids start at 1.
                out.addAttribute("id", 0);
                out.addAttribute("size", size);

                // A program with exactly one step is marked inlineable.
                if (cp.size() == 1) {
                    out.addAttribute("inlineable", "true");
                }
                serializeStepList(out, cp, columnAddresses, symbolTable, 1);
            }
            out.endElement();
        }

    }

    /**
     * Writes each step into the currently open element and returns the next unused id. Each Value,
     * Attrs, Body, Loop, Then or Else block takes one id, and its nested blocks take the following
     * ones.
     */
    private static int serializeStepList(
        FastSerializer serializer,
        StepList cp,
        Map columnAddresses,
        SymbolTable symbolTable,
        int id)
    {
        // first check to see if it's only one literal value
        if (cp.size() == 1)
        {
            IConstructStep step = cp.get(0);
            // literalOnly and the type attributes are added to the enclosing element only when the
            // list is a single Value step holding a string literal.
            if (step.getType() == IConstructStep.VALUE_STEP && ((Value)step).getExprEntity() instanceof Literal)
            {
                Literal lit = (Literal)((Value)step).getExprEntity();
                if (lit.getDataType().equals(NimbleDomain.DT_STRING))
                {
                    serializer.addAttribute("literalOnly", "true");
                    serializeDataTypeAttrs(serializer, lit);
                }
            }
        }

        Iterator it = cp.iterator();
        while (it.hasNext())
        {
            IConstructStep step = (IConstructStep) it.next();
            switch (step.getType())
            {
            case IConstructStep.VALUE_STEP :
                {
                    Value value = (Value) step;
                    IExprEntity exprEntity = value.getExprEntity();

                    // A value step is written as a postfix expression and takes no id.
                    PostfixExpr pexpr = new PostfixExpr(exprEntity, columnAddresses, false);
                    pexpr.xmlSerialize(serializer);
                }

                break;

            case IConstructStep.ITERATE_STEP :
                {
                    Iterate iter = (Iterate) step;
                    id =
                        stepIterate(
                            serializer,
                            iter,
                            columnAddresses,
                            symbolTable,
                            id);
                }
                break;

            case IConstructStep.CONDITIONAL_STEP :
                {
                    Conditional cond = (Conditional) step;
                    id =
                        stepConditional(serializer,
                            cond, columnAddresses, symbolTable, id);
                }
                break;

            case IConstructStep.ELEMENT_STEP :
                {
                    Element createElem = (Element) step;
                    id =
                        stepElement(
                            serializer,
                            createElem,
                            columnAddresses,
                            symbolTable,
                            id);
                }
                break;

            case IConstructStep.ATTRIBUTE_STEP :
                Attribute createAttr = (Attribute) step;
                id =
                    stepAttribute(
                        serializer,
                        createAttr,
                        columnAddresses,
                        symbolTable,
                        id);
                break;

            case IConstructStep.CHUNK_MARKER_STEP :
                serializer.startElement("ChunkMarker");
                serializer.endElement();
                break;

            case IConstructStep.FLAT_VALUES_STEP :
                {
                    FlatValues flatValues = (FlatValues)step;

                    // create an Iterate that is equivalent to this FlatValues
                    Iterate iter = flatValues.createEquivalentIterate();

                    id =
                        stepIterate(
                            serializer,
                            iter,
                            columnAddresses,
                            symbolTable,
                            id);

                    iter.close();
                }
                break;

            default :
                throw new IllegalStateException("Unrecognized construct step " + step);

            }
        }

        return id;
    }

    private static int stepAttribute(
        FastSerializer serializer,
        Attribute createAttr,
        Map columnAddresses,
        SymbolTable symbolTable,
        int id)
    {
        serializer.startElement("CreateAttr");
        {
            // sid is the symbol id of the attribute's qualified name.
            serializer.addAttribute(
                "sid",
                symbolTable.getID(
                    createAttr.getName().getQualifiedName()));

            serializer.startElement("Value");
            {
                // The Value block takes the current id and the nested steps continue from the
                // next. Starting at 5, Value is 5 and its first nested block would be 6.
                serializer.addAttribute("id", id++);
                serializer.addAttribute(
                    "size",
                    executorSize(createAttr.getValue()));

                id =
                    serializeStepList(
                        serializer,
                        createAttr.getValue(),
                        columnAddresses,
                        symbolTable,
                        id);
            }
            serializer.endElement();
        }
        serializer.endElement();

        return id;
    }

    private static int stepElement(
        FastSerializer serializer,
        Element createElem,
        Map columnAddresses,
        SymbolTable symbolTable,
        int id)
    {
        // Attrs takes an id before the attribute steps and Body takes the next free id after them.
        // Starting at 3 with no nested blocks in the attributes, Attrs is 3, Body is 4 and 5 is
        // returned.
        serializer.startElement("CreateElem");
        {
            serializer.addAttribute(
                "sid",
                symbolTable.getID(
                    createElem.getName().getQualifiedName()));

            serializer.startElement("Attrs");
            {
                serializer.addAttribute("id", id++);
                serializer.addAttribute(
                    "size",
                    executorSize(createElem.getAttributes()));

                id = serializeStepList(
                    serializer,
                    createElem.getAttributes(),
                    columnAddresses,
                    symbolTable,
                    id);
            }
            serializer.endElement();

            serializer.startElement("Body");
            {
                serializer.addAttribute("id", id++);
                serializer.addAttribute(
                    "size",
                    executorSize(createElem.getBody()));

                id = serializeStepList(
                    serializer,
                    createElem.getBody(),
                    columnAddresses,
                    symbolTable,
                    id);
            }
            serializer.endElement();
        }
        serializer.endElement();

        return id;
    }

    private static int stepIterate(
        FastSerializer serializer,
        Iterate loop,
        Map columnAddresses,
        SymbolTable symbolTable,
        int id)
    {
        Column col = loop.getColumn();
        IExtractOperator rootOp =
            loop
                .getContainingExecutionUnit()
                .pep
                .getRootOperator();
        int columnIndex;

        // A loop over the root operator's own output column is written as column -1. Otherwise the
        // column index comes from address[1], and the iterator part of the address is not written.
        if (rootOp.getRootOutputColumn() == col)
        {
            columnIndex = -1;
        }
        else
        {
            int[] address = (int[]) columnAddresses.get(col);
            columnIndex = address[1];
        }

        serializer.startElement("Loop", false);
        {
            serializer.addAttribute("column", columnIndex);
            serializer.addAttribute("id", id++);
            // The loop's size is its body's executor size plus 3.
            serializer.addAttribute("size", executorSize(loop.getBody()) + 3);

            id = serializeStepList(
                    serializer,
                    loop.getBody(),
                    columnAddresses,
                    symbolTable,
                    id);
        }
        serializer.endElement();

        return id;
    }

    private static int stepConditional(FastSerializer out, Conditional cond, Map columnAddrs,
        SymbolTable symbolTable, int id)
    {
        // offset depends only on whether the branches are empty. A non-empty then-branch with an
        // else gives 2 + 2 = 4, and an empty then-branch without an else gives 1.
        boolean hasElse = cond.getElseSteps().size() > 0;
        int thenSize = executorSize(cond.getThenSteps());
        int offset = (thenSize == 0 ? 1 : 2) + (hasElse ? 2 : 0);

        out.startElement("If");
        {
            out.addAttribute("offset", offset);

            PostfixExpr pexpr = new PostfixExpr(cond.getExpression(), columnAddrs, false);
            pexpr.xmlSerialize(out, false, "Condition");

            // The condition and Then are children of If. Else is written as a sibling after If
            // closes, with its own id and a fixed offset of 2.
            out.startElement("Then");
            {
                out.addAttribute("id", id++);
                out.addAttribute("size", thenSize);

                id = serializeStepList(out, cond.getThenSteps(), columnAddrs, symbolTable, id);
            }
            out.endElement();
        }
        out.endElement();

        if (hasElse)
        {
            out.startElement("Else");
            {
                out.addAttribute("id", id++);
                out.addAttribute("offset", 2);
                out.addAttribute("size", executorSize(cond.getElseSteps()));

                id = serializeStepList(out, cond.getElseSteps(), columnAddrs, symbolTable, id);
            }
            out.endElement();
        }

        return id;
    }
    /**
     * Serialize a QueryProgram to an XML format compatible with the execution engine.
     * @param qp
     * @param forLogging
     * @throws LocalizedException
     */
    public static String toString(QueryProgram qp, boolean forLogging) throws LocalizedException
    {
        // The logging flag chosen here decides masking and column trimming for the whole output.
        FastSerializer serializer = new FastSerializer(forLogging);
        serialize(serializer, qp);
        return serializer.toString();
    }

    // Helper classes for computing executor size and serializing.

    public static int executorSize(StepList cp)
    {
        int ret = 0;
        Iterator steps = cp.iterator();
        while (steps.hasNext())
        {
            IConstructStep step = (IConstructStep) steps.next();
            ret += executorSize(step);
        }
        return ret;
    }

    /**
     * A step's size depends only on its kind and on whether its nested lists are empty, not on
     * their contents. An element with attributes and a body is 6, and one with neither is 4. An
     * attribute is 3 or 4.
     */
    public static int executorSize(IConstructStep step)
    {
        int type = step.getType();
        if (type == IConstructStep.ELEMENT_STEP)
        {
            Element element = (Element) step;
            return (
                2
                    + (element.getAttributes().size() == 0
                        ? 1
                        : 2)
                    + (element.getBody().size() == 0
                        ? 1
                        : 2));
        }
        else if (type == IConstructStep.ATTRIBUTE_STEP)
        {
            Attribute attribute = (Attribute) step;
            return (2 + (attribute.getValue().size() == 0 ? 1 : 2));
        }
        else if (type == IConstructStep.ITERATE_STEP)
        {
            return (2);
        }
        else if (type == IConstructStep.VALUE_STEP)
        {
            return (2);
        }
        else if (type == IConstructStep.CONDITIONAL_STEP)
        {
            // A conditional is 3, plus 1 or 2 for the then-branch, plus 4 when an else exists.
            // With a non-empty then-branch and an else, that gives 9.
            Conditional cond = (Conditional) step;
            int size = 3;
            size += cond.getThenSteps().size() == 0 ? 1 : 2;
            if (cond.getElseSteps().size() > 0)
                size += 4;
            return size;
        }
        else if (type == IConstructStep.CHUNK_MARKER_STEP)
        {
            return 1;
        }
        else if (type == IConstructStep.FLAT_VALUES_STEP)
        {
            return (2);
        }
        else
        {
            // An unknown step kind throws, so callers never receive a size for a step they cannot
            // write.
            throw new IllegalStateException("Illegal construct step: " + type);
        }

    }

    ///////////////////////////////////////////////////////////////////
    // Code below only used to serialize the infix inlined expression
    ///////////////////////////////////////////////////////////////////
    private static void serializeIExprEntity_infix(
        FastSerializer serializer,
        IExprEntity entity,
        Map addressMap)
    {
        if (entity instanceof Expr)
            serializeExpr_infix(serializer, (Expr) entity, addressMap);
        else if (entity instanceof Literal)
        {
            serializeLiteral(serializer, (Literal) entity);
        }
        else if (entity instanceof PNAP.Nav)
        {
            serializeNAPField(serializer, (PNAP.Nav) entity);
        }
        else if (entity instanceof Param)
        {
            Param param = (Param) entity;

            // The map is keyed by the param's name, and its position becomes the reference text,
            // so a name at position 1 gives ?1.
            serializeParam(serializer, param, "?" + (Integer) addressMap.get(param.getName()));
        }
        else
        {
            throw new IllegalStateException(
                "Unkown expression entity: " + entity.getClass().getName());
        }
    }

    private static void serializeExpr_infix(
        FastSerializer serializer,
        Expr expr,
        Map addressMap)
    {
        // The operands are written in order as children of the operator element.
        serializer.startElement("Op");
        {
            serializer.addAttribute("name", expr.getFunction().getName());
            for (Iterator itr = expr.getOperands().iterator();
                itr.hasNext();
                )
                serializeIExprEntity_infix(
                    serializer,
                    (IExprEntity) itr.next(),
                    addressMap);
        }
        serializer.endElement();
    }

    private static boolean isLeaf(PNAP.Nav nav)
    {
        CompilerSchema.SchemaObject schemaObj = nav.getSchemaObject();

        // The checks run in a fixed order. A PCDATA name is always a leaf, and text content rules
        // out leaf status before scalar data can grant it.
        if (nav.getName().equals(QName.PCDATA))
            return true;
        if (schemaObj.hasText)
            return false;
        if (schemaObj.hasScalarData)
            return true;
        return false;
    }

    private static void serializeLiteral(FastSerializer serializer, Literal literal)
    {
        // A null literal becomes an empty LitNull with no type. Any other literal carries its type
        // facets and its formatted value.
        if(NimbleDomain.isNullLiteral(literal))
        {
            serializer.startElement("LitNull");
            serializer.endElement();
        }
        else
        {
        serializer.startElement("Lit");
        {
            serializeDataTypeAttrs(serializer, literal);
            serializer.addAttribute(
                "val",
                literal.format(new Domain.FormatParams()).getText().toString());
        }
        serializer.endElement();
        }
    }

    private static void serializeNAPField(FastSerializer serializer, PNAP.Nav nav)
    {
        DataType dt = nav.getDataType();
        // A nav without a data type cannot appear in an expression, so this throws instead of
        // writing an untyped field.
        if (dt == null)
        {
            throw new IllegalStateException(
                "No datatype found. (Encountered complex type in exression?) ");
        }
        if (nav.getType() == AbstractNav.TYPE_ATTRIBUTE)
        {
            serializer.startElement("Atr");
        }
        else
        {
            serializer.startElement("Fld");
        }

        {
            serializeDataTypeAttrs(serializer, nav);
            // Uses the local name of the nav. serializeNAPNav writes the internal name instead.
            serializer.addAttribute("name", nav.getName().getLocalName());
        }
        serializer.endElement();
    }

    private static void serializeParam(FastSerializer serializer, Param param, String name)
    {
        serializer.startElement("PV");
        {
            serializeDataTypeAttrs(serializer, param);
            serializer.addAttribute("name", name);
        }
        serializer.endElement();
    }

    private static final class SymbolTable
    {
        /**
         * A TreeMap keeps Symbols sorted by name, while ids follow first-insertion order starting
         * at 1. Inserting b, a, b gives b=1 and a=2, and they are written as a then b.
         */
        private final Map table = new TreeMap();
        private int lastSymbolID = 0;

        public int getID(String symbolName)
        {
            // The name must already have been inserted. For an unknown name the map has no entry
            // and the unboxing fails.
            return ((Integer) table.get(symbolName)).intValue();
        }

        public void insert(String name)
        {
            // A repeated name keeps its first id, so each qualified name has exactly one id.
            if (!table.containsKey(name))
                table.put(name, new Integer(++lastSymbolID));
        }

        public void serialize(FastSerializer out)
        {
            out.startElement("Symbols");
            for (Iterator itr = table.entrySet().iterator();
                itr.hasNext();
                )
            {
                Map.Entry entry = (Map.Entry) itr.next();
                out.startElement("Symbol");
                {
                    out.addAttribute("sname", (String) entry.getKey());
                    out.addAttribute(
                        "sid",
                        ((Integer) entry.getValue()).intValue());
                }
                out.endElement();
            }
            out.endElement();
        }
    }

    /**
     * Walks the same step structure as serializeStepList, registering element and attribute names.
     * Value and chunk-marker steps add nothing.
     */
    private static void buildSymbolTable(final StepList cp, final SymbolTable symbolTable)
    {
        Iterator it = cp.iterator();
        while (it.hasNext())
        {
            IConstructStep step = (IConstructStep) it.next();
            switch (step.getType())
            {
                case IConstructStep.ATTRIBUTE_STEP: {
                    final Attribute attr = (Attribute) step;
                    symbolTable.insert(attr.getName().getQualifiedName());
                    buildSymbolTable(attr.getValue(), symbolTable);
                    break;
                }
                case IConstructStep.CONDITIONAL_STEP: {
                    final Conditional cond = (Conditional) step;
                    final boolean hasElse = cond.getElseSteps().size() > 0;
                    buildSymbolTable(cond.getThenSteps(), symbolTable);
                    if (hasElse)
                        buildSymbolTable(cond.getElseSteps(), symbolTable);
                    break;
                }
                case IConstructStep.ELEMENT_STEP: {
                    final Element elem = (Element) step;
                    symbolTable.insert(elem.getName().getQualifiedName());
                    buildSymbolTable(elem.getAttributes(), symbolTable);
                    buildSymbolTable(elem.getBody(), symbolTable);
                    break;
                }
                case IConstructStep.FLAT_VALUES_STEP: {
                    final FlatValues flatValues = (FlatValues)step;
                    // create an Iterate that is equivalent to this FlatValues
                    final Iterate iter = flatValues.createEquivalentIterate();
                    buildSymbolTable(iter.getBody(), symbolTable);
                    iter.close();
                    break;
                }
                case IConstructStep.ITERATE_STEP: {
                    final Iterate loop = (Iterate) step;
                    buildSymbolTable(loop.getBody(), symbolTable);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
