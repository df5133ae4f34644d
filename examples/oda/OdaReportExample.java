import com.prilelin.nie.local.DataIntegrationAdapter;

import java.io.InputStream;
import java.net.URL;
import java.sql.Types;
import java.util.Properties;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDriver;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.SortSpec;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionArguments;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionVariable;
import org.eclipse.datatools.connectivity.oda.spec.result.ColumnIdentifier;
import org.eclipse.datatools.connectivity.oda.spec.result.ResultProjection;
import org.eclipse.datatools.connectivity.oda.spec.result.SortSpecification;
import org.eclipse.datatools.connectivity.oda.spec.util.ExpressionFactory;
import org.eclipse.datatools.connectivity.oda.spec.util.QuerySpecificationHelper;
import org.eclipse.datatools.connectivity.oda.util.manifest.ManifestExplorer;

/**
 * Plays a report engine's part with the in-house ODA driver: loads it by name, opens a connection,
 * prepares a query with a parameter under a filter, aggregate and sort specification, and prints
 * the rows of "/customers.sma" (ID INTEGER, NAME, CITY) with ID >= MINID, counted per city:
 *   OdaReportExample MINID PROJECT                              embedded mode over a folder of design files
 *   OdaReportExample MINID nie:nwp://HOST:PORT VOLUME USER PW   a running integration service
 */
public class OdaReportExample
{
	public static void main(String[] args) throws Exception
	{
		Properties props = new Properties();
		if (args[1].startsWith("nie:"))
		{
			// not a URL, so the driver connects to the service at ServerUri with these credentials
			props.setProperty("ServerUri", args[1]);
			props.setProperty("Volume", args[2]);
			props.setProperty("UserName", args[3]);
			props.setProperty("Password", args[4]);
		}
		else
		{
			// the engine hosts the service in process; the driver connects to it in embedded mode
			DataIntegrationAdapter.createInstance();
			props.setProperty("UsingLocalIOs", "True");
			props.setProperty("RuntimeResourcePath", args[1]);
		}

		// the driver's filter and aggregate types come from its plugin.xml, registered as the engine's platform does
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		Class<?> driverClass = Class.forName("com.obvivio.data.oda.ais.Driver");
		String[][] plugins = { { ManifestExplorer.class.getProtectionDomain().getCodeSource().getLocation().toString(), "org.eclipse.datatools.connectivity.oda" },
				{ driverClass.getProtectionDomain().getCodeSource().getLocation().toString(), "com.obvivio.data.oda.ais" } };
		for (String[] plugin : plugins)
			try (InputStream in = new URL(plugin[0].endsWith(".jar") ? "jar:" + plugin[0] + "!/plugin.xml" : plugin[0] + "plugin.xml").openStream())
			{
				registry.addContribution(in, ContributorFactorySimple.createContributor(plugin[1]), false, plugin[1], null, token);
			}
		String extension = "com.obvivio.data.oda.ais.dynamicResultSetExtension";

		IDriver driver = (IDriver) driverClass.getDeclaredConstructor().newInstance();
		IConnection connection = driver.getConnection("com.obvivio.ais.oda");
		IQuery query = null;
		IResultSet rs = null;
		int status = 1;
		try
		{
			connection.open(props);
			String dataSet = "com.obvivio.data.oda.ais.aisDataSet";
			query = connection.newQuery(dataSet);

			// ID > 1, COUNT(ID) per CITY (NAME hidden), by CITY descending
			QuerySpecificationHelper helper = new QuerySpecificationHelper((String) null);
			ResultProjection projection = helper.createResultProjection();
			projection.setProjection(new ColumnIdentifier("ID"), ExpressionFactory.createCustomAggregate(extension, "COUNT", new ExpressionVariable("ID")));
			projection.hideResultColumn(new ColumnIdentifier("NAME"));
			SortSpecification sort = helper.createSortSpecification();
			sort.addSortKey(new ColumnIdentifier("CITY"), SortSpecification.ORDERING_DESC);
			query.setSpecification(helper.createQuerySpecification(ExpressionFactory.createCustomExpression(extension, "1002",
					new ExpressionVariable("ID"), new ExpressionArguments().addValue(1)), projection, sort));
			// the driver's sort mode: it leaves a row sort to the engine, ordering comes with the specification
			query.setSortSpec(new SortSpec(connection.getMetaData(dataSet).getSortMode()));
			query.prepare("WITH (minId INTEGER) SELECT ID, NAME, CITY FROM \"/customers.sma\" WHERE ID >= :minId");
			query.setInt("minId", Integer.parseInt(args[0]));
			System.out.println(query.getEffectiveQueryText());

			rs = query.executeQuery();
			IResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++)
				System.out.print(md.getColumnName(i) + (i < md.getColumnCount() ? "\t" : "\n"));
			while (rs.next())
				for (int i = 1; i <= md.getColumnCount(); i++)
					System.out.print((md.getColumnType(i) == Types.INTEGER ? rs.getInt(i) : rs.getString(i)) + (i < md.getColumnCount() ? "\t" : "\n"));
			status = 0;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (query != null)
					query.close();
				connection.close();
			}
			finally
			{
				// the embedded service's threads would keep the JVM up
				System.exit(status);
			}
		}
	}
}
