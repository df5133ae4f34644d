/*
 * Describes one SQL parameter: the name, type name, type code, precision and scale passed to
 * SQLItem, plus an optional flag and a column type code. The stream constructor reads fields in
 * the same order that write emits them, so the two must change together. xmlSerialize writes the
 * whole descriptor as a single Param element.
 */
package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.io.IOException;

public class SQLParamDescriptor extends SQLItem implements XMLSerializable {

	public final boolean optional;
	private final int columnType;
	
	public SQLParamDescriptor(String name,
		String typeName,
		int typeCode,
		int precision,
		int scale,
		boolean optional,
		int columnType){

		super(name, typeName, typeCode, precision, scale);
		this.optional = optional;
		this.columnType = columnType;
	}

	/**
	 * The superclass fields come first, then optional, then columnType, mirroring write; any
	 * reordering breaks streams written earlier.
	 */
	public SQLParamDescriptor(InputStreamEx in) throws IOException{
		super(in);
		this.optional = in.readBoolean();
		this.columnType = in.readInt();
	}

	public void write(OutputStreamEx out) throws IOException {

		super.write(out);
		out.writeBoolean(this.optional);
		out.writeInt(this.columnType);
	}
	
	public void xmlSerialize(XMLSerializer serializer) {
		serializer.startElement("Param");
		serializer.addAttribute("name", this.getName());
		serializer.addAttribute("typeName", this.getTypeName());
		serializer.addAttribute("typeCode", this.getTypeCode());
		// The precision and scale attributes take their values from getSize and getDecimalDigits.
		serializer.addAttribute("precision", this.getSize());
		serializer.addAttribute("scale", this.getDecimalDigits());
		serializer.addAttribute("optional", this.isOptional());
		serializer.addAttribute("columnType", this.columnType);
		serializer.endElement();
	}
	
	public boolean isOptional(){
		return this.optional;
	}
	
	public int getColumnType(){
		return this.columnType;
	}
}
