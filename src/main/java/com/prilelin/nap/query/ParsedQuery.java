/*
 * Parses an XML query document with a NAP root into a tree of PQElement nodes carrying expressions
 * and inputs, plus a set of key/value properties taken from the QText psdsData attribute. The
 * constructor parses the text, builds the input list from either an inline InputSchema or the
 * older param form, and then parses QText into root. While parsing, m_hInputParams and
 * m_hExprParams record every input and every PV expression object by parameter name, so that
 * substituteParams can later write parameter values into them. getFromPath and getBindingValue
 * walk root by slash-separated paths and cache what they find, so they should only be called after
 * the constructor has set root.
 */
package com.prilelin.nap.query;

import com.obvivio.common.util.DateUtil;
import com.obvivio.common.util.FileUtil;
import com.obvivio.common.xml.parser.IDOMParser;
import com.obvivio.common.xml.parser.ParserFactory;
import com.obvivio.common.xml.schema.Annotation;
import com.obvivio.common.xml.schema.ComplexType;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.schema.SchemaElement;
import com.obvivio.common.xml.schema.SimpleType;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.XMLBinder;
import com.obvivio.common.xml.util.DOMUtil;
import com.prilelin.nap.adapters.webservice.WebServiceAdapter;
import com.prilelin.nap.adapters.webservice.WebServiceAdapterConnection;
import com.prilelin.nap.host.AdapterHost;

import java.io.StringReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The parsed tree is exposed through the public fields root and pqinputs, both filled in by the
 * constructor.
 */
public class ParsedQuery {
	/**
	 * Top element built from the ELEM child of QText; substituteParams throws if it is still null.
	 */
	public PQElement root;
	/**
	 * In the schema form this list mixes PQElement and PQInput entries; in the legacy form it
	 * holds only PQInput entries.
	 */
	public PQInputs pqinputs;
	
	/**
	 * Type names understood by getValue; matching is exact and case-sensitive, so "Int" is
	 * rejected as unknown.
	 */
	public static final String STRING = "string";
	public static final String INTEGER = "int";
	public static final String DOUBLE = "double";
	public static final String FLOAT = "float";
	public static final String BOOLEAN = "boolean";
	public static final String DECIMAL = "decimal";
	public static final String TIMEINSTANT = "dateTime";

	private static final boolean m_debug = false;

	/**
	 * Filled from psdsData, which is split on ';' and then on the first '=' of each token.
	 */
	private Properties m_psds;
	/**
	 * Parameter reference name to PQInput; a later input with the same reference name replaces the
	 * earlier entry.
	 */
	private Hashtable m_hInputParams;
	/**
	 * PV name to the list of every expression object using it, so one parameter can feed several
	 * places in the query.
	 */
	private Hashtable m_hExprParams;
	/**
	 * Non-validating parser for query text, created in init; parseParams uses its own validating
	 * parser instead.
	 */
	private IDOMParser m_parser;

	// query tags
	public static final String FLD = "Fld";
	public static final String AT = "Atr";
	/**
	 * Expression tag whose objects are registered in m_hExprParams and later rewritten into
	 * literals.
	 */
	public static final String PV = "PV";
	public static final String OP = "Op";
	public static final String LIT = "Lit";
	/**
	 * Attribute on an input naming the parameter that supplies its value.
	 */
	public static final String PV_ATTR = "pv"; 
	public static final String REF = "ref";
	public static final String NAP = "NAP";
	public static final String QTEXT = "QText";

	public static final String PSDS_DATA = "psdsData";
  
	public static final String ELEM = "ELEM";
	/**
	 * Only the exact value "y" makes an element optional; any other value leaves it required.
	 */
	public static final String OPT = "opt";
	public static final String NAME = "name";
	/**
	 * Only "singular" gives SINGLE_ARITY; every other value gives MULTIPLE_ARITY.
	 */
	public static final String ARITY = "arity";

	public static final String RETRIEVE = "retrieve";
	public static final String INPUTS = "Inputs";
	public static final String INPUT = "Input";
	public static final String VALUE = "val";
	public static final String INEXP = "InExp";
	public static final String POSTEXP = "PostExp";
	public static final String TYPE = "type";
  
	public static final String FIELD = "FIELD";
	public static final String ATTR = "ATTR";

