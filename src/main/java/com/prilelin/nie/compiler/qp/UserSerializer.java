/*
 * Writes a compiled query program as an XML tree through an XMLSerializer: one Unit element per
 * execution unit, holding its parameters that have no default, a recursive dump of its physical
 * extract operator tree and, when non-empty, its construct step list. Operators and construct
 * steps are dispatched by switches on a type code, and each handler writes its own element and
 * attributes, then its children by recursing back into the dispatcher. One euCaller array, indexed
 * by execution unit id and shared by every call in a walk, records which dependent join or CallEU
 * operator invokes each unit. Those operators fill it as they are written, and the author and
 * table-address analyses at the end read it to follow parameter columns back across unit
 * boundaries to the operator that produced them. toString runs the whole walk into an in-memory
 * string.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.IndentingStreamWriter;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.CompilerSchema;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All state lives in the arguments: the serializer being written to and the euCaller array that
 * serialize creates for each program.
 */
public final class UserSerializer {

    /**
     * Entry point: writes the root QueryProgram element and every execution unit in iteration
     * order. The euCaller array is sized by the unit count and indexed by unit id, so ids are
     * expected to lie in 0..count-1; an id outside that range makes the array store in the
     * dependent join or CallEU handlers throw ArrayIndexOutOfBoundsException.
     */
    public static void serialize( XMLSerializer serializer, QueryProgram qp )
    {
        serializer.startElement( "QueryProgram" );

        // Starts all null. An entry is set only once the operator that calls that unit has been
        // written, so a unit's parameter columns are traced to an author only when its caller was
        // written earlier in the same walk.
        IColumnUser [    ]  euCaller = new IColumnUser[ qp.getExecutionUnits().size() ];

        Iterator itr = qp.getExecutionUnits().iterator();
        // Units are written in the collection's iteration order, which also decides which euCaller
        // entries already exist when each unit's columns are traced.
        while ( itr.hasNext() ) {
            ExecutionUnit eu = (ExecutionUnit) itr.next();
            serializeExecutionUnit( serializer, eu, euCaller );
        }

        serializer.endElement();
    }

    /**
     * Writes one Unit element with its numeric id, then the Params block, the extract program and
     * the construct program, in that order, all sharing the same euCaller array.
     */
    public static void serializeExecutionUnit( XMLSerializer serializer, ExecutionUnit eu, IColumnUser[] euCaller )
    {
        serializer.startElement( "Unit", false );
        serializer.addAttribute( "id", Integer.toString( eu.getId() ) );

        Schema params = eu.getParams();
        // The Params wrapper depends only on the schema being non-empty; if every parameter
        // carries a default, it is still emitted but comes out empty.
        if ( params.size() > 0 ) {
            serializer.startElement( "Params" );
            Iterator itr = params.getAllColumns( false ).iterator();
            while ( itr.hasNext() ) {
                Column param = (Column) itr.next();
                param.getDataType();
                // Parameters with a default value are left out; only those whose default is null
                // are written, as a scalar Column or a Table element.
                Object value = param.getDefaultValue();
                if ( value == null )
                    serializeColumn( serializer, param, euCaller, true, false );
            }
            serializer.endElement();
        }

        // Extract comes before Construct, so any euCaller entries set by operators in this extract
        // tree are already in place when construct-step columns are traced.
        serializePhysicalExtractProgram( serializer, eu.pep, euCaller );
        serializeConstructProgram( serializer, eu.cp, euCaller );

        serializer.endElement();
    }

    /**
     * Writes the Extract element. The rootOperator attribute and the operator tree appear only
     * when the program has a root; otherwise an empty Extract element is left.
     */
    public static void serializePhysicalExtractProgram( XMLSerializer serializer, ExtractProgram pep, IColumnUser [    ] euCaller )
    {
        serializer.startElement( "Extract" );

        IExtractOperator root = pep.getRootOperator();
        if (root!= null) {
            serializer.addAttribute("rootOperator", pep.getRootOperatorID());
            serializePhysicalOperators(serializer,root, euCaller );
        }

        serializer.endElement();
    }

    /**
     * Dispatches on the operator's type code to the matching handler, casting to its class; each
     * handler writes its whole subtree, usually through serializeOperands. A type code not listed
     * here throws IllegalStateException, so a new operator kind needs its own case.
     */
    private static void serializePhysicalOperators( XMLSerializer serializer, IExtractOperator op,IColumnUser[]euCaller )
    {
        switch ( op.type ) {
            case IExtractOperator.BOX:
                opBox( serializer, (Box) op, euCaller );
                break;
            case IExtractOperator.DUP:
                opDup( serializer, (Dup) op, euCaller );
                break;
            case IExtractOperator.NOOP:
                opNoOp( serializer, (NoOp) op );
                break;
            case IExtractOperator.ONE_EMPTY_TUPLE:
                opOneEmptyTuple( serializer, (OneEmptyTuple) op );
                break;
            case IExtractOperator.AUGMENT:
                opAugment( serializer, (Augment) op, euCaller );
            break;
            case IExtractOperator.FLATTEN:
                opFlatten( serializer, (Flatten) op, euCaller );
                break;
            case IExtractOperator.PROJECT:
                opProject( serializer, (Project) op, euCaller );
                break;
            case IExtractOperator.SELECT:
                opSelect( serializer, (Select) op, euCaller);
                break;
            case IExtractOperator.SORT:
                opSort( serializer, (Sort) op, euCaller );
            break;
            case IExtractOperator.MULTI_AUGMENT:
                opMultiAugment( serializer, (MultiAugment) op, euCaller );
            break;
        case IExtractOperator.N2N:
        opN2N( serializer, (N2N) op, euCaller );
        break;
        /////////////////////////////////////////////////////////////////////////////
        // rel ops
        /////////////////////////////////////////////////////////////////////////////
            case IExtractOperator.PNESTED_LOOP_JOIN:
                opPNestedLoopJoin( serializer, (PNestedLoopJoin) op, euCaller );
			break;
            case IExtractOperator.PUNION:
                opPUnion( serializer, (PUnion) op, euCaller );
            break;
            case IExtractOperator.PDEPENDENT_JOIN:
                opPDependentJoin( serializer, (PDependentJoin) op, euCaller );
            break;
            case IExtractOperator.PNAP_2:
                opPNAP( serializer, (PNAP) op, euCaller );
            break;
            case IExtractOperator.PODA:
                opPODA( serializer, (PODA) op, euCaller );
            break;
            case IExtractOperator.PSQL_QUERY:
                opPSQLQuery( serializer, (PSQLQuery) op, euCaller );
            break;
            case IExtractOperator.PMERGE_JOIN:
                opPMergeJoin( serializer, (PMergeJoin) op, euCaller );
            break;
            case IExtractOperator.PCALL_EU:
                opPCallEU( serializer, (PCallEU) op, euCaller );
            break;
            case IExtractOperator.PITERATOR_AS_LEAF:
                opPIteratorAsLeaf(serializer, (PIteratorAsLeaf) op, euCaller );
            break;
            case IExtractOperator.PNEST:
                opPNest(serializer, (PNest) op, euCaller );
            break;
            case IExtractOperator.PMATERIALIZE:
                opPMaterialize(serializer, (PMaterialize) op, euCaller );
            break;
            case IExtractOperator.PPARAM_AS_LEAF:
                opPParamAsLeaf( serializer, (PParamAsLeaf) op, euCaller );
            break;
            case IExtractOperator.PSQL_STORED_PROC:
                opPSQLStoredProc( serializer, (PSQLStoredProc) op, euCaller );
            break;
            default:
                throw new IllegalStateException( "Unrecogned physical operator: " + op );
        }
    }

