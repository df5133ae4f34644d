/*
 * Wraps a constant value and its data type as an expression entity whose domain is taken from that
 * type. Equality, hashing, null evaluation and XML output all read the value and the type, and
 * calculateType can replace the type with a facet-adjusted one.
 */
package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class Literal extends AbstractExprEntity {
    private DataType dataType;
    /**
     * Lazily built one-element set holding dataType; calculateType clears it so it is rebuilt from
     * the new type.
     */
    private Set dataTypes;
    private final Object value;

    public Literal(DataType dataType, Object value) {
        super(dataType.getDomain());
        this.dataType = dataType;
        this.value = value;
    }

    public Literal(DataType dataType, boolean value) {
        this(dataType, new Boolean(value));
    }

    public Literal(DataType dataType, int value) {
        this(dataType, new Integer(value));
    }

    public Literal(DataType dataType, long value) {
        this(dataType, new Long(value));
    }

    public Literal(DataType dataType, float value) {
        this(dataType, new Float(value));
    }

    public Literal(DataType dataType, double value) {
        this(dataType, new Double(value));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Literal)) {
            return false;
        }

        Literal lit = (Literal) obj;
        // Two literals are equal only when both the data type and the value match; two null values
        // count as equal.
        return dataType.equals(lit.dataType) && (value == null ? lit.value == null : value.equals(lit.value));
    }

    @Override
    public int hashCode() {
        // Only the value is hashed. Equal literals always share a value, so this stays consistent
        // with equals.
        return value == null ? 0 : value.hashCode();
    }

    public Set getDataTypes() {
        if (dataTypes == null) {
            // Collections.singleton returns an immutable set, so callers cannot add types through
            // it.
            dataTypes = Collections.singleton(dataType);
        }
        return dataTypes;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Object getValue() {
        return value;
    }

    public int getIntValue() {
        // A ClassCastException is thrown when the value is not an Integer.
        Integer integerValue = (Integer) value;
        return integerValue.intValue();
    }

    public String getStringValue() {
        return (String) value;
    }

    public DataType calculateType() {
        IFacets facets = domain.getCalcHelper().calculateLiteralFacets(this);
        // Looks up the data type with the same name but with facets computed for this literal, and
        // keeps it as the new type.
        dataType = domain.getDataType(dataType.getName(), facets);
        // Dropping the cached set keeps getDataTypes in step with the replaced type.
        dataTypes = null;

        return dataType;
    }


    public ExprEntityReturnTypeSet evaluateNull (List additionalPredicates) {
        // A null literal can only yield null; any other literal is reported as never null.
        if ( NimbleDomain.isNullLiteral(this)) {
            return NullEvaluators.createNullReturnType();
        }
        return NullEvaluators.createNotNullReturnType();
    }

    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement("literal");
        serializer.addAttribute("value", value == null ? "null" : value.toString());
        serializer.addAttribute("domain", dataType.getDomain().getName());
        serializer.addAttribute("datatype", dataType.getDataTypeDecl());
        serializer.endElement();
    }
}
