/*
 * Holds the names of the annotation elements and attributes that schemas carry, and derives and
 * records a schema's root type. Element names sit in the annotation namespace while attribute
 * names have none. typeAttribute picks a root type from the root elements, and
 * createRootAnnotation stores it as an appinfo item. XMLSchema.getRootType later reads that item
 * back as an index into the same ROOT_TYPES table.
 */
package com.obvivio.common.xml.schema;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Names of the annotation elements and attributes written into schemas, and the root-type
 * annotation. Element names carry the annotation namespace; they are matched by local name.
 */
public class Utils
{
	/**
	 * Namespace of every annotation element named here; the attribute QNames below are built
	 * without it.
	 */
	static final String NS = "http://www.schema-annotation.example/schema-annotation";

	public static final QName XML_ANNOTATION_TABLE_INFO = new QName( NS, "tableInfo", null );
	public static final QName XML_ANNOTATION_TABLE = new QName( NS, "table", null );
	/**
	 * Attribute names are unqualified, so they use the one-argument constructor and carry no
	 * namespace.
	 */
	public static final QName XML_ANNOTATION_TABLE_CARDINALITY = new QName( "cardinality" );
	public static final QName XML_ANNOTATION_PRIMARY_KEY = new QName( NS, "primaryKey", null );
	public static final QName XML_ANNOTATION_PRIMARY_KEY_TABLE = new QName( "primaryKeyTable" );
	public static final QName XML_ANNOTATION_FOREIGN_KEYS = new QName( NS, "foreignKeys", null );
	public static final QName XML_ANNOTATION_FOREIGN_KEY = new QName( NS, "foreignKey", null );
	public static final QName XML_ANNOTATION_COLUMN = new QName( NS, "column", null );
	public static final QName XML_ANNOTATION_COLUMN_INFO = new QName( NS, "columnInfo", null );
	public static final QName XML_ANNOTATION_NAME = new QName( "name" );
	public static final QName XML_ANNOTATION_SOURCE_COLUMN_NAME = new QName( "sourceColumnName" );
	public static final QName XML_ANNOTATION_ACTUATE_COLUMN_NAME = new QName( "actuateSQLName" );
	public static final QName XML_ANNOTATION_COLUMN_DISTINCT_VALUES_COUNT = new QName( "distinctValuesCount" );
	public static final QName XML_ANNOTATION_COLUMN_MAX_VALUE = new QName( "maxValue" );
	public static final QName XML_ANNOTATION_COLUMN_MIN_VALUE = new QName( "minValue" );
	public static final QName XML_ANNOTATION_DEFAULT_MAPPING = new QName( NS, "defaultMapping", null );
	public static final QName XML_ANNOTATION_INPUTS = new QName( NS, "inputs", null );
	public static final QName XML_ANNOTATION_INPUT = new QName( NS, "input", null );
	public static final QName XML_ANNOTATION_INPUT_ELEM = new QName( NS, "inputElement", null );
	public static final QName XML_ANNOTATION_INDEX = new QName( NS, "index", null );
	public static final QName XML_ANNOTATION_PATH = new QName( "path" );
	public static final QName XML_ANNOTATION_USE = new QName( "use" );
	public static final QName XML_ANNOTATION_INTERNAL_NAME = new QName( NS, "internalName", null );
	public static final QName XML_ANNOTATION_PATH_RESTRICTION = new QName( NS, "pathRestriction", null );
	public static final QName XML_ANNOTATION_VALUE = new QName( "value" );
	public static final QName XML_ANNOTATION_NO_DUPLICATES = new QName( "noDuplicates" );
	public static final QName XML_ANNOTATION_QCOMMENT = new QName( NS, "comment", null );
	static final QName XML_ANNOTATION_ROOT = new QName( NS, "root", null );
	/**
	 * Order matters: getRootType returns the index into this array, so 0 is single, 1 stream and 2
	 * mixed.
	 */
	static final String[] ROOT_TYPES = { "single", "stream", "mixed" };

	/**
	 * "single" for one root element that occurs at most once, otherwise "stream".
	 */
	public static String typeAttribute( List rootElements )
	{
		// Only a list of exactly one element can give single. An element with no maxOccurs counts
		// as 1 through getMaxOccurs, so it is single. Unbounded (-2) or 3, two root elements, or
		// an empty list all give stream. This method never returns mixed.
		if ( rootElements.size( ) == 1 && ( (SchemaElement) rootElements.get( 0 ) ).getMaxOccurs( ) == 1 )
			return ROOT_TYPES[0];
		return ROOT_TYPES[1];
	}

	/**
	 * Records the root type (single, stream or mixed) in an appinfo annotation of the schema.
	 */
	public static void createRootAnnotation( XMLSchema schema, String type )
	{
		// The fragment and element are owned by the schema's internal document, the same owner
		// readAnnotation gives parsed annotation content, so all annotation nodes share one
		// document.
		DocumentFragment content = schema.internalDocument.createDocumentFragment( );
		// Created in the annotation namespace with no prefix, so when written the element declares
		// that namespace as its default.
		Element root = schema.internalDocument.createElementNS( NS, XML_ANNOTATION_ROOT.getLocalName( ) );
		root.setAttribute( "type", type );
		content.appendChild( root );
		// Type 1 marks an appinfo item, which is where getRootType searches. Each call adds
		// another item, and getRootType reads only the first root element the iterator yields.
		schema.addAnnotation( new AnnotationItem( schema, null, 1, content ) );
	}
}
