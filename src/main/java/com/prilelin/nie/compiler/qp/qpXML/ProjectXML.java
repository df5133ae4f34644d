package com.prilelin.nie.compiler.qp.qpXML;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists the field name projectedSchema, not the XML element name ProjectedSchema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "projectedSchema"
})
public class ProjectXML
    extends IExtractOperatorXML
{

    // Required in a generated schema, but stays null when the element is missing and the document
    // is unmarshalled without validation.
    @XmlElement(name = "ProjectedSchema", required = true)
    protected SchemaXML projectedSchema;
    // Null when the attribute is absent, so unboxing the result of isIsReordering needs a null
    // check.
    @XmlAttribute
    protected Boolean isReordering;

    /**
     * Gets the value of the projectedSchema property.
     * 
     * @return
     *     possible object is
     *     {@link SchemaXML }
     *     
     */
    public SchemaXML getProjectedSchema() {
        return projectedSchema;
    }

    /**
     * Sets the value of the projectedSchema property.
     * 
     * @param value
     *     allowed object is
     *     {@link SchemaXML }
     *     
     */
    public void setProjectedSchema(SchemaXML value) {
        this.projectedSchema = value;
    }

    /**
     * Gets the value of the isReordering property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsReordering() {
        return isReordering;
    }

    /**
     * Sets the value of the isReordering property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsReordering(Boolean value) {
        this.isReordering = value;
    }

}
