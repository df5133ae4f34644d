package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializable;

import java.util.Iterator;
import java.util.List;

/**
 * Facet is a partial specification of a data type.
 */

public interface IFacets extends XMLSerializable {
    /**
     * The constructors are package-private, so only code in this package creates these parameters.
     */
    public static class TypeDeclParams {
        DataType dataType;
        int maxBytesPerChar;

        TypeDeclParams(DataType dataType, int maxBytesPerChar) {
            this.dataType = dataType;
            this.maxBytesPerChar = maxBytesPerChar;
        }

        TypeDeclParams(DataType dataType) {
            // With no byte count given, one byte per character is assumed.
            this(dataType, 1);
        }

        public DataType getDataType () {
            return dataType;
        }

        public String getDataTypeName() {
            // This throws NullPointerException when the data type is null.
            return dataType.getName();
        }

        /**
         * This accounts for whether we're sending the datatype decl to the rdbms, client,
         * or otherwise. The maxBytesPerChar flag, if set to a value other than 1, should consider
         * that we're talking about cursor-returned data, or like data.
         *
         * @return the maximum number of bytes per character.
         */
        public int getMaxBytesPerChar() {
            return maxBytesPerChar;
        }

    }

    public static interface IFacet extends XMLSerializable {
        public String getName();
        public Object getValue();

    }

    /**
     * Returns the SQL type class of these facets.
     *
     * @return SQL type class of these facets
     */
    public int getSQLTypeClass();

    /**
     * Returns list of IFacet's. Caller may not modify the returned list.
     *
     * @return list of facets
     */
    List getListOfFacets();

    public String getTypeDecl(TypeDeclParams typeDeclParams);

    /**
     * Implements facets that are specified in baseFacets and are not found in this IFacets.
     *
     * @param baseFacets facets to be added to this one.
     */
    void implement(IFacets baseFacets);

    /**
     * Creates a copy of this object.
     *
     * @return a clone of this object
     */
    Object clone();

    /**
     * Returns iterator over facets map. Should not be used for setting new facet values.
     *
     * @return iterator over the facets of this object.
     */
    Iterator getFacetIterator();

    /**
     * Checks if data type has given facet defined in
     * the class definition file.
     *
     * @param strFacetName facet name
     * @return true, if facet is defined
     */
    boolean hasFacet(final String strFacetName);

    /**
     * Checks if all required facets are present.
     *
     * @return if all required facets are present
     */
    boolean hasAllRequiredFacets();


    Object getFacet(final String strFacetName);

    Integer getFacetIntegerVal(final String strFacetName);

    int getFacetIntVal(final String strFacetName);

    int getFacetIntVal(final String strFacetName, final int iDefaultValue);

    String getFacetStringVal(final String strFacetName);

    Integer getFacetIntegerVal(final String strFacetName, final String strDefaultValue);

    int getFacetIntVal(final String strFacetName, final String strDefaultValue);
}
