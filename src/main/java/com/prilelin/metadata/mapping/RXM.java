/*
 * Holds the string constants of the mapping code: names for the mapping document's elements and
 * attributes, its arity values, and the relation names that MapUtil passes to join-row lookups.
 * The inline DTD is built from the same names, so its attribute declarations change with them.
 */
package com.prilelin.metadata.mapping;

public final class RXM
{

	//
	//  DOCUMENT STRUCTURE
	//

	public static final String DTD_VERSION = "3.0";
	public static final String DOCUMENT = "document";
	public static final String VERSION = "version";
	/**
	 * Also the child relation of join rows: MapUtil.findJoin uses it for path steps without a
	 * leading @, and findData compares against it with ==, so rows must hold this exact constant.
	 */
	public static final String ELEMENT = "element";
	public static final String ATTRIBUTE = "attribute";
	public static final String PCDATA = "pcdata";

	/**
	 * Attribute names spliced into the ATTLIST declarations of the DTD below.
	 */
	public static final String NAME = "name";
	public static final String ARITY = "arity";
	public static final String IN_CONTEXT = "inc";
	public static final String OUT_CONTEXT = "outc";
	public static final String TABLE = "table";
	public static final String PARENT_KEY = "pkey";
	public static final String CHILD_KEY = "ckey";
	public static final String COMPUTED_TABLE = "computedtable";
	public static final String VIRTUAL = "virtual";
	public static final String KEY = "key";

	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * Arity values of the DTD enumerations; an attribute may only be SINGULAR or OPTIONAL, and
	 * SINGULAR is the default.
	 */
	public static final String SINGULAR = "SINGULAR";
	public static final String OPTIONAL = "OPTIONAL";
	public static final String MULTIPLE = "MULTIPLE";


	//
	//  SPECIAL COLUMN CODES
	//


	public static final String PCDATA_COLUMN = "#PCDATA";


	/**
	 * A pcdata element takes no name attribute, while a computedtable requires both name and key.
	 */
	public static final String dtd =
		"<?xml version=\"1.0\" standalone='yes' ?>\n" +
		"<!DOCTYPE document [\n" +
		"<!ELEMENT document (version,(element|computedtable)+)>\n" +
		"<!ELEMENT version (#PCDATA)>\n" +
		"<!ELEMENT element (#PCDATA|element|attribute|pcdata)*>\n" +
		"<!ATTLIST element\n" +
		"          "+NAME+" CDATA #REQUIRED\n" +
		"          "+TABLE+" CDATA #IMPLIED\n" +
		"          "+ARITY+" (SINGULAR | OPTIONAL | MULTIPLE) \"SINGULAR\"\n" +
		"          "+PARENT_KEY+" CDATA #IMPLIED\n" +
		"          "+CHILD_KEY+" CDATA #IMPLIED\n" +
		"          "+VIRTUAL+" (true|false) \"false\">\n" +
		"<!ELEMENT attribute (#PCDATA)>\n" +
		"<!ATTLIST attribute\n" +
		"          "+NAME+" CDATA #REQUIRED\n" +
		"          "+TABLE+" CDATA #IMPLIED\n" +
		"          "+ARITY+" (SINGULAR | OPTIONAL) \"SINGULAR\"\n" +
		"          "+PARENT_KEY+" CDATA #IMPLIED\n" +
		"          "+CHILD_KEY+" CDATA #IMPLIED>\n" +
		"<!ELEMENT computedtable (#PCDATA)>\n" +
		"<!ATTLIST computedtable\n" +
		"          "+NAME+" CDATA #REQUIRED\n" +
		"          "+KEY+" CDATA #REQUIRED>\n" +
		"<!ELEMENT pcdata (#PCDATA)>\n" +
		"<!ATTLIST pcdata\n" +
		"          "+TABLE+" CDATA #IMPLIED\n" +
		"          "+ARITY+" (SINGULAR | OPTIONAL | MULTIPLE) \"SINGULAR\"\n" +
		"          "+PARENT_KEY+" CDATA #IMPLIED\n" +
		"          "+CHILD_KEY+" CDATA #IMPLIED>\n" +
		"]>\n";

}
