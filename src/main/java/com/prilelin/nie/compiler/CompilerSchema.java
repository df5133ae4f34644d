package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.CaselessHashMap;
import com.obvivio.common.xml.schema.Annotatable;
import com.obvivio.common.xml.schema.Annotation;
import com.obvivio.common.xml.schema.ComplexCmplxContent;
import com.obvivio.common.xml.schema.ComplexSmplContent;
import com.obvivio.common.xml.schema.ComplexType;
import com.obvivio.common.xml.schema.NCName;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.schema.SchemaAttribute;
import com.obvivio.common.xml.schema.SchemaElement;
import com.obvivio.common.xml.schema.SimpleType;
import com.obvivio.common.xml.schema.SimpleTypeRestriction;
import com.obvivio.common.xml.schema.Utils;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.DOMUtil;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.metadata.DataSourceDefinition;
import com.prilelin.metadata.FunctionDefinition;
import com.prilelin.metadata.SigParam;
import com.prilelin.metadata.Signature;
import com.prilelin.nie.DomainBasedCache;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.XMLSchemaDomain;
import com.prilelin.typesystem.domains.XMLSchemaToNimbleMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Compiled form of an XML schema: a tree of SchemaObject per root, plus name indexes. Instances
 * are cached per domain and name, with dependency links used for invalidation.
 */
public final class CompilerSchema implements XMLSerializable
{
	static final int TYPE_SINGLE = 0;
	static final int TYPE_STREAM = 1;
	static final int TYPE_MIXED = 2;

	static final int CARDINALITY_SINGULAR = 3;
	static final int CARDINALITY_OPTIONAL = 4;
	static final int CARDINALITY_MULTIPLE = 5;
	
	static final int NOT_APPLICABLE = -1;

	public static final class FunctionParam implements XMLSerializable
	{
		public final String name;
		public final DataType nimbleType;
		public FunctionParam(String name, DataType nimbleType)
		{
			this.name = name;
			this.nimbleType = nimbleType;
		}

		public void xmlSerialize(XMLSerializer serializer)
		{
			serializer.startElement("functionParam");
			serializer.addAttribute("name", this.name);
			// A parameter whose type did not map is written without a type.
			if(this.nimbleType != null)
				this.nimbleType.xmlSerialize(serializer, "type");
			serializer.endElement();
		}
	}
	public static final class Input implements XMLSerializable
	{
		public final String name;
		public final List path;
		public final boolean optional;

		/**
		 * Constructs an {@link Input} instance.
		 * <code>path</code> must start with &quot;<code>./</code>&quot;.
		 */
		Input(String name, String path, boolean optional)
		{
			// The tokenizer drops empty segments. For example, "./a/b" and "./a//b/" both give [a,
			// b], and "./" gives an empty path.
			if(!path.startsWith("./"))
				throw new IllegalStateException("value of [path] attribute must start with './'.");

			this.name = name;
			this.path = new ArrayList();
			StringTokenizer tokenizer = new StringTokenizer(path.substring(2),"/");
			while(tokenizer.hasMoreTokens())
				this.path.add(tokenizer.nextToken());
			this.optional = optional;
		}

		public String toString() {
			return XMLUtil.indentingToString(this);
		}
		
		public void xmlSerialize(XMLSerializer serializer)
		{
			serializer.startElement("input");
			serializer.addAttribute("name", this.name);
			StringBuffer pathStr = new StringBuffer();
			pathStr.append("./");
			for (Iterator it = this.path.iterator(); it.hasNext();)
			{
				// Each segment is followed by a slash, so [a, b] is written as "./a/b/", which
				// parses back to the same list.
				pathStr.append(it.next() + "/");
			}
			serializer.addAttribute("path", pathStr.toString());
			serializer.addAttribute("optional", this.optional);
			serializer.endElement();
		}
	}
	/**
	 * Node of the compiled tree for one schema element or attribute. Element nodes index
	 * themselves in the enclosing CompilerSchema while they are constructed.
	 */
	public final class SchemaObject implements XMLSerializable
	{
		public final SchemaObject[] NO_KIDS = new SchemaObject[0];
		public final SchemaObject[] NO_ATTRS = new SchemaObject[0];

		public final boolean isElement;
		public final String name;
		public final QName qname;

		public final int numKids;
		public final SchemaObject[] kids;

		public final int numAttrs;
		public final SchemaObject[] attrs;

		public final SchemaObject parent;
		public final DataType nimbleType;
		public final boolean hasText;
		public final boolean hasScalarData;

		public final int seqCardinality;
		public boolean one2one;
		public boolean optional;
		public final boolean isRoot;

		public final Map annotations;

