/*
 * Holds a configuration tree in memory and reads and writes it through an IConfigStorage, which is
 * an XML file unless another storage is passed in. Every lookup is handed to the root node, which
 * resolves the path. The file storage turns nested Node and Entry elements into the tree, and
 * turns the tree back into the same form. save is the only way changes reach storage. It needs a
 * storage that accepts writes and locks the root while writing.
 */
package com.obvivio.config.impl;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.IConfigStorage;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A configuration tree read from a storage, by default a service's XML configuration file:
 * nested &lt;Node name="..."&gt; elements holding &lt;Entry name="..."&gt;value&lt;/Entry&gt;
 * elements. Values changed at run time stay in memory until save writes them back.
 */
public class ConfigDB implements IConfigDB
{
	private final IConfigStorage storage;
	private final IConfigNode root;

	/**
	 * An empty configuration that is not stored anywhere.
	 */
	public ConfigDB()
	{
		// With no storage, save always fails with ReadOnlyConfig.
		this.storage = null;
		this.root = new ConfigNode("Config");
	}

	public ConfigDB(String path) throws LocalizedException
	{
		this(new FileStorage(path));
	}

	public ConfigDB(IConfigStorage storage) throws LocalizedException
	{
		this.storage = storage;
		// The tree is read once, here. A read failure leaves the constructor by the same
		// exception, so no ConfigDB is made.
		this.root = storage.readConfig();
	}

	public IConfigNode root()
	{
		return root;
	}

	public IConfigNode getChildNode(String path)
	{
		return root.getChildNode(path);
	}

	public IConfigEntry getChildEntry(String path)
	{
		return root.getChildEntry(path);
	}

	public String getValueAsString(String path)
	{
		return root.getValueAsString(path);
	}

	public boolean getValueAsBoolean(String path)
	{
		return root.getValueAsBoolean(path);
	}

	public int getValueAsInteger(String path)
	{
		return root.getValueAsInteger(path);
	}

	public String toString()
	{
		return root.toString();
	}

	public void save() throws LocalizedException
	{
		if (storage == null || !storage.supportsConfigWrites())
			throw new LocalizedException("nie.config.ReadOnlyConfig");
		// Holds the root's monitor during the write, which keeps out other code that synchronizes
		// on the same root.
		synchronized (root) {
			storage.writeConfig(root);
		}
	}

	/**
	 * Reads and writes the tree as an XML file.
	 */
	private static class FileStorage implements IConfigStorage
	{
		private final File file;

		FileStorage(String path)
		{
			file = new File(path);
		}

		public IConfigNode readConfig() throws LocalizedException
		{
			try {
				Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(file);
				// The root element's tag is not checked; only its name attribute is used, as the
				// root node's name.
				return readNode(doc.getDocumentElement());
			}
			catch (Exception e) {
				// Any failure, including a missing file or malformed XML, is wrapped with the file
				// path and the cause's text.
				throw new LocalizedException("nie.config.ErrorReadingConfig", e, new String[] { file.getPath(), e.toString() });
			}
		}

		private static IConfigNode readNode(Element elem)
		{
			// A missing name attribute gives "" by the DOM rules, so the node is named with an
			// empty string.
			IConfigNode node = new ConfigNode(elem.getAttribute("name"));
			for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element child = (Element)n;
				// Children other than Node and Entry are skipped. Entry text is trimmed, so "\n  5
				// \n" reads back as "5".
				if (child.getTagName().equals("Node"))
					node.addChildNode(readNode(child));
				else if (child.getTagName().equals("Entry"))
					node.addChildEntry(new ConfigEntry(child.getAttribute("name"), child.getTextContent().trim()));
			}
			return node;
		}

		public void writeConfig(IConfigNode root) throws LocalizedException
		{
			try {
				Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
				doc.appendChild(writeNode(doc, root));
				Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
				// Indenting adds whitespace around entries; readNode trims entry text, so values
				// survive a save and reload.
				t.setOutputProperty(OutputKeys.INDENT, "yes");
				t.transform(new DOMSource(doc), new StreamResult(file));
			}
			catch (Exception e) {
				throw new LocalizedException("nie.config.ErrorWritingConfig", e, new String[] { file.getPath(), e.toString() });
			}
		}

		private static Element writeNode(Document doc, IConfigNode node)
		{
			Element elem = doc.createElement("Node");
			elem.setAttribute("name", node.getName());
			// Child nodes are written before entries, so a file that mixed them comes back in a
			// different order.
			for (IConfigNode child : node.nodes())
				elem.appendChild(writeNode(doc, child));
			for (IConfigEntry entry : node.entries()) {
				Element e = doc.createElement("Entry");
				e.setAttribute("name", entry.getName());
				// An entry with a null value is written empty, and it reads back as "" rather than
				// null.
				if (entry.getValueAsString() != null)
					e.setTextContent(entry.getValueAsString());
				elem.appendChild(e);
			}
			return elem;
		}

		public boolean supportsConfigWrites()
		{
			return true;
		}
	}
}
