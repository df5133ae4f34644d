/*
 * Turns an XML-to-relational mapping into an XMLSchema in up to three passes that share the
 * instance's tables. convertMapToXMLSchema first runs createDataStructures. That pass walks the
 * mapping's join rows depth-first through createTables and records one ContextBlock per element or
 * attribute occurrence in typeTable, cycle marks in cycleTable and repeated names in compare. When
 * normalization is requested, compareSemantic pairs equal occurrences and their parents, and
 * patternMatch and normalizeBlk then repeatedly merge parents whose children correspond into
 * shared global types. createSchema finally builds schema objects recursively through
 * createSchemaBlock, first for the roots and then for the merged types, and annotates them with
 * table and column details only for an unnormalized V0 mapping.
 */
package com.prilelin.metadata.schemafactory;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.Annotatable;
import com.obvivio.common.xml.schema.AnnotationItem;
import com.obvivio.common.xml.schema.ComplexCmplxContent;
import com.obvivio.common.xml.schema.ComplexSmplContent;
import com.obvivio.common.xml.schema.ComplexType;
import com.obvivio.common.xml.schema.Facet;
import com.obvivio.common.xml.schema.NCName;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.schema.SchemaAttribute;
import com.obvivio.common.xml.schema.SchemaElement;
import com.obvivio.common.xml.schema.SchemaElementModelParticle;
import com.obvivio.common.xml.schema.SchemaException;
import com.obvivio.common.xml.schema.SimpleType;
import com.obvivio.common.xml.schema.SimpleTypeRestriction;
import com.obvivio.common.xml.schema.Utils;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.metadata.mapping.XML_RDB_InfoRow;
import com.prilelin.metadata.mapping.XML_RDB_JoinRow;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.sql.SQLForeignKey;
import com.prilelin.sql.SQLTable;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Facets;
import com.prilelin.typesystem.domains.XMLSchemaDomain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Implements XMLSerializable so that the intermediate tables can be written out by xmlSerialize;
 * the generated schema itself is returned by convertMapToXMLSchema.
 */
public class SchemaFactory implements XMLSerializable {
	/**
	 * Upper bound used while joining names in normalizeBlk: a further name is appended only while
	 * the current length, that name and one dot stay below 20, e.g. "address" and "shipTo" give 7
	 * + 6 + 1 = 14, so "address.shipTo" is built.
	 */
	static final int nameSize = 20;
	/**
	 * Initial capacity of cycleTable and typeTable.
	 */
	static final int SIZE = 100;

	//************************************************************
	//  Internal Data structures
	//************************************************************
	/**
	 * Names already used in the generated schema.
	 */
	private HashSet nameSet = new HashSet();

	/**
	 * Suffix for a normalized name that is already in nameSet; it is pre-incremented, so the first
	 * clash yields ".1" and the next ".2", and nothing resets it within an instance.
	 */
	private int counter = 0;

	/**
	 * Store the root elements into a Vector
	 */
	private Vector rootVec = new Vector();

	/**
	 * Store the names of normalized elements into a Vector
	 */
	private Vector normVec = new Vector();

	/**
	 * A table storing cyclic graphs and their states.
	 * key: element name followed by its context
	 * value: a CycleBlock object
	 */
	private HashMap cycleTable = new HashMap(SIZE);

	/**
	 * The major data structure for temporary storing cycle and type table
	 * information before creating schema.
	 * key: a string of element name
	 * value: a vector of ContextBlock objects.
	 */
	private HashMap typeTable = new HashMap(SIZE);

	/**
	 * The input mapping data structure.
	 */
	private final XML_RDB_Map map;

	/**
	 * 'target' XMLSchema namespace object.
	 */
	private final XMLSchema schm;

	/**
	 * Parsed character data (valid in MIXED and SIMPLE content types)
	 */
	private String PCDATA = "#PCDATA";

	/**
	 * Names of elements that occur in more than one context and are
	 * compared with each other.
	 */
	private TreeSet compare = new TreeSet();

	/**
	 * A table of identical children.
	 */
	private HashMap identTable = new HashMap();

	/**
	 * A table storing parents that may be identical:
	 * key: a Child object
	 * value: a TreeSet of Child objects
	 */
	private HashMap parentTable = new HashMap();

	/**
	 * A table of redundant elements. The list are the ones that will be
	 * normalized.
	 * key: a Child object
	 * value: a TreeSet of Child objects
	 */
	private HashMap normTable = new HashMap();

	/**
	 * Marks whether the map conforms to the V0 mapping.
	 */
	private boolean isV0Mapping;

	/**
	 * Instantiates new SchemaFactory for a mapping.
	 * @param inputMap The mapping.
	 */
	public SchemaFactory(XML_RDB_Map inputMap) throws LocalizedException {
		// A null mapping is rejected at once, because every pass reads join and info rows from it.
		if (inputMap == null)
			throw new IllegalArgumentException("null mapping");
		map = inputMap;
		// The schema starts empty; createSchema fills it and convertMapToXMLSchema returns this
		// same object.
		schm = new XMLSchema();
		// Starts true and is cleared by createTables when it meets a nested complex element or a
		// restricted or virtual root, so it is only meaningful after pass 1.
		isV0Mapping = true;
	}

	/**
	 * Generates XMLSchema for a mapping.
	 * @param normalize Specifies whether to normalize schema generated.
	 * @return Schema generated.
	 * @throws SchemaFactoryException if schema generation exception occurs.
	 */
	public XMLSchema convertMapToXMLSchema(boolean normalize)
		throws SchemaFactoryException {
		// Must run first: it fills every table the later passes read and settles isV0Mapping.
		createDataStructures();
		if (isV0Mapping) {
			// The prefix is declared for V0 mappings; extractKeys and extractDBColumnName create
			// their annotation elements in this namespace.
			schm.addNamespacePrefix(
				"http://www.schema-annotation.example/schema-annotation",
				"nimble");
		}
		if (normalize) {
			// Normalization rewrites cycleTable and typeTable, so it has to sit between pass 1 and
			// createSchema.
			normalization();
		}
		// Key and column annotations are produced only for an unnormalized V0 mapping; with
		// normalize set to true this is always false.
		boolean v0Schema = !normalize && isV0Mapping;
		createSchema(v0Schema);
		// The schema-level annotation records the same flag as text, so a reader of the schema can
		// tell whether the database annotations are present.
		addV0Annotation(v0Schema);

		return schm;
	}

	/**
	 * Builds a DOM fragment holding one element named by Utils.XML_ANNOTATION_DEFAULT_MAPPING
	 * whose text is "true" or "false", and attaches it to the schema as an English annotation
	 * item.
	 */
	private void addV0Annotation(boolean isV0Schema) {
		DocumentFragment contents =
			schm.getInternalDocument().createDocumentFragment();
		AnnotationItem item =
			new AnnotationItem(schm, null, 0, contents);
		item.setLanguage(AnnotationItem.LANG_EN);
		Element v0Elem =
			schm.getInternalDocument().createElement(
				Utils.XML_ANNOTATION_DEFAULT_MAPPING.getQualifiedName());
		contents.appendChild(v0Elem);
		Text text =
			schm.getInternalDocument().createTextNode(
				String.valueOf(isV0Schema));
		v0Elem.appendChild(text);
		schm.addAnnotation(item);
	}

