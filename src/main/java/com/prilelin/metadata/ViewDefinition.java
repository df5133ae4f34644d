package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.logging.Log;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.nie.compiler.CompileDetails;
import com.prilelin.nie.compiler.QueryCompiler;
import com.prilelin.nie.compiler.SchemaDerivation;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class extends the Repository objects DataSourceDefinition class to 
 * provide specific support for Nimble views.
 */
public final class ViewDefinition extends DataSourceDefinition
{
    /** The textual definition of the view: query text for textual queries
     *  and the structure metadata for XML description of the structure
       of the view or the SQL-based UI-formulation of the query.
     */
    private String queryText = null;

    /** The query language for the view */
    private QueryLanguage queryLanguage = null;

    /** This bool tells whether the view definition comes from a textual query
        or not
     */
    private boolean textualQuery = false;

    /** The serialized version of the logical QP for the view */
    private byte[] serializedLogicalQP = null;
    /**
     * Constructs an empty ViewDefinition.
     */
    public ViewDefinition() { }

    /**
     * Constructs a ViewDefinition from an input stream.
     * 
     * @param in the input stream
     * 
     * @throws IOException if an error occurs reading from the input stream
     */
    public ViewDefinition(InputStreamEx in) throws IOException
    {
        // Superclass fields come first on the stream; the query text and language code follow,
        // matching write().
        super(in);
        try {
            queryText = in.readString();
            // The language is stored as its numeric code; a code QueryLanguage rejects surfaces as
            // an IOException.
            queryLanguage = QueryLanguage.getEnumItem(in.readInt());
        }
        catch (LocalizedException le) {
            throw new IOException(le.getMessage());
        }
    }

    /**
     * Returns the query text
     * @return the querytext
     */
    public String getQueryText()
    {
        return queryText;
    }

    public void setQueryText(String queryText)
    {
        this.queryText = queryText;
    }

    public QueryLanguage getQueryLanguage()
    {
        return queryLanguage;
    }
    public void setQueryLanguage(QueryLanguage ql)
    {
        this.queryLanguage = ql;
    }

    public byte[] getSerializedLogicalQP()
    {
        return serializedLogicalQP;
    }

    public void setSerializedLogicalQP(byte[] serializedLogicalQP)
    {
        this.serializedLogicalQP = serializedLogicalQP;
    }

    /**
     * True whenever an array is set, including an empty one.
     */
    public boolean hasSerializedLogicalQP()
    {
        if(this.serializedLogicalQP != null)
            return true;
        else
            return false;
    }

    public boolean isTextualQuery()
    {
        return textualQuery;
    }

    public void setTextualQuery(boolean isTextualQuery)
    {
        this.textualQuery = isTextualQuery;
    }

    /**
     * Writes the ViewDefinition object to an output stream.
     * 
     * @param out the output stream
     * 
     * @throws IOException if an error writing to the output stream occurs
     */
    public void write(OutputStreamEx out) throws IOException
    {
        // Only the query text and language code are added here; textualQuery and the serialized
        // logical QP are not part of the stream form.
        super.write(out);
        out.writeString(queryText);
        out.writeInt(queryLanguage.getCode());
    }

    /**
     * Returns a set of dependant ObjectNames: this is usually
     *     other datasources referenced within the query definition.
     * 
     * @return a Set of ObjectName objects
     */
    public Set getReferencedObjects()
    {
        // Computed lazily. A compile failure is logged and cached as an empty set, so later calls
        // do not retry.
        if (null == referenced)
        {
            try
            {
                // Compiles with fresh CompileDetails for the domain.
                init(getRepositoryClient(), new CompileDetails(getDomain()));
            }
            catch (LocalizedException le)
            {
                Log.error(le.getMessage(), le.getArgs());
                referenced = Collections.EMPTY_SET;
            }
        }
        return referenced;
    }

    /**
     * Gets the schema resulting from this datasource
     *
     * @param details the compile details
     *
     * @return the XMLschema representing the schema of this datasource
     */              
    public XMLSchema getSchema(CompileDetails details) throws LocalizedException, IllegalStateException
    {   
        // Unlike getReferencedObjects, a failure is logged and rethrown. Because schema is then
        // still null, a later call compiles again.
        if (null == schema)
        {
            try
            {
                init(getRepositoryClient(), details);
            }
            catch (LocalizedException le)
            {
                // TODO: Should really have special handling for each of
                // the exceptions that can be thrown here, and provide
                // the schema with the info contained in them.
                Log.error(le.getMessageKey(), le.getArgs());
                throw le;
            }
        }       
        return this.schema;
    }

    /**
     * Writes an XML representation of the view definition.
     */
    public void xmlSerialize(XMLSerializer xml_serializer)
    {
        xml_serializer.startElement("ViewDefinition");
        super.xmlSerialize(xml_serializer);
        xml_serializer.startElement("Query");
        // The language goes in as its name attribute and the query text as the element body.
        xml_serializer.addAttribute("language", queryLanguage.getName());
        xml_serializer.addText(queryText);
        xml_serializer.endElement();
        xml_serializer.endElement();
    }

    public void init(final RepositoryClient repositoryClient,
                     CompileDetails compileDetails)
        throws LocalizedException
    {
        RepositoryContext RC = compileDetails.getRepositoryContext();
        QueryProgram qp = null;

	// At stop-after stage 7 the program comes from getViewQueryProgram instead of compiling the
	// query text here.
	if (compileDetails.getStopAfter() == QueryCompiler.VIEW_COMPOSITION){
	    qp = QueryProgram.getViewQueryProgram(this, RC, false);
	}
	else{
	    // The query is compiled in the sub-context of the view's folder.
	    RepositoryContext subRC = RC.getSubContext(name.getFolderName());
	    qp = new QueryProgram(repositoryClient);
	    qp.SetObjectNameForQP(name);
	    QueryInfo qi = new QueryInfo(queryText, queryLanguage);
	    qi.setIsViewQuery(true);
	    QueryCompiler.compile(qp, qi, compileDetails.getStopAfter(), subRC);
	}

	// Only values still null are filled, so one compile can supply both the referenced objects and
	// the schema without overwriting either.
	if (null == this.referenced) {
	    // Copied into a new set, so the stored set does not share the query program's collection;
	    // duplicate names collapse.
	    Set SetDataSourceNames = new HashSet();
	    for(Iterator itr = qp.getDataSourceNames().iterator();
		itr.hasNext();){
		ObjectName dsname = (ObjectName)itr.next();
		SetDataSourceNames.add(dsname);
	    }
	    setReferencedObjects(SetDataSourceNames);
	}

        // deriveSchema is called with outputOnly set to false.
        if (this.schema == null)
        {
            //Derive the output schema
            this.schema =
                SchemaDerivation.deriveSchema(qp, false /* outputOnly */);
        }
    } 
}
