package com.prilelin.nie.compiler.qp.qpXML;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IExprEntity complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="IExprEntity">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataType" type="{}DataType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IExprEntity", propOrder = {
    "dataType"
})
@XmlSeeAlso({
    // XmlSeeAlso registers these subclasses with any JAXB context that binds this base. A new
    // expression kind must be listed here to be read or written.
    LiteralXML.class,
    ColumnXML.class,
    SequenceXML.class,
    ExprXML.class
})
public abstract class IExprEntityXML {

    // DataType is required by the schema, but it can be null after unmarshalling without
    // validation.
    @XmlElement(name = "DataType", required = true)
    protected DataTypeXML dataType;

    /**
     * Gets the value of the dataType property.
     * 
     * @return
     *     possible object is
     *     {@link DataTypeXML }
     *     
     */
    public DataTypeXML getDataType() {
        return dataType;
    }

    /**
     * Sets the value of the dataType property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataTypeXML }
     *     
     */
    public void setDataType(DataTypeXML value) {
        this.dataType = value;
    }


}
