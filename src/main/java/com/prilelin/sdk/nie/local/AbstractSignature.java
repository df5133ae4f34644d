package com.prilelin.sdk.nie.local;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.nie.ISignature;
import com.prilelin.sdk.nie.SigParam;

import java.io.Reader;

/**
 * Client-side class that manages NIE Server signatures.
 */
abstract public class AbstractSignature implements ISignature
{
    /**
     * Must be non-null. getParamCount and toString read its length without a check.
     */
    SigParam[]   params;
    String   returnType;
    boolean  schemaExists;

    /**
     * Returns the count of parameters in the signature of this object.
     */
    public int getParamCount() {
        return this.params.length;
    }

    /**
     * Returns the Nth parameter (zero-based) in the signature of this object.
     *
     * @param i The parameter spot to fetch.
     */
    public SigParam getParam(int i) {
        // Index is zero-based. A value outside 0 to getParamCount()-1 throws
        // ArrayIndexOutOfBoundsException.
        return this.params[i];
    }

    /**
     * Returns the return type in the signature of this object.
     */
    public String getReturnType() {
        return this.returnType;
    }

    /**
     * Returns a Reader for XSD schema based on the signature of this object.
     */
    abstract public Reader getSchema() throws LocalizedException;
    
    /**
     * Returns a String representation of this signature.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        // An empty signature prints "[ no params ] -> R", where R is the return type.
        if( params.length == 0 )
            buf.append("[ no params ]");
        else
        {
            buf.append("[ ");
            final int N = this.params.length;
            for( int i = 0; i < N; i++ )
            {
                SigParam param = params[i];
                // Separators go before every entry except the first, so no trailing comma is left.
                if( i > 0 )
                    buf.append(", ");
                // Each entry is type, then cardinality symbol, then " $", then name. Two params
                // print as "[ T1s $a, T2s $b ] -> R", with s standing for each symbol.
                buf.append( param.getType());
                buf.append( param.getCardinality().getSymbol());
                buf.append( " $" );
                buf.append( param.getName() );
            }
            buf.append(" ]");
        }

        buf.append( " -> " );
        buf.append( returnType );

        return buf.toString();
    }
}
