/*
 * Reads a folder name from the required Name element of the script operation and asks the
 * connection's metadata operations to create that folder, printing a progress line first.
 */
package com.prilelin.sdk.scripting.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.scripting.AbstractNWPOperation;

import org.w3c.dom.Element;

public final class CreateFolder extends AbstractNWPOperation
{
	private final static String SYNTAX =
		"<CreateFolder>\n"+
		"  <Name>MyViews</Name>\n"+
		"</CreateFolder>";
	public CreateFolder()
	{
		super("CreateFolder",SYNTAX);
	}
	
	public void execute(IConnection cn, Element op)
	   throws LocalizedException
	{
		String name = getText(getElement(op, "Name"));
		// Progress is printed before the call, so it appears even if creation fails.
		System.out.println("Creating Folder "+name+" ...");
		IMetadataOperations md = cn.getMetadataOperations();
		md.createFolder(ObjectName.createName(name));
	}
}
