package com.prilelin.nie.compiler.qp.qpXML;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Column complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Column">
 *   &lt;complexContent>
 *     &lt;extension base="{}IExprEntity">
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="author" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="asqlSourceName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="authorName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="distinctValueCount" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="maxValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="minValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Column")
public class ColumnXML
    extends IExprEntityXML
{

    /**
     * Every attribute here is optional. A field is null when its attribute is missing from the
     * input, and JAXB leaves null attributes out of the output.
     */
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String author;
    @XmlAttribute
    protected String asqlSourceName;
    @XmlAttribute
    protected String authorName;
    /**
     * The Integer wrapper keeps an absent count distinct from a count of zero. Unboxing a null
     * value throws.
     */
    @XmlAttribute
    protected Integer distinctValueCount;
    /**
     * maxValue and minValue are kept as text whatever the column's data type is. Any parsing or
     * comparison of them is up to the caller.
     */
    @XmlAttribute
    protected String maxValue;
    @XmlAttribute
    protected String minValue;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        // The result can be null when the input had no name attribute, so callers that match
        // columns by name need to handle null.
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the author property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Sets the value of the author property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthor(String value) {
        this.author = value;
    }

    /**
     * Gets the value of the asqlSourceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAsqlSourceName() {
        return asqlSourceName;
    }

    /**
     * Sets the value of the asqlSourceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAsqlSourceName(String value) {
        this.asqlSourceName = value;
    }

    /**
     * Gets the value of the authorName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthorName() {
        return authorName;
    }

    /**
     * Sets the value of the authorName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthorName(String value) {
        this.authorName = value;
    }

    /**
     * Gets the value of the distinctValueCount property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getDistinctValueCount() {
        // The result can be null, and a value of 0 is a real count, not absence.
        return distinctValueCount;
    }

    /**
     * Sets the value of the distinctValueCount property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDistinctValueCount(Integer value) {
        this.distinctValueCount = value;
    }

    /**
     * Gets the value of the maxValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMaxValue() {
        return maxValue;
    }

    /**
     * Sets the value of the maxValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMaxValue(String value) {
        this.maxValue = value;
    }

    /**
     * Gets the value of the minValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMinValue() {
        return minValue;
    }

    /**
     * Sets the value of the minValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMinValue(String value) {
        this.minValue = value;
    }

}
