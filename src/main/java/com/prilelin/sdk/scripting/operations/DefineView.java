/*
 * Defines a view data source from a script element that carries a Name, an optional Description
 * and a Query with a Language. The query text is taken either from a FileName file, read as-is, or
 * from a CDATA Text element that is normalized first. The text and the language are then handed to
 * the connection's metadata operations.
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

/**
 * This class implements the DefineView operation, which defines
 * a view data source.
 * @see com.prilelin.sdk.nie.IMetadataOperations#defineViewDataSource
 */
public final class DefineView
extends AbstractNWPOperation {

/**
 * Sample script text for this operation, handed to the base class as its syntax description; the
 * query body sits in CDATA so its angle brackets are not parsed as XML.
 */
private static final String SYNTAX =
  "<DefineView>\n"
+ "  <Name>Suppliers</Name>\n"
+ "  <!-- The description is optional. -->\n"
+ "  <Description>\n"
+ "    Lists the suppliers of the Northwind Corporation.\n"
+ "  </Description>\n"
+ "  <Query>\n"
+ "    <Language>XML-QL</Language>\n"
+ "    <!--\n"
+ "      The query text has to be enclosed in a CDATA section. The\n"
+ "      query text can also be read from a file by using a FileName\n"
+ "      element instead of a Text element.\n"
+ "    -->\n"
+ "    <Text>\n"
+ "      <![CDATA[\n"
+ "        WHERE <supplier><company>$c</></> IN Northwind\n"
+ "        GROUP BY $c\n"
+ "        CONSTRUCT <supplier>$c</>\n"
+ "      ]]>\n"
+ "    </Text>\n"
+ "  </Query>\n"
+ "</DefineView>"
;

/**
 * Initializes this <CODE>DefineView</CODE> with its script syntax.
 */
public DefineView() {
  // Registers the operation name and sample syntax with the base class.
  super("DefineView", SYNTAX);
}

//-----------------------------------------------------------------------------
// IScriptOperation
//-----------------------------------------------------------------------------

/**
 * Executes this operation.
 * @param cn An open connection.
 * @param op An XML element containing the parameters for this operation.
 */
@Override
public void execute(IConnection cn, Element op)
throws LocalizedException {
  String name           = getText(getElement(op, "Name"));
  String desc           = getText(getElement(op, "Description", false));

  // Query is a required element, so Language and either Text or FileName are looked up beneath it.
  Element query         = getElement(op, "Query");

  String qlang          = getText(getElement(query, "Language"));
  // When FileName is present, Text is never examined.
  String qfile          = getText(getElement(query, "FileName", false));
  String qtext;
  if (qfile == null) {
    // Text becomes required only on this branch.
    qtext               = getCDATA(getElement(query, "Text"));
    // The CDATA body keeps its script indentation and surrounding newlines, so it is unindented
    // and blank edge lines are trimmed before use; file text skips this step.
    qtext               = StringUtil.unindent(qtext);
    qtext               = StringUtil.trimBlankLines(qtext);
  } else
    qtext               = FileUtil.readText(qfile);

  System.out.println("Defining View " + name + " ...");

  IMetadataOperations md = cn.getMetadataOperations();
  // The language string is turned into a QueryLanguage item here, so an unrecognized name is
  // handled by getEnumItem rather than by this operation.
  md.defineViewDataSource(
        false
        , ObjectName.createName(name)
        , desc
        , null
        , qtext
        , QueryLanguage.getEnumItem(qlang)
        );
}

} // DefineView
