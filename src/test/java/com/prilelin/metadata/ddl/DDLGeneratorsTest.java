package com.prilelin.metadata.ddl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.parser.ParserFactory;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLForeignKey;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

/**
 * The DDL generators of each dialect: the cache ones bound from "DDL Generation Parameters" as the caching
 * service binds them, the feed ones (nothing binds them yet) set from a node there; tables are mapped over
 * the shipped Derby database type.
 */
class DDLGeneratorsTest
{
	static XMLSchema orders = new XMLSchema();

	@BeforeAll
	static void configure() throws Exception
	{
		ConfigUtil.setConfigDB(new ConfigDB(Paths.get(DDLGeneratorsTest.class.getResource("etc/intsrvrconfig.xml").toURI()).toString()));
		String xsd = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'><xsd:element name='orders'><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name='order' minOccurs='0' maxOccurs='unbounded'><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name='id' type='xsd:int'/><xsd:element name='customer'><xsd:simpleType>"
				+ "<xsd:restriction base='xsd:string'><xsd:maxLength value='40'/></xsd:restriction></xsd:simpleType></xsd:element>"
				+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:sequence></xsd:complexType></xsd:element></xsd:schema>";
		orders.bindElement(null, ParserFactory.createDOMParserNonValidating().parse(new StringReader(xsd)).getDocumentElement());
	}

	static XML_RDB_Map map(CacheDDLGenerator generator, String schema) throws Exception
	{
		return generator.createStandardMap("Derby", orders, Collections.EMPTY_LIST, schema, new ArrayList(), "ORDERS");
	}

	/** Each configured dialect writes the cache table and the cache list lookups in its own SQL; DB2's runs on Derby. */
	@Test
	void cacheGeneratorsWriteEachDialect() throws Exception
	{
		assertEquals(new HashSet(Arrays.asList("DB2", "Oracle", "SQLServer")), new HashSet(Arrays.asList(DDLManager.getSupportedDatabases())));
		String table = "CREATE TABLE \"CACHE\".\"ORDERS\" (\n  \"iid_parent\" INTEGER NOT NULL,\n  \"E_id\" INTEGER NULL,\n"
				+ "  \"E_customer\" VARCHAR(40) NULL\n)\n";
		String lookup = "SELECT \"vc_TableName\"\nFROM \"CACHE\".\"AC_CC_UNIQUE_ID\"\n WHERE \"vc_UniqueID\" = ";
		for (String db : new String[] { "Oracle", "SQLServer" })
		{
			CacheDDLGenerator g = CacheDDLGenerator.getGenerator(db);
			assertEquals("\n" + table, g.createInstallDDL(map(g, "CACHE"), "CACHE").toString(), db);
			assertEquals(lookup + (db.equals("Oracle") ? "'it''s'\n" : "N'it''s'\n"), g.getMatchingUniqueIDEntry("CACHE", "it's").toString(), db);
			String login = DDLUtil.replaceVariables(g.createSchema("CACHE").toString(), g.getDefaultInstallParameters());
			assertTrue(login.contains(db.equals("Oracle") ? "IDENTIFIED BY cache_pw" : "sp_addlogin CACHE, 'cache_pw'"), login);
		}

		CacheDDLGenerator db2 = CacheDDLGenerator.getGenerator("DB2");
		String install = db2.createInstallDDL(map(db2, "CACHE"), "CACHE").toString();
		assertEquals(" CREATE TABLE \"CACHE\".\"ORDERS\" (   \"iid_parent\" INTEGER NOT NULL,   \"E_id\" INTEGER,   \"E_customer\" VARCHAR(40) )\n", install);
		assertEquals("SELECT MAX(\"vc_UniqueID\") FROM \"CACHE\".\"AC_CC_UNIQUE_ID\"\n", db2.lockCacheListTable("CACHE").toString());
		try (Connection c = DriverManager.getConnection("jdbc:derby:memory:ddl;create=true"))
		{
			DDLUtil.executeDDL(install, null, c);
			ResultSet rs = c.getMetaData().getColumns(null, "CACHE", "ORDERS", "E_customer");
			assertTrue(rs.next());
			assertEquals(40, rs.getInt("COLUMN_SIZE"));
		}

		LocalizedException e = assertThrows(LocalizedException.class, () -> CacheDDLGenerator.getGenerator("Sybase"));
		assertTrue(e.getMessage().startsWith("ddl.generator.notfound"), e.getMessage());
	}

