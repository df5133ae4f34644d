/*
 * Operation run over an open IConnection, with the XML element that describes it.
 */
package com.prilelin.sdk.scripting;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.nie.IConnection;

import org.w3c.dom.Element;

public interface INWPOperation extends IOperation
{
    void execute( IConnection cconn, Element element )
        throws LocalizedException;
}
