/*
 * Holds the catalog metadata a storage manager reports for one repository object: its name, type,
 * owner, description, modification time, the names it references and the names that refer to it,
 * string properties and optional permissions. Fields are fixed at construction, either from
 * arguments or by reading the binary layout that write produces, and derive builds a modified
 * copy. write and the stream constructor must handle the fields in the same order. toString
 * renders the XML form built by xmlSerialize.
 */
package com.prilelin.repository;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * class CatalogEntry reports information about objects stored in a repository.<br>
 * <br>
 * A storage manager generates catalog entry objects and returns it to the repository client.
 * 
 */
public final class CatalogEntry implements XMLSerializable {

	private final ObjectName name;
	private final ObjectType type;
	/**
	 * Owner may be null; it goes into the binary form but is left out of the XML form.
	 */
	private final String owner;
	private final String description;
	private final Date lastModified;
	/**
	 * The constructor keeps the caller's set without copying it, so the getters' read-only views
	 * still show any change made through the caller's own reference.
	 */
	private final Set<ObjectName> referenced;
	private final Set<ObjectName> referring;
	private final Map<String, String> properties;
	private final PermissionCollection permissions;

	public CatalogEntry(ObjectName objectName, ObjectType objectType,
			String objectOwner, String objectDescription, Date objectLastModified,
			Set<ObjectName> referencedObjects, Set<ObjectName> referringObjects,
			Map<String, String> objectProperties, PermissionCollection objectPermissions) {

		// Owner, description and permissions may be null; a null in any other argument aborts
		// construction with a NullPointerException.
		if (objectName == null || objectType == null || objectLastModified == null
				|| referencedObjects == null || referringObjects == null || objectProperties == null) {
			throw new NullPointerException();
		}
		name = objectName;
		type = objectType;
		owner = objectOwner;
		description = objectDescription;
		lastModified = objectLastModified;
		referenced = referencedObjects;
		referring = referringObjects;
		properties = objectProperties;
		permissions = objectPermissions;
	}

	// argument may be null:
	public CatalogEntry derive(ObjectName objectName, ObjectType objectType, String objectOwner, String objectDescription, Date objectLastModified, Set<ObjectName> referencedObjects, Set<ObjectName> referringObjects, Map<String, String> objectProperties, PermissionCollection objectPermissions) {

		// A null argument keeps the current value, so derive can replace a field but never clear
		// one. For example, passing only a new Date yields a copy that differs just in
		// lastModified. Unchanged sets and properties are passed on as the read-only views from
		// the getters, so the copy shares the same underlying collections.
		ObjectName on = objectName == null ? getObjectName() : objectName;
		ObjectType ot = objectType == null ? type : objectType;
		String oo = objectOwner == null ? owner : objectOwner;
		String od = objectDescription == null ? getDescription() : objectDescription;
		Date ol = objectLastModified == null ? getLastModified() : objectLastModified;
		PermissionCollection op = objectPermissions == null ? getPermissions() : objectPermissions;
		Set<ObjectName> ro = referencedObjects == null ? getReferencedObjects() : referencedObjects;
		Set<ObjectName> co = referringObjects == null ? getReferringObjects() : referringObjects;
		Map<String, String> prop = objectProperties == null ? getProperties() : objectProperties;
		return new CatalogEntry(on, ot, oo, od, ol, ro, co, prop, op);
	}

	public ObjectName getObjectName() {
		return name;
	}

	public ObjectType getObjectType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public PermissionCollection getPermissions() {
		return permissions;
	}

	public Set<ObjectName> getReferringObjects() {
		return Collections.unmodifiableSet(referring);
	}

	public Set<ObjectName> getReferencedObjects() {
		return Collections.unmodifiableSet(referenced);
	}

	public Map<String, String> getProperties() {
		return Collections.unmodifiableMap(properties);
	}
	
	/**
	 * Reads the backing map directly and returns what its get returns, which is null for a missing
	 * key in a HashMap.
	 */
	public String getProperty(String parameterName) {
		return properties.get(parameterName);
	}

