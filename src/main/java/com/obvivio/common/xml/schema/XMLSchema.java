/*
 * Models an XML Schema document as objects and converts it both ways. Parsing builds a
 * namespace-aware DOM, and bind walks the xsd:schema children, turning each global element,
 * attribute, complex type and simple type into a model object appended to one ordered content
 * list. Annotation content is copied into the shared internalDocument. xmlSerialize walks the same
 * list in order and writes each item back, qualifying type references through the prefixes map
 * collected while reading. Lookups scan the content list by local name.
 */
package com.obvivio.common.xml.schema;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLBindable;
import com.obvivio.common.xml.serialization.XMLBinder;
import com.obvivio.common.xml.serialization.XMLBindingException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML Schema document held as an object model: global elements, attributes, complex types and
 * simple types in document order, with annotations. It is read from an xsd:schema element and written
 * back through an XMLSerializer.
 */
public class XMLSchema extends Annotatable implements XMLBindable, XMLSerializable
{
	/**
	 * Names in this namespace are treated as built-in, just like names in the XML Schema
	 * namespace.
	 */
	private static final String XSD_DATATYPES_NS = "http://www.w3.org/2001/XMLSchema-datatypes";

	/**
	 * Owner document of the annotation contents.
	 */
	public Document internalDocument;
	private String targetNamespace;
	/**
	 * Maps namespace URI to prefix, with the empty string standing for the default namespace.
	 * Insertion order is kept, so declarations are written back in the order read. A URI declared
	 * twice keeps the last prefix.
	 */
	private final Map prefixes = new LinkedHashMap( );
	/**
	 * Global components in document order. find returns the first match, so order decides which of
	 * two same-named items is found.
	 */
	private final List content = new ArrayList( );
	private Set dataSourceNames;

	public XMLSchema( )
	{
		// Annotatable takes the owning schema, which cannot be this before construction, so the
		// field is assigned right after super.
		super( null );
		schema = this;
		try
		{
			// An empty document that owns every annotation fragment, both parsed ones and those
			// created through Utils.
			internalDocument = newBuilderFactory( ).newDocumentBuilder( ).newDocument( );
		}
		catch ( ParserConfigurationException e )
		{
			throw new IllegalStateException( e.toString( ) );
		}
	}

	public XMLSchema( Reader in ) throws LocalizedException
	{
		this( );
		Document doc;
		try
		{
			// Any parse or I/O failure becomes a LocalizedException carrying the parser's message.
			// bind then reads whatever the document element is.
			doc = newBuilderFactory( ).newDocumentBuilder( ).parse( new InputSource( in ) );
		}
		catch ( Exception e )
		{
			throw new LocalizedException( "xml.schema.ParseError", e, new String[] { e.getMessage( ) } );
		}
		bind( doc.getDocumentElement( ) );
	}

	public XMLSchema( String text ) throws LocalizedException
	{
		this( new StringReader( text ) );
	}

