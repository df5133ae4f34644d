package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.CompileDetails;
import com.prilelin.repository.AbstractRepositoryObject;

import java.io.IOException;

/**
 * Base for functions: a signature and an enabled flag. A disabled function is refused by the
 * compiler. The signature may be absent until a subclass derives it.
 */
public class FunctionDefinition extends AbstractRepositoryObject
{
	protected Signature signature = null;
	private boolean enabled = false;

	public FunctionDefinition()
	{
		super();
	}

	/**
	 * Reads the enabled flag, then a presence flag and the signature, matching write().
	 */
	public FunctionDefinition(InputStreamEx in) throws IOException
	{
		super(in);
		enabled = in.readBoolean();
		if (in.readBoolean())
			signature = new Signature(in);
	}

	/**
	 * Returns the stored signature as is. Subclasses may build it on demand instead.
	 */
	public Signature getSignature(CompileDetails details) throws LocalizedException
	{
		return signature;
	}

	/**
	 * Uses compile details for this object's own domain.
	 */
	public Signature getSignature() throws LocalizedException
	{
		return getSignature(new CompileDetails(getDomain()));
	}

	public void setSignature(Signature signature)
	{
		this.signature = signature;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void write(OutputStreamEx out) throws IOException
	{
		super.write(out);
		out.writeBoolean(enabled);
		out.writeBoolean(signature != null);
		if (signature != null)
			signature.write(out);
	}

	public void xmlSerialize(XMLSerializer out)
	{
		super.xmlSerialize(out);
		out.startElement("Enabled");
		out.addText(String.valueOf(enabled));
		out.endElement();
		if (signature != null)
			signature.xmlSerialize(out);
	}
}
