package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.AnnotationItem;
import com.obvivio.common.xml.schema.ComplexCmplxContent;
import com.obvivio.common.xml.schema.ComplexSmplContent;
import com.obvivio.common.xml.schema.Facet;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.schema.SchemaAttribute;
import com.obvivio.common.xml.schema.SchemaElement;
import com.obvivio.common.xml.schema.SchemaElementModelControl;
import com.obvivio.common.xml.schema.SimpleType;
import com.obvivio.common.xml.schema.SimpleTypeRestriction;
import com.obvivio.common.xml.schema.Utils;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.util.server.DebugUtil;
import com.prilelin.metadata.SigParam;
import com.prilelin.metadata.Signature;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Attribute;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.Element;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.FlatValues;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IConstructStep;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.LUnaryUnion;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.nie.compiler.qp.StepList;
import com.prilelin.nie.compiler.qp.Value;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.DomainManager;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Facets;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.XMLSchemaDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Text;

public class SchemaDerivation {

	private static final Short NA = new Short((short) -2);
	public static final Short SINGULAR = new Short((short) 0);
	public static final Short MULTIPLE = new Short((short) 1);
	public static final Short OPTIONAL = new Short((short) 2);

	private static final int SCALAR             = 2;
	private static final int SIMPLE_CONTENT     = 3;
	private static final int COMPLEX_CONTENT    = 4;
	private static final int MIXED_CONTENT      = 5;
	
	static final String USE_OPTIONAL   = "optional" ;
	static final String USE_REQUIRED   = "required" ;

	static final String PCDATA = "#PCDATA";
	static final String RET_TYPE = "returnType";
	
	static final IDomainMapper NIMBLE_TO_XML_MAPPER = DomainManager.getDomainMapper(NimbleDomain.DOMAIN, XMLSchemaDomain.DOMAIN);
	
	public static XMLSchema deriveSchema(QueryProgram qp, boolean preserveQueryProgram) throws LocalizedException {
		if(preserveQueryProgram) {
			// With preserve set, the derivation runs on a clone built with a fresh map, so any
			// change made while deriving falls on the copy.
			qp = qp.clone(new HashMap());
		}
		
		XMLSchema schema = new XMLSchema();
		schema.setDataSourceNames(qp.getDataSourceNames());
		boolean removedValueStep = generateSchema(qp, schema);
		
		List rootElements = schema.getSchemaElements();
		// When a value step was removed, the root annotation type is forced to "mixed"; otherwise
		// it is computed from the root elements.
		String type = removedValueStep ? "mixed" : Utils.typeAttribute(rootElements);
		Utils.createRootAnnotation(schema, type);

		// Set min/maxoccurs of the returned element to be -3
		Iterator it = rootElements.iterator();
		while (it.hasNext()) 
		{
			SchemaElement rootElem = (SchemaElement)it.next();
			rootElem.setMinOccurs(-3);
			rootElem.setMaxOccurs(-3);
		}
		
		return schema;
		
	}

	public static XMLSchema deriveSchema(QueryProgram qp) throws LocalizedException {
	       return deriveSchema(qp, true);
	}

	public static Signature deriveSignature(QueryProgram qp, boolean preserveQP) throws LocalizedException {
		if (preserveQP) {
			qp = qp.clone(new HashMap());
		}

		Signature signature = new Signature();
		
		XMLSchema schema = new XMLSchema();
		schema.setDataSourceNames(qp.getDataSourceNames());
		
		boolean removedValueStep = generateSchema(qp, schema);
		
		//if at this point the schema has no root element it implies it the function
		//either returned scalar or void
		List rootElements = schema.getSchemaElements();
		// No root element means the function returns a scalar or nothing. Nothing is rejected, and
		// a scalar is typed as a primitive string with no schema.
		if(rootElements.size() == 0) {
			signature.setSchema((XMLSchema)null);
			if(!removedValueStep) {
				throw new IllegalStateException("Cannot generate function signature with 'void' as return type");
			}
			else {
				signature.setReturnType(SimpleType.TYPE_PRIMITIVE_STRING.getQualifiedName());
			}
		}
		else {
			//The return type of the function wraps the first root element.
			wrapFunctionSchema(schema, removedValueStep, rootElements);
			signature.setSchema(schema);
			signature.setReturnType(RET_TYPE);
		}
		
		populateParameters(signature, qp);
		return signature;
	}
	
	public static String wrapFunctionSchema(XMLSchema schema, boolean removedValueStep, List rootElements) throws LocalizedException {
		// Only the first root element is wrapped. It moves out of the top level into a new complex
		// type named returnType, which is mixed when a value step was removed; any other roots
		// stay at the top level.
		SchemaElement rootElement = (SchemaElement)rootElements.get(0);
		//generate a type to wrap the mixed content that we want to return from the function.
		ComplexCmplxContent retType = new ComplexCmplxContent(schema); 
		retType.setName(RET_TYPE);
		retType.setContentMixed(removedValueStep);
		SchemaElementModelControl control = retType.createModelControl(3);
		control.addModelParticle(rootElement);
		schema.remove(rootElement);
        schema.addComplexType(retType);
        schema.addNamespacePrefix("http://www.vendor.example/schema-annotation", "vnd");
        
        return RET_TYPE;
    }
	
