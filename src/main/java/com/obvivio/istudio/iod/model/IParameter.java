/*
 * Gives a parameter typed access to its features without generated fields. Each getter looks its
 * feature up by name on the object's own EClass and casts the result of eGet, and each setter
 * hands the value to eSet. The accessors therefore work only on objects whose EClass declares
 * features spelled exactly name, dataType, parameterMode, defaultValue, required, nativeSize and
 * nativeDecimals.
 */
package com.obvivio.istudio.iod.model;

/**
 * A parameter of a query, map or external procedure.
 */
public interface IParameter extends INamedObject
{
	default String getName()
	{
		return (String) eGet(eClass().getEStructuralFeature("name"));
	}

	default void setName(String value)
	{
		eSet(eClass().getEStructuralFeature("name"), value);
	}

	default DataType getDataType()
	{
		return (DataType) eGet(eClass().getEStructuralFeature("dataType"));
	}

	default void setDataType(DataType value)
	{
		eSet(eClass().getEStructuralFeature("dataType"), value);
	}

	default ParameterMode getParameterMode()
	{
		return (ParameterMode) eGet(eClass().getEStructuralFeature("parameterMode"));
	}

	default void setParameterMode(ParameterMode value)
	{
		eSet(eClass().getEStructuralFeature("parameterMode"), value);
	}

	default String getDefaultValue()
	{
		return (String) eGet(eClass().getEStructuralFeature("defaultValue"));
	}

	default void setDefaultValue(String value)
	{
		eSet(eClass().getEStructuralFeature("defaultValue"), value);
	}

	/**
	 * Unboxes the stored Boolean, so a null value would throw NullPointerException rather than
	 * read as false.
	 */
	default boolean isRequired()
	{
		return (Boolean) eGet(eClass().getEStructuralFeature("required"));
	}

	default void setRequired(boolean value)
	{
		eSet(eClass().getEStructuralFeature("required"), value);
	}

	default int getNativeSize()
	{
		return (Integer) eGet(eClass().getEStructuralFeature("nativeSize"));
	}

	default void setNativeSize(int value)
	{
		eSet(eClass().getEStructuralFeature("nativeSize"), value);
	}

	default int getNativeDecimals()
	{
		return (Integer) eGet(eClass().getEStructuralFeature("nativeDecimals"));
	}

	default void setNativeDecimals(int value)
	{
		eSet(eClass().getEStructuralFeature("nativeDecimals"), value);
	}
}
