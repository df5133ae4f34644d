package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaselessHashMap;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.domains.XMLSchemaDomain;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represents an item in a function signature; this can be an input parameter or a return type. Each parameter has a
 * specified cardinality as well as a base type
 * 
 */
public final class SigParam implements XMLSerializable {

	/**
	 * 
	 * A function parameter can have four different cardinalities: exactly 1 vs.
	 * zero or 1 vs. one or more vs. zero or more
	 */
	public static final class Cardinality {

		// //////////////////////////////////////////////////////////////////////////
		// TABLE OF ENUM INSTANCES
		// //////////////////////////////////////////////////////////////////////////
		private static final Map codeToEnum = new HashMap();
		private static final Map nameToEnum = new CaselessHashMap();

		/**
		 * These constants must stay below the two maps. Static initializers run in textual order,
		 * and each constructor registers itself in the maps, so moving the maps lower would hit
		 * null maps while the class loads.
		 */
		public static final Cardinality EXACTLY_ONE = new Cardinality(1, "EXACTLY_ONE", "");
		/**
		 * Symbols follow the usual occurrence markers: none for exactly one, ? for optional, and +
		 * or * for repeated items.
		 */
		public static final Cardinality ZERO_OR_ONE = new Cardinality(2, "ZERO_OR_ONE", "?");
		public static final Cardinality ONE_OR_MORE = new Cardinality(3, "ONE_OR_MORE", "+");
		public static final Cardinality ZERO_OR_MORE = new Cardinality(4, "ZERO_OR_MORE", "*");

		// //////////////////////////////////////////////////////////////////////////
		// INSTANCE STATE
		// //////////////////////////////////////////////////////////////////////////

		private int code;

		private String name;

		private String symbol;

		// //////////////////////////////////////////////////////////////////////////
		// CONSTRUCTORS
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Name and code must be unique.
		 * 
		 * @param code
		 * @param name
		 * @param symbol
		 */
		private Cardinality(int code, String name, String symbol) {
			// Codes and names must be unique. A duplicate would silently replace the earlier entry
			// in the lookup maps.
			this.code = code;
			this.name = name;
			this.symbol = symbol;

			// We always register the forward mapping from name and code to the
			// enum instance.
			codeToEnum.put(new Integer(code), this);
			nameToEnum.put(name, this);

		}

		// //////////////////////////////////////////////////////////////////////////
		// FACTORY METHODS
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Returns an enum based on a specified numeric code
		 * 
		 * @param code
		 * @return An enum corresponding to the specified code ID
		 * @throws LocalizedException
		 *             The specified code is not a valid enumeration ID for this
		 *             enum.
		 */
		public static Cardinality getEnumItem(int code) throws LocalizedException {
			// Codes are the values write stores. Anything outside 1 to 4 throws.
			Object res = codeToEnum.get(new Integer(code));
			if (res == null) {
				String error = "nie.UnknownParamCardinality";
				throw new LocalizedException("nie.UnknownParamCardinality", String.valueOf(code));
			}
			return (Cardinality) res;
		}

		/**
		 * Returns an enum based on a specified name
		 * 
		 * @param name
		 * @return An enum corresponding to the specified name
		 * @throws LocalizedException
		 *             The specified name is not a valid enumeration ID for this
		 *             enum.
		 */
		public static Cardinality getEnumItem(String name) throws LocalizedException {
			// Expects the value getName returns, which is what xmlSerialize writes to the
			// cardinality attribute.
			Object res = nameToEnum.get(name);
			if (res == null) {
				String error = "nie.UnknownParamCardinality";
				throw new LocalizedException("nie.UnknownParamCardinality", name);
			}
			return (Cardinality) res;
		}

		// //////////////////////////////////////////////////////////////////////////
		// GETTERS
		// //////////////////////////////////////////////////////////////////////////
		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String getSymbol() {
			return symbol;
		}

		public String toString() {
			return name;
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// INSTANCE STATE
	// //////////////////////////////////////////////////////////////////////////

	/** The name of the parameter */
	private String name;

	/** The type of the parameter */
	private DataType type;

	/** The cardinality of the parameter */
	private Cardinality cardinality;

	public String getName() {
		return name;
	}

	// //////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// //////////////////////////////////////////////////////////////////////////

	public SigParam() {
		name = null;
		type = null;
		cardinality = null;
	}

	/**
	 * Reads name, type QName string and cardinality code in the order write emits them. An unknown
	 * code becomes an IOException.
	 */
	public SigParam(InputStreamEx in) throws IOException {
		name = in.readString();
		setTypeQName(in.readString());
		try {
			cardinality = Cardinality.getEnumItem(in.readInt());
		} catch (LocalizedException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * A missing or unknown cardinality attribute makes getEnumItem throw, so every Param element
	 * needs one.
	 */
	public SigParam(Element root) throws LocalizedException {
		name = root.getAttribute("name");
		setTypeQName(root.getAttribute("type"));

		String temp = root.getAttribute("cardinality");
		cardinality = Cardinality.getEnumItem(temp);
	}

	// //////////////////////////////////////////////////////////////////////////
	// SETTERS
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the name of the function signature parameter.
	 * 
	 * @param name
	 *            The name of the function signature parameter.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the type of the function signature parameter.
	 * 
	 * @return The type of the function signature parameter.
	 */
	public DataType getType() {
		return type;
	}

	public String getTypeQName() {
		// The QName string is recomputed from type on every call rather than stored.
		return XMLSchemaDomain.convertDataTypeToQName(type).toString();
	}

	public void setTypeQName(String type) {
		// Only the local name pulled out of the QName string is used to look up the type in
		// XMLSchemaDomain.
		this.type = XMLSchemaDomain.DOMAIN.getDataType(QName
				.extractLocalName(type));
	}

	/**
	 * Set the type of the function signature parameter.
	 * 
	 * @param type
	 *            The type of the function signature parameter.
	 */
	public void setType(DataType type) {
		this.type = type;
	}

	/**
	 * Returns the cardinality of the function signature parameter.
	 * 
	 * @return The cardinality of the function signature parameter.
	 */
	public Cardinality getCardinality() {
		return cardinality;
	}

	/**
	 * Set the cardinality of the function signature parameter.
	 * 
	 * @param cardinality
	 *            The cardinality of the function signature parameter.
	 */
	public void setCardinality(Cardinality cardinality) {
		this.cardinality = cardinality;
	}

	// //////////////////////////////////////////////////////////////////////////
	// SERIALIZATION
	// //////////////////////////////////////////////////////////////////////////

	public void write(OutputStreamEx out) throws IOException {
		out.writeString(name);
		out.writeString(getTypeQName());
		// type and cardinality must both be set, since the no-arg constructor leaves them null.
		out.writeInt(cardinality.getCode());
	}

	public void xmlSerialize(XMLSerializer out) {
		out.startElement("Param");
		out.addAttribute("name", name);
		out.addAttribute("type", getTypeQName());
		// XML stores the cardinality name while the binary form stores the code. Each reader uses
		// the matching getEnumItem overload.
		out.addAttribute("cardinality", cardinality.getName());
		out.endElement();
	}

	public String toString() {
		// Shows the XML form produced by xmlSerialize, indented.
		return (XMLUtil.indentingToString(this));
	}
}
