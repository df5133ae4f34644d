/*
 * Defines a physical store of a given Type from the script, gathering every ConnectionParam
 * element into a map of connection settings. Each parameter needs a key plus either value or
 * fileName, with file contents read as text; the name, type, optional config key, optional
 * description and the map then go to definePhysicalStore in a single call, after a progress line
 * is printed.
 */
package com.prilelin.sdk.scripting.operations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.FileUtil;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.scripting.AbstractNWPOperation;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public final class DefinePhysicalStore extends AbstractNWPOperation
{
	private final static String SYNTAX =
		"<DefinePhysicalStore>\n"+
		"  <Name>Northwind</Name>\n"+
		"  <Type>SQL_Server_7</Type>\n"+
		"  <!-- The description is optional. -->\n"+
		"  <Description>\n"+
		"    Contains order tracking data of a fictional corporation.\n"+
		"  </Description>\n"+
		"  <!-- The info necessary to establish connection. Use fileName\n"+
		"       attribute instead of value to read in contents of a text\n"+
		"       file. -->\n"+
		"  <ConnectionParam key='server' value='dbserver.example'/>\n"+
		"  <ConnectionParam key='port' value='1433'/>\n"+
		"  <ConnectionParam key='database' value='northwind'/>\n"+
		"  <ConnectionParam key='username' value='user'/>\n"+
		"  <ConnectionParam key='password' value='pw'/>\n"+
		"</DefinePhysicalStore>";
	public DefinePhysicalStore()
	{
		super("DefinePhysicalStore",SYNTAX);
	}
	
	/**
	 * Name and Type are required; Configkey and Description are optional. Connection params are
	 * collected into cnparams.
	 */
	public void execute(IConnection cn, Element op)
	   throws LocalizedException
	{
		String name = getText(getElement(op, "Name"));
		String type = getText(getElement(op, "Type"));
		// Looked up under the name Configkey, spelled with a lower-case k; it does not appear in
		// SYNTAX.
		String configKey = getText(getElement(op, "Configkey", false));
		String desc = getText(getElement(op, "Description", false));
		
		Map cnparams = new HashMap();
		Element[] elements = getElements(op, "ConnectionParam");
		int n = elements.length;

		for (int i=0; i<n; i++)
		{
			Element e = elements[i];
			if (!e.hasAttribute("key"))
			{
				// Missing-attribute errors for this element are labelled cnparam rather than
				// ConnectionParam.
				throw new LocalizedException(
						"sdk.scripting.MissingAttribute".intern(), "cnparam", "key");
			}
			
			String value;
			if (e.hasAttribute("value"))
			{
				value = e.getAttribute("value");
			}
			else if (e.hasAttribute("fileName"))
			{
				String fileName = e.getAttribute("fileName") ;
				value = FileUtil.readText(fileName);
				// A zero-length read aborts the whole definition; parameters gathered so far are
				// discarded because nothing has been sent yet.
				if (value.length() == 0)
				{
					throw new LocalizedException(
							"sdk.FileNotFound".intern(), fileName, System.getProperty("user.dir"));
				}
			}
			else
			{
				throw new LocalizedException(
						"sdk.scripting.MissingAttribute".intern(), "cnparam", "value");
			}
			cnparams.put(e.getAttribute("key"), value);
		}
		
		System.out.println("Defining Physical Store "+name+" ...");
		IMetadataOperations md = cn.getMetadataOperations();
		// Unlike the other names, type and configKey are passed as plain strings, not ObjectName
		// values.
		md.definePhysicalStore(false, 
							ObjectName.createName(name),
							desc,
							null,
							type,
							configKey,
							cnparams);
	}
}
