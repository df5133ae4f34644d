/*
 * Writes an extract-operator tree as XML-style text through a FastSerializer, one element per
 * operator, with each operator's operands written before it. toString and serializeProgram wrap
 * the result in a Program element, and serializeCompleteN2N wraps a prebuilt fragment in a
 * versioned Unit element with an optional Params list. Each operator method opens an element named
 * by op.name(), writes its settings as attributes or child elements, and closes it, so every
 * startElement must be matched by an endElement. Column references are written as addresses: plain
 * when found in the root input schema, prefixed "-3." when found only in a right-side schema, and
 * prefixed "-2." for columns authored by an ExecutionUnit, which are looked up in the parameter
 * schema.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.schema.QName;
import com.obvivio.util.server.DebugUtil;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An internal serializer for N2N. Supports the set of <em>"blessed"</em> QPOps.
 * 
 */
public final class N2NSerializer {
	/**
	 * Written as the ver attribute of the Unit element built by serializeCompleteN2N.
	 */
	public static final String VERSION = "1.0";

	/**
	 * Names used for elements and attributes; TAG_ADDR, TAG_TYPE and TAG_TARGET are written as
	 * attribute names.
	 */
	public static final String TAG_UNIT = "Unit";
	public static final String TAG_VERSION = "ver";
	public static final String TAG_PROGRAM = "Program";
	public static final String TAG_PARAMS = "Params";
	public static final String TAG_EXPR = "Expr";
	public static final String TAG_COLUMN = "Col";
	public static final String TAG_SCHEMA = "Schema";
	public static final String TAG_SEQUENCE = "Seq";
	public static final String TAG_LITERAL = "Lit";
	public static final String TAG_LITERAL_NULL = "LitNull";
	public static final String TAG_ADDR = "addr";
	public static final String TAG_TYPE = "type";
	public static final String TAG_TARGET = "target";

	/**
	 * params is the parameter schema used to resolve "-2." addresses; only the Select and LMatch
	 * writers pass it on.
	 */
	public static String toString(IExtractOperator root, Schema params) {
		FastSerializer serializer = new FastSerializer();
		serializeProgram(serializer, root, params);
		return serializer.toString();
	}

	public static final void serializeProgram(FastSerializer serializer,
			IExtractOperator root, Schema params) {
		// The operator elements sit side by side inside Program in post-order, not nested; a
		// Select over a Sort over a NoOp comes out as NoOp, Sort, Select.
		serializer.startElement(TAG_PROGRAM);
		serializeOp(serializer, root, params);
		serializer.endElement();
	}

	/**
	 * Serialize the specific operator. Will recursively serialize the inputs of
	 * the operator first, then the operator itself.
	 */
	private static void serializeOp(FastSerializer serializer,
			IExtractOperator op, Schema params) {
		// Recursively serialize the inputs first
		int numOperands = op.getNumOperands();
		// Operands go first so the operator's element follows those of its inputs; an operand
		// object reachable from two parents is written once per path.
		for (int i = 0; i < numOperands; i++) {
			serializeOp(serializer, op.getOperand(i), params);
		}

		// Now the operator
		switch (op.type) {

		case IExtractOperator.BOX:
			opBox(serializer, (Box) op);
			break;
		case IExtractOperator.DUP:
			opDup(serializer, (Dup) op);
			break;
		case IExtractOperator.NOOP:
			opNoOp(serializer, (NoOp) op);
			break;
		case IExtractOperator.ONE_EMPTY_TUPLE:
			opOneEmptyTuple(serializer, (OneEmptyTuple) op);
			break;
		case IExtractOperator.AUGMENT:
			opAugment(serializer, (Augment) op);
			break;
		case IExtractOperator.FLATTEN:
			opFlatten(serializer, (Flatten) op);
			break;
		case IExtractOperator.PROJECT:
			opProject(serializer, (Project) op);
			break;
		case IExtractOperator.SELECT:
			opSelect(serializer, (Select) op, params);
			break;
		case IExtractOperator.SORT:
			opSort(serializer, (Sort) op);
			break;
		case IExtractOperator.MULTI_AUGMENT:
			opMultiAugment(serializer, (MultiAugment) op);
			break;
		case IExtractOperator.LUNARYJOIN:
			opLUnaryJoin(serializer, (LUnaryJoin) op);
			break;
		case IExtractOperator.LUNARYUNION:
			opLUnaryUnion(serializer, (LUnaryUnion) op);
			break;
		case IExtractOperator.LJOIN:
			opLJoin(serializer, (LJoin) op);
			break;
		case IExtractOperator.LMATCH:
			opLMatch(serializer, (LMatch) op, params);
			break;
		case IExtractOperator.LNEST:
			opLNest(serializer, (LNest) op);
			break;
		case IExtractOperator.LUNION:
			opLUnion(serializer, (LUnion) op);
			break;
		default:
			// Any type code not listed here, such as PCALL_EU used by PCallEU, ends serialization
			// with this exception.
			throw new IllegalStateException(
					"Unrecognized physical operator: " + op);
		}

	}

