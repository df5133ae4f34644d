/*
 * Checks LogicalDeserializer on a plan resource in two ways. It runs main in a child JVM, checking
 * the exit code and console text, and it reads the same file in this JVM to inspect the
 * XMLQueryProgramDocument built. A plan missing a required attribute must make main print a
 * MissingAttribute error and exit with a failure code.
 */
package com.prilelin.nie.compiler.qp.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class LogicalDeserializerTest
{
	/** Runs the deserializer's main in its own JVM, as a user does; returns exit code and output. */
	private static Object[] run( String fileName ) throws Exception
	{
		// The child uses this JVM's java binary and class path, so it loads the same classes as
		// the in-process run.
		String java = System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder( java, "-cp", System.getProperty( "java.class.path" ),
				LogicalDeserializer.class.getName( ), fileName ).redirectErrorStream( true ).start( );
		String out = new String( p.getInputStream( ).readAllBytes( ), StandardCharsets.UTF_8 );
		// waitFor's int is boxed into an Integer, which is why assertEquals against 0 or 255
		// matches.
		return new Object[] { p.waitFor( ), out };
	}

	private static String resource( String name ) throws Exception
	{
		// File(URI) accepts only file: URIs, so the resource must lie in a directory, not inside a
		// jar.
		return new File( LogicalDeserializerTest.class.getResource( name ).toURI( ) ).getPath( );
	}

	/** A good plan is read silently; the document holds its pragmas, settings, parameters and operators. */
	@Test
	void readsAPlanDocument( ) throws Exception
	{
		String plan = resource( "plan.xml" );
		Object[] result = run( plan );
		assertEquals( 0, result[0] );
		assertEquals( "", result[1] );

		LogicalDeserializer led = new LogicalDeserializer( );
		led.readFromUnicodeFile( plan, "UTF-8" );
		XMLQueryProgramDocument doc = (XMLQueryProgramDocument) led.getDocument( );
		XMLQueryProgramDocument.XMLPragma pragma = (XMLQueryProgramDocument.XMLPragma) doc.getPragmas( ).iterator( ).next( );
		assertEquals( "profile=on", pragma.getName( ) + "=" + pragma.getValue( ) );
		assertEquals( "true", doc.getOptSettings( ).getEnableCBOSetting( ) );
		// A setting absent from the plan reads back as null rather than an empty string.
		assertEquals( null, doc.getOptSettings( ).getApplyIndexing( ) );
		XMLQueryProgramParam param = (XMLQueryProgramParam) doc.getParameters( ).iterator( ).next( );
		assertEquals( "minPrice decimal", param.getName( ) + " " + param.getDataType( ).getName( ) );
		assertEquals( "10", ( (XMLFacet) param.getDataType( ).getFacets( ).iterator( ).next( ) ).getValue( ) );

		XMLQueryProgramExecutionUnit eu = doc.getRootExecutionUnit( );
		assertEquals( "1/4711", eu.getId( ) + "/" + eu.getHashCode( ) );
		// getNumColumns yields a String, hence the comparison with "1".
		assertEquals( "1", eu.getParameters( ).getSchema( ).getNumColumns( ) );
		XMLExtractOperators ops = (XMLExtractOperators) eu.getEuLogical( ).iterator( ).next( );
		assertEquals( "2", ops.getRootOperator( ) );
		XMLLRelData rel = (XMLLRelData) ops.getItem( XMLLRelData.LRELDATA_ELEMENT_TAGNAME );
		assertEquals( "sales", rel.getDataSourceName( ) );
		Iterator cols = rel.getSchema( ).iterator( );
		assertEquals( "item", ( (XMLQpColumn) cols.next( ) ).getName( ) );
		assertEquals( "decimal", ( (XMLQpColumn) cols.next( ) ).getDataType( ).getName( ) );
		XMLSelect select = (XMLSelect) ops.getItem( XMLSelect.SELECT_ELEMENT_TAGNAME );
		XMLExpression predicate = select.getPredicate( ).getExpression( );
		assertEquals( ">=", predicate.getFunction( ).getName( ) );
		// The >= predicate holds exactly two operands: the column and the minPrice value.
		assertEquals( 2, predicate.getOperands( ).getNumItems( ) );
	}

	/** A plan whose execution unit lacks its required hashCode is reported and ends the run with -1. */
	@Test
	void reportsABrokenPlan( ) throws Exception
	{
		String plan = resource( "plan-broken.xml" );
		Object[] result = run( plan );
		// main ends with -1, and the process status keeps only its low eight bits, as on POSIX
		// systems, giving 255.
		assertEquals( 255, result[0] );
		// The message ends with the file name exactly as passed on the command line, so it must
		// match the path that resource returned.
		assertTrue( ( (String) result[1] ).startsWith( "Error in deserialization: xml.datatype.MissingAttribute(hashCode, ExecutionUnit, "
				+ plan + ")" ), (String) result[1] );
	}
}
