/*
 * Reads a WSDL description and, for one named operation, builds function metadata: a signature
 * whose parameters come from the input message, an XML Schema text for the output message, and a
 * second schema for the input message. generateMetadata first finds the XMLSchema namespace, then
 * indexes the named complex, simple and alias types of the definition and its imports into three
 * maps keyed by namespace plus local name, then picks a SOAP binding and the address of its port.
 * Each message part is expanded recursively through processElement and its three handlers, which
 * append xsd element text to a writer and, for input, add SigParam entries. Three stacks carry the
 * target namespace, prefix map and enclosing Definition of the type being expanded, and each push
 * around a recursive call is matched by a pop after it. The two schema strings are finally parsed
 * back into XMLSchema objects.
 */
package com.prilelin.nap.adapters.webservice;

import com.obvivio.common.util.StringUtil;
import com.obvivio.common.xml.parser.IDOMParser;
import com.obvivio.common.xml.parser.ParserFactory;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.StreamWriter;
import com.obvivio.common.xml.serialization.XMLBinder;
import com.obvivio.common.xml.util.XMLUtil;
import com.ibm.wsdl.DefinitionImpl;
import com.ibm.wsdl.TypesImpl;
import com.prilelin.metadata.SigParam;
import com.prilelin.metadata.Signature;
import com.prilelin.nap.NAPFunctionMetadata;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Instance fields hold the state of one generation run: the schema prefix and namespace found
 * first, the three type maps and the three context stacks that the recursive handlers read through
 * peek.
 */
public class WebServiceMetadataGenerator
{
	/**
	 * Maps a local type name accepted from a WSDL to the xsd type name written into the generated
	 * schema, so "long" is written as "int" and "date", "time" and "dateTime" are all written as
	 * "timeInstant".
	 */
	static final HashMap XSDtypes;
	/**
	 * Message parts whose local type name is a key here are skipped by processMessage; only the
	 * presence of the key is tested.
	 */
	static final HashMap badTypes;
	/**
	 * Built once when the class loads and shared by all instances; it re-reads the generated
	 * schema text into a DOM.
	 */
	private static final IDOMParser m_parser;

	/**
	 * Prepended to the names of input elements, so an input part "id" is written and registered as
	 * "in_id".
	 */
	protected static final String INPUT_TAG = "in_";
	/**
	 * Encoding style reported for a SOAP body whose use is "literal", unless the body also lists
	 * an explicit encoding style.
	 */
	protected static final String LITERAL_ENCODING = "http://xml.apache.org/xml-soap/literalxml";
	/**
	 * Name of the complexType that wraps each generated schema, and the return type set on the
	 * signature.
	 */
	protected static final String ROOT = "root";

	/**
	 * Prefix written before every xsd tag; getXMLSchemaString may replace it, but generateMetadata
	 * sets it back to "xsd" because alwaysUseXSD is true.
	 */
	private String m_prefix = "xsd";

	/**
	 * XMLSchema namespace URI; the child lookups accept only elements in this namespace or with no
	 * namespace, so it must be set before any schema node is searched.
	 */
	private String m_xmlSchemaString = null;


	private Definition m_def;

	/**
	 * Its top is the namespace given to type names that carry no prefix.
	 */
	private Stack m_targNamespaceContext = new Stack();
	/**
	 * Key is namespace URI concatenated with local name; value is a four-item list: the defining
	 * node, its namespace, the schema's prefix map and the enclosing Definition.
	 */
	private HashMap m_complexTypesMap;
	/**
	 * Same key and value layout as the complex map, for simpleType definitions and for elements
	 * typed with an xsd type.
	 */
	private HashMap m_simpleTypesMap;
	/**
	 * Same layout, for named elements whose type attribute names a type that isXSDType does not
	 * accept.
	 */
	private HashMap m_aliasTypesMap;

	/**
	 * Its top is the prefix-to-URI map of the schema whose type is being expanded;
	 * getNamespaceForPrefix looks here first.
	 */
	private Stack m_currNamespaceContext = new Stack();
	/**
	 * Its top is the Definition whose declared namespaces are the fallback for prefix lookup.
	 */
	private Stack m_currDefinition = new Stack();

	private static boolean alwaysUseXSD = true;


	/**
	 * Kind codes chosen by the map lookups and dispatched in processElement.
	 */
	private static final int m_typeSimple = 1;
	private static final int m_typeComplex = 2;
	private static final int m_typeAlias = 3;

	private static final boolean m_debug = false;


	/**
	 * Fills both lookup tables and creates the shared parser before any instance is used.
	 */
	static
	{
		XSDtypes = new HashMap();

		XSDtypes.put("string", "string");
		XSDtypes.put("date", "timeInstant");
		XSDtypes.put("integer", "int");
		XSDtypes.put("int", "int");

		XSDtypes.put("double", "decimal");
		XSDtypes.put("decimal", "decimal");

		XSDtypes.put("byte", "byte");
		XSDtypes.put("short", "short");

		// An xsd "long" is narrowed to "int" in the generated schema.
		XSDtypes.put("long", "int");

		XSDtypes.put("boolean", "boolean");
		XSDtypes.put("time", "timeInstant");
		XSDtypes.put("timeInstant", "timeInstant");
		XSDtypes.put("dateTime", "timeInstant");

		XSDtypes.put("float", "float");

		// URI and any-type values are both written as plain strings.
		XSDtypes.put("anyURI", "string");
		XSDtypes.put("anyType", "string");

		badTypes = new HashMap();
		badTypes.put("base64Binary", "string");
		badTypes.put("hexBinary", "string");

		m_parser = ParserFactory.createDOMParserValidating();

	}


	//////////////
	// Test harness
	public static void main(String[] args)
	{
		// Needs the WSDL file, the output file and the operation name, in that order; with fewer
		// arguments it prints usage and exits with status 1.
		if (args.length < 3)
		{
			System.out.println("USAGE: WebServiceMetadataGenerator <input file> <output file> <operation name>");
			System.exit(1);
		}

		String in = args[0];
		String out = args[1];
		String opName = args[2];


		WebServiceMetadataGenerator wssg = new WebServiceMetadataGenerator();
		String schema = null;
		try
		{
			FileReader fr = new FileReader(in);
			NAPFunctionMetadata f = wssg.generateMetadata(fr, opName);
			FileWriter fw = new FileWriter(out);
			// Only the signature's text form is written; the schemas and other metadata are not.
			fw.write(f.getSignature().toString());
			fw.flush();
			fw.close();
		}
		catch (Exception e)
		{
			// Any failure is printed and the program ends normally.
			e.printStackTrace();
		}

	}
	////////////////


	public NAPFunctionMetadata generateMetadata(Reader r, String opName) throws Exception
	{
		InputSource is = new InputSource(r);
		WSDLFactory factory = WSDLFactory.newInstance();
		WSDLReader reader = factory.newWSDLReader();
		// The WSDL is read from the character stream with a null context URI and the result is
		// handed to the Definition overload.
		Definition def = reader.readWSDL(null, is);

		m_def = def;

		return generateMetadata(def, opName);
	}

