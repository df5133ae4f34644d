/*
 * Builds the SQL expression domain while the class loads: one AutoSQLDomain is filled with data
 * types, typed operator and function overloads with print templates, a cast table and cast helper,
 * a literal formatter, and null, if and clause helpers. Static fields and static blocks run in
 * textual order, and each registration reads constants declared above it, so an entry moved above
 * something it uses would see null. Default decimal precision, scale and string length are read
 * from server configuration when it exists. Static utilities then answer questions about types and
 * expressions: default facets, comparability, aggregate detection and NULL literals.
 */
package com.prilelin.typesystem.domains;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.prilelin.typesystem.AutoFunctionSpace;
import com.prilelin.typesystem.AutoSQLDomain;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.Literal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static definitions of the SQL domain: its data types, functions, cast table and helpers.
 */
public final class SQLDomain
{
    /**
     * The private constructor leaves only the static members; nothing creates an instance.
     */
    private SQLDomain()
    {
    }

    /**
     * The shared registry behind every other member: data types, functions, aliases, the cast
     * table and all helpers are added to this one object, and helpers later read it back through
     * DOMAIN.getMap().
     */
    public final static AutoSQLDomain DOMAIN = new AutoSQLDomain( "SQLDomain" );
    /**
     * Upper bound for decimal precision, read from Domain and used as the facet limit when
     * DT_DECIMAL is registered.
     */
    public final static int PRECISION_MAX = Domain.getOverallMaxPrecision();
    /**
     * Read once when the class loads. A later change to the server configuration does not reach
     * this field, although a direct call to getDefaultPrecision would see it.
     */
    public final static int PRECISION_DEFAULT = getDefaultPrecision();
    public final static int SCALE_DEFAULT = getDefaultScale();
    /**
     * Upper bound for string length, used as the facet limit when DT_VARCHAR is registered.
     */
    public final static int CHARLEN_MAX = Domain.getOverallMaxStringLength();
    /**
     * Read once when the class loads, like PRECISION_DEFAULT and SCALE_DEFAULT.
     * getDTWithDefaultFacets applies these three values to decimal and varchar.
     */
    public final static int CHARLEN_DEFAULT = getDefaultCharLen();
	/**
	 * These two pattern characters are compile-time constants, so LIKE_SPECIAL_CHARS can use them
	 * even though it is declared further down.
	 */
	public static final char LIKE_SINGLE_CH_PAT = '_';
	public static final char LIKE_GREEDY_PAT = '%';
    
    
    /**
     * Get the default precision from ServerConfig, if available
     */
    public static int getDefaultPrecision( )
    {
    	// The built-in fallback. It holds whenever there is no ServerConfig instance or the key is
    	// not set.
    	int result = 20;
    	// When no configuration has been set up, for example when the type system runs outside the
    	// server, the lookup is skipped and the fallback is returned.
    	if( ServerConfig.getInstance() != null )
    	{
        	// Looks up the integer under "DefaultDecimalPrecision" in the integration-service
        	// settings of the current template. Each call reads the configuration again.
        	Integer value = ServerConfig.getInstance().getTemplateConfig( Util.getTemplateName()).getIntegrationService().getInt( "DefaultDecimalPrecision" );
        	// A missing key comes back as null and leaves the fallback of 20 in place.
        	if( value != null )
        	{
        		result = value.intValue();
        	}
    	}
    	return result;
    }
    
    /**
     * Get the default scale from ServerConfig, if available
     */
    public static int getDefaultScale( )
    {
    	// Fallback scale of 8. It is replaced only when "DefaultDecimalScale" is present, so with
    	// no configuration the default decimal gets precision 20 and scale 8.
    	int result = 8;
    	if( ServerConfig.getInstance() != null )
    	{
        	Integer value = ServerConfig.getInstance().getTemplateConfig( Util.getTemplateName()).getIntegrationService().getInt( "DefaultDecimalScale");
        	if( value != null )
        	{
        		result = value.intValue();
        	}
    	}
    	return result;
    }
    
    /**
     * Get the default string length from ServerConfig, if available
     */
    public static int getDefaultCharLen( )
    {
    	// Fallback length of 5000. It is replaced only when "DefaultStringLength" is present in
    	// the template's integration-service settings.
    	int result = 5000;
    	if( ServerConfig.getInstance() != null )
    	{
        	Integer value = ServerConfig.getInstance().getTemplateConfig( Util.getTemplateName()).getIntegrationService().getInt( "DefaultStringLength");
        	if( value != null )
        	{
        		result = value.intValue();
        	}
    	}
    	return result;
    }
    
	/** Characters that have special meaning within LIKE patterns.
	 */
	public static final String LIKE_SPECIAL_CHARS =
			new String( new char[]{	LIKE_SINGLE_CH_PAT,
									LIKE_GREEDY_PAT } );

    /**
     * DT_DATE is registered under this name. No function, sequence type or null constant below is
     * declared for DT_DATE, and getNullLiteral throws for it.
     */
    public final static String date = "_io_date";
    
    /**
     * Scalar types are registered first because every parameter array and function below refers to
     * them. Their names are the keys that the aliases and getDataType look up.
     */
    public static final DataType DT_BOOLEAN = DOMAIN.addDataType("boolean" );
    public static final DataType DT_INTEGER = DOMAIN.addDataType("integer" );
    public static final DataType DT_DOUBLE = DOMAIN.addDataType("double" );
    /**
     * Decimal is registered with facet names limited by PRECISION_MAX. getDTWithDefaultFacets
     * later asks DOMAIN for a copy with the default precision and scale.
     */
    public static final DataType DT_DECIMAL = DOMAIN.addDataType("decimal", SQLCommon.SUPP_DECIMAL_FACET_NAMES(PRECISION_MAX) );
    /**
     * Varchar is registered with string facet names limited by CHARLEN_MAX. Its default length
     * comes from CHARLEN_DEFAULT through getDTWithDefaultFacets.
     */
    public static final DataType DT_VARCHAR = DOMAIN.addDataType("varchar", SQLCommon.SUPP_STRING_FACET_NAMES(CHARLEN_MAX) );
    public static final DataType DT_TIMESTAMP = DOMAIN.addDataType("timestamp" );
    /**
     * DT_DATE is listed in CAST_TABLE_INDICES, but the functions and formatters in this class
     * never name it.
     */
    public final static DataType DT_DATE = DOMAIN.addDataType(date);
    
    /**
     * Sequence types, one per scalar except date. LiteralFormatHelper prints their literal values
     * as parenthesised lists. No function below takes them as a parameter.
     */
    public static final DataType DT_SEQ_BOOLEAN = DOMAIN.addDataType("boolean[]" );
    public static final DataType DT_SEQ_INTEGER = DOMAIN.addDataType( "integer[]" );
    public static final DataType DT_SEQ_DOUBLE = DOMAIN.addDataType( "double[]" );
    public static final DataType DT_SEQ_DECIMAL = DOMAIN.addDataType("decimal[]" );
    public static final DataType DT_SEQ_VARCHAR = DOMAIN.addDataType("varchar[]" );
    public static final DataType DT_SEQ_TIMESTAMP = DOMAIN.addDataType("timestamp[]" );
        
    public static final DataType DT_UNKNOWN = DOMAIN.addDataType( "unknown" );
    
    static 
    {
    	// Lets "int" and "dec" resolve to the same registered types as "integer" and "decimal".
    	// This has to run after those types are added.
    	DOMAIN.addDataTypeAlias("int", "integer");
    	DOMAIN.addDataTypeAlias("dec", "decimal");
    }

