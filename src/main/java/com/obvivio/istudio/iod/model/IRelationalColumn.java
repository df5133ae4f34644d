/*
 * Gives a column mapped from a database column typed access to its source details: the source
 * column name, the native type name, code, size and decimal digits, and the optional and key
 * flags. It also covers the cost statistics (distinct count, maximum and minimum) and the model
 * data type and column type. Each accessor resolves its feature by name on the object's own EClass
 * and goes through eGet or eSet, so nothing is cached and every call sees the current feature
 * value.
 */
package com.obvivio.istudio.iod.model;

/**
 * A column backed by a database column, with its native type and cost statistics.
 */
public interface IRelationalColumn extends IColumn
{
	default String getSourceName()
	{
		return (String) eGet(eClass().getEStructuralFeature("sourceName"));
	}

	default void setSourceName(String value)
	{
		eSet(eClass().getEStructuralFeature("sourceName"), value);
	}

	default String getNativeDataType()
	{
		return (String) eGet(eClass().getEStructuralFeature("nativeDataType"));
	}

	default void setNativeDataType(String value)
	{
		eSet(eClass().getEStructuralFeature("nativeDataType"), value);
	}

	/**
	 * The native type code is kept as a separate int beside the type name, and nothing here keeps
	 * the two consistent.
	 */
	default int getNativeDataTypeCode()
	{
		return (Integer) eGet(eClass().getEStructuralFeature("nativeDataTypeCode"));
	}

	default void setNativeDataTypeCode(int value)
	{
		eSet(eClass().getEStructuralFeature("nativeDataTypeCode"), value);
	}

	default int getNativeSize()
	{
		return (Integer) eGet(eClass().getEStructuralFeature("nativeSize"));
	}

	default void setNativeSize(int value)
	{
		eSet(eClass().getEStructuralFeature("nativeSize"), value);
	}

	default int getNativeDecimalDigits()
	{
		return (Integer) eGet(eClass().getEStructuralFeature("nativeDecimalDigits"));
	}

	default void setNativeDecimalDigits(int value)
	{
		eSet(eClass().getEStructuralFeature("nativeDecimalDigits"), value);
	}

	/**
	 * The boolean getters unbox a Boolean and the int getters unbox an Integer, so a null stored
	 * value would throw NullPointerException.
	 */
	default boolean isSourceOptional()
	{
		return (Boolean) eGet(eClass().getEStructuralFeature("sourceOptional"));
	}

	default void setSourceOptional(boolean value)
	{
		eSet(eClass().getEStructuralFeature("sourceOptional"), value);
	}

	default boolean isSourceInKey()
	{
		return (Boolean) eGet(eClass().getEStructuralFeature("sourceInKey"));
	}

	default void setSourceInKey(boolean value)
	{
		eSet(eClass().getEStructuralFeature("sourceInKey"), value);
	}

	default int getDistinctValuesCount()
	{
		return (Integer) eGet(eClass().getEStructuralFeature("distinctValuesCount"));
	}

	default void setDistinctValuesCount(int value)
	{
		eSet(eClass().getEStructuralFeature("distinctValuesCount"), value);
	}

	/**
	 * Minimum and maximum are kept as text whatever the column's data type, so any comparison
	 * needs the reader to parse them.
	 */
	default String getMaxValue()
	{
		return (String) eGet(eClass().getEStructuralFeature("maxValue"));
	}

	default void setMaxValue(String value)
	{
		eSet(eClass().getEStructuralFeature("maxValue"), value);
	}

	default String getMinValue()
	{
		return (String) eGet(eClass().getEStructuralFeature("minValue"));
	}

	default void setMinValue(String value)
	{
		eSet(eClass().getEStructuralFeature("minValue"), value);
	}

	default DataType getDataType()
	{
		return (DataType) eGet(eClass().getEStructuralFeature("dataType"));
	}

	default void setDataType(DataType value)
	{
		eSet(eClass().getEStructuralFeature("dataType"), value);
	}

	default ColumnType getColumnType()
	{
		return (ColumnType) eGet(eClass().getEStructuralFeature("columnType"));
	}

	default void setColumnType(ColumnType value)
	{
		eSet(eClass().getEStructuralFeature("columnType"), value);
	}
}
