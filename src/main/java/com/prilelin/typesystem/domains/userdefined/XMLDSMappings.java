/*
 * Reads an XML mapping document into a tree of typed nodes. The root is a keyed array of
 * data-source mappers, and each one holds child mappers for data types, operators, functions,
 * literals, params, identifiers, stored procedures and SQL clauses. Each node class declares its
 * attributes, child elements and arrays in register(), and the XMLDocument base fills them while
 * parsing. After parsing, read() checks how the mappers are named and calls doInheritance(). That
 * pass copies unset parts from a base mapper named by BaseMapper, then indexes named child mappers
 * so later BaseMapper references resolve. Function-mapping arrays are keyed by FunctionId, and
 * their lookups fall back from the most specific key to one built from the function name alone.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.datatype.XMLBasicArray;
import com.obvivio.common.xml.datatype.XMLBasicEnum;
import com.obvivio.common.xml.datatype.XMLBoolean;
import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLDataType;
import com.obvivio.common.xml.datatype.XMLDocument;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLKeyedArray;
import com.obvivio.common.xml.datatype.XMLKeyedNameTokens;
import com.obvivio.common.xml.datatype.XMLNameTokens;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.datatype.XMLTypeRegistry;
import com.obvivio.common.xml.datatype.XMLUnsignedInt;
import com.obvivio.common.xml.schema.QName;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.Collations;
import com.prilelin.typesystem.domains.userdefined.DomainInfo.ASQLFunctionId;
import com.prilelin.typesystem.domains.userdefined.DomainInfo.FunctionId;
import com.prilelin.typesystem.domains.userdefined.DomainInfo.MappedFunctionId;
import com.prilelin.typesystem.domains.userdefined.DomainInfo.XMLASQLTypeEnum;
import com.prilelin.typesystem.domains.userdefined.DomainInfo.XMLDatePart;
import com.prilelin.typesystem.domains.userdefined.DomainInfo.XMLSQLFields;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap.SQLDataType;

import java.io.Reader;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Document root. createRootObj builds the keyed array holding every DataSourceMapper element and
 * keeps it in dataSourceMappings, which the getters and doInheritance read after parsing.
 */
public class XMLDSMappings extends XMLDocument {

	// **************** Attribute tag names ****************

	private static final String NAME = "Name";

	private static final String BASE_MAPPER = "BaseMapper";

	private static final String DISABLED = "Disabled";

	private static final String PARAM_MAPPINGS = "ParamMappings";

	private static final String DATA_TYPE_NAME = "DataTypeName";

	private static final String LITERAL_MAPPINGS = "LiteralMappings";

	private static final String CHAR_STRING_IMPL_MAPPER = "CharStringImplMapper";

	private static final String MAX_BYTES_PER_CHAR = "MaxBytesPerChar";

	private static final String INITIALIZERS = "Initializers";

	private static final String USE_AS_KEY_WORD = "UseASKeyWord";

	// **************** Child element tag names ****************

	private static final String DATA_SOURCE_MAPPINGS = "DataSourceMappings";

	private static final String DATA_SOURCE_MAPPER = "DataSourceMapper";

	/**
	 * Key that the root NameKeyMaker gives a DataSourceMapper with no Name attribute, and that
	 * getDataSourceMapper uses for a null or empty name. read() rejects this key whenever the
	 * document holds more than one mapper.
	 */
	private static final String NO_NAME_KEY = "(No name)";

	/**
	 * OperandTypes attribute whose space-separated tokens are parsed as XMLASQLTypeEnum values.
	 * The list keeps token order, and getValueAsIntArray turns it into the int codes that
	 * ASQLFunctionId takes.
	 */
	public static class XMLOperandTypes extends XMLNameTokens {

		public XMLOperandTypes() {
			super("OperandTypes", XMLASQLTypeEnum.class);
		}

		/**
		 * Returns null, not an empty array, when the attribute was not given, and getFunctionId
		 * passes that null straight into the key. With two tokens the result is a two-element
		 * array in token order, each entry being that enum item's int value.
		 */
		public int[] getValueAsIntArray() {
			if (!isSet())
				return null;

			List value = (List) getValue();
			int numItems = value.size();
			int items[] = new int[numItems];

			for (int i = 0; i < numItems; i++) {
				XMLASQLTypeEnum optionValue = (XMLASQLTypeEnum) value.get(i);
				items[i] = optionValue.getValue();
			}

			return items;
		}
	}

	/**
	 * Shared base for every entry of a function-mapping array. It holds the disabled flag, the
	 * template, the push flags, the subquery template and maxBytesPerChar, and subclasses supply
	 * the name, operand types and FunctionId that key the entry. This class registers only
	 * RequiresASQLTypes and Disabled. The other fields are registered by the subclasses whose XML
	 * allows them, so in other subclasses they stay unset and their getters return the built-in
	 * defaults.
	 */
	public static abstract class XMLBaseFunctionMapping extends XMLComplexType {

		// **************** Attribute tag names ****************

		private static final String REQUIRES_ASQL_TYPES = "RequiresASQLTypes";

		/**
		 * Gives each mapping exactly one key, its FunctionId. Because the key is computed from
		 * attribute values, it reflects the state after deserialization, and
		 * getExactFunctionMapping finds an entry by passing an equal FunctionId.
		 */
		public static class KeyMaker implements XMLKeyedArray.IKeyMaker {
			public Object[] getKeys(XMLDataType object)
					throws LocalizedException {
				XMLBaseFunctionMapping funcMapping = (XMLBaseFunctionMapping) object;
				return new Object[] { funcMapping.getFunctionId() };
			}
		}

		private XMLBoolean disabled = new XMLBoolean();

		protected XMLString template = new XMLString();

		// The attribute controls whether the ASQL types are used for the
		// function

		private XMLBoolean requiresASQLTypes = new XMLBoolean();

		// If set to false, do not push distinct aggregate functions to the
		// target

		protected XMLBoolean pushDistinctAggrs = new XMLBoolean();

		// If set to false, do not push non-distinct aggregate functions to the
		// target

		protected XMLBoolean pushNonDistinctAggrs = new XMLBoolean();

		// Template for a SubQuery select item

		protected XMLTemplate subQuerySelectItemTemplate = new XMLTemplate();

		// The number of bytes per UTF-16 character in a string literal
		protected XMLUnsignedInt maxBytesPerChar = new XMLUnsignedInt();

		/**
		 * Registers only the attributes every mapping kind shares. Subclass register() methods
		 * call this first and then add their own attributes and children.
		 */
		public void register() {
			registerAttribute(REQUIRES_ASQL_TYPES, requiresASQLTypes,
					1);
			registerAttribute(DISABLED, disabled, 1);
		}

		public abstract String getFunctionName();

		public abstract XMLOperandTypes getOperandTypes();

		public abstract XMLElementArray getOperands();

		public abstract FunctionId getFunctionId();

		public boolean isDisabled() {
			return disabled.getValue(false);
		}

		/**
		 * A disabled mapping reports no template, whatever text it carries, so callers treat a
		 * disabled entry the same as one without a template.
		 */
		public String getTemplate() {
			if (isDisabled())
				return null;
			return template.getNonEmptyValue();
		}

		/**
		 * Both push flags read true when the attribute is absent. Only XMLAdvFunctionMapping
		 * registers them, so for the other mapping kinds they stay at true.
		 */
		public boolean pushDistinctAggrs() {
			return pushDistinctAggrs.getValue(true);
		}

		public boolean pushNonDistinctAggrs() {
			return pushNonDistinctAggrs.getValue(true);
		}

		public XMLTemplate getSubQuerySelectItemTemplate() {
			return subQuerySelectItemTemplate;
		}

		/**
		 * Defaults to 1 byte per UTF-16 character when unset. Only XMLAdvFunctionMapping registers
		 * MaxBytesPerChar, so other kinds always report 1.
		 */
		public int getMaxBytesPerChar() {
			return maxBytesPerChar.getValue(1);
		}

		/**
		 * Two forms of the same flag. This one substitutes the caller's default when the attribute
		 * is absent, while the wrapper form below hands back the raw value so the caller can apply
		 * its own rule.
		 */
		public boolean requiresASQLTypes(boolean defaultValue) {
			return requiresASQLTypes.getValue(defaultValue);
		}

		public Boolean requiresASQLTypes() {
			return requiresASQLTypes.getValue();
		}
	}

	/**
	 * Mapping identified by an explicit FunctionName together with optional OperandTypes,
	 * DatePart, MappedOperandTypes, FromType and ToType attributes. getFunctionId combines all of
	 * these into the array key, so two mappings with the same name but different types can sit
	 * side by side in one array.
	 */
	public static abstract class XMLRealFunctionMapping extends
			XMLBaseFunctionMapping {

		private static final String FUNCTION_NAME = "FunctionName";

		private static final String OPERAND_TYPES = "OperandTypes";

		private static final String DATE_PART = "DatePart";

		private static final String MAPPED_OPERAND_TYPES = "MappedOperandTypes";

		private static final String FROM_TYPE = "FromType";

		private static final String TO_TYPE = "ToType";

		private static final String OPERAND = "Operand";

		private XMLString functionName = new XMLString();

		// If the OperandTypes attribute is not present, the operand types
		// are not part of the function id

		private XMLOperandTypes operandTypes = new XMLOperandTypes();

		// Nontyped values of the DatePart enum type

		private XMLDatePart datePart = new XMLDatePart();

		// If these are specified, the mapping applies only if the from type
		// in a cast function is specified

		private XMLString fromType = new XMLString();

		private XMLString toType = new XMLString();

		private XMLNameTokens mappedOperandTypes = new XMLNameTokens(
				"MappedOperandTypes", XMLString.class);

		/**
		 * Operand restriction elements tagged Operand. The field is declared here, but only
		 * XMLAdvFunctionMapping registers it as an array, so the plain FunctionMapping form never
		 * reads operands from XML.
		 */
		protected XMLElementArray operands = new XMLBasicArray(
				"Operands",
				XMLOperand.class,
				new QName(
						OPERAND));

		/**
		 * Adds the identifying attributes after the shared ones from the base. FunctionName is
		 * registered with a different third argument from the optional attributes around it.
		 */
		public void register() {
			super.register();
			registerAttribute(FUNCTION_NAME, functionName,
					0);
			registerAttribute(OPERAND_TYPES, operandTypes,
					1);
			registerAttribute(DATE_PART, datePart, 1);
			registerAttribute(MAPPED_OPERAND_TYPES, mappedOperandTypes,
					1);
			registerAttribute(FROM_TYPE, fromType, 1);
			registerAttribute(TO_TYPE, toType, 1);
		}

		/**
		 * After the base has read the attributes, a mapping may carry a DatePart or a list of
		 * OperandTypes, but not both. A mapping element with both attributes fails with BadFuncId,
		 * and the exception carries the function name so the offending entry can be found.
		 */
		public void deserialize(Element source) throws LocalizedException {
			super.deserialize(source);

			int[] operandTypes = getOperandTypes().getValueAsIntArray();
			Integer datePart = getDatePart();

			if (datePart != null && operandTypes != null)
				throw new LocalizedException("nie.userdomain.BadFuncId",
						getFunctionName());
		}

		public String getFunctionName() {
			return functionName.getValue();
		}

		public XMLOperandTypes getOperandTypes() {
			return operandTypes;
		}

		public Integer getDatePart() {
			return datePart.getValue();
		}

		public XMLElementArray getOperands() {
			return operands;
		}

		/**
		 * Builds the key from two halves. The ASQL half holds the name, the operand type codes (or
		 * null) and the date part (or null). The mapped half holds the target operand type names
		 * and the cast from-type and to-type. Values are read fresh on each call, so the key is
		 * meaningful only once deserialization is complete. XMLBaseFuncMappings compares lookup
		 * ids against this key.
		 */
		public FunctionId getFunctionId() {

			String funcName = getFunctionName();
			int[] operandTypes = getOperandTypes().getValueAsIntArray();
			Integer datePart = getDatePart();
			List mappedOperandTypeStrings = (List) mappedOperandTypes
					.getValuesOfItems();
			return new FunctionId(new ASQLFunctionId(funcName,
					operandTypes, datePart), new MappedFunctionId(
					mappedOperandTypeStrings, fromType
							.getNonEmptyValue(),
					toType.getNonEmptyValue()));
		}
	}

	/**
	 * Compact form whose template is the element's body text, not a Template child element, and
	 * which reads no operands.
	 */
	public static class XMLFunctionMapping extends XMLRealFunctionMapping {
		public void register() {
			super.register();
			registerBody(template, 1);
		}

		public String getTypeName() {
			return "FunctionMapping";
		}
	}

	/**
	 * Restrictions on which kinds of expression may fill one operand position. Each CanBe flag
	 * defaults to true, so an operand element with no attributes accepts literals, params, simple
	 * columns and complex expressions alike.
	 */
	public static abstract class XMLBaseOperand extends XMLComplexType {

		private static final String CAN_BE_LITERAL = "CanBeLiteral";

		private static final String CAN_BE_PARAM = "CanBeParam";

		private static final String CAN_BE_SIMPLE_COLUMN = "CanBeSimpleColumn";

		private static final String CAN_BE_COMPLEX_EXPR = "CanBeComplexExpr";

		private XMLBoolean canBeLiteral = new XMLBoolean();

		private XMLBoolean canBeParam = new XMLBoolean();

		private XMLBoolean canBeSimpleColumn = new XMLBoolean();

		private XMLBoolean canBeComplexExpr = new XMLBoolean();

		public void register() {
			registerAttribute(CAN_BE_LITERAL, canBeLiteral,
					1);
			registerAttribute(CAN_BE_PARAM, canBeParam, 1);
			registerAttribute(CAN_BE_SIMPLE_COLUMN, canBeSimpleColumn,
					1);
			registerAttribute(CAN_BE_COMPLEX_EXPR, canBeComplexExpr,
					1);
		}

		/**
		 * Operand position the restrictions apply to. Subclasses that have no Index attribute
		 * report a fixed value.
		 */
		public abstract int getIndex();

		public String getTypeName() {
			return "Operand";
		}

		public boolean canBeComplexExpr() {
			return canBeComplexExpr.getValue(true);
		}

		public boolean canBeLiteral() {
			return canBeLiteral.getValue(true);
		}

		public boolean canBeParam() {
			return canBeParam.getValue(true);
		}

		public boolean canBeSimpleColumn() {
			return canBeSimpleColumn.getValue(true);
		}

	}

	/**
	 * Operand of an advanced function mapping, addressed by its Index attribute.
	 */
	public static class XMLOperand extends XMLBaseOperand {

		private static final String INDEX = "Index";

		private XMLUnsignedInt index = new XMLUnsignedInt();

		public void register() {
			super.register();
			registerAttribute(INDEX, index, 0);
		}

		public int getIndex() {
			return index.getValue();
		}
	}

	/**
	 * Item of a clause-item or distinct-aggregate mapping. Such a mapping has one operand, so its
	 * position is always 0.
	 */
	public static class XMLClauseItem extends XMLBaseOperand {
		public int getIndex() {
			return 0;
		}
	}

	/**
	 * Same as XMLClauseItem: the position is fixed at 0.
	 */
	public static class XMLDistinctOperand extends XMLBaseOperand {
		public int getIndex() {
			return 0;
		}
	}

	/**
	 * Template text carried in the element body, plus a Disabled flag. It is used for subquery
	 * select items and left outer joins, and it is the base of XMLCastToASQLType.
	 */
	public static class XMLTemplate extends XMLComplexType {

		private XMLBoolean disabled = new XMLBoolean();

		private XMLString template = new XMLString();

		public void register() {
			registerAttribute(DISABLED, disabled, 1);
			registerBody(template, 1);
		}

		public String getTypeName() {
			return "Template";
		}

