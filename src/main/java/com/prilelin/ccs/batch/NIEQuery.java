/*
 * Holds a query string, its query language and a working directory, each set once at construction;
 * one constructor converts a language name to a QueryLanguage and the other takes the enum
 * directly.
 */
package com.prilelin.ccs.batch;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.QueryLanguage;
import com.prilelin.repository.ObjectName;

/**
 * Represents a query issued to the NIE server, together with its query language
 * and working directory.
 */
public final class NIEQuery
{
	final String m_query;
	
	final QueryLanguage m_language;
	
	final ObjectName m_workingDirectory;
	
	public NIEQuery(String query, String language, ObjectName workingDirectory)
				throws LocalizedException
	{
		m_query = query;
		// This lookup is the only step in either constructor that can throw LocalizedException.
		m_language = QueryLanguage.getEnumItem(language);
		m_workingDirectory = workingDirectory;
	}
	
	public NIEQuery(String query, QueryLanguage language, ObjectName workingDirectory)
	{
		m_query = query;
		m_language = language;
		m_workingDirectory = workingDirectory;
	}
	
	public String getQuery()
	{
		return m_query;
	}

	public QueryLanguage getLanguage()
	{
		return m_language;
	}

	public ObjectName getWorkingDirectory()
	{
		return m_workingDirectory;
	}
}