	/**
	 * Root and child tags of the parameter document read by parseParams.
	 */
	public static final String PARM_SET = "ParmSet";
	public static final String PARM = "Parm";
	public static final String ARITY_SINGULAR = "singular";
	public static final String ARITY_MULTIPLE = "multiple";

	/**
	 * Container and child tags for the query's own param declarations.
	 */
	public static final String PARAMS = "PARAMS";
	public static final String PARAM = "param";

	public static final String INPUT_SCHEMA = "InputSchema";

	// for paths
	private HashMap pathmap = new HashMap();
	/**
	 * Full path to bindingpair; misses are cached as well, with a null input.
	 */
	private HashMap bindingmap = new HashMap();
	/**
	 * Holds the PQInput itself rather than its value, so a cached binding shows values written
	 * later by substituteParams.
	 */
	private class bindingpair
	{
		public PQElement container;
		public PQInput input;
		public Object getBindingValue()
			{ return input==null ? null : input.value; }
	}

	/**
	 * SimpleDateFormat is not thread-safe, so this single shared instance is only used inside the
	 * lock in ParseDATE_FORMAT.
	 */
	private static final SimpleDateFormat DATE_FORMAT = DateUtil.cloneXML_SCHEMA_FORMAT();
	private static Date ParseDATE_FORMAT(String s) throws ParseException
	{
		synchronized(DATE_FORMAT)
			{ return DATE_FORMAT.parse(s); }
	}
	
	/**
	 * Builds the full tree in a fixed order: parser setup, input declarations, then the query
	 * body.
	 */
	public ParsedQuery(String queryText) throws Exception
	{
		// Must run first because m_parser and both parameter tables are created here.
		init();
		StringReader reader = new StringReader(queryText);
		Document doc = m_parser.parse(reader);
		Node napNode = DOMUtil.getChildByName(doc, NAP);
		
		// look for an inline schema
		Node schemaNode = DOMUtil.getChildByName(napNode, INPUT_SCHEMA);

		// look for params
		Node paramNode  = DOMUtil.getChildByName(napNode, PARAMS);

		// The schema path is taken only when InputSchema has a child element; an InputSchema with
		// no element inside leaves pqinputs null.
		if(schemaNode != null)
		{
			Element schemaContentsElem = DOMUtil.getFirstChildElement(schemaNode);
			if(schemaContentsElem != null)
			{
				XMLSchema inputSchema = new XMLSchema();
				inputSchema.bindElement(new XMLBinder(), schemaContentsElem);
				parseInputs(paramNode, inputSchema);
			}
		}else{
			parseInputs(paramNode); // legacy
		}

                // Inputs are parsed before QText, so input entries in m_hInputParams are
                // registered before the expression walk fills m_hExprParams.
                Node qtextNode = DOMUtil.getChildByName(napNode, QTEXT);
		parseQuery(qtextNode);
	}

	private void init()
	{
		m_psds            = new Properties();
		m_hInputParams    = new Hashtable();
		m_hExprParams     = new Hashtable();
		m_parser = ParserFactory.createDOMParserNonValidating();
	}

	public Properties getPSDSData()
	{
		return m_psds;
	}

	public String getProperty(String key)
	{
		return m_psds.getProperty(key);
	}

	/**
	 * For each parameter, sets the value on the input registered under that name and turns every
	 * PV expression object with that name into a literal holding the value.
	 */
	public void substituteParams(String paramString)
	{
		List params = null;
		// Null or empty text is a no-op. A params document that fails to parse is printed and
		// reported to the caller as a RuntimeException.
		if (paramString == null || paramString.equals(""))
		{
			return;
		}
		try
		{
			params = parseParams(paramString);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException("could not parse params", e);
		}
		if (params == null)
		{
			return;
		}

		// Substitution needs a parsed query body; with no root there is nothing to substitute
		// into.
		if(root == null)
			{ throw new RuntimeException("root is null"); }

		PQParam p;
		for (int i = 0; i < params.size(); i++)
		{
			Object o1 = null;
			p = (PQParam) params.get(i);
			o1 = m_hInputParams.get(p.paramName);
			if (o1 != null)
			{
				((PQInput) o1).value = p.value;
			}
			List lst = (List) m_hExprParams.get(p.paramName);
			if (lst != null)
			{
				// Each registered expression object has its kind changed to LIT and its value
				// replaced, so later readers treat it as a constant.
				Iterator iter = lst.iterator();
				Object o2;
				while (iter.hasNext())
				{
					o2 = iter.next();
					if (o2 != null)
					{
						((PQExprObject)o2).kind = LIT;
						((PQExprObject)o2).value = p.value;
					}
				}
			}
			// A name matching neither table is an error; parameters earlier in the list have
			// already been applied when this throws.
			if (lst == null && o1 == null)
			{
				throw new RuntimeException("trying to substitute a param which does not exist in the query");
			}
		}
	}

