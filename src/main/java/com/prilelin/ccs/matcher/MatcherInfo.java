package com.prilelin.ccs.matcher;

import com.obvivio.common.xml.util.DOMUtil;
import com.prilelin.ccs.batch.WorkflowParameterType;
import com.prilelin.ccs.batch.WorkflowTransactionSignature;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/** Encapsulates information about a matcher. */
public final class MatcherInfo {
	/** The name of the matcher. */
	final String m_name;
	/** The subject table name. */
	final String m_subjectTableName;
	/** The columns of the subject table. */
	final RecordMatcherColumn[] m_columns;
	/**
	 * The map of transactor class names (by transaction type).
	 */
	final Map m_transactors;
	/**
	 * The map of transaction signature (by transaction type).
	 */
	final Map m_signatures;

	/**
	 * Creates a new instance.
	 * 
	 * @param name
	 *            the name of the matcher.
	 * @param subjectTableName
	 *            the subject table name.
	 * @param columns
	 *            the columns of the subject table.
	 * @param transactors
	 *            the map of transactor class names (by transaction type).
	 * @param signatures
	 *            the map of transaction signature (by transaction type).
	 */
	public MatcherInfo(String name, String subjectTableName, RecordMatcherColumn[] columns, Map transactors,
			Map signatures) {
		// The maps and column array are stored as given, not copied.
		m_name = name;
		m_subjectTableName = subjectTableName;
		m_columns = columns;
		m_transactors = transactors;
		m_signatures = signatures;
	}

	/**
	 * Returns the name of the matcher.
	 * 
	 * @return the name of the matcher.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Returns the subject table name.
	 * 
	 * @return the subject table name.
	 */
	public String getSubjectTableName() {
		return m_subjectTableName;
	}

	/**
	 * Returns the columns of the subject table.
	 * 
	 * @return the columns of the subject table.
	 */
	public RecordMatcherColumn[] getColumns() {
		return m_columns;
	}

	/**
	 * Returns the types of transactions handled by this matcher.
	 * 
	 * @return the types of transactions handled by this matcher.
	 */
	public Set getTransactionTypes() {
		// Returns the live key set of the transactor map.
		return m_transactors.keySet();
	}

	/**
	 * Returns the transactor class name for the specified transaction type.
	 * 
	 * @param type
	 *            the type of transaction whose transactor class name should be
	 *            returned.
	 * @return the transactor class name for the specified transaction type.
	 */
	public String getTransactorClassName(String type) {
		return (String) m_transactors.get(type);
	}

	/**
	 * Returns the transaciton signature for the specified transaction type.
	 * 
	 * @param type
	 *            the transaction type whose signature to return.
	 * @return the transaction signature for the specified transaction type.
	 */
	public WorkflowTransactionSignature getTransactionSignature(String type) {
		return (WorkflowTransactionSignature) m_signatures.get(type);
	}

	/**
	 * Parses a matcher info object from the specified XML element.
	 * 
	 * @param root
	 *            the XML element to parse.
	 */
	public static MatcherInfo parseInfo(Element root) {
		// Only "NIS_3.0" is accepted. "NIS_2.0" and any other value, including a missing
		// attribute, throw IllegalStateException.
		String version = root.getAttribute("formatVersion").trim();
		if (version.equals("NIS_2.0")) {
			throw new IllegalStateException("not supporting 2.0 matcher.xml format");
		} else if (version.equals("NIS_3.0")) {
			return parseInfo_3_0(root);
		} else {
			throw new IllegalStateException("unknown matcher.xml format: '" + version + "'");
		}
	}

	/**
	 * Parses version 3.0 of the matcher.xml schema.
	 * 
	 * @param root
	 *            the XML element to parse.
	 */
	public static MatcherInfo parseInfo_3_0(Element root) {
		String matcherName = root.getAttribute("name").trim();
		// A subject element is required; its table attribute names the subject table.
		Element schema = (Element) DOMUtil.getChildByName(root, "subject");
		String tableName = schema.getAttribute("table").trim();
		List columns = DOMUtil.getElementChildrenByTagName(schema, "column");
		RecordMatcherColumn[] matcherColumns = new RecordMatcherColumn[columns.size()];
		int i = 0;
		for (Iterator it = columns.iterator(); it.hasNext();) {
			Element column = (Element) it.next();
			String name = column.getAttribute("name").trim();
			String type = column.getAttribute("type").trim();
			// Boolean.valueOf yields true only for "true" in any case, so an absent or other value
			// means false.
			boolean isPrimaryKey = Boolean.valueOf(column.getAttribute("isPrimaryKey").trim()).booleanValue();
			boolean isNullable = Boolean.valueOf(column.getAttribute("isNullable").trim()).booleanValue();
			// isNullable is passed before isPrimaryKey, matching the constructor's (isOptional,
			// isKey) order.
			matcherColumns[i] = new RecordMatcherColumn(name, type, isNullable, isPrimaryKey);
			i++;
		}
		Map transactors = new HashMap();
		Map signatures = new HashMap();
		List tspecs = DOMUtil.getElementChildrenByTagName(root, "transaction");
		for (Iterator it = tspecs.iterator(); it.hasNext();) {
			Element tranSpec = (Element) it.next();
			String name = tranSpec.getAttribute("name").trim();
			String className = tranSpec.getAttribute("class").trim();
			// A repeated transaction name overwrites the earlier class name and signature.
			transactors.put(name, className);
			List params = DOMUtil.getElementChildrenByTagName(tranSpec, "parameter");
			WorkflowParameterType[] ptypes = new WorkflowParameterType[params.size()];
			int i1 = 0;
			for (Iterator ip = params.iterator(); ip.hasNext();) {
				Element param = (Element) ip.next();
				String pname = param.getAttribute("name").trim();
				String typeDesc = param.getAttribute("type").trim();
				// a trailing ?, + or * quantifier selects the cardinality code
				int cardinality;
				String type;
				// For example, "string*" gives type "string" with cardinality 4, and a plain
				// "string" gives cardinality 1.
				if (typeDesc.endsWith("?")) {
					cardinality = WorkflowParameterType.ZERO_OR_ONE;
					type = typeDesc.substring(0, typeDesc.length() - 1);
				} else if (typeDesc.endsWith("+")) {
					cardinality = WorkflowParameterType.ONE_OR_MORE;
					type = typeDesc.substring(0, typeDesc.length() - 1);
				} else if (typeDesc.endsWith("*")) {
					cardinality = WorkflowParameterType.ZERO_OR_MORE;
					type = typeDesc.substring(0, typeDesc.length() - 1);
				} else {
					cardinality = WorkflowParameterType.EXACTLY_ONE;
					type = typeDesc;
				}
				String[] choices;
				if (type.equals("choice")) {
					List celems = DOMUtil.getElementChildrenByTagName(param, "choice");
					choices = new String[celems.size()];
					int j = 0;
					for (Iterator ic = celems.iterator(); ic.hasNext();) {
						Element choice = (Element) ic.next();
						// Choice values are used as written, without trimming.
						choices[j] = choice.getAttribute("value");
						j++;
					}
				} else {
					choices = null;
				}
				String help = param.getAttribute("help").trim();
				String defaultValue = param.getAttribute("default").trim();
				ptypes[i1] = new WorkflowParameterType(pname, type, cardinality, help, choices, defaultValue);
				i1++;
			}
			// Every parsed transaction signature declares a "void" return type.
			signatures.put(name, new WorkflowTransactionSignature(name, "void", ptypes));
		}
		return new MatcherInfo(matcherName, tableName, matcherColumns, transactors, signatures);
	}
}
