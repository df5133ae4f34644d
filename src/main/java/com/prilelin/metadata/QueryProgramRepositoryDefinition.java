package com.prilelin.metadata;

import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;

import java.io.IOException;
import java.util.Set;

/**
 * Represents a QueryProgram which can be stored in the repository
 * 
 * 
 */

public class QueryProgramRepositoryDefinition extends AbstractRepositoryObject {

	/**
	 * write and xmlSerialize both dereference this program, so it must be set before either is
	 * called.
	 */
	protected QueryProgram qp;

	public QueryProgramRepositoryDefinition() {
		super();
	}

	public QueryProgramRepositoryDefinition(QueryProgram qp2) {
		// Keeps the caller's instance itself, so later changes to that program show up here.
		qp = qp2;
	}

	/**
	 * Get the query program stored in this class
	 * 
	 * @return QueryProgram
	 */
	public QueryProgram getQp() {
		return qp;
	}

	/**
	 * Set the query program to be stored in this class
	 * 
	 * @param qp
	 */
	public void setQp(QueryProgram qp) {
		this.qp = qp;
	}

	/*************************************************
	 * Methods from ANY REPOSITORY DEFINITION
	 *************************************************/
	public void addReferencedObject(ObjectName name) {
		super.addReferencedObject(name);
	}

	public void setReferencedObjects(Set referenced) {
		super.setReferencedObjects(referenced);
	}

	public Set getReferencedObjects() {
		return super.getReferencedObjects();
	}

	public ObjectType getObjectType() {
		return super.getObjectType();
	}

	public RepositoryClient getRepositoryClient() {
		return super.getRepositoryClient();
	}

	public void write(OutputStreamEx out) throws IOException {
		super.write(out);
		// The program is written as its toString text, after the superclass state.
		out.writeString(qp.toString());
	}

	public void xmlSerialize(XMLSerializer out) {
		super.xmlSerialize(out);
		qp.xmlSerialize(out);
	}

}
