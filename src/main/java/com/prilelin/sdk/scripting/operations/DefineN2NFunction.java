/*
 * Registers a local function that points at a function on another installation, reading the
 * required Name, PhysicalStore and RemoteFunction elements and an optional Description, then
 * passing them to defineN2NFunction with the three names wrapped as ObjectName values.
 */
package com.prilelin.sdk.scripting.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.scripting.AbstractNWPOperation;

import org.w3c.dom.Element;

public final class DefineN2NFunction extends AbstractNWPOperation
{
	private final static String SYNTAX =
		"<DefineN2NFunction>\n"+
		"  <Name>RemoteGetStockQuote</Name>\n"+
		"  <!-- The description is optional. -->\n"+
		"  <Description>\n"+
		"    The stock quote function on a remote NIS installation.\n"+
		"  </Description>\n"+
		"  <PhysicalStore>PartnerInstallation</PhysicalStore>\n"+
		"  <RemoteFunction>GetStockQuote</RemoteFunction>\n"+
		"</DefineN2NFunction>";

	public DefineN2NFunction()
	{
		super("DefineN2NFunction",SYNTAX);
	}
	
	public void execute(IConnection cn, Element op)
	   throws LocalizedException
	{
		String name = getText(getElement(op, "Name"));
		String desc = getText(getElement(op, "Description", false));
		String ps = getText(getElement(op, "PhysicalStore"));
		String rmfn = getText(getElement(op, "RemoteFunction"));
		
		System.out.println("Defining N2N Function "+name+" ...");
		IMetadataOperations md = cn.getMetadataOperations();
		// Mirrors the data-source variant: the leading false and the fourth-position null are
		// constants, and the remote function name is resolved as an ObjectName just like the local
		// name.
		md.defineN2NFunction(false, 
							ObjectName.createName(name),
							desc,
							null,
							ObjectName.createName(ps),
							ObjectName.createName(rmfn));
	}
}
