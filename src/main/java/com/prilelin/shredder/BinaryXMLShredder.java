package com.prilelin.shredder;

import com.obvivio.common.io.UTF8;
import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.mapping.XML_RDB_Map;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * XML Shredder which reads binary XML from a stream and inserts data in relational
 * tables.
*/
public final class BinaryXMLShredder extends Shredder
{
  public BinaryXMLShredder(XML_RDB_Map map, Set batchKeyColumns) throws LocalizedException
  {
  	super(map,batchKeyColumns);
  }
  
  public void shred(InputStream in) throws Exception
  {
	shred(new DataInputStream(in));
  }
  
  public void shred(DataInputStream in) throws Exception
  {
	boolean eos = false;
	HashMap dictionary = new HashMap();
	// Each record starts with one token byte. The loop stops at end of stream or on cancellation,
	// and the checks below then run on whatever was read.
	while(!eos && !m_isCancelled) {
		// read() gives -1 only between records. A stream ending inside a record makes readShort or
		// readString throw instead.
		int token = in.read();
		switch(token) {
			case -1 :
				// End of Stream
				eos = true;
			break;
			case 0x01 :
				// Dictionary entry containing a short followed by a UTF-8 string.
				Short id = new Short(in.readShort());
				String term = new String(UTF8.readString(in));
				dictionary.put(id, term);
			break;
			case 0x02 :
				// Start new Element containing a UTF-8 string
				String name = new String(UTF8.readString(in));
				startElement(name);
			break;
			case 0x03 :
				// Start new Element containing a short which is used as a key to the dictionary
				Short id2 = new Short(in.readShort());
				// A reference must come after its definition in the stream. An unknown id fails
				// rather than starting an element with a null name.
				name = (String) dictionary.get(id2);
				
				if(name == null)
					throw new IOException("Undefined term "+id2);
					
				startElement(name);
			break;
			case 0x04 :
				// End Current Element
				endElement();
			break;
			case 0x05 :
				// New String Attribute
				// Data Format: [UTF-8] name [UBYTE] datatype [UTF-8/Number] value
				String aname = new String(UTF8.readString(in));
				String value = readValue(in.readByte(), in);
				addAttribute(aname, value);
			break;
			case 0x06 :
				// New Dictionary String Attribute
				// Data Format: [Short] key [UBYTE] datatype [UTF-8/Number] value
				Short akey = new Short(in.readShort());
				aname = (String) dictionary.get(akey);
				
				if(aname == null)
					throw new IOException("Undefined term "+akey);
					
				value = readValue(in.readByte(), in);
				addAttribute(aname, value);
			break;
			case 0x07 :
				// Text Data
				addText(new String(UTF8.readString(in)));
			break;
			case 0x08 :
				// COMMENT - SKIP THIS DATA
				UTF8.skipString(in);
			break;
			case 0x09 :
			// No payload follows. A top-level 0x09 is skipped here and never reaches readValue.
			case 0xFE :
				// Null marker, ignore
			break;
			default :
				// Text Data
				addText(readValue(token, in));
		}
	}
	
	// The document must have opened a context, returned to the root context, and left no tuples
	// pending.
	if (m_context == null)
		throw new LocalizedException("shredder.context.missing");
	
	if (m_context != m_rootContext)
		throw new LocalizedException("shredder.context.unbalanced");
	
	if (m_store.getTuplesPending() > 0)
		throw new LocalizedException("shredder.context.pendingtuples");
  }

  protected String readValue(int type, DataInputStream in) throws IOException
  {
	String value = null;
		
	// Numbers are read big-endian and returned as decimal strings. For example, 0x0D 0x01 0x00
	// gives "256", and 0x0C 0xFF gives "-1" because bytes are signed.
	switch(type) {
		case 0x09 :
			// Null Value marker, set value as null...  Specifically handled here to
			// prevent sending null values to the catch-all below.
			value = null;
		break;
		case 0x0A :
			value = "true";
		break;
		case 0x0B :
			value = "false";
		break;
		case 0x0C :
			value = String.valueOf(in.readByte());
		break;
		case 0x0D :
			value = String.valueOf(in.readShort());
		break;
		case 0x0E :
			value = String.valueOf(in.readInt());
		break;
		case 0x0F :
			value = String.valueOf(in.readLong());
		break;
		case 0x10 :
			value = String.valueOf(in.readFloat());
		break;
		case 0x11 :
			value = String.valueOf(in.readDouble());
		break;
		case 0x12 :
		// All three string type codes are read the same way.
		case 0x13 :
		case 0x14 :
			value = new String(UTF8.readString(in));
		break;
		default :
			throw new IOException("Invalid binary XML token: "+type);
	}
	return value;
  }
  
  /** Signals the start of an XML Element.
      @param name Contains the QName of the XML element.
    
      @exception LocalizedException High level exception
  */
  public void startElement(String name) throws LocalizedException
  {
  	// Only the text up to the first colon is dropped, so "a:b:c" becomes "b:c".
  	int i = name.indexOf(':');
  	String localName;
  	if(i!=-1)
  		localName = name.substring(i+1);
  	else
  		localName = name;
  		
  	super.startElement(localName);
  }
    

  /** Signals a new attribute for the current element where the value type is
      a string.
      @param name Contains the name of the attribute
      @param value Contains the value of the attribute
      
      @exception LocalizedException
  */
  protected void addAttribute(String name, String value) throws LocalizedException
  {
  	// Namespace declarations are dropped before prefix stripping. Otherwise "xmlns:x" would be
  	// added as an attribute named "x".
  	if(name.startsWith("xmlns:") || name.equals("xmlns"))
  		return;
  		
  	int i = name.indexOf(':');
  	String localName;
  	if(i!=-1)
  		localName = name.substring(i+1);
  	else
  		localName = name;
  		
  	super.addAttribute(localName, value);
  }
}