    /**
     * Writes an operator's children. A leaf writes nothing. Otherwise a binary operator gets an
     * operands wrapper and any other operator an operand wrapper, containing each child in array
     * order, written by recursion through the dispatcher.
     */
    private static void serializeOperands( XMLSerializer serializer, IExtractOperator op,IColumnUser[]euCaller )
    {
        if ( op.isLeaf() ) return;

        if ( op.isBinary() ) {
            serializer.startElement( "operands" );
        } else {
            serializer.startElement( "operand" );
        }

        int len = op.operands.length;
        for ( int i=0; i<len; ++i ) {
            serializePhysicalOperators( serializer, op.operands[i], euCaller );
        }

        serializer.endElement();
    }

    /**
     * Writes a DependentJoin, whose argument columns feed the parameters of the execution unit
     * named by depEU.
     */
    private static void opPDependentJoin( XMLSerializer serializer, PDependentJoin op, IColumnUser [    ] euCaller )
    {
        serializer.startElement( "DependentJoin" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "target", op.serializeTargetAddress() );
        // A nesting join is always reported as LEFT OUTER, even when isOuterJoin is false; only a
        // join that is neither nesting nor outer is INNER. The other join handlers use the same
        // rule.
        serializer.addAttribute( "joinType",  op.isNesting() || op.isOuterJoin() ? "LEFT OUTER" : "INNER" );
        serializer.addAttribute( "joinOptimizationType", "Dependent" );
        serializer.addAttribute( "nested", op.isNesting() );
        // depEU is the same id that indexes euCaller below.
        serializer.addAttribute( "depEU", op.getDependentExecutionUnit().getId() );

        serializer.startElement( "Argument" );

        // Arguments are written in list order. The author and table-address analyses rely on this
        // list lining up position by position with the dependent unit's parameter schema.
        Iterator args = op.getArguments().iterator();

        while ( args.hasNext() ) {
            Column arg = (Column) args.next();
            serializeColumn( serializer, arg, euCaller, true, false);
        }

        serializer.endElement();

        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller );

        serializeOperands(serializer, op, euCaller );

        serializer.endElement();

