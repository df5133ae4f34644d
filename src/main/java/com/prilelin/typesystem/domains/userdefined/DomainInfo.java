/*
 * Builds, during class initialisation, a static catalog that links JDBC type codes, the ASQL
 * scalar types, Nimble functions and SQL text templates. Each FunctionInfo constant registers
 * itself while it is being constructed, in two places: an identity map keyed by its Nimble
 * function and a caseless map keyed by its SQL signature. Later static blocks attach evaluators,
 * type calculators, flags and category codes to those same objects. The lookup methods then use
 * these tables to find a type code's descriptor, the FunctionInfo for a Nimble function or
 * signature, and the cast between two types. Initialisers run in textual order, so each map and
 * array must come before the code that fills or walks it.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.util.CaselessHashMap;
import com.obvivio.common.xml.datatype.XMLBasicEnum;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Evaluators;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IFacets;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.SQLCommon;
import com.prilelin.typesystem.domains.XMLSchemaDomain;
import com.prilelin.typesystem.domains.XMLSchemaToNimbleMapper;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and nested types, so nothing creates an instance. Every table below is
 * filled once, when the class is first initialised, and is afterwards read through the static
 * lookup methods.
 */
public abstract class DomainInfo
{
    /**
     * Upper precision handed to the facet names of NUMERIC and DECIMAL. CHARLEN_MAX plays the same
     * part for CHAR and VARCHAR, while LONGVARCHAR takes its bound from Domain instead.
     */
    public static final int PRECISION_MAX = 20;
    public static final int CHARLEN_MAX = 255;
    /**
     * Precision and scale pairs passed to the time facet names, one pair for DT_DATE and one for
     * DT_TIMESTAMP.
     */
    public static final int DATE_PRECISION = 10;
    public static final int DATE_SCALE = 0;
    public static final int TIMESTAMP_PRECISION = 23;
    public static final int TIMESTAMP_SCALE = 3;

    /**
     * Type codes of the ASQL type system. Most reuse java.sql.Types values, so a JDBC code and an
     * ASQL code can be compared directly; for example ASQLType.INTEGER equals Types.INTEGER, which
     * is 4.
     */
    public static class ASQLType
    {
        public static final int VARCHAR = Types.VARCHAR;
        public static final int INTEGER = Types.INTEGER;
        public static final int DECIMAL = Types.DECIMAL;
        public static final int DOUBLE = Types.DOUBLE;
        public static final int TIMESTAMP = Types.TIMESTAMP;
        public static final int DATE = Types.DATE;
        public static final int UNKNOWN = Types.OTHER;
        /**
         * BOOLEAN and TABLE get codes of their own that differ from every other constant here.
         * This lets them sit in the same int arrays and maps as the JDBC codes without clashing.
         */
        public static final int BOOLEAN = 65536;
        public static final int TABLE = 65537;
        
        /**
         * The six codes that count as scalar. DATE is among them, while UNKNOWN, BOOLEAN and TABLE
         * are not.
         */
        static final int[] ASQL_SCALAR_TYPES = 
        {
            VARCHAR, INTEGER, DECIMAL, DOUBLE, TIMESTAMP, DATE
        };
        
        /**
         * Every ASQL code, scalar or not. Both arrays are package-private and are scanned by the
         * two methods below.
         */
        static final int[] ASQL_TYPES = 
        {
            VARCHAR, INTEGER, DECIMAL, DOUBLE, TIMESTAMP, DATE, UNKNOWN, BOOLEAN, TABLE
        };
        
        /**
         * Linear scan of ASQL_SCALAR_TYPES. For example, Types.DATE gives true and
         * ASQLType.BOOLEAN gives false. Codes outside the array, such as Types.BIGINT, also give
         * false.
         */
        public static boolean isASQLScalarType(int typeCode){
            for(int i=0; i<ASQL_SCALAR_TYPES.length; i++){
                if(ASQL_SCALAR_TYPES[i] == typeCode)
                    return true;
            }
            return false;
        }

        /**
         * Same scan over ASQL_TYPES, so BOOLEAN, TABLE and Types.OTHER also give true here, while
         * Types.CHAR still gives false.
         */
        public static boolean isASQLType(int typeCode){
            for(int i=0; i<ASQL_TYPES.length; i++){
                if(ASQL_TYPES[i] == typeCode)
                    return true;
            }
            return false;
        }
    }
    
    /**
     * Holds a single code, CHARACTER, numbered directly after ASQLType.TABLE so that it does not
     * collide with any ASQL code.
     */
    public static class Untyped
    {
        public static final int CHARACTER = 65538;
    }
    
    /**
     * Scratch fields used inside the descriptor initialisers below. An argument such as precedence
     * = 1 assigns the field and passes the value, acting as a labelled argument. After class
     * initialisation the fields keep the values written by the last descriptor, DT_OTHER, which
     * are -1 and false.
     */
    static int precedence;
    static boolean isVariableSizeByDefault;
    
    /**
     * Each GenericTypeInfo describes one JDBC type: its code, display name, destination ASQL type,
     * XML Schema type, precedence, default variable-size flag and supported facets. BIT, TINYINT,
     * SMALLINT and INTEGER all land on ASQL INTEGER, with precedences 1, 3, 5 and 10.
     */
    public static GenericTypeInfo DT_BIT = new GenericTypeInfo(Types.BIT, "SQL_BIT", ASQLType.INTEGER, XMLSchemaDomain.DT_UBYTE, 
                                                         precedence = 1, isVariableSizeByDefault = false, SQLCommon.SUPP_INTEGER_FACET_NAMES);
    public static GenericTypeInfo DT_TINYINT = new GenericTypeInfo(Types.TINYINT, "SQL_TINYINT", ASQLType.INTEGER, XMLSchemaDomain.DT_UBYTE, 
                                                             precedence = 3, isVariableSizeByDefault = false, SQLCommon.SUPP_INTEGER_FACET_NAMES);
    public static GenericTypeInfo DT_SMALLINT = new GenericTypeInfo(Types.SMALLINT, "SQL_SMALLINT", ASQLType.INTEGER, XMLSchemaDomain.DT_SHORT, 
                                                              precedence = 5, isVariableSizeByDefault = false, SQLCommon.SUPP_INTEGER_FACET_NAMES);
    public static GenericTypeInfo DT_INTEGER = new GenericTypeInfo(Types.INTEGER, "SQL_INTEGER", ASQLType.INTEGER, XMLSchemaDomain.DT_INT, 
                                                             precedence = 10, isVariableSizeByDefault = false, SQLCommon.SUPP_INTEGER_FACET_NAMES);
    /**
     * The three floating types all go to ASQL DOUBLE, with precedences REAL 0, FLOAT 1 and DOUBLE
     * 2. They use the generic facet names rather than numeric ones.
     */
    public static GenericTypeInfo DT_REAL = new GenericTypeInfo(Types.REAL, "SQL_REAL", ASQLType.DOUBLE, XMLSchemaDomain.DT_DOUBLE, 
                                                          precedence = 0, isVariableSizeByDefault = false, SQLCommon.SUPP_FACET_NAMES);
    public static GenericTypeInfo DT_DOUBLE = new GenericTypeInfo(Types.DOUBLE, "SQL_DOUBLE", ASQLType.DOUBLE, XMLSchemaDomain.DT_DOUBLE, 
                                                            precedence = 2, isVariableSizeByDefault = false, SQLCommon.SUPP_FACET_NAMES);
    public static GenericTypeInfo DT_FLOAT = new GenericTypeInfo(Types.FLOAT, "SQL_FLOAT", ASQLType.DOUBLE, XMLSchemaDomain.DT_DOUBLE, 
                                                           precedence = 1, isVariableSizeByDefault = false, SQLCommon.SUPP_FACET_NAMES);
    /**
     * BIGINT goes to ASQL DECIMAL, not INTEGER. It shares precedence 20 with NUMERIC and DECIMAL
     * but has its own facet set and is fixed size by default.
     */
    public static GenericTypeInfo DT_BIGINT = new GenericTypeInfo(Types.BIGINT, "SQL_BIGINT", ASQLType.DECIMAL, XMLSchemaDomain.DT_DECIMAL, 
                                                            precedence = 20, isVariableSizeByDefault = false, SQLCommon.SUPP_BIGINT_FACET_NAMES);
    /**
     * NUMERIC and DECIMAL are the only numeric types marked variable size by default. Both build
     * their facet names with PRECISION_MAX.
     */
    public static GenericTypeInfo DT_NUMERIC = new GenericTypeInfo(Types.NUMERIC, "SQL_NUMERIC", ASQLType.DECIMAL, XMLSchemaDomain.DT_DECIMAL, 
                                                             precedence = 20, isVariableSizeByDefault = true, SQLCommon.SUPP_DECIMAL_FACET_NAMES(PRECISION_MAX));
    public static GenericTypeInfo DT_DECIMAL = new GenericTypeInfo(Types.DECIMAL, "SQL_DECIMAL", ASQLType.DECIMAL, 
                                                             XMLSchemaDomain.DT_DECIMAL, precedence = 20, isVariableSizeByDefault = true, 
													         SQLCommon.SUPP_DECIMAL_FACET_NAMES(PRECISION_MAX));
    /**
     * CHAR, VARCHAR and LONGVARCHAR all convert to ASQL VARCHAR, with precedences 10, 20 and 30.
     * CHAR and VARCHAR are variable size and capped by CHARLEN_MAX.
     */
    public static GenericTypeInfo DT_CHAR = new GenericTypeInfo(Types.CHAR, "SQL_CHAR", ASQLType.VARCHAR, XMLSchemaDomain.DT_STRING, 
                                                          precedence = 10, isVariableSizeByDefault = true, SQLCommon.SUPP_STRING_FACET_NAMES(CHARLEN_MAX));
    public static GenericTypeInfo DT_VARCHAR = new GenericTypeInfo(Types.VARCHAR, "SQL_VARCHAR", ASQLType.VARCHAR, XMLSchemaDomain.DT_STRING, 
                                                             precedence = 20, isVariableSizeByDefault = true, SQLCommon.SUPP_STRING_FACET_NAMES(CHARLEN_MAX));
    /**
     * LONGVARCHAR is fixed size by default. Its facet bound comes from
     * Domain.getOverallMaxStringLength(), which is called while this class is still initialising.
     */
    public static GenericTypeInfo DT_LONGVARCHAR = new GenericTypeInfo(Types.LONGVARCHAR, "SQL_LONGVARCHAR", ASQLType.VARCHAR, XMLSchemaDomain.DT_STRING, 
                                                                 precedence = 30, isVariableSizeByDefault = false, SQLCommon.SUPP_STRING_FACET_NAMES(Domain.getOverallMaxStringLength()));
    /**
     * DATE converts to ASQL TIMESTAMP, not to ASQL DATE, so isDateTimeType is true for both the
     * DATE and TIMESTAMP descriptors. The two differ only in precedence and in the precision/scale
     * pair given to their facets.
     */
    public static GenericTypeInfo DT_DATE = new GenericTypeInfo(Types.DATE, "SQL_TYPE_DATE", ASQLType.TIMESTAMP, XMLSchemaDomain.DT_DATETIME, 
                                                          precedence = 10, isVariableSizeByDefault = false, SQLCommon.SUPP_TIME_FACET_NAMES(DATE_PRECISION, DATE_SCALE));
    public static GenericTypeInfo DT_TIMESTAMP = new GenericTypeInfo(Types.TIMESTAMP, "SQL_TYPE_TIMESTAMP", ASQLType.TIMESTAMP, XMLSchemaDomain.DT_DATETIME, 
                                                               precedence = 23, isVariableSizeByDefault = false, SQLCommon.SUPP_TIME_FACET_NAMES(TIMESTAMP_PRECISION, TIMESTAMP_SCALE));
    /**
     * BOOLEAN and TABLE are keyed by their own ASQL codes, since they use no java.sql.Types code
     * here. TABLE passes null as its XML Schema type.
     */
    public static GenericTypeInfo DT_BOOLEAN = new GenericTypeInfo(ASQLType.BOOLEAN, "AC_BOOLEAN", ASQLType.BOOLEAN, XMLSchemaDomain.DT_BOOLEAN, 
                                                             precedence = 0, isVariableSizeByDefault = false, SQLCommon.SUPP_FACET_NAMES);
    public static GenericTypeInfo DT_TABLE = new GenericTypeInfo(ASQLType.TABLE, "AC_TABLE", ASQLType.TABLE, null, 
                                                           precedence = 0, isVariableSizeByDefault = false, SQLCommon.SUPP_FACET_NAMES);
    /**
     * Fallback descriptor keyed by Types.OTHER, which equals ASQLType.UNKNOWN. It is the only
     * descriptor with a negative precedence.
     */
    public static GenericTypeInfo DT_OTHER = new GenericTypeInfo(Types.OTHER, "AC_OTHER", Types.OTHER, XMLSchemaDomain.DT_UNKNOWN, 
                                                           precedence = -1, isVariableSizeByDefault = false, SQLCommon.SUPP_FACET_NAMES);

    /**
     * Every descriptor that the code-keyed map below will hold. A descriptor left out of this
     * array cannot be found by getGenericTypeInfo or named by typeCodeToString.
     */
    public static GenericTypeInfo[] GENERIC_TYPES = { DT_BIT, DT_TINYINT, DT_SMALLINT, DT_INTEGER, DT_BIGINT, 
                                                      DT_FLOAT, DT_REAL, DT_DOUBLE, DT_NUMERIC, DT_DECIMAL,
                                                      DT_CHAR, DT_VARCHAR, DT_LONGVARCHAR, DT_DATE, DT_TIMESTAMP,
                                                      DT_BOOLEAN, DT_TABLE, DT_OTHER };

    /**
     * Maps a boxed JDBC type code to its GenericTypeInfo. It is filled by the static block that
     * follows, which reads GENERIC_TYPES, so both must stay after the descriptors.
     */
    static final Map GENERIC_DATA_TYPES_INFO = new HashMap();
    static
    {
        // Keys are the codes returned by getJdbcTypeCode. The codes in GENERIC_TYPES are all
        // distinct; if one were repeated, only the later descriptor would remain in the map.
        for (int i = 0; i < GENERIC_TYPES.length; i++) {
            GENERIC_DATA_TYPES_INFO.put(new Integer(GENERIC_TYPES[i].getJdbcTypeCode()), GENERIC_TYPES[i]);
        }
    }
    
    /**
     * Shared operand-type signatures for the FunctionInfo constants, listed in operand order. Many
     * functions hold the same array object, so writing an element would change the operand types
     * and the SQL map key of every one of them.
     */
    public static final int[] NO_PARAMS = new int[] {};
    public static final int[] ONE_BOOLEAN = new int[] { ASQLType.BOOLEAN };
    public static final int[] ONE_INTEGER = new int[] { Types.INTEGER };
    public static final int[] ONE_DECIMAL = new int[] { Types.DECIMAL };
    public static final int[] ONE_DOUBLE = new int[] { Types.DOUBLE };
    public static final int[] ONE_VARCHAR = new int[] { Types.VARCHAR };
    public static final int[] ONE_TIMESTAMP = new int[] { Types.TIMESTAMP };
    public static final int[] ONE_TABLE = new int[] { ASQLType.TABLE };
    public static final int[] TWO_BOOLEANS = new int[] { ASQLType.BOOLEAN, ASQLType.BOOLEAN };
    public static final int[] TWO_INTEGERS = new int[] { Types.INTEGER, Types.INTEGER };
    public static final int[] TWO_DECIMALS = new int[] { Types.DECIMAL, Types.DECIMAL };
    public static final int[] TWO_DOUBLES = new int[] { Types.DOUBLE, Types.DOUBLE };
    public static final int[] TWO_VARCHARS = new int[] { Types.VARCHAR, Types.VARCHAR };
    public static final int[] TWO_TIMESTAMPS = new int[] { Types.TIMESTAMP, Types.TIMESTAMP };
    public static final int[] THREE_VARCHARS = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
    public static final int[] THREE_INTEGERS = new int[] { Types.INTEGER, Types.INTEGER, Types.INTEGER };
    /**
     * Operand list of the six-argument DATESERIAL; the three-argument form reuses THREE_INTEGERS.
     */
    public static final int[] SIX_INTEGERS = new int[] { Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER };
    public static final int[] INTEGER_TIMESTAMP = new int[] { Types.INTEGER, Types.TIMESTAMP };
    /**
     * Mixed signatures put the main operand first. For example, ROUND on a decimal uses
     * DECIMAL_INTEGER, so its id text reads ROUND(DECIMAL INTEGER).
     */
    public static final int[] DECIMAL_INTEGER = new int[] { Types.DECIMAL, Types.INTEGER };
    public static final int[] DOUBLE_INTEGER = new int[] { Types.DOUBLE, Types.INTEGER };
    public static final int[] VARCHAR_INTEGER = new int[] { Types.VARCHAR, Types.INTEGER };
    public static final int[] TIMESTAMP_INTEGER = new int[] { Types.TIMESTAMP, Types.INTEGER };
    public static final int[] TIMESTAMP_VARCHAR = new int[] { Types.TIMESTAMP, Types.VARCHAR };
    public static final int[] VARCHAR_TWO_INTEGERS = new int[] { Types.VARCHAR, Types.INTEGER, Types.INTEGER };
    public static final int[] DECIMAL_TWO_INTEGERS = new int[] { Types.DECIMAL, Types.INTEGER, Types.INTEGER };
    public static final int[] DOUBLE_TWO_INTEGERS = new int[] { Types.DOUBLE, Types.INTEGER, Types.INTEGER };
    public static final int[] BOOLEAN_TWO_INTEGERS = new int[] { ASQLType.BOOLEAN, Types.INTEGER, Types.INTEGER };
    public static final int[] BOOLEAN_TWO_DECIMALS = new int[] { ASQLType.BOOLEAN, Types.DECIMAL, Types.DECIMAL };
    public static final int[] BOOLEAN_TWO_DOUBLES = new int[] { ASQLType.BOOLEAN, Types.DOUBLE, Types.DOUBLE };
    public static final int[] BOOLEAN_TWO_VARCHARS = new int[] { ASQLType.BOOLEAN, Types.VARCHAR, Types.VARCHAR };
    public static final int[] BOOLEAN_TWO_TIMESTAMPS = new int[] { ASQLType.BOOLEAN, Types.TIMESTAMP, Types.TIMESTAMP };
    /**
     * Signatures ending in TABLE belong to the ANY comparisons, where $P1 in the template is the
     * TABLE operand.
     */
    public static final int[] INTEGER_TABLE = new int[] { Types.INTEGER, ASQLType.TABLE };
    public static final int[] DECIMAL_TABLE = new int[] { Types.DECIMAL, ASQLType.TABLE };
    public static final int[] DOUBLE_TABLE = new int[] { Types.DOUBLE, ASQLType.TABLE };
    public static final int[] VARCHAR_TABLE = new int[] { Types.VARCHAR, ASQLType.TABLE };
    public static final int[] TIMESTAMP_TABLE = new int[] { Types.TIMESTAMP, ASQLType.TABLE };

    /**
     * The three IdentityHashMaps here are used as sets. Entries are stored with a null value and
     * tested with containsKey, and membership depends on the identity of the FunctionInfo object,
     * not on equals.
     */
    public static Map COLLATION_FUNCS = new IdentityHashMap();
    public static Map CHAR_STRING_FUNCS = new IdentityHashMap();
    public static Map DIFFICULT_DECIMAL_FUNCS = new IdentityHashMap();
    /**
     * Maps a Nimble Function object, by identity, to the FunctionInfo built for it; each
     * FunctionInfo constructor adds itself. All entries built with a null Nimble function go under
     * the null key, each replacing the one before. After initialisation that key therefore holds
     * FN_CAST_NON_ASQL_AS_TIMESTAMP.
     */
    public static Map NIMBLE_MAP = new IdentityHashMap();
    /**
     * The three date maps are keyed by the short XMLDatePart tokens, such as m or yyyy. They are
     * filled by the date part, date add and date diff static blocks.
     */
    public static Map NIMBLE_DATE_PART_MAP = new HashMap();
    public static Map NIMBLE_DATE_ADD_MAP = new HashMap();
    public static Map NIMBLE_DATE_DIFF_MAP = new HashMap();
    /**
     * Maps a signature string such as =(4,4) to its FunctionInfo, ignoring letter case. These maps
     * come before every FunctionInfo constant because the constructors write into them; moved
     * lower, they would still be null when the first constant is built.
     */
    public static Map SQL_FUNC_NAME_MAP = new CaselessHashMap();

    /**
     * Date part codes. They index the XMLDatePart options and are stored as the datePart of the
     * date functions, so their values must stay in step with those options.
     */
    public static class DatePart {
	    public static final int YEAR = 0;
	    public static final int QUARTER = 1;
	    public static final int MONTH = 2;
	    public static final int DAY = 3;
	    public static final int HOUR = 4;
	    public static final int MINUTE = 5;
	    public static final int SECOND = 6;
	    public static final int DAY_OF_WEEK = 7;
	    public static final int DAY_OF_YEAR = 8;
    }

