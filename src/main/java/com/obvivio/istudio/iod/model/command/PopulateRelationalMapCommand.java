/*
 * Builds, in the constructor, a compound of steps for a relational map: set the connection, then
 * set either the native flag and query or the table name and its described columns, then set the
 * cardinality. A final non-undoable step copies column statistics onto the map's columns. The
 * remote login and metadata lookup run during construction, so building the command waits on the
 * network, and failures go to the sink instead of being thrown. Statistics may still be added
 * after construction, because the final step reads them only when the compound executes.
 */
package com.obvivio.istudio.iod.model.command;

import com.obvivio.istudio.iod.model.IRelationalColumn;
import com.obvivio.istudio.iod.model.IRelationalMap;
import com.obvivio.schemas.actuate11.GetAISServiceURI;
import com.obvivio.schemas.actuate11.Login;
import com.obvivio.schemas.actuate11.wsdl.AISSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub;
import com.prilelin.metadata.bridge.IODMetadataBridge;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sql.SQLTable;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Fills a new relational map: its connection, loaded from the connection file, and either its
 * table, with the columns the integration service describes for it, or its native query, with the
 * cardinality. Column cost statistics given by column name are applied to the map's columns last.
 * The base URI resolves a relative connection path and may be null.
 */
public class PopulateRelationalMapCommand extends CompoundCommand
{
	/**
	 * What a map is built from, the server and login it is defined with, and the sink for
	 * messages.
	 */
	public static class PopulateRelationalMapParams
	{
		private String tableName;
		private String nativeQuery;
		private boolean isSQLMap;
		private int cardinality;
		private String connectionName;
		private String connectionPathToProject;
		private String serverURL;
		private String userName;
		private String serverDomain;
		private String password;
		private IErrorSink sink;

		public void setTableName(String tableName) { this.tableName = tableName; }
		public void setNativeQuery(String nativeQuery) { this.nativeQuery = nativeQuery; }
		public boolean isSQLMap() { return isSQLMap; }
		public void setIsSQLMap(boolean isSQLMap) { this.isSQLMap = isSQLMap; }
		public void setCardinality(int cardinality) { this.cardinality = cardinality; }
		public void setConnectionName(String connectionName) { this.connectionName = connectionName; }
		public void setConnectionPathToProject(String path) { connectionPathToProject = path; }
		public String getServerURL() { return serverURL; }
		public void setServerURL(String serverURL) { this.serverURL = serverURL; }
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public String getServerDomain() { return serverDomain; }
		public void setServerDomain(String serverDomain) { this.serverDomain = serverDomain; }
		public String getPassword() { return password; }
		public void setPassword(String password) { this.password = password; }
		public IErrorSink getSink() { return sink; }
		public void setSink(IErrorSink sink) { this.sink = sink; }
	}

	/**
	 * Keyed by column name, and each value maps statistic names to text; the final step reads it
	 * when it executes.
	 */
	private final Map<String, Map<String, String>> costAttributes = new HashMap<String, Map<String, String>>();

