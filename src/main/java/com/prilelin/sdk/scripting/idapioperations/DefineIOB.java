/*
 * Builds an information object from a DefineIOB script element, saves it to a local resource named
 * after the view and uploads that file. execute gathers the query text, names, working directory
 * and the StoreLogicalQP flag, and createView applies them through one compound command that
 * copies name and description, sets query fields and finally syncs against the server. Sync errors
 * go to a sink checked before saving. The flag defaults to false, setProperties can replace that
 * default, and an element in the script overrides it for one call.
 */
package com.prilelin.sdk.scripting.idapioperations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.IInfoObject;
import com.obvivio.istudio.iod.model.ModelFactory;
import com.obvivio.istudio.iod.model.ModelPackage;
import com.obvivio.istudio.iod.model.command.CopyStructCommand;
import com.obvivio.istudio.iod.model.command.SyncCommand;
import com.obvivio.istudio.iod.model.impl.ModelFactoryImpl;
import com.prilelin.sdk.scripting.AbstractIODOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.w3c.dom.Element;

public class DefineIOB extends AbstractIODOperation {

	// The value of storeLogicalQP can be overridden by the "StoreLogicalQP" key
	private boolean storeLogicalQP_Default = false;

	private static String SYNTAX = "<DefineIOB>\n" 
			+ "  <Name>ViewName</Name>\n"
			+ "  <Query><![CDATA[ Query Text ]]> </Query>\n"
			+ "  <Parameter name='name-value' type='type-value'/> *\n"
			+ "  <StoreLogicalQP>False</StoreLogicalQP>\n"
			+ "</DefineIOB>";

	public DefineIOB() {
		super("DefineIOB", SYNTAX);
	}
	
	@Override	
	public void setProperties(Map properties){
		// Boolean.valueOf on the text means only "true" in any case switches it on; any other text
		// turns it off.
		if(properties.containsKey("StoreLogicalQP")){
			storeLogicalQP_Default = Boolean.valueOf(properties.get("StoreLogicalQP").toString());
		}
	}

	@Override
	public void execute(String serverURL, String domain, String user,
			String password, Element op) throws LocalizedException {
		String viewName = getText(getElement(op, "Name"));
		System.out.println("Defining Information Object " + viewName + " ...");
		// The working directory is the path before the last '/', e.g. "Views/Sales/Orders.iob"
		// gives "Views/Sales"; a name with no '/' gives null.
		int pathIndex = viewName.lastIndexOf('/');
		String workingDirectory = (pathIndex == -1 ? null : viewName
				.substring(0, pathIndex));
		String queryText = getCDATA(getElement(op, "Query"));
		String displayName = getText(getElement(op, "DisplayName", false),
				false);
		if (displayName == null)
			displayName = getBaseName(viewName);
		String description = getText(getElement(op, "Description", false),
				false);
		getElements(op, "Parameter");
		boolean storeLogicalQP = storeLogicalQP_Default;
		// A missing StoreLogicalQP element leaves the property-driven default in place; any other
		// LocalizedException propagates.
		try {
			String storeLogicalQP_Str = getText(getElement(op,
					"StoreLogicalQP"));
			storeLogicalQP = Boolean.valueOf(storeLogicalQP_Str);
		} catch (LocalizedException e) {
			String key = e.getMessageKey();
			if (key.compareTo("sdk.scripting.MissingElement") != 0)
				throw e;
		}

		// The resource is created up front but written only after createView and the sink check
		// succeed.
		Resource mapResource = createResource(viewName);
		SyncCommand.SyncParams params2 = new SyncCommand.SyncParams();
		params2.setServerURL(serverURL);
		params2.setPassword(password);
		params2.setServerDomain(domain);
		params2.setUserName(user);
		params2.setBaseURI(null);
		params2.setWorkingDirectory(workingDirectory);
		PrintErrorSink sink = new PrintErrorSink();
		params2.setErrorSink(sink);

		PopulateNamedItemParams itemParams = new PopulateNamedItemParams(
				displayName, description);

		IInfoObject query = createView(getDomain(), params2, itemParams,
				viewName, queryText, storeLogicalQP);
		// Sync errors land in the sink rather than being thrown, so this check is what stops a
		// failed view from being saved and uploaded.
		if (sink.hasErrors())
			throw new LocalizedException("UnexpectedException", sink.getError());

		mapResource.getContents().add(query);

		try {
			mapResource.save(new HashMap());
		} catch (IOException ex) {
			throw new LocalizedException("file.io",
					ExceptionUtil.encapsulatedExceptionString(ex));
		}
		uploadFile(viewName, null, serverURL, domain, user, password);
	}

	/**
	 * CopyStructCommand is the compound base and receives the name and description; the set
	 * commands and the sync run after it in append order, so the sync sees the query text and
	 * flags already set.
	 */
	private IInfoObject createView(AdapterFactoryEditingDomain emfDomain,
								   SyncCommand.SyncParams queryParams,
								   PopulateNamedItemParams itemParams, String viewName,
								   String queryText, boolean storeLogicalQP) throws LocalizedException {
		ModelFactory factory = new ModelFactoryImpl();
		IInfoObject query = factory.createIInfoObject();
		CompoundCommand cmd = new CopyStructCommand(emfDomain, query, itemParams);

		cmd.append(new SetCommand(emfDomain, query,
						ModelPackage.eINSTANCE.getIQuery_EditingMode(),
						new Integer(1)));
		cmd.append(new SetCommand(emfDomain, query,
						ModelPackage.eINSTANCE.getIQuery_Query(), queryText));

		cmd.append(new SetCommand(emfDomain, query,
						ModelPackage.eINSTANCE.getIQuery_LogicalQueryPlanStored(),
						new Boolean(storeLogicalQP)));

		// The sync uses the server credentials and working directory from queryParams and writes
		// errors to the sink set on them.
		cmd.append(new SyncCommand(emfDomain, query, null, queryParams, false));

		emfDomain.getCommandStack().execute(cmd);
		return query;
	}

}
