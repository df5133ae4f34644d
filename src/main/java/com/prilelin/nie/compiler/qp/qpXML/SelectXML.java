package com.prilelin.nie.compiler.qp.qpXML;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.w3.org/2001/XMLSchema}IExtractOperator">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "iExprEntity" })
public class SelectXML
    extends IExtractOperatorXML
{

    // JAXB writes the inherited IExtractOperatorXML content before this expression, so base
    // properties come first in the output. The element name held by the JAXBElement selects the
    // IExprEntityXML subclass, and the field is null when the element is absent.
    @XmlElementRef(name = "IExprEntity", namespace = "http://www.w3.org/2001/XMLSchema", type = JAXBElement.class)
    protected JAXBElement<? extends IExprEntityXML> iExprEntity;

    /**
     * Gets the value of the iExprEntity property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <? extends }{@link IExprEntityXML }{@code >}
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
     *     {@link JAXBElement }{@code <? extends }{@link IExprEntityXML }{@code >}
     *     
     */
    public void setIExprEntity(JAXBElement<? extends IExprEntityXML> value) {
        this.iExprEntity = value;
    }

}