    /**
     * Parameter arrays are shared by many registrations below. Changing an element would change
     * the signature of every function that uses that array.
     */
    private final static DataType[] NO_PARAMS = new DataType[ 0];
    /**
     * One-element arrays serve the unary operators, EXISTS, the one-argument string and math
     * functions, and the aggregates.
     */
    private final static DataType[] ONE_BOOLEAN = new DataType[] {DT_BOOLEAN};
    private final static DataType[] ONE_INTEGER = new DataType[] {DT_INTEGER};
    private final static DataType[] ONE_DOUBLE = new DataType[] {DT_DOUBLE};
    private final static DataType[] ONE_DECIMAL = new DataType[] {DT_DECIMAL};
    private final static DataType[] ONE_VARCHAR = new DataType[] {DT_VARCHAR};
    private final static DataType[] ONE_TIMESTAMP = new DataType[] {DT_TIMESTAMP};
    /**
     * Single sequence-type arrays. No registration in this class uses them.
     */
    private final static DataType[] ONE_SEQ_BOOLEAN = new DataType[] {DT_SEQ_BOOLEAN};
    private final static DataType[] ONE_SEQ_INTEGER = new DataType[] {DT_SEQ_INTEGER};
    private final static DataType[] ONE_SEQ_DOUBLE = new DataType[] {DT_SEQ_DOUBLE};
    private final static DataType[] ONE_SEQ_DECIMAL = new DataType[] {DT_SEQ_DECIMAL};
    private final static DataType[] ONE_SEQ_VARCHAR = new DataType[] {DT_SEQ_VARCHAR};
    private final static DataType[] ONE_SEQ_TIMESTAMP = new DataType[] {DT_SEQ_TIMESTAMP};
    /**
     * Two-element arrays give the signatures of the binary comparisons, IN, the ANY/ALL forms and
     * arithmetic. Both operands must have the same type.
     */
    private final static DataType[] TWO_BOOLEAN = new DataType[] {DT_BOOLEAN, DT_BOOLEAN};
    private final static DataType[] TWO_INTEGER = new DataType[] {DT_INTEGER, DT_INTEGER};
    private final static DataType[] TWO_DOUBLE = new DataType[] {DT_DOUBLE, DT_DOUBLE};
    private final static DataType[] TWO_DECIMAL = new DataType[] {DT_DECIMAL, DT_DECIMAL};
    private final static DataType[] TWO_VARCHAR = new DataType[] {DT_VARCHAR, DT_VARCHAR};
    private final static DataType[] TWO_TIMESTAMP = new DataType[] {DT_TIMESTAMP, DT_TIMESTAMP};
    /**
     * Three-element arrays are used by BETWEEN (value, low, high), LIKE with ESCAPE, DATESERIAL
     * and the boolean IF/WHEN.
     */
    private final static DataType[] THREE_BOOLEAN = new DataType[] {DT_BOOLEAN, DT_BOOLEAN, DT_BOOLEAN};
    private final static DataType[] THREE_INTEGER = new DataType[] {DT_INTEGER, DT_INTEGER, DT_INTEGER};
    private final static DataType[] THREE_DOUBLE = new DataType[] {DT_DOUBLE, DT_DOUBLE, DT_DOUBLE};
    private final static DataType[] THREE_DECIMAL = new DataType[] {DT_DECIMAL, DT_DECIMAL, DT_DECIMAL};
    private final static DataType[] THREE_VARCHAR = new DataType[] {DT_VARCHAR, DT_VARCHAR, DT_VARCHAR};
    private final static DataType[] THREE_TIMESTAMP = new DataType[] {DT_TIMESTAMP, DT_TIMESTAMP, DT_TIMESTAMP};
    /**
     * Condition-plus-two-branches signatures for IF and WHEN. Both branches and the result share
     * one type, so mixed branch types need a cast first.
     */
    private final static DataType[] ONE_BOOLEAN_TWO_INTEGER =
    	new DataType[] {DT_BOOLEAN, DT_INTEGER, DT_INTEGER};
    private final static DataType[] ONE_BOOLEAN_TWO_DOUBLE =
    	new DataType[] {DT_BOOLEAN, DT_DOUBLE, DT_DOUBLE};
    private final static DataType[] ONE_BOOLEAN_TWO_DECIMAL =
    	new DataType[] {DT_BOOLEAN, DT_DECIMAL, DT_DECIMAL};
    private final static DataType[] ONE_BOOLEAN_TWO_VARCHAR =
    	new DataType[] {DT_BOOLEAN, DT_VARCHAR, DT_VARCHAR};
    private final static DataType[] ONE_BOOLEAN_TWO_TIMESTAMP =
    	new DataType[] {DT_BOOLEAN, DT_TIMESTAMP, DT_TIMESTAMP};
     
    /**
     * Year-to-second style signature with six integers, used only by the six-argument DATESERIAL
     * overload.
     */
    private final static DataType[] SIX_INTEGER = new DataType[] {DT_INTEGER, DT_INTEGER, DT_INTEGER, DT_INTEGER, DT_INTEGER, DT_INTEGER};
    
    // infix operator precedence values
    private final static int PP_MULT = 6 ;   // *  /
    /**
     * A larger number means tighter binding. "a + b * c" groups b * c first because PP_MULT 6 is
     * above PP_ADD 5, and every arithmetic result binds tighter than a comparison at 4.
     */
    private final static int PP_ADD = 5 ;    // +  -  ||
    private final static int PP_CMP = 4;     // =  <  >  <=  >=  <>  BETWEEN  IN  EXISTS  LIKE  ANY/ALL comparisons
    /**
     * Unary sign has the highest value, 7. Below the comparisons come NOT 3, AND 2 and OR 1, so
     * "NOT a = b" negates the whole comparison and "a OR b AND c" groups b AND c.
     */
    private final static int PP_UNARY = 7;   // unary +  -
    private final static int PP_NOT = 3;
    private final static int PP_AND = 2;
    private final static int PP_OR = 1;
    
    /**
     * The fifth argument is Boolean.TRUE for AND, OR and the four arithmetic operators,
     * Boolean.FALSE for ||, and null for all other infix and prefix entries. Functions without a
     * precedence use the shorter addFunction overload.
     */
    public final static Function FN_AND            = DOMAIN.addFunction("AND", TWO_BOOLEAN, DT_BOOLEAN, PP_AND, Boolean.TRUE, "$P0 AND $P1");
    public final static Function FN_OR             = DOMAIN.addFunction("OR", TWO_BOOLEAN, DT_BOOLEAN, PP_OR, Boolean.TRUE, "$P0 OR $P1");
    public final static Function FN_NOT            = DOMAIN.addFunction("NOT", ONE_BOOLEAN, DT_BOOLEAN, PP_NOT, null, "NOT $P0");

    // assignment of logical functions
    static {
        // This runs after the three logical functions above exist. Running it earlier would hand
        // null to DOMAIN.
        DOMAIN.setANDfunction(FN_AND);
        DOMAIN.setORfunction(FN_OR); 
        DOMAIN.setNOTfunction(FN_NOT);
    }
    
