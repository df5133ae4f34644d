package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.CollectionUtil;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Box;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.ExecSerializer;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.LRelData;
import com.prilelin.nie.compiler.qp.LUnaryJoin;
import com.prilelin.nie.compiler.qp.LUnaryUnion;
import com.prilelin.nie.compiler.qp.LUnion;
import com.prilelin.nie.compiler.qp.MultiAugment;
import com.prilelin.nie.compiler.qp.N2N;
import com.prilelin.nie.compiler.qp.NoOp;
import com.prilelin.nie.compiler.qp.OneEmptyTuple;
import com.prilelin.nie.compiler.qp.PCallEU;
import com.prilelin.nie.compiler.qp.PDependentJoin;
import com.prilelin.nie.compiler.qp.PIteratorAsLeaf;
import com.prilelin.nie.compiler.qp.PMergeJoin;
import com.prilelin.nie.compiler.qp.PNest;
import com.prilelin.nie.compiler.qp.PNestedLoopJoin;
import com.prilelin.nie.compiler.qp.PUnion;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.nie.compiler.qp.Sort;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Translates the logical plan into a physical form, by replacing appropriate
 * operators with physical versions.
 */
public final class PhysicalTranslation {

	/**
	 * Transform the query program from logical to physical.
	 * 
	 * @param qp The query program to be transformed.
	 * @throws LocalizedException  
	 */
	public static void invoke(QueryProgram qp, RepositoryContext context)
			throws LocalizedException {
		compile(qp, context);
		qp.setCompilationState(QueryCompiler.PHYSICAL_TRANSLATION);
		// If the sanity check is enabled, serialize the query program to
		// string to verify that the new operators can be serialized.
		if (QueryProgram.isSanityCheckEnabled())
			ExecSerializer.toString(qp, true);
		qp.sanity();
		sanity(qp);
	}

	private static void compile(QueryProgram qp, RepositoryContext context)
			throws LocalizedException {
		ExecutionUnit eu = qp.getTopLevelExecutionUnit();
		if (eu.lep.isEmpty())
			// Nothing to translate for an empty logical program.
			return;

		// NAP matches get their fragment specific logical compilation
		// before the physical translation starts.
		List operators = eu.lep.getOperators();
		int len = operators.size();
		// Runs before any translation, so translateToPhysical sees the LMatch already compiled for
		// its fragment.
		for (int i = 0; i < len; i++) {
			IExtractOperator op = (IExtractOperator) operators.get(i);
			if (op.type == IExtractOperator.LMATCH) {
				LMatch lm = (LMatch) op;
				if (lm.isNap(context)) {
					NAPCompiler.fragmentSpecificLogicalCompilation(lm, context);
				}
			}
		}

		Map columnMap = new HashMap();
		// Seed the column map with the parameters of the execution unit,
		// each mapped to itself.
		Schema params = eu.getParams();
		int size = params.size();
		for (int i = 0; i < size; i++) {
			columnMap.put(params.getColumn(i), params.getColumn(i));
		}

		translateToPhysical(eu.lep.getRootOperator(), eu.pep, columnMap,
				context);
		// Needs the complete physical program and column map, and runs before the loop below so
		// that loop sees the resolved columns.
		resolveFormalParameters(eu, columnMap);

		// Map every table valued column to the output column of its
		// physical author, so the column map refers to what the operators
		// actually produce.
		Iterator it = columnMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Column logicalColumn = (Column) entry.getKey();
			// Scalar columns keep the mapping the translation gave them.
			if (logicalColumn.isScalar())
				continue; // Only translate table columns in this loop.
			Column phyCol = (Column) entry.getValue();
			Column renamedColumn;
			if (phyCol.getAuthor() instanceof ExecutionUnit) {
				renamedColumn = phyCol;// The formal to formal mapping should
										// be kept unchanged
			} else {
				renamedColumn = ((IExtractOperator) phyCol.getAuthor())
						.getOutputColumnRecursive(phyCol);
			}
			entry.setValue(renamedColumn);
		}

