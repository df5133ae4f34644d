/*
 * Builds and queries a tree of navigation nodes, each tied to a compiler schema object and
 * optionally authoring a value, subtree or table column. Sub-navs are kept in an ordered list,
 * with parent back-links set by the add and remove methods, and most queries (authored columns,
 * schema building, nesting, arity) recurse depth-first through that list. Inputs are resolved by
 * walking a name path down the tree with findDescendantByPath. copyInputs rebuilds those inputs on
 * a second tree of the same shape. Subclasses supply the owning operator, nesting and XML output.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerSchema;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// abstract class for all navigation operators/branches
// navigations can contain substructure (sub-navigations), columns the can 
// author, and nesting/debundling information
public abstract class AbstractNav implements XMLSerializable {

	////////// static data

	public static final int TYPE_ROOT_SELF = 0;
	public static final int TYPE_CHILD_ELEMENT = 1;
	public static final int TYPE_ATTRIBUTE = 2;
	public static final int TYPE_NESTED_SELF = 3;

	/**
	 * Links one input annotation to the nav that declares it and, when its path resolved, to the
	 * nav that supplies its data; a value is filled in later.
	 */
	public static final class Input implements XMLSerializable {
		public final AbstractNav functionNav;
		public final AbstractNav inputNav;  // may be null
		/**
		 * Null until the input is bound; isSatisfied is just a non-null test on this field.
		 */
		public IExprEntity value;
		/**
		 * Carried across by copyInputs and written out on serialization; not read elsewhere in
		 * this class.
		 */
		public boolean expectSatisfaction;
		public final CompilerSchema.Input inputAnno;

		public Input(AbstractNav functionNav, AbstractNav inputNav, CompilerSchema.Input inputAnno) {
			this.functionNav = functionNav;
			this.inputNav = inputNav;
			this.inputAnno = inputAnno;
		}

		public String getName() {
			return inputAnno.name;
		}

		public boolean getOptional() {
			return inputAnno.optional;
		}

		public List getPath() {
			return inputAnno.path;
		}

		public boolean isSatisfied() {
			return value != null;
		}

		/**
		 * Returns the xml representation of this input.
		 */
		public String toString() {
			// Renders the input through its own xmlSerialize, so the text is indented XML rather
			// than a field dump.
			return XMLUtil.indentingToString(this);
		}

		/**
		 * Serializes the object to an xml file.
		 * @param serializer the serializer to use
		 */
		public void xmlSerialize(XMLSerializer serializer) {
			serializer.startElement("Input");
			// Builds a relative path with a trailing slash per component, e.g. path [a, b] gives
			// "./a/b/" and an empty path gives "./".
			StringBuffer pathStr = new StringBuffer();
			pathStr.append("./");
			for (Iterator it = getPath().iterator(); it.hasNext(); )
				pathStr.append(it.next() + "/");
			serializer.addAttribute("path", pathStr.toString());
			serializer.addAttribute("optional", getOptional());
			serializer.addAttribute("expectSatisfaction", expectSatisfaction);
			// functionNav must be non-null here, since its name is read unconditionally.
			serializer.addAttribute("functionNav", functionNav.getName().getQualifiedName());
			// inputNav is null when the path did not match any descendant, so the attribute is
			// simply left out.
			if (inputNav != null)
				serializer.addAttribute("inputNav", inputNav.getName().getQualifiedName());
			if (value != null) {
				serializer.startElement("value");
				value.xmlSerialize(serializer);
				serializer.endElement();
			}
			serializer.endElement();
		}

	}

	////////// instance data

	protected final QName name;
	protected AbstractNav parentNav;
	/**
	 * Order matters: copyInputs pairs children by index and populateSchema emits columns in this
	 * order.
	 */
	protected List subNavs = new ArrayList();

	protected boolean optional;
	protected int type;
	protected CompilerSchema.SchemaObject schemaObject;

	protected Column valueColumn;
	protected Column subtreeColumn;
	/**
	 * A non-null table column marks this nav as nested; getSchema and getOutputColumn climb to the
	 * nearest ancestor holding one.
	 */
	protected Column tableColumn;

	protected final List inputs = new ArrayList(0);

	////////// constructor & initialization

	protected AbstractNav(QName name, int type, AbstractNav parentNav, boolean optional, CompilerSchema.SchemaObject schemaObject)
	{
		this.name = name;
		this.type = type;
		this.parentNav = parentNav;
		this.optional = optional;
		this.schemaObject = schemaObject;
	}

	/**
	 * Assumes other has the same shape as this tree, because children are paired by index and the
	 * count comes from other, so a shorter tree here fails on getSubNav. Paths are resolved again
	 * against this tree, so the copied inputs point at this tree's navs. Checked resolution errors
	 * become unchecked IllegalStateExceptions.
	 */
	public void copyInputs(AbstractNav other, Object dataSourceName) 
	{
		int len = other.inputs.size();
		for (int i = 0; i < len; i++) {
			Input otherInput = (Input)(other.inputs.get(i));
			AbstractNav inputNav = null;
			try{		
				inputNav = findDescendantByPath(otherInput.getPath(), dataSourceName, otherInput.inputAnno); 
			}catch (LocalizedException e) {
				throw new IllegalStateException(e.toString());
			}
			Input myInput = new Input(this, inputNav, otherInput.inputAnno);
			myInput.expectSatisfaction = otherInput.expectSatisfaction;
			inputs.add(myInput);
		}
		int len2 = other.size();
		for (int i = 0; i < len2; i++)
			getSubNav(i).copyInputs(other.getSubNav(i), dataSourceName);
	}

	/**
	 * Walks from this nav, matching each path component against the qualified names of the current
	 * nav's direct children (the first match wins). Returns null as soon as a component has no
	 * match. For path [a, b] it moves to child a, then to a's child b. Each matched step must be
	 * one-to-one, and the final nav must hold scalar data, otherwise a LocalizedException is
	 * thrown. An empty path checks and returns this nav.
	 */
	public AbstractNav findDescendantByPath(List path, Object dataSourceName, CompilerSchema.Input input) 
		throws LocalizedException 
	{
		AbstractNav nav = this;

		int i = 0;
		for (int len = path.size(); i < len; i++) {

			String component = (String)(path.get(i));

			int len2 = nav.subNavs.size();
			int k = 0;
			for (; k < len2; k++) {
				AbstractNav subNav = (AbstractNav)nav.subNavs.get(k);
				if (subNav.getName().getQualifiedName().equals(component)) {
					nav = subNav;
					if (!nav.getSchemaObject().one2one) 
					{
						// Only a String data source name is shown in the message; any other object
						// is reported generically.
						String exceptionSource = (dataSourceName instanceof String)? ((String)dataSourceName): "local view";
						throw new LocalizedException("query.InvalidInputAnnotationOneToOneInXMLSchema",
								new String[]{exceptionSource, input.toString().trim(), component});
					}
					break;
				}
			}

			// k reaches len2 only when the inner loop finished without a break, meaning no child
			// matched this component.
			if (k == len2)
				return null;
		}

		// Runs on the final nav even when the path is empty, so the starting nav itself must carry
		// scalar data.
		if (!nav.getSchemaObject().hasScalarData) {
			String exceptionSource = (dataSourceName instanceof String)? ((String)dataSourceName): "local view";
			throw new LocalizedException("query.InvalidInputAnnotationInXMLSchema",
					exceptionSource, input.toString().trim());
		}

		return nav;

	}

	public int getNumInputs() {
		return inputs.size();
	}

	public boolean hasInputs() {
		return inputs.size() > 0;
	}

	public Input getInput(int index) {
		return (Input)inputs.get(index);
	}

	public List getInputs() {
		return inputs;
	}

	public void addInput(Input input) {
		inputs.add(input);
	}

	////////// compiler tree information

	// returns LMatch or PNAP
	public abstract IExtractOperator getOwner();

	public CompilerSchema.SchemaObject getSchemaObject() {
		return schemaObject;
	}

	public void setSchemaObject(CompilerSchema.SchemaObject schemaObject) {
		this.schemaObject = schemaObject;
	}

	/**
	 * Returns the schema of the first table column found on this nav or an ancestor, or null if
	 * none of them is nested.
	 */
	public Schema getSchema() {
		AbstractNav n = this;
		while (n != null && n.getTableColumn() == null)
			n = n.parentNav;
		return (n == null)? null: n.getTableColumn().getSchema();
	}

	public Column getOutputColumn() {
		AbstractNav n = this;
		while (n != null) {
			if (n.tableColumn != null)
				return n.tableColumn;
			n = n.parentNav;
		}
		return null;
	}

	/**
	 * True if this nav authors any of its three column kinds; getCountOnly relies on this.
	 */
	boolean authorsColumn() {
		return (valueColumn != null) || (subtreeColumn != null) || (tableColumn != null);
	}

	////////// navigation tree editing operations

	public void addSubNav(AbstractNav subNav) {
		subNavs.add(subNav);
		// Keeps the back-link consistent so ancestor walks such as getSchema reach this nav.
		subNav.parentNav = this;
	}

	public void addSubNavs(int index, List subNavs) {
		// Inserts the whole list at index, keeping its order, then points each inserted child back
		// to this nav.
		this.subNavs.addAll(index, subNavs);
		int len = subNavs.size();
		for (int i = 0; i < len; i++)
			((AbstractNav)subNavs.get(i)).parentNav = this;
	}

	public void removeSubNav(AbstractNav subNav) {
		// List.remove matches by equals; the child is detached only when it was found, and a
		// stranger raises an error instead of being ignored.
		if (subNavs.remove(subNav)) {
			subNav.parentNav = null;
		} else
			throw new IllegalStateException("sub-navigation " + subNav + " not owned by " + this);
	}

	////////// accessors

	public QName getName() { return name; }
	public AbstractNav getParentNav() { return parentNav; }

	public Column getValueColumn() { return valueColumn; }
	public Column getSubtreeColumn() { return subtreeColumn; }
	public Column getTableColumn() { return tableColumn; }

	public void setValueColumn(Column column) { valueColumn = column; }
	public void setSubtreeColumn(Column column) { subtreeColumn = column; }
	public void setTableColumn(Column column) { tableColumn = column; }

	public boolean getNested() { return tableColumn != null; } // nested iff there is a table column
	public abstract void setNested();

	public boolean getOptional() { return optional; }
	public void setOptional(boolean optional) { this.optional = optional; }

	public int getType() { return type; }

	/**
	 * Only the four TYPE_ constants are accepted here; the constructor stores its type argument
	 * without this check.
	 */
	public void setType(int type) {
		switch (type) {
			case TYPE_ROOT_SELF:
			case TYPE_CHILD_ELEMENT:
			case TYPE_ATTRIBUTE:
			case TYPE_NESTED_SELF:
				this.type = type;
				break;
			default:
				throw new IllegalArgumentException("AbstractNav: illegal argument to setType " + type);
		}
	}

	public List getSubNavs() {
		return subNavs;
	}

	// no check for null subNavs argument...
	public void setSubNavs(List subNavs) {
		this.subNavs = subNavs;
	}

	public void clearSubNavs() {
		subNavs.clear();
	}

	////////// navigation tree operations

	public void replace(AbstractNav origChild, AbstractNav newChild) {
		// The new child takes the old child's position, so the index pairing used by copyInputs is
		// kept.
		int i = subNavs.indexOf(origChild);
		if (i == -1)
			throw new IllegalStateException("child " + origChild + " is not a child of navigation " + this);
		subNavs.set(i, newChild);
	}

	public int size() {
		return subNavs.size();
	}

	public boolean hasSubNav() {
		return !subNavs.isEmpty();
	}

	public AbstractNav getSubNav(int i) {
		return (AbstractNav)subNavs.get(i);
	}

	/**
	 * Linear scan by QName equality; returns the first match or null.
	 */
	public AbstractNav getSubNav(QName name) {
		int len = size();
		for (int i = 0; i < len; i++)
			if (getSubNav(i).name.equals(name))
				return getSubNav(i);
		return null;
	}

	////////// helper functions

	public CompilerSchema getCompilerSchema(){
		return schemaObject.getCompilerSchema();
	}

	/**
	 * Expects the owner to be an LMatch or a PNAP; any other owner type fails the cast in the else
	 * branch.
	 */
	public boolean isRootNav(){
		IExtractOperator owner = getOwner();
		if (owner instanceof LMatch)
			return ((LMatch)owner).getRootNav() == this;
		else
			return ((PNAP)owner).getRootNav() == this;
	}

	// recursive predicate: does this navigation have any nested or nesting things under it
	public boolean hasNesting() {
		if (getNested())
			return true;
		Iterator subNavs = this.subNavs.iterator();
		while (subNavs.hasNext())
			if (((AbstractNav)subNavs.next()).hasNesting())
				return true;
		return false;
	}

	public boolean getOneToOne() {
		return this.schemaObject.one2one;
	}

	////////// column-related predicates

	// returns array of all authored columns
	public ArraySet getAuthoredColumns(ArraySet results) {
		// first process any columns authored by this node
		if (valueColumn != null)
			results.add(valueColumn);
		if (subtreeColumn != null)
			results.add(subtreeColumn);
		if (tableColumn != null)
			results.add(tableColumn);
		Iterator subNavs = this.subNavs.iterator();
		while (subNavs.hasNext())
			((AbstractNav)subNavs.next()).getAuthoredColumns(results);
		return results;
	}

	public ArraySet getAuthoredColumns() {
		return getAuthoredColumns(new ArraySet());
	}

	// returns the navigation that authored the input column (or null, if there isn't such a navigation)
	AbstractNav findColumnAuthor(Column column) {
		// Compares by identity, not equals, and searches pre-order, so this nav is tested before
		// its descendants.
		if ((valueColumn == column) || (subtreeColumn == column) || (tableColumn == column)) {
			return this;
		}

		int len = subNavs.size();
		for (int i = 0; i < len; i++) {
			AbstractNav result = ((AbstractNav)subNavs.get(i)).findColumnAuthor(column);
			if (result != null)
				return result;
		}

		return null;
	}

	////////// schema-related predicates

	// create schema for this navigation and all of the descendants
	public Schema createSchema(boolean ignoreTableColumn) {
		List columns = new ArrayList();
		populateSchema(columns, ignoreTableColumn);
		Column[] c = new Column[columns.size()];
		columns.toArray(c);
		return new Schema(c);
	}

	List populateSchema(List schema, boolean ignoreTableColumn) 
	{
		// A nested nav contributes only its table column and hides its subtree. Children are
		// always called with false, so only the top call can look past its own table column.
		// Example: a nav with value column v and a nested child with table t gives [v, t].
		if (!ignoreTableColumn && getNested()) {
			schema.add(tableColumn);
			return schema;
		}
		// Within one nav the subtree column comes before the value column, ahead of any child
		// columns.
		if (subtreeColumn != null)
			schema.add(subtreeColumn);
		if (valueColumn != null)
			schema.add(valueColumn);
		int len = subNavs.size();
		for (int i = 0; i < len; i++) {
			AbstractNav next = (AbstractNav)subNavs.get(i);
			next.populateSchema(schema, false);
		}
		return schema;
	}

	////////// row-related predicates

	// return true if this navigation branch/leaf only has a count task
	// (returns true iff you don't have any sub-navs and you don't author anything)
	// counts can only have one task: to count the number of matching instances
	public boolean getCountOnly() {
		// A leaf that authors nothing only counts matching instances.
		return (subNavs.size() == 0) && !authorsColumn();
	}

	// arity codes: 0 = optional, 1 = singular, 2 = multiple
	public int getTableColumnArity(Set singular, Set optional, Set multiple) 
	{
		CompilerSchema.SchemaObject obj = schemaObject;
		int schemaArity;
		// A nested-self nav is treated as singular regardless of its schema object. Otherwise
		// one-to-one gives singular, an optional schema object gives optional, and anything else
		// gives multiple.
		if (getType() == AbstractNav.TYPE_NESTED_SELF)
			schemaArity = ExtractProgram.ARITY_SINGULAR;
		else
			schemaArity = obj.one2one ? ExtractProgram.ARITY_SINGULAR: 
				(obj.optional ? ExtractProgram.ARITY_OPTIONAL: ExtractProgram.ARITY_MULTIPLE);

		// Starts from singular and folds in each child's arity with computeArity, so a nav with no
		// children keeps only its schema arity.
		int pdOfChildArities = ExtractProgram.ARITY_SINGULAR;
		Iterator subNavs = this.subNavs.iterator();
		while (subNavs.hasNext()) {
			AbstractNav subNav = (AbstractNav)subNavs.next();
			int childArity = subNav.getTableColumnArity(singular, optional, multiple);
			pdOfChildArities = ExtractProgram.computeArity(pdOfChildArities, childArity);
		}

		int navArity = ExtractProgram.computeArity(schemaArity, pdOfChildArities);
		Column table = this.tableColumn;
		// A nested nav records its table column in the set matching the combined arity, so callers
		// learn each table's cardinality from the three sets.
		if (table != null) {
			if (navArity == ExtractProgram.ARITY_MULTIPLE)
				multiple.add(table);
			else
				if (navArity == ExtractProgram.ARITY_OPTIONAL)
					optional.add(table);
				else
					singular.add(table);
			// The nested table packs the rows, so the parent sees a single value and no
			// multiplicity leaks upward.
			return ExtractProgram.ARITY_SINGULAR;
		} else {
			return navArity;
		}
	}

	////////// string conversion

	public String typeToString() {
		switch (type) {
			case TYPE_ROOT_SELF: return "root self";
			case TYPE_CHILD_ELEMENT: return "child";
			case TYPE_ATTRIBUTE: return "attribute";
			case TYPE_NESTED_SELF: return "nested self";
			default:
				throw new IllegalStateException("illegal type: " + type);
		}
	}

	/**
	 * Inverse of typeToString; returns -1 for null or any unrecognised label.
	 */
	public static int getType(String sType){
		if(sType==null){
			return -1;
		}else if(sType.equals("root self")){
			return TYPE_ROOT_SELF;
		}else if(sType.equals("child")){
			return TYPE_CHILD_ELEMENT;
		}else if(sType.equals("attribute")){
			return TYPE_ATTRIBUTE;
		}else if(sType.equals("nested self")){
			return TYPE_NESTED_SELF;
		}
		return -1;
	}

	public String toString() {
		return XMLUtil.indentingToString(this);
	}

	////////// XML serialization

	/**
	 * Serializes the object to an xml file.
	 * @param serializer the serializer to use
	 */
	public void xmlSerialize(XMLSerializer serializer) {
		// The plain interface call always serializes the whole subtree.
		xmlSerialize(serializer, true);
	}

	public abstract void xmlSerialize(XMLSerializer serializer, boolean recursive);
}
