package com.prilelin.metadata.mapping;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.IteratorChain;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 *  Relates a parent join row to an attribute, pcdata, or computed value.
 */

public final class XML_RDB_InfoRow
implements XMLSerializable
{

	/**
	 * setRowType stores only these two instances. That is why the identity comparison in
	 * setRowType holds for stored values.
	 */
	public static final String TYPE_DATA = "data";
	public static final String TYPE_ORDINAL = "ordinal";


	//
	//  INSTANCE VARIABLES
	//


	/**
	 *  Document context in which this entry exists.
	 */

	private String inc;


	/**
	 *  The element name defined in the document's context.
	 */

	private String element;



	/**
	 *  The type of info row indicated by either the
	 *	ordinal() or data() xpath expression
	 */

	private String rowType;


	/**
	 *  Table used to generate the element.
	 */

	private SQLTable table;


	/**
	 *  List of columns that generate each instance of the element.
	 */

	private final List ekey;


	/**
	 *  Column whose data corresponds to the element's value.
	 */

	private SQLColumn vcol;


	/**
	 *  Constructor.
	 */

	public XML_RDB_InfoRow()
	{
		// All fields except the key are null until set. write and xmlSerialize need table and vcol
		// to be set.
		this.inc = null;

		this.element = null;

		this.rowType = null;
		
		this.table = null;

		this.ekey = new ArrayList();

		this.vcol = null;
	}



	/**
	 *  Constructs a row by reading it from a stream.
	 *
	 *
	 *  @param  in  the stream to read the row from.
	 *  @param sqlmd SQL metadata
	 *
	 *	@exception IOException  if an I/O error occurs.
	 */

	public XML_RDB_InfoRow (
		InputStreamEx in, SQLMetadata sqlmd)
	throws IOException
	{
		// The read order must match write(): in context, element, row type, qualified table name,
		// key count, key column names, value column name. The table must resolve before its
		// columns are read.
		this.ekey = new ArrayList();
		try {
			this.inc =  in.readString();
			this.element =  in.readString();
			setRowType(in.readString());
			this.table =  sqlmd.getTableInfo(in.readString());
			int n =  in.readInt();
			for(int i = 0;  i < n;  i++) {
				String cname = in.readString();
				SQLColumn c = this.table.getColumn(cname);
				if(c == null) {
					String code = "sql.ColumnNotFound";
					String tname = this.table.getQualifiedName();
					throw new LocalizedException(code, tname, cname);
				}
				this.ekey.add(c);
			}
			setValueColumn(in.readString());
		} catch(LocalizedException e) {
			// Only the message of the LocalizedException is kept.
			throw new IOException(e.getMessage());
		}
	}


	//
	//  ACCESSORS
	//


	/**
	 *  Gets the in context.
	 *
	 *
	 *  @return  the in context.
	 */

	public String getInContext()
	{
		return this.inc;
	}



	/**
	 *  Sets the in context.
	 *
	 *
	 *  @param  inc  the new in context.
	 *
	 *  @exception NullPointerException if the input parameter is <code>null</code>.
	 *  @exception IllegalArgumentException if the input parameter is an empty string.
	 */

	public void setInContext (
		final String inc)
	{
		if(inc == null) throw new NullPointerException();
		if(inc.length() == 0) throw new IllegalArgumentException();
		this.inc = inc;
	}


	public String getElementName()
	{
		return this.element;
	}

	public void setElementName (final String element)
	{
		if(element == null) throw new NullPointerException();
		if(element.length() == 0) throw new IllegalArgumentException();
		this.element = element;
	}


	public String getRowType()
	{
		return this.rowType;
	}

	public void setRowType (final String rowType)
	{
		if(rowType == null) throw new NullPointerException();
		// The constants themselves are accepted by identity. Any other text is matched
		// case-insensitively, so "ORDINAL" becomes TYPE_ORDINAL. Unrecognized text such as "foo"
		// becomes TYPE_DATA.
		if(rowType == TYPE_DATA || rowType == TYPE_ORDINAL) {
			this.rowType = rowType;
		} else if(rowType.equalsIgnoreCase(TYPE_DATA)) {
			this.rowType = TYPE_DATA;
		} else if(rowType.equalsIgnoreCase(TYPE_ORDINAL)) {
			this.rowType = TYPE_ORDINAL;
		} else {
			this.rowType = TYPE_DATA;
		}
	}


	/**
	 * Gets the table.
	 *
	 */

	public SQLTable getTable()
	{
		return this.table;
	}


	/**
	 *
	 *  @param table the table used to generate the element.
	 */
	public void setTable(SQLTable table)
	{
		// A null table raises IllegalArgumentException here, while the other setters raise
		// NullPointerException.
		if(table == null) throw new IllegalArgumentException();
		this.table = table;
	}


	/**
	 *  Gets the number of columns in the element key.
	 */

	public int getElementKeySize()
	{
		return this.ekey.size();
	}

	public SQLColumn getElementKeyColumn(int i)
	{
		return (SQLColumn) this.ekey.get(i);
	}

	public void addElementKeyColumn(SQLColumn col)
	{
		if(col == null) throw new NullPointerException();
		this.ekey.add(col);
	}



	/**
	 *  Returns an unmodifiable view of the element key columns.
	 */

	public List getElementKey()
	{
		// This is a view, so columns added later through addElementKeyColumn show up in it.
		return Collections.unmodifiableList(this.ekey);
	}

	/**
	 *  Returns the element key column names, separated by commas.
	 */

	public String getElementKeyAsString()
	{
		// Produces the form that setElementKey parses. Example: key columns ID and LINE give
		// "ID,LINE", with no spaces.
		StringBuffer res = new StringBuffer();
		int n = this.ekey.size();
		for(int i = 0;  i < n;  i++) {
			if(0 < i) res.append(',');
			res.append(((SQLColumn)this.ekey.get(i)).getName());
		}
		return res.toString();
	}


	/**
	 *
	 *  @param ekey comma-separated column names of the element key.
	 *   @exception LocalizedException  if a key column is not found.
	 */
	public void setElementKey(String ekey) throws LocalizedException
	{
		// The key is cleared first. Null leaves it empty. If a column is missing, the key keeps
		// the columns read before it.
		this.ekey.clear();
		if(ekey == null) return;
		StringTokenizer st = new StringTokenizer(ekey, ",");
		while(st.hasMoreTokens()) {
			String cname = st.nextToken();
			// The table must be set before this call, because names are resolved against it.
			SQLColumn c = this.table.getColumn(cname);
			if(c == null) {
				String code = "sql.ColumnNotFound";
				String tname = this.table.getQualifiedName();
				throw new LocalizedException(code, tname, cname);
			}
			this.ekey.add(c);
		}
	}

	public SQLColumn getValueColumn()
	{
		return this.vcol;
	}



	/**
	 *
	 *  @param column the column whose data is the element's value.
	 */
	public void setValueColumn(SQLColumn column)
	{
		if(column == null) throw new IllegalArgumentException();
		this.vcol = column;
	}


	/**
	 *
	 *  @param column the name of the column whose data is the element's value.
	 *
	 *   @exception LocalizedException  if the column is not found.
	 */
	public void setValueColumn (
		String column)
	throws LocalizedException
	{
		// The table must be set before this call.
		SQLColumn col = this.table.getColumn(column);
		if(col == null) {
			String code = "sql.ColumnNotFound";
			String tname = this.table.getQualifiedName();
			throw new LocalizedException(code, tname, column);
		}
		setValueColumn(col);
	}


	/**
	 *  Writes the row to a stream.
	 *
	 *
	 *  @param out  the stream to store the row in.
	 *
	 *  @exception IOException  if an I/O error occurs.
	 */

	public void write (
		OutputStreamEx out)
	throws IOException
	{
		// The field order here is the contract with the stream constructor.
		out.writeString(this.inc);
		out.writeString(this.element);
		out.writeString(this.rowType);
		out.writeString(this.table.getQualifiedName());
		out.writeInt(this.ekey.size());
		int n = this.ekey.size();
		for(int i = 0;  i < n;  i++) {
			out.writeString(((SQLColumn)this.ekey.get(i)).getName());
		}
		out.writeString(this.vcol.getName());
	}



	/**
	 *  Generates a representation of this object using XML.
	 *
	 *
	 *  @param  out  the stream to store the object in.
	 */

	public void xmlSerialize (
		XMLSerializer out)
	{
		out.startElement("inforow");
		out.addAttribute("inc", this.inc);
		out.addAttribute("element", this.element);
		out.addAttribute("rowType", this.rowType);
		out.addAttribute("table", this.table.getQualifiedName());
		out.addAttribute("ekey", getElementKeyAsString());
		out.addAttribute("vcol", this.vcol.getName());
		out.endElement();
	}



	/**
	 *  Dumps the row as string.
	 *
	 *
	 *  @return  the XML representation of this object.
	 */

	public String toString()
	{
		return XMLUtil.indentingToString(this);
	}


	//
	//  UTILITIES
	//

	/**
	 *  Matches the row against the given values; <code>null</code> matches anything.
	 *
	 *  @param rowType the row type.
	 *  @param inc the in context.
	 *  @param element the element name.
	 *  @return true if all non-null values match.
	 */
	boolean match (
		String rowType, String inc, String element)
	{
		// A null argument matches anything. A non-null argument is compared with this row's field
		// via equals, so that field must already be set.
		return (rowType == null || this.rowType.equals(rowType) ) &&
			(inc == null || this.inc.equals(inc)) &&
			(element == null || this.element.equals(element));
	}


	/**
	 *  Matches the row's table and value or key columns; <code>null</code> matches anything.
	 *
	 *  @param table the qualified table name.
	 *  @param column the column name.
	 *  @return true if all non-null values match.
	 */
	boolean match (String table, String column)
	{
		if (table != null) {
			if(!this.table.getQualifiedName().equals(table)) return false;
		}
		if (column != null) {
			// The column matches if it names the value column or any key column. Example: "ID"
			// matches a row whose key is ID,LINE even if its value column is PRICE.
			IteratorChain itr = new IteratorChain();
			itr.add(this.vcol);
			itr.add(this.ekey.iterator());
			while(itr.hasNext()) {
				if (((SQLColumn)itr.next()).getName().equals(column)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}


}
