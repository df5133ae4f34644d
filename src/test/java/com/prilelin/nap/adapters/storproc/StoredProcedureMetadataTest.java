/*
 * Declares a Derby procedure with IN, OUT and INOUT parameters in a temporary database. It asks
 * StoredProcedureAdapterConnection for its NAP function metadata, given the database path,
 * procedure name and an XML description of a result set, and checks the signature text. Asking
 * again for an undeclared procedure must raise a localized definition error.
 */
package com.prilelin.nap.adapters.storproc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.Signature;
import com.prilelin.nap.NAPFunctionMetadata;

class StoredProcedureMetadataTest
{
	/**
	 * The stored procedure adapter asks MetadataGenerator for a Derby procedure's signature: IN and
	 * INOUT parameters become the inputs; the described result set, OUT and INOUT ones the outputs of the result schema.
	 */
	@Test
	void adapterDescribesADerbyProcedure(@TempDir Path dir) throws Exception
	{
		// create=true makes the database on first connect. It stays on disk after the try closes
		// the connection, so the adapter can open it by path.
		String db = dir.resolve("sp").toString();
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true"); Statement s = c.createStatement())
		{
			// The external method is never called here; only the procedure's declaration is read
			// for metadata.
			s.execute("CREATE PROCEDURE ADDONE(IN A INTEGER, OUT B INTEGER, INOUT C VARCHAR(20))"
					+ " LANGUAGE JAVA PARAMETER STYLE JAVA EXTERNAL NAME 'p.Q.addOne'");
		}
		Map config = new HashMap();
		config.put("dbtype", "Derby");
		StoredProcedureAdapterConnection cn = new StoredProcedureAdapterConnection(null, config);
		Map params = new HashMap();
		params.put("Database", db);
		params.put("procname", "ADDONE");
		// DATA_TYPE 4 is java.sql.Types.INTEGER, which the signature renders as the TOTAL element
		// of type xsd:int inside RESULT_SET.
		params.put("spxm", "<RESULT_SET><COLUMN><COLUMN_NAME>TOTAL</COLUMN_NAME><TYPE_NAME>INTEGER</TYPE_NAME>"
				+ "<DATA_TYPE>4</DATA_TYPE><LENGTH>4</LENGTH><POSITION>1</POSITION></COLUMN></RESULT_SET>");
		Signature sig = ((NAPFunctionMetadata) cn.getMetadata(params)).getSignature();
		// Line separators are normalized so the expected text, written with \n, matches on every
		// platform.
		String text = sig.toString().replace(System.lineSeparator(), "\n");
		assertEquals("ADDONE", sig.getReturnType());
		// Names are encoded as name, direction, SQL type code and position, e.g. A\in\4\0
		// (INTEGER, first) and C\in\12\2 (VARCHAR, third). The OUT parameter B is no Param and
		// appears only in the internal name.
		assertTrue(text.startsWith("<Signature>\n   <Param name=\"A\\in\\4\\0\" type=\"xsd:int\" cardinality=\"EXACTLY_ONE\"/>\n"
				+ "   <Param name=\"C\\in\\12\\2\" type=\"xsd:string\" cardinality=\"ZERO_OR_ONE\"/>\n"), text);
		assertTrue(text.contains(">A\\in\\4\\0;B\\out\\4\\1;C\\inout\\12\\2;</nimble:internalName>"), text);
		assertTrue(text.contains("<xsd:element name=\"RESULT_SET\" minOccurs=\"1\" maxOccurs=\"1\">"), text);
		assertTrue(text.contains("<xsd:element name=\"TOTAL\" type=\"xsd:int\" minOccurs=\"1\" maxOccurs=\"1\">"), text);
		// OUT and INOUT values are output elements with minOccurs 0.
		assertTrue(text.contains("<xsd:element name=\"B\" type=\"xsd:int\" minOccurs=\"0\" maxOccurs=\"1\">"), text);
		assertTrue(text.contains("<xsd:element name=\"C\" type=\"xsd:string\" minOccurs=\"0\" maxOccurs=\"1\">"), text);

		// The same parameter map is reused with only the procedure name changed, so the failure
		// comes from the name alone.
		params.put("procname", "NOSUCH");
		LocalizedException e = assertThrows(LocalizedException.class, () -> cn.getMetadata(params));
		assertTrue(e.getMessage().startsWith("nap.adapters.DefinitionError"), e.getMessage());
	}
}
