package com.prilelin.nie.compiler.qp.qpXML;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Schema complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Schema">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}Column" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="numColumns" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Schema", propOrder = { "column" })
public class SchemaXML {

    // Unlike the local elements in QueryProgramXML, Column names the package namespace explicitly.
    // Column children are therefore written qualified in that namespace, and only qualified Column
    // elements are bound to this list.
    @XmlElement(name = "Column", namespace = "http://www.w3.org/2001/XMLSchema")
    protected List<ColumnXML> column;
    // numColumns is an independent attribute. Nothing here keeps it equal to getColumn().size():
    // three Column children with numColumns absent unmarshal as a list of 3 and a null count.
    @XmlAttribute
    protected Integer numColumns;

    /**
     * Gets the value of the column property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the column property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ColumnXML }
     * 
     * 
     */
    public List<ColumnXML> getColumn() {
        // Lazily created, so the getter never returns null. A Schema with no Column children
        // yields an empty list.
        if (column == null) {
            column = new ArrayList<ColumnXML>();
        }
        return this.column;
    }

    /**
     * Gets the value of the numColumns property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNumColumns() {
        return numColumns;
    }

    /**
     * Sets the value of the numColumns property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNumColumns(Integer value) {
        this.numColumns = value;
    }

}
