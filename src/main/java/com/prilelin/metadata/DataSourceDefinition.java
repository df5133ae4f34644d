/*
 * Base repository object for data sources, holding an XML schema. The stream constructor parses
 * the schema from its serialized string form, and write stores schema.toString() after the
 * superclass data. Every getSchema overload funnels into getSchema(CompileDetails), which
 * subclasses can override to build the schema lazily.
 */
package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.CompileDetails;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.security.ISecurityToken;

import java.io.IOException;
import java.io.StringReader;

public class DataSourceDefinition extends AbstractRepositoryObject
{
    protected XMLSchema schema = null;

// -------------------------------------------------- C O N S T R U C T O R S
// ----------------------------------------------------------------------------

    public DataSourceDefinition( ) 
    {    	
        super();
    }

    /**
     * A schema text that fails to parse surfaces as an IOException carrying only the message.
     */
    public DataSourceDefinition( InputStreamEx in ) throws IOException
    {
        super( in );
        try
        {
            setSchema( new XMLSchema( new StringReader( in.readString( ) ) ) );
        }
        catch ( LocalizedException e )
        {
            throw (new IOException( e.getMessage( ) ));
        }
    }

    public XMLSchema getSchema( CompileDetails details )
    		throws LocalizedException 
    {
        return this.schema;
    }
    
	/**
	 * Both convenience overloads route through the CompileDetails version so subclass overrides
	 * apply.
	 */
	public XMLSchema getSchema( ISecurityToken token )
			throws LocalizedException 
	{
		return this.getSchema(new CompileDetails(token));
	}
	
	public XMLSchema getSchema() throws LocalizedException {
		return getSchema(new CompileDetails(this.getDomain()));
	}

    public void setSchema( XMLSchema schema )
    {
    	this.schema = schema;
    }
    
// -------------------------------------------------- 
// O V E R R I D E D   M E T H O D S
// --------------------------------------------------
    /**
    * Overridden to serialize the schema.
    */
    public void write( OutputStreamEx out ) throws IOException
    {
        // The schema must be set before writing; it is stored as text that the stream constructor
        // parses back.
        super.write( out );
        out.writeString( schema.toString( ) );
    }

    /**
    * Overridden to serialize the schema.
    */
    public void xmlSerialize( XMLSerializer out ) 
    {
        super.xmlSerialize( out );
        schema.xmlSerialize( out );
    }
}
