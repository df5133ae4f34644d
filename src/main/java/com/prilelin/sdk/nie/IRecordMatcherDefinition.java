/*
 * Adds to a definition a matcher string, the physical store and schema where it is kept, a setter
 * for its schema and table location, a map of matcher fields, and the array of source ObjectNames
 * it relates. Matcher, fields and sources each have both get and set methods.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;

import java.util.Map;

/**
*  Represents a set of record matching rules, used to expose data sources 
*  as logically related entities    
*/

public interface IRecordMatcherDefinition extends IDefinition
{
	public String getMatcher() throws LocalizedException;
	public void setMatcher(String matcher) throws LocalizedException;
	public ObjectName getPhysicalStore() throws LocalizedException;
	public String getPhysicalStoreSchema() throws LocalizedException;
	public void setLocation(String schema, String table) throws LocalizedException;
	public Map getMatcherFields() throws LocalizedException;
	public void setMatcherFields(Map fields) throws LocalizedException;
	public ObjectName[] getSources() throws LocalizedException;
	public void setSources(ObjectName[] sources) throws LocalizedException;
}