	private static void populateParameters(Signature signature, QueryProgram qp) {

	    Iterator params = qp.getParams().iterator();
	    while(params.hasNext()) {
	    	// Each query parameter becomes a SigParam with its type mapped to the XML domain and
	    	// cardinality EXACTLY_ONE.
	    	QueryProgram.Param qpParam = (QueryProgram.Param)params.next();
	    	SigParam fsParam = new SigParam();
	    	fsParam.setName(qpParam.name);
	    	
	        //use nimble to xml domain mapper to get xml schema domain equivalent of datatype of the parameter.
	    	DataType paramType = NIMBLE_TO_XML_MAPPER.mapDataType(qpParam.dt);
	    	fsParam.setType(paramType);
	    	//TODO what cardinality value should be passed here
	    	fsParam.setCardinality(SigParam.Cardinality.EXACTLY_ONE);
	    	signature.addParam(fsParam);
	    }
	}

	private static boolean generateSchema(QueryProgram qp, XMLSchema schema) throws LocalizedException
	{
		ExecutionUnit eu = qp.getTopLevelExecutionUnit();

		//create empty map and fill it up later
		HashMap arityMap     = new HashMap ();
		HashMap facetMap = new HashMap();
		
		boolean removedValueStep = ViewComp.canonConstructProgram(eu, arityMap, null);

		//get input element/column information
		Map  elementsToInputs  = new HashMap(10);
		Map  colToPath = new HashMap(10);
		// key: Column
		// value:  "required"/"optional"
		Map	 inputColsToUse = new HashMap(5);
		
		processInputs( eu.lep, elementsToInputs, inputColsToUse );
		// Column paths are needed only for input annotations, so they are skipped when no match
		// has inputs.
		if(!elementsToInputs.isEmpty()){
			getColumnPath( eu.cp, colToPath, new ArrayList(5) );
		}
		
		// The top-level scan passes null lists at depth 0, so only elements may appear there.
		// Attributes and values at depth 0 throw.
		scanStepList(eu.cp, schema, null, null, arityMap, facetMap, elementsToInputs, colToPath, 0, inputColsToUse);
		return removedValueStep;
		
	}
   
   /**
	 * Gather input information for nested views which is relevant only to the outer view.
	 * @param lep
	 * @param elementsToInputs : input mapping for "Element"  
	 * @param inputColsToUse : input iterator column's  "required"/"optional" attribute value 
	 */
	private static void processInputs( ExtractProgram lep, Map  elementsToInputs, Map inputColsToUse )
   	{
   		Iterator operators = lep.getOperators().iterator();
   		while( operators.hasNext() )
   		{
   			IExtractOperator op = (IExtractOperator) operators.next();
   			// 14: match operator
   			if( op.type == IExtractOperator.LMATCH ){
   				LMatch lmatch = (LMatch) op;
   				if (!lmatch.hasInputs()) continue;
				List inputs = new ArrayList(5);
				getInputsFromNavs( lmatch.getRootNav(), inputs );
				
   				Column iterCol = locateFunction( lmatch.getRootOutputColumn() );
   				
   				Iterate iter = null;
				// The first Iterate among the iterator column's users is the one whose first body
				// step is the element that receives the input annotation.
				Iterator users = iterCol.getUsers().iterator();
				while( users.hasNext() )
				{
					Object user = users.next();
					if (user instanceof Iterate)
					{
						iter = (Iterate)user;
						break;
					}
				}
				
			DebugUtil.nassert(iter, "Failed to locate iterate step that iterates over " + iterCol);
   				
   				Element elem = (Element) iter.getBody().get(0);
   				if (!inputs.isEmpty()){
	   				// Several matches feeding the same element merge into one input list. The
	   				// first match's list object is reused and extended in place.
	   				List inputList = (List)elementsToInputs.get(elem);
	   				if (inputList == null){
	   					inputList = inputs;
	   				}
	   				else
	   				{
	   					inputList.addAll(inputs);
	   				}
	   				elementsToInputs.put(elem, inputList);
	   				Iterator inputsIt = inputs.iterator();
	   				while(inputsIt.hasNext())
	   				{
	   					AbstractNav.Input input = (AbstractNav.Input)inputsIt.next();
	   					Column inputCol = input.inputNav.getValueColumn();
	   					// Use is keyed by the input's value column. The Value step and
	   					// createInputAnnotation later look it up by that same column.
	   					String use = input.getOptional()? USE_OPTIONAL : USE_REQUIRED;
	   					inputColsToUse.put(inputCol, use);
	   				} 
   				}
   			}
   		}	
   	}
	
	private static TypeAndAnnotation scanStepList(StepList stepList, //input
													   XMLSchema schema, //input/output
													   List  attrList, //input/output
													   List  elemList, //input/output
													   Map   arityMap, //input/output
													   Map   facetMap, //input/output
													   Map	 elementToInputs, //input
													   Map	 colToPath,	//input
													   int	 depth,		// input (0 means top level stepList)
													   Map	 inputColsToUse //input
													   )	throws LocalizedException
	{
		Iterator sIt = stepList.iterator();
		while (sIt.hasNext())
		{
			// Returns at the first step that yields a type, so steps after a Value are never
			// scanned.
			TypeAndAnnotation type = scanConstructStep((IConstructStep)sIt.next(), 
													   schema, 
													   attrList, 
													   elemList, 
													   arityMap, 
													   facetMap, 
													   elementToInputs, 
													   colToPath, 
													   depth, 
													   inputColsToUse
													   );
			if(type != null) {
				// A non-null result comes only from a Value step. A Value must be the only step in
				// its list, so a Value mixed with any other step throws instead of yielding a
				// type.
				if(stepList.size() != 1) {
					throw new IllegalStateException("This step list should have only a *single* Value step. " +
							stepList);
				}
				return type;
			}
		}
		return null;
	}
	