	/**
	 * Pass 1 of compilation
	 *
	 * Build intermediate data structures based on what is available
	 * in the XML_RDB_Map.
	 *
	 * @exception SchemaFactoryException
	 *                    if the map has no root rows or has a top level attribute.
	 */
	private void createDataStructures() throws SchemaFactoryException {
		String cName;
		String cContext;

		// An empty context and an empty parent name select the top-level join rows, which become
		// the root elements.
		Iterator rIt = map.getJoinRows("", "", null, null, null);
		// A mapping without any top-level row cannot yield a root element, so generation stops
		// here.
		if (!rIt.hasNext()) {
			throw new SchemaFactoryException("Illegal Mapping");
		}

		while (rIt.hasNext()) {
			XML_RDB_JoinRow r1 = (XML_RDB_JoinRow) rIt.next();
			cName = r1.getChildName();
			cContext = r1.getOutContext();
			if (r1.getChildRelation() == "attribute") {
				throw new SchemaFactoryException(
					"Illegal Mapping: Top level attribute exist.");
			}
			// Root names go into nameSet so that cycle and normalized type names chosen later that
			// collide with them receive a suffix.
			rootVec.add(new Child(cName, cContext));
			nameSet.add(cName);

			// Each root starts with a fresh, empty path list, so cycle detection only considers
			// ancestors inside that root's own subtree; the null grandparent marks the block as a
			// root, which normalizeBlk relies on to skip it.
			createTables(
				cName,
				cContext,
				null,
				null,
				r1.getArity(),
				false,
				new ArrayList());

			// The block for this context was just created by createTables; its join row is needed
			// later by extractKeys for the table annotation.
			ContextBlock ctxt = matchingContext(cName, cContext);
			ctxt.joinRow = r1;
		}
	}

	/**
	 * Recursively records one ContextBlock for element p in inContext, registers its attribute and
	 * element children, then decides whether the block ends complex, simple or a plain element.
	 * stack holds the name-plus-context keys of the path from the root; grandP and gContext become
	 * the block's parent name and context.
	 */
	private void createTables(
		String p,
		String inContext,
		String grandP,
		String gContext,
		String arity,
		boolean virtual,
		ArrayList stack)
		throws SchemaFactoryException {
		ContextBlock curParentCtxtBlk = null;
		Iterator dataIt = null;
		String cDataType = null;

		if (p == null)
			throw new IllegalArgumentException("Argument 'p' cannot be null");

		// The key joins name and context with no separator; cycleTable uses the same form.
		String key = new String(p + inContext);
		
		// No second block is created for a cyclic revisit, so matchingContext later returns the
		// ancestor's block for this name and context.
		if (stack.contains(key)) {
			// element is already on the path: mark it as cyclic
			cycleTable.put(p + inContext, new CycleBlock(CycleBlock.CYCLE));
			return;
		}
		stack.add(key);
		// The first occurrence of a name creates its context list; every further occurrence is
		// appended and the name is queued in compare for pass 2.
		Vector v = (Vector) typeTable.get(p);
		if (v == null) {
			curParentCtxtBlk =
				createContextBlock(
					inContext,
					grandP,
					gContext,
					ContextBlock.BLOCK_ELEMENT);
			curParentCtxtBlk.setArity(arity);
			typeTable.put(p, createContextList(curParentCtxtBlk));
		} else {
			compare.add(p);
			curParentCtxtBlk =
				createContextBlock(
					inContext,
					grandP,
					gContext,
					ContextBlock.BLOCK_ELEMENT);
			curParentCtxtBlk.setArity(arity);
			v.addElement(curParentCtxtBlk);
		}

		// A virtual block that gets no element child is turned into an empty complex type at the
		// end.
		if (virtual) {
			curParentCtxtBlk.isVirtual = true;
		}

		// Need to take care  of both simple and complex types, so test for both.
		Iterator eIt =
			map.getJoinRows(
				inContext,
				p,
				"element",
				null,
				null);
		Iterator aIt =
			map.getJoinRows(
				inContext,
				p,
				"attribute",
				null,
				null);

		// Attributes make the block provisionally attribute-only; an element child found below
		// overrides this with BLOCK_CONTAINS_ELEMENT.
		if (aIt.hasNext()) {
			// Defer assignment of cmpx or smpl types for now.
			curParentCtxtBlk.setBlockType(ContextBlock.BLOCK_ATTRIBUTE_ONLY);
		}

		while (aIt.hasNext()) {
			XML_RDB_JoinRow r1 = (XML_RDB_JoinRow) aIt.next();
			String cName = r1.getChildName();
			String cContext = r1.getOutContext();
			curParentCtxtBlk.addChild(cName, cContext);
			// Only the first data info row is read; Iterator.next throws NoSuchElementException if
			// the mapping has none for this attribute.
			dataIt = map.getInfoRows("data", cContext, cName);
			XML_RDB_InfoRow cRow = (XML_RDB_InfoRow) dataIt.next();
			// register context block of child

			DataType dataType = convertDataType(cRow);
			QName xmlDataType =
				XMLSchemaDomain.convertDataTypeToQName(dataType);

			// The attribute's block keeps its parent's name and context, which compareSemantic
			// uses to pair the parents of equal attributes.
			ContextBlock childCtxtBlk =
				createContextBlock(
					cContext,
					p,
					inContext,
					ContextBlock.BLOCK_ATTRIBUTE,
					xmlDataType);
			// Column names and statistics are copied for extractDBColumnName, which emits the
			// statistics only when positive or non-null.
			childCtxtBlk.dbColName = cRow.getValueColumn().getName();
			childCtxtBlk.actuateColName =
				cRow.getValueColumn().getActuateSQLName();
			childCtxtBlk.distinctValuesCount =
				cRow.getValueColumn().getDistinctValuesCount();
			childCtxtBlk.maxValue = cRow.getValueColumn().getMaxValue();
			childCtxtBlk.minValue = cRow.getValueColumn().getMinValue();

			// Facets of the column's data type are stored on the block; a non-empty facet list
			// later gives the attribute an inline restriction.
			handleFacets(childCtxtBlk, dataType);
			childCtxtBlk.setNullable(getNullable(cRow));
			childCtxtBlk.setArity(r1.getArity());

			// register the context
			Vector ctxtList = (Vector) typeTable.get(cName);
			// Attributes share typeTable with elements, so an attribute and an element of the same
			// name end up in one context list.
			if (ctxtList == null) {
				ctxtList = createContextList(childCtxtBlk);
				typeTable.put(cName, ctxtList);
			} else {
				addContext(cName, childCtxtBlk);
				compare.add(cName);
			}
		}

		/* Cases considered:
		 * (a) p maps to element child(ren) -> CMPX type decl.
		 * (b) If there are attributes -> CMPX type decl with simple or
		 *     complex content.
		 * (c) Otherwise when there are no subelements and there are
		 *     facets -> SMPL type decl.
		 * (d) A #PCDATA child gives the element its text data type.
		 */
		boolean mayHaveText = false;
		// select element children
		while (eIt.hasNext()) {
			// get childname
			XML_RDB_JoinRow r1 = (XML_RDB_JoinRow) eIt.next();
			String cName = r1.getChildName();
			String cContext = r1.getOutContext();

			// A #PCDATA child is not listed as a child: its data type, columns and facets are
			// copied onto the parent block, giving it text content.
			if (cName.equals(PCDATA)) {
				mayHaveText = true;
				dataIt = map.getInfoRows("data", cContext, cName);
				XML_RDB_InfoRow cRow = (XML_RDB_InfoRow) dataIt.next();

				DataType dataType = convertDataType(cRow);
				QName xmlDataType =
					XMLSchemaDomain.convertDataTypeToQName(dataType);

				curParentCtxtBlk.setXmlDataType(xmlDataType);
				curParentCtxtBlk.dbColName = cRow.getValueColumn().getName();
				curParentCtxtBlk.actuateColName =
					cRow.getValueColumn().getActuateSQLName();
				curParentCtxtBlk.distinctValuesCount =
					cRow.getValueColumn().getDistinctValuesCount();
				curParentCtxtBlk.maxValue = cRow.getValueColumn().getMaxValue();
				curParentCtxtBlk.minValue = cRow.getValueColumn().getMinValue();

				handleFacets(curParentCtxtBlk, dataType);
				curParentCtxtBlk.setNullable(getNullable(cRow));
			} else {
				// Any real element child forces complex content, overriding an attribute-only
				// state set above.
				curParentCtxtBlk.setBlockType(ContextBlock.BLOCK_CONTAINS_ELEMENT);

				curParentCtxtBlk.addChild(cName, cContext);
				boolean virtualChild = r1.isChildVirtual();
				// The shared stack lets the recursive call see every ancestor; the call removes
				// its own key before it returns.
				createTables(
					cName,
					cContext,
					p,
					inContext,
					r1.getArity(),
					virtualChild,
					stack);

				// After the recursion the child's block for this context exists, newly made or, on
				// a cycle, the ancestor's, and it receives this join row.
				ContextBlock cBlk = matchingContext(cName, cContext);
				cBlk.joinRow = r1;
			}
		}

		// Final classification. For example an element with one attribute and a #PCDATA child
		// whose type has no facets ends attribute-only with a data type, so it becomes complex
		// with content 1 and derivation 2 and is marked as having text.
		int blockType = curParentCtxtBlk.getBlockType();
		if (blockType == ContextBlock.BLOCK_CONTAINS_ELEMENT) {
			//must be CMPX since has at least one element child
			curParentCtxtBlk.setBlockType(ContextBlock.BLOCK_COMPLEX);
			curParentCtxtBlk.setContent(2);
			// Derivation 1 when a #PCDATA child supplied a data type, otherwise 2.
			if (curParentCtxtBlk.getXmlDataType() == null)
				curParentCtxtBlk.setDerivationMethod(2);
			else
				curParentCtxtBlk.setDerivationMethod(1);
			// stack still holds this block's own key, so a size above 1 means a non-root complex
			// element, which rules out the V0 form.
			if (stack.size() > 1) {
				isV0Mapping = false;
			}
		} else if (blockType == ContextBlock.BLOCK_ATTRIBUTE_ONLY) {
			curParentCtxtBlk.setBlockType(ContextBlock.BLOCK_COMPLEX);
			// With facets the text becomes an inline restriction (content 1, derivation 1);
			// without facets a data type gives simple content (1, 2) and no data type gives
			// complex content (2, 1).
			if (curParentCtxtBlk.isFacetEmpty()) {
				if (curParentCtxtBlk.getXmlDataType() == null) {
					curParentCtxtBlk.setContent(2);
					curParentCtxtBlk.setDerivationMethod(1);
				} else {
					curParentCtxtBlk.setContent(1);
					curParentCtxtBlk.setDerivationMethod(2);
				}
			} else {
				curParentCtxtBlk.setContent(1);
				curParentCtxtBlk.setDerivationMethod(1);
			}
			// Only this branch records text; blocks with element children keep hasText false even
			// when they have a #PCDATA child.
			if (mayHaveText) {
				curParentCtxtBlk.hasText = true;
			}
			if (stack.size() > 1) {
				isV0Mapping = false;
			}
		}
		// a leaf with facets becomes a restricted simple type
		else if (blockType == ContextBlock.BLOCK_ELEMENT && !curParentCtxtBlk.isFacetEmpty()) {
			// Derivation 3 is the only simple derivation createSchemaBlock accepts.
			curParentCtxtBlk.setBlockType(ContextBlock.BLOCK_SIMPLE);
			curParentCtxtBlk.setDerivationMethod(3);
			// A size below 2 means this is a root, so a restricted simple root rules out the V0
			// form.
			if (stack.size() < 2) {
				isV0Mapping = false;
			}
		} else if ((curParentCtxtBlk.isVirtual
			&& curParentCtxtBlk.getBlockType() == ContextBlock.BLOCK_ELEMENT)) {
			// An empty virtual element becomes a complex type with complex content and no
			// children.
			curParentCtxtBlk.setBlockType(ContextBlock.BLOCK_COMPLEX);
			curParentCtxtBlk.setContent(2);
			curParentCtxtBlk.setDerivationMethod(1);
			if (stack.size() < 2) {
				isV0Mapping = false;
			}
		}
		// Popping the key lets a sibling branch reach the same name and context again without
		// being taken for a cycle.
		stack.remove(key);
	}

