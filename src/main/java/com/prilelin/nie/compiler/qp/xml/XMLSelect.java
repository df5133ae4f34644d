/*
 * Models a Select extract operator in the query program XML. It has six attributes, among them the
 * input and output target columns, the input and output counts and the cardinality. It also has an
 * In child, a Predicate child and a Schema array of Column items. register binds these names to
 * the fields, and the getters return attribute text or the nested objects themselves. Counts and
 * cardinality come back as strings, so callers convert them.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLSelect extends XMLExtractOperator
{
	public static final String SELECT_ELEMENT_TAGNAME = "Select";

	private static final String TARGETINPUTCOLUMN_ATTRIBUTE_TAGNAME = "targetInputColumn";

	private static final String TARGETOUTPUTCOLUMN_ATTRIBUTE_TAGNAME = "targetOutputColumn";

	private static final String NUMINPUTS_ATTRIBUTE_TAGNAME = "numInputs";

	private static final String NUMOUPUTS_ATTRIBUTE_TAGNAME = "numOutputs";

	private static final String ID_ATTRIBUTE_TAGNAME = "id";

	private static final String CARDINALITY_ATTRIBUTE_TAGNAME = "cardinality";

	private XMLString targetInputColumn = new XMLString();

	private XMLString targetOutputColumn = new XMLString();

	private XMLString numInputs = new XMLString();

	private XMLString numOutputs = new XMLString();

	private XMLString id = new XMLString();

	private XMLString cardinality = new XMLString();

	private XMLIn in = new XMLIn();

	private XMLSelectPredicate predicate = new XMLSelectPredicate();

	/**
	 * Declared as XMLElementArray but built as an XMLEuSchema with XMLQpColumn items; getSchema
	 * relies on this when it casts.
	 */
	private XMLElementArray schema = new XMLEuSchema("Schema", XMLQpColumn.class, new QName("Column"));

	public String getTargetInputColumn()
	{
		return targetInputColumn.getValue();
	}

	public String getTargetOutputColumn()
	{
		return targetOutputColumn.getValue();
	}

	public String getNumInputs()
	{
		return numInputs.getValue();
	}

	public String getNumOutputs()
	{
		return numOutputs.getValue();
	}

	public String getId()
	{
		return id.getValue();
	}

	public String getCardinality()
	{
		return cardinality.getValue();
	}

	public XMLIn getIn()
	{
		return in;
	}

	/**
	 * The cast holds because the field is only ever assigned the XMLEuSchema built above;
	 * assigning any other array type would make it throw ClassCastException.
	 */
	public XMLEuSchema getSchema()
	{
		return (XMLEuSchema) schema;
	}

	public XMLSelectPredicate getPredicate()
	{
		return predicate;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
	 */
	@Override
	protected void register()
	{
		registerAttribute(TARGETINPUTCOLUMN_ATTRIBUTE_TAGNAME, targetInputColumn, 1);
		registerAttribute(TARGETOUTPUTCOLUMN_ATTRIBUTE_TAGNAME, targetOutputColumn, 1);
		registerAttribute(NUMINPUTS_ATTRIBUTE_TAGNAME, numInputs, 1);
		registerAttribute(NUMOUPUTS_ATTRIBUTE_TAGNAME, numOutputs, 1);
		registerAttribute(ID_ATTRIBUTE_TAGNAME, id, 1);
		registerAttribute(CARDINALITY_ATTRIBUTE_TAGNAME, cardinality, 1);
		registerChildElement("In", in, 1);
		// The Predicate tag comes from XMLSelectPredicate's constant, so the wrapper and its
		// parent agree on the name.
		registerChildElement(XMLSelectPredicate.PREDICATE_ELEMENT_TAGNAME, predicate, 1);
		registerArray("Schema", schema, 1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
	 */
	@Override
	public String getTypeName()
	{
		return SELECT_ELEMENT_TAGNAME;
	}
}