	/**
	 * Each Parm needs name, type and val attributes; for example name="x" type="int" val="5"
	 * yields a PQParam for x holding Integer 5.
	 */
	public static List parseParams(String paramsString) throws Exception
	{
		StringReader reader = new StringReader(paramsString);
		IDOMParser iDomParser = ParserFactory.createDOMParserValidating();
		Document doc = iDomParser.parse(reader);
		Node paramsNode = DOMUtil.getChildByName(doc, PARM_SET);
		List l = new ArrayList();
		l = DOMUtil.getElementChildrenByTagName(paramsNode, PARM);
		String name, type, val;
		Node n;
		for (int i = 0; i < l.size(); i++)
		{
			n = (Node) l.get(i);
			NamedNodeMap nm = n.getAttributes();
			name = nm.getNamedItem(NAME).getNodeValue();
			type = nm.getNamedItem(TYPE).getNodeValue();
			val = nm.getNamedItem(VALUE).getNodeValue();
			Object valObject = getValue(type, val);
			PQParam p = new PQParam(name, valObject);
			// The list of Parm nodes is overwritten in place, so the returned list holds PQParam
			// objects in document order.
			l.set(i, p);
		}
		return l;
	}

  ////////////////////////////////////////////////////////////////////////////
  // obvious constructors
	public PQElement createPQElement(String name, IPQElement parent, int arity, boolean required)
	{
		// Container elements carry no data type and are always marked for retrieval.
		return new PQElement(PQElement.ELEMKIND, name, parent, null, arity, required, true);
	}
  
	public PQElement createPQField(String name, String type, IPQElement parent, int arity, boolean required, boolean retrieve)
	{
		return new PQElement(PQElement.FIELDKIND, name, parent, type, arity, required, retrieve);
	}
  
	public PQElement createPQAttribute(String name, String type, IPQElement parent, int arity, boolean required, boolean retrieve)
	{
		return new PQElement(PQElement.ATTRKIND, name, parent, type, arity, required, retrieve);
	}
  
	public PQExpression createPQExpression(List contents, IPQElement parent)
	{
		return new PQExpression(contents);
	}

	public PQInput createPQInput(String name, String paramName, Object value, IPQElement parent)
	{
		return new PQInput(name, paramName, value);
	}

  ////////////////////////////////////////////////////////////////////////////
  // parsing inputs
  
  /**
   * The older input form is
   *    <param name="" type="" val="" />
   *
   * The newer form provides a more generalised input
   * mechanism that will map to multiple parts of schemas (attrs, elements etc).
   * It is something like 
   *    <param name="" ref="">
   * and the value is made available as a schema type below
   *    <InputSchema>
   */
        private void parseInputs(Node paramsNode) throws Exception
        {
            // Keys come from a HashMap, so the inputs end up in hash order, not document order.
            HashMap hm = parseInputParams(paramsNode);
            List ll = new ArrayList();
            for(Iterator it = hm.keySet().iterator(); it.hasNext(); )
	    {
		String name = (String) it.next();
		Node n = (Node) hm.get(name);
                PQInput pqi = makePQInput(name, n);
                ll.add(pqi);
	    }
	    pqinputs = new PQInputs(ll);
	}

