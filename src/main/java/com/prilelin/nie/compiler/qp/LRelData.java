/*
 * Models a relational source in an extract program: a table column backed by the root output
 * column, plus an ordered list of RelDataColumn entries. Each entry pairs a QName, a source column
 * name and an actuate column name with the Column it produces. The Columns of that list, in order,
 * form the target schema and are also reported as authored columns; the table column is not part
 * of the list. Cloning goes through a private constructor that rebuilds the table column on the
 * copy's own root output column, copies each entry with a fresh Column, and then applies the clone
 * map.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.repository.ObjectName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class LRelData extends IExtractSource {
    
    /**
     * Represents a column in a relational database.
     */
    public class RelDataColumn implements XMLSerializable {
        private final QName name;
        private String sourceColumnName;
        private final String actuateColumnName;
        private Column column;        

        private RelDataColumn(QName name, String sourceColumnName,
                String actuateColumnName, Column column) {
            this.name = name;
            this.sourceColumnName = sourceColumnName;
            this.actuateColumnName = actuateColumnName;
            this.column = column;
        }
        
        /**
         * Writes just the qualified name and the column's name; the source and actuate names are
         * not serialized.
         */
        public void xmlSerialize(XMLSerializer serializer) {
            serializer.startElement("RelDataColumn");
            serializer.addAttribute("qName", name.getQualifiedName()); 
            serializer.addAttribute("colName", column.getName());
            serializer.endElement();
        }
        
        public String toString() {
            // Renders the entry through its own XML serialization.
            return XMLUtil.indentingToString(this);
        }

        public Column getColumn() {
            return this.column;
        }

        public QName getName() {
            return this.name;
        }

        public String getSourceColumnName() {
            return this.sourceColumnName;
        }
        
        public void setSourceColumnName(String colName) {
            this.sourceColumnName = colName;
        }
        
        public String getActuateColumnName() {
            return this.actuateColumnName;
        }

        public LRelData getRelDataOp() {
            return LRelData.this;
        }
    }

    /** private List of RelDataColumns **/
    private final List relColumns = new ArrayList();

    /**
     * The column that refers to the whole table; it is backed by the root
     * output column.
     */
    private final RelDataColumn tableColumn;
    
    /**
     * The table column takes the root output column, so getRootName returns the QName given here.
     */
    public LRelData(ExtractProgram owner, Object dataSource,
            QName name, String sourceColumnName, String actuateColumnName) {
        super(owner, LRELDATA, dataSource);
        this.tableColumn = new RelDataColumn(name, sourceColumnName,
                actuateColumnName, this.getRootOutputColumn());
    }

    private LRelData(ExtractProgram owner, LRelData orig, Map map) {
        super(owner, LRELDATA, orig);
        // Keeps the original table column's names but binds them to this copy's root output
        // column, not the original's.
        this.tableColumn = new RelDataColumn(orig.getTableColumn().getName(),
                orig.getTableColumn().getSourceColumnName(),
                orig.getTableColumn().getActuateColumnName(),
                this.getRootOutputColumn());
        // Column entries are copied before the map is applied by cloneUsingMap.
        cloneColumns(orig);
        cloneUsingMap(orig, map);

    }

    public QName getRootName() {
        return this.tableColumn.getName();
    }

    public RelDataColumn addRelDataColumn(QName name, String sourceColumnName,
            String actuateColumnName, Column column) {
        RelDataColumn relCol = 
            new RelDataColumn(name, sourceColumnName, actuateColumnName, column);
        // Appends without checking for an existing QName; getRelDataColumn(QName) then returns the
        // earliest match.
        relColumns.add(relCol);
        return relCol;
    }

    /**
     * Returns the number of relational data columns.
     * 
     * @return int Count of relational data columns
     */
    public int getNumRelDataColumns() {
        return relColumns.size();
    }

    public RelDataColumn getRelDataColumn(int i) {
        return (RelDataColumn) relColumns.get(i);
    }

    /**
     * Gets a RelDataColumn by matching column names.
     * 
     * @param qname
     *            QName to check for
     * @return RelDataColumn Object that matches QName input otherwise returns
     *         null
     */
    public RelDataColumn getRelDataColumn(QName qname) {
        // Linear scan in list order using QName.equals; the table column is not searched.
        for (int i = 0; i < this.getNumRelDataColumns(); i++) {
            RelDataColumn relColumn = this.getRelDataColumn(i);
            if (relColumn.getName().equals(qname)) {
                return relColumn;
            }
        }
        return null;
    }

    /**
     * Removes the RelDataColumn whose column is the given one.
     * 
     * @param column
     *            the column of the RelDataColumn to be removed.
     */
    public void removeColumn(Column column) {
        for (int i = 0; i < this.getNumRelDataColumns(); i++) {
            RelDataColumn relColumn = this.getRelDataColumn(i);
            // Matches with equals and removes only the first hit; returning at once means the
            // index shift from remove never affects the loop. Unknown columns raise
            // IllegalStateException.
            if (relColumn.getColumn().equals(column)) {
                relColumns.remove(i);
                return;
            }
        }
        throw new IllegalStateException("Unknown column " + column + "\n for: "
                + this);
    }

    private void cloneColumns(LRelData orig) {
        for (int i = 0; i < orig.getNumRelDataColumns(); i++) {
            Column origColumn = orig.getRelDataColumn(i).getColumn();
            // Each copied Column is owned by this operator, keeps the original's data type and
            // source name, and has "#copy" appended to its name; the QName and both string names
            // are reused unchanged.
            Column newColumn = new Column(origColumn.getName() + "#copy", this,
                    origColumn.getDataType(), origColumn.getASQLSourceName());
            addRelDataColumn(orig.getRelDataColumn(i).getName(), orig.getRelDataColumn(i).getSourceColumnName(),
                    orig.getRelDataColumn(i).getActuateColumnName(), 
                    newColumn);
        }
    }

    public RelDataColumn getTableColumn() {
        return this.tableColumn;
    }

    public Object clone(ExtractProgram program, Map map) {
        traceCloneOperator();
        return new LRelData(program, this, map);
    }

    public Schema getTargetSchema() {
        return new Schema(getNCRColumns());
    }

    public List getNCRColumns() {
        return (List) getNCRColumns(new ArrayList());
    }

    /**
     * Appends to the caller's collection and returns it; the List overload relies on getting the
     * same ArrayList back.
     */
    public Collection getNCRColumns(Collection c) {
        for (int i = 0; i < this.getNumRelDataColumns(); i++) {
            c.add(this.getRelDataColumn(i).getColumn());
        }

        return c;
    }

    public ArraySet getAuthoredColumns(ArraySet results) {
        // Authored columns are the list's Columns plus whatever the base class adds.
        getNCRColumns(results);
        return super.getAuthoredColumns(results);
    }

    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        // String and ObjectName sources are written by toString and a QueryProgram as a fixed
        // label; any other source gets no dataSourceName attribute.
        if (getDataSource() instanceof String
                || getDataSource() instanceof ObjectName) {
            serializer.addAttribute("dataSourceName", getDataSource().toString());
        } else if (getDataSource() instanceof QueryProgram) {
            serializer.addAttribute("dataSourceName", "Derived table");
        }
        serializeIOColumns(serializer);
        serializeEdges(serializer);
        serializeParams(serializer);

        getRootSchema().xmlSerialize(serializer);
        serializer.endElement();
    }

    public String name() {
        return "LRelData";
    }

}
