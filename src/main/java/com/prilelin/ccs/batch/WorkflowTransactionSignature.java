/*
 * Holds a workflow transaction's name, return type and parameter types, and renders them as one
 * signature line. For example, a transaction "t" returning "R" with a ZERO_OR_ONE parameter of
 * type "T" named "p" prints as "t(T? p) -> R".
 */
package com.prilelin.ccs.batch;

/**
 * Describes the signature of a workflow transaction: its name, its
 * parameters and its return type.
 */
public final class WorkflowTransactionSignature{
    private final String                m_transaction;
    private final String                m_returnType;
    /**
     * Kept as the caller passed it; getParamCount and toString read its length, so a null array
     * makes them throw NullPointerException.
     */
    private final WorkflowParameterType m_params[];

    public WorkflowTransactionSignature( String name, String returnType, WorkflowParameterType[] params ){
        m_transaction = name;
        m_returnType = returnType;
        m_params = params;
    }

    public String getName(){
        return m_transaction;
    }

    public String getReturnType(){
        return m_returnType;
    }

    public int getParamCount(){
        return m_params.length;
    }

    /**
     * The index must run from 0 to getParamCount() - 1, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public WorkflowParameterType getParam( int i ){
        return m_params[i];
    }

    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append(m_transaction);
        buf.append("(");

        int n = getParamCount();
        for(int i=0; i < n; i++ ){
            WorkflowParameterType param = getParam( i );
            // The separator goes before every parameter but the first, so no parameters gives "t()
            // -> R".
            if( i > 0 ){
                buf.append(", ");
            }

            buf.append( param.getType() );
            // cardinality markers: ? = optional, + = repeated, * = optional repeated
            int cardinality = param.getCardinality();
            // Any other cardinality value adds no marker, leaving just the type before the space
            // and name.
            if( cardinality == WorkflowParameterType.ZERO_OR_ONE ){
                buf.append('?');
            }
            else if( cardinality == WorkflowParameterType.ONE_OR_MORE ){
                buf.append('+');
            }
            else if( cardinality == WorkflowParameterType.ZERO_OR_MORE ){
                buf.append('*');
            }
            buf.append(' ');
            buf.append( param.getName() );
        }
        buf.append(")");

        buf.append(" -> ");
        buf.append(m_returnType);

        return buf.toString();
    }
}
