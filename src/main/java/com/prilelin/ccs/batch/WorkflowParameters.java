package com.prilelin.ccs.batch;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLBindable;
import com.obvivio.common.xml.serialization.XMLBinder;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents the parameters applied to a workflow transaction.
 * Parameters are grouped by name.
 */
public final class WorkflowParameters implements XMLBindable, XMLSerializable, Cloneable {
	public static final String XML_NAMESPACE = "http://www.vendor.example/metadata";
	public static final String XML_PREFIX = "m";
	public static final QName XML_PARAMETERS = new QName(XML_NAMESPACE, "wp", XML_PREFIX);
	public static final QName XML_PARAMETER = new QName(XML_NAMESPACE, "p", XML_PREFIX);

	final HashMap m_params = new HashMap();
	
	/**
	 * Constructs an empty set of parameters.
	 */
	public WorkflowParameters() {
		
	}

	/**
	 * Reads a set of parameters from the stream.
	 * @param in the stream
	 * @throws IOException if there is a problem with the stream
	 */
	public WorkflowParameters(InputStreamEx in) throws IOException {
		// Stream layout, matching write(): the key count, then for each key its name, its value
		// count and the values. If a key repeats, its later list replaces the earlier one.
		int nParams = in.readInt();
		for (int i = 0; i < nParams; ++i) {
			String key = in.readString();
			int nValues = in.readInt();
			List values = new LinkedList();
			for (int j = 0; j < nValues; ++j) {
				values.add(in.readString());
			}
			m_params.put(key, values);
		}
	}

	/**
	 * Returns a copy of this object.
	 */
	public Object clone() {
		WorkflowParameters copy = new WorkflowParameters();
		// Each value list is cloned, so changes to the copy's lists do not reach this object. The
		// strings themselves are shared.
		copy.setAll(this);
		return copy;
	}

	/**
	 * Copies all the parameteres in b into this set of parameters.
	 * @param b the source of the values
	 */
	public void setAll(WorkflowParameters b) {
		m_params.clear();
		for (Iterator it = b.m_params.keySet().iterator(); it.hasNext(); ) {
			String key = (String) it.next();
			LinkedList values = (LinkedList) b.m_params.get(key);
			m_params.put(key, values.clone());
		}
	}

	/**
	 * Returns a WorkflowParameter object that includes the default
	 * values associatd witht the ones missing from this set of parameters
	 * as per the given WorkflowTransactionSignature object.
	 * @param defaults the signature which includes default values
	 * @return the workflow parameters with defaults filled
	 */
	public WorkflowParameters fillParams(WorkflowTransactionSignature defaults) {
		WorkflowParameters wp = (WorkflowParameters) clone();
		if (defaults == null) {
			return wp;
		}

		for (int i = 0; i < defaults.getParamCount(); ++i) {
			WorkflowParameterType ptype = defaults.getParam(i);
			// Presence is judged by name only, so a parameter that is present keeps its values
			// even when its list is empty. Only signature entries with a non-null default are
			// added. For example, {a=[x]} with defaults a=1 and b=2 gives {a=[x], b=[2]}.
			if (wp.hasParameter(ptype.getName()))
				continue;
			if (ptype.getDefaultValue() != null) {
				wp.setParameter(ptype.getName(), ptype.getDefaultValue());
			}
		}
		return wp;
	}

	/**
	 * Returns a WorkflowParameter object that includes the default
	 * values associated with the ones missing from this set of parameters
	 * as per another set of parameters. The specified default parameter object
	 * may be null.
	 * @param defaults the parameter set which includes default values
	 * @return the workflow parameters with defaults filled
	 */
	public WorkflowParameters fillParams(WorkflowParameters defaults) {
		WorkflowParameters wp = (WorkflowParameters) clone();
		if (defaults == null)
			return wp;
		for (Iterator it = defaults.m_params.keySet().iterator(); it.hasNext(); ) {
			String key = (String) it.next();
			// Keys already present in this set win, and the value lists taken from the defaults
			// are cloned.
			if (wp.m_params.containsKey(key))
				continue;
			LinkedList values = (LinkedList) defaults.m_params.get(key);
			wp.m_params.put(key, values.clone());
		}
		return wp;
	}

	/**
	 * Returns the first value for the given parameter.  If there are no values
	 * associated with the parameter, then an empty string is returned.
	 * @param name the parameter name
	 * @return the first value, or empty string
	 */
	public String getParameter(String name) {
		List vals = getParameters(name);
		// A missing name and an empty list both give "".
		if (vals == null || vals.isEmpty())
			return "";
		else
			return (String) vals.get(0);
	}

	/**
	 * Returns the list of values associated with the parameter name.  Returns
	 * null if the parameter was not in the list.  The list is never empty if it was
	 * created as a result of calling setParameter() or addParameter().
	 * @param name the parameter name
	 * @return the list of values (never empty if non-null)
	 */
	public List getParameters(String name) {
		return (List) m_params.get(name);
	}
	
	/**
	 * Returns true if the given parameter name is in the list of parameters.
	 * @param name the parameter name
	 * @return true if and only if the parameter was present in the list of parameters
	 */
	public boolean hasParameter(String name) {
		return m_params.containsKey(name);
	}

