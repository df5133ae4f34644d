package com.prilelin.nie;

import com.obvivio.common.util.DateUtil;

import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class allows for selective generation of debugging output. The idea is
 * that each method that wishes to generate output should make a call to 
 * DebugHelper.print(int,Object). When it does so, it should decide which of 
 * a predefined set of flags should give it permission to generate output, and
 * provide that flag as the first argument to the method.
 * 
 * Furthermore it should provide the object it considers important as the
 * second argument.
 * 
 * All flags are off by default. Flag values can be modified
 * by the user of the class by calling the setDebugFlag method. Only flags that are
 * set will generate output in the print method.
 *
 */
public final class DebugHelper
{
	/** A build-controlled constant for debugging. */
	public static final boolean DEBUG_BUILD = false;

	/**
	 * Flags are consecutive indexes starting at 0. A new flag must chain off the current last one,
	 * become the base of FLAG_COUNT, and get a name in the static block. Without a name,
	 * setDebugFlag(String) hits a null entry.
	 */
	public static final int SERVER = 0;
	public static final int LOAD_BALANCER = SERVER + 1;
	public static final int OPTIMIZER = LOAD_BALANCER + 1;
	public static final int OPTIMIZER_BRIEF = OPTIMIZER +1;
	public static final int QUERY_TEXT = OPTIMIZER_BRIEF +1;
	public static final int QUERY_AST = QUERY_TEXT +1;
	public static final int QP_LOGICAL_TRANSLATION = QUERY_AST +1;
	public static final int QP_EXPR_OPTIMIZATION = QP_LOGICAL_TRANSLATION +1;
	public static final int QP_BINDING_PATTERNS = QP_EXPR_OPTIMIZATION +1;
	public static final int QP_EU_INLINING = QP_BINDING_PATTERNS +1;
	public static final int QP_SUBTREE_EXPANSION = QP_EU_INLINING +1;
	public static final int QP_NAMESPACE_PROCESSING = QP_SUBTREE_EXPANSION +1;
	public static final int QP_VIEW_COMPOSITION = QP_NAMESPACE_PROCESSING +1;
	public static final int QP_CANON_FUNCTION = QP_VIEW_COMPOSITION +1;
	public static final int QP_RESULT_TRANSFORMATION = QP_CANON_FUNCTION +1;
	public static final int QP_N2N_FRAGMENT_DETECTION = QP_RESULT_TRANSFORMATION +1;
	public static final int QP_NULL_OPTIMIZATION = QP_N2N_FRAGMENT_DETECTION +1;
	public static final int QP_LOGICAL_OPTIMIZATION = QP_NULL_OPTIMIZATION +1;
	public static final int QP_PHYSICAL_TRANSLATION = QP_LOGICAL_OPTIMIZATION +1;
	public static final int QP_PHYSICAL_OPTIMIZATION = QP_PHYSICAL_TRANSLATION +1;
	public static final int QP_NAP_CANONICALIZATION = QP_PHYSICAL_OPTIMIZATION +1;
	public static final int QP_MATERIALIZATION = QP_NAP_CANONICALIZATION +1;	
	public static final int QP_POST_COMPILATION = QP_MATERIALIZATION +1;
	public static final int QP_EXECUTOR = QP_POST_COMPILATION  +1;
	public static final int QP_USER = QP_EXECUTOR  +1;	
	public static final int PASS1 = QP_USER + 1;
	public static final int PASS2 = PASS1 + 1;
	public static final int PASS3 = PASS2 + 1;
	public static final int VIEW_COMPOSITION = PASS3 +1;
	public static final int NAP = VIEW_COMPOSITION+1;
	public static final int LM_TO_JIG = NAP+1;
	public static final int JIG_TO_SQL = LM_TO_JIG+1;
	public static final int SQL_COMPILER = JIG_TO_SQL+1;
	public static final int SQL_DATA_STRUCTURES = SQL_COMPILER+1;
	public static final int JIG_TO_SOU = SQL_DATA_STRUCTURES+1;
	public static final int OPERATORS = JIG_TO_SOU+1;
	public static final int QUERY_DATA_STRUCTURES = OPERATORS+1;
	public static final int SCHEMA_DERIVATION = QUERY_DATA_STRUCTURES+1;
	public static final int METADATA = SCHEMA_DERIVATION+1;
	public static final int XML_RDB_MAP = METADATA+1;
	public static final int TERMINATOR = XML_RDB_MAP+1;
	public static final int VC_SANITY = TERMINATOR+1;
	public static final int NAP_API = VC_SANITY+1;
	public static final int EXPR_OPTIMIZATION = NAP_API+1;
	public static final int NO_EXPR_OPT = EXPR_OPTIMIZATION+1;
	public static final int NO_NULL_OPT = NO_EXPR_OPT+1;
	public static final int JVM_STATS = NO_NULL_OPT+1;
	public static final int QP_EXTRACT_OPERATOR = JVM_STATS+1;
	