		// Rewrites the execution unit's uses only once the column map is final.
		eu.cp.replaceColumnUses(columnMap);
	}

	/**
	 * Translates a logical operator, and recursively its operands, to the
	 * corresponding physical operators.
	 * 
	 * @param logOp
	 *            The logical operator to be translated to physical.
	 * @param pep
	 *            The physical extract program under construction.
	 * @param columnMap
	 *            The mapping from logical to physical column.
	 */
	public static IExtractOperator translateToPhysical(IExtractOperator logOp,
			ExtractProgram pep, Map columnMap, RepositoryContext context)
			throws LocalizedException {
		QueryProgram qp = logOp.getQueryProgram();
		IExtractOperator operand = null;
		// Set to false where the builder already put every output column into columnMap; remapping
		// by position would then overwrite those entries.
		boolean mapColumns = true;
		IExtractOperator physOp;
		switch (logOp.type) {
		case IExtractOperator.BOX: {
			operand = translateToPhysical(logOp.getOperand(), pep, columnMap,
					context);
			Box box = (Box) logOp;
			physOp = new Box(pep, null, box.getBoxedColumns(), "Physical "
					+ box.getBoxingColumn().getName());
			break;
		}
		case IExtractOperator.DUP: {
			operand = translateToPhysical(logOp.getOperand(), pep, columnMap,
					context);
			Dup ldup = (Dup) logOp;
			Column phyCol = (Column) columnMap.get(ldup.getOrigColumn());
			// A column authored by an execution unit is a parameter produced by no operator, so it
			// is brought in through an iterator leaf and a join.
			if (phyCol.getAuthor() instanceof ExecutionUnit) {
				// The column belongs to an execution unit, thus perform an
				// IAL join on it and dup above the join.
				physOp = createPDupWithIAL(pep, ldup, operand, ldup
						.getTargetAddress(), columnMap);
				// createPDupWithIAL has already attached the operand below the join.
				operand = null;
			} else {
				Column phyOrigColumn = ((IExtractOperator) phyCol.getAuthor())
						.getOutputColumnRecursive(phyCol);
				physOp = new Dup(pep, null, phyOrigColumn, ldup.isMove());
			}
			break;
		}
		case IExtractOperator.NOOP:
			physOp = new NoOp(pep);
			break;
		case IExtractOperator.ONE_EMPTY_TUPLE:
			physOp = new OneEmptyTuple(pep);
			break;
		case IExtractOperator.AUGMENT: {
			operand = translateToPhysical(logOp.getOperand(), pep, columnMap,
					context);
			Augment lAugment = (Augment) logOp;
			IExprEntity expr = lAugment.getExprEntity();
			// Clone the expression, so the logical one stays unchanged.
			if (expr instanceof IExprNode) {
				// Cloned because moveUserForFormalParameters2Actual rewrites the expression and
				// changes its users; the logical operator must keep its own.
				expr = (IExprEntity) ((IExprNode) expr).clone();
			}
			expr = moveUserForFormalParameters2Actual(expr, lAugment,
					lAugment.getExecutionUnit());
			physOp = new Augment(pep, null, expr, lAugment.getNewColumn()
					.getName()
					+ " physical");
			// Carry the ASQL source name over to the physical column.
			Column physAugCol = ((Augment) physOp).getNewColumn();
			physAugCol.setASQLSourceName(lAugment.getNewColumn()
					.getASQLSourceName());
			break;
		}
		case IExtractOperator.FLATTEN: {
			operand = translateToPhysical(logOp.getOperand(), pep, columnMap,
					context);
			Flatten lFlatten = (Flatten) logOp;
			physOp = new Flatten(pep, null, (Column) columnMap.get(lFlatten
					.getFlattenColumn()), lFlatten.getJoinType());
			((Flatten) physOp).setSelectPushing(lFlatten.allowSelectPushing());
			break;
		}
		case IExtractOperator.PROJECT: {
			operand = translateToPhysical(logOp.getOperand(), pep, columnMap,
					context);
			Project lproject = (Project) logOp;
			Schema pschema = lproject.getTargetSchema().copy();
			pschema.replace(columnMap);
			physOp = new Project(pep, null, pschema);
			break;
		}
		case IExtractOperator.SELECT: {
			operand = translateToPhysical(logOp.getOperand(), pep, columnMap,
					context);
			Select lSelect = (Select) logOp;
			IExprEntity expr = lSelect.getExpr();
			if (expr != null && expr instanceof IExprNode) {
				expr = (IExprEntity) ((IExprNode) expr).clone();
			}
			expr = moveUserForFormalParameters2Actual(expr, lSelect,
					lSelect.getExecutionUnit());
			physOp = new Select(pep, null, expr);
			((Select) physOp).setCorrelated(lSelect.isCorrelated());
			break;
		}
		case IExtractOperator.SORT: {
			operand = translateToPhysical(logOp.getOperand(), pep, columnMap,
					context);
			Sort lSort = (Sort) logOp;
			Sort psort = new Sort(pep, null);
			Iterator sortColumns = lSort.getSortColumns().iterator();
			while (sortColumns.hasNext()) {
				Sort.SortColumn sortColumnObj = (Sort.SortColumn) sortColumns
						.next();
				Column sortCol = (Column) columnMap.get(sortColumnObj.column);
				// Sort columns with no physical mapping are dropped without notice.
				if (sortCol != null) {
					psort.addSortColumn(sortCol, sortColumnObj.direction);
				}
			}
			physOp = psort;
			break;
		}
		case IExtractOperator.MULTI_AUGMENT: {
			operand = translateToPhysical(logOp.getOperand(), pep, columnMap,
					context);
			MultiAugment lMultiAug = (MultiAugment) logOp;
			IExprEntity[] entities = new IExprEntity[lMultiAug.getNumOfExpr()];
			int len = lMultiAug.getNumOfExpr();
			for (int i = 0; i < len; ++i) {
				IExprEntity expr = lMultiAug.getExprEntity(i);
				if (expr instanceof IExprNode) {
					expr = (IExprEntity) ((IExprNode) expr).clone();
				}
				expr = moveUserForFormalParameters2Actual(expr, lMultiAug,
						lMultiAug.getExecutionUnit());
				entities[i] = expr;
			}
			physOp = new MultiAugment(pep, null, entities, lMultiAug
					.getNewColumn().getName()
					+ " physical");
			break;
		}
		case IExtractOperator.N2N: {
			N2N logN2N = (N2N) logOp;
			PhysicalStoreDefinition ps = qp.getPhysicalStore(
					logN2N.physicalStoreName, context);
			// Get Connection related information.
			Map params = ps.getMappedConnectionParams(context);
			String server = (String) params.get("server");
			String domain = (String) params.get("domain");
			String username = (String) params.get("username");
			String password = (String) params.get("password");
			String auth = (String) params.get("auth");

			// The physical operator stores the connection values read here; the program is marked
			// cachable only when the store does not translate credentials.
			qp.setQpCachable(!ps.isTranslateCredentials());

			physOp = new N2N(logN2N.getFragment(), logN2N.physicalStoreName,
					server, domain, username, password, auth,
					logN2N.getRootSchema(), logN2N.getParams(), pep);
			break;
		}
		case IExtractOperator.LUNARYJOIN: {
			LUnaryJoin join = (LUnaryJoin) logOp;
			physOp = createUnaryOp(pep, join, columnMap, join
					.getLeftInputColumn(), join.getRightInputColumn(), join
					.getLeftOutputColumn(), context);
			// This one is already set
			mapColumns = false;
			break;
		}
		case IExtractOperator.LUNARYUNION: {
			LUnaryUnion union = (LUnaryUnion) logOp;
			physOp = createUnaryOp(pep, union, columnMap, union
					.getLeftInputColumn(), union.getRightInputColumn(), union
					.getLeftOutputColumn(), context);
			// This one is already set
			mapColumns = false;
			break;
		}
		case IExtractOperator.LJOIN: {
			LJoin ljoin = (LJoin) logOp;
			IExtractOperator[] operands;
			// When the algorithm resolves to -3 only the left side is translated here;
			// createDependentJoin translates the right side into the new execution unit's program.
			if (getAlgorithm(ljoin) != IJoinOperator.DEPENDENT_JOIN) {
				operands = new IExtractOperator[2];
				operands[0] = translateToPhysical(ljoin.getOperand(), pep,
						columnMap, context);
				operands[1] = translateToPhysical(ljoin.getOperand(1), pep,
						columnMap, context);
			} else {
				operands = new IExtractOperator[1];
				operands[0] = translateToPhysical(ljoin.getOperand(), pep,
						columnMap, context);
			}
			physOp = createPJoin(pep, ljoin, operands, (Column) columnMap
					.get(ljoin.getInputColumn()), columnMap, context);
			break;
		}
		case IExtractOperator.LMATCH: {
			LMatch lmatch = (LMatch) logOp;
			switch (lmatch.getDataSourceType(context)) {
			case IExtractSource.DS_TYPE_NAP:
				physOp = NAPCompiler.convertLMatch(lmatch, pep, columnMap);
				// Converting to NapExecutor will generate unique output
				// columns.
				mapColumns = false;
				break;
			default:
				throw new IllegalStateException("Unrecognized LMatch type");
			}
			break;
		}
		case IExtractOperator.LNEST: {
			operand = translateToPhysical(logOp.getOperand(), pep, columnMap,
					context);
			LNest lNest = (LNest) logOp;
			List groupCols = lNest.getGroupingColumns();
			// groupByColumns need to be presorted
			Sort sort = null;
			// PNest needs its input presorted on the grouping columns; with no grouping columns no
			// sort is added.
			if (groupCols.size() > 0) {
				sort = new Sort(pep, null);
				Iterator itr = groupCols.iterator();
				while (itr.hasNext())
					sort.addSortColumn((Column) columnMap.get(itr.next()));
			}
			PNest pNest = new PNest(pep, null, lNest.getNestColumn().getName()
					+ " physical");
			Iterator itr = lNest.getGroupingColumns().iterator();
			while (itr.hasNext())
				pNest.addGroupingColumn((Column) columnMap.get(itr.next()));
			// In the case of distinct nests, groupby columns are not important
			// however
			// the columns which need to be nested will have duplicates. In such
			// cases
			// the physical nest will use sorting mechanism to detect the
			// duplicates and
			// remove them.
			pNest.setSelectDistinct(lNest.isDistinct());
			physOp = pNest;
			if (sort != null) {
				Column target = (Column) columnMap
						.get(logOp.getInputColumn());
				sort.setOperand(operand, (Column) columnMap.get(logOp
						.getInputColumn()));
				target = sort.getTargetOutputColumn();
				pNest.setOperand(sort, target);
			} else {
				pNest.setOperand(operand, (Column) columnMap.get(logOp
						.getInputColumn()));
			}
			// The nest and its sort are already wired, so the shared attach step is skipped.
			operand = null;
			break;
		}
		case IExtractOperator.LRELDATA: {
			LRelData lreldata = (LRelData) logOp;
			switch (lreldata.getDataSourceType(context)) {
			case IExtractSource.DS_TYPE_SQL_TABLE:
			case IExtractSource.DS_TYPE_NATIVE_SQL_QUERY:
				physOp = SQLCompiler.convertLRelData(lreldata, pep, columnMap,
						context);
				// The conversion generates unique output columns.
				mapColumns = false;
				break;
			case IExtractSource.DS_TYPE_SQL_STORED_PROC:
				physOp = SQLCompiler.convertLRelData(lreldata, pep, columnMap,
						context);
				break;
			case IExtractSource.DS_TYPE_ODA:
				physOp = ODACompiler.convertSource(lreldata, pep, columnMap,
						context);
				break;
			default:
				throw new IllegalStateException("Unrecognized LMatch type");
			}
			break;
		}
		case IExtractOperator.LUNION: {
			LUnion lUnion = (LUnion) logOp;
			IExtractOperator operand0 = translateToPhysical(lUnion
					.getOperand(), pep, columnMap, context);
			IExtractOperator operand1 = translateToPhysical(lUnion
					.getOperand(1), pep, columnMap, context);
			physOp = new PUnion(pep, null, lUnion.getRightToLeftMatching());
			// Each side is attached here, so operand stays null.
			physOp.setOperand(operand0, Collections.EMPTY_LIST);
			physOp.setOperand(operand1, 1);
			break;
		}
		default:
			throw new IllegalStateException(
					"Encountered unsupported logical operator " + logOp);
		}

		// Attaches the single operand through the mapped input column; cases that wire their
		// operands themselves set operand to null so this is skipped.
		if (operand != null)
			physOp.setOperand(operand,
					(Column) columnMap.get(logOp.getInputColumn()));
		// Pairs logical and physical authored columns by position, so each physical constructor
		// must author its columns in the same order and number as the logical operator it
		// replaces.
		if (mapColumns) {
			ArraySet logColumns = logOp.getAuthoredColumns();
			ArraySet physColumns = physOp.getAuthoredColumns();
			int len = logColumns.size();
			for (int i = 0; i < len; i++) {
				columnMap.put(logColumns.get(i), physColumns.get(i));
			}
			physOp.replaceColumnUses(columnMap);
		}
		return physOp;
	}

	/**
	 * Creates an IAL join followed by a new dup operation.
	 */
	private static IExtractOperator createPDupWithIAL(ExtractProgram pep,
			Dup ldup, IExtractOperator operand, List target, Map columnMap)
			throws LocalizedException {
		Column euParam = (Column) columnMap.get(ldup.getOrigColumn());
		PIteratorAsLeaf ial = new PIteratorAsLeaf(pep, euParam);
		PNestedLoopJoin pjoin = new PNestedLoopJoin(pep, null, "IAL param");
		// The join is inserted above the operand and iterates the parameter on its right, so the
		// dup reads the join's nesting column.
		pjoin.putMeAbove(operand, operand.getRootOutputColumn());
		pjoin.setOperand(ial, 1);
		Dup pDup = new Dup(pep, null, pjoin.getNestingColumn(), ldup.isMove());
		pDup.setOperand(pjoin, (Column) columnMap.get(ldup.getInputColumn()));
		return pDup;
	}

	private static IExtractOperator createPJoin(ExtractProgram pep,
			IJoinOperator ljoin, IExtractOperator[] operands, Column target,
			Map columnMap, RepositoryContext context)
			throws LocalizedException {
		IExtractOperator result = null;
		int algorithm = getAlgorithm(ljoin);
		switch (algorithm) {
		case IJoinOperator.DEPENDENT_JOIN:
			result = createDependentJoin(pep, ljoin, operands, target,
					columnMap, context);
			break;
		case IJoinOperator.MERGE_JOIN:
			result = createMergeJoin(pep, ljoin, operands, target, columnMap);
			if (result != null)
				break;
			// No usable merge join predicates: warn and fall through to a
			// nested loop join.
			pep.containingExecutionUnit.containingQueryProgram
					.addWarning(new LocalizedMessage("query.BadMergeJoinPredicate"));
		// Reached directly for -1, or by fall through from -2 after the warning above.
		case IJoinOperator.NL_JOIN:
			Expr expr = (Expr) ljoin.getExpr();
			// Clone the expression, so the logical one stays unchanged.
			if (expr != null)
				expr = (Expr) expr.clone();
			expr = (Expr) moveUserForFormalParameters2Actual(expr, ljoin, ljoin
					.getExecutionUnit());
			PNestedLoopJoin join;
			if (ljoin.isNesting())
				join = new PNestedLoopJoin(pep, expr, "Nested Loop Join RHS");
			else
				join = new PNestedLoopJoin(pep, expr);
			// Marks the join as user specified only when the logical algorithm was -1 itself, not
			// when -4 resolved to it or a failed merge join fell through to it.
			join.setUserSpecified(ljoin.getAlgorithm() == IJoinOperator.NL_JOIN);
			join.setOuterJoin(ljoin.isOuterJoin());
			join.setOperand(operands[0], target);
			join.setOperand(operands[1], 1);
			result = join;
			break;
		}
		return result;
	}

	/**
	 * Returns the algorithm that should be used to implement the join.
	 */
	private static int getAlgorithm(IJoinOperator op) {
		int algorithm = op.getAlgorithm();
		switch (algorithm) {
		case IJoinOperator.NO_ALGORITHM:
			if (op.getQueryProgram().getPragma("useDJ", "false").equalsIgnoreCase("true")
					|| op.isNesting()) {
				algorithm = IJoinOperator.DEPENDENT_JOIN;
			} else {
				algorithm = IJoinOperator.NL_JOIN;
			}
			break;
		case IJoinOperator.DEPENDENT_JOIN:
		case IJoinOperator.MERGE_JOIN:
		case IJoinOperator.NL_JOIN:
			break;
		default:
			throw new IllegalArgumentException("Illegal join algorithm: "
					+ algorithm + " in the LJoin");

		}
		return algorithm;
	}

	/**
	 * Creates a dependent join.
	 */
	private static IExtractOperator createDependentJoin(ExtractProgram pep,
			IJoinOperator ljoin, IExtractOperator[] physOperands, Column target,
			Map columnMap, RepositoryContext context)
			throws LocalizedException {
		ExecutionUnit origEU = ljoin.getExecutionUnit();

		PDependentJoin pjoin;
		if (ljoin.isNesting())
			pjoin = new PDependentJoin(pep, null, "PDepJoin RHS");
		else
			pjoin = new PDependentJoin(pep, null);
		pjoin.setOuterJoin(ljoin.isOuterJoin());
		pjoin.setPushDepJoinConditions(!ljoin.hasOption(IJoinOperator.OPTION_PULL_DEP_JOIN_CONDITIONS));

		QueryProgram qp = pep.getQueryProgram();
		ExecutionUnit depEU = new ExecutionUnit(qp);
		qp.addExecutionUnit(depEU);
		pjoin.setDependentExecutionUnit(depEU);
		depEU.caller = pjoin;
		pjoin.setOperand(physOperands[0], target);
		// Only this type code is cast to LJoin below; other joins reach the else branch with a
		// leaf as right operand.
		if (ljoin.type == IExtractOperator.LJOIN) {
			// ljoin
			IExtractOperator rhs = translateToPhysical(ljoin.getOperand(1),
					depEU.pep, columnMap, context);
			if (ljoin.getExpr() != null) {
				// clone the expression.
				IExprEntity expr = ljoin.getExpr();
				if (expr != null && expr instanceof IExprNode) {
					expr = (IExprEntity) ((IExprNode) expr).clone();
				}
				
				// columnMap already holds the right side's mappings at this point, so the
				// predicate refers to physical columns of both sides.
				expr = ExprUtil.replace(expr, columnMap);				
				Select select = new Select(depEU.pep, null, expr);
				select.setOperand(rhs, rhs.getRootOutputColumn());
			}
			// Replace any column reference pointing to
			// outside columns with a matching column in the new
			// execution unit.
			if (ljoin.getOuterRefMap() != null) {
				Map outerRefMap = ljoin.getOuterRefMap();
				Map replaceMap = new HashMap();
				Set keys = outerRefMap.keySet();
				Iterator iter = keys.iterator();
				while (iter.hasNext()) {
					Object key = iter.next();
					Object value = outerRefMap.get(key);
					// Keys are rewritten to the physical column when one is mapped and otherwise
					// to the raw outer value.
					if (columnMap.get(value) != null)
						replaceMap.put(key, columnMap.get(value));
					else
						replaceMap.put(key, value);
				}
				depEU.replaceColumnUsesAcrossEU(replaceMap);
			}
			// For generated OETL joins, take the pre-computed expression
			// mappings and replace any column use of outer scope columns
			// with columns in the new execution unit.
			if (((LJoin) ljoin).isGeneratedOETLJoin()) {
				Map preComputedExprMap = ljoin.getExecutionUnit()
						.getPreComputedExprMappings();
				Map replaceMap = new HashMap();
				Set keys = preComputedExprMap.keySet();
				Iterator iter = keys.iterator();
				while (iter.hasNext()) {
					Object key = iter.next();
					Object value = preComputedExprMap.get(key);
					if (columnMap.get(value) != null) {
						IExprEntity e = (IExprEntity) columnMap.get(value);
						e.calculateType();
						replaceMap.put(key, e);
					} else {
						if (value instanceof Column)
							((Column) value).calculateType();
						replaceMap.put(key, value);
					}
				}
				depEU.replaceColumnUsesAcrossEU(replaceMap);
				// The replacements go into columnMap so operators translated later see them as
				// well.
				columnMap.putAll(replaceMap);
			}
			// This EU will receive new columns
			// that did not come from original structure
			// and so we must make these parameters to the dependent EU.
			Set columnUses = depEU.pep.getColumnUses();

			// Drop the schema columns of all table valued column uses.
			Set removeSet = new HashSet();
			Iterator itr = columnUses.iterator();
			while (itr.hasNext()) {
				Column c = (Column) itr.next();
				// Remove the iterator column for all table valued
				// expressions.
				if (c.isTableValued()) {
					// The schema columns of a table valued use are dropped because they arrive
					// with the table column when it becomes a parameter.
					removeSet.addAll(c.getSchema().getAllColumns(true));
				}
			}
			columnUses.removeAll(removeSet);
			Iterator itr1 = columnUses.iterator();
			while (itr1.hasNext()) {
				Column c = (Column) itr1.next();
				// Every column used inside the new unit but authored outside it, or by the
				// original unit, becomes a parameter of the unit and an argument of the join.
				if (c.getAuthor().getExecutionUnit() != depEU
						|| c.getAuthor() == origEU) {
					if (pep.getExecutionUnit().isFormalParameter(c)) {
						// Author is the formal param of execution unit
						// Add it to the caller and to the caller's
						// parameters and make this column
						// formal parameter
						pjoin.addArgument(c);

						depEU.params.add(c);
						if (c.isTableValued()) {
							Schema schm = c.getSchema();
							// A table valued formal moves together with its schema, so the schema
							// columns are authored by the new unit too.
							Column.resetAuthor(schm, depEU);
							depEU.mapParamToSchema(c, schm);
						}
						c.setAuthor(depEU);
					} else {
						depEU.params.add(c);
						pjoin.addArgument(c);
					}
				}

			}
			depEU.uniquifyParams(false);

		}
		else {
			// Requires the right operand to be a PIteratorAsLeaf; it is moved into the dependent
			// unit and removed from its old program.
			PIteratorAsLeaf leaf = ((PIteratorAsLeaf) physOperands[1])
					.clone(depEU.pep);
			physOperands[1].getProgram().removeOperator(physOperands[1]);
			if (ljoin.getExpr() != null) {

				IExprEntity expr = ljoin.getExpr();
				if (expr != null)
					expr = (IExprEntity) ((IExprNode) expr).clone();

				Select sel = new Select(depEU.pep, null, expr);
				sel.setOperand(leaf, leaf.getRootOutputColumn());
				sel.replaceColumnUses(columnMap);
			}

			// add any columns into this LHS which are not in the leaf.

			Set columnUses = depEU.pep.getColumnUses();

			Schema leafIteratorSchema = leaf.getIterateColumn().getSchema();
			Iterator itr = columnUses.iterator();
			while (itr.hasNext()) {
				Column c = (Column) itr.next();
				// Columns outside the leaf's iterator schema and authored outside the new unit
				// must be passed in as parameters.
				if (!leafIteratorSchema.contains(c, false)
						&& c.getAuthor().getExecutionUnit() != depEU) {

					depEU.params.add(c);
					pjoin.addArgument(c);
				}
			}

			depEU.uniquifyParams(false);

		}
		return pjoin;
	}

	private static IExtractOperator createMergeJoin(ExtractProgram pep,
			IJoinOperator ljoin, IExtractOperator[] physOperands, Column target,
			Map columnMap) throws LocalizedException {
		if (ljoin.getExpr() == null) {
			return null;
		}

		Expr joinCondition = (Expr) ((Expr) ljoin.getExpr()).clone();
		joinCondition = (Expr) moveUserForFormalParameters2Actual(
				joinCondition, ljoin, ljoin.getExecutionUnit());
		// Example: a.x = b.y AND a.z + 1 = b.w gives left columns x and an augmented column for
		// a.z + 1, and right columns y and w.
		List conjuncts = ExprUtil.breakOnConjunctions(joinCondition);

		List leftColumns = new ArrayList(2);
		List rightColumns = new ArrayList(2);

		Schema leftInputSchema;
		Schema rightInputSchema;
		boolean isBinaryJoin = (ljoin.type == IExtractOperator.LJOIN);
		if (isBinaryJoin) {
			leftInputSchema = ljoin.getInputColumn().getSchema();
			rightInputSchema = ljoin.getOperand(1).getRootSchema();
		}// end of if
		else {
			LUnaryJoin ujoin = (LUnaryJoin) ljoin;
			leftInputSchema = ujoin.getLeftInputColumn().getSchema();
			rightInputSchema = ujoin.getRightInputColumn().getSchema();
		}// end of else

		Iterator it = conjuncts.iterator();
		while (it.hasNext()) {
			Expr conjunct = (Expr) it.next();
			// Give up if one of the conjuncts is not an equality predicate.
			if (!NimbleDomain.isEqualityFunction(conjunct.getFunction())) {
				return null;
			}// end of if

			IExprEntity operand0 = conjunct.getOperand(0);
			IExprEntity operand1 = conjunct.getOperand(1);

			// Check for correlated references and consider them part
			// of the EU columns
			ExecutionUnit eu = ljoin.getProgram().containingExecutionUnit;
			Set euParams = eu.getParams().getAllColumnsAsSet(true);
			Set leftSchemaColumns = leftInputSchema.getAllColumnsAsSet(false);
			leftSchemaColumns.addAll(euParams);
			Set rightSchemaColumns = rightInputSchema.getAllColumnsAsSet(false);
			rightSchemaColumns.addAll(euParams);

			Set operand0ColUses = Column.getColumnUses(operand0);
			Set operand1ColUses = Column.getColumnUses(operand1);

			IExprEntity leftEntity;
			IExprEntity rightEntity;
			// Puts the operand whose columns all lie on the right side (parameters count on both
			// sides) on the right. If the other operand also touches right columns the conjunct
			// cannot be split and merge join is abandoned.
			if (CollectionUtil.isSubset(operand0ColUses, rightSchemaColumns)) {
				// left, right = operand1, operand0
				if (CollectionUtil.setIntersect(operand1ColUses,
						rightSchemaColumns)) {
					// There is a column alias reference, abort
					return null;
				}
				leftEntity = operand1;
				rightEntity = operand0;
			}// end of if
			else {
				if (CollectionUtil
						.isSubset(operand1ColUses, rightSchemaColumns)) {
					// left, right = operand0, operand1
					if (CollectionUtil.setIntersect(operand0ColUses,
							rightSchemaColumns)) {
						// There is a column alias reference, abort
						return null;
					}
					leftEntity = operand0;
					rightEntity = operand1;
				}// end of if
				else {
					// Cannot identify the expression portion overlapping with
					// left and right input columns from the join condition.
					// Return instead with a
					// warning in createPJoin.
					return null;
				}// end of else
			}// end of else

			if (leftEntity instanceof Column) {
				leftColumns.add(leftEntity);
			} else {
				Augment aug0 = addAugment(physOperands[0], target, leftEntity,
						columnMap);
				Column newColumn = aug0.getNewColumn();
				leftColumns.add(newColumn);

				// physOperands is updated in place, and target moves to the augment's output
				// because that is now the left input of the join.
				physOperands[0] = aug0;
				target = aug0.getTargetOutputColumn();
				// Maps the new column to itself so addSort can look it up through columnMap.
				columnMap.put(newColumn, newColumn);
			}

			if (rightEntity instanceof Column) {
				rightColumns.add(rightEntity);
			} else {
				Augment aug1 = addAugment(physOperands[1], physOperands[1]
						.getRootOutputColumn(), rightEntity, columnMap);
				Column newColumn = aug1.getNewColumn();
				rightColumns.add(newColumn);

				physOperands[1] = aug1;
				columnMap.put(newColumn, newColumn);
			}
		}

		// Both inputs are sorted on the join columns in the order the conjuncts appear, so the
		// left and right lists stay aligned.
		physOperands[0] = addSort(physOperands[0], target, leftColumns,
				columnMap);
		target = physOperands[0].getTargetOutputColumn();
		physOperands[1] = addSort(physOperands[1], physOperands[1]
				.getRootOutputColumn(), rightColumns, columnMap);

		PMergeJoin join = ljoin.isNesting() ? new PMergeJoin(pep, leftColumns,
				rightColumns, "Merge Join RHS") : new PMergeJoin(pep,
				leftColumns, rightColumns);
		join.setOperand(physOperands[0], target);
		join.setOperand(physOperands[1], 1);
		join.setOuterJoin(ljoin.isOuterJoin());
		return join;
	}

	private static Augment addAugment(IExtractOperator op, Column target,
			IExprEntity entity, Map columnMap) {
		ExtractProgram ep = op.getProgram();
		if (entity instanceof IExprNode) {
			entity = (IExprEntity) ((IExprNode) entity).clone();
		}
		entity = ExprUtil.replace(entity, columnMap);
		Augment aug = new Augment(ep, null, entity, "merge-join induced");
		aug.setOperand(op, target);
		return aug;
	}

	@SuppressWarnings("unchecked")
	private static IExtractOperator addSort(IExtractOperator op, Column target,
			List sortColumns, Map columnMap) {
		ExtractProgram ep = op.getProgram();
		Sort sort = new Sort(ep, null);
		sort.setOperand(op, target);
		Schema schema = sort.getTargetSchema();
		int n = sortColumns.size();
		for (int i = 0; i < n; ++i) {
			Column col = (Column) columnMap.get(sortColumns.get(i));
			// Skips repeated columns and columns the sort's schema does not contain.
			if (!sort.isSortColumn(col) && schema.contains(col, false)) {
				sort.addSortColumn(col);
			}
		}
		// With no usable sort column the sort is removed and the unsorted input returned, so
		// callers must use the return value.
		if (sort.getSortColumns().isEmpty()) {
			// Nothing to sort on: remove the sort again.
			sort.spliceOut(true);
			ep.removeOperator(sort);
			return op;
		} else {
			return sort;
		}
	}

	private static IExtractOperator createUnaryOp(ExtractProgram pep,
			IExtractOperator lUnaryOp, Map columnMap, Column leftInputColumn,
			Column rightInputColumn, Column leftOutputColumn,
			RepositoryContext context) throws LocalizedException {
		// Translate the logical operand
		IExtractOperator operand = translateToPhysical(
				lUnaryOp.getOperand(), pep, columnMap, context);
		// Create a PCall operator out of the translated program
		PCallEU pcalleu = new PCallEU(pep);
		pcalleu.setOperand(operand,
				(Column) columnMap.get(lUnaryOp.getInputColumn()));
		QueryProgram qp = pep.getQueryProgram();
		ExecutionUnit depEU = new ExecutionUnit(qp);
		qp.addExecutionUnit(depEU);
		pcalleu.setDependentExecutionUnit(depEU);
		depEU.caller = pcalleu;

		// Parametrize the EU with the right and left operands
		Schema leftInputSchema = leftInputColumn.getSchema();
		Schema rightInputSchema = rightInputColumn.getSchema();
		Set columnUses = lUnaryOp.getColumnUses();
		// Remove the input column uses. They will be included as EU params on
		// the left
		// and right sides.
		columnUses.removeAll(lUnaryOp.getInputColumns());

		if (lUnaryOp.type == IExtractOperator.LUNARYJOIN) {
			// Unary join semantics refer to an external expression, so deal
			// with it
			Iterator itr = columnUses.iterator();
			while (itr.hasNext()) {
				Column c = (Column) itr.next();
				if (!leftInputSchema.contains(c, false)
						&& !rightInputSchema.contains(c, false)) {
					Column physColumn = (Column) columnMap.get(c);
					// An external column not carried by the call's input schema is passed under
					// the call's renamed column.
					if (!pcalleu.getInputColumn().getSchema().contains(
							physColumn, true)) {
						physColumn = pcalleu.getRenamedColumn(physColumn);
					}
					depEU.params.add(physColumn);
					pcalleu.addArgument(physColumn);
				}
			}
		} else if (lUnaryOp.type == IExtractOperator.LUNARYUNION) {
			Column left = (Column) columnMap.get(leftInputColumn);
			left = pcalleu.getRenamedColumn(left);
			Column right = (Column) columnMap.get(rightInputColumn);
			right = pcalleu.getRenamedColumn(right);
			depEU.params.add(left);
			depEU.params.add(right);
			pcalleu.addArgument(left);
			pcalleu.addArgument(right);
		} else {
			throw new IllegalStateException("Called with unexpected operator type "
					+ lUnaryOp.type);
		} // end of else

		pcalleu.replaceColumnUses(columnMap);

		// Add the binary operator at the leaf of the dependent EU
		PIteratorAsLeaf leftOperand = new PIteratorAsLeaf(depEU.pep, depEU.params
				.getColumn(0));
		PIteratorAsLeaf rightOperand = new PIteratorAsLeaf(depEU.pep, depEU.params
				.getColumn(1));
		IExtractOperator[] binaryOperands = { leftOperand, rightOperand };
		IExtractOperator pBinaryOp;
		if (lUnaryOp.type == IExtractOperator.LUNARYJOIN) {
			pBinaryOp = createPJoin(depEU.pep, (LUnaryJoin) lUnaryOp,
					binaryOperands, leftOperand.getRootOutputColumn(),
					columnMap, context);
		}// end of if
		else {
			// This must be the LUnaryUnion operator
			pBinaryOp = new PUnion(depEU.pep, null,
					((LUnaryUnion) lUnaryOp).getRightToLeftMatching());
			pBinaryOp.setOperand(leftOperand, leftOperand.getRootOutputColumn());
			pBinaryOp.setOperand(rightOperand, 1);
		}// end of else
		pBinaryOp.replaceColumnUses(columnMap);

		depEU.uniquifyParams(false);
		// Finally, project the target schema above the PCallEU
		columnMap.put(leftOutputColumn, pcalleu.getNewColumn());
		Schema projectSchema = lUnaryOp.getTargetSchema().copy();
		projectSchema.replace(columnMap);
		Project project = new Project(pep, null, projectSchema);
		project.setOperand(pcalleu, pcalleu.getTargetOutputColumn());

		// The caller of this method expects the column map to have an entry for
		// every column
		// in lUnaryOp.
		// Here I need to ensure such mapping exists
		// for every column of the unaryOp.
		List projectOutputCols = project.getOutputColumns();
		List unaryOpOutputCols = lUnaryOp.getOutputColumns();
		// Maps outputs by position, assuming the projection and the logical operator list the same
		// columns in the same order.
		for (int i = 0; i < projectOutputCols.size(); i++) {
			columnMap.put(unaryOpOutputCols.get(i), projectOutputCols.get(i));
		}
		return project;
	}

	/**
	 * Resolves the formal parameters used by the dependent joins of the top
	 * level execution unit and removes the resolved formal parameters.
	 * 
	 * @param topEU
	 */
	private static void resolveFormalParameters(ExecutionUnit topEU, Map columnMap) {
		resolveFormalParameters(topEU, topEU.pep.getRootOperator(), columnMap, new HashMap());
		// Now we must clean up the parameters, by
		// deleting any that are worthless.
		if (topEU.hasFormalParameters()) {
			// Copies the keys first because removeParameter changes the formal to actual map
			// during the loop.
			List formals = new ArrayList(topEU.getFormal2ActualMap().keySet());
			for (Iterator fParams = formals.iterator(); fParams.hasNext();) {
				Column fParam = (Column) fParams.next();
				Set users = fParam.getUsers();
				if (!users.isEmpty())
					throw new IllegalStateException(
							"Failed to resolve formal parameter: " + fParam);
				topEU.removeParameter(fParam);
			}
		}
	}

	private static void resolveFormalParameters(ExecutionUnit topEU,
			IExtractOperator op, Map columnMap, Map formal2Resolved) {
		if (op.isLeaf())
			return;
		int numOperands = op.getNumOperands();
		for (int i = 0; i < numOperands; i++) {
			IExtractOperator operand = op.getOperand(i);
			resolveFormalParameters(topEU, operand, columnMap, formal2Resolved);
		}
		// Operands are handled first, so dependent joins nested lower are resolved before the
		// joins above them.
		if (op.type == IExtractOperator.PDEPENDENT_JOIN) {
			PDependentJoin pjoin = (PDependentJoin) op;
			// Save the original target schema for the operator.
			Schema origTargetSchema = pjoin.getTargetSchema();
			List args = pjoin.getArguments();
			int size = args.size();
			for (int i = 0; i < size; i++) {
				Column arg = (Column) args.get(i);
				if (topEU.isFormalParameter(arg)) {
					// formal2Resolved caches resolutions, so a formal used by several dependent
					// joins is resolved once and shares one column.
					Column resolved = (Column) formal2Resolved.get(arg);
					if (resolved == null) {
						IExprEntity actual = topEU.getActualParameter(arg);
						actual = ExprUtil.replace(actual, columnMap);
						resolved = resolveFormalParameter(arg, actual, op,
								columnMap, formal2Resolved);
						formal2Resolved.put(arg, resolved);
						// For a table valued formal the first column of its schema is mapped too,
						// so uses of that column resolve alongside the table.
						if (arg.isTableValued())
							formal2Resolved.put(arg.getSchema().getColumn(0),
									resolved.getSchema().getColumn(0));
					}
					pjoin.replaceArgument(arg, resolved);
					topEU.removeParameter(arg);
				}
			}
			// If the original target schema of the join and the modified target
			// schema (after replacing any formal parameters by columns) is different,
			// then project out those new columns so that transparent changes to
			// target schema doesn't occur.
			Schema newTargetSchema = pjoin.getTargetSchema();
			// Replacing arguments can widen the join's target schema; the projection restores the
			// original schema for the operators above.
			if (newTargetSchema.size() > origTargetSchema.size()) {
				Project proj = new Project(pjoin.getProgram(), null, origTargetSchema
						.copy());
				proj.putMeAbove(pjoin, pjoin.getTargetOutputColumn());
			}
		}// end of if
	}

	private static IExprEntity moveUserForFormalParameters2Actual(
			IExprEntity expr, IExtractOperator user, ExecutionUnit eu) {
		// Replace formal parameters.
		// Remember which formal
		// columns we replace into the expression.
		// Once we finish replacing.
		// Go back to the set of formal columns
		// and remove the operator as a user.
		// so we don't fire a sanity check later.
		IExprEntity e = expr;
		int numReplaced = 0;
		// Repeats until a pass finds no formal, because an actual can itself be a formal. Example:
		// f1 maps to f2 and f2 to c; pass one turns f1 into f2, pass two turns f2 into c, pass
		// three replaces nothing.
		do {
			numReplaced = 0;
			Iterator it = ExprUtil.leafIterator(e);
			while (it.hasNext()) {
				IExprEntity leaf = (IExprEntity) it.next();
				if (leaf instanceof Column) {
					if (eu.isFormalParameter((Column) leaf)) {
						numReplaced++;
						Column formal = (Column) leaf;
						IExprEntity actualExpr = (IExprEntity) eu.getFormal2ActualMap()
								.get(formal);
						if (actualExpr instanceof Column) {
							Column actualColumn = (Column) actualExpr;
							actualColumn.addUser(user);
						}
						// Moves the operator's use from the formal to the actual, so the formal
						// ends with no users; resolveFormalParameters throws for any formal that
						// still has users.
						formal.removeUser(user);
					}
				}
			}
			e = ExprUtil.replace(e, eu.getFormal2ActualMap());
		} while (0 != numReplaced);
		return e;
	}

	/**
	 * @param formal
	 *            The formal parameter to be resolved.
	 * @param actual
	 *            The actual parameter we would like to resolve.
	 * @param op
	 *            The operator below which needed columns are added.
	 * @return The column the formal parameter resolves to.
	 */
	private static Column resolveFormalParameter(Column formal,
			IExprEntity actual, IExtractOperator op, Map columnMap,
			Map formal2Resolved) {
		ExecutionUnit eu = op.getExecutionUnit();
		Set actColUses = Column.getColumnUses(actual);
		boolean replace = false;
		for (Iterator it = actColUses.iterator(); it.hasNext();) {
			Column c = (Column) it.next();
			// Formals inside the actual are resolved first, recursively and through the same
			// cache, before the actual itself is converted.
			if (eu.isFormalParameter(c)) {
				replace = true;
				Column resolved = (Column) formal2Resolved.get(c);
				if (resolved == null) {
					IExprEntity cActual = eu.getActualParameter(c);
					cActual = ExprUtil.replace(cActual, columnMap);
					resolved = resolveFormalParameter(c, cActual, op, columnMap,
							formal2Resolved);
					formal2Resolved.put(c, resolved);
					if (resolved.isTableValued()) {
						Column iterColumn = resolved.getSchema().getColumn(0);
						formal2Resolved.put(c.getSchema().getColumn(0),
								iterColumn);
					}
				}
			}
		}
		if (replace)
			actual = ExprUtil.replace(actual, formal2Resolved);
		// Since the formal parameter may be table valued, I need to get
		// its data type anyway.
		boolean isFormalOpt = formal.isTableValued();
		DataType formalType;
		DataType sFormalType;
		// For a table valued formal, sFormalType is the type of its first schema column, which
		// casts and null literals use; for a scalar formal both types are the same.
		if (isFormalOpt) {
			Sequence fSeq = new Sequence(formal, formal.getSchema().getColumn(
					0));
			formalType = fSeq.getDataType();
			sFormalType = fSeq.getColumn().getDataType();
		}// end of if
		else {
			Sequence fSeq = null;
			formalType = formal.getDataType();
			sFormalType = formalType;
		} // end of else
		DataType actualType = actual.getDataType();
		// OPT_PARAM counts as a sequence even though it has no sequence type.
		boolean isActualOpt = (actual == IExtractSource.OPT_PARAM
				? true
				: NimbleDomain.isSequenceType(actualType));
		Column resolvedParam = null;
		// A table valued formal with a scalar actual gets the value wrapped into a one column
		// boxed table.
		if (isFormalOpt && !isActualOpt) {
			resolvedParam = convertToTable(actual, sFormalType, op);
		}// end of if
		else if (!isFormalOpt && isActualOpt) {
			if (actual == IExtractSource.OPT_PARAM) {
				// produce a null value.
				Augment aug = new Augment(op.getProgram(), null, NimbleDomain
						.getNullLiteral(sFormalType), "nullLit");
				// Every operator added while resolving is inserted between op and its operand, so
				// op can read the new column.
				aug.putMeAbove(op.getOperand(), op.getInputColumn());
				resolvedParam = aug.getNewColumn();
			}// end of if
			else {
				// create an augment.
				Augment aug = createTypeCastAugment(actual, sFormalType, op);
				resolvedParam = aug.getNewColumn();
			}// end of else
		}// end of else if (!isFormalOpt && isActualOpt)
		else if (isFormalOpt && isActualOpt) {
			if (actual == IExtractSource.OPT_PARAM) {
				// create a multiaugment
				MultiAugment multiAug = new MultiAugment(op.getProgram(), null, sFormalType,
						"optParam");
				multiAug.putMeAbove(op.getOperand(), op.getInputColumn());
				resolvedParam = multiAug.getNewTable();
			} // end of if
			else if (actual instanceof Sequence) {
				Sequence aSeq = (Sequence) actual;
				resolvedParam = aSeq.getTable();
			} // end of else if
			else if (NimbleDomain.isSequenceFunction(actual)) {
				Expr aExpr = (Expr) actual;
				// For a sequence function only its first operand is turned into the table.
				resolvedParam = convertToTable(aExpr.getOperand(0), sFormalType, op);
			}// end of else if
			else {
				throw new IllegalStateException(
						"cannot resolve formal parameter [" + formal
								+ "] to the actual argugment [" + actual + "]");
			}
		}// end of else if
		else if (!actual.getDataType().equals(formalType)) {
			Augment augment = createTypeCastAugment(actual, formalType, op);
			resolvedParam = augment.getNewColumn();
		}// end of else if
		else {
			// Already an expression, if it is a Column
			// just return, if it's not, then we will need a paramCol
			if (actual instanceof Column) {
				resolvedParam = (Column) actual;
			} else {
				Augment augment = new Augment(op.getProgram(), null, actual,
						"paramCol");
				augment.putMeAbove(op.getOperand(), op.getInputColumn());
				resolvedParam = augment.getNewColumn();
			}
		} // end of else
		return resolvedParam;
	}

	private static Column convertToTable(IExprEntity expr,
			DataType targetDT, IExtractOperator op) {
		ExtractProgram ep = op.getProgram();
		DataType exprType = expr.getDataType();
		Column boxedCol = null;
		if (expr instanceof Literal || expr instanceof Expr) {
			// create an augment with cast expression.
			IExprEntity augExpr;
			if (exprType.equals(targetDT))
				augExpr = expr;
			else {
				augExpr = NimbleDomain.DOMAIN.getCastExpr(expr, targetDT);
			}
			Augment aug = new Augment(ep, null, augExpr, "paramCol");
			aug.putMeAbove(op.getOperand(), op.getInputColumn());
			boxedCol = aug.getNewColumn();
		}// end of if
		else if (expr instanceof Column) {
			if (!exprType.equals(targetDT)) {
				// do cast expression compute
				Augment augment = createTypeCastAugment(expr, targetDT, op);
				boxedCol = augment.getNewColumn();
			}// end of if
			else {
				Augment aug = new Augment(ep, null, expr, "copy");
				aug.putMeAbove(op.getOperand(), op.getInputColumn());
				boxedCol = aug.getNewColumn();
			}// end of else
		}// end of else if
		else {
			throw new IllegalStateException("Don't know how to turn: " + expr
					+ " into an iterator.");
		}
		// Now create a box operator to box the column.
		Box box = new Box(ep, null, new Column[] { boxedCol }, "box of "
				+ boxedCol.getName());
		// The box is inserted after the augment that produces boxedCol, and both go below op.
		box.putMeAbove(op.getOperand(), op.getInputColumn());
		return box.getBoxingColumn();
	}

	/**
	 * Creates a cast expression with the two types and adds above the supplied
	 * operator the augment containing the cast expression.
	 */
	private static Augment createTypeCastAugment(IExprEntity expr,
			DataType targetDT, IExtractOperator op) {
		IExprEntity augExpr = null;
		DataType exprDT = expr.getDataType();
		// A sequence value is cast first to its atomic type and then to the target type.
		if (NimbleDomain.isSequenceType(exprDT)) {
			augExpr = NimbleDomain.castExpr(NimbleDomain
					.getAtomicType(exprDT), expr);
			augExpr = NimbleDomain.castExpr(targetDT, augExpr);
		}// end of if
		else {
			augExpr = NimbleDomain.castExpr(targetDT, expr);
		}// end of else
		Augment augment = new Augment(op.getProgram(), null, augExpr, "typecast");
		augment.putMeAbove(op.getOperand(), op.getInputColumn());
		return augment;
	}

	/**
	 * Turns the actual parameters of the extract source parameters into
	 * columns of the top level execution unit. Literal actuals become new
	 * parameters of the execution unit.
	 * 
	 * @param paramList
	 * @param topEU
	 * @return The actual columns, one per parameter.
	 */
	public static List convertExtractSourceParameters(List paramList,
			ExecutionUnit topEU) throws LocalizedException {
		int literalCount = 0;
		List actualColumns = new ArrayList(paramList.size());
		for (Iterator iter = paramList.iterator(); iter.hasNext();) {
			Object lmatchParam = iter.next();
			Column formalColumn = null ;
			if (lmatchParam instanceof Sequence) {
				Sequence seq = (Sequence) lmatchParam;
				formalColumn = seq.getColumn() ;
			} else {
				formalColumn = (Column) lmatchParam;
			}
			IExprEntity euActParam = formalColumn ;
			// The parameter can be a formal parameter, trace through the
			// sequence of formal 2 formal mappings to the end.
			while (euActParam instanceof Column && topEU.isFormalParameter((Column) euActParam)) {
				euActParam = topEU.getActualParameter((Column) euActParam);
			}
			IExprEntity actual = euActParam;
			// An expression here is taken as a cast; its first operand is used as the actual.
			if (actual instanceof Expr) {
				// The expression should be a scalar value cast that's used in
				// placed of the column.
				Expr expr = (Expr) actual;
				actual = expr.getOperand(0);
			}
			Column actualColumn = null;
			DataType dataType = null;
			if (actual instanceof Column) {
				actualColumn = (Column) actual;
				// A column authored by an extract source means the parameter was never bound, so a
				// localized exception is raised.
				if (actualColumn.getAuthor() instanceof IExtractSource)
					throw new LocalizedException("query.UnsatisfiedViewParameter");
				// The type comes from euActParam before unwrapping, so a cast's target type is
				// applied to the column.
				dataType = euActParam.calculateType();
				actualColumn.setDataType(dataType);
			} else {
				Literal literal = (Literal) actual;
				// Literal actuals become new parameters named #LiteralParam0#, #LiteralParam1#,
				// and so on; the count restarts with every call.
				String paramName = "#LiteralParam" + literalCount++ + "#";
				dataType = euActParam.calculateType();
				actualColumn = new Column(paramName, topEU, dataType, "");
				actualColumn.setSourceParamName(formalColumn.getSourceParamName());
				// The literal's value becomes the new parameter's default value.
				actualColumn.setDefaultValue(literal.getValue());
				topEU.params.add(actualColumn);
			}
			actualColumns.add(actualColumn);
		}
		return actualColumns;
	}

	/**
	 * Placeholder for checks on the participating execution units; does
	 * nothing yet.
	 */
	private static void sanity(QueryProgram qp) {
	}
}
