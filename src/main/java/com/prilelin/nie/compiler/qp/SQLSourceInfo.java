/*
 * Holds a database type, its connection parameters, a connection, and the SQL helper looked up for
 * that type. isSameDatabase compares two sources by type first and then lets SQLManager compare
 * their parameters; only the type is serialized.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.connection.QPConnection;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLManager;

import java.util.Map;

public class SQLSourceInfo implements XMLSerializable
{
    private final String dbType;
    /**
     * Connection parameters, used only by the same-database comparison.
     */
    private final Map	 cnparams;

    /**
     * Public, and also returned by getHelper.
     */
    public final SQLHelper sqlHelper;
    public final QPConnection conn;

	public SQLSourceInfo(String dbtype, Map params, QPConnection conn) throws LocalizedException
	{
        this.dbType = dbtype;
        this.cnparams = params;
        this.conn = conn;
		
		// If there is no SQLHelper for this database, throw exception
		sqlHelper = SQLManager.getHelper( dbtype );
    }
    
    public String getDatabaseType()
    {
        return this.dbType;
    }

    public boolean isSameDatabase(SQLSourceInfo sql)
    {
        // The types must match exactly before the parameter maps are compared.
        return this.dbType.equals(sql.dbType) &&
             SQLManager.isSameDatabase(this.dbType, this.cnparams, sql.cnparams);
    }
    
    public SQLHelper getHelper()
    {
        return sqlHelper;
    }
    
    public void xmlSerialize(XMLSerializer serializer)
    {
        serializer.startElement("SQLSourceInfo");
        serializer.addAttribute("dbType", dbType);
        // The parameters and connection are left out of the XML.
        serializer.endElement();
    }

    public String toString()
    {
        return XMLUtil.indentingToString(this);
    }
    
	public QPConnection getConnection()
	{
		return conn;
	}
}
