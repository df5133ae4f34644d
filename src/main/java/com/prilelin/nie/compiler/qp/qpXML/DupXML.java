package com.prilelin.nie.compiler.qp.qpXML;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="origColumnName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="isMove" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class DupXML
    extends IExtractOperatorXML
{

    /**
     * Both attributes are optional and are null when absent.
     */
    @XmlAttribute
    protected String origColumnName;
    /**
     * The Boolean wrapper means null stands for a missing attribute, not false. Check it before
     * unboxing.
     */
    @XmlAttribute
    protected Boolean isMove;

    /**
     * Gets the value of the origColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrigColumnName() {
        return origColumnName;
    }

    /**
     * Sets the value of the origColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrigColumnName(String value) {
        this.origColumnName = value;
    }

    /**
     * Gets the value of the isMove property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsMove() {
        // JAXB derives this getter name from the isMove attribute, hence the doubled "is" prefix.
        return isMove;
    }

    /**
     * Sets the value of the isMove property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsMove(Boolean value) {
        this.isMove = value;
    }

}