		/**
		 * creates an element based SchemaObject.
		 * @param elem schema element.
		 * @param parent Parent schema object.
		 * @param isRoot flag which specifies whether the element is root element or not.
		 * 
		 */
		SchemaObject(SchemaElement elem, SchemaObject parent, boolean isRoot)
		{
			// Builds the subtree before indexing itself. Kids are constructed and registered
			// before this element, so a root is indexed after all its descendants, and its entries
			// overwrite theirs.
			List kidEntries = elem.getAllowedChildren();
			List attrEntries = elem.getAllowedAttributes();

			this.isElement = true;
			this.name = elem.getQName().getLocalName();
			this.qname = elem.getQName();
			this.numKids = kidEntries.size();
			this.numAttrs = attrEntries.size();
			this.parent = parent;
			this.hasScalarData = elem.canContainText();
			this.isRoot = isRoot;

			if (0 == this.numKids)
			{
				this.kids = NO_KIDS;
			}
			else
			{
				this.kids = new SchemaObject[this.numKids];

				for (int i = 0; i < this.numKids; ++i)
				{
					SchemaElement.EDescriptor desc = (SchemaElement.EDescriptor) kidEntries.get(i);
					SchemaElement childXMLelement = desc.getElement();
					this.kids[i] = new SchemaObject(childXMLelement, this, false);
					// Taken from the child's occurrence bounds. Exactly 1..1 gives one-to-one,
					// 0..1 gives optional, and any other range, such as 0..unbounded, leaves both
					// false.
					this.kids[i].one2one = desc.getMinOccurs() == 1 && desc.getMaxOccurs() == 1;
					this.kids[i].optional = desc.getMinOccurs() == 0 && desc.getMaxOccurs() == 1;
				}
			}
			if (0 == this.numAttrs)
			{
				this.attrs = NO_ATTRS;
			}
			else
			{
				this.attrs = new SchemaObject[this.numAttrs];

				for (int i = 0; i < this.numAttrs; ++i)
				{
					SchemaAttribute attr = ((SchemaElement.ADescriptor)attrEntries.get(i)).getAttribute();
					this.attrs[i] = new SchemaObject(attr, this);
				}
			}

			// An element that cannot hold text is a node. Only text-bearing elements get a scalar
			// type. Complex types without simple content take string values and set hasText.
			if(!this.hasScalarData)
			{
				this.nimbleType = NimbleDomain.DT_NODE;
				this.seqCardinality = NOT_APPLICABLE;
				this.hasText = false;
			}
			else
			{
				if(elem.isTypeComplex())
				{
					ComplexType complex = elem.resolveComplexType();
					int contentType = complex.getContentType();

					// simple content
					if(contentType == 1)
					{
						ComplexSmplContent simpleContent = (ComplexSmplContent)complex;

						SimpleType xmlType = simpleContent.resolveSimpleType();

						if (xmlType != null)
						{
							this.nimbleType = XMLSchemaToNimbleMapper.MAPPER.mapDataType(XMLSchemaDomain.parseDataType(xmlType));
							this.seqCardinality = NOT_APPLICABLE;
						}
						else
						{
							this.nimbleType = XMLSchemaToNimbleMapper.MAPPER.mapDataType(XMLSchemaDomain.DOMAIN.getDataType(simpleContent.getBase().getLocalName()));
							if(NimbleDomain.isSequenceType(this.nimbleType))
							{
								// A missing or unrecognized cardinality facet counts as multiple.
								String cardinality = (String)this.nimbleType.getFacet("cardinality");
								if(cardinality == null)
									this.seqCardinality = CARDINALITY_MULTIPLE;
								else if(cardinality.equals("singular"))
									this.seqCardinality = CARDINALITY_SINGULAR;
								else if(cardinality.equals("optional"))
									this.seqCardinality = CARDINALITY_OPTIONAL;
								else
									this.seqCardinality = CARDINALITY_MULTIPLE;
							}
							else this.seqCardinality = NOT_APPLICABLE;
						}
						if(this.nimbleType != null) // can be null if type not recognized
							this.hasText = false;
						else throw new IllegalStateException("Failed to map XMLSchema datatype [" + XMLSchemaDomain.parseDataType(xmlType).getName() + "] into Nimble Domain.");
					}
					else
					{
						this.nimbleType = NimbleDomain.DT_STRING;
						this.seqCardinality = NOT_APPLICABLE;
						this.hasText = true;
					}
				}
				else
				{
					SimpleType xmlType = elem.resolveSimpleType();

					if (null == xmlType)
					{
						DataType dt = XMLSchemaDomain.DOMAIN.getDataType(elem.getType().getLocalName());
						if (null == dt) throw new IllegalArgumentException("unknown XMLSchema datatype " + elem.getType().getLocalName());

						this.nimbleType = XMLSchemaToNimbleMapper.MAPPER.mapDataType(dt);
					}
					else
					{
						this.nimbleType = XMLSchemaToNimbleMapper.MAPPER.mapDataType(XMLSchemaDomain.parseDataType(xmlType));
					}

					if(this.nimbleType != null)  // can be null if type not recognized
					{
						if(NimbleDomain.isSequenceType(this.nimbleType))
						{
							String cardinality = (String)this.nimbleType.getFacet("cardinality");
							if(cardinality == null)
								this.seqCardinality = CARDINALITY_MULTIPLE;
							else if(cardinality.equals("singular"))
								this.seqCardinality = CARDINALITY_SINGULAR;
							else if(cardinality.equals("optional"))
								this.seqCardinality = CARDINALITY_OPTIONAL;
							else
								this.seqCardinality = CARDINALITY_MULTIPLE;
						}
						else this.seqCardinality = NOT_APPLICABLE;
					}
					else throw new IllegalStateException("Failed to map XMLSchema datatype [" + elem.getType().getLocalName() + "] into Nimble Domain.");
					this.hasText = false;
				}
			}

			this.annotations = new HashMap(3);
			// Must run before indexing, since the SQL column name is read from the annotations.
			instantiateAnnotationMap(elem);

			// Index the column names and elements; an element without an SQL column name (as in a
			// NAP adapter's schema) goes by its own name
			registerElementName(this.name, this.qname, this.getActuateColumnName() == null ? this.name : this.getActuateColumnName(), this);
		}

		/**
		 * Creates an attribute based SchemaObject.
		 * @param attr schema attribute.
		 * @param parent Parent schema object.
		 * 
		 */
		SchemaObject(SchemaAttribute attr, SchemaObject parent)
		{
			// Attribute objects are never passed to registerElementName, so the name lookups
			// cannot find them. Reach them through the parent's attrs.
			this.isElement = false;
			this.name = attr.getQName().getLocalName();
			this.qname = attr.getQName();
			this.numKids = 0;
			this.kids = NO_KIDS;
			this.numAttrs = 0;
			this.attrs = NO_ATTRS;
			this.parent = parent;
			this.hasText = false;
			this.hasScalarData = true;
			this.one2one = attr.getUse() == 5;
			this.optional = attr.getUse() == 3;
			this.isRoot = false;

			SimpleTypeRestriction xmlType = (SimpleTypeRestriction) attr.resolveSimpleType();

			if (null == xmlType)
			{
				this.nimbleType = XMLSchemaToNimbleMapper.MAPPER.mapDataType(XMLSchemaDomain.DOMAIN.getDataType(attr.getType().getLocalName()));
			}
			else
			{
				this.nimbleType = XMLSchemaToNimbleMapper.MAPPER.mapDataType(XMLSchemaDomain.parseDataType(xmlType));
			}

			if(this.nimbleType != null) // can be null if type not recognized
			{
				if(NimbleDomain.isSequenceType(this.nimbleType))
				{
					String cardinality = (String)this.nimbleType.getFacet("cardinality");
					if(cardinality == null)
						this.seqCardinality = CARDINALITY_MULTIPLE;
					else if(cardinality.equals("singular"))
						this.seqCardinality = CARDINALITY_SINGULAR;
					else if(cardinality.equals("optional"))
						this.seqCardinality = CARDINALITY_OPTIONAL;
					else
						this.seqCardinality = CARDINALITY_MULTIPLE;
				}
				else this.seqCardinality = NOT_APPLICABLE;
			}
			else throw new IllegalStateException("Failed to map XMLSchema datatype [" + attr.getType().getLocalName() + "] into Nimble Domain.");
			this.annotations = new HashMap(3);

			instantiateAnnotationMap(attr);
		}
		public Boolean noDuplicates()
		{
			return (Boolean) this.annotations.get(Utils.XML_ANNOTATION_NO_DUPLICATES);
		}