	private static TypeAndAnnotation scanConstructStep(IConstructStep 	step, //input
														XMLSchema 		schema, //input/output
														List  			attrList, //input/output
														List  			elemList, //input/output
														Map   			arityMap, //input/output
														Map   			facetMap, //input/output
														Map				elementsToInputs, //input
														Map				colToPath, //input
														int	  			depth,		// input (0 means top level stepList)
														Map	  			inputColsToUse //input
														) 	throws LocalizedException {
		
		Short arity = null;
		
		switch (step.getType())
		{
		case IConstructStep.ATTRIBUTE_STEP:
			// An attribute has been encountered.
			{
				Attribute attr = (Attribute)step;

				QName attrName = getName(attr);
				
				if (attrName == null)
					throw new IllegalStateException ("missing attribute name");
				
				// An xmlns attribute becomes the schema's target namespace instead of a schema
				// attribute. Its value must be a Value over a Column authored by an Augment of a
				// string Literal; any other shape fails on a cast.
				if (attrName.getPrefix() != null && attrName.getPrefix().equals ("xmlns"))
				{
					Value val = (Value) attr.getValue ().get (0);
					Column col = (Column) val.getExprEntity ();
					Augment aug = (Augment) col.getAuthor ();
					Literal lit = (Literal) aug.getExprEntity ();
					String ns = (String) lit.getValue ();
					String oldns = schema.getTargetNamespace ();

					// Repeating the same namespace is accepted, but a second, different namespace
					// fails the whole derivation.
					if (oldns != null && !oldns.equals (ns))
					{
						String code = "nie.query.MultipleNamespaces";
						throw new LocalizedException ("nie.query.MultipleNamespaces");
					}

					schema.setTargetNamespace (ns);
					break;
				}

				SchemaAttribute schemaAttribute = new SchemaAttribute(schema);
				
				// Add attribute level annotations
				if( attr.getComment()!= null )
				{
					AnnotationItem item = createComment( schema, attr.getComment() );
					schemaAttribute.addAnnotation(item);
				}
				
				if ( attr.getActuateSQLName()!= null )
				{
					AnnotationItem item = createActuateSQLNameAnnotation( schema, attr.getActuateSQLName() );
					schemaAttribute.addAnnotation(item);
				}
				
				
				
				//get the type of the attribute.
				TypeAndAnnotation attrType = scanStepList(attr.getValue(), 
													      schema, 
													      null,
													      null, 
													      arityMap, 
													      facetMap, 
													      elementsToInputs, 
													      colToPath, 
													      depth+1, 
													      inputColsToUse
													      );

				if (attrType == null)
					throw new IllegalStateException ("Missing attribute type");

				
				setAttributeType (schemaAttribute, attrType.dt);
				
				if(attrType.item != null) {
					schemaAttribute.addAnnotation(attrType.item);
				}

				schemaAttribute.setName(attrName.getLocalName());
				// 3: unqualified, 2: qualified
				schemaAttribute.setForm((attrName.getPrefix() == null) ? 3 : 2);
				
				//set use value based on the entry in the arityMap
				DebugUtil.nassert(arityMap.get(attr), "Missing entry in arityMap for " + attr);
				// Every attribute needs an arityMap entry. OPTIONAL gives use code 3 and SINGULAR
				// gives use code 5; any other arity, MULTIPLE included, throws.
				arity = (Short)arityMap.get(attr);
				if(arity == OPTIONAL) {
					schemaAttribute.setUse(3);
				}
				else if(arity == SINGULAR) {
					schemaAttribute.setUse(5);
				}
				else {
					throw new IllegalStateException("Unknown arity");
				}
				
				//we need to add the attribute to attrList.
				if(depth == 0) {
					throw new IllegalStateException("Top level attribute encountered");
				}
				attrList.add(schemaAttribute);
			}
			break;
			
		case IConstructStep.ELEMENT_STEP:
			// An element has been encountered.
			{
				Element elem = (Element)step;
				QName elemName = getName(elem);
				
				if (elemName == null)
					throw new IllegalStateException ("missing element name");

				// Fresh lists collect only this element's own children, so nested attributes and
				// elements never leak into the parent.
				List kidElemList = new ArrayList ();
				List kidAttrList = new ArrayList ();
				
				StepList body = elem.getBody();
				StepList attributes = elem.getAttributes();
				
				// gen the schema for the attributes
                scanStepList(attributes, 
								 schema, 
								 kidAttrList, 
								 kidElemList, 
								 arityMap, 
								 facetMap, 
								 elementsToInputs, 
								 colToPath, 
								 depth + 1, 
								 inputColsToUse 
								 );

                
				//Now get the schema for whatever is nested inside the current element.
				TypeAndAnnotation elemType = scanStepList(body, 
														 schema, 
														 kidAttrList, 
														 kidElemList, 
														 arityMap, 
														 facetMap, 
														 elementsToInputs, 
														 colToPath, 
														 depth+1, 
														 inputColsToUse
														 );
				
				// Every constructed element is OPTIONAL, so it gets minOccurs 0 and maxOccurs 1.
				arity = OPTIONAL;
				Object type = createAndPopulateSchemaElement(kidAttrList, 
														     kidElemList, 
														     schema, 
														     elemType == null ? null : elemType.dt, 
														     arity, 
															 elemName
															 );
				// A #PCDATA name yields the PCDATA marker, not a SchemaElement. The marker still
				// goes into the parent's elemList, where it makes the parent mixed.
				SchemaElement schemaElement;
				if(type instanceof SchemaElement) {
					schemaElement = (SchemaElement)type;
				}
				else {
					schemaElement = null;
				}
				
				//Incase we are at the outermost level then we need to add the schema generated for the element to
				//the schema we are generating. Otherwise the schema generated is nested inside some other element
				//we simply add that element to the elemList and it will be accumulated at the root schema by some
				//one who called us.
				if(depth == 0) {
					// Top-level output must be real elements; a bare #PCDATA at depth 0 throws.
					if(schemaElement == null) {
						throw new IllegalStateException("Top level PCData encountered");
					}
					schema.addSchemaElement(schemaElement);
				}
				else {
					elemList.add(type);
				}
				
				if(schemaElement != null) {
					//attach annotations to the Schema element
					//add any post-source actuateSQLName
					if(elem.getActuateSQLName() != null) {
						AnnotationItem item = createActuateSQLNameAnnotation(schema, elem.getActuateSQLName());
						schemaElement.addAnnotation(item);
					}
					//check if there are some nav mapping that point to this constructelement
					List inputs = (List)elementsToInputs.get(elem);
					// Elements that processInputs recorded as targets of a match with inputs get
					// an inputs annotation whose paths are relative to this element's depth.
					if(inputs != null) {
						//process the inputs
						AnnotationItem item = createInputAnnotation(schema, colToPath, inputs, depth, inputColsToUse);
						schemaElement.addAnnotation(item);
					}
					if(elemType != null && elemType.item != null) {
						//can contain an input annotation
						schemaElement.addAnnotation(elemType.item);
					}
					if( elem.getComment() != null)
					{
						AnnotationItem item = createComment( schema, elem.getComment() );
						schemaElement.addAnnotation(item);
					}
				}
			}
			break;
			/*
			 * Iterate: process the step lists in its body.
			 */			
		case IConstructStep.ITERATE_STEP:
			{
				Iterate iterate = (Iterate) step;
				// An Iterate adds no nesting level. Its body is scanned at the same depth into the
				// enclosing lists, so repeated items still attach to the enclosing element with
				// OPTIONAL arity.
				scanStepList(iterate.getBody(), 
							 schema, 
							 attrList, 
							 elemList, 
							 arityMap, 
							 facetMap, 
							 elementsToInputs, 
							 colToPath, 
							 depth, 
							 inputColsToUse
							 );
			}
			break;
			
		case IConstructStep.VALUE_STEP:
			// A value has been encountered.
			{
				// A value needs an enclosing element or attribute to carry its type, so depth 0 is
				// rejected.
				if(depth == 0) {
					throw new IllegalStateException("Cannot have a value step at the top level");
				}
				Value value = (Value)step;
				IExprEntity entity = value.getExprEntity();
                if(!(entity instanceof Column) && 
                   !(entity instanceof Expr) &&
                   !(entity instanceof Literal)) {
					throw new IllegalStateException(
							"Canonicalization failure, expecting a Column or Expr but got " + entity);
				}
				AnnotationItem item = null;
                
                // A value whose column feeds a nested view input carries a use annotation. The
                // annotation reaches the schema through the enclosing element or attribute.
                String use = (String)inputColsToUse.get(entity);
                if(use != null) {
	                // construct input element as DocumentFragment 
	        		DocumentFragment docFragment = schema.internalDocument.createDocumentFragment();
	        		org.w3c.dom.Element inputElem =  schema.internalDocument.createElement( Utils.XML_ANNOTATION_INPUT_ELEM.getQualifiedName() );
	        		docFragment.appendChild( inputElem );
	        		inputElem.setAttribute( Utils.XML_ANNOTATION_USE.getQualifiedName(), use );
	        		
	        		item = new AnnotationItem(schema, null, 0, docFragment);
	        		//TODO: see if there is a definition to ISO language code
	        		item.setLanguage(AnnotationItem.LANG_EN);
                }
				Object dt = extractDatatype(entity, schema);
				return new TypeAndAnnotation(dt, item);
			}
		case IConstructStep.CHUNK_MARKER_STEP:
			break;
			/*
			 * FlatValues
			 */
		case IConstructStep.FLAT_VALUES_STEP:
			{
				/*
				 * Find its equivalent iterate step and process its body.
				 */
				FlatValues flatValues = (FlatValues) step;
				// FlatValues is handled through its equivalent Iterate, scanned at the same depth.
				// The Iterate is closed once its body has been read; getColumnPath does the same.
				Iterate iter = flatValues.createEquivalentIterate();
				scanStepList(iter.getBody(), 
							 schema, 
							 attrList, 
							 elemList, 
							 arityMap, 
							 facetMap, 
							 elementsToInputs, 
							 colToPath, 
							 depth, 
							 inputColsToUse
							 );
				iter.close();
			}
			break;
		default:
			throw new IllegalStateException("Encountered unexpected construct step: " + 
																step.getClass().getName());
		}
		return null;
	}
	