	/**
	 * Adds the schema's top-level complex types first and then its root elements; simple root
	 * elements become PQInput entries and complex ones become PQElement trees, all marked required
	 * with arity 1.
	 */
	private void parseInputs(Node paramsNode, XMLSchema schema) throws Exception
	{
		HashMap hm = parseInputParams(paramsNode);
		List l = schema.getComplexTypes();
		List ll = new ArrayList();
		for(int i=0; i<l.size(); i++)
		{
			ComplexType ct = (ComplexType) l.get(i);
			if(ct.getQName() == null)
				 { throw new Exception("complex type at the root should have a name"); }
			PQElement e = makePQElement(ct.getQName().getLocalName(), ct, hm, null, true, 1);
			ll.add(e);
		}
		l = schema.getRootElements();
		for(int i=0; i<l.size(); i++)
		{
			SchemaElement se = (SchemaElement) l.get(i);
			// This name is used only for complex elements; simple ones are matched to a param by
			// their schema local name inside makePQInput.
			String name = getName(se);
			if(!se.isTypeComplex())
			{
				PQInput in = makePQInput(se, hm);
				ll.add(in);
			}else{
				ComplexType ct = se.resolveComplexType();
				PQElement e = makePQElement(name, ct, hm, null, true, 1);
				ll.add(e);
			}
		}
		pqinputs = new PQInputs(ll);
	}
	
	/**
	 * Prefers the annotation's internal name and falls back to the schema local name; either way
	 * the result is trimmed.
	 */
	private String getName(SchemaElement se) throws Exception
	{
		String name = null;
		if(se.annotation != null)
			name = retrieveInternalName(se.annotation);
		if(name == null)
			name = se.getQName().getLocalName();
		name = name.trim();
		return name;
	}

	/** make a input out of a <param name ref val>
	 */
	private PQInput makePQInput(String name, Node n) throws Exception
	{
		// A val attribute gives a fixed input whose text is checked by conversion but stored as
		// the raw string; otherwise a ref attribute is required and the input is registered under
		// that ref for substitution.
		PQInput input = null;
		NamedNodeMap attributes = n.getAttributes();
		String type = attributes.getNamedItem(TYPE).getNodeValue();
		Node value = attributes.getNamedItem(VALUE);
		if(value != null)
		{
			String sValue = value.getNodeValue();
			getValue(type, sValue); // catch conversion errors early
			input = new PQInput(name, null, sValue);
		}else{
			Node refNode = attributes.getNamedItem(REF);
			if(refNode == null)
				{ throw new Exception("param "+name+" should have either a ref or a value"); }
			String ref = refNode.getNodeValue();
			input = new PQInput(name, ref, null);
			m_hInputParams.put(ref, input);
		}
		return input;
	}

	/** make a input out of a schema element 
	 */
	private PQInput makePQInput(SchemaElement se, HashMap hm) throws Exception
	{
        	// The schema element is paired with the query param of the same local name; no
        	// matching param is an error.
        	String name = se.getQName().getLocalName();
		Node n = (Node) hm.get(name);
		if(n == null)
		 {
			throw new Exception("could not find a param named '" + name + "' in the query text"); 
		 }
		PQInput input;
		NamedNodeMap nm = n.getAttributes();
		Node valNode = nm.getNamedItem(VALUE);
		if(valNode != null)
		{
			Object value = null;
			SimpleType st = se.resolveSimpleType();
			if(st != null)
			{
				// Only this branch trims the text; the branch that uses the type's QName passes
				// the raw attribute text to getValue.
				value = getValue(st, valNode.getNodeValue().trim());
			}else{
				QName typeName = se.getType();
				if(typeName == null)
					{ throw new Exception("schema element below should either be able to do resolveSimpleType or getType and not get a null back in both cases.\n" + se); }
				value = getValue(typeName.getLocalName(), valNode.getNodeValue());
			}
			input = new PQInput(name, null, value);
		}else{
			Node refNode = nm.getNamedItem(REF);
			if(refNode == null)
		  	{
				throw new Exception("the param should have either a value or a ref"); 
		  	}
			String refName = refNode.getNodeValue();
			input = new PQInput(name, refName, null);
			if(refName != null)
				{ m_hInputParams.put(refName, input); }
		}
		// An annotation's internal name is attached to the input in addition to its schema name.
		if(se.annotation != null)
		{
			String internalName = retrieveInternalName( se.annotation );
			if(internalName != null)
				input.setInternalName(internalName);
		}
		return input;
	}
	
	/** Annotations wrap the real document in <xs:documentation>
	 * nodes.  This function goes in and retrieves the actual xml encoded
	 * internalName payload and returns its text (the internal name).
	 * null returns mean a schema with no internal name
	 */
	private String retrieveInternalName(Annotation an) throws Exception
	{
		// Only the first matching documentation element is used; its text, trimmed, is the
		// internal name.
		QName name = new QName("http://www.prilelin.com/schema-annotation", "internalName", "nimble");
		for(Iterator it = an.getElementsFromDocItems(name); it.hasNext(); )
		{
			Object o = it.next();
			if(o == null)
			 { throw new Exception("expecting a nimble:internalName in the annotation " + an); }
			return DOMUtil.getText((Node)o).trim();
		}
		return null;
	}
	
