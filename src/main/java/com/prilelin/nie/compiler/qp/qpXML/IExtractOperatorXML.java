package com.prilelin.nie.compiler.qp.qpXML;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IExtractOperator complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="IExtractOperator">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExtractOperator" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="targetAddress" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="targetInputColumnName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="targetOutputColumnName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IExtractOperator", propOrder = {
    "iExtractOperator"
})
@XmlSeeAlso({
    // Every operator subclass must be listed here so a context built from the base class knows it.
    // One that is left out fails to marshal or unmarshal.
    SortXML.class,
    LJoinXML.class,
    DupXML.class,
    LRelDataXML.class,
    LUnionXML.class,
    SelectXML.class,
    OneEmptyTupleXML.class,
    AugmentXML.class,
    ProjectXML.class,
    LNestXML.class
})
public abstract class IExtractOperatorXML {

    // Child operators nest recursively through this list, in document order. Each entry is a
    // JAXBElement whose element name and wrapped subclass together decide which operator is
    // written.
    @XmlElementRef(name = "IExtractOperator", namespace = "http://www.w3.org/2001/XMLSchema", type = JAXBElement.class)
    protected List<JAXBElement<? extends IExtractOperatorXML>> iExtractOperator;
    // id and type are Integer wrappers and are null when absent. Unboxing a missing value throws a
    // NullPointerException.
    @XmlAttribute
    protected Integer id;
    @XmlAttribute
    protected Integer type;
    // The three target attributes are optional strings, null when absent.
    @XmlAttribute
    protected String targetAddress;
    @XmlAttribute
    protected String targetInputColumnName;
    @XmlAttribute
    protected String targetOutputColumnName;

    /**
     * Gets the value of the iExtractOperator property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the iExtractOperator property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIExtractOperator().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link LUnionXML }{@code >}
     * {@link JAXBElement }{@code <}{@link LNestXML }{@code >}
     * {@link JAXBElement }{@code <}{@link DupXML }{@code >}
     * {@link JAXBElement }{@code <}{@link ProjectXML }{@code >}
     * {@link JAXBElement }{@code <}{@link AugmentXML }{@code >}
     * {@link JAXBElement }{@code <}{@link SortXML }{@code >}
     * {@link JAXBElement }{@code <}{@link LRelDataXML }{@code >}
     * {@link JAXBElement }{@code <}{@link LJoinXML }{@code >}
     * {@link JAXBElement }{@code <}{@link IExtractOperatorXML }{@code >}
     * {@link JAXBElement }{@code <}{@link SelectXML }{@code >}
     * {@link JAXBElement }{@code <}{@link OneEmptyTupleXML }{@code >}
     * 
     * 
     */
    public List<JAXBElement<? extends IExtractOperatorXML>> getIExtractOperator() {
        // The list is created on first access so callers never get null. An operator with no
        // children has an empty list.
        if (iExtractOperator == null) {
            iExtractOperator = new ArrayList<JAXBElement<? extends IExtractOperatorXML>>();
        }
        return this.iExtractOperator;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setId(Integer value) {
        this.id = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setType(Integer value) {
        this.type = value;
    }

    /**
     * Gets the value of the targetAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetAddress() {
        return targetAddress;
    }

    /**
     * Sets the value of the targetAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetAddress(String value) {
        this.targetAddress = value;
    }

    /**
     * Gets the value of the targetInputColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetInputColumnName() {
        return targetInputColumnName;
    }

    /**
     * Sets the value of the targetInputColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetInputColumnName(String value) {
        this.targetInputColumnName = value;
    }

    /**
     * Gets the value of the targetOutputColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetOutputColumnName() {
        return targetOutputColumnName;
    }

    /**
     * Sets the value of the targetOutputColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetOutputColumnName(String value) {
        this.targetOutputColumnName = value;
    }

}
