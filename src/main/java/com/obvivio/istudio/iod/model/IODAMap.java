/*
 * Gives typed access to an ODA map's connection, parameters, command and state through EMF
 * reflection by feature name. Each setter replaces its whole value.
 */
package com.obvivio.istudio.iod.model;

/**
 * A map over an ODA data set command.
 */
public interface IODAMap extends ISource
{
	default IRelationalConnection getConnection()
	{
		return (IRelationalConnection) eGet(eClass().getEStructuralFeature("connection"));
	}

	default void setConnection(IRelationalConnection value)
	{
		eSet(eClass().getEStructuralFeature("connection"), value);
	}

	default ListOfParameters getParameters()
	{
		return (ListOfParameters) eGet(eClass().getEStructuralFeature("parameters"));
	}

	default void setParameters(ListOfParameters value)
	{
		eSet(eClass().getEStructuralFeature("parameters"), value);
	}

	default String getODACommand()
	{
		// The feature key is "odaCommand", in lower camel case, although the method name keeps the
		// capitals.
		return (String) eGet(eClass().getEStructuralFeature("odaCommand"));
	}

	default void setODACommand(String value)
	{
		eSet(eClass().getEStructuralFeature("odaCommand"), value);
	}

	default String getODAState()
	{
		// The state is kept as an unparsed string under the feature key "odaState".
		return (String) eGet(eClass().getEStructuralFeature("odaState"));
	}

	default void setODAState(String value)
	{
		eSet(eClass().getEStructuralFeature("odaState"), value);
	}
}
