package com.prilelin.nap.adapters.storproc;

import com.prilelin.sql.SQLColumn;

public class ColumnInfo {
    
    private SQLColumn m_column;
    private String m_xmlName;
    private int m_position;
    private String m_dbType;
    
    /**
     * Constructor
     * 
     * @param column a <code>SQLColumn</code> object
     * @param dbType the name of the database type for the column
     * @param position an integer specifying the position of the column
     */
    protected ColumnInfo(SQLColumn column, String dbType, int position) {
        m_column = column;
        m_dbType = dbType;
        m_position = position;
        // Computed once, so the XML name stays fixed for the life of this object.
        m_xmlName = xmlify(column.getName());
    }
 
    /**
     * Gets the column name as a valid XML ID
     * @return a <Code>String</Code> containing the value
     */
    public String getXMLName() { return m_xmlName; }
    
    /**
     * Gets the column name
     * @return a <Code>String</Code> containing the value
     */
    public String getName() { return m_column.getName(); }
    
    /**
     * Gets the SQL type of the column
     * @return an integer corresponding to the type value
     */
    public int getSQLType() { return m_column.getTypeCode(); }
    
    /**
     * Gets the name of the database type for the column
     * @return a <Code>String</Code> containing the type name
     */
    public String getDBType() { return m_dbType; }
    
    /**
     * Gets the position of the column
     * @return an <Code>int</Code> containing the position value
     */
    public int getPosition() { return m_position; }
    
    /**
     * Gets the underlying SQLColumn object
     * @return a <code>SQLColumn</code> object
     */
    public SQLColumn getColumn() { return m_column; }
    
    public boolean isNullable() { return m_column.isNullable(); }
    
    // Converts a column name to a valid XML name
    private String xmlify(String name) {
        // Keeps only letters, digits and underscores, so "Order Id#" becomes "OrderId". Works byte
        // by byte in the default charset, so non-ASCII characters do not come through as
        // themselves. An underscore is put in front when nothing is kept or the result starts with a digit.
        byte[] chars = name.getBytes();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            char c = (char)chars[i];
            if (Character.isLetterOrDigit(c) || c == '_')
                sb.append(c);
        }
        if (sb.length() == 0 || Character.isDigit(sb.charAt(0)))
            sb.insert(0, '_');
        return sb.toString();
    }
}
