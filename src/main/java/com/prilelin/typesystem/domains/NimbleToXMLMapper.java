/*
 * Builds one shared mapper from the Nimble domain to the XML domain, covering both data types and
 * functions. Class initialization creates MAPPER and then runs the static block, so the pairs are
 * in place once initialization finishes. Every entry is a direct one-to-one pair and no helper is
 * added, so string and decimal map without facet handling and Nimble's unknown type has no entry.
 * Nimble integer and float become XML int and double, and each typed function variant follows the
 * same renaming.
 */
package com.prilelin.typesystem.domains;

import com.prilelin.typesystem.AutoDomainMapper;

/**
 * This singleton class registers nimble to XML domain mappings in the static block at the bottom.
 * 
 */
public final class NimbleToXMLMapper {
    /**
     * Private, so the class serves only as a holder for the static MAPPER.
     */
    private NimbleToXMLMapper() { }

    /**
     * The field is final but the mapper itself stays mutable: any code holding MAPPER can still
     * call addMapping on it, since that method is reachable from this package.
     */
    public final static AutoDomainMapper MAPPER = new AutoDomainMapper(NimbleDomain.DOMAIN, XMLDomain.DOMAIN);

    static {
        // NOTE: standard data types
        MAPPER.addMapping(NimbleDomain.DT_BOOLEAN,  XMLDomain.DT_BOOLEAN);

        // Numeric types are renamed by width: integer to int, float to double, and decimal stays
        // decimal.
        MAPPER.addMapping(NimbleDomain.DT_INTEGER,  XMLDomain.DT_INT);
        MAPPER.addMapping(NimbleDomain.DT_DECIMAL,  XMLDomain.DT_DECIMAL);
        MAPPER.addMapping(NimbleDomain.DT_FLOAT,    XMLDomain.DT_DOUBLE);

        MAPPER.addMapping(NimbleDomain.DT_STRING,   XMLDomain.DT_STRING);

        MAPPER.addMapping(NimbleDomain.DT_DATETIME,     XMLDomain.DT_DATETIME);

        // Functions
        MAPPER.addMapping(NimbleDomain.FN_AND,          XMLDomain.FN_AND);
        MAPPER.addMapping(NimbleDomain.FN_OR,           XMLDomain.FN_OR);
        MAPPER.addMapping(NimbleDomain.FN_NOT,          XMLDomain.FN_NOT);

        //comparison
        MAPPER.addMapping(NimbleDomain.FN_EQ_INTEGER,       XMLDomain.FN_EQ_INT);
        // Each comparison is registered once per operand type, so a typed Nimble comparison
        // reaches the XML function for the same type. Equality alone also has a datetime entry.
        MAPPER.addMapping(NimbleDomain.FN_EQ_DECIMAL,       XMLDomain.FN_EQ_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_EQ_FLOAT,         XMLDomain.FN_EQ_DOUBLE);
        MAPPER.addMapping(NimbleDomain.FN_EQ_STRING,        XMLDomain.FN_EQ_STRING);
        MAPPER.addMapping(NimbleDomain.FN_EQ_DATETIME,      XMLDomain.FN_EQ_DATETIME);
        MAPPER.addMapping(NimbleDomain.FN_EQ_BOOLEAN,       XMLDomain.FN_EQ_BOOLEAN);

        MAPPER.addMapping(NimbleDomain.FN_NE_INTEGER,       XMLDomain.FN_NE_INT);
        MAPPER.addMapping(NimbleDomain.FN_NE_DECIMAL,       XMLDomain.FN_NE_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_NE_FLOAT,         XMLDomain.FN_NE_DOUBLE);
        MAPPER.addMapping(NimbleDomain.FN_NE_STRING,        XMLDomain.FN_NE_STRING);

        MAPPER.addMapping(NimbleDomain.FN_LT_INTEGER,       XMLDomain.FN_LT_INT);
        MAPPER.addMapping(NimbleDomain.FN_LT_DECIMAL,       XMLDomain.FN_LT_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_LT_FLOAT,         XMLDomain.FN_LT_DOUBLE);
        MAPPER.addMapping(NimbleDomain.FN_LT_STRING,        XMLDomain.FN_LT_STRING);
                                           
        MAPPER.addMapping(NimbleDomain.FN_GT_INTEGER,       XMLDomain.FN_GT_INT);
        MAPPER.addMapping(NimbleDomain.FN_GT_DECIMAL,       XMLDomain.FN_GT_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_GT_FLOAT,         XMLDomain.FN_GT_DOUBLE);
        MAPPER.addMapping(NimbleDomain.FN_GT_STRING,        XMLDomain.FN_GT_STRING);

        // Less-or-equal is the only ordering comparison with a boolean entry. Less-than,
        // greater-than and greater-or-equal cover only integer, decimal, float and string.
        MAPPER.addMapping(NimbleDomain.FN_LE_BOOLEAN,       XMLDomain.FN_LE_BOOLEAN);
        MAPPER.addMapping(NimbleDomain.FN_LE_INTEGER,       XMLDomain.FN_LE_INT);
        MAPPER.addMapping(NimbleDomain.FN_LE_DECIMAL,       XMLDomain.FN_LE_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_LE_FLOAT,         XMLDomain.FN_LE_DOUBLE);
        MAPPER.addMapping(NimbleDomain.FN_LE_STRING,        XMLDomain.FN_LE_STRING);

        MAPPER.addMapping(NimbleDomain.FN_GE_INTEGER,       XMLDomain.FN_GE_INT);
        MAPPER.addMapping(NimbleDomain.FN_GE_DECIMAL,       XMLDomain.FN_GE_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_GE_FLOAT,         XMLDomain.FN_GE_DOUBLE);
        MAPPER.addMapping(NimbleDomain.FN_GE_STRING,        XMLDomain.FN_GE_STRING);

        //arithmetic        
        MAPPER.addMapping(NimbleDomain.FN_NEGATE_INTEGER,   XMLDomain.FN_NEGATE_INT);
        // Arithmetic covers integer, decimal and float but not string. Negation is the only unary
        // function in this group.
        MAPPER.addMapping(NimbleDomain.FN_NEGATE_DECIMAL,   XMLDomain.FN_NEGATE_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_NEGATE_FLOAT,     XMLDomain.FN_NEGATE_DOUBLE);

        MAPPER.addMapping(NimbleDomain.FN_ADD_INTEGER,      XMLDomain.FN_ADD_INT);
        MAPPER.addMapping(NimbleDomain.FN_ADD_DECIMAL,      XMLDomain.FN_ADD_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_ADD_FLOAT,        XMLDomain.FN_ADD_DOUBLE);
        
        MAPPER.addMapping(NimbleDomain.FN_SUB_INTEGER,      XMLDomain.FN_SUB_INT);
        MAPPER.addMapping(NimbleDomain.FN_SUB_DECIMAL,      XMLDomain.FN_SUB_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_SUB_FLOAT,        XMLDomain.FN_SUB_DOUBLE);
        
        MAPPER.addMapping(NimbleDomain.FN_MULT_INTEGER,     XMLDomain.FN_MULT_INT);
        MAPPER.addMapping(NimbleDomain.FN_MULT_DECIMAL,     XMLDomain.FN_MULT_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_MULT_FLOAT,       XMLDomain.FN_MULT_DOUBLE);
        
        MAPPER.addMapping(NimbleDomain.FN_DIV_INTEGER,      XMLDomain.FN_DIV_INT);
        MAPPER.addMapping(NimbleDomain.FN_DIV_DECIMAL,      XMLDomain.FN_DIV_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_DIV_FLOAT,        XMLDomain.FN_DIV_DOUBLE);
                                             
        // Modulo is registered for integer only, so a decimal or float modulo has no pair in this
        // mapper.
        MAPPER.addMapping(NimbleDomain.FN_MOD_INTEGER,      XMLDomain.FN_MOD_INT);
        
        // GREATER and LESSER are registered apart from the GT and LT comparisons above and, unlike
        // the arithmetic group, also have string variants.
        MAPPER.addMapping(NimbleDomain.FN_GREATER_INTEGER,   XMLDomain.FN_GREATER_INT);
        MAPPER.addMapping(NimbleDomain.FN_GREATER_DECIMAL,   XMLDomain.FN_GREATER_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_GREATER_FLOAT,     XMLDomain.FN_GREATER_DOUBLE);
        MAPPER.addMapping(NimbleDomain.FN_GREATER_STRING,    XMLDomain.FN_GREATER_STRING);

        MAPPER.addMapping(NimbleDomain.FN_LESSER_INTEGER,    XMLDomain.FN_LESSER_INT);
        MAPPER.addMapping(NimbleDomain.FN_LESSER_DECIMAL,    XMLDomain.FN_LESSER_DECIMAL);
        MAPPER.addMapping(NimbleDomain.FN_LESSER_FLOAT,      XMLDomain.FN_LESSER_DOUBLE);
        MAPPER.addMapping(NimbleDomain.FN_LESSER_STRING,     XMLDomain.FN_LESSER_STRING);
    }

}
