package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.PRelData;
import com.prilelin.nie.compiler.qp.PSQLQuery;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.sql.BasicSQLQuery;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class does post processing of some physical operators which were
 * left to do just before execution. Like processing LIKE parameters and
 * clauses of SQL queries.
 *
 *
 */
public class PostPushing {
	
	/** 
	 * main entry method
	 */
	public static void processQP(QueryProgram qp) throws LocalizedException {
		List l = new ArrayList();
		// Units are handled in the order getExecutionUnitsInOrder returns them.
		for (Iterator iter = qp.getExecutionUnitsInOrder().listIterator(); iter
				.hasNext();) {
			ExecutionUnit eu = (ExecutionUnit) iter.next();
			processEU(eu, l);
		}
	}
	
	/**
	 * process the given execution unit.
	 * @param eu the execution unit.
	 * @param relDatas collects the relational data operators found.
	 */
	private static void processEU(ExecutionUnit eu, List relDatas) {
		List physicalOps = eu.pep.getOperators();
		for (int i = 0; i < physicalOps.size(); i++) {
			IExtractOperator op = (IExtractOperator) physicalOps.get(i);
			// Every PRelData is collected, whatever its type code.
			if(op instanceof PRelData) {
				relDatas.add(op);
			}
				
			switch (op.type) {
			case IExtractOperator.PSQL_QUERY: // physical SQL query operator
				processPSQLQuery((PSQLQuery) op);
				break;
			default:
			}
		}
		// Recomputed once per unit, after all its operators are processed, because LIKE patterns
		// may have been rewrapped.
		eu.calculateColumnTypes();
	}

	/**
	 * do all the processing relevent to a given PSQLQuery operator.
	 * Can throw an exception when something really goes wrong.
	 * @param psql
	 */
	private static void processPSQLQuery(PSQLQuery psql) {
		processLikeParameters(psql);
		processClauses(psql);
	}
	
	/**
	 * For operators with basic sqlquery as operand process all columns (select,
	 * order by etc.) which have some 'canonical' associated with them
	 *
	 * @param psql
	 */
	private static void processClauses(PSQLQuery psql) {
		// Only a BasicSQLQuery has its clauses processed; other query kinds are left untouched.
		if (psql.isBasicSQLQuery()) {
			BasicSQLQuery sqlQuery = (BasicSQLQuery) psql.getQuery();
			sqlQuery.processClauses();
		}
	}

	/**
	 * replace 'fromPattern' application in any parameter operand of LIKE operator in the query,
	 * by actual value of escaping template and the list of characters to be escaped.
	 *
	 * @param psql  physical sql query
	 */
	private static void processLikeParameters(PSQLQuery psql) {
		List paramPlaceHolders = new ArrayList();
		FormatNodeList queryFormat = psql.getQuery().format();
		ExprUtil.getParamPlaceHolders(queryFormat, paramPlaceHolders);

		for (int i = 0; i < paramPlaceHolders.size(); i++) {
			Param.PlaceHolder placeHolder = (Param.PlaceHolder)paramPlaceHolders.get(i);
			if (placeHolder.isPatternOfLikeOp()) {
				// A placeholder whose parameter name is not a Column fails here with a
				// ClassCastException.
				Column paramColumn = (Column)placeHolder.getParam().getName(); // pattern is always a scalar params
				// Throws IllegalStateException unless the matching argument in the calling
				// dependent join was authored by an Augment.
				Augment augment = getLikeParamCreator(psql, paramColumn);
				IExprEntity origExpr = augment.getExprEntity();
				Domain sqlDomain = psql.getQuery().sqlDomain;
				IExprEntity newExpr = transformMatchPattern(origExpr, 
								placeHolder.getProcHelper());
				// The Augment is changed in place, so every use of the parameter it creates sees
				// the wrapped pattern.
				augment.setExprEntity(newExpr);
			}
		}
	}

	
	/**
	 * determine the Augment which creates a parameter of a physical operator 
	 * uses the parameter as right operand of LIKE comparison operator
	 * @param paramColumn param column of a phys operator; it must be created by param-as-leaf of a nap EU, 
	 *		which is a child of the given physical operator
	 * @return
	 */
	private static Augment getLikeParamCreator(PSQLQuery psql, Column paramColumn) {
		ExecutionUnit containingEU = psql.getExecutionUnit();
		// Null when paramColumn has no matching argument in the calling dependent join; that case
		// falls through to the exception.
		Column argColumn = containingEU.getCorrespondingArgInCallingDepJoin(paramColumn);

		if (argColumn != null) {
			if (argColumn.getAuthor() instanceof Augment) {
				return (Augment)argColumn.getAuthor();
			}
		}

		// paramColumn is either not a leaf parameter of containing Execution unit, or the argColumn in its' parent EU
		// is not created by OET augment
		throw new IllegalStateException("Illegal LIKE parameter operand: must be created by OET Augment");  //TODO: use resourcestring
	}

	
	/**
	 * wraps the pattern into a 'fromPattern' application carrying the escape template
	 * and the characters to escape, unless it is already wrapped.
	 */
	private static Expr transformMatchPattern(IExprEntity origPattern, 
					SQLBaseDomain.ILikeProcessingHelper helper) {
		if(origPattern instanceof Expr) {
			Expr origExpr = (Expr) origPattern;
			// An already wrapped pattern is returned unchanged, so running this pass twice does
			// not wrap it twice.
			if(origExpr.getFunction() == NimbleDomain.FN_FROM_MATCH_PAT) {
				return origExpr;
			}
		}
		String escapeTemplate = helper.getEscapeTemplate();
		// The characters are concatenated in this order, e.g. "_", "%" and "" give "_%".
		String charsToEscape = helper.getSingleChPattern() 
						+ helper.getGreedyPattern() 
						+ helper.getAdditionalCharsToEscape();
		// Argument order is pattern, escape template, then characters to escape.
		Expr newPattern = new Expr(NimbleDomain.FN_FROM_MATCH_PAT, origPattern, 
					new Literal(NimbleDomain.DT_STRING, escapeTemplate), 
					new Literal(NimbleDomain.DT_STRING, charsToEscape));
		return newPattern;
	}
	
}
