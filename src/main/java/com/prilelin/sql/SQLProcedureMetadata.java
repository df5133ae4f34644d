/*
 * Holds the column layouts of each result set a stored procedure returns, as an array of column
 * arrays, and carries them through binary streams and XML. The binary form is the result-set
 * count, then every set's column count, then all columns set by set. The stream constructor reads
 * that layout back, first sizing every inner array and then filling them.
 */
package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.io.IOException;

public final class SQLProcedureMetadata implements SQLObjectMetadata {

	private SQLColumn[][] resultSets;

	public SQLProcedureMetadata(SQLColumn[][] resultSets){
		this.resultSets = resultSets;
	}

	public SQLProcedureMetadata(InputStreamEx in) throws IOException{

		// All counts come before any column data, so every inner array is sized before columns are
		// decoded; for example, two sets of 3 and 1 columns read as 2, 3, 1, then four columns.
		this.resultSets = new SQLColumn[in.readInt()][];
		for (int i = 0; i < this.resultSets.length; i++){
			this.resultSets[i] = new SQLColumn[in.readInt()];
		}

		for (int i = 0; i < this.resultSets.length; i++){
			for (int j = 0; j < this.resultSets[i].length; j++){
				this.resultSets[i][j] = new SQLColumn(in);
			}
		}
	}

	public SQLColumn[][] getColumns(){
		return this.resultSets;
	}

	public int getResultSetCount(){
		return this.resultSets.length;
	}

	public SQLColumn[] getResultSet(int i){
		return this.resultSets[i];
	}

	public void write(OutputStreamEx out) throws IOException{

		out.writeInt(resultSets.length);
		for (int i = 0; i < this.resultSets.length; i++){
			out.writeInt(this.resultSets[i].length);
		}

		for (int i = 0; i < this.resultSets.length; i++){
			for (int j = 0; j < this.resultSets[i].length; j++){
				this.resultSets[i][j].write(out);
			}
		}
	}

	public void xmlSerialize(XMLSerializer out){
		out.startElement("SQLProcedureMetadata");
		out.startElement("ResultSets");
		// Each result set becomes its own Columns element inside ResultSets, so a set with no
		// columns still appears as an empty element.
		for (int i = 0; i < resultSets.length; i++){
			out.startElement("Columns");
			for (int j = 0; j < resultSets[i].length; j++){
				resultSets[i][j].xmlSerialize(out);
			}
			out.endElement();
		}
		out.endElement();
		out.endElement();
	}
}
