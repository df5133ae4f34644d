/*
 * Applies one parameter assignment from the command line to the prepared query held by the
 * container. execute reads name, type and an optional value from the argument map and rejects
 * unknown or missing keys. It then looks up the query under the container property "pquery" and
 * converts the text value for the typed setter that type selects. Conversion failures are reported
 * as localized errors carrying the raw value.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IPreparedQuery;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
*  Operation used to set a prepared query parameter 
*/

public final class SetParam extends AbstractOperation
{

	public SetParam()
	{
	}

	public void execute(IContainer container, Map args) throws LocalizedException
	{

		String name = null;
		String val = null;
		String type = null;

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			// Keys are lowercased, so "Name" and "NAME" both match; if both are present, the entry
			// the iterator yields last wins.
			String key = ((String) entry.getKey()).toLowerCase();
			String value = (String) entry.getValue();
			if (key.equals("name"))
				name = value;
			else if (key.equals("value"))
				val = value;
			else if (key.equals("type"))
				type = value;
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-"+key);
			}
		}

		if (name == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-name");
		}
		if (type == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-type");
		}

		// Get prepared query.

		IPreparedQuery pquery = (IPreparedQuery) container.getProperty("pquery");
		// This check runs after argument validation, so a bad command line is reported even when
		// nothing has been prepared.
		if (pquery == null)
		{
			String code = "sdk.commandline.NothingPrepared";
			throw new LocalizedException(code);
		}

		try
		{
			if (type.equalsIgnoreCase("boolean"))
			{
				// An omitted value sets the parameter to null. Boolean.valueOf never fails: only
				// "true", in any case, gives true, so "yes" sets false.
				if (val == null)
					pquery.setParamBoolean(name, null);
				else
					pquery.setParamBoolean(name, Boolean.valueOf(val));
			}
			else if (type.equalsIgnoreCase("integer"))
			{
				// Integer.valueOf rejects "12.5" or out-of-range text with NumberFormatException,
				// which is caught below.
				if (val == null)
					pquery.setParamInteger(name, null);
				else
					pquery.setParamInteger(name, Integer.valueOf(val));
			}
			else if (type.equalsIgnoreCase("decimal"))
			{
				if (val == null)
					pquery.setParamDecimal(name, null);
				else
					pquery.setParamDecimal(name, new java.math.BigDecimal(val));
			}
			else if (type.equalsIgnoreCase("double"))
			{
				// Double.valueOf accepts exponent forms: "1e3" becomes 1000.0. The string branch
				// that follows passes val unchanged, so a missing value sets null there too.
				if (val == null)
					pquery.setParamDouble(name, null);
				else
					pquery.setParamDouble(name, Double.valueOf(val));
			}
			else if (type.equalsIgnoreCase("string"))
				pquery.setParamString(name, val);
			else if (type.equalsIgnoreCase("datetime"))
			{
				if (val == null)
					pquery.setParamDateTime(name, null);
				else
				{
					Date date = DateUtil.parseXML_SCHEMA_FORMAT(val);
					pquery.setParamDateTime(name, date);
				}
			}
			else
			{
				// Type names are matched ignoring case. Any other name, such as "long", is
				// rejected here, after the query lookup has already succeeded.
				String code = "sdk.commandline.InvalidParameterType";
				throw new LocalizedException(code, type);
			}
		}
		catch (NumberFormatException e)
		{
			// Both catch blocks report the original text rather than the type, so the user sees
			// which value failed to convert.
			String code = "sdk.commandline.InvalidParameterValue";
			throw new LocalizedException(code, val);
		}
		catch (ParseException e)
		{
			String code = "sdk.commandline.InvalidParameterValue";
			throw new LocalizedException(code, val);
		}

	}

}
