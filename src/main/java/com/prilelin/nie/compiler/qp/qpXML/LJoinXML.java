package com.prilelin.nie.compiler.qp.qpXML;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 *     &lt;extension base="{}IExtractOperator">
 *       &lt;sequence>
 *         &lt;element name="JoinCondition">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="Arguments" type="{}Column" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="OuterRefMap" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Key" type="{}Column"/>
 *                   &lt;element name="Value" type="{}Column"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="nested" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="nestColumnName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="preserve" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="algorithm" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="isOuterJoin" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="generatedOETLJoin" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="LeftToRightJoinCardinality" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="RightToLeftJoinCardinality" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="OptionalType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "joinCondition",
    "arguments",
    "outerRefMap"
})
public class LJoinXML
    extends IExtractOperatorXML
{

    // The fields named in propOrder fix the element order on output. Renaming any of these fields
    // requires the same change in propOrder.
    @XmlElement(name = "JoinCondition", required = true)
    protected JoinConditionXML joinCondition;
    // Arguments repeats as separate elements, zero or more, each one a Column. List order is
    // document order.
    @XmlElement(name = "Arguments")
    protected List<ColumnXML> arguments;
    // OuterRefMap is a list of Key and Value pairs, not a map. Duplicate keys are kept, order is
    // preserved, and no lookup by key is provided.
    @XmlElement(name = "OuterRefMap")
    protected List<OuterRefMapXML> outerRefMap;
    // Every Boolean attribute in this class is null when absent and throws a NullPointerException
    // if unboxed unchecked.
    @XmlAttribute
    protected Boolean nested;
    // This is an optional string and is null when absent.
    @XmlAttribute
    protected String nestColumnName;
    @XmlAttribute
    protected Boolean preserve;
    // algorithm is free text. No allowed set of values is enforced here.
    @XmlAttribute
    protected String algorithm;
    @XmlAttribute
    protected Boolean isOuterJoin;
    @XmlAttribute
    protected Boolean generatedOETLJoin;
    // These three XML attribute names start with an uppercase letter, unlike the others, so the
    // name is given explicitly. Changing it would stop existing documents from binding.
    @XmlAttribute(name = "LeftToRightJoinCardinality")
    protected String leftToRightJoinCardinality;
    @XmlAttribute(name = "RightToLeftJoinCardinality")
    protected String rightToLeftJoinCardinality;
    // This is an optional string, with the same uppercase-name rule as the two cardinality
    // attributes above.
    @XmlAttribute(name = "OptionalType")
    protected String optionalType;

    /**
     * Gets the value of the joinCondition property.
     * 
     * @return
     *     possible object is
     *     {@link JoinConditionXML }
     *     
     */
    public JoinConditionXML getJoinCondition() {
        // The result can be null when JoinCondition is missing and the schema was not validated.
        return joinCondition;
    }

    /**
     * Sets the value of the joinCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link JoinConditionXML }
     *     
     */
    public void setJoinCondition(JoinConditionXML value) {
        this.joinCondition = value;
    }

    /**
     * Gets the value of the arguments property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the arguments property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArguments().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ColumnXML }
     * 
     * 
     */
    public List<ColumnXML> getArguments() {
        // The list is created on first access so callers never get null. The returned list is
        // live, so additions marshal as extra Arguments elements.
        if (arguments == null) {
            arguments = new ArrayList<ColumnXML>();
        }
        return this.arguments;
    }

    /**
     * Gets the value of the outerRefMap property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the outerRefMap property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOuterRefMap().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OuterRefMapXML }
     * 
     * 
     */
    public List<OuterRefMapXML> getOuterRefMap() {
        // The list is created on first access so callers never get null. The returned list is
        // live, and each added pair marshals as one OuterRefMap element.
        if (outerRefMap == null) {
            outerRefMap = new ArrayList<OuterRefMapXML>();
        }
        return this.outerRefMap;
    }

    /**
     * Gets the value of the nested property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isNested() {
        // The result can be null. Use Boolean.TRUE.equals(...) when absence should count as false.
        return nested;
    }

    /**
     * Sets the value of the nested property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setNested(Boolean value) {
        this.nested = value;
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
     * Gets the value of the preserve property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isPreserve() {
        return preserve;
    }

    /**
     * Sets the value of the preserve property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPreserve(Boolean value) {
        this.preserve = value;
    }

    /**
     * Gets the value of the algorithm property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Sets the value of the algorithm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlgorithm(String value) {
        this.algorithm = value;
    }

    /**
     * Gets the value of the isOuterJoin property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsOuterJoin() {
        // The result can be null, so test it the same way as isNested.
        return isOuterJoin;
    }

    /**
     * Sets the value of the isOuterJoin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsOuterJoin(Boolean value) {
        this.isOuterJoin = value;
    }

    /**
     * Gets the value of the generatedOETLJoin property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isGeneratedOETLJoin() {
        // The result can be null, so test it the same way as isNested.
        return generatedOETLJoin;
    }

    /**
     * Sets the value of the generatedOETLJoin property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setGeneratedOETLJoin(Boolean value) {
        this.generatedOETLJoin = value;
    }

    /**
     * Gets the value of the leftToRightJoinCardinality property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLeftToRightJoinCardinality() {
        return leftToRightJoinCardinality;
    }

    /**
     * Sets the value of the leftToRightJoinCardinality property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLeftToRightJoinCardinality(String value) {
        this.leftToRightJoinCardinality = value;
    }

    /**
     * Gets the value of the rightToLeftJoinCardinality property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRightToLeftJoinCardinality() {
        return rightToLeftJoinCardinality;
    }

    /**
     * Sets the value of the rightToLeftJoinCardinality property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRightToLeftJoinCardinality(String value) {
        this.rightToLeftJoinCardinality = value;
    }

    /**
     * Gets the value of the optionalType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOptionalType() {
        return optionalType;
    }

    /**
     * Sets the value of the optionalType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOptionalType(String value) {
        this.optionalType = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "iExprEntity"
    })
    public static class JoinConditionXML {

        // A join condition holds exactly one expression, wrapped in a JAXBElement carrying its
        // referenced element name.
        @XmlElementRef(name = "IExprEntity", namespace = "http://www.w3.org/2001/XMLSchema", type = JAXBElement.class)
        protected JAXBElement<? extends IExprEntityXML> iExprEntity;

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
            // The result can be null when the condition element was empty and not validated.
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

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Key" type="{}Column"/>
     *         &lt;element name="Value" type="{}Column"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "key",
        "value"
    })
    public static class OuterRefMapXML {

        // Key and Value are both required Column elements, and each pair holds exactly one of
        // each.
        @XmlElement(name = "Key", required = true)
        protected ColumnXML key;
        // This field is named value, the same as every setter parameter, so the setters must
        // assign through this.
        @XmlElement(name = "Value", required = true)
        protected ColumnXML value;

        /**
         * Gets the value of the key property.
         * 
         * @return
         *     possible object is
         *     {@link ColumnXML }
         *     
         */
        public ColumnXML getKey() {
            return key;
        }

        /**
         * Sets the value of the key property.
         * 
         * @param value
         *     allowed object is
         *     {@link ColumnXML }
         *     
         */
        public void setKey(ColumnXML value) {
            // The parameter here is also named value, so it sets key and not the value field.
            this.key = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link ColumnXML }
         *     
         */
        public ColumnXML getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link ColumnXML }
         *     
         */
        public void setValue(ColumnXML value) {
            // Without this., the assignment would only overwrite the parameter and leave the field
            // unchanged.
            this.value = value;
        }

    }

}