	private void getXMLSchemaString(Definition def) throws Exception
	{

		Map namespaces = def.getNamespaces();
		Iterator iter = namespaces.keySet().iterator();
		while (iter.hasNext())
		{
			String localPrefix = (String) iter.next();
			String ns = def.getNamespace(localPrefix);
			if (ns != null && (ns.endsWith("XMLSchema") || ns.endsWith("XMLSchema/")))
			{
				// the first XMLSchema namespace declared on the definition wins
				m_prefix = localPrefix;
				m_xmlSchemaString = ns;
				break;
			}
		}
		if (m_xmlSchemaString == null)
		{
			// On this path only the namespace is taken; m_prefix keeps its earlier value.
			m_xmlSchemaString = lookForXsdInTypes(def.getTypes());
			if (m_xmlSchemaString == null)
			{
				Map imports = def.getImports();
				Iterator importIterator = imports.values().iterator();
				while (m_xmlSchemaString == null && importIterator.hasNext())
				{
					List importList = (List) importIterator.next();
					Iterator listIterator = importList.iterator();
					while (m_xmlSchemaString == null && listIterator.hasNext())
					{
						Import importDef = (Import) listIterator.next();
						if (importDef != null)
						{
							Definition importedDef = importDef.getDefinition();
							if (importedDef != null)
							{
								// The recursive call sets the field itself, which ends both
								// enclosing loops.
								getXMLSchemaString(importedDef);
							}
						}
					}
				}

			}
		}

	}


	/**
	 * Result map holds "targetnamespace", "servicename" and "uri"; the signature gets one
	 * parameter per input leaf element and the output schema, and the input schema is returned
	 * alongside. Throws when no XMLSchema namespace, operation, service, port or address is found.
	 */
	public NAPFunctionMetadata generateMetadata(Definition def, String incomingOpName) throws Exception
	{
		HashMap hm = new HashMap();

		XMLBinder xsb = new XMLBinder();

		Signature signature = new Signature();
		signature.setReturnType(ROOT);

		// Must run before parseTypes, because every schema child lookup compares against
		// m_xmlSchemaString.
		getXMLSchemaString(def);
		if (this.m_xmlSchemaString == null)
			throw new Exception("Could not find XMLSchema location");
		// Keeps the prefix in step with the header, which always declares this prefix for the 2001
		// XMLSchema namespace.
		if (this.alwaysUseXSD)
		{
			m_prefix = "xsd";
		}


		String targNS = def.getTargetNamespace();
		hm.put("targetnamespace", targNS);

		hm.put("servicename", parseServiceName(def,true));

		// These base entries stay at the bottom of each stack for the rest of the run and resolve
		// names in top-level parts.
		m_targNamespaceContext.push(targNS);
		m_currNamespaceContext.push(new HashMap());
		m_currDefinition.push(def);

		Types types = def.getTypes();

		m_complexTypesMap = new HashMap();
		m_simpleTypesMap = new HashMap();
		m_aliasTypesMap = new HashMap();
		// The type maps must be complete before any message is processed, since processMessage and
		// its handlers only look types up.
		parseTypes(def, m_complexTypesMap, m_simpleTypesMap, m_aliasTypesMap);

		StringWriter schemaWriter = new StringWriter();
		StringWriter inputSchemaWriter = new StringWriter();
		// Both writers get identical openings, so each schema is a root complexType holding one
		// operation element.
		writeSchemaHeader(schemaWriter);
		writeSchemaHeader(inputSchemaWriter);

		Binding b = getBinding(def);
		hm.put("uri", parseServerURI(def, b));

		boolean foundOp = false;

		// Only the binding operation whose name equals incomingOpName is processed; the others are
		// skipped.
		List l = b.getBindingOperations();

		for (int i = 0; i < l.size(); i ++)
		{
			BindingOperation bo = (BindingOperation)l.get(i);
			if (!bo.getName().equals(incomingOpName))
				continue;
			foundOp = true;


			String soapAction = getSOAPAction(bo);
			SOAPBody sob = getSOAPBody(bo);

			String soapEncodingStyle = getSOAPEncodingStyle(sob);
			String soapNamespace = getSOAPNamespace(sob);

			Operation op = bo.getOperation();
			String opName = op.getName();


			writeBeginOperation(schemaWriter, opName, soapAction, soapNamespace, soapEncodingStyle);
			writeBeginOperation(inputSchemaWriter, opName, soapAction, soapNamespace, soapEncodingStyle);

			Input input = op.getInput();
			if (input != null)
			{
				Message inputMessage = input.getMessage();

				// Input parts go to the input schema with isInput true, which makes the handlers
				// add SigParam entries to the signature.
				processMessage(inputMessage, false, inputSchemaWriter, true, signature);
			}


			Output output = op.getOutput();
			if (output != null)
			{
				Message outputMessage = output.getMessage();

				// Output parts get a null signature; the handlers only touch the signature for
				// input, so null is never dereferenced.
				processMessage(outputMessage, false, schemaWriter, false, null);
			}


			writeEndOperation(schemaWriter);
			writeEndOperation(inputSchemaWriter);

			// Stops after the first operation with the requested name, so a later duplicate name
			// is ignored.
			break; // just the first one
		}
		if (!foundOp)
			throw new RuntimeException("unable to find operation " + incomingOpName + " in the wsdl");


		writeSchemaFooter(schemaWriter);
		writeSchemaFooter(inputSchemaWriter);

		XMLSchema returnSchema = new XMLSchema();
		// Round-trips the generated text through the validating parser so it can be bound into an
		// XMLSchema object.
		Document returnSchemaDoc = m_parser.parse(new StringReader(schemaWriter.toString()));
		returnSchema.bindElement(new XMLBinder(), returnSchemaDoc.getDocumentElement());

		signature.setSchema(returnSchema);

		XMLSchema inputSchema = new XMLSchema();
		Document inputSchemaDoc = m_parser.parse(new StringReader(inputSchemaWriter.toString()));
		inputSchema.bindElement(new XMLBinder(), inputSchemaDoc.getDocumentElement());

		return new NAPFunctionMetadata(hm, signature, inputSchema);
	}