    /**
     * Each operator name is registered once per operand type, so "=" has six overloads. The name
     * and the parameter array together identify a signature.
     */
    public final static Function FN_EQ_BOOLEAN    = DOMAIN.addFunction("=", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 = $P1");
    public final static Function FN_EQ_INTEGER    = DOMAIN.addFunction("=", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 = $P1");
    public final static Function FN_EQ_DOUBLE     = DOMAIN.addFunction("=", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 = $P1");
    public final static Function FN_EQ_DECIMAL    = DOMAIN.addFunction("=", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 = $P1");
    public final static Function FN_EQ_VARCHAR    = DOMAIN.addFunction("=", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 = $P1");
    public final static Function FN_EQ_TIMESTAMP  = DOMAIN.addFunction("=", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 = $P1");
    
    public final static Function FN_NE_BOOLEAN    = DOMAIN.addFunction("<>", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 <> $P1");
    public final static Function FN_NE_INTEGER    = DOMAIN.addFunction("<>", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 <> $P1");
    public final static Function FN_NE_DOUBLE     = DOMAIN.addFunction("<>", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 <> $P1");
    public final static Function FN_NE_DECIMAL    = DOMAIN.addFunction("<>", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 <> $P1");
    public final static Function FN_NE_VARCHAR    = DOMAIN.addFunction("<>", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 <> $P1");
    public final static Function FN_NE_TIMESTAMP  = DOMAIN.addFunction("<>", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 <> $P1");
    
    /**
     * Ordering comparisons are registered for boolean as well as for numbers, strings and
     * timestamps.
     */
    public final static Function FN_LT_BOOLEAN    = DOMAIN.addFunction("<", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 < $P1");
    public final static Function FN_LT_INTEGER    = DOMAIN.addFunction("<", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 < $P1");
    public final static Function FN_LT_DOUBLE     = DOMAIN.addFunction("<", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 < $P1");
    public final static Function FN_LT_DECIMAL    = DOMAIN.addFunction("<", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 < $P1");
    public final static Function FN_LT_VARCHAR    = DOMAIN.addFunction("<", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 < $P1");
    public final static Function FN_LT_TIMESTAMP  = DOMAIN.addFunction("<", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 < $P1");
    
    public final static Function FN_GT_BOOLEAN    = DOMAIN.addFunction(">", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 > $P1");
    public final static Function FN_GT_INTEGER    = DOMAIN.addFunction(">", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 > $P1");
    public final static Function FN_GT_DOUBLE     = DOMAIN.addFunction(">", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 > $P1");
    public final static Function FN_GT_DECIMAL    = DOMAIN.addFunction(">", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 > $P1");
    public final static Function FN_GT_VARCHAR    = DOMAIN.addFunction(">", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 > $P1");
    public final static Function FN_GT_TIMESTAMP  = DOMAIN.addFunction(">", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 > $P1");
    
    public final static Function FN_LE_BOOLEAN    = DOMAIN.addFunction("<=", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 <= $P1");
    public final static Function FN_LE_INTEGER    = DOMAIN.addFunction("<=", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 <= $P1");
    public final static Function FN_LE_DOUBLE     = DOMAIN.addFunction("<=", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 <= $P1");
    public final static Function FN_LE_DECIMAL    = DOMAIN.addFunction("<=", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 <= $P1");
    public final static Function FN_LE_VARCHAR    = DOMAIN.addFunction("<=", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 <= $P1");
    public final static Function FN_LE_TIMESTAMP  = DOMAIN.addFunction("<=", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 <= $P1");
    
    public final static Function FN_GE_BOOLEAN    = DOMAIN.addFunction(">=", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 >= $P1");
    public final static Function FN_GE_INTEGER    = DOMAIN.addFunction(">=", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 >= $P1");
    public final static Function FN_GE_DOUBLE     = DOMAIN.addFunction(">=", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 >= $P1");
    public final static Function FN_GE_DECIMAL    = DOMAIN.addFunction(">=", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 >= $P1");
    public final static Function FN_GE_VARCHAR    = DOMAIN.addFunction(">=", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 >= $P1");
    public final static Function FN_GE_TIMESTAMP  = DOMAIN.addFunction(">=", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 >= $P1");
    
    /**
     * BETWEEN takes three operands of one type in the order value, low bound, high bound. The
     * template fills them as "$P0 BETWEEN $P1 AND $P2".
     */
    public final static Function FN_BETWEEN_BOOLEAN    = DOMAIN.addFunction("BETWEEN", THREE_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 BETWEEN $P1 AND $P2");
    public final static Function FN_BETWEEN_INTEGER    = DOMAIN.addFunction("BETWEEN", THREE_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 BETWEEN $P1 AND $P2");
    public final static Function FN_BETWEEN_DOUBLE     = DOMAIN.addFunction("BETWEEN", THREE_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 BETWEEN $P1 AND $P2");
    public final static Function FN_BETWEEN_DECIMAL    = DOMAIN.addFunction("BETWEEN", THREE_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 BETWEEN $P1 AND $P2");
    public final static Function FN_BETWEEN_VARCHAR    = DOMAIN.addFunction("BETWEEN", THREE_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 BETWEEN $P1 AND $P2");
    public final static Function FN_BETWEEN_TIMESTAMP  = DOMAIN.addFunction("BETWEEN", THREE_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 BETWEEN $P1 AND $P2");
    
    /**
     * EXISTS is a one-operand prefix form at comparison precedence, registered once for each
     * scalar type.
     */
    public final static Function FN_EXISTS_BOOLEAN   = DOMAIN.addFunction("EXISTS", ONE_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "EXISTS $P0");
    public final static Function FN_EXISTS_INTEGER   = DOMAIN.addFunction("EXISTS", ONE_INTEGER, DT_BOOLEAN, PP_CMP, null, "EXISTS $P0");
    public final static Function FN_EXISTS_DOUBLE    = DOMAIN.addFunction("EXISTS", ONE_DOUBLE, DT_BOOLEAN, PP_CMP, null, "EXISTS $P0");
    public final static Function FN_EXISTS_DECIMAL   = DOMAIN.addFunction("EXISTS", ONE_DECIMAL, DT_BOOLEAN, PP_CMP, null, "EXISTS $P0");
    public final static Function FN_EXISTS_VARCHAR   = DOMAIN.addFunction("EXISTS", ONE_VARCHAR, DT_BOOLEAN, PP_CMP, null, "EXISTS $P0");
    public final static Function FN_EXISTS_TIMESTAMP = DOMAIN.addFunction("EXISTS", ONE_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "EXISTS $P0");
  
    /**
     * IN is declared with the same type on both sides. The right operand is printed as $P1, which
     * a sequence literal renders as "( a, b )".
     */
    public final static Function FN_IN_BOOLEAN   = DOMAIN.addFunction("IN", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 IN $P1");
    public final static Function FN_IN_INTEGER   = DOMAIN.addFunction("IN", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 IN $P1");
    public final static Function FN_IN_DOUBLE    = DOMAIN.addFunction("IN", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 IN $P1");
    public final static Function FN_IN_DECIMAL   = DOMAIN.addFunction("IN", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 IN $P1");
    public final static Function FN_IN_VARCHAR   = DOMAIN.addFunction("IN", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 IN $P1");
    public final static Function FN_IN_TIMESTAMP = DOMAIN.addFunction("IN", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 IN $P1");
    
    /**
     * ANY forms are written as one name with no space, such as ">ANY". The template prints the
     * name between the operands, the same as a plain comparison.
     */
    public final static Function FN_GT_ANY_BOOLEAN    = DOMAIN.addFunction(">ANY", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 >ANY $P1");
    public final static Function FN_GT_ANY_INTEGER    = DOMAIN.addFunction(">ANY", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 >ANY $P1");
    public final static Function FN_GT_ANY_DOUBLE     = DOMAIN.addFunction(">ANY", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 >ANY $P1");
    public final static Function FN_GT_ANY_DECIMAL    = DOMAIN.addFunction(">ANY", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 >ANY $P1");
    public final static Function FN_GT_ANY_VARCHAR    = DOMAIN.addFunction(">ANY", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 >ANY $P1");
    public final static Function FN_GT_ANY_TIMESTAMP  = DOMAIN.addFunction(">ANY", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 >ANY $P1");
    
    public final static Function FN_LT_ANY_BOOLEAN    = DOMAIN.addFunction("<ANY", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 <ANY $P1");
    public final static Function FN_LT_ANY_INTEGER    = DOMAIN.addFunction("<ANY", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 <ANY $P1");
    public final static Function FN_LT_ANY_DOUBLE     = DOMAIN.addFunction("<ANY", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 <ANY $P1");
    public final static Function FN_LT_ANY_DECIMAL    = DOMAIN.addFunction("<ANY", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 <ANY $P1");
    public final static Function FN_LT_ANY_VARCHAR    = DOMAIN.addFunction("<ANY", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 <ANY $P1");
    public final static Function FN_LT_ANY_TIMESTAMP  = DOMAIN.addFunction("<ANY", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 <ANY $P1");
    
    public final static Function FN_GE_ANY_BOOLEAN    = DOMAIN.addFunction(">=ANY", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 >=ANY $P1");
    public final static Function FN_GE_ANY_INTEGER    = DOMAIN.addFunction(">=ANY", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 >=ANY $P1");
    public final static Function FN_GE_ANY_DOUBLE     = DOMAIN.addFunction(">=ANY", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 >=ANY $P1");
    public final static Function FN_GE_ANY_DECIMAL    = DOMAIN.addFunction(">=ANY", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 >=ANY $P1");
    public final static Function FN_GE_ANY_VARCHAR    = DOMAIN.addFunction(">=ANY", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 >=ANY $P1");
    public final static Function FN_GE_ANY_TIMESTAMP  = DOMAIN.addFunction(">=ANY", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 >=ANY $P1");

    public final static Function FN_LE_ANY_BOOLEAN    = DOMAIN.addFunction("<=ANY", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 <=ANY $P1");
    public final static Function FN_LE_ANY_INTEGER    = DOMAIN.addFunction("<=ANY", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 <=ANY $P1");
    public final static Function FN_LE_ANY_DOUBLE     = DOMAIN.addFunction("<=ANY", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 <=ANY $P1");
    public final static Function FN_LE_ANY_DECIMAL    = DOMAIN.addFunction("<=ANY", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 <=ANY $P1");
    public final static Function FN_LE_ANY_VARCHAR    = DOMAIN.addFunction("<=ANY", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 <=ANY $P1");
    public final static Function FN_LE_ANY_TIMESTAMP  = DOMAIN.addFunction("<=ANY", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 <=ANY $P1");
    
    public final static Function FN_EQ_ANY_BOOLEAN    = DOMAIN.addFunction("=ANY", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 =ANY $P1");
    public final static Function FN_EQ_ANY_INTEGER    = DOMAIN.addFunction("=ANY", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 =ANY $P1");
    public final static Function FN_EQ_ANY_DOUBLE     = DOMAIN.addFunction("=ANY", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 =ANY $P1");
    public final static Function FN_EQ_ANY_DECIMAL    = DOMAIN.addFunction("=ANY", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 =ANY $P1");
    public final static Function FN_EQ_ANY_VARCHAR    = DOMAIN.addFunction("=ANY", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 =ANY $P1");
    public final static Function FN_EQ_ANY_TIMESTAMP  = DOMAIN.addFunction("=ANY", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 =ANY $P1");
    
    public final static Function FN_NE_ANY_BOOLEAN    = DOMAIN.addFunction("<>ANY", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 <>ANY $P1");
    public final static Function FN_NE_ANY_INTEGER    = DOMAIN.addFunction("<>ANY", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 <>ANY $P1");
    public final static Function FN_NE_ANY_DOUBLE     = DOMAIN.addFunction("<>ANY", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 <>ANY $P1");
    public final static Function FN_NE_ANY_DECIMAL    = DOMAIN.addFunction("<>ANY", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 <>ANY $P1");
    public final static Function FN_NE_ANY_VARCHAR    = DOMAIN.addFunction("<>ANY", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 <>ANY $P1");
    public final static Function FN_NE_ANY_TIMESTAMP  = DOMAIN.addFunction("<>ANY", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 <>ANY $P1");
    
    /**
     * ALL forms mirror the ANY block for the same six comparisons and six types. Any operator
     * added to one block needs a matching entry in the other.
     */
    public final static Function FN_GT_ALL_BOOLEAN    = DOMAIN.addFunction(">ALL", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 >ALL $P1");
    public final static Function FN_GT_ALL_INTEGER    = DOMAIN.addFunction(">ALL", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 >ALL $P1");
    public final static Function FN_GT_ALL_DOUBLE     = DOMAIN.addFunction(">ALL", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 >ALL $P1");
    public final static Function FN_GT_ALL_DECIMAL    = DOMAIN.addFunction(">ALL", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 >ALL $P1");
    public final static Function FN_GT_ALL_VARCHAR    = DOMAIN.addFunction(">ALL", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 >ALL $P1");
    public final static Function FN_GT_ALL_TIMESTAMP  = DOMAIN.addFunction(">ALL", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 >ALL $P1");
    
    public final static Function FN_LT_ALL_BOOLEAN    = DOMAIN.addFunction("<ALL", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 <ALL $P1");
    public final static Function FN_LT_ALL_INTEGER    = DOMAIN.addFunction("<ALL", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 <ALL $P1");
    public final static Function FN_LT_ALL_DOUBLE     = DOMAIN.addFunction("<ALL", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 <ALL $P1");
    public final static Function FN_LT_ALL_DECIMAL    = DOMAIN.addFunction("<ALL", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 <ALL $P1");
    public final static Function FN_LT_ALL_VARCHAR    = DOMAIN.addFunction("<ALL", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 <ALL $P1");
    public final static Function FN_LT_ALL_TIMESTAMP  = DOMAIN.addFunction("<ALL", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 <ALL $P1");
    
    public final static Function FN_GE_ALL_BOOLEAN    = DOMAIN.addFunction(">=ALL", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 >=ALL $P1");
    public final static Function FN_GE_ALL_INTEGER    = DOMAIN.addFunction(">=ALL", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 >=ALL $P1");
    public final static Function FN_GE_ALL_DOUBLE     = DOMAIN.addFunction(">=ALL", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 >=ALL $P1");
    public final static Function FN_GE_ALL_DECIMAL    = DOMAIN.addFunction(">=ALL", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 >=ALL $P1");
    public final static Function FN_GE_ALL_VARCHAR    = DOMAIN.addFunction(">=ALL", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 >=ALL $P1");
    public final static Function FN_GE_ALL_TIMESTAMP  = DOMAIN.addFunction(">=ALL", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 >=ALL $P1");
    
    public final static Function FN_LE_ALL_BOOLEAN    = DOMAIN.addFunction("<=ALL", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 <=ALL $P1");
    public final static Function FN_LE_ALL_INTEGER    = DOMAIN.addFunction("<=ALL", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 <=ALL $P1");
    public final static Function FN_LE_ALL_DOUBLE     = DOMAIN.addFunction("<=ALL", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 <=ALL $P1");
    public final static Function FN_LE_ALL_DECIMAL    = DOMAIN.addFunction("<=ALL", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 <=ALL $P1");
    public final static Function FN_LE_ALL_VARCHAR    = DOMAIN.addFunction("<=ALL", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 <=ALL $P1");
    public final static Function FN_LE_ALL_TIMESTAMP  = DOMAIN.addFunction("<=ALL", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 <=ALL $P1");
    
    public final static Function FN_EQ_ALL_BOOLEAN    = DOMAIN.addFunction("=ALL", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 =ALL $P1");
    public final static Function FN_EQ_ALL_INTEGER    = DOMAIN.addFunction("=ALL", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 =ALL $P1");
    public final static Function FN_EQ_ALL_DOUBLE     = DOMAIN.addFunction("=ALL", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 =ALL $P1");
    public final static Function FN_EQ_ALL_DECIMAL    = DOMAIN.addFunction("=ALL", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 =ALL $P1");
    public final static Function FN_EQ_ALL_VARCHAR    = DOMAIN.addFunction("=ALL", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 =ALL $P1");
    public final static Function FN_EQ_ALL_TIMESTAMP  = DOMAIN.addFunction("=ALL", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 =ALL $P1");
    
    public final static Function FN_NE_ALL_BOOLEAN    = DOMAIN.addFunction("<>ALL", TWO_BOOLEAN, DT_BOOLEAN, PP_CMP, null, "$P0 <>ALL $P1");
    public final static Function FN_NE_ALL_INTEGER    = DOMAIN.addFunction("<>ALL", TWO_INTEGER, DT_BOOLEAN, PP_CMP, null, "$P0 <>ALL $P1");
    public final static Function FN_NE_ALL_DOUBLE     = DOMAIN.addFunction("<>ALL", TWO_DOUBLE, DT_BOOLEAN, PP_CMP, null, "$P0 <>ALL $P1");
    public final static Function FN_NE_ALL_DECIMAL    = DOMAIN.addFunction("<>ALL", TWO_DECIMAL, DT_BOOLEAN, PP_CMP, null, "$P0 <>ALL $P1");
    public final static Function FN_NE_ALL_VARCHAR    = DOMAIN.addFunction("<>ALL", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 <>ALL $P1");
    public final static Function FN_NE_ALL_TIMESTAMP  = DOMAIN.addFunction("<>ALL", TWO_TIMESTAMP, DT_BOOLEAN, PP_CMP, null, "$P0 <>ALL $P1");
    
    /**
     * Unary plus and minus exist only for integer, double and decimal, and each returns the same
     * type as its operand.
     */
    public final static Function FN_POSITIVE_INTEGER = DOMAIN.addFunction("+", ONE_INTEGER, DT_INTEGER, PP_UNARY, null, "+ $P0");
    public final static Function FN_POSITIVE_DOUBLE = DOMAIN.addFunction("+", ONE_DOUBLE, DT_DOUBLE, PP_UNARY, null, "+ $P0");
    public final static Function FN_POSITIVE_DECIMAL = DOMAIN.addFunction("+", ONE_DECIMAL, DT_DECIMAL, PP_UNARY, null, "+ $P0");
    
    public final static Function FN_NEGATE_INTEGER = DOMAIN.addFunction("-", ONE_INTEGER, DT_INTEGER, PP_UNARY, null, "- $P0");
    public final static Function FN_NEGATE_DOUBLE = DOMAIN.addFunction("-", ONE_DOUBLE, DT_DOUBLE, PP_UNARY, null, "- $P0");
    public final static Function FN_NEGATE_DECIMAL = DOMAIN.addFunction("-", ONE_DECIMAL, DT_DECIMAL, PP_UNARY, null, "- $P0");
    
    /**
     * Arithmetic keeps the operand type: integer + integer gives integer, and no overload mixes
     * types, so 1 + 2.5 first needs a cast of one side.
     */
    public final static Function FN_ADD_INTEGER = DOMAIN.addFunction("+", TWO_INTEGER, DT_INTEGER, PP_ADD, Boolean.TRUE, "$P0 + $P1");
    public final static Function FN_ADD_DOUBLE = DOMAIN.addFunction("+", TWO_DOUBLE, DT_DOUBLE, PP_ADD, Boolean.TRUE, "$P0 + $P1");
    public final static Function FN_ADD_DECIMAL = DOMAIN.addFunction("+", TWO_DECIMAL, DT_DECIMAL, PP_ADD, Boolean.TRUE, "$P0 + $P1");
    
    public final static Function FN_SUB_INTEGER = DOMAIN.addFunction("-", TWO_INTEGER, DT_INTEGER, PP_ADD, Boolean.TRUE, "$P0 - $P1");
    public final static Function FN_SUB_DOUBLE = DOMAIN.addFunction("-", TWO_DOUBLE, DT_DOUBLE, PP_ADD, Boolean.TRUE, "$P0 - $P1");
    public final static Function FN_SUB_DECIMAL = DOMAIN.addFunction("-", TWO_DECIMAL, DT_DECIMAL, PP_ADD, Boolean.TRUE, "$P0 - $P1");
    
    public final static Function FN_MULT_INTEGER  = DOMAIN.addFunction("*", TWO_INTEGER, DT_INTEGER, PP_MULT, Boolean.TRUE, "$P0 * $P1");
    public final static Function FN_MULT_DOUBLE   = DOMAIN.addFunction("*", TWO_DOUBLE, DT_DOUBLE, PP_MULT, Boolean.TRUE, "$P0 * $P1");
    public final static Function FN_MULT_DECIMAL  = DOMAIN.addFunction("*", TWO_DECIMAL, DT_DECIMAL, PP_MULT, Boolean.TRUE, "$P0 * $P1");
    
    /**
     * Integer division is declared to return integer, so 7 / 2 is typed integer here. The actual
     * value depends on the SQL engine that runs the printed text.
     */
    public final static Function FN_DIV_INTEGER = DOMAIN.addFunction("/", TWO_INTEGER, DT_INTEGER, PP_MULT, Boolean.TRUE, "$P0 / $P1");
    public final static Function FN_DIV_DOUBLE  = DOMAIN.addFunction("/", TWO_DOUBLE, DT_DOUBLE, PP_MULT, Boolean.TRUE, "$P0 / $P1");
    public final static Function FN_DIV_DECIMAL = DOMAIN.addFunction("/", TWO_DECIMAL, DT_DECIMAL, PP_MULT, Boolean.TRUE, "$P0 / $P1");
    
    /**
     * Functions registered without a precedence print in call syntax from their template, such as
     * "MOD( a, b )". MOD exists only for integers, and FLOOR and CEILING only for double and
     * decimal.
     */
    public final static Function FN_MOD_INTEGER = DOMAIN.addFunction("MOD", TWO_INTEGER, DT_INTEGER, "MOD( $P0, $P1 )");
    public final static Function FN_FLOOR_DOUBLE = DOMAIN.addFunction("FLOOR", ONE_DOUBLE, DT_DOUBLE, "FLOOR( $P0 )");
    public final static Function FN_FLOOR_DECIMAL = DOMAIN.addFunction("FLOOR", ONE_DECIMAL, DT_DECIMAL, "FLOOR( $P0 )");
    public final static Function FN_CEILING_DOUBLE = DOMAIN.addFunction("CEILING", ONE_DOUBLE, DT_DOUBLE, "CEILING( $P0 )");
    public final static Function FN_CEILING_DECIMAL = DOMAIN.addFunction("CEILING", ONE_DECIMAL, DT_DECIMAL, "CEILING( $P0 )");
    
    /**
     * ROUND always takes an integer as its second argument, and the result has the type of the
     * first. ROUND(decimal, integer) therefore gives decimal.
     */
    public final static Function FN_ROUND_INTEGER = DOMAIN.addFunction("ROUND", new DataType[]{DT_INTEGER, DT_INTEGER}, DT_INTEGER, "ROUND( $P0, $P1 )");
    public final static Function FN_ROUND_DOUBLE
			= DOMAIN.addFunction("ROUND", new DataType[]{DT_DOUBLE, DT_INTEGER}, DT_DOUBLE, "ROUND( $P0, $P1 )");
    public final static Function FN_ROUND_DECIMAL
			= DOMAIN.addFunction("ROUND", new DataType[]{DT_DECIMAL, DT_INTEGER}, DT_DECIMAL, "ROUND( $P0, $P1 )");
    
    /**
     * POWER has the same shape as ROUND: the exponent is always integer and the result takes the
     * base type. POWER(2, 10) is typed integer.
     */
    public final static Function FN_POWER_INTEGER
			= DOMAIN.addFunction("POWER", new DataType[]{DT_INTEGER, DT_INTEGER}, DT_INTEGER, "POWER( $P0, $P1 )");
    public final static Function FN_POWER_DOUBLE
			= DOMAIN.addFunction("POWER", new DataType[]{DT_DOUBLE, DT_INTEGER}, DT_DOUBLE, "POWER( $P0, $P1 )");
    public final static Function FN_POWER_DECIMAL
			= DOMAIN.addFunction("POWER", new DataType[]{DT_DECIMAL, DT_INTEGER}, DT_DECIMAL, "POWER( $P0, $P1 )");
    
    /**
     * LIKE with two operands. The pattern may use LIKE_GREEDY_PAT and LIKE_SINGLE_CH_PAT, which
     * LIKE_SPECIAL_CHARS lists.
     */
    public final static Function FN_LIKE1 = DOMAIN.addFunction("LIKE", TWO_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 LIKE $P1");
    
    /**
     * LIKE with a third operand, printed after ESCAPE, so a pattern can match a literal '%' or
     * '_'.
     */
    public final static Function FN_LIKE2 = DOMAIN.addFunction("LIKE", THREE_VARCHAR, DT_BOOLEAN, PP_CMP, null, "$P0 LIKE $P1 ESCAPE $P2");
    
    /**
     * Concatenation shares PP_ADD with + and -, so "a || b = c" concatenates before comparing. Its
     * fifth argument is FALSE where the arithmetic operators pass TRUE.
     */
    public final static Function FN_CONCAT = DOMAIN.addFunction("||", TWO_VARCHAR, DT_VARCHAR, PP_ADD, Boolean.FALSE, "$P0 || $P1");
    
    /**
     * The string functions take and return varchar. CHAR_LENGTH is the exception and returns
     * integer.
     */
    public final static Function FN_LENGTH = DOMAIN.addFunction("CHAR_LENGTH", ONE_VARCHAR, DT_INTEGER, "CHAR_LENGTH( $P0 )");
    public final static Function FN_UPPER = DOMAIN.addFunction("UPPER", ONE_VARCHAR, DT_VARCHAR, "UPPER( $P0 )");
    public final static Function FN_LOWER = DOMAIN.addFunction("LOWER", ONE_VARCHAR, DT_VARCHAR, "LOWER( $P0 )");
    public final static Function FN_TRIM = DOMAIN.addFunction("TRIM", ONE_VARCHAR, DT_VARCHAR, "TRIM( $P0 )");
    public final static Function FN_LTRIM = DOMAIN.addFunction("LTRIM", ONE_VARCHAR, DT_VARCHAR, "LTRIM( $P0 )");
    public final static Function FN_RTRIM = DOMAIN.addFunction("RTRIM", ONE_VARCHAR, DT_VARCHAR, "RTRIM( $P0 )");
    
    /**
     * LEFT and RIGHT take a string and an integer count. SUBSTRING takes a string, an integer
     * start and an integer length-or-end as printed.
     */
    public final static Function FN_LEFT = DOMAIN.addFunction("LEFT", new DataType[]{DT_VARCHAR, DT_INTEGER}, DT_VARCHAR, "LEFT( $P0, $P1 )");
    public final static Function FN_RIGHT = DOMAIN.addFunction("RIGHT", new DataType[]{DT_VARCHAR, DT_INTEGER}, DT_VARCHAR, "RIGHT( $P0, $P1 )");
    public final static Function FN_SUBSTRING
			= DOMAIN.addFunction("SUBSTRING", new DataType[]{DT_VARCHAR, DT_INTEGER, DT_INTEGER}, DT_VARCHAR, "SUBSTRING( $P0, $P1, $P2 )");
    /**
     * POSITION takes two strings and returns an integer. The operands keep the order they have in
     * the template.
     */
    public final static Function FN_POSITION
			= DOMAIN.addFunction("POSITION", new DataType[]{DT_VARCHAR, DT_VARCHAR}, DT_INTEGER, "POSITION( $P0, $P1 )");
    
    /**
     * The first operand of the DATE functions is a varchar naming the date part, printed as-is in
     * position $P0. DATEADD returns a timestamp, DATEDIFF and DATEPART return integers.
     */
    public final static Function FN_DATEADD
			= DOMAIN.addFunction("DATEADD", new DataType[]{DT_VARCHAR, DT_INTEGER, DT_TIMESTAMP}, DT_TIMESTAMP, "DATEADD( $P0, $P1, $P2 )");
    public final static Function FN_DATEDIFF
			= DOMAIN.addFunction("DATEDIFF", new DataType[]{DT_VARCHAR, DT_TIMESTAMP, DT_TIMESTAMP}, DT_INTEGER, "DATEDIFF( $P0, $P1, $P2 )");
    public final static Function FN_DATEPART
			= DOMAIN.addFunction("DATEPART", new DataType[]{DT_VARCHAR, DT_TIMESTAMP}, DT_INTEGER, "DATEPART( $P0, $P1 )");
    
    /**
     * DATESERIAL is overloaded by count: three integers or six, both giving a timestamp. Which one
     * is picked depends only on the number of integer arguments.
     */
    public final static Function FN_DATESERIAL3
			= DOMAIN.addFunction("DATESERIAL", THREE_INTEGER, DT_TIMESTAMP, "DATESERIAL( $P0, $P1, $P2 )");
    public final static Function FN_DATESERIAL6
			= DOMAIN.addFunction("DATESERIAL", SIX_INTEGER, DT_TIMESTAMP, "DATESERIAL( $P0, $P1, $P2, $P3, $P4, $P5 )");
    
    /**
     * The zero-argument functions use NO_PARAMS and print with empty parentheses. Both date
     * variants are typed timestamp, because DT_DATE is not used here.
     */
    public final static Function FN_CURRENT_DATE = DOMAIN.addFunction("CURRENT_DATE", NO_PARAMS, DT_TIMESTAMP, "CURRENT_DATE()");
    public final static Function FN_CURRENT_TIMESTAMP
			= DOMAIN.addFunction("CURRENT_TIMESTAMP", NO_PARAMS, DT_TIMESTAMP, "CURRENT_TIMESTAMP()");
    public final static Function FN_CURRENT_USER = DOMAIN.addFunction("CURRENT_USER", NO_PARAMS, DT_VARCHAR, "CURRENT_USER()");
    
    /**
     * IF is overloaded per branch type, with the condition always boolean. The template prints "IF
     * $P0 THEN $P1 ELSE $P2".
     */
    public final static Function FN_IF_BOOLEAN = DOMAIN.addFunction("IF", THREE_BOOLEAN, DT_BOOLEAN, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_IF_INTEGER = DOMAIN.addFunction("IF", ONE_BOOLEAN_TWO_INTEGER, DT_INTEGER, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_IF_DOUBLE = DOMAIN.addFunction("IF", ONE_BOOLEAN_TWO_DOUBLE, DT_DOUBLE, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_IF_DECIMAL = DOMAIN.addFunction("IF", ONE_BOOLEAN_TWO_DECIMAL, DT_DECIMAL, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_IF_VARCHAR = DOMAIN.addFunction("IF", ONE_BOOLEAN_TWO_VARCHAR, DT_VARCHAR, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_IF_TIMESTAMP = DOMAIN.addFunction("IF", ONE_BOOLEAN_TWO_TIMESTAMP, DT_TIMESTAMP, "IF $P0 THEN $P1 ELSE $P2");
    
    /**
     * WHEN has the same signatures and the same print template as IF, so both render identically.
     * SQLIfHelper treats both names as if-functions.
     */
    public final static Function FN_WHEN_BOOLEAN = DOMAIN.addFunction("WHEN", THREE_BOOLEAN, DT_BOOLEAN, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_WHEN_INTEGER = DOMAIN.addFunction("WHEN", ONE_BOOLEAN_TWO_INTEGER, DT_INTEGER, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_WHEN_DOUBLE = DOMAIN.addFunction("WHEN", ONE_BOOLEAN_TWO_DOUBLE, DT_DOUBLE, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_WHEN_DECIMAL = DOMAIN.addFunction("WHEN", ONE_BOOLEAN_TWO_DECIMAL, DT_DECIMAL, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_WHEN_VARCHAR = DOMAIN.addFunction("WHEN", ONE_BOOLEAN_TWO_VARCHAR, DT_VARCHAR, "IF $P0 THEN $P1 ELSE $P2");
    public final static Function FN_WHEN_TIMESTAMP = DOMAIN.addFunction("WHEN", ONE_BOOLEAN_TWO_TIMESTAMP, DT_TIMESTAMP, "IF $P0 THEN $P1 ELSE $P2");
    
    /**
     * markAsAggregateFn returns the Function, so the marked object is what gets stored. This flag
     * is all that isAggregateFunction and isAggregateExpr test.
     */
    public final static Function FN_COUNT = DOMAIN.addFunction("COUNT", NO_PARAMS, DT_INTEGER, "COUNT( * )").markAsAggregateFn();
    /**
     * COUNT exists for every scalar type and always returns integer. The zero-argument form above
     * prints "COUNT( * )".
     */
    public final static Function FN_COUNT_BOOLEAN = DOMAIN.addFunction("COUNT", ONE_BOOLEAN, DT_INTEGER, "COUNT( $P0 )").markAsAggregateFn();
    public final static Function FN_COUNT_INTEGER = DOMAIN.addFunction("COUNT", ONE_INTEGER, DT_INTEGER, "COUNT( $P0 )").markAsAggregateFn();
    public final static Function FN_COUNT_DOUBLE = DOMAIN.addFunction("COUNT", ONE_DOUBLE, DT_INTEGER, "COUNT( $P0 )").markAsAggregateFn();
    public final static Function FN_COUNT_DECIMAL = DOMAIN.addFunction("COUNT", ONE_DECIMAL, DT_INTEGER, "COUNT( $P0 )").markAsAggregateFn();
    public final static Function FN_COUNT_VARCHAR = DOMAIN.addFunction("COUNT", ONE_VARCHAR, DT_INTEGER, "COUNT( $P0 )").markAsAggregateFn();
    public final static Function FN_COUNT_TIMESTAMP = DOMAIN.addFunction("COUNT", ONE_TIMESTAMP, DT_INTEGER, "COUNT( $P0 )").markAsAggregateFn();
    
    /**
     * MIN and MAX keep the operand type and exist for every scalar, including boolean and varchar.
     */
    public final static Function FN_MIN_BOOLEAN = DOMAIN.addFunction("MIN", ONE_BOOLEAN, DT_BOOLEAN, "MIN( $P0 )").markAsAggregateFn();
    public final static Function FN_MIN_INTEGER = DOMAIN.addFunction("MIN", ONE_INTEGER, DT_INTEGER, "MIN( $P0 )").markAsAggregateFn();
    public final static Function FN_MIN_DOUBLE = DOMAIN.addFunction("MIN", ONE_DOUBLE, DT_DOUBLE, "MIN( $P0 )").markAsAggregateFn();
    public final static Function FN_MIN_DECIMAL = DOMAIN.addFunction("MIN", ONE_DECIMAL, DT_DECIMAL, "MIN( $P0 )").markAsAggregateFn();
    public final static Function FN_MIN_VARCHAR = DOMAIN.addFunction("MIN", ONE_VARCHAR, DT_VARCHAR, "MIN( $P0 )").markAsAggregateFn();
    public final static Function FN_MIN_TIMESTAMP = DOMAIN.addFunction("MIN", ONE_TIMESTAMP, DT_TIMESTAMP, "MIN( $P0 )").markAsAggregateFn();
    
    public final static Function FN_MAX_BOOLEAN = DOMAIN.addFunction("MAX", ONE_BOOLEAN, DT_BOOLEAN, "MAX( $P0 )").markAsAggregateFn();
    public final static Function FN_MAX_INTEGER = DOMAIN.addFunction("MAX", ONE_INTEGER, DT_INTEGER, "MAX( $P0 )").markAsAggregateFn();
    public final static Function FN_MAX_DOUBLE = DOMAIN.addFunction("MAX", ONE_DOUBLE, DT_DOUBLE, "MAX( $P0 )").markAsAggregateFn();
    public final static Function FN_MAX_DECIMAL = DOMAIN.addFunction("MAX", ONE_DECIMAL, DT_DECIMAL, "MAX( $P0 )").markAsAggregateFn();
    public final static Function FN_MAX_VARCHAR = DOMAIN.addFunction("MAX", ONE_VARCHAR, DT_VARCHAR, "MAX( $P0 )").markAsAggregateFn();
    public final static Function FN_MAX_TIMESTAMP = DOMAIN.addFunction("MAX", ONE_TIMESTAMP, DT_TIMESTAMP, "MAX( $P0 )").markAsAggregateFn();
    
    /**
     * AVG and SUM exist only for numeric types and return the operand type, so AVG over integers
     * is typed integer.
     */
    public final static Function FN_AVG_INTEGER = DOMAIN.addFunction("AVG", ONE_INTEGER, DT_INTEGER, "AVG( $P0 )").markAsAggregateFn();
    public final static Function FN_AVG_DOUBLE = DOMAIN.addFunction("AVG", ONE_DOUBLE, DT_DOUBLE, "AVG( $P0 )").markAsAggregateFn();
    public final static Function FN_AVG_DECIMAL = DOMAIN.addFunction("AVG", ONE_DECIMAL, DT_DECIMAL, "AVG( $P0 )").markAsAggregateFn();
    
    public final static Function FN_SUM_INTEGER = DOMAIN.addFunction("SUM", ONE_INTEGER, DT_INTEGER, "SUM( $P0 )").markAsAggregateFn();
    public final static Function FN_SUM_DOUBLE = DOMAIN.addFunction("SUM", ONE_DOUBLE, DT_DOUBLE, "SUM( $P0 )").markAsAggregateFn();
    public final static Function FN_SUM_DECIMAL = DOMAIN.addFunction("SUM", ONE_DECIMAL, DT_DECIMAL, "SUM( $P0 )").markAsAggregateFn();
    
    /**
     * The "#DISTINCT" name is not the printed text: the template prints "DISTINCT( $P0 )". These
     * entries are not marked as aggregates, so isAggregateExpr looks only at their operands.
     */
    public final static Function FN_DISTINCT_BOOLEAN = DOMAIN.addFunction("#DISTINCT", ONE_BOOLEAN, DT_BOOLEAN, "DISTINCT( $P0 )");
    public final static Function FN_DISTINCT_INTEGER = DOMAIN.addFunction("#DISTINCT", ONE_INTEGER, DT_INTEGER, "DISTINCT( $P0 )");
    public final static Function FN_DISTINCT_DOUBLE = DOMAIN.addFunction("#DISTINCT", ONE_DOUBLE, DT_DOUBLE, "DISTINCT( $P0 )");
    public final static Function FN_DISTINCT_DECIMAL = DOMAIN.addFunction("#DISTINCT", ONE_DECIMAL, DT_DECIMAL, "DISTINCT( $P0 )");
    public final static Function FN_DISTINCT_VARCHAR = DOMAIN.addFunction("#DISTINCT", ONE_VARCHAR, DT_VARCHAR, "DISTINCT( $P0 )");
    public final static Function FN_DISTINCT_TIMESTAMP = DOMAIN.addFunction("#DISTINCT", ONE_TIMESTAMP, DT_TIMESTAMP, "DISTINCT( $P0 )");
    
    /**
     * Raw set holding the six DISTINCT functions. Membership is tested by the Function objects'
     * own equals and hashCode.
     */
    public final static Set distinctFunctions = new HashSet();
    static {
    	distinctFunctions.add(FN_DISTINCT_BOOLEAN);
    	distinctFunctions.add(FN_DISTINCT_INTEGER);
    	distinctFunctions.add(FN_DISTINCT_DOUBLE);
    	distinctFunctions.add(FN_DISTINCT_DECIMAL);
    	distinctFunctions.add(FN_DISTINCT_VARCHAR);
    	distinctFunctions.add(FN_DISTINCT_TIMESTAMP);
    }
    
    /**
     * Returns this DataType with the default facets applied instead of the
     * maximum facets given to the standard SQL DECIMAL and VARCHAR DataTypes.
     * Other DataTypes are returned unchanged.
     */
    public static final DataType getDTWithDefaultFacets( DataType dt )
    {
    	// The input is returned as-is unless it equals DT_DECIMAL or DT_VARCHAR. Other types,
    	// sequences included, pass through unchanged.
    	DataType result = dt;
    	if( dt.equals( DT_DECIMAL ) )
    	{
        	// Asks DOMAIN for the decimal type under the same name with default facets. Without
        	// configuration these are precision 20 and scale 8, below the PRECISION_MAX limit used
        	// at registration.
        	result = DOMAIN.getDataType( dt.getName(), new SQLCommon.DecimalFacets( PRECISION_DEFAULT, SCALE_DEFAULT) );
    	}
    	else if( dt.equals( DT_VARCHAR ) )
    	{
        	// The varchar counterpart, with CHARLEN_DEFAULT (5000 when unconfigured) in place of
        	// CHARLEN_MAX.
        	result = DOMAIN.getDataType( dt.getName(), new SQLCommon.StringFacets( CHARLEN_DEFAULT ) );
    	}        
        return result; 
    }
    
    private static final char E = Domain.EXPLICIT;
    private static final char I = Domain.IMPLICIT;
    private static final char S = Domain.SAME;
    private static final char __ = Domain.NOT_ALLOWED; // just easier on the eyes
    
    /** Cast table; rows and columns correspond to CAST_TABLE_INDICES:
    *   <li>index 0:  BOOLEAN
    *   <li>index 1:  INTEGER
    *   <li>index 2:  DECIMAL
    *   <li>index 3:  DOUBLE
    *   <li>index 4:  VARCHAR
    *   <li>index 5:  TIMESTAMP
    *   <li>index 6:  UNKNOWN
    *   <li>index 7:  DATE
    */
	public final static char[][] CAST_TABLE = new char[][] 
	{
		{   S,  __, __, __,  E, __, __, __ },
		{  __,   S,  I,  I,  E, __, __, __ },
		{  __,   E,  S,  I,  E, __, __, __ },
		{  __,   E,  E,  S,  E, __, __, __ },
		{  __,   E,  E,  E,  S,  I, __, __ },
		{  __,  __, __, __,  E,  S,  E,  E },
		{  __,   I,  I,  I,  I,  I,  S, __ },
		{  __,  __, __, __, __,  I, __, __ },
		new char[] {}                           // empty trailing row
	};
	
	/**
	 * Index k here names both row k and column k of CAST_TABLE. The order puts decimal before
	 * double, unlike the registration order above, so editing either array means editing both.
	 * Cells are not symmetric: row integer, column decimal holds I, while row decimal, column
	 * integer holds E.
	 */
	public static DataType [] CAST_TABLE_INDICES = new DataType []
	{
		DT_BOOLEAN, DT_INTEGER, DT_DECIMAL, DT_DOUBLE, DT_VARCHAR, DT_TIMESTAMP, DT_UNKNOWN, DT_DATE
	};

    /**
     * Builds cast functions for DOMAIN's cast operator. The choice depends only on the target
     * type, and every branch uses the same "CAST ($P0 AS $R)" template.
     */
    public static final class CastHelper extends SQLCommon.CastHelper 
    {
    	CastHelper()
        {
            // Hands the superclass the function space of DOMAIN and DT_INTEGER. The constructor is
            // package-private, so HELPER below is the instance this class registers.
            super( SQLDomain.DOMAIN.getMap(), SQLDomain.DT_INTEGER );
        }
        
        @Override
        public Function getExplicitCastFunction( DataType fromType, DataType toType )
        {
        	// Decimal and varchar have their own builders because they carry facets. Compare
        	// getDTWithDefaultFacets, which treats the same two types apart from the others.
        	if( toType.equals(SQLDomain.DT_DECIMAL) )
        	{
        		return getDecimalCastFunction(fromType, toType, "CAST ($P0 AS $R)");
        	}
        	else if( toType.equals(SQLDomain.DT_VARCHAR) )
        	{
        		return getStringCastFunction(fromType, toType, "CAST ($P0 AS $R)");
        	}
        	else
        	{
        		// Every other target, including boolean, timestamp and the sequence types, goes
        		// through the default builder.
        		return getDefaultCastFunction(fromType, toType, "CAST ($P0 AS $R)");
        	}
        }
        
        /**
         * Convenience overload that passes null as the source type to the superclass's
         * three-argument getCastFuncName.
         */
        public String getCastFuncName( DataType toType, char castType )
        {
        	return getCastFuncName(null, toType, castType);
        }
    };
    
    /**
     * Created before the static block below, which registers it with DOMAIN. getCastHelper returns
     * this same instance.
     */
    static CastHelper HELPER = new CastHelper();
    public static CastHelper getCastHelper( ) { return HELPER; }
    
    // register the cast operator
    static {
    	// Registers the table and its index order together, then the helper. CAST_TABLE_INDICES is
    	// public and not final, so the array given here is the one DOMAIN keeps a reference to
    	// unless it copies it.
    	DOMAIN.setCastTable( CAST_TABLE, CAST_TABLE_INDICES);
    	DOMAIN.setCastHelper(HELPER, true);
    }

    // formats SQL literals, including sequences as parenthesized lists
    private final static class LiteralFormatHelper implements Domain.IFormatHelper
    {
        /**
         * Date formatting
         */
        private final static SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        
        /**
         * SimpleDateFormat keeps mutable state while it formats, so the shared instance is locked
         * for each call. It uses the JVM default time zone.
         */
        private String formatDATE_FORMAT( java.util.Date value ) {
        	synchronized( DATE_FORMAT ) { return DATE_FORMAT.format(value); }
        }

		/**
		 * Returns true only after appending text for a Literal of one of the six scalar types or
		 * six sequence types. Anything else returns false and appends nothing.
		 */
		@Override
		public boolean format( IExprEntity entity, FormatNodeList format )
		{
			if( entity instanceof Literal )
			{
				Literal literal = (Literal)entity;
				DataType dt = literal.getDataType();
				// Types are compared by reference. A DataType that is a distinct object, even if
				// equal, gets no formatting here, and DT_DATE literals return false.
				if( dt == SQLDomain.DT_BOOLEAN || dt == SQLDomain.DT_INTEGER ||  dt == SQLDomain.DT_DOUBLE
					 || dt == SQLDomain.DT_DECIMAL || dt == SQLDomain.DT_VARCHAR
					 || dt == SQLDomain.DT_TIMESTAMP )
				{
					format( literal.getValue(), format );
					return true;
				}
				// A sequence literal's value is cast to List. A value of another class would fail
				// with ClassCastException.
				if( dt == SQLDomain.DT_SEQ_BOOLEAN || dt == SQLDomain.DT_SEQ_INTEGER ||  dt == SQLDomain.DT_SEQ_DOUBLE
						 || dt == SQLDomain.DT_SEQ_DECIMAL || dt == SQLDomain.DT_SEQ_VARCHAR
						 || dt == SQLDomain.DT_SEQ_TIMESTAMP )
				{
					// The list [1, 2, 3] prints as "( 1, 2, 3 )": the first element with no
					// leading comma, then ", " before each of the rest.
					List seq = (List)literal.getValue();
					format.append( "( " );
					int n = seq.size();
					// An empty list skips both element steps and yields "(  )", the opening and
					// closing strings with their spaces next to each other.
					if( n > 0 )
					{
						format( seq.get(0), format );
					}
					for( int i = 1; i < n; i++ )
					{
						format.append( ", " );
						format( seq.get(i), format );
					}
					format.append( " )" );
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Chooses the text form by the value's Java class, not by the literal's DataType.
		 * Booleans, strings and Dates get SQL syntax, and everything else uses toString.
		 */
		private void format( Object literal, FormatNodeList format )
		{
			if( literal instanceof Boolean )
			{
				// Booleans print as the bare keywords TRUE and FALSE, without quotes.
				if( ((Boolean) literal).booleanValue() )  format.append("TRUE");
				else format.append("FALSE");
			}
			else if( literal instanceof String ) 
			{
				// quote the string, doubling embedded single quotes
				String orig = (String)literal;
				// Wraps the string in single quotes and doubles each embedded quote, so O'Neil
				// becomes 'O''Neil'. Other characters are copied one by one unchanged.
				format.append('\'');
				for (int i=0; i<orig.length(); i++) {
					char curr = orig.charAt(i);
					if (curr == '\'') {
						format.append("''");
					} else {
						format.append(curr);
					}
				}
				format.append('\'');
			}
			else if( literal instanceof Date )
			{
			    // A java.util.Date prints as DATETIME followed by the quoted pattern "yyyy-MM-dd
			    // HH:mm:ss". Seconds are the finest unit written, so milliseconds are dropped from
			    // the text.
			    format.append("DATETIME '");
			    format.append( formatDATE_FORMAT((Date)literal) );
			    format.append('\'');
			}	
			else 
			{
				// Only this fallback branch checks for NULL_VALUE. A NULL literal of a scalar type
				// reaches here and throws instead of printing, so NULL literals have to be printed
				// another way.
				if( literal == Domain.NULL_VALUE )
				 throw new IllegalArgumentException( "SQL Domain: Literal format helper called for NULL literal");
				// Numbers and any other objects use toString. For example, an Integer 42 prints as
				// 42 and a BigDecimal prints through its own toString.
				format.append( literal.toString() );
			}
		}
    }
    
    static 
    {
    	// Registers the formatter with DOMAIN. This block follows the nested class and the cast
    	// registration in textual order.
    	DOMAIN.addFormatHelper( new LiteralFormatHelper() );
    }
	/**
	 * Shared NULL literals, one per scalar type except DT_DATE. getNullLiteral hands out the
	 * shared ones for boolean, integer, double, timestamp and unknown.
	 */
	public static final Literal BOOLEAN_NULL  = new Literal( DT_BOOLEAN,  Domain.NULL_VALUE );
	public static final Literal INTEGER_NULL  = new Literal( DT_INTEGER,  Domain.NULL_VALUE );
	public static final Literal DOUBLE_NULL   = new Literal( DT_DOUBLE,   Domain.NULL_VALUE );
	public static final Literal DECIMAL_NULL  = new Literal( DT_DECIMAL,  Domain.NULL_VALUE );
	public static final Literal VARCHAR_NULL  = new Literal( DT_VARCHAR,  Domain.NULL_VALUE );
	public static final Literal TIMESTAMP_NULL= new Literal( DT_TIMESTAMP,Domain.NULL_VALUE );
	public static final Literal UNKNOWN_NULL  = new Literal( DT_UNKNOWN,  Domain.NULL_VALUE );

    // register the null, if and clause helpers
    static
    {
    	// The ISNULL, IF/WHEN and clause helpers are registered last, after every type and
    	// function above exists.
    	DOMAIN.setNullHelper( new SQLNullHelper() );
    	DOMAIN.setIfHelper( new SQLIfHelper() );
    	DOMAIN.setClauseHelper( new SQLCommon.ClauseHelper() );
    }
    
    
    // check if two types can be compared
    public static boolean areDataTypesCompatible( DataType type1, DataType type2 ) {
    	// Equal types are always compatible. Otherwise any pairing that involves varchar or
    	// timestamp is rejected, and every other pair is accepted.
    	if( type1.equals(type2) ) return true;
    	// varchar with integer gives false here, while integer with decimal, or boolean with
    	// integer, passes both checks and gives true at the last line.
    	if( type1.equals(DT_VARCHAR) || type2.equals(DT_VARCHAR)) return false;
    	if( type1.equals(DT_TIMESTAMP) || type2.equals(DT_TIMESTAMP)) return false;
    	return true;
    }
    
	/**
	 * Reports only the flag set by markAsAggregateFn. COUNT, MIN, MAX, AVG and SUM carry it;
	 * DISTINCT does not.
	 */
	public static boolean isAggregateFunction(Function fn)
	{
		return fn.isAggregateFn();
	}
	
	/**
	 * Depth-first search that returns true as soon as one node's function is an aggregate. SUM(x)
	 * + 1 is aggregate because one operand is SUM.
	 */
	public static boolean isAggregateExpr(IExprEntity e) 
	{
		// Literals and any other entity that is not an IExprNode have no function and count as
		// non-aggregate.
		if (e instanceof IExprNode) {
			IExprNode expr = (IExprNode)e;
			Function fn = ExprUtil.getFunction(expr);
			if (isAggregateFunction(fn)) {
				return true;
			}
			// Each operand is checked recursively, and the search stops at the first aggregate
			// found. The tree is walked once per call, with no caching.
			Iterator itr = expr.getOperands().iterator();
			while (itr.hasNext()) {
				if (isAggregateExpr((IExprEntity)itr.next())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
    /** Returns Literal which is Domain.NULL_VALUE with given DataType.
     */
    public static Literal getNullLiteral( DataType dt ) {
        // Decimal and varchar get a fresh Literal that holds the caller's dt object. The scalar
        // types without facets share the constants above. DT_DATE, the sequence types and anything
        // else fall through to the exception.
        if ( dt.equals( DT_DECIMAL ) || dt.equals( DT_VARCHAR ))
            return new Literal( dt, Domain.NULL_VALUE );
        else if ( dt.equals( DT_BOOLEAN )   ) return BOOLEAN_NULL;
        else if ( dt.equals( DT_INTEGER )   ) return INTEGER_NULL;
        else if ( dt.equals( DT_DOUBLE )    ) return DOUBLE_NULL;
        else if ( dt.equals( DT_TIMESTAMP ) ) return TIMESTAMP_NULL;
        else if ( dt.equals( DT_UNKNOWN )   ) return UNKNOWN_NULL;
        else throw new IllegalStateException("unexpected datatype encountered: " + dt.getName());
    }

    /**
     * @return true if and only if IExprEntity is a SQL domain Literal whose value is NULL_VALUE
     */
    public static boolean isNullLiteral( IExprEntity e ) {
        // All three conditions are reference checks on DOMAIN and NULL_VALUE. A NULL literal of
        // another domain, or a literal of this domain with a non-null value, gives false.
        return ( e instanceof Literal &&
                e.getDomain() == SQLDomain.DOMAIN &&
                ((Literal) e).getValue() == Domain.NULL_VALUE );
    }
    
    /**
     * NULL helper for the SQL domain; only ISNULL is supported,
     * the ISNOTNULL and NULLAS functions throw IllegalStateException.
     */
	public static class SQLNullHelper extends SQLCommon.NullHelper 
	{
		@Override
		protected String getISNULLPrintTemplate(DataType dataType) {
			// The ISNULL template is the function name followed by the operand. The operand comes
			// after the name, and the precedence below is 4, the same as PP_CMP.
			return getISNULLFunctionName(dataType) + " $P0";
		}

		/**
		 * Only ISNULL is available in this domain. Each ISNOTNULL and NULLAS accessor throws
		 * IllegalStateException instead of returning a function or a name.
		 */
		public Function getISNOTNULLFunction(DataType dataType) {
			throw new IllegalStateException("getISNOTNULLFunction is called on the SQL domain");
		}
		
		public String getISNOTNULLFunctionName() {
			throw new IllegalStateException("getISNOTNULLFunction is called on the SQL domain");
		}
		
		protected String getISNOTNULLPrintTemplate(DataType dataType) {
			throw new IllegalStateException("getISNOTNULLPrintTemplate is called on the SQL domain");
		}
		
		@Override
		public Function getNULLASFunction(DataType dataType) {
			throw new IllegalStateException("getNULLASFunction is called on the SQL domain");
		}
		
		public String getNULLASFunctionName() {
			throw new IllegalStateException("getNULLASFunction is called on the SQL domain");
		}
		
		@Override
		protected String getNULLASPrintTemplate(DataType dataType) {
			throw new IllegalStateException("getNULLASPrintTemplate is called on the SQL domain");
		}

		/**
		 * Both null tests report precedence 4, matching PP_CMP, so they group like the comparison
		 * operators.
		 */
		@Override
		protected int getISNOTNULLPrecedence() {
			return 4;
		}

		@Override
		protected int getISNULLPrecedence() {
			return 4;
		}

		/**
		 * Gives the superclass the function space of DOMAIN, DT_BOOLEAN as the result type, and
		 * the shared NO_PARAMS array.
		 */
		@Override
		protected AutoFunctionSpace getSpace() {
			return SQLDomain.DOMAIN.getMap();
		}

		@Override
		protected DataType getISNULLReturnType() {
			return SQLDomain.DT_BOOLEAN;
		}

		@Override
		protected DataType[] getNOPARAMS() {
			return SQLDomain.NO_PARAMS;
		}

		@Override
		protected DataType getISNOTNULLReturnType() {
			return SQLDomain.DT_BOOLEAN;
		}
	}
	
	/**
	 * Maps a NULL Literal into another domain by translating only its DataType. For any other
	 * entity it returns null, leaving the work to other helpers.
	 */
	public static class NullLiteralHelper implements IDomainMapper.ExprHelper {

		/**
		 * Set by the constructor. If it is null, the first NULL literal to be mapped fails at
		 * mapDataType.
		 */
		protected IDomainMapper mapper = null;
		
		public NullLiteralHelper(IDomainMapper mapper) 
		{
			super();
			this.mapper = mapper;
		}

		@Override
		public IExprEntity map(IExprEntity source, IDomainMapper.ExprMapParams mapParams)
				throws LocalizedException {
			
			// Returning null means this helper does not handle the entity, as for a non-Literal, a
			// non-null value, or an unmappable type.
			if (!(source instanceof Literal)) {
				return null;
			}

			Literal lit = (Literal)source;
			Object val = lit.getValue();
			// The value is compared by reference to the NULL_VALUE sentinel, so only true NULL
			// literals are translated.
			if (val == Domain.NULL_VALUE) {
				// If the mapper has no counterpart for the type, the result stays null. Otherwise
				// a new Literal of the mapped type carries the same NULL_VALUE.
				DataType dt = mapper.mapDataType(lit.getDataType());
				if (dt != null) {
					return new Literal( dt, lit.getValue() );
				}
			}
			
			return null;
		}
	}


	/**
	 * Lets the shared if-handling recognise both IF and WHEN, which have the same signatures and
	 * print templates.
	 */
	public static class SQLIfHelper extends SQLCommon.IfHelper 
	{
        @Override
        public boolean isIfFunction( Function fn )
        {
            // The names are compared without regard to case, so "if", "IF" and "When" all match,
            // while any other name gives false.
            if( fn.getName().equalsIgnoreCase( getIFFunctionName() ) || fn.getName().equalsIgnoreCase(getWHENFunctionName()))
            {
                return true;
            }
            return false;
        }

		@Override
		protected String getIFFunctionName() 
		{
			return "IF";
		}

        protected String getWHENFunctionName()
        {
            return "WHEN";
        }
	};
}
