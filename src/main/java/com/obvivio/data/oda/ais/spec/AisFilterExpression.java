/*
 * Marks custom filter expressions that ExprValidator.validateSyntax accepts by requiring this
 * class; each constructor only forwards its arguments to the matching CustomExpression
 * constructor.
 */
package com.obvivio.data.oda.ais.spec;

import org.eclipse.datatools.connectivity.oda.spec.ExpressionArguments;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionVariable;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.CustomExpression;

public class AisFilterExpression extends CustomExpression
{

	public AisFilterExpression( String extensionId, String id )
	{
		super( extensionId, id );
	}

	public AisFilterExpression( String extensionId, String id,
			ExpressionVariable variable, ExpressionArguments args )
	{
		super( extensionId, id, variable, args );
	}

	/**
	 * Leaves all fields to the superclass no-argument constructor.
	 */
	public AisFilterExpression( )
	{
	}

}
