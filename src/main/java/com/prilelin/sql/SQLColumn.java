package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.IOException;

/**
 * This class represents a column in a database table.
 * 
 */
public final class SQLColumn extends SQLItem implements XMLSerializable
{
    /**
     * Name used in Actuate SQL. The shortest constructor sets it to the column name, and the full
     * constructor rejects null.
     */
    private String actuateSQLName;

    /**
     * Column statistics. Constructors that take none leave them at 0 and null. They go into the
     * XML form but not into the binary stream.
     */
    private int distinctValuesCount = 0;

    private String maxValue = null;

    private String minValue = null;

    /**
     * Changed only through setUnique. No constructor takes it, and neither serialized form carries
     * it.
     */
    private boolean unique = false;

    /** The DDL string of this column. */
    private final String columnDecl;

    private boolean nullable;

    /**
     * Constructor.
     * 
     * @param name sql name
     */
    public SQLColumn(String name, String dataTypeName, int dataType, int size, 
        int decimalDigits, boolean nullable)
    {
        // Uses the sql name as the Actuate SQL name and passes no DDL string.
        this(name, name, dataTypeName, dataType, size, decimalDigits, null, 
            nullable);
    }

    /**
     * Constructor.
     * 
     * @param name sql name
     * @param columnDecl DDL string
     */
    public SQLColumn(String name, String actuateSQLName, String dataTypeName, int dataType, int size, 
        int decimalDigits, String columnDecl, boolean nullable)
    {
        this(name, actuateSQLName, dataTypeName, dataType, size, decimalDigits, columnDecl, nullable, 0, null, null);
    }

    /**
     * Constructor.
     * 
     * @param name sql name
     */
    public SQLColumn(
        String name, 
        String actuateSQLName, 
        String dataTypeName, 
        int dataType, 
        int size, 
        int decimalDigits,         
        boolean nullable)
    {
        this(name, actuateSQLName, dataTypeName, dataType, size, 
            decimalDigits, null, nullable);
    }

    public SQLColumn(
        String name, 
        String actuateSQLName, 
        String dataTypeName, 
        int dataType, 
        int size, 
        int decimalDigits,         
        boolean nullable,
        int distinctValuesCount,
        String maxValue,
        String minValue)
    {
        this(name, actuateSQLName, dataTypeName, dataType, size, 
            decimalDigits, null, nullable, distinctValuesCount, maxValue, minValue);
    }
    
    /**
     * Constructor.
     * 
     * @param name sql name
     * @param columnDecl DDL string
     */
    public SQLColumn(
        String name, 
        String actuateSQLName, 
        String dataTypeName, 
        int dataType, 
        int size, 
        int decimalDigits, 
        String columnDecl,
        boolean nullable,
        int distinctValuesCount,
        String maxValue,
        String minValue)
    {
        // super must come first, so these null checks run after the base class has already
        // received name and dataTypeName.
        super(name, dataTypeName, dataType, size, decimalDigits);
        if (name == null)
            throw new NullPointerException();
        if (actuateSQLName == null)
            throw new NullPointerException();
        if (dataTypeName == null)
            throw new NullPointerException();
        this.actuateSQLName = actuateSQLName;
        this.columnDecl = columnDecl;
        this.nullable = nullable;
        this.distinctValuesCount = distinctValuesCount;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    
    /**
     * Constructor.
     * 
     * @param in input stream
     * 
     * @throws IOException if an I/O error occurs
     */
    public SQLColumn(InputStreamEx in) throws IOException
    {
        // Reads in the order write emits: base fields, then the Actuate SQL name, then the
        // nullable flag. The DDL string, the statistics and the unique flag are not in the stream,
        // so they come back as null, 0, null and false.
        super(in);
        actuateSQLName = in.readString();
        nullable = in.readBoolean();        
        columnDecl = null;
    }

    
    /**
     * Returns the Actuate SQL name from this column.
     * 
     * @return Actuate SQL name
     */
    public String getActuateSQLName()
    {
        return (actuateSQLName);
    }
    
    /**
     * Set the Actuate SQL name for this column.
     * 
     * @param name the Actuate SQL name
     * 
     */
    public void setActuateSQLName(String name)
    {
        this.actuateSQLName = name;
    }

    /**
     * Returns the distinct vlues count from this column.
     * 
     * @return distinctValuesCount distinct vlues count
     */
    public int getDistinctValuesCount()
    {
        return (distinctValuesCount);
    }

    /**
     * Returns the maximum value from this column.
     * 
     * @return maximum value
     */
    public String getMaxValue()
    {
        return (maxValue);
    }

    /**
     * Returns the minimum value from this column.
     * 
     * @return minimum value
     */
    public String getMinValue()
    {
        return (minValue);
    }

    /**
     * Returns true if this column is unique.
     * 
     * @return <code>true</code> if this column is unique
     */
    public boolean isUnique()
    {
        return (unique);
    }
    
    /**
     * Set the flag to indicate if this column is unique.
     * 
     * @param unique <code>true</code> if this column is unique
     */
    public void setUnique(boolean unique)
    {
        this.unique = unique;
    }    
    
    /**
     * Returns the DB column's definition
     * 
     * @return the DDL string
     */
    public String getDBColumnDecl()
    {
        return (columnDecl);
    }
    
    /**
     * Returns if the DATA_TYPE can be null.
     * 
     * @return the column's nullable
     */
    public boolean isNullable()
    {
        return (this.nullable);
    }
    
    /**
     * Set the DATA_TYPE nullable flag.
     * 
     * @param nullable The column's nullable
     */
    public void setNullable(boolean nullable)
    {
        this.nullable = nullable;
    }

    /**
     * Writes the data to the given output stream.
     * 
     * @throws IOException if I/O error occurs
     */
    @Override
    public void write(OutputStreamEx out) throws IOException
    {
        // The field order must match the stream constructor. A field added here needs the same
        // read there, or later reads shift.
        super.write(out);
        out.writeString(actuateSQLName);
        out.writeBoolean(nullable);
    }

    /**
     * Writes the data to the given XML serializer.
     * 
     */
    @Override
    public void xmlSerialize(XMLSerializer out)
    {        
        // Unlike write, this emits the statistics but omits the DDL string and the unique flag.
        out.startElement("SQLColumn");
        out.addAttribute("name", this.getName());
        out.addAttribute("actuateSQLName", this.getActuateSQLName());
        out.addAttribute("distinctValuesCount", this.getDistinctValuesCount());
        out.addAttribute("maxValue", this.getMaxValue());
        out.addAttribute("minValue", this.getMinValue());        
        out.addAttribute("typeName", this.getTypeName());
        out.addAttribute("typeCode", this.getTypeCode());
        out.addAttribute("size", this.getSize());
        out.addAttribute("decimalDigits", this.getDecimalDigits());
        out.addAttribute("nullable", this.isNullable());
        out.endElement();
    }
    
    @Override
    public String toString()
    {
        return XMLUtil.indentingToString(this);
    }
}
