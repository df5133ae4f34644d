package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.prilelin.typesystem.TemplateParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Some database metadata (e.g. catalog, schema, table) need formatting in order to be
 * used as part of SQL syntax. This class provides methods to deal with this metadata.
 * 
 */
public abstract class SQLObject implements XMLSerializable {

	/** symbol used to enclose an identifier in double quotes. */
	public static final int DBL_QUOTES = 1;
	
	/** symbol identifying double quotes within an identifier just as a character (as opposed to the start or end of an identifier. */
	public static final int DOUBLE_DBL_QUOTES = 2;
	
	/** symbol indicating the periods (used as a field delimeter). */
	public static final int DOT = 3;
	
	/** parser for SQL names. */
	private static final TemplateParser SQL_NAME_PARSER = new TemplateParser();
	
	/** pattern for identifying word-character strings. */
	private static final Pattern ALPHA_NUMERIC_PATTERN;
	
	/**
	 * static initializer.
	 */
	static{
		// initialize the parser for SQL names
		
		// double quotes identifies the a delimited identifier
		SQL_NAME_PARSER.registerTemplSymbol("\"", DBL_QUOTES);
		
		// double double quotes indicates that the each double quote is escaped (it can only be escaped 
		// within a delimited identifier)
		SQL_NAME_PARSER.registerTemplSymbol("\"\"", DOUBLE_DBL_QUOTES);
		
		// the period is the delimeter between fields within the name
		SQL_NAME_PARSER.registerTemplSymbol(".", DOT);
		
		// Uses '*' rather than '+', so an empty identifier also matches and is left unquoted.
		ALPHA_NUMERIC_PATTERN = Pattern.compile("\\w*"); // letters, digits and underscore
	}
	
	protected final String catalog;
	protected final String schema;
	protected final String name;
	
	/**
	 * No part may be null, since getQualifiedName calls length() on each one. Pass "" for an
	 * absent catalog or schema.
	 */
	public SQLObject(String catalog, String schema, String name){
		if (catalog == null){
			throw new NullPointerException();
		}
		this.catalog = catalog;
		
		if (schema == null){
			throw new NullPointerException();
		}
		this.schema = schema;
		
		if (name == null){
			throw new NullPointerException();
		}
		this.name = name;
	}
	
	/**
	 * Reads the three parts in the order catalog, schema, name. Whatever writes this stream must
	 * use the same order.
	 */
	public SQLObject(InputStreamEx in) throws IOException{
		catalog = in.readString();
		schema = in.readString();
		name = in.readString();
	}
	
	public String getCatalog(){
		return this.catalog;
	}
	
	public String getSchema(){
		return this.schema;	
	}
	
	public String getName(){
		return this.name;	
	}
	
	/**
	 * Builds catalog.schema.name and quotes only the parts that need it. Catalog "EIITEST", empty
	 * schema and name "MY \"DATATYPES\"" gives EIITEST.."MY ""DATATYPES""", with the empty schema
	 * kept as a bare gap.
	 */
	public String getQualifiedName(){
		
		StringBuffer res = new StringBuffer();
		
		// catalog segment
		if (this.catalog.length() != 0){
			res.append(quoteIfNeeded(this.catalog));
			res.append('.');
		}
		
		// schema segment
		if (this.schema.length() != 0){
			res.append(quoteIfNeeded(this.schema));
		}
		
		// This dot closes the schema slot. It is also written when only the catalog is present,
		// which produces the two adjacent dots.
		if (this.catalog.length() != 0 || this.schema.length() != 0){
			res.append('.');
		}
		
		// name segment
		res.append(quoteIfNeeded(this.name));
		
		return res.toString();
	}
	
	/**
	 * Puts double quotes around the given identifier if it isn't SQL-safe (i.e.,
	 * if it contains anything but letters, digits and underscores).
	 * 
	 * @param identifier  the identifier to quote if needed
	 * @return  the identifier, quoted if needed
	 */
	private String quoteIfNeeded(String identifier){
		
		Matcher matcher = ALPHA_NUMERIC_PATTERN.matcher(identifier);
		if (!matcher.matches()){
			identifier = "\"" + identifier.replaceAll("\"", "\"\"") + "\"";
		}
		
		return identifier;
	}
	