	public PopulateRelationalMapCommand(EditingDomain domain, final IRelationalMap map, URI baseURI,
		PopulateRelationalMapParams params)
	{
		URI location = URI.createURI(params.connectionPathToProject);
		// URI.resolve makes a relative path absolute against the base and leaves an absolute one
		// as it is; with a null base the path stays as given.
		if (baseURI != null)
			location = location.resolve(baseURI);
		try
		{
			EObject cxn = domain.getResourceSet().getResource(location, true).getContents().get(0);
			append(new SetCommand(domain, map, map.eClass().getEStructuralFeature("connection"), cxn));
		}
		catch (RuntimeException e)
		{
			// A failed load is reported and no connection set command is appended, so the map
			// keeps its current connection.
			if (params.sink != null)
				params.sink.error("Cannot read the connection " + params.connectionName + ": " + e.getMessage(), 0, 0);
		}
		if (params.isSQLMap)
		{
			append(new SetCommand(domain, map, map.eClass().getEStructuralFeature("native"), Boolean.TRUE));
			append(new SetCommand(domain, map, map.eClass().getEStructuralFeature("nativeQuery"), params.nativeQuery));
		}
		else
		{
			append(new SetCommand(domain, map, map.eClass().getEStructuralFeature("tableName"), params.tableName));
			try
			{
				// The metadata call runs now, while the compound is being built, and its result is
				// the column list the set command will store.
				append(new SetCommand(domain, map, map.eClass().getEStructuralFeature("columns"),
					IODMetadataBridge.sqlTableToColumns(tableInfo(params))));
			}
			catch (Exception e)
			{
				// Any failure in the remote lookup, from a malformed server address to a refused
				// login, drops only the columns step; the table name is still set.
				if (params.sink != null)
					params.sink.error("Cannot describe the table " + params.tableName + ": " + e.getMessage(), 0, 0);
			}
		}
		// Set for both kinds of map, with the int boxed into an Integer for the command.
		append(new SetCommand(domain, map, map.eClass().getEStructuralFeature("cardinality"), params.cardinality));
		// Appended last so that it runs after the columns have been set. It changes the columns
		// directly, which is why it cannot be undone, and EMF treats a compound holding a
		// non-undoable member as not undoable as a whole.
		append(new AbstractCommand()
		{
			protected boolean prepare()
			{
				return true;
			}

			public boolean canUndo()
			{
				return false;
			}

			public void execute()
			{
				applyCostAttributes(map);
			}

			public void redo()
			{
				execute();
			}
		});
	}

	/**
	 * The table as the integration service sees it in the connection's store, which the service
	 * knows by the connection's name. The server logged in to names the service's address.
	 */
	private static SQLTable tableInfo(PopulateRelationalMapParams params) throws Exception
	{
		// The login goes to the server at serverURL to get an authentication id, which is then
		// sent with the domain as headers on the service stub at the same address.
		URL url = new URL(params.serverURL);
		Login login = new Login();
		login.setUser(params.userName);
		login.setPassword(params.password);
		login.setDomain(params.serverDomain);
		AISSoapBindingStub ais = new AISSoapBindingStub(url, null);
		ais.setHeader(null, "AuthId", new ActuateSoapBindingStub(url, null).login(login).getAuthId());
		ais.setHeader(null, "TargetVolume", params.serverDomain);
		// Asks the stub for the service's own address and connects there with the same domain and
		// credentials.
		IConnection cn = (IConnection) ConnectionFactory.connect(ais.getAISServiceURI(new GetAISServiceURI()).getAISServiceURI(),
			params.serverDomain, params.userName, params.password);
		try
		{
			return cn.getMetadataOperations().getSQLTableInfo(ObjectName.createName(params.connectionName), params.tableName);
		}
		finally
		{
			// Closing in finally releases the connection whether the lookup returns or throws.
			cn.close();
		}
	}

	/**
	 * Adds statistics by column name: each value maps "minValue", "maxValue" and
	 * "distinctValuesCount" to its text.
	 */
	public void addColumnCostAttributes(Map colMap)
	{
		// An entry for a column name already present replaces the earlier map as a whole rather
		// than merging with it.
		costAttributes.putAll(colMap);
	}

	private void applyCostAttributes(IRelationalMap map)
	{
		// A map with no column list is left as it is.
		if (map.getColumns() == null)
			return;
		for (Iterator<IRelationalColumn> it = map.getColumns().getColumns().iterator(); it.hasNext();)
		{
			IRelationalColumn col = it.next();
			// Columns without an entry keep their statistics, and within an entry only the keys
			// present are applied, so a missing key leaves that value unchanged.
			Map<String, String> attrs = costAttributes.get(col.getName());
			if (attrs == null)
				continue;
			if (attrs.containsKey("minValue"))
				col.setMinValue(attrs.get("minValue"));
			if (attrs.containsKey("maxValue"))
				col.setMaxValue(attrs.get("maxValue"));
			// Integer.parseInt throws NumberFormatException for text that is not a whole number,
			// such as "12.5", and that stops the remaining columns from being updated.
			if (attrs.containsKey("distinctValuesCount"))
				col.setDistinctValuesCount(Integer.parseInt(attrs.get("distinctValuesCount")));
		}
	}
}