	private static DocumentBuilderFactory newBuilderFactory( )
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance( );
		// Namespace awareness is needed: reading matches on getLocalName and resolves prefixes
		// with lookupNamespaceURI, and both rely on it.
		factory.setNamespaceAware( true );
		try
		{
			// Turns off external general and parameter entities and external DTD loading, so the
			// parser does not fetch them. A parser lacking one of these features makes setFeature
			// throw, and that is reported as IllegalStateException.
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		}
		catch ( ParserConfigurationException e )
		{
			throw new IllegalStateException( e.toString( ) );
		}
		return factory;
	}

	public Document getInternalDocument( )
	{
		return internalDocument;
	}

	public String getTargetNamespace( )
	{
		return targetNamespace;
	}

	public void setTargetNamespace( String targetNamespace )
	{
		this.targetNamespace = targetNamespace;
	}

	public void addNamespacePrefix( String uri, String prefix )
	{
		prefixes.put( uri, prefix );
	}

	/**
	 * The prefix bound to the target namespace, or null.
	 */
	public String getNamespacePrefix( )
	{
		// Used by SimpleType.getQName. Null when there is no target namespace or it was never
		// bound to a prefix; the empty string when it is the default namespace.
		return targetNamespace == null ? null : (String) prefixes.get( targetNamespace );
	}

	public Set getDataSourceNames( )
	{
		return dataSourceNames;
	}

	public void setDataSourceNames( Set dataSourceNames )
	{
		this.dataSourceNames = dataSourceNames;
	}

	/**
	 * The global elements, attributes, complex types and simple types in document order; the list is live.
	 */
	public List getContent( )
	{
		return content;
	}

	public void addSchemaElement( SchemaElement element )
	{
		content.add( element );
	}

	public void addComplexType( ComplexType type )
	{
		content.add( type );
	}

	public void addSimpleType( SimpleType type )
	{
		content.add( type );
	}

	public void remove( SchemaElement element )
	{
		content.remove( element );
	}

	public List getSchemaElements( )
	{
		return getContent( SchemaElement.class );
	}

	public List getRootElements( )
	{
		// Returns every global element, the same result as getSchemaElements.
		return getSchemaElements( );
	}

	public List getComplexTypes( )
	{
		return getContent( ComplexType.class );
	}

	private List getContent( Class kind )
	{
		// Unlike getContent(), this builds a fresh list, so changing the result leaves the schema
		// untouched.
		List result = new ArrayList( );
		for ( int i = 0; i < content.size( ); i++ )
			if ( kind.isInstance( content.get( i ) ) )
				result.add( content.get( i ) );
		return result;
	}

	public ComplexType getComplexType( NCName name )
	{
		return (ComplexType) find( ComplexType.class, name == null ? null : name.getName( ) );
	}

	ComplexType getComplexType( QName name )
	{
		// Names in either built-in namespace are never looked up, so a built-in reference yields
		// null rather than a user type with the same local name.
		return isBuiltIn( name ) ? null : (ComplexType) find( ComplexType.class, name.getLocalName( ) );
	}

	SimpleType getSimpleType( QName name )
	{
		return isBuiltIn( name ) ? null : (SimpleType) find( SimpleType.class, name.getLocalName( ) );
	}

	SchemaElement getSchemaElement( QName name )
	{
		// Matching is by local name only; the namespace of name is not compared.
		return (SchemaElement) find( SchemaElement.class, name.getLocalName( ) );
	}

	SchemaAttribute getSchemaAttribute( QName name )
	{
		return (SchemaAttribute) find( SchemaAttribute.class, name.getLocalName( ) );
	}

	private static boolean isBuiltIn( QName name )
	{
		return SimpleType.XSD_NS.equals( name.getURI( ) ) || XSD_DATATYPES_NS.equals( name.getURI( ) );
	}

	private Object find( Class kind, String localName )
	{
		for ( int i = 0; i < content.size( ); i++ )
		{
			Object o = content.get( i );
			// Each kind keeps its name in its own field, so the name is read per class. An unnamed
			// item, or one of no listed kind, is never matched. Example: find(SimpleType.class,
			// "Code") returns the first SimpleType named Code, even if a ComplexType named Code
			// comes earlier.
			NCName n = o instanceof SchemaElement ? ( (SchemaElement) o ).name
					: o instanceof ComplexType ? ( (ComplexType) o ).name
					: o instanceof SimpleType ? ( (SimpleType) o ).name
					: o instanceof SchemaAttribute ? ( (SchemaAttribute) o ).name : null;
			if ( kind.isInstance( o ) && n != null && n.getName( ).equals( localName ) )
				return o;
		}
		return null;
	}

	/**
	 * True when the default-mapping annotation says the schema comes from a default (V0) mapping.
	 */
	public boolean isV0Schema( )
	{
		if ( annotation == null )
			return false;
		// Only the first element the iterator yields counts, and its trimmed text must be exactly
		// true.
		Iterator it = annotation.getElementsFromDocItems( Utils.XML_ANNOTATION_DEFAULT_MAPPING );
		return it.hasNext( ) && "true".equals( ( (Element) it.next( ) ).getTextContent( ).trim( ) );
	}

	/**
	 * The root type from the root annotation: 0 single, 1 stream, 2 mixed, -1 when absent.
	 */
	public int getRootType( )
	{
		if ( annotation == null )
			return -1;
		Iterator it = annotation.getElementsFromAppInfoItems( Utils.XML_ANNOTATION_ROOT );
		if ( !it.hasNext( ) )
			return -1;
		// getAttribute gives an empty string when type is absent, which matches no entry and falls
		// through to -1. Example: type="stream" returns 1.
		String type = ( (Element) it.next( ) ).getAttribute( "type" );
		for ( int i = 0; i < Utils.ROOT_TYPES.length; i++ )
			if ( Utils.ROOT_TYPES[i].equals( type ) )
				return i;
		return -1;
	}

	// ---------------- reading ----------------

	/**
	 * Reads the schema from an xsd:schema element into this (empty) schema.
	 */
	public void bindElement( XMLBinder binder, Element root ) throws XMLBindingException
	{
		try
		{
			bind( root );
		}
		catch ( LocalizedException e )
		{
			// The binder is not used. A LocalizedException from reading is rethrown as
			// IllegalArgumentException carrying only its message; the cause is not attached.
			throw new IllegalArgumentException( e.getMessage( ) );
		}
	}

	private void bind( Element root ) throws LocalizedException
	{
		// hasAttribute keeps a missing targetNamespace (left null) apart from an empty one.
		if ( root.hasAttribute( "targetNamespace" ) )
			targetNamespace = root.getAttribute( "targetNamespace" );
		NamedNodeMap attrs = root.getAttributes( );
		for ( int i = 0; i < attrs.getLength( ); i++ )
		{
			Attr a = (Attr) attrs.item( i );
			// For xmlns:tns bound to U, the prefix is the attribute's local name, giving
			// prefixes[U] = tns. A bare xmlns maps its URI to the empty string, which qualified
			// later writes as an unprefixed name.
			if ( "xmlns".equals( a.getPrefix( ) ) )
				prefixes.put( a.getValue( ), a.getLocalName( ) );
			else if ( "xmlns".equals( a.getName( ) ) )
				prefixes.put( a.getValue( ), "" );
		}
		for ( Iterator it = children( root ).iterator( ); it.hasNext( ); )
		{
			Element x = (Element) it.next( );
			// Top-level children other than these five kinds, such as imports or named groups, are
			// skipped. Content is appended, so binding into a schema that already has content adds
			// to it.
			String kind = x.getLocalName( );
			if ( kind.equals( "annotation" ) )
				readAnnotation( this, x );
			else if ( kind.equals( "element" ) )
				addSchemaElement( readElement( x ) );
			else if ( kind.equals( "complexType" ) )
				addComplexType( readComplexType( x ) );
			else if ( kind.equals( "simpleType" ) )
				addSimpleType( readSimpleType( x ) );
			else if ( kind.equals( "attribute" ) )
				content.add( readAttribute( x ) );
		}
	}

	private static List children( Element parent )
	{
		List result = new ArrayList( );
		// Only element children count; text, comments and processing instructions between them are
		// skipped.
		for ( Node n = parent.getFirstChild( ); n != null; n = n.getNextSibling( ) )
			if ( n.getNodeType( ) == Node.ELEMENT_NODE )
				result.add( n );
		return result;
	}

	private static QName qname( Element context, String value )
	{
		// Splits at the first colon and resolves the prefix against the element's in-scope
		// declarations. Example: "tns:Order" gives prefix tns, local name Order and the URI bound
		// to tns. For "Order" the index is -1, so substring(0) keeps the whole value, and the null
		// prefix looks up the default namespace.
		int colon = value.indexOf( ':' );
		String prefix = colon < 0 ? null : value.substring( 0, colon );
		return new QName( context.lookupNamespaceURI( prefix ), value.substring( colon + 1 ), prefix );
	}

	private static int occurs( Element x, String name )
	{
		// -3 marks the attribute as absent so the writer can leave it out again, and -2 is
		// unbounded. Any other text must parse as an integer after trimming, or
		// NumberFormatException escapes. Example: maxOccurs=" 4 " gives 4.
		if ( !x.hasAttribute( name ) )
			return -3;
		String v = x.getAttribute( name );
		return v.equals( "unbounded" ) ? -2 : Integer.parseInt( v.trim( ) );
	}

	private static int form( Element x )
	{
		// getAttribute returns the empty string when form is absent, giving -1, which writeForm
		// skips. Only 2 and 3 are ever written back.
		String v = x.getAttribute( "form" );
		return v.equals( "qualified" ) ? 2 : v.equals( "unqualified" ) ? 3 : -1;
	}

	private static String optional( Element x, String name )
	{
		// Keeps absent apart from empty: an attribute set to "" returns "", a missing one null,
		// and the writers emit only non-null values.
		return x.hasAttribute( name ) ? x.getAttribute( name ) : null;
	}

	private SchemaElement readElement( Element x ) throws LocalizedException
	{
		SchemaElement e = new SchemaElement( this );
		// A name and a ref are both stored when present; the writer then emits ref and drops name.
		if ( x.hasAttribute( "name" ) )
			e.setName( x.getAttribute( "name" ) );
		if ( x.hasAttribute( "ref" ) )
			e.ref = qname( x, x.getAttribute( "ref" ) );
		if ( x.hasAttribute( "type" ) )
			e.type = qname( x, x.getAttribute( "type" ) );
		e.minOccurs = occurs( x, "minOccurs" );
		e.maxOccurs = occurs( x, "maxOccurs" );
		// Only the exact text true sets nullable.
		e.nullable = "true".equals( x.getAttribute( "nillable" ) );
		e.defaultValue = optional( x, "default" );
		e.fixedValue = optional( x, "fixed" );
		e.form = form( x );
		// Among the children, a later complexType or simpleType replaces an earlier one of the
		// same kind, and other children are ignored.
		for ( Iterator it = children( x ).iterator( ); it.hasNext( ); )
		{
			Element c = (Element) it.next( );
			if ( c.getLocalName( ).equals( "annotation" ) )
				readAnnotation( e, c );
			else if ( c.getLocalName( ).equals( "complexType" ) )
				e.complexType = readComplexType( c );
			else if ( c.getLocalName( ).equals( "simpleType" ) )
				e.simpleType = readSimpleType( c );
		}
		return e;
	}

	private SchemaAttribute readAttribute( Element x ) throws LocalizedException
	{
		SchemaAttribute a = new SchemaAttribute( this );
		// A ref-only attribute still gets a name, the local part of the ref text, which find can
		// then match.
		if ( x.hasAttribute( "name" ) )
			a.setName( x.getAttribute( "name" ) );
		else if ( x.hasAttribute( "ref" ) )
			a.setName( QName.extractLocalName( x.getAttribute( "ref" ) ) );
		if ( x.hasAttribute( "ref" ) )
			a.ref = qname( x, x.getAttribute( "ref" ) );
		if ( x.hasAttribute( "type" ) )
			a.type = qname( x, x.getAttribute( "type" ) );
		// An absent use reads as empty and falls to optional, as does any unrecognised value.
		String use = x.getAttribute( "use" );
		a.use = use.equals( "required" ) ? SchemaAttribute.USE_REQUIRED
				: use.equals( "prohibited" ) ? SchemaAttribute.USE_PROHIBITED : SchemaAttribute.USE_OPTIONAL;
		a.defaultValue = optional( x, "default" );
		a.fixedValue = optional( x, "fixed" );
		a.form = form( x );
		for ( Iterator it = children( x ).iterator( ); it.hasNext( ); )
		{
			Element c = (Element) it.next( );
			if ( c.getLocalName( ).equals( "annotation" ) )
				readAnnotation( a, c );
			else if ( c.getLocalName( ).equals( "simpleType" ) )
				a.simpleType = readSimpleType( c );
		}
		return a;
	}

	private ComplexType readComplexType( Element x ) throws LocalizedException
	{
		// A simpleContent child decides which kind of type is built; if there are several, the
		// last one wins.
		Element simpleContent = null;
		for ( Iterator it = children( x ).iterator( ); it.hasNext( ); )
		{
			Element c = (Element) it.next( );
			if ( c.getLocalName( ).equals( "simpleContent" ) )
				simpleContent = c;
		}
		ComplexType type;
		if ( simpleContent != null )
		{
			ComplexSmplContent s = new ComplexSmplContent( this );
			for ( Iterator it = children( simpleContent ).iterator( ); it.hasNext( ); )
			{
				Element d = (Element) it.next( );
				if ( !d.getLocalName( ).equals( "extension" ) && !d.getLocalName( ).equals( "restriction" ) )
					continue;
				// 1 is restriction and 2 extension, the derivationMethod values that
				// writeComplexType tests.
				s.derivationMethod = d.getLocalName( ).equals( "restriction" ) ? 1 : 2;
				if ( d.hasAttribute( "base" ) )
					s.base = qname( d, d.getAttribute( "base" ) );
				// Reads the attributes and anyAttribute inside the derivation. Annotations there
				// are skipped because d is not a complexType, so the type's own annotations are
				// read from the outer element below.
				readComplexContent( s, d );
				// Facets of a simple-content restriction go into a separate SimpleTypeRestriction
				// sharing the base. It is attached only when at least one facet is present, and
				// the writer uses it to emit restriction and facets.
				if ( s.derivationMethod == 1 )
				{
					SimpleTypeRestriction r = new SimpleTypeRestriction( this );
					r.base = s.base;
					readFacets( r.facets, d );
					if ( !r.facets.isEmpty( ) )
						s.simpleType = r;
				}
			}
			for ( Iterator it = children( x ).iterator( ); it.hasNext( ); )
			{
				Element c = (Element) it.next( );
				if ( c.getLocalName( ).equals( "annotation" ) )
					readAnnotation( s, c );
			}
			type = s;
		}
		else
		{
			ComplexCmplxContent c = new ComplexCmplxContent( this );
			c.mixed = "true".equals( x.getAttribute( "mixed" ) );
			// The complexType element itself is walked, so its annotation, attributes and group
			// are read, and nested complexContent is descended into.
			readComplexContent( c, x );
			type = c;
		}
		// The name is set last, after all children are read; setName can still throw for an
		// unacceptable name.
		if ( x.hasAttribute( "name" ) )
			type.setName( x.getAttribute( "name" ) );
		return type;
	}

	/**
	 * Reads the model group, attributes and wildcards of x (descending into complexContent and
	 * its derivation) into type.
	 */
	private void readComplexContent( ComplexType type, Element x ) throws LocalizedException
	{
		for ( Iterator it = children( x ).iterator( ); it.hasNext( ); )
		{
			Element c = (Element) it.next( );
			String kind = c.getLocalName( );
			// Annotations are read only from the complexType element, so annotations inside
			// complexContent or a derivation are not kept. Only ComplexCmplxContent types take a
			// model group, and a later group replaces an earlier one.
			if ( kind.equals( "annotation" ) && x.getLocalName( ).equals( "complexType" ) )
				readAnnotation( type, c );
			else if ( kind.equals( "attribute" ) )
				type.addAttributeModelParticle( readAttribute( c ) );
			else if ( kind.equals( "anyAttribute" ) )
				type.anyAttribute = true;
			else if ( type instanceof ComplexCmplxContent && ( kind.equals( "complexContent" )
					|| kind.equals( "extension" ) || kind.equals( "restriction" ) ) )
			{
				// mixed may sit on complexContent as well as on complexType, and either one sets
				// the flag. The recursion flattens complexContent and its extension or
				// restriction, so their children land on the same type.
				if ( "true".equals( c.getAttribute( "mixed" ) ) )
					( (ComplexCmplxContent) type ).mixed = true;
				readComplexContent( type, c );
			}
			else if ( type instanceof ComplexCmplxContent && groupKind( kind ) > 0 )
				( (ComplexCmplxContent) type ).model = readGroup( type, c );
		}
	}

	private static int groupKind( String name )
	{
		// Starts at 1 because KINDS[0] is null. Gives all 1, choice 2, sequence 3, and 0 for any
		// other name.
		for ( int i = 1; i < SchemaElementModelControl.KINDS.length; i++ )
			if ( SchemaElementModelControl.KINDS[i].equals( name ) )
				return i;
		return 0;
	}

	private SchemaElementModelControl readGroup( ComplexType owner, Element x ) throws LocalizedException
	{
		// The kind comes from the element's own local name, so callers pass only all, choice or
		// sequence elements.
		SchemaElementModelControl group = new SchemaElementModelControl( this, groupKind( x.getLocalName( ) ) );
		group.minOccurs = occurs( x, "minOccurs" );
		group.maxOccurs = occurs( x, "maxOccurs" );
		for ( Iterator it = children( x ).iterator( ); it.hasNext( ); )
		{
			Element c = (Element) it.next( );
			// Elements and nested groups become particles in document order. xsd:any is not a
			// particle but a flag on the owning complex type, and writeGroup writes it once at the
			// end of the outermost group.
			if ( c.getLocalName( ).equals( "element" ) )
				group.addModelParticle( readElement( c ) );
			else if ( groupKind( c.getLocalName( ) ) > 0 )
				group.addModelParticle( readGroup( owner, c ) );
			else if ( c.getLocalName( ).equals( "any" ) )
				owner.anyChild = true;
		}
		return group;
	}

	private SimpleType readSimpleType( Element x ) throws LocalizedException
	{
		SimpleType type = null;
		// Stops at the first list, restriction or union child. A union is read as a restriction,
		// and without a base attribute its base becomes anySimpleType in the XML Schema namespace.
		for ( Iterator it = children( x ).iterator( ); it.hasNext( ) && type == null; )
		{
			Element c = (Element) it.next( );
			if ( c.getLocalName( ).equals( "list" ) )
			{
				SimpleTypeList l = new SimpleTypeList( this );
				if ( c.hasAttribute( "itemType" ) )
					l.itemType = qname( c, c.getAttribute( "itemType" ) );
				for ( Iterator i = children( c ).iterator( ); i.hasNext( ); )
				{
					Element s = (Element) i.next( );
					// A later inline item type replaces an earlier one, and the itemType attribute
					// and an inline type can both be set.
					if ( s.getLocalName( ).equals( "simpleType" ) )
						l.itemSimpleType = readSimpleType( s );
				}
				type = l;
			}
			else if ( c.getLocalName( ).equals( "restriction" ) || c.getLocalName( ).equals( "union" ) )
			{
				SimpleTypeRestriction r = new SimpleTypeRestriction( this );
				r.base = c.hasAttribute( "base" ) ? qname( c, c.getAttribute( "base" ) )
						: new QName( SimpleType.XSD_NS, "anySimpleType", "xsd" );
				readFacets( r.facets, c );
				type = r;
			}
		}
		// Without a list, restriction or union child, type stays null. This is reported with the
		// type's name, an empty string for an anonymous type.
		if ( type == null )
			throw new LocalizedException( "xml.schema.UnsupportedSimpleType", x.getAttribute( "name" ) );
		for ( Iterator it = children( x ).iterator( ); it.hasNext( ); )
		{
			Element c = (Element) it.next( );
			if ( c.getLocalName( ).equals( "annotation" ) )
				readAnnotation( type, c );
		}
		if ( x.hasAttribute( "name" ) )
			type.setName( x.getAttribute( "name" ) );
		return type;
	}

	private static void readFacets( List facets, Element restriction )
	{
		for ( Iterator it = children( restriction ).iterator( ); it.hasNext( ); )
		{
			Element f = (Element) it.next( );
			// Each child whose local name is in Facet.NAMES adds a facet typed by that index, with
			// its value attribute. Other children, such as annotations, are skipped.
			for ( int i = 0; i < Facet.NAMES.length; i++ )
				if ( Facet.NAMES[i].equals( f.getLocalName( ) ) )
					facets.add( new Facet( i, f.getAttribute( "value" ) ) );
		}
	}

	private void readAnnotation( Annotatable owner, Element x )
	{
		for ( Iterator it = children( x ).iterator( ); it.hasNext( ); )
		{
			Element c = (Element) it.next( );
			// documentation is 0 and appinfo 1; the writer maps 0 back to documentation and
			// everything else to appinfo.
			int type = c.getLocalName( ).equals( "documentation" ) ? 0 : c.getLocalName( ).equals( "appinfo" ) ? 1 : -1;
			if ( type < 0 )
				continue;
			// Each child node is deep-imported into internalDocument, because a DOM node cannot be
			// appended to a fragment owned by another document. The copy outlives the parsed
			// document.
			DocumentFragment fragment = internalDocument.createDocumentFragment( );
			for ( Node n = c.getFirstChild( ); n != null; n = n.getNextSibling( ) )
				fragment.appendChild( internalDocument.importNode( n, true ) );
			AnnotationItem item = new AnnotationItem( this, optional( c, "source" ), type, fragment );
			// xml:lang is read by namespace because it uses the reserved xml prefix.
			if ( c.hasAttributeNS( "http://www.w3.org/XML/1998/namespace", "lang" ) )
				item.setLanguage( c.getAttributeNS( "http://www.w3.org/XML/1998/namespace", "lang" ) );
			owner.addAnnotation( item );
		}
	}

	// ---------------- writing ----------------

	/**
	 * The schema document's text, as the repository stores it and XMLSchema( Reader ) reads it.
	 */
	public String toString( )
	{
		return XMLUtil.indentingToString( this );
	}

	/**
	 * Writes the schema as an xsd:schema element.
	 */
	public void xmlSerialize( XMLSerializer out )
	{
		out.startElement( "xsd:schema" );
		// xmlns:xsd is always declared, and qualified relies on it when it writes built-in names
		// with the xsd prefix.
		out.addAttribute( "xmlns:xsd", SimpleType.XSD_NS );
		for ( Iterator it = prefixes.entrySet( ).iterator( ); it.hasNext( ); )
		{
			Map.Entry e = (Map.Entry) it.next( );
			// A stored xsd prefix is skipped so that xmlns:xsd is not declared twice, and the
			// empty prefix becomes a default namespace declaration.
			if ( !"xsd".equals( e.getValue( ) ) )
				out.addAttribute( "".equals( e.getValue( ) ) ? "xmlns" : "xmlns:" + e.getValue( ), (String) e.getKey( ) );
		}
		if ( targetNamespace != null )
			out.addAttribute( "targetNamespace", targetNamespace );
		// All schema-level annotation items are written together before the components, whatever
		// their position when read.
		writeAnnotation( out, this );
		// Components are written in list order; anything that is not an element, complex type or
		// attribute is cast to SimpleType.
		for ( int i = 0; i < content.size( ); i++ )
		{
			Object o = content.get( i );
			if ( o instanceof SchemaElement )
				writeElement( out, (SchemaElement) o );
			else if ( o instanceof ComplexType )
				writeComplexType( out, (ComplexType) o );
			else if ( o instanceof SchemaAttribute )
				writeAttribute( out, (SchemaAttribute) o );
			else
				writeSimpleType( out, (SimpleType) o );
		}
		out.endElement( );
	}

	private String qualified( QName name )
	{
		// Built-in names always get the xsd prefix declared on the root. Otherwise the prefix
		// comes from the URI map: an empty prefix gives the bare local name, a known one gives
		// prefix:local, and an unknown or missing URI falls back to getQualifiedName. Example:
		// with prefixes[U] = tns, a reference to Order in U is written tns:Order.
		if ( isBuiltIn( name ) )
			return "xsd:" + name.getLocalName( );
		String prefix = name.getURI( ) == null ? null : (String) prefixes.get( name.getURI( ) );
		if ( "".equals( prefix ) )
			return name.getLocalName( );
		return prefix != null ? prefix + ':' + name.getLocalName( ) : name.getQualifiedName( );
	}

	private static void writeOccurs( XMLSerializer out, SchemaElementModelParticle p )
	{
		// Writes the raw fields rather than getMinOccurs or getMaxOccurs, so an absent bound (-3)
		// stays absent instead of becoming an explicit 1.
		if ( p.minOccurs != -3 )
			out.addAttribute( "minOccurs", String.valueOf( p.minOccurs ) );
		if ( p.maxOccurs != -3 )
			out.addAttribute( "maxOccurs", p.maxOccurs == -2 ? "unbounded" : String.valueOf( p.maxOccurs ) );
	}

	private static void writeForm( XMLSerializer out, int form )
	{
		if ( form == 2 || form == 3 )
			out.addAttribute( "form", form == 2 ? "qualified" : "unqualified" );
	}

	private void writeElement( XMLSerializer out, SchemaElement e )
	{
		out.startElement( "xsd:element" );
		// ref takes precedence: when both ref and name are set, only ref is written.
		if ( e.ref != null )
			out.addAttribute( "ref", qualified( e.ref ) );
		else if ( e.name != null )
			out.addAttribute( "name", e.name.getName( ) );
		if ( e.type != null )
			out.addAttribute( "type", qualified( e.type ) );
		writeOccurs( out, e );
		if ( e.nullable )
			out.addAttribute( "nillable", "true" );
		if ( e.defaultValue != null )
			out.addAttribute( "default", e.defaultValue );
		if ( e.fixedValue != null )
			out.addAttribute( "fixed", e.fixedValue );
		writeForm( out, e.form );
		// The annotation goes before any inline type, the child order XML Schema requires for an
		// element.
		writeAnnotation( out, e );
		if ( e.simpleType != null )
			writeSimpleType( out, e.simpleType );
		if ( e.complexType != null )
			writeComplexType( out, e.complexType );
		out.endElement( );
	}

	private void writeAttribute( XMLSerializer out, SchemaAttribute a )
	{
		out.startElement( "xsd:attribute" );
		if ( a.ref != null )
			out.addAttribute( "ref", qualified( a.ref ) );
		else if ( a.name != null )
			out.addAttribute( "name", a.name.getName( ) );
		if ( a.type != null )
			out.addAttribute( "type", qualified( a.type ) );
		// Optional is the default and is left unwritten, so reading it back yields the same value.
		if ( a.use != SchemaAttribute.USE_OPTIONAL )
			out.addAttribute( "use", a.use == SchemaAttribute.USE_REQUIRED ? "required" : "prohibited" );
		if ( a.defaultValue != null )
			out.addAttribute( "default", a.defaultValue );
		if ( a.fixedValue != null )
			out.addAttribute( "fixed", a.fixedValue );
		writeForm( out, a.form );
		writeAnnotation( out, a );
		if ( a.simpleType != null )
			writeSimpleType( out, a.simpleType );
		out.endElement( );
	}

	private void writeAttributes( XMLSerializer out, ComplexType c )
	{
		for ( int i = 0; i < c.attributes.size( ); i++ )
			writeAttribute( out, (SchemaAttribute) c.attributes.get( i ) );
		// anyAttribute follows the attribute declarations, the order XML Schema puts them in.
		if ( c.anyAttribute )
		{
			out.startElement( "xsd:anyAttribute" );
			out.endElement( );
		}
	}

	private void writeComplexType( XMLSerializer out, ComplexType c )
	{
		out.startElement( "xsd:complexType" );
		if ( c.name != null )
			out.addAttribute( "name", c.name.getName( ) );
		if ( c instanceof ComplexCmplxContent )
		{
			ComplexCmplxContent cc = (ComplexCmplxContent) c;
			// mixed is added before writeAnnotation opens a child element, while the complexType
			// start tag is still open.
			if ( cc.mixed )
				out.addAttribute( "mixed", "true" );
			writeAnnotation( out, c );
			// The model group is written directly under complexType, since any complexContent or
			// derivation was flattened on reading. anyChild is passed only here, for the outermost
			// group.
			if ( cc.model != null )
				writeGroup( out, cc.model, c.anyChild );
			writeAttributes( out, c );
		}
		else
		{
			ComplexSmplContent sc = (ComplexSmplContent) c;
			writeAnnotation( out, c );
			out.startElement( "xsd:simpleContent" );
			// An inline SimpleTypeRestriction exists only when a restriction carried facets. Its
			// presence alone forces a restriction element, and its base is used when the type has
			// none.
			SimpleTypeRestriction inline = sc.simpleType instanceof SimpleTypeRestriction
					? (SimpleTypeRestriction) sc.simpleType : null;
			boolean restriction = sc.derivationMethod == 1 || inline != null;
			out.startElement( restriction ? "xsd:restriction" : "xsd:extension" );
			QName base = sc.base != null ? sc.base : inline != null ? inline.base : null;
			if ( base != null )
				out.addAttribute( "base", qualified( base ) );
			if ( inline != null )
				writeFacets( out, inline.facets );
			// Attributes go inside the derivation element after any facets; the two endElement
			// calls then close the derivation and simpleContent.
			writeAttributes( out, c );
			out.endElement( );
			out.endElement( );
		}
		out.endElement( );
	}

	private void writeGroup( XMLSerializer out, SchemaElementModelControl group, boolean any )
	{
		// group.kind must be 1 to 3, the indexes groupKind produces. Nested groups get false, so
		// xsd:any is written at most once per complex type.
		out.startElement( "xsd:" + SchemaElementModelControl.KINDS[group.kind] );
		writeOccurs( out, group );
		for ( int i = 0; i < group.particles.size( ); i++ )
		{
			Object p = group.particles.get( i );
			if ( p instanceof SchemaElement )
				writeElement( out, (SchemaElement) p );
			else
				writeGroup( out, (SchemaElementModelControl) p, false );
		}
		if ( any )
		{
			out.startElement( "xsd:any" );
			out.endElement( );
		}
		out.endElement( );
	}

	private static void writeFacets( XMLSerializer out, List facets )
	{
		for ( int i = 0; i < facets.size( ); i++ )
		{
			Facet f = (Facet) facets.get( i );
			// The facet type indexes the same name table readFacets used, so each facet is written
			// under the name it was read from.
			out.startElement( "xsd:" + Facet.NAMES[f.getType( )] );
			out.addAttribute( "value", f.getValue( ) );
			out.endElement( );
		}
	}

	private void writeSimpleType( XMLSerializer out, SimpleType s )
	{
		out.startElement( "xsd:simpleType" );
		if ( s.name != null )
			out.addAttribute( "name", s.name.getName( ) );
		writeAnnotation( out, s );
		// A list writes its itemType attribute, its inline item type, or both. Any other simple
		// type is cast to SimpleTypeRestriction, so a union read earlier is written back as a
		// restriction.
		if ( s instanceof SimpleTypeList )
		{
			SimpleTypeList l = (SimpleTypeList) s;
			out.startElement( "xsd:list" );
			if ( l.itemType != null )
				out.addAttribute( "itemType", qualified( l.itemType ) );
			if ( l.itemSimpleType != null )
				writeSimpleType( out, l.itemSimpleType );
			out.endElement( );
		}
		else
		{
			SimpleTypeRestriction r = (SimpleTypeRestriction) s;
			out.startElement( "xsd:restriction" );
			if ( r.base != null )
				out.addAttribute( "base", qualified( r.base ) );
			writeFacets( out, r.facets );
			out.endElement( );
		}
		out.endElement( );
	}

	private static void writeAnnotation( XMLSerializer out, Annotatable owner )
	{
		// Skipped entirely when the owner has no annotation, so no empty xsd:annotation appears.
		if ( owner.annotation == null )
			return;
		out.startElement( "xsd:annotation" );
		for ( int i = 0; i < owner.annotation.items.size( ); i++ )
		{
			AnnotationItem item = (AnnotationItem) owner.annotation.items.get( i );
			// Type 0 becomes documentation and any other type appinfo, mirroring readAnnotation.
			out.startElement( item.type == 0 ? "xsd:documentation" : "xsd:appinfo" );
			if ( item.source != null )
				out.addAttribute( "source", item.source );
			if ( item.language != null )
				out.addAttribute( "xml:lang", item.language );
			// Each top-level content node starts with no parent namespace, so every top-level
			// element in an item declares its own namespace.
			for ( Node n = item.content.getFirstChild( ); n != null; n = n.getNextSibling( ) )
				writeNode( out, n, null );
			out.endElement( );
		}
		out.endElement( );
	}

	/**
	 * Writes annotation content, leaving out whitespace-only text; a namespace is declared where
	 * it differs from the parent's.
	 */
	private static void writeNode( XMLSerializer out, Node node, String parentNamespace )
	{
		// Text and CDATA are written with their original spacing, but only if they hold something
		// besides whitespace, so indentation from the source is dropped. Comments and processing
		// instructions fall through and are not written.
		if ( ( node.getNodeType( ) == Node.TEXT_NODE || node.getNodeType( ) == Node.CDATA_SECTION_NODE )
				&& node.getNodeValue( ).trim( ).length( ) > 0 )
			out.addText( node.getNodeValue( ) );
		if ( node.getNodeType( ) != Node.ELEMENT_NODE )
			return;
		out.startElement( node.getNodeName( ) );
		String ns = node.getNamespaceURI( );
		// A declaration for the element's prefix is written when its namespace differs from the
		// parent's. Example: the root annotation from Utils has no prefix, so it gets xmlns set to
		// the annotation namespace, while its children in the same namespace add none.
		if ( ns != null && !ns.equals( parentNamespace ) )
			out.addAttribute( node.getPrefix( ) == null ? "xmlns" : "xmlns:" + node.getPrefix( ), ns );
		NamedNodeMap attrs = node.getAttributes( );
		for ( int i = 0; i < attrs.getLength( ); i++ )
		{
			Attr a = (Attr) attrs.item( i );
			// Attributes whose names start with xmlns are skipped, since namespace declarations
			// come from the element namespaces above.
			if ( !a.getName( ).startsWith( "xmlns" ) )
				out.addAttribute( a.getName( ), a.getValue( ) );
		}
		for ( Node n = node.getFirstChild( ); n != null; n = n.getNextSibling( ) )
			writeNode( out, n, ns );
		out.endElement( );
	}
}
