package com.prilelin.sdk.nie;

import com.prilelin.sql.SQLTable;

import java.util.Map;

/**
 * POJO describing a matcher: its name, subject table and table help map.
 */
public final class MatcherInfo 
{
    final String m_name;
    final SQLTable m_subjectTable;
    final Map m_tableHelp;

    /**
     * Arguments are stored as given, with no copy. Later changes to the map show through
     * getTableHelp.
     */
    public MatcherInfo(String name, SQLTable subjectTable, Map tableHelp) {
        m_name = name;
        m_subjectTable = subjectTable;
        m_tableHelp = tableHelp;
    }

    public String getName() { return m_name; }
    public SQLTable getSubjectTable() { return m_subjectTable; }
    public Map getTableHelp() { return m_tableHelp; }
}
