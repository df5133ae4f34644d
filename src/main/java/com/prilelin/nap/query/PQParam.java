/*
 * Pairs a parameter name with an arbitrary value in two public fields.
 */
package com.prilelin.nap.query;

public class PQParam {
    public String paramName;
    public Object value;

    public PQParam(String paramName, Object value) {
        this.paramName = paramName;
        this.value = value;
    }
}