	/**
	 * Stores the given value as the only value associated with the specified parmeter.
	 * @param name the parameter name
	 * @param value the parameter value
	 */
	public void setParameter(String name, String value) {
		// An existing list is reused and cleared, not replaced, so a list got earlier from
		// getParameters sees the new value.
		LinkedList vals = (LinkedList) m_params.get(name);
		if (vals == null) {
			vals = new LinkedList();
			m_params.put(name, vals);
		} else {
			vals.clear();
		}
		vals.add(value);
	}

	/**
	 * Stores the given value as an additional value associated with the specified parameter.
	 * @param name the parameter name
	 * @param value the parameter value
	 */
	public void addParameter(String name, String value) {
		LinkedList vals = (LinkedList) m_params.get(name);
		if (vals == null) {
			vals = new LinkedList();
			m_params.put(name, vals);
		}
		vals.add(value);
	}

	/**
	 * Returns the set of parameter names in this set of parameters.
	 */
	public Set keySet() {
		return m_params.keySet();
	}

	/**
	 * Returns an "entry collection", whose entries are the parameter keys and values.
	 * Since the key-value relationship is representative of a multi-map, there is no
	 * distinct key for an entry.  Instead, the key-value pair is the true entry.
	 * @return the entry collection.
	 */
	public Collection entryCollection() {
		return new EntryCollection();
	}

	/**
	 * An entry contains a key and a value.
	 * @see #entryCollection()
	 */
	public class Entry {
		String m_key;
		String m_value;

		Entry(String key, String value) {
			m_key = key;
			m_value = value;
		}

		public String getKey() {
			return m_key;
		}

		public String getValue() {
			return m_value;
		}
	}

	private class EntryCollection extends AbstractCollection {
		public Iterator iterator() {
			return new EntryIterator();
		}

		/**
		 * Counts values, not keys. For example, {a=[1,2], b=[3]} has size 3.
		 */
		public int size() {
			int sz = 0;
			for (Iterator it = m_params.keySet().iterator(); it.hasNext(); ) {
				sz += ((LinkedList) m_params.get(it.next())).size();
			}
			return sz;
		}
	}

	// NOTE: non-static so that we can access outer class instance members above
	private class EntryIterator implements Iterator {
		String m_key;
		Iterator m_ki;
		Iterator m_vi;

		EntryIterator() {
			m_ki = m_params.keySet().iterator();
			if (m_ki.hasNext()) {
				advance();
			} else {
				// With no keys, an empty value iterator makes hasNext() false from the start.
				m_vi = new LinkedList().iterator();
			}
		}

		public boolean hasNext() {
			while (!m_vi.hasNext() && m_ki.hasNext()) {
				advance();
			}
			return m_vi.hasNext();
		}

		public Object next() {
			// Skips keys whose values have all been returned, moving to the next key's list.
			while (!m_vi.hasNext()) {
				advance();
			}
			return new Entry(m_key, (String) m_vi.next());
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		void advance() {
			m_key = (String) m_ki.next();
			m_vi = ((List) m_params.get(m_key)).iterator();
		}
	}

	/**
	 * Writes these parameters to the given stream.
	 * @param out the stream
	 * @throws IOException if there is a problem with the stream
	 */
	public void write(OutputStreamEx out) throws IOException {
		// Keys come out in HashMap iteration order, so two writes of equal sets may order keys
		// differently.
		out.writeInt(m_params.keySet().size());
		for (Iterator it = m_params.keySet().iterator(); it.hasNext(); ) {
			String key = (String) it.next();
			out.writeString(key);
			LinkedList values = (LinkedList) m_params.get(key);
			out.writeInt(values.size());
			for (Iterator ij = values.iterator(); ij.hasNext(); ) {
				out.writeString((String) ij.next());
			}
		}
	}

	public void bindElement(XMLBinder b, Element e) {
		// Clears first, so binding replaces the current contents. Every child element counts as a
		// parameter, whatever its name. Repeated k attributes add further values to the same name.
		// Under DOM, a missing attribute reads as "".
		m_params.clear();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); ++i) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element p = (Element) nodes.item(i);
				String key = p.getAttribute("k");
				String value = p.getAttribute("v");
				addParameter(key, value);
			}
		}
	}

	public void xmlSerialize(XMLSerializer s) {
		s.startElement(XML_PARAMETERS);
		for (Iterator it = m_params.keySet().iterator(); it.hasNext(); ) {
			String key = (String) it.next();
			LinkedList values = (LinkedList) m_params.get(key);
			// Writes one p element per value, which bindElement regroups by key. A key with an
			// empty list writes nothing, so it is absent after a round trip.
			for (Iterator ij = values.iterator(); ij.hasNext(); ) {
				String value = (String) ij.next();
				s.startElement(XML_PARAMETER);
				s.addAttribute("k", key);
				s.addAttribute("v", value);
				s.endElement();
			}
		}
		s.endElement();
	}

	/**
	 * Returns a string representation of this object.
	 */
	public String toString() {
		return XMLUtil.indentingToString(this);
	}
}
