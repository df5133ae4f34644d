/*
 * Defines a function whose body is a query: the Query element supplies a required Language and
 * either a FileName to read the text from or an inline CDATA Text. Inline text is unindented and
 * stripped of blank lines before use, and the language string is mapped to a QueryLanguage item
 * for the defineQueryFunction call.
 */
package com.prilelin.sdk.scripting.operations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.FileUtil;
import com.obvivio.common.util.StringUtil;
import com.prilelin.common.QueryLanguage;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.scripting.AbstractNWPOperation;

import org.w3c.dom.Element;

public final class DefineQueryFunction extends AbstractNWPOperation
{
	private final static String SYNTAX =
		"<DefineQueryFunction>\n"+
		"  <Name>GetSupplierPhone</Name>\n"+
		"  <!-- The description is optional. -->\n"+
		"  <Description>\n"+
		"    Returns the phone number of the specified customer.\n"+
		"  </Description>\n"+
		"  <Query>\n"+
		"    <Language>XML-QL</Language>\n"+
		"    <!--\n"+
		"      The query text has to be enclosed in a CDATA section. The\n"+
		"      query text can also be read from a file by using a FileName\n"+
		"      element instead of a Text element.\n"+
		"    -->\n"+
		"    <Text>\n"+
		"      <![CDATA[\n"+
		"        WHERE\n"+
		"        <customer><company>$c</><phone>$p</></> IN Northwind,\n"+
		"        $c = toString( #company# )\n"+
		"        CONSTRUCT\n"+
		"        <phone>$p</>\n"+
		"      ]]>\n"+
		"    </Text>\n"+
		"  </Query>\n"+
		"</DefineQueryFunction>";
	public DefineQueryFunction()
	{
		super("DefineQueryFunction",SYNTAX);
	}
	
	public void execute(IConnection cn, Element op)
	   throws LocalizedException
	{
		String name = getText(getElement(op, "Name"));
		String desc = getText(getElement(op, "Description", false));
		Element query = getElement(op, "Query");
		
		String qlang = getText(getElement(query, "Language"));
		String qfile = getText(getElement(query, "FileName", false));
		String qtext;
		// FileName takes priority: when it is present, Text is never looked up, so it may be
		// absent.
		if (qfile == null)
		{
			qtext = getCDATA(getElement(query, "Text"));
			// Removing the shared indentation and then the blank lines around the CDATA keeps the
			// layout of the script file out of the stored query.
			qtext = StringUtil.unindent(qtext);
			qtext = StringUtil.trimBlankLines(qtext);
		}
		else
			qtext = FileUtil.readText(qfile);
		
		System.out.println("Defining Query Function "+name+" ...");
		IMetadataOperations md = cn.getMetadataOperations();
		md.defineQueryFunction(false, 
							ObjectName.createName(name),
							desc,
							null,
							qtext,
							QueryLanguage.getEnumItem(qlang));
	}
}
