package com.prilelin.nie.compiler.qp.qpXML;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The only child property is written as repeated rightToLeftMap elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rightToLeftMap"
})
public class LUnionXML
    extends IExtractOperatorXML
{

    // There is no @XmlElement here, so with FIELD access the element name defaults to the field
    // name, rightToLeftMap. Renaming the field changes the XML name and must also be changed in
    // propOrder.
    protected List<LUnionXML.RightToLeftMapXML> rightToLeftMap;

    /**
     * Gets the value of the rightToLeftMap property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the rightToLeftMap property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRightToLeftMap().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LUnionXML.RightToLeftMapXML }
     * 
     * 
     */
    public List<LUnionXML.RightToLeftMapXML> getRightToLeftMap() {
        // Never returns null. An empty list writes no rightToLeftMap elements.
        if (rightToLeftMap == null) {
            rightToLeftMap = new ArrayList<LUnionXML.RightToLeftMapXML>();
        }
        return this.rightToLeftMap;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "right",
        "left"
    })
    public static class RightToLeftMapXML {

        // Each entry pairs one right-side name with one left-side name, written right first, then
        // left. Both are marked required but stay null if missing when read without validation.
        @XmlElement(required = true)
        protected String right;
        @XmlElement(required = true)
        protected String left;

        /**
         * Gets the value of the right property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRight() {
            return right;
        }

        /**
         * Sets the value of the right property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRight(String value) {
            this.right = value;
        }

        /**
         * Gets the value of the left property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getLeft() {
            return left;
        }

        /**
         * Sets the value of the left property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setLeft(String value) {
            this.left = value;
        }

    }

}
