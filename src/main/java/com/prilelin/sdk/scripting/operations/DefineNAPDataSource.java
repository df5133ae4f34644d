/*
 * Defines a data source on a named physical store together with a map of setup parameters built
 * from SetupParam elements. Each element must carry a key and either an inline value or a fileName
 * whose text becomes the value; the map, the wrapped names and the description then go to
 * defineNAPDataSource in one call.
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

public final class DefineNAPDataSource extends AbstractNWPOperation
{
	private final static String SYNTAX =
		"<DefineNAPDataSource>\n"+
		"  <Name>Baseball</Name>\n"+
		"  <!-- The description is optional. -->\n"+
		"  <Description>\n"+
		"    Contains various baseball statistics.\n"+
		"  </Description>\n"+
		"  <!-- Additional data source setup parameters. Use fileName\n"+
		"       attribute instead of value to read in contents of a text\n"+
		"       file. -->\n"+
		"  <PhysicalStore>BaseballPS</PhysicalStore>\n"+
		"  <SetupParam key='schema' fileName='/data/baseball.xsd'/>\n"+
		"  <SetupParam key='foo' value='aaa'/>\n"+
		"  <SetupParam key='bar' value='bbb'/>\n"+
		"</DefineNAPDataSource>";
	public DefineNAPDataSource()
	{
		super("DefineNAPDataSource",SYNTAX);
	}
	
	public void execute(IConnection cn, Element op)
	   throws LocalizedException
	{
		String name = getText(getElement(op, "Name"));
		String desc = getText(getElement(op, "Description", false));
		String ps = getText(getElement(op, "PhysicalStore"));
		
		Map params = new HashMap();
		Element[] elements = getElements(op, "SetupParam");
		int n = elements.length;

		for (int i=0; i<n; i++)
		{
			Element e = elements[i];
			if (!e.hasAttribute("key"))
			{
				throw new LocalizedException(
						"sdk.scripting.MissingAttribute".intern(), "SetupParam", "key");
			}
			
			String value;
			// When an element has both attributes, value wins and fileName is ignored.
			if (e.hasAttribute("value"))
			{
				value = e.getAttribute("value");
			}
			else if (e.hasAttribute("fileName"))
			{
				String fileName = e.getAttribute("fileName") ;
				value = FileUtil.readText(fileName);
				// Any zero-length text is reported as file not found with the working directory,
				// so an existing but empty file fails the same way.
				if (value.length() == 0)
				{
					throw new LocalizedException(
							"sdk.FileNotFound".intern(), fileName, System.getProperty("user.dir"));
				}
			}
			else
			{
				throw new LocalizedException(
						"sdk.scripting.MissingAttribute".intern(), "SetupParam", "value");
			}
			// Keys are stored as given in a HashMap, so a repeated key keeps only its last value:
			// key foo with aaa then bbb ends as foo=bbb.
			params.put(e.getAttribute("key"), value);
		}
		
		System.out.println("Defining NAP Data Source "+name+" ...");
		IMetadataOperations md = cn.getMetadataOperations();
		md.defineNAPDataSource(false, 
							ObjectName.createName(name),
							desc,
							null,
							ObjectName.createName(ps),
							params);
	}
}
