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
 * <p>Java class for Expr complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Expr">
 *   &lt;complexContent>
 *     &lt;extension base="{}IExprEntity">
 *       &lt;sequence>
 *         &lt;element name="Function">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="domain" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="returnType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="Operands">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "function",
    "operands"
})
public class ExprXML
    extends IExprEntityXML
{

    // Function and Operands are required only in the schema. Without schema validation set on the
    // unmarshaller, these fields can still be null after reading.
    @XmlElement(name = "Function", required = true)
    protected FunctionXML function;
    // If this is null, no Operands element is written. A present OperandsXML with an empty list
    // writes an empty Operands element, which the schema allows.
    @XmlElement(name = "Operands", required = true)
    protected OperandsXML operands;

    /**
     * Gets the value of the function property.
     * 
     * @return
     *     possible object is
     *     {@link FunctionXML }
     *     
     */
    public FunctionXML getFunction() {
        // The result can be null when the input lacked a Function element.
        return function;
    }

    /**
     * Sets the value of the function property.
     * 
     * @param value
     *     allowed object is
     *     {@link FunctionXML }
     *     
     */
    public void setFunction(FunctionXML value) {
        this.function = value;
    }

    /**
     * Gets the value of the operands property.
     * 
     * @return
     *     possible object is
     *     {@link OperandsXML }
     *     
     */
    public OperandsXML getOperands() {
        // The result can be null. Check it before calling getIExprEntity on it.
        return operands;
    }

    /**
     * Sets the value of the operands property.
     * 
     * @param value
     *     allowed object is
     *     {@link OperandsXML }
     *     
     */
    public void setOperands(OperandsXML value) {
        this.operands = value;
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
     *       &lt;attribute name="domain" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="returnType" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class FunctionXML {

        /**
         * All three function attributes are optional strings and are null when absent. Nothing
         * here checks returnType against the DataType of the enclosing expression.
         */
        @XmlAttribute
        protected String name;
        @XmlAttribute
        protected String domain;
        @XmlAttribute
        protected String returnType;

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
         * Gets the value of the domain property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDomain() {
            return domain;
        }

        /**
         * Sets the value of the domain property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDomain(String value) {
            this.domain = value;
        }

        /**
         * Gets the value of the returnType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getReturnType() {
            return returnType;
        }

        /**
         * Sets the value of the returnType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setReturnType(String value) {
            this.returnType = value;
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
     *         &lt;element ref="{http://www.w3.org/2001/XMLSchema}IExprEntity" maxOccurs="unbounded" minOccurs="0"/>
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
    public static class OperandsXML {

        // Operands are kept in document order and written back in that same order, so list
        // position is meaningful. Each entry is a JAXBElement that keeps its referenced element
        // name with the value.
        @XmlElementRef(name = "IExprEntity", namespace = "http://www.w3.org/2001/XMLSchema", type = JAXBElement.class)
        protected List<JAXBElement<? extends IExprEntityXML>> iExprEntity;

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
         * {@link JAXBElement }{@code <}{@link IExprEntityXML }{@code >}
         * {@link JAXBElement }{@code <}{@link SequenceXML }{@code >}
         * {@link JAXBElement }{@code <}{@link ColumnXML }{@code >}
         * {@link JAXBElement }{@code <}{@link ExprXML }{@code >}
         * {@link JAXBElement }{@code <}{@link LiteralXML }{@code >}
         * 
         * 
         */
        public List<JAXBElement<? extends IExprEntityXML>> getIExprEntity() {
            // The list is created on first access so callers never get null. An expression with
            // zero operands ends up with an empty list here.
            if (iExprEntity == null) {
                iExprEntity = new ArrayList<JAXBElement<? extends IExprEntityXML>>();
            }
            return this.iExprEntity;
        }

    }

}