	/**
	 * Writes the layout the stream constructor reads back: name and type as qualified names, then
	 * owner, description, date, the referenced and then the referring name sets, and the property
	 * map. A flag byte follows, 0 when permissions are absent or 1 when they are present, followed
	 * by the permissions. Any change to the order here needs the same change there.
	 */
	public void write(OutputStreamEx o) throws IOException {
		o.writeString(name.getQualifiedName());
		o.writeString(type.getQualifiedName());
		o.writeString(owner);
		o.writeString(description);
		o.writeDate(lastModified);
		writeNameSet(o, referenced);
		writeNameSet(o, referring);
		o.writeMap(properties);
		if (null == permissions) {
			o.writeByte((byte) 0);
		} else {
			o.writeByte((byte) 1);
			permissions.write(o);
		}
	}

	public void xmlSerialize(XMLSerializer out) {

		// Owner is not written and Description appears only when set. Each referenced name,
		// referring name and property becomes its own child element, and properties carry key and
		// value as attributes.
		out.startElement("CatalogEntry");

		out.startElement("ObjectName");
		out.addText(name.getQualifiedName());
		out.endElement();

		out.startElement("ObjectType");
		out.addText(type.getQualifiedName());
		out.endElement();

		if (description != null) {
			out.startElement("Description");
			out.addText(description);
			out.endElement();
		}

		out.startElement("LastModified");
		// The date is written as display text formatted by DateUtil rather than as a raw
		// timestamp.
		out.addText(DateUtil.formatDISPLAY_FORMAT(lastModified));
		out.endElement();

		for (Iterator<ObjectName> itr = referenced.iterator(); itr.hasNext();) {
			out.startElement("ReferencedObject");
			out.addText(itr.next().getQualifiedName());
			out.endElement();
		}

		for (Iterator<ObjectName> itr = referring.iterator(); itr.hasNext();) {
			out.startElement("ReferringObject");
			out.addText(itr.next().getQualifiedName());
			out.endElement();
		}

		for (Iterator<Map.Entry<String, String>> itr = properties.entrySet().iterator(); itr.hasNext();) {
			Map.Entry<String, String> entry = itr.next();
			out.startElement("Property");
			out.addAttribute("key", entry.getKey());
			out.addAttribute("value", entry.getValue());
			out.endElement();
		}

		if (permissions != null) {
			permissions.xmlSerialize(out);
		}

		out.endElement();
	}

	public CatalogEntry(InputStreamEx i) throws IOException {

		// Reads the fields in exactly the order write emits them. A LocalizedException raised
		// while parsing a name or type is rethrown as an IOException that carries only its
		// message.
		try {

			name = ObjectName.createName(i.readString());
			type = ObjectType.getObjectType(i.readString());
			owner = i.readString();
			description = i.readString();
			lastModified = i.readDate();
			referenced = readNameSet(i);
			referring = readNameSet(i);
			properties = i.readMap();
			// Any positive flag byte means a PermissionCollection follows in the stream; otherwise
			// permissions stay null.
			if (i.readByte() > 0) {
				permissions = new PermissionCollection(i);
			} else {
				permissions = null;
			}
		} catch (LocalizedException e) {
			throw new IOException(e.getMessage());
		}
	}

	private Set<ObjectName> readNameSet(InputStreamEx i) throws LocalizedException, IOException {

		// This is the counterpart of writeNameSet. A zero flag byte yields null rather than an
		// empty set; otherwise an int count is followed by that many qualified names. For example,
		// byte 1, int 2 and then two strings give a set of up to two names, because duplicate
		// names collapse into one element.
		if (i.readByte() == 0) {
			return null;
		}

		int size = i.readInt();
		Set<ObjectName> res = new HashSet<ObjectName>(size);

		for (int j = 0; j < size; j++) {
			res.add(ObjectName.createName(i.readString()));
		}
		return res;
	}

	private void writeNameSet(OutputStreamEx o, Set<ObjectName> val) throws IOException {

		// A null set is written as the single byte 0, which readNameSet turns back into null. An
		// empty set is written as byte 1 and count 0 and reads back as an empty set.
		if (val == null) {
			o.writeByte((byte) 0);
		} else {
			o.writeByte((byte) 1);
			o.writeInt(val.size());

			for (Iterator<ObjectName> itr = val.iterator(); itr.hasNext();) {
				o.writeString((itr.next()).getQualifiedName());
			}
		}
	}

	public String toString() {
		return XMLUtil.indentingToString(this);
	}
}
