package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.Map;

/**
 * Represents an attribute construction.
 */
public final class Attribute extends IConstructStep {

	// The name of the resulting attribute.
	QName name;
	// The name of the resulting attribute (when running on ASQL).
	String actuateSQLName;
	// Comments attached to the attribute.
	String comments;

	/**
	 * Creates a new attribute step.
	 * @param containingExecutionUnit the execution unit that owns this step
	 * @param name the name of the attribute
	 * @param value the steps that make up the value of this attribute; an empty list is used if null
	 */
	public Attribute(ExecutionUnit containingExecutionUnit, QName name, StepList value) {
		super(containingExecutionUnit,  ATTRIBUTE_STEP, new StepList[]{value == null? new StepList(containingExecutionUnit): value});
		this.name = name;
		this.comments = null;
		this.actuateSQLName = null;
	}

	/**
	 * Creates a new attribute step whose value, if given, is a single string literal.
	 * @see #Attribute(ExecutionUnit, QName, StepList)
	 */
	public Attribute(ExecutionUnit eu, QName name, String value) {
		super(eu, ATTRIBUTE_STEP, new StepList[]{new StepList(eu)});
		this.name = name;
		this.comments = null;
		this.actuateSQLName = null;
		// A null string leaves the value list empty. Otherwise the value is a single string
		// literal.
		if (value == null)
			return;
		Literal lit = new Literal(NimbleDomain.DT_STRING, value);
		getValue().add(new Value(eu, lit));
	}

	/**
	 * @see com.prilelin.nie.compiler.qp.Attribute#Attribute(ExecutionUnit, QName, String)
	 */
	public Attribute(ExecutionUnit eu, String name, String value) {
		this(eu, new QName(name), value);
	}

	/**
	 * Gets the name for this step.
	 */
	public QName getName() {
	  return name;
	}

	/**
	 * Gets the name for this step when executing on ASQL.
	 */
	public String getActuateSQLName() {
	  return actuateSQLName;
	}

	/**
	 * Sets the name for this step when executing on ASQL.
	 */
	public void setActuateSQLName(String name) {
	  actuateSQLName = name;
	}

	/**
	 * Gets the value for this step.
	 */
	public StepList getValue() {
	  return subLists[0];
	}

	/**
	 * Gets the value for this step as a string.
	 */
	public String getValueString() {
		Value val = (Value)getValue().get(0);
		Literal lit = (Literal)val.getExprEntity();
		return (String)lit.getValue();
	}

	/**
	 * Sets the value for this step.
	 */
	public void setValue(StepList value) {
		subLists[0] = value;
	}

	/**
	 * Adds a comment to this step.
	 * @param comments the comment string to add
	 */
	public void addComment(String comments) {
		// Comments accumulate one per line; adding "a" then "b" gives "a\nb".
		if (this.comments == null)
			this.comments = comments;
		else
			this.comments = this.comments + "\n" + comments;
	}

	/**
	 * Gets the comments for this step.
	 */
	public String getComment() {
		return this.comments;
	}

	/**
	 * Gets the name for this step.
	 */
	public String name() {
		return "Attribute";
	}

	/**
	 * Clones the Attribute and all its children.
	 * @see com.prilelin.nie.compiler.qp.IConstructStep#clone(ExecutionUnit, Map)
	 */
	public IConstructStep clone(ExecutionUnit eu, Map columnMap) {
		QName cloneName = new QName(name.getURI(), name.getLocalName(), name.getPrefix());
		StepList cloneValue = getValue().clone(eu, columnMap);
		Attribute clone = new Attribute(eu, cloneName, cloneValue);
		clone.actuateSQLName = actuateSQLName;
		clone.comments = comments;
		return clone;
	}

	/**
	 * Serializes this step to an xml file.
	 * @param serializer the serializer to use
	 */
	public void xmlSerialize(XMLSerializer serializer) {
		serializer.startElement("Attribute");
		if (name.getURI() != null)
			serializer.addAttribute("namespace", name.getURI());
		if (name.getPrefix() != null)
			serializer.addAttribute("prefix", name.getPrefix());
		if (name.getLocalName() != null)
			serializer.addAttribute("name", name.getLocalName());
		// Comments are written before the Value element.
		if (comments != null)
			serializer.addCDATA(comments);
		serializer.startElement("Value");
		subLists[0].xmlSerialize(serializer);
		serializer.endElement();
		serializer.endElement();
	}
}
