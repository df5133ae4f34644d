/*
 * Exposes one shared DomainOptimizer instance as a public constant.
 */
package com.prilelin.typesystem;

public final class NullOptimizationRules {
	
	public static final DomainOptimizer OPTIMIZER = new DomainOptimizer();

}