		public String getInternalName()
		{
			return (String) this.annotations.get(Utils.XML_ANNOTATION_INTERNAL_NAME);
		}

		public String getSourceColumnName()
		{
			return (String) this.annotations.get(Utils.XML_ANNOTATION_SOURCE_COLUMN_NAME);
		}
		
                public void setSourceColumnName( String sourceName )
                {
                	this.annotations.put( Utils.XML_ANNOTATION_SOURCE_COLUMN_NAME, sourceName);
                }

		public String getActuateColumnName()
		{
			return (String) this.annotations.get(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME);
		}

		public String getMaxValue()
		{
			return (String) this.annotations.get(Utils.XML_ANNOTATION_COLUMN_MAX_VALUE);
		}

		public String getMinValue()
		{
			return (String) this.annotations.get(Utils.XML_ANNOTATION_COLUMN_MIN_VALUE);
		}

		public int getDistinctValuesCount()
		{
			String distinctValueCount = (String) this.annotations.get(Utils.XML_ANNOTATION_COLUMN_DISTINCT_VALUES_COUNT);

			// Absent gives 0. A value that is not an integer throws NumberFormatException.
			return distinctValueCount == null ? 0 : Integer.parseInt(distinctValueCount);
		}
                
		public List getInputs()
		{
			List list = (List) this.annotations.get(Utils.XML_ANNOTATION_INPUTS);
			// Returns null, not an empty list, when no input or index annotation exists; otherwise
			// it returns a read-only view.
			return list == null ? null : Collections.unmodifiableList(list);
		}

		public int getCardinality()
		{
			String cardinality = (String) this.annotations.get(Utils.XML_ANNOTATION_TABLE_CARDINALITY);

			// Absent gives 0. A value that is not an integer throws NumberFormatException.
			return cardinality == null ? 0 : Integer.parseInt(cardinality);
		}

