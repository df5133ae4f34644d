package com.prilelin.nie.compiler.qp.qpXML;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element name="DataSources" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="Pragmas" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="val" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="Parameters" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="DataType">
 *                   &lt;/element>
 *                 &lt;/sequence>
 *                 &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="Unit" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{http://www.w3.org/2001/XMLSchema}Params"/>
 *                   &lt;element name="Formal2ActualMap" maxOccurs="unbounded" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element ref="{http://www.w3.org/2001/XMLSchema}Formal"/>
 *                             &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="PreComputedExprMappings" maxOccurs="unbounded" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element ref="{http://www.w3.org/2001/XMLSchema}SystemCol"/>
 *                             &lt;element ref="{http://www.w3.org/2001/XMLSchema}AugmentCol"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="Logical" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExtractOperator"/>
 *                           &lt;/sequence>
 *                           &lt;attribute name="rootOperator" type="{http://www.w3.org/2001/XMLSchema}int" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="Construct" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="FlatValues" maxOccurs="unbounded" minOccurs="0">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence>
 *                                       &lt;element name="FlatColumn" maxOccurs="unbounded" minOccurs="0">
 *                                         &lt;complexType>
 *                                           &lt;complexContent>
 *                                             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                               &lt;sequence>
 *                                                 &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
 *                                               &lt;/sequence>
 *                                               &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                                               &lt;attribute name="actuateSQLName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                                             &lt;/restriction>
 *                                           &lt;/complexContent>
 *                                         &lt;/complexType>
 *                                       &lt;/element>
 *                                     &lt;/sequence>
 *                                     &lt;attribute name="tableColumn" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                           &lt;/sequence>
 *                           &lt;attribute name="size" type="{http://www.w3.org/2001/XMLSchema}int" />
 *                           &lt;attribute name="inlineable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *                 &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}int" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dataSources", "pragmas", "parameters", "unit" })
@XmlRootElement(name = "QueryProgram")
public class QueryProgramXML {

    @XmlElement(name = "DataSources")
    protected List<DataSourcesXML> dataSources;
    @XmlElement(name = "Pragmas")
    protected List<PragmasXML> pragmas;
    // Each Parameters entry must carry its own DataType child, declared in ParametersXML below.
    @XmlElement(name = "Parameters")
    protected List<ParametersXML> parameters;
    // required=true marks Unit as mandatory in a generated schema and under schema validation. An
    // unmarshaller with no Schema set still accepts a document with no Unit and leaves this field
    // null. Marshalling an empty list writes no Unit element at all.
    @XmlElement(name = "Unit", required = true)
    protected List<UnitXML> unit;
    // version is an optional attribute with no default, so it is null when absent. A null value is
    // left out on marshal rather than written as an empty string.
    @XmlAttribute
    protected String version;

    /**
     * Gets the value of the dataSources property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataSources property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataSources().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link QueryProgramXML.DataSourcesXML }
     * 
     * 
     */
    public List<DataSourcesXML> getDataSources() {
        // Created on first access, so this getter never returns null, even after unmarshalling a
        // document with no DataSources. After the call, an absent element and an empty list can no
        // longer be told apart.
        if (dataSources == null) {
            dataSources = new ArrayList<DataSourcesXML>();
        }
        return this.dataSources;
    }

    /**
     * Gets the value of the pragmas property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the pragmas property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPragmas().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link QueryProgramXML.PragmasXML }
     * 
     * 
     */
    public List<PragmasXML> getPragmas() {
        // Same lazy creation as the other list getters. Callers can iterate the result without a
        // null check.
        if (pragmas == null) {
            pragmas = new ArrayList<PragmasXML>();
        }
        return this.pragmas;
    }

    /**
     * Gets the value of the parameters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link QueryProgramXML.ParametersXML }
     * 
     * 
     */
    public List<ParametersXML> getParameters() {
        // Lazily created. An object built in code has no Parameters until entries are added to
        // this list.
        if (parameters == null) {
            parameters = new ArrayList<ParametersXML>();
        }
        return this.parameters;
    }

    /**
     * Gets the value of the unit property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the unit property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUnit().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link QueryProgramXML.UnitXML }
     * 
     * 
     */
    public List<UnitXML> getUnit() {
        // Lazily created. A program with zero Units marshals with no Unit element, and nothing
        // here prevents that.
        if (unit == null) {
            unit = new ArrayList<UnitXML>();
        }
        return this.unit;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        // May return null, because the attribute is optional and declares no default.
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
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
     *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DataSourcesXML {

        /**
         * DataSourcesXML has a single name attribute and no child content. Its anonymous type
         * (name = "") means it can only appear inside QueryProgram, never by type name elsewhere.
         */
        @XmlAttribute
        protected String name;

        /**
         * Gets the value of the name property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
            // Null when the DataSources element had no name attribute.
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
     *         &lt;element name="DataType">
     *         &lt;/element>
     *       &lt;/sequence>
     *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "dataType" })
    public static class ParametersXML {

        // DataType is the only child element, so it is the only name in propOrder. Attributes such
        // as name must never be listed in propOrder. Without schema validation, required=true is
        // not enforced, so this field can be null after unmarshalling.
        @XmlElement(name = "DataType", required = true)
        protected DataTypeXML dataType;
        // Optional attribute with no default, so it may be null. Nothing here checks that
        // parameter names are unique.
        @XmlAttribute
        protected String name;

        /**
         * Gets the value of the dataType property.
         * 
         * @return
         *     possible object is
         *     {@link DataTypeXML }
         *     
         */
        public DataTypeXML getDataType() {
            // Returns null when the Parameters element had no DataType child.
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

        /**
         * Gets the value of the name property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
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
     *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="val" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PragmasXML {

        @XmlAttribute
        protected String name;
        /**
         * val is kept as raw text. Any numeric or boolean meaning is left to the caller.
         */
        @XmlAttribute
        protected String val;

        /**
         * Gets the value of the name property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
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
         * Gets the value of the val property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getVal() {
            return val;
        }

        /**
         * Sets the value of the val property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setVal(String value) {
            this.val = value;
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
     *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}Params"/>
     *         &lt;element name="Formal2ActualMap" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element ref="{http://www.w3.org/2001/XMLSchema}Formal"/>
     *                   &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *         &lt;element name="PreComputedExprMappings" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element ref="{http://www.w3.org/2001/XMLSchema}SystemCol"/>
     *                   &lt;element ref="{http://www.w3.org/2001/XMLSchema}AugmentCol"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *         &lt;element name="Logical" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExtractOperator"/>
     *                 &lt;/sequence>
     *                 &lt;attribute name="rootOperator" type="{http://www.w3.org/2001/XMLSchema}int" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *         &lt;element name="Construct" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="FlatValues" maxOccurs="unbounded" minOccurs="0">
     *                     &lt;complexType>
     *                       &lt;complexContent>
     *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                           &lt;sequence>
     *                             &lt;element name="FlatColumn" maxOccurs="unbounded" minOccurs="0">
     *                               &lt;complexType>
     *                                 &lt;complexContent>
     *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                                     &lt;sequence>
     *                                       &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
     *                                     &lt;/sequence>
     *                                     &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                                     &lt;attribute name="actuateSQLName" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                                   &lt;/restriction>
     *                                 &lt;/complexContent>
     *                               &lt;/complexType>
     *                             &lt;/element>
     *                           &lt;/sequence>
     *                           &lt;attribute name="tableColumn" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                         &lt;/restriction>
     *                       &lt;/complexContent>
     *                     &lt;/complexType>
     *                   &lt;/element>
     *                 &lt;/sequence>
     *                 &lt;attribute name="size" type="{http://www.w3.org/2001/XMLSchema}int" />
     *                 &lt;attribute name="inlineable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}int" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "params", "formal2ActualMap", "preComputedExprMappings", "logical", "construct" })
    public static class UnitXML {

        // UnitXML children are written in propOrder sequence: Params, Formal2ActualMap,
        // PreComputedExprMappings, Logical, Construct. Params uses the named Schema type
        // (SchemaXML) rather than an anonymous inner type, so its structure is shared with every
        // other use of that type. required=true is not enforced on plain unmarshalling, so params
        // may still be null.
        @XmlElement(name = "Params", required = true)
        protected SchemaXML params;
        // Zero or more mappings, kept in document order. An empty list writes no Formal2ActualMap
        // element.
        @XmlElement(name = "Formal2ActualMap")
        protected List<Formal2ActualMapXML> formal2ActualMap;
        // Zero or more mappings. Null until first read through the getter or filled by
        // unmarshalling.
        @XmlElement(name = "PreComputedExprMappings")
        protected List<PreComputedExprMappingsXML> preComputedExprMappings;
        // Optional single element. Null means the Unit had no Logical part, and a Unit may have
        // Logical, Construct, both or neither.
        @XmlElement(name = "Logical")
        protected LogicalXML logical;
        // Optional single element. Null means no Construct was present.
        @XmlElement(name = "Construct")
        protected ConstructXML construct;
        // Boxed so an absent id reads as null instead of 0. Unboxing into an int throws
        // NullPointerException when the attribute is missing. Nothing here checks that ids are
        // unique across Units.
        @XmlAttribute
        protected Integer id;

        /**
         * Gets the value of the params property.
         * 
         * @return
         *     possible object is
         *     {@link SchemaXML }
         *     
         */
        public SchemaXML getParams() {
            // Null when Params was absent from the document or was never set.
            return params;
        }

        /**
         * Sets the value of the params property.
         * 
         * @param value
         *     allowed object is
         *     {@link SchemaXML }
         *     
         */
        public void setParams(SchemaXML value) {
            this.params = value;
        }

        /**
         * Gets the value of the formal2ActualMap property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the formal2ActualMap property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getFormal2ActualMap().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link QueryProgramXML.UnitXML.Formal2ActualMapXML }
         * 
         * 
         */
        public List<Formal2ActualMapXML> getFormal2ActualMap() {
            // Lazily created, so the getter never returns null. The same formal may appear in
            // several entries, since no uniqueness is checked.
            if (formal2ActualMap == null) {
                formal2ActualMap = new ArrayList<Formal2ActualMapXML>();
            }
            return this.formal2ActualMap;
        }

        /**
         * Gets the value of the preComputedExprMappings property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the preComputedExprMappings property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getPreComputedExprMappings().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link QueryProgramXML.UnitXML.PreComputedExprMappingsXML }
         * 
         * 
         */
        public List<PreComputedExprMappingsXML> getPreComputedExprMappings() {
            // Lazily created, so the getter never returns null. Entries keep the order in which
            // they appeared.
            if (preComputedExprMappings == null) {
                preComputedExprMappings = new ArrayList<PreComputedExprMappingsXML>();
            }
            return this.preComputedExprMappings;
        }

        /**
         * Gets the value of the logical property.
         * 
         * @return
         *     possible object is
         *     {@link UnitXML.LogicalXML }
         *     
         */
        public LogicalXML getLogical() {
            // Null when the Unit has no Logical element. Check for null before reading its
            // operator.
            return logical;
        }

        /**
         * Sets the value of the logical property.
         * 
         * @param value
         *     allowed object is
         *     {@link UnitXML.LogicalXML }
         *     
         */
        public void setLogical(LogicalXML value) {
            this.logical = value;
        }

        /**
         * Gets the value of the construct property.
         * 
         * @return
         *     possible object is
         *     {@link UnitXML.ConstructXML }
         *     
         */
        public ConstructXML getConstruct() {
            // Null when the Unit has no Construct element.
            return construct;
        }

        /**
         * Sets the value of the construct property.
         * 
         * @param value
         *     allowed object is
         *     {@link UnitXML.ConstructXML }
         *     
         */
        public void setConstruct(ConstructXML value) {
            this.construct = value;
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
            // Null when the id attribute was absent.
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
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="FlatValues" maxOccurs="unbounded" minOccurs="0">
         *           &lt;complexType>
         *             &lt;complexContent>
         *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                 &lt;sequence>
         *                   &lt;element name="FlatColumn" maxOccurs="unbounded" minOccurs="0">
         *                     &lt;complexType>
         *                       &lt;complexContent>
         *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                           &lt;sequence>
         *                             &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
         *                           &lt;/sequence>
         *                           &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
         *                           &lt;attribute name="actuateSQLName" type="{http://www.w3.org/2001/XMLSchema}string" />
         *                         &lt;/restriction>
         *                       &lt;/complexContent>
         *                     &lt;/complexType>
         *                   &lt;/element>
         *                 &lt;/sequence>
         *                 &lt;attribute name="tableColumn" type="{http://www.w3.org/2001/XMLSchema}string" />
         *               &lt;/restriction>
         *             &lt;/complexContent>
         *           &lt;/complexType>
         *         &lt;/element>
         *       &lt;/sequence>
         *       &lt;attribute name="size" type="{http://www.w3.org/2001/XMLSchema}int" />
         *       &lt;attribute name="inlineable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "flatValues" })
        public static class ConstructXML {

            // ConstructXML holds FlatValues children, which in turn hold FlatColumn children. Only
            // flatValues is in propOrder, because size and inlineable are attributes.
            @XmlElement(name = "FlatValues")
            protected List<FlatValuesXML> flatValues;
            // size is stored exactly as given. Nothing here ties it to getFlatValues().size(): a
            // Construct with size="5" and two FlatValues children unmarshals unchanged, with size
            // 5 and a list of 2.
            @XmlAttribute
            protected Integer size;
            // Boolean rather than boolean, so an absent attribute is null and distinct from false.
            // Because isInlineable returns the wrapper, `if (c.isInlineable())` throws
            // NullPointerException when the attribute is missing.
            @XmlAttribute
            protected Boolean inlineable;

            /**
             * Gets the value of the flatValues property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the flatValues property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getFlatValues().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link UnitXML.ConstructXML.FlatValuesXML }
             * 
             * 
             */
            public List<FlatValuesXML> getFlatValues() {
                // Lazily created, so the getter never returns null. A Construct with no FlatValues
                // yields an empty list.
                if (flatValues == null) {
                    flatValues = new ArrayList<FlatValuesXML>();
                }
                return this.flatValues;
            }

            /**
             * Gets the value of the size property.
             * 
             * @return
             *     possible object is
             *     {@link Integer }
             *     
             */
            public Integer getSize() {
                // Null when the size attribute was absent.
                return size;
            }

            /**
             * Sets the value of the size property.
             * 
             * @param value
             *     allowed object is
             *     {@link Integer }
             *     
             */
            public void setSize(Integer value) {
                this.size = value;
            }

            /**
             * Gets the value of the inlineable property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isInlineable() {
                // Returns the wrapper: true, false, or null when the attribute was absent.
                return inlineable;
            }

            /**
             * Sets the value of the inlineable property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setInlineable(Boolean value) {
                this.inlineable = value;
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
             *         &lt;element name="FlatColumn" maxOccurs="unbounded" minOccurs="0">
             *           &lt;complexType>
             *             &lt;complexContent>
             *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *                 &lt;sequence>
             *                   &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity"/>
             *                 &lt;/sequence>
             *                 &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
             *                 &lt;attribute name="actuateSQLName" type="{http://www.w3.org/2001/XMLSchema}string" />
             *               &lt;/restriction>
             *             &lt;/complexContent>
             *           &lt;/complexType>
             *         &lt;/element>
             *       &lt;/sequence>
             *       &lt;attribute name="tableColumn" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "flatColumn" })
            public static class FlatValuesXML {

                // FlatValuesXML holds its FlatColumn children plus one tableColumn attribute. Zero
                // FlatColumn children is allowed by the schema.
                @XmlElement(name = "FlatColumn")
                protected List<FlatColumnXML> flatColumn;
                // Optional attribute, null when absent.
                @XmlAttribute
                protected String tableColumn;

                /**
                 * Gets the value of the flatColumn property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the flatColumn property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getFlatColumn().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link UnitXML.ConstructXML.FlatValuesXML.FlatColumnXML }
                 * 
                 * 
                 */
                public List<FlatColumnXML> getFlatColumn() {
                    // Lazily created. Column entries keep document order.
                    if (flatColumn == null) {
                        flatColumn = new ArrayList<FlatColumnXML>();
                    }
                    return this.flatColumn;
                }

                /**
                 * Gets the value of the tableColumn property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getTableColumn() {
                    return tableColumn;
                }

                /**
                 * Sets the value of the tableColumn property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setTableColumn(String value) {
                    this.tableColumn = value;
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
                 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
                 *       &lt;attribute name="actuateSQLName" type="{http://www.w3.org/2001/XMLSchema}string" />
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = { "iExprEntity" })
                public static class FlatColumnXML {

                    // FlatColumnXML binds its expression by element reference. The XML element
                    // name chosen decides which global declaration in the XML Schema namespace
                    // applies, and so which IExprEntityXML subclass is built. The JAXBElement
                    // keeps that name, and marshalling writes the name held by the JAXBElement,
                    // not one fixed on this field. getValue() returns the subclass instance. The
                    // whole reference is null when the element is absent.
                    @XmlElementRef(name = "IExprEntity", namespace = "http://www.w3.org/2001/XMLSchema", type = JAXBElement.class)
                    protected JAXBElement<? extends IExprEntityXML> iExprEntity;
                    // Both attributes are optional Strings with no defaults, and either may be
                    // null.
                    @XmlAttribute
                    protected String name;
                    @XmlAttribute
                    protected String actuateSQLName;

                    /**
                     * Gets the value of the iExprEntity property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link JAXBElement }{@code <? extends }{@link IExprEntityXML }{@code >}
                     *     
                     */
                    public JAXBElement<? extends IExprEntityXML> getIExprEntity() {
                        // Null when no expression element was present. Otherwise call getValue()
                        // to reach the IExprEntityXML object.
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
                        // The JAXBElement passed here decides the element name written on marshal,
                        // so its name and its value type must belong together.
                        this.iExprEntity = value;
                    }

                    /**
                     * Gets the value of the name property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getName() {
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
                     * Gets the value of the actuateSQLName property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getActuateSQLName() {
                        return actuateSQLName;
                    }

                    /**
                     * Sets the value of the actuateSQLName property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setActuateSQLName(String value) {
                        this.actuateSQLName = value;
                    }

                }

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
         *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}Formal"/>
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
        @XmlType(name = "", propOrder = { "formal", "iExprEntity" })
        public static class Formal2ActualMapXML {

            // Formal2ActualMapXML pairs one Formal column with one expression, written in that
            // order as fixed by propOrder. Formal uses the ColumnXML type and is required only
            // under schema validation.
            @XmlElement(name = "Formal", required = true)
            protected ColumnXML formal;
            // Bound by element reference like the FlatColumn expression. The element name carried
            // by the JAXBElement selects the IExprEntityXML subclass, and the field is null when
            // the element is absent.
            @XmlElementRef(name = "IExprEntity", namespace = "http://www.w3.org/2001/XMLSchema", type = JAXBElement.class)
            protected JAXBElement<? extends IExprEntityXML> iExprEntity;

            /**
             * Gets the value of the formal property.
             * 
             * @return
             *     possible object is
             *     {@link ColumnXML }
             *     
             */
            public ColumnXML getFormal() {
                // Null when the Formal element was missing and no schema validation was applied.
                return formal;
            }

            /**
             * Sets the value of the formal property.
             * 
             * @param value
             *     allowed object is
             *     {@link ColumnXML }
             *     
             */
            public void setFormal(ColumnXML value) {
                this.formal = value;
            }

            /**
             * Gets the value of the iExprEntity property.
             * 
             * @return
             *     possible object is
             *     {@link JAXBElement }{@code <? extends }{@link IExprEntityXML }{@code >}
             *     
             */
            public JAXBElement<? extends IExprEntityXML> getIExprEntity() {
                // Null when the expression element was missing. Otherwise getValue() yields the
                // concrete expression.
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
         *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExtractOperator"/>
         *       &lt;/sequence>
         *       &lt;attribute name="rootOperator" type="{http://www.w3.org/2001/XMLSchema}int" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "iExtractOperator" })
        public static class LogicalXML {

            // LogicalXML holds exactly one extract operator element, bound by reference. Its value
            // is an IExtractOperatorXML subclass such as SelectXML or SortXML, chosen by the
            // element name read.
            @XmlElementRef(name = "IExtractOperator", namespace = "http://www.w3.org/2001/XMLSchema", type = JAXBElement.class)
            protected JAXBElement<? extends IExtractOperatorXML> iExtractOperator;
            // Boxed Integer, so it is null when absent. Nothing here checks its value against the
            // operator held above.
            @XmlAttribute
            protected Integer rootOperator;

            /**
             * Gets the value of the iExtractOperator property.
             * 
             * @return
             *     possible object is
             *     {@link JAXBElement }{@code <? extends }{@link IExtractOperatorXML }{@code >}
             *     
             */
            public JAXBElement<? extends IExtractOperatorXML> getIExtractOperator() {
                // Null when no operator element was present. Otherwise getValue() gives the
                // operator object.
                return iExtractOperator;
            }

            /**
             * Sets the value of the iExtractOperator property.
             * 
             * @param value
             *     allowed object is
             *     {@link JAXBElement }{@code <? extends }{@link IExtractOperatorXML }{@code >}
             *     
             */
            public void setIExtractOperator(JAXBElement<? extends IExtractOperatorXML> value) {
                this.iExtractOperator = value;
            }

            /**
             * Gets the value of the rootOperator property.
             * 
             * @return
             *     possible object is
             *     {@link Integer }
             *     
             */
            public Integer getRootOperator() {
                // Null when the rootOperator attribute was absent.
                return rootOperator;
            }

            /**
             * Sets the value of the rootOperator property.
             * 
             * @param value
             *     allowed object is
             *     {@link Integer }
             *     
             */
            public void setRootOperator(Integer value) {
                this.rootOperator = value;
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
         *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}SystemCol"/>
         *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}AugmentCol"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "systemCol", "augmentCol" })
        public static class PreComputedExprMappingsXML {

            // PreComputedExprMappingsXML pairs a SystemCol with an AugmentCol, both ColumnXML,
            // written in that order per propOrder. Both are required only under schema validation,
            // so either may be null after plain unmarshalling.
            @XmlElement(name = "SystemCol", required = true)
            protected ColumnXML systemCol;
            @XmlElement(name = "AugmentCol", required = true)
            protected ColumnXML augmentCol;

            /**
             * Gets the value of the systemCol property.
             * 
             * @return
             *     possible object is
             *     {@link ColumnXML }
             *     
             */
            public ColumnXML getSystemCol() {
                // Null when SystemCol was absent.
                return systemCol;
            }

            /**
             * Sets the value of the systemCol property.
             * 
             * @param value
             *     allowed object is
             *     {@link ColumnXML }
             *     
             */
            public void setSystemCol(ColumnXML value) {
                this.systemCol = value;
            }

            /**
             * Gets the value of the augmentCol property.
             * 
             * @return
             *     possible object is
             *     {@link ColumnXML }
             *     
             */
            public ColumnXML getAugmentCol() {
                // Null when AugmentCol was absent.
                return augmentCol;
            }

            /**
             * Sets the value of the augmentCol property.
             * 
             * @param value
             *     allowed object is
             *     {@link ColumnXML }
             *     
             */
            public void setAugmentCol(ColumnXML value) {
                this.augmentCol = value;
            }

        }

    }

}