    /**
     * Names of the ASQL types.
     * Allowed values: <VARCHAR> <INTEGER> <DECIMAL> <DOUBLE> <TIMESTAMP> <BOOLEAN> <TABLE>
     */ 
    public static class XMLASQLTypeEnum extends XMLBasicEnum  
    {
        /**
         * One option per ASQL type name, used when printing function ids; DATE, UNKNOWN and the
         * Untyped code have no option. The array precedes XML_ASQL_TYPE_ENUM because static fields
         * initialise in textual order and the constructor reads it.
         */
        private static final Option[] ASQL_TYPE_OPTIONS =
        { 
	            new Option(ASQLType.VARCHAR, "VARCHAR"), new Option(ASQLType.INTEGER, "INTEGER"), 
	            new Option(ASQLType.DECIMAL, "DECIMAL"), new Option(ASQLType.DOUBLE, "DOUBLE"), 
	            new Option(ASQLType.TIMESTAMP, "TIMESTAMP"), new Option(ASQLType.BOOLEAN, "BOOLEAN"),
	            new Option(ASQLType.TABLE, "TABLE") };

        private static XMLASQLTypeEnum XML_ASQL_TYPE_ENUM = new XMLASQLTypeEnum();

        public XMLASQLTypeEnum() {
            super("ASQLTypeEnum", ASQL_TYPE_OPTIONS);
        }

        /**
         * Turns a type code into its option name through the shared instance. ASQLFunctionId uses
         * it to print operand types; for example, Types.DOUBLE becomes DOUBLE.
         */
        public static String enumToString(int optionCode)
        {
            return XML_ASQL_TYPE_ENUM.optionToString(optionCode);
        }
    }

    public static class XMLDatePart extends XMLBasicEnum {
	    /**
	     * Single shared instance, read by enumToString and through it by ASQLFunctionId and by the
	     * date map registration.
	     */
	    private static XMLDatePart XML_DATE_PART = new XMLDatePart();

	    public XMLDatePart() {
		    // Short tokens for each date part; for example, DatePart.MONTH gives m and
		    // DatePart.MINUTE gives n. These tokens are the keys of the three NIMBLE_DATE maps, so
		    // lookups must use the same tokens.
		    super("DatePart", new Option[] { new Option(DatePart.YEAR, "yyyy"), new Option(DatePart.QUARTER, "q"),
		            new Option(DatePart.MONTH, "m"), new Option(DatePart.DAY, "d"), new Option(DatePart.HOUR, "h"),
		            new Option(DatePart.MINUTE, "n"), new Option(DatePart.SECOND, "s"), new Option(DatePart.DAY_OF_WEEK, "w"),
		            new Option(DatePart.DAY_OF_YEAR, "y") });
	    }

	    /**
	     * Maps a DatePart code to its token; FN_QT_PART's date part 1 comes out as q.
	     */
	    public static String enumToString(int optionCode) {
		    return XML_DATE_PART.optionToString(optionCode);
	    }
    }
    /**
     * Allowed values: <AnyFields><DateFieldsOnly><DateTimeFieldsOnly>
     */ 
    public static class SQLFields
    {
        /**
         * The values are 0, 2 and 3, each matched by one XMLSQLFields option.
         */
        public static final int ANY_FIELDS = 0;
        public static final int DATE_FIELDS_ONLY = 2;
        public static final int DATETIME_FIELDS_ONLY = 3;
    }

    public static class XMLSQLFields extends XMLBasicEnum
    {
        private static XMLSQLFields XML_SQL_FIELDS = new XMLSQLFields();
        
        public XMLSQLFields()
        {
            // Pairs each SQLFields code with its XML name; enumToString reads through the single
            // shared instance.
            super("SQLFields", new Option[] {
                    new Option(SQLFields.ANY_FIELDS, "AnyFields"), new Option(SQLFields.DATE_FIELDS_ONLY, "DateFieldsOnly"),
                    new Option(SQLFields.DATETIME_FIELDS_ONLY, "DateTimeFieldsOnly") });
        }
        
        public static String enumToString(int optionCode)
        {
            return XML_SQL_FIELDS.optionToString(optionCode);
        }
    }

    /**
     * Descriptor for one JDBC type. Every field is final and set once by the constructor, and the
     * instances are shared through the DT_ constants and GENERIC_DATA_TYPES_INFO.
     */
    public static class GenericTypeInfo implements XMLSerializable
    {
        private final int jdbcTypeCode;
        private final String genericTypeName;
        /**
         * ASQL code the JDBC type converts to. The three is...Type tests below all derive from
         * this one value.
         */
        private final int destAsqlTypeCode;
        private final DataType xmlSchemaType;
        private final IFacets typeFacets;
        private final boolean isVariableSizeByDefault;
        /**
         * Orders types within a family: for example, SMALLINT 5 is below INTEGER 10, which is
         * below BIGINT 20. This class only stores and returns the value.
         */
        private final int precedence;

        public GenericTypeInfo(int jdbcTypeCode, String genericTypeName, int destAsqlTypeCode, DataType xmlSchemaType, int precedence,
                               boolean isVariableSizeByDefault, IFacets typeFacets)
        {
            this.jdbcTypeCode = jdbcTypeCode;
            this.genericTypeName = genericTypeName;
            this.destAsqlTypeCode = destAsqlTypeCode;
            this.xmlSchemaType = xmlSchemaType;
            this.precedence = precedence;
            this.isVariableSizeByDefault = isVariableSizeByDefault;
            this.typeFacets = typeFacets;
        }

        public String getGenericTypeName()
        {
            return genericTypeName;
        }

        public int getJdbcTypeCode(){
            return jdbcTypeCode;
        }
        
        public IFacets getTypeFacets()
        {
            return typeFacets;
        } 

        public int getDestASQLTypeCode(){
            return destAsqlTypeCode;
        }
        
        /**
         * True for CHAR, VARCHAR and LONGVARCHAR, the descriptors whose destination is ASQL
         * VARCHAR.
         */
        public boolean isCharacterType(){
            return destAsqlTypeCode == ASQLType.VARCHAR;
        }

        /**
         * True for BIGINT, NUMERIC and DECIMAL. An integer JDBC type such as INTEGER gives false,
         * since it goes to ASQL INTEGER.
         */
        public boolean isDecimalType(){
            return destAsqlTypeCode == ASQLType.DECIMAL;
        }

        /**
         * True for both DATE and TIMESTAMP, because DT_DATE also converts to ASQL TIMESTAMP.
         */
        public boolean isDateTimeType(){
            return destAsqlTypeCode == ASQLType.TIMESTAMP;
        }

        /**
         * Returns Domain.EXPLICIT for every descriptor; no field affects the result.
         */
        public char getDefaultCastToASQLType(){
            return Domain.EXPLICIT;
        }
        
        public int getDTPrecedence()
        {
            return precedence;
        }

        public boolean isVariableSizeByDefault()
        {
            return isVariableSizeByDefault;
        }

        public DataType getXMLSchemaType()
        {
            return xmlSchemaType;
        }
        
        /**
         * Computed on each call by passing the stored XML Schema type through the shared mapper;
         * the result is not stored.
         */
        public DataType getNimbleType()
        {
            return XMLSchemaToNimbleMapper.MAPPER.mapDataType(getXMLSchemaType());
        }

        /**
         * Writes only the type code and its generic name, for example typeCode 12 and type
         * SQL_VARCHAR for DT_VARCHAR. Facets and precedence are left out.
         */
        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("GenericTypeInfo");
            serializer.addAttribute("typeCode", jdbcTypeCode);
            serializer.addAttribute("type", DomainInfo.typeCodeToString(jdbcTypeCode));
            serializer.endElement();
        }
        