	/**
	 * The predicate is resolved against the root input schema with no right schema, so its columns
	 * must come from the input or, when authored by an ExecutionUnit, from euParams.
	 */
	protected static void opSelect(FastSerializer serializer, Select op,
			Schema euParams) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		serializeExprEntity(serializer, op.getExpr(), getRootInputSchema(op),
				null, euParams);
		serializer.endElement();
	}

	/**
	 * Writes a SortBy child holding one Col per sort column, in list order; dir is "asc" for
	 * DIRECTION_ASCENDING and "desc" for any other value.
	 */
	private static void opSort(FastSerializer serializer, Sort op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		serializer.startElement("SortBy");

		final List sortCols = op.getSortColumns();
		Schema inputSchema = getRootInputSchema(op);
		for (Iterator it = sortCols.iterator(); it.hasNext();) {
			Sort.SortColumn sortCol = (Sort.SortColumn) it.next();
			serializer.startElement(TAG_COLUMN);
			serializer.addAttribute(TAG_ADDR,
					inputSchema.serializeAddress(sortCol.column));
			serializer.addAttribute("dir",
					sortCol.direction == Sort.DIRECTION_ASCENDING ? "asc" : "desc");
			serializer.endElement();
		}

		serializer.endElement();
		serializer.endElement();
	}

	/**
	 * The join expression is resolved first in the root input schema and then in the root schema
	 * of operand 1, so right-only columns get the "-3." prefix.
	 */
	private static void opLJoin(FastSerializer serializer, LJoin op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		serializer.addAttribute("nested", op.isNesting());
		serializer.addAttribute("outer", op.isOuterJoin());
		serializer.addAttribute("algm",
				IJoinOperator.algorithmToString(op.getAlgorithm()));
		serializer.addAttribute("order", op.getPreserveOrder());
		serializeExprEntity(serializer, op.getExpr(), getRootInputSchema(op),
				op.getOperand(1).getRootSchema(), null);
		serializer.endElement();
	}

	/**
	 * Both input columns and every R2L entry are addressed in the single root input schema, in the
	 * map's iteration order, with no prefix.
	 */
	private static void opLUnaryUnion(FastSerializer serializer, LUnaryUnion op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		Schema inputSchema = getRootInputSchema(op);
		serializer.addAttribute("leftInput",
				inputSchema.serializeAddress(op.getLeftInputColumn()));
		serializer.addAttribute("rightInput",
				inputSchema.serializeAddress(op.getRightInputColumn()));
		serializer.addAttribute("sym", op.isSymmetricUnion());

		serializer.startElement("R2L");
		for (Iterator it = op.getRightToLeftMatching().entrySet().iterator(); it
				.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			serializer.startElement("entry");
			serializer.addAttribute("r",
					inputSchema.serializeAddress((Column) entry.getKey()));
			serializer.addAttribute("l",
					inputSchema.serializeAddress((Column) entry.getValue()));
			serializer.endElement();
		}

		serializer.endElement();
		serializer.endElement();
	}

	/**
	 * Unlike the unary form, entries go through getColumnAddress, so a column missing from the
	 * root input schema is written as "-3." plus its address in operand 1's root schema.
	 */
	private static void opLUnion(FastSerializer serializer, LUnion op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());

		Schema inputSchema = getRootInputSchema(op);
		Schema rightSchema = op.getOperand(1).getRootSchema();

		serializer.startElement("R2L");
		for (Iterator it = op.getRightToLeftMatching().entrySet().iterator(); it
				.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			serializer.startElement("entry");
			Column key = (Column) entry.getKey();
			serializer.addAttribute("r", getColumnAddress(serializer, key,
					inputSchema, rightSchema, null));
			Column value = (Column) entry.getValue();
			serializer.addAttribute("l", getColumnAddress(serializer, value,
					inputSchema, rightSchema, null));
			serializer.endElement();
		}

		serializer.endElement();
		serializer.endElement();
	}

	/**
	 * Input columns are addressed directly in the root input schema, and the join expression is
	 * resolved there too, with no right or parameter schema.
	 */
	private static void opLUnaryJoin(FastSerializer serializer, LUnaryJoin op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		Schema inputSchema = getRootInputSchema(op);
		serializer.addAttribute("leftInput",
				inputSchema.serializeAddress(op.getLeftInputColumn()));
		serializer.addAttribute("rightInput",
				inputSchema.serializeAddress(op.getRightInputColumn()));
		serializeExprEntity(serializer, op.getExpr(), getRootInputSchema(op),
				null, null);

		serializer.endElement();
	}

	/**
	 * The type attribute is the data type name of the column this operator adds, followed by the
	 * expression that fills it.
	 */
	private static void opAugment(FastSerializer serializer, Augment op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		serializer.addAttribute(TAG_TYPE,
				op.getNewColumn().getDataType().getName());
		serializeExprEntity(serializer, op.getExprEntity(),
				getRootInputSchema(op), null, null);
		serializer.endElement();
	}

	/**
	 * One type attribute covers the single new column; the Exprs child then holds each expression
	 * in index order.
	 */
	private static void opMultiAugment(FastSerializer serializer,
			MultiAugment op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		serializer.addAttribute(TAG_TYPE,
				op.getNewColumn().getDataType().getName());
		serializer.startElement("Exprs");
		Schema inputSchema = getRootInputSchema(op);
		int len = op.getNumOfExpr();
		for (int i = 0; i < len; i++) {
			serializeExprEntity(serializer, op.getExprEntity(i), inputSchema,
					null, null);
		}
		serializer.endElement();
		serializer.endElement();
	}

	/**
	 * The Boxed child holds one Col element per boxed column, in index order.
	 */
	private static void opBox(FastSerializer serializer, Box op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		serializer.startElement("Boxed");
		Schema inputSchema = getRootInputSchema(op);
		final int size = op.getNumBoxedColumns();
		for (int i = 0; i < size; i++) {
			serializeExprEntity(serializer, op.getBoxedColumn(i),
					inputSchema, null, null);
		}
		serializer.endElement();
		serializer.endElement();
	}

	/**
	 * orig is the address of the duplicated column in the root input schema.
	 */
	private static void opDup(FastSerializer serializer, Dup op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		Schema inputSchema = getRootInputSchema(op);
		serializer.addAttribute("orig",
				inputSchema.serializeAddress(op.getOrigColumn()));
		serializer.endElement();
	}

	/**
	 * type holds the join type string, and flatten the address of the flattened column in the root
	 * input schema.
	 */
	private static void opFlatten(FastSerializer serializer, Flatten op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		serializer.addAttribute(TAG_TYPE,
				Flatten.joinTypeToString(op.getJoinType()));
		Schema inputSchema = getRootInputSchema(op);
		serializer.addAttribute("flatten",
				inputSchema.serializeAddress(op.getFlattenColumn()));
		serializer.endElement();
	}

	/**
	 * Each path element is followed by "/", so a path [a, b] becomes "a/b/" and an empty path
	 * becomes an empty string.
	 */
	private static void serializeInput(FastSerializer serializer,
			AbstractNav.Input input) {
		serializer.startElement("input");
		StringBuffer pathStr = new StringBuffer();
		for (Iterator it = input.getPath().iterator(); it.hasNext();) {
			pathStr.append(it.next() + "/");
		}
		serializer.addAttribute("path", pathStr.toString());
		serializer.addAttribute("name", input.getName());
		serializer.addAttribute("expectSat", input.expectSatisfaction);
		serializer.endElement();
	}

	/**
	 * QName parts are written only when non-null; hasValue and hasTable record whether those
	 * columns exist, with dataType only when a value column does. Inputs come next, then sub-navs,
	 * which, unlike operators, are nested as child elements by recursion.
	 */
	private static void serializeNav(FastSerializer serializer, LMatch.Nav nav) {
		serializer.startElement("Nav");
		QName name = nav.getName();
		if (name.getURI() != null)
			serializer.addAttribute("namespace", name.getURI());
		if (name.getPrefix() != null)
			serializer.addAttribute("prefix", name.getPrefix());
		if (name.getLocalName() != null)
			serializer.addAttribute("name", name.getLocalName());

		serializer.addAttribute("type", nav.typeToString());
		serializer.addAttribute("optional", nav.getOptional());

		Column valueCol = nav.getValueColumn();
		serializer.addAttribute("hasValue", valueCol != null);
		if (valueCol != null) {
			serializer.addAttribute("dataType", valueCol.getDataType()
					.getName());
		}
		serializer.addAttribute("hasTable", nav.getTableColumn() != null);
		if (!nav.getInputs().isEmpty()) {
			for (Iterator it = nav.getInputs().iterator(); it.hasNext();) {
				AbstractNav.Input input = (AbstractNav.Input) it.next();
				serializeInput(serializer, input);
			}
		}
		for (Iterator subNavs = nav.getSubNavs().iterator(); subNavs.hasNext();) {
			serializeNav(serializer, (LMatch.Nav) subNavs.next());
		}

		serializer.endElement();
	}

	/**
	 * No target attribute is written; the nav tree follows the datasource, and Args appears only
	 * when the operator has parameters.
	 */
	private static void opLMatch(FastSerializer serializer, LMatch op,
			Schema params) {
		serializer.startElement(op.name());
		serializer.addAttribute("datasource", ((com.prilelin.repository.ObjectName) op.getDataSource()).getQualifiedName());
		serializeNav(serializer, op.getRootNav());

		if (op.hasParameters()) {
			serializer.startElement("Args");
			int numParams = op.getNumParameters();
			for (int i = 0; i < numParams; i++) {
				Column param = (Column) op.getParameter(i);
				// Arguments are resolved with no input schema, so they are expected to be
				// ExecutionUnit-authored columns written as "-2." addresses.
				serializeExprEntity(serializer, param, null, null, params);
			}
			serializer.endElement();
		}
		serializer.endElement();
	}

	/**
	 * The GroupBy child holds one Col per grouping column, in list order.
	 */
	private static void opLNest(FastSerializer serializer, LNest op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		serializer.startElement("GroupBy");
		final List groupCols = op.getGroupingColumns();
		Schema inputSchema = getRootInputSchema(op);
		int size = groupCols.size();
		for (int i = 0; i < size; i++) {
			serializeExprEntity(serializer, (Column) groupCols.get(i),
					inputSchema, null, null);
		}
		serializer.endElement();
		serializer.endElement();
	}

	/**
	 * Writes a bare element with no attributes.
	 */
	private static void opNoOp(FastSerializer serializer, NoOp op) {
		serializer.startElement(op.name());
		serializer.endElement();
	}

	/**
	 * Writes a bare element with no attributes.
	 */
	private static void opOneEmptyTuple(FastSerializer serializer,
			OneEmptyTuple op) {
		serializer.startElement(op.name());
		serializer.endElement();
	}

	/**
	 * Each column of the target schema becomes a projCol addressed in the root input schema, so
	 * projected columns must be found there.
	 */
	private static void opProject(FastSerializer serializer, Project op) {
		serializer.startElement(op.name());
		serializer.addAttribute(TAG_TARGET, op.serializeTargetAddress());
		Schema projSchema = op.getTargetSchema();
		Schema inputSchema = getRootInputSchema(op);
		serializer.startElement("ProjCols");
		int size = projSchema.size();
		for (int i = 0; i < size; i++) {
			Column outCol = projSchema.getColumn(i);
			serializer.startElement("projCol");
			serializer.addAttribute(TAG_ADDR,
					inputSchema.serializeAddress(outCol));
			serializer.endElement();
		}
		serializer.endElement();

		serializer.endElement();
	}

	/**
	 * A null entity writes nothing. Otherwise the runtime type selects the output: a Col element,
	 * a Seq element, a nested Expr, or a Lit or LitNull element; any other kind throws.
	 */
	private static void serializeExprEntity(FastSerializer serializer,
			IExprEntity entity, Schema leftSchema, Schema rightSchema,
			Schema params) {
		if (entity == null)
			return;
		if (entity instanceof Column) {
			serializer.startElement(TAG_COLUMN);
			String addr = getColumnAddress(serializer, (Column) entity,
					leftSchema, rightSchema, params);
			serializer.addAttribute(TAG_ADDR, addr);
			serializer.endElement();
		} else if (entity instanceof Sequence) {
			Sequence seq = (Sequence) entity;
			serializer.startElement(TAG_SEQUENCE);
			serializer.addAttribute("Table", leftSchema.serializeAddress(seq
					.getTable()));// FIXME: Can table EVER be not found in
			// left schema?
			if (seq.getColumn() != null) {
				// The column attribute is added only when the sequence has one; both addresses
				// come from the left schema.
				serializer.addAttribute("Col", leftSchema.serializeAddress(seq
						.getColumn()));
			}
			serializer.endElement();
		} else if (entity instanceof Expr) {
			serializeExpr(serializer, (Expr) entity, leftSchema, rightSchema,
					params);
		} else if (entity instanceof Literal) {
			Literal lit = (Literal) entity;
			// A null literal has no value to format, so it gets its own element with no val or
			// type.
			if (NimbleDomain.isNullLiteral(lit)) {
				serializer.startElement(TAG_LITERAL_NULL);
				serializer.endElement();
			} else {
				serializer.startElement(TAG_LITERAL);
				serializer.addAttribute("val", lit
						.format(new Domain.FormatParams()).getText().toString());
				serializer.addAttribute(TAG_TYPE, lit.getDataType().getName());
				serializer.endElement();
			}
		} else {
			throw new IllegalStateException(
					"Encountered unexpected IExprEntity. \n " + entity);
		}
	}

	/**
	 * Operands are written as children in order, so f(a, g(b)) becomes an Expr func=f containing a
	 * Col and an Expr func=g, which in turn contains a Col.
	 */
	private static void serializeExpr(FastSerializer serializer, Expr expr,
			Schema leftSchema, Schema rightSchema, Schema params) {
		serializer.startElement(TAG_EXPR);
		serializer.addAttribute("func", expr.getFunctionName());
		int arity = expr.getArity();
		for (int i = 0; i < arity; i++) {
			serializeExprEntity(serializer, expr.getOperand(i), leftSchema,
					rightSchema, params);
		}
		serializer.endElement();
	}

	/**
	 * Left-schema addresses are returned as they are; a column missing there is looked up in
	 * rightSchema and prefixed "-3.", so an address X there becomes "-3.X".
	 */
	private static String getColumnAddress(FastSerializer serializer,
			Column column, Schema leftSchema, Schema rightSchema, Schema params) {
		String addr = null;
		if (column.getAuthor() instanceof ExecutionUnit) {
			// column is from parameter schema. Use prefix -2
			addr = params.serializeAddress(column);
			if (addr == null) {
				DebugUtil.nassert(addr, "Parameter " + column
						+ " can not be found.");
			}
			// If nassert lets execution continue, a missing parameter is written as "-2.null".
			addr = "-2." + addr;
		} else {
			addr = leftSchema.serializeAddress(column);
			if (addr == null) {
				// When rightSchema also returns null, string concatenation yields "-3.null".
				addr = rightSchema.serializeAddress(column);
				addr = "-3." + addr;
			}
		}
		return addr;
	}

	/**
	 * Leaf operators have no input and get null; otherwise this is the schema of the input column
	 * feeding the root output column.
	 */
	private static Schema getRootInputSchema(IExtractOperator op) {
		if (op.isLeaf())
			return null;
		Column rootOutputCol = op.getRootOutputColumn();
		return op.getInputColumn(rootOutputCol).getSchema();
	}

	/**
	 * The buffer is sized to the fragment plus 256 characters of room for the wrapper and the
	 * parameter list.
	 */
	public static String serializeCompleteN2N(N2N op) {
		String fragment = op.getFragment();
		StringBuffer buffer = new StringBuffer(fragment.length() + 256);
		buffer.append("\n<Unit ver='").append(N2NSerializer.VERSION).append(
				"'>\n");

		// With no parameters the Params element is left out entirely.
		if (!op.getParams().empty()) {
			// Serialize the parameters
			FastSerializer serializer = new FastSerializer();
			serializeParams(serializer, op.getParams());
			buffer.append(serializer.toString());
		}

		buffer.append(fragment);
		buffer.append("</Unit>");
		return buffer.toString();
	}

	/**
	 * Each parameter column is written only by its data type name, in schema order.
	 */
	private static void serializeParams(FastSerializer serializer, Schema schema) {
		serializer.startElement(TAG_PARAMS);
		int size = schema.size();
		for (int i = 0; i < size; i++) {
			Column col = schema.getColumn(i);
			serializer.startElement(TAG_COLUMN);
			serializer.addAttribute(TAG_TYPE, col.getDataType().getName());
			serializer.endElement();
		}
		serializer.endElement();
	}

}
