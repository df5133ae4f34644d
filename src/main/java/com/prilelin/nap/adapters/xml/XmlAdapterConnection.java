/*
 * Serves one XML file as a queryable data source: the constructor parses the file named by the
 * "file" connection parameter into a DOM once, and every later query runs against that tree. A
 * query is parsed, registered with the host, and then walked in step with the DOM from the
 * document element down, with matching elements, attributes and fields reported to the host as
 * startElement, add and endElement events. Query elements carrying a filter expression are tested
 * against the DOM node, reading fields and attributes through XPath relative to that node. The
 * fields m_pos, m_infix, postExpStack and m_hasMultiField are working state shared between the
 * recursive walk and expression evaluation, reset at fixed points rather than passed as arguments.
 */
package com.prilelin.nap.adapters.xml;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.xml.schema.XMLSchema;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.NAPDataSourceMetadata;
import com.prilelin.nap.NAPMetadata;
import com.prilelin.nap.host.CancelledException;
import com.prilelin.nap.host.IAdapterHost;
import com.prilelin.nap.query.IPQElement;
import com.prilelin.nap.query.PQElement;
import com.prilelin.nap.query.PQExprObject;
import com.prilelin.nap.query.PQExpression;
import com.prilelin.nap.query.PQOperator;
import com.prilelin.nap.query.ParsedQuery;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds one parsed document per connection; executeQuery must run before executeQueryParams, which
 * reuses the query stored by the last executeQuery.
 */
public class XmlAdapterConnection implements IAdapterConnection {
	/**
	 * Parsed once in the constructor and only read afterwards by every query run.
	 */
	private Document m_Doc;
	private IAdapterHost m_host;
	/**
	 * Set by executeQuery and reused by executeQueryParams, which throws a NullPointerException if
	 * no query has been executed yet.
	 */
	private ParsedQuery m_pq;
	/**
	 * Operand stack for postfix expressions; testExpression replaces it for each postfix
	 * evaluation and its final pop is the result.
	 */
	private Stack postExpStack;
	/**
	 * Mode of the expression being evaluated, copied from it in testExpression; it decides whether
	 * testOperator and testOperand return values or push them.
	 */
	private boolean m_infix;
	/**
	 * 1-based position of the same-named sibling being handled; runElement resets it to 1 and
	 * raises it per sibling, and testOperand and runXPathQuery use it to choose which matching
	 * node to read.
	 */
	private int m_pos;
	/**
	 * Set by testOperand when a field or attribute in the latest test matched more than one node;
	 * runElement clears it before a test and reads it afterwards.
	 */
	private boolean m_hasMultiField;
	/**
	 * One definition shared by all instances: the schema, supplied as file contents, which
	 * getMetadata requires.
	 */
	private static ParamDefinition[] m_paramDefs = new ParamDefinition[1];
	protected static final String SCHEMA = "schema";

	static {
		m_paramDefs[0] = new ParamDefinition(SCHEMA, ParamDefinition.Type.FILE_CONTENTS, new String[0], null, "Schema");
	}
	