		/**
		 * With no annotation the map stays empty, and the getters return null, or 0 for the
		 * counts.
		 */
		private void instantiateAnnotationMap(Annotatable annotatable)
		{
			Annotation annotation = annotatable.getAnnotation();
			if (annotation == null) return;

			// Update column info (appinfo)
			for (Iterator it = annotation.getElementsFromAppInfoItems(Utils.XML_ANNOTATION_COLUMN_INFO); it.hasNext();)
			{
				// If there are several column info entries, each overwrites the last, so the final
				// one wins. The optional min, max and distinct-count values are stored only when
				// present.
				Element element = (Element) it.next(); 
				this.annotations.put(Utils.XML_ANNOTATION_SOURCE_COLUMN_NAME, element.getAttribute(Utils.XML_ANNOTATION_SOURCE_COLUMN_NAME.getQualifiedName()));
				this.annotations.put(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME, element.getAttribute(Utils.XML_ANNOTATION_ACTUATE_COLUMN_NAME.getQualifiedName()));
				Attr attr = element.getAttributeNode(Utils.XML_ANNOTATION_COLUMN_MAX_VALUE.getQualifiedName());
				if (attr != null) this.annotations.put(Utils.XML_ANNOTATION_COLUMN_MAX_VALUE, attr.getValue());

				attr = element.getAttributeNode(Utils.XML_ANNOTATION_COLUMN_MIN_VALUE.getQualifiedName());
				if (attr != null) this.annotations.put(Utils.XML_ANNOTATION_COLUMN_MIN_VALUE, attr.getValue());

				attr = element.getAttributeNode(Utils.XML_ANNOTATION_COLUMN_DISTINCT_VALUES_COUNT.getQualifiedName());
				if (attr != null) this.annotations.put(Utils.XML_ANNOTATION_COLUMN_DISTINCT_VALUES_COUNT, attr.getValue());
			}
			
			// Update input info (documentation)
			List inputs = new ArrayList();
			for (Iterator inputItr = annotation.getElementsFromDocItems(Utils.XML_ANNOTATION_INPUT); inputItr.hasNext();)
			{
				Element element = (Element) inputItr.next(); 
				Attr temp = element.getAttributeNode(Utils.XML_ANNOTATION_NAME.getQualifiedName());
				if (temp == null)
				{
					throw new IllegalStateException("[input] annotation missing [name] attribute."); //$NON-NLS-1$
				}
				String name = temp.getValue();
				temp = element.getAttributeNode(Utils.XML_ANNOTATION_PATH.getQualifiedName());
				if (temp == null)
				{
					throw new IllegalStateException("[input] annotation missing [path] attribute."); //$NON-NLS-1$
				}
				String path = temp.getValue();
				temp = element.getAttributeNode(Utils.XML_ANNOTATION_USE.getQualifiedName());
				// XML input's required is a bit opposite to function's optional
				final boolean required;
				// An input with no use attribute is required, so it is not optional.
				if (temp == null)
				{
					required = true;
				}
				else
				{
					required = temp.getValue().equals("required");
				}

				Input input = new Input(name, path, !required);
				inputs.add(input);
				// Sets the flag on the enclosing schema, not on this object.
				hasInputs = true;
			}

			// Add the information for Index Annotation
			for (Iterator indexItr = annotation.getElementsFromDocItems(Utils.XML_ANNOTATION_INDEX); indexItr.hasNext();)
			{
				Element element = (Element) indexItr.next(); 
				Attr temp = element.getAttributeNode(Utils.XML_ANNOTATION_NAME.getQualifiedName());
				if (temp == null)
				{
					throw new IllegalStateException("[index] annotation missing [name] attribute."); //$NON-NLS-1$
				}
				String name = temp.getValue();
				temp = element.getAttributeNode(Utils.XML_ANNOTATION_PATH.getQualifiedName());
				if (temp == null)
				{
					throw new IllegalStateException("[index] annotation missing [path] attribute."); //$NON-NLS-1$
				}
				String path = temp.getValue();
				temp = element.getAttributeNode(Utils.XML_ANNOTATION_USE.getQualifiedName());
				// XML input's required is a bit opposite to function's optional
				final boolean required;
				// Unlike inputs, an index with no use attribute is not required, so it becomes
				// optional.
				if (temp == null)
				{
					required = false;
				}
				else
				{
					required = temp.getValue().equals("required");
				}

				Input input = new Input(name, path, !required);
				// Indexes share one list with inputs and come after all of them.
				inputs.add(input);
				hasInputs = true;
			}
			// If any inputs specified, add it
			if (!inputs.isEmpty())
			{
				this.annotations.put(Utils.XML_ANNOTATION_INPUTS, inputs);
			}

			// Process internal name annotation
			for (Iterator internalNameItr = annotation.getElementsFromDocItems(Utils.XML_ANNOTATION_INTERNAL_NAME); internalNameItr.hasNext();)
			{
				Element element = (Element) internalNameItr.next();
				String value = DOMUtil.getText(element);
				this.annotations.put(Utils.XML_ANNOTATION_INTERNAL_NAME, value);
			}

			// Process path restrictions
			for (Iterator pathRestrictionItr = annotation.getElementsFromAppInfoItems(Utils.XML_ANNOTATION_PATH_RESTRICTION); pathRestrictionItr.hasNext();)
			{
				Element element = (Element) pathRestrictionItr.next();
				Attr attr = element.getAttributeNode(Utils.XML_ANNOTATION_VALUE.getQualifiedName());
				if (attr == null)
				{
					throw new IllegalStateException("[pathRestriction] annotation missing [value] attribute."); //$NON-NLS-1$
				}

				String value = attr.getValue();

				// Only the exact value noDuplicates records TRUE. Any other value records FALSE,
				// and with several restrictions the last one wins.
				if (value.equals("noDuplicates"))
				{
					this.annotations.put(Utils.XML_ANNOTATION_NO_DUPLICATES, Boolean.TRUE);
				}
				// Currently there is no other pathRestriction understood
				else
				{
					this.annotations.put(Utils.XML_ANNOTATION_NO_DUPLICATES, Boolean.FALSE);
				}
			}

			// Process Table info
			for (Iterator tableItr = annotation.getElementsFromAppInfoItems(Utils.XML_ANNOTATION_TABLE); tableItr.hasNext();)
			{
				Element element = (Element) tableItr.next();
				Attr attr = element.getAttributeNode(Utils.XML_ANNOTATION_TABLE_CARDINALITY.getQualifiedName());
				if (attr != null)
				{
					// Not concerned about type, simply keep it as a String
					String value = attr.getValue();
					this.annotations.put(Utils.XML_ANNOTATION_TABLE_CARDINALITY, value);
				}
			}

			// Add Primary Key information
			for (Iterator primaryKeyItr = annotation.getElementsFromAppInfoItems(Utils.XML_ANNOTATION_PRIMARY_KEY); primaryKeyItr.hasNext();)
			{
				Element element = (Element) primaryKeyItr.next();
				List colList = DOMUtil.getElementChildrenByTagName(element, Utils.XML_ANNOTATION_COLUMN.getQualifiedName(), false);
				for (Iterator colItr = colList.iterator(); colItr.hasNext();)
				{
					Element colElement = (Element) colItr.next();
					Attr name = colElement.getAttributeNode(Utils.XML_ANNOTATION_NAME.getQualifiedName());
					if (name == null)
					{
						throw new IllegalStateException("[primarykey] column  missing [value] attribute."); //$NON-NLS-1$
					}
					// Keys go into the schema-wide set, so primary key columns from every
					// annotated element merge there, and repeated names collapse.
					primaryKeys.add(name.getValue());
				}
			}
		}
		public boolean hasAttribute(String attrName)
		{
			for (int i = 0; i < this.numAttrs; ++i)
			{
				if (this.attrs[i].name.equals(attrName))
				{
					return true;
				}
			}
			return false;
		}

		public boolean hasAttribute(QName attrName)
		{
			for (int i = 0; i < this.numAttrs; ++i)
			{
				if (this.attrs[i].qname.equals(attrName))
				{
					return true;
				}
			}
			return false;
		}

		public SchemaObject getAttribute(String attrName)
		{
			for (int i = 0; i < this.numAttrs; ++i)
			{
				if (this.attrs[i].name.equals(attrName))
				{
					return this.attrs[i];
				}
			}
			return null;
		}

		public SchemaObject getAttribute(QName attrName)
		{
			for (int i = 0; i < this.numAttrs; ++i)
			{
				if (this.attrs[i].qname.equals(attrName))
				{
					return this.attrs[i];
				}
			}
			return null;
		}

		public boolean hasChild(String childName)
		{
			for (int i = 0; i < this.numKids; ++i)
			{
				if (this.kids[i].name.equals(childName))
				{
					return true;
				}
			}
			return false;
		}

		public boolean hasChild(QName childName)
		{
			for (int i = 0; i < this.numKids; ++i)
			{
				if (this.kids[i].qname.equals(childName))
				{
					return true;
				}
			}
			return false;
		}

		public SchemaObject getChild(String childName)
		{
			for (int i = 0; i < this.numKids; ++i)
			{
				if (this.kids[i].name.equals(childName))
				{
					return this.kids[i];
				}
			}
			return null;
		}

		public SchemaObject getChild(QName childName)
		{
			for (int i = 0; i < this.numKids; ++i)
			{
				if (this.kids[i].qname.equals(childName))
				{
					return this.kids[i];
				}
			}
			return null;
		}

		public CompilerSchema getCompilerSchema()
		{
			return CompilerSchema.this;
		}

		public String toString()
		{
			return qname.getQualifiedName();
		}
		
