/*
 * Registers the XML Schema built-in simple types in one shared AutoDomain, each with the list of
 * facet names it accepts, and translates parsed schema SimpleType objects into those registered
 * DataTypes. Static fields run in textual order, so DOMAIN is built first and every DT_ field then
 * adds a type to it: the scalar types first, then a "[]" sequence variant of each. The public
 * parseDataType picks a restriction or list path by derivation code, mapFacets turns numeric facet
 * codes into the named facets kept in a Facets object, and DOMAIN.getDataType resolves a type name
 * plus those facets. convertDataTypeToQName maps a DataType from this domain back to a schema
 * QName.
 */
package com.prilelin.typesystem.domains;

import com.obvivio.common.xml.schema.Facet;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.schema.SimpleType;
import com.obvivio.common.xml.schema.SimpleTypeList;
import com.obvivio.common.xml.schema.SimpleTypeRestriction;
import com.prilelin.typesystem.AutoDomain;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Facets;
import com.prilelin.typesystem.SuppFacetNames;

import java.util.Iterator;

/**
 * Holds only static members and is never instantiated by the code shown; all shared state lives in
 * DOMAIN. DOMAIN must stay above the DT_ fields, because static initializers run top to bottom and
 * an addDataType call on a still-null DOMAIN would throw a NullPointerException during class
 * loading.
 */
public final class XMLSchemaDomain
{
	// ====================================================================================================
	// =                                  DOMAIN SUPPORTED FACETS
	// ====================================================================================================
	
	public static final AutoDomain DOMAIN = new AutoDomain("XMLSchemaDomain"); 
	
	// facet names
	
	public static final String LENGTH = "length"; 
	/**
	 * These names serve two roles: they are the keys mapFacets writes into a Facets object, and
	 * they are the entries of each type's SuppFacetNames list below. A facet added by mapFacets
	 * and the list it is checked against therefore share one spelling.
	 */
	public static final String MIN_LENGTH = "minLength"; 
	public static final String MAX_LENGTH = "maxLength"; 
	public static final String PATTERN = "pattern"; 
	public static final String ENUM = "enumeration"; 
	public static final String WHITESPACE = "whiteSpace"; 
	public static final String MAX_INCLUSIVE = "maxInclusive"; 
	public static final String MAX_EXCLUSIVE = "maxExclusive"; 
	public static final String MIN_INCLUSIVE = "minInclusive"; 
	public static final String MIN_EXCLUSIVE = "minExclusive"; 
	public static final String TOTAL_DIGITS = "totalDigits"; 
	public static final String FRACTION_DIGITS = "fractionDigits";
	
	/**
	 * The seq_ prefixed names hold facets that apply to a list as a whole, kept apart from the
	 * item-level facet of the same kind. There are only five because mapFacets for lists handles
	 * codes 0 to 4 and nothing else.
	 */
	public static final String SEQ_LENGTH = "seq_length"; 
	public static final String SEQ_MIN_LENGTH = "seq_minLength"; 
	public static final String SEQ_MAX_LENGTH = "seq_maxLength"; 
	public static final String SEQ_PATTERN= "seq_pattern"; 
	public static final String SEQ_ENUM = "seq_enumeration";
	
	// ====================================================================================================
	// =                                  DOMAIN DATATYPE
	// ====================================================================================================
	
	// basic
	public static final DataType DT_UNKNOWN = DOMAIN.addDataType("unknown", new SuppFacetNames()); 
	
