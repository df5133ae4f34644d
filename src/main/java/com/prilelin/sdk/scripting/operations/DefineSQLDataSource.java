/*
 * Defines an RDB data source from a script element by reading its Name, optional Description,
 * PhysicalStore, optional RxmFile and optional Table children. It then passes them to the
 * connection's metadata operations. The mapping reader comes from the RxmFile, or from a simple
 * mapping built from the named table's metadata, or is left null. The reader is closed whether or
 * not the definition succeeds.
 */
package com.prilelin.sdk.scripting.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.mapping.DeclRDBMapper;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.scripting.AbstractNWPOperation;
import com.prilelin.sql.SQLTable;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.w3c.dom.Element;

/**
 * This class implements the DefineSQLDataSource operation, which defines
 * an RDB data source.
 * @see com.prilelin.sdk.nie.IMetadataOperations#defineSQLDataSource
 */
public final class DefineSQLDataSource
extends AbstractNWPOperation {

/**
 * Sample script text for this operation, handed to the base class as its syntax description.
 */
private static final String SYNTAX =
  "<DefineSQLDataSource>\n"
+ "  <Name>Northwind</Name>\n"
+ "  <!-- The description is optional. -->\n"
+ "  <Description>\n"
+ "    Contains order tracking data of a fictional corporation.\n"
+ "  </Description>\n"
+ "  <PhysicalStore>NorthwindPS</Northwind>\n"
+ "  <!--\n"
+ "    If the RxmFile element is omitted, a default mapping will be\n"
+ "    used.\n"
+ "  -->\n"
+ "  <RxmFile>/data/northwind.rxm</RxmFile>\n"
+ "</DefineRDBDataSource>"
;

/**
 * Initializes this <CODE>DefineSQLDataSource</CODE> with its script syntax.
 */
public DefineSQLDataSource() {
  super("DefineSQLDataSource", SYNTAX);
}

// IScriptOperation

/**
 * Executes this operation.
 * @param cn An open connection.
 * @param op An XML element containing the parameters for this operation.
 */
@Override
public void execute(IConnection cn, Element op)
throws LocalizedException {
  // Name and PhysicalStore are fetched as required elements; the optional ones yield null text
  // when absent.
  String name           = getText(getElement(op, "Name"));
  String desc           = getText(getElement(op, "Description", false));
  String ps             = getText(getElement(op, "PhysicalStore"));
  String rxmfn          = getText(getElement(op, "RxmFile", false));
  // Table is read but only used when RxmFile is absent.
  String table          = getText(getElement(op, "Table", false));

  IMetadataOperations md = cn.getMetadataOperations();

  // A null reader is passed through to defineSQLDataSource when neither RxmFile nor Table is
  // given.
  Reader rxm = null;
  // RxmFile takes precedence: if both RxmFile and Table are present, Table is ignored.
  if (rxmfn != null) {
    try {
      rxm = new FileReader(rxmfn);
    }
    catch(FileNotFoundException ex) {
      // The error reports the file name together with the working directory, since a relative path
      // resolves against it.
      throw new LocalizedException("sdk.FileNotFound", rxmfn, System.getProperty("user.dir"));
    }
  }
  else if (table != null) {
    // Looks up the table's column metadata in the physical store and generates an in-memory
    // mapping from it.
    SQLTable t = md.getSQLTableInfo(ObjectName.createName(ps), table);
    rxm = new StringReader(DeclRDBMapper.createSimpleRXM(t));
  }

  System.out.println("Defining SQL Data Source " + name + " ...");
  try {
  md.defineSQLDataSource(
        false
        , ObjectName.createName(name)
        , desc
        , null
        , ObjectName.createName(ps)
        , rxm
        );
  }
  finally {
  // The finally block closes the reader even when the definition throws; a close failure is
  // ignored so it cannot hide the original exception.
  if (rxm != null)
    try {
      rxm.close();
    }
    catch(IOException ex) {}
  }
}

} // DefineSQLDataSource