	/**
	 * Sizes both arrays and bounds the name search. QP_EXTRACT_OPERATOR is 47, so FLAG_COUNT is
	 * 48.
	 */
	public static final int FLAG_COUNT = QP_EXTRACT_OPERATOR + 1;
	
	/**
	 * Static, so there is a single set of flags shared by every caller in the class loader.
	 */
	private static boolean[] flags;
	
	private static String[] flagNames;	

	public static PrintStream outputStream;

	static
	{
		// A new boolean array starts all false, which is what makes every flag off by default.
		flags = new boolean[FLAG_COUNT];
		
		flagNames = new String[FLAG_COUNT];
	
		// Names must stay distinct ignoring case, because the string setter stops at the first
		// match. Indexes and names are listed separately, so their order here does not matter.
		flagNames[SERVER] = "SERVER";
		flagNames[LOAD_BALANCER] = "LOAD_BALANCER";
		flagNames[OPTIMIZER] = "OPTIMIZER";
		flagNames[OPTIMIZER_BRIEF] = "OPTIMIZER_BRIEF";
		flagNames[QUERY_TEXT] = "QUERY_TEXT";
		flagNames[QUERY_AST] = "QUERY_AST";
		flagNames[QP_LOGICAL_TRANSLATION] = "QP_LOGICAL_TRANSLATION";
		flagNames[QP_EXPR_OPTIMIZATION ] = "QP_EXPR_OPTIMIZATION";
		flagNames[QP_BINDING_PATTERNS] = "QP_BINDING_PATTERNS";
		flagNames[QP_EU_INLINING]="QP_EU_INLINING";
		flagNames[QP_SUBTREE_EXPANSION] = "QP_SUBTREE_EXPANSION";
		flagNames[QP_NAMESPACE_PROCESSING] = "QP_NAMESPACE_PROCESSING";
		flagNames[QP_VIEW_COMPOSITION] = "QP_VIEW_COMPOSITION";
		flagNames[QP_CANON_FUNCTION] = "QP_CANON_FUNCTION";
		flagNames[QP_RESULT_TRANSFORMATION] = "QP_RESULT_TRANSFORMATION";
		flagNames[QP_N2N_FRAGMENT_DETECTION] = "QP_N2N_FRAGMENT_DETECTION";		
		flagNames[QP_NULL_OPTIMIZATION] = "QP_NULL_OPTIMIZATION";
		flagNames[QP_LOGICAL_OPTIMIZATION] = "QP_LOGICAL_OPTIMIZATION";
		flagNames[QP_PHYSICAL_TRANSLATION] = "QP_PHYSICAL_TRANSLATION";
		flagNames[QP_PHYSICAL_OPTIMIZATION] = "QP_PHYSICAL_OPTIMIZATION";
		flagNames[QP_NAP_CANONICALIZATION] = "QP_NAP_CANONICALIZATION";		
		flagNames[QP_MATERIALIZATION] = "QP_MATERIALIZATION";
		flagNames[QP_POST_COMPILATION] = "QP_POST_COMPILATION";
		flagNames[QP_EXECUTOR] = "QP_EXECUTOR";
		flagNames[QP_USER] = "QP_USER";
		flagNames[VIEW_COMPOSITION] = "VIEW_COMPOSITION";
		flagNames[PASS1] = "PASS1";
		flagNames[PASS2] = "PASS2";
		flagNames[PASS3] = "PASS3";
		flagNames[NAP] = "NAP";
		flagNames[LM_TO_JIG] = "LM_TO_JIG";
		flagNames[JIG_TO_SQL] = "JIG_TO_SQL";
		flagNames[SQL_COMPILER]  = "SQL_COMPILER";
		flagNames[SQL_DATA_STRUCTURES] = "SQL_DATA_STRUCTURES";
		flagNames[JIG_TO_SOU] = "JIG_TO_SOU";
		flagNames[OPERATORS] = "OPERATORS";
		flagNames[QUERY_DATA_STRUCTURES] = "QUERY_DATA_STRUCTURES";
		flagNames[SCHEMA_DERIVATION] = "SCHEMA_DERIVATION";
		flagNames[METADATA] = "METADATA";
		flagNames[XML_RDB_MAP] = "XML_RDB_MAP";
		flagNames[TERMINATOR] = "TERMINATOR";
		flagNames[VC_SANITY] = "VC_SANITY";
		flagNames[NAP_API] = "NAP_API";
		flagNames[EXPR_OPTIMIZATION] = "EXPR_OPTIMIZATION";
		flagNames[NO_EXPR_OPT] = "NO_EXPR_OPT";
		flagNames[NO_NULL_OPT] = "NO_NULL_OPT";
		flagNames[JVM_STATS] = "JVM_STATS";
		flagNames[QP_EXTRACT_OPERATOR] = "QP_EXTRACT_OPERATOR";
		
		// Default destination. print, printSet and printList all write to whatever stream is
		// current at call time.
		outputStream = System.err;
	}

