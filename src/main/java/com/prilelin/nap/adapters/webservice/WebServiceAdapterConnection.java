/*
 * Runs one SOAP operation through Apache Axis for a parsed query and streams the response to the
 * host as nested start/end elements carrying typed values. executeQuery splits the query into an
 * input schema, whose single operation element yields the call parameters through obtainParams,
 * and a response schema used to map the reply. makeCall builds the Axis operation, registers type
 * mappings, invokes it and turns the reply into a DOM node; parseResults then matches that node
 * against the response schema and feeds values through feedResults, retrieveResults and
 * feedResult. Schema element names pack several backslash-separated fields, which the static parse
 * helpers pull apart. executeQuery(String, String) must run before executeQueryParams, because it
 * sets the stored query the latter re-runs.
 */
package com.prilelin.nap.adapters.webservice;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.StringUtil;
import com.obvivio.common.xml.parser.DocumentFactory;
import com.obvivio.common.xml.serialization.StreamWriter;
import com.obvivio.common.xml.util.DOMUtil;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.NAPMetadata;
import com.prilelin.nap.host.IAdapterHost;
import com.prilelin.nap.query.PQElement;
import com.prilelin.nap.query.PQInput;
import com.prilelin.nap.query.PQInputs;
import com.prilelin.nap.query.ParsedQuery;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.ElementDeserializerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class WebServiceAdapterConnection implements IAdapterConnection
{

	protected static final String ROOT = "root";
	/**
	 * The lowercase form backs the case-insensitive prefix tests in isArrayOfType and
	 * isArrayOfExactType, while ARRAY_OF is matched case-sensitively when the element type is cut
	 * out of a name.
	 */
	protected static final String ARRAY_OF_LOWERCASE = "arrayof";
	protected static final String ARRAY_OF = "ArrayOf";

	/**
	 * These keys name setup parameters (wsdl, operationname) and query data-source properties
	 * (targetnamespace, uri, servicename).
	 */
	protected static final String WSDL = "wsdl";
	protected static final String TARGET_NAMESPACE = "targetnamespace";
	protected static final String URI = "uri";
	protected static final String OPERATION_NAME = "operationname";
	protected static final String SERVICE_NAME = "servicename";
	
	/**
	 * Gates every trace to standard output except the one in the dateTime branch of feedResult.
	 */
	protected boolean m_debug = false;

	protected IAdapterHost m_host;
	protected String m_user = null;
	protected String m_password = null;
	protected ParsedQuery m_pquery;
	
	/**
	 * These four factories are built once per connection and shared by every type mapping
	 * registered on each new Call.
	 */
	private NimbleElementSerializerFactory m_elemSerFactory;
	private ElementDeserializerFactory m_elemDeserFactory;
	private ArraySerializerFactory m_arraySerFactory;
	private ArrayDeserializerFactory m_arrayDeserFactory;
	
	/**
	 * The same array instance is returned by getSetupParams to every caller.
	 */
	private static ParamDefinition[] m_paramDefs = new ParamDefinition[2];
	static
	{
		// wsdl
		m_paramDefs[0] = new ParamDefinition(WSDL, ParamDefinition.Type.FILE_CONTENTS, new String[]{}, null, "WSDL File");
		// operationname
		m_paramDefs[1] = new ParamDefinition(OPERATION_NAME, ParamDefinition.Type.STRING, new String[]{}, null, "Operation Name");
	}
	

	/**
	 * Only the "user" and "password" keys are read; all other keys are ignored. Each value is cast
	 * to String, and a missing key leaves the credential null, which is still passed to the Call.
	 */
	public WebServiceAdapterConnection(IAdapterHost host, Map params)
	{
		m_host = host;

		Iterator it = params.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			String value = (String) params.get(key);
			if (m_debug) System.out.println(key + "->" + (key.equals("password") ? "****" : value));
			if (key.equals("user"))
			{
				m_user = value;
			}
			else if (key.equals("password"))
			{
				m_password = value;
			}
		}
		
		m_elemSerFactory = new NimbleElementSerializerFactory();
		m_elemDeserFactory = new ElementDeserializerFactory();
		
		m_arraySerFactory = new ArraySerializerFactory();
		m_arrayDeserFactory = new ArrayDeserializerFactory();
	}


	public void destroy()
	{
	}


	public void hibernate()
	{
	}


	/**
	 * Needs m_pquery from executeQuery(String, String); a null params string skips substitution
	 * and re-runs the stored query as is.
	 */
	public void executeQueryParams(String params) throws Exception
	{
		if (params != null) m_pquery.substituteParams(params);
		executeQuery(m_pquery);
	}


	public void cancel()
	{
	}


	public ParamDefinition[] getSetupParams() throws LocalizedException
	{
		return m_paramDefs;
	}


	/**
	 * Both operationname and wsdl must be present and non-empty. wsdl holds the document text
	 * itself, since it is declared FILE_CONTENTS and read through a StringReader, and any
	 * generator failure is rewrapped as a definition error.
	 */
	public NAPMetadata getMetadata(Map params) throws LocalizedException
	{
		WebServiceMetadataGenerator wssg = new WebServiceMetadataGenerator();
		String opName = (String) params.get(OPERATION_NAME);
		
		if( opName==null || opName.length()==0 )
			throw new LocalizedException("nap.MissingSetupParam", OPERATION_NAME);
				
		String wsdl = (String) params.get(WSDL);
		if( wsdl==null || wsdl.length()==0 )
			throw new LocalizedException("nap.MissingSetupParam", "wsdl");

		StringReader sr = new StringReader(wsdl);
		try
		{
			return wssg.generateMetadata(sr, opName);
		}
		catch(Exception e)
		{			
			throw new LocalizedException("nap.adapters.DefinitionError", e.getMessage(), "WebService");
		}
	}


	public void executeQuery(String query, String params) throws Exception
	{
		m_pquery = new ParsedQuery(query);
		executeQueryParams(params);
	}


	/**
	 * The query is registered with the host before the try block, so a registration failure is
	 * never traced. The data-source properties supply the default target namespace and the
	 * endpoint address.
	 */
	public void executeQuery(ParsedQuery query) throws Exception
	{
		m_host.registerQuery(query);
		try
		{						
			Properties ds = query.getPSDSData();
			
			String targetNamespace = (String) ds.get(TARGET_NAMESPACE);
			String uri = (String) ds.get(URI);
			String serviceName = (String) ds.get(SERVICE_NAME); // unused for the moment
			
			PQElement inputElem = getOperationInputs(query);
			PQElement outputElem = getOperationOutput(query);
			
			processOperation(inputElem, outputElem, targetNamespace, serviceName, uri);			
		}
		catch (Exception e)
		{
			if (m_debug)
			{
				e.printStackTrace();
			}
			throw e;
		}
	}
	

	/**
	 * Requires exactly one input child, a PQElement named "root" with at most one child, and
	 * returns that child as the operation element.
	 */
	private PQElement getOperationInputs(ParsedQuery query) throws Exception
	{
		PQInputs inputs = query.pqinputs;
		List children = inputs.getChildren();
		if (children.size() > 1)
		{
			throw new Exception("expecting only one child of InputSchema, the root");
		}
		// With no children this get throws IndexOutOfBoundsException, so an empty input schema
		// fails here.
		Object o = children.get(0);
		if (!(o instanceof PQElement)) throw new Exception("expecting child of InputSchema to be of type PQElement, not " + o.getClass());
		PQElement root = (PQElement) o;
		if (!root.name.equals("root"))
		{
			throw new Exception("expecting top level elem of InputSchema to be called root, not " + root.name);
		}
		if (root.children.size() > 1)
		{
			throw new Exception("expecting only one child of InputSchema, representing the operation and its inputs");
		}
		return (PQElement) root.children.get(0);
	}


	/**
	 * Returns the root itself rather than its child, so the response schema handed on is the
	 * element whose children are the expected result fields.
	 */
	private PQElement getOperationOutput(ParsedQuery query) throws Exception
	{
		PQElement root = query.root;
		if (root.children.size() > 1)
		{
			throw new Exception("expecting only one child of QText, representing the operation and its inputs");
		}
		return root;
	}


	/**
	 * The host element opened here wraps everything parseResults emits and is closed only after
	 * the results are fed.
	 */
	private void processOperation(PQElement inputSchema, PQElement responseSchema, String targetNamespace, String serviceName, String uri) throws Exception
	{
		// the operation elem's name carries the operation name, soap action,
		// soap namespace and encoding style

		m_host.startElement(inputSchema.name);
		String rest = inputSchema.name;

		// the name is of the form:
		// operationName\soapAction\soapNamespace\encodingStyle

		int operationNameEnd = rest.indexOf("\\");
		String operationName = StringUtil.left(rest, operationNameEnd);
		rest = rest.substring(operationNameEnd + 1, rest.length());

		int soapActionEnd = rest.indexOf("\\");
		String soapAction = StringUtil.left(rest, soapActionEnd);
		rest = rest.substring(soapActionEnd + 1, rest.length());

		int soapNamespaceEnd = rest.indexOf("\\");
		String soapNamespace = StringUtil.left(rest, soapNamespaceEnd);
		
		// A non-empty namespace in the operation name overrides the data-source target namespace
		// for the call and for defaulting parameter namespaces.
		if( soapNamespace.length()>0 )
			targetNamespace = soapNamespace;
		
		rest = rest.substring(soapNamespaceEnd + 1, rest.length());

		String soapEncodingStyle = rest;
		if( soapEncodingStyle.length()==0 )
			soapEncodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		
		// get rid of trailing/leading spaces in the operation name and the
		// soap action
		operationName = operationName.trim();
		soapAction = soapAction.trim();
		targetNamespace = targetNamespace.trim();
		soapEncodingStyle = soapEncodingStyle.trim();

		// fails early on a malformed endpoint address
		new URL(uri);

		if (m_debug) System.out.println("operation name is " + operationName + ", soapAction is " + soapAction + ", targNamespace is " + targetNamespace + ", encoding: "+soapEncodingStyle);

		// The literal flag decides both how makeCall builds the request and whether parseResults
		// skips a Body wrapper.
		Node response = makeCall(uri, targetNamespace, operationName, inputSchema, responseSchema, soapAction, soapEncodingStyle);
		parseResults(response, responseSchema, isLiteralEncoding(soapEncodingStyle));		
		m_host.endElement();
	}
	
	/**
	 * Any encoding URI containing "literal" (case-sensitive) counts as literal; everything else,
	 * the SOAP encoding default included, is treated as encoded.
	 */
	private boolean isLiteralEncoding(String soapEncodingStyle)
	{
		if( soapEncodingStyle.indexOf("literal")>-1 )
			return true;
		return false;
	}

	
	/**
	 * Builds a fresh Service and Call on every invocation, so type mappings never carry over
	 * between queries. It always returns a DOM node or throws.
	 */
	private Node makeCall(String uri, String targetNamespace, String operationName, PQElement inputSchema, PQElement responseSchema, String soapAction, String soapEncodingStyle) throws Exception
	{
		Service service = new Service();
		Call call = (Call) service.createCall();
		OperationDesc oper = new OperationDesc();
		oper.setName(operationName);
		
		// Literal is sent as wrapped/literal and anything else as RPC/encoded, and the same flag
		// later decides parameter qualification, xsi types, multi-refs and how the reply is read.
		if( isLiteralEncoding(soapEncodingStyle) )
		{
			oper.setStyle(Style.WRAPPED);
			oper.setUse(Use.LITERAL);
		}
		else
		{
			oper.setStyle(Style.RPC);
			oper.setUse(Use.ENCODED);		
		}
			

		// The vector's order fixes the order of the parameters added below and of the values
		// passed to invoke.
		Vector v = new Vector();
		obtainParams(inputSchema, targetNamespace, v, soapEncodingStyle);

		for (int i = 0; i < v.size(); i++)
		{
			CallParameter c = (CallParameter) v.elementAt(i);
			String namespace = c.getNamespace();
			
			// A parameter with no namespace of its own, null or empty, falls back to the target
			// namespace.
			if( namespace==null || namespace.equals("") )
				namespace = targetNamespace;

			if (c.getParameterClass() == PQElement.class)
			{
				registerPQElemTypeMappings(call, (PQElement) c.getValue(), namespace);
			}
			else if (c.getParameterClass() == PQInput.class)			
			{
			 	registerPQInputTypeMappings(call, (PQInput) c.getValue(), namespace);
			}
			else if (c.isArray())
			{
				Object[] os = (Object[]) c.getValue();				
				
				String objType = c.getXmlObjectType();
												
				// For "ArrayOfItem" the class name becomes "Item": "Item" gets an element mapping
				// and "ArrayOfItem" an array mapping to the runtime class of the array.
				if( isArrayOfComplexTypes(objType) )
				{					
					String className = objType.substring(objType.indexOf(ARRAY_OF)+ARRAY_OF.length(), objType.length());
					registerTypeMappings(call, className, namespace, Object.class);
					registerArrayTypeMappings(call, objType, namespace, os.getClass());											
				}
				
				// Each PQElement or PQInput held in the array also gets its own element mapping
				// under its parsed type.
				for (int ii = 0; ii < os.length; ii++)
				{
					Object o = os[ii];
					
					if (o instanceof PQElement)
					{	
						registerPQElemTypeMappings(call, (PQElement) o, namespace);				
					}
					else if (o instanceof PQInput)
					{
						registerPQInputTypeMappings(call, (PQInput) o, namespace);				
					}					
				}
			}

			QName cName;
			
			// Encoded calls send unqualified parameter names; literal calls qualify them with the
			// parameter namespace.
			if( !isLiteralEncoding(soapEncodingStyle)){
				cName = new QName("", c.getName());
			}else{
				cName = new QName(namespace, c.getName());
			}
								
			if (m_debug) System.out.println("MakeCall() adding parameter: " + cName + ", " + c.getXmlObjectType() + ", " + c.getParameterClass() + ", namespace: " + namespace);
			// Parameters are positional, so this addParameter order must match the values array
			// built below.
			oper.addParameter(cName, new QName(namespace, c.getXmlObjectType()), c.getParameterClass(), ParameterDesc.IN, false, false);
		}

		// now handle the return
		if (isLiteralEncoding(soapEncodingStyle))
		{
			// a literal call reads the response body itself, so it declares no return (an Element
			// return fails to deserialize a simple-typed part)
		}
		else if (doesReturnNode(responseSchema))
		{
			// First of three return cases of an encoded call, tried in order: a single untyped child
			// returned as a node, an array of nodes, and the first child's simple type.
			oper.setReturnClass(Element.class);
			// Encoded return cases are tried in order: a single untyped child returned as a node,
			// an array of nodes, and the first child's simple type.
			oper.setReturnType(new QName("", "Element"));
			PQElement child = getChildNode(responseSchema);
			if (child == null)
			{
				throw new RuntimeException("unable to find the child that will be returned by the operation!!");
			}			
			// The Element return is bound to the untyped child's own namespace and the third field
			// of its name, so Axis deserializes that type as a DOM element.
			call.registerTypeMapping(Element.class, new QName(parseNamespace(child), parseType(child.name)), m_elemSerFactory, m_elemDeserFactory);			

		}
		else if (doesReturnNodesArray(responseSchema))
		{
			// this tells the deserializer the specific type of the elements within the array!!
			call.registerTypeMapping(Element.class, new QName(targetNamespace, getArrayType(responseSchema)), m_elemSerFactory, m_elemDeserFactory);
			// Binds Element to the array's item type under the target namespace so each item
			// deserializes as a DOM element.
			oper.setReturnClass(Element[].class);
		}
		else
		{
			// The return type QName has only a local part, the first child's declared type, with
			// no namespace.
			oper.setReturnType(new QName(((PQElement) responseSchema.children.get(0)).type));
		}

		// Values are taken in vector order so they line up with the parameters added above.
		Object[] values = new Object[v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			values[i] = ((CallParameter) v.elementAt(i)).getValue();
		}

		call.setTargetEndpointAddress(new URL(uri));

		call.setOperation(oper);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI(soapAction);
				
		// Only encoded calls set an encoding style; literal calls turn off xsi types and
		// multi-refs, and encoded calls turn both on.
		if( !isLiteralEncoding(soapEncodingStyle))
				call.setEncodingStyle(soapEncodingStyle);
		
		if( isLiteralEncoding(soapEncodingStyle))
		{
			call.setProperty("sendXsiTypes", Boolean.FALSE);
			call.setProperty("sendMultiRefs", Boolean.FALSE);			
		}
		else
		{
			call.setProperty("sendXsiTypes", Boolean.TRUE);
			call.setProperty("sendMultiRefs", Boolean.TRUE);		
		}
							

		call.setUsername(m_user);
		call.setPassword(m_password);

		// The operation QName uses the possibly overridden target namespace together with the
		// trimmed operation name.
		Object resp = call.invoke(new QName(targetNamespace, operationName), values);

		if (m_debug) System.out.println("MakeCall() response: " + call.getResponseMessage().getSOAPPartAsString() + "\n");

		if (resp instanceof RemoteException)
		{
			// rethrow it
			throw (RemoteException) resp;
		}
		else
		{
			// Literal replies ignore the invoke result and copy the whole response body, so
			// parseResults later strips the Body wrapper.
			if( isLiteralEncoding(soapEncodingStyle) )
			{
				SOAPBody nd = call.getResponseMessage().getSOAPPart().getEnvelope().getBody();
				return soapNodeToW3CNode(nd);
			}
			else
			{
				// Encoded replies become a DOM node: nodes pass through, scalars become one text
				// element, and arrays or ArrayLists become a wrapper of items. Null or other types
				// throw.
				if (resp instanceof Node)
				{
					return (Node) resp;
				}
				else if (resp instanceof String)
				{
					return fakeLeafNode(responseSchema, (String) resp);
				}
				else if (resp instanceof Integer)
				{
					return fakeLeafNode(responseSchema, ((Integer) resp).toString());
				}
				else if (resp instanceof Float)
				{
					return fakeLeafNode(responseSchema, ((Float) resp).toString());
				}
				else if (resp instanceof Boolean)
				{
					return fakeLeafNode(responseSchema, ((Boolean) resp).toString());
				}
				else if (resp instanceof GregorianCalendar)
				{
					// The calendar becomes Date.toString text, the form parseDate reads back when
					// the field is typed dateTime.
					return fakeLeafNode(responseSchema, ((GregorianCalendar) resp).getTime().toString());
				}
				else if (resp != null && resp.getClass().isArray())
				{
					return fakeComplexNode(responseSchema, resp);
				}
				else if (resp instanceof ArrayList)
				{
					ArrayList al = (ArrayList) resp;
					Object[] os = al.toArray();
					return fakeComplexNode(responseSchema, os);
				}
				else if (resp == null)
				{
					throw new RuntimeException("dunno how to handle results that are null!! something is awry with the soap request");
				}
				else
				{
					throw new RuntimeException("dunno how to handle results of type " + resp.getClass().toString());
				}
			}
		}
	}

	/**
	 * True for any type that none of the four primitive-array tests accepts, so it depends on
	 * their loose matching.
	 */
	private boolean isArrayOfComplexTypes(String typeDesc)
	{	
		if( !isStringArray(typeDesc) && !isIntArray(typeDesc) && !isFloatArray(typeDesc) && !isBooleanArray(typeDesc) )
			return true;
		
		return false;
	}

	/**
	 * Maps the type in the third backslash field of the input's name to the element serializer
	 * factories.
	 */
	private void registerPQInputTypeMappings(Call call, PQInput input, String namespace)
	{
		String typeName = parseType(input.internalName);
		registerTypeMappings(call, typeName, namespace, PQInput.class);
	}

	private void registerPQElemTypeMappings(Call call, PQElement pq, String namespace)
	{
		String typeName = parseType(pq.name);
		registerTypeMappings(call, typeName, namespace, PQElement.class);
	}
	
	private void registerTypeMappings(Call call, String name, String namespace, Class className)
	{
		registerTypeMappings(call, name, namespace, className, m_elemSerFactory, m_elemDeserFactory);
	}
	
	private void registerArrayTypeMappings(Call call, String name, String namespace, Class className)
	{
		registerTypeMappings(call, name, namespace, className, m_arraySerFactory, m_arrayDeserFactory);
	}

	private void registerTypeMappings(Call call, String name, String namespace, Class className, SerializerFactory ser, DeserializerFactory deser)
	{	
		call.registerTypeMapping(className, new QName(namespace, name), ser, deser);
	}

	/**
	 * If several children are not inputs, the last one scanned supplies the array type.
	 */
	private String getArrayType(PQElement operation)
	{
		PQElement nonInputChild = null;
		for (int k = 0; k < operation.children.size(); k++)
		{
			PQElement e = (PQElement) operation.children.get(k);
			if (!isInput(e))
			{
				nonInputChild = e;
			}
		}
		if (nonInputChild == null)
			throw new RuntimeException("something is awry. there should be one non-input child of the operation " + operation.name);
		return getArrayType(nonInputChild.name);
	}

	/**
	 * For "r\s\ArrayOf_Item\list\false\false" this takes "_Item\list...", drops the leading
	 * underscore, and cuts at the next backslash to give "Item".
	 */
	private String getArrayType(String typeDesc)
	{
		int i = typeDesc.indexOf(ARRAY_OF) + ARRAY_OF.length();
		String s = typeDesc.substring(i, typeDesc.length());
		if (s.indexOf("_") == 0)
			s = s.substring(1, s.length());
		i = s.indexOf("\\");
		if (i == -1)
			i = s.length();
		else
			s = s.substring(0, i);
		return s;
	}

	/**
	 * True only when exactly one child is not an input and its name contains "ArrayOf".
	 */
	private boolean doesReturnNodesArray(PQElement operation)
	{
		boolean ret = false;
		int countOfNonInputChildren = 0;
		PQElement nonInputChild = null;
		for (int k = 0; k < operation.children.size(); k++)
		{
			PQElement e = (PQElement) operation.children.get(k);
			if (!isInput(e))
			{
				countOfNonInputChildren++;
				nonInputChild = e;
			}
		}

		if (countOfNonInputChildren == 1 && nonInputChild != null && nonInputChild.name.indexOf(ARRAY_OF) != -1)
			ret = true;
		return ret;
	}

	/**
	 * With one child, returns it only if it is untyped and not an array; otherwise returns the
	 * first untyped non-input child. It returns null when neither case holds.
	 */
	private PQElement getChildNode(PQElement operation)
	{
		PQElement child = null;
		if (operation.children.size() == 1)
		{
			if (((PQElement) operation.children.get(0)).type == null)
			{
				PQElement e = (PQElement) operation.children.get(0);
				if (e.name.indexOf(ARRAY_OF) == -1)
				{
					child = e;
				}
			}
		}
		else
		{
			boolean foundGoodChild = false;
			for (int k = 0; k < operation.children.size(); k++)
			{
				PQElement e = (PQElement) operation.children.get(k);
				if (!isInput(e) && e.type == null && !foundGoodChild)
				{
					child = e;
					foundGoodChild = true;
				}
			}
		}
		return child;
	}

	/**
	 * One child returns a node only when it is untyped and not an array. Several children return a
	 * node when they are not a node array and at least one non-input child is untyped. No children
	 * gives false.
	 */
	private boolean doesReturnNode(PQElement responseSchema)
	{

		boolean doesReturnNode = true;
		if (responseSchema.children.size() == 1)
		{
			if (((PQElement) responseSchema.children.get(0)).type != null)
			{
				doesReturnNode = false;
			}
			else
			{
				PQElement child = (PQElement) responseSchema.children.get(0);
				if (child.name.indexOf(ARRAY_OF) != -1)
				{
					// an array, not a single node
					doesReturnNode = false;
				}
			}
		}
		else if (doesReturnNodesArray(responseSchema))
		{
			doesReturnNode = false;
		}
		else
		{
			// does it return BOTH child fields and a child node
			boolean allFields = true;
			for (int k = 0; k < responseSchema.children.size(); k++)
			{
				PQElement e = (PQElement) responseSchema.children.get(k);
				if (!isInput(e) && e.type == null)
				{
					allFields = false;
				}
			}

			if (allFields)
			{
				doesReturnNode = false;
			}
		}

		return doesReturnNode;
	}

	/**
	 * Wraps a scalar reply in an element named after the single non-input child; more than one
	 * non-input child throws.
	 */
	private Node fakeLeafNode(PQElement operation, String resp)
	{
		int countOfNonInputChildren = 0;
		PQElement nonInputChild = null;
		for (int k = 0; k < operation.children.size(); k++)
		{
			PQElement e = (PQElement) operation.children.get(k);
			if (!isInput(e))
			{
				countOfNonInputChildren++;
				nonInputChild = e;
			}
		}
		if (countOfNonInputChildren > 1)
		{
			throw new RuntimeException("a string was returned but the operation has more than one non-input child, so i don't know which child to give this string to");
		}
		Document doc = DocumentFactory.createDocument();
		return fakeLeafNode(doc, nonInputChild, resp);
	}

	/**
	 * The element is named from the child's path, with its last segment stripped of any "in_"
	 * prefix, so parseResults can match it by name.
	 */
	private Node fakeLeafNode(Document doc, PQElement child, String resp)
	{
		Element out = doc.createElement(parseSoapName(child.name));
		Text text = doc.createTextNode(resp);
		out.appendChild(text);
		return out;
	}

	/**
	 * String[]{"a","b"} with a child named "tags" gives <tags><tags>a</tags><tags>b</tags></tags>,
	 * and node items are deep-imported into the new document.
	 */
	private Node fakeComplexNode(PQElement operation, Object resp)
	{
		PQElement child;
		if (operation.children.size() > 1)
		{
			int countOfNonInputChildren = 0;
			PQElement nonInputChild = null;
			for (int k = 0; k < operation.children.size(); k++)
			{
				PQElement e = (PQElement) operation.children.get(k);
				if (!isInput(e))
				{
					countOfNonInputChildren++;
					nonInputChild = e;
				}
			}
			if (countOfNonInputChildren != 1)
			{
				throw new RuntimeException("a string was returned but the operation has more than one non-input child, so i don't know which child to give this string to");
			}
			child = nonInputChild;
		}
		else
		{
			child = (PQElement) operation.children.get(0);
		}
		Document doc = DocumentFactory.createDocument();
		Element out = doc.createElement(parseSoapName(child.name));
		for (int i = 0; i < Array.getLength(resp); i++)
		{
			Object o = Array.get(resp, i);
			// A null item ends the copy, so items after it are dropped.
			if (o == null)
			{
				break;
			}
			if (o instanceof String)
			{
				Node n = fakeLeafNode(doc, child, (String) o);
				out.appendChild(n);
			}
			else if (o instanceof Integer)
			{
				Node n = fakeLeafNode(doc, child, ((Integer) o).toString());
				out.appendChild(n);
			}
			else if (o instanceof Float)
			{
				Node n = fakeLeafNode(doc, child, ((Float) o).toString());
				out.appendChild(n);
			}
			else if (o instanceof Node)
			{
				Node n = doc.importNode((Node) o, true);
				out.appendChild(n);
			}
			else
			{
				throw new RuntimeException("dunno how to handle arrays of " + o.getClass());
			}
		}
		return out;
	}

	/**
	 * Copies a SOAP element tree into a new DOM document using local names only, so namespaces and
	 * attribute prefixes are lost.
	 */
	private Node soapNodeToW3CNode(SOAPElement in)
	{
		Document doc = DocumentFactory.createDocument();
		return soapNodeToW3CNode(in, doc);
	}

	private Node soapNodeToW3CNode(SOAPElement in, Document doc)
	{
		Element out = doc.createElement(in.getElementName().getLocalName());

		String value = in.getValue();
		if (value != null)
		{
			Text text = doc.createTextNode(value);
			out.appendChild(text);
		}

		Iterator it = in.getAllAttributes();
		while (it.hasNext())
		{
			Name attrName = (Name) it.next();
			String attrValue = in.getAttributeValue(attrName);
			out.setAttribute(attrName.getLocalName(), attrValue);
		}
		it = in.getChildElements();
		while (it.hasNext())
		{
			// text children are the value above; the call's deserialized parameters are added as
			// children beside the elements they were read from
			Object s = it.next();
			if (s instanceof SOAPElement && !(s instanceof org.apache.axis.message.RPCParam))
				out.appendChild(soapNodeToW3CNode((SOAPElement) s, doc));
		}
		return out;
	}

	/**
	 * Maps each top response node to one schema child, either directly by name or type, or through
	 * a descendant chain, then feeds the matched values to the host.
	 */
	private void parseResults(Node resp, PQElement respSchema, boolean useLiteralEnc) throws Exception
	{
		if (m_debug) System.out.println("ParseResults() starting operation: " + respSchema.name);
		if (!(resp instanceof Node))
		{
			throw new RuntimeException("can only handle nodes");
		}
		if (m_debug)
		{
			System.out.println("ParseResults() resp node is: ");
			printNode(resp);
		}
		
		
		// Handle the case where the literal encoded results come back
		// with a Body element we must skip.
		// This assumes the only interesting content is below the Body node.
		Vector respTop = new Vector();
		
		// Only literal replies named "Body" are unwrapped, and only their element children are
		// kept; text between them is skipped.
		if (useLiteralEnc && resp.getNodeName().equals("Body"))
		{
			NodeList nl = resp.getChildNodes();
			for (int kk=0;kk<nl.getLength(); kk++)
			{
				Node respNode = nl.item(kk);
				if (respNode.getNodeType()==Node.ELEMENT_NODE)
				{
					respTop.add(respNode);
				}				
			}
		}
		else // resp isn't coming back with a 'Body' element.  Treat it normally.
		{
			respTop.add(resp);	
		}
		
		if (m_debug)
		{
			System.out.println("ParseResults(): Response nodes vector now contains " + respTop.size() + " nodes:");
			for (int i=0; i<respTop.size(); i++)
			{
				Node respNode = (Node) respTop.get(i);
				System.out.println("  node " + i + ": " + respNode.getNodeName());
			}
			System.out.println("Schema element is '" + respSchema.name + 
					"', and its children are:");
			for (int k=0; k<respSchema.children.size(); k++)
			{
				PQElement qtextElem = (PQElement) respSchema.children.get(k);
				System.out.println("  child " + k + ": '" + qtextElem.name + "'");
			}
		}
		

		for (int i=0; i<respTop.size(); i++)
		{
			Node respNode = (Node) respTop.get(i);
			boolean foundMatch = false;
			// The first schema child that matches a node wins, and nodes with no match produce no
			// output.
			for (int k=0; k<respSchema.children.size() && !foundMatch; k++)
			{
				PQElement qtextElem = (PQElement) respSchema.children.get(k);
				String eName = parseSoapName(qtextElem.name);
							
				if (m_debug)
				{
					System.out.println("ParseResults comparing response node to schema element:");
					System.out.println("   RESP NODE: " + respNode.getNodeName());
					System.out.println("   RESP URI: " + respNode.getNamespaceURI());
					System.out.println("   ELEM TYPE: " + parseSoapType(qtextElem));
					System.out.println("   ELEM PATH: " + eName);
				}
				String nodeLocalName = respNode.getLocalName();
				// Nodes made with createElement, as soapNodeToW3CNode and the fake node builders
				// do, have a null local name, so the node name is used instead.
				if (nodeLocalName == null) nodeLocalName = respNode.getNodeName();				
				// A node matches when its name equals the schema child's path name or its local
				// name equals the type field from the child's name.
				if (eName.equals(respNode.getNodeName()) || nodeLocalName.equals(parseSoapType(qtextElem)))
				{
					if (m_debug) System.out.println("  ... matched.");
					foundMatch = true;
					feedResults(qtextElem, respNode);
				}
				else // no match.  try matching to the child
				{
					if (m_debug) System.out.println("  ... didn't match.  Checking children of elem.");
					PQElement child = getMatchingChild(respNode, qtextElem);
					if (child != null)
					{
						foundMatch = true;
						feedParentsAndResults(respNode, child, respSchema);
					}
					else 
					{
						if (m_debug) System.out.println("ParseResults() couldn't find a matching node.");
					}
				}
			}	
		}
		if (m_debug) System.out.println("ParseResults() ending operation: '" + respSchema.name + "'");
	}

	/**
	 * Follows only the first child at each level, recursing down that chain until a path name
	 * equals the node name or a leaf is reached.
	 */
	private PQElement getMatchingChild(Node n, PQElement e)
	{
		List l = e.children;
		int i = 0;
		
		if (i < l.size())
		{
			PQElement child = (PQElement) l.get(i);
			String childName = parseSoapName(child.name);
			if (m_debug) System.out.println("  ...comparing response node '" +
					n.getNodeName() + "' to elem '" + childName + "'");
			if (childName.equals(n.getNodeName()))
			{
				if (m_debug) System.out.println("  ... matched.");
				return child;
			}
			else
			{
				if (m_debug) System.out.println("  ... didn't match.  Checking children.");
				return getMatchingChild(n, child );	
			}
		}
		return null;
	}

	/**
	 * Serializes the node to a string and prints it; used only for debug tracing.
	 */
	public static void printNode(Node n) throws Exception
	{
		StreamWriter s = new StreamWriter(new StringWriter());
		XMLUtil.serializeNode(n, s);
		Writer w = s.getWriter();
		System.out.println(w.toString());
	}

	/**
	 * Opens the collected ancestors in collected order, nearest parent first, feeds the matched
	 * child, and closes the same number in reverse, keeping starts and ends balanced.
	 */
	private void feedParentsAndResults(Node n, PQElement child, PQElement operation) throws Exception
	{
		Vector v = new Vector();
		collectParents(child, v, operation);

		for (int i = 0; i < v.size(); i++)
		{
			PQElement e = (PQElement) v.elementAt(i);
			if (m_debug) System.out.println("FeedParentsAndResults() starting elem: '" + parseSoapName(e.name) + "'");
			m_host.startElement(e.name);
		}

		feedResults(child, n);

		for (int i = 0; i < v.size(); i++)
		{
			PQElement e = (PQElement) v.elementAt(v.size() - i - 1);
			if (m_debug) System.out.println("FeedParentsAndResults() ending elem: '" + parseSoapName(e.name) + "'");
			m_host.endElement();
		}
	}

	/**
	 * Walks parent links upward, adding each ancestor until one whose name equals the operation's
	 * name, which is left out.
	 */
	private void collectParents(PQElement child, Vector v, PQElement operation)
	{
		PQElement parent = (PQElement) child.parent;
		if (!parent.name.equals(operation.name))
		{
			v.add(parent);
			collectParents(parent, v, operation);
		}
	}

	/**
	 * Typed elements go straight to retrieveResults; untyped ones become a host element whose
	 * children are all looked up against the same node.
	 */
	private void feedResults(PQElement elem, Node n) throws Exception
	{
		if (elem.type != null)
		{
			retrieveResults(elem, n);
		}
		else
		{
			if (m_debug) System.out.println("FeedResults() starting results: '" + parseSoapName(elem.name) + "'");
			m_host.startElement(elem.name);
			List l = elem.children;
			for (int i = 0; i < l.size(); i++)
			{
				PQElement child = (PQElement) l.get(i);
				retrieveResults(child, n);
			}
			if(m_debug )System.out.println("FeedResults() ending results: '" + parseSoapName(elem.name) + "'");
			m_host.endElement();
		}
	}
	
	// an element is complex if it has any child other than text or CDATA
	public static boolean isElementComplex(Node element){
		// An element with no children, or only text and CDATA, counts as simple.
		NodeList nodes = element.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++){
			Node currNode = nodes.item(i);
			if( currNode.getNodeType() != Node.TEXT_NODE && currNode.getNodeType() != Node.CDATA_SECTION_NODE )
				return true;
		}
		return false;
	}
	
	/**
	 * Three cases: "__item" takes every element child, a simple node bearing the element's own
	 * name feeds its value directly, and otherwise the matching child elements are fed.
	 */
	private void retrieveResults(PQElement elem, Node n) throws Exception
	{

		if (m_debug)
		{
			System.out.println("RetrieveResults() for elem '" + parseSoapName(elem.name) + "' at node '" + n.getNodeName() + "'");
		}
		// "__item" elems take every element child of the node
		String soapName = parseSoapName(elem.name);
		
		// Untyped items recurse into feedResults, while typed items feed their trimmed text.
		if (soapName.equals("__item"))
		{
			NodeList nodes = n.getChildNodes();
			for (int k = 0; k < nodes.getLength(); k++)
			{
				Node nc = nodes.item(k);
				if (nc.getNodeType() == Node.ELEMENT_NODE)
				{
					if (elem.type == null)
					{
						feedResults(elem, nc);
					}
					else
					{
						String value = DOMUtil.getText(nc).trim();
						feedResult(elem, value);
					}
				}
			}
		} // the node itself carries the elem's name and holds only text: feed its value directly
		else if( soapName.equals(n.getNodeName()) && !isElementComplex(n) )
			feedResult(elem, n.getFirstChild() == null ? "" : n.getFirstChild().getNodeValue());
		else
		{
			// Each child DOMUtil returns for the soap name is either descended into, when untyped,
			// or fed its trimmed text.
			List nChildren = DOMUtil.getElementChildrenByTagName(n, soapName);
			for (int j = 0; j < nChildren.size(); j++)
			{
				Node nChild = (Node) nChildren.get(j);
				if (elem.type == null)
				{
					// we need to dive down a further level in the result.
					feedResults(elem, nChild);
				}
				else
				{
					// retrieve the result
					String value = DOMUtil.getText(nChild).trim();
					feedResult(elem, value);
				}
			}
		}
	}

	/**
	 * Brackets one value in a host element and converts the text by the declared type. Non-numeric
	 * text for int or float throws a NumberFormatException.
	 */
	private void feedResult(PQElement elem, String s) throws Exception
	{
		if(m_debug)System.out.println("STARTING result: " + parseSoapName(elem.name));

		m_host.startElement(elem.name);
		if (m_debug)System.out.println("ADDING " + parseSoapName(elem.name) + ": " + s);
		if (elem.type.equals("string"))
		{
			m_host.addString(s);
		}
		else if (elem.type.equals("int"))
		{
			m_host.addInteger(Integer.parseInt(s));
		}
		else if (elem.type.equals("boolean"))
		{
			// Boolean.valueOf gives true only for "true" in any case; any other text becomes
			// false.
			m_host.addBoolean(Boolean.valueOf(s));
		}
		else if (elem.type.equals("decimal"))
		{
			m_host.addDecimal(s);
		}
		else if (elem.type.equals("float"))
		{
			m_host.addFloat(Float.parseFloat(s));
		}
		else if (elem.type.equals("dateTime"))
		{		
			String dateString = parseDate(s);			
			System.out.println("D is: " + dateString);
			m_host.addDateTime(dateString);
		}
		else
			throw new RuntimeException("only string, boolean, int, float, decimal and date time data types supported in WebService, " + elem.name + " is type " + elem.type);
		if (m_debug) System.out.println("ENDING result: " + parseSoapName(elem.name));
		m_host.endElement();
	}
	
	// turns a date in the form EEE MMM dd HH:mm:ss z yyyy into the form yyyy:MM:dd'T'HH:mm:ss
	private String parseDate(String s) throws ParseException
	{
		// The pattern parses English day and month names, as Date.toString writes them.
		SimpleDateFormat sf = new SimpleDateFormat ("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
		// Reads the Date.toString form that makeCall writes for calendar replies.
		Date d = sf.parse(s);
		return parseDate(d);
	}
	
	private String parseDate(Date d) throws ParseException
	{
		// The output uses colons between year, month and day and formats in the default time zone,
		// matching the zone Date.toString used.
		SimpleDateFormat sff = new SimpleDateFormat ("yyyy:MM:dd'T'HH:mm:ss");
		return sff.format(d);
	}

	/**
	 * Child elements yield parameters first and the operation's own inputs after them, which fixes
	 * the positional order makeCall sends.
	 */
	private void obtainParams(PQElement elem, String targetNamespace, Vector params, String soapEncoding) throws Exception
	{
		for (int i = 0; i < elem.children.size(); i++)
		{
			PQElement child = (PQElement) elem.children.get(i);
			String objType = parseType(child.name);
			if (!isSequence(child))
			{
				String childName = getChildName(child.name);
				// Literal calls flatten one level: each grandchild element and each input of the
				// child becomes its own parameter, typed by the child's type.
				if( isLiteralEncoding(soapEncoding) )
				{
					for (int k = 0; k < child.children.size(); k++)
					{
						PQElement grandchild = (PQElement) child.children.get(k);						
						String grandchildName = getChildName(grandchild.name);						
						
						CallParameter p = new CallParameter(grandchildName, PQElement.class, grandchild, objType, parseNamespace(grandchild));
						params.add(p);					
					}					
					for (int k = 0; k < child.inputs.size(); k++)
					{				
						PQInput childInput = (PQInput) child.inputs.get(k);
						String childInputName = getChildName(childInput.internalName);
						 						
						CallParameter p = new CallParameter(childInputName, PQInput.class, childInput, objType, parseNamespace(childInput.internalName));
						params.add(p);						
					}										
				}
				else
				{
					CallParameter p = new CallParameter(childName, PQElement.class, child, objType, parseNamespace(child));
					params.add(p);
				}												
			}
			else
			{
				// A sequence child becomes a one-item array parameter; a single input is checked
				// before a single child element.
				if (child.inputs.size() == 1)
				{					
					PQInput item = (PQInput) child.inputs.get(0);
					params.add(getCallParamByObjectType(child, item));					
				}
				else if (child.children.size() == 1)
				{
					PQElement item = (PQElement) child.children.get(0);
					params.add(getCallParamByObjectType(child, item));
				}
				else
				{
					throw new Exception("child " + child.name + " is an array, it should contain either one input or one pqelement");
				}
			}
		}

		// Each direct input becomes a scalar parameter whose Java class is its value's runtime
		// class.
		for (int i = 0; i < elem.inputs.size(); i++)
		{
			PQInput input = (PQInput) elem.inputs.get(i);
			Object value = input.value;
			String childName = getChildName(input.internalName);
			String objType = parseType(input.internalName);
			if (m_debug)
			{
				System.out.println("--adding parameter: " + childName + "->" + value + ", class: " + value.getClass());
			}
			CallParameter p = new CallParameter(childName, value.getClass(), value, objType, parseNamespace(input.internalName));
			params.add(p);
		}
	}

	/**
	 * Wraps the element in a one-item Object[] and records the item class taken after "ArrayOf" in
	 * the child's type.
	 */
	private CallParameter getCallParamByObjectType(PQElement child, PQElement grandchild)
	{
		String name = child.name;
		String objType = parseType(name);

		Object[] array = new Object[1];
		array[0] = grandchild;
		
		String className = objType.substring(objType.indexOf(ARRAY_OF)+ARRAY_OF.length(), objType.length());					
		return new CallParameter(parseSoapName(name), className, array.getClass(), array, objType, true, parseNamespace(name));
	}

	/**
	 * Builds a one-item array typed by the declared array type; the input value must already be of
	 * the matching wrapper class, or it throws.
	 */
	private CallParameter getCallParamByObjectType(PQElement child, PQInput input)
	{
		String name = child.name;
		String objType = parseType(name);
		Object value = input.value;
		CallParameter p;

		if (isStringArray(objType))
		{
			// rebuild the array as a string
			String[] array = new String[1];
			if (value instanceof String)
				array[0] = (String) value;
			else
				throw new RuntimeException("i'm told this is an array of string, but i was given something else");
			p = new CallParameter(parseSoapName(name), array.getClass(), array, objType, parseNamespace(name));
		}
		else if (isIntArray(objType))
		{
			// rebuild the array as an int
			Integer[] array = new Integer[1];
			if (value instanceof Integer)
				array[0] = (Integer) value;
			else
				throw new RuntimeException("i'm told this is an array of int, but i was given something else");

			p = new CallParameter(parseSoapName(name), array.getClass(), array, objType, parseNamespace(name));
		}
		else if (isFloatArray(objType))
		{
			// rebuild the array as a float
			Float[] array = new Float[1];
			if (value instanceof Float)
				array[0] = (Float) value;
			else
				throw new RuntimeException("i'm told this is an array of float, but i was given something else");

			p = new CallParameter(parseSoapName(name), array.getClass(), array, objType, parseNamespace(name));
		}
		else if (isBooleanArray(objType))
		{
			// rebuild the array as a boolean
			Boolean[] array = new Boolean[1];
			if (value instanceof Boolean)
				array[0] = (Boolean) value;
			else
				throw new RuntimeException("i'm told this is an array of boolean, but i was given something else");

			p = new CallParameter(parseSoapName(name), array.getClass(), array, objType, parseNamespace(name));
		}
		else
		{
			Object[] array = new Object[1];
			array[0] = value;
			
			String className = objType.substring(objType.indexOf(ARRAY_OF)+ARRAY_OF.length(), objType.length());						
						
			p = new CallParameter(parseSoapName(name), className, array.getClass(), array, objType, true, parseNamespace(name));
		}

		return p;
	}

	private boolean isStringArray(String objType)
	{
		return isArrayOfType(objType, "string");
	}

	/**
	 * Exact matching keeps "ArrayOfPoint" from counting as an int array, which a plain substring
	 * test for "int" would allow.
	 */
	private boolean isIntArray(String objType)
	{
		// Matches an element type of "int" or "integer" after an "ArrayOf" prefix.
		boolean ret = true;
		if (!isArrayOfExactType(objType, "int"))
			ret = isArrayOfExactType(objType, "integer");
		return ret;
	}

	/**
	 * "ArrayOf_xsd_int" lowers to "_xsd_int", which ends with "_int" and so matches.
	 */
	private boolean isArrayOfExactType(String objType, String pattern)
	{
		String s = objType.toLowerCase();
		if (!s.startsWith(ARRAY_OF_LOWERCASE))
			return false;
		s = s.substring(ARRAY_OF_LOWERCASE.length());
		return s.equals(pattern) || s.endsWith("_" + pattern);
	}

	/**
	 * "double" arrays are also treated as float arrays, so their values must be Float.
	 */
	private boolean isFloatArray(String objType)
	{
		boolean ret = true;
		if (!isArrayOfType(objType, "float"))
			ret = isArrayOfType(objType, "double");
		return ret;
	}

	private boolean isBooleanArray(String objType)
	{
		return isArrayOfType(objType, "boolean");
	}

	/**
	 * Any type starting with "arrayof" that contains the pattern anywhere matches, so
	 * "ArrayOfStringPair" counts as a string array.
	 */
	private boolean isArrayOfType(String objType, String pattern)
	{
		objType = objType.toLowerCase();
		if (objType.startsWith(ARRAY_OF_LOWERCASE) && objType.indexOf(pattern) != -1)
			return true;
		else
			return false;
	}

	private String getChildPath(String name)
	{
		String childPath = parseElemPath(name);
		childPath = transformPath(childPath);
		return childPath;
	}

	/**
	 * For path "order/in_item" the transformed path is "in_order/in_in_item", which yields
	 * "in_item" after one "in_" is stripped, while parseSoapName gives "item".
	 */
	private String getChildName(String name)
	{
		String childPath = getChildPath(name);
		String childName = childPath.substring(childPath.lastIndexOf("/") + 1, childPath.length());
		if (childName.indexOf("in_") == 0)
			childName = childName.substring("in_".length(), childName.length());
		return childName;
	}

	/**
	 * An empty path throws, because there is no trailing slash for the final substring to drop.
	 */
	private static String transformPath(String path)
	{
		String ret = "";
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens())
		{
			ret += "in_" + st.nextToken() + "/";
		}
		ret = ret.substring(0, ret.length() - 1);
		return ret;
	}


	// returns the third backslash-separated field of the name
	protected static String parseType(String name)
	{
		String ret = null;
		name = name.substring(name.indexOf("\\") + 1, name.length());
		name = name.substring(name.indexOf("\\") + 1, name.length());
		ret = name.substring(0, name.indexOf("\\"));
		return ret;
	}

	/**
	 * Reads the third field from the end; for the example name that is "false".
	 */
	private boolean isSequence(PQElement elem)
	{
		int i = elem.name.lastIndexOf("\\");
		String prefix = elem.name.substring(0, i);
		i = prefix.lastIndexOf("\\");
		prefix = prefix.substring(0, i);
		i = prefix.lastIndexOf("\\");
		String isSequence = prefix.substring(i + 1, prefix.length());
		return isSequence.equals("true");
	}
	
	/**
	 * Reads the second field from the end; for the example name that is "true".
	 */
	private boolean isInput(PQElement elem)
	{		
		int i = elem.name.lastIndexOf("\\");
		String prefix = elem.name.substring(0, i);
		i = prefix.lastIndexOf("\\");
		String isInput = prefix.substring(i + 1, prefix.length());
		return isInput.equals("true");
	}

	/**
	 * Returns the fourth field from the end; for the example name that is "order/in_item".
	 */
	protected static String parseElemPath(String elemName)
	{
		int i = elemName.lastIndexOf("\\");
		elemName = elemName.substring(0, i);
		i = elemName.lastIndexOf("\\");
		elemName = elemName.substring(0, i);
		i = elemName.lastIndexOf("\\");
		elemName = elemName.substring(0, i);
		i = elemName.lastIndexOf("\\");
		return elemName.substring(i + 1, elemName.length());
	}

	protected static String parseNamespace(PQElement elem)
	{
		String name = elem.name;
		return parseNamespace(name);
	}

	/**
	 * The last field is the namespace unless it is "true", "false" or empty, in which case this
	 * returns null and callers fall back to the target namespace.
	 */
	protected static String parseNamespace(String name)
	{
		int i = name.lastIndexOf("\\");
		String s = name.substring(i+1, name.length());
		String ret = null;
		if (!s.equals("true") && !s.equals("false") && !s.equals(""))
			ret = s;
		return ret;
	}

	/**
	 * Same field as parseType, taken from the element; it throws if the name has fewer than three
	 * backslashes.
	 */
	protected static String parseSoapType(PQElement elem)
	{
		String elemName = elem.name;
		int i = elemName.indexOf("\\");
		elemName = elemName.substring(i + 1, elemName.length());
		i = elemName.indexOf("\\");
		elemName = elemName.substring(i + 1, elemName.length());
		int j = elemName.indexOf("\\");
		return elemName.substring(0, j);		
	}
	
	/**
	 * For path "order/in_item" this returns "item", the last segment with one leading "in_"
	 * removed.
	 */
	protected static String parseSoapName(String name)
	{
		String path = parseElemPath(name);
		String ret = path.substring(path.lastIndexOf("/") + 1, path.length());
		if (ret.indexOf("in_") == 0)
		{
			ret = ret.substring("in_".length(), ret.length());
		}
		return ret;
	}
}
