/*
 * Holds one shared DomainOptimizer instance, created when the class loads.
 */
package com.prilelin.typesystem;

public final class CastOptimizationRules
{
    public static final DomainOptimizer OPTIMIZER = new DomainOptimizer();
}