	/**
	 * Convenience method that parses a fully qualified SQL name (specifically, for tables)
	 * into a String array containing its dot-separated parts
	 * (e.g. catalog, schema, and name, in that order).
	 * 
	 * @param qname  fully qualified name
	 * @return  array containing the parts of the name in order of appearance.
	 */
	public static String[] parseQualifiedName(String qname){
		ArrayList nlist = new ArrayList();
		
		TemplateParser.State parseState = new TemplateParser.State(qname);
		while (!parseState.endOfString()){
			
			nlist.add(getNextIdentifier(parseState));
		}
		
		// finally, return the identifiers
		return (String[])nlist.toArray(new String[nlist.size()]);
	}
	
	/**
	 * Convenience method that extracts the first SQL identifier string from
	 * the given parse state (reading it as either a delimited or non-delimited
	 * identifier). The parse state is left at the start of the next (for loading
	 * the next identifier.
	 */
	private static String getNextIdentifier(TemplateParser.State parseState){
		
		StringBuffer identifier = new StringBuffer();
		
		switch (parseState.parseNextCharAsLiteral()){
		case '"':
			readDelimitedIdentifier(parseState, identifier);
			break;
		case '.':
			return "";
		default:
			identifier.append(parseState.getLastStringRead());
			readNonDelimitedIdentifier(parseState, identifier);
			break;
		}
		
		return identifier.toString();
	}
	
	/**
	 * Convenience method for getting the next delimited SQL identifier.
	 */
	private static void readDelimitedIdentifier(TemplateParser.State parseState, StringBuffer identifier){
		
		while (!parseState.endOfString()){
			SQL_NAME_PARSER.parseLocation(parseState);
			switch (parseState.getLastSymbolRead()){
			case DBL_QUOTES:
				// double quotes (that is not a double-double quote) indicates
				// the end of the current (delimited) field
				// so just move on the next field (if current position is not end of string)
				if (!parseState.endOfString()){
					switch (parseState.parseNextCharAsLiteral()){
					case '.':
						// the period need not be read now
						break;
					default:
						throw new IllegalStateException("Unreadable identifier: " + parseState.getString());
					}
				}
				return;
			case DOUBLE_DBL_QUOTES:
				// a double double-quotes is an escaped single quotes (which is added to this
				// field)
				identifier.append("\"");
				break;
			default:
				identifier.append(parseState.getLastStringRead());
				break;
			}
		}
	}
	
	/**
	 * Convenience method for getting the next non-delimited SQL identifier.
	 */
	private static void readNonDelimitedIdentifier(TemplateParser.State parseState, StringBuffer identifier){
		
		while (!parseState.endOfString()){
			SQL_NAME_PARSER.parseLocation(parseState);
			switch (parseState.getLastSymbolRead()){
			case DBL_QUOTES:
			case DOUBLE_DBL_QUOTES:
				// ERROR: unescaped double quotes within non-delimited field!
				throw new IllegalStateException("Unreadable identifier: " + parseState.getString());
			case DOT:
				// do not add the period to the identifier AND do not increment the
				// current position of the parse state
				return;
			default:
				identifier.append(parseState.getLastStringRead());
				break;
			}
		}
	}
	
	/**
	 * Convenience method just to test the capabilities of this class.
	 * 
	 * @param args  command line argument: unused
	 */
	public static void main(String[] args){
		String[] qualifiedNames = {
			"EIITEST.ACDATATYPES",
			"EIITEST.DBO.ACDATATYPES",
			".EIITEST.ACDATATYPES",
			"ACDATATYPES",
			"",
			"SCOTT.\"SAMPLETEST.TIMESTAMPPARAM\"",
			"EIITEST.\"SAMPLE'S \"\"DATATYPES\"\"\""
		};
		
		// test parsing
		System.out.println("-------------- parseQualifiedNames() test -------------- ");
		for (int i = 0; i < qualifiedNames.length; ++i){
			
			String[] fields = parseQualifiedName(qualifiedNames[i]);
			
			System.out.print(qualifiedNames[i] + "\t\t");
			for (int j = 0; j < fields.length; ++j){
				System.out.print(fields[j] +
					((j < (fields.length - 1)) ? ", " : ""));
			}
			System.out.println();
		}
		
		System.out.println();
		System.out.println();
		
		// test getQualifiedName()
		System.out.println("-------------- getQualifiedName() test -------------- ");
		SQLStoredProcedure proc =
			new SQLStoredProcedure("EIITEST", "", "MY \"DATATYPES\"", "test");
		System.out.println("Catalog: " + proc.getCatalog());
		System.out.println("Schema: " + proc.getSchema());
		System.out.println("Table: " + proc.getName());
		System.out.println("Qualified Name: " + proc.getQualifiedName());
	}
}