		public void xmlSerialize(XMLSerializer serializer)
		{
			if (this.isElement)
			{
				serializer.startElement("Element");
				serializer.addAttribute("name", qname.toString());
				if(this.hasScalarData)
					serializer.addAttribute("type", this.nimbleType.getName());
				if(this.seqCardinality != NOT_APPLICABLE)
					serializer.addAttribute("sequence cardinality", this.seqCardinality);
				serializer.addAttribute("hasText", this.hasText);
				serializer.addAttribute("one-to-one", this.one2one);
				serializer.addAttribute("optional", this.optional);
				// Only the no-duplicates flag, the internal name and the inputs are written;
				// column info and statistics are left out.
				if ((this.annotations != null) && (!this.annotations.isEmpty()))
				{
					serializer.startElement("Annotations"); //$NON-NLS-1$
					Boolean noDups = this.noDuplicates();
					if (noDups != null)
					{
						serializer.addAttribute("noDups", noDups.booleanValue());
					}
					String internalName = this.getInternalName();
					if (internalName != null)
					{
						serializer.addAttribute("internalName", internalName);
					}
					List inputList = this.getInputs();
					if (inputList != null)
					{
						for (Iterator inputs = inputList.iterator(); inputs.hasNext();)

						{
							Input input = (Input) inputs.next();
							input.xmlSerialize(serializer);
						}
					}
					serializer.endElement(); //</Annotations>
				}

				for (int i = 0; i < this.numAttrs; ++i)
					this.attrs[i].xmlSerialize(serializer);

				for (int i = 0; i < this.numKids; ++i)
					this.kids[i].xmlSerialize(serializer);

				serializer.endElement();
			}
			else {
			  serializer.startElement("Attribute");
			  serializer.addAttribute("name", qname.toString());
			  serializer.addAttribute("type", this.nimbleType.getName());
			  serializer.addAttribute("one-to-one", this.one2one);
			  serializer.addAttribute("optional", this.optional);
			  serializer.endElement();
			}
		}
	}
	/**
	 * Sentinel stored in the name maps and compared by identity.
	 */
	public static final Object AMBIGUOUS_NAME = new Object();

	public final SchemaObject[] roots;
	public final Map names2roots = new HashMap();
	public final Map names2schemaElements = new HashMap();
	public final Map qnames2schemaElements = new HashMap();
	public final Map actuateSQLNames2schemaElements = new CaselessHashMap();
	public final List actuateSQLNames = new ArrayList();
	public boolean hasInputs;
	public FunctionParam[] params;
	public boolean isV0Schema;

	// cache for holding Compilerschema objects.
	private static final DomainBasedCache dataSourceName2CompilerSchemaCache = new DomainBasedCache();
	// dataSources on which I am dependent upon
	private final Set dataSourcesOrig;
	// dataSources which are dependent upon me
	private final Set dataSourcesAffected = new TreeSet();
	// time when the query was modified or compiled or when CompilerSchema for it
	// was last built.
	private Date lastModifiedTime;

	private static final String COLON = ":"; //$NON-NLS-1$

	// All known primary keys for the compiler schema
	private final Set primaryKeys = new ArraySet();

	/**
	 * create a top level schema object defined by the array "roots".
	 * The one-to-one and optional flags of the roots are derived from the
	 * root type of the schema, or from the occurrence constraints of the
	 * root elements if the root type is unknown.
	 */
	private CompilerSchema(XMLSchema schema, Date lastModifiedTime)
	{
		// Assign lastModifiedTime.
		this.lastModifiedTime = lastModifiedTime;
		Set dataSourceNames = schema.getDataSourceNames();
		this.dataSourcesOrig = dataSourceNames;

		List rootElems = schema.getRootElements();
		int len = rootElems.size();
		int rootType = schema.getRootType();
		// Maps the schema's root type onto the TYPE_ constants. Any other value becomes -1.
		switch(rootType)
		{
			case 0:
				rootType = TYPE_SINGLE;
				break;
			case 1:
				rootType = TYPE_STREAM;
				break;
			case 2:
				rootType = TYPE_MIXED;
				break;
			default:
				rootType = -1;
		}

		this.roots = new SchemaObject[len];
		for (int i = 0; i < len; ++i)
		{
			// Retrieve schema element
			SchemaElement schemaElem = (SchemaElement)rootElems.get(i);
			boolean hasInputs = false;

			// Create SchemaObject
			this.roots[i] = new SchemaObject(schemaElem, null, true);
			this.names2roots.put(this.roots[i].name, this.roots[i]);

			// An unknown root type falls back to each root's occurrence bounds. Single roots are
			// one-to-one, stream roots are neither one-to-one nor optional, and mixed roots are
			// one-to-one only when there is exactly one root.
			if(rootType == -1)
			{
				this.roots[i].one2one = schemaElem.getMinOccurs() == 1 && schemaElem.getMaxOccurs() == 1;
				this.roots[i].optional = schemaElem.getMinOccurs() == 0 && schemaElem.getMaxOccurs() == 1;
			}
			else if(rootType == TYPE_SINGLE)
			{
				this.roots[i].one2one = true;
				this.roots[i].optional = false;
			}
			else if(rootType == TYPE_STREAM)
			{
				this.roots[i].one2one = false;
				this.roots[i].optional = false;
			}
			else
			{
				// Mixed root type: a single root is one-to-one
				if(len == 1)
				{
					this.roots[i].one2one = true;
					this.roots[i].optional = false;
				}
				else
				{
					this.roots[i].one2one = false;
					this.roots[i].optional = false;
				}
			}
		}

		this.params = new FunctionParam[0];
		this.isV0Schema = schema.isV0Schema();
	}