		/**
		 * Neither getter consults the Disabled flag, so callers check isDisabled() separately. The
		 * overload below returns the caller's default when the body is unset.
		 */
		public String getTemplate() {
			return template.getNonEmptyValue();
		}

		public String getTemplate(String defaultValue) {
			return template.getValue(defaultValue);
		}

		public boolean isDisabled() {
			return disabled.getValue(false);
		}
	}

	/**
	 * Full mapping form: a Template child element, an Operands array of XMLOperand restrictions,
	 * the two aggregate push flags, a SubQuerySelectItemTemplate child and MaxBytesPerChar. It is
	 * the only subclass that registers these inherited fields.
	 */
	public static class XMLAdvFunctionMapping extends XMLRealFunctionMapping {

		private static final String PUSH_DISTINCT_AGGRS = "PushDistinctAggrs";

		private static final String PUSH_NON_DISTINCT_AGGRS = "PushNonDistinctAggrs";

		private static final String SUB_QUERY_SELECT_ITEM_TEMPLATE = "SubQuerySelectItemTemplate";

		private static final String OPERANDS = "Operands";

		private static final String TEMPLATE = "Template";

		public void register() {
			super.register();
			registerAttribute(PUSH_DISTINCT_AGGRS, pushDistinctAggrs,
					1);
			registerAttribute(PUSH_NON_DISTINCT_AGGRS, pushNonDistinctAggrs,
					1);
			registerAttribute(MAX_BYTES_PER_CHAR, maxBytesPerChar,
					1);
			registerChildElement(SUB_QUERY_SELECT_ITEM_TEMPLATE,
					subQuerySelectItemTemplate, 1);
			registerChildElement(TEMPLATE, template, 1);
			registerArray(OPERANDS, operands, 1);
		}

		public String getTypeName() {
			return "AdvFunctionMapping";
		}
	}

	/**
	 * Mapping with exactly one operand. Subclasses supply its attribute and child tag names, so
	 * one body of logic reads both ClauseItemMapping and DistinctAggrMapping. After reading, the
	 * single type is copied into the list-valued fields, which lets getFunctionId build a key
	 * shaped like the multi-operand case.
	 */
	public static abstract class XMLSingleOperandMapping extends
			XMLBaseFunctionMapping {

		private static final String TEMPLATE = "Template";

		private XMLString itemTypeName = new XMLString();

		private XMLOperandTypes operandTypes = new XMLOperandTypes();

		private XMLString mappedItemType = new XMLString();

		private XMLNameTokens mappedOperandTypes = new XMLNameTokens(
				"MappedOperandTypes", XMLString.class);

		private XMLClauseItem item = new XMLClauseItem();

		/**
		 * This initializer calls the abstract getOperandTagName() while the object is still being
		 * constructed, before subclass fields are initialized. The overrides here return static
		 * constants, so they work; an override that reads an instance field would see null.
		 */
		protected XMLElementArray operands = new XMLBasicArray(
				"Operands",
				XMLClauseItem.class,
				new QName(
						getOperandTagName()));

		protected abstract String getOperandTypeTagName();

		protected abstract String getMappedOperandTypeTagName();

		protected abstract String getOperandTagName();

		/**
		 * Registers the operand-type attributes and the operand child under the tag names the
		 * subclass chooses. The Template child is registered here because this form has no body
		 * text.
		 */
		public void register() {
			super.register();
			registerAttribute(getOperandTypeTagName(), itemTypeName,
					1);
			registerAttribute(getMappedOperandTypeTagName(), mappedItemType,
					1);
			registerChildElement(getOperandTagName(), item,
					1);
			registerChildElement(TEMPLATE, template, 1);
		}

		/**
		 * After the base reads the attributes, the single type text is parsed into the list-valued
		 * operand-type field, and the mapped type into a name-token list, so one type name becomes
		 * a one-element list. A present operand child is appended to operands, so callers read
		 * operands the same way as for advanced mappings.
		 */
		public void deserialize(Element source) throws LocalizedException {
			super.deserialize(source);
			operandTypes.setValueAsString(itemTypeName.getValueAsString());
			mappedOperandTypes.setValueAsString(mappedItemType
					.getValueAsString());
			if (item.isSet())
				operands.insertItem(item);
		}

		public XMLOperandTypes getOperandTypes() {
			return operandTypes;
		}

		public XMLElementArray getOperands() {
			return operands;
		}

		/**
		 * Same shape of key as XMLRealFunctionMapping.getFunctionId, but with no date part and no
		 * cast types. The mapped half carries only the one-element mapped operand type list.
		 */
		public FunctionId getFunctionId() {

			String funcName = getFunctionName();
			int[] operandTypes = getOperandTypes().getValueAsIntArray();
			List mappedOperandTypeStrings = (List) mappedOperandTypes
					.getValuesOfItems();
			return new FunctionId(new ASQLFunctionId(funcName,
					operandTypes), new MappedFunctionId(mappedOperandTypeStrings, null, null));
		}

	}

	/**
	 * Keyed by the ClauseName attribute and read from the ItemType, MappedItemType and Item tags.
	 */
	public static class XMLClauseItemMapping extends XMLSingleOperandMapping {

		private static final String CLAUSE_NAME = "ClauseName";

		private static final String ITEM_TYPE = "ItemType";

		private static final String MAPPED_ITEM_TYPE = "MappedItemType";

		private static final String ITEM = "Item";

		private XMLString clauseName = new XMLString();

		protected String getOperandTypeTagName() {
			return ITEM_TYPE;
		}

		protected String getMappedOperandTypeTagName() {
			return MAPPED_ITEM_TYPE;
		}

		protected String getOperandTagName() {
			return ITEM;
		}

		public String getFunctionName() {
			return clauseName.getValue();
		}

		public void register() {
			super.register();
			registerAttribute(CLAUSE_NAME, clauseName, 0);
		}

		public String getTypeName() {
			return "ClauseItemMapping";
		}

	}

	/**
	 * The function name is fixed to DISTINCT, so all entries in a DistinctAggrMappings array share
	 * a name and are told apart only by their operand types. The ASQL and mapped type come from
	 * OperandType and MappedOperandType.
	 */
	public static class XMLDistinctAggrMapping extends
			XMLSingleOperandMapping {

		private static final String OPERAND_TYPE = "OperandType";

		private static final String MAPPED_OPERAND_TYPE = "MappedOperandType";

		private static final String OPERAND = "Operand";

		public String getFunctionName() {
			return "DISTINCT";
		}

		protected String getOperandTypeTagName() {
			return OPERAND_TYPE;
		}

		protected String getMappedOperandTypeTagName() {
			return MAPPED_OPERAND_TYPE;
		}

		protected String getOperandTagName() {
			return OPERAND;
		}

		public String getTypeName() {
			return "DistinctAggrMapping";
		}

	}

	/**
	 * Base of every mapper. It holds the Name, BaseMapper and Disabled attributes, enforces that a
	 * required mapper cannot be disabled, and contains the inheritance logic that fills unset
	 * parts of one mapper from another of the same class.
	 */
	public static abstract class XMLMapper extends XMLComplexType {

		private XMLString name = new XMLString();

		private XMLString baseMapper = new XMLString();

		private XMLBoolean disabled = new XMLBoolean();

		public void register() {
			registerAttribute(NAME, name, 1);
			registerAttribute(BASE_MAPPER, baseMapper, 1);
			registerAttribute(DISABLED, disabled, 1);
		}

		/**
		 * Subclasses that override isRequired() to return true reject Disabled=true at read time
		 * with CannotDisableMapper. The exception carries the element's tag and the document
		 * source.
		 */
		public void deserialize(Element source) throws LocalizedException {
			super.deserialize(source);
			if (isRequired() && isDisabled())
				throw new LocalizedException(
						"nie.userdomain.CannotDisableMapper", source.getTagName(), getSource());
		}

		/**
		 * Getters guarded by this throw IllegalStateException on a disabled mapper instead of
		 * returning data, so callers test isDisabled() before calling them.
		 */
		protected void checkMustBeEnabled() {
			if (isDisabled())
				throw new IllegalStateException(
						"Cannot read: mapper has been disabled.");
		}

		protected boolean isRequired() {
			return false;
		}

		public boolean isDisabled() {
			return disabled.getValue(false);
		}

		public String getName() {
			return name.getValue();
		}

		public String getBaseMapper() {
			return baseMapper.getValue();
		}

		/**
		 * Fills this mapper from other, element by element. It marks itself set even if other is
		 * unset, and clears its own BaseMapper. It then requires equal classes and a completed
		 * deserialize before walking both registries' element lists in parallel. Arrays are merged
		 * in place, and each single child is replaced by whatever handleChildInheritance returns.
		 * A null otherContainer selects the defaults path. A non-null one resolves nested
		 * BaseMapper names through that container's index.
		 */
		public void inheritFrom(XMLMapper other,
				XMLDataSourceMapper otherContainer) {

			set(); // Mark the object as set.

			// Inheriting from an unset object

			if (!other.isSet())
				return;

			// Attributes remain at default values.

			baseMapper = new XMLString();

			// This check comes after the unset check, so inheriting from an unset mapper returns
			// before classes are compared.
			if (getClass() != other.getClass())
				throw new IllegalStateException(
						getName()
								+ " cannot inherit from mapper:"
								+ other.getName());

			if (registry == null)
				throw new IllegalStateException(
						"Must deserialize before inheriting.");

			List elemList = registry.getElemInfoList();
			List otherElemList = other.registry.getElemInfoList();

			// Elements are paired by index. This holds because both objects are the same class and
			// so registered the same elements in the same order.
			for (int i = 0; i < elemList.size(); i++) {
				XMLTypeRegistry.TypeInfo elemInfo = (XMLTypeRegistry.TypeInfo) elemList.get(i);
				XMLTypeRegistry.TypeInfo otherElemInfo = (XMLTypeRegistry.TypeInfo) otherElemList.get(i);
				elemInfo.getUse();

				// If the element is an array, we modify the existing array

				if (elemInfo.isArray()) {
					handleArrayInheritance((XMLElementArray) elemInfo.getObj(),
							(XMLElementArray) otherElemInfo.getObj(),
							otherContainer);
				} else {
					if (elemInfo.getObj() instanceof XMLCharStringImplMapper) {
						int x = 1;
					}
					XMLDataType newChild = handleChildInheritance(
							elemInfo.getObj(), otherElemInfo.getObj(),
							otherContainer);
					// The registry now holds the object handleChildInheritance chose. For an unset
					// child, that is the other mapper's child object, so getters must read
					// children through the registry.
					elemInfo.setObj(newChild);
				}
			}
		}

		/**
		 * Defaults path: with no container, a child mapper inherits straight from the matching
		 * child of other, and a keyed array matches items by key instead of by BaseMapper name.
		 */
		public void inheritDefaultsFrom(XMLMapper other) {
			inheritFrom(other, null);
		}
		
		/**
		 * Adds every directly contained mapper with a Name to container's index, and every named
		 * mapper item of a contained array. It does not descend into grandchildren. It needs a
		 * completed deserialize, and a duplicate name raises DuplicateMapper through
		 * addMapperIfNamed.
		 */
		public void addNamedChildMappers(XMLDataSourceMapper container) throws LocalizedException {

			if (registry == null)
				throw new IllegalStateException(
						"Must deserialize before inheriting.");

			List elemList = registry.getElemInfoList();

			for (int i = 0; i < elemList.size(); i++) {
				XMLTypeRegistry.TypeInfo elemInfo = (XMLTypeRegistry.TypeInfo) elemList.get(i);
				elemInfo.getUse();

				if (elemInfo.isArray()) {
					container.addMappersIfNamed((XMLElementArray) elemInfo.getObj());
				}
				else if (elemInfo.getObj() instanceof XMLMapper) {
					container.addMapperIfNamed((XMLMapper) elemInfo.getObj());
				}
			}
		}
		 
		/**
		 * An unset child is replaced outright by other's child. A set child that is a mapper keeps
		 * its own values and inherits the rest: from the matching child on the defaults path, or
		 * through its own BaseMapper when a container is given. Any other set child is returned
		 * unchanged, and none of its nested values are merged.
		 */
		public XMLDataType handleChildInheritance(XMLDataType myChild,
				XMLDataType otherChild, XMLDataSourceMapper otherContainer) {
			if (!myChild.isSet())
				return otherChild;

			if (myChild instanceof XMLMapper) {
				if (otherContainer == null) {
					XMLMapper myMapper = (XMLMapper) myChild;
					XMLMapper otherMapper = (XMLMapper) otherChild;
					myMapper.inheritDefaultsFrom(otherMapper);
				}
				else {
					handleMapperInheritance((XMLMapper) myChild, otherContainer);
				}
			}
			return myChild;
		}

		/**
		 * A disabled mapper merges no arrays at all. Otherwise each mapper item first inherits,
		 * and then getArrayItems pulls in items from other. For function-mapping arrays, that step
		 * adds only the entries that have no match here.
		 */
		void handleArrayInheritance(XMLElementArray myArray,
				XMLElementArray otherArray,
				XMLDataSourceMapper otherContainer) {

			if (isDisabled())
				return;

			Iterator iter = myArray.iterator();

			while (iter.hasNext()) {
				XMLDataType item = (XMLDataType) iter.next();
				if (item instanceof XMLMapper) {
					// Only the defaults path over a keyed array matches items by key. Every other
					// case goes to handleMapperInheritance, which does nothing when the container
					// is null.
					if (otherContainer == null
							&& myArray instanceof XMLKeyedArray)
						inheritDefaultArrayItem(myArray, otherArray, item);
					else
						handleMapperInheritance((XMLMapper) item,
								otherContainer);
				}
			}

			getArrayItems(myArray, otherArray, otherContainer);
		}

		/**
		 * Hook around the array's own merge. XMLBaseFuncMappings overrides getItemsFrom so that
		 * inherited entries already matched locally are skipped.
		 */
		protected void getArrayItems(XMLElementArray myArray,
				XMLElementArray otherArray, XMLDataSourceMapper otherContainer) {
				myArray.getItemsFrom(otherArray);
		}

		/**
		 * Matches only items whose key maker yields exactly one key, and an item with zero or
		 * several keys inherits nothing. A key-making LocalizedException is rethrown unchecked
		 * with its message, since the callers declare no checked exceptions.
		 */
		protected void inheritDefaultArrayItem(XMLElementArray myArray,
				XMLElementArray otherArray, XMLDataType item) {
			XMLKeyedArray myKeyedArray = (XMLKeyedArray) myArray;
			XMLKeyedArray otherKeyedArray = (XMLKeyedArray) otherArray;
			try {
				Object[] keys = myKeyedArray.getKeys(item);
				if (keys.length == 1) {
					XMLDataType otherItem = otherKeyedArray
							.getItem(keys[0]);
					if (otherItem != null && item instanceof XMLMapper)
						((XMLMapper) item).inheritDefaultsFrom((XMLMapper) otherItem);
				}
			}
			catch (LocalizedException e) {
				throw new IllegalStateException(
						"Error inheriting array item: " + e.getMessage());
			}
		}

		private void defaultMapperInheritance(XMLMapper myChild,
				XMLMapper otherChild) {

			myChild.inheritFrom(otherChild, null);
		}

		/**
		 * Resolves the child's BaseMapper in the container's name index. A child without
		 * BaseMapper is left as it is, and an unknown name throws IllegalStateException. On the
		 * doInheritance path the container is the base data-source mapper, which was already
		 * indexed when it was processed earlier.
		 */
		private void handleMapperInheritance(XMLMapper myChild,
				XMLDataSourceMapper otherContainer) {

			if (otherContainer == null)
				return;

			XMLMapper otherMapper = otherContainer.getMapperByName(myChild.getBaseMapper());

			if (myChild.getBaseMapper() != null) {
				if (otherMapper == null)
					throw new IllegalStateException("BaseMapper "
							+ myChild.getBaseMapper() + "does not exist");
				myChild.inheritFrom(otherMapper, otherContainer);
			}
		}
	}