	/** A table with a foreign key to another table's primary key gets both keys, on its quoted columns; DB2's run on Derby. */
	@Test
	void foreignKeyReferencesPrimaryKey() throws Exception
	{
		SQLDatabaseMetadata md = new SQLDatabaseMetadata("Derby");
		SQLTable customers = new SQLTable("", "SHOP", "CUSTOMERS", SQLTableBase.Type.TABLE);
		customers.addColumn(new SQLColumn("Id", "INTEGER", Types.INTEGER, 0, 0, false));
		customers.addPrimaryKeyColumn("Id");
		SQLTable orders = new SQLTable("", "SHOP", "ORDERS", SQLTableBase.Type.TABLE);
		orders.addColumn(new SQLColumn("Customer", "INTEGER", Types.INTEGER, 0, 0, false));
		orders.addForeignKey(new SQLForeignKey("", "SHOP", "CUSTOMERS", "ORDERS_CUSTOMER", new String[] { "Customer" }));
		md.addSQLObjectToCatalog(customers);
		md.addSQLObjectToCatalog(orders);
		String ddl = new DB2Statements().createTables(new SQLTable[] { customers, orders }, md).toString();
		try (Connection c = DriverManager.getConnection("jdbc:derby:memory:fkeys;create=true"))
		{
			for (String statement : ddl.split("\n"))
				c.createStatement().execute(statement);
			ResultSet rs = c.getMetaData().getImportedKeys(null, "SHOP", "ORDERS");
			assertTrue(rs.next(), ddl);
			assertEquals("Id", rs.getString("PKCOLUMN_NAME"));
			assertEquals("Customer", rs.getString("FKCOLUMN_NAME"));
		}
	}

	/** The feed maintenance procedures come out as each dialect declares procedures, arguments and variables. */
	@Test
	void feedGeneratorsWriteEachDialectsProcedures() throws Exception
	{
		String body = "BEGIN\nTRUNCATE TABLE S_ORDERS;\nEND%s\n"
				+ "/*\nappend shadow tables\n*/\nCREATE PROCEDURE FEED.append_shadow_tables\nAS\nBEGIN\nINSERT INTO ORDERS SELECT * FROM S_ORDERS;\nEND%s\n"
				+ "/*\ndelete all records up to id\n*/\nCREATE PROCEDURE FEED.delete_to_batch\n  (%s INTEGER)\nAS\nBEGIN\n"
				+ "DELETE FROM \"FEED\".\"ORDERS\" WHERE batch_id <= %s;\nDELETE FROM feed_batch WHERE batch_id <=%s;\nEND%s\n";
		FeedDDLGenerator[] generators = { new DB2FeedGenerator(null), new OracleFeedGenerator(null), new SQLServerFeedGenerator(null) };
		for (FeedDDLGenerator g : generators)
			g.setConfig(ConfigUtil.getConfigDB().getChildNode("DDL Generation Parameters/feed_ddl_generators/All"));
		// (a feed map names no table, so the table is the cache generator's)
		SQLTable[] tables = { map(CacheDDLGenerator.getGenerator("DB2"), "FEED").getSQLMetadata().getOnlyTable() };
		String head = "/*\ntruncate shadow tables\n*/\nCREATE PROCEDURE FEED.truncate_shadow_tables\nAS\n";
		assertEquals(head + String.format(body, ";", ";", "id", "id", "id", ";"),
				generators[1].createFeedMaintenanceProcedures("FEED", tables).toString());
		assertEquals(head + String.format(body, "", "", "@id", "@id", "@id", ""),
				generators[2].createFeedMaintenanceProcedures("FEED", tables).toString());
		assertEquals("-- truncate shadow tables\nCREATE PROCEDURE FEED.truncate_shadow_tables   ()  BEGIN TRUNCATE TABLE S_ORDERS; END \n"
				+ "-- append shadow tables\nCREATE PROCEDURE FEED.append_shadow_tables   ()  BEGIN INSERT INTO ORDERS SELECT * FROM S_ORDERS; END \n"
				+ "-- delete all records up to id\nCREATE PROCEDURE FEED.delete_to_batch   (id INTEGER)  BEGIN DELETE FROM \"FEED\".\"ORDERS\""
				+ " WHERE batch_id <= id; DELETE FROM feed_batch WHERE batch_id <=id; END \n",
				generators[0].createFeedMaintenanceProcedures("FEED", tables).toString());
	}
}