	/**
	 * 
	 * @param attrList    - attributes associated with an element
	 * @param elemList    - nested elements
	 * @param schema      - schema associaed with the attrlist and elemlist
	 * @param elemType    - type of the element
	 * @param arity       - multiplicity of the element
	 * @param name        - qualified name of the element
	 * @return the created SchemaElement, or PCDATA for a #PCDATA name
	 * @throws LocalizedException
	 */
	private static Object createAndPopulateSchemaElement(List attrList, List elemList, XMLSchema schema, Object elemType, Short arity, QName name) throws LocalizedException {
		if(name.getLocalName().equals(PCDATA)) {
			return PCDATA;
		}
		
		SchemaElement schemaElement = new SchemaElement(schema);
		schemaElement.setName(name.getLocalName());
		// 3: unqualified, 2: qualified
		schemaElement.setForm((name.getPrefix() == null ) ? 3 : 2);
		if(arity == MULTIPLE) {
			schemaElement.setMinOccurs(0);
			// -2: unbounded
			schemaElement.setMaxOccurs(-2);
		}
		else if(arity == SINGULAR) {
			schemaElement.setMinOccurs(1);
			schemaElement.setMaxOccurs(1);
		}
		else if(arity == OPTIONAL) {
			schemaElement.setMinOccurs(0);
			schemaElement.setMaxOccurs(1);
		}
		else {
			throw new IllegalStateException("Unknown arity");
		}
		
		// Child elements give complex content, which becomes mixed if the body also has a value.
		// With attributes only, a value gives simple content and no value gives complex content.
		// With neither, the element is scalar.
		int schemaElementType;
		if(!elemList.isEmpty()) {
			//complex content complex types
			if(elemType == null) {
                schemaElementType = COMPLEX_CONTENT;
			}
			else {
                schemaElementType = MIXED_CONTENT;
			}
		}
		else {
			if(!attrList.isEmpty()) {
				//complex content simple types
				if(elemType == null) {
                    schemaElementType = COMPLEX_CONTENT;
				}
				else {
                    schemaElementType = SIMPLE_CONTENT;
				}
			}
			else {
				schemaElementType = SCALAR;
			}
		}
		
		ComplexCmplxContent complexContent = null;
		switch (schemaElementType) {
		case SCALAR:
			setElementType(schemaElement, elemType);
			break;
		case SIMPLE_CONTENT:
			ComplexSmplContent simpleContent = schemaElement.createInternalComplexSmplContentDefinition();
			
			Iterator it = attrList.iterator();
			while(it.hasNext()) {
				SchemaAttribute attr = (SchemaAttribute)it.next();
				simpleContent.addAttributeModelParticle(attr);
			}
			setSimpleContentType(simpleContent, elemType);
			break;
		// Falls through on purpose: mixed content creates its definition marked mixed, then shares
		// the complex-content code. The null check below stops a second definition from being
		// created.
		case MIXED_CONTENT:
			complexContent = schemaElement.createInternalComplexCmplxContentDefinition();
			complexContent.setContentMixed(true);
		case COMPLEX_CONTENT:
			
			SchemaElementModelControl control = null;
			if(complexContent == null) {
		        complexContent = schemaElement.createInternalComplexCmplxContentDefinition();
			}

			it = elemList.iterator();
			while(it.hasNext()) {
				Object obj = it.next();
				// A PCDATA marker only makes the content mixed. Model control is created lazily,
				// so an element whose only children are PCDATA gets none.
				if(obj == PCDATA) {
					complexContent.setContentMixed(true);
				}
				else {
					if(control == null) { //lazy creation of model control.
						control = complexContent.createModelControl(3);
					}
					control.addModelParticle((SchemaElement)obj);
				}
			}
			
			//add attributes if there is any
			it = attrList.iterator();
			while(it.hasNext()) {
				SchemaAttribute attr = (SchemaAttribute)it.next();
				complexContent.addAttributeModelParticle(attr);
			}
			break;
		default:
			throw new IllegalStateException("Unknown type");
		}
		
		return schemaElement;
	}
	
	
	private static void setElementType(SchemaElement schemaElement, Object type) {
		if(type == null) {
			schemaElement.createInternalComplexCmplxContentDefinition();
		}
		
		// A SimpleType is set inline; anything else must be a QName.
		if(type instanceof SimpleType) {
			schemaElement.setInternalSimpleTypeDefinition((SimpleType)type);
		}
		else {
			schemaElement.setType((QName)type);
		}
	}
	