	/**
	 * Roots come from a function return type's element model and always take one2one and optional
	 * from their occurrence bounds.
	 */
	private CompilerSchema(List rootElems, List params, Set dataSourcesSet, Date lastModifiedTime)
	{
		// Assign lastModifiedTime.
		this.lastModifiedTime = lastModifiedTime;
		this.dataSourcesOrig = dataSourcesSet;

		int len = rootElems.size();

		this.roots = new SchemaObject[len];
		for (int i = 0; i < len; ++i)
		{
			// Retrieve schema element
			SchemaElement schemaElem = (SchemaElement) rootElems.get(i);
			boolean hasInputs = false;

			// Create SchemaObject
			this.roots[i] = new SchemaObject(schemaElem, null, true);
			this.names2roots.put(this.roots[i].name, this.roots[i]);
			this.roots[i].one2one = schemaElem.getMinOccurs() == 1 && schemaElem.getMaxOccurs() == 1;
			this.roots[i].optional = schemaElem.getMinOccurs() == 0 && schemaElem.getMaxOccurs() == 1;
		}

		// Create function parameters
		int paramCount = params.size();
		if (paramCount == 0)
		{
			this.params = new FunctionParam[0];
		}
		else
		{
			this.params = new FunctionParam[paramCount];
			for (int i = 0; i < paramCount; ++i)
			{
				SigParam fsParam = (SigParam) params.get(i);
				DataType nimbleType = XMLSchemaToNimbleMapper.MAPPER.mapDataType(fsParam.getType());
				this.params[i] = new FunctionParam(fsParam.getName(), nimbleType);
			}
		}
		// A schema without roots counts as V0. Otherwise the first root's schema decides.
		if(roots.length == 0)
			isV0Schema = true;
		else
		{
			isV0Schema = ((SchemaElement) rootElems.get(0)).schema.isV0Schema();
		}
	}

	/**
	 * Indexes an element under its local name, its qualified name and its SQL column name. Roots
	 * overwrite any earlier entry. For non-roots, the first element with a local name keeps the
	 * entry; a second non-root with that name turns it into AMBIGUOUS_NAME, and once ambiguous a
	 * name stays so. A non-root never replaces a root's entry.
	 */
	void registerElementName(String name, QName qname, String actuateSQLName, CompilerSchema.SchemaObject object)
	{
		if (object.isRoot)
		{
			// roots are always unique
			this.names2schemaElements.put(name, object);
			this.qnames2schemaElements.put(qname, object);
			if (null != actuateSQLName)
			{
				this.actuateSQLNames2schemaElements.put(actuateSQLName, object);
				this.actuateSQLNames.add(actuateSQLName);
			}
		}
		else
		{
			// detect duplicates
			Object existingTarget = this.names2schemaElements.get(name);
			if (existingTarget == AMBIGUOUS_NAME)
			{
				// already ambiguous, ignore
			}
			else if (existingTarget != null)
			{
				if(!((CompilerSchema.SchemaObject)existingTarget).isRoot) // don't index roots
				{
					// two or more elements with same local name - mark as ambiguous,
					// so we force to path traversal when searching
					this.names2schemaElements.put(name, AMBIGUOUS_NAME);
					// Ambiguity is judged on the local name alone. The new element's qualified
					// name is marked ambiguous, while the first element keeps its own
					// qualified-name entry if the namespaces differ.
					this.qnames2schemaElements.put(qname, AMBIGUOUS_NAME);
				}
				// else if root, don't index
			}
			else // index first encountered mapping
			{
				this.names2schemaElements.put(name, object);
				this.qnames2schemaElements.put(qname, object);
			}

			// Every non-root element must carry an SQL column name. The name maps above are
			// already updated when this throws.
			if( null == actuateSQLName )
			{
				throw new IllegalStateException( "Missing Actuate SQL name for column " + name );
			}
			else
			{
				// detect duplicates
				if( this.actuateSQLNames2schemaElements.containsKey( actuateSQLName ) )
				{
					this.actuateSQLNames2schemaElements.put( actuateSQLName, AMBIGUOUS_NAME );
				}
				else
				{
					this.actuateSQLNames2schemaElements.put( actuateSQLName, object );
					this.actuateSQLNames.add(actuateSQLName);
				}
			}
		}
	}

	/**
	 * Method provides access to XML metadata schema. 
	 * @param ds structure containing details about XML schema.
	 * @param context repository context providing the token for compilation.
	 * @return CompilerSchema cached version of CompilerSchema.
	 * @throws LocalizedException exception from Nimble Exception code.
	 */
	public static synchronized CompilerSchema getSchema(DataSourceDefinition ds, RepositoryContext context) throws LocalizedException
	{
		ObjectName dataSourceName = ds.getObjectName();
		Date lastModifiedTime = ds.getLastModified();

		// Check cache for ds
		CompilerSchema cs = (CompilerSchema)dataSourceName2CompilerSchemaCache.get(ds.getDomain(), dataSourceName);

		// if no CompilerSchema found
		if (cs == null)
		{
			return createSchema(
				ds.getDomain(),
				dataSourceName,
				lastModifiedTime,
				ds.getSchema(new CompileDetails(getCompileStage(), context.getToken())));
		}
		// CompilerSchema found
		else
		{
			// Compare lastModifiedTime of query with lastModifiedTime of CompilerSchema
			Date lastModifiedTimeOfCache = cs.lastModifiedTime;
			// If compilerSchema was never build.
			if (lastModifiedTimeOfCache == null)
			{
				return createSchema( 
						ds.getDomain(),
						dataSourceName,
						lastModifiedTime,
						ds.getSchema(new CompileDetails(getCompileStage(), context.getToken())));
			}
			else
			{
				// if compileSchema is newer, return it
				if (lastModifiedTime.compareTo(lastModifiedTimeOfCache) <= 0)
					return cs;
				// lastModifiedDate is newer than lastBuildDate for CompilerSchema
				return createSchema(
					ds.getDomain(),
					dataSourceName,
					lastModifiedTime,
					ds.getSchema(new CompileDetails(getCompileStage(), context.getToken())));
			}
		}
	}
	
	public static int getCompileStage()
	{
		return QueryCompiler.LOGICAL_PLAN_STAGE;
	}
	
