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
 * Fields are bound directly (FIELD access), so JAXB does not go through the accessors below. Every
 * name in propOrder must match a field name exactly, or creating the JAXBContext fails. Child
 * elements are written in this order: qName, then the RelDataColumn entries, then the expression
 * entities.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "qName",
    "relDataColumn",
    "iExprEntity"
})
public class LRelDataXML
    extends IExtractOperatorXML
{

    // required=true marks the element as mandatory in a generated schema. Unmarshalling without
    // schema validation still leaves this field null when the element is missing.
    @XmlElement(required = true)
    protected QualifiedNameXML qName;
    // The XML element is named RelDataColumn, but propOrder refers to the field name
    // relDataColumn.
    @XmlElement(name = "RelDataColumn")
    protected List<RelDataColumnXML> relDataColumn;
    // Each entry is a JAXBElement, and its element name picks the concrete type from the
    // IExprEntity substitution group (Expr, Sequence, Literal, Column). The namespace and name
    // must match the IExprEntity declaration in ObjectFactory, or the reference cannot be
    // resolved. Wrap values with an ObjectFactory element method such as createLiteral before
    // adding them.
    @XmlElementRef(name = "IExprEntity", namespace = "http://www.w3.org/2001/XMLSchema", type = JAXBElement.class)
    protected List<JAXBElement<? extends IExprEntityXML>> iExprEntity;
    // The attributes use wrapper types, so an absent attribute stays null instead of taking a
    // default.
    @XmlAttribute
    protected String dataSourceName;
    @XmlAttribute
    protected Boolean isNative;
    @XmlAttribute
    protected Long cardinality;
    @XmlAttribute
    protected String sourceColumnName;
    @XmlAttribute
    protected String actuateColumnName;

    /**
     * Gets the value of the qName property.
     * 
     * @return
     *     possible object is
     *     {@link QualifiedNameXML }
     *     
     */
    public QualifiedNameXML getQName() {
        return qName;
    }

    /**
     * Sets the value of the qName property.
     * 
     * @param value
     *     allowed object is
     *     {@link QualifiedNameXML }
     *     
     */
    public void setQName(QualifiedNameXML value) {
        this.qName = value;
    }

    /**
     * Gets the value of the relDataColumn property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the relDataColumn property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRelDataColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LRelDataXML.RelDataColumnXML }
     * 
     * 
     */
    public List<LRelDataXML.RelDataColumnXML> getRelDataColumn() {
        // Lazily created, so callers never get null. An empty list and a missing list both marshal
        // to no RelDataColumn elements, so the two cannot be told apart after a round trip.
        if (relDataColumn == null) {
            relDataColumn = new ArrayList<LRelDataXML.RelDataColumnXML>();
        }
        return this.relDataColumn;
    }

    /**
     * Gets the value of the iExprEntity property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the iExprEntity property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIExprEntity().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link ExprXML }{@code >}
     * {@link JAXBElement }{@code <}{@link IExprEntityXML }{@code >}
     * {@link JAXBElement }{@code <}{@link SequenceXML }{@code >}
     * {@link JAXBElement }{@code <}{@link LiteralXML }{@code >}
     * {@link JAXBElement }{@code <}{@link ColumnXML }{@code >}
     * 
     * 
     */
    public List<JAXBElement<? extends IExprEntityXML>> getIExprEntity() {
        // Lazily created in the same way as getRelDataColumn. Entries are written out in the order
        // they were added.
        if (iExprEntity == null) {
            iExprEntity = new ArrayList<JAXBElement<? extends IExprEntityXML>>();
        }
        return this.iExprEntity;
    }

    /**
     * Gets the value of the dataSourceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * Sets the value of the dataSourceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataSourceName(String value) {
        this.dataSourceName = value;
    }

    /**
     * Gets the value of the isNative property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsNative() {
        // This may return null when the attribute is absent, so unboxing it directly in a
        // condition throws NullPointerException.
        return isNative;
    }

    /**
     * Sets the value of the isNative property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsNative(Boolean value) {
        this.isNative = value;
    }

    /**
     * Gets the value of the cardinality property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getCardinality() {
        // Null when the cardinality attribute is absent, so check before unboxing to long.
        return cardinality;
    }

    /**
     * Sets the value of the cardinality property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setCardinality(Long value) {
        this.cardinality = value;
    }

    /**
     * Gets the value of the sourceColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceColumnName() {
        return sourceColumnName;
    }

    /**
     * Sets the value of the sourceColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceColumnName(String value) {
        this.sourceColumnName = value;
    }

    /**
     * Gets the value of the actuateColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActuateColumnName() {
        return actuateColumnName;
    }

    /**
     * Sets the value of the actuateColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActuateColumnName(String value) {
        this.actuateColumnName = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "column",
        "qName"
    })
    public static class RelDataColumnXML {

        // Within each RelDataColumn, column is written before qName, per propOrder. Both are
        // marked required but are not enforced when unmarshalling without a schema.
        @XmlElement(required = true)
        protected ColumnXML column;
        @XmlElement(required = true)
        protected QualifiedNameXML qName;
        // These attributes share names with the outer element's attributes, but hold independent
        // values for this column.
        @XmlAttribute
        protected String sourceColumnName;
        @XmlAttribute
        protected String actuateColumnName;
        // Null when the attribute is absent, so isIsPrimaryKey needs a null check before unboxing.
        @XmlAttribute
        protected Boolean isPrimaryKey;

        /**
         * Gets the value of the column property.
         * 
         * @return
         *     possible object is
         *     {@link ColumnXML }
         *     
         */
        public ColumnXML getColumn() {
            return column;
        }

        /**
         * Sets the value of the column property.
         * 
         * @param value
         *     allowed object is
         *     {@link ColumnXML }
         *     
         */
        public void setColumn(ColumnXML value) {
            this.column = value;
        }

        /**
         * Gets the value of the qName property.
         * 
         * @return
         *     possible object is
         *     {@link QualifiedNameXML }
         *     
         */
        public QualifiedNameXML getQName() {
            return qName;
        }

        /**
         * Sets the value of the qName property.
         * 
         * @param value
         *     allowed object is
         *     {@link QualifiedNameXML }
         *     
         */
        public void setQName(QualifiedNameXML value) {
            this.qName = value;
        }

        /**
         * Gets the value of the sourceColumnName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSourceColumnName() {
            return sourceColumnName;
        }

        /**
         * Sets the value of the sourceColumnName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSourceColumnName(String value) {
            this.sourceColumnName = value;
        }

        /**
         * Gets the value of the actuateColumnName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getActuateColumnName() {
            return actuateColumnName;
        }

        /**
         * Sets the value of the actuateColumnName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setActuateColumnName(String value) {
            this.actuateColumnName = value;
        }

        /**
         * Gets the value of the isPrimaryKey property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isIsPrimaryKey() {
            return isPrimaryKey;
        }

        /**
         * Sets the value of the isPrimaryKey property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setIsPrimaryKey(Boolean value) {
            this.isPrimaryKey = value;
        }

    }

}