	private static void setSimpleContentType(ComplexSmplContent simpleType, Object type) {
		// An inline simple type is set with derivation method 1; a QName base is set with
		// derivation method 2.
		if(type instanceof SimpleType) {
			simpleType.setInternalSimpleTypeDefinition((SimpleType)type);
			//TODO what should be the derivation method
			simpleType.setDerivationMethod(1);
		}
		else {
			simpleType.setBase((QName)type);
			//TODO what should be the derivation method
			simpleType.setDerivationMethod(2);
		}
	}
	
	/**
	 * Sets the type of the attribute
	 * @param attribute 
	 * @param attrType
	 */
	private static void setAttributeType(SchemaAttribute attribute, Object attrType) {
		if(attrType instanceof SimpleType)
			attribute.setInternalSimpleTypeDefinition((SimpleType)attrType);
		else
			attribute.setType((QName)attrType);
	}

	/**
	 * Extracts the datatype of the expression entity passed to it.
	 * @param entity - An IExprEntity that represents the attribute or elements value.
	 * @param schema
	 * @return a SimpleTypeRestriction or QName for the entity's datatype
	 */
	private static Object extractDatatype(IExprEntity entity, XMLSchema schema) {
		Object schemaObj = null;
		DataType nimbleDatatype = null;
		if (entity instanceof Column) {
			Column column = (Column) entity;
			// Only scalar columns can type an element or attribute; a table-valued column throws.
			if (!column.isScalar()) {
				throw new IllegalStateException("Encountered table valued column");
			}
			nimbleDatatype = column.getDataType();
		} else if (entity instanceof Expr) {
			Expr expr = (Expr) entity;
			nimbleDatatype = expr.getDataType();
		} else if( entity instanceof Literal) {
			Literal lit = (Literal) entity;
			nimbleDatatype = lit.getDataType();
		}

		// Types are mapped in two steps: from the Nimble domain to the XML domain, then to a
		// schema type or restriction.
		return convertDataTypeToXMLSchemaType(convertNimbleToXMLSchema(nimbleDatatype), schema);
	}

