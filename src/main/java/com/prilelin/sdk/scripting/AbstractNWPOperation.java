/*
 * Base for operations that run over an IConnection; name and syntax live in AbstractOperation and
 * execute is left to subclasses.
 */
package com.prilelin.sdk.scripting;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.nie.IConnection;

import org.w3c.dom.Element;

abstract public class AbstractNWPOperation extends AbstractOperation
    implements INWPOperation
{
    public AbstractNWPOperation( String name, String syntax )
    {
        super( name, syntax );
    }

    abstract public void execute( IConnection cconn, Element element )
        throws LocalizedException;
}