	/**
	 * Accepts exactly one connection parameter, "file". The map is copied so that removing "file"
	 * leaves only unknown keys; any leftover key is reported, and when several remain, HashMap
	 * iteration order decides which one.
	 */
	public XmlAdapterConnection(IAdapterHost host, Map cnparams) throws LocalizedException {
		HashMap copy = new HashMap(cnparams);
		String fileName = (String)copy.remove("file");
		if (fileName == null) {
			String code = "nap.MissingConnectionParam";
			throw new LocalizedException(code, "file");
		}
		if (copy.size() > 0) {
			String code = "nap.UnknownConnectionParam";
			String param = (String)copy.keySet().iterator().next();
			throw new LocalizedException(code, param);
		}
		File file = new File(fileName);
		if (!file.exists()) {
			String code = "FileNotFound";
			// The working directory is included because a relative file name is resolved against
			// it.
			throw new LocalizedException(code, fileName, System.getProperty("user.dir"));
		}
		if (file.isDirectory()) {
			String code = "FileExpected";
			throw new LocalizedException(code, fileName);
		}
		try {
			// get the file and make a doc
			DocumentBuilderFactory DBF = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs from being loaded
			DBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder DB = DBF.newDocumentBuilder();
			FileInputStream fis = new FileInputStream(file);
			try {
				m_Doc = DB.parse(new InputSource(fis));
			} finally {
				// Closed in finally so the stream is released even when parsing throws.
				fis.close();
			}
		} catch (Exception e) {
			// Any failure in factory setup, an unsupported feature, I/O or parsing becomes one
			// localized error carrying the file name and the full stack trace.
			String code = "nap.xml.ErrorParsingDocument";
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code, fileName, trace);
		}
		// Starts at 1 because runXPathQuery and testOperand use it as a 1-based XPath position.
		m_pos = 1;
		m_host = host;
	}
	
	public ParamDefinition[] getSetupParams() throws LocalizedException {
		return m_paramDefs;
	}

	/**
	 * Validates setup parameters the same way the constructor validates connection parameters:
	 * "schema" is required and nothing else is allowed; the schema text becomes the metadata,
	 * paired with an empty map.
	 */
	public NAPMetadata getMetadata(Map params) throws LocalizedException {
		HashMap copy = new HashMap(params);
		String schema = (String)copy.remove(SCHEMA);
		if (schema == null) {
			String code = "nap.MissingSetupParam";
			throw new LocalizedException(code, SCHEMA);
		}
		if (copy.size() > 0) {
			String code = "nap.UnknownSetupParam";
			String param = (String)copy.keySet().iterator().next();
			throw new LocalizedException(code, param);
		}
		return new NAPDataSourceMetadata(Collections.EMPTY_MAP, new XMLSchema(schema));
	}

	public void destroy() {
	}
	
	public void hibernate() {
	}
	
	/**
	 * Does nothing; a run stops early only when a host call throws CancelledException, which
	 * runQuery and runXPathQuery catch.
	 */
	public void cancel() {
	}
	
	/**
	 * Parses the query, fills in parameter values only when params is non-null, and registers the
	 * query with the host before any result events are sent.
	 */
	public void executeQuery(String query, String params) throws Exception {
		m_pq = new ParsedQuery(query);
		if (params != null) {
			m_pq.substituteParams(params);
		}
		m_host.registerQuery(m_pq);
		runQuery(m_Doc);
	}

	/**
	 * Reruns the stored query with new parameter values, without parsing or registering it again.
	 */
	public void executeQueryParams(String params) throws Exception {
		if (params != null) {
			m_pq.substituteParams(params);
		}
		runQuery(m_Doc);
	}

	/**
	 * Starts only when the query root name equals the document element name; otherwise the host
	 * gets no events at all. A CancelledException from anywhere in the walk ends the run quietly,
	 * leaving any started elements without their endElement.
	 */
	private void runQuery(Document d) throws Exception {
		IPQElement parsedQueryRoot = m_pq.root;
		Node dataSourceRoot = d.getDocumentElement();
		String parsedQueryRootName = parsedQueryRoot.getName();
		String dataSourceRootName = dataSourceRoot.getNodeName();
		if (parsedQueryRootName.equals(dataSourceRootName)) {
			try {
				runElement(dataSourceRoot, parsedQueryRoot);
			} catch (CancelledException ce) {
			}
		}
	}
	
	/**
	 * In infix mode the operands are the operator's own children, each evaluated through
	 * testOperand; in postfix mode they are popped from postExpStack, the top going into o1.
	 * Comparisons give a Boolean and arithmetic keeps the operand type; each case casts both
	 * operands to its own type, so a mismatch throws ClassCastException.
	 */
	private Object testOperator(PQOperator o, Iterator iter, Node n)
			throws Exception {
		int typ = o.getType();
		Iterator theIter;
		if (m_infix) {
			List aList = o.getChildren();
			theIter = aList.iterator();
		} else {
			theIter = iter;
		}
		Object o1 = m_infix ? testOperand(theIter, n) : postExpStack.pop();
		Object o2 = null;
		// logical not is the only unary operator
		if (typ != PQOperator.OP_NOT_BOOL) {
			o2 = m_infix ? testOperand(theIter, n) : postExpStack.pop();
		}
		Object res;
		Integer i1;
		Integer i2;
		Double f1;
		Double f2;
		BigDecimal d1;
		BigDecimal d2;
		String s1;
		String s2;
		switch (typ) {
		  case PQOperator.OP_EQUALS_DATETIME:
			// Date-times are compared with equals on the objects ParsedQuery produced, and
			// equality is the only date-time operator handled.
			res = new Boolean(o1.equals(o2));
			break;
		  case PQOperator.OP_EQUALS_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			res = new Boolean(d1.compareTo(d2) == 0);
			break;
		  case PQOperator.OP_EQUALS_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			// Double.compareTo treats NaN as equal to itself and greater than everything, and
			// orders -0.0 below 0.0, unlike the == operator.
			res = new Boolean(f1.compareTo(f2) == 0);
			break;
		  case PQOperator.OP_EQUALS_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			res = new Boolean(i1.compareTo(i2) == 0);
			break;
		  case PQOperator.OP_EQUALS_STRING:
			s1 = (String)o1;	
			s2 = (String)o2;	
			// String comparisons ignore case: "Apple" equals "APPLE", and "apple" sorts before
			// "Banana".
			res = new Boolean(s1.compareToIgnoreCase(s2) == 0);
			break;
		  case PQOperator.OP_EQUALS_BOOLEAN:
			res = new Boolean(((Boolean)o1).booleanValue() == ((Boolean)o2).booleanValue());
			break;
		  case PQOperator.OP_GREATERTHAN_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			res = new Boolean(d1.compareTo(d2) > 0);
			break;
		  case PQOperator.OP_GREATERTHAN_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			res = new Boolean(f1.compareTo(f2) > 0);
			break;
		  case PQOperator.OP_GREATERTHAN_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			res = new Boolean(i1.compareTo(i2) > 0);
			break;
		  case PQOperator.OP_GREATERTHAN_STRING:
			s1 = (String)o1;	
			s2 = (String)o2;	
			res = new Boolean(s1.compareToIgnoreCase(s2) > 0);
			break;
		  case PQOperator.OP_GREATERTHANEQ_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			res = new Boolean(d1.compareTo(d2) >= 0);
			break;
		  case PQOperator.OP_GREATERTHANEQ_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			res = new Boolean(f1.compareTo(f2) >= 0);
			break;
		  case PQOperator.OP_GREATERTHANEQ_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			res = new Boolean(i1.compareTo(i2) >= 0);
			break;
		  case PQOperator.OP_GREATERTHANEQ_STRING:
			s1 = (String)o1;	
			s2 = (String)o2;	
			res = new Boolean(s1.compareToIgnoreCase(s2) >= 0);
			break;
		  case PQOperator.OP_LESSTHAN_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			res = new Boolean(d1.compareTo(d2) < 0);
			break;
		  case PQOperator.OP_LESSTHAN_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			res = new Boolean(f1.compareTo(f2) < 0);
			break;
		  case PQOperator.OP_LESSTHAN_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			res = new Boolean(i1.compareTo(i2) < 0);
			break;
		  case PQOperator.OP_LESSTHAN_STRING:
			s1 = (String)o1;	
			s2 = (String)o2;	
			res = new Boolean(s1.compareToIgnoreCase(s2) < 0);
			break;
		  case PQOperator.OP_LESSTHANEQ_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			res = new Boolean(d1.compareTo(d2) <= 0);
			break;
		  case PQOperator.OP_LESSTHANEQ_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			res = new Boolean(f1.compareTo(f2) <= 0);
			break;
		  case PQOperator.OP_LESSTHANEQ_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			res = new Boolean(i1.compareTo(i2) <= 0);
			break;
		  case PQOperator.OP_LESSTHANEQ_STRING:
			s1 = (String)o1;	
			s2 = (String)o2;	
			res = new Boolean(s1.compareToIgnoreCase(s2) <= 0);
			break;
		  case PQOperator.OP_NOTEQUALS_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			res = new Boolean(d1.compareTo(d2) != 0);
			break;
		  case PQOperator.OP_NOTEQUALS_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			res = new Boolean(f1.compareTo(f2) != 0);
			break;
		  case PQOperator.OP_NOTEQUALS_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			res = new Boolean(i1.compareTo(i2) != 0);
			break;
		  case PQOperator.OP_NOTEQUALS_STRING:
			s1 = (String)o1;	
			s2 = (String)o2;	
			res = new Boolean(s1.compareToIgnoreCase(s2) != 0);
			break;
		  case PQOperator.OP_ADD_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			res = d1.add(d2);
			break;
		  case PQOperator.OP_ADD_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			res = new Double(f1.doubleValue() + f2.doubleValue());
			break;
		  case PQOperator.OP_ADD_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			// int arithmetic wraps on overflow without error, e.g. 2147483647 + 1 gives
			// -2147483648.
			res = new Integer(i1.intValue() + i2.intValue());
			break;
		  case PQOperator.OP_SUBTRACT_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			res = d1.subtract(d2);
			break;
		  case PQOperator.OP_SUBTRACT_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			res = new Double(f1.doubleValue() - f2.doubleValue());
			break;
		  case PQOperator.OP_SUBTRACT_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			res = new Integer(i1.intValue() - i2.intValue());
			break;
		  case PQOperator.OP_MULTIPLY_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			res = d1.multiply(d2);
			break;
		  case PQOperator.OP_MULTIPLY_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			res = new Double(f1.doubleValue() * f2.doubleValue());
			break;
		  case PQOperator.OP_MULTIPLY_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			res = new Integer(i1.intValue() * i2.intValue());
			break;
		  case PQOperator.OP_DIVIDE_DECIMAL:
			d1 = (BigDecimal)o1;
			d2 = (BigDecimal)o2;
			// The quotient keeps d1's scale, with the int argument taken as the rounding mode; a
			// zero divisor throws ArithmeticException.
			res = d1.divide(d2, 6);
			break;
		  case PQOperator.OP_DIVIDE_FLOAT:
			f1 = (Double)o1;
			f2 = (Double)o2;
			// Floating division by zero yields Infinity or NaN instead of throwing.
			res = new Double(f1.doubleValue() / f2.doubleValue());
			break;
		  case PQOperator.OP_DIVIDE_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			// Truncates toward zero, so -7 / 2 is -3; a zero divisor throws ArithmeticException.
			res = new Integer(i1.intValue() / i2.intValue());
			break;
		  case PQOperator.OP_MOD_INTEGER:
			i1 = (Integer)o1;
			i2 = (Integer)o2;
			// The remainder takes the dividend's sign, so -7 % 2 is -1.
			res = new Integer(i1.intValue() % i2.intValue());
			break;
		  case PQOperator.OP_AND_BOOL:
			// Both operands were evaluated before the switch, so && here short-circuits nothing in
			// the query.
			res = new Boolean(((Boolean)o1).booleanValue() && ((Boolean)o2).booleanValue());
			break;
		  case PQOperator.OP_OR_BOOL:
			res = new Boolean(((Boolean)o1).booleanValue() || ((Boolean)o2).booleanValue());
			break;
		  case PQOperator.OP_NOT_BOOL:
			res = new Boolean(!((Boolean)o1).booleanValue());
			break;
		  default:
			throw new Exception("bad operator type");
		}
		// Infix callers use the returned value; a postfix result goes back on the stack for the
		// next operator to pop.
		if (m_infix) {
			return res;
		} else {
			postExpStack.push(res);
			return null;
		}
	}

	/**
	 * Consumes exactly one item from the iterator and produces its value, returning it in infix
	 * mode or pushing it and returning null in postfix mode.
	 */
	private Object testOperand(Iterator iter, Node n) throws Exception {
		Object o = iter.next();
		if (o instanceof PQOperator) {
			return testOperator((PQOperator)o, iter, n);
		} else if (o instanceof PQExprObject) {
			PQExprObject obj = (PQExprObject)o;
			if (obj.isField() || obj.isAttribute()) {
				// Fields are looked up as child elements by name and attributes through the
				// attribute axis, both relative to the node under test.
				String name = obj.isField() ? obj.name : "attribute::" + obj.name;
				XObject list = XPathAPI.eval(n, name);
				NodeList results = list.nodelist();
				// A missing field or attribute is an error rather than a false test.
				if (results.getLength() == 0) {
					String fldOrAttr = obj.isField() ? "Field " : "Attribute ";
					throw new Exception(fldOrAttr + name + " not found when testing expression.");
				}
				// m_pos is 1-based and follows the sibling currently being tested in runElement,
				// so the n-th matching sibling is compared against the n-th match here, or against
				// the last match when there are fewer.
				Node res = results.item(Math.min(m_pos, results.getLength()) - 1);
				if (results.getLength() > 1) {
					m_hasMultiField = true;
				}
				// Only the first child's value is read, and a node with no children gives an empty
				// string.
				Node resChild = res.getFirstChild();
				String val = (resChild == null) ? "" : resChild.getNodeValue();
				String typ = obj.dataType;
				// Converted to the field's declared type so it matches the casts in testOperator.
				Object typedVal = ParsedQuery.getValue(typ, val);
				if (m_infix) {
					return typedVal;
				} else {
					postExpStack.push(typedVal);
					return null;
				}
			} else if (obj.isLiteral()) {
				if (m_infix) {
					return obj.value;
				} else {
					postExpStack.push(obj.value);
					return null;
				}
			} else if (obj.isParameter()) {
				// Parameters must already have been replaced by literals through substituteParams;
				// executeQuery skips substitution when params is null, so a parameterised query
				// run that way fails here.
				throw new Exception("did not turn PV into LIT");
			} else if (obj.isOperator()) {
				throw new Exception("op should have been tested for somewhere else");
			} else {
				throw new Exception("biff");
			}
		} else {
			throw new Exception("yikes");
		}
	}

	/**
	 * Sets the shared mode from the expression and evaluates it against node n. Infix form is a
	 * tree, so one testOperand call on the first item covers the whole expression; postfix form is
	 * a flat list, fed item by item through the stack until the result is on top.
	 */
	private Object testExpression(PQExpression e, Node n) throws Exception {
		List list = e.exprList;
		Iterator iter = list.iterator();
		m_infix = e.infix;
		if (m_infix) {
			return testOperand(iter, n);
		} else {
			// A fresh stack per evaluation, so values left from an earlier test are never popped
			// as operands.
			postExpStack = new Stack();
			while (iter.hasNext()) {
				testOperand(iter, n);
			}
			return postExpStack.pop();
		}
	}

	/**
	 * Tests the query element's expression against nparent; if it passes, reports the element and
	 * matches each query child, in order, against the DOM children after the last match. Fields
	 * and attributes are emitted through runXPathQuery, and child elements recurse. Same-named DOM
	 * siblings are handled by rerunning the loop for the same query child with m_pos raised.
	 */
	private void runElement(Node nparent, 
			IPQElement eparent) throws Exception {
		int i = 0;
		IPQElement echild = eparent.childAt(i);
		Node nchild = nparent.getFirstChild();
		boolean val = true;
		boolean cachedVal = true;
		m_pos = 1;
		PQExpression expr = ((PQElement)eparent).expression;
		if (expr != null) { // test nparent
			m_hasMultiField = false;
			Object res = testExpression(expr, nparent);
			if (res instanceof Boolean) {
				val = ((Boolean)res).booleanValue();
				// When the test read a field occurring more than once, its outcome covered only
				// the first occurrence: the element is still started, and the stored false
				// suppresses just the next field or attribute child, after which cachedVal is
				// reset.
				if (m_hasMultiField) {
					cachedVal = val;
					val = true;
				}
			} else { // is not boolean
				throw new Exception("Expression result is not boolean");
			}
		} // else, no test to make, so passes
		if (val) { //start element
			m_host.startElement(eparent.getName());
			Node nchildCached = nchild;
			while (echild != null) {
				int kind = echild.kind();
				if (kind == PQElement.ATTRKIND) { // attribute
					NamedNodeMap nnm = nparent.getAttributes();
					nnm.getNamedItem(echild.getName());
					if (cachedVal) {
						String name = "attribute::" + echild.getName();
						String type = echild.getType();
						// Attributes are unique per element, so only position 1 is requested.
						runXPathQuery(name, nparent, type, 1);
					} else { // was nParent hit, so no attributes
						cachedVal = true; // set it back
					}
				} else { // children (elements and fields)
					// must be moved to existing element
					while (nchild != null && !nchild.getNodeName().equals(echild.getName())) {
						nchild = nchild.getNextSibling();
					}
					if (nchild != null) { // found match
						if (kind == PQElement.FIELDKIND) { // field
							if (cachedVal) {
								String name = echild.getName();
								String type = echild.getType();
								// m_pos picks which same-named occurrence under nparent to emit: 1
								// on the first pass, raised by the sibling loop on later passes.
								runXPathQuery(name, nparent, type, m_pos);
							} else { // was nParent hit, so no children
								cachedVal = true; // set it back
							}
						} else { // element
							// Every same-named element sibling reaches this recursion, since the
							// sibling loop does not test element children.
							runElement(nchild, echild);
						}
						boolean needcontinue = false;
						// look for following siblings with the same name;
						// a matching one is handled by the next pass of the child loop
						while (true) {
							boolean again = false;
							needcontinue = false;
							do {
								nchild = nchild.getNextSibling();
							} while (nchild != null && nchild.getNodeName().equals("#text"));
							if (nchild != null && nchild.getNodeName().equals(echild.getName())) {
								needcontinue = true;
								m_pos++;
								if (kind != PQElement.ELEMKIND && expr != null) {
									// The parent's expression is retested with the raised m_pos,
									// so its fields read this occurrence. Example: children price
									// 5, 20, 30 and a filter holding for 20 and 30 only: the first
									// test failed, so price 5 was skipped; positions 2 and 3 pass
									// here and are emitted on the reruns.
									Object exprResult = testExpression(expr, nparent);
									if (exprResult instanceof Boolean && 
										!((Boolean)exprResult).booleanValue()) {
										again = true;
									}
								}
							}
							if (again) { // sibling failed the test, try the next one
								// A failing sibling is passed over and the next one examined;
								// m_pos keeps counting so positions stay aligned with the
								// document.
								continue;
							}
							break;
						} // end of sibling loop
						if (needcontinue) {
							// Restarts the child loop without advancing i, so the same query child
							// is processed again at this sibling.
							continue; // continue to next child loop
						}
					} // else no match for query with these nParents
				} // end of child loops
				i++;
				String oldName = echild.getName();
				echild = eparent.childAt(i);
				m_pos = 1;
				// A query child repeating the previous child's name rescans the DOM siblings from
				// where that name's series began, after telling the host the previous series
				// ended; a new name carries on from where the scan stopped.
				if (echild == null || !echild.getName().equals(oldName)) {
					nchildCached = nchild;
				} else {
					m_host.endElementSeries();
					nchild = nchildCached;
				}
			}
			// Closes the element opened above; when the test failed, nothing was started and
			// nothing is ended.
			m_host.endElement();
		}
	}

	/**
	 * Restricts the path to one position under root, e.g. "price" with ipos 2 becomes
	 * "price[position()=2]", and reports each node found; no match adds nothing. A
	 * CancelledException from the host ends only this call, and the walk continues.
	 */
	private void runXPathQuery(String xpath, Node root, String type, int ipos) throws Exception {
		try {
			String posXPath = xpath + "[position()=" + ipos + "]";
			XObject list = XPathAPI.eval(root, posXPath);
			NodeList results = list.nodelist();
			if (results.getLength() > 0) { // add what you found to the host
				for (int i = 0; i < results.getLength(); i++) {
					Node n = results.item(i);
					addIt(n, type);
				}
			}
		} catch (CancelledException ce) {
		}
	}

	// what kind of node is this?
	private String nodeKind(Node n) {
		int type = n.getNodeType();
		switch (type) {
		  case Node.ATTRIBUTE_NODE:
			return "Attribute";
		  case Node.DOCUMENT_NODE:
			return "Document";
		  case Node.ENTITY_NODE:
			return "Entity";
		  case Node.ENTITY_REFERENCE_NODE:
			return "Entity ref";
		  case Node.ELEMENT_NODE:
			return "Element";
		  case Node.TEXT_NODE:
			return "Text";
		  // Node types not listed, such as comments or CDATA sections, are reported as "Unknown".
		  default:
			return "Unknown";
		}
	}

	// pass the node's text to the host as the given type
	private void addIt(Node n, String t) throws Exception {
		// Each value is wrapped in its own host element named after the node, so an attribute
		// value appears as an element named after the attribute.
		m_host.startElement(n.getNodeName());
		Node child = n.getFirstChild();
		String val = (child == null) ? "" : child.getNodeValue();
		if (t.equals("string")) {
			m_host.addString(val);
		} else if (t.equals("int")) {
			// parseInt throws NumberFormatException on empty or non-numeric text, and that
			// exception propagates out of the query run.
			int i = Integer.parseInt(val);
			m_host.addInteger(i);
		} else if (t.equals("double")) {
			double d = Double.parseDouble(val);
			m_host.addDouble(d);
		} else if (t.equals("boolean")) {
			// Boolean.valueOf gives true only for "true" in any case; anything else, including
			// empty text, is false.
			boolean b = Boolean.valueOf(val).booleanValue();
			m_host.addBoolean(b);
		} else if (t.equals("decimal")) {
			// Decimal and date-time text is passed to the host unparsed.
			m_host.addDecimal(val);
		} else if (t.equals("dateTime")) {
			m_host.addDateTime(val);
		} else {
			throw new Exception("type " + t + " is not a valid type");
		}
		m_host.endElement();
	}
}