	public static void setOutputPrintStream(PrintStream newOutputStream)
	{
		// Affects print, printSet and printList alike.
		outputStream = newOutputStream;
	}

	/** set a valid debug flag to true - read by the print method
	 */
	public static void setDebugFlag(int flag)
	{
		setDebugFlag(flag, true);
	}

	/** set a valid debug flag to either true or false
	 * 
	 */
	public static void setDebugFlag(int flag, boolean state)
	{
		// There is no range check: a value outside 0..FLAG_COUNT-1 throws
		// ArrayIndexOutOfBoundsException.
		flags[flag] = state;
	}

	/**
	 * Sets the named debug flag (case-insensitive) to true.
	 * 
	 * @param flag
	 */
	public static void setDebugFlag(String flag)
	{
		setDebugFlag(flag, true);
	}

	/**
	 * Sets the named debug flag (case-insensitive) to the given state.
	 * 
	 * @param flag
	 * @throws IllegalArgumentException if the flag name is not supported
	 */
	public static void setDebugFlag(String flag, boolean state)
	{
		for ( int i = 0; i < FLAG_COUNT; i++)
		{
			// A null name matches nothing here, so it ends in the IllegalArgumentException below.
			if ( flagNames[i].equalsIgnoreCase(flag) )
			{
				flags[i] = state;
				
				return;
			}
		}		
		
		String msg = "Debug flag \"" + flag + "\" is not supported.";
		
		throw new IllegalArgumentException(msg);
	}
	
	/**
	 * Tests whether a specific debug flag is enabled or disabled.
	 * 
	 * @param flag int value of debug flag
	 * @return true if flag is enabled, false if disabled
	 */
	public static boolean getDebugFlag(int flag)
	{
		// Same unchecked indexing as the int setter.
		return flags[flag];
	}

	/**
	 * If the flag is set, prints the object headed by the flag name and the
	 * current date and time.
	 * 
	 * @param flag
	 * @param obj
	 */
	public static void print(int flag, Object obj)
	{
		// The flag is tested first, so disabled output costs neither date formatting nor
		// obj.toString().
		if ( flags[flag] )
		{
			outputStream.println();//add new line to front
			
			// The embedded "\n" plus println leaves a blank line between the header and the
			// object.
			outputStream.println(flagNames[flag] + " [" + DateUtil.formatDISPLAY_FORMAT(new Date())+"]\n"); //prints flag and date time on first line
			
			outputStream.println(obj);
		}
	}
	
	public static String[] getSupportedFlags()
	{
		// This returns the internal array itself. Writing into it changes both the names matched
		// by setDebugFlag(String) and the printed headers.
		return DebugHelper.flagNames;
	}
	

	/**
	 * prints set with output separated by a ", ", with hashcodes appended
	 * @param set
	 */
	public static void printSet(Set set)
	{
		// The counter only decides whether a separator is needed. Output order is the set's
		// iteration order.
		int i = 0;
		
		for (Iterator iterator = set.iterator(); iterator.hasNext();)
		{
			Object element = iterator.next();
			
			if ( i > 0)
				outputStream.print( ", ");
			
			// A null element throws NullPointerException, because toString() is called on it
			// directly.
			outputStream.print(element.toString() + " [" + element.hashCode() + "]");
			
			i++;
		}
	
		outputStream.println();
	}
	
	/**
	 * prints list with output separated by a ", ", with hashcodes appended
	 * @param list
	 */
	public static void printList( List list )
	{
		int i = 0;
		
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			Object element = iterator.next();
			
			if ( i > 0)
				outputStream.print( ", ");
			
			// Same null rule as printSet. Elements appear in list order.
			outputStream.print(element.toString() + " [" + element.hashCode() + "]");
			
			i++;
		}
	
		outputStream.println();
	}
	
}//end DebugHelper
