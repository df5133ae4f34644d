package com.obvivio.common.qbe2sql.translator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Translates a query-by-example value into an SQL condition on an expression. The value syntax:
 * <pre>
 * value   := or
 * or      := and ( ('|' | OR) and )*
 * and     := not ( ('&' | AND) not )*
 * not     := ('!' | NOT) not | primary
 * primary := '(' or ')' | NULL | op literal | literal '..' literal | literal
 * op      := '=' | '<>' | '!=' | '<' | '<=' | '>' | '>='
 * </pre>
 * A literal is a quoted string ('..' or "..", a doubled quote stands for itself) or a run of
 * bare words, joined by single spaces. A bare string literal with * or ? is matched with LIKE,
 * * standing for any characters and ? for one. Keywords are case-insensitive. For example, on
 * o.city the value "Boston | San*" gives "(o.city = 'Boston' OR o.city LIKE 'San%')", and on
 * o.amount (numeric) "100..200" gives "o.amount BETWEEN 100 AND 200".
 */
public class QBETranslator
{
	private static final int STRING = 0;
	private static final int TIMESTAMP = 1;
	private static final int NUMERIC = 2;
	private static final int INTEGER = 3;

	private static final String WORD = "word";
	private static final String QUOTED = "quoted";

	private final String expr;
	private final int type;
	private final List tokens;
	private final List kinds;
	private int pos;

	private QBETranslator( String expr, int type, String value )
	{
		this.expr = expr;
		this.type = type;
		this.tokens = new ArrayList( );
		this.kinds = new ArrayList( );
		tokenize( value );
	}

	/**
	 * qbeType is 0 for strings, 1 for timestamps, 2 for numbers with decimals and 3 for integers.
	 * A null or blank value gives the empty string: no condition.
	 */
	public static String QBEToSQL( String expr, int qbeType, String qbeValue ) throws ParseException
	{
		if ( qbeValue == null || qbeValue.trim( ).length( ) == 0 )
			return "";
		QBETranslator t;
		try
		{
			t = new QBETranslator( expr, qbeType, qbeValue );
		}
		catch ( TokenMgrError e )
		{
			throw new ParseException( e.getMessage( ) );
		}
		String sql = t.parseOr( );
		if ( t.pos < t.tokens.size( ) )
			throw new ParseException( "Unexpected \"" + t.tokens.get( t.pos ) + "\" in \"" + qbeValue + "\"" );
		return sql;
	}

	private void tokenize( String value )
	{
		int i = 0;
		while ( i < value.length( ) )
		{
			char c = value.charAt( i );
			if ( Character.isWhitespace( c ) )
			{
				i++;
			}
			else if ( c == '\'' || c == '"' )
			{
				StringBuffer s = new StringBuffer( );
				int j = i + 1;
				while ( true )
				{
					if ( j >= value.length( ) )
						throw new TokenMgrError( "Unterminated quoted text at column " + ( i + 1 ) + " of \"" + value + "\"" );
					char d = value.charAt( j );
					if ( d == c )
					{
						if ( j + 1 < value.length( ) && value.charAt( j + 1 ) == c )
						{
							s.append( c );
							j += 2;
							continue;
						}
						break;
					}
					s.append( d );
					j++;
				}
				add( s.toString( ), QUOTED );
				i = j + 1;
			}
			else if ( value.startsWith( "<=", i ) || value.startsWith( ">=", i ) || value.startsWith( "<>", i )
					|| value.startsWith( "!=", i ) || value.startsWith( "..", i ) )
			{
				add( value.substring( i, i + 2 ), null );
				i += 2;
			}
			else if ( "()|&!=<>".indexOf( c ) >= 0 )
			{
				add( String.valueOf( c ), null );
				i++;
			}
			else
			{
				int j = i;
				while ( j < value.length( ) && !Character.isWhitespace( value.charAt( j ) )
						&& "()|&!=<>'\"".indexOf( value.charAt( j ) ) < 0 && !value.startsWith( "..", j ) )
					j++;
				String word = value.substring( i, j );
				String upper = word.toUpperCase( );
				boolean keyword = upper.equals( "AND" ) || upper.equals( "OR" ) || upper.equals( "NOT" ) || upper.equals( "NULL" );
				add( keyword ? upper : word, keyword ? null : WORD );
				i = j;
			}
		}
	}

	private void add( String token, String kind )
	{
		tokens.add( token );
		kinds.add( kind );
	}

	private String peek( )
	{
		return pos < tokens.size( ) && kinds.get( pos ) == null ? (String) tokens.get( pos ) : null;
	}

	private boolean accept( String op )
	{
		if ( op.equals( peek( ) ) )
		{
			pos++;
			return true;
		}
		return false;
	}

	private String parseOr( ) throws ParseException
	{
		String left = parseAnd( );
		while ( accept( "|" ) || accept( "OR" ) )
			left = "(" + left + " OR " + parseAnd( ) + ")";
		return left;
	}

	private String parseAnd( ) throws ParseException
	{
		String left = parseNot( );
		while ( accept( "&" ) || accept( "AND" ) )
			left = "(" + left + " AND " + parseNot( ) + ")";
		return left;
	}

