/*
 * Common contract: operation name, syntax text and a properties setter.
 */
package com.prilelin.sdk.scripting;

import java.util.Map;

public interface IOperation
{
    String getName();
    String getSyntax();
    void setProperties( Map properties );
}