	// A mapper where the structure of the clause is preserved,
	// and only the expressions are transformed

	public static abstract class XMLClauseMapper extends XMLMapper {

		private static final String SUB_QUERIES = "SubQueries";

		private static final String OUTER_REFS = "OuterRefs";

		/**
		 * Flag-only child elements. SubQueries and OuterRefs each carry just a Disabled attribute,
		 * and isDisabled reads false when the element or attribute is absent.
		 */
		public static class SubQueries extends XMLComplexType {

			public XMLBoolean disabled = new XMLBoolean();

			public void register() {
				registerAttribute(DISABLED, disabled, 1);
			}

			public String getTypeName() {
				return "SubQueries";
			}

			public boolean isDisabled() {
				return disabled.getValue(false);
			}
		}

		public static class OuterRefs extends XMLComplexType {

			public XMLBoolean disabled = new XMLBoolean();

			public void register() {
				registerAttribute(DISABLED, disabled, 1);
			}

			public String getTypeName() {
				return "OuterRefs";
			}

			public boolean isDisabled() {
				return disabled.getValue(false);
			}
		}

		private SubQueries subQueries = new SubQueries();

		private OuterRefs outerRefs = new OuterRefs();

		public void register() {
			super.register();
			registerChildElement(SUB_QUERIES, subQueries, 1);
			registerChildElement(OUTER_REFS, outerRefs, 1);
		}

		public OuterRefs getOuterRefs() {
			return outerRefs;
		}

		public SubQueries getSubQueries() {
			return subQueries;
		}

	}

	// A keyed array of function mappings.

	public static abstract class XMLBaseFuncMappings extends XMLKeyedArray {
		public XMLBaseFuncMappings(String typeName, IKeyMaker keyMaker,
				Class itemClass, QName tagName) {
			super(typeName, keyMaker, itemClass, tagName);
		}

		/**
		 * Two-class form: one array holds both FunctionMapping and AdvFunctionMapping elements,
		 * and both kinds share one key space through the KeyMaker.
		 */
		public XMLBaseFuncMappings(String typeName, IKeyMaker keyMaker,
				Class itemClass1, QName tagName1, Class itemClass2,
				QName tagName2) {
			super(typeName, keyMaker, itemClass1, tagName1, itemClass2,
					tagName2);
		}

		/**
		 * Finds the entry here that the lookup for target's id would return. Merging uses it to
		 * decide whether an inherited entry is shadowed by a local one.
		 */
		public abstract XMLBaseFunctionMapping getMatchingFunctionMapping(
				XMLBaseFunctionMapping target);

		/**
		 * Merge rule for function mappings: an entry from other is added only when this array has
		 * no mapping that the same lookup would return. Matching goes through the fallback
		 * lookups, not exact keys. So a local entry keyed by the function name alone can keep out
		 * an inherited entry that also names operand types.
		 */
		public void getItemsFrom(XMLElementArray other) {

			Iterator otherIter = other.iterator();
			while (otherIter.hasNext()) {
				XMLBaseFunctionMapping defaultFuncMapping = (XMLBaseFunctionMapping) otherIter
						.next();
				XMLBaseFunctionMapping myMatchingFuncMapping = getMatchingFunctionMapping(defaultFuncMapping);
				if (myMatchingFuncMapping == null)
					insertFuncMapping(defaultFuncMapping);
			}
		}

		/**
		 * insertItem may throw a checked LocalizedException, which is rethrown unchecked because
		 * getItemsFrom declares no checked exceptions.
		 */
		private void insertFuncMapping(XMLBaseFunctionMapping defaultFuncMapping) {
			try {
				insertItem(defaultFuncMapping);
			} catch (LocalizedException e) {
				throw new IllegalStateException(e.getMessage());
			}

		}

		/**
		 * Two-step lookup. The first key includes the mapped operand type names, and the second is
		 * built from the ASQL half alone. Each step falls back to a name-only key, so up to four
		 * keys are tried, most specific first, and the first hit wins.
		 */
		public XMLBaseFunctionMapping getFunctionMapping(
				ASQLFunctionId asqlFunctionId, List mappedOperandTypeNames) {

			FunctionId fullFuncId = new FunctionId(
					asqlFunctionId, new MappedFunctionId(
							mappedOperandTypeNames, null, null));
			XMLBaseFunctionMapping obj = getFunctionMapping(fullFuncId);
			if (obj != null)
				return obj;

			return getFunctionMapping(
					new FunctionId(asqlFunctionId));
		}

		/**
		 * Tries the exact key, then the same key with the ASQL half reduced to the function name
		 * (operand types and date part null) while the mapped half stays as given. So a lookup
		 * carrying two operand type codes finds a mapping declared without OperandTypes when no
		 * typed one exists. The result is null if both keys miss.
		 */
		public XMLBaseFunctionMapping getFunctionMapping(FunctionId functionId) {
			XMLBaseFunctionMapping obj = getExactFunctionMapping(functionId);

			if (obj != null)
				return obj;

			FunctionId funcNameId = new FunctionId(
					new ASQLFunctionId(functionId.getAsqlFuncId().getXMLFunctionName(), null, null), 
					functionId.getMappedFuncId());

			obj = getExactFunctionMapping(funcNameId);

			return obj;
		}

		public XMLBaseFunctionMapping getExactFunctionMapping(
				FunctionId functionId) {
			// Plain keyed lookup with no fallback. A null result means no item carries an equal
			// key.
			return (XMLBaseFunctionMapping) getItem(functionId);
		}

	}

	// A keyed array of function mappings and advanced function mappings.

	public static class XMLFuncMappings extends XMLBaseFuncMappings {

		private static final String FUNCTION_MAPPING = "FunctionMapping";

		private static final String ADV_FUNCTION_MAPPING = "AdvFunctionMapping";

		XMLFuncMappings() {
			super("FunctionMappings", new XMLBaseFunctionMapping.KeyMaker(),
					XMLFunctionMapping.class, new QName(FUNCTION_MAPPING), XMLAdvFunctionMapping.class,
					new QName(ADV_FUNCTION_MAPPING));
		}

		/**
		 * Chooses the lookup path that target itself would be found by. Cast mappings with a
		 * ToType use the cast chain. Mappings with mapped operand types use the two-step typed
		 * lookup. All others use the exact-then-name-only lookup.
		 */
		public XMLBaseFunctionMapping getMatchingFunctionMapping(
				XMLBaseFunctionMapping target) {

			ASQLFunctionId asqlFuncId = target.getFunctionId().getAsqlFuncId();
			MappedFunctionId mappedFuncId = target.getFunctionId().getMappedFuncId();

			if (mappedFuncId.getToType() != null) {
				return getCastFunctionMapping(asqlFuncId,
						mappedFuncId.getFromType(), mappedFuncId.getToType());
			} else if (mappedFuncId.getMappedOperandTypes() != null) {
				return getFunctionMapping(asqlFuncId,
						mappedFuncId.getMappedOperandTypes());
			} else {
				return super.getFunctionMapping(target.getFunctionId());
			}
		}

		/**
		 * Cast chain: the from-type and to-type key, then the to-type-only key, then the ASQL id
		 * alone, each with the name-only fallback. A mapping given only ToType therefore covers
		 * casts from any source type. When fromTypeName is null, the first two keys are the same
		 * and the second step repeats the first.
		 */
		private XMLBaseFunctionMapping getCastFunctionMapping(
				ASQLFunctionId asqlFunctionId, String fromTypeName,
				String toTypeName) {

			FunctionId fullFuncId = new FunctionId(
					asqlFunctionId, new MappedFunctionId(
							null, fromTypeName, toTypeName));
			XMLBaseFunctionMapping obj = super
					.getFunctionMapping(fullFuncId);
			if (obj != null)
				return obj;

			FunctionId toFuncId = new FunctionId(
					asqlFunctionId, new MappedFunctionId(
							null, null, toTypeName));
			obj = super.getFunctionMapping(toFuncId);
			if (obj != null)
				return obj;

			return super.getFunctionMapping(new FunctionId(asqlFunctionId));
		}

		/**
		 * Same chain as getCastFunctionMapping without the from-type step: first the to-type key,
		 * then the ASQL id alone.
		 */
		private XMLBaseFunctionMapping getCastNullAsFunctionMapping(
				ASQLFunctionId asqlFunctionId, String toTypeName) {

			FunctionId fullFuncId = new FunctionId(
					asqlFunctionId, new MappedFunctionId(
							null, null, toTypeName));
			XMLBaseFunctionMapping obj = super
					.getFunctionMapping(fullFuncId);
			if (obj != null)
				return obj;

			return super.getFunctionMapping(new FunctionId(asqlFunctionId));
		}

	}

	/**
	 * Lookup match for single-operand arrays. There is no cast case, so an entry is matched
	 * through its mapped operand types when present, otherwise through its full id.
	 */
	public static abstract class XMLSingleOperandMappings extends
			XMLBaseFuncMappings {

		public XMLSingleOperandMappings(String typeName, IKeyMaker keyMaker,
				Class itemClass, QName tagName) {
			super(typeName, keyMaker, itemClass, tagName);
		}

		public XMLBaseFunctionMapping getMatchingFunctionMapping(
				XMLBaseFunctionMapping target) {

			ASQLFunctionId asqlFuncId = target.getFunctionId().getAsqlFuncId();
			MappedFunctionId mappedFuncId = target.getFunctionId().getMappedFuncId();

			if (mappedFuncId.getMappedOperandTypes() != null) {
				return getFunctionMapping(asqlFuncId,
						mappedFuncId.getMappedOperandTypes());
			} else {
				return super.getFunctionMapping(target.getFunctionId());
			}
		}

	}

	public static class XMLClauseItemMappings extends
			XMLSingleOperandMappings {

		private static final String CLAUSE_ITEM_MAPPING = "ClauseItemMapping";

		XMLClauseItemMappings() {
			super("ClauseItemMappings", new XMLBaseFunctionMapping.KeyMaker(),
					XMLClauseItemMapping.class, new QName(CLAUSE_ITEM_MAPPING));
		}
	}

	public static class XMLDistinctAggrMappings extends
			XMLSingleOperandMappings {

		private static final String DISTINCT_AGGR_MAPPING = "DistinctAggrMapping";

		XMLDistinctAggrMappings() {
			super("DistinctAggrMappings", new XMLBaseFunctionMapping.KeyMaker(),
					XMLDistinctAggrMapping.class, new QName(DISTINCT_AGGR_MAPPING));
		}
	}

	/**
	 * Mapper that owns one FunctionMappings array and answers function lookups against it. The
	 * typed subclasses below share this behaviour.
	 */
	public static abstract class XMLFuncMapper extends XMLMapper implements
			IXMLFuncMapper {

		private static final String FUNCTION_MAPPINGS = "FunctionMappings";

		/**
		 * Merged in place during inheritance through XMLBaseFuncMappings.getItemsFrom, so this
		 * field still refers to the registered array afterwards.
		 */
		private XMLFuncMappings functionMappings = new XMLFuncMappings();

		public void register() {
			super.register();
			registerArray(FUNCTION_MAPPINGS, functionMappings,
					1);
		}

		/**
		 * Throws on a disabled mapper before searching, then runs the exact-then-name-only lookup.
		 */
		protected XMLBaseFunctionMapping getFunctionMapping(
				FunctionId functionId) {
			checkMustBeEnabled();

			return functionMappings.getFunctionMapping(functionId);
		}

		/**
		 * Converts the SQL types to their names so that the key's mapped half holds strings
		 * comparable with the MappedOperandTypes tokens read from XML.
		 */
		public XMLBaseFunctionMapping getFunctionMapping(
				ASQLFunctionId asqlFunctionId, SQLDataType mappedOperandTypes[]) {

			List mappedOperandTypeNames = DomainInfo.toListOfStrings(mappedOperandTypes);
			return functionMappings.getFunctionMapping(asqlFunctionId,
					mappedOperandTypeNames);
		}

		/**
		 * A null fromType becomes a null name, which makes the first step of the cast chain the
		 * same as the second. toType is dereferenced, so it must be non-null.
		 */
		public XMLBaseFunctionMapping getCastFunctionMapping(
				ASQLFunctionId asqlFunctionId, SQLDataType fromType,
				SQLDataType toType) {
			return functionMappings.getCastFunctionMapping(asqlFunctionId,
					fromType == null ? null : fromType.getName(), toType.getName());
		}

		public XMLBaseFunctionMapping getCastNullAsFunctionMapping(
				ASQLFunctionId asqlFunctionId, SQLDataType toType) {
			return functionMappings.getCastNullAsFunctionMapping(
					asqlFunctionId, toType.getName());
		}

		public XMLKeyedArray getFunctionMappings() {
			checkMustBeEnabled();
			return functionMappings;
		}

	}

	public static abstract class XMLClauseItemMapper extends XMLClauseMapper
			implements IXMLClauseItemMapper {

		private static final String CLAUSE_ITEM_MAPPINGS = "ClauseItemMappings";

		private XMLClauseItemMappings clauseItemMappings = new XMLClauseItemMappings();

		public void register() {
			super.register();
			registerArray(CLAUSE_ITEM_MAPPINGS, clauseItemMappings,
					1);
		}

		/**
		 * Wraps the single item type name in a one-element list. This matches the one-token list
		 * that XMLSingleOperandMapping.deserialize builds from MappedItemType, so the keys compare
		 * equal.
		 */
		public XMLBaseFunctionMapping getClauseItemMapping(
				ASQLFunctionId asqlFunctionId, SQLDataType itemType) {
			checkMustBeEnabled();

			return clauseItemMappings.getFunctionMapping(asqlFunctionId,
					Collections.singletonList(itemType.getName()));
		}

		public XMLKeyedArray getClauseItemMappings() {
			checkMustBeEnabled();
			return clauseItemMappings;
		}

	}
	
	public static abstract class XMLDistinctAggrMapper extends XMLMapper
		implements IXMLDistinctAggrMapper {

		private static final String DISTINCT_AGGR_MAPPINGS = "DistinctAggrMappings";

		private XMLDistinctAggrMappings distinctAggrMappings = new XMLDistinctAggrMappings();

		public void register() {
			super.register();
			registerArray(DISTINCT_AGGR_MAPPINGS, distinctAggrMappings,
					1);
		}

		/**
		 * Same wrapping as the clause-item lookup. The operand type name becomes a one-element
		 * list matching the MappedOperandType token of a DistinctAggrMapping.
		 */
		public XMLBaseFunctionMapping getDistinctAggrMapping(
				ASQLFunctionId asqlFunctionId, SQLDataType operandType) {
			checkMustBeEnabled();

			return distinctAggrMappings.getFunctionMapping(asqlFunctionId,
					Collections.singletonList(operandType.getName()));
		}

		public XMLKeyedArray getDistinctAggrMappings() {
			checkMustBeEnabled();
			return distinctAggrMappings;
		}
	}


	/**
	 * Inherits the template body and Disabled flag from XMLTemplate and adds the kind of cast,
	 * stored as one of the three int constants below.
	 */
	public static class XMLCastToASQLType extends XMLTemplate {

		public static final int IMPLICIT = 1;

		public static final int EXPLICIT = 2;

		public static final int REVERSIBLE = 3;

		private static final String CAST_TYPE = "CastType";

		private XMLBasicEnum castType = new XMLBasicEnum(CAST_TYPE,
				new XMLBasicEnum.Option[] {
						new XMLBasicEnum.Option(IMPLICIT, "Implicit"),
						new XMLBasicEnum.Option(EXPLICIT, "Explicit"),
						new XMLBasicEnum.Option(REVERSIBLE, "Reversible") });

