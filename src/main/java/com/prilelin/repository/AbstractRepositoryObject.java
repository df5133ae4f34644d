/*
 * Holds the shared metadata of a repository object (name, domain, type, description, modification
 * time, referenced object names, string properties and permissions) and renders it as XML. The
 * referenced set and property map are copied on set and handed out only as read-only views, so
 * callers change them through the add, remove and setProperty methods. xmlSerialize writes the
 * fields in a fixed order, and toString pretty-prints that XML. The InputStreamEx constructor and
 * write(OutputStreamEx) are the signatures BinaryFormat calls when reading and writing an object.
 */
package com.prilelin.repository;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractRepositoryObject implements IRepositoryObject, XMLSerializable {
	
	/**
	 * Client the object belongs to; it is not part of the XML output.
	 */
	protected RepositoryClient repository = null;
	protected ObjectName name = null;
	protected String domain = null;
	protected ObjectType type = null;
	protected String description = null;
	protected Date lastModified = null;
	/**
	 * Both start null, so setReferencedObjects and setProperties must run before the getters, add
	 * and remove, getProperty, setProperty or xmlSerialize, which all dereference them.
	 */
	protected Set referenced = null;
	protected Map properties = null;
	protected PermissionCollection permissions = null;
	
	public AbstractRepositoryObject() {
	}
	
	/**
	 * BinaryFormat.readObject finds this public constructor by reflection and passes the stream
	 * positioned just after the class name.
	 */
	public AbstractRepositoryObject(InputStreamEx in) throws IOException {
	}

	public ObjectName getObjectName() {
		return name;
	}

	public void setObjectName(ObjectName name) {
		this.name = name;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public ObjectType getObjectType() {
		return type;
	}

	public void setObjectType(ObjectType type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public Set getReferencedObjects() {
		// Read-only view of the live set, so later addReferencedObject or removeReferencedObject
		// calls show through it.
		return Collections.unmodifiableSet(referenced);
	}

	public void setReferencedObjects(Set referenced) {
		// Copies the argument so later changes by the caller do not reach this object; a null
		// argument makes the HashSet constructor throw NullPointerException.
		this.referenced = new HashSet(referenced);
	}
	
	public void addReferencedObject(ObjectName name) {
		this.referenced.add(name);
	}
	
	public void removeReferencedObject(ObjectName name) {
		this.referenced.remove(name);
	}

	public PermissionCollection getPermissions() {
		return permissions;
	}

	public void setPermissions(PermissionCollection permissions) {
		this.permissions = permissions;
	}

	public Map getProperties() {
		return Collections.unmodifiableMap(properties);
	}

	public void setProperties(Map properties) {
		// Unlike setReferencedObjects, null is accepted here and yields an empty map.
		if (properties == null) {
			this.properties = new HashMap();
		} else {
			this.properties = new HashMap(properties);
		}
	}

	public String getProperty(String key) {
		// Values stored through setProperties are cast here, so a non-String value throws
		// ClassCastException.
		return (String) properties.get(key);
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}
	
	public void write(OutputStreamEx out) throws IOException {
		
	}
	
	public void xmlSerialize(XMLSerializer out) {
		if (name != null) {
			out.startElement("ObjectName");
			out.addText(name.getQualifiedName());
			out.endElement();
		}
		if (type != null) {
			out.startElement("ObjectType");
			out.addText(type.getQualifiedName());
			out.endElement();
		}
		if (description != null) {
			out.startElement("Description");
			out.addText(description);
			out.endElement();
		}
		// LastModified is written even when unset, and String.valueOf turns a null date into the
		// text "null".
		out.startElement("LastModified");
		out.addText(String.valueOf(lastModified));
		out.endElement();
		Iterator itr =  referenced.iterator();
		while (itr.hasNext()) {
			out.startElement("ReferencedObject");
			out.addText(((ObjectName)itr.next()).getQualifiedName());
			out.endElement();
		}
		// Each property becomes one element with key and value attributes, in HashMap iteration
		// order rather than insertion order.
		itr = properties.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry)itr.next();
			out.startElement("Property");
			out.addAttribute("key",(String)entry.getKey());
			out.addAttribute("value",(String)entry.getValue());
			out.endElement();
		}
		if (permissions != null) {
			permissions.xmlSerialize(out);
		}
	}
	
	public String toString() {
		return XMLUtil.indentingToString(this);
	}
	
	public RepositoryClient getRepositoryClient() {
		return repository;
	}
	
	public void setRepositoryClient(RepositoryClient client) {
		this.repository = client;
	}

	/**
	 * No storage format is tied to the object by default.
	 */
	public IStorageFormat getStorageFormat() {
		return null;
	}

}