	/** makes (and populates) a PQElement from a complextype 
	 */
	private PQElement makePQElement(String name, ComplexType ct, HashMap hm, PQElement parent, boolean required, int arity) throws Exception
	{
		// Schema-built elements are created with retrieve false. Simple children become inputs of
		// this element, and complex children are built recursively, with required and arity taken
		// from their occurrence bounds.
		PQElement ret = new PQElement(PQElement.ELEMKIND, name, parent, null, arity, required, false);
		List l = ct.getAllowedChildren();
		for(int i=0; i<l.size(); i++)
		{
			SchemaElement.EDescriptor ed = (SchemaElement.EDescriptor) l.get(i);
			SchemaElement sse = ed.getElement();
			if(!sse.isTypeComplex())
			{
				ret.addInput( makePQInput(sse, hm) );
			}else{
				int minOccurs = ed.getMinOccurs();
				int maxOccurs = ed.getMaxOccurs();
				// For example, minOccurs 0 and maxOccurs 5 give an optional child with
				// MULTIPLE_ARITY.
				boolean new_required = decideRequired(minOccurs);
				int new_arity = decideArity(minOccurs, maxOccurs);
				ret.addChild( makePQElement(getName(sse), sse.resolveComplexType(), hm, ret, new_required, new_arity) );
			}
		}
		return ret;
	}
	
	private boolean decideRequired(int minOccurs)
	{
		if(minOccurs == 0) return false;
		return true;
	}
	
	/**
	 * minOccurs 0 or 1 combined with maxOccurs other than 1 gives MULTIPLE_ARITY. Any other
	 * minOccurs, for example 2 with maxOccurs 5, falls through to SINGLE_ARITY.
	 */
	private int decideArity(int minOccurs, int maxOccurs)
	{
		if(minOccurs==0 && maxOccurs != 1)
			return PQElement.MULTIPLE_ARITY;
		else if(minOccurs==1 && maxOccurs != 1 )
			return PQElement.MULTIPLE_ARITY;
                else
                        return PQElement.SINGLE_ARITY;
        }

	/**
	 * Maps each param's name attribute to its node; a missing params node gives an empty map, and
	 * a repeated name throws.
	 */
	private HashMap parseInputParams(Node paramsNode) throws Exception
	{
		HashMap hm = new HashMap();
		if(paramsNode != null)
		{
			List  l = DOMUtil.getElementChildrenByTagName(paramsNode, PARAM);
			for (int i = 0; i < l.size(); i++)
			{
				Node n = (Node) l.get(i);
				NamedNodeMap nm = n.getAttributes();
				String name = nm.getNamedItem(NAME).getNodeValue();
				if( hm.get(name)!=null )
					{ throw new Exception("sorry, all param names must be unique, "+name+" is not"); }
				hm.put(name, n);
			}
		}
		return hm;
	}

  ////////////////////////////////////////////////////////////////////////////
  // parsing the query
	private void parseQuery(Node qtextNode) throws Exception
	{
		// psdsData is mandatory on QText.
		NamedNodeMap nnm = qtextNode.getAttributes();
		Node psdsNode = nnm.getNamedItem(PSDS_DATA);
		if (psdsNode == null)
		{
			throw new Exception("query does not contain psds data as an attribute of "
				+ "the element Qtext");
		}
		String psdsData = psdsNode.getNodeValue();
		// Empty tokens are skipped by StringTokenizer. For example, "a=1;b=x=y" stores a as "1"
		// and b as "x=y", while a token with no '=' makes substring throw.
		StringTokenizer st = new StringTokenizer(psdsData, ";");
		String s, key, value;
		while (st.hasMoreTokens())
		{
			s = st.nextToken();
			key = s.substring(0, s.indexOf("="));
			value = s.substring(s.indexOf("=") + 1, s.length());
			m_psds.setProperty(key, value);
		}

		Node elem = DOMUtil.getChildByName(qtextNode, ELEM);
		root = processElem(elem, null);
	}