        // The join is registered only after its whole subtree is written, so columns inside its
        // own operands are not traced through it. Columns traced afterwards whose author is the
        // unit with this depEU id map back to these arguments. A second caller of the same unit
        // overwrites the entry.
        euCaller[op.getDependentExecutionUnit().getId()] = op;
    }

    /**
     * Writes a NestedLoopJoin. The join predicate is optional; when present it is written as an
     * expression before the operands.
     */
    private static void opPNestedLoopJoin( XMLSerializer serializer, PNestedLoopJoin join, IColumnUser[] euCaller )
    {
        serializer.startElement( "NestedLoopJoin" );
        serializer.addAttribute( "id", join.getId() );
        serializer.addAttribute( "target", join.serializeTargetAddress() );
        serializer.addAttribute( "joinType",  join.isNesting() || join.isOuterJoin() ? "LEFT OUTER" : "INNER" );
        serializer.addAttribute( "joinOptimizationType", "NestedLoop" );
        serializer.addAttribute( "nested", join.isNesting() );

        if (join.getExpr() != null)
			serializeIExprEntity( serializer, join.getExpr(), euCaller );

        serializeOutputSchema( serializer, join.getRootSchema(), false, euCaller );
        serializeOperands( serializer, join, euCaller );
        serializer.endElement();
    }

    /**
     * Writes a MergeJoin with one joinkey element per key pair, pairing left and right key columns
     * by index.
     */
    private static void opPMergeJoin( XMLSerializer serializer, PMergeJoin join, IColumnUser[] euCaller )
    {
        serializer.startElement( "MergeJoin" );
        serializer.addAttribute( "id", join.getId() );
        serializer.addAttribute( "target", join.serializeTargetAddress() );
        serializer.addAttribute( "joinType",  join.isNesting() || join.isOuterJoin() ? "LEFT OUTER" : "INNER" );

        serializer.addAttribute( "joinOptimizationType", "Merge" );
        serializer.addAttribute( "nested", join.isNesting() );

        List leftColumns = join.getLeftColumns();
        List rightColumns = join.getRightColumns();

        serializer.startElement( "joinkeys" );
        // The count comes from the left list, so the right list must hold at least as many
        // columns; a shorter right list makes get throw IndexOutOfBoundsException.
        int len = leftColumns.size();
        for( int i = 0; i < len; i++ ) {
            Column leftColumn = (Column) leftColumns.get( i );
            Column rightColumn = (Column) rightColumns.get( i );
            serializer.startElement( "joinkey" );
            serializer.addAttribute( "leftCol", leftColumn.getName() );
            serializer.addAttribute( "rightCol", rightColumn.getName() );
            serializer.endElement();
        }
        serializer.endElement();


        serializeOutputSchema( serializer, join.getRootSchema(), false, euCaller );
        serializeOperands( serializer, join, euCaller );
        serializer.endElement();
    }

    /**
     * Writes a CallEU operator. Like a dependent join, it passes its argument columns, in list
     * order, to the execution unit named in depEU.
     */
    private static void opPCallEU( XMLSerializer serializer, PCallEU op, IColumnUser[] euCaller )
    {
        serializer.startElement( "CallEU" );

        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "target", op.serializeTargetAddress() );
        serializer.addAttribute( "depEU", op.getDependentExecutionUnit().getId() );

        op.getOperand().getRootSchema();

        serializer.startElement( "Argument" );

        Iterator args = op.getArguments().iterator();
        while ( args.hasNext() ) {
            Column arg = (Column) args.next();
            serializeColumn( serializer, arg, euCaller, true, false);

        }
        serializer.endElement();

		serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller );
		serializeOperands( serializer, op, euCaller );

		serializer.endElement();

        // Same registration rule as for dependent joins: the entry is set after the subtree is
        // written, keyed by the called unit's id, and replaces any earlier caller.
        euCaller[op.getDependentExecutionUnit().getId()] = op;
    }

    /**
     * Writes a Union and, for each target-schema column in order, the name of the right-side
     * column it maps to.
     */
    private static void opPUnion( XMLSerializer serializer, PUnion op, IColumnUser [    ] euCaller )
    {
        serializer.startElement( "Union" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "target", op.serializeTargetAddress() );

        Schema targetSchema = op.getTargetSchema();
        Map outputCols2rhsCols = op.getOutputColumn2RightSideMap();

        int len = targetSchema.size();

        serializer.startElement( "UnionColumns" );

        for ( int i=0; i< len; ++i ) {
            Column outputColumn = targetSchema.getColumn(i);
            // The map is looked up by the output Column object itself. A column with no right-side
            // counterpart is written as column=-1 instead of a name; for example, three target
            // columns where only the second maps to a column b give -1, b, -1.
            Column rhsColumn = (Column) outputCols2rhsCols.get( outputColumn );

            serializer.startElement( "UnionColumn" );
            if ( rhsColumn==null )
                serializer.addAttribute("column", -1);
            else
                serializer.addAttribute("column", rhsColumn.getName() );

            serializer.endElement();
        }

        serializer.endElement();
        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller );
        serializeOperands( serializer, op, euCaller );
        serializer.endElement();
    }

    /**
     * Writes only the id; this handler writes no operands or schema.
     */
    private static void opNoOp( XMLSerializer serializer, NoOp op )
    {
        serializer.startElement( "NoOp" );
        serializer.addAttribute( "id", op.getId() );
        serializer.endElement();
    }

    /**
     * Writes a Box with its boxed columns. Because addTag is true, each non-scalar boxed column
     * gets its own Table element.
     */
    private static void opBox( XMLSerializer serializer, Box pBox, IColumnUser [    ] euCaller )
    {
        serializer.startElement( "Box" );
        serializer.addAttribute( "id", pBox.getId() );
        serializer.addAttribute( "target", pBox.serializeTargetAddress() );

        pBox.getInputColumn().getSchema();
        Column [    ] boxedColumns = pBox.getBoxedColumns();

        serializer.startElement( "BoxedColumns" );

        for ( int i=0; i < boxedColumns.length; ++i ) {
            serializeColumn( serializer, boxedColumns[i], euCaller, true, false );
        }

        serializer.endElement();

        serializeOutputSchema( serializer, pBox.getRootSchema(), false, euCaller );
        serializeOperands( serializer, pBox, euCaller );
        serializer.endElement();
    }

    /**
     * PNest operators are written under the element name Group, with the grouping columns in
     * collection order.
     */
    private static void opPNest( XMLSerializer serializer, PNest pNest, IColumnUser [    ] euCaller )
    {
        serializer.startElement( "Group" );
        serializer.addAttribute( "id", pNest.getId() );
        serializer.addAttribute( "target", pNest.serializeTargetAddress() );

        serializer.startElement( "GroupingColumns" );

        Iterator itr = pNest.getGroupingColumns().iterator();
        while ( itr.hasNext() ) {
            Column groupCol = (Column) itr.next();
            serializeColumn( serializer, groupCol, euCaller, true, false );
        }

        serializer.endElement();

        serializeOutputSchema( serializer, pNest.getRootSchema(), false, euCaller );
        serializeOperands( serializer, pNest, euCaller );
        serializer.endElement();
    }

    /**
     * Writes a leaf that iterates over a column. addTag is false, so a non-scalar iterate column
     * puts its tableIndex and author attributes directly on the IteratorColumn element, while a
     * scalar one still gets its own Column child. No operands are written.
     */
    private static void opPIteratorAsLeaf( XMLSerializer serializer, PIteratorAsLeaf op, IColumnUser[] euCaller )
    {
        serializer.startElement( "IteratorAsLeaf" );
        serializer.addAttribute( "id", op.getId() );

        serializer.startElement( "IteratorColumn" );
        serializeColumn( serializer, op.getIterateColumn(), euCaller, false, false );
        serializer.endElement();

        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller);


        serializer.endElement();
    }

    /**
     * Writes only the id and the output schema of a parameter leaf; no operands are written.
     */
    private static void opPParamAsLeaf( XMLSerializer serializer, PParamAsLeaf op, IColumnUser[] euCaller )
    {
        serializer.startElement( "PParamAsLeaf" );
        serializer.addAttribute( "id", op.getId() );
        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller);
        serializer.endElement();
    }

    /**
     * OneEmptyTuple is written as a FakeData element that holds only its id.
     */
    private static void opOneEmptyTuple( XMLSerializer serializer, OneEmptyTuple op )
    {
        serializer.startElement( "FakeData" );
        serializer.addAttribute( "id", op.getId() );
        serializer.endElement();
    }

    /**
     * Unlike most handlers, the target is computed from the operand's root schema, giving the
     * address of the flattened column inside the input, and serializeTargetAddress is not used.
     */
    private static void opFlatten( XMLSerializer serializer, Flatten op, IColumnUser [    ] euCaller )
    {
        serializer.startElement( "Flatten" );
        serializer.addAttribute( "id", op.getId() );

        serializer.addAttribute( "target", op.getOperand().getRootSchema().serializeAddress( op.getFlattenColumn() ) );

        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller );
        serializeOperands( serializer, op, euCaller );
        serializer.endElement();
    }

    /**
     * A Dup that is a move is written as Move with a moveColumn attribute; otherwise it is written
     * as Dup with origColumn. Both attributes carry the original column's name.
     */
    private static void opDup( XMLSerializer serializer, Dup op, IColumnUser [    ] euCaller )
    {
        if ( op.isMove() )
            serializer.startElement( "Move" );
        else
            serializer.startElement( "Dup" );

        serializer.addAttribute( "id", op.getId() );
        if ( op.isMove() )
            serializer.addAttribute( "moveColumn", op.getOrigColumn().getName() );
        else
            serializer.addAttribute( "origColumn", op.getOrigColumn().getName() );

        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller );
        serializeOperands( serializer, op, euCaller );
        serializer.endElement();
    }

    /**
     * Writes a NAP access: the store and adapter attributes, an optional QueryParams block, then a
     * nested NAP element with a fixed ver attribute, whose QText child holds the navigation tree.
     */
    private static void opPNAP( XMLSerializer serializer, PNAP op, IColumnUser[] euCaller )
    {
        serializer.startElement( "NAP" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "physicalStore", op.physicalStoreName );
        serializer.addAttribute( "adapterType", op.adapterType );
        List params = op.getParams().getColumns();
        // Parameters are written only when the list is non-empty, each as a scalar Column or a
        // Table element.
        if ( params.size() > 0 ) {
            serializer.startElement( "QueryParams" );
            Iterator it = params.iterator();

            while ( it.hasNext() ) {
                Column param = (Column) it.next();

                serializeColumn( serializer, param, euCaller, true, false );
            }
            serializer.endElement();
        }

        serializer.startElement( "NAP" );
        serializer.addAttribute( "ver","2.0" );
        serializer.startElement( "QText" );
        // psdsData is added only when data source info is present, and it is added before the
        // navigation tree is written beneath QText.
        if(op.dataSourceInfo != null)
            serializer.addAttribute("psdsData",op.dataSourceInfo);
		// The root nav is written in full form (asExprEntity false), with optionality, arity,
		// inputs, input expression and all sub-navs.
		serializeNAPNav( serializer, op.getRootNav(), euCaller, false );
        serializer.endElement();

        serializer.endElement();

        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller );
        serializer.endElement();
    }

    /**
     * Writes an N2N operator: the server, an optional QueryParams block, then the whole operator
     * as text from N2NSerializer, placed in a CDATA section after the child elements.
     */
    public static final void opN2N( XMLSerializer serializer, N2N op, IColumnUser[] euCaller )
    {
        serializer.startElement( "N2N" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "server", op.server);
        List params = op.getParams().getColumns();
        if ( params.size() > 0 ) {
            serializer.startElement( "QueryParams" );
            Iterator it = params.iterator();

            while ( it.hasNext() ) {
                Column param = (Column) it.next();

                serializeColumn( serializer, param, euCaller, true, false );
            }
            serializer.endElement();
        }

        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller );

        // the complete N2N description is embedded as CDATA
        serializer.addCDATA(N2NSerializer.serializeCompleteN2N(op));

        serializer.endElement();
    }

    /**
     * Writes one nav node and, unless asExprEntity is set, its whole subtree. The tag is ATTR for
     * attribute navs, FIELD for other navs whose schema object has scalar data, and ELEM for the
     * rest. With asExprEntity true, as used from serializeIExprEntity, only name, namespace and
     * type are written and the element is closed at once.
     */
    private static void serializeNAPNav(XMLSerializer serializer,PNAP.Nav nav,IColumnUser[]euCaller,boolean asExprEntity )
    {
        CompilerSchema.SchemaObject schemaObj = nav.getSchemaObject();

        if ( nav.getType() == AbstractNav.TYPE_ATTRIBUTE ) serializer.startElement("ATTR");
        else if ( schemaObj.hasScalarData ) serializer.startElement("FIELD");
        else serializer.startElement("ELEM");

        serializer.addAttribute("name", nav.getInternalName());
        if ( nav.getName().getURI() != null )  serializer.addAttribute("namespace", nav.getName().getURI() );
        if (nav.getDataType() != null) serializer.addAttribute("type",nav.getDataType().getName());

        if ( asExprEntity ) {
            serializer.endElement();
            return;
        }

        // Optionality is written only for multiple-arity navs. The root nav is always marked
        // opt=y; any other nav uses its own optional flag.
        if ( !schemaObj.one2one) {
            if ( nav.isRootNav() ) serializer.addAttribute("opt", "y");
            else serializer.addAttribute("opt", nav.getOptional()? "y" : "n" );
        }

        serializer.addAttribute("arity", schemaObj.one2one ? "singular" : "multiple");

        // For attribute and scalar-data navs, retrieve is true only when a value column is
        // assigned to receive the value.
        if ( nav.getType() == AbstractNav.TYPE_ATTRIBUTE || schemaObj.hasScalarData)
            serializer.addAttribute("retrieve", nav.getValueColumn() == null ? "false" : "true");

        // All attributes of this element have been added by this point; child elements start here,
        // so new attributes belong above this block.
        if ( nav.hasInputs() ) {
            serializer.startElement("Inputs");

            int len = nav.getNumInputs();
            for ( int i=0; i<len; ++i ) {
                AbstractNav.Input input = nav.getInput(i);
                PNAP.Nav inputNav = (PNAP.Nav) input.inputNav;

                serializer.startElement("Input");
                serializer.addAttribute("name", input.getName());
                serializer.addAttribute("type", inputNav.getDataType().getName());
                // An unsatisfied input is written with only its name and type. A satisfied one
                // also carries either val, the literal formatted with default format parameters,
                // or pv, the name of the parameter column that supplies the value.
                if ( input.isSatisfied() ) {
                    if ( input.value instanceof Literal ) {
                        // static
                        Literal lit = (Literal) input.value;
                        serializer.addAttribute("val", lit.format(new Domain.FormatParams()).getText().toString());
                    } else {
                        // dynamic
                        Param param = (Param) input.value;
                        // Any value that is not a Literal is handled as a Param whose name is a
                        // Column.
                        Column col = (Column) param.getName();
                        serializer.addAttribute("pv", col.getName());
                    }
                }
                serializer.endElement();
            }
            serializer.endElement();
        }

        // The nav's expression, if any, goes into InExp before the sub-navs.
        if ( nav.getExpr() != null ) {
            serializer.startElement( "InExp" );
            serializeIExprEntity( serializer, nav.getExpr(), euCaller );
            serializer.endElement();
        }

		// Sub-navs are written recursively in index order, each in full form, so the XML nesting
		// mirrors the nav tree.
		int len = nav.size();
        for ( int i=0; i<len; ++i ) {
            PNAP.Nav anav = (PNAP.Nav) nav.getSubNav(i);
            serializeNAPNav( serializer, anav, euCaller, false );
        }

        serializer.endElement(); // Nav
    }


    /**
     * Writes a Select with its predicate expression and its operands; no output schema call is
     * made for it.
     */
    private static void opSelect( XMLSerializer serializer, Select op, IColumnUser[] euCaller )
    {
        serializer.startElement( "Select" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "target", op.serializeTargetAddress() );

        serializeIExprEntity( serializer, op.getExpr(), euCaller );
        serializeOperands( serializer, op, euCaller );

        serializer.endElement();
    }

    /**
     * Project carries only its id, target, output schema and operands; the method writes no list
     * of kept columns.
     */
    private static void opProject( XMLSerializer serializer, Project op, IColumnUser[] euCaller )
    {
        serializer.startElement( "Project" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "target", op.serializeTargetAddress() );

        serializeOutputSchema(serializer,op.getRootSchema(),false,euCaller);
        serializeOperands(serializer,op,euCaller);

        serializer.endElement();
    }

    /**
     * Writes an Augment: the name of the added column, the single expression that computes it,
     * then the operands.
     */
    private static void opAugment( XMLSerializer serializer, Augment op, IColumnUser [    ] euCaller )
    {
        serializer.startElement( "Augment" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "target", op.serializeTargetAddress() );
        serializer.addAttribute( "newColumn", op.getNewColumn().getName() );
        serializeIExprEntity( serializer, op.getExprEntity(), euCaller );
        serializeOutputSchema(serializer,op.getRootSchema(),false,euCaller);
        serializeOperands( serializer, op , euCaller );
        serializer.endElement();
    }

    /**
     * Like Augment, but with several expressions written inside Exprs in index order, all for the
     * same newColumn.
     */
    private static void opMultiAugment( XMLSerializer serializer, MultiAugment op, IColumnUser [] euCaller)
    {
        serializer.startElement( "MultiAugment" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "target", op.serializeTargetAddress() );
        serializer.addAttribute( "newColumn", op.getNewColumn().getName() );

        serializer.startElement( "Exprs" );

        int len=op.getNumOfExpr();

        for ( int i=0 ; i<len; ++i ) {
            IExprEntity expr = op.getExprEntity(i);

            serializeIExprEntity( serializer, expr, euCaller );
        }

        serializer.endElement();

        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller );
        serializeOperands( serializer, op, euCaller );
        serializer.endElement();
    }

    /**
     * Writes the sort columns in order. DIRECTION_ASCENDING becomes ascending, and any other
     * direction value becomes descending.
     */
    private static void opSort(XMLSerializer serializer, Sort op, IColumnUser[] euCaller )
    {
        serializer.startElement( "Sort" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "target", op.serializeTargetAddress() );

        serializer.startElement( "SortColumns" );

        Iterator itr = op.getSortColumns().iterator();
        while ( itr.hasNext() ) {
            Sort.SortColumn sortColumn = (Sort.SortColumn) itr.next();
            serializer.startElement("Column");
            serializer.addAttribute("name",sortColumn.column.getName());
            serializer.addAttribute("direction",sortColumn.direction == Sort.DIRECTION_ASCENDING ? "ascending" : "descending");
            serializer.endElement();
        }

        serializer.endElement(); // SortColumns

        serializeOperands( serializer, op, euCaller );

        serializer.endElement();
    }

    /**
     * Materialize carries only its id, target and operands.
     */
    private static void opPMaterialize( XMLSerializer serializer, PMaterialize op, IColumnUser[] euCaller )
    {
        serializer.startElement( "Materialize" );
        serializer.addAttribute( "id", op.getId() );
        serializer.addAttribute( "target", op.serializeTargetAddress() );
        serializeOperands( serializer, op, euCaller );
        serializer.endElement();
    }

    /**
     * Writes a SQL query operator, named SortedOuterUnion when isSOU is true and SQL otherwise.
     * Its query text is written with addText, not as CDATA as the stored-procedure and ODA
     * statements are.
     */
    private static void opPSQLQuery( XMLSerializer serializer, PSQLQuery op, IColumnUser[] euCaller )
    {
        if ( op.isSOU() )
            serializer.startElement( "SortedOuterUnion" );
        else
            serializer.startElement( "SQL" );

        serializeCommonPSQLAttrs( serializer, op );

        Map ncrColumns = new HashMap();
        // The query is rendered before the parameters are written, but its text is emitted only
        // after them, inside Query.
        FormatNodeList query = op.getQuery().format( ncrColumns );

        List params = op.getQueryParamAttr();
        serializeQueryParams(serializer,params,euCaller);


        serializer.startElement( "Query" );
        serializer.addText( query.getText().toString() );
        serializer.endElement();

        serializeOutputSchema( serializer, op.getRootSchema(), false, euCaller );

        serializer.endElement();
    }

    /**
     * Stored procedures share the SQL element name and the common attributes with queries, but
     * their statement is written as CDATA and is followed by a ResultSet element identifying which
     * result set to read.
     */
    private static void opPSQLStoredProc( XMLSerializer serializer, PSQLStoredProc psql, IColumnUser[] euCaller )
    {
        serializer.startElement( "SQL" );

        serializeCommonPSQLAttrs( serializer, psql );

        List qParamAttr = psql.getQueryParamAttr();
        serializeQueryParams( serializer, qParamAttr, euCaller );

        serializer.startElement( "Query" );
        serializer.addCDATA( psql.getStatement() );
        serializer.endElement();

        serializeResultSet( serializer, psql.getResultSet() );

        serializeOutputSchema( serializer, psql.getRootSchema(), false, euCaller );

        serializer.endElement();
    }

    /**
     * Writes an ODA access. The physical store name is upper-cased here, unlike in the SQL
     * handlers.
     */
    private static void opPODA( XMLSerializer serializer, PODA poda, IColumnUser[] euCaller )
    {
        serializer.startElement( "ODA" );
        serializer.addAttribute( "id", poda.getId() );
        serializer.addAttribute( "physicalStore", poda.getConnection().getPhysicalStore().getQualifiedName().toUpperCase() );

        // Copied into a new list so addAll leaves the operator's own input list untouched. Input
        // parameters come first, then output parameters, in one QueryParams block, told apart by
        // each entry's inputParam and outputParam flags.
        List allParams = new ArrayList( poda.getInputParams() );
        allParams.addAll( poda.getOutputParams() );
        serializeQueryParams( serializer, allParams, euCaller );

        serializer.startElement( "Query" );
        serializer.addCDATA( poda.getOdaQuery() );
        serializer.endElement();

        serializeResultSet( serializer, poda.getResultSet() );

        serializeOutputSchema( serializer, poda.getRootSchema(), false, euCaller );

        serializer.endElement();
    }

    /**
     * Adds id, physicalStore and dbTypeName to the element the caller has just started; it opens
     * no element itself, so it must be called before any child element.
     */
    private static void serializeCommonPSQLAttrs( XMLSerializer serializer, PSQL psql )
    {
        serializer.addAttribute( "id", psql.getId() );
        serializer.addAttribute( "physicalStore", psql.getInfo().getConnection().getPhysicalStore().getQualifiedName() );
        serializer.addAttribute( "dbTypeName", psql.getInfo().getDatabaseType() );
    }

    /**
     * Identifies a result set by index when one is set, otherwise by name. With neither, it throws
     * IllegalStateException.
     */
    private static void serializeResultSet( XMLSerializer serializer, ResultSet resultSet )
    {
        serializer.startElement( "ResultSet" );
        if ( resultSet.getIndex() != null )
            serializer.addAttribute( "index", resultSet.getIndex().toString() );
        else if ( resultSet.getName() != null )
            serializer.addAttribute( "name", resultSet.getName() );
        else
            throw new IllegalStateException( "Unidentified result set in QP." );
        serializer.endElement();
    }

    /**
     * Writes each query parameter as a Column element with its name, optional paramName, traced
     * author, data type and input and output flags. For an empty list nothing is written, not even
     * the wrapper.
     */
    private static void serializeQueryParams( XMLSerializer serializer, List qParamAttr, IColumnUser[] euCaller )
    {
        List params = qParamAttr;
        if ( params.size() > 0 ) {
            serializer.startElement( "QueryParams" );
            Iterator it = params.iterator();

            while ( it.hasNext() ) {
                QueryParamAttr qpAttr = (QueryParamAttr) it.next();
                Column param = qpAttr.getQueryParamColumn();
                boolean paramFlag = qpAttr.getQueryParamBindAttr();

                serializer.startElement( "Column" );

                serializer.addAttribute( "name", param.getName() );
                if(qpAttr.getParamName() != null)
                    serializer.addAttribute( "paramName", qpAttr.getParamName() );
                String author = traceAuthor( param, euCaller );
                if ( author != null )
                    serializer.addAttribute( "author", author );

                serializer.addAttribute( "dataType", param.getDataType().getName() );

                serializer.addAttribute( "inputParam", qpAttr.isInputParam() );
                serializer.addAttribute( "outputParam", qpAttr.isOutputParam() );
                // substitute appears only when the bind flag is true, so its absence means false.
                if(paramFlag)
                {
                    serializer.addAttribute("substitute", paramFlag);
                }

                serializer.endElement();
            }

            serializer.endElement();
        }
    }

    /**
     * Construct is written only for a non-empty step list, so a unit with no construct steps has
     * no Construct element.
     */
    public static void serializeConstructProgram( XMLSerializer serializer, StepList cp,IColumnUser[]euCaller )
    {
        if ( cp.size() > 0 ) {
            serializer.startElement( "Construct", false );
            serializeStepList( serializer, cp, euCaller );
            serializer.endElement();
        }
    }

    /**
     * Walks construct steps in order, dispatching on the step type. Nested lists (attribute
     * values, element bodies, loop bodies) come back here recursively. An unknown step type throws
     * IllegalStateException.
     */
    private static void serializeStepList( XMLSerializer serializer, StepList cp, IColumnUser[] euCaller )
    {
        Iterator it = cp.iterator();
        while ( it.hasNext() ) {
            IConstructStep step = (IConstructStep) it.next();
            switch ( step.getType() ) {
                case IConstructStep.ATTRIBUTE_STEP:
                    stepAttribute( serializer, (Attribute) step );
                break;
                case IConstructStep.ELEMENT_STEP:
                    stepElement( serializer, (Element) step, euCaller );
                break;
                case IConstructStep.ITERATE_STEP:
                    stepIterate(serializer,(Iterate)step,euCaller);
                break;
                case IConstructStep.VALUE_STEP:
                    // A Value step writes its expression directly, with no wrapper element.
                    serializeIExprEntity(serializer,((Value) step).getExprEntity(),euCaller);
                break;
                case IConstructStep.CONDITIONAL_STEP:
                    stepConditional( serializer, (Conditional) step, euCaller );
                break;
                // a FlatValues step is written as an equivalent inlined iterate
                case IConstructStep.FLAT_VALUES_STEP:
                {
                    FlatValues flatValues = (FlatValues) step;
                    // The equivalent Iterate exists only for this write and is closed right after
                    // it has been serialized.
                    Iterate iter = flatValues.createEquivalentIterate();
                    stepIterate( serializer, iter, euCaller );
                    iter.close();
                }
                break;
                case IConstructStep.CHUNK_MARKER_STEP:
                    // ChunkMarker is an empty element with no attributes.
                    serializer.startElement("ChunkMarker");
                    serializer.endElement();
                break;
                default:
                    throw new IllegalStateException( "Unrecognized construct step " + step );
            }
        }
    }

	/**
	 * Writes a CreateAttribute with its qualified name and value steps. The value list is given a
	 * null euCaller, so columns inside it that are authored by an execution unit get no author or
	 * table address, while columns authored by operators are still traced.
	 */
	private static void stepAttribute( XMLSerializer serializer, Attribute createAttr )
	{
		serializer.startElement( "CreateAttribute" );
		serializer.addAttribute( "name", createAttr.getName().getQualifiedName() );

		serializeStepList( serializer, createAttr.getValue(), null );
		serializer.endElement();
	}

    /**
     * Writes a CreateElement. The Attributes and Body wrappers appear only for non-empty lists,
     * with attributes first.
     */
    private static void stepElement( XMLSerializer out, Element createElem, IColumnUser[] euCaller )
    {
        out.startElement( "CreateElement" );
        out.addAttribute( "name", createElem.getName().getQualifiedName() );

        if ( createElem.getAttributes().size() > 0 ) {
            out.startElement( "Attributes" );
            serializeStepList( out, createElem.getAttributes(), euCaller );
            out.endElement();
        }

        if ( createElem.getBody().size() > 0 ) {
            out.startElement( "Body" );
            serializeStepList( out, createElem.getBody(), euCaller );
            out.endElement();
        }

        out.endElement();
    }

    /**
     * Writes a Loop over a column. addTag is false, so a non-scalar loop column places tableIndex
     * and author on the Loop element itself, while a scalar one adds a Column child; the body
     * steps follow.
     */
    private static void stepIterate( XMLSerializer serializer, Iterate loop, IColumnUser[] euCaller )
    {
        serializer.startElement( "Loop", false );
        serializeColumn( serializer, loop.getColumn(), euCaller, false, false );
        serializeStepList( serializer, loop.getBody(), euCaller );
        serializer.endElement();
    }

    /**
     * The condition and both branches are written by their own xmlSerialize methods, not by this
     * class, so euCaller and author tracing play no part here. Else is written only when it has
     * steps.
     */
    private static void stepConditional( XMLSerializer out, Conditional conditional, IColumnUser[] euCaller )
    {
        out.startElement( "Conditional" );

        conditional.getExpression().xmlSerialize( out );

        out.startElement( "Then" );
        conditional.getThenSteps().xmlSerialize( out );
        out.endElement();

        if ( conditional.getElseSteps().size() > 0 ) {
            out.startElement( "Else" );
            conditional.getElseSteps().xmlSerialize( out );
            out.endElement();
        }

        out.endElement();
    }

    /**
     * Writes any expression entity by its runtime type. A non-scalar Column writes nothing, a
     * Param is written as the scalar Column that is its name, and a nav is written in short form.
     * An unknown entity type throws IllegalStateException.
     */
    private static void serializeIExprEntity( XMLSerializer serializer, IExprEntity entity, IColumnUser[] euCaller )
    {
        if ( entity instanceof Expr  )
            serializeExpr( serializer, ( Expr ) entity, euCaller );
        else if (  entity instanceof Literal   )
            serializeLiteral( serializer, ( Literal )  entity );
        else if (  entity instanceof Column   )
        {
            Column col = (Column) entity;
            if ( col.isScalar() )
                serializeScalarColumn( serializer, (Column) entity, euCaller, false );
        }
        else if (  entity instanceof PNAP.Nav   )
            serializeNAPNav( serializer, (PNAP.Nav) entity, euCaller,true );
        else if ( entity instanceof Param )
        {
        	Param param = (Param)entity;     
        	serializeScalarColumn( serializer, (Column) param.getName(), euCaller, false );
        }
        else if ( entity instanceof Sequence )
        {
        	// A Sequence carries its data type and table name, and a column name only when it has
        	// one.
        	Sequence seq = (Sequence) entity;
        	serializer.startElement("Sequence");
        	serializer.addAttribute( "datatype", seq.getDataType().getName() );
        	serializer.addAttribute( "table", seq.getTable().getName() );
        	if ( seq.getColumn() != null )
        		serializer.addAttribute( "column", seq.getColumn().getName() );
        	serializer.endElement();
        }
        else
            throw new IllegalStateException( "Unkown expression entity: " + entity.getClass().getName() );
    }

    /**
     * Writes an expression node with the function name cut at its first space and the return type,
     * followed by each operand in order, written recursively.
     */
    private static void serializeExpr( XMLSerializer serializer, Expr expr, IColumnUser[] euCaller )
    {
        serializer.startElement( "expression" );
        serializer.addAttribute( "function", parseFnName( expr.getFunction().getName() ) );
        serializer.addAttribute( "returnType", expr.getFunction().getReturnType().getName() );
        Iterator itr = expr.getOperands().iterator();
        while ( itr.hasNext() ) {
            IExprEntity operand = (IExprEntity) itr.next();
            serializeIExprEntity( serializer, operand, euCaller );
        }
        serializer.endElement();
    }

    /**
     * Literal values are rendered with default format parameters, the same way as static nav input
     * values.
     */
    private static void serializeLiteral( XMLSerializer serializer, Literal literal )
    {
        serializer.startElement( "Literal" );
        serializer.addAttribute( "dataType", literal.getDataType().getName() );
        serializer.addAttribute( "value", literal.format( new Domain.FormatParams() ).getText().toString() );
        serializer.endElement();
    }

    /**
     * Scalar columns become Column elements; the rest become table references. paramFlag matters
     * only on the scalar path, and addTag only on the table path.
     */
    private static void serializeColumn( XMLSerializer serializer, Column column, IColumnUser[] euCaller, boolean addTag, boolean paramFlag )
    {
        if ( column.isScalar() )
            serializeScalarColumn( serializer, column, euCaller, paramFlag );
        else
            serializeTableColumn( serializer, column, euCaller, addTag );
    }

    /**
     * With addTag false, the attributes land on whatever element the caller has open. Both
     * attributes are optional, so a column whose address cannot be resolved produces an empty
     * Table element, or nothing at all without the tag.
     */
    private static void serializeTableColumn( XMLSerializer serializer, Column column, IColumnUser[] euCaller, boolean addTag )
    {
        if ( addTag ) serializer.startElement( "Table" );
        AuthorAndAddress result = getTableColumnAddress( column, euCaller );
        if ( result != null ) {
            if ( result.address != null )
                serializer.addAttribute( "tableIndex", result.address );
            if ( result.author != null )
                serializer.addAttribute( "author",result.author);
        }
        if ( addTag ) serializer.endElement();
    }

    /**
     * Writes a Column element with its name, the traced author when one is found, its data type
     * and, only when paramFlag is true, substitute.
     */
    private static void serializeScalarColumn( XMLSerializer serializer, Column column, IColumnUser [    ] euCaller, boolean paramFlag )
    {
        serializer.startElement( "Column" );
        serializer.addAttribute( "name", column.getName() );

        String author = traceAuthor( column, euCaller );
        if ( author != null )
            serializer.addAttribute( "author", author );

        serializer.addAttribute( "dataType", column.getDataType().getName() );
        if ( paramFlag)
            serializer.addAttribute( "substitute", paramFlag );
        serializer.endElement();
    }

    private static void serializeOutputSchema(final XMLSerializer serializer, final Schema schema, final boolean addTag, final IColumnUser [    ] euCaller)
    {
        // output schemas are not written
    }

    private static void serializeSchema( XMLSerializer serializer, Schema schema, boolean addTag, IColumnUser [    ] euCaller )
    {
        if ( addTag ) serializer.startElement( "Table" );

        List columns = schema.getAllColumns( false );
        Iterator it = columns.iterator();
        while ( it.hasNext() )
        {
            Column col = (Column) it.next();

            if ( col.isScalar() ) serializeScalarColumn( serializer, col, euCaller, false );
            else serializeSchema( serializer, col.getSchema(), true, euCaller );
        }

        if ( addTag ) serializer.endElement();
    }

    /**
     * Keeps the text before the first space, or the whole name when there is none: 'sum int' gives
     * 'sum', 'abs' stays 'abs', and ' x' gives an empty string.
     */
    private static String parseFnName( String name )
    {
        int pos = name.indexOf(' ');
        if ( pos == -1 ) return name;
        return name.substring( 0,pos );
    }

    /**
     * Writes into an in-memory StringWriter through an indenting serializer and returns the text
     * collected there.
     */
    public static String toString(QueryProgram qp)  {
        StringWriter writer = new StringWriter();
        IndentingStreamWriter serializer = new IndentingStreamWriter( writer, 3 );
        serialize( serializer, qp);
        return writer.toString();
    }

    /////////////////////////////////////////////////////////////////////////////////
    // AUTHOR ANALYSIS
    /////////////////////////////////////////////////////////////////////////////////

    private static String traceAuthor( Column column, IColumnUser [    ] euCaller )
    {
        // Finds the unitId.operatorId label of the operator that produced a column, or returns
        // null. Operator authors are resolved within their own unit; execution-unit authors,
        // meaning parameters, are followed through euCaller to the calling operator's argument.
        // Any other kind of author throws IllegalStateException, and a null column yields null.
        if (column == null )
            return null;

    	IColumnAuthor author = column.getAuthor();
    	if ( author instanceof IExtractOperator ) return traceAuthor( column, (IExtractOperator) author, euCaller );
        if ( author instanceof ExecutionUnit ) return traceAuthor( column, (ExecutionUnit) author, euCaller );
        throw new IllegalStateException( "Unexpected author " + author );
    }

    /**
     * Within an operator: with no execution unit there is no label. Relational data-access
     * operators, Augment and PNAP_2 label themselves; for example, unit 2 and operator 7 give 2.7.
     * A Dup forwards to the original of a copied column; every other operator type yields null.
     */
    private static String traceAuthor( Column column, IExtractOperator author, IColumnUser [    ] euCaller )
    {
        ExecutionUnit eu = author.getExecutionUnit();
        if ( eu == null ) return null;

        if ( author.isRelDataAccessOp() )
            return authorToString( author, eu );

        switch ( author.type ) {
            case IExtractOperator.DUP :
                {
                    Dup dup = (Dup) author;
                    // Only columns that are keys in the copies map are followed; any other column
                    // leaving the Dup gets no author.
                    Column origCopy = (Column) dup.getCopies2OriginalsMap().get(column);
                    if ( origCopy == null )
                        return null;
                    return traceAuthor( origCopy, euCaller );
                }
            case IExtractOperator.AUGMENT:
                return authorToString( author, eu );

            case IExtractOperator.PNAP_2:
                return authorToString( author, eu );
        }

        return null;
    }

    /**
     * Follows a unit parameter to its caller: the parameter's position in the unit's schema picks
     * the argument at the same position in the recorded dependent join or CallEU, and that
     * argument's author is traced recursively, possibly across several units. For example, a
     * column at parameter index 2 resolves to getArguments().get(2). Null is returned when
     * euCaller is null, no caller is recorded, the column is not a parameter (index -1), or the
     * caller is of another kind.
     */
    private static String traceAuthor( Column column, ExecutionUnit eu, IColumnUser [    ] euCaller )
    {
        if ( euCaller == null ) return null;

        IColumnUser caller = euCaller[ eu.getId() ];
        if ( caller == null ) return null;

        Schema params = eu.getParams();

        int index = params.getIndex( column );
        if ( index == -1 ) return null;

        if ( caller instanceof PDependentJoin) {
            PDependentJoin pDJ = (PDependentJoin) caller;
            Column argCol = (Column) pDJ.getArguments().get( index );
            return traceAuthor( argCol, euCaller );
        }

        if ( caller instanceof PCallEU) {
            PCallEU    pCallEU = (PCallEU) caller;
            Column argCol = (Column) pCallEU.getArguments().get( index );
            return traceAuthor( argCol, euCaller );
        }

        return null;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // LOCATION ANALYSIS
    /////////////////////////////////////////////////////////////////////////////////

    private static AuthorAndAddress getTableColumnAddress( Column column, IColumnUser [    ] euCaller )
    {
        // Resolves a non-scalar column to its table address and author. Operator-authored columns
        // are addressed directly. Parameter columns are mapped by position to the caller's
        // argument, repeating while that argument is itself a parameter, and are then addressed
        // inside the calling operator.
        IColumnAuthor author = column.getAuthor();

        if ( author instanceof ExecutionUnit ) {
            // PARAMETER ANALYSIS
            ExecutionUnit eu = (ExecutionUnit) author;
            if ( euCaller == null ) return null;
            IColumnUser caller = euCaller[eu.getId()];

            if ( caller == null ) return null;
            Schema params = eu.getParams();
            List paramList = params.getAllColumns( false );
            // The position here comes from getAllColumns(false).indexOf, so the caller's argument
            // list must line up with that ordering.
            int index = paramList.indexOf( column );

            if ( caller instanceof PCallEU) {
                PCallEU    pCallEU = (PCallEU) caller;
                Column argCol = (Column) pCallEU.getArguments().get( index );

                // An argument that is itself a parameter of an outer unit is resolved again one
                // level up. Otherwise the address is computed in the calling operator's root
                // schema, and the author label is that calling operator's, not that of the
                // argument's producer.
                if ( argCol.getAuthor() instanceof ExecutionUnit )
                    return getTableColumnAddress( argCol, euCaller );
                else
                    return getAddress( argCol, pCallEU );
            }

            if ( caller instanceof PDependentJoin) {
                PDependentJoin pDJ = (PDependentJoin) caller;
                Column argCol = (Column) pDJ.getArguments().get(index);

                if ( argCol.getAuthor() instanceof ExecutionUnit )
                    return getTableColumnAddress( argCol, euCaller );
                else
                    return getAddress( argCol, pDJ );
            }

            return null;

        } else
            return getAddress( column, null );
    }

    /**
     * Builds a column's address within an operator's root schema. The operator's root output
     * column gets an empty address, and any other column gets serializeAddress. The result is null
     * when the operator has no execution unit; otherwise the author label is never null.
     */
    private static AuthorAndAddress getAddress( Column column,IExtractOperator author )
    {
        // Without an explicit operator, the column's own author is cast to IExtractOperator, so
        // this path is reached only for columns not authored by an execution unit.
        if ( author == null )
            author = (IExtractOperator) column.getAuthor();

        if (author.getExecutionUnit() == null)
            return null;

        return new AuthorAndAddress(
                (author.getRootOutputColumn() == column) ? "" : author.getRootSchema().serializeAddress( column ),
                authorToString( author, author.getExecutionUnit() ) );
    }

	/**
	 * Formats an author label as the unit id, a dot, then the operator id; returns null when there
	 * is no unit.
	 */
	private static String authorToString( IExtractOperator author, ExecutionUnit eu )
	{
		if ( eu == null ) return null;
        return new String( eu.getId() + "." + author.getId() );
	}

    /**
     * Result pair of the table-address analysis: the tableIndex value and the author label, each
     * checked for null before it is written.
     */
    private static class AuthorAndAddress {

        AuthorAndAddress(String address,String author) { this.address = address; this.author = author; }
        final String address;
        final String author;
    }


}
