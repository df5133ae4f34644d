/*
 * Describes a query's input parameters and its result columns, and carries them through binary
 * streams and XML. The binary form is a count followed by each parameter, then a count followed by
 * each column, and the stream constructor consumes exactly that order. Getters return the stored
 * arrays themselves rather than copies, so changes made by callers show up here.
 */
package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.io.IOException;

public final class SQLQueryMetadata implements SQLObjectMetadata {
	
	private SQLParamDescriptor[] params;
	private SQLColumn[] columns;

	public SQLQueryMetadata(SQLParamDescriptor[] params, SQLColumn[] columns){
		this.columns = columns;
		this.params = params;
	}
	
	public SQLQueryMetadata(InputStreamEx in) throws IOException{
		
		// Parameters must be read before columns to match write; each group is prefixed by its own
		// count.
		this.params = new SQLParamDescriptor[in.readInt()];
		for (int i = 0, n = this.params.length; i < n; i++){
			this.params[i] = new SQLParamDescriptor(in);
		}
		
		this.columns = new SQLColumn[in.readInt()];
		for (int i = 0, n = this.columns.length; i < n; i++){
			this.columns[i] = new SQLColumn(in);
		}
	}
	
	public int getParamCount(){
		return this.params.length;
	}
	
	public SQLParamDescriptor[] getParams(){
		return this.params;
	}
	
	public SQLColumn[] getColumns(){
		return this.columns;
	}

	public int getColumnCount(){
		return this.columns.length;
	}

	/**
	 * An index outside 0 to getColumnCount() minus one throws ArrayIndexOutOfBoundsException.
	 */
	public SQLColumn getColumn(int i){
		return this.columns[i];
	}
	
	public SQLParamDescriptor getParam(int i){
		return this.params[i];
	}

	public void write(OutputStreamEx out) throws IOException{
		
		out.writeInt(this.params.length);
		for (int i = 0, n = this.params.length; i < n; i++){
			this.params[i].write(out);
		}
		
		out.writeInt(this.columns.length);
		for (int i = 0, n = this.columns.length; i < n; i++){
			this.columns[i].write(out);
		}
	}
	
	/**
	 * The XML output lists Columns before Parameters, the reverse of the binary order.
	 */
	public void xmlSerialize(XMLSerializer out){
		out.startElement("SQLQueryMetadata");
		
		out.startElement("Columns");
		for (int i = 0, n = columns.length; i < n; i++){
			columns[i].xmlSerialize(out);
		}
		out.endElement();
		
		out.startElement("Parameters");
		for (int i = 0, n = params.length; i < n; i++){
			params[i].xmlSerialize(out);
		}
		out.endElement();
		
		out.endElement();
	}
}
