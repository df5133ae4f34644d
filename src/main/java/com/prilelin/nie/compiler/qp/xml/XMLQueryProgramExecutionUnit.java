/*
 * Describes one execution unit of a query program as XML. It has three attributes (id, hashCode
 * and joinAlgorithm), arrays of ValueIndex and ExtractOperators items, and Construct, Parameters,
 * formal2actual and PreComputedExprMappings children. register binds each tag name to its field.
 * The string getters read attribute text, and the other getters return the field objects
 * themselves. The constructor is package-private, so units are made inside this package, for
 * instance as the root unit of XMLQueryProgramDocument.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLBasicArray;
import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLQueryProgramExecutionUnit extends XMLComplexType
{
	/**
	 * Protected so the document class in this package can register its root unit under the same
	 * tag.
	 */
	protected static final String EXECUTIONUNIT_ELEMENT_TAGNAME = "ExecutionUnit";
	private static final String VALUEINDEXES_ELEMENT_TAGNAME = "ValueIndexes";
	private static final String LOGICAL_ELEMENT_TAGNAME = "Logical";
	
	private static final String ID_ATTRIBUTE_TAGNAME = "id";
	private static final String HASHCODE_ATTRIBUTE_TAGNAME = "hashCode";
	private static final String JOINALGORITHM_ATTRIBUTE_TAGNAME = "joinAlgorithm";
		
	private XMLString id = new XMLString();
	
	/**
	 * Holds the text of the hashCode attribute; getHashCode returns it, and it has no link to
	 * Object.hashCode.
	 */
	private XMLString hashCode = new XMLString();
	
	private XMLString joinAlgorithm = new XMLString();
	
	/**
	 * The item tag "ValueIndex" equals the name XMLValueIndex.getTypeName returns.
	 */
	private XMLElementArray valueIndexes = new XMLBasicArray(VALUEINDEXES_ELEMENT_TAGNAME, XMLValueIndex.class,
			new QName("ValueIndex"));
	
	private XMLEuParameters parameters = new XMLEuParameters();
	
	private XMLFormal2Actual formal2Actual = new XMLFormal2Actual();
	
	private XMLPreComputedExprMappings precomputedExprMappings = new XMLPreComputedExprMappings();
		
	/**
	 * The Logical array holds XMLExtractOperators items named "ExtractOperators".
	 */
	private XMLElementArray euLogical = new XMLBasicArray(LOGICAL_ELEMENT_TAGNAME, XMLExtractOperators.class,
			new QName("ExtractOperators"));
	
	private XMLEuConstruct euConstruct = new XMLEuConstruct();
			
	
	XMLQueryProgramExecutionUnit()
	{
		 
	}
	
	public String getId() { return id.getValue(); }
	
	public String getHashCode() { return hashCode.getValue(); }
	
	public String getJoinAlgorithm() { return joinAlgorithm.getValue(); }
	
	public XMLElementArray getValueIndexes() { return valueIndexes; }
	
	public XMLEuParameters getParameters() { return parameters; }
	
	public XMLFormal2Actual getFormal2Actual() { return formal2Actual; }
	
	public XMLPreComputedExprMappings getPreComputedExprMappings() { return precomputedExprMappings; }
	
	public XMLElementArray getEuLogical() { return euLogical; }
	
	public XMLEuConstruct getConstruct() { return euConstruct; }
	
	
	/* (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
	 */
	@Override
	protected void register() 
	{
		registerAttribute( ID_ATTRIBUTE_TAGNAME, id, 0);
		registerAttribute( HASHCODE_ATTRIBUTE_TAGNAME, hashCode, 0);
		registerAttribute( JOINALGORITHM_ATTRIBUTE_TAGNAME, joinAlgorithm, 1);
		registerArray( VALUEINDEXES_ELEMENT_TAGNAME, valueIndexes, 1);
		// These child tags are literals here, unlike the attribute tags, so renaming one means
		// editing this method.
		registerChildElement( "Construct", euConstruct, 1);
		registerArray( LOGICAL_ELEMENT_TAGNAME, euLogical, 1);
		registerChildElement( "Parameters", parameters, 1);
		registerChildElement( "formal2actual", formal2Actual, 1);
		registerChildElement( "PreComputedExprMappings", precomputedExprMappings, 1);
	}
	
	
	@Override
	public String getTypeName() { return EXECUTIONUNIT_ELEMENT_TAGNAME; }
}