	/**
     * Converts a NimbleDomain datatype to its XML domain equivalent. If no such definition exists
     * an IllegalStateException is thrown.
     * @param nimbleDatatype  
     * @return equivalent datatype in the XML domain
	 */
	private static DataType convertNimbleToXMLSchema(DataType nimbleDatatype) {
		DataType xmlDatatype = null;

		xmlDatatype = NIMBLE_TO_XML_MAPPER.mapDataType(nimbleDatatype);
		if (xmlDatatype == null) {
			throw new IllegalStateException("Failed to convert " + nimbleDatatype +
											" to XML Schema domain equivalent");
		}
		return xmlDatatype;
	}

	/**
	 * Converts an XML domain datatype into the XML Schema type. The
	 * datatype and all its facets are converted to xml schema's datatype and
	 * its associated facets.
	 * 
	 * @param datatype
	 *            - datatype in the XML Domain
	 * @param schema
	 *            
	 * @return a SimpleTypeRestriction if <code>datatype</code> has facets, otherwise its QName.
	 */
	private static Object convertDataTypeToXMLSchemaType(DataType datatype, XMLSchema schema) {

		// assuming "datatype" is in the XML domain, get the QName equivalent
		// this does not consider any facets that may be associated
		// with "datatype"
		QName base = XMLSchemaDomain.convertDataTypeToQName(datatype);

		// now process the "facets" on "datatype"
		SimpleTypeRestriction simpleType = null;
		for (Iterator it = datatype.getFacetIterator(); it.hasNext();) {

			Facets.Facet entry = (Facets.Facet) it.next();
			String facet = entry.getName();
			Object value = entry.getValue();

			// Facets with null or empty values are skipped. The restriction is created on the
			// first real facet, so a type with one such facet gives a restriction on the base with
			// that single facet, and a type without any gives just the base QName.
			if (value != null && !value.equals("")) {
				// Facets for the given datatype
				if (simpleType == null) {
					simpleType = new SimpleTypeRestriction(schema);
					simpleType.setBase(base);
				}
				simpleType.addFacet(Facet.getIntRepresentation(facet), value
						.toString());
			}
		}
		if (simpleType != null)
			return simpleType; // return SimpleTypeRestriction object
		else
			return base; // return QName
	}

	private static QName getName(IConstructStep step) {
		if(step.getType() == IConstructStep.ATTRIBUTE_STEP) {
			return ((Attribute) step).getName();
		}
		else if(step.getType() == IConstructStep.ELEMENT_STEP) {
			return ((Element) step).getName();
		}
		else {
			throw new IllegalStateException("Encountered unexpected construct step: " + 
					step.getClass().getName());
		}
	}
    