	/**
	 * Method provides a CompilerSchema for the return type of the function.
	 * @param fn The FunctionDefintion for the given function
	 * @param context RepositoryContext for the domain the function belongs to
	 * @return CompilerSchema for the return type of the function.
	 * @throws LocalizedException exception from Nimble Exception code.
	 */
	public static synchronized CompilerSchema getSchema(FunctionDefinition fn, RepositoryContext context) throws LocalizedException
	{
		// Retrieve ObjectName and lastModifiedTime
		ObjectName name = fn.getObjectName();
		Date lastModifiedTime = fn.getLastModified();

		// Check cache for fn
		CompilerSchema cs = (CompilerSchema)dataSourceName2CompilerSchemaCache.get(fn.getDomain(), name);

		if(cs == null)
		{
			Signature signature = fn.getSignature(new CompileDetails(getCompileStage(), context.getToken()));
			return createReturnTypeSchema(
					fn.getDomain(),
					name,
					lastModifiedTime,
					signature.getSchema(),
					signature.getParams(),
					signature.getReturnType());
		}
		// CompilerSchema found
		else
		{
			// Compare lastModifiedTime of fn with lastModifiedTime of CompilerSchema
			Date lastModifiedTimeOfCache = cs.lastModifiedTime;

			// if compileSchema is newer, return it
			if (lastModifiedTimeOfCache != null && lastModifiedTime.compareTo(lastModifiedTimeOfCache) <= 0)
				return cs;

			// lastModifiedDate is newer than lastBuildDate for CompilerSchema, create and return a new one
			Signature signature = fn.getSignature(new CompileDetails(getCompileStage(), context.getToken()));
			return createReturnTypeSchema(
					fn.getDomain(),
					name,
					lastModifiedTime,
					signature.getSchema(),
					signature.getParams(),
					signature.getReturnType());
		}
	}
	
	/**
	 * Method creates a CompilerSchema for the return type of a function
	 * and registers it in the cache if a name is given.
	 * @param domain
	 * @param dataSourceName
	 * @param lastModifiedTime
	 * @param docSchema
	 * @param params
	 * @param returnTypeName
	 */
	public static CompilerSchema createReturnTypeSchema(
		String domain,
		ObjectName dataSourceName,
		Date lastModifiedTime,
		XMLSchema docSchema,
		List params,
		String returnTypeName)
	{
		// Return type
		NCName retTypeName = null;
		try
		{
			retTypeName = new NCName(returnTypeName);
		}
		catch (LocalizedException e)
		{
		}
		ComplexCmplxContent returnType = (ComplexCmplxContent) docSchema.getComplexType(retTypeName);
		List rootElements = returnType.getElementModel();

		// create the schema
		CompilerSchema compilerSchema =	new CompilerSchema(rootElements, params, docSchema.getDataSourceNames(), lastModifiedTime);

		// Register this data Source
		if (dataSourceName != null)
		{
			dataSourceName2CompilerSchemaCache.put(domain, dataSourceName, compilerSchema);
			// Update the dependency tree
			Set dataSources = compilerSchema.getDataSourceNames();
			UpdateDependencyTree(domain, dataSources, dataSourceName);
		}
		return compilerSchema;
	}

	/**
	 * Method creates a CompilerSchema. First it makes an internal representation of CompilerSchema, 
	 * and then registers the dataSource.
	 * @param domain
	 * @param dataSourceName
	 * @param lastModifiedTime
	 * @param docSchema
	 */
	private static CompilerSchema createSchema(String domain, ObjectName dataSourceName, Date lastModifiedTime, XMLSchema docSchema)
	{
		// create the schema
		CompilerSchema compilerSchema = new CompilerSchema(docSchema, lastModifiedTime);
		// Register this data Source
		dataSourceName2CompilerSchemaCache.put(domain, dataSourceName, compilerSchema);

		// Update the dependency tree
		Set dataSources = compilerSchema.getDataSourceNames();
		UpdateDependencyTree(domain, dataSources, dataSourceName);
		return compilerSchema;
	}

	/**
	 * Method registers dataSourceName as affected with the cached CompilerSchema
	 * of every dataSource it depends upon.
	 * @param domain
	 * @param dataSources
	 * @param dataSourceName
	 */
	private static void UpdateDependencyTree(String domain, Set dataSources, ObjectName dataSourceName)
	{
		// Only dependencies that currently have a cached schema record this name. An uncached
		// dependency is not linked, so invalidating it later will not cascade to this one.
		if (dataSources != null)
		{
			for (Iterator itr = dataSources.iterator(); itr.hasNext();)
			{
				ObjectName dsname = (ObjectName) itr.next();
				CompilerSchema cs = (CompilerSchema) dataSourceName2CompilerSchemaCache.get(domain, dsname);
				if (cs != null)
				{
					cs.addAffectedDataSourceName(dataSourceName);
				}
			}
		}
	}
	public boolean nameIsAmbiguous(String elemName)
	{
		return this.names2schemaElements.get(elemName) == AMBIGUOUS_NAME;
	}
	public boolean actuateSQLNameIsAmbiguous(String elemName)
	{
		return this.actuateSQLNames2schemaElements.get(elemName) == AMBIGUOUS_NAME;
	}
	/**
	 * Also true for ambiguous names.
	 */
	public boolean nameIsKnown(String elemName)
	{
		return this.names2schemaElements.get(elemName) != null;
	}
	public boolean actuateSQLNameIsKnown(String elemName)
	{
		return this.actuateSQLNames2schemaElements.get(elemName) != null;
	}
	public SchemaObject getElem(QName elemName)
	{
		// An ambiguous qualified name maps to AMBIGUOUS_NAME, which is not a SchemaObject.
		return (SchemaObject)this.qnames2schemaElements.get(elemName);
	}
	/**
	 * An ambiguous name maps to AMBIGUOUS_NAME, which is not a SchemaObject, so check
	 * nameIsAmbiguous before calling this.
	 */
	public SchemaObject getElem(String elemName)
	{
		return (SchemaObject)this.names2schemaElements.get(elemName);
	}

	/**
	 * Attempts to locate the SchemaObject based on its SQL name,
	 * falling back to its element name.
	 * 
	 * @return null if neither the SQL name nor the element name is known
	 */
	public SchemaObject getSourceElem( String elemName )
	{
		// SQL names are looked up first and without regard to case; element names are matched
		// exactly. Either map can hold AMBIGUOUS_NAME.
		SchemaObject obj = (SchemaObject)this.actuateSQLNames2schemaElements.get( elemName );
		if( null != obj )
		{
			return obj;
		}

		return (SchemaObject)this.names2schemaElements.get(elemName);
	}

	public SchemaObject getRoot(String elemName)
	{
		return (SchemaObject)this.names2roots.get(elemName);
	}
	public List getRoots()
	{
		// Read-only view backed by the roots array.
		return Collections.unmodifiableList(Arrays.asList(this.roots));
	}