	private String parseNot( ) throws ParseException
	{
		if ( accept( "!" ) || accept( "NOT" ) )
			return "NOT (" + parseNot( ) + ")";
		return parsePrimary( );
	}

	private String parsePrimary( ) throws ParseException
	{
		if ( accept( "(" ) )
		{
			String inner = parseOr( );
			if ( !accept( ")" ) )
				throw new ParseException( "Missing \")\"" );
			return inner;
		}
		if ( accept( "NULL" ) )
			return expr + " IS NULL";
		String op = peek( );
		if ( op != null && ( op.equals( "=" ) || op.equals( "<>" ) || op.equals( "!=" ) || op.equals( "<" )
				|| op.equals( "<=" ) || op.equals( ">" ) || op.equals( ">=" ) ) )
		{
			pos++;
			if ( accept( "NULL" ) )
			{
				if ( op.equals( "=" ) )
					return expr + " IS NULL";
				if ( op.equals( "<>" ) || op.equals( "!=" ) )
					return expr + " IS NOT NULL";
				throw new ParseException( "NULL cannot follow " + op );
			}
			return expr + " " + ( op.equals( "!=" ) ? "<>" : op ) + " " + toSQL( literal( ) );
		}
		boolean quoted = pos < kinds.size( ) && kinds.get( pos ) == QUOTED;
		String first = literal( );
		if ( accept( ".." ) )
			return expr + " BETWEEN " + toSQL( first ) + " AND " + toSQL( literal( ) );
		if ( type == STRING && !quoted && ( first.indexOf( '*' ) >= 0 || first.indexOf( '?' ) >= 0 ) )
			return like( first );
		return expr + " = " + toSQL( first );
	}

	/**
	 * A quoted string, or the bare words up to the next operator, joined by single spaces.
	 */
	private String literal( ) throws ParseException
	{
		if ( pos >= tokens.size( ) || kinds.get( pos ) == null )
			throw new ParseException( pos < tokens.size( ) ? "Value expected before \"" + tokens.get( pos ) + "\"" : "Value expected at the end" );
		if ( kinds.get( pos ) == QUOTED )
			return (String) tokens.get( pos++ );
		StringBuffer s = new StringBuffer( (String) tokens.get( pos++ ) );
		while ( pos < tokens.size( ) && kinds.get( pos ) == WORD )
			s.append( ' ' ).append( tokens.get( pos++ ) );
		return s.toString( );
	}

	private String like( String pattern )
	{
		boolean escape = pattern.indexOf( '%' ) >= 0 || pattern.indexOf( '_' ) >= 0 || pattern.indexOf( '\\' ) >= 0;
		StringBuffer s = new StringBuffer( );
		for ( int i = 0; i < pattern.length( ); i++ )
		{
			char c = pattern.charAt( i );
			if ( c == '*' )
				s.append( '%' );
			else if ( c == '?' )
				s.append( '_' );
			else if ( c == '%' || c == '_' || c == '\\' )
				s.append( '\\' ).append( c );
			else
				s.append( c );
		}
		return expr + " LIKE " + quote( s.toString( ) ) + ( escape ? " ESCAPE '\\'" : "" );
	}

	private String toSQL( String literal ) throws ParseException
	{
		try
		{
			switch ( type )
			{
				case TIMESTAMP:
					return "TIMESTAMP '" + timestamp( literal ) + "'";
				case NUMERIC:
					return new BigDecimal( literal ).toPlainString( );
				case INTEGER:
					return new BigInteger( literal ).toString( );
				default:
					return quote( literal );
			}
		}
		catch ( IllegalArgumentException e )
		{
			throw new ParseException( "\"" + literal + "\" is not a valid " + ( type == TIMESTAMP ? "timestamp (yyyy-mm-dd [hh:mm[:ss[.fff]]])" : type == NUMERIC ? "number" : "integer" ) );
		}
	}

	/**
	 * Accepts yyyy-mm-dd with an optional hh:mm, hh:mm:ss or hh:mm:ss.fff time, and writes it as
	 * yyyy-MM-dd HH:mm:ss with milliseconds only when they are not zero.
	 */
	private static String timestamp( String literal )
	{
		String s = literal.trim( );
		if ( s.indexOf( ' ' ) < 0 )
			s += " 00:00:00";
		else
		{
			String time = s.substring( s.indexOf( ' ' ) + 1 );
			if ( time.indexOf( ':' ) == time.lastIndexOf( ':' ) )
				s += ":00";
		}
		Timestamp ts = Timestamp.valueOf( s );
		String text = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( ts );
		int millis = ts.getNanos( ) / 1000000;
		return millis == 0 ? text : text + "." + String.valueOf( 1000 + millis ).substring( 1 );
	}

	private static String quote( String s )
	{
		StringBuffer q = new StringBuffer( "'" );
		for ( int i = 0; i < s.length( ); i++ )
		{
			char c = s.charAt( i );
			q.append( c );
			if ( c == '\'' )
				q.append( c );
		}
		return q.append( '\'' ).toString( );
	}
}
