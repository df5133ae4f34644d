/*
 * Holds the metadata of one table-like database object: its kind, optional definition text,
 * cardinality, ordered columns, primary-key column names, foreign keys and indexes. An instance is
 * filled from arrays given to the constructor, from a binary stream, or piece by piece through the
 * add methods, and its lists reach callers only as read-only views. The binary form written by
 * write is read back by the stream constructor, so the two must keep the same field order. The
 * nested Type class maps numeric codes and names to a fixed set of table kinds.
 */
package com.prilelin.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaselessHashMap;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQLTableBase extends SQLObject
{
    /**
     * Enumerated type for the types of database tables.
     */
    public static final class Type
    {
        /** lookup map for int values */
        private static final Map codeToEnum = new java.util.HashMap();
        
        /** lookup map for string values */
        private static final Map nameToEnum = new CaselessHashMap();
        
        public static final Type TABLE = new Type(1, "TABLE", true, true);
        public static final Type VIEW = new Type(2, "VIEW", true, true);
        public static final Type COMPUTED = new Type(3, "COMPUTED", true, true);
        public static final Type STORED_PROC = new Type(4, "STORED_PROC", true, false);
        public static final Type ODA = new Type(5, "ODA", false, false);
        
        private final int code;
        private final String name;
        private final boolean usesNativeDataTypes;
        private final boolean usesNativeColumnNames;
        
        /**
         * Registers each new constant in both lookup maps, so a later constant with a repeated
         * code or name would replace the earlier map entry.
         */
        private Type(int code, String name, boolean usesNativeDataTypes, 
                     boolean usesNativeColumnNames)
        {
            this.code = code;
            this.name = name;
            this.usesNativeDataTypes = usesNativeDataTypes;
            this.usesNativeColumnNames = usesNativeColumnNames;
            codeToEnum.put(new Integer(code), this);
            nameToEnum.put(name, this);
        }
        
        /**
         * Looks up a kind by its stored code: 4 yields STORED_PROC, while 0 or 6 throws a
         * LocalizedException that carries the code as text.
         */
        public static Type getEnumItem(int code) throws LocalizedException
        {
            final Object res = codeToEnum.get(new Integer(code));
            if (res == null)
            {
                final String e = "sql.UnknownTableType";
                throw new LocalizedException("sql.UnknownTableType", String
                        .valueOf(code));
            }
            return (Type) res;
        }
        
        /**
         * Looks up a kind through the name map; an unknown name throws a LocalizedException, and a
         * null name is reported as the text "null".
         */
        public static Type getEnumItem(String name) throws LocalizedException
        {
            final Object res = nameToEnum.get(name);
            if (res == null)
            {
                final String e = "sql.UnknownTableType";
                throw new LocalizedException("sql.UnknownTableType", 
                                             name == null? "null": name);
            }
            return (Type) res;
        }
        
        /**
         * Return the int value of this type.
         * 
         * @return the int value
         */
        public int getCode()
        {
            return code;
        }
        
        /**
         * Return the string value of this type.
         * 
         * @return the string value
         */
        public String getName()
        {
            return name;
        }
        
        public String toString()
        {
            return name;
        }
        
        public boolean usesNativeDataTypes()
        {
            return usesNativeDataTypes;
        }
        
        public boolean usesNativeColumnNames()
        {
            return usesNativeColumnNames;
        }
    }
    
    public static final String COMPUTED_TABLE = "COMPUTED_TABLE";
    
    protected final Type type;
    /**
     * Definition text; it stays null for a table read from a stream, because the binary form does
     * not carry it.
     */
    protected String sql = null;
    /**
     * Columns in position order; getColumn, getColumnNames and renameColumns all index into this
     * order.
     */
    protected final List columnList = new ArrayList();
    protected final List primaryKey = new ArrayList();
    private final List foreignKeys = new ArrayList();
    private final List indexes = new ArrayList();
    /**
     * Stays 0 for a table read from a stream, because the binary form does not carry it.
     */
    protected int cardinality = 0;
    
    // marks whether the query of this table can be optimized
    private boolean isOptimizable = false;
    
    /**
     * Builds a table with no columns, keys or indexes and a cardinality of 0; contents are added
     * later through the add methods.
     */
    public SQLTableBase(String catalog, String schema, String name, Type type,
            String sql)
    {
        this(catalog, schema, name, type, sql, 0, new SQLColumn[0], new String[0],
                new SQLForeignKey[0], new SQLIndex[0]);
    }
    
    /**
     * A null type throws NullPointerException. Each array must be non-null, even when empty, and
     * its elements are copied into the lists in array order, so later changes to the arrays do not
     * affect this table.
     */
    public SQLTableBase(String catalog, String schema, String name, Type type,
            String sql, int cardinality, SQLColumn[] columns, String[] pkey,
            SQLForeignKey[] fkeys, SQLIndex[] indexes)
    {
        super(catalog, schema, name);
        if (type == null)
        {
            throw new NullPointerException();
        }
        
        this.type = type;
        this.sql = sql;
        this.cardinality = cardinality;
        
        int n = columns.length;
        for (int i = 0; i < n; ++i)
        {
            SQLColumn column = columns[i];
            columnList.add(column);
        }
        
        n = pkey.length;
        for (int i = 0; i < n; ++i)
        {
            primaryKey.add(pkey[i]);
        }
        
        n = fkeys.length;
        for (int i = 0; i < n; ++i)
        {
            foreignKeys.add(fkeys[i]);
        }
        
        n = indexes.length;
        for (int i = 0; i < n; ++i)
        {
            this.indexes.add(indexes[i]);
        }
    }
    
    /**
     * Reads what write produced: the superclass consumes its part first, then come the type code
     * and four lists (columns, primary-key names, foreign keys, indexes), each stored as a count
     * followed by that many entries.
     */
    public SQLTableBase(com.obvivio.common.io.InputStreamEx in)
            throws java.io.IOException
    {
        super(in);
        
        try
        {
            // An unknown type code surfaces here as an IOException carrying the localized message.
            type = Type.getEnumItem(in.readInt());
        }
        catch (LocalizedException e)
        {
            throw new java.io.IOException(e.getMessage());
        }
        
        // Read columns
        int n = in.readInt();
        for (int i = 0; i < n; ++i)
        {
            SQLColumn col = new SQLColumn(in);
            columnList.add(col);
        }
        
        // Read PK
        n = in.readInt();
        for (int i = 0; i < n; ++i)
        {
            primaryKey.add(in.readString());
        }
        
        // Read FKs
        n = in.readInt();
        for (int i = 0; i < n; ++i)
        {
            foreignKeys.add(new SQLForeignKey(in));
        }
        
        // Read Indexes
        n = in.readInt();
        for (int i = 0; i < n; ++i)
        {
            indexes.add(new SQLIndex(in));
        }
    }
    
    public Type getType()
    {
        return type;
    }
    
    public String getDefinition()
    {
        return sql;
    }
    
    public int getCardinality()
    {
        return cardinality;
    }
    
    /**
     * Returns a read-only view over the live list: columns added later appear in it, and any
     * attempt to change it throws UnsupportedOperationException.
     */
    public java.util.List getColumns()
    {
        return java.util.Collections.unmodifiableList(columnList);
    }
    
    public int getColumnCount()
    {
        return columnList.size();
    }
    
    public SQLColumn getColumn(int position)
    {
        return (SQLColumn) columnList.get(position);
    }
    
    /**
     * Collects each column's name in position order; a table with no columns yields an empty
     * array.
     */
    public String[] getColumnNames()
    {
        if (columnList == null)
        {
            return null;
        }
        
        String[] res = new String[columnList.size()];
        for (int i = 0; i < columnList.size(); i++)
        {
            SQLColumn column = (SQLColumn) columnList.get(i);
            res[i] = column.getName();
        }
        
        return res;
    }
    
    /**
     * Walks the columns the same way as getColumnNames, but reads getActuateSQLName from each one.
     */
    public String[] getActuateSQLNames()
    {
        if (columnList == null)
        {
            return null;
        }
        
        String[] res = new String[columnList.size()];
        for (int i = 0; i < columnList.size(); i++)
        {
            SQLColumn column = (SQLColumn) columnList.get(i);
            res[i] = column.getActuateSQLName();
        }
        
        return res;
    }
    
    public void addColumn(SQLColumn column)
    {
        columnList.add(column);
    }
    
    /**
     * Renames the columns by position. The length check runs before any change, so a mismatch
     * throws IllegalArgumentException with nothing renamed; for three columns, {"a","b","c"} names
     * the first column "a". The SQLColumn objects are changed in place, so references obtained
     * earlier from getColumn see the new names.
     */
    public void renameColumns(String[] columnNames)
    {
        if (columnList.size() != columnNames.length)
        {
            throw new IllegalArgumentException();
        }
        
        for (int i = 0; i < columnList.size(); i++)
        {
            SQLColumn column = (SQLColumn) columnList.get(i);
            
            column.setName(columnNames[i]);
        }
    }
    
    public java.util.List getPrimaryKey()
    {
        return java.util.Collections.unmodifiableList(primaryKey);
    }
    
    public int getPrimaryKeyColumnCount()
    {
        return primaryKey.size();
    }
    
    public String getPrimaryKeyColumn(int i)
    {
        return (String) primaryKey.get(i);
    }
    
    /**
     * Appends at the end of the key, so calls must follow the key's column order; a null name
     * throws NullPointerException before the list changes.
     */
    public void addPrimaryKeyColumn(String column)
    {
        if (column == null)
        {
            throw new NullPointerException();
        }
        primaryKey.add(column);
    }
    
    public java.util.List getForeignKeys()
    {
        return java.util.Collections.unmodifiableList(foreignKeys);
    }
    
    public int getForeignKeyCount()
    {
        return foreignKeys.size();
    }
    
    public SQLForeignKey getForeignKey(int i)
    {
        return (SQLForeignKey) foreignKeys.get(i);
    }
    
    /**
     * Appends after the existing keys; a null key is rejected before the list changes.
     */
    public void addForeignKey(SQLForeignKey fkey)
    {
        if (fkey == null)
        {
            throw new NullPointerException();
        }
        foreignKeys.add(fkey);
    }
    
    public java.util.List getIndexes()
    {
        return java.util.Collections.unmodifiableList(indexes);
    }
    
    public int getIndexCount()
    {
        return indexes.size();
    }
    
    public SQLIndex getIndex(int i)
    {
        return (SQLIndex) indexes.get(i);
    }
    
    public void addIndex(SQLIndex index)
    {
        if (index == null)
        {
            throw new NullPointerException();
        }
        indexes.add(index);
    }
    
    public boolean isOptimizable()
    {
        return isOptimizable;
    }
    
    /**
     * The flag lives only in memory: neither write nor xmlSerialize includes it, so a table read
     * from a stream starts as not optimizable.
     */
    public void setOptimizable(boolean isOptimizable)
    {
        this.isOptimizable = isOptimizable;
    }
    
    /**
     * Writes catalog, schema and name, then the type code, then the four counted lists in the
     * order the stream constructor reads them. For example, two columns and no keys or indexes
     * give the code, 2, both columns, then 0, 0 and 0. Definition text and cardinality are not
     * written.
     */
    public void write(com.obvivio.common.io.OutputStreamEx out)
            throws java.io.IOException
    {
        out.writeString(catalog);
        out.writeString(schema);
        out.writeString(name);
        
        out.writeInt(type.getCode());
        
        // Write columns
        out.writeInt(columnList.size());
        for (int i = 0, n = columnList.size(); i < n; ++i)
        {
            ((SQLColumn) columnList.get(i)).write(out);
        }
        
        // Write PK
        out.writeInt(primaryKey.size());
        for (int i = 0, n = primaryKey.size(); i < n; ++i)
        {
            out.writeString((String) primaryKey.get(i));
        }
        
        // Write FKs
        out.writeInt(foreignKeys.size());
        for (int i = 0, n = foreignKeys.size(); i < n; ++i)
        {
            ((SQLForeignKey) foreignKeys.get(i)).write(out);
        }
        
        // Write indexes
        out.writeInt(indexes.size());
        for (int i = 0, n = indexes.size(); i < n; ++i)
        {
            ((SQLIndex) indexes.get(i)).write(out);
        }
    }
    
    /**
     * Emits a SQLTableBase element with the qualified name, the type name and the cardinality,
     * then nested column, primary-key, foreign-key and index elements. SQLPrimaryKey appears only
     * when the key has at least one column, and the definition text is left out.
     */
    public void xmlSerialize(XMLSerializer out)
    {
        out.startElement("SQLTableBase");
        out.addAttribute("name", getQualifiedName());
        out.addAttribute("type", type.toString());
        out.addAttribute("cardinality", getCardinality());
        for (int i = 0, n = columnList.size(); i < n; i++)
        {
            ((SQLColumn) columnList.get(i)).xmlSerialize(out);
        }
        
        if (primaryKey.size() != 0)
        {
            out.startElement("SQLPrimaryKey");
            for (int i = 0, n = primaryKey.size(); i < n; i++)
            {
                out.startElement("Column");
                out.addText((String) primaryKey.get(i));
                out.endElement();
            }
            out.endElement();
        }
        
        for (int i = 0, n = foreignKeys.size(); i < n; i++)
        {
            ((SQLForeignKey) foreignKeys.get(i)).xmlSerialize(out);
        }
        
        for (int i = 0, n = indexes.size(); i < n; i++)
        {
            ((SQLIndex) indexes.get(i)).xmlSerialize(out);
        }
        
        out.endElement();
    }
    
    public String toString()
    {
        return com.obvivio.common.xml.util.XMLUtil.indentingToString(this);
    }
}