    /**
     * Follows a column from its authoring operator down the chain of outputs. At each operator the
     * column is replaced by its counterpart in that operator's output, until the last operator is
     * passed. The author must be an extract operator.
     */
    private static Column locateFunction(Column col) {

    	// we do this only in mapping situations where Match will always output 1 column, the function
		// todo: fix for binding pattern
    	IExtractOperator author = (IExtractOperator) col.getAuthor();
    	IExtractOperator curOp = author.getOutput();

    	while (curOp != null) {

    		switch (curOp.type) {

	    		case IExtractOperator.DUP: {

	    			// For a Dup, a column from the duplicated source schema maps back to the
	    			// parent column in the root schema. A column not found there was added after
	    			// the duplication and maps through the Dup's output.
	    			Dup dup = (Dup) curOp;
	    			Schema srcSchema = dup.getOrigColumn().getSchema();
	    			if (srcSchema.contains(col, true)) {

	    				// it is ours
						srcSchema = dup.getRootSchema();
	    				col = srcSchema.getParentColumn(dup.getOrigColumn());
	    			}
	    			else {

	    				// not ours, so it must have been added
	    				col = dup.getOutputColumn(col);
	    			}
	    		    break;
	    		}

	    		case IExtractOperator.FLATTEN: {

	    			Flatten flatten = (Flatten) curOp;
	    			if (flatten.getFlattenColumn() == col) {
	    				col = flatten.getTargetOutputColumn();
	    			}
	    			else {
	    				col = flatten.getOutputColumn(col);
	    			}
	    		    break;
	    		}
	    		
	    		case IExtractOperator.LUNARYJOIN:
				case IExtractOperator.LJOIN: {

	    			// An aggregate over the column maps it to the join's target output column. The
	    			// right operand's root column becomes the nesting column when the join nests,
	    			// and the target output otherwise.
	    			IJoinOperator ijoin = (IJoinOperator) curOp;
	    			if (isAggregationTable(ijoin.getExpr(), col)) {

	    				// if we are in an aggregation, then we assume that this is the function
	    				col = ijoin.getTargetOutputColumn();
	    			}
	    			else {

	    				// non-aggregation join condition
	    				// check if we are on the right
	    				if (col == ijoin.getOperand(1).getRootOutputColumn()) {
						    if (ijoin.isNesting()) {
	    				    	col = ijoin.getNestingColumn();
						    }
						    else {
	    				    	col = ijoin.getTargetOutputColumn();
						    }
	    				}
	    				else {
	    					col = ijoin.getOutputColumn(col);
	    				}
	    			}
					break;
	    		}
	    			
	    		case IExtractOperator.LUNARYUNION: {
					
					LUnaryUnion union = (LUnaryUnion) curOp;
					// Either union input column maps to the left output column.
					if (col == union.getLeftInputColumn() || col == union.getRightInputColumn()) {
						col = union.getLeftOutputColumn();
					}
					else {
						col = union.getOutputColumn(col);
					}
					break;
	    		}
					
	    		case IExtractOperator.SELECT: {

	    			IExprEntity e = ((Select) curOp).getExpr();
	    			if (isAggregationTable(e, col)) {
	    				col = curOp.getTargetOutputColumn();
	    			}
	    			else {
	    				col = curOp.getOutputColumn(col);
	    			}
	    			break;
	    		}
	    			
	    		case IExtractOperator.AUGMENT: {
	    			Augment a = (Augment) curOp;
	    			IExprEntity e = a.getExprEntity();
	    			if (isAggregationTable(e, col)) {
	    				col = curOp.getTargetOutputColumn();
	    			}
	    			else {
	    				col = curOp.getOutputColumn(col);
	    			}
	    			break;
	    		}
	    			
	    		default:
	    			col = curOp.getOutputColumn(col);
	    			break;
    		}

    		curOp = curOp.getOutput();
    	}

    	return col;
    }

	// helper method used in locateFunction
	private static boolean isAggregationTable(IExprEntity e, Column col) {

		if (e instanceof Expr) {

			Expr expr = (Expr) e;
			Function f = expr.getFunction();
			if (NimbleDomain.isAggregateFunction(f)) {

				// check if the aggregate's sequence operand ranges over col
				Sequence seq = (Sequence) expr.getOperand(0);
				if (seq.getTable() == col) {
					return true;
				}
			}

			// otherwise recurse
			int len = expr.getArity();
			for (int i=0; i<len; i++) {
				if (isAggregationTable(expr.getOperand(i), col)) {
					return true;
				}
			}
		}

		return false;
	}
	
	private static void getColumnPath(StepList stepList, Map colToPath, List path) {
		Iterator steps = stepList.iterator();
		while(steps.hasNext()) {
			IConstructStep step = (IConstructStep) steps.next();
			
			if( step.getType() == IConstructStep.ELEMENT_STEP ) {
				Element element =  (Element)step;
				String name = element.getName().getLocalName();
				path.add(name);
				getColumnPath(element.getBody(), colToPath, path);
				getColumnPath(element.getAttributes(), colToPath, path);
				// The path list is a shared stack, so the segment pushed above must be popped
				// before the next sibling.
				path.remove(path.size()-1);
			}
			else if(step.getType() == IConstructStep.ATTRIBUTE_STEP) {
				Attribute attribute = (Attribute)step;
				String name = "@"+attribute.getName().getLocalName();
				path.add( name );
				getColumnPath(attribute.getValue(), colToPath, path);
				path.remove(path.size() - 1);
			}
			else if(step.getType() == IConstructStep.VALUE_STEP) {
				Value value = (Value)step;
				IExprEntity entity = value.getExprEntity();
				// The path is copied because the shared list keeps changing after this point.
				if (entity instanceof Column) {
					colToPath.put(entity, new ArrayList(path));
				}
			}
			else if (step.getType() == IConstructStep.ITERATE_STEP) {
				getColumnPath(((Iterate)step).getBody(), colToPath, path);
			} else if (step.getType() == IConstructStep.FLAT_VALUES_STEP) {
				FlatValues flatValues = (FlatValues) step;
				Iterate iter = flatValues.createEquivalentIterate();
				getColumnPath(iter.getBody(), colToPath, path);
				iter.close();
			} else {
				throw new IllegalStateException("Unrecgonized construct step : " + step.getClass().getName());
			}
		}
	}
	
