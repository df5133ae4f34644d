/*
 * Builds a fixed signature snapshot from a metadata Signature. The constructor converts each
 * parameter into an SDK SigParam and records the return type. When a schema is present, it also
 * serializes that schema once into indented XML text. getSchema then gives each caller a fresh
 * reader over that text, so the schema can be read any number of times without going back to the
 * source Signature.
 */
package com.prilelin.sdk.nie.local;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.IndentingStreamWriter;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.metadata.Signature;
import com.prilelin.sdk.nie.SigParam;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

public final class PreparedSignature extends AbstractSignature
{
  /**
   * Holds the serialized schema XML; it stays null when the source signature has no schema, and
   * schemaExists records which case applies.
   */
  String	schema = null;

  PreparedSignature(Signature signature) throws LocalizedException
  {
  	// copy parameter info
    params = new SigParam[signature.getParamCount()];
    final int n = params.length;
    for(int i = 0; i < n; i++)
    {
      final com.prilelin.metadata.SigParam sigParam = signature.getParam(i);
      String name = sigParam.getName();
       String type = sigParam.getTypeQName();

      sigParam.getCardinality().getCode();      
      // The SDK cardinality is looked up by the code of the metadata cardinality, so both enums
      // are matched through that shared code rather than by name.
      final SigParam.Cardinality card = SigParam.Cardinality.getEnumItem(sigParam.getCardinality().getCode());
      
      params[i] = new SigParam(name, type, card);
    }

    // get return type
   returnType = signature.getReturnType();

    // serialize schema
   schemaExists = signature.getSchema() != null;
    if(schemaExists)
    {
      StringWriter writer = new StringWriter();

      XMLSchema xmlSchema = signature.getSchema();
      // Writes into the StringWriter with an indent of 4, so the stored text is pretty-printed XML
      // rather than a single line.
      XMLSerializer xmlstream = new IndentingStreamWriter(writer, 4);
      xmlSchema.xmlSerialize(xmlstream);
      schema = writer.toString();
    }
  }

  public Reader	getSchema() throws LocalizedException
  {
    // Returns a new StringReader on every call so each caller starts at the beginning of the text;
    // returns null when no schema was captured.
    if(schemaExists)
      return new StringReader(schema);
    else
      return null;
  }

}
