/*
 * Reads a query-program XML file into an object tree. The base document class is told which root
 * tag to expect and is asked to build the root object. That root is kept so callers can fetch it
 * after the read. The command-line entry point reads one file as UTF-8 and reports any failure.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.datatype.XMLDataType;
import com.obvivio.common.xml.datatype.XMLDocument;
import com.obvivio.common.xml.schema.QName;

public class LogicalDeserializer extends XMLDocument
{
  /**
   * Holds the root built by createRootObj; it stays null until a read has created it.
   */
  private XMLDataType doc = null;

  private static final String QUERYPROGRAM_ELEMENT_TAGNAME = "QueryProgram";

  @Override
  protected QName getRootElementTagName()
  {
    return new QName(QUERYPROGRAM_ELEMENT_TAGNAME);
  }

  @Override
  protected XMLDataType createRootObj()
  {
    // The root is kept here as well as returned, so getDocument can hand it out after the read.
    doc = new XMLQueryProgramDocument();
    return doc;
  }

  public XMLDataType getDocument()
  {
      return doc;
  }

  public static void main(String[] args)
  {
    // Exactly one argument, the file name, is accepted; anything else prints the usage line and
    // exits with -1.
    if (args.length != 1)
    {
      System.out.println("Usage: LogicalDeserialize <qp filename>");
      System.exit(-1);
    }
    String fileName = args[0];

    LogicalDeserializer led = new LogicalDeserializer();
    try
    {
        led.readFromUnicodeFile(fileName, "UTF-8");
    } catch (LocalizedException le)
    {
      System.out.println("Error in deserialization: " + le.getLocalizedMessage());
      le.printStackTrace(System.out);
      System.exit(-1);
    }
  }

}
