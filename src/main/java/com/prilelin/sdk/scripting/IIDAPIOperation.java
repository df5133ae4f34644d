/*
 * Operation run against a server given by URL, domain, user and password, plus its XML element.
 */
package com.prilelin.sdk.scripting;

import com.obvivio.common.localization.LocalizedException;

import org.w3c.dom.Element;

public interface IIDAPIOperation extends IOperation
{
    void execute( String serverURL, String domain, String user, String password, Element element )
        throws LocalizedException;
}
