import com.obvivio.aisprivate.*;
import com.obvivio.istudio.iod.dataintegration.IDataIntegrationAdapter;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.nie.local.DataIntegrationAdapter;
import com.prilelin.repository.IODFormat;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;

import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays a design tool's part with the integration service in process: saves a Derby connection
 * (DIR/project/sales.dcd) and a map of its CUSTOMERS table (customers.sma), lists the connection's
 * SQL catalogs, schemas and tables, compiles a query with a city parameter and prints its columns
 * and simplified plan, then previews its rows for CITY:
 *   EmbeddedDesignExample DIR CITY      (server home DIR/Config, engine DIR/lib/Executor.dll)
 */
public class EmbeddedDesignExample
{
	public static void main(String[] args) throws Exception
	{
		Path dir = Paths.get(args[0]).toAbsolutePath();
		IDataIntegrationAdapter adapter = DataIntegrationAdapter.createInstance();

		// the database and the design files, as the tool saves them to its project folder
		String db = dir.resolve("sales").toString();
		try (java.sql.Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true"))
		{
			if (!c.getMetaData().getTables(null, "APP", "CUSTOMERS", null).next())
			{
				c.createStatement().execute("CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
				c.createStatement().execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Paris'), (2, 'Bob', 'Rome'), (3, 'Cy', 'Paris')");
			}
		}
		RepositoryClient metadata = new RepositoryClient("file://" + Files.createDirectories(dir.resolve("repository")), 1800);
		RepositoryContext context = RepositoryContext.getSystemContext("DEFAULT", "designer", false);
		Map params = new HashMap();
		params.put("Database", db);
		params.put("UserName", "app");
		params.put("Password", "app");
		DefineOperations.definePhysicalStore(metadata, true, ObjectName.createName("/sales.dcd"), "", null, "Derby", null, params, context);
		DefineOperations.defineSQLDataSource(metadata, true, ObjectName.createName("/customers.sma"), "", null, ObjectName.createName("/sales.dcd"),
				new StringReader("<document><version>3.0</version><element name=\"row\" table=\"APP.CUSTOMERS\" ckey=\"ID\" arity=\"MULTIPLE\">"
						+ "<element name=\"ID\" arity=\"OPTIONAL\">ID</element><element name=\"NAME\" arity=\"OPTIONAL\">NAME</element>"
						+ "<element name=\"CITY\" arity=\"OPTIONAL\">CITY</element></element></document>"), context);
		Path project = Files.createDirectories(dir.resolve("project"));
		for (String n : new String[] { "sales.dcd", "customers.sma" })
			try (OutputStream out = Files.newOutputStream(project.resolve(n)))
			{
				new IODFormat().writeObject(metadata.read(ObjectName.createName("/" + n), context), out);
			}
		// the map names its connection by an absolute design URI, as the reader resolves it
		Path sma = project.resolve("customers.sma");
		Files.writeString(sma, Files.readString(sma).replace("href=\"sales.dcd#/\"", "href=\"iod:/sales.dcd#/\""));

		// metadata calls name the connection file by its full path
		String dcd = project.resolve("sales.dcd").toString();
		GetSQLCatalogs catalogs = new GetSQLCatalogs();
		catalogs.setConnectionName(dcd);
		for (String c : adapter.getSQLCatalogs(catalogs).getCatalogNames().getString())
			System.out.println("catalog: '" + c + "'");
		GetSQLSchemas schemas = new GetSQLSchemas();
		schemas.setConnectionName(dcd);
		for (ArrayOfString s : adapter.getSQLSchemas(schemas).getSchemaList().getArrayOfString())
			System.out.println("schema: " + s.getString()[1]);
		GetSQLTables tables = new GetSQLTables();
		tables.setConnectionName(dcd);
		tables.setSchema("APP");
		for (ArrayOfString t : adapter.getSQLTables(tables).getTableList().getArrayOfString())
			System.out.println("table: " + t.getString()[1] + "." + t.getString()[2]);

		String query = "WITH (city VARCHAR(40)) SELECT ID, NAME FROM \"/customers.sma\" WHERE CITY = :city ORDER BY ID";
		QueryExecutionPlans plans = new QueryExecutionPlans();
		plans.setExecutionPlanFormat(new ExecutionPlanFormat[] { ExecutionPlanFormat.SIMPLIFIED });
		CompileQueryResponse compiled = adapter.compileQuery(query, plans, "/", null, false, project.toString());
		for (CompileMessage m : compiled.getErrorsAndWarnings().getCompileMessage())
			System.out.println("message: " + m.getError());
		for (SQLColumn c : compiled.getColumns().getSQLColumn())
			System.out.println("column: " + c.getName() + " " + c.getDataType());
		for (ParameterDefinition p : compiled.getParameters().getParameterDefinition())
			System.out.println("parameter: " + p.getName() + " " + p.getDataType());
		System.out.println(new String(DataIntegrationAdapter.getInstance().getReturnPlanStreams()[0].readAllBytes(), "UTF-8"));

		PreviewQuery preview = new PreviewQuery();
		preview.setQuery(query);
		preview.setWorkingDirectoryName("/");
		preview.setNumRows(100);
		for (Object[] row : adapter.previewQuery(preview, 2, project.toString(), new Object[] { args[1] }).getRows())
			System.out.println(Arrays.toString(row));
		// the in-process service keeps its threads running until the tool exits
		System.exit(0);
	}
}
