package com.prilelin.nie.compiler.qp.qpXML;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{}IExtractOperator">
 *       &lt;sequence>
 *         &lt;element name="GroupingColumnNames" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="nestColumnName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="isDistinct" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "groupingColumnNames"
})
public class LNestXML
    extends IExtractOperatorXML
{

    // GroupingColumnNames repeats once per name as a plain string element. Order is preserved, and
    // nothing here checks the names against real columns.
    @XmlElement(name = "GroupingColumnNames")
    protected List<String> groupingColumnNames;
    // This is an optional string and is null when absent.
    @XmlAttribute
    protected String nestColumnName;
    // The Boolean wrapper is null when the attribute is absent. Check it before unboxing.
    @XmlAttribute
    protected Boolean isDistinct;

    /**
     * Gets the value of the groupingColumnNames property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the groupingColumnNames property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGroupingColumnNames().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getGroupingColumnNames() {
        // The list is created on first access so callers never get null. An empty list writes no
        // GroupingColumnNames elements.
        if (groupingColumnNames == null) {
            groupingColumnNames = new ArrayList<String>();
        }
        return this.groupingColumnNames;
    }

    /**
     * Gets the value of the nestColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNestColumnName() {
        return nestColumnName;
    }

    /**
     * Sets the value of the nestColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNestColumnName(String value) {
        this.nestColumnName = value;
    }

    /**
     * Gets the value of the isDistinct property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsDistinct() {
        return isDistinct;
    }

    /**
     * Sets the value of the isDistinct property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsDistinct(Boolean value) {
        this.isDistinct = value;
    }

}