        /**
         * Goes through the XML serialisation above, so the string shows only the code and the
         * name.
         */
        public String toString()
        {
            return XMLUtil.indentingToString(this); 
        }
    }

    /**
     * Bundle for one ASQL scalar type. It holds the matching Nimble data type, the FunctionInfo
     * for IS NULL, typed NULL, equality, CASE, DISTINCT and the cast from non-ASQL values, plus
     * literal-rendering data. The instances are the five ASQL_ constants further down.
     */
    public static class ASQLTypeInfo implements XMLSerializable
    {
        private final int jdbcTypeCode;
        private final DataType nimbleDataType;
        private final FunctionInfo isNullFunction;
        private final FunctionInfo nullAsFunction;
        private final FunctionInfo eqOperator;
        private final FunctionInfo caseFn;
        private final FunctionInfo distinctFn;
        private final FunctionInfo castToASQLTypeFn;
        /**
         * Date part codes specific to the type. Only ASQL_TIMESTAMP lists any (MONTH and DAY); the
         * others pass an empty array.
         */
        private final int[] specificSQLFields;
        /**
         * Sample value handed in per type, for example Integer.MAX_VALUE for INTEGER and an empty
         * string for VARCHAR. It is stored and returned unchanged.
         */
        private final Object valueWithMaxFields;
        /**
         * Literal template with $V as the value placeholder. Every type uses $V alone except
         * TIMESTAMP, which wraps it in the JDBC timestamp escape {TS $V}.
         */
        private final String defaultLiteralTemplate;

        public ASQLTypeInfo(int jdbcTypeCode, DataType nimbleDataType, 
                            FunctionInfo isNullFunction, FunctionInfo nullAsFunction, 
                            FunctionInfo eqOperator, FunctionInfo caseFn, FunctionInfo distinctFn, 
                            FunctionInfo castToASQLTypeFn, int[] specificSQLFields, 
                            Object valueWithMaxFields, String defaultLiteralTemplate)
        {
            this.jdbcTypeCode = jdbcTypeCode;
            this.nimbleDataType = nimbleDataType;
            this.isNullFunction = isNullFunction;
            this.nullAsFunction = nullAsFunction;
            this.eqOperator = eqOperator;
            this.caseFn = caseFn;
            this.distinctFn = distinctFn;
            this.castToASQLTypeFn = castToASQLTypeFn;
            this.specificSQLFields = specificSQLFields;
            this.valueWithMaxFields = valueWithMaxFields;
            this.defaultLiteralTemplate = defaultLiteralTemplate;
        }

        public DataType getNimbleDataType()
        {
            return nimbleDataType;
        }

        public FunctionInfo getEqOperator()
        {
            return eqOperator;
        }

        public FunctionInfo getIsNullFunction()
        {
            return isNullFunction;
        }

        public FunctionInfo getNullAsFunction()
        {
            return nullAsFunction;
        }

        public FunctionInfo getCaseFn()
        {
            return caseFn;
        }

        public int getJdbcTypeCode()
        {
            return jdbcTypeCode;
        }

        public FunctionInfo getDistinctFn()
        {
            return distinctFn;
        }

        /**
         * Serialises only the code and its generic name; the FunctionInfo references are not
         * written.
         */
        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("ASQLTypeInfo");
            serializer.addAttribute("typeCode", jdbcTypeCode);
            serializer.addAttribute("type", DomainInfo.typeCodeToString(jdbcTypeCode));
            serializer.endElement();
        }

        public String toString()
        {
            return XMLUtil.indentingToString(this);
        }
        
        public FunctionInfo getCastToASQLTypeFn(){
            return castToASQLTypeFn;
        }

        public String getDefaultLiteralTemplate(){
            return defaultLiteralTemplate;
        }

        public int[] getSpecificSQLFields(){
            return specificSQLFields;
        }
        
        public Object getValueWithMaxFields(){
            return valueWithMaxFields;
        }
    }

    /**
     * One allowed conversion: the target and source ASQL codes, the FunctionInfo describing the
     * cast and, for most explicit casts, the Nimble function that performs it. Instances exist
     * only in ASQL_EXPLICIT_CASTS and ASQL_IMPLICIT_CASTS.
     */
    public static class ASQLCastInfo implements XMLSerializable
    {
        private final int toDT;
        private final int fromDT;
        private final FunctionInfo castFunction;
        private final Function nimbleFunction;
        /**
         * Stays false unless the static block after ASQL_EXPLICIT_CASTS sets it, so every implicit
         * entry keeps false.
         */
        private boolean isExplicit = false;

        /**
         * Takes the target before the source, which is the reverse of the (fromDT, toDT) order
         * used by the lookup methods. Swapping the two arguments registers the opposite cast
         * without any error.
         */
        private ASQLCastInfo(int toDT, int fromDT, FunctionInfo castFunction, Function nimbleFunction)
        {
            this.toDT = toDT;
            this.fromDT = fromDT;
            this.castFunction = castFunction;
            this.nimbleFunction = nimbleFunction;
        }
        
        private void setIsExplicitCast(boolean isExplicit){
            this.isExplicit = isExplicit;
        }
        
        public FunctionInfo getCastFunction()
        {
            return castFunction;
        }

        public int getFromDT()
        {
            return fromDT;
        }

        public Function getNimbleFunction()
        {
            return nimbleFunction;
        }

        public int getToDT()
        {
            return toDT;
        }

        public boolean isExplicitCast(){
            return isExplicit;
        }
        
        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("ASQLCastInfo");
            serializer.addAttribute("toDT", DomainInfo.typeCodeToString(toDT)); 
            serializer.addAttribute("fromDT", DomainInfo.typeCodeToString(fromDT)); 
            serializer.addAttribute("isExplicit", isExplicit);
            serializer.endElement();
        }
        
        public String toString()
        {
            return XMLUtil.indentingToString(this); 
        }
    }

    /**
     * Boxes the code and reads the map. Returns null for codes not in GENERIC_TYPES, such as
     * Types.BLOB.
     */
    public static GenericTypeInfo getGenericTypeInfo(int jdbcTypeCode)
    {
        return (GenericTypeInfo) GENERIC_DATA_TYPES_INFO.get(new Integer(jdbcTypeCode));
    }

    /**
     * Linear scan for the entry whose source and target both match. Each pair occurs once in the
     * table, so the first hit is the only one. Example: (Types.DECIMAL, Types.INTEGER) returns the
     * entry holding FN_CAST_AS_INTEGER_DECIMAL, while (Types.TIMESTAMP, Types.INTEGER) returns
     * null.
     */
    public static ASQLCastInfo getExplicitASQLCastInfo(int fromDT, int toDT){
        for(int i=0; i<ASQL_EXPLICIT_CASTS.length; i++){
            if((ASQL_EXPLICIT_CASTS[i].toDT == toDT) && (ASQL_EXPLICIT_CASTS[i].fromDT == fromDT))
                return ASQL_EXPLICIT_CASTS[i];
        }
        return null;        
    }

    /**
     * Same scan over the implicit table. (Types.INTEGER, Types.DECIMAL) returns the entry holding
     * FN_IMPL_TO_DECIMAL_INTEGER, while (Types.DECIMAL, Types.INTEGER) returns null because no
     * implicit entry goes that way.
     */
    public static ASQLCastInfo getImplicitASQLCastInfo(int fromDT, int toDT){
        for(int i=0; i<ASQL_IMPLICIT_CASTS.length; i++){
            if((ASQL_IMPLICIT_CASTS[i].toDT == toDT) && (ASQL_IMPLICIT_CASTS[i].fromDT == fromDT))
                return ASQL_IMPLICIT_CASTS[i];
        }
        return null;                
    }

    /**
     * Tries the explicit entry for the pair first, then the implicit one, and accepts an entry
     * only if its cast function's id matches funcId. Example: with funcId IMPL_TO_DECIMAL and no
     * operand types, INTEGER to DECIMAL skips the explicit CAST_AS_DECIMAL entry on its name and
     * returns the implicit one. Returns null when neither entry matches.
     */
    public static ASQLCastInfo getASQLCastInfo(ASQLFunctionId funcId, int fromDT, int toDT ){
        ASQLCastInfo castInfo = getExplicitASQLCastInfo(fromDT, toDT);
        // matches compares full id strings when funcId carries operand types and only the names
        // otherwise, so a bare name accepts any operand list.
        if(castInfo != null && castInfo.getCastFunction().getAsqlFuncId().matches(funcId))
            return castInfo;
        castInfo = getImplicitASQLCastInfo(fromDT, toDT);
        if(castInfo != null && castInfo.getCastFunction().getAsqlFuncId().matches(funcId))
            return castInfo;
        return null;
    }

    /**
     * Finds the cast whose FunctionInfo is this very object, using reference comparison, and
     * checks explicit entries before implicit ones. A FunctionInfo used by no cast gives null.
     */
    public static ASQLCastInfo getASQLCastInfo(FunctionInfo funcInfo){
        for(int i=0; i<ASQL_EXPLICIT_CASTS.length; i++){
            if(ASQL_EXPLICIT_CASTS[i].castFunction == funcInfo)
                return ASQL_EXPLICIT_CASTS[i];
        }
        for(int i=0; i<ASQL_IMPLICIT_CASTS.length; i++){
            if(ASQL_IMPLICIT_CASTS[i].castFunction == funcInfo)
                return ASQL_IMPLICIT_CASTS[i];
        }
        return null;        
    }

    /**
     * Names a code through the generic descriptors. Types.INTEGER gives SQL_INTEGER,
     * ASQLType.BOOLEAN gives AC_BOOLEAN, and a code with no descriptor gives UNKNOWN rather than
     * null.
     */
    public static String typeCodeToString(int typeCode)
    {
        GenericTypeInfo info = DomainInfo.getGenericTypeInfo(typeCode);
        if (info == null)
            return "UNKNOWN";
        return info.getGenericTypeName();
    }

    /**
     * Joins the names with single spaces and no trailing space: {4, 12} becomes SQL_INTEGER
     * SQL_VARCHAR, and an empty array gives an empty string. A null array throws
     * NullPointerException.
     */
    public static String typeCodesToString(int[] typeCodes)
    {
        String result = "";
        for (int i = 0; i < typeCodes.length; i++) {
            result += typeCodeToString(typeCodes[i]);
            if (i < typeCodes.length - 1)
                result += " ";
        }
        return result;
    }

    /**
     * Identifies an ASQL function by its upper-cased name plus either a date part or operand
     * types. Its string form decides equality and is also the basis of FunctionId hashing.
     */
    public static class ASQLFunctionId implements XMLSerializable
    {
        private final String xmlFunctionName;
        private final int[] operandTypes;
        private final Integer datePart;

        public ASQLFunctionId(String xmlFunctionName, int[] operandTypes, Integer datepart)
        {
            // Trims and upper-cases the name, so lookups ignore case and surrounding spaces: " add
            // " is stored as ADD. A null name stays null, and such an id can neither be printed
            // nor compare equal to anything.
            this.xmlFunctionName = xmlFunctionName == null ? null : xmlFunctionName.trim().toUpperCase();
            this.operandTypes = operandTypes;
            this.datePart = datepart;
        }

        /**
         * Boxes the date part, so getDatePart returns a non-null Integer for ids built this way.
         */
        public ASQLFunctionId(String xmlFunctionName, int[] operandTypes, int datepart)
        {
            this(xmlFunctionName, operandTypes, new Integer(datepart));
        }

        public ASQLFunctionId(String xmlFunctionName, Integer datePart)
        {
            this(xmlFunctionName, null, datePart);
        }
        
        public ASQLFunctionId(String xmlFunctionName, int[] operandTypes)
        {
            this(xmlFunctionName, operandTypes, null);
        }
               
        public ASQLFunctionId(String xmlFunctionName)
        {
            this(xmlFunctionName, null, null);
        }

        /**
         * Builds the canonical text: the name, then either the date part token in parentheses or
         * the space-separated operand type names. The date part wins when both are set, so
         * FN_MTH_PART prints DATEPART(m) although it also has a TIMESTAMP operand.
         * FN_ROUND_DECIMAL prints ROUND(DECIMAL INTEGER), and FN_COUNT with its empty array prints
         * COUNT_ROWS().
         */
        private String getValueString()
        {
            if (xmlFunctionName == null) {
                // Thrown for ids built with a null name, such as those of the FN_CAST_NON_ASQL
                // constants, so toString and FunctionId hashing fail on them.
                throw new IllegalStateException("Cannot hash funcID with no function name.");
            } else {
                StringBuffer valueString = new StringBuffer(xmlFunctionName);
                if (datePart != null) {
                    valueString.append("(" + XMLDatePart.enumToString(datePart.intValue()) + ")");
                } else if (operandTypes != null) {
                    valueString.append("(");
                    for (int i = 0; i < operandTypes.length; i++) {
                        valueString.append(XMLASQLTypeEnum.enumToString(operandTypes[i]));
                        if (i < operandTypes.length - 1)
                            valueString.append(" ");
                    }
                    valueString.append(")");
                }
                return valueString.toString();
            }
        }
        
        public Integer getDatePart()
        {
            return datePart;
        }

        public String getXMLFunctionName()
        {
            return xmlFunctionName;
        }

        public int[] getOperandTypes()
        {
            return operandTypes;
        }

        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("ASQLFunctionId");
            if (xmlFunctionName != null)
                serializer.addAttribute("xmlFunctionName", xmlFunctionName);
            if (operandTypes != null)
                serializer.addAttribute("operandTypes", DomainInfo.typeCodesToString(operandTypes));
            if (datePart != null)
                serializer.addAttribute("datepart", datePart.intValue());
            serializer.endElement();
        }

        /**
         * Two ids are equal when their canonical strings match. Ids that differ only in the case
         * or padding of the name compare equal. Two date functions with the same name and date
         * part also compare equal, whatever their operand types.
         */
        public boolean equals(Object o)
        {
            if (!(o instanceof ASQLFunctionId))
                return false;
            ASQLFunctionId otherId = (ASQLFunctionId) o;
            
            
            // Checked before the strings are built, because getValueString throws on a null name.
            // This also makes an unnamed id unequal even to itself.
            if (this.xmlFunctionName == null || otherId.xmlFunctionName == null) {
                return false;
            } else {
                String thisString = this.getValueString();
                String otherString = otherId.getValueString();
                return thisString.equals(otherString);
            }
        }

        /**
         * Compares the full ids when both have operand types, otherwise only the function names.
         */
        public boolean matches(ASQLFunctionId id){
        	// Example: an ADD id with operands INTEGER INTEGER matches ADD(INTEGER INTEGER) but
        	// not ADD(DECIMAL DECIMAL). A bare ADD id with no operand types matches both.
        	if(operandTypes!=null && id.operandTypes!=null)
        		return this.equals(id);
        	else if(xmlFunctionName!=null && id.xmlFunctionName!=null)
        		return xmlFunctionName.equals(id.xmlFunctionName);
        	else
        		return false;
        }
        
        public String toString()
        {
            return getValueString();
        }
    }
    
    /**
     * Collects getName() of each DataType, in order. A null array throws, and an empty one gives
     * an empty list, which MappedFunctionId then stores as null.
     */
    public static List toListOfStrings(DataType[] mappedOperandTypes){
        List operandStrings = new ArrayList(mappedOperandTypes.length);
        for(int i=0; i<mappedOperandTypes.length; i++)
            operandStrings.add(mappedOperandTypes[i].getName());
        return operandStrings;
    }

    /**
     * This is used to map a specific funcInfo.
     */    
    public static class MappedFunctionId implements XMLSerializable
    {
        /**
         * Names of the mapped operand types. Null means none were given, since the constructor
         * turns an empty list into null.
         */
        private final List mappedOperandTypes;
        private final String fromType;
        private final String toType;

        public MappedFunctionId(List mappedOperandTypes, String fromType, String toType)
        {
            // Turning an empty list into null sends both cases down the FROM/TO branch of
            // getValueString, so an empty list and a null list produce equal ids.
            if(mappedOperandTypes==null ){
            	this.mappedOperandTypes=null;
            } else if(mappedOperandTypes.isEmpty()){
            	this.mappedOperandTypes=null;
            } else {
            	this.mappedOperandTypes = mappedOperandTypes;
            }
            this.fromType = fromType;
            this.toType = toType;
        }
               
        public MappedFunctionId(DataType[] mappedOperandTypes)
        {
            this(DomainInfo.toListOfStrings(mappedOperandTypes), null, null);
        }
        
        /**
         * When operand names exist, returns text such as " =>(INT INT)" with each name
         * upper-cased, and ignores fromType and toType. Otherwise it returns " FROM:X TO:Y" for
         * whichever of the two is set, or an empty string if neither is. The leading space lets
         * FunctionId append the text directly.
         */
        private String getValueString()
        {
                StringBuffer valueString = new StringBuffer();
                if(mappedOperandTypes != null){
                        valueString.append(" =>(");
                        valueString.append(printOutDataTypes(mappedOperandTypes));
                		valueString.append(")");
                } 
                else {
                    if(fromType != null)
                        valueString.append(" FROM:" + fromType.toUpperCase());
                    if(toType != null)
                        valueString.append(" TO:"+ toType.toUpperCase());
                }
                return valueString.toString();
        }
        
        /**
         * Compares the generated strings, so case differences in names disappear: ["int"] and
         * ["INT"] are equal.
         */
        public boolean equals(Object o)
        {
                if (!(o instanceof MappedFunctionId))
                        return false;

                MappedFunctionId otherId = (MappedFunctionId) o;
                
                String thisString = this.getValueString();
                String otherString = otherId.getValueString();
                return thisString.equals(otherString);
        }
                
        public void xmlSerialize(XMLSerializer serializer)
        {
                serializer.startElement("MappedFunctionId");
                // The operand names are written as one space-separated upper-case string under the
                // attribute named xmlFunctionName.
                if(mappedOperandTypes != null)
                        serializer.addAttribute("xmlFunctionName", printOutDataTypes(mappedOperandTypes).toString());
                if(fromType != null)
                    serializer.addAttribute("fromType", fromType);
                if(toType != null)
                    serializer.addAttribute("toType", toType);
                serializer.endElement();
        }
                
        /**
         * Each element is cast to String, so the list must hold only strings; any other object
         * raises ClassCastException. The result is space-separated with no trailing space.
         */
        static StringBuffer printOutDataTypes(List types){
                StringBuffer valueString = new StringBuffer();
                for (int i = 0; i < types.size(); i++) {
                    String type = (String) types.get(i);
                    valueString.append(type.toUpperCase());
                    if (i < types.size() - 1)
                        valueString.append(" ");
                }
                return valueString;
        }
        
        /**
         * @return Returns the fromType.
         */
        public String getFromType() {
            return fromType;
        }
        /**
         * @return Returns the mappedOperandTypes.
         */
        public List getMappedOperandTypes() {
            return mappedOperandTypes;
        }
        /**
         * @return Returns the toType.
         */
        public String getToType() {
            return toType;
        }
                
        public String toString()
        {
                return getValueString();
        }
    }
    

    /**
     * Identifies a function by its ASQL id and an optional mapped id.
     */
    public static class FunctionId implements XMLSerializable
    {
        /**
         * Pairs the ASQL id, which is required, with an optional mapped id. Equality and hashing
         * both use the combined string.
         */
        private final ASQLFunctionId asqlFuncId;
        private final MappedFunctionId mappedFuncId;

        public FunctionId(ASQLFunctionId asqlFuncId, MappedFunctionId mappedFuncId)
        {
            this.asqlFuncId = asqlFuncId;
            this.mappedFuncId = mappedFuncId;
            // The check runs after assignment, so a null ASQL id still makes construction fail
            // with IllegalStateException. The mapped id may be null.
            if(this.asqlFuncId==null){
                throw new IllegalStateException("FuncID must have asql information.");
            }
        }
        
        public FunctionId(ASQLFunctionId asqlFuncId)
        {
            this(asqlFuncId, null);
        }
        
        /**
         * Concatenates the ASQL text and, if present, the mapped text; for example ADD(INTEGER
         * INTEGER) followed by " =>(INT INT)" gives ADD(INTEGER INTEGER) =>(INT INT).
         */
        private String getValueString()
        {
                StringBuffer valueString = new StringBuffer();
                valueString.append(asqlFuncId.getValueString());
                if (mappedFuncId != null){
                    valueString.append(mappedFuncId.getValueString());
                }
                return valueString.toString();
        }

        /**
         * Hashes the same string that equals compares, which keeps the two consistent for use as a
         * map key. An ASQL id with a null name makes this throw.
         */
        public int hashCode()
        {
        	return this.getValueString().hashCode();
        }
        
        public boolean equals(Object o)
        {
            if (!(o instanceof FunctionId))
                return false;
            
            FunctionId otherId = (FunctionId) o;
            
            
            // Null names return false before any string is built, which avoids the exception in
            // getValueString.
            if (asqlFuncId.xmlFunctionName == null || otherId.asqlFuncId.xmlFunctionName == null) {
                return false;
            } else {
                String thisString = this.getValueString();
                String otherString = otherId.getValueString();
                return thisString.equals(otherString);
            }
        }

        /**
         * Nests the ASQL id element, and the mapped id element if there is one, inside a single
         * FunctionId element.
         */
        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("FunctionId");
            asqlFuncId.xmlSerialize(serializer);
            if (mappedFuncId != null)
                mappedFuncId.xmlSerialize(serializer);
            serializer.endElement();
        }

        public String toString()
        {
            return getValueString();
        }

		/**
		 * @return Returns the asqlFuncId.
		 */
		public ASQLFunctionId getAsqlFuncId() {
			return asqlFuncId;
		}
		public MappedFunctionId getMappedFuncId() {
			return mappedFuncId;
		}		
    }
    
	
    /**
     * Describes one ASQL function variant: its id, return type, SQL name, text template, linked
     * Nimble function, precedence and associativity. Static blocks later fill in its category,
     * flags, evaluator and type calculator. The constructors are private, so the constants in this
     * class are the whole set.
     */
    public static class FunctionInfo implements XMLSerializable
    {
        private final ASQLFunctionId functionId;
        private final int returnType;
        private final String defaultTemplate;
        private final String sqlFunctionName;
        private final Function nimbleFn;
        /**
         * Operator precedence. Entries built through the shorter constructors get -1.
         */
        private final int precedence;
        /**
         * Boolean.TRUE or FALSE for binary operators, and null for unary operators, comparisons
         * and IS NULL, so callers must handle null.
         */
        private final Boolean associative;
        /**
         * Category code from FuncType. It stays 0, which is FuncType.OTHER, until setFuncTypes or
         * setFuncType runs.
         */
        private int funcType;
        private boolean isSpecialFunction = false;
        private boolean requiresASQLTypesByDefault = false;
        /**
         * The evaluator and the type calculator stay null unless a static block sets them, and
         * only some variants get one. For example, FN_ADD_DECIMAL has both, while FN_MULT_DOUBLE
         * has neither.
         */
        private Function.IEvaluator evaluator = null;
        private Function.ITypeCalculator typeCalculator = null;

        /**
         * Every other constructor funnels into this one. It builds the id from the name, operand
         * types and date part. The new object then registers itself in NIMBLE_MAP and
         * SQL_FUNC_NAME_MAP before any static block has set its evaluator, category or flags.
         */
        private FunctionInfo( String xmlfunctionName, String sqlFunctionName, Integer datePart, int[] operandTypes, int returnType,
                int precedence, Boolean associative, String defaultTemplate, Function nimbleFn)
        {
            this.functionId = new ASQLFunctionId(xmlfunctionName, operandTypes, datePart);
            this.returnType = returnType;
            this.defaultTemplate = defaultTemplate;
            this.sqlFunctionName = sqlFunctionName;
            this.nimbleFn = nimbleFn;
            this.precedence = precedence;
            this.associative = associative;
            // Because registration happens here rather than in a static block, every FunctionInfo
            // constructed is recorded. A later constant with the same Nimble function or the same
            // SQL signature replaces the earlier entry.
            addToNimbleMap(this);
            addToSQLFuncNameMap(this);
        }

        private FunctionInfo(String xmlFunctionName, String sqlFunctionName, int[] operandTypes, int returnType,
                String defaultTemplate, Function nimbleFn)
        {
            // Shorthand for functions without a date part; it defaults precedence to -1 and
            // associative to FALSE.
            this(xmlFunctionName, sqlFunctionName, null, operandTypes, returnType, -1, Boolean.FALSE, defaultTemplate, nimbleFn);
        }

        private FunctionInfo(String xmlFunctionName, String sqlFunctionName, int[] operandTypes, int returnType, int precedence,
                             Boolean associative, String defaultTemplate, Function nimbleFn)
        {
            this(xmlFunctionName, sqlFunctionName, null, operandTypes, returnType, precedence, associative, defaultTemplate, nimbleFn);
        }
        
        private FunctionInfo( String xmlFunctionName, String sqlFunctionName, int datePart, int[] operandTypes, int returnType,
                String defaultTemplate, Function nimbleFn)
        {
            // Date-part variant: boxes the part and uses the same defaults as the short
            // constructor.
            this(xmlFunctionName, sqlFunctionName, new Integer(datePart), operandTypes, returnType, -1, Boolean.FALSE, defaultTemplate, nimbleFn);
        }
        
        /**
         * These setters are package-private and are called from the static blocks during
         * initialisation. Unlike the fields fixed at construction, the fields they set are not
         * final.
         */
        void setIsSpecialFunction(boolean isSpecialFunction)
        {
            this.isSpecialFunction = isSpecialFunction;
        }

        void setRequiresASQLTypesByDefault(boolean requiresASQLTypes)
        {
            this.requiresASQLTypesByDefault = requiresASQLTypes;
        }

        void setEvaluator(Function.IEvaluator evaluator)
        {
            this.evaluator = evaluator;
        }

        void setTypeCalculator(Function.ITypeCalculator typeCalculator)
        {
            this.typeCalculator = typeCalculator;
        }

        void setFuncType(int funcType)
        {
            this.funcType = funcType;
        }

        public String getDefaultTemplate()
        {
            return defaultTemplate;
        }
        
        public ASQLFunctionId getAsqlFuncId()
        {
            return functionId;
        }
		
		public Function getNimbleFn()
		{
		    return nimbleFn;
        }
        
        public int getASQLReturnType(){
            return returnType;
        }

        public String getSqlFunctionName(){
            return sqlFunctionName;
        }
        

		/**
		 * @return Returns the associative.
		 */
		public Boolean getAssociative() {
			return associative;
		}

		/**
		 * @return Returns the precedence.
		 */
		public int getPrecedence() {
			return precedence;
		}
		
		public boolean isSpecialFunction()
		{
			return isSpecialFunction;
        }
		
		public boolean requiresASQLTypesByDefault()
		{
		    return requiresASQLTypesByDefault;
		}
		
		public Function.ITypeCalculator getTypeCalculator()
		{
            return typeCalculator;
        }
		
		public Function.IEvaluator getEvaluator()
		{
            return evaluator;
        }

        public int getFuncType(){
			return funcType;
		}
		
        /**
         * Writes the SQL name and the template only when they are set, then the return type name,
         * then the nested id element. Precedence, flags and the Nimble function are not written.
         */
        public void xmlSerialize(XMLSerializer serializer)
        {
            serializer.startElement("FunctionInfo");
            if(sqlFunctionName != null)
                serializer.addAttribute("sqlFunctionName", sqlFunctionName);
            if(defaultTemplate != null)
                serializer.addAttribute("defaultTemplate", defaultTemplate);
            serializer.addAttribute("returnType", DomainInfo.typeCodeToString(returnType));
            this.functionId.xmlSerialize(serializer);
            serializer.endElement();
        }

        public String toString()
        {
            return XMLUtil.indentingToString(this);
        }
    }

    /**
     * Assigns one FuncType code to every element; a null element would throw.
     */
    public static void setFuncTypes(FunctionInfo[] funcInfos, int type){
        for(int i=0; i<funcInfos.length; i++)
            funcInfos[i].setFuncType(type);
    }

    /**
     * Keys by the Nimble function object itself, so a lookup needs the same instance, not an equal
     * one.
     */
    public static void addToNimbleMap(FunctionInfo funcInfo)
    {
        NIMBLE_MAP.put(funcInfo.nimbleFn, funcInfo);
    }

    /**
     * Returns null for a Nimble function that no FunctionInfo was built with. The date part, date
     * add and date diff entries all have a null Nimble function and are found through
     * getFuncInfoForNimbleDateArithFunc instead.
     */
    public static FunctionInfo getFuncInfoForNimbleFunc(Function nimbleFn)
    {
        return (FunctionInfo) NIMBLE_MAP.get(nimbleFn);
    }

    public static void addToNimbleDatePartMap(FunctionInfo funcInfo){
        // The function must have a date part. getDatePart() is null for the others, and intValue()
        // would then throw NullPointerException. FN_MTH_PART is stored under the token m.
        int datePart = funcInfo.getAsqlFuncId().getDatePart().intValue();
        NIMBLE_DATE_PART_MAP.put(XMLDatePart.enumToString(datePart),funcInfo);
        
    }

    /**
     * Same as the date part registration but into the date add map; FN_QT_ADD goes under q.
     */
    public static void addToNimbleDateAddMap(FunctionInfo funcInfo){
        int datePart = funcInfo.getAsqlFuncId().getDatePart().intValue();
        NIMBLE_DATE_ADD_MAP.put(XMLDatePart.enumToString(datePart),funcInfo);
        
    }
    /**
     * Date diff counterpart; FN_DOY_DIFF goes under y.
     */
    public static void addToNimbleDateDiffMap(FunctionInfo funcInfo){
        int datePart = funcInfo.getAsqlFuncId().getDatePart().intValue();
        NIMBLE_DATE_DIFF_MAP.put(XMLDatePart.enumToString(datePart),funcInfo);
        
    }
    

    /**
     * Picks the map by comparing the Nimble function with FN_DATEPART, FN_DATEADD and FN_DATEDIFF
     * using equals, then looks up the date part token. Example: (FN_DATEADD, "q") returns
     * FN_QT_ADD, and an unknown token returns null. Any other function throws
     * IllegalStateException, and a null function throws NullPointerException.
     */
    public static FunctionInfo getFuncInfoForNimbleDateArithFunc(Function nimbleFn, String datePart)
    {
    	
    	if(nimbleFn.equals(NimbleDomain.FN_DATEPART))
            return (FunctionInfo) NIMBLE_DATE_PART_MAP.get(datePart);
    	if(nimbleFn.equals(NimbleDomain.FN_DATEADD))
            return (FunctionInfo) NIMBLE_DATE_ADD_MAP.get(datePart);
    	if(nimbleFn.equals(NimbleDomain.FN_DATEDIFF)){
            return (FunctionInfo) NIMBLE_DATE_DIFF_MAP.get(datePart);
        }
        throw new IllegalStateException("Unknown date part function");
        
    }
    
    /**
     * Two steps: find the FunctionInfo for the Nimble function by identity, then test it against
     * the collation set. Returns false if either step fails.
     */
    public static boolean mapsToCollationFunc(Function nimbleFn)
    {
        FunctionInfo funcInfo = (FunctionInfo) NIMBLE_MAP.get(nimbleFn);
        if (funcInfo != null)
            return isCollationFunc(funcInfo);
        return false;
    }

    /**
     * Same two-step test against the character-string set. For example, NimbleDomain.FN_LENGTH
     * maps to FN_LEN, which is in that set.
     */
    public static boolean mapsToCharStringFunc(Function nimbleFn)
    {
        FunctionInfo funcInfo = (FunctionInfo) NIMBLE_MAP.get(nimbleFn);
        if (funcInfo != null)
            return isCharStringFunc(funcInfo);
        return false;
    }
    
    /**
     * Stores the FunctionInfo with a null value, using the map as an identity set. Adding the same
     * object twice leaves one entry.
     */
    public static void addCollationFunc(FunctionInfo collationFuncInfo){
        COLLATION_FUNCS.put(collationFuncInfo, null);
    }

    public static void addCharStringFunc(FunctionInfo charStringFuncInfo){
        CHAR_STRING_FUNCS.put(charStringFuncInfo,null);
    }

    public static void addDifficultDecimalFunc(FunctionInfo diffDecimalFuncInfo){
        DIFFICULT_DECIMAL_FUNCS.put(diffDecimalFuncInfo,null);
    }

    /**
     * containsKey is used because every stored value is null, so get could not tell members from
     * non-members.
     */
    public static boolean isCollationFunc(FunctionInfo info){
        return COLLATION_FUNCS.containsKey(info);
    }

    public static boolean isCharStringFunc(FunctionInfo info){
        return CHAR_STRING_FUNCS.containsKey(info);
    }

    /**
     * The members are FN_DIV_DECIMAL, FN_POWER_DECIMAL and FN_AVG_DECIMAL, added by the static
     * blocks.
     */
    public static boolean isDifficultDecimalFunc(FunctionInfo info){
        return DIFFICULT_DECIMAL_FUNCS.containsKey(info);
    }

    /**
     * Builds the SQL map key from the name and the raw numeric codes: ("=", {4, 4}) gives =(4,4),
     * and ("COUNT", {}) gives COUNT(). Codes are written as numbers, not names, so lookups must
     * pass the same codes used at registration.
     */
    public static String getSQLSignature(String sqlFunctionName, int[] operandTypes){
        StringBuffer signature = new StringBuffer(sqlFunctionName);
        signature.append("(");
        for(int i=0; i<operandTypes.length; i++){
            signature.append(operandTypes[i]);
            if(i<operandTypes.length-1)
                signature.append(",");
        }
        signature.append(")");
        return signature.toString();
    }
    
    /**
     * Skips functions with no SQL name, namely the cast, typed NULL and non-ASQL entries, and
     * functions with no operand types. Every other function is keyed by its signature, and a later
     * function with the same signature overwrites the earlier one.
     */
    public static void addToSQLFuncNameMap(FunctionInfo funcInfo){
        String sqlFunctionName = funcInfo.getSqlFunctionName();
        int[] operandTypes = funcInfo.getAsqlFuncId().getOperandTypes();
        if(sqlFunctionName==null || operandTypes==null )
            return;
        SQL_FUNC_NAME_MAP.put(getSQLSignature(sqlFunctionName, operandTypes),funcInfo);
    }

    /**
     * Builds the same signature and looks it up ignoring case: ("like", {12, 12}) finds FN_LIKE.
     * Returns null when nothing was registered under that signature.
     */
    public static FunctionInfo getFuncInfo(String sqlFunctionName, int[] operandTypes){
        String signature = getSQLSignature(sqlFunctionName, operandTypes);
        return (FunctionInfo)SQL_FUNC_NAME_MAP.get(signature);
    }

    /**
     * Copies the set into a new array. The order follows IdentityHashMap iteration, which is
     * unspecified, so callers should not rely on it.
     */
    public static FunctionInfo[] getCollationFuncs(){
        FunctionInfo[] funcs = new FunctionInfo[COLLATION_FUNCS.size()];
        COLLATION_FUNCS.keySet().toArray(funcs);
        return funcs;
    }

    public static FunctionInfo[] getCharStringFuncs(){
        FunctionInfo[] funcs = new FunctionInfo[CHAR_STRING_FUNCS.size()];
        CHAR_STRING_FUNCS.keySet().toArray(funcs);
        return funcs;
    }

    /**
     * Category codes stored in FunctionInfo.funcType. 0 is also the value of any FunctionInfo that
     * is never given a category.
     */
    public static class FuncType 
    {
        public static final int OTHER = 0;
        public static final int BOOLEAN_OP = 1;
        public static final int COMPARISON_OP = 2;
        public static final int ARITH_OP = 3;
        public static final int NUMERIC_FUNC = 4;
        public static final int BASIC_STRING_FUNC = 5;
        public static final int SUB_STRING_FUNC = 6;
        public static final int DATE_PART_FUNC = 7;
        public static final int DATE_DIFF_FUNC = 8;
        public static final int DATE_ADD_FUNC = 9;
        public static final int DATE_SERIAL_FUNC = 10;
        public static final int CASE_FUNC = 11;
        public static final int AGGR_FUNC = 12;
        public static final int MULTI_ROW_BOOL_FUNC = 13;
        public static final int NULL_AS_FUNC = 14;
        public static final int IS_NULL_FUNC = 15;
        public static final int CAST_FUNC = 16;
        public static final int LIKE_FUNC = 17;
        public static final int DISTINCT_FUNC = 18;
        public static final int CLAUSE_FUNC = 19;
    }
    
    /** 
     * Boolean operators 
     */
    public static final FunctionInfo FN_OR = new FunctionInfo("OR", "OR", TWO_BOOLEANS, ASQLType.BOOLEAN, 1, Boolean.TRUE, 
                                                        "$P0 OR $P1", NimbleDomain.FN_OR);
    /**
     * Precedence rises from OR (1) through AND (2) and NOT (3) to the comparisons (4), addition
     * and subtraction (5), multiplication and division (6), and negation (7). OR and AND are
     * marked associative, while NOT passes null.
     */
    public static final FunctionInfo FN_AND = new FunctionInfo("AND", "AND", TWO_BOOLEANS, ASQLType.BOOLEAN, 2, Boolean.TRUE, 
                                                         "$P0 AND $P1", NimbleDomain.FN_AND);
    public static final FunctionInfo FN_NOT = new FunctionInfo("NOT", "NOT", ONE_BOOLEAN, ASQLType.BOOLEAN, 3, null, 
                                                         "NOT $P0", NimbleDomain.FN_NOT);
    public static final FunctionInfo[] BOOLEAN_OPS = { FN_OR, FN_AND, FN_NOT };

    static{
        // Evaluators are attached to objects that are already registered. Since the maps hold
        // these same instances, lookups see the evaluators once this block has run.
        FN_AND.setEvaluator(Evaluators.EV_AND);
        FN_OR.setEvaluator(Evaluators.EV_OR);
        FN_NOT.setEvaluator(Evaluators.EV_NOT);
        // Must come after the BOOLEAN_OPS declaration, since static initialisers run in textual
        // order and the array would otherwise still be null.
        setFuncTypes(BOOLEAN_OPS, FuncType.BOOLEAN_OP);
    }

    /**
     * Comparison operators 
     */
    public static final FunctionInfo FN_EQ_INTEGER = new FunctionInfo("EQ", "=", TWO_INTEGERS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 = $P1", NimbleDomain.FN_EQ_INTEGER);
    /**
     * Comparisons come in one variant per scalar type, sharing the name, SQL operator, template
     * and precedence 4. The operand array decides the variant; this one registers under =(3,3).
     */
    public static final FunctionInfo FN_EQ_DECIMAL = new FunctionInfo("EQ", "=", TWO_DECIMALS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 = $P1", NimbleDomain.FN_EQ_DECIMAL);
    public static final FunctionInfo FN_EQ_DOUBLE = new FunctionInfo("EQ", "=", TWO_DOUBLES, ASQLType.BOOLEAN, 4, 
                                                               null, "$P0 = $P1", NimbleDomain.FN_EQ_FLOAT);
    public static final FunctionInfo FN_EQ_VARCHAR = new FunctionInfo("EQ", "=", TWO_VARCHARS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 = $P1", NimbleDomain.FN_EQ_STRING);
    public static final FunctionInfo FN_EQ_TIMESTAMP = new FunctionInfo("EQ", "=", TWO_TIMESTAMPS, ASQLType.BOOLEAN, 4, 
                                                                  null, "$P0 = $P1", NimbleDomain.FN_EQ_DATETIME);
    public static final FunctionInfo FN_NE_INTEGER = new FunctionInfo("NE", "<>", TWO_INTEGERS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 <> $P1", NimbleDomain.FN_NE_INTEGER);
    public static final FunctionInfo FN_NE_DECIMAL = new FunctionInfo("NE", "<>", TWO_DECIMALS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 <> $P1", NimbleDomain.FN_NE_DECIMAL);
    public static final FunctionInfo FN_NE_DOUBLE = new FunctionInfo("NE", "<>", TWO_DOUBLES, ASQLType.BOOLEAN, 4, 
                                                               null, "$P0 <> $P1", NimbleDomain.FN_NE_FLOAT);
    public static final FunctionInfo FN_NE_VARCHAR = new FunctionInfo("NE", "<>", TWO_VARCHARS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 <> $P1", NimbleDomain.FN_NE_STRING);
    public static final FunctionInfo FN_NE_TIMESTAMP = new FunctionInfo("NE", "<>", TWO_TIMESTAMPS, ASQLType.BOOLEAN, 4, 
                                                                  null, "$P0 <> $P1", NimbleDomain.FN_NE_DATETIME);
    public static final FunctionInfo FN_LT_INTEGER = new FunctionInfo("LT", "<", TWO_INTEGERS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 < $P1", NimbleDomain.FN_LT_INTEGER);
    public static final FunctionInfo FN_LT_DECIMAL = new FunctionInfo("LT", "<", TWO_DECIMALS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 < $P1", NimbleDomain.FN_LT_DECIMAL);
    public static final FunctionInfo FN_LT_DOUBLE = new FunctionInfo("LT", "<", TWO_DOUBLES, ASQLType.BOOLEAN, 4, 
                                                               null, "$P0 < $P1", NimbleDomain.FN_LT_FLOAT);
    public static final FunctionInfo FN_LT_VARCHAR = new FunctionInfo("LT", "<", TWO_VARCHARS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 < $P1", NimbleDomain.FN_LT_STRING);
    public static final FunctionInfo FN_LT_TIMESTAMP = new FunctionInfo("LT", "<", TWO_TIMESTAMPS, ASQLType.BOOLEAN, 4, 
                                                                  null, "$P0 < $P1", NimbleDomain.FN_LT_DATETIME);
    public static final FunctionInfo FN_GT_INTEGER = new FunctionInfo("GT", ">", TWO_INTEGERS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 > $P1", NimbleDomain.FN_GT_INTEGER);
    public static final FunctionInfo FN_GT_DECIMAL = new FunctionInfo("GT", ">", TWO_DECIMALS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 > $P1", NimbleDomain.FN_GT_DECIMAL);
    public static final FunctionInfo FN_GT_DOUBLE = new FunctionInfo("GT", ">", TWO_DOUBLES, ASQLType.BOOLEAN, 4, 
                                                               null, "$P0 > $P1", NimbleDomain.FN_GT_FLOAT);
    public static final FunctionInfo FN_GT_VARCHAR = new FunctionInfo("GT", ">", TWO_VARCHARS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 > $P1", NimbleDomain.FN_GT_STRING);
    public static final FunctionInfo FN_GT_TIMESTAMP = new FunctionInfo("GT", ">", TWO_TIMESTAMPS, ASQLType.BOOLEAN, 4, 
                                                                  null, "$P0 > $P1", NimbleDomain.FN_GT_DATETIME);
    public static final FunctionInfo FN_LE_INTEGER = new FunctionInfo("LE", "<=", TWO_INTEGERS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 <= $P1", NimbleDomain.FN_LE_INTEGER);
    public static final FunctionInfo FN_LE_DECIMAL = new FunctionInfo("LE", "<=", TWO_DECIMALS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 <= $P1", NimbleDomain.FN_LE_DECIMAL);
    public static final FunctionInfo FN_LE_DOUBLE = new FunctionInfo("LE", "<=", TWO_DOUBLES, ASQLType.BOOLEAN, 4, 
                                                               null, "$P0 <= $P1", NimbleDomain.FN_LE_FLOAT);
    public static final FunctionInfo FN_LE_VARCHAR = new FunctionInfo("LE", "<=", TWO_VARCHARS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 <= $P1", NimbleDomain.FN_LE_STRING);
    public static final FunctionInfo FN_LE_TIMESTAMP = new FunctionInfo("LE", "<=", TWO_TIMESTAMPS, ASQLType.BOOLEAN, 4, 
                                                                  null, "$P0 <= $P1", NimbleDomain.FN_LE_DATETIME);
    public static final FunctionInfo FN_GE_INTEGER = new FunctionInfo("GE", ">=", TWO_INTEGERS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 >= $P1", NimbleDomain.FN_GE_INTEGER);
    public static final FunctionInfo FN_GE_DECIMAL = new FunctionInfo("GE", ">=", TWO_DECIMALS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 >= $P1", NimbleDomain.FN_GE_DECIMAL);
    public static final FunctionInfo FN_GE_DOUBLE = new FunctionInfo("GE", ">=", TWO_DOUBLES, ASQLType.BOOLEAN, 4, 
                                                               null, "$P0 >= $P1", NimbleDomain.FN_GE_FLOAT);
    public static final FunctionInfo FN_GE_VARCHAR = new FunctionInfo("GE", ">=", TWO_VARCHARS, ASQLType.BOOLEAN, 4, 
                                                                null, "$P0 >= $P1", NimbleDomain.FN_GE_STRING);
    public static final FunctionInfo FN_GE_TIMESTAMP = new FunctionInfo("GE", ">=", TWO_TIMESTAMPS, ASQLType.BOOLEAN, 4, 
                                                                  null, "$P0 >= $P1", NimbleDomain.FN_GE_DATETIME);

    static{
        
        //Add string funcs which have collation semantics
        addCollationFunc(FN_EQ_VARCHAR);
        // Only the VARCHAR members of COMPARISON_OPS are placed in the collation set.
        addCollationFunc(FN_NE_VARCHAR);
        addCollationFunc(FN_LT_VARCHAR);
        addCollationFunc(FN_LE_VARCHAR);
        addCollationFunc(FN_GT_VARCHAR);
        addCollationFunc(FN_GE_VARCHAR);

        // Among the comparisons, only FN_EQ_VARCHAR and the six INTEGER variants receive
        // evaluators; the others keep null.
        FN_EQ_VARCHAR.setEvaluator(Evaluators.EV_EQ_STRING);

        FN_EQ_INTEGER.setEvaluator(Evaluators.EV_EQ_INTEGER);
        FN_NE_INTEGER.setEvaluator(Evaluators.EV_NE_INTEGER);
        FN_LT_INTEGER.setEvaluator(Evaluators.EV_LT_INTEGER);
        FN_LE_INTEGER.setEvaluator(Evaluators.EV_LE_INTEGER);
        FN_GT_INTEGER.setEvaluator(Evaluators.EV_GT_INTEGER);
        FN_GE_INTEGER.setEvaluator(Evaluators.EV_GE_INTEGER);

        // Every EQ variant is flagged special; the other comparisons are not.
        FN_EQ_INTEGER.setIsSpecialFunction(true);
        FN_EQ_DECIMAL.setIsSpecialFunction(true);
        FN_EQ_DOUBLE.setIsSpecialFunction(true);
        FN_EQ_VARCHAR.setIsSpecialFunction(true);
        FN_EQ_TIMESTAMP.setIsSpecialFunction(true);
    }
    
    public static final FunctionInfo[] COMPARISON_OPS = { FN_EQ_INTEGER, FN_EQ_DECIMAL, FN_EQ_DOUBLE, FN_EQ_VARCHAR, 
                                                    FN_EQ_TIMESTAMP, FN_NE_INTEGER, FN_NE_DECIMAL, FN_NE_DOUBLE, 
                                                    FN_NE_VARCHAR, FN_NE_TIMESTAMP, FN_LT_INTEGER, FN_LT_DECIMAL, 
                                                    FN_LT_DOUBLE, FN_LT_VARCHAR, FN_LT_TIMESTAMP, FN_GT_INTEGER, 
                                                    FN_GT_DECIMAL, FN_GT_DOUBLE, FN_GT_VARCHAR, FN_GT_TIMESTAMP, 
                                                    FN_LE_INTEGER, FN_LE_DECIMAL, FN_LE_DOUBLE, FN_LE_VARCHAR, 
                                                    FN_LE_TIMESTAMP, FN_GE_INTEGER, FN_GE_DECIMAL, FN_GE_DOUBLE, 
                                                    FN_GE_VARCHAR, FN_GE_TIMESTAMP };

    static{
        // Runs after COMPARISON_OPS is initialised, for the same ordering reason as the boolean
        // block.
        setFuncTypes(COMPARISON_OPS, FuncType.COMPARISON_OP);
    }

    /*
     * Arithmetic Operators
     */
    public static final FunctionInfo FN_ADD_INTEGER = new FunctionInfo("ADD", "+", TWO_INTEGERS, ASQLType.INTEGER, 5, Boolean.TRUE, 
                                                                 "($P0 + $P1)", NimbleDomain.FN_ADD_INTEGER);
    /**
     * Arithmetic variants share the name, operator and parenthesised template across types, and
     * each returns its operand type. ADD and MULT are associative; SUB and DIV are not.
     */
    public static final FunctionInfo FN_ADD_DECIMAL = new FunctionInfo("ADD", "+", TWO_DECIMALS, ASQLType.DECIMAL, 5, Boolean.TRUE, 
                                                                 "($P0 + $P1)", NimbleDomain.FN_ADD_DECIMAL);
    public static final FunctionInfo FN_ADD_DOUBLE = new FunctionInfo("ADD", "+", TWO_DOUBLES, ASQLType.DOUBLE, 5, Boolean.TRUE, 
                                                                "($P0 + $P1)", NimbleDomain.FN_ADD_FLOAT);
    public static final FunctionInfo FN_SUB_INTEGER = new FunctionInfo("SUB", "-", TWO_INTEGERS, ASQLType.INTEGER, 5, Boolean.FALSE, 
                                                                 "($P0 - $P1)", NimbleDomain.FN_SUB_INTEGER);
    public static final FunctionInfo FN_SUB_DECIMAL = new FunctionInfo("SUB", "-", TWO_DECIMALS, ASQLType.DECIMAL, 5, Boolean.FALSE, 
                                                                 "($P0 - $P1)", NimbleDomain.FN_SUB_DECIMAL);
    public static final FunctionInfo FN_SUB_DOUBLE = new FunctionInfo("SUB", "-", TWO_DOUBLES, ASQLType.DOUBLE, 5, Boolean.FALSE, 
                                                                "($P0 - $P1)", NimbleDomain.FN_SUB_FLOAT);
    public static final FunctionInfo FN_MULT_INTEGER = new FunctionInfo("MULT", "*", TWO_INTEGERS, ASQLType.INTEGER, 6, Boolean.TRUE, 
                                                                  "($P0 * $P1)", NimbleDomain.FN_MULT_INTEGER);
    public static final FunctionInfo FN_MULT_DECIMAL = new FunctionInfo("MULT", "*", TWO_DECIMALS, ASQLType.DECIMAL, 6, Boolean.TRUE, 
                                                                  "($P0 * $P1)", NimbleDomain.FN_MULT_DECIMAL);
    public static final FunctionInfo FN_MULT_DOUBLE = new FunctionInfo("MULT", "*", TWO_DOUBLES, ASQLType.DOUBLE, 6, Boolean.TRUE, 
                                                                 "($P0 * $P1)", NimbleDomain.FN_MULT_FLOAT);
    public static final FunctionInfo FN_DIV_INTEGER = new FunctionInfo("DIV", "/", TWO_INTEGERS, ASQLType.INTEGER, 6, Boolean.FALSE, 
                                                                 "($P0 / $P1)", NimbleDomain.FN_DIV_INTEGER);
    public static final FunctionInfo FN_DIV_DECIMAL = new FunctionInfo("DIV", "/", TWO_DECIMALS, ASQLType.DECIMAL, 6, Boolean.FALSE, 
                                                                 "($P0 / $P1)", NimbleDomain.FN_DIV_DECIMAL);
    public static final FunctionInfo FN_DIV_DOUBLE = new FunctionInfo("DIV", "/", TWO_DOUBLES, ASQLType.DOUBLE, 6, Boolean.FALSE, 
                                                                "($P0 / $P1)", NimbleDomain.FN_DIV_FLOAT);
    public static final FunctionInfo FN_NEGATE_INTEGER = new FunctionInfo("NEG", "-", ONE_INTEGER, ASQLType.INTEGER, 7, null, 
                                                                    "- ($P0)", NimbleDomain.FN_NEGATE_INTEGER);
    public static final FunctionInfo FN_NEGATE_DECIMAL = new FunctionInfo("NEG", "-", ONE_DECIMAL, ASQLType.DECIMAL, 7, null, 
                                                                    "- ($P0)", NimbleDomain.FN_NEGATE_DECIMAL);
    public static final FunctionInfo FN_NEGATE_DOUBLE = new FunctionInfo("NEG", "-", ONE_DOUBLE, ASQLType.DOUBLE, 7, null, 
                                                                   "- ($P0)", NimbleDomain.FN_NEGATE_FLOAT);

    static {
        // Decimal division is also the only arithmetic operator flagged special further down.
        addDifficultDecimalFunc(FN_DIV_DECIMAL);

        // Type calculators
        FN_ADD_DECIMAL.setTypeCalculator(SQLCommon.ADDSUB_DEC_TYPECALC);
        // Only the decimal variants get type calculators. Add and subtract share one; multiply,
        // divide and negate each use their own.
        FN_SUB_DECIMAL.setTypeCalculator(SQLCommon.ADDSUB_DEC_TYPECALC);
        FN_MULT_DECIMAL.setTypeCalculator(SQLCommon.MULT_DEC_TYPECALC);
        FN_DIV_DECIMAL.setTypeCalculator(SQLCommon.DIV_DEC_TYPECALC);
        FN_NEGATE_DECIMAL.setTypeCalculator(SQLCommon.SIMPLE_DEC_TYPECALC);

        // Evaluators
        FN_ADD_INTEGER.setEvaluator(Evaluators.EV_ADD);
        // Evaluators go to every ADD, SUB and NEGATE variant, but only to the INTEGER forms of
        // MULT and DIV.
        FN_ADD_DECIMAL.setEvaluator(Evaluators.EV_ADD);
        FN_ADD_DOUBLE.setEvaluator(Evaluators.EV_ADD);
        FN_SUB_INTEGER.setEvaluator(Evaluators.EV_SUBTRACT);
        FN_SUB_DECIMAL.setEvaluator(Evaluators.EV_SUBTRACT);
        FN_SUB_DOUBLE.setEvaluator(Evaluators.EV_SUBTRACT);
        FN_MULT_INTEGER.setEvaluator(Evaluators.EV_MULTIPLY);
        FN_DIV_INTEGER.setEvaluator(Evaluators.EV_DIVIDE);
        FN_NEGATE_INTEGER.setEvaluator(Evaluators.EV_NEGATE);
        FN_NEGATE_DECIMAL.setEvaluator(Evaluators.EV_NEGATE);
        FN_NEGATE_DOUBLE.setEvaluator(Evaluators.EV_NEGATE);

        // FN_DIV_DECIMAL is the only arithmetic entry marked special.
        FN_DIV_DECIMAL.setIsSpecialFunction(true);
    }
    public static final FunctionInfo[] ARITH_OPS = { FN_ADD_INTEGER, FN_ADD_DECIMAL, FN_ADD_DOUBLE, FN_SUB_INTEGER, 
                                               FN_SUB_DECIMAL, FN_SUB_DOUBLE, FN_MULT_INTEGER, FN_MULT_DECIMAL, 
                                               FN_MULT_DOUBLE, FN_DIV_INTEGER, FN_DIV_DECIMAL, FN_DIV_DOUBLE, 
                                               FN_NEGATE_INTEGER, FN_NEGATE_DECIMAL, FN_NEGATE_DOUBLE };
    
    static{
        // Marks every arithmetic entry, including the integer and double forms, as requiring ASQL
        // types by default.
        setFuncTypes(ARITH_OPS, FuncType.ARITH_OP);
        for(int i=0; i<ARITH_OPS.length; i++){
            ARITH_OPS[i].setRequiresASQLTypesByDefault(true);
        }
    }
    
	/*
	 * Numeric Functions
	 */
    public static final FunctionInfo FN_MOD = new FunctionInfo("MOD", "MOD", TWO_INTEGERS, ASQLType.INTEGER, "{FN MOD ($P0, $P1)}",
                                                         NimbleDomain.FN_MOD_INTEGER);
    /**
     * Numeric functions use the shorter constructor, so their precedence is -1 and associative is
     * FALSE. Their templates use the JDBC {FN ...} escape.
     */
    public static final FunctionInfo FN_FLOOR_DECIMAL = new FunctionInfo("FLOOR", "FLOOR", ONE_DECIMAL, ASQLType.DECIMAL, "{FN FLOOR ($P0)}",
                                                                   NimbleDomain.FN_FLOOR_DECIMAL);
    public static final FunctionInfo FN_FLOOR_DOUBLE = new FunctionInfo("FLOOR", "FLOOR", ONE_DOUBLE, ASQLType.DOUBLE, "{FN FLOOR ($P0)}",
                                                                  NimbleDomain.FN_FLOOR_FLOAT);

    /**
     * The XML name is CEILING but the SQL name is CEIL, so getFuncInfo must be called with CEIL;
     * the template still emits FN CEILING.
     */
    public static final FunctionInfo FN_CEILING_DECIMAL = new FunctionInfo("CEILING", "CEIL", ONE_DECIMAL, ASQLType.DECIMAL,
                                                                     "{FN CEILING ($P0)}", NimbleDomain.FN_CEILING_DECIMAL);
    public static final FunctionInfo FN_CEILING_DOUBLE = new FunctionInfo("CEILING", "CEIL", ONE_DOUBLE, ASQLType.DOUBLE, 
                                                                    "{FN CEILING ($P0)}", NimbleDomain.FN_CEILING_FLOAT);
    
    public static final FunctionInfo FN_ROUND_INTEGER = new FunctionInfo("ROUND", "ROUND", TWO_INTEGERS, ASQLType.INTEGER, 
                                                                   "{FN ROUND ($P0, $P1)}", NimbleDomain.FN_ROUND_INTEGER);
    /**
     * ROUND and POWER on DECIMAL or DOUBLE take an INTEGER second operand, while their INTEGER
     * forms take two integers.
     */
    public static final FunctionInfo FN_ROUND_DECIMAL = new FunctionInfo("ROUND", "ROUND", DECIMAL_INTEGER, ASQLType.DECIMAL, 
                                                                   "{FN ROUND ($P0, $P1)}", NimbleDomain.FN_ROUND_DECIMAL);
    public static final FunctionInfo FN_ROUND_DOUBLE = new FunctionInfo("ROUND", "ROUND", DOUBLE_INTEGER, ASQLType.DOUBLE, 
                                                                  "{FN ROUND ($P0, $P1)}", NimbleDomain.FN_ROUND_FLOAT);

    public static final FunctionInfo FN_POWER_INTEGER = new FunctionInfo("POWER", "POWER", TWO_INTEGERS, ASQLType.INTEGER, 
                                                                   "{FN POWER ($P0, $P1)}", NimbleDomain.FN_POWER_INTEGER);
    public static final FunctionInfo FN_POWER_DECIMAL = new FunctionInfo("POWER", "POWER", DECIMAL_INTEGER, ASQLType.DECIMAL, 
                                                                   "{FN POWER ($P0, $P1)}", NimbleDomain.FN_POWER_DECIMAL);
    public static final FunctionInfo FN_POWER_DOUBLE = new FunctionInfo("POWER", "POWER", DOUBLE_INTEGER, ASQLType.DOUBLE, 
                                                                  "{FN POWER ($P0, $P1)}", NimbleDomain.FN_POWER_FLOAT);

    static {
        addDifficultDecimalFunc(FN_POWER_DECIMAL);

        // FLOOR, CEILING and ROUND share the rounding type calculator for decimals. POWER uses the
        // open calculator, as SUM on decimals does later.
        FN_FLOOR_DECIMAL.setTypeCalculator(SQLCommon.ROUND_DEC_TYPECALC);
        FN_CEILING_DECIMAL.setTypeCalculator(SQLCommon.ROUND_DEC_TYPECALC);
        FN_ROUND_DECIMAL.setTypeCalculator(SQLCommon.ROUND_DEC_TYPECALC);
        FN_POWER_DECIMAL.setTypeCalculator(SQLCommon.OPEN_DEC_TYPECALC);

        FN_POWER_DECIMAL.setIsSpecialFunction(true);
    }
    public static final FunctionInfo[] NUMERIC_FUNCS = { FN_MOD, FN_FLOOR_DECIMAL, FN_FLOOR_DOUBLE, FN_CEILING_DECIMAL, 
                                                   FN_CEILING_DOUBLE, FN_ROUND_INTEGER, FN_ROUND_DECIMAL, FN_ROUND_DOUBLE, 
                                                   FN_POWER_INTEGER, FN_POWER_DECIMAL, FN_POWER_DOUBLE };
    static{
        // Sets the category and the ASQL-types flag for every numeric function in one pass.
        setFuncTypes(NUMERIC_FUNCS, FuncType.NUMERIC_FUNC);
        for(int i=0; i<NUMERIC_FUNCS.length; i++){
            NUMERIC_FUNCS[i].setRequiresASQLTypesByDefault(true);
        }   
    }

    /* 
     * Basic String Functions
     */
    public static final FunctionInfo FN_LEN = new FunctionInfo("CHAR_LENGTH", "CHAR_LENGTH", ONE_VARCHAR, 
                                                         ASQLType.INTEGER, "{FN LENGTH ($P0)}", NimbleDomain.FN_LENGTH);
    /**
     * String functions render through JDBC escape names that can differ from their own; for
     * example, UPPER renders as FN UCASE and CHAR_LENGTH as FN LENGTH.
     */
    public static final FunctionInfo FN_UPPER = new FunctionInfo("UPPER", "UPPER", ONE_VARCHAR, 
                                                          ASQLType.VARCHAR, "{FN UCASE ($P0)}", NimbleDomain.FN_UPPER);
    public static final FunctionInfo FN_LOWER = new FunctionInfo("LOWER", "LOWER", ONE_VARCHAR, 
                                                          ASQLType.VARCHAR, "{FN LCASE ($P0)}", NimbleDomain.FN_LOWER);
    public static final FunctionInfo FN_LTRIM = new FunctionInfo("LTRIM", "LTRIM", ONE_VARCHAR, 
                                                          ASQLType.VARCHAR, "{FN LTRIM ($P0)}", NimbleDomain.FN_LTRIM);
    public static final FunctionInfo FN_RTRIM = new FunctionInfo("RTRIM", "RTRIM", ONE_VARCHAR, 
                                                          ASQLType.VARCHAR, "{FN RTRIM ($P0)}", NimbleDomain.FN_RTRIM);
    public static final FunctionInfo FN_CONCAT = new FunctionInfo("CONCAT", "CONCAT", TWO_VARCHARS, 
                                                           ASQLType.VARCHAR, "{FN CONCAT ($P0, $P1)}", NimbleDomain.FN_CONCAT);

    static{
        // CONCAT is in the collation set and FN_LEN is in the character-string set; no basic
        // string function is in both.
        addCollationFunc(FN_CONCAT);
        addCharStringFunc(FN_LEN);

        // TypeCalculators
        FN_LTRIM.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);
        // The basic functions that return a string get a string type calculator. FN_LEN, which
        // returns INTEGER, gets none.
        FN_RTRIM.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);
        FN_UPPER.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);
        FN_LOWER.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);
        FN_CONCAT.setTypeCalculator(SQLCommon.CONCAT_STR_TYPECALC);

        // Evaluators
        FN_CONCAT.setEvaluator(Evaluators.EV_CONCAT);
        // Every basic string function gets an evaluator.
        FN_LEN.setEvaluator(Evaluators.EV_LENGTH);
        FN_UPPER.setEvaluator(Evaluators.EV_UPPER);
        FN_LOWER.setEvaluator(Evaluators.EV_LOWER);
        FN_LTRIM.setEvaluator(Evaluators.EV_LTRIM);
        FN_RTRIM.setEvaluator(Evaluators.EV_RTRIM);
    }
    public static final FunctionInfo[] BASIC_STRING_FUNCS = { FN_LEN, FN_UPPER, FN_LOWER, FN_LTRIM, FN_RTRIM, FN_CONCAT };
    static{
        // Sets the category once the array exists. Unlike the numeric group, these functions are
        // not flagged as requiring ASQL types.
        setFuncTypes(BASIC_STRING_FUNCS, FuncType.BASIC_STRING_FUNC);
    }    
    
    /*
     *  Sub-String Functions
     */
    public static final FunctionInfo FN_LEFT = new FunctionInfo("LEFT", "LEFT", VARCHAR_INTEGER, ASQLType.VARCHAR, 
                                                          "{FN LEFT ($P0, $P1)}", NimbleDomain.FN_LEFT);
    /**
     * LEFT and RIGHT take a string and an integer count and render through the {FN LEFT} and {FN
     * RIGHT} escapes.
     */
    public static final FunctionInfo FN_RIGHT = new FunctionInfo("RIGHT", "RIGHT", VARCHAR_INTEGER, ASQLType.VARCHAR, 
                                                           "{FN RIGHT ($P0, $P1)}", NimbleDomain.FN_RIGHT);
    /**
     * SUBSTRING has no Nimble function, so it is not reachable through NIMBLE_MAP. It is found by
     * the signature SUBSTRING(12,4,4) or used directly.
     */
    public static final FunctionInfo FN_SUBSTR = new FunctionInfo("SUBSTRING", "SUBSTRING", VARCHAR_TWO_INTEGERS, ASQLType.VARCHAR, 
                                                            "{FN SUBSTRING ($P0, $P1, $P2)}", null);
    /**
     * POSITION renders as FN LOCATE, keeping the operands in the same order.
     */
    public static final FunctionInfo FN_POSITION = new FunctionInfo("POSITION", "POSITION", TWO_VARCHARS, ASQLType.INTEGER, 
                                                             "{FN LOCATE ($P0, $P1)}", NimbleDomain.FN_POSITION);
    
    static{

        //Add string funcs which have collation semantics
        addCollationFunc(FN_POSITION);

        // POSITION is the only function in this group added to both the collation set and the
        // character-string set.
        addCharStringFunc(FN_POSITION); 
        addCharStringFunc(FN_LEFT);
        addCharStringFunc(FN_RIGHT);
        addCharStringFunc(FN_SUBSTR);
        
        //Type calculators
        FN_SUBSTR.setTypeCalculator(SQLCommon.SUB_STR_TYPECALC);
        // LEFT and RIGHT share the truncating calculator; SUBSTRING, set just above, has its own.
        FN_LEFT.setTypeCalculator(SQLCommon.TRUNC_STR_TYPECALC);
        FN_RIGHT.setTypeCalculator(SQLCommon.TRUNC_STR_TYPECALC);

        // SUBSTRING is the only sub-string function flagged special.
        FN_SUBSTR.setIsSpecialFunction(true);

    }

    public static final FunctionInfo[] SUB_STRING_FUNCS = { FN_LEFT, FN_RIGHT, FN_SUBSTR, FN_POSITION };
    static{
        setFuncTypes(SUB_STRING_FUNCS, FuncType.SUB_STRING_FUNC);
    }

    /**
     * The template uses @ as the LIKE escape character, so pattern text built for it must escape
     * wildcards with @.
     */
    public static final FunctionInfo FN_LIKE = new FunctionInfo("LIKE", "LIKE", TWO_VARCHARS, ASQLType.BOOLEAN, 
                                                           "$P0 LIKE $P1 ESCAPE '@'", NimbleDomain.FN_MATCH);
    static{
        // LIKE gets its category here through setFuncType. LIKE_FUNCS, declared afterwards, is
        // never passed to setFuncTypes.
        addCollationFunc(FN_LIKE);
        FN_LIKE.setFuncType(FuncType.LIKE_FUNC);
        FN_LIKE.setIsSpecialFunction(true); 
    }

    public static final FunctionInfo[] LIKE_FUNCS = { FN_LIKE };

    /*
     * Date Part Functions
     */
    
    public static final FunctionInfo FN_YR_PART = new FunctionInfo("DATEPART", "YR_PART", DatePart.YEAR, ONE_TIMESTAMP, ASQLType.INTEGER, 
                                                                   "{FN YEAR ($P0)}", null);
    /**
     * Every DATEPART variant shares the XML name and a single TIMESTAMP operand, and differs by
     * date part, SQL name and escape. With no Nimble function, these entries are found through
     * NIMBLE_DATE_PART_MAP.
     */
    public static final FunctionInfo FN_QT_PART = new FunctionInfo("DATEPART", "QT_PART", DatePart.QUARTER, ONE_TIMESTAMP, 
                                                         ASQLType.INTEGER, "{FN QUARTER ($P0)}", null);
    public static final FunctionInfo FN_MTH_PART = new FunctionInfo("DATEPART", "MTH_PART", DatePart.MONTH, ONE_TIMESTAMP, 
                                                         ASQLType.INTEGER, "{FN MONTH ($P0)}", null);
    public static final FunctionInfo FN_DAY_PART = new FunctionInfo("DATEPART", "DAY_PART", DatePart.DAY, ONE_TIMESTAMP, ASQLType.INTEGER, 
                                                         "{FN DAYOFMONTH ($P0)}", null);
    public static final FunctionInfo FN_HR_PART = new FunctionInfo("DATEPART", "HR_PART", DatePart.HOUR, ONE_TIMESTAMP, 
                                                         ASQLType.INTEGER, "{FN HOUR ($P0)}", null);
    public static final FunctionInfo FN_MIN_PART = new FunctionInfo("DATEPART", "MIN_PART", DatePart.MINUTE, ONE_TIMESTAMP, 
                                                          ASQLType.INTEGER, "{FN MINUTE ($P0)}", null);
    public static final FunctionInfo FN_SEC_PART = new FunctionInfo("DATEPART", "SEC_PART", DatePart.SECOND, ONE_TIMESTAMP, 
                                                          ASQLType.INTEGER, "{FN SECOND ($P0)}", null);
    public static final FunctionInfo FN_WKD_PART = new FunctionInfo("DATEPART", "WKD_PART", DatePart.DAY_OF_WEEK, ONE_TIMESTAMP, 
                                                          ASQLType.INTEGER, "{FN DAYOFWEEK ($P0)}", null);
    public static final FunctionInfo FN_DOY_PART = new FunctionInfo("DATEPART", "DOY_PART", DatePart.DAY_OF_YEAR, ONE_TIMESTAMP, 
                                                          ASQLType.INTEGER, "{FN DAYOFYEAR ($P0)}", null);

    public static final FunctionInfo[] DATE_PART_FUNCS = { FN_YR_PART, FN_QT_PART, FN_MTH_PART, FN_DAY_PART, FN_HR_PART, 
                                                     FN_MIN_PART, FN_SEC_PART, FN_WKD_PART, FN_DOY_PART };

    static{
        // For each date part function: set its category, register it under its token, and flag it
        // as requiring ASQL types. Registration needs a date part, which every entry in this array
        // has.
        setFuncTypes(DATE_PART_FUNCS, FuncType.DATE_PART_FUNC);
        for(int i=0; i<DATE_PART_FUNCS.length; i++){
            addToNimbleDatePartMap(DATE_PART_FUNCS[i]);
            DATE_PART_FUNCS[i].setRequiresASQLTypesByDefault(true);
        }

    }

    /*
     * DateDiff Functions
     */
    
    public static final FunctionInfo FN_YR_DIFF = new FunctionInfo("DATEDIFF", "YR_DIFF", DatePart.YEAR, TWO_TIMESTAMPS, 
                                                           ASQLType.INTEGER, "{FN TIMESTAMPDIFF (SQL_TSI_YEAR, $P0, $P1)}", null);
    /**
     * DATEDIFF variants render through TIMESTAMPDIFF with the matching interval, passing the
     * operands in the order given.
     */
    public static final FunctionInfo FN_QT_DIFF = new FunctionInfo("DATEDIFF", "QT_DIFF", DatePart.QUARTER, TWO_TIMESTAMPS, 
                                                           ASQLType.INTEGER, "{FN TIMESTAMPDIFF (SQL_TSI_QUARTER, $P0, $P1)}", null);
    public static final FunctionInfo FN_MTH_DIFF = new FunctionInfo("DATEDIFF", "MTH_DIFF", DatePart.MONTH, TWO_TIMESTAMPS, 
                                                           ASQLType.INTEGER, "{FN TIMESTAMPDIFF (SQL_TSI_MONTH, $P0, $P1)}", null);
    public static final FunctionInfo FN_DAY_DIFF = new FunctionInfo("DATEDIFF", "DAY_DIFF", DatePart.DAY, TWO_TIMESTAMPS, 
                                                           ASQLType.INTEGER, "{FN TIMESTAMPDIFF (SQL_TSI_DAY, $P0, $P1)}", null);
    public static final FunctionInfo FN_HR_DIFF = new FunctionInfo("DATEDIFF", "HR_DIFF", DatePart.HOUR, TWO_TIMESTAMPS, 
                                                           ASQLType.INTEGER, "{FN TIMESTAMPDIFF (SQL_TSI_HOUR, $P0, $P1)}", null);
    public static final FunctionInfo FN_MIN_DIFF = new FunctionInfo("DATEDIFF", "MIN_DIFF", DatePart.MINUTE, TWO_TIMESTAMPS, 
                                                            ASQLType.INTEGER, "{FN TIMESTAMPDIFF (SQL_TSI_MINUTE, $P0, $P1)}", null);
    public static final FunctionInfo FN_SEC_DIFF = new FunctionInfo("DATEDIFF", "SEC_DIFF", DatePart.SECOND, TWO_TIMESTAMPS, 
                                                            ASQLType.INTEGER, "{FN TIMESTAMPDIFF (SQL_TSI_SECOND, $P0, $P1)}", null);
    /**
     * Weekday and day-of-year have no interval of their own. WKD_DIFF divides the day difference
     * by 7, and DOY_DIFF uses the plain day difference.
     */
    public static final FunctionInfo FN_WKD_DIFF = new FunctionInfo("DATEDIFF", "WKD_DIFF", DatePart.DAY_OF_WEEK, TWO_TIMESTAMPS, 
                                                            ASQLType.INTEGER, "({FN TIMESTAMPDIFF (SQL_TSI_DAY, $P0, $P1)} / 7)", null);
    public static final FunctionInfo FN_DOY_DIFF = new FunctionInfo("DATEDIFF", "DOY_DIFF", DatePart.DAY_OF_YEAR, TWO_TIMESTAMPS, 
                                                            ASQLType.INTEGER, "{FN TIMESTAMPDIFF (SQL_TSI_DAY, $P0, $P1)}", null);

    public static final FunctionInfo[] DATE_DIFF_FUNCS = { FN_YR_DIFF, FN_QT_DIFF, FN_MTH_DIFF, FN_DAY_DIFF, FN_HR_DIFF, 
                                                    FN_MIN_DIFF, FN_SEC_DIFF, FN_WKD_DIFF, FN_DOY_DIFF };

    static{
        // Same three steps as the date part block, into the date diff map.
        setFuncTypes(DATE_DIFF_FUNCS, FuncType.DATE_DIFF_FUNC);
        for(int i=0; i<DATE_DIFF_FUNCS.length; i++){
            addToNimbleDateDiffMap(DATE_DIFF_FUNCS[i]);
            DATE_DIFF_FUNCS[i].setRequiresASQLTypesByDefault(true);
        }

    }
    
    /*
     * DateAdd Functions
     */
    public static final FunctionInfo FN_YR_ADD = new FunctionInfo("DATEADD", "YR_ADD", DatePart.YEAR, INTEGER_TIMESTAMP, 
                                                          ASQLType.TIMESTAMP, "{FN TIMESTAMPADD (SQL_TSI_MONTH, $P0*12, $P1)}", null);
    /**
     * Years and quarters are added as months: 2 quarters becomes TIMESTAMPADD(SQL_TSI_MONTH, 2*3,
     * $P1), that is 6 months. The count comes first and the timestamp second, matching
     * INTEGER_TIMESTAMP.
     */
    public static final FunctionInfo FN_QT_ADD = new FunctionInfo("DATEADD", "QT_ADD", DatePart.QUARTER, INTEGER_TIMESTAMP, 
                                                          ASQLType.TIMESTAMP, "{FN TIMESTAMPADD (SQL_TSI_MONTH, $P0*3, $P1)}", null);
    public static final FunctionInfo FN_MTH_ADD = new FunctionInfo("DATEADD", "MTH_ADD", DatePart.MONTH, INTEGER_TIMESTAMP, 
                                                          ASQLType.TIMESTAMP, "{FN TIMESTAMPADD (SQL_TSI_MONTH, $P0, $P1)}", null);
    public static final FunctionInfo FN_DAY_ADD = new FunctionInfo("DATEADD", "DAY_ADD", DatePart.DAY, INTEGER_TIMESTAMP, 
                                                          ASQLType.TIMESTAMP, "{FN TIMESTAMPADD (SQL_TSI_DAY, $P0, $P1)}", null);
    public static final FunctionInfo FN_HR_ADD = new FunctionInfo("DATEADD", "HR_ADD", DatePart.HOUR, INTEGER_TIMESTAMP, 
                                                          ASQLType.TIMESTAMP, "{FN TIMESTAMPADD (SQL_TSI_HOUR, $P0, $P1)}", null);
    public static final FunctionInfo FN_MIN_ADD = new FunctionInfo("DATEADD", "MIN_ADD", DatePart.MINUTE, INTEGER_TIMESTAMP, 
                                                           ASQLType.TIMESTAMP, "{FN TIMESTAMPADD (SQL_TSI_MINUTE, $P0, $P1)}", null);
    public static final FunctionInfo FN_SEC_ADD = new FunctionInfo("DATEADD", "SEC_ADD", DatePart.SECOND, INTEGER_TIMESTAMP, 
                                                           ASQLType.TIMESTAMP, "{FN TIMESTAMPADD (SQL_TSI_SECOND, $P0, $P1)}", null);
    /**
     * WKD_ADD and DOY_ADD both add $P0 days, exactly as DAY_ADD does.
     */
    public static final FunctionInfo FN_WKD_ADD = new FunctionInfo("DATEADD", "WKD_ADD", DatePart.DAY_OF_WEEK, INTEGER_TIMESTAMP, 
                                                           ASQLType.TIMESTAMP, "{FN TIMESTAMPADD (SQL_TSI_DAY, $P0, $P1)}", null);
    public static final FunctionInfo FN_DOY_ADD = new FunctionInfo("DATEADD", "DOY_ADD", DatePart.DAY_OF_YEAR, INTEGER_TIMESTAMP, 
                                                           ASQLType.TIMESTAMP, "{FN TIMESTAMPADD (SQL_TSI_DAY, $P0, $P1)}", null);

    public static final FunctionInfo[] DATE_ADD_FUNCS = { FN_YR_ADD, FN_QT_ADD, FN_MTH_ADD, FN_DAY_ADD, FN_HR_ADD, FN_MIN_ADD, 
                                                   FN_SEC_ADD, FN_WKD_ADD, FN_DOY_ADD };

    static{
        // Same three steps as the date part block, into the date add map.
        setFuncTypes(DATE_ADD_FUNCS, FuncType.DATE_ADD_FUNC);
        for(int i=0; i<DATE_ADD_FUNCS.length; i++){
            addToNimbleDateAddMap(DATE_ADD_FUNCS[i]);
            DATE_ADD_FUNCS[i].setRequiresASQLTypesByDefault(true);
        }
    }
    
    /* 
     * Date Serial Functions 
     */
    public static final FunctionInfo FN_DATESERIAL3 = new FunctionInfo("DATESERIAL", "DATESERIAL", THREE_INTEGERS, ASQLType.TIMESTAMP, null,
                                                                 NimbleDomain.FN_DATESERIAL3);
    /**
     * Both DATESERIAL forms share the name and differ by arity, which gives them different SQL
     * keys. Neither has a template.
     */
    public static final FunctionInfo FN_DATESERIAL6 = new FunctionInfo("DATESERIAL", "DATESERIAL", SIX_INTEGERS, ASQLType.TIMESTAMP, null,
                                                                 NimbleDomain.FN_DATESERIAL6);
    public static final FunctionInfo[] DATE_SERIAL_FUNCS = { FN_DATESERIAL3, FN_DATESERIAL6 };
    
    static{
        // Only the category is set; DATESERIAL entries get no evaluator, calculator or flags.
        setFuncTypes(DATE_SERIAL_FUNCS, FuncType.DATE_SERIAL_FUNC);
    }
    
    /*
     * Case Functions
     */
    public static final FunctionInfo FN_CASE_INTEGER = new FunctionInfo("CASE", "CASE", BOOLEAN_TWO_INTEGERS, ASQLType.INTEGER, null,
                                                                  NimbleDomain.FN_IF_INTEGER);
    /**
     * CASE variants take a BOOLEAN condition and two values of the result type, and have no
     * template.
     */
    public static final FunctionInfo FN_CASE_DOUBLE = new FunctionInfo("CASE", "CASE", BOOLEAN_TWO_DOUBLES, ASQLType.DOUBLE, null,
                                                                 NimbleDomain.FN_IF_FLOAT);
    public static final FunctionInfo FN_CASE_DECIMAL = new FunctionInfo("CASE", "CASE", BOOLEAN_TWO_DECIMALS, ASQLType.DECIMAL,
                                                                  null, NimbleDomain.FN_IF_DECIMAL);
    public static final FunctionInfo FN_CASE_VARCHAR = new FunctionInfo("CASE", "CASE", BOOLEAN_TWO_VARCHARS, ASQLType.VARCHAR,
                                                                  null, NimbleDomain.FN_IF_STRING);
    public static final FunctionInfo FN_CASE_TIMESTAMP = new FunctionInfo("CASE", "CASE", BOOLEAN_TWO_TIMESTAMPS, ASQLType.TIMESTAMP,
                                                                    null, NimbleDomain.FN_IF_DATETIME);
    
    static {
        // Only the DECIMAL and VARCHAR CASE variants get type calculators, both of the union kind.
        FN_CASE_DECIMAL.setTypeCalculator(SQLCommon.UNION_DEC_TYPECALC);
        FN_CASE_VARCHAR.setTypeCalculator(SQLCommon.UNION_STR_TYPECALC);
    }
    public static final FunctionInfo[] CASE_FUNCS = { FN_CASE_INTEGER, FN_CASE_DOUBLE, FN_CASE_DECIMAL, FN_CASE_VARCHAR,
                                              FN_CASE_TIMESTAMP };
    
    static{
        // Every CASE variant is flagged special.
        setFuncTypes(CASE_FUNCS, FuncType.CASE_FUNC);
        for(int i=0; i<CASE_FUNCS.length; i++){
            CASE_FUNCS[i].setIsSpecialFunction(true);
        }
    }

    /* 
     * Aggregate Functions
     */
    
    // Avg and sum 
    public static final FunctionInfo FN_AVG_INTEGER = new FunctionInfo("AVG", "AVG", ONE_INTEGER, ASQLType.INTEGER, "AVG( $P0 )",
                                                                 NimbleDomain.FN_AVG_INTEGER);
    /**
     * Aggregates use the short constructor and the same template for every type. AVG over INTEGER
     * returns INTEGER, not DECIMAL or DOUBLE.
     */
    public static final FunctionInfo FN_AVG_DECIMAL = new FunctionInfo("AVG", "AVG", ONE_DECIMAL, ASQLType.DECIMAL, "AVG( $P0 )",
                                                                 NimbleDomain.FN_AVG_DECIMAL);
    public static final FunctionInfo FN_AVG_DOUBLE = new FunctionInfo("AVG", "AVG", ONE_DOUBLE, ASQLType.DOUBLE, "AVG( $P0 )",
                                                                NimbleDomain.FN_AVG_FLOAT);
    public static final FunctionInfo FN_SUM_INTEGER = new FunctionInfo("SUM", "SUM", ONE_INTEGER, ASQLType.INTEGER, "SUM( $P0 )",
                                                                 NimbleDomain.FN_SUM_INTEGER);
    public static final FunctionInfo FN_SUM_DECIMAL = new FunctionInfo("SUM", "SUM", ONE_DECIMAL, ASQLType.DECIMAL, "SUM( $P0 )",
                                                                 NimbleDomain.FN_SUM_DECIMAL);
    public static final FunctionInfo FN_SUM_DOUBLE = new FunctionInfo("SUM", "SUM", ONE_DOUBLE, ASQLType.DOUBLE, "SUM( $P0 )",
                                                                NimbleDomain.FN_SUM_FLOAT);

    static {
        // AVG and SUM require ASQL types by default; COUNT, MAX and MIN do not.
        FN_AVG_INTEGER.setRequiresASQLTypesByDefault(true);
        FN_AVG_DECIMAL.setRequiresASQLTypesByDefault(true);
        FN_AVG_DOUBLE.setRequiresASQLTypesByDefault(true);
        FN_SUM_INTEGER.setRequiresASQLTypesByDefault(true);
        FN_SUM_DECIMAL.setRequiresASQLTypesByDefault(true);
        FN_SUM_DOUBLE.setRequiresASQLTypesByDefault(true);
    }
    
    // Count
    public static final FunctionInfo FN_COUNT = new FunctionInfo("COUNT_ROWS", "COUNT", NO_PARAMS, ASQLType.INTEGER, "COUNT( * )", null);
    /**
     * COUNT over a column has the XML name COUNT and the template COUNT( $P0 ). The row count
     * above instead uses COUNT_ROWS, no operands, no Nimble function and COUNT( * ). Every COUNT
     * returns INTEGER whatever its operand type.
     */
    public static final FunctionInfo FN_COUNT_INTEGER = new FunctionInfo("COUNT", "COUNT", ONE_INTEGER, ASQLType.INTEGER,
                                                                  "COUNT( $P0 )", NimbleDomain.FN_COUNT_INTEGER);
    public static final FunctionInfo FN_COUNT_DECIMAL = new FunctionInfo("COUNT", "COUNT", ONE_DECIMAL, ASQLType.INTEGER,
                                                                  "COUNT( $P0 )", NimbleDomain.FN_COUNT_DECIMAL);
    public static final FunctionInfo FN_COUNT_DOUBLE = new FunctionInfo("COUNT", "COUNT", ONE_DOUBLE, ASQLType.INTEGER, "COUNT( $P0 )",
                                                                 NimbleDomain.FN_COUNT_FLOAT);
    public static final FunctionInfo FN_COUNT_VARCHAR = new FunctionInfo("COUNT", "COUNT", ONE_VARCHAR, ASQLType.INTEGER,
                                                                  "COUNT( $P0 )", NimbleDomain.FN_COUNT_STRING);
    public static final FunctionInfo FN_COUNT_TIMESTAMP = new FunctionInfo("COUNT", "COUNT", ONE_TIMESTAMP, ASQLType.INTEGER,
                                                                     "COUNT( $P0 )", NimbleDomain.FN_COUNT_DATETIME);

    // Max and min
    public static final FunctionInfo FN_MAX_INTEGER = new FunctionInfo("MAX", "MAX", ONE_INTEGER, ASQLType.INTEGER, "MAX( $P0 )",
                                                                 NimbleDomain.FN_MAX_INTEGER);
    /**
     * MAX and MIN return their operand type; only their VARCHAR and DECIMAL forms get calculators
     * below.
     */
    public static final FunctionInfo FN_MAX_DECIMAL = new FunctionInfo("MAX", "MAX", ONE_DECIMAL, ASQLType.DECIMAL, "MAX( $P0 )",
                                                                 NimbleDomain.FN_MAX_DECIMAL);
    public static final FunctionInfo FN_MAX_DOUBLE = new FunctionInfo("MAX", "MAX", ONE_DOUBLE, ASQLType.DOUBLE, "MAX( $P0 )",
                                                                NimbleDomain.FN_MAX_FLOAT);
    public static final FunctionInfo FN_MAX_VARCHAR = new FunctionInfo("MAX", "MAX", ONE_VARCHAR, ASQLType.VARCHAR, "MAX( $P0 )",
                                                                 NimbleDomain.FN_MAX_STRING);
    public static final FunctionInfo FN_MAX_TIMESTAMP = new FunctionInfo("MAX", "MAX", ONE_TIMESTAMP, ASQLType.TIMESTAMP,
                                                                   "MAX( $P0 )", NimbleDomain.FN_MAX_DATETIME);

    public static final FunctionInfo FN_MIN_INTEGER = new FunctionInfo("MIN", "MIN", ONE_INTEGER, ASQLType.INTEGER, "MIN( $P0 )",
                                                                 NimbleDomain.FN_MIN_INTEGER);
    public static final FunctionInfo FN_MIN_DECIMAL = new FunctionInfo("MIN", "MIN", ONE_DECIMAL, ASQLType.DECIMAL, "MIN( $P0 )",
                                                                 NimbleDomain.FN_MIN_DECIMAL);
    public static final FunctionInfo FN_MIN_DOUBLE = new FunctionInfo("MIN", "MIN", ONE_DOUBLE, ASQLType.DOUBLE, "MIN( $P0 )",
                                                                NimbleDomain.FN_MIN_FLOAT);
    public static final FunctionInfo FN_MIN_VARCHAR = new FunctionInfo("MIN", "MIN", ONE_VARCHAR, ASQLType.VARCHAR, "MIN( $P0 )",
                                                                 NimbleDomain.FN_MIN_STRING);
    public static final FunctionInfo FN_MIN_TIMESTAMP = new FunctionInfo("MIN", "MIN", ONE_TIMESTAMP, ASQLType.TIMESTAMP,
                                                                   "MIN( $P0 )", NimbleDomain.FN_MIN_DATETIME);

    static{
        // The VARCHAR MAX and MIN join the collation set.
        addCollationFunc(FN_MAX_VARCHAR);
        addCollationFunc(FN_MIN_VARCHAR);    
        // Decimal AVG joins the difficult decimal set.
        addDifficultDecimalFunc(FN_AVG_DECIMAL);
        FN_MAX_VARCHAR.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);
        FN_MIN_VARCHAR.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);
        FN_MAX_DECIMAL.setTypeCalculator(SQLCommon.SIMPLE_DEC_TYPECALC);
        FN_MIN_DECIMAL.setTypeCalculator(SQLCommon.SIMPLE_DEC_TYPECALC);
        FN_AVG_DECIMAL.setTypeCalculator(SQLCommon.AVG_DEC_TYPECALC);
        // SUM over DECIMAL uses the open calculator and AVG over DECIMAL its own. Decimal AVG is
        // the only aggregate flagged special.
        FN_SUM_DECIMAL.setTypeCalculator(SQLCommon.OPEN_DEC_TYPECALC);

        FN_AVG_DECIMAL.setIsSpecialFunction(true);
    }

    public static final FunctionInfo[] AGGR_FUNCS = { FN_AVG_INTEGER, FN_AVG_DECIMAL, FN_AVG_DOUBLE, FN_SUM_INTEGER, 
                                               FN_SUM_DECIMAL, FN_SUM_DOUBLE, FN_COUNT, FN_COUNT_INTEGER, 
                                               FN_COUNT_DECIMAL, FN_COUNT_DOUBLE, FN_COUNT_VARCHAR, 
                                               FN_COUNT_TIMESTAMP, FN_MAX_INTEGER, FN_MAX_DECIMAL, FN_MAX_DOUBLE, 
                                               FN_MAX_VARCHAR, FN_MAX_TIMESTAMP, FN_MIN_INTEGER, FN_MIN_DECIMAL, 
                                               FN_MIN_DOUBLE, FN_MIN_VARCHAR, FN_MIN_TIMESTAMP };
    static{
        // AGGR_FUNCS includes FN_COUNT, so the row count is also categorised as an aggregate.
        setFuncTypes(AGGR_FUNCS, FuncType.AGGR_FUNC);
    }
    
    /*
     * Multi-Row Boolean Functions
     */

    public static final FunctionInfo FN_EXISTS = new FunctionInfo("EXISTS", "EXISTS", ONE_TABLE, ASQLType.BOOLEAN, "EXISTS $P0", null);
    /**
     * ANY comparisons pair a scalar with a TABLE operand and return BOOLEAN, and each maps to a
     * Nimble sequence comparison. FN_EXISTS takes only the TABLE and has no Nimble function.
     */
    public static final FunctionInfo FN_EQANY_INTEGER = new FunctionInfo("EQ_ANY", "= ANY", INTEGER_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 = ANY $P1", NimbleDomain.FN_EQ_SEQ_INTEGER);
    public static final FunctionInfo FN_EQANY_DOUBLE = new FunctionInfo("EQ_ANY", "= ANY", DOUBLE_TABLE, ASQLType.BOOLEAN, 
                                                                   "$P0 = ANY $P1", NimbleDomain.FN_EQ_SEQ_FLOAT);
    public static final FunctionInfo FN_EQANY_DECIMAL = new FunctionInfo("EQ_ANY", "= ANY", DECIMAL_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 = ANY $P1", NimbleDomain.FN_EQ_SEQ_DECIMAL);
    public static final FunctionInfo FN_EQANY_VARCHAR = new FunctionInfo("EQ_ANY", "= ANY", VARCHAR_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 = ANY $P1", NimbleDomain.FN_EQ_SEQ_STRING);
    public static final FunctionInfo FN_EQANY_TIMESTAMP = new FunctionInfo("EQ_ANY", "= ANY", TIMESTAMP_TABLE, ASQLType.BOOLEAN,
                                                                     "$P0 = ANY $P1", NimbleDomain.FN_EQ_SEQ_DATETIME);
    public static final FunctionInfo FN_NEANY_INTEGER = new FunctionInfo("NE_ANY", "<> ANY", INTEGER_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 <> ANY $P1", NimbleDomain.FN_NE_SEQ_INTEGER);
    public static final FunctionInfo FN_NEANY_DOUBLE = new FunctionInfo("NE_ANY", "<> ANY", DOUBLE_TABLE, ASQLType.BOOLEAN, 
                                                                   "$P0 <> ANY $P1", NimbleDomain.FN_NE_SEQ_FLOAT);
    public static final FunctionInfo FN_NEANY_DECIMAL = new FunctionInfo("NE_ANY", "<> ANY", DECIMAL_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 <> ANY $P1", NimbleDomain.FN_NE_SEQ_DECIMAL);
    public static final FunctionInfo FN_NEANY_VARCHAR = new FunctionInfo("NE_ANY", "<> ANY", VARCHAR_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 <> ANY $P1", NimbleDomain.FN_NE_SEQ_STRING);
    public static final FunctionInfo FN_NEANY_TIMESTAMP = new FunctionInfo("NE_ANY", "<> ANY", TIMESTAMP_TABLE, ASQLType.BOOLEAN,
                                                                     "$P0 <> ANY $P1", NimbleDomain.FN_NE_SEQ_DATETIME);
    public static final FunctionInfo FN_LTANY_INTEGER = new FunctionInfo("LT_ANY", "< ANY", INTEGER_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 < ANY $P1", NimbleDomain.FN_LT_SEQ_INTEGER);
    public static final FunctionInfo FN_LTANY_DOUBLE = new FunctionInfo("LT_ANY", "< ANY", DOUBLE_TABLE, ASQLType.BOOLEAN, 
                                                                   "$P0 < ANY $P1", NimbleDomain.FN_LT_SEQ_FLOAT);
    public static final FunctionInfo FN_LTANY_DECIMAL = new FunctionInfo("LT_ANY", "< ANY", DECIMAL_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 < ANY $P1", NimbleDomain.FN_LT_SEQ_DECIMAL);
    public static final FunctionInfo FN_LTANY_VARCHAR = new FunctionInfo("LT_ANY", "< ANY", VARCHAR_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 < ANY $P1", NimbleDomain.FN_LT_SEQ_STRING);
    public static final FunctionInfo FN_LTANY_TIMESTAMP = new FunctionInfo("LT_ANY", "< ANY", TIMESTAMP_TABLE, ASQLType.BOOLEAN,
                                                                     "$P0 < ANY $P1", NimbleDomain.FN_LT_SEQ_DATETIME);
    public static final FunctionInfo FN_LEANY_INTEGER = new FunctionInfo("LE_ANY", "<= ANY", INTEGER_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 <= ANY $P1", NimbleDomain.FN_LE_SEQ_INTEGER);
    public static final FunctionInfo FN_LEANY_DOUBLE = new FunctionInfo("LE_ANY", "<= ANY", DOUBLE_TABLE, ASQLType.BOOLEAN, 
                                                                   "$P0 <= ANY $P1", NimbleDomain.FN_LE_SEQ_FLOAT);
    public static final FunctionInfo FN_LEANY_DECIMAL = new FunctionInfo("LE_ANY", "<= ANY", DECIMAL_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 <= ANY $P1", NimbleDomain.FN_LE_SEQ_DECIMAL);
    public static final FunctionInfo FN_LEANY_VARCHAR = new FunctionInfo("LE_ANY", "<= ANY", VARCHAR_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 <= ANY $P1", NimbleDomain.FN_LE_SEQ_STRING);
    public static final FunctionInfo FN_LEANY_TIMESTAMP = new FunctionInfo("LE_ANY", "<= ANY", TIMESTAMP_TABLE, ASQLType.BOOLEAN,
                                                                     "$P0 <= ANY $P1", NimbleDomain.FN_LE_SEQ_DATETIME);
    public static final FunctionInfo FN_GTANY_INTEGER = new FunctionInfo("GT_ANY", "> ANY", INTEGER_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 > ANY $P1", NimbleDomain.FN_GT_SEQ_INTEGER);
    public static final FunctionInfo FN_GTANY_DOUBLE = new FunctionInfo("GT_ANY", "> ANY", DOUBLE_TABLE, ASQLType.BOOLEAN, 
                                                                   "$P0 > ANY $P1", NimbleDomain.FN_GT_SEQ_FLOAT);
    public static final FunctionInfo FN_GTANY_DECIMAL = new FunctionInfo("GT_ANY", "> ANY", DECIMAL_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 > ANY $P1", NimbleDomain.FN_GT_SEQ_DECIMAL);
    public static final FunctionInfo FN_GTANY_VARCHAR = new FunctionInfo("GT_ANY", "> ANY", VARCHAR_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 > ANY $P1", NimbleDomain.FN_GT_SEQ_STRING);
    public static final FunctionInfo FN_GTANY_TIMESTAMP = new FunctionInfo("GT_ANY", "> ANY", TIMESTAMP_TABLE, ASQLType.BOOLEAN,
                                                                     "$P0 > ANY $P1", NimbleDomain.FN_GT_SEQ_DATETIME);
    public static final FunctionInfo FN_GEANY_INTEGER = new FunctionInfo("GE_ANY", ">= ANY", INTEGER_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 >= ANY $P1", NimbleDomain.FN_GE_SEQ_INTEGER);
    public static final FunctionInfo FN_GEANY_DOUBLE = new FunctionInfo("GE_ANY", ">= ANY", DOUBLE_TABLE, ASQLType.BOOLEAN, 
                                                                   "$P0 >= ANY $P1", NimbleDomain.FN_GE_SEQ_FLOAT);
    public static final FunctionInfo FN_GEANY_DECIMAL = new FunctionInfo("GE_ANY", ">= ANY", DECIMAL_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 >= ANY $P1", NimbleDomain.FN_GE_SEQ_DECIMAL);
    public static final FunctionInfo FN_GEANY_VARCHAR = new FunctionInfo("GE_ANY", ">= ANY", VARCHAR_TABLE, ASQLType.BOOLEAN,
                                                                   "$P0 >= ANY $P1", NimbleDomain.FN_GE_SEQ_STRING);
    public static final FunctionInfo FN_GEANY_TIMESTAMP = new FunctionInfo("GE_ANY", ">= ANY", TIMESTAMP_TABLE, ASQLType.BOOLEAN,
                                                                     "$P0 >= ANY $P1", NimbleDomain.FN_GE_SEQ_DATETIME);
    static{
        // Only the VARCHAR ANY comparisons are placed in the collation set.
        addCollationFunc(FN_EQANY_VARCHAR);
        addCollationFunc(FN_NEANY_VARCHAR);
        addCollationFunc(FN_LTANY_VARCHAR);
        addCollationFunc(FN_LEANY_VARCHAR);
        addCollationFunc(FN_GTANY_VARCHAR);
        addCollationFunc(FN_GEANY_VARCHAR);
    }

    public static final FunctionInfo[] MULTI_ROW_BOOL_FUNCS = { FN_EXISTS, FN_EQANY_INTEGER, FN_EQANY_DECIMAL, FN_EQANY_DOUBLE,
                                                        FN_EQANY_VARCHAR, FN_EQANY_TIMESTAMP, FN_NEANY_INTEGER, 
                                                        FN_NEANY_DECIMAL, FN_NEANY_DOUBLE, FN_NEANY_VARCHAR, 
                                                        FN_NEANY_TIMESTAMP, FN_LTANY_INTEGER, FN_LTANY_DECIMAL, 
                                                        FN_LTANY_DOUBLE, FN_LTANY_VARCHAR, FN_LTANY_TIMESTAMP, 
                                                        FN_LEANY_INTEGER, FN_LEANY_DECIMAL, FN_LEANY_DOUBLE, 
                                                        FN_LEANY_VARCHAR, FN_LEANY_TIMESTAMP, FN_GTANY_INTEGER, 
                                                        FN_GTANY_DECIMAL, FN_GTANY_DOUBLE, FN_GTANY_VARCHAR, 
                                                        FN_GTANY_TIMESTAMP, FN_GEANY_INTEGER, FN_GEANY_DECIMAL, 
                                                        FN_GEANY_DOUBLE, FN_GEANY_VARCHAR, FN_GEANY_TIMESTAMP };
    static{
        // Sets the category only; no evaluators or flags are set for these functions.
        setFuncTypes(MULTI_ROW_BOOL_FUNCS, FuncType.MULTI_ROW_BOOL_FUNC);
    }

    /*
     * Distinct Functions
     */
    public static final FunctionInfo FN_DISTINCT_INTEGER = new FunctionInfo("DISTINCT", "DISTINCT",ONE_INTEGER , ASQLType.INTEGER, 
                                                                            "$P0", null);
    /**
     * DISTINCT variants render just the operand ($P0) and have no Nimble function.
     * isDistinctFunction below compares against their shared SQL name, DISTINCT.
     */
    public static final FunctionInfo FN_DISTINCT_DOUBLE = new FunctionInfo("DISTINCT", "DISTINCT", ONE_DOUBLE, ASQLType.DOUBLE, "$P0",
                                                                     null);
    public static final FunctionInfo FN_DISTINCT_DECIMAL = new FunctionInfo("DISTINCT", "DISTINCT", ONE_DECIMAL, ASQLType.DECIMAL,
                                                                      "$P0", null);
    public static final FunctionInfo FN_DISTINCT_VARCHAR = new FunctionInfo("DISTINCT", "DISTINCT",ONE_VARCHAR , ASQLType.VARCHAR, 
                                                                            "$P0", null);
    public static final FunctionInfo FN_DISTINCT_TIMESTAMP = new FunctionInfo("DISTINCT", "DISTINCT",ONE_TIMESTAMP , ASQLType.TIMESTAMP, 
                                                                              "$P0", null);
    
    public static final FunctionInfo[] DISTINCT_FUNCS = {FN_DISTINCT_INTEGER, FN_DISTINCT_DOUBLE, FN_DISTINCT_DECIMAL, 
                                                         FN_DISTINCT_VARCHAR, FN_DISTINCT_TIMESTAMP};
    
    static {
        // Among the DISTINCT variants, VARCHAR is special and in the collation set. INTEGER,
        // DOUBLE and DECIMAL require ASQL types, and TIMESTAMP gets none of these settings.
        setFuncTypes(DISTINCT_FUNCS, FuncType.DISTINCT_FUNC);
        addCollationFunc(FN_DISTINCT_VARCHAR);
        FN_DISTINCT_VARCHAR.setIsSpecialFunction(true);
        FN_DISTINCT_INTEGER.setRequiresASQLTypesByDefault(true);
        FN_DISTINCT_DOUBLE.setRequiresASQLTypesByDefault(true);
        FN_DISTINCT_DECIMAL.setRequiresASQLTypesByDefault(true);
        // Decimal and string DISTINCT use the simple calculators.
        FN_DISTINCT_DECIMAL.setTypeCalculator(SQLCommon.SIMPLE_DEC_TYPECALC);
        FN_DISTINCT_VARCHAR.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);
    }

    /*
     * Clause Functions
     */

    public static final FunctionInfo FN_ORDER_BY_ITEM_VARCHAR = new FunctionInfo("ORDER_BY", "ORDER BY ITEM", ONE_VARCHAR, ASQLType.VARCHAR, 
                                                                          "$P0", null);
    /**
     * Clause items exist only as VARCHAR. Their SQL names contain spaces, such as GROUP BY ITEM,
     * so their signature keys contain spaces too.
     */
    public static final FunctionInfo FN_GROUP_BY_ITEM_VARCHAR = new FunctionInfo("GROUP_BY", "GROUP BY ITEM", ONE_VARCHAR, ASQLType.VARCHAR, 
                                                                          "$P0", null);
    public static final FunctionInfo FN_SELECT_DISTINCT_ITEM_VARCHAR = new FunctionInfo("SELECT_DISTINCT", "SELECT DISTINCT ITEM", 
                                                                                        ONE_VARCHAR, ASQLType.VARCHAR, "$P0", null);
    public static final FunctionInfo[] CLAUSE_FUNCS = {FN_ORDER_BY_ITEM_VARCHAR, FN_GROUP_BY_ITEM_VARCHAR, 
                                                  FN_SELECT_DISTINCT_ITEM_VARCHAR};

    
    static{
        // All three clause items get the same treatment: category, collation membership, the
        // simple string calculator and the special flag.
        setFuncTypes(CLAUSE_FUNCS, FuncType.CLAUSE_FUNC);

        // Add Collation information 
        addCollationFunc(FN_ORDER_BY_ITEM_VARCHAR);
        addCollationFunc(FN_GROUP_BY_ITEM_VARCHAR);
        addCollationFunc(FN_SELECT_DISTINCT_ITEM_VARCHAR);

        // Set Type Calculators
        FN_ORDER_BY_ITEM_VARCHAR.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);
        FN_GROUP_BY_ITEM_VARCHAR.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);
        FN_SELECT_DISTINCT_ITEM_VARCHAR.setTypeCalculator(SQLCommon.SIMPLE_STR_TYPECALC);

        FN_ORDER_BY_ITEM_VARCHAR.setIsSpecialFunction(true);
        FN_GROUP_BY_ITEM_VARCHAR.setIsSpecialFunction(true);
        FN_SELECT_DISTINCT_ITEM_VARCHAR.setIsSpecialFunction(true);
    }
    
    /* 
     * Is Null Functions
     */
    public static final FunctionInfo FN_IS_NULL_INTEGER = new FunctionInfo("IS_NULL", "IS NULL", ONE_INTEGER, ASQLType.BOOLEAN, 4, null,
                                                                     "$P0 IS NULL", NimbleDomain.FN_IS_NULL_INTEGER);
    /**
     * IS NULL variants use the long constructor with precedence 4, the same as the comparisons,
     * and a null associativity.
     */
    public static final FunctionInfo FN_IS_NULL_DOUBLE = new FunctionInfo("IS_NULL", "IS NULL", ONE_DOUBLE, ASQLType.BOOLEAN, 4, null,
                                                                    "$P0 IS NULL", NimbleDomain.FN_IS_NULL_FLOAT);
    public static final FunctionInfo FN_IS_NULL_DECIMAL = new FunctionInfo("IS_NULL", "IS NULL", ONE_DECIMAL, ASQLType.BOOLEAN, 4, null,
                                                                     "$P0 IS NULL", NimbleDomain.FN_IS_NULL_DECIMAL);
    public static final FunctionInfo FN_IS_NULL_VARCHAR = new FunctionInfo("IS_NULL", "IS NULL", ONE_VARCHAR, ASQLType.BOOLEAN, 4, null,
                                                                     "$P0 IS NULL", NimbleDomain.FN_IS_NULL_STRING);
    public static final FunctionInfo FN_IS_NULL_TIMESTAMP = new FunctionInfo("IS_NULL", "IS NULL", ONE_TIMESTAMP, ASQLType.BOOLEAN, 4, null,
                                                                       "$P0 IS NULL", NimbleDomain.FN_IS_NULL_DATETIME);
    public static final FunctionInfo[] IS_NULL_FUNCS = { FN_IS_NULL_INTEGER, FN_IS_NULL_DECIMAL, FN_IS_NULL_DOUBLE, 
                                                   FN_IS_NULL_VARCHAR, FN_IS_NULL_TIMESTAMP };
    static{
        setFuncTypes(IS_NULL_FUNCS, FuncType.IS_NULL_FUNC);
    }

    /*
     * Null As Functions 
     */
    public static final FunctionInfo FN_NULL_AS_INTEGER = new FunctionInfo("CAST_NULL_AS_INTEGER", null, NO_PARAMS, ASQLType.INTEGER,
                                                                     null, null);
    /**
     * Typed NULL functions have no SQL name, so addToSQLFuncNameMap skips them, and they take no
     * operands. Their id text takes the form CAST_NULL_AS_DOUBLE().
     */
    public static final FunctionInfo FN_NULL_AS_DOUBLE = new FunctionInfo("CAST_NULL_AS_DOUBLE", null, NO_PARAMS, ASQLType.DOUBLE, null, 
                                                                    null);
    public static final FunctionInfo FN_NULL_AS_DECIMAL = new FunctionInfo("CAST_NULL_AS_DECIMAL", null, NO_PARAMS, ASQLType.DECIMAL,
                                                                     null, null);
    public static final FunctionInfo FN_NULL_AS_VARCHAR = new FunctionInfo("CAST_NULL_AS_VARCHAR", null, NO_PARAMS, ASQLType.VARCHAR,
                                                                     null, null);
    public static final FunctionInfo FN_NULL_AS_TIMESTAMP = new FunctionInfo("CAST_NULL_AS_TIMESTAMP", null, NO_PARAMS, 
                                                                       ASQLType.TIMESTAMP, null, null);
    
    public static final FunctionInfo[] NULL_AS_FUNCS = { FN_NULL_AS_INTEGER, FN_NULL_AS_DECIMAL, FN_NULL_AS_DOUBLE, 
                                                   FN_NULL_AS_VARCHAR, FN_NULL_AS_TIMESTAMP };
    /**
     * Two-row table: the IS NULL variants first, the typed NULL variants second.
     */
    public static final FunctionInfo[][] ALL_NULL_FUNCS = { IS_NULL_FUNCS, NULL_AS_FUNCS };

    
    static {
        // Only the category is set for the typed NULL functions.
        setFuncTypes(NULL_AS_FUNCS, FuncType.NULL_AS_FUNC);
    }

    /*
     * Cast Functions
     */
    
    public static final FunctionInfo FN_CAST_AS_INTEGER_INTEGER = new FunctionInfo("CAST_AS_INTEGER", null, ONE_INTEGER,
                                                                             ASQLType.INTEGER, null, null);
    /**
     * Casts have no SQL name, so none of them enter SQL_FUNC_NAME_MAP. Those with a Nimble
     * function are reachable from it through NIMBLE_MAP, while same-type casts such as INTEGER to
     * INTEGER have none.
     */
    public static final FunctionInfo FN_CAST_AS_INTEGER_DECIMAL = new FunctionInfo("CAST_AS_INTEGER", null, ONE_DECIMAL,
                                                                             ASQLType.INTEGER, null, NimbleDomain.FN_TOINTEGER_DECIMAL);
    public static final FunctionInfo FN_CAST_AS_INTEGER_DOUBLE = new FunctionInfo("CAST_AS_INTEGER", null, ONE_DOUBLE,
                                                                            ASQLType.INTEGER, null, NimbleDomain.FN_TOINTEGER_FLOAT);
    public static final FunctionInfo FN_CAST_AS_INTEGER_VARCHAR = new FunctionInfo("CAST_AS_INTEGER", null, ONE_VARCHAR,
                                                                             ASQLType.INTEGER, null, NimbleDomain.FN_TOINTEGER_STRING);
    /**
     * Casts to DECIMAL take two trailing INTEGER operands after the source value. The INTEGER
     * source form therefore uses THREE_INTEGERS and prints CAST_AS_DECIMAL(INTEGER INTEGER
     * INTEGER).
     */
    public static final FunctionInfo FN_CAST_AS_DECIMAL_INTEGER = new FunctionInfo("CAST_AS_DECIMAL", null, THREE_INTEGERS, ASQLType.DECIMAL,
                                                                             null, NimbleDomain.FN_TODECIMAL_INTEGER);
    public static final FunctionInfo FN_CAST_AS_DECIMAL_DOUBLE = new FunctionInfo("CAST_AS_DECIMAL", null, DOUBLE_TWO_INTEGERS,
                                                                            ASQLType.DECIMAL,null, NimbleDomain.FN_TODECIMAL_FLOAT);
    public static final FunctionInfo FN_CAST_AS_DECIMAL_DECIMAL = new FunctionInfo("CAST_AS_DECIMAL", null, DECIMAL_TWO_INTEGERS,
                                                                             ASQLType.DECIMAL, null, NimbleDomain.FN_TODECIMAL_DECIMAL);
    public static final FunctionInfo FN_CAST_AS_DECIMAL_VARCHAR = new FunctionInfo("CAST_AS_DECIMAL", null, VARCHAR_TWO_INTEGERS,
                                                                             ASQLType.DECIMAL, null, NimbleDomain.FN_TODECIMAL_STRING);
    public static final FunctionInfo FN_CAST_AS_DOUBLE_INTEGER = new FunctionInfo("CAST_AS_DOUBLE", null, ONE_INTEGER, ASQLType.DOUBLE,
                                                                            null, NimbleDomain.FN_TOFLOAT_INTEGER);
    public static final FunctionInfo FN_CAST_AS_DOUBLE_DECIMAL = new FunctionInfo("CAST_AS_DOUBLE", null, ONE_DECIMAL, ASQLType.DOUBLE,
                                                                            null, NimbleDomain.FN_TOFLOAT_DECIMAL);
    public static final FunctionInfo FN_CAST_AS_DOUBLE_DOUBLE = new FunctionInfo("CAST_AS_DOUBLE", null, ONE_DOUBLE, ASQLType.DOUBLE, null, 
                                                                           null);
    public static final FunctionInfo FN_CAST_AS_DOUBLE_VARCHAR = new FunctionInfo("CAST_AS_DOUBLE", null, ONE_VARCHAR, ASQLType.DOUBLE,
                                                                            null, NimbleDomain.FN_TOFLOAT_STRING);
    /**
     * Casts to VARCHAR take one trailing INTEGER operand after the source, so the INTEGER source
     * form uses TWO_INTEGERS.
     */
    public static final FunctionInfo FN_CAST_AS_VARCHAR_INTEGER = new FunctionInfo("CAST_AS_VARCHAR", null, TWO_INTEGERS, ASQLType.VARCHAR,
                                                                             null, NimbleDomain.FN_TOSTRING_INTEGER);
    public static final FunctionInfo FN_CAST_AS_VARCHAR_DECIMAL = new FunctionInfo("CAST_AS_VARCHAR", null, DECIMAL_INTEGER, ASQLType.VARCHAR,
                                                                             null, NimbleDomain.FN_TOSTRING_DECIMAL);
    public static final FunctionInfo FN_CAST_AS_VARCHAR_DOUBLE = new FunctionInfo("CAST_AS_VARCHAR", null, DOUBLE_INTEGER, ASQLType.VARCHAR,
                                                                            null, NimbleDomain.FN_TOSTRING_FLOAT);
    public static final FunctionInfo FN_CAST_AS_VARCHAR_VARCHAR = new FunctionInfo("CAST_AS_VARCHAR", null, VARCHAR_INTEGER, ASQLType.VARCHAR,
                                                                             null, NimbleDomain.FN_TOSTRING_STRING);
    public static final FunctionInfo FN_CAST_AS_VARCHAR_TIMESTAMP = new FunctionInfo("CAST_AS_VARCHAR", null, TIMESTAMP_INTEGER, ASQLType.VARCHAR,
                                                                               null, NimbleDomain.FN_FORMAT_DATETIME);
    public static final FunctionInfo FN_CAST_AS_TIMESTAMP_VARCHAR = new FunctionInfo("CAST_AS_TIMESTAMP", null, ONE_VARCHAR,
                                                                               ASQLType.TIMESTAMP, null, NimbleDomain.FN_TODATETIME);
    public static final FunctionInfo FN_CAST_AS_TIMESTAMP_TIMESTAMP = new FunctionInfo("CAST_AS_TIMESTAMP", null, ONE_TIMESTAMP, 
                                                                                 ASQLType.TIMESTAMP, null, null);
    /**
     * The only explicit cast returning ASQL DATE, a code that counts as scalar but has no
     * ASQLTypeInfo.
     */
    public static final FunctionInfo FN_CAST_AS_DATE_TIMESTAMP = new FunctionInfo("CAST_AS_DATE", null, ONE_TIMESTAMP, ASQLType.DATE,
                                                                            null, NimbleDomain.FN_TODATE);

    /**
     * Implicit conversion entries have no SQL name, template or Nimble function, and one operand
     * of the source type. They appear in ASQL_IMPLICIT_CASTS.
     */
    public static final FunctionInfo FN_IMPL_TO_INTEGER_INTEGER = new FunctionInfo("IMPL_TO_INTEGER", null, ONE_INTEGER, ASQLType.INTEGER,
                                                                             null, null);
    public static final FunctionInfo FN_IMPL_TO_DECIMAL_INTEGER = new FunctionInfo("IMPL_TO_DECIMAL", null, ONE_INTEGER, ASQLType.DECIMAL,
                                                                             null, null);
    public static final FunctionInfo FN_IMPL_TO_DECIMAL_DECIMAL = new FunctionInfo("IMPL_TO_DECIMAL", null, ONE_DECIMAL, ASQLType.DECIMAL,
                                                                             null, null);
    public static final FunctionInfo FN_IMPL_TO_DOUBLE_INTEGER = new FunctionInfo("IMPL_TO_DOUBLE", null, ONE_INTEGER, ASQLType.DOUBLE,
                                                                            null, null);
    public static final FunctionInfo FN_IMPL_TO_DOUBLE_DECIMAL = new FunctionInfo("IMPL_TO_DOUBLE", null, ONE_DECIMAL, ASQLType.DOUBLE,
                                                                            null, null);
    public static final FunctionInfo FN_IMPL_TO_DOUBLE_DOUBLE = new FunctionInfo("IMPL_TO_DOUBLE", null, ONE_DOUBLE, ASQLType.DOUBLE,
                                                                           null, null);
    public static final FunctionInfo FN_IMPL_TO_VARCHAR_VARCHAR = new FunctionInfo("IMPL_TO_VARCHAR", null, ONE_VARCHAR, ASQLType.VARCHAR,
                                                                             null, null);
    public static final FunctionInfo FN_IMPL_TO_TIMESTAMP_TIMESTAMP = new FunctionInfo("IMPL_TO_TIMESTAMP", null, ONE_TIMESTAMP, ASQLType.TIMESTAMP,
                                                                                null, null);
    public static final FunctionInfo FN_IMPL_TO_TIMESTAMP_DATE = new FunctionInfo("IMPL_TO_DATE", null, ONE_TIMESTAMP, ASQLType.DATE,
                                                                                 null, null);
    static {
        //Add string funcs which have collation semantics
        addCollationFunc(FN_IMPL_TO_VARCHAR_VARCHAR);
        
        //Add all normal cast functions to char rendering
        addCharStringFunc(FN_CAST_AS_VARCHAR_INTEGER);
        addCharStringFunc(FN_CAST_AS_VARCHAR_DECIMAL);
        addCharStringFunc(FN_CAST_AS_VARCHAR_DOUBLE);
        addCharStringFunc(FN_CAST_AS_VARCHAR_VARCHAR);
        
        // The TIMESTAMP-to-VARCHAR cast is also flagged special here; the loop after CAST_FUNCS
        // sets the same flag again on every cast.
        addCharStringFunc(FN_CAST_AS_VARCHAR_TIMESTAMP);
        FN_CAST_AS_VARCHAR_TIMESTAMP.setIsSpecialFunction(true);
    }
    /**
     * Category array for every cast, explicit and implicit. The block that follows sets the
     * category and the special flag on each element.
     */
    public static final FunctionInfo[] CAST_FUNCS = { FN_CAST_AS_INTEGER_INTEGER, FN_CAST_AS_INTEGER_DECIMAL, 
                                               FN_CAST_AS_INTEGER_DOUBLE, FN_CAST_AS_INTEGER_VARCHAR, 
                                               FN_CAST_AS_DECIMAL_DECIMAL, FN_CAST_AS_DECIMAL_INTEGER, 
                                               FN_CAST_AS_DECIMAL_DOUBLE, FN_CAST_AS_DECIMAL_DECIMAL, 
                                               FN_CAST_AS_DECIMAL_VARCHAR, FN_CAST_AS_DOUBLE_DOUBLE, 
                                               FN_CAST_AS_DOUBLE_INTEGER, FN_CAST_AS_DOUBLE_DECIMAL, 
                                               FN_CAST_AS_DOUBLE_VARCHAR, FN_CAST_AS_VARCHAR_VARCHAR, 
                                               FN_CAST_AS_VARCHAR_INTEGER, FN_CAST_AS_VARCHAR_DECIMAL, 
                                               FN_CAST_AS_VARCHAR_DOUBLE, FN_CAST_AS_VARCHAR_VARCHAR, 
                                               FN_CAST_AS_VARCHAR_TIMESTAMP, FN_CAST_AS_TIMESTAMP_TIMESTAMP, 
                                               FN_CAST_AS_TIMESTAMP_VARCHAR, FN_CAST_AS_DATE_TIMESTAMP, 
                                               FN_IMPL_TO_INTEGER_INTEGER, FN_IMPL_TO_DECIMAL_INTEGER, 
                                               FN_IMPL_TO_DECIMAL_DECIMAL, FN_IMPL_TO_DOUBLE_INTEGER, 
                                               FN_IMPL_TO_DOUBLE_DECIMAL, FN_IMPL_TO_DOUBLE_DOUBLE, 
                                               FN_IMPL_TO_VARCHAR_VARCHAR, FN_IMPL_TO_TIMESTAMP_TIMESTAMP,
                                               FN_IMPL_TO_TIMESTAMP_DATE };
    
    static {
        // Every cast in the array is flagged special, so any special-case handling must cover all
        // of them.
        setFuncTypes(CAST_FUNCS, FuncType.CAST_FUNC);
        for(int i=0; i<CAST_FUNCS.length; i++){
            CAST_FUNCS[i].setIsSpecialFunction(true);
        }
    }
    
    /*
     *  Cast Non-ASQL (e.g. DataType -> ASQL) functions
     */
    public static final FunctionInfo FN_CAST_NON_ASQL_AS_INTEGER = new FunctionInfo(null, null, ONE_INTEGER, ASQLType.INTEGER, null, null);
    /**
     * Non-ASQL casts have a null XML name, so their ids cannot be printed (getValueString throws)
     * and never compare equal. Nothing registers them in SQL_FUNC_NAME_MAP; they are reached
     * through the ASQLTypeInfo constants. The DECIMAL form takes two extra INTEGER operands and
     * the VARCHAR form takes one.
     */
    public static final FunctionInfo FN_CAST_NON_ASQL_AS_DECIMAL = new FunctionInfo(null, null, DECIMAL_TWO_INTEGERS, ASQLType.DECIMAL, null, 
                                                                              null);
    public static final FunctionInfo FN_CAST_NON_ASQL_AS_DOUBLE = new FunctionInfo(null, null, ONE_DOUBLE, ASQLType.DOUBLE, null, null);
    public static final FunctionInfo FN_CAST_NON_ASQL_AS_VARCHAR = new FunctionInfo(null, null, VARCHAR_INTEGER, ASQLType.VARCHAR, null, null);
    public static final FunctionInfo FN_CAST_NON_ASQL_AS_TIMESTAMP = new FunctionInfo(null, null, ONE_TIMESTAMP, ASQLType.TIMESTAMP,
                                                                                null, null);

    static {
        // Each of the five non-ASQL casts is flagged special. None gets a category, so its
        // funcType stays OTHER.
        FN_CAST_NON_ASQL_AS_INTEGER.setIsSpecialFunction(true);
        FN_CAST_NON_ASQL_AS_DECIMAL.setIsSpecialFunction(true);
        FN_CAST_NON_ASQL_AS_DOUBLE.setIsSpecialFunction(true);
        FN_CAST_NON_ASQL_AS_VARCHAR.setIsSpecialFunction(true);
        FN_CAST_NON_ASQL_AS_TIMESTAMP.setIsSpecialFunction(true);
    }
    
    /*
     * ASQL Type Info
     */

    public static ASQLTypeInfo ASQL_INTEGER = new ASQLTypeInfo(ASQLType.INTEGER, NimbleDomain.DT_INTEGER, FN_IS_NULL_INTEGER,
                                                         FN_NULL_AS_INTEGER, FN_EQ_INTEGER, FN_CASE_INTEGER, FN_DISTINCT_INTEGER, 
                                                         FN_CAST_NON_ASQL_AS_INTEGER, new int[0], new Integer(Integer.MAX_VALUE), 
                                                         "$V");
    /**
     * Each bundle links one ASQL scalar type to its Nimble type and its per-type functions; DOUBLE
     * pairs with the Nimble float type.
     */
    public static ASQLTypeInfo ASQL_DOUBLE = new ASQLTypeInfo(ASQLType.DOUBLE, NimbleDomain.DT_FLOAT, FN_IS_NULL_DOUBLE, 
                                                        FN_NULL_AS_DOUBLE, FN_EQ_DOUBLE, FN_CASE_DOUBLE, FN_DISTINCT_DOUBLE, 
                                                        FN_CAST_NON_ASQL_AS_DOUBLE, new int[0], new Double(Double.MAX_VALUE), "$V");
    /**
     * DECIMAL's sample value is zero rather than a maximum.
     */
    public static ASQLTypeInfo ASQL_DECIMAL = new ASQLTypeInfo(ASQLType.DECIMAL, NimbleDomain.DT_DECIMAL, FN_IS_NULL_DECIMAL,
                                                         FN_NULL_AS_DECIMAL, FN_EQ_DECIMAL, FN_CASE_DECIMAL, FN_DISTINCT_DECIMAL,
                                                         FN_CAST_NON_ASQL_AS_DECIMAL, new int[0], new BigDecimal(0.0), "$V");
    public static ASQLTypeInfo ASQL_VARCHAR = new ASQLTypeInfo(ASQLType.VARCHAR, NimbleDomain.DT_STRING, FN_IS_NULL_VARCHAR,
                                                         FN_NULL_AS_VARCHAR, FN_EQ_VARCHAR, FN_CASE_VARCHAR, FN_DISTINCT_VARCHAR, 
                                                         FN_CAST_NON_ASQL_AS_VARCHAR, new int[0], new String(""), "$V");
    /**
     * The only type with specific fields (MONTH and DAY) and a template other than plain $V; its
     * sample value is a Date.
     */
    public static ASQLTypeInfo ASQL_TIMESTAMP = new ASQLTypeInfo(ASQLType.TIMESTAMP, NimbleDomain.DT_DATETIME, FN_IS_NULL_TIMESTAMP, 
                                                           FN_NULL_AS_TIMESTAMP, FN_EQ_TIMESTAMP, FN_CASE_TIMESTAMP, FN_DISTINCT_TIMESTAMP, 
                                                           FN_CAST_NON_ASQL_AS_TIMESTAMP, new int[] {DatePart.MONTH, DatePart.DAY}, 
                                                           new Date(123), "{TS $V}");
    
    /**
     * The order here is the search order of getASQLScalarTypeInfo(DataType). BOOLEAN, TABLE and
     * DATE have no entry.
     */
    public static final ASQLTypeInfo[] ASQL_SCALAR_TYPES = { ASQL_INTEGER, ASQL_DOUBLE, ASQL_DECIMAL, ASQL_VARCHAR, ASQL_TIMESTAMP };
    /**
     * Keyed by the boxed ASQL code and filled right after the array exists.
     */
    static final Map ASQL_SCALAR_TYPES_INFO = new HashMap();
    static
    {
        for (int i = 0; i < ASQL_SCALAR_TYPES.length; i++) {
            ASQL_SCALAR_TYPES_INFO.put(new Integer(ASQL_SCALAR_TYPES[i].getJdbcTypeCode()), ASQL_SCALAR_TYPES[i]);
        }
    }
    
    /**
     * Returns null for codes with no bundle, such as ASQLType.BOOLEAN or Types.DATE.
     */
    public static ASQLTypeInfo getASQLScalarTypeInfo(int jdbcTypeCode)
    {
        return (ASQLTypeInfo) ASQL_SCALAR_TYPES_INFO.get(new Integer(jdbcTypeCode));
    }
   
    /**
     * Linear search that calls equals on each bundle's Nimble type and returns the first match, or
     * null if none matches. Passing NimbleDomain.DT_FLOAT gives ASQL_DOUBLE.
     */
    public static ASQLTypeInfo getASQLScalarTypeInfo(DataType nimbleDT){
        for(int i=0; i<ASQL_SCALAR_TYPES.length; i++){
            DataType candidateDT = ASQL_SCALAR_TYPES[i].getNimbleDataType();
            if(candidateDT.equals(nimbleDT))
                return ASQL_SCALAR_TYPES[i];
        }
        return null;
    }

    
    /**
     * Constructor arguments are (target, source), so the second entry converts DECIMAL to INTEGER.
     * INTEGER, DECIMAL, DOUBLE and VARCHAR each convert to all four. VARCHAR and TIMESTAMP convert
     * both ways, and TIMESTAMP converts to DATE; the lookups return null for any pair not listed.
     * Same-type entries carry no Nimble function.
     */
    public static final ASQLCastInfo[] ASQL_EXPLICIT_CASTS = { new ASQLCastInfo(ASQLType.INTEGER, ASQLType.INTEGER, 
                                                                          FN_CAST_AS_INTEGER_INTEGER, null), 
                                                          new ASQLCastInfo(ASQLType.INTEGER, ASQLType.DECIMAL, 
                                                                           FN_CAST_AS_INTEGER_DECIMAL,NimbleDomain.FN_TOINTEGER_DECIMAL),
                                                          new ASQLCastInfo(ASQLType.INTEGER, ASQLType.DOUBLE, 
                                                                           FN_CAST_AS_INTEGER_DOUBLE,NimbleDomain.FN_TOINTEGER_FLOAT),
                                                          new ASQLCastInfo(ASQLType.INTEGER, ASQLType.VARCHAR, 
                                                                           FN_CAST_AS_INTEGER_VARCHAR,NimbleDomain.FN_TOINTEGER_STRING),
                                                          new ASQLCastInfo(ASQLType.DECIMAL, ASQLType.INTEGER, 
                                                                           FN_CAST_AS_DECIMAL_INTEGER,NimbleDomain.FN_TODECIMAL_INTEGER),
                                                          new ASQLCastInfo(ASQLType.DECIMAL, ASQLType.DOUBLE, 
                                                                           FN_CAST_AS_DECIMAL_DOUBLE, NimbleDomain.FN_TODECIMAL_FLOAT),
                                                          new ASQLCastInfo(ASQLType.DECIMAL, ASQLType.DECIMAL, 
                                                                           FN_CAST_AS_DECIMAL_DECIMAL,NimbleDomain.FN_TODECIMAL_DECIMAL),
                                                          new ASQLCastInfo(ASQLType.DECIMAL, ASQLType.VARCHAR, 
                                                                           FN_CAST_AS_DECIMAL_VARCHAR,NimbleDomain.FN_TODECIMAL_STRING),
                                                          new ASQLCastInfo(ASQLType.DOUBLE, ASQLType.INTEGER, 
                                                                           FN_CAST_AS_DOUBLE_INTEGER,NimbleDomain.FN_TOFLOAT_INTEGER),
                                                          new ASQLCastInfo(ASQLType.DOUBLE, ASQLType.DOUBLE, 
                                                                           FN_CAST_AS_DOUBLE_DOUBLE,null),
                                                          new ASQLCastInfo(ASQLType.DOUBLE, ASQLType.DECIMAL, 
                                                                           FN_CAST_AS_DOUBLE_DECIMAL, NimbleDomain.FN_TOFLOAT_DECIMAL),
                                                          new ASQLCastInfo(ASQLType.DOUBLE, ASQLType.VARCHAR, 
                                                                           FN_CAST_AS_DOUBLE_VARCHAR,NimbleDomain.FN_TOFLOAT_STRING),
                                                          new ASQLCastInfo(ASQLType.VARCHAR, ASQLType.INTEGER, 
                                                                           FN_CAST_AS_VARCHAR_INTEGER,NimbleDomain.FN_TOSTRING_INTEGER),
                                                          new ASQLCastInfo(ASQLType.VARCHAR, ASQLType.DECIMAL, 
                                                                           FN_CAST_AS_VARCHAR_DECIMAL,NimbleDomain.FN_TOSTRING_DECIMAL),
                                                          new ASQLCastInfo(ASQLType.VARCHAR, ASQLType.DOUBLE, 
                                                                           FN_CAST_AS_VARCHAR_DOUBLE,NimbleDomain.FN_TOSTRING_FLOAT),
                                                          new ASQLCastInfo(ASQLType.VARCHAR, ASQLType.VARCHAR, 
                                                                           FN_CAST_AS_VARCHAR_VARCHAR,NimbleDomain.FN_TOSTRING_STRING),
                                                          new ASQLCastInfo(ASQLType.VARCHAR, ASQLType.TIMESTAMP, 
                                                                           FN_CAST_AS_VARCHAR_TIMESTAMP,NimbleDomain.FN_FORMAT_DATETIME), 
                                                          new ASQLCastInfo(ASQLType.TIMESTAMP, ASQLType.VARCHAR, 
                                                                           FN_CAST_AS_TIMESTAMP_VARCHAR,NimbleDomain.FN_TODATETIME),
                                                          new ASQLCastInfo(ASQLType.TIMESTAMP, ASQLType.TIMESTAMP, 
                                                                           FN_CAST_AS_TIMESTAMP_TIMESTAMP,null),
                                                          new ASQLCastInfo(ASQLType.DATE, ASQLType.TIMESTAMP, 
                                                                           FN_CAST_AS_DATE_TIMESTAMP,NimbleDomain.FN_TODATE), };

        static{
            // Marks every explicit entry. This block must stay after the array declaration;
            // implicit entries keep the default false.
            for(int i=0; i<ASQL_EXPLICIT_CASTS.length; i++){
                ASQL_EXPLICIT_CASTS[i].setIsExplicitCast(true);
            }
        }
    /**
     * Implicit conversions, again given as (target, source). They cover INTEGER to DECIMAL,
     * INTEGER to DOUBLE, DECIMAL to DOUBLE and DATE to TIMESTAMP, plus each of the five scalar
     * types to itself. None carries a Nimble function, none converts from VARCHAR to another type,
     * and none converts DECIMAL to INTEGER.
     */
    public static final ASQLCastInfo[] ASQL_IMPLICIT_CASTS = {new ASQLCastInfo(ASQLType.INTEGER, ASQLType.INTEGER, FN_IMPL_TO_INTEGER_INTEGER, null),
                                                         new ASQLCastInfo(ASQLType.DECIMAL, ASQLType.INTEGER, FN_IMPL_TO_DECIMAL_INTEGER, null),
                                                         new ASQLCastInfo(ASQLType.DECIMAL, ASQLType.DECIMAL, FN_IMPL_TO_DECIMAL_DECIMAL, null),
                                                         new ASQLCastInfo(ASQLType.DOUBLE, ASQLType.DOUBLE, FN_IMPL_TO_DOUBLE_DOUBLE, null),
                                                         new ASQLCastInfo(ASQLType.DOUBLE, ASQLType.DECIMAL, FN_IMPL_TO_DOUBLE_DECIMAL, null),
                                                         new ASQLCastInfo(ASQLType.DOUBLE, ASQLType.INTEGER, FN_IMPL_TO_DOUBLE_INTEGER, null),
                                                         new ASQLCastInfo(ASQLType.VARCHAR, ASQLType.VARCHAR, FN_IMPL_TO_VARCHAR_VARCHAR, null),
                                                         new ASQLCastInfo(ASQLType.TIMESTAMP, ASQLType.TIMESTAMP, FN_IMPL_TO_TIMESTAMP_TIMESTAMP, null),
                                                         new ASQLCastInfo(ASQLType.TIMESTAMP, ASQLType.DATE, FN_IMPL_TO_TIMESTAMP_DATE, null),
                                                         };

	/**
	 * Only an Expr can be a DISTINCT call; any other entity, including null, gives false.
	 */
	public static boolean isDistinctExpr(IExprEntity sqlExpr){
		if(sqlExpr instanceof Expr){
			Function func = ((Expr)sqlExpr).getFunction();
			return isDistinctFunction(func);
		}
		return false;
	}
    /**
     * Compares the function's name with DISTINCT, the SQL name shared by all DISTINCT variants, so
     * the check holds for any operand type. A null function throws NullPointerException.
     */
    public static boolean isDistinctFunction(Function func){
        String distinctName = FN_DISTINCT_VARCHAR.getSqlFunctionName();
        return func.getName().equals(distinctName);
    }
    
    
    /**
     * These helpers compare the function name with the SQL name of the INTEGER variant. Every
     * variant of the same aggregate shares that name (COUNT, SUM, AVG, MAX or MIN), so one check
     * covers all operand types.
     */
    static boolean isCountFunction(Function func){
        return func.getName().equals(FN_COUNT_INTEGER.getSqlFunctionName());
    }
    static boolean isSumFunction(Function func){
        return func.getName().equals(FN_SUM_INTEGER.getSqlFunctionName());
    }
    static boolean isAvgFunction(Function func){
        return func.getName().equals(FN_AVG_INTEGER.getSqlFunctionName());
    }
    static boolean isMaxFunction(Function func){
        return func.getName().equals(FN_MAX_INTEGER.getSqlFunctionName());
    }    
    static boolean isMinFunction(Function func){
        return func.getName().equals(FN_MIN_INTEGER.getSqlFunctionName());
    }

}