    /** 
     *creates an annotation item representing a source comment.
	 * @param schema - 
	 * @return the comment annotation
	 */
	private static AnnotationItem createComment(XMLSchema schema, String comment)
	{
		DocumentFragment docFragment = schema.internalDocument.createDocumentFragment();
		org.w3c.dom.Element commentElem =  schema.internalDocument.createElement(Utils.XML_ANNOTATION_QCOMMENT.getQualifiedName());
		Text text = schema.internalDocument.createTextNode( comment );
		commentElem.appendChild( text );
		docFragment.appendChild( commentElem );
		return new AnnotationItem(schema, null, 1, docFragment);
	}
	
    /** 
     *creates an annotation item representing the actuate_sql_name of a column.
	 * @param schema - 
	 * @return the column info annotation
	 */
	private static AnnotationItem createActuateSQLNameAnnotation(XMLSchema schema, String actuateSQLName)
	{
		if (null == actuateSQLName)
			throw new IllegalStateException();
		
		DocumentFragment colDoc = schema.internalDocument.createDocumentFragment();
		org.w3c.dom.Element colInfo = schema.internalDocument.createElementNS(
							"http://www.vendor.example/schema-annotation",
						Utils.XML_ANNOTATION_COLUMN_INFO.getQualifiedName());
		colInfo.setAttribute(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME.getQualifiedName(),
										actuateSQLName);
		colDoc.appendChild(colInfo);
		return new AnnotationItem(schema, null, 1, colDoc);
	}


	private static AnnotationItem createInputAnnotation(XMLSchema schema, Map  colToPath, List inputs, int	 depth, Map inputColsToUse) throws LocalizedException{
		DocumentFragment docFragment = schema.internalDocument.createDocumentFragment();
		org.w3c.dom.Element inputsElem =  schema.internalDocument.createElementNS(
											"http://www.vendor.example/schema-annotation",
											Utils.XML_ANNOTATION_INPUTS.getQualifiedName() );
		docFragment.appendChild( inputsElem );
		Iterator inputsIt = inputs.iterator();
		while( inputsIt.hasNext() )
		{
			AbstractNav.Input input = (AbstractNav.Input)inputsIt.next();
			Column inputCol = input.inputNav.getValueColumn();
			List path = (List)colToPath.get(inputCol);
			if ( path == null )
			{
				// If a value column appears nowhere in the constructed output, an optional input
				// is dropped from the annotation, while a required one fails with the nav's name.
				if( input.getOptional() )
					continue;
				else
					throw new LocalizedException(
							"query.InconsistentBindingPatternInView",
							input.inputNav.getName().toString());
			}
			int pathLen = path.size();
			// The input's name is the last path segment, so an input bound to an attribute keeps
			// the "@" prefix added in getColumnPath.
			String name = (String)path.get(pathLen-1);
			
			// path is relative so skip parent levels locations (location 0 until depth)
			StringBuffer pathStr = new StringBuffer();
			
			// first location is relative  (add "./" before the '/' )
			pathStr.append(".");
			// Path entries 0 through depth name this element and its ancestors, so the relative
			// path starts just below them. For example, path [orders, order, id] at depth 1 gives
			// "./id", and path [orders, order, line, @qty] at depth 1 gives "./line/@qty".
			for( int i=depth+1; i<pathLen; i++ )
			{
				pathStr.append( '/' );
				pathStr.append(path.get(i));
			}
			String use = (String)inputColsToUse.get(inputCol);
			// pair ("name: path")
			org.w3c.dom.Element inputElem =  schema.internalDocument.createElementNS(
													"http://www.vendor.example/schema-annotation",
													Utils.XML_ANNOTATION_INPUT.getQualifiedName() );
			inputElem.setAttribute( Utils.XML_ANNOTATION_NAME.getQualifiedName(), name);
			inputElem.setAttribute( Utils.XML_ANNOTATION_PATH.getQualifiedName(), pathStr.toString());
			inputElem.setAttribute( Utils.XML_ANNOTATION_USE.getQualifiedName(), use);
			inputsElem.appendChild( inputElem );
		}
		AnnotationItem item = new AnnotationItem(schema, null, 0, docFragment);
		//TODO: see if there is a definition to ISO language code
		item.setLanguage(AnnotationItem.LANG_EN);
		return item;
	}
	/**
	 * Entry point for collecting input nested views navigation information 
	 * @param nav
	 * @param inputList
	 */
	private static void getInputsFromNavs( AbstractNav nav, List inputList )
	{
		if( nav.hasInputs() )
		{
			Iterator inputs = nav.getInputs().iterator();
			while( inputs.hasNext() )
			{
				AbstractNav.Input input = (AbstractNav.Input)inputs.next();
				// Inputs already expected to be satisfied are left out. Sub-navs are then
				// collected depth-first into the same list.
				if( !input.expectSatisfaction )
					inputList.add( input );
			}
		}
		Iterator subNavs = nav.getSubNavs().iterator();
		while( subNavs.hasNext() )
		{
			getInputsFromNavs( (AbstractNav)subNavs.next(), inputList );
		}
	}

	/**
	 * Result of scanning a Value: dt is a SimpleType restriction or a QName, and item is an
	 * optional use annotation for input columns.
	 */
	private static class TypeAndAnnotation{
		Object dt;
		AnnotationItem item;
		TypeAndAnnotation(Object dt, AnnotationItem item) 
		{
			this.dt = dt;
			this.item = item;
		}
	}

}
