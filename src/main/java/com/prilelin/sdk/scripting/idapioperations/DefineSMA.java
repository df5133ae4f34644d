/*
 * Builds a relational map from a DefineSMA script element, over a named table or, when Native is
 * True, over a native query, saves it locally and uploads it. execute reads the optional
 * cardinality and per-column statistics into params and a column map, and createDefaultMapping
 * wraps them in a populate command with either a sync or a struct-copy step, executed in one go.
 * Errors from those commands are gathered in a sink checked before saving.
 */
package com.prilelin.sdk.scripting.idapioperations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.IRelationalMap;
import com.obvivio.istudio.iod.model.ModelFactory;
import com.obvivio.istudio.iod.model.command.CopyStructCommand;
import com.obvivio.istudio.iod.model.command.PopulateRelationalMapCommand;
import com.obvivio.istudio.iod.model.command.SyncMapCommand;
import com.obvivio.istudio.iod.model.impl.ModelFactoryImpl;
import com.prilelin.sdk.scripting.AbstractIODOperation;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.w3c.dom.Element;

public class DefineSMA extends AbstractIODOperation {
	
	private static final String SYNTAX = 
		"<DefineSMA>\n" +
		"  <Name>Suppliers.sma</Name>\n" +
		"  <!-- The description is optional. -->\n" +
		"  <Description>\n" +
		"    Lists the suppliers of the Northwind Corporation.\n" +
		"  </Description>\n" +
		"  <DisplayName>Northwind Suppliers</DisplayName>" +
		"  <Connection>Northwind.dcd</Connection>\n" +
		"  <Native>False</Native>\n" +
		"  <Table>Suppliers</Table>\n" + 
		"  <Cardinality>1056</Cardinality>\n" +
		"  <Column>\n" +
		"  <Name>SupplierID</Name>\n" +
		"  <MinValue>1001</MinValue>\n" +
		"  <MaxValue>19999</MaxValue>\n" +
		"  <DistinctValuesCount>235</DistinctValuesCount>\n" +
		"  </Column>\n" +
		"</DefineSMA>";


	public DefineSMA() {
		super("DefineSMA", SYNTAX);
	}