		public void register() {
			super.register();
			registerAttribute(CAST_TYPE, castType, 1);
		}

		public Integer getCastType() {
			return castType.getValue();
		}
	}

	/**
	 * One data type of the target source, keyed by Name in the DataTypeMapper's DataTypes array.
	 * It is tied to a java.sql.Types code through GenericSQLType, and can carry character and
	 * date-time details and alternative alias names.
	 */
	public static class XMLSQLDataType extends XMLComplexType {

		private static final String GENERIC_SQL_TYPE = "GenericSQLType";

		private static final String MAX_SIZE = "MaxSize";

		private static final String HAS_UNIQUE_VALUES = "HasUniqueValues";

		private static final String ALIASES = "Aliases";

		private static final String ALIAS = "Alias";

		private static final String CHARACTER_INFO = "CharacterInfo";

		private static final String DATE_TIME_INFO = "DateTimeInfo";

		static public class CharacterInfo extends XMLComplexType {

			private static final String IS_VARIABLE_SIZE = "IsVariableSize";

			private static final String PRECEDENCE = "Precedence";

			private XMLBoolean isVariableSize = new XMLBoolean();

			private XMLUnsignedInt precedence = new XMLUnsignedInt();

			public void register() {
				registerAttribute(IS_VARIABLE_SIZE, isVariableSize,
						1);
				registerAttribute(PRECEDENCE, precedence, 1);
			}

			public boolean isVariableSize(boolean defaultValue) {
				return isVariableSize.getValue(defaultValue);
			}

			public int getPrecedence(int defaultValue) {
				return precedence.getValue(defaultValue);
			}

			public Integer getPrecedence() {
				return precedence.getValue();
			}

			public String getTypeName() {
				return "CharacterInfo";
			}
		}

		static public class DateTimeInfo extends XMLComplexType {

			private static final String PRECISION = "Precision";

			private static final String SCALE = "Scale";

			private XMLUnsignedInt precision = new XMLUnsignedInt();

			private XMLUnsignedInt scale = new XMLUnsignedInt();

			public void register() {
				registerAttribute(PRECISION, precision, 1);
				registerAttribute(SCALE, scale, 1);
			}

			public int getPrecision(int defaultValue) {
				return precision.getValue(defaultValue);
			}

			public int getScale(int defaultValue) {
				return scale.getValue(defaultValue);
			}

			public String getTypeName() {
				return "DateTimeInfo";
			}
		}

		private XMLString name = new XMLString();

		private XMLBoolean disabled = new XMLBoolean();

		// characterInfo is specified if (genericSQLType == CHAR) ||
		// (genericSQLType == VARCHAR)

		private CharacterInfo characterInfo = new CharacterInfo();

		// dateTimeInfo is specified if genericSQLType == TIMESTAMP

		private DateTimeInfo dateTimeInfo = new DateTimeInfo();

		/**
		 * The option values are java.sql.Types constants, so getGenericSQLType() can be compared
		 * directly with those constants. The XML text is one of the listed names, such as VARCHAR
		 * or TIMESTAMP.
		 */
		private XMLBasicEnum genericSQLType = new XMLBasicEnum(GENERIC_SQL_TYPE,
				new XMLBasicEnum.Option[] {
						new XMLBasicEnum.Option(Types.BIT, "BIT"),
						new XMLBasicEnum.Option(Types.TINYINT, "TINYINT"),
						new XMLBasicEnum.Option(Types.SMALLINT, "SMALLINT"),
						new XMLBasicEnum.Option(Types.INTEGER, "INTEGER"),
						new XMLBasicEnum.Option(Types.BIGINT, "BIGINT"),
						new XMLBasicEnum.Option(Types.FLOAT, "FLOAT"),
						new XMLBasicEnum.Option(Types.REAL, "REAL"),
						new XMLBasicEnum.Option(Types.DOUBLE, "DOUBLE"),
						new XMLBasicEnum.Option(Types.NUMERIC, "NUMERIC"),
						new XMLBasicEnum.Option(Types.DECIMAL, "DECIMAL"),
						new XMLBasicEnum.Option(Types.CHAR, "CHAR"),
						new XMLBasicEnum.Option(Types.VARCHAR, "VARCHAR"),
						new XMLBasicEnum.Option(Types.LONGVARCHAR,
								"LONGVARCHAR"),
						new XMLBasicEnum.Option(Types.DATE, "DATE"),
						new XMLBasicEnum.Option(Types.TIMESTAMP, "TIMESTAMP"),
						new XMLBasicEnum.Option(Types.OTHER, "OTHER") });

		private XMLBoolean hasUniqueValues = new XMLBoolean();

		private XMLUnsignedInt maxSize = new XMLUnsignedInt();

		private XMLElementArray aliases = new XMLBasicArray(ALIASES,
				XMLString.class, new QName(ALIAS));

		public void register() {
			registerAttribute(NAME, name, 0);
			registerAttribute(GENERIC_SQL_TYPE, genericSQLType,
					0);
			registerAttribute(DISABLED, disabled, 1);
			registerAttribute(HAS_UNIQUE_VALUES, hasUniqueValues,
					1);
			registerAttribute(MAX_SIZE, maxSize, 1);
			registerChildElement(CHARACTER_INFO, characterInfo,
					1);
			registerChildElement(DATE_TIME_INFO, dateTimeInfo,
					1);

			registerArray(ALIASES, aliases, 1);
		}

		public String getTypeName() {
			return "DataType";
		}

		public boolean isDisabled() {
			return disabled.getValue(false);
		}

		public XMLElementArray getAliases() {
			return aliases;
		}

		public int getGenericSQLType() {
			return genericSQLType.getValue();
		}

		public String getGenericSQLTypeString() {
			return genericSQLType.getValueAsString();
		}

		public boolean hasUniqueValues() {
			return hasUniqueValues.getValue(false);
		}

		public String getName() {
			return name.getValue();
		}

		public Integer getMaxSize() {
			return maxSize.getValue();
		}

		public CharacterInfo getCharacterInfo() {
			return characterInfo;
		}

		public DateTimeInfo getDateTimeInfo() {
			return dateTimeInfo;
		}

	}

	/**
	 * Names the target type that stands in for one ASQL base type. It is read from one of the five
	 * ASQL*Type child elements of a DataTypeMapper.
	 */
	static public class XMLASQLDataType extends XMLComplexType {

		private XMLString name = new XMLString();

		private XMLBoolean unused1 = new XMLBoolean();

		public void register() {
			registerAttribute(NAME, name, 1);
			registerAttribute(DISABLED, unused1, 1);
		}

		public String getName() {
			return name.getValue();
		}

		/**
		 * Returns the tag of the element this object was read from, such as ASQLIntegerType. It
		 * tells apart the five instances that share this class.
		 */
		public String getTagName() {
			return element.getTagName();
		}

		public String getTypeName() {
			return "ASQLDataType";
		}

	}

	/**
	 * Maps the ASQL base types to target types and lists the target's data types, with three cast
	 * and null-string flags. It is required, so Disabled=true fails at read time.
	 */
	public static class XMLDataTypeMapper extends XMLMapper {

		private static final String CAST_DECIMAL_9_TO_INTEGER = "CastDecimal9ToInteger";

		private static final String CAST_DECIMAL_0_TO_DOUBLE = "CastDecimal0ToDouble";

		private static final String TREAT_NULL_STRINGS_AS_EMPTY = "TreatNullStringsAsEmpty";

		private static final String ASQL_VARCHAR_TYPE = "ASQLVarcharType";

		private static final String ASQL_INTEGER_TYPE = "ASQLIntegerType";

		private static final String ASQL_DECIMAL_TYPE = "ASQLDecimalType";

		private static final String ASQL_DOUBLE_TYPE = "ASQLDoubleType";

		private static final String ASQL_TIMESTAMP_TYPE = "ASQLTimestampType";

		private static final String DATA_TYPES = "DataTypes";

		private static final String DATA_TYPE = "DataType";

		private XMLBoolean castDecimal9ToInteger = new XMLBoolean();

		private XMLBoolean castDecimal0ToDouble = new XMLBoolean();

		private XMLBoolean treatNullStringsAsEmpty = new XMLBoolean();

		private XMLASQLDataType asqlVarcharType = new XMLASQLDataType();

		private XMLASQLDataType asqlIntegerType = new XMLASQLDataType();

		private XMLASQLDataType asqlDecimalType = new XMLASQLDataType();

		private XMLASQLDataType asqlDoubleType = new XMLASQLDataType();

		private XMLASQLDataType asqlTimestampType = new XMLASQLDataType();

		/**
		 * Keyed by each DataType's Name attribute, which is the string getDataType(name) looks up.
		 */
		private XMLKeyedArray dataTypes = new XMLKeyedArray(DATA_TYPES,
				new XMLKeyedArray.NameKeyMaker(NAME), XMLSQLDataType.class,
				new QName(DATA_TYPE));

		public void register() {
			super.register();
			registerAttribute(CAST_DECIMAL_9_TO_INTEGER,
					castDecimal9ToInteger, 1);
			registerAttribute(CAST_DECIMAL_0_TO_DOUBLE,
					castDecimal0ToDouble, 1);
			registerAttribute(TREAT_NULL_STRINGS_AS_EMPTY,
					treatNullStringsAsEmpty, 1);
			registerChildElement(ASQL_VARCHAR_TYPE, asqlVarcharType,
					1);
			registerChildElement(ASQL_INTEGER_TYPE, asqlIntegerType,
					1);
			registerChildElement(ASQL_DECIMAL_TYPE, asqlDecimalType,
					1);
			registerChildElement(ASQL_DOUBLE_TYPE, asqlDoubleType,
					1);
			registerChildElement(ASQL_TIMESTAMP_TYPE, asqlTimestampType,
					1);
			registerArray(DATA_TYPES, dataTypes, 1);
		}

		public String getTypeName() {
			return "DataTypeMapper";
		}

		protected boolean isRequired() {
			return true;
		}

		public XMLSQLDataType getDataType(String name) {
			return (XMLSQLDataType) getDataTypes().getItem(
					name);
		}

		/**
		 * Only the five ASQL types that have a child element are accepted. For example,
		 * Types.INTEGER returns asqlIntegerType, while Types.BIGINT throws IllegalStateException.
		 */
		public XMLASQLDataType getAsqlDataType(int type) {
			switch (type) {
			case Types.VARCHAR:
				return asqlVarcharType;
			case Types.INTEGER:
				return asqlIntegerType;
			case Types.DECIMAL:
				return asqlDecimalType;
			case Types.DOUBLE:
				return asqlDoubleType;
			case Types.TIMESTAMP:
				return asqlTimestampType;
			default:
				throw new IllegalStateException("Unrecognized type");
			}
		}

		public XMLKeyedArray getDataTypes() {
			return dataTypes;
		}

		/**
		 * The three behaviour flags each read false when their attribute is absent.
		 */
		public boolean castDecimal9ToInteger() {
			return castDecimal9ToInteger.getValue(false);
		}

		public boolean castDecimal0ToDouble() {
			return castDecimal0ToDouble.getValue(false);
		}

		public boolean treatNullStringsAsEmpty() {
			return treatNullStringsAsEmpty.getValue(false);
		}

	}