	/**
	 * With a null start, every root is searched. True means the name was found under more than one
	 * root, or twice under one root. On a single hit, path receives that hit's path; if nothing is
	 * found, path is left unchanged and false is returned.
	 */
	public boolean getPath(SchemaObject start, QName elemName, List path)
	{
		if (start == null) // recursive search through ALL hierarchies
		{
			boolean found = false;
			List tmp = new ArrayList();
			for (int i = 0; i < roots.length; ++i)
			{
				boolean collision = _getPath(roots[i], elemName, tmp);
				if (collision)
				{
					return true;
				}

				// A second root that yields a path is a collision, even when each root alone was
				// unambiguous.
				if (tmp.size() > 0)
				{
					if (found)
					{
						return true;
					} // collision
					found = true;
					path.addAll(tmp);
					tmp.clear();
				}
			}
			return false;
		}
		else
		{
			return _getPath(start, elemName, path);
		}
	}
	/**
	 * Returns true only on a collision. An ambiguous local name forces the full tree walk.
	 * Otherwise the indexed element is followed up its parent links, which gives the path from the
	 * element back to start.
	 */
	private boolean _getPath(SchemaObject start, QName elemName, List path)
	{
		boolean collision = false;
		if (nameIsAmbiguous(elemName.getLocalName())) collision = dfsGetPath(start, elemName, path);
		else
		{
			SchemaObject end = getElem(elemName);
			if (end != null)
			{
				while(end != start && end != null)
				{
					path.add(end);
					end = end.parent;
				}
				// Reaching null means start is not an ancestor of the element. This empties the
				// whole list, including entries the caller put there before.
				if(end == null) path.clear(); // no path
				else path.add(start);
			}
		}
		return collision;
	}


	private boolean dfsGetPath(SchemaObject start, QName elemName, List path)
	{
		int state = dfsGetPath(start, elemName, 0, path);
		return (state == 2);
	}


	/**
	 * Depth-first search for elemName below start. State 0 means no match yet, 1 means one match
	 * has been recorded, and 2 means a second match was seen. The path is built bottom-up: the
	 * match first, then each ancestor back to start. Example: start R with kid A and grandkid B,
	 * where B matches, gives [B, A, R].
	 */
	private int dfsGetPath(SchemaObject start, QName elemName, int state, List path)
	{
		int curState = state;
		// Matches on the qualified name, not the local name alone.
		if (start.qname.equals(elemName))
		{
			// A second match anywhere in the walk returns 2 at once. The path still holds whatever
			// the first match added.
			if (state == 1) return 2; // collision condition, return up the stack immediately.
			path.add(start);
			curState = 1;
		}
		int curLen = path.size();
		int len = start.numKids;
		for (int i = 0; i < len; i++)
		{
			curState = dfsGetPath(start.kids[i], elemName, curState, path);
			if (curState == 2) return curState;

			// If path grew, this kid's subtree held the match, so start is appended once as the
			// next ancestor. curLen is moved forward so later kids that add nothing do not append
			// start again.
			if (path.size() > curLen) // found in one of its kids
			{
				path.add(start);
				curLen = path.size();
			}
		}
		return curState;
	}
	public String toString() {
		return XMLUtil.indentingToString(this);
	}
	public void xmlSerialize(XMLSerializer serializer)
	{
		serializer.startElement("CompilerSchema");
		
		serializer.startElement("Parameters");
		for(int i = 0; i < this.params.length; ++i)
		{
			this.params[i].xmlSerialize(serializer);
		}
		serializer.endElement(); // end the parameters tag.
		
		for(int i = 0; i < this.roots.length; ++i)
		{
			this.roots[i].xmlSerialize(serializer);
		}
		
		serializer.endElement(); // end the schema object tag.
	}

	/**
	 * Log changes to dataSources which affect this CompilerSchema
	 * @param dsname
	 */
	public void addAffectedDataSourceName(ObjectName dsname)
	{
		dataSourcesAffected.add(dsname);
	}

	/**
	 * Method returns the dataSources this CompilerSchema depends upon. If any of these
	 * dataSources changes then this CompilerSchema needs to be recalculated 
	 */
	public Set getDataSourceNames()
	{
		return this.dataSourcesOrig;
	}

	/**
	 * Method flushes the cache shared by all CompilerSchema. If dataSources contains CompilerSchema
	 * for queries which are dependent upon the given dataSource, then
	 * the cache is flushed for these too.
	 * @param domain
	 * @param names
	 * @return the names of all invalidated dataSources
	 */
	public static synchronized List invalidateCSCache(String domain, ObjectName[] names)
	{
		// Each given name is listed, followed by all names invalidated through it.
		List list = new LinkedList();
		for (int i = 0; i < names.length; i++)
		{
			ObjectName dsName = names[i];
			list.add(dsName);

			invalidateCSCache(domain, dsName, list);
		}

		return list;
	}

	private static void invalidateCSCache(String domain, ObjectName dsname, List list)
	{
		// Get CompilerSchema for the given ObjectName
		CompilerSchema cs = (CompilerSchema) dataSourceName2CompilerSchemaCache.remove(domain, dsname);

		// Flush the queryProgram cache
		QueryProgram.invalidateEntryFromQPViewCache(domain, dsname);

		// if this new, then it has not been compiled in a compiler schema object,
		// so nothing needs to be done here.
		// It it has been compiled, then flush the cache for all these dataSources
		while (cs != null)
		{
			Set dataSources = cs.dataSourcesAffected;
			if (dataSources != null)
			{
				for (Iterator itr = dataSources.iterator(); itr.hasNext();)
				{
					ObjectName dsnameToInvalidate = (ObjectName) itr.next();
					invalidateCSCache(domain, dsnameToInvalidate, list);
					// A name is added after its own dependents. A name reached along several paths
					// is added each time, so the list can hold duplicates.
					list.add(dsnameToInvalidate);
				}
			}
			// Retrieve the next object to delete here
			cs = (CompilerSchema) dataSourceName2CompilerSchemaCache.remove(domain, dsname);
		}
	}
	/**
	 * Returns all columns which are part of 
	 * the primary key
	 */
	public Set getPrimaryKeys()
	{
		// Returns the live set, which grows as elements are built.
		return this.primaryKeys;
	}

	public static DomainBasedCache getCompilerScehmaCache()
	{
		return dataSourceName2CompilerSchemaCache;
	}
}