	/**
	 * Pass 2 normalization.
	 *
	 * Selects redundant elements and attributes, and performs normalization
	 * on elements.
	 */
	private void normalization() throws SchemaFactoryException {
		// select identical elements and attributes
		compareSemantic();

		// normalization
		while (!parentTable.isEmpty()) {
			// patternMatch consumes parentTable into normTable, and normalizeBlk merges those
			// groups and queues their parents back into parentTable, so merging climbs one level
			// per round until no new parent pairs appear.
			patternMatch();
			normalizeBlk();
		}
	}

	private void compareSemantic() throws SchemaFactoryException {
		// compare is empty when every name occurs in a single context, leaving nothing to merge.
		if (compare.isEmpty()) {
			return;
		}

		// compare the types of each candidate
		Iterator it = compare.iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			Vector tVec = (Vector) typeTable.get(name);
			// compare every pair of contexts of this name
			ListIterator vIt = tVec.listIterator();
			while (vIt.hasNext()) {
				ContextBlock cb1 = (ContextBlock) vIt.next();
				ListIterator oIt = tVec.listIterator(vIt.nextIndex());
				while (oIt.hasNext()) {
					ContextBlock cb2 = (ContextBlock) oIt.next();
					Child c1 = new Child(name, cb1.getContext());
					Child c2 = new Child(name, cb2.getContext());
					// Pairs already known to be identical need no recheck; only their parents are
					// queued as merge candidates.
					if (identical(c1, c2)) {
						tableAdd(
							parentTable,
							cb1.parentName,
							cb1.parentContext,
							cb2.parentName,
							cb2.parentContext);

					} else {
						// Only blocks of equal type are compared, each kind with its own test;
						// complex blocks are not compared here and can only match later through
						// their children in patternMatch.
						if (cb1.getBlockType() == cb2.getBlockType()) {
							if (cb1.getBlockType() == ContextBlock.BLOCK_ELEMENT) {
								if (elementEquals(cb1, cb2)) {
									identTableAdd(c1, c2);
									tableAdd(
										parentTable,
										cb1.parentName,
										cb1.parentContext,
										cb2.parentName,
										cb2.parentContext);
								}
							}else if(cb1.getBlockType() == ContextBlock.BLOCK_ATTRIBUTE){
								if (attributeEquals(cb1, cb2)) {
									identTableAdd(c1, c2);
									tableAdd(
										parentTable,
										cb1.parentName,
										cb1.parentContext,
										cb2.parentName,
										cb2.parentContext);
								}
							} else if (
								cb1.getBlockType() == ContextBlock.BLOCK_SIMPLE) {
								if (simpleEquals(cb1, cb2)) {
									identTableAdd(c1, c2);
									tableAdd(
										parentTable,
										cb1.parentName,
										cb1.parentContext,
										cb2.parentName,
										cb2.parentContext);
									}
							} else if (
								cb1.getBlockType() == ContextBlock.BLOCK_REFERENCE) {
								if (referenceEquals(name, cb1, cb2)) {
									identTableAdd(c1, c2);
									tableAdd(
										parentTable,
										cb1.parentName,
										cb1.parentContext,
										cb2.parentName,
										cb2.parentContext);
								}
							}
						}
					}
				}
			}

		}
	}

	/**
	 * For each queued parent pair, checks whether the two blocks have corresponding children;
	 * matching pairs are grouped in normTable for normalizeBlk and recorded as identical, so their
	 * own parents can match in the next round.
	 */
	private void patternMatch() throws SchemaFactoryException {
		// bucket lives for one round and maps each child already grouped to its group set, so
		// chains of matching pairs merge into one group.
		HashMap bucket = new HashMap();

		// for each table element
		Set pSet = parentTable.entrySet();
		Iterator pIt = pSet.iterator();
		while (pIt.hasNext()) {
			Map.Entry mp = (Map.Entry) pIt.next();
			Child head = (Child) mp.getKey();
			ContextBlock hBlk = null;
			hBlk = matchingContext(head.getName(), head.getContext());

			hBlk.getChildList();
			// for each candidate paired with the head
			TreeSet t = (TreeSet) mp.getValue();
			Iterator tIt = t.iterator();
			while (tIt.hasNext()) {
				Child c = (Child) tIt.next();
				ContextBlock cBlk = null;
				cBlk = matchingContext(c.getName(), c.getContext());
				if (comparePairs(hBlk, cBlk)) {
					// ignore a pair of the same element and context
					String hName = head.getName() + head.getContext();
					String cName = c.getName() + c.getContext();
					// A pair with the same name and context is one occurrence and must not be
					// merged with itself.
					if (!hName.equals(cName)) {
						normTableAdd((Child) mp.getKey(), c, bucket);
						identTableAdd(head, c);
					}
				}
			}
		}
		// Clearing ends the loop in normalization unless normalizeBlk queues new parent pairs.
		parentTable.clear();
	}

	/**
	 * Two blocks correspond when they have the same number of children, the same text flag, and
	 * every child of hBlk matches at least one child of cBlk under match; the inner search stops
	 * after the first match.
	 */
	private boolean comparePairs(ContextBlock hBlk, ContextBlock cBlk)
		throws SchemaFactoryException {
		boolean matchUp = false;

		if (hBlk.childListSize() != cBlk.childListSize())
			return false;

		if (hBlk.hasText != cBlk.hasText) {
			return false;
		}

		Iterator hIt = hBlk.getChildList();
		while (hIt.hasNext()) {
			Child hChild = (Child) hIt.next();
			matchUp = false;
			Iterator cIt = cBlk.getChildList();
			while (cIt.hasNext()) {
				Child cChild = (Child) cIt.next();
				if (matchUp)
					break;
				if (match(hBlk, hChild, cBlk, cChild)) {
					matchUp = true;
				}
			}
			if (!matchUp)
				return false;
		}
		return true;
	}

	/**
	 * A child pair matches when it is one occurrence, when each child's block is its own parent's
	 * block (a self-reference on both sides), or when identTable already holds the pair.
	 */
	private boolean match(
		ContextBlock hBlk,
		Child hChild,
		ContextBlock cBlk,
		Child cChild)
		throws SchemaFactoryException {
		// check also whether they are direct child, that is
		// if they have the same name and context already.
		if (hChild.equals(cChild))
			return true;

		// compare indirectly whether they match according to referent.
		// If both exist already.
		ContextBlock cb1 = null;
		ContextBlock cb2 = null;
		cb1 = matchingContext(hChild.getName(), hChild.getContext());
		cb2 = matchingContext(cChild.getName(), cChild.getContext());

		// each child resolves to its own parent block: treat as a match
		if (cb1 == hBlk && cb2 == cBlk) {
			return true;
		}
		TreeSet ts = (TreeSet) identTable.get(hChild);
		if (ts == null)
			return false;

		return ts.contains(cChild);
	}

	/**
	 * Turns each normTable group into a shared global type: it picks a unique joined name,
	 * redirects every member and then the key to that type through cycleTable, queues their
	 * parents for the next round and registers a new context block under the joined name.
	 */
	private void normalizeBlk() throws SchemaFactoryException {
		// for each entry
		boolean reachedTopLevel = false;
		Set nSet = normTable.entrySet();
		Iterator nIt = nSet.iterator();
		while (nIt.hasNext()) {
			String normName = new String();
			Map.Entry mp = (Map.Entry) nIt.next();
			Child key = (Child) mp.getKey();
			TreeSet t = (TreeSet) mp.getValue();
			ContextBlock keyBlk = null;
			ContextBlock valueBlk = null;
			keyBlk = matchingContext(key.getName(), key.getContext());
			if (keyBlk.parentName == null)
				continue; // root element must not be normalized

			Child value = null;
			// Example: key "address" with members "address" and "address" gives "address.address"
			// (15 characters), then stops since 15 + 7 + 1 = 23 is not below 20.
			normName = key.getName();

			// join the names of the identical elements, limited to nameSize
			Iterator tIt = t.iterator();
			while (tIt.hasNext()) {
				value = (Child) tIt.next();
				if (normName.length() + value.getName().length() + 1 >= nameSize)
					break;
				normName = normName.concat("." + value.getName());
			}
			// A clash with an existing name adds the counter suffix, e.g. "address.address.1";
			// this suffix is not limited by nameSize.
			if (nameSet.contains(normName)) {
				normName = normName.concat('.' + String.valueOf(++counter));
				nameSet.add(normName);
			} else {
				nameSet.add(normName);
			}

			// replace self and all the repetitions with the proper ref
			// update the cycle table and type table
			Iterator tIt1 = t.iterator();
			while (tIt1.hasNext()) {
				value = (Child) tIt1.next();
				valueBlk =
					matchingContext(value.getName(), value.getContext());
				// A member that is a root cannot be redirected to a type; the loop stops, and the
				// remaining members and the key are not redirected.
				if(valueBlk.parentName == null){
					reachedTopLevel = true;
					break;
				}
				updateBlk(value, normName);
				// The parents of key and member are queued so the next patternMatch round can test
				// whether they now correspond too.
				tableAdd(
					parentTable,
					keyBlk.parentName,
					keyBlk.parentContext,
					valueBlk.parentName,
					valueBlk.parentContext);
			}
			
			if(reachedTopLevel)
				continue;
				
			updateBlk(key, normName);

			// store the normalized one into normTables
			ContextBlock normBlk =
				new ContextBlock(
					"",
					keyBlk.parentName,
					keyBlk.parentContext,
					keyBlk.getBlockType(),
					keyBlk.getXmlDataType());
			normBlk.addChildren(keyBlk.getChildren());
			normBlk.setContent(keyBlk.getContent());
			normBlk.setDerivationMethod(keyBlk.getDerivationMethod());
			normBlk.setArity(keyBlk.getArity());
			typeTable.put(normName, createContextList(normBlk));
			normVec.add(new Child(normName, ""));
		}
		// The groups are consumed; work for the next round now lies in parentTable.
		normTable.clear();
	}

	/**
	 * Points one occurrence at a normalized type by setting its cycleTable entry to NORMALIZE with
	 * a QName in the schema's target namespace; createSchemaBlock then emits a typed element for
	 * it instead of building the content inline.
	 */
	private void updateBlk(Child key, String normName) {
		CycleBlock vCyc = (CycleBlock) cycleTable.get(key.getName() + key.getContext());
		if (vCyc == null) {
			vCyc = new CycleBlock();
		} else {
			normVec.remove(vCyc.getRef() + "");
		}
		vCyc.setRef(
			new QName(
				schm.getTargetNamespace(),
				normName,
				schm.getNamespacePrefix()));
		vCyc.setState(CycleBlock.NORMALIZE);
		cycleTable.put(key.getName() + key.getContext(), vCyc);
	}

	/**
	 * Emits the roots first and the normalized global types second; addKeys switches on the table
	 * and column annotations.
	 */
	private void createSchema(boolean addKeys) throws SchemaFactoryException {
		if (rootVec.isEmpty())
			throw new SchemaFactoryException("Fatal error: No root element found");
		if (typeTable.isEmpty())
			throw new SchemaFactoryException("Fatal error: No type information available");

		// create root elements
		Iterator rIt = rootVec.iterator();
		while (rIt.hasNext()) {
			Object obj = null;
			Child r = (Child) rIt.next();
			ContextBlock cb = matchingContext(r.getName(), r.getContext());
			// Roots are built without consulting cycleTable, so a cyclic root is still emitted
			// inline, while descendants that lead back to it go through a generated global type.
			obj = createSchemaBlock(r.getName(), r.getContext(), addKeys);
			if (obj instanceof SchemaElement) {
				schm.addSchemaElement((SchemaElement) obj);
			} else if(obj instanceof SimpleType){
				// A simple result is wrapped in a top-level element that takes over the type's
				// name and the root's occurrence bounds, and the type is made anonymous.
				SchemaElement topLevelElement = new SchemaElement(schm);
				topLevelElement.setName(((SimpleType)obj).getName());
				topLevelElement.setInternalSimpleTypeDefinition((SimpleType)obj);
				topLevelElement.setMaxOccurs(cb.getMaxOccurs());
				topLevelElement.setMinOccurs(cb.getMinOccurs());
				if(addKeys) {
					extractDBColumnName(topLevelElement, cb);
				}
				((SimpleType)obj).setName((NCName) null); // Otherwise it would be double
				schm.addSchemaElement(topLevelElement);
			} else if (obj instanceof ComplexType) {
				// Complex results are wrapped the same way; only these roots receive table-key
				// annotations.
				SchemaElement topLevelElement = new SchemaElement(schm);
				topLevelElement.setInternalComplexTypeDefinition(
					(ComplexType) obj);
				topLevelElement.setName(((ComplexType) obj).getName());
				((ComplexType) obj).setName((NCName) null); // Otherwise it would be double
				topLevelElement.setMaxOccurs(cb.getMaxOccurs());
				topLevelElement.setMinOccurs(cb.getMinOccurs());
				if (addKeys) {
					extractKeys(topLevelElement, cb);
				}
				schm.addSchemaElement(topLevelElement);
			} else {
				throw new IllegalStateException(
					"createSchema: Encoutnered unexpected schema object type");
			}
		}

		// This annotation is built from the root elements alone, since the normalized types are
		// added after it.
		Utils.createRootAnnotation(schm, Utils.typeAttribute(schm.getSchemaElements()));
		
		// create normalized elements
		Iterator nIt = normVec.iterator();
		while (nIt.hasNext()) {
			Object obj = null;
			Child n = (Child) nIt.next();
			// Normalized blocks were registered with an empty context, so they are found here
			// under their joined names.
			obj = createSchemaBlock(n.getName(), n.getContext(), addKeys);
			if (obj instanceof SchemaElement) {
				schm.addSchemaElement((SchemaElement) obj);
			} else if (obj instanceof SimpleType) {
				schm.addSimpleType((SimpleType) obj);
			} else if (obj instanceof ComplexType) {
				schm.addComplexType((ComplexType) obj);
			} else {
				throw new IllegalStateException(
					"createSchema: Encounter unexpected top level schema element type");
			}
		}

		// top level particles carry no minOccurs/maxOccurs
		Iterator particles = schm.getContent().iterator();
		// The loop runs after every root and normalized element was added, so it covers both
		// kinds.
		while (particles.hasNext()) {
			Object o = particles.next();
			if (o instanceof SchemaElementModelParticle) {
				SchemaElementModelParticle particle = (SchemaElementModelParticle) o;
				particle.setMinOccurs(-3);
				particle.setMaxOccurs(-3);
			}
		}

	} // end of createSchema

	/**
	 * Builds the schema object for one occurrence from its ContextBlock: an attribute, element,
	 * reference element, simple type or complex type, recursing through the children of complex
	 * blocks. Callers test the class of the result to decide how to wrap it.
	 */
	private Object createSchemaBlock(String p, String inContext, boolean addKeys)
		throws SchemaFactoryException {
		ContextBlock cb = null;
		CycleBlock cycBlk = (CycleBlock) cycleTable.get(p + inContext);
		Vector vec = new Vector(); // is interior list, not schema tree list
		cb = matchingContext(p, inContext);
		// matchingContext yields null when no block has this context, which is reported as missing
		// type information.
		if (cb == null) {
			throw new SchemaFactoryException(
				"createSchemaBlock: Missing type information");
		}
		if (cb.getBlockType() == ContextBlock.BLOCK_ATTRIBUTE) {
			SchemaAttribute attr =
				new SchemaAttribute(schm); // schm is master target namespace
			// A name rejected by setName is ignored and leaves the attribute unnamed; every
			// setName below follows the same pattern.
			try {
				attr.setName(p);
			} catch (LocalizedException le) {
			}
			attr.setUse(cb.getUse());
			// Create a simple type type definition for attribute:
			if (!cb.isFacetEmpty()) {
				SimpleTypeRestriction simple =
					attr.createInternalSimpleTypeRestrictionDefinition();
				simple.setBase(cb.getXmlDataType());
				Iterator fIt = cb.getFacets();
				while (fIt != null && fIt.hasNext()) {
					FacetObject fo = (FacetObject) fIt.next();
					try {
						simple.addFacet(
							Facet.getIntRepresentation(fo.type),
							fo.value);
					} catch (SchemaException se) {
						// a facet that cannot be added is skipped
					}
				}
			} else {
				attr.setType(cb.getXmlDataType());
			}
			if (addKeys) {
				extractDBColumnName(attr, cb);
			}
			return attr;
		}

		if (cb.getBlockType() == ContextBlock.BLOCK_ELEMENT) {
			SchemaElement element;
			element = element = new SchemaElement(schm);
			// An element without a data type has neither text nor children here and receives an
			// empty inline complex type.
			if (cb.getXmlDataType() == null) {
				element.createInternalComplexCmplxContentDefinition();
			} else {
				element.setType(cb.getXmlDataType());
			}
			try {
				element.setName(p);
			} catch (LocalizedException le) {
			}
			element.setMaxOccurs(cb.getMaxOccurs());
			element.setMinOccurs(cb.getMinOccurs());
			element.setIsNullable(cb.getNullable());
			if(addKeys) {
				extractDBColumnName(element, cb);
			}
			return element;
		}

		if (cb.getBlockType() == ContextBlock.BLOCK_REFERENCE) {
			SchemaElement ref = new SchemaElement(schm);
			// A reference block takes its target from the cycleTable entry looked up at the start.
			ref.setRef(cycBlk.getRef());
			ref.setMaxOccurs(cb.getMaxOccurs());
			ref.setMinOccurs(cb.getMinOccurs());
			if (addKeys) {
				extractDBColumnName(ref, cb);
			}
			return ref;
		}

		if (cb.getBlockType() == ContextBlock.BLOCK_SIMPLE) {
			int derivation = cb.getDerivationMethod();
			// createTables assigns derivation 3 whenever it marks a block simple, and normalizeBlk
			// copies the derivation unchanged.
			if (derivation == 3) {
				SimpleTypeRestriction simple = null;
				try {
					simple =
						new SimpleTypeRestriction(
							schm,
							p,
							cb.getXmlDataType());
				} catch (LocalizedException le) {
				}
				Iterator fIt = cb.getFacets();
				while (fIt != null && fIt.hasNext()) {
					FacetObject fo = (FacetObject) fIt.next();
					try {
						simple.addFacet(Facet.getIntRepresentation(fo.type),fo.value);
					} catch (SchemaException se) {
						// a facet that cannot be added is skipped
					}
				}
				return simple;
			} else {
				throw new SchemaFactoryException(
					"Unsupported or invalid derivation method ");
			}
		}

		if (cb.getBlockType() == ContextBlock.BLOCK_COMPLEX) {
			Iterator cIt = cb.getChildList();
			// vec collects the child objects in child-list order, which the content loops below
			// rely on when they walk both side by side.
			while (cIt.hasNext()) {
				Child c = (Child) cIt.next();
				cycBlk =
					(CycleBlock) cycleTable.get(c.getName() + c.getContext());
				// An ordinary child has no cycle entry, or one without a cycle, and is built
				// inline by recursion.
				if (cycBlk == null || cycBlk.getState() == CycleBlock.NO_CYCLE) {
					Object obj = createSchemaBlock(c.getName(), c.getContext(), addKeys);
					vec.add(obj);
				} else if (cycBlk.getState() == CycleBlock.CYCLE) {
					String name = c.getName();
					// Example: a cyclic child "part" in context "c7" whose name is already taken
					// becomes the type name "part.c7".
					if (nameSet.contains(name)) {
						// name already used: append the context
						name = name.concat('.' + c.getContext());
						nameSet.add(name);
					} else {
						nameSet.add(name);
					}
					// recreate the complexType
					QName qName =
						new QName(
							schm.getTargetNamespace(),
							name,
							schm.getNamespacePrefix());
					cycBlk.setState(CycleBlock.CYCLE_WITH_REF);
					cycBlk.setRef(qName);
					// The cast assumes a cyclic block yields a complex type.
					ComplexType cmpx =
						(ComplexType) createSchemaBlock(c.getName(), c.getContext(), addKeys);
					try {
						cmpx.setName(name);
					} catch (LocalizedException le) {
					}
					schm.addComplexType(cmpx);
					// Now create the reference element:
					SchemaElement ref = new SchemaElement(schm);
					try {
						ref.setName(c.getName());
					} catch (LocalizedException le) {
					}
					ref.setType(cmpx.getQName());
					cycBlk.setRef(cmpx.getQName());
					vec.add(ref);
				} else if (cycBlk.getState() == CycleBlock.CYCLE_WITH_REF) {
					// recreate the reference element
					SchemaElement ref = new SchemaElement(schm);
					ContextBlock refBlk = matchingContext(c.getName(), c.getContext());
					ref.setMaxOccurs(refBlk.getMaxOccurs());
					ref.setMinOccurs(refBlk.getMinOccurs());
					ref.setRef(cycBlk.getRef());
					// These fixed bounds replace the arity-based ones set just above.
					ref.setMaxOccurs(-2);
					ref.setMinOccurs(0);
					if (addKeys) {
						extractKeys(ref, refBlk);
					}
					vec.add(ref);
				} else if (
					cycBlk.getState() == CycleBlock.NORMALIZE) {
					// redirect to the normalized place
					SchemaElement ref = new SchemaElement(schm);
					ContextBlock refBlk =
						matchingContext(c.getName(), c.getContext());
					ref.setMaxOccurs(refBlk.getMaxOccurs());
					ref.setMinOccurs(refBlk.getMinOccurs());
					ref.setType(cycBlk.getRef());
					try {
						ref.setName(c.getName());
					} catch (LocalizedException le) {
					}
					if (addKeys) {
						extractKeys(ref, refBlk);
					}
					vec.add(ref);
				} else {
					throw new IllegalStateException(
						"Encountered unexpected cycle table state");
				}
			}

			int contentType = cb.getContent();
			// Content 1 is simple content: every child must be an attribute, otherwise generation
			// fails naming the offending class.
			if (contentType == 1) {
				ComplexSmplContent complex = new ComplexSmplContent(schm);
				complex.setDerivationMethod(cb.getDerivationMethod());
				try {
					complex.setName(p);
				} catch (LocalizedException le) {
				}
				Iterator vIt = vec.iterator();
				Iterator arIt = cb.getChildList();
				while (vIt.hasNext()) {
					Object obj = vIt.next();
					// arIt advances in step with vIt, so cArity is the child that produced obj.
					Child cArity = (Child) arIt.next();
					if (!(obj instanceof SchemaAttribute)) {
						throw new SchemaFactoryException(
							"createSchemaBlock: Simple content can only contain attributes ["
								+ obj.getClass().getName()
								+ ']');
					} else {
						// SchemaAttribute
						SchemaAttribute attr = (SchemaAttribute) obj;
						ContextBlock attrBlk =
							matchingContext(
								cArity.getName(),
								cArity.getContext());
						// Each attribute's use is taken from its own context block.
						attr.setUse(attrBlk.getUse());
						if (addKeys) {
							extractDBColumnName(attr, attrBlk);
						}
						complex.addAttributeModelParticle(attr);
					}
				}
				// Facets turn the text into an inline restriction of the data type; without facets
				// the data type serves directly as the base.
				if (!cb.isFacetEmpty()) {
					SimpleTypeRestriction simple =
						new SimpleTypeRestriction(schm);
					complex.setInternalSimpleTypeDefinition(simple);
					simple.setBase(cb.getXmlDataType());
					Iterator fIt = cb.getFacets();
					while (fIt.hasNext()) {
						FacetObject fo = (FacetObject) fIt.next();
						simple.addFacet(
							Facet.getIntRepresentation(fo.type),
							fo.value);
					}
				} else {
					complex.setBase(cb.getXmlDataType());
				}
				return complex;
			} else if (contentType == 2) {
				// Content 2 is complex content, mixed when hasText was set by a #PCDATA child.
				ComplexCmplxContent complex = new ComplexCmplxContent(schm);
				try {
					complex.setName(p);
				} catch (LocalizedException le) {
				}
				complex.setContentMixed(cb.hasText);
				Iterator vIt = vec.iterator();
				Iterator arIt = cb.getChildList();
				while (vIt.hasNext()) {
					Object obj = vIt.next();
					Child cArity = (Child) arIt.next();
					// obj can be an element, a type or an attribute

					if (obj instanceof SchemaElement) {
						// The model group is created lazily, with kind 1, on the first element
						// particle, so a type with only attributes has none.
						if (complex.getModelParticle() == null) {
							complex.createModelControl(1);
						}
						complex.addElementModelParticle((SchemaElement) obj);
					} else if (obj instanceof ComplexType) {
						// A local complex type is wrapped in an element that takes the type's name
						// and the child's occurrence bounds; the type's name is then cleared so it
						// stays anonymous.
						SchemaElement element = new SchemaElement(schm);
						element.setInternalComplexTypeDefinition(
							(ComplexType) obj);
						ContextBlock iBlk =
							matchingContext(
								cArity.getName(),
								cArity.getContext());
						element.setName(((ComplexType) obj).getName());
						element.setMaxOccurs(iBlk.getMaxOccurs());
						element.setMinOccurs(iBlk.getMinOccurs());
						if (addKeys) {
							extractKeys(element, iBlk);
						}
						((ComplexType) obj).setName((NCName) null);
						if (complex.getModelParticle() == null) {
							complex.createModelControl(1);
						}
						complex.addElementModelParticle(element);
					} else if (obj instanceof SimpleType) {
						// Local simple types are wrapped the same way, with column annotations
						// instead of table keys.
						SchemaElement element = new SchemaElement(schm);
						element.setInternalSimpleTypeDefinition(
							(SimpleType) obj);
						ContextBlock iBlk =
							matchingContext(
								cArity.getName(),
								cArity.getContext());
						element.setMaxOccurs(iBlk.getMaxOccurs());
						element.setMinOccurs(iBlk.getMinOccurs());
						element.setName(((SimpleType) obj).getName());
						if (addKeys) {
							extractDBColumnName(element, iBlk);
						}
						((SimpleType) obj).setName((NCName) null);
						if (complex.getModelParticle() == null) {
							complex.createModelControl(1);
						}
						complex.addElementModelParticle(element);
					} else if (obj instanceof SchemaAttribute) {
						complex.addAttributeModelParticle((SchemaAttribute)obj);
					}
				} //end while
				return complex;
			} else {
				throw new SchemaFactoryException("createSchemaBlock: Unrecognized content type encountered");
			}

		} else {
			throw new SchemaFactoryException(
				"createSchemaBlock: Unrecognized block type encountered");
		}
	}

	/**
	 * Wraps one block in a new list, the shape typeTable stores for each name.
	 */
	private Vector createContextList(ContextBlock cb) {
		Vector ctxtList = new Vector();
		ctxtList.addElement(cb);
		return ctxtList;
	}

	private ContextBlock createContextBlock(
		String ctxt,
		String pName,
		String pContext,
		int bType) {
		return new ContextBlock(ctxt, pName, pContext, bType);
	}

	private ContextBlock createContextBlock(
		String ctxt,
		String pName,
		String pContext,
		int bType,
		QName t) {
		return new ContextBlock(ctxt, pName, pContext, bType, t);
	}

	/**
	 * Returns the block of pName whose context matches ctxt; an unknown name is an error, while a
	 * known name without that context yields null.
	 */
	private ContextBlock matchingContext(String pName, String ctxt) {
		Vector ctxtList = (Vector) typeTable.get(pName);
		if (ctxtList == null) {
			throw new IllegalStateException("Pass 3: pName not in type table: "
					+ pName);
		}
		Iterator ctxtIt = ctxtList.iterator();
		while (ctxtIt.hasNext()) {
			ContextBlock cb = (ContextBlock) ctxtIt.next();
			if (cb.isSameContext(ctxt))
				return cb; // found
		}
		return null; // not found
	}

	/**
	 * Assumes a list already exists for name; createTables calls it only after finding one.
	 */
	private void addContext(String name, ContextBlock cb) {
		Vector ctxtList = (Vector) typeTable.get(name);
		// ctxtList is already created
		ctxtList.add(cb);
	}

	private String getColumnType(XML_RDB_InfoRow r) {
		return (r.getValueColumn().getTypeName());
	}

	private boolean getNullable(XML_RDB_InfoRow r) {
		return (r.getValueColumn().isNullable());
	}

	/**
	 * Elements are equal when data type, nullability and arity agree; facets are not compared
	 * here.
	 */
	private boolean elementEquals(ContextBlock cb1, ContextBlock cb2) {
		return cb1.getXmlDataType().equals(cb2.getXmlDataType())
			&& cb1.getNullable() == cb2.getNullable()
			&& cb1.getArity() == cb2.getArity();
	}

	/**
	 * Data type, facet count and arity must agree, then facets are compared pair by pair in stored
	 * order, so the same facets in a different order count as different; equal counts keep both
	 * iterators in step.
	 */
	private boolean attributeEquals(ContextBlock cb1, ContextBlock cb2) {
		if ((cb1.getXmlDataType().equals(cb2.getXmlDataType()))
			&& (cb1.facetListSize() == cb2.facetListSize())
			&& cb1.getArity() == cb2.getArity()) {
			if (cb1.facetListSize() == 0)
				return true;
		// otherwise test them
			Iterator f1 = cb1.getFacets();
			Iterator f2 = cb2.getFacets();
			while (f1.hasNext()) {
				if (!((FacetObject) f1.next()).equals((FacetObject) f2.next())) {
					return false;
				}
			}
			return true;
		} else{ 
			return false;
		}
	}

	/**
	 * Simple types are compared like attributes but must also share the derivation method.
	 */
	private boolean simpleEquals(ContextBlock cb1, ContextBlock cb2) {
		if ((cb1.getXmlDataType().equals(cb2.getXmlDataType())
				&& (cb1.getDerivationMethod() == cb2.getDerivationMethod()))
				&& ((cb1.getArity()) == (cb2.getArity()))
				&& ((cb1.facetListSize()) == (cb2.facetListSize()))) {

			if (cb1.facetListSize() == 0)
				return true;
			//otherwise test them
			Iterator f1 = cb1.getFacets();
			Iterator f2 = cb2.getFacets();
			while (f1.hasNext()) {
				if (!((FacetObject) f1.next()).equals((FacetObject) f2.next())) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares two references by their cycle table entries, keyed by
	 * name and context.
	 */
	private boolean referenceEquals(
		String name,
		ContextBlock cb1,
		ContextBlock cb2) {
		// Both lookups use name plus context, the cycleTable key form; the references are equal
		// when both entries point at the same QName and arity agrees.
		CycleBlock blk1 =
			(CycleBlock) cycleTable.get(name + cb1.getContext());
		CycleBlock blk2 =
			(CycleBlock) cycleTable.get(name + cb2.getContext());
		return blk1.getRef().equals(blk2.getRef())
			&& cb1.getArity() == cb2.getArity();
	}

	/**
	 * A child is identical to itself; otherwise only pairs already entered in identTable count,
	 * and no transitive pairs are derived here.
	 */
	private boolean identical(Child c1, Child c2) {
		TreeSet ts = null;
		if (c1.equals(c2)) {
			return true;
		}
		ts = (TreeSet) identTable.get(c1);
		if (ts != null) {
			return ts.contains(c2);
		}
		return false;
	}

	/**
	 * Add a pair into the identTable
	 */
	private void identTableAdd(Child child1, Child child2) {

		// Both directions are stored so that a lookup by either child finds the other.
		TreeSet ts = (TreeSet) identTable.get(child1);
		// create if doesn't exist
		if (ts == null) {
			// A Child instance serves as the comparator ordering the set.
			ts = new TreeSet(new Child());
		}
		ts.add(child2);
		identTable.put(child1, ts);

		TreeSet ts2 = (TreeSet) identTable.get(child2);
		if (ts2 == null) {
			ts2 = new TreeSet(new Child());
		}
		ts2.add(child1);
		identTable.put(child2, ts2);
	}

	/**
	 * Adds the pair (p1, c1) and (p2, c2) to the table.
	 */
	private void tableAdd(
		HashMap table,
		String p1,
		String c1,
		String p2,
		String c2) {
		// Storing under the smaller child puts a pair and its reverse into one entry, and the set
		// drops duplicates.
		Child child1 = new Child(p1, c1);
		Child child2 = new Child(p2, c2);

		// use the smaller one as the key of the table
		if (child1.compareTo(child2) < 0) {
			TreeSet ts = (TreeSet) table.get(child1);
			if (ts == null) {
				ts = new TreeSet(new Child());
			}
			ts.add(child2);
			table.put(child1, ts);
		} else {
			TreeSet ts = (TreeSet) table.get(child2);
			if (ts == null) {
				ts = new TreeSet(new Child());
			}
			ts.add(child1);
			table.put(child2, ts);
		}
	}

	/**
	 * Adds key -> c to the normTable; the bucket groups children already
	 * placed in a set.
	 */
	private void normTableAdd(Child key, Child c, HashMap bucket) {
		// Example: pairs (A,B) then (C,B) in one round: the first makes the normTable entry A ->
		// {B} and maps A and B to that set in bucket; the second finds B's set and adds C to it,
		// so C joins A's group rather than getting its own entry.
		TreeSet bSet = (TreeSet) bucket.get(c);
		if (bSet == null) {
			TreeSet ts = new TreeSet(new Child());
			ts.add(c);
			normTable.put(key, ts);
			bucket.put(key, ts);
			bucket.put(c, ts);
		} else {
			bSet.add(key);
			bucket.put(key, bSet);
		}
	}

	//************************************************************
	public XML_RDB_Map getMap() {
		return map;
	}

	/**
	 * Implementation of XMLSerializable interface.
	 */
	@Override
	public void xmlSerialize(XMLSerializer serializer) {
		// Output is one Data element with CycleTable, TypeTable, CompareList, identicalTable,
		// parentTable and normTable sections in that order; null names and contexts are written as
		// "*".
		serializer.startElement("Data");
		serializer.startElement("CycleTable");
		Set cSet = cycleTable.entrySet();
		Iterator itr = cSet.iterator();
		while (itr.hasNext()) {
			serializer.startElement("Name");
			Map.Entry mp = (Map.Entry) itr.next();
			serializer.addAttribute(
				"name",
				(String) mp.getKey() == null
					? "*"
					: (String) mp.getKey());
			CycleBlock v = (CycleBlock) mp.getValue();
			if (v != null) {
				v.xmlSerialize(serializer);
			}
			serializer.endElement();
		}
		serializer.endElement();
		serializer.startElement("TypeTable");
		Set tSet = typeTable.entrySet();
		Iterator itr1 = tSet.iterator();
		while (itr1.hasNext()) {
			serializer.startElement("Parent");
			Map.Entry mp = (Map.Entry) itr1.next();
			serializer.addAttribute(
				"name",
				(String) mp.getKey() == null
					? "*"
					: (String) mp.getKey());
			Vector v = (Vector) mp.getValue();
			Iterator cIt = v.iterator();
			while (cIt.hasNext()) {
				ContextBlock cb = (ContextBlock) cIt.next();
				cb.xmlSerialize(serializer);
			}
			serializer.endElement();
		}
		serializer.endElement();
		serializer.startElement("CompareList");
		Iterator cmIt = compare.iterator();
		while (cmIt.hasNext()) {
			serializer.startElement("Entry");
			serializer.addAttribute("name", (String) cmIt.next());
			serializer.endElement();
		}
		serializer.endElement();
		serializer.startElement("identicalTable");
		Set iSet = identTable.entrySet();
		Iterator itr2 = iSet.iterator();
		while (itr2.hasNext()) {
			serializer.startElement("Entry");
			Map.Entry mp = (Map.Entry) itr2.next();
			((Child) mp.getKey()).xmlSerialize(serializer);
			TreeSet v = (TreeSet) mp.getValue();
			serializer.startElement("Content");
			Iterator cIt = v.iterator();
			while (cIt.hasNext()) {
				Child cb = (Child) cIt.next();
				cb.xmlSerialize(serializer);
			}
			serializer.endElement();
			serializer.endElement();
		}
		serializer.endElement();
		serializer.startElement("parentTable");
		Set pSet = parentTable.entrySet();
		Iterator itr3 = pSet.iterator();
		while (itr3.hasNext()) {
			serializer.startElement("Entry");
			Map.Entry mp = (Map.Entry) itr3.next();
			Child c = (Child) mp.getKey();
			serializer.addAttribute(
				"name",
				c.getName() == null ? "*" : c.getName());
			serializer.addAttribute(
				"context",
				c.getContext() == null ? "*" : c.getContext());
			TreeSet v = (TreeSet) mp.getValue();
			int i = 0;
			Iterator cIt = v.iterator();
			while (cIt.hasNext()) {
				Child value = (Child) cIt.next();
				// Each Value element carries indexed attribute names counting across the set, e.g.
				// name0/context0 for the first member and name1/context1 for the second.
				serializer.startElement("Value");
				serializer.addAttribute(
					"name" + String.valueOf(i),
					value.getName() == null ? "*" : value.getName());
				serializer.addAttribute(
					"context" + String.valueOf(i),
					value.getContext() == null ? "*" : value.getContext());
				i++;
				serializer.endElement();
			}
			serializer.endElement();
		}
		serializer.endElement();
		serializer.startElement("normTable");
		Set nSet = normTable.entrySet();
		Iterator itr4 = nSet.iterator();
		while (itr4.hasNext()) {
			serializer.startElement("Entry");
			Map.Entry mp = (Map.Entry) itr4.next();
			Child c = (Child) mp.getKey();
			serializer.addAttribute(
				"name",
				c.getName() == null ? "*" : c.getName());
			serializer.addAttribute(
				"context",
				c.getContext() == null ? "*" : c.getContext());
			TreeSet v = (TreeSet) mp.getValue();
			int i = 0;
			Iterator cIt = v.iterator();
			while (cIt.hasNext()) {
				Child value = (Child) cIt.next();
				serializer.startElement("Value");
				serializer.addAttribute(
					"name" + String.valueOf(i),
					value.getName() == null ? "*" : value.getName());
				serializer.addAttribute(
					"context" + String.valueOf(i),
					value.getContext() == null ? "*" : value.getContext());
				i++;
				serializer.endElement();
			}
			serializer.endElement();
		}
		serializer.endElement();
		serializer.endElement();
	}

	/**
	 * The data type comes from the map's SQL metadata for the row's value column.
	 */
	private DataType convertDataType(XML_RDB_InfoRow column) throws SchemaFactoryException {
		return map.getSQLMetadata().getXMLSchemaDataType(column.getValueColumn());
	}

	/**
	 * Copies, as strings, only the facets whose value is neither null nor ""; e.g. a facet with
	 * value "" is dropped.
	 */
	private void handleFacets(ContextBlock ctxtBlk, DataType dataType) {
		Iterator it = dataType.getFacetIterator();

		while (it.hasNext()) {
			Facets.Facet entry = (Facets.Facet) it.next();
			Object value = entry.getValue();
			if (value != null && (!value.equals(""))) {
				ctxtBlk.addFacet(entry.getName(), value.toString());
			}
		}
	}

	/**
	 * Annotates an element with table info: table name, cardinality when positive, primary key
	 * columns, and each foreign key with its referenced table and columns. A block without join
	 * row is an error.
	 */
	private void extractKeys(SchemaElement element, ContextBlock cmpxBlk)
		throws SchemaFactoryException {

		if (cmpxBlk.joinRow == null) {
			throw new IllegalStateException(
				"createSchemaBlock: Missing join row");
		}

		SQLTable sqlTable = cmpxBlk.joinRow.getTable();
		// A join row without table leaves the element unannotated.
		if(sqlTable == null) return;
		DocumentFragment tableDoc =
			schm.internalDocument.createDocumentFragment();
		Element tableInfo =
			schm.internalDocument.createElementNS(
				"http://www.schema-annotation.example/schema-annotation",
				Utils.XML_ANNOTATION_TABLE_INFO.getQualifiedName());
		tableDoc.appendChild(tableInfo);

		Element table =
			schm.internalDocument.createElementNS(
				"http://www.schema-annotation.example/schema-annotation",
				Utils.XML_ANNOTATION_TABLE.getQualifiedName());
		table.setAttribute(
			Utils.XML_ANNOTATION_NAME.getQualifiedName(),
			sqlTable.getName());
		if (sqlTable.getCardinality() > 0) {
			table.setAttribute(
				Utils.XML_ANNOTATION_TABLE_CARDINALITY.getQualifiedName(),
				String.valueOf(sqlTable.getCardinality()));
		}
		tableInfo.appendChild(table);

		List pKeyList = sqlTable.getPrimaryKey();
		if (pKeyList != null && !pKeyList.isEmpty()) {
			Element primaryKey =
				schm.internalDocument.createElementNS(
					"http://www.schema-annotation.example/schema-annotation",
					Utils.XML_ANNOTATION_PRIMARY_KEY.getQualifiedName());
			table.appendChild(primaryKey);
			Iterator columns = pKeyList.iterator();
			while (columns.hasNext()) {
				Element column =
					schm.internalDocument.createElementNS(
						"http://www.schema-annotation.example/schema-annotation",
						Utils.XML_ANNOTATION_COLUMN.getQualifiedName());
				column.setAttribute(
					Utils.XML_ANNOTATION_NAME.getQualifiedName(),
					(String) columns.next());
				primaryKey.appendChild(column);
			}
		}

		List fKeyList = sqlTable.getForeignKeys();
		if (fKeyList != null && !fKeyList.isEmpty()) {
			Element foreignKeys =
				schm.internalDocument.createElementNS(
					"http://www.schema-annotation.example/schema-annotation",
					Utils.XML_ANNOTATION_FOREIGN_KEYS.getQualifiedName());

			table.appendChild(foreignKeys);
			Iterator fKeys = fKeyList.iterator();
			while (fKeys.hasNext()) {
				Element foreignKey =
					schm.internalDocument.createElementNS(
						"http://www.schema-annotation.example/schema-annotation",
						Utils.XML_ANNOTATION_FOREIGN_KEY.getQualifiedName());
				foreignKeys.appendChild(foreignKey);
				SQLForeignKey fKey = (SQLForeignKey) fKeys.next();
				foreignKey.setAttribute(
					Utils.XML_ANNOTATION_PRIMARY_KEY_TABLE.getQualifiedName(),
					fKey.getReferencedTable());
				Collection c = fKey.getColumns();
				if (c != null) {
					Iterator cols = c.iterator();
					while (cols.hasNext()) {
						Element column =
							schm.internalDocument.createElementNS(
								"http://www.schema-annotation.example/schema-annotation",
								Utils.XML_ANNOTATION_COLUMN.getQualifiedName());
						column.setAttribute(
							Utils.XML_ANNOTATION_NAME.getQualifiedName(),
							(String) cols.next());
						foreignKey.appendChild(column);

					}
				}
			}
		}
		AnnotationItem keys =
			new AnnotationItem(
				schm,
				null,
				1,
				tableDoc);
		element.addAnnotation(keys);

	}

	/**
	 * Annotates with column info: source and actuate column names, both required, plus distinct
	 * count when positive and maximum and minimum when non-null.
	 */
	private void extractDBColumnName(Annotatable ano, ContextBlock blk) {
		if (blk.dbColName == null || blk.actuateColName == null) {
			throw new IllegalStateException(
				"createSchemaBlock: Missing database column name");
		}
		DocumentFragment colDoc =
			schm.internalDocument.createDocumentFragment();
		Element colInfo =
			schm.internalDocument.createElementNS(
				"http://www.schema-annotation.example/schema-annotation",
				Utils.XML_ANNOTATION_COLUMN_INFO.getQualifiedName());
		colInfo.setAttribute(
			Utils.XML_ANNOTATION_SOURCE_COLUMN_NAME.getQualifiedName(),
			blk.dbColName);
		colInfo.setAttribute(
			Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME.getQualifiedName(),
			blk.actuateColName);
		if (blk.distinctValuesCount > 0) {
			colInfo.setAttribute(
				Utils.XML_ANNOTATION_COLUMN_DISTINCT_VALUES_COUNT.getQualifiedName(),
				String.valueOf(blk.distinctValuesCount));
		}
		if (blk.maxValue != null) {
			colInfo.setAttribute(
				Utils.XML_ANNOTATION_COLUMN_MAX_VALUE.getQualifiedName(),
				blk.maxValue);
		}
		if (blk.minValue != null) {
			colInfo.setAttribute(
				Utils.XML_ANNOTATION_COLUMN_MIN_VALUE.getQualifiedName(),
				blk.minValue);
		}
		colDoc.appendChild(colInfo);
		AnnotationItem item =
			new AnnotationItem(schm, null, 1, colDoc);
		ano.addAnnotation(item);
	}
}
