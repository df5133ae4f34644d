package com.prilelin.nie.compiler.qp.qpXML;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * compiled Java Class for anonymous complex type.
 *  
 * below fragment specifies the expected content contained within this class. 
 *  
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{}IExtractOperator">
 *       &lt;sequence>
 *         &lt;element name="NewColumn" type="{}Column"/>
 *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
 *       &lt;/sequence>
 *       &lt;attribute name="isRequiredLabel" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "newColumn",
    "iExprEntity"
})
public class AugmentXML
    extends IExtractOperatorXML
{

    // With FIELD access, propOrder lists these Java field names. Renaming a field therefore means
    // updating propOrder as well, even though the XML names are fixed by the annotations.
    @XmlElement(name = "NewColumn", required = true)
    protected ColumnXML newColumn;
    // The expression is bound through an element reference in the XMLSchema namespace. The
    // JAXBElement keeps the element's qualified name with the value, so setting it takes such a
    // wrapper and not a bare IExprEntityXML.
    @XmlElementRef(name = "IExprEntity", namespace = "http://www.w3.org/2001/XMLSchema", type = JAXBElement.class)
    protected JAXBElement<? extends IExprEntityXML> iExprEntity;
    // This is a Boolean object and stays null when the attribute is absent. Unboxing it without a
    // check throws a NullPointerException.
    @XmlAttribute
    protected Boolean isRequiredLabel;

    /**
     * Gets the value of the newColumn property.
     * 
     * @return
     *     possible object is
     *     {@link ColumnXML }
     *     
     */
    public ColumnXML getNewColumn() {
        return newColumn;
    }

    /**
     * Sets the value of the newColumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link ColumnXML }
     *     
     */
    public void setNewColumn(ColumnXML value) {
        this.newColumn = value;
    }

    /**
     * Gets the value of the iExprEntity property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link IExprEntityXML }{@code >}
     *     {@link JAXBElement }{@code <}{@link SequenceXML }{@code >}
     *     {@link JAXBElement }{@code <}{@link ColumnXML }{@code >}
     *     {@link JAXBElement }{@code <}{@link ExprXML }{@code >}
     *     {@link JAXBElement }{@code <}{@link LiteralXML }{@code >}
     *     
     */
    public JAXBElement<? extends IExprEntityXML> getIExprEntity() {
        return iExprEntity;
    }

    /**
     * Sets the value of the iExprEntity property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link IExprEntityXML }{@code >}
     *     {@link JAXBElement }{@code <}{@link SequenceXML }{@code >}
     *     {@link JAXBElement }{@code <}{@link ColumnXML }{@code >}
     *     {@link JAXBElement }{@code <}{@link ExprXML }{@code >}
     *     {@link JAXBElement }{@code <}{@link LiteralXML }{@code >}
     *     
     */
    public void setIExprEntity(JAXBElement<? extends IExprEntityXML> value) {
        this.iExprEntity = value;
    }

    /**
     * Gets the value of the isRequiredLabel property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsRequiredLabel() {
        // The result can be null. Use Boolean.TRUE.equals(...) when absence should count as false.
        return isRequiredLabel;
    }

    /**
     * Sets the value of the isRequiredLabel property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsRequiredLabel(Boolean value) {
        this.isRequiredLabel = value;
    }

}
