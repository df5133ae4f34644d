/*
 * Holds a query's text and language, writes them after the inherited fields in binary and XML
 * form, and compiles the query lazily to fill the inherited referenced-object set and signature.
 * getReferencedObjects and getSignature call init only while their cached value is null. init
 * either looks up the view's query program (when compilation stops at view composition) or
 * compiles the query text. It then records the program's data source names and derives the
 * signature from it. The serialized logical query program lives only in memory and is not part of
 * the binary form.
 */
package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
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
 *
 * Defines a query in NIE.
 *
 */
public final class QueryFunctionDefinition extends FunctionDefinition {

	private String queryText;

	private QueryLanguage queryLanguage;

	private byte[] serializedLogicalQP;

	public QueryFunctionDefinition() {
		queryText = null;
		queryLanguage = null;
		serializedLogicalQP = null;
	}

	/**
	 * Reads the text and then the language code, the same order write emits them; an unknown
	 * language code surfaces as an IOException.
	 */
	public QueryFunctionDefinition(InputStreamEx in) throws IOException {
		super(in);
		try {
			queryText = in.readString();
			queryLanguage = QueryLanguage.getEnumItem(in.readInt());
		} catch (LocalizedException e) {
			throw new IOException(e.getMessage());
		}
	}

	public String getQueryText() {
		return queryText;
	}

	public void setQueryText(String queryText) {
		this.queryText = queryText;
	}

	public QueryLanguage getQueryLanguage() {
		return queryLanguage;
	}

	public byte[] getSerializedLogicalQP() {
		return serializedLogicalQP;
	}

	public void setSerializedLogicalQP(byte[] logicalQP) {
		this.serializedLogicalQP = logicalQP;
	}

	public boolean hasSerializedLogicalQP() {
		return (serializedLogicalQP != null);
	}

	public Set getReferencedObjects() {
		if (null == referenced) {
			try {
				init(getRepositoryClient(), new CompileDetails(getDomain()));
			} catch (LocalizedException e) {
				Log.error(e.getMessage(), e.getArgs());
				// Caching an empty set on failure means later calls return it without compiling
				// again, instead of returning null.
				referenced = Collections.EMPTY_SET;
			}
		}
		return referenced;
	}

	public Signature getSignature(CompileDetails details) throws LocalizedException {
		// Failures here are logged and rethrown, whereas getReferencedObjects swallows them and
		// falls back to an empty set.
		if (null == super.getSignature(details)) {
			try {
				init(getRepositoryClient(), details);
			} catch (LocalizedException e) {
				Log.error(e.getMessage(), e.getArgs());
				throw e;
			}
		}
		return super.getSignature(details);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// SETTERS
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @param queryLanguage
	 *            the queryLanguage to set
	 */
	public void setQueryLanguage(QueryLanguage queryLanguage) {
		this.queryLanguage = queryLanguage;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// SERIALIZATION
	// ///////////////////////////////////////////////////////////////////////////
	public void write(OutputStreamEx out) throws IOException {
		super.write(out);
		out.writeString(queryText);
		// Fails with a NullPointerException if no language has been set.
		out.writeInt(queryLanguage.getCode());
	}

	public void xmlSerialize(XMLSerializer out) {
		out.startElement("QueryFunctionDefinition");
		super.xmlSerialize(out);
		out.startElement("Query");
		out.addAttribute("language", queryLanguage.getName());
		out.addText(queryText);
		out.endElement();
		out.endElement();
	}

	public void init(RepositoryClient repository, CompileDetails details) throws LocalizedException {
		RepositoryContext context = details.getRepositoryContext();
		QueryProgram qp = null;
		// At stage 7 the view's query program is looked up rather than compiled
		if (details.getStopAfter() == QueryCompiler.VIEW_COMPOSITION) {
			qp = QueryProgram.getViewQueryProgram(this, context, false);
		} else {
			// Compiles in the context of this definition's own folder.
			RepositoryContext subContext = context.getSubContext(name.getFolderName());
			qp = new QueryProgram(repository);
			QueryInfo queryInfo = new QueryInfo(queryText, queryLanguage);
			queryInfo.setIsViewQuery(true);
			QueryCompiler.compile(qp, queryInfo, details.getStopAfter(), subContext);
		}

		// Only fields that are still null are filled, so values set earlier are kept; the local
		// set shadows the inherited field and is stored through setReferencedObjects.
		if (null == referenced) {
			Set referenced = new HashSet();
			Iterator itr = qp.getDataSourceNames().iterator();
			while (itr.hasNext()) {
				ObjectName dsname = (ObjectName) itr.next();
				referenced.add(dsname);
			}
			setReferencedObjects(referenced);
		}
		if (null == signature) {
			signature = SchemaDerivation.deriveSignature(qp, false);
		}
	}
}
