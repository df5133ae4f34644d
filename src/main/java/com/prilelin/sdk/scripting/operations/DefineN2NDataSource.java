/*
 * Defines a data source that refers to a data source on another installation: the local Name, the
 * PhysicalStore and the RemoteDataSource are required elements, Description may be left out, and
 * all three names are converted to ObjectName values before one call to defineN2NDataSource.
 */
package com.prilelin.sdk.scripting.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.scripting.AbstractNWPOperation;

import org.w3c.dom.Element;

public final class DefineN2NDataSource extends AbstractNWPOperation
{
	private final static String SYNTAX =
		"<DefineN2NDataSource>\n"+
		"  <Name>RemoteNorthwind</Name>\n"+
		"  <!-- The description is optional. -->\n"+
		"  <Description>\n"+
		"    The Northwind data source on a remote NIS installation.\n"+
		"  </Description>\n"+
		"  <PhysicalStore>PartnerInstallation</PhysicalStore>\n"+
		"  <RemoteDataSource>Northwind</RemoteDataSource>\n"+
		"</DefineN2NDataSource>";
	public DefineN2NDataSource()
	{
		super("DefineN2NDataSource",SYNTAX);
	}
	
	public void execute(IConnection cn, Element op)
	   throws LocalizedException
	{
		String name = getText(getElement(op, "Name"));
		String desc = getText(getElement(op, "Description", false));
		String ps = getText(getElement(op, "PhysicalStore"));
		String rmds = getText(getElement(op, "RemoteDataSource"));
		
		System.out.println("Defining N2N Data Source "+name+" ...");
		IMetadataOperations md = cn.getMetadataOperations();
		// The leading false and the null in fourth place are fixed values here; only the name,
		// description and the two store-side names come from the script.
		md.defineN2NDataSource(false, 
							ObjectName.createName(name),
							desc,
							null,
							ObjectName.createName(ps),
							ObjectName.createName(rmds));
	}
}