	/**
	 * Each addDataType call registers the name in DOMAIN and returns the DataType kept in the
	 * field. The name must equal the schema local name exactly, with case, because parseDataType
	 * looks types up by getLocalName(). For example, a restriction whose base is xsd:dateTime
	 * finds "dateTime".
	 */
	public static final DataType DT_STRING = DOMAIN.addDataType("string", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH, MAX_LENGTH,
			PATTERN, ENUM, WHITESPACE }));
	/**
	 * Numeric and date/time types share one set: pattern, enumeration, the four
	 * inclusive/exclusive bounds and whiteSpace. They have no length facets.
	 */
	public static final DataType DT_FLOAT = DOMAIN.addDataType("float", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_DOUBLE = DOMAIN.addDataType("double", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	/**
	 * Boolean accepts only pattern and whiteSpace, so it is the one atomic type here without
	 * enumeration or bounds.
	 */
	public static final DataType DT_BOOLEAN = DOMAIN.addDataType("boolean", new SuppFacetNames(new String[] { PATTERN, WHITESPACE }));
	/**
	 * Decimal is the only non-integer type that also lists totalDigits and fractionDigits.
	 */
	public static final DataType DT_DECIMAL = DOMAIN.addDataType("decimal", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	
	// date and time
	public static final DataType DT_DURATION = DOMAIN.addDataType("duration", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	/**
	 * The date and time entries from here through gMonthDay repeat the float/double facet set, so
	 * range bounds apply to them too.
	 */
	public static final DataType DT_DATETIME = DOMAIN.addDataType("dateTime", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_DATE = DOMAIN.addDataType("date", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_TIME = DOMAIN.addDataType("time", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_GDAY = DOMAIN.addDataType("gDay", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_GMONTH = DOMAIN.addDataType("gMonth", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_GYEAR = DOMAIN.addDataType("gYear", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_GYEAR_MONTH = DOMAIN.addDataType("gYearMonth", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_GMONTH_DAY = DOMAIN.addDataType("gMonthDay", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	
	// binary
	public static final DataType DT_HEX_BINARY = DOMAIN.addDataType("hexBinary", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	/**
	 * The binary types take the length facets plus enumeration, pattern and whiteSpace, but no
	 * value bounds.
	 */
	public static final DataType DT_BASE_64_BINARY = DOMAIN.addDataType("base64Binary", new SuppFacetNames(new String[] { LENGTH,
			MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	
	// references
	public static final DataType DT_ANY_URI = DOMAIN.addDataType("anyURI", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	/**
	 * QName and NOTATION leave out whiteSpace, unlike the other string-like types around them.
	 */
	public static final DataType DT_QNAME = DOMAIN.addDataType("QName", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM }));
	public static final DataType DT_NOTATION = DOMAIN.addDataType("NOTATION", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM }));
	
	// derived: strings
	public static final DataType DT_NORM_STRING = DOMAIN.addDataType("normalizedString", new SuppFacetNames(new String[] { LENGTH,
			MIN_LENGTH, MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	public static final DataType DT_TOKEN = DOMAIN.addDataType("token", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	public static final DataType DT_NMTOKEN = DOMAIN.addDataType("NMTOKEN", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	public static final DataType DT_NMTOKENS = DOMAIN.addDataType("NMTOKENS", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	public static final DataType DT_LANGUAGE = DOMAIN.addDataType("language", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	public static final DataType DT_NAME = DOMAIN.addDataType("Name", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	public static final DataType DT_NCNAME = DOMAIN.addDataType("NCName", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	public static final DataType DT_ID = DOMAIN.addDataType("ID", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH, MAX_LENGTH,
			PATTERN, ENUM, WHITESPACE }));
	public static final DataType DT_IDREF = DOMAIN.addDataType("IDREF", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	public static final DataType DT_ENTITY = DOMAIN.addDataType("ENTITY", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, PATTERN, ENUM, WHITESPACE }));
	/**
	 * IDREFS and ENTITIES leave out pattern, keeping only the length facets, enumeration and
	 * whiteSpace.
	 */
	public static final DataType DT_IDREFS = DOMAIN.addDataType("IDREFS", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, ENUM, WHITESPACE }));
	public static final DataType DT_ENTITIES = DOMAIN.addDataType("ENTITIES", new SuppFacetNames(new String[] { LENGTH, MIN_LENGTH,
			MAX_LENGTH, ENUM, WHITESPACE }));
	
	// derived: integers
	public static final DataType DT_INTEGER = DOMAIN.addDataType("integer", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	/**
	 * Every integer type, including the narrow ones, carries the same nine facets as decimal,
	 * fractionDigits included.
	 */
	public static final DataType DT_POS_INTEGER = DOMAIN.addDataType("positiveInteger", new SuppFacetNames(new String[] { PATTERN,
			ENUM, MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_NEG_INTEGER = DOMAIN.addDataType("negativeInteger", new SuppFacetNames(new String[] { PATTERN,
			ENUM, MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_NON_POS_INTEGER = DOMAIN.addDataType("nonPositiveInteger", new SuppFacetNames(new String[] {
			PATTERN, ENUM, MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_NON_NEG_INTEGER = DOMAIN.addDataType("nonNegativeInteger", new SuppFacetNames(new String[] {
			PATTERN, ENUM, MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_INT = DOMAIN.addDataType("int", new SuppFacetNames(new String[] { PATTERN, ENUM, MAX_INCLUSIVE,
			MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_UINT = DOMAIN.addDataType("unsignedInt", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SHORT = DOMAIN.addDataType("short", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_USHORT = DOMAIN.addDataType("unsignedShort", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_BYTE = DOMAIN.addDataType("byte", new SuppFacetNames(new String[] { PATTERN, ENUM, MAX_INCLUSIVE,
			MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_UBYTE = DOMAIN.addDataType("unsignedByte", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_LONG = DOMAIN.addDataType("long", new SuppFacetNames(new String[] { PATTERN, ENUM, MAX_INCLUSIVE,
			MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_ULONG = DOMAIN.addDataType("unsignedLong", new SuppFacetNames(new String[] { PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	
	// ====================================================================================================
	// =                                 DOMAIN DATATYPE SEQUENCES
	// ====================================================================================================
	
	// basic
	public static final DataType DT_SEQ_STRING = DOMAIN.addDataType("string[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH,	PATTERN, ENUM, WHITESPACE }));
	/**
	 * Each sequence type has the item type's name plus "[]". That is the exact string
	 * parseDataType(SimpleTypeList) builds with dt.getName() + "[]". Its facet list is the five
	 * seq_ names followed by the item type's own list, so one Facets object can hold both
	 * list-level and item-level restrictions.
	 */
	public static final DataType DT_SEQ_FLOAT = DOMAIN.addDataType("float[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_SEQ_DOUBLE = DOMAIN.addDataType("double[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	/**
	 * boolean[] accepts seq_enumeration for the list as a whole even though its items accept no
	 * enumeration.
	 */
	public static final DataType DT_SEQ_BOOLEAN = DOMAIN.addDataType("boolean[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, WHITESPACE }));
	/**
	 * decimal[] keeps the digit facets of its item type alongside the sequence facets.
	 */
	public static final DataType DT_SEQ_DECIMAL = DOMAIN.addDataType("decimal[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	
	// date and time
	public static final DataType DT_SEQ_DURATION = DOMAIN.addDataType("duration[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_SEQ_DATETIME = DOMAIN.addDataType("dateTime[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_SEQ_DATE = DOMAIN.addDataType("date[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_SEQ_TIME = DOMAIN.addDataType("time[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_SEQ_GDAY = DOMAIN.addDataType("gDay[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_SEQ_GMONTH = DOMAIN.addDataType("gMonth[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_SEQ_GYEAR = DOMAIN.addDataType("gYear[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_SEQ_GYEAR_MONTH = DOMAIN.addDataType("gYearMonth[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	public static final DataType DT_SEQ_GMONTH_DAY = DOMAIN.addDataType("gMonthDay[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, WHITESPACE }));
	
	// binary
	public static final DataType DT_SEQ_HEX_BINARY = DOMAIN.addDataType("hexBinary[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	/**
	 * Binary sequences keep the item-level length facets, so a list can limit both its own size
	 * (seq_ names) and each item's length.
	 */
	public static final DataType DT_SEQ_BASE_64_BINARY = DOMAIN.addDataType("base64Binary[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	
	// references
	public static final DataType DT_SEQ_ANY_URI = DOMAIN.addDataType("anyURI[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH,	MAX_LENGTH,	ENUM, PATTERN, WHITESPACE }));
	/**
	 * QName[] and NOTATION[] copy their items' lack of whiteSpace.
	 */
	public static final DataType DT_SEQ_QNAME = DOMAIN.addDataType("QName[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN }));
	public static final DataType DT_SEQ_NOTATION = DOMAIN.addDataType("NOTATION[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN }));
	
	// derived: strings
	public static final DataType DT_SEQ_NORM_STRING = DOMAIN.addDataType("normalizedString[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	public static final DataType DT_SEQ_TOKEN = DOMAIN.addDataType("token[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	public static final DataType DT_SEQ_NMTOKEN = DOMAIN.addDataType("NMTOKEN[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	public static final DataType DT_SEQ_NMTOKENS = DOMAIN.addDataType("NMTOKENS[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	public static final DataType DT_SEQ_LANGUAGE = DOMAIN.addDataType("language[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	public static final DataType DT_SEQ_NAME = DOMAIN.addDataType("Name[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	public static final DataType DT_SEQ_NCNAME = DOMAIN.addDataType("NCName[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	public static final DataType DT_SEQ_ID = DOMAIN.addDataType("ID[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	public static final DataType DT_SEQ_IDREF = DOMAIN.addDataType("IDREF[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	public static final DataType DT_SEQ_ENTITY = DOMAIN.addDataType("ENTITY[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, PATTERN, WHITESPACE }));
	/**
	 * IDREFS[] and ENTITIES[] take seq_pattern for the whole list but no item-level pattern,
	 * following their scalar lists.
	 */
	public static final DataType DT_SEQ_IDREFS = DOMAIN.addDataType("IDREFS[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, WHITESPACE }));
	public static final DataType DT_SEQ_ENTITIES = DOMAIN.addDataType("ENTITIES[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			LENGTH, MIN_LENGTH, MAX_LENGTH, ENUM, WHITESPACE }));
	
	// derived: integers
	public static final DataType DT_SEQ_INTEGER = DOMAIN.addDataType("integer[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_POS_INTEGER = DOMAIN.addDataType("positiveInteger[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_NEG_INTEGER = DOMAIN.addDataType("negativeInteger[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN,ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_NON_POS_INTEGER = DOMAIN.addDataType("nonPositiveInteger[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_NON_NEG_INTEGER = DOMAIN.addDataType("nonNegativeInteger[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE}));
	public static final DataType DT_SEQ_INT = DOMAIN.addDataType("int[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_UINT = DOMAIN.addDataType("unsignedInt[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_SHORT = DOMAIN.addDataType("short[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_USHORT = DOMAIN.addDataType("unsignedShort[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_BYTE = DOMAIN.addDataType("byte[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_UBYTE = DOMAIN.addDataType("unsignedByte[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_LONG = DOMAIN.addDataType("long[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN, SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	public static final DataType DT_SEQ_ULONG = DOMAIN.addDataType("unsignedLong[]", new SuppFacetNames(new String[] {
			SEQ_LENGTH, SEQ_MIN_LENGTH, SEQ_MAX_LENGTH, SEQ_PATTERN,SEQ_ENUM,
			PATTERN, ENUM,
			MAX_INCLUSIVE, MAX_EXCLUSIVE, MIN_INCLUSIVE, MIN_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS, WHITESPACE }));
	
	
	// ====================================================================================================
	// =                                    METHODS
	// ====================================================================================================
	
	public static DataType parseDataType (SimpleType type)
	{
		// derivation method 3 is a restriction, 4 is a list
		if ( type.getDerivationMethod() == 3 ) {
			// The cast matters: with the static type SimpleType this call would select this same
			// public method again and recurse without end. The cast makes the compiler bind to the
			// private restriction overload.
			return parseDataType ((SimpleTypeRestriction) type);
		}
		else if ( type.getDerivationMethod() == 4 ) {
			// Here too the cast selects the list overload at compile time.
			return parseDataType ((SimpleTypeList) type);
		}
		else {
			// Any derivation code other than 3 or 4 returns null rather than throwing, so callers
			// must check for null.
			return null;
		}
	}
	
	/**
	 * Collects the restriction's facets under item-level names, then asks DOMAIN for the type
	 * named by the base's local part. For example, a restriction of xsd:string with maxLength 10
	 * becomes getDataType("string", {maxLength=10}).
	 */
	private static DataType parseDataType (SimpleTypeRestriction type)
	{			
		// A fresh Facets is passed so each restriction starts with no facets. mapFacets would also
		// build one if given null.
		Facets facets = mapFacets(type, new Facets());
		
		// Only the local part of the base is used, so the base's prefix and namespace play no part
		// in the lookup.
		return DOMAIN.getDataType ( type.getBase().getLocalName(), facets );
	}
	
	/**
	 * Builds a sequence DataType. It first finds the item type, either named or inline, then looks
	 * up "<item>[]" with the combined facets.
	 */
	private static DataType parseDataType (SimpleTypeList type)
	{
		// dt stays null until an item type is found, and a null here makes the method return null
		// at the end.
		DataType dt = null;
		// List-level facets go in first, under the seq_ names.
		Facets facets = mapFacets(type, new Facets());
		
		// A named item type and an inline one are handled differently. The named case takes no
		// item facets, because the item is referred to only by name.
		QName itemType = type.getItemType();
		if ( itemType != null ) {
			// The one-argument getDataType is used, so the item type is looked up by local name
			// with no facets.
			dt =  DOMAIN.getDataType ( itemType.getLocalName() );
		}
		else {
			// With no item type name, the inline item type is resolved. Only a restriction is
			// accepted as the item.
			SimpleType simpleType = type.resolveSimpleType();
			if( simpleType.getDerivationMethod() == 3 ) {
				// The item restriction's facets are merged into the same Facets under item-level
				// names, so the final sequence type carries list-level and item-level facets
				// together.
				mapFacets((SimpleTypeRestriction) simpleType, facets );
				// The recursive call builds its own separate Facets, and its result is used below
				// only for its name.
				dt = parseDataType ((SimpleTypeRestriction) simpleType);
			} else {
				// A list whose inline item is not a restriction stops the whole parse with an
				// exception instead of returning null.
				throw new IllegalStateException ("List must be compose of atomic types");
			}
		}
		
		// A null dt here comes from getDataType finding no item type by that name, or from a null
		// result of the inline call.
		if ( dt ==  null ) {
			return null;
		}
		else {
			// For example, a list of xsd:int with maxLength 5 becomes getDataType("int[]",
			// {seq_maxLength=5}). An inline item restricted by maxInclusive 9 would add
			// maxInclusive=9 to the same object.
			return DOMAIN.getDataType ( dt.getName() + "[]", facets );
		}	
	}
	
	/**
	 * Fills the given Facets, or a new one when null is passed, and returns it. This lets a caller
	 * accumulate facets from several sources in one object.
	 */
	protected static Facets mapFacets(SimpleTypeList type, Facets facets)
	{
		// Passing null is allowed. The method then works on, and returns, a new Facets that the
		// caller did not supply.
		if (facets == null) {
			facets = new Facets();
		}

		// list facets map onto the sequence facet names; other facet types are ignored
		for (Iterator iterator = type.getFacets().iterator(); iterator.hasNext();)
		{
			// The raw Iterator yields Object, so every element is cast to Facet. An element of
			// another class would throw ClassCastException.
			Facet facet = (Facet) iterator.next();
			// Codes 0 to 4 here share their numbering with the restriction mapping below. Only the
			// target names differ.
			switch (facet.getType())
			{
				case 0:
					// Length values are wrapped as Integer objects, while pattern and enumeration
					// values are stored as given.
					facets.addFacet(SEQ_LENGTH, new Integer(facet.getValue()));
					break;
				case 1:
					facets.addFacet(SEQ_MIN_LENGTH, new Integer(facet.getValue()));
					break;
				case 2:
					facets.addFacet(SEQ_MAX_LENGTH, new Integer(facet.getValue()));
					break;
				case 3:
					// seq_pattern stores the pattern value unchanged, with no check made at this
					// point.
					facets.addFacet(SEQ_PATTERN, facet.getValue());
					break;
				case 4:
					// Each enumeration facet makes its own addFacet call under the same key. How
					// several values combine is decided by Facets.addFacet.
					facets.addFacet(SEQ_ENUM, facet.getValue());
					break;
			}
		}
		return facets;
	}
	
	/**
	 * Maps all twelve restriction facet codes, 0 to 11, onto the item-level names. Unlike the list
	 * version, it rejects any other code.
	 */
	protected static Facets mapFacets(SimpleTypeRestriction type, Facets facets)
	{
		// Null gets the same handling as in the list version: a new Facets is created and
		// returned.
		if (facets == null) {
			facets = new Facets();
		}

		// Facets are added in the order the restriction supplies them.
		for (Iterator iterator = type.getFacets().iterator(); iterator.hasNext();)
		{
			Facet facet = (Facet) iterator.next();
			// Codes 0 to 4 match the list mapping. Codes 5 to 11 have no sequence counterpart,
			// which is why only five seq_ names exist.
			switch (facet.getType())
			{
				case 0:
					// Here too the length-type values are stored as Integer while the rest keep
					// their raw value.
					facets.addFacet(LENGTH, new Integer(facet.getValue()));
					break;
				case 1:
					facets.addFacet(MIN_LENGTH, new Integer(facet.getValue()));
					break;
				case 2:
					facets.addFacet(MAX_LENGTH, new Integer(facet.getValue()));
					break;
				case 3:
					facets.addFacet(PATTERN, facet.getValue());
					break;
				case 4:
					facets.addFacet(ENUM, facet.getValue());
					break;
				case 5:
					// All four bounds keep their raw value rather than being converted. The same
					// path therefore serves numeric and date/time bases, which both list these
					// facets.
					facets.addFacet(MAX_INCLUSIVE, facet.getValue());
					break;
				case 6:
					facets.addFacet(MAX_EXCLUSIVE, facet.getValue());
					break;
				case 7:
					facets.addFacet(MIN_INCLUSIVE, facet.getValue());
					break;
				case 8:
					facets.addFacet(MIN_EXCLUSIVE, facet.getValue());
					break;
				case 9:
					// totalDigits and fractionDigits are wrapped as Integer like the length
					// facets.
					facets.addFacet(TOTAL_DIGITS, new Integer(facet.getValue()));
					break;
				case 10:
					facets.addFacet(FRACTION_DIGITS, new Integer(facet.getValue()));
					break;
				case 11:
					// whiteSpace is stored as its raw value.
					facets.addFacet(WHITESPACE, facet.getValue());
					break;
				default:
					// An unrecognised code aborts the mapping with this exception, and facets
					// already added stay in the Facets object. The list mapping instead skips
					// codes it does not handle.
					throw new IllegalArgumentException ("Unknown facet type: " + facet.getType() );
			}
		}
		return facets;
	}
	
	public static QName convertDataTypeToQName (DataType datatype) {
		// This is an identity check against this class's DOMAIN instance. A DataType with the same
		// name from any other AutoDomain is rejected.
		if (datatype.getDomain() != XMLSchemaDomain.DOMAIN) {
			throw new IllegalArgumentException ("datatype is not in the XML Schema Domain");
		}
		// The DataType name becomes the local part unchanged, with the fixed datatypes namespace
		// and the prefix "xsd". A sequence type therefore yields a local part such as "int[]".
		return new QName ("http://www.w3.org/2001/XMLSchema-datatypes", datatype.getName(), "xsd");
	}
}