	@Override
	public void execute(String serverURL, String domain, String user,
			String password, Element op) throws LocalizedException {
		
		String mapName = getText(getElement(op, "Name"));
		
		System.out.println("Defining Relational Map " + mapName + " ...");
		
		String isNative;
		// A missing Native element counts as "False"; any other LocalizedException propagates.
		try {
			isNative = getText(getElement(op, "Native"));
		} catch (LocalizedException e) {
			String key = e.getMessageKey();
			if (key.compareTo("sdk.scripting.MissingElement") != 0)
				throw e;
			isNative = "False";
		}
		
		String connectionName = getText(getElement(op, "Connection"));
		String description = getText(getElement(op, "Description", false), false);
		String displayName = getText(getElement(op, "DisplayName", false), false);
		if (displayName == null)
			displayName = getBaseName(mapName);		
		
		Resource mapResource = createResource(mapName);
		PopulateNamedItemParams itemParams = new PopulateNamedItemParams(displayName, description);

		PopulateRelationalMapCommand.PopulateRelationalMapParams params = new PopulateRelationalMapCommand.PopulateRelationalMapParams();
		// Only "True" in any case selects native mode, which needs a NativeQuery CDATA; every
		// other value needs a Table element.
		if (isNative.compareToIgnoreCase("True") != 0) {
			String tableName = getText(getElement(op, "Table"));
			params.setTableName(tableName);
			params.setIsSQLMap(false);
		} else {
			String nativeQuery = getCDATA(getElement(op, "NativeQuery"));
			params.setNativeQuery(nativeQuery);
			params.setIsSQLMap(true);
		}
		
		// Column name to statistics map; each inner map holds only the minValue, maxValue and
		// distinctValuesCount keys present in the script, as strings.
		Map colMap = new HashMap();
		try {
			String cardinality = getText(getElement(op, "Cardinality", false));
			if (cardinality != null) {
				// Non-numeric cardinality throws NumberFormatException, which neither
				// LocalizedException handler catches.
				int cardin = Integer.parseInt(cardinality);
				params.setCardinality(cardin);
			}
			
			Element[] elems = getElements(op, "Column");
			for (int i = 0; i < elems.length; i++) {
				// A missing-element error inside one Column skips just that column and the loop
				// goes on with the next.
				try {
					// Columns are keyed by ColumnName, or by Name when ColumnName is absent. A column
					// without either is dropped even if it carries statistics.
					String columnName = getText(getElement(elems[i], "ColumnName", false));
					if (columnName == null)
						columnName = getText(getElement(elems[i], "Name", false));
					String minValue = getText(getElement(elems[i], "MinValue", false));
					String maxValue = getText(getElement(elems[i], "MaxValue", false));
					String distinctValuesCount = getText(getElement(elems[i], "DistinctValuesCount", false));
					
					Map colCostAttrs = new HashMap();
					if (minValue != null)
						colCostAttrs.put("minValue", minValue);
					if (maxValue != null)
						colCostAttrs.put("maxValue", maxValue);
					if (distinctValuesCount != null)
						colCostAttrs.put("distinctValuesCount", distinctValuesCount);
					// A repeated column name overwrites the earlier entry, so the last Column with
					// that name wins.
					if (columnName != null)
						colMap.put(columnName, colCostAttrs);

				} catch (LocalizedException e) {
					String key = e.getMessageKey();
					if (key.compareTo("sdk.scripting.MissingElement") != 0)
						throw e;
				}
			}
			
		} catch (LocalizedException e) {
			String key = e.getMessageKey();
			if (key.compareTo("sdk.scripting.MissingElement") != 0)
				throw e;
		}
		
		params.setConnectionName(connectionName);
		// The connection path is made absolute against the working directory before being stored
		// as a file URI.
		File mapfile = new File(connectionName);
		URI uri = URI.createFileURI(mapfile.getAbsolutePath());
		params.setConnectionPathToProject(uri.toString());
		params.setServerURL(serverURL);
		params.setUserName(user);
		params.setServerDomain(domain);
		params.setPassword(password);
		PrintErrorSink sink = new PrintErrorSink();
		params.setSink(sink);
		
		IRelationalMap map = createDefaultMapping(getDomain(),
												  connectionName,
												  params,
												  itemParams,
												  colMap);
		// Populate and sync errors are only recorded in the sink, so this check keeps a failed map
		// from being saved or uploaded.
		if (sink.hasErrors())
			throw new LocalizedException("UnexpectedException", sink.getError());
		
		mapResource.getContents().add(map);
		
		try {
			mapResource.save(new HashMap());
		} catch (IOException ex) {
			throw new LocalizedException("file.io",
					ExceptionUtil.encapsulatedExceptionString(ex));
		}
				
		// Upload the sma file to the IE
		uploadFile(mapName, description, serverURL, domain, user, password);
	}
	
	/**
	 * The populate command doubles as a compound command: the column statistics are added to it,
	 * then one more step is appended and everything runs in one execute.
	 */
	IRelationalMap createDefaultMapping(EditingDomain emfDomain,
										String connectionName,
										PopulateRelationalMapCommand.PopulateRelationalMapParams params,
										PopulateNamedItemParams itemParams,
										Map colMap) {
		ModelFactory factory = new ModelFactoryImpl();
		IRelationalMap map = factory.createIRelationalMap();
		Command command = new PopulateRelationalMapCommand(emfDomain, map, null, params);
		((PopulateRelationalMapCommand) command).addColumnCostAttributes(colMap);
		
		if (params.isSQLMap()) {
			SyncMapCommand.SyncMapParams syncMapParams = new SyncMapCommand.SyncMapParams();
			syncMapParams.setServerURL(params.getServerURL());
			syncMapParams.setUserName(params.getUserName());
			syncMapParams.setServerDomain(params.getServerDomain());
			syncMapParams.setPassword(params.getPassword());
			if (map.getConnection() != null) // check if connection exists
				syncMapParams.setConnectionName(connectionName);
			syncMapParams.setErrorSink(params.getSink());
			syncMapParams.setCompile(false);
			((CompoundCommand) command).append(new SyncMapCommand(emfDomain, map, null, syncMapParams));
		} else {
			((CompoundCommand) command).append(new CopyStructCommand(emfDomain, map, itemParams));
		}	
		emfDomain.getCommandStack().execute(command);		
		return map;
	}

}
