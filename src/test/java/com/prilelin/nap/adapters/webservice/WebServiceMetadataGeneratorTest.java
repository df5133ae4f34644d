package com.prilelin.nap.adapters.webservice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebServiceMetadataGeneratorTest
{
	/**
	 * The driver writes the signature of the named operation of a WSDL (an rpc/literal cut of the AIS
	 * port): its input parts become in_ parameters, its output parts the elements of the result schema.
	 */
	@Test
	void mainWritesTheOperationSignature(@TempDir Path dir) throws Exception
	{
		String sig = signature(dir, "ais.wsdl", "testConnection");
		assertTrue(sig.startsWith("<Signature>\n   <Param name=\"in_connectionName\" type=\"xsd:string\" cardinality=\"EXACTLY_ONE\"/>\n"
				+ "   <ReturnType>root</ReturnType>\n"), sig);
		assertTrue(sig.contains("<xsd:element name=\"testConnection\" minOccurs=\"1\" maxOccurs=\"1\">"), sig);
		assertTrue(sig.contains(">testConnection\\testConnection\\http://schemas.obvivio.com/actuate11\\"
				+ "http://xml.apache.org/xml-soap/literalxml</nimble:internalName>"), sig);
		assertTrue(sig.contains("<xsd:element name=\"status\" type=\"xsd:boolean\" minOccurs=\"1\" maxOccurs=\"1\">"), sig);

		// an operation the WSDL lacks leaves no output file
		Path none = dir.resolve("none.xml");
		WebServiceMetadataGenerator.main(new String[] { Paths.get(getClass().getResource("ais.wsdl").toURI()).toString(), none.toString(), "getHeartbeat" });
		assertTrue(!Files.exists(none));
	}

	/**
	 * A WSDL whose xsd:schema declares the XML Schema namespace itself (wsdl4j reads it as a Schema),
	 * with message parts out of alphabetical order: the parameters come out in the WSDL's order.
	 */
	@Test
	void mainKeepsThePartOrderOfASchemaTypedWsdl(@TempDir Path dir) throws Exception
	{
		String sig = signature(dir, "ordered.wsdl", "lookup");
		StringBuilder params = new StringBuilder("<Signature>\n");
		for (String part : new String[] { "zeta", "alpha", "mike", "bravo", "yankee" })
			params.append("   <Param name=\"in_" + part + "\" type=\"xsd:string\" cardinality=\"EXACTLY_ONE\"/>\n");
		assertTrue(sig.startsWith(params + "   <ReturnType>root</ReturnType>\n"), sig);
	}

	/** Runs the driver on the WSDL resource for the operation and returns the signature it writes. */
	private String signature(Path dir, String wsdl, String operation) throws Exception
	{
		Path out = dir.resolve(operation + ".xml");
		WebServiceMetadataGenerator.main(new String[] { Paths.get(getClass().getResource(wsdl).toURI()).toString(), out.toString(), operation });
		return new String(Files.readAllBytes(out), "UTF-8").replace(System.lineSeparator(), "\n");
	}
}
