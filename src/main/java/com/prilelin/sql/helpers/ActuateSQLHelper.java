/*
 * Configures SQLHelper for SQLDomain.DOMAIN by setting its capability flags in the constructor,
 * and reports that no type code has a size or a decimal part.
 */
package com.prilelin.sql.helpers;

import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.domains.SQLDomain;

public class ActuateSQLHelper
		extends SQLHelper
{
	public ActuateSQLHelper()
	{
		super(SQLDomain.DOMAIN);
		supportsBooleanColumns = true;
		supportsOrderByUnrelated = true;
		supportsSortedOuterUnions = false;
		nullsAreSortedHigh = true;
		treatNullStringsAsEmpty = false;
		useTypeNames = true;
	}
	
	public boolean hasSize(int typeCode)
	{
		return false;
	}
	
	public boolean hasDecimals(int typeCode)
	{
		return false;
	}
}