	/**
	 * Opens the schema, the root complexType and its sequence; writeSchemaFooter must be called
	 * later to close the three in reverse order.
	 */
	private void writeSchemaHeader(StringWriter sw)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<"+m_prefix+":schema xmlns:"+m_prefix+"=\"http://www.w3.org/2001/XMLSchema\" " +
					"attributeFormDefault=\"unqualified\" " +
					"blockDefault=\"\" " +
					"elementFormDefault=\"unqualified\" " +
					"finalDefault=\"\" " +
					"xmlns:nimble=\"http://www.annotation-vendor.example/schema-annotation\">\n");


		// ROOT is placed in single quotes inside the opening tag, with occurrence attributes set
		// to exactly one.
		sb.append("<"+m_prefix+":complexType name='"+ROOT+"' minOccurs='1' maxOccurs='1'>\n");
		sb.append("<"+m_prefix+":sequence>\n");
		sw.write(sb.toString());

		sw.flush();

	}

	/**
	 * Closes what writeSchemaHeader opened and then closes the writer, so nothing may be written
	 * afterwards.
	 */
	private void writeSchemaFooter(StringWriter sw) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("</"+m_prefix+":sequence>\n");
		sb.append("</"+m_prefix+":complexType>\n");
		sb.append("</"+m_prefix+":schema>\n");
		sw.write(sb.toString());
		sw.flush();
		sw.close();
	}

	/**
	 * Opens an element named after the operation, records its details in an internalName
	 * annotation and opens the complexType and sequence that writeEndOperation closes.
	 */
	private void writeBeginOperation(StringWriter sw, String opName, String soapAction, String soapNamespace, String soapEncodingStyle)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<" + m_prefix + ":element name='" + opName + "' minOccurs='1' maxOccurs='1'>\n");

			sb.append("<" + m_prefix + ":annotation>\n");
				sb.append("<" + m_prefix + ":documentation xml:lang='us'>\n");
					sb.append("<nimble:internalName>" + opName + "\\" + soapAction + "\\" + soapNamespace+ "\\" + soapEncodingStyle + "</nimble:internalName>\n");
				sb.append("</" + m_prefix + ":documentation>\n");
			sb.append("</" + m_prefix + ":annotation>\n");

			sb.append("<" + m_prefix + ":complexType>\n");
				sb.append("<" + m_prefix + ":sequence>\n");
		sw.write(sb.toString());
		sw.flush();


	}

	private void writeEndOperation(StringWriter sw)
	{
		StringBuffer sb = new StringBuffer();
				sb.append("</" + m_prefix + ":sequence>\n");
			sb.append("</" + m_prefix + ":complexType>\n");
		sb.append("</" + m_prefix + ":element>\n");
		sw.write(sb.toString());
		sw.flush();

	}

	/**
	 * Returns the action URI from the SOAPOperation extension of the binding operation, or an
	 * empty string when there is none.
	 */
	private String getSOAPAction(BindingOperation bo) throws Exception
	{
		String soapAction = "";

		List ll = bo.getExtensibilityElements();
		boolean foundOperation = false;
		for (int j = 0; j < ll.size(); j++)
		{
			Object o = ll.get(j);
			if (o instanceof SOAPOperation)
			{
				if (foundOperation)
					throw new Exception("found more than one operation " +
										 " for BindingOperation '" +
										 bo.getName() + "'");


				SOAPOperation so = (SOAPOperation) o;
				soapAction = so.getSoapActionURI();
			}
		}
		return soapAction;
	}

	/**
	 * Returns the SOAPBody among the binding input's extension elements, the last one when several
	 * are present, or null when there is no binding input or no body.
	 */
	private SOAPBody getSOAPBody(BindingOperation bo) throws Exception
	{
		SOAPBody body = null;
		BindingInput inp = bo.getBindingInput();
		if (inp != null)
		{
			List ilst = inp.getExtensibilityElements();
			if (ilst.size() > 0)
			{
				for (int jj = 0; jj < ilst.size (); jj ++)
				{
					Object ob = ilst.get(jj);
					if (ob instanceof SOAPBody) {
						body = (SOAPBody)ob;
					}
				}
			}
		}
		return body;
	}

	/**
	 * Empty string for a null body; "literal" use yields LITERAL_ENCODING, and a first listed
	 * encoding style replaces that value.
	 */
	private String getSOAPEncodingStyle(SOAPBody sob)  throws Exception
	{
		String soapEncodingStyle = "";
		if (sob != null)
		{
			String soapUseEncoding = sob.getUse();
			List soapEncodingStyles = sob.getEncodingStyles();

			if (soapEncodingStyle.equals("") && "literal".equals(soapUseEncoding))
			{
				soapEncodingStyle = LITERAL_ENCODING;
			}
			if (soapEncodingStyles != null && (String) soapEncodingStyles.get(0) != null)
			{
				soapEncodingStyle = (String) soapEncodingStyles.get(0);
			}
		}
		return soapEncodingStyle;
	}

	/**
	 * Returns the body's namespace URI, or an empty string when the body or its namespace is null.
	 */
	private String getSOAPNamespace(SOAPBody sob)
	{
		String soapNamespace = "";
		if (sob == null || sob.getNamespaceURI() == null)
		{
			soapNamespace = ""; // a separate place will figure out
			// what the actual namespace will be
		}
		else
		{
			soapNamespace = sob.getNamespaceURI();
		}
		return soapNamespace;
	}




	/**
	 * Returns the first SOAP binding of this definition, otherwise the first one found in its
	 * directly imported definitions; imports of imports are not searched, and null means none was
	 * found.
	 */
	private Binding getBinding(Definition def) throws Exception
	{
		Binding b = null;

		Object[] bindings = def.getBindings().values().toArray();
		b = findSoapBinding(bindings);
		if (b == null)
		{
			Map imports = def.getImports();
			Iterator importIterator = imports.values().iterator();
			while (b == null && importIterator.hasNext())
			{
				List importList = (List) importIterator.next();
				Iterator listIterator = importList.iterator();
				while (b == null && listIterator.hasNext())
				{
					Import importDef = (Import) listIterator.next();
					if (importDef != null)
					{
						Definition importedDef = importDef.getDefinition();
						if (importedDef != null)
						{
							bindings = importedDef.getBindings().values().toArray();
							b = findSoapBinding(bindings);
						}
					}


				}
			}

		}
		return b;
	}

	/**
	 * Scans the bindings in array order and returns the first whose extension elements include a
	 * SOAPBinding.
	 */
	Binding findSoapBinding(Object[] bindings) throws Exception
	{
		Binding b = null;

		boolean foundSoap = false;
		// The outer loop ends once a SOAP binding is seen, so b still holds that binding when the
		// loop exits.
		for (int bindIndex = 0; !foundSoap && bindIndex < bindings.length; bindIndex++)
		{
			b = (Binding) bindings[bindIndex];
			List extElems = b.getExtensibilityElements();
			for (int loop = 0; loop < extElems.size(); loop++)
			{
				Object o = extElems.get(loop);
				if (o instanceof SOAPBinding)
				{
					foundSoap = true;
				}
			}

		}
		// Without this check b would hold the last binding scanned even when none of them was a
		// SOAP binding.
		return foundSoap ? b : null;
	}

	// only the first service is considered
	private static String parseServerURI(Definition def, Binding b) throws Exception
	{
		String ret = null;

		Object[] services = def.getServices().values().toArray();
		if (services.length == 0)
			throw new Exception("no service defined here");
		Service service = (Service) services[0];

		Object[] ports = service.getPorts().values().toArray();
		boolean foundPort = false;
		Port port = null;
		for (int indx = 0; indx < ports.length; indx ++)
		{
			port = (Port) ports[indx];

			Binding portBinding = port.getBinding();
			if (portBinding.getQName().getLocalPart().equals(b.getQName().getLocalPart())) {
				foundPort = true;
				break;
			}
		}
		if (!foundPort) {
			throw new Exception("Could not find port for " + b.getQName().getLocalPart());
		}
		List l = port.getExtensibilityElements();
		for (int i = 0; i < l.size(); i ++)
		{
			Object o = l.get(i);
			if (o instanceof SOAPAddress)
			{
				SOAPAddress sa = (SOAPAddress) o;
				ret = sa.getLocationURI();
			}
		}
		if (ret == null)
			throw new Exception("unable to find location uri");

		return ret;
	}

	/**
	 * For each part in message order, resolves its type, looks it up in the complex, then alias,
	 * then simple map, pushes the context stored with it, expands it at the top level with an
	 * empty path and arity 1, and pops again. A key is namespace plus local name, so a part typed
	 * {urn:a}Person looks up "urn:aPerson".
	 */
	private void processMessage(Message message, boolean processInput, Writer sw, boolean isInput, Signature signature) throws Exception
	{
		QName mqn = message.getQName();

		Object[] parts = message.getOrderedParts(null).toArray();
		for (int i = 0; i < parts.length; i++)
		{
			Part part = (Part)parts[i];
			String partName = part.getName();

			// use the part's type, falling back to its element
			QName qname = part.getTypeName();
			if (qname == null)
			{
				qname = part.getElementName();
			}
			String uri = qname.getNamespaceURI();
			String typeName = qname.getLocalPart();

			if (badTypes.get(typeName) != null)
				continue;


			// When no map holds the key the kind ends as simple, so an allowed built-in name such
			// as "string" reaches processSimpleElement with a null node.
			int typeKind = m_typeComplex;

			String res = uri + typeName;
			Node n = null;
			String defNS = null;
			HashMap currNSContext = null;
			Definition surroundingDef = null;


			ArrayList al = (ArrayList) m_complexTypesMap.get(res);
			if (al == null) {
				typeKind = m_typeAlias;
				al  = (ArrayList) m_aliasTypesMap.get(res);
			}
			if (al == null) {
				typeKind = m_typeSimple;
				al  = (ArrayList) m_simpleTypesMap.get(res);
			}

			if (al != null) {
				n = (Node) al.get(0);
				defNS = (String) al.get(1);
				currNSContext = (HashMap) al.get(2);
				surroundingDef = (Definition) al.get(3);
			}

			// A type missing from every map is accepted only when it is one of the built-in names
			// of isAllowed.
			if (n == null && !isAllowed(typeName))
				throw new Exception("could not find type " + res);

			// Each push is conditional and the matching pop below uses the same condition, keeping
			// the stacks balanced across parts.
			if (defNS != null)
				m_targNamespaceContext.push(defNS);
			if (currNSContext != null)
				m_currNamespaceContext.push(currNSContext);
			if (surroundingDef != null)
				m_currDefinition.push(surroundingDef);

			processElement(typeKind, partName, typeName, uri, n, sw, "", 1, isInput, signature);

			if (defNS != null)
				m_targNamespaceContext.pop();
			if (currNSContext != null)
				m_currNamespaceContext.pop();
			if (surroundingDef != null)
				m_currDefinition.pop();

		}

	}

	/**
	 * Returns false for the SOAP encoding namespace and true for any other namespace.
	 */
	private boolean isComplexType(QName typeQName)
	{
		if (Constants.isSOAP_ENC(typeQName.getNamespaceURI()))
			return false;
		else
			return true;
	}

	/**
	 * Reads the item type of an array complexContent: from the wsdl arrayType attribute of
	 * restriction/attribute, otherwise from the type of restriction/sequence/element. Brackets are
	 * removed, so "tns:Item[]" becomes "tns:Item".
	 */
	private String getArrayObjType(Node ccontent) throws Exception
	{
		Node restriction = getXMLSchemaChildByName(ccontent, "restriction");
		Node arrayObjTypeNode;
		Node attribute = getXMLSchemaChildByName(restriction,  "attribute");
		String arrayObjType;
		if (attribute != null)
		{
			NamedNodeMap attrs = attribute.getAttributes();

			arrayObjTypeNode = attrs.getNamedItemNS("http://schemas.xmlsoap.org/wsdl/", "arrayType");
			if (arrayObjTypeNode == null)
				throw new Exception("Could not find http://schemas.xmlsoap.org/wsdl/arrayType attribute on array node");
			arrayObjType = arrayObjTypeNode.getNodeValue();
		}
		else
		{
			Node elem = getXMLSchemaChildByName(getXMLSchemaChildByName(restriction, "sequence"), "element");
			NamedNodeMap attrs = elem.getAttributes();
			arrayObjType = attrs.getNamedItem("type").getNodeValue();
		}


		arrayObjType = StringUtil.replace(arrayObjType, "[", "");
		arrayObjType = StringUtil.replace(arrayObjType, "]", "");

		return arrayObjType;
	}
	/**
	 * Sends each kind code to its handler; any other code raises an exception.
	 */
	private void processElement(int typeKind, String partName, String typeName, String uri, Node n, Writer sw, String path, int arity, boolean isInput, Signature signature) throws Exception
	{

		switch (typeKind)
		{
			case m_typeSimple:
				processSimpleElement(partName, typeName, sw, path, arity, isInput, signature);
				break;

			case m_typeComplex:
				processComplexElement(partName, typeName, uri, n, sw, path, arity, isInput, signature);
				break;

			case m_typeAlias:
				processAliasElement(partName, typeName, n, sw, path, arity, isInput, signature);
				break;
			default:
				throw new Exception("invalid type kind");
		}
	}


	/**
	 * Follows simple type definitions to a built-in name, then writes one xsd element and, for
	 * input, one signature parameter. For example an output element "qty" of type "xsd:int" with
	 * arity 2 under path "order" is written as qty of type xsd:int with minOccurs 0, maxOccurs
	 * unbounded and internal path "order/qty".
	 */
	private void processSimpleElement(String partName, String typeName, Writer sw, String path, int arity, boolean isInput, Signature signature)  throws Exception
	{
		String outwardName = isInput ? INPUT_TAG + partName : partName;
		// Dollar signs are removed from the written name, so "a$b" becomes "ab".
		outwardName = StringUtil.replace(outwardName,"$", "");

		String fullName = hasValue(path) ? path+"/"+partName : partName;

		int x = typeName.indexOf(":");
		String ns = "";
		String localType = typeName;
		if (x == -1)
		{
			// A name without a prefix belongs to the namespace of the schema currently being
			// expanded.
			ns = (String) m_targNamespaceContext.peek();
		}
		else
		{
			String prefix = typeName.substring(0,x);
			ns = getNamespaceForPrefix(prefix);
			localType = typeName.substring(x+1);

		}


		ArrayList al  = (ArrayList) m_simpleTypesMap.get(ns + localType);
		Node n = null;
		String defNS = null;
		if (al != null)
		{
			n = (Node) al.get(0);
			defNS = (String) al.get(1);
		}

		if (n != null)
		{
			Node typeNode = getXMLSchemaChildByName(n, "restriction");
			if (typeNode != null)
			{
				NamedNodeMap m = typeNode.getAttributes();
				typeNode = m.getNamedItem("base");
				String type = typeNode.getNodeValue();
				// A restriction is followed to its base type with the same name, path and arity,
				// repeating until a name has no map entry.
				processSimpleElement(partName, type, sw, path, arity, isInput, signature);
				return;
			}
			else
			{
				NamedNodeMap m = n.getAttributes();
				typeNode = m.getNamedItem("type");
				if (typeNode != null)
				{
					String type = typeNode.getNodeValue();
					// Only a type that names itself directly is rejected; a longer cycle keeps
					// recursing.
					if (type.equals(typeName))
						throw new Exception("self-referential simple alias: " + type);
					processSimpleElement(partName, type, sw, path, arity, isInput, signature);
					return;
				}
				else
				{
					throw new RuntimeException("unable to find type information in node '" +
												nodeToString(n) + "'");
				}
			}
		}

		String xsdType = (String) XSDtypes.get(localType);

		if (xsdType != null)
		{
			xsdType = m_prefix + ":" + xsdType;
			// Arity 1 means required (1..1), 0 optional (0..1) and 2 repeated (0..unbounded);
			// input elements are always written as 1..1, so every input parameter gets EXACTLY_ONE
			// cardinality.
			String minOccur = isInput ? "1" : (arity == 1) ? "1" : "0";
			String maxOccur = isInput ? "1" : (arity <= 1) ? "1" : "unbounded";

			sw.write("<"+m_prefix+":element name='" + outwardName + "' type='" + xsdType + "' minOccurs='" + minOccur + "' maxOccurs='" + maxOccur + "'>\n");

				sw.write("<"+m_prefix+":annotation>\n");
					sw.write("<"+m_prefix+":documentation xml:lang='us'>\n");
						if (isInput)
						{
							// For input the arity is kept in this annotation instead: arity 1 is
							// marked required, any other arity optional.
							String optString = (arity == 1) ? "required" : "optional";
							sw.write("<nimble:inputElem use='" + optString + "'/>\n");
						}
						// Three empty leading fields, then the slash-separated path, "false" for
						// not an array, and the input flag.
						sw.write("<nimble:internalName>\\\\\\" + fullName + "\\false\\" + (isInput ? "true" : "false") + "\\</nimble:internalName>\n");
					sw.write("</"+m_prefix+":documentation>\n");
				sw.write("</"+m_prefix+":annotation>\n");

			sw.write("</"+m_prefix+":element>\n");
			sw.flush();


			// Parameters are added only for input, which is why output processing may pass a null
			// signature.
			if (isInput)
			{
				SigParam param = new SigParam();
				param.setName(outwardName);
				param.setTypeQName(xsdType);
				param.setCardinality(getCardinality(minOccur, maxOccur));
				signature.addParam(param);
			}
		}
		else
		{
			throw new Exception("type " + typeName  + " cannot be mapped to an xsd type");
		}

	}

	/**
	 * Maps the four supported minOccurs and maxOccurs pairs, for example "0" and "unbounded" to
	 * ZERO_OR_MORE; any other pair raises an exception.
	 */
	private SigParam.Cardinality getCardinality(String minOccurs, String maxOccurs) throws Exception
	{
		SigParam.Cardinality cardinality = null;

		if (minOccurs.equals("1") && maxOccurs.equals("1"))
			cardinality = SigParam.Cardinality.EXACTLY_ONE;
		else if (minOccurs.equals("0") && maxOccurs.equals("1"))
			cardinality = SigParam.Cardinality.ZERO_OR_ONE;
		else if (minOccurs.equals("0") && maxOccurs.equals("unbounded"))
			cardinality = SigParam.Cardinality.ZERO_OR_MORE;
		else if (minOccurs.equals("1") && maxOccurs.equals("unbounded"))
			cardinality = SigParam.Cardinality.ONE_OR_MORE;
		else
			throw new Exception("don't know how to assign cardinality to minOccurs " + minOccurs + " and maxOccurs " + maxOccurs);

		return cardinality;
	}


	/**
	 * Expands an element whose type attribute names a non-xsd type by resolving that type and
	 * expanding it under the same part name, path and arity, with the context of the resolved type
	 * pushed around the call.
	 */
	private void processAliasElement(String partName, String aliasedTypeName, Node aliasNode, Writer sw, String path, int arity, boolean isInput, Signature signature) throws Exception
	{
		NamedNodeMap nnm = aliasNode.getAttributes();
		Node typ  = nnm.getNamedItem("type");

		String typeName = typ.getNodeValue();
		int x = typeName.indexOf(":");
		String ns = "";
		String localType = typeName;
		if (x == -1)
		{
			ns = (String) m_targNamespaceContext.peek();
		}
		else
		{
			String prefix = typeName.substring(0,x);
			ns = getNamespaceForPrefix(prefix);
			localType = typeName.substring(x+1);
		}

		String res = ns + localType;
		int typeKind = m_typeComplex;
		Node n = null;
		String defNS = null;
		HashMap currNSContext = null;
		Definition surroundingDef = null;


		ArrayList al = (ArrayList) m_complexTypesMap.get(res);
		if (al == null) {
			typeKind = m_typeAlias;
			al  = (ArrayList) m_aliasTypesMap.get(res);
		}
		if (al == null) {
			typeKind = m_typeSimple;
			al  = (ArrayList) m_simpleTypesMap.get(res);
		}

		if (al != null) {
			n = (Node) al.get(0);
			defNS = (String) al.get(1);
			currNSContext = (HashMap) al.get(2);
			surroundingDef = (Definition) al.get(3);
		}

		if (n == null && !isAllowed(typeName))
			throw new Exception("could not find type " + res);

		if (defNS != null)
			m_targNamespaceContext.push(defNS);
		if (currNSContext != null)
			m_currNamespaceContext.push(currNSContext);
		if (surroundingDef != null)
			m_currDefinition.push(surroundingDef);

		// Rejects an alias whose type attribute is written exactly as the name it was reached by.
		if (typeName.equals(aliasedTypeName))
			throw new Exception("self referential alias found: " + typeName);

		processElement(typeKind, partName, typeName, ns, n, sw, path, arity, isInput, signature);

		if (defNS != null)
			m_targNamespaceContext.pop();
		if (currNSContext != null)
			m_currNamespaceContext.pop();
		if (surroundingDef != null)
			m_currDefinition.pop();
	}


	/**
	 * Writes an element for a complex type, then one child element per declared child, or a
	 * repeated "__item" child for an array. The node searched is the type's sequence or all group,
	 * or the node itself when it has neither and no complexContent.
	 */
	private void processComplexElement(String partName, String parentTypeName, String namespace, Node n, Writer sw, String path, int arity, boolean isInput, Signature signature) throws Exception
	{

		if (namespace == null)
		{
			namespace = "";
		}

		String outwardName = isInput ? INPUT_TAG + partName : partName;
		outwardName = StringUtil.replace(outwardName,"$", "");

		String fullName = hasValue(path) ? path+"/"+partName : partName;

		// Same occurrence rules as simple elements: input is always 1..1, and output arity 0, 1
		// and 2 become 0..1, 1..1 and 0..unbounded.
		String minOccur = isInput ? "1" : (arity == 1) ? "1" : "0";
		String maxOccur = isInput ? "1" : (arity <= 1) ? "1" : "unbounded";

		sw.write("<"+m_prefix+":element name='" + outwardName + "' minOccurs='" + minOccur + "' maxOccurs='" + maxOccur + "'>\n");


		Node sequence = getXMLSchemaChildByName(n, "sequence");
		if (sequence == null)
		{
			// this will happen when we have xs:all instead of xs:sequence
			sequence = getXMLSchemaChildByName(n, "all");
		}
		if (sequence == null)
		{
			Node ccontent = getXMLSchemaChildByName(n, "complexContent");
			if (ccontent == null)
			{
				sequence = n;
			}
		}
		if (sequence != null)
		{

			int x = parentTypeName.indexOf(":");
			// The annotation of a non-array complex type carries the type name without its prefix,
			// so "tns:Order" is recorded as "Order".
			String parentLocalName = (x == -1) ? parentTypeName : parentTypeName.substring(x+1);


			sw.write("<"+m_prefix+":annotation>\n");
				sw.write("<"+m_prefix+":documentation xml:lang='us'>\n");
					// Two empty leading fields, the type name, the path, "false" for not an array,
					// the input flag and the namespace of the type.
					sw.write("<nimble:internalName>\\\\" + parentLocalName + "\\" + fullName + "\\false\\" + (isInput ? "true" : "false") + "\\" + namespace + "</nimble:internalName>\n");
				sw.write("</"+m_prefix+":documentation>\n");
			sw.write("</"+m_prefix+":annotation>\n");

			sw.write("<"+m_prefix+":complexType>\n");

				sw.write("<"+m_prefix+":sequence>\n");
				sw.flush();

				List l = getXMLSchemaChildrenByName(sequence, "element");
				for (int i = 0; i < l.size(); i++)
				{
					Node nn = (Node) l.get(i);
					NamedNodeMap nnm = nn.getAttributes();

					Node minOccurs = nnm.getNamedItem("minOccurs");
					Node maxOccurs = nnm.getNamedItem("maxOccurs");

					// Child arity comes from the occurrence attributes: minOccurs "0" with
					// maxOccurs "1" or absent gives 0, any maxOccurs other than "1" gives 2,
					// anything else gives 1, so maxOccurs "5" gives 2.
					int childArity = 1;
					if (minOccurs != null || maxOccurs != null)
					{
						String mn = minOccurs != null ? minOccurs.getNodeValue() : "1";
						String mx = maxOccurs != null ? maxOccurs.getNodeValue() : "1";
						if (mn.equals("0") && mx.equals("1"))
							childArity = 0;
						else if (!mx.equals("1"))
							childArity = 2;
					}


					Node nameNode = nnm.getNamedItem("name");
					String typeName;
					String name;
					if (nameNode == null)
					{
						// A ref child is named by the local part of the ref value, and that value
						// is also used as its type.
						nameNode = nnm.getNamedItem("ref");
						if (nameNode == null)
						{
							throw new Exception("Could not find name attribute of child of " + partName);
						}
						else
						{
							// we're dealing with ref instead of name and type
							Node typeNode = nameNode;
							typeName = typeNode.getNodeValue();
							x = typeName.indexOf(":");
							name = (x == -1) ? typeName : typeName.substring(x+1);
						}
					}
					else
					{

						name = nameNode.getNodeValue();

						Node typeNode = nnm.getNamedItem("type");
						if (typeNode != null)
						{
							typeName = typeNode.getNodeValue();
						}
						else
						{
							// Without a type attribute only an inline simpleType restriction is
							// accepted, and its base becomes the type; anything else raises an
							// exception.
							typeNode = getXMLSchemaChildByName(nn, "simpleType");
							if (typeNode == null)
								throw new RuntimeException("unable to find type information in node '" +
																nodeToString(nn) + "'");
							else
							{
								typeNode = getXMLSchemaChildByName(typeNode, "restriction");
								if (typeNode == null)
									throw new RuntimeException("unable to find type information in node '" +nodeToString(nn) + "'");
								else
								{
									NamedNodeMap m = typeNode.getAttributes();
									typeNode = m.getNamedItem("base");
									typeName = typeNode.getNodeValue();
								}
							}

						}
					}

					// Children are expanded under the parent's full path, so nesting yields paths
					// such as "order/items".
					processElementFor(name, typeName, sw, fullName, childArity, isInput, signature);
				}

		}
		else
		{
			// A node with neither a sequence, an all group nor its own element children is only
			// accepted as an array complexContent.
			Node ccontent = getXMLSchemaChildByName(n, "complexContent");
			if (ccontent == null)
				throw new Exception("don't know how to deal with complexType " + parentTypeName);


	 		sw.write("<"+m_prefix+":annotation>\n");
				sw.write("<"+m_prefix+":documentation xml:lang='us'>\n");
					// The array annotation keeps the prefixed type name and sets the array field
					// to "true".
					sw.write("<nimble:internalName>\\\\" + parentTypeName + "\\" + fullName + "\\true\\" + (isInput ? "true" : "false") + "\\" + namespace + "</nimble:internalName>\n");
				sw.write("</"+m_prefix+":documentation>\n");
			sw.write("</"+m_prefix+":annotation>\n");

			sw.write("<"+m_prefix+":complexType>\n");
			sw.write("<"+m_prefix+":sequence>\n");

			String arrayObjType = getArrayObjType(ccontent);

			// array items are emitted as a repeated "__item" child
			processElementFor("__item", arrayObjType, sw, fullName, 2, isInput, signature);

		}

		// Closes what both branches opened, in reverse order.
		sw.write("</"+m_prefix+":sequence>\n");

		sw.write("</"+m_prefix+":complexType>\n");
		sw.write("</"+m_prefix+":element>\n");

	}


	/**
	 * Resolves a child's type name to a map entry in the same complex, alias, simple order as
	 * processMessage, then expands it with the entry's namespace, prefix map and Definition
	 * pushed, so names inside the child's type resolve against its own schema.
	 */
	private void processElementFor(String childName, String typeName, Writer sw, String fullName, int childArity, boolean isInput, Signature signature) throws Exception
	{
		int x = typeName.indexOf(":");
		String ns = "";
		String localType = typeName;
		if (x == -1)
		{
			ns = (String) m_targNamespaceContext.peek();
		}
		else
		{
			String prefix = typeName.substring(0,x);
			ns = getNamespaceForPrefix(prefix);
			localType = typeName.substring(x+1);
		}


		String res = ns + localType;

		int typeKind = m_typeComplex;

		ArrayList al = (ArrayList) m_complexTypesMap.get(res);
		if (al == null) {
			typeKind = m_typeAlias;
			al  = (ArrayList) m_aliasTypesMap.get(res);
		}
		if (al == null) {
			typeKind = m_typeSimple;
			al  = (ArrayList) m_simpleTypesMap.get(res);
		}

		Node newn = null;
		String defNS = null;
		HashMap currNSContext = null;
		Definition surroundingDef = null;
		if (al != null) {
			newn = (Node) al.get(0);
			defNS = (String) al.get(1);
			currNSContext = (HashMap) al.get(2);
			surroundingDef = (Definition) al.get(3);
		}



		// Unlike processMessage, the built-in check uses the local name, so "xsd:string" is
		// accepted by its "string" part.
		if (newn == null && !isAllowed(localType))
			throw new Exception("dunno how to handle type " + res);

		if (defNS != null)
			m_targNamespaceContext.push(defNS);
		if (currNSContext != null)
			m_currNamespaceContext.push(currNSContext);
		if (surroundingDef != null)
			m_currDefinition.push(surroundingDef);


		processElement(typeKind, childName, typeName, ns, newn, sw, fullName, childArity, isInput, signature);


		if (defNS != null)
			m_targNamespaceContext.pop();
		if (currNSContext != null)
			m_currNamespaceContext.pop();
		if (surroundingDef != null)
			m_currDefinition.pop();
	}


	/**
	 * Collects the types of this definition's own types section first and then those of its
	 * imports, adding to the same three maps.
	 */
	private void parseTypes(Definition def, HashMap complexTypes, HashMap simpleTypes, HashMap aliasTypes) throws Exception
	{
		Types types = def.getTypes();
		if (types != null)
			parseTypes(def, types, complexTypes, simpleTypes, aliasTypes);

		// types from imported definitions and schemas are collected as well
		recursivelyParseTypes(def, complexTypes, simpleTypes, aliasTypes);
	}

	// collects the types of every schema in the given types node
	private void parseTypes(Definition def, Types types, HashMap complexTypes, HashMap simpleTypes, HashMap aliasTypes) throws Exception
	{
		// Schemas without a targetNamespace attribute fall back to the definition's target
		// namespace; a missing DOM attribute reads as an empty string.
		String targNS = def.getTargetNamespace();

		List l = types.getExtensibilityElements();
		for (int loop = 0; loop < l.size(); loop ++)
		{
			// wsdl4j reads an xsd:schema as a Schema, other extensions as unknown elements
			Object o = l.get(loop);
			// Every extension element that is not a Schema is cast to UnknownExtensibilityElement.
			Element elem = o instanceof javax.wsdl.extensions.schema.Schema ? ((javax.wsdl.extensions.schema.Schema) o).getElement()
				: ((UnknownExtensibilityElement) o).getElement();

			// A fresh prefix map per schema element, stored with each type it defines so later
			// expansion resolves prefixes as that schema declared them.
			HashMap currNamespaceContext = new HashMap();

			String ns = elem.getAttribute("targetNamespace");
			if (ns == null || ns.equals(""))
				ns = targNS;

			NamedNodeMap attr = elem.getAttributes();
			for (int attri = 0; attri < attr.getLength(); attri++)
			{
				Node attrn = attr.item(attri);
				if (attrn.getNodeName().startsWith("xmlns:"))
				{
					String pref = attrn.getLocalName();
					String val = attrn.getNodeValue();
						// assume that a prefix can only point at one value
					currNamespaceContext.put(pref, val);
				}
			}
			parseTypes(elem, complexTypes, simpleTypes, aliasTypes, ns, currNamespaceContext, def);
		}
	}

	// collects the named complexType, element and simpleType definitions under elem,
	// keyed by namespace + name:
	// complexType - complex type
	// element - complex if it contains a complexType, otherwise simple or alias by its type
	// simpleType - simple type
	private void parseTypes(Node elem, HashMap complexTypes, HashMap simpleTypes, HashMap aliasTypes, String ns, HashMap currNamespaceContext, Definition def) throws Exception
	{
		{
			List elems = getXMLSchemaChildrenByName(elem, "complexType");
			for (int i = 0; i < elems.size(); i++)
			{
				Node nn = (Node) elems.get(i);
				NamedNodeMap nnm = nn.getAttributes();
				// Complex and simple types are expected to carry a name attribute without a
				// prefix; a prefixed name raises an exception.
				String name = nnm.getNamedItem("name").getNodeValue();
				if (name.indexOf(":") != -1)
					throw new Exception("element " + name + " was not expected to have namespace prefix");
				String res = ns + name;

				ArrayList al = new ArrayList(4);
				al.add(0, nn);
				al.add(1, ns);
				al.add(2, currNamespaceContext);
				al.add(3, def);

				complexTypes.put(res, al);

				// Types nested inside the complexType's children are registered under the same
				// namespace, as if declared at top level.
				parseTypesFromChildren(nn, complexTypes, simpleTypes, aliasTypes, ns, currNamespaceContext, def);

			}
		}


		{
			List elems = getXMLSchemaChildrenByName(elem, "element");
			for (int i = 0; i < elems.size(); i++)
			{
				Node nn = (Node) elems.get(i);
				NamedNodeMap nnm = nn.getAttributes();

				if (nnm.getNamedItem("name") != null)
				{
					String name = nnm.getNamedItem("name").getNodeValue();

					if (name.indexOf(":") != -1)
						throw new Exception("element " + name + " was not expected to have namespace prefix");

					// An element with an inline complexType stores that complexType node, not the
					// element, as its complex entry.
					Node subn = getXMLSchemaChildByName(nn, "complexType");
					String res = ns + name;

					if (subn != null)
					{
						ArrayList al = new ArrayList(4);
						al.add(0, subn);
						al.add(1, ns);
						al.add(2, currNamespaceContext);
						al.add(3, def);

						complexTypes.put(res, al);

						parseTypesFromChildren(nn, complexTypes, simpleTypes, aliasTypes, ns, currNamespaceContext, def);

					}
					else
					{
						Node nnType = nnm.getNamedItem("type");
						// an element typed with an xsd type is simple, any other type makes it an alias
						if (nnType != null)
						{
							// Classification uses the maps as filled so far and the current stack
							// tops: an element typed with a simpleType declared later in the same
							// schema is not yet in the simple map, so an unknown local name such
							// as "Code" makes it an alias.
							if (isXSDType(nnType.getNodeValue()))
							{

								ArrayList al = new ArrayList(4);
								al.add(0, nn);
								al.add(1, ns);
								al.add(2, currNamespaceContext);
								al.add(3, def);

								simpleTypes.put(res, al);
							}
							else
							{
								ArrayList al = new ArrayList(4);
								al.add(0, nn);
								al.add(1, ns);
								al.add(2, currNamespaceContext);
								al.add(3, def);

								aliasTypes.put(res, al);
							}
						}
					}
				}
			}
		}


		{
			List elems = getXMLSchemaChildrenByName(elem, "simpleType");
			for (int i = 0; i < elems.size(); i++)
			{
				Node nn = (Node) elems.get(i);
				NamedNodeMap nnm = nn.getAttributes();
				String name = nnm.getNamedItem("name").getNodeValue();

				if (name.indexOf(":") != -1)
					throw new Exception("element " + name + " was not expected to have namespace prefix");

				String res = ns + name;

				ArrayList al = new ArrayList(4);
				al.add(0, nn);
				al.add(1, ns);
				al.add(2, currNamespaceContext);
				al.add(3, def);

				simpleTypes.put(res, al);
			}
		}

		{
			// Elements inside sequence groups are scanned too, so local element declarations
			// become keys in the same maps.
			List elems = getXMLSchemaChildrenByName(elem, "sequence");
			for (int i = 0; i < elems.size(); i++)
			{
				Node nn = (Node) elems.get(i);

				parseTypes(nn, complexTypes, simpleTypes, aliasTypes, ns, currNamespaceContext, def);

			}
		}


	}

	/**
	 * Runs the full scan on each element child, which reaches the sequence of a complexType and
	 * the complexType inside an element.
	 */
	private void parseTypesFromChildren(Node parent, HashMap complexTypes, HashMap simpleTypes, HashMap aliasTypes,  String ns, HashMap currNamespaceContext, Definition def) throws Exception
	{
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				Node n = nodes.item(i);
				parseTypes(n, complexTypes, simpleTypes, aliasTypes, ns, currNamespaceContext, def);
			}
		}


	}

	/**
	 * For each import, a loaded definition is scanned through parseTypes, which also follows its
	 * own imports; otherwise the import's location is fetched as a schema document and scanned
	 * with a placeholder Definition built from the schema's own declarations.
	 */
	private void recursivelyParseTypes(Definition def, HashMap complexTypes, HashMap simpleTypes, HashMap aliasTypes) throws Exception
	{

		Map imports = def.getImports();
		Iterator importIterator = imports.values().iterator();
		while (importIterator.hasNext())
		{
			List importList = (List) importIterator.next();
			Iterator listIterator = importList.iterator();
			while (listIterator.hasNext())
			{
				Import imp = (Import) listIterator.next();
				if (imp != null)
				{
					Definition importedDef = imp.getDefinition();
					if (importedDef != null)
					{
						Types importedTypes = importedDef.getTypes();
						String importedTargNS  = importedDef.getTargetNamespace();
						parseTypes(importedDef, complexTypes, simpleTypes, aliasTypes);
					}
					else
					{
						Types externalTypes = getExternalTypes(imp);

						Definition newdef = new DefinitionImpl();
						newdef.setQName(new QName("external", "external"));

						// The first extension element is the one getExternalTypes wraps around the
						// fetched schema's root.
						UnknownExtensibilityElement ue = (UnknownExtensibilityElement) externalTypes.getExtensibilityElements().get(0);
						Element schema = ue.getElement();
						NamedNodeMap attr = schema.getAttributes();
						for (int i = 0; i < attr.getLength(); i++)
						{
							Node attrn = attr.item(i);
							String attrnName = attrn.getNodeName();
							if (attrnName.startsWith("xmlns:"))
							{
								// Takes the text after "xmlns:", so "xmlns:tns" declares the
								// prefix "tns".
								String pref = attrnName.substring(attrnName.indexOf("xmlns:")+6, attrnName.length());
								String val = attrn.getNodeValue();
								newdef.addNamespace(pref,val);
							}
							else if (attrn.getNodeName().startsWith("targetNamespace"))
							{
								newdef.setTargetNamespace(attrn.getNodeValue());
							}
						}

						if (newdef.getTargetNamespace() != null)
						{
							// The placeholder is on top while scanning so prefixes used in type
							// attributes resolve through the fetched schema's declarations, and it
							// is stored with each type found for later expansion.
							m_currDefinition.push(newdef);
							parseTypes(newdef, externalTypes, complexTypes, simpleTypes, aliasTypes);
							m_currDefinition.pop();
						}
						else
							parseTypes(def, externalTypes, complexTypes, simpleTypes, aliasTypes);

					}
				}

			}
		}

	}

	// loads the schema document at the import's location
	private Types getExternalTypes(Import imp) throws Exception
	{
		TypesImpl types = new TypesImpl();

		URL url = new URL(imp.getLocationURI());

		InputStream in = url.openStream();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// don't resolve external entities or DTDs of the fetched document
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(in);

		// The root is wrapped the same way wsdl4j wraps unrecognised extensions, so parseTypes
		// handles it like an inline schema.
		UnknownExtensibilityElement ue = new UnknownExtensibilityElement();
		Element elem = doc.getDocumentElement();
		ue.setElement(doc.getDocumentElement());
		types.addExtensibilityElement(ue);
		return types;
	}

	/**
	 * Only the namespace is returned; the prefix it was declared with is not reported, so m_prefix
	 * is left unchanged.
	 */
	private String lookForXsdInTypes(Types types) throws Exception
	{
		if (types == null)
			return null;
		// returns the first xmlns declaration of a schema that names an XMLSchema namespace
		List l = types.getExtensibilityElements();
		for (int loop = 0; loop < l.size(); loop ++)
		{
			Object o = l.get(loop);
			Element elem = o instanceof javax.wsdl.extensions.schema.Schema ? ((javax.wsdl.extensions.schema.Schema) o).getElement()
				: ((UnknownExtensibilityElement) o).getElement();
			NamedNodeMap attr = elem.getAttributes();

			for (int attri = 0; attri < attr.getLength(); attri++)
			{
				Node attrn = attr.item(attri);

				if (attrn.getNodeName().startsWith("xmlns:"))
				{
					String pref = attrn.getLocalName();
					String val = attrn.getNodeValue();

					if (val.endsWith("XMLSchema") ||
						val.endsWith("XMLSchema/"))
					{
						return val;
					}
				}
			}
		}
		return null;
	}

	// only looks at immediate children
	public Node getXMLSchemaChildByName(Node parent, String childName)
	{
		if (parent.getNodeType() == Node.ELEMENT_NODE || parent.getNodeType() == Node.DOCUMENT_NODE || parent.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE )
		{
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++)
			{
				if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				{
					Node n = nodes.item(i);
					String nodeName = n.getLocalName();
					if (nodeName == null)
						nodeName = n.getNodeName();
					String nsURI = n.getNamespaceURI();
					if ( (nsURI == null || nsURI.equals(m_xmlSchemaString)) &&
							nodeName.equals(childName))
						return n;
				}
			}
		}

		return null;
	}

	/**
	 * A null childName gives an empty list; otherwise matches are collected in document order into
	 * a new list.
	 */
	public List getXMLSchemaChildrenByName(Node parent, String childName)
	{
		if (childName == null)
			return new ArrayList();

		List children = new LinkedList();
		return getXMLSchemaChildrenByName(parent, childName, children);
	}

	/**
	 * Appends matching element children to the caller's list using the same name and namespace
	 * test as the single-child lookup, and returns that list.
	 */
	public List getXMLSchemaChildrenByName(Node parent, String childName, List children)
	{
		if (parent.getNodeType() == Node.ELEMENT_NODE || parent.getNodeType() == Node.DOCUMENT_NODE || parent.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE )
		{
			NodeList nodes = parent.getChildNodes();
			for (int k = 0; k < nodes.getLength(); k++)
			{
				Node n = nodes.item(k);
				if (n.getNodeType() == Node.ELEMENT_NODE)
				{
					String nsURI = n.getNamespaceURI();
					String nodeName = n.getLocalName();
					if (nodeName == null)
						nodeName = n.getNodeName();
					if ((nsURI == null ||  nsURI.equals(m_xmlSchemaString))
					 && (nodeName.equals(childName)))
					{
						children.add(n);
					}
				}
			}
		}
		return children;
	}

	/**
	 * Resolves a prefix through the current schema's prefix map, then through the namespaces
	 * declared on the current Definition, returning null when neither has it.
	 */
	public String getNamespaceForPrefix(String prefix)
	{
		HashMap currNS = (HashMap) m_currNamespaceContext.peek();
		String ns = (String)currNS.get(prefix);
		if (ns == null)
		{
			Definition def = (Definition) m_currDefinition.peek();
			ns  = def.getNamespace(prefix);
		}
		return ns;
	}

	/**
	 * True only when the resolved name is neither a registered complex nor simple type and its
	 * local part is a key of XSDtypes; the prefix's namespace is not compared, so "tns:int" counts
	 * if no type "int" is registered there.
	 */
	private boolean isXSDType(String typeName)
	{
		int x = typeName.indexOf(":");
		String ns = "";
		String localType = typeName;
		if (x == -1)
		{
			ns = (String) m_targNamespaceContext.peek();
		}
		else
		{
			String prefix = typeName.substring(0,x);
			ns = getNamespaceForPrefix(prefix);
			localType = typeName.substring(x+1);

		}
		ArrayList al  = (ArrayList) m_complexTypesMap.get(ns + localType);
		if (al == null)
		{
			al = (ArrayList) m_simpleTypesMap.get(ns + localType);
		}
		if (al == null) {
			String xsdType = (String) XSDtypes.get(localType);
			if (xsdType == null)
				return false;
			else
				return true;
		}
		return false;

	}

	/**
	 * Accepts the same sixteen names that are keys of XSDtypes, letting those names pass when no
	 * map entry describes them.
	 */
	private static boolean isAllowed(String typeName)
	{
		boolean ret = false;
		if (typeName.equals("string") ||
			typeName.equals("integer") ||
			typeName.equals("date") ||
			typeName.equals("double") ||
			typeName.equals("byte") ||
			typeName.equals("short") ||
			typeName.equals("decimal") ||
			typeName.equals("int") ||
			typeName.equals("boolean") ||
			typeName.equals("time") ||
			typeName.equals("timeInstant") ||
			typeName.equals("dateTime") ||
			typeName.equals("float") ||
			typeName.equals("anyType") ||
			typeName.equals("long") ||
			typeName.equals("anyURI")
		   )
			ret = true;
		return ret;
	}

	/**
	 * True for a non-null, non-empty string; an empty path means a top-level element.
	 */
	private static boolean hasValue(String s)
	{
		return (s != null && s.length() > 0);
	}

	/**
	 * Serializes a node to text for exception messages.
	 */
	private static String nodeToString(Node src)
	{
		StreamWriter s = new StreamWriter(new StringWriter());
		XMLUtil.serializeNode(src, s);
		Writer w = s.getWriter();

		return w.toString();
	}
	private static void printNode(Node src)
	{
		 System.out.println ("Node "  + src.getNodeName() + " contents: " + nodeToString(src));
	}

	/**
	 * Returns the local name of the first service, warning when there are several; with none it
	 * searches imported definitions recursively, and only the outermost call throws when still
	 * nothing is found, since nested calls pass false and may return null.
	 */
	private static String parseServiceName(Definition def, boolean throwError) throws Exception
	{
		Map services = def.getServices();
		if (services.size() > 1)
			System.out.println("Warning: multiple services: using first one only.");
		if (services.size() == 0) {
			Map imports = def.getImports();
			Iterator importIterator = imports.values().iterator();
			String nm = null;
			while (nm == null && importIterator.hasNext())
			{
				List importList = (List) importIterator.next();
				Iterator listIterator = importList.iterator();
				while (nm == null && listIterator.hasNext())
				{
					Import importDef = (Import) listIterator.next();
					if (importDef != null)
					{
						Definition importedDef = importDef.getDefinition();
						if (importedDef != null)
						{
							nm = parseServiceName(importedDef,false);
						}
					}
				}
			}
			if (nm == null && throwError)
			{
				throw new Exception("Could not find service node");
			}
			else return nm;

		}

		Object[] objs = services.values().toArray();
		Service s = (Service)objs[0];
		return s.getQName().getLocalPart();
	}
}