	/**
	 * Builds one element with its optional flag and arity, adds InExp before PostExp (PostExp
	 * marked non-infix), then all ATTR children, and finally FIELD and nested ELEM children in
	 * document order.
	 */
	private PQElement processElem(Node elem, IPQElement parent) throws Exception
	{
		boolean required = true;
		NamedNodeMap nm = elem.getAttributes();
		Node optNode= nm.getNamedItem(OPT);
		if (optNode != null)
		{
			String opt = optNode.getNodeValue();
			if (opt.equals("y"))
			{
				required = false;
			}
		}
		String name = nm.getNamedItem(NAME).getNodeValue();
		// The arity attribute is required on ELEM, unlike on fields and attributes, where it
		// defaults to multiple.
		String arity = nm.getNamedItem(ARITY).getNodeValue();
		int intArity = arity.equals(ARITY_SINGULAR) ? PQElement.SINGLE_ARITY : PQElement.MULTIPLE_ARITY;

		PQElement pqelem = createPQElement(name, parent, intArity, required);

		Node exprNode = DOMUtil.getChildByName(elem, INEXP);
		if (exprNode != null)
		{
			PQExpression pqe = getExpression(exprNode, pqelem);
			pqelem.addExpression(pqe);
		}
		Node exprNode2 = DOMUtil.getChildByName(elem, POSTEXP);
		if (exprNode2 != null)
		{
			PQExpression pqe2 = getExpression(exprNode2, pqelem);
			pqe2.infix = false;
			pqelem.addExpression(pqe2);
		}

		List l = DOMUtil.getElementChildrenByTagName(elem, ATTR);
		IPQElement attr;
		for (int i = 0; i < l.size(); i++)
		{
			Node n = (Node) l.get(i);
			attr = getAttribute(n, pqelem);
			pqelem.addChild(attr);
		}

		IPQElement selem;
		String s;
		PQElement p;
		NodeList nodes = elem.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				s = nodes.item(i).getNodeName();
				if (s.equals(FIELD))
				{
					selem = getField(nodes.item(i), pqelem);
					pqelem.addChild(selem);
				}else if (s.equals(ELEM))
				{
					p = processElem(nodes.item(i), pqelem);
					pqelem.addChild(p);
				}
			}
		}
		return pqelem;
	}
  
	/**
	 * Converts text by type name; for example ("int", "42") gives Integer 42. Boolean conversion
	 * yields true only for "true", ignoring case, so "yes" gives false. Malformed numbers throw
	 * NumberFormatException, and an unrecognised type name throws.
	 */
	public static Object getValue(String type, String val) throws Exception
	{
		Object o = null;
		if (type.equals(STRING))
		{
			o = val;
		}else if (type.equals(INTEGER))
		{
			o = new Integer(val);
		}else if (type.equals(BOOLEAN))
		{
			o = new Boolean(val);
		}else if (type.equals(DOUBLE))
		{
			o = new Double(val);
		}else if (type.equals(FLOAT))
		{
			o = new Float(val);
		}else if (type.equals(DECIMAL))
		{
			o = new BigDecimal(val);
		}else if (type.equals(TIMEINSTANT))
		{
			// Parsed with the shared schema date format under its lock.
			o = ParseDATE_FORMAT(val);
		}else{
			throw new Exception("Unknown type: " + type);
		}
		return o;
	}

	/**
	 * The simple type's local name must be one of the built-in names above, or conversion fails as
	 * an unknown type.
	 */
	public static Object getValue(SimpleType type, String val) throws Exception
	{
		String typeName = type.getQName().getLocalName();
		return getValue(typeName, val);
	}
	
	/**
	 * A missing val gives a null value waiting for substitution; a pv attribute registers the
	 * input under that parameter name.
	 */
	private PQInput getInput(Node n, IPQElement parent) throws Exception
	{
		NamedNodeMap nm = n.getAttributes();
		String name = nm.getNamedItem(NAME).getNodeValue();
		String type = nm.getNamedItem(TYPE).getNodeValue();

		String val = null;
		Node valNode = nm.getNamedItem(VALUE);
		if (valNode != null)
		{
			val = valNode.getNodeValue();
		}

		String paramName = null;
		Node pvNode = nm.getNamedItem(PV_ATTR);
		if (pvNode != null)
		{
			paramName = pvNode.getNodeValue();
		}
		PQInput ret;
		if (val == null)
		{
             		ret = createPQInput(name, paramName, (Object)null, parent);
		}else{
			ret = createPQInput(name, paramName, getValue(type, val), parent);
		}
		if (paramName != null)
		{
			m_hInputParams.put(paramName, ret);
		}
		return ret;
	}

	
	/**
	 * name, type and retrieve attributes are required. Arity defaults to multiple, and retrieve is
	 * true only for the exact text "true".
	 */
	private IPQElement getSimpleElement(Node n, IPQElement parent, boolean isFld) throws Exception
	{
		NamedNodeMap nm = n.getAttributes();
		String name = nm.getNamedItem(NAME).getNodeValue();
		String type = nm.getNamedItem(TYPE).getNodeValue();
		String sRetr = nm.getNamedItem(RETRIEVE).getNodeValue();

		String sArity = null;
		boolean required = true; // assume this up front
		int    arity = PQElement.MULTIPLE_ARITY;
		Node pvNode = nm.getNamedItem(ARITY);
		if (pvNode != null)
		{
			sArity = pvNode.getNodeValue();
			arity = sArity.equals(ARITY_SINGULAR) ? PQElement.SINGLE_ARITY : PQElement.MULTIPLE_ARITY;
		}
		
		// opt is read only when arity is present; for example opt="y" without arity still leaves
		// the item required.
		if(sArity != null)
		{
			pvNode = nm.getNamedItem(OPT);
			if (pvNode != null)
			{
				String opt = pvNode.getNodeValue();
				if (opt.equals("y"))
				{
					required = false;
				}
			}
		}
		boolean retr = sRetr.equals("true");

		PQElement ret;
		if(isFld)
		{
			ret = createPQField(name, type, parent, arity, required, retr);
		}else{
			ret = createPQAttribute(name, type, parent, arity, required, retr);
		}

		Node exprNode = DOMUtil.getChildByName(n, INEXP);
		if (exprNode != null)
		{
			PQExpression pqe = getExpression(exprNode, parent);
			ret.addExpression(pqe);
		}
		Node exprNode2 = DOMUtil.getChildByName(n, POSTEXP);
		if (exprNode2 != null)
		{
			PQExpression pqe2 = getExpression(exprNode2, parent);
			pqe2.infix = false;
			ret.addExpression(pqe2);
		}
		return ret;
	}
	private IPQElement getField(Node n, IPQElement parent) throws Exception
	{
		return getSimpleElement(n, parent, true);
	}
	
	private IPQElement getAttribute(Node n, IPQElement parent) throws Exception
	{
		return getSimpleElement(n, parent, false);
	}

	/*
	* Process the expression
	*/
	private PQExpression getExpression(Node exprNode, IPQElement parent) throws Exception
	{
		ArrayList exprList = getExpressionArrayList(exprNode);
		return createPQExpression(exprList, parent);
	}
	
	/**
	 * Walks the child elements in order, skipping text nodes. Every tag except Lit needs a name
	 * and every tag except Op needs a type; a Lit's val is converted at once. An Op's children
	 * become its operand list, so <Op name="eq"><Fld name="a" type="int"/><Lit type="int"
	 * val="3"/></Op> yields an operator with two operands.
	 */
	private ArrayList getExpressionArrayList(Node exprNode) throws Exception
	{
		ArrayList exprList = new ArrayList();
		String name;
		String dataType;
		String objKind;
		Object value;
		NodeList nl = exprNode.getChildNodes();
		PQExprObject po;
		Node n;

		for (int i = 0; i < nl.getLength(); i++)
		{
			n = nl.item(i);
			if (n == null || n.getNodeName().equals("#text"))
			{
				continue;
			}
			objKind = n.getNodeName();

			NamedNodeMap nm = n.getAttributes();
			name = null;
			dataType = null;
			value = null;
			if (!objKind.equals(LIT))
			{
				name = nm.getNamedItem(NAME).getNodeValue();
			}
			if (!objKind.equals(OP))
			{
				dataType = nm.getNamedItem(TYPE).getNodeValue();
				if (objKind.equals(LIT))
				{
					value = getValue(dataType, nm.getNamedItem(VALUE).getNodeValue());
				}
			}

			if (objKind.equals(OP))
			{
				ArrayList childExp = getExpressionArrayList(n);
				po = new PQOperator(name, childExp);
			}else{
				po = new PQExprObject(objKind, name, value, dataType);
			}
			if (objKind.equals(PV))
			{
				// Every PV occurrence is kept, so substitution rewrites all uses of the same name.
				List lst = (List) m_hExprParams.get(name);
				if (lst == null)
				{
					lst = new ArrayList();
				}
				lst.add(po);
				m_hExprParams.put(name, lst);
			}
			exprList.add(po);
		}
		return exprList;
	}

        /**
         * Resolves a slash-separated path from root: every step but the last must be a container
         * element, and the last segment may name a field or attribute. Results are cached under
         * the full path as requested, including null for a missing step.
         */
        public Object getFromPath(String path)
        {
		if(pathmap.containsKey(path))
			return pathmap.get(path);
		// cache results under the path as requested
		String fullPath = path;
		 
		PQElement trail = root;
		// The empty path names root itself.
		if(path.equals(""))
		{
			pathmap.put(path, trail);
			return trail;
		}
		while(!path.equals(""))
		{
			int index = path.indexOf('/');
			if(index == -1)
                        {
                                Object found = trail.getElementByName(path); // fields and atts
				pathmap.put(fullPath, found);
				return found;
                        }
			String step = path.substring(0, index);
			path = path.substring(index+1);
			Object found = trail.getElementByName(step); // elements
			if(found == null)
			{
				pathmap.put(fullPath, null);
				return null; // bad path
			}
			// A step that is found but is not a container turns the cast failure into an
			// IllegalArgumentException naming that step.
			try {
				trail = (PQElement) found;
			}catch (Exception e){
				throw new IllegalArgumentException("Path '"+path+"' navigates past simple element "+step);
			}
                }
		// Reached when the path ends with '/', for example "a/", because the loop runs out of text
		// after the last step.
		throw new IllegalArgumentException("Path '"+path+"' is screwy somehow");
	}

	/**
	 * Finds the input named by the last path segment inside the container given by the rest of the
	 * path. For example, "order/id" looks up input id in element order, and a path with no '/'
	 * looks in root. Hits and misses are both cached.
	 */
	public Object getBindingValue(String path)
	{
		{
			bindingpair bp = (bindingpair) bindingmap.get(path);
			if(bp != null)
				return bp.getBindingValue();
		}

		PQElement parent;
		String bindingname;
		{
			int index = path.lastIndexOf('/');
			if(index == -1)
			{
				parent = root;
				bindingname = path;
			}else{
				String parentpath = path.substring(0, index);
				bindingname = path.substring(index+1);
				// A path such as "/x" gives an empty parent path, which getFromPath resolves to
				// root.
				Object trail = getFromPath(parentpath);
				if(trail == null)
				 { throw new IllegalArgumentException("bad container path '"+parentpath+"'"); }
				try {
					parent = (PQElement)trail;
				}catch (Exception e){
					throw new IllegalArgumentException("parent was a field? '"+parentpath+"'");
				}
			}
		}

		bindingpair bp;
		// The first input whose name matches wins.
		List inputlist = parent.inputs;
		for(Iterator iter = inputlist.iterator(); iter.hasNext(); )
		{
			PQInput inp = (PQInput) iter.next();
			if(inp.name.equals(bindingname))
			{
				bp = new bindingpair();
				bp.container = parent;
				bp.input = inp;
				bindingmap.put(path, bp);
				return bp.getBindingValue();
			}
		}
		// A miss is cached with no input, so later calls for this path return null without
		// searching again.
		bp = new bindingpair();
		bp.container = parent;
		bp.input = null;
		bindingmap.put(path, bp);
		return bp.getBindingValue();
	}

	/**
	 * Parses the query file named on the command line and runs it through a web service adapter
	 * connection; any failure is printed rather than rethrown.
	 */
	public static void main(String[] args)
	{
		if (args.length < 1)
		{
			System.out.println("USAGE: ParsedQuery <path to query file>");
			System.exit(1);
		}
		try
		{
			 //test out query execution here
			String query = FileUtil.readText(args[0]);
			ParsedQuery pq = new ParsedQuery(query);
			WebServiceAdapterConnection adap = new WebServiceAdapterConnection(new AdapterHost(null, new WebServiceAdapter(), new HashMap()), new HashMap());
			adap.executeQuery(pq);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