	/**
	 * This mapper and the similar ones that follow differ only in their type name. Each holds one
	 * FunctionMappings array through XMLFuncMapper, and XMLDataSourceMapper registers one instance
	 * of each under its own tag.
	 */
	public static class XMLBooleanOpMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "BooleanOpMapper";
		}
	}

	public static class XMLComparisonOpMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "ComparisonOpMapper";
		}
	}

	public static class XMLArithOpMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "ArithOpMapper";
		}
	}

	public static class XMLNumericFuncMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "NumericFuncMapper";
		}
	}

	public static class XMLBasicStringFuncMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "BasicStringFuncMapper";
		}
	}

	public static class XMLSubStringFuncMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "SubStringFuncMapper";
		}
	}

	/**
	 * Adds the LIKE wildcard and escape settings, each with a built-in default: "_" for one
	 * character, "%" for any run, "@$" as the escape template and "@" as the extra special
	 * characters. The same class also appears as a child of each CollationImplMapper.
	 */
	public static class XMLLikeOpMapper extends XMLFuncMapper {

		private static final String SINGLE_MATCH_CHAR = "SingleMatchChar";

		private static final String GREEDY_MATCH_CHAR = "GreedyMatchChar";

		private static final String ESCAPE_TEMPLATE = "EscapeTemplate";

		private static final String ADDITIONAL_SPECIAL_CHARS = "AdditionalSpecialChars";

		private XMLString singleMatchChar = new XMLString();

		private XMLString greedyMatchChar = new XMLString();

		private XMLString escapeTemplate = new XMLString();

		private XMLString additionalSpecialChars = new XMLString();

		public void register() {
			super.register();
			registerAttribute(SINGLE_MATCH_CHAR, singleMatchChar,
					1);
			registerAttribute(GREEDY_MATCH_CHAR, greedyMatchChar,
					1);
			registerAttribute(ESCAPE_TEMPLATE, escapeTemplate,
					1);
			registerAttribute(ADDITIONAL_SPECIAL_CHARS,
					additionalSpecialChars, 1);
		}

		public String getTypeName() {
			return "LikeOpMapper";
		}

		/**
		 * Guarded getter: it throws on a disabled mapper and otherwise falls back to the default
		 * when the attribute is absent.
		 */
		public String getEscapeTemplate() {
			checkMustBeEnabled();
			return escapeTemplate.getValue("@$");
		}

		public String getGreedyMatchChar() {
			checkMustBeEnabled();
			return greedyMatchChar.getValue("%");
		}

		public String getSingleMatchChar() {
			return singleMatchChar.getValue("_");
		}

		public String getAdditionalSpecialChars() {
			checkMustBeEnabled();
			return additionalSpecialChars.getValue("@");
		}
	}

	public static class XMLDatePartMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "DatePartMapper";
		}
	}

	public static class XMLDateDiffMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "DateDiffMapper";
		}
	}

	public static class XMLDateAddMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "DateAddMapper";
		}
	}

	public static class XMLDateSerialMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "DateSerialMapper";
		}
	}

	public static class XMLNullFuncMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "NullFuncMapper";
		}
	}

	/**
	 * Keywords for writing a CASE expression, each defaulting to its standard SQL word, so a bare
	 * element yields CASE WHEN, WHEN, THEN, ELSE and END. It extends XMLMapper directly, so it has
	 * no FunctionMappings array.
	 */
	public static class XMLCondFuncMapper extends XMLMapper {

		private static final String CASE_WHEN_STRING = "CaseWhenString";

		private static final String WHEN_STRING = "WhenString";

		private static final String THEN_STRING = "ThenString";

		private static final String ELSE_STRING = "ElseString";

		private static final String END_STRING = "EndString";

		private XMLString caseWhenString = new XMLString();

		private XMLString whenString = new XMLString();

		private XMLString thenString = new XMLString();

		private XMLString elseString = new XMLString();

		private XMLString endString = new XMLString();

		public void register() {
			super.register();
			registerAttribute(CASE_WHEN_STRING, caseWhenString,
					1);
			registerAttribute(WHEN_STRING, whenString, 1);
			registerAttribute(THEN_STRING, thenString, 1);
			registerAttribute(ELSE_STRING, elseString, 1);
			registerAttribute(END_STRING, endString, 1);
		}

		public String getTypeName() {
			return "CondFuncMapper";
		}

		public String getCaseWhenString() {
			return caseWhenString.getValue("CASE WHEN");
		}

		public String getElseString() {
			return elseString.getValue("ELSE");
		}

		public String getEndString() {
			return endString.getValue("END");
		}

		public String getThenString() {
			return thenString.getValue("THEN");
		}

		public String getWhenString() {
			return whenString.getValue("WHEN");
		}
	}

	/**
	 * Function mapper for aggregates with an extra DistinctAggrs child holding the options for
	 * DISTINCT aggregates.
	 */
	public static class XMLAggrFuncMapper extends XMLFuncMapper {

		public static final String DISTINCT_AGGRS = "DistinctAggrs";

		/**
		 * Options for DISTINCT aggregates. MultipleAggrsInQuery defaults to true, while
		 * OperandMustBeSimpleColumn and Disabled default to false.
		 */
		public static class DistinctAggrs extends XMLComplexType {

			private static final String OPERAND_MUST_BE_SIMPLE_COLUMN = "OperandMustBeSimpleColumn";

			private static final String MULTIPLE_AGGRS_IN_QUERY = "MultipleAggrsInQuery";

			private XMLBoolean disabled = new XMLBoolean();

			private XMLBoolean operandMustBeSimpleColumn = new XMLBoolean();

			private XMLBoolean multipleAggrsInQuery = new XMLBoolean();

			public void register() {
				registerAttribute(DISABLED, disabled, 1);
				registerAttribute(OPERAND_MUST_BE_SIMPLE_COLUMN,
						operandMustBeSimpleColumn, 1);
				registerAttribute(MULTIPLE_AGGRS_IN_QUERY,
						multipleAggrsInQuery, 1);
			}

			public String getTypeName() {
				return "AggrFuncMapper.DistinctAggrs";
			}

			public boolean isDisabled() {
				return disabled.getValue(false);
			}

			public boolean multipleAggrsInQuery() {
				return multipleAggrsInQuery.getValue(true);
			}

			public boolean operandMustBeSimpleColumn() {
				return operandMustBeSimpleColumn.getValue(false);
			}

		}

		DistinctAggrs distinctAggrs = new DistinctAggrs();

		public void register() {
			super.register();
			registerChildElement(DISTINCT_AGGRS, distinctAggrs,
					1);
		}

		public String getTypeName() {
			return "AggrFuncMapper";
		}

		public DistinctAggrs getDistinctAggrs() {
			checkMustBeEnabled();
			return distinctAggrs;
		}

	}

	public static class XMLMultiRowBoolFuncMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "MultiRowBoolFuncMapper";
		}
	}

	public static class XMLCastFuncMapper extends XMLFuncMapper {
		public String getTypeName() {
			return "CastFuncMapper";
		}
	}

	// Param mapper
	public static class XMLParamMapping extends XMLComplexType {
		
		public static final String TEMPLATE = "Template";

		/**
		 * ASQL type code for this param mapping. XMLParamMappings keys its entries by this enum
		 * attribute, so getParamMapping(int) finds a mapping by the type code.
		 */
		private XMLASQLTypeEnum dataTypeName = new XMLASQLTypeEnum();

		private XMLUnsignedInt maxBytesPerChar = new XMLUnsignedInt();

		private XMLString template = new XMLString();

		public void register() {
			registerAttribute(DATA_TYPE_NAME, dataTypeName,
					0);
			registerAttribute(MAX_BYTES_PER_CHAR, maxBytesPerChar,
					1);
			registerChildElement(TEMPLATE, template, 1);
		}

		public String getTypeName() {
			return "ParamMapping";
		}

		public int getDataTypeName() {
			return dataTypeName.getValue();
		}

		public String getTemplate() {
			return template.getNonEmptyValue();
		}

		/**
		 * Defaults to 1 byte per character when the attribute is absent.
		 */
		public int getMaxBytesPerChar() {
			return maxBytesPerChar.getValue(1);
		}
	}

	// The non-query specific query parts
	// Used to specify the parts of the query where params cannot be used

	public static class XMLQueryPart extends XMLBasicEnum {
		/**
		 * Pairs each SQLHelper.QueryPart code with the token text allowed in a ParamsNotAllowedIn
		 * list.
		 */
		private static final Option OPTIONS[] = { 
			new Option(SQLHelper.QueryPart.SELECT_CLAUSE, "SelectClause"),
			new Option(SQLHelper.QueryPart.FROM_CLAUSE, "FromClause"),
			new Option(SQLHelper.QueryPart.WHERE_CLAUSE, "WhereClause"),
			new Option(SQLHelper.QueryPart.GROUP_BY_CLAUSE, "GroupByClause"),
			new Option(SQLHelper.QueryPart.HAVING_CLAUSE, "HavingClause"),
			new Option(SQLHelper.QueryPart.ORDER_BY_CLAUSE, "OrderByClause"),
			new Option(SQLHelper.QueryPart.SUB_QUERIES, "SubQueries") };

		/**
		 * Shared instance used only to turn a code back into its token text. It must be declared
		 * after OPTIONS, because static initializers run in source order and this constructor
		 * reads OPTIONS.
		 */
		private static XMLQueryPart QUERY_PART_ENUM = new XMLQueryPart();

		public XMLQueryPart() {
			super("QueryPartEnum", OPTIONS);
		}

		/**
		 * Converts a query-part code to its token text, such as SQLHelper.QueryPart.WHERE_CLAUSE
		 * to "WhereClause", using the shared instance.
		 */
		public static String enumToString(int optionCode) {
			return QUERY_PART_ENUM.optionToString(optionCode);
		}
	}

	public static class XMLParamMappings extends XMLKeyedArray {

		private static final String PARAM_MAPPING = "ParamMapping";

		public XMLParamMappings() {
			super(PARAM_MAPPINGS,
					new EnumNameKeyMaker(DATA_TYPE_NAME, XMLASQLTypeEnum.class),
					XMLParamMapping.class, new QName(PARAM_MAPPING));

		}

		/**
		 * Boxes the type code because the array's keys are Integers. A type with no ParamMapping
		 * entry yields no result.
		 */
		public XMLParamMapping getParamMapping(int asqlType) {
			return (XMLParamMapping) getItem(new Integer(asqlType));
		}

	}

	/**
	 * Required param mapper, so it cannot be disabled. It pairs a list of query parts where params
	 * are refused with one ParamMapping per ASQL type.
	 */
	public static class XMLParamMapper extends XMLMapper {

		private static final String PARAMS_NOT_ALLOWED_IN = "ParamsNotAllowedIn";

		private XMLKeyedNameTokens paramsNotAllowedIn = new XMLKeyedNameTokens(
				"QueryParts", XMLQueryPart.class);

		private XMLParamMappings paramMappings = new XMLParamMappings();

		public void register() {
			super.register();
			registerAttribute(PARAMS_NOT_ALLOWED_IN, paramsNotAllowedIn,
					1);
			registerArray(PARAM_MAPPINGS, paramMappings, 1);
		}

		public String getTypeName() {
			return "ParamMapper";
		}

		protected boolean isRequired() {
			return true;
		}

		public XMLParamMapping getParamMapping(int asqlType) {
			return getParamMappings().getParamMapping(asqlType);
		}

		public XMLParamMappings getParamMappings() {
			checkMustBeEnabled();
			return paramMappings;
		}

		/**
		 * Params are allowed in a query part unless that part's code is listed in
		 * ParamsNotAllowedIn. With nothing listed, every part allows them.
		 */
		public boolean areParamsAllowedIn(int queryPart) {
			return ! paramsNotAllowedIn.containsItem(new Integer(queryPart));
		}
		
		public XMLKeyedNameTokens getParamsNotAllowedIn() {
			return paramsNotAllowedIn;
		}
	}

	// Literal mapper

	public static class XMLLiteralMapping extends XMLComplexType {

		public static final String SQL_FIELDS = "SQLFields";
		
		public static final String TEMPLATE = "Template";

		public static final String VALUE_FORMAT = "ValueFormat";

		public static final String TARGET_DATA_TYPE = "TargetDataType";

		/**
		 * Value key for literal mappings that combines the ASQL type code and the SQL fields.
		 * equals and hashCode use both ints, so separately built keys match. For example, type 12
		 * with fields 1 hashes as 31*(31*1+12)+1 = 1334.
		 */
		public static class Key {

			final int dataTypeName;

			final int sqlFields;

			public Key(int dataTypeName, int sqlFields) {
				this.dataTypeName = dataTypeName;
				this.sqlFields = sqlFields;
			}

			public boolean equals(Object obj) {
				if (!(obj instanceof Key))
					return false;
				Key other = (Key) obj;
				return this.dataTypeName == other.dataTypeName
						&& this.sqlFields == other.sqlFields;
			}

			public int hashCode() {
				final int PRIME = 31;
				int result = 1;
				result = PRIME * result + dataTypeName;
				result = PRIME * result + sqlFields;
				return result;
			}
		}

		/**
		 * Builds each literal mapping's one key from its type code and SQL fields, so the same
		 * type may appear once per distinct SQLFields value.
		 */
		public static class KeyMaker implements XMLKeyedArray.IKeyMaker {
			public Object[] getKeys(XMLDataType object)
					throws LocalizedException {
				XMLLiteralMapping funcMapping = (XMLLiteralMapping) object;
				return new Object[] { new Key(
						funcMapping.getDataTypeName(),
						funcMapping.getSqlFields()) };
			}
		}

		// The contents

		private XMLASQLTypeEnum dataTypeName = new XMLASQLTypeEnum();

		private XMLSQLFields sqlFields = new XMLSQLFields();

		// A format string for converting and formatting a value of a field
		// into a string used in the template. In Actuate SQL format.

		private XMLString valueFormat = new XMLString();

		// The number of bytes per UTF-16 character
		// for the data source that the mapping applies to

		private XMLUnsignedInt maxBytesPerChar = new XMLUnsignedInt();

		// A string giving a literal type in a query in the data source
		// corresponding to an actuate data type in ASQL

		private XMLString targetDataType = new XMLString();

		// A template for a literal value.
		// In SQL format
		// Has one substitution point equal to $VALUE
		// Converts a literal from the canonical form in ActuateSQL to
		// some other form

		private XMLString template = new XMLString();

		public void register() {
			registerAttribute(DATA_TYPE_NAME, dataTypeName,
					0);
			registerAttribute(SQL_FIELDS, sqlFields, 1);
			registerAttribute(VALUE_FORMAT, valueFormat, 1);
			registerAttribute(MAX_BYTES_PER_CHAR, maxBytesPerChar,
					1);
			registerAttribute(TARGET_DATA_TYPE, targetDataType,
					1);
			registerChildElement(TEMPLATE, template, 1);
		}

		public String getTypeName() {
			return "LiteralMapping";
		}

		public int getDataTypeName() {
			return dataTypeName.getValue();
		}

		public int getSqlFields() {
			// An absent SQLFields becomes DomainInfo.SQLFields.ANY_FIELDS. A mapping without the
			// attribute is therefore stored under (type, ANY_FIELDS) and found only by a lookup
			// that passes that value.
			return (int) (Integer) sqlFields.getValue(DomainInfo.SQLFields.ANY_FIELDS);
		}

		public String getTargetDataType() {
			return targetDataType.getValue();
		}

		public String getTemplate() {
			return template.getNonEmptyValue();
		}

		public String getValueFormat() {
			return valueFormat.getValue();
		}

		public int getMaxBytesPerChar() {
			return maxBytesPerChar.getValue(1);
		}

	}

	public static class XMLLiteralMappings extends XMLKeyedArray {

		private static final String LITERAL_MAPPING = "LiteralMapping";

		public XMLLiteralMappings() {
			super(LITERAL_MAPPINGS, new XMLLiteralMapping.KeyMaker(),
					XMLLiteralMapping.class, new QName(LITERAL_MAPPING));

		}

		/**
		 * Exact match on both parts of the key. There is no fallback here from specific fields to
		 * ANY_FIELDS.
		 */
		public XMLLiteralMapping getLiteralMapping(int asqlType, int sqlFields) {
			return (XMLLiteralMapping) getItem(new XMLLiteralMapping.Key(
					asqlType, sqlFields));
		}

	}

	/**
	 * Required literal mapper holding one LiteralMappings array. It cannot be disabled.
	 */
	public static class XMLLiteralMapper extends XMLMapper {

		private static final String LITERAL_MAPPINGS = "LiteralMappings";

		private XMLLiteralMappings literalMappings = new XMLLiteralMappings();

		public void register() {
			super.register();
			registerArray(LITERAL_MAPPINGS, literalMappings,
					1);
		}

		public String getTypeName() {
			return "LiteralMapper";
		}

		protected boolean isRequired() {
			return true;
		}

		public XMLLiteralMappings getLiteralMappings() {
			return literalMappings;
		}
	}

	// A form for specifying an identifier

	public static class XMLIdentifier extends XMLComplexType {

		private static final String USE_DELIMITED_IDENTIFIERS = "UseDelimitedIdentifiers";

		private static final String VERSION_NUM_SEPARATOR = "VersionNumSeparator";
		
		private static final String TEMPLATE = "Template";

		private XMLBoolean useDelimitedIdentifiers = new XMLBoolean();

		private XMLString versionNumSeparator = new XMLString();

		private XMLString template = new XMLString();

		public void register() {
			registerAttribute(USE_DELIMITED_IDENTIFIERS,
					useDelimitedIdentifiers, 1);
			registerAttribute(VERSION_NUM_SEPARATOR, versionNumSeparator,
					1);
			registerChildElement(TEMPLATE, template, 1);
		}

		public String getTypeName() {
			return "Identifier";
		}

		public String getTemplate() {
			return template.getNonEmptyValue();
		}

		/**
		 * The caller supplies the default used when UseDelimitedIdentifiers is absent.
		 */
		public boolean useDelimitedIdentifiers(boolean defaultValue) {
			return useDelimitedIdentifiers.getValue(defaultValue);
		}

		public String getVersionNumSeparator() {
			return versionNumSeparator.getNonEmptyValue();
		}

	}

	/**
	 * Required identifier mapper with one XMLIdentifier form each for table, stored procedure and
	 * column references, derived column names and range variables.
	 */
	public static class XMLIdentifierMapper extends XMLMapper {

		private static final String TABLE_REF = "TableRef";

		private static final String STORED_PROC_REF = "StoredProcRef";

		private static final String COLUMN_REF = "ColumnRef";

		private static final String DERIVED_COLUMN_NAME = "DerivedColumnName";

		private static final String RANGE_VAR = "RangeVar";

		private XMLIdentifier tableRef = new XMLIdentifier();

		private XMLIdentifier storedProcRef = new XMLIdentifier();

		private XMLIdentifier columnRef = new XMLIdentifier();

		private XMLIdentifier derivedColumnName = new XMLIdentifier();

		private XMLIdentifier rangeVar = new XMLIdentifier();

		public void register() {
			super.register();
			registerChildElement(TABLE_REF, tableRef, 1);
			registerChildElement(STORED_PROC_REF, storedProcRef, 1);
			registerChildElement(COLUMN_REF, columnRef, 1);
			registerChildElement(DERIVED_COLUMN_NAME, derivedColumnName, 1);
			registerChildElement(RANGE_VAR, rangeVar, 1);
		}

		public String getTypeName() {
			return "IdentifierMapper";
		}

		protected boolean isRequired() {
			return true;
		}

		public XMLIdentifier getTableRef() {
			return tableRef;
		}

		public XMLIdentifier getColumnRef() {
			return columnRef;
		}

		public XMLIdentifier getDerivedColumnName() {
			return derivedColumnName;
		}

		public XMLIdentifier getStoredProcRef() {
			return storedProcRef;
		}

		public XMLIdentifier getRangeVar() {
			return rangeVar;
		}

	}

	/**
	 * Required stored-procedure mapper. It holds call templates for procedures with and without a
	 * return value, the parameter list format, and whether all out params are treated as in/out.
	 */
	public static class XMLStoredProcMapper extends XMLMapper {

		private static final String ALL_OUT_PARAMS_ARE_INOUT = "AllOutParamsAreInOut";

		private static final String TEMPLATE_RET_VAL = "TemplateForProcsWithRetVal";

		private static final String TEMPLATE_NO_RET_VAL = "TemplateForProcsWithNoRetVal";

		private static final String PARAM_LIST = "ParamList";

		// Mode specific definitions

		static public class ParamMode extends XMLComplexType {

			private static final String TEMPLATE = "Template";

			private XMLBoolean disabled = new XMLBoolean();

			private XMLString template = new XMLString();

			/**
			 * Mode-specific setting. The Disabled attribute is read into this mode's disabled
			 * flag.
			 */
			public void register() {
				registerAttribute(DISABLED, disabled,
						1);
				registerChildElement(TEMPLATE, template, 1);
			}

			public String getTypeName() {
				return "StoredProcMapper.ParamMode";
			}

			/**
			 * Defaults to a single "?" when the mode gives no template.
			 */
			public String getTemplate() {
				return template.getValue("?");
			}

			public boolean isDisabled() {
				return disabled.getValue(false);
			}
		}

		/**
		 * Parts for writing a parameter list. The begin, end and separator strings are read
		 * untrimmed so spaces survive, and default to "(", ")" and ", ". Each of the three param
		 * modes has its own template and Disabled flag.
		 */
		public static class ParamList extends XMLComplexType {

			private static final String INCLUDE_RETURN_VALUE = "IncludeReturnValueInList";

			private static final String BEGIN_PARAMS = "BeginParams";

			private static final String END_PARAMS = "EndParams";

			private static final String PARAM_SEPARATOR = "ParamSeparator";

			private static final String INCLUDE_EMPTY_PARAMS = "IncludeEmptyParams";

			private static final String IN_PARAMS = "InParams";

			private static final String OUT_PARAMS = "OutParams";

			private static final String INOUT_PARAMS = "InOutParams";

			private XMLBoolean includeReturnValueInList = new XMLBoolean();

			private XMLString beginParams = new XMLString();

			private XMLString endParams = new XMLString();

			private XMLString paramSeparator = new XMLString();

			private XMLBoolean includeEmptyParams = new XMLBoolean();

			private ParamMode inParams = new ParamMode();

			private ParamMode outParams = new ParamMode();

			private ParamMode inOutParams = new ParamMode();

			public void register() {
				registerAttribute(INCLUDE_RETURN_VALUE,
						includeReturnValueInList, 1);
				registerAttribute(BEGIN_PARAMS, beginParams,
						1);
				registerAttribute(END_PARAMS, endParams, 1);
				registerAttribute(PARAM_SEPARATOR, paramSeparator,
						1);
				registerAttribute(INCLUDE_EMPTY_PARAMS, includeEmptyParams,
						1);
				registerChildElement(IN_PARAMS, inParams, 1);
				registerChildElement(OUT_PARAMS, outParams, 1);
				registerChildElement(INOUT_PARAMS, inOutParams,
						1);
			}

			public String getTypeName() {
				return "StoredProcMapper.ParamList";
			}

			public ParamMode getInParams() {
				return inParams;
			}

			public ParamMode getOutParams() {
				return outParams;
			}

			public ParamMode getInOutParams() {
				return inOutParams;
			}

			public boolean includeReturnValueInList() {
				return includeReturnValueInList.getValue(false);
			}

			public String getParamSeparator() {
				return paramSeparator.getUnTrimmedValue(", ");
			}

			public String getBeginParams() {
				return beginParams.getUnTrimmedValue("(");
			}

			public String getEndParams() {
				return endParams.getUnTrimmedValue(")");
			}

			public boolean includeEmptyParams() {
				return includeEmptyParams.getValue(false);
			}

		}

		private XMLBoolean allOutParamsAreInOut = new XMLBoolean();

		private XMLString templateForProcsWithRetVal = new XMLString();

		private XMLString templateForProcsWithNoRetVal = new XMLString();

		private ParamList paramList = new ParamList();

		public void register() {
			super.register();
			registerAttribute(ALL_OUT_PARAMS_ARE_INOUT, allOutParamsAreInOut,
					1);
			registerChildElement(TEMPLATE_RET_VAL, templateForProcsWithRetVal,
					1);
			registerChildElement(TEMPLATE_NO_RET_VAL,
					templateForProcsWithNoRetVal, 1);
			registerChildElement(PARAM_LIST, paramList, 1);
		}

		/**
		 * The defaults contain the markers $PROC and $PARAMLIST, which stand for the procedure and
		 * the rendered parameter list. Only the version with a return value has the leading "? =".
		 */
		public String getTemplateForProcsWithRetVal() {
			return templateForProcsWithRetVal.getValue("{ ? = call $PROC $PARAMLIST }");
		}

		public String getTemplateForProcsWithNoRetVal() {
			return templateForProcsWithNoRetVal.getValue("{ call $PROC $PARAMLIST }");
		}

		public ParamList getParamList() {
			return paramList;
		}

		public String getTypeName() {
			return "StoredProcMapper";
		}

		public boolean allOutParamsAreInOut() {
			return allOutParamsAreInOut.getValue(false);
		}

		protected boolean isRequired() {
			return true;
		}
	}

	/**
	 * Mapper whose only child is the LeftOuterJoin template. The getter throws when the mapper is
	 * disabled.
	 */
	public static class XMLExplicitJoinMapper extends XMLMapper {

		private static final String LEFT_OUTER_JOIN = "LeftOuterJoin";

		private XMLTemplate leftOuterJoin = new XMLTemplate();

		public void register() {
			super.register();
			registerChildElement(LEFT_OUTER_JOIN, leftOuterJoin,
					1);
		}

		public String getTypeName() {
			return "ExplicitJoinMapper";
		}

		public XMLTemplate getLeftOuterJoin() {
			checkMustBeEnabled();
			return leftOuterJoin;
		}
	}

	/**
	 * Mapper whose only setting is whether UNION ALL is disabled.
	 */
	public static class XMLSetOpMapper extends XMLMapper {

		private static final String UNION_ALL = "UnionAll";

		static public class SetOpTemplate extends XMLComplexType {

			private XMLBoolean disabled = new XMLBoolean();

			public void register() {
				registerAttribute(DISABLED, disabled, 1);
			}

			public String getTypeName() {
				return "SetOpTemplate";
			}

			public boolean isDisabled() {
				return disabled.getValue(false);
			}
		}

		private SetOpTemplate unionAll = new SetOpTemplate();

		public void register() {
			super.register();
			registerChildElement(UNION_ALL, unionAll,
					1);
		}

		public String getTypeName() {
			return "SetOpMapper";
		}

		public SetOpTemplate getUnionAll() {
			checkMustBeEnabled();
			return unionAll;
		}
	}

	/**
	 * Settings for pushing subqueries, with separate outer-reference rules for subqueries with
	 * DISTINCT and non-DISTINCT aggregates.
	 */
	public static class XMLSubQueryMapper extends XMLMapper {

		private static final String SUPPORTS_GROUP_BY_AND_HAVING = "SupportsGroupByAndHaving";

		private static final String DISTINCT_AGGRS = "DistinctAggrs";

		private static final String NON_DISTINCT_AGGRS = "NonDistinctAggrs";

		static public class AggrType extends XMLComplexType {

			/**
			 * Maps SQLHelper.OuterRefType codes to the allowed PushOuterRefs values.
			 */
			private static final XMLBasicEnum.Option[] OPTIONS = {
					new XMLBasicEnum.Option(
							SQLHelper.OuterRefType.MUST_BE_ONLY_COLUMN,
							"OuterRefMustBeOnlyColumn"),
					new XMLBasicEnum.Option(
							SQLHelper.OuterRefType.MUST_BE_OPERAND,
							"OuterRefMustBeOperand"),
					new XMLBasicEnum.Option(
							SQLHelper.OuterRefType.NOT_ALLOWED,
							"OuterRefsNotAllowed") };

			public static final String PUSH_OUTER_REFS = "PushOuterRefs";

			// Different ways of pushing outer refs

			public XMLBasicEnum pushOuterRefs = new XMLBasicEnum(PUSH_OUTER_REFS,
					OPTIONS);

			public void register() {
				registerAttribute(PUSH_OUTER_REFS, pushOuterRefs,
						1);
			}

			public String getTypeName() {
				return "SubQueryMapper.AggrType";
			}

			/**
			 * Defaults to MUST_BE_ONLY_COLUMN when PushOuterRefs is absent.
			 */
			public int getPushOuterRefs() {
				return pushOuterRefs.getValue(SQLHelper.OuterRefType.MUST_BE_ONLY_COLUMN);
			}

		}

		private XMLBoolean supportsGroupByAndHaving = new XMLBoolean();

		public AggrType distinctAggrs = new AggrType();

		public AggrType nonDistinctAggrs = new AggrType();

		public void register() {
			super.register();
			registerAttribute(SUPPORTS_GROUP_BY_AND_HAVING,
					supportsGroupByAndHaving, 1);
			registerChildElement(DISTINCT_AGGRS, distinctAggrs,
					1);
			registerChildElement(NON_DISTINCT_AGGRS, nonDistinctAggrs,
					1);
		}

		public String getTypeName() {
			return "SubQueryMapper";
		}

		public AggrType getDistinctAggrs() {
			checkMustBeEnabled();
			return distinctAggrs;
		}

		public AggrType getNonDistinctAggrs() {
			checkMustBeEnabled();
			return nonDistinctAggrs;
		}

		/**
		 * Throws on a disabled mapper and otherwise defaults to true.
		 */
		public boolean supportsGroupByAndHaving() {
			checkMustBeEnabled();
			return supportsGroupByAndHaving.getValue(true);
		}

	}

	/**
	 * Required SELECT clause mapper. UseASKeyWord defaults to false, and the SelectDistinct child
	 * carries only a Disabled flag.
	 */
	public static class XMLSelectClauseMapper extends XMLClauseMapper {

		private static final String SELECT_DISTINCT = "SelectDistinct";

		static public class SelectDistinct extends XMLComplexType {

			public XMLBoolean disabled = new XMLBoolean();

			public void register() {
				registerAttribute(DISABLED, disabled, 1);
			}

			public String getTypeName() {
				return "SelectClauseMapper.SelectDistinct";
			}

			public boolean isDisabled() {
				return disabled.getValue(false);
			}

		}

		private XMLBoolean useASKeyWord = new XMLBoolean();

		private SelectDistinct selectDistinct = new SelectDistinct();

		public void register() {
			super.register();
			registerAttribute(USE_AS_KEY_WORD, useASKeyWord,
					1);
			registerChildElement(SELECT_DISTINCT, selectDistinct,
					1);
		}

		public String getTypeName() {
			return "SelectClauseMapper";
		}

		protected boolean isRequired() {
			return true;
		}

		public boolean useASKeyWord() {
			return useASKeyWord.getValue(false);
		}

		public SelectDistinct getSelectDistinct() {
			return selectDistinct;
		}

	}

	/**
	 * Required FROM clause mapper with the AS keyword flag and the derived-table options.
	 */
	public static class XMLFromClauseMapper extends XMLClauseMapper {

		private static final String DERIVED_TABLES = "DerivedTables";

		/**
		 * Options for derived tables. Each of the four flags reads false when its attribute is
		 * absent.
		 */
		static public class DerivedTables extends XMLComplexType {

			private static final String USE_COLUMN_LIST = "UseColumnList";

			private static final String USE_WITH_CLAUSE = "UseWITHClause";

			private static final String USE_TABLE_CLAUSE = "UseTableClause";

			public XMLBoolean disabled = new XMLBoolean();

			public XMLBoolean useColumnList = new XMLBoolean();

			public XMLBoolean useWITHClause = new XMLBoolean();

			public XMLBoolean useTABLEClause = new XMLBoolean();

			public void register() {
				registerAttribute(DISABLED, disabled, 1);
				registerAttribute(USE_COLUMN_LIST, useColumnList,
						1);
				registerAttribute(USE_WITH_CLAUSE, useWITHClause,
						1);
				registerAttribute(USE_TABLE_CLAUSE, useTABLEClause,
						1);
			}

			public String getTypeName() {
				return "FromClauseMapper.DerivedTables";
			}

			public boolean useColumnList() {
				return useColumnList.getValue(false);
			}

			public boolean useWITHClause() {
				return useWITHClause.getValue(false);
			}

			public boolean useTABLEClause() {
				return useTABLEClause.getValue(false);
			}

			public boolean isDisabled() {
				return disabled.getValue(false);
			}

		}

		private XMLBoolean useASKeyWord = new XMLBoolean();

		private DerivedTables derivedTables = new DerivedTables();

		public void register() {
			super.register();
			registerAttribute(USE_AS_KEY_WORD, useASKeyWord,
					1);
			registerChildElement(DERIVED_TABLES, derivedTables,
					1);
		}

		public String getTypeName() {
			return "FromClauseMapper";
		}

		public boolean isRequired() {
			return true;
		}

		public boolean useASKeyWord() {
			return useASKeyWord.getValue(false);
		}

		public DerivedTables getDerivedTables() {
			return derivedTables;
		}

	}

	public static class XMLVarcharItem extends XMLComplexType {

		private static final String MAX_LENGTH = "MaxLength";

		private XMLUnsignedInt maxLength = new XMLUnsignedInt();

		public void register() {
			registerAttribute(MAX_LENGTH, maxLength, 1);
		}

		public String getTypeName() {
			return "VarcharItem";
		}

		/**
		 * Returns the wrapper, so the caller can tell whether MaxLength was given.
		 */
		public Integer getMaxLength() {
			return maxLength.getValue();
		}

	}

	// Transformation mapper, which may or may not do the same group by
	// Includes optional behavior attributes

	public static abstract class XMLTransformationClauseMapper extends
			XMLClauseMapper {

		private static final String USE_SELECT_ITEM_INDEXES = "UseSelectItemIndexes";

		private static final String PUSH_COMPLEX_EXPRS = "PushComplexExprs";

		private static final String VARCHAR_ITEM = "VarcharItem";

		// If set, output the group by item as an index into the select item
		// list, counting
		// items from one

		private XMLBoolean useSelectItemIndexes = new XMLBoolean();

		// If set to false, do not push complex expressions to the target system

		private XMLBoolean pushComplexExprs = new XMLBoolean();

		// How do we express varchar items, and for what supported versions of
		// varchar

		public XMLVarcharItem varcharItem = new XMLVarcharItem();

		public void register() {
			super.register();
			registerAttribute(USE_SELECT_ITEM_INDEXES,
					useSelectItemIndexes, 1);
			registerAttribute(PUSH_COMPLEX_EXPRS, pushComplexExprs,
					1);
			registerChildElement(VARCHAR_ITEM, varcharItem,
					1);
		}

		/**
		 * Guarded getters: PushComplexExprs defaults to true and UseSelectItemIndexes to false.
		 */
		public boolean pushComplexExprs() {
			checkMustBeEnabled();
			return pushComplexExprs.getValue(true);
		}

		public boolean useSelectItemIndexes() {
			checkMustBeEnabled();
			return useSelectItemIndexes.getValue(false);
		}

		public XMLVarcharItem getVarcharItem() {
			checkMustBeEnabled();
			return varcharItem;
		}

	}

	public static class XMLGroupByClauseMapper extends
			XMLTransformationClauseMapper {

		public String getTypeName() {
			return "GroupByClauseMapper";
		}

	}

	public static class XMLOrderByClauseMapper extends
			XMLTransformationClauseMapper {

		private static final String NULL_SORT_POSITION = "NullSortPosition";

		private static final XMLBasicEnum.Option[] NULL_SORT_ORDER_OPTIONS = {
				new XMLBasicEnum.Option(SQLHelper.ORDER_POS_UNKNOWN,
						"Unknown"),
				new XMLBasicEnum.Option(SQLHelper.ORDER_POS_LOW, "Low"),
				new XMLBasicEnum.Option(SQLHelper.ORDER_POS_HIGH, "High"),
				new XMLBasicEnum.Option(SQLHelper.ORDER_POS_AT_START, "AtStart"),
				new XMLBasicEnum.Option(SQLHelper.ORDER_POS_AT_END, "AtEnd") };

		private XMLBasicEnum nullSortPosition = new XMLBasicEnum(NULL_SORT_POSITION,
				NULL_SORT_ORDER_OPTIONS);

		public String getTypeName() {
			return "OrderByClauseMapper";
		}

		public void register() {
			super.register();
			registerAttribute(NULL_SORT_POSITION, nullSortPosition,
					1);
		}

		/**
		 * An unset position reads as ORDER_POS_UNKNOWN.
		 */
		public int getNullSortPosition() {
			return (int) (Integer) nullSortPosition.getValue(
					SQLHelper.ORDER_POS_UNKNOWN);
		}

	}

	/**
	 * Function mapper that also carries its own ParamMappings and LiteralMappings arrays. It
	 * appears as a child of each data-source mapper and of each CollationImplMapper.
	 */
	public static class XMLCharStringImplMapper extends XMLFuncMapper {

		// Contains param mappings used to implement CHAR and VARCHAR
		private XMLParamMappings paramMappings = new XMLParamMappings();

		// Contains literal mappings used to implement CHAR and VARCHAR
		private XMLLiteralMappings literalMappings = new XMLLiteralMappings();

		public void register() {
			super.register();
			registerArray(PARAM_MAPPINGS, paramMappings, 1);
			registerArray(LITERAL_MAPPINGS, literalMappings,
					1);
		}

		public XMLLiteralMappings getLiteralMappings() {
			return literalMappings;
		}

		public XMLParamMappings getParamMappings() {
			return paramMappings;
		}

		public String getTypeName() {
			return "CharStringImplMapper";
		}
	}

	/**
	 * List of Initializer strings. The same class backs both the Initializers and the
	 * StoredProcInitializers arrays.
	 */
	public static class XMLInitializers extends XMLBasicArray {

		private static final String INITIALIZER = "Initializer";

		public XMLInitializers() {
			super(INITIALIZERS, XMLString.class, new QName(INITIALIZER));
		}
	}

	/**
	 * Per-collation set of mappings, keyed in the data source's CollationImplMappers array by its
	 * pair of collation attributes. It adds its own clause-item and distinct-aggregate arrays,
	 * initializers, and LikeOp and CharStringImpl child mappers to the inherited function
	 * mappings.
	 */
	public static class XMLCollationImplMapper extends XMLFuncMapper
		implements IXMLClauseItemMapper, IXMLDistinctAggrMapper {

		private static final String ACTUATE_COLLATION = "ActuateCollation";

		private static final String TARGET_DB_COLLATION = "TargetDBCollation";

		private static final String USE_COLLATION_SPECIFIC_DEFAULTS = "UseCollationSpecificDefaults";

		private static final String CLAUSE_ITEM_MAPPINGS = "ClauseItemMappings";

		private static final String DISTINCT_AGGR_MAPPINGS = "DistinctAggrMappings";

		private static final String LIKE_OP_MAPPER = "LikeOpMapper";

		private static final String CHAR_STRING_IMPL_MAPPER = "CharStringImplMapper";

		/**
		 * The option codes are local to these enums. The option text comes from the Collations
		 * names, so the XML attribute value must equal one of those names.
		 */
		public static class ActuateCollationEnum extends XMLBasicEnum {
			public ActuateCollationEnum() {
				super(ACTUATE_COLLATION, new Option[] {
						new Option(1,
								Collations.ACTU_UNICODE_BIN.getName()),
						new Option(2,
								Collations.ACTU_ASCII_CI.getName()), });
			}
		}

		public static class TargetDBCollationEnum extends XMLBasicEnum {
			public TargetDBCollationEnum() {
				super(TARGET_DB_COLLATION,
						new Option[] {
								new Option(
										1,
										Collations.DB_UNICODE_BIN.getName()),
								new Option(
										2,
										Collations.DB_ASCII_CI.getName()),
								new Option(
										3,
										Collations.DB_NULL.getName()),
								new Option(
										4,
										Collations.DB_NULL_SENSITIVE
												.getName()), });
			}
		}

		/**
		 * Keys each collation mapper by the pair returned from getCollationKeys.
		 */
		public static class KeyMaker implements XMLKeyedArray.IKeyMaker {

			public Object[] getKeys(XMLDataType object)
					throws LocalizedException {
				XMLCollationImplMapper collMapper = (XMLCollationImplMapper) object;
				return collMapper.getCollationKeys();
			}

		}

		private ActuateCollationEnum actuateCollation = new ActuateCollationEnum();

		private TargetDBCollationEnum targetDBCollation = new TargetDBCollationEnum();

		private XMLBoolean useCollationSpecificDefaults = new XMLBoolean();

		private XMLClauseItemMappings clauseItemMappings = new XMLClauseItemMappings();

		private XMLDistinctAggrMappings distinctAggrMappings = new XMLDistinctAggrMappings();

		private XMLElementArray initializers = new XMLInitializers();

		/**
		 * On the defaults path, inheritance runs only while UseCollationSpecificDefaults is true,
		 * which is its default. Setting it to false keeps this mapper exactly as written, and it
		 * is not even marked set. Inheritance through BaseMapper always proceeds.
		 */
		public void inheritFrom(XMLMapper other, XMLDataSourceMapper otherContainer) {
			if (otherContainer == null) {
				if (useCollationSpecificDefaults())
					super.inheritFrom(other, otherContainer);
			} else {
				super.inheritFrom(other, otherContainer);
			}
		}

		public void register() {
			super.register();
			registerAttribute(ACTUATE_COLLATION, actuateCollation,
					0);
			registerAttribute(TARGET_DB_COLLATION, targetDBCollation,
					0);
			registerAttribute(USE_COLLATION_SPECIFIC_DEFAULTS,
					useCollationSpecificDefaults, 1);
			// These child mappers have no fields and are read back through
			// getRegisteredChildElement. That is because inheritFrom may replace the registry's
			// object, and a field would keep pointing at the original.
			registerChildElement(LIKE_OP_MAPPER, new XMLLikeOpMapper(),
					1);
			registerChildElement(CHAR_STRING_IMPL_MAPPER,
					new XMLCharStringImplMapper(), 1);
			registerArray(CLAUSE_ITEM_MAPPINGS, clauseItemMappings,
					1);
			registerArray(DISTINCT_AGGR_MAPPINGS, distinctAggrMappings,
					1);
			registerArray(INITIALIZERS, initializers, 1);
		}

		public XMLLikeOpMapper getLikeOpMapper() {
			checkMustBeEnabled();
			return (XMLLikeOpMapper) getRegisteredChildElement(LIKE_OP_MAPPER);
		}

		public XMLCharStringImplMapper getCharStringImplMapper() {
			checkMustBeEnabled();
			return (XMLCharStringImplMapper) getRegisteredChildElement(CHAR_STRING_IMPL_MAPPER);
		}
		
		public XMLBaseFunctionMapping getDistinctAggrMapping(
				ASQLFunctionId asqlFunctionId, SQLDataType operandType) {
			checkMustBeEnabled();

			return distinctAggrMappings.getFunctionMapping(asqlFunctionId,
					Collections.singletonList(operandType.getName()));
		}

		public XMLKeyedArray getDistinctAggrMappings() {
			checkMustBeEnabled();
			return distinctAggrMappings;
		}

		public XMLBaseFunctionMapping getClauseItemMapping(
				ASQLFunctionId asqlFunctionId, SQLDataType itemType) {
			checkMustBeEnabled();

			return clauseItemMappings.getFunctionMapping(asqlFunctionId,
					Collections.singletonList(itemType.getName()));
		}

		public XMLKeyedArray getClauseItemMappings() {
			checkMustBeEnabled();
			return clauseItemMappings;
		}

		/**
		 * Builds the single key from the text of both enum attributes. KeyMaker returns it as this
		 * mapper's only key.
		 */
		public Collations.Key[] getCollationKeys() {
			return new Collations.Key[] { new Collations.Key(
					actuateCollation.toString(), targetDBCollation.toString()) };
		}

		public XMLElementArray getInitializers() {
			checkMustBeEnabled();
			return initializers;
		}

		public String getTypeName() {
			return "CollationImplMapper";
		}

		/**
		 * Defaults to true, so default inheritance applies unless the attribute turns it off.
		 */
		public boolean useCollationSpecificDefaults() {
			return useCollationSpecificDefaults.getValue(true);
		}

	}

	/**
	 * Lists of schema, table and stored-procedure names. XMLDataSourceMapper.inheritFrom merges
	 * these arrays explicitly.
	 */
	public static class XMLMetaDataFilter extends XMLComplexType {

		private static final String SCHEMAS = "Schemas";

		private static final String SCHEMA = "Schema";

		private static final String TABLES = "Tables";

		private static final String TABLE = "Table";

		private static final String STORED_PROCS = "StoredProcs";

		private static final String STORED_PROC = "StoredProc";

		private XMLElementArray schemas = new XMLBasicArray(SCHEMAS,
				XMLString.class, new QName(SCHEMA));

		private XMLElementArray tables = new XMLBasicArray(TABLES,
				XMLString.class, new QName(TABLE));

		private XMLElementArray storedProcs = new XMLBasicArray(STORED_PROCS,
				XMLString.class, new QName(STORED_PROC));

		public void register() {
			registerArray(SCHEMAS, schemas, 1);
			registerArray(TABLES, tables, 1);
			registerArray(STORED_PROCS, storedProcs,
					1);
		}

		public String getTypeName() {
			return "DataType";
		}

		public XMLElementArray getSchemas() {
			return schemas;
		}

		public XMLElementArray getStoredProcs() {
			return storedProcs;
		}

		public XMLElementArray getTables() {
			return tables;
		}
	}

	/**
	 * Top-level mapper for one data source. It holds every child mapper under its tag, the
	 * initializer lists, the collation mappers and a metadata filter. It also keeps a name index
	 * of its child mappers, which resolves BaseMapper names for mappers that inherit from it.
	 */
	public static class XMLDataSourceMapper extends XMLMapper {

		// Common Attributes

		private static final String USE_CHAR_STRING_IMPL_BY_DEFAULT = "UseCharStringImplByDefault";

		private static final String DATA_TYPE_MAPPER = "DataTypeMapper";

		private static final String BOOLEAN_OP_MAPPER = "BooleanOpMapper";

		private static final String COMPARISON_OP_MAPPER = "ComparisonOpMapper";

		private static final String ARITH_OP_MAPPER = "ArithOpMapper";

		private static final String NUMERIC_FUNC_MAPPER = "NumericFuncMapper";

		private static final String BASIC_STRING_FUNC_MAPPER = "BasicStringFuncMapper";

		private static final String SUB_STRING_FUNC_MAPPER = "SubStringFuncMapper";

		private static final String LIKE_OP_MAPPER = "LikeOpMapper";

		private static final String DATE_PART_MAPPER = "DatePartMapper";

		private static final String DATE_DIFF_MAPPER = "DateDiffMapper";

		private static final String DATE_ADD_MAPPER = "DateAddMapper";

		private static final String DATE_SERIAL_MAPPER = "DateSerialMapper";

		private static final String NULL_FUNC_MAPPER = "NullFuncMapper";

		private static final String COND_FUNC_MAPPER = "CondFuncMapper";

		private static final String AGGR_FUNC_MAPPER = "AggrFuncMapper";

		private static final String MULTI_ROW_BOOL_FUNC_MAPPER = "MultiRowBoolFuncMapper";

		private static final String CAST_FUNC_MAPPER = "CastFuncMapper";

		private static final String PARAM_MAPPER = "ParamMapper";

		private static final String LITERAL_MAPPER = "LiteralMapper";

		private static final String IDENTIFIER_MAPPER = "IdentifierMapper";

		private static final String STORED_PROC_MAPPER = "StoredProcMapper";

		private static final String EXPLICIT_JOIN_MAPPER = "ExplicitJoinMapper";

		private static final String SET_OP_MAPPER = "SetOpMapper";

		private static final String SUB_QUERY_MAPPER = "SubQueryMapper";

		private static final String SELECT_CLAUSE_MAPPER = "SelectClauseMapper";

		private static final String FROM_CLAUSE_MAPPER = "FromClauseMapper";

		private static final String GROUP_BY_CLAUSE_MAPPER = "GroupByClauseMapper";

		private static final String ORDER_BY_CLAUSE_MAPPER = "OrderByClauseMapper";

		private static final String CHAR_STRING_IMPL_MAPPER = "CharStringImplMapper";

		private static final String COLLATION_IMPL_MAPPERS = "CollationImplMappers";

		private static final String COLLATION_IMPL_MAPPER = "CollationImplMapper";

		private static final String STORED_PROC_INITIALIZERS = "StoredProcInitializers";

		private static final String METADATA_FILTER = "MetaDataFilter";

		/** describe if CharStringImplMapper is to be used by default */
		private XMLBoolean useCharStringImplByDefault = new XMLBoolean();

		private XMLMetaDataFilter metadataFilter = new XMLMetaDataFilter();

		private XMLElementArray initializers = new XMLInitializers();

		private XMLElementArray storedProcInitializers = new XMLInitializers();

		private XMLKeyedArray collationImplMappers = new XMLKeyedArray(
				COLLATION_IMPL_MAPPERS, new XMLCollationImplMapper.KeyMaker(),
				XMLCollationImplMapper.class, new QName(
						COLLATION_IMPL_MAPPER));

		/**
		 * Name-to-mapper index filled by populateNamedChildMappers after this mapper's inheritance
		 * and read by getMapperByName. Names are unique within one data-source mapper.
		 */
		private Map containedMappers = new HashMap();

		/**
		 * Each child mapper is created here and read back with getRegisteredChildElement, because
		 * inheritFrom can replace registry objects. The metadata filter and the arrays are kept as
		 * fields because they are merged in place.
		 */
		public void register() {
			super.register();
			registerAttribute(USE_CHAR_STRING_IMPL_BY_DEFAULT, useCharStringImplByDefault, 1);
			registerArray(INITIALIZERS, initializers, 1);
			registerArray(STORED_PROC_INITIALIZERS, storedProcInitializers, 1);
			registerArray(COLLATION_IMPL_MAPPERS, collationImplMappers, 1);
			registerChildElement(METADATA_FILTER, metadataFilter, 1);
			registerChildElement(DATA_TYPE_MAPPER, new XMLDataTypeMapper(), 1);
			registerChildElement(BOOLEAN_OP_MAPPER, new XMLBooleanOpMapper(), 1);
			registerChildElement(COMPARISON_OP_MAPPER, new XMLComparisonOpMapper(), 1);
			registerChildElement(ARITH_OP_MAPPER, new XMLArithOpMapper(), 1);
			registerChildElement(NUMERIC_FUNC_MAPPER, new XMLNumericFuncMapper(), 1);
			registerChildElement(BASIC_STRING_FUNC_MAPPER, new XMLBasicStringFuncMapper(), 1);
			registerChildElement(SUB_STRING_FUNC_MAPPER, new XMLSubStringFuncMapper(), 1);
			registerChildElement(LIKE_OP_MAPPER, new XMLLikeOpMapper(), 1);
			registerChildElement(DATE_PART_MAPPER, new XMLDatePartMapper(), 1);
			registerChildElement(DATE_DIFF_MAPPER, new XMLDateDiffMapper(), 1);
			registerChildElement(DATE_ADD_MAPPER, new XMLDateAddMapper(), 1);
			registerChildElement(DATE_SERIAL_MAPPER, new XMLDateSerialMapper(), 1);
			registerChildElement(NULL_FUNC_MAPPER, new XMLNullFuncMapper(), 1);
			registerChildElement(COND_FUNC_MAPPER, new XMLCondFuncMapper(), 1);
			registerChildElement(AGGR_FUNC_MAPPER, new XMLAggrFuncMapper(), 1);
			registerChildElement(MULTI_ROW_BOOL_FUNC_MAPPER, new XMLMultiRowBoolFuncMapper(), 1);
			registerChildElement(CAST_FUNC_MAPPER, new XMLCastFuncMapper(), 1);
			registerChildElement(PARAM_MAPPER, new XMLParamMapper(), 1);
			registerChildElement(LITERAL_MAPPER, new XMLLiteralMapper(), 1);
			registerChildElement(IDENTIFIER_MAPPER, new XMLIdentifierMapper(), 1);
			registerChildElement(STORED_PROC_MAPPER, new XMLStoredProcMapper(), 1);
			registerChildElement(SUB_QUERY_MAPPER, new XMLSubQueryMapper(), 1);
			registerChildElement(SET_OP_MAPPER, new XMLSetOpMapper(), 1);
			registerChildElement(EXPLICIT_JOIN_MAPPER, new XMLExplicitJoinMapper(), 1);
			registerChildElement(SELECT_CLAUSE_MAPPER, new XMLSelectClauseMapper(), 1);
			registerChildElement(FROM_CLAUSE_MAPPER, new XMLFromClauseMapper(), 1);
			registerChildElement(GROUP_BY_CLAUSE_MAPPER, new XMLGroupByClauseMapper(), 1);
			registerChildElement(ORDER_BY_CLAUSE_MAPPER, new XMLOrderByClauseMapper(), 1);
			registerChildElement(CHAR_STRING_IMPL_MAPPER, new XMLCharStringImplMapper(), 1);
		}

		/**
		 * After the generic element walk, the filter's three name arrays are merged again
		 * explicitly. A set metadata filter is a non-mapper child, so handleChildInheritance
		 * returns it without merging its arrays.
		 */
		public void inheritFrom(XMLMapper other, XMLDataSourceMapper otherContainer) {
			super.inheritFrom(other, otherContainer);

			XMLDataSourceMapper otherMapper = (XMLDataSourceMapper) other;

			handleArrayInheritance(metadataFilter.getSchemas(),
					otherMapper.metadataFilter.getSchemas(), otherContainer);
			handleArrayInheritance(metadataFilter.getStoredProcs(),
					otherMapper.metadataFilter.getStoredProcs(), otherContainer);
			handleArrayInheritance(metadataFilter.getTables(),
					otherMapper.metadataFilter.getTables(), otherContainer);
		}

		public String getTypeName() {
			return "DataSourceMapper";
		}

		protected boolean isRequired() {
			return true;
		}

		public boolean useCharStringImplByDefault() {
			return useCharStringImplByDefault.getValue(false);
		}

		public XMLAggrFuncMapper getAggrFuncMapper() {
			return (XMLAggrFuncMapper) getRegisteredChildElement(AGGR_FUNC_MAPPER);
		}

		public XMLArithOpMapper getArithOpMapper() {
			return (XMLArithOpMapper) getRegisteredChildElement(ARITH_OP_MAPPER);
		}

		public XMLBasicStringFuncMapper getBasicStringFuncMapper() {
			return (XMLBasicStringFuncMapper) getRegisteredChildElement(BASIC_STRING_FUNC_MAPPER);
		}

		public XMLCharStringImplMapper getCharStringImplMapper() {
			return (XMLCharStringImplMapper) getRegisteredChildElement(CHAR_STRING_IMPL_MAPPER);
		}

		public XMLBooleanOpMapper getBooleanOpMapper() {
			return (XMLBooleanOpMapper) getRegisteredChildElement(BOOLEAN_OP_MAPPER);
		}

		public XMLCastFuncMapper getCastFuncMapper() {
			return (XMLCastFuncMapper) getRegisteredChildElement(CAST_FUNC_MAPPER);
		}

		public XMLIdentifierMapper getIdentifierMapper() {
			return (XMLIdentifierMapper) getRegisteredChildElement(IDENTIFIER_MAPPER);
		}

		public XMLStoredProcMapper getStoredProcMapper() {
			return (XMLStoredProcMapper) getRegisteredChildElement(STORED_PROC_MAPPER);
		}

		public XMLComparisonOpMapper getComparisonOpMapper() {
			return (XMLComparisonOpMapper) getRegisteredChildElement(COMPARISON_OP_MAPPER);
		}

		public XMLCondFuncMapper getCondFuncMapper() {
			return (XMLCondFuncMapper) getRegisteredChildElement(COND_FUNC_MAPPER);
		}

		public XMLDataTypeMapper getDataTypeMapper() {
			return (XMLDataTypeMapper) getRegisteredChildElement(DATA_TYPE_MAPPER);
		}

		public XMLDateDiffMapper getDateDiffMapper() {
			return (XMLDateDiffMapper) getRegisteredChildElement(DATE_DIFF_MAPPER);
		}

		public XMLDatePartMapper getDatePartMapper() {
			return (XMLDatePartMapper) getRegisteredChildElement(DATE_PART_MAPPER);
		}

		public XMLDateAddMapper getDateAddMapper() {
			return (XMLDateAddMapper) getRegisteredChildElement(DATE_ADD_MAPPER);
		}

		public XMLGroupByClauseMapper getGroupByClauseMapper() {
			return (XMLGroupByClauseMapper) getRegisteredChildElement(GROUP_BY_CLAUSE_MAPPER);
		}

		public XMLElementArray getInitializers() {
			return initializers;
		}

		public XMLElementArray getStoredProcInitializers() {
			return storedProcInitializers;
		}

		public XMLLikeOpMapper getLikeOpMapper() {
			return (XMLLikeOpMapper) getRegisteredChildElement(LIKE_OP_MAPPER);
		}

		public XMLLiteralMapper getLiteralMapper() {
			return (XMLLiteralMapper) getRegisteredChildElement(LITERAL_MAPPER);
		}

		public XMLMetaDataFilter getMetadataFilter() {
			return metadataFilter;
		}

		public XMLMultiRowBoolFuncMapper getMultiRowBoolFuncMapper() {
			return (XMLMultiRowBoolFuncMapper) getRegisteredChildElement(MULTI_ROW_BOOL_FUNC_MAPPER);
		}

		public XMLNullFuncMapper getNullFuncMapper() {
			return (XMLNullFuncMapper) getRegisteredChildElement(NULL_FUNC_MAPPER);
		}

		public XMLNumericFuncMapper getNumericFuncMapper() {
			return (XMLNumericFuncMapper) getRegisteredChildElement(NUMERIC_FUNC_MAPPER);
		}

		public XMLOrderByClauseMapper getOrderByClauseMapper() {
			return (XMLOrderByClauseMapper) getRegisteredChildElement(ORDER_BY_CLAUSE_MAPPER);
		}

		public XMLParamMapper getParamMapper() {
			return (XMLParamMapper) getRegisteredChildElement(PARAM_MAPPER);
		}

		public XMLSubQueryMapper getSubQueryMapper() {
			return (XMLSubQueryMapper) getRegisteredChildElement(SUB_QUERY_MAPPER);
		}

		public XMLSubStringFuncMapper getSubStringFuncMapper() {
			return (XMLSubStringFuncMapper) getRegisteredChildElement(SUB_STRING_FUNC_MAPPER);
		}

		public XMLDateSerialMapper getDateSerialMapper() {
			return (XMLDateSerialMapper) getRegisteredChildElement(DATE_SERIAL_MAPPER);
		}

		public XMLExplicitJoinMapper getExplicitJoinMapper() {
			return (XMLExplicitJoinMapper) getRegisteredChildElement(EXPLICIT_JOIN_MAPPER);
		}

		public XMLFromClauseMapper getFromClauseMapper() {
			return (XMLFromClauseMapper) getRegisteredChildElement(FROM_CLAUSE_MAPPER);
		}

		public XMLSelectClauseMapper getSelectClauseMapper() {
			return (XMLSelectClauseMapper) getRegisteredChildElement(SELECT_CLAUSE_MAPPER);
		}

		public XMLSetOpMapper getSetOpMapper() {
			return (XMLSetOpMapper) getRegisteredChildElement(SET_OP_MAPPER);
		}

		public XMLKeyedArray getCollationImplMappers() {
			return collationImplMappers;
		}
		
		public void addMappersIfNamed(XMLElementArray mappers) throws LocalizedException {
			Iterator iter = mappers.iterator();
			while (iter.hasNext()) {
				Object item = iter.next();
				if (item instanceof XMLMapper) {
					addMapperIfNamed((XMLMapper) item);
				}
			}
		}
		
		/**
		 * Unnamed mappers are skipped. A second mapper with the same name anywhere in this data
		 * source throws DuplicateMapper, which carries the document source.
		 */
		public void addMapperIfNamed(XMLMapper mapper) throws LocalizedException {
			if (mapper.getName() != null) {
				if (containedMappers.containsKey(mapper.getName()))
					throw new LocalizedException("nie.userdefined.DuplicateMapper", mapper.getName(), getSource());

				containedMappers.put(mapper.getName(), mapper);
			}
		}
		 
		/**
		 * Returns null for a name not in the index, which handleMapperInheritance turns into an
		 * error when a BaseMapper was given.
		 */
		public XMLMapper getMapperByName(String mapperName) {
			return (XMLMapper) containedMappers.get(mapperName);
		}
		
		/**
		 * BaseMapper inheritance: the base data-source mapper is both the source of values and the
		 * container whose name index resolves nested BaseMapper names. doInheritance indexes the
		 * base before any mapper that names it.
		 */
		public void inheritFrom(XMLDataSourceMapper other) {
			inheritFrom(other, other);
		}
		
		/**
		 * Narrows the parameter type and otherwise runs the defaults path unchanged.
		 */
		public void inheritDefaultsFrom(XMLDataSourceMapper other) {
			super.inheritDefaultsFrom(other);
		}

		/**
		 * Indexes the direct child mappers and named array items. doInheritance calls it after
		 * this mapper has inherited, so children taken over from the base are indexed too.
		 */
		protected void populateNamedChildMappers() throws LocalizedException {
			addNamedChildMappers(this);
		}
	}

	/**
	 * Set by createRootObj when the document is read, so it is null until then.
	 */
	private XMLKeyedArray dataSourceMappings;
	
	public XMLElementArray getDataSourceMappings() {
		return dataSourceMappings;
	}

	/**
	 * A null or empty name selects the unnamed mapper, matching the key NameKeyMaker gives a
	 * mapper without a Name.
	 */
	public XMLDataSourceMapper getDataSourceMapper(String name) {
		
		if (name == null || name.length() == 0)
			name = NO_NAME_KEY;
		
		return (XMLDataSourceMapper) dataSourceMappings.getItem(name); 
	}
	
	/**
	 * One pass in the array's order. A mapper with a BaseMapper finds its base by name and fails
	 * if the base is missing or not yet processed. It then inherits and indexes its named
	 * children. With A first and B naming A as its base, B inherits from the already indexed A. If
	 * B came first, DeclareBaseMapperFirst is thrown.
	 */
	public void doInheritance() throws LocalizedException {
		
		Iterator iter = dataSourceMappings.iterator();
		// Used as an identity set of the mappers handled so far; the stored values are always
		// null.
		Map previousDSMappers = new IdentityHashMap();
		
		while (iter.hasNext()) {
			XMLDataSourceMapper dsMapper = (XMLDataSourceMapper) iter.next();
			
			if (dsMapper.getBaseMapper() != null) {
				XMLDataSourceMapper baseMapper = (XMLDataSourceMapper) dataSourceMappings.getItem(dsMapper.getBaseMapper());
				if (baseMapper == null)
					throw new LocalizedException("nie.userdefined.MissingBaseMapper", dsMapper.getBaseMapper(), getSource());
				if (!previousDSMappers.containsKey(baseMapper))
					throw new LocalizedException("nie.userdefined.DeclareBaseMapperFirst", dsMapper.getBaseMapper(), getSource());
				dsMapper.inheritFrom(baseMapper);
			}
			dsMapper.populateNamedChildMappers();
			previousDSMappers.put(dsMapper, null);
		}
	}

	/**
	 * Checks after parsing. No mappers fails with NoXMLMappings, and more than one mapper where
	 * any is unnamed fails with MappersMustHaveNames. A single unnamed mapper is accepted.
	 * Inheritance runs last, so callers of read get fully merged mappers.
	 */
	protected void read(Reader in)
			throws LocalizedException
	{
		super.read(in);

		if (dataSourceMappings.getNumItems() == 0)
			throw new LocalizedException(
					"nie.userdefined.NoXMLMappings", source);

		if (dataSourceMappings.getNumItems() > 1 && getDataSourceMapper(NO_NAME_KEY) != null)
			throw new LocalizedException(
					"nie.userdefined.MappersMustHaveNames", source);
		
		doInheritance();
	}
			 
	/**
	 * Stores the root array in dataSourceMappings before returning it, so later getters reach the
	 * same object the parser fills. The key maker reads each mapper's Name and uses NO_NAME_KEY
	 * when it is absent.
	 */
	protected XMLDataType createRootObj() {
		XMLKeyedArray.NameKeyMaker keyMaker = new XMLKeyedArray.NameKeyMaker(
				NAME, XMLString.class, NO_NAME_KEY);
		dataSourceMappings = new XMLKeyedArray("DataSourceMappers", keyMaker,
				XMLDataSourceMapper.class, new QName(DATA_SOURCE_MAPPER));
		
		return dataSourceMappings;
	}

	protected QName getRootElementTagName() {
		return new QName(DATA_SOURCE_MAPPINGS);
	}
	
	/**
	 * Reads the mapping file named by the first argument and prints the parsed document. A parse failure prints only the
	 * message, and the document is still printed afterwards.
	 */
	public static void main(String[] args) {

		String documentLocation = args[0];
		XMLDSMappings testConfig = new XMLDSMappings();
		
		try {
			testConfig.readFromFile(documentLocation);
		} catch (LocalizedException e) {
			System.out.println(e.getMessage());
		}
		
		System.out.println(testConfig.toString());
	}

	/**
	 * Function lookups shared by XMLFuncMapper and everything that extends it, including
	 * XMLCollationImplMapper.
	 */
	public static interface IXMLFuncMapper extends IXMLBaseFuncMapper {
		public XMLBaseFunctionMapping getFunctionMapping(ASQLFunctionId asqlFunctionId,
				SQLDataType mappedOperandTypes[]);
	
		public XMLBaseFunctionMapping getCastFunctionMapping(ASQLFunctionId asqlFunctionId,
				SQLDataType fromType, SQLDataType toType);
	
		public XMLBaseFunctionMapping getCastNullAsFunctionMapping(ASQLFunctionId asqlFunctionId,
				SQLDataType toType);
	
		public XMLKeyedArray getFunctionMappings();
	}

	/**
	 * Lets callers test isDisabled() through any mapper interface before calling the guarded
	 * getters.
	 */
	public static interface IXMLBaseFuncMapper {

		public boolean isDisabled();
		
	}

	/**
	 * Clause-item lookups, implemented by XMLClauseItemMapper and XMLCollationImplMapper.
	 */
	public static interface IXMLClauseItemMapper extends IXMLBaseFuncMapper {
		public XMLBaseFunctionMapping getClauseItemMapping(ASQLFunctionId asqlFunctionId, SQLDataType itemType);
	
		public XMLKeyedArray getClauseItemMappings();
	}

	/**
	 * Distinct-aggregate lookups, implemented by XMLDistinctAggrMapper and XMLCollationImplMapper.
	 */
	public static interface IXMLDistinctAggrMapper extends IXMLBaseFuncMapper {
		public XMLBaseFunctionMapping getDistinctAggrMapping(
				ASQLFunctionId asqlFunctionId, SQLDataType operandType);

		public XMLKeyedArray getDistinctAggrMappings();
	}

}
