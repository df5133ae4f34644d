/*
 * Renders literal, parameter and parameter-placeholder leaves of an expression tree as SQL text
 * for one user-defined SQL domain, driven by XML literal and parameter mappings. The constructor
 * checks every mapping up front, so later formatting can assume well-formed templates. For a
 * literal, format() first renders the bare value (quoted, escaped or value-formatted), and
 * formatLiteral() then expands the chosen template around it. A Param is only turned into a
 * placeholder; ParamPlaceHolderNode produces its text later, either as a literal template with a
 * '?' value or as a parameter template. Mapping lookup for timestamps prefers the most specific
 * sqlFields match.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.StringUtil;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.TemplateParser;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used by user-defined domains to customize the
 * manner in which literals, params, and other leaf nodes in the operator 
 * tree are formatted.
 */
final class LeafFormatHelper
	implements Domain.IFormatHelper
{
	/**
	 * Pairs a destination ASQL type code with a value, which is all getLiteralMapping needs to
	 * pick a mapping; the SQLDataType constructor takes the code from the type's destination code.
	 */
	public class LiteralMappingInfo
	{
		private int asqlTypeCode;
		private Object value;

		public LiteralMappingInfo(int asqlTypeCode, Object value)
		{
			this.asqlTypeCode = asqlTypeCode;
			this.value = value;
		}

		public LiteralMappingInfo(SQLDataSourceMap.SQLDataType dt, Object value)
		{
			this.asqlTypeCode = dt.getDestASQLTypeCode();
			this.value = value;
		}

		public int getASQLTypeCode()
		{
			return asqlTypeCode;
		}

		public Object getValue()
		{
			return value;
		}
	}

	/**
	 * Format node whose text is computed only when it is read, once the placeholder knows whether
	 * the parameter value is substituted inline or passed as a parameter.
	 */
	private final class ParamPlaceHolderNode
		implements FormatNodeList.IFormatNode
	{
		Param.PlaceHolder placeHolder;

		ParamPlaceHolderNode( Param.PlaceHolder placeHolder )
		{
			this.placeHolder = placeHolder;
		}

		public StringBuffer getText()
		{
			StringBuffer format = new StringBuffer();
			SQLDataSourceMap.SQLDataType dt = (SQLDataSourceMap.SQLDataType
				) placeHolder.getParam().getDataType();

			// Get the maximum value of the data type and convert it to a literal
			Object maxFieldsValue = dt.getDestASQLTypeInfo().getValueWithMaxFields();
			// Because the lookup uses this value, the mapping chosen here does not depend on the
			// parameter's actual value.
			LeafFormatHelper.LiteralMappingInfo info = new LeafFormatHelper.LiteralMappingInfo(
				dt, maxFieldsValue );


			if( placeHolder.shouldSubstituteValue( ) )
			{
				// With substitution, the literal template is expanded with a '?' marker in place
				// of $V; otherwise the parameter template, which defaults to a CAST or CONVERT
				// around '?', is used.
				StringBuffer valueFormat = new StringBuffer( "?" );
				formatLiteral( info, dt, valueFormat, format );
			}
			else
			{
				formatParam( getParamTemplate( dt ), dt, format );
			}

			return format;
		}

		public void xmlSerialize( XMLSerializer serializer )
		{
			// Calls getText again, so the mapping lookups and template expansion rerun on every
			// serialization.
			serializer.startElement( "N" );
			serializer.addText( getText( ).toString( ) );
			serializer.endElement( );
		}
	};

	
	/**
	 * Symbol codes shared with formatLiteral and validateLiteralTemplate: $R is replaced by the
	 * type declaration, $Q by the type name, $V by the rendered value and $$ by a single '$'. A
	 * lone '$' yields code 200, which validation rejects.
	 */
	static public final TemplateParser LITERAL_PARSER = new TemplateParser();
	static
	{
		LITERAL_PARSER.registerTemplSymbol( "$R", 1 );
		LITERAL_PARSER.registerTemplSymbol( "$Q", 2 );
		LITERAL_PARSER.registerTemplSymbol( "$V", 3 );
		LITERAL_PARSER.registerTemplSymbol( "$$", 201 );
		LITERAL_PARSER.registerTemplSymbol( "$", 200 );
	}
	
	/**
	 * Same symbols as LITERAL_PARSER minus $V, since a parameter template has no rendered value to
	 * insert.
	 */
	static public final TemplateParser PARAM_PARSER = new TemplateParser(); 
	static
	{
		PARAM_PARSER.registerTemplSymbol( "$R", 1 );
		PARAM_PARSER.registerTemplSymbol( "$Q", 2 );
		PARAM_PARSER.registerTemplSymbol( "$$", 201 );
		PARAM_PARSER.registerTemplSymbol( "$", 200 );
	}

	private final SQLUserDefinedMap map;
	/**
	 * SimpleDateFormat and DecimalFormat are not thread-safe, so these shared defaults are only
	 * used inside synchronized blocks; custom value formats get a fresh instance on each call
	 * instead.
	 */
	private SimpleDateFormat defaultTimeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private DecimalFormat defaultDoubleFormat = new DecimalFormat("0.##############E0");
	private final XMLDSMappings.XMLLiteralMappings literalMappings;
	private final XMLDSMappings.XMLParamMappings paramMappings;

	/**
	 * Validates every mapping eagerly and throws LocalizedException on the first bad one, naming
	 * the type and this map.
	 */
	LeafFormatHelper( SQLUserDefinedMap map, 
	                  XMLDSMappings.XMLLiteralMappings literalMappings,
	                  XMLDSMappings.XMLParamMappings paramMappings ) throws LocalizedException
	{
		this.literalMappings = literalMappings;
		this.paramMappings = paramMappings;
		this.map = map;

		// Validate literal mappings
		Iterator litIter = literalMappings.iterator();
		while( litIter.hasNext() )
		{
			XMLDSMappings.XMLLiteralMapping literalMapping = (XMLDSMappings.XMLLiteralMapping ) litIter.next( );
			int typeCode = literalMapping.getDataTypeName( );
			
			// Check that the literal template does not have incomplete template variables
			validateLiteralTemplate( literalMapping );
			
			// Check that sqlFields is appropriate for the data type
			if( !checkSQLFields( typeCode, literalMapping ) )
			{
				throw new LocalizedException( "nie.userdomain.BadSQLFields",
					DomainInfo.XMLASQLTypeEnum.enumToString( typeCode ),
					DomainInfo.XMLSQLFields.enumToString( literalMapping.getSqlFields( ) ),
					this.map.getName( ) );
			}

			// make sure the target data type, if it is specified is ok
			String targetDataType = literalMapping.getTargetDataType( );
			if( targetDataType != null )
			{
				SQLDataSourceMap.SQLDataType targetSqlDt = (SQLDataSourceMap.SQLDataType
					) map.getSQLDomain( ).getDataType(
					targetDataType );
				// A target type must exist in this domain and resolve to the same ASQL type code
				// as the mapping, so the type getLiteralDestType later returns for this mapping
				// keeps the literal's type code.
				if( targetSqlDt == null || targetSqlDt.getDestASQLTypeCode( ) != typeCode )
				{
					throw new LocalizedException( "nie.userdomain.InvalidTargetDataTypeForLiteral",
						DomainInfo.XMLASQLTypeEnum.enumToString( typeCode ),
						targetDataType, this.map.getName( ) );
				}
			}

			// Check to make sure that the valueFormat is only specified for
			// timestamps and doubles
			String valueFormat = literalMapping.getValueFormat( );
			// Only timestamps and doubles read valueFormat, through formatTimeStampFormat and
			// formatDoubleFormat.
			if( valueFormat != null &&
				typeCode != java.sql.Types.TIMESTAMP &&
				typeCode != java.sql.Types.DOUBLE )
			{
				throw new LocalizedException( "nie.userdomain.CannotSpecifyValueFormat",
					DomainInfo.XMLASQLTypeEnum.enumToString( typeCode ),
					this.map.getName( ) );
			}

		}
		
		// Validate param mappings
		Iterator paramIter = paramMappings.iterator( );
		while( paramIter.hasNext( ) )
		{
			XMLDSMappings.XMLParamMapping paramMapping = (XMLDSMappings.XMLParamMapping ) paramIter.next( );
			validateParamTemplate( paramMapping );
		}
	}

	/**
	 * Renders a timestamp with the matched mapping's SimpleDateFormat pattern if it has one,
	 * otherwise with the default pattern yyyy-MM-dd HH:mm:ss.SSS.
	 */
	private String formatTimeStampFormat( SQLDataSourceMap.SQLDataType dt, Date value )
	{
		LiteralMappingInfo info = new LiteralMappingInfo( dt, value );
		XMLDSMappings.XMLLiteralMapping mapping = this.getLiteralMapping( info );

		// Check to see if this literal mapping specifies a value format
		if( mapping != null && mapping.getValueFormat( ) != null )
			return ( new SimpleDateFormat( mapping.getValueFormat( ) ).format( value ) );
		else
			// Use default timestamp format.
			synchronized( defaultTimeStampFormat )
			{
				return ( defaultTimeStampFormat.format( value ) );
			}
	}

	/**
	 * Works like formatTimeStampFormat but for doubles; the default pattern is scientific, so
	 * 1234.5 becomes 1.2345E3 and 0.001 becomes 1E-3.
	 */
	private String formatDoubleFormat( SQLDataSourceMap.SQLDataType dt, Double value )
	{
		LiteralMappingInfo info = new LiteralMappingInfo( dt, value );
		XMLDSMappings.XMLLiteralMapping mapping = this.getLiteralMapping( info );

		// Check to see if this literal mapping specifies a value format
		if( mapping != null && mapping.getValueFormat( ) != null )
			return ( new DecimalFormat( mapping.getValueFormat( ) ).format( value ) );
		else
			// Use default double format.
			synchronized( defaultDoubleFormat )
			{
				return ( defaultDoubleFormat.format( value ) );
			}
	}

	/**
	 * Returns false, leaving the entity unformatted here, when it belongs to another domain
	 * (compared by identity) or is not a literal, parameter or placeholder.
	 */
	public boolean format( IExprEntity entity, FormatNodeList format )
	{
		if( entity.getDomain( ) != this.map.getSQLDomain( ) )
			return ( false );

		SQLDataSourceMap.SQLDataType dt = (SQLDataSourceMap.SQLDataType
			) entity.getDataType( );
			
		if( entity instanceof Literal )
		{
			Object val = ( (Literal ) entity ).getValue( );
			// This helper has no rendering for NULL literals, so one reaching it is rejected
			// rather than printed as a value.
			if( val == Domain.NULL_VALUE )
			{
				throw new IllegalArgumentException( "Domain " + this.map.getName( ) +
					": Literal format helper called for NULL literal" );
			}

			// Create the result buffer
			LiteralMappingInfo info = new LiteralMappingInfo( dt, val );
			// The value is rendered before the template so that $V can be inserted as-is; for
			// example, VARCHAR O'Neil with a mapping template N$V yields N'O''Neil'.
			StringBuffer valueFormat = getValueFormat( dt, val );
			StringBuffer stringBuffer = new StringBuffer( );
			formatLiteral( info, dt, valueFormat, stringBuffer );
			format.append( stringBuffer );
		}
		else if( entity instanceof Param )
		{
			Param param = (Param ) entity;

			// Delay formatting until we know whether we are 
			// substituting a value or passing a parameter
			format.append( param.createPlaceHolder( ) );
		}
		else if( entity instanceof Param.PlaceHolder )
		{
			// The placeholder is wrapped in ParamPlaceHolderNode so its text is produced only when
			// read.
			format.append( new ParamPlaceHolderNode( (Param.PlaceHolder ) entity ) );
		}
		else
			return ( false );

		return ( true );
	}
	
	public void customizeLeaf( IExprEntity entity )
	{
		if( entity instanceof Param )
		{
			Param param = (Param ) entity;
			// Parameters get maxBytesPerChar from their type's param mapping, or 1 when there is
			// none.
			param.setMaxBytesPerChar( getParamMaxBytes(
				(SQLDataSourceMap.SQLDataType ) param.getDataType( ) ) );
		}
	}
	
	/**
	 * Renders just the part that $V stands for, switching on the destination type code; the value
	 * must be of the Java class its case casts to, or a ClassCastException results.
	 */
	private StringBuffer getValueFormat(SQLDataSourceMap.SQLDataType dt, Object val)
	{
		int typeCode = dt.getDestASQLTypeCode( );

		StringBuffer valueFormat = new StringBuffer( );
		switch( typeCode )
		{
			case java.sql.Types.VARCHAR:
				valueFormat.append( '\'' );
				// Embedded quotes are doubled, so O'Neil becomes 'O''Neil'.
				valueFormat.append( StringUtil.replace( ( String ) val, "'", "''" ) );
				valueFormat.append( '\'' );
				break;

			case java.sql.Types.TIMESTAMP:
				valueFormat.append( '\'' );
				valueFormat.append( this.formatTimeStampFormat( dt, ( Date ) val ) );
				valueFormat.append( '\'' );
				break;

			case java.sql.Types.DOUBLE:
				valueFormat.append( this.formatDoubleFormat( dt, ( Double ) val ) );
				break;

			case java.sql.Types.DECIMAL:
				valueFormat.append( ( ( BigDecimal ) val ).toString( ) );
				break;

			// boolean type code
			case DomainInfo.ASQLType.BOOLEAN:
				boolean b = ( ( Boolean ) val ).booleanValue( );
				// Booleans become a predicate rather than a value: true renders as 1 = 1 and false
				// as 1 = 2.
				valueFormat.append( b ? "1 = 1" : "1 = 2" );
				break;

			default:
				// Other types use the value's toString through StringBuffer.append(Object).
				valueFormat.append( val );
				break;
		}

		return ( valueFormat );
	}

	/**
	 * Returns the first mapping found for the type over a list of sqlFields values ordered from
	 * most specific to least, or null if none matches.
	 */
	private XMLDSMappings.XMLLiteralMapping getLiteralMapping( LiteralMappingInfo info )
	{
		int asqlTypeCode = info.getASQLTypeCode( );
		Object val = info.getValue( );

		// Look for the most specific literal mapping.
		List possibleSqlFields = new ArrayList( );
		// Entries are inserted at index 0, so each later insertion is tried before earlier ones,
		// which leaves ANY_FIELDS as the last resort.
		possibleSqlFields.add( 0, new Integer( DomainInfo.SQLFields.ANY_FIELDS ) );
		switch( asqlTypeCode )
		{
			case java.sql.Types.TIMESTAMP:
				Date dateVal = (Date ) val;
				// The time fields are read in the JVM's default time zone.
				Calendar cal = new GregorianCalendar( );
				cal.clear( );
				cal.setTime( dateVal );

				possibleSqlFields.add( 0, new Integer( DomainInfo.SQLFields.ANY_FIELDS ) );
				// Worked examples: 10:30:00.250 tries ANY_FIELDS only; 10:30:00.000 tries
				// DATETIME_FIELDS_ONLY, then ANY_FIELDS; 00:00:00.000 tries DATE_FIELDS_ONLY, then
				// DATETIME_FIELDS_ONLY, then ANY_FIELDS.
				if( cal.get( Calendar.MILLISECOND ) == 0 )
				{
					possibleSqlFields.add( 0, new Integer( DomainInfo.SQLFields.DATETIME_FIELDS_ONLY ) );
					if( cal.get( Calendar.HOUR_OF_DAY ) == 0 &&
						cal.get( Calendar.MINUTE ) == 0 &&
						cal.get( Calendar.SECOND ) == 0 )
					{
						possibleSqlFields.add( 0, new Integer( DomainInfo.SQLFields.DATE_FIELDS_ONLY ) );
					}
				}
				break;
		}

		for( int i = 0; i < possibleSqlFields.size( ); i++ )
		{
			Integer sqlFields = ( Integer ) possibleSqlFields.get( i );

			// Check for a mapping for the data type and the specified fields
			XMLDSMappings.XMLLiteralMapping result = literalMappings.getLiteralMapping(
				asqlTypeCode, sqlFields );
			if( result != null )
				return ( result );
		}

		return ( null );
	}

	// Returns a template for the given data type and date-time fields 
	private String getLiteralTemplate( LiteralMappingInfo info )
	{
		// Booleans use the bare $V template whatever the mapping says, so the output is just the 1
		// = 1 or 1 = 2 predicate.
		if( info.getASQLTypeCode( ) == DomainInfo.ASQLType.BOOLEAN )
			return ( "$V" );

		DomainInfo.ASQLTypeInfo typeInfo =
			DomainInfo.getASQLScalarTypeInfo( info.getASQLTypeCode( ) );
		String template = getLiteralTemplate( info, typeInfo.getDefaultLiteralTemplate( ) );

		return ( template );
	}

	// Returns the template from the mapping, or the given default template if
	// none is specified.
	private String getLiteralTemplate( LiteralMappingInfo info, String defaultTemplate )
	{
		// A matched mapping without a template still falls back to the default, so such a mapping
		// can supply only maxBytesPerChar, a value format or a target type.
		XMLDSMappings.XMLLiteralMapping literalMapping = getLiteralMapping( info );
		if( literalMapping != null )
		{
			String template = literalMapping.getTemplate( );
			if( template != null )
				return ( template );
		}

		return ( defaultTemplate );
	}

	/**
	 * Returns the domain's data type named by the matched mapping's targetDataType, or null when
	 * no mapping matches or the mapping names none.
	 */
	SQLDataSourceMap.SQLDataType getLiteralDestType( int asqlTypeCode, Object literalValue )
	{
		LiteralMappingInfo info = new LiteralMappingInfo( asqlTypeCode, literalValue );
		XMLDSMappings.XMLLiteralMapping literalMapping = getLiteralMapping( info );
		if( literalMapping != null && literalMapping.getTargetDataType( ) != null )
		{
			return ( (SQLDataSourceMap.SQLDataType ) map.getSQLDomain( ).getDataType(
				literalMapping.getTargetDataType( ) ) );
		}
		else
			return ( null );
	}

	// This returns the maximum number of bytes per characters in the literal
	private int getLiteralMaxBytes( LiteralMappingInfo info )
	{
		XMLDSMappings.XMLLiteralMapping literalMapping = getLiteralMapping( info );
		// Defaults to 1 byte per character when no mapping matches.
		return ( literalMapping == null ? 1 : literalMapping.getMaxBytesPerChar( ) );
	}

	private XMLDSMappings.XMLParamMapping getParamMapping( SQLDataSourceMap.SQLDataType dt )
	{
		int asqlTypeCode = dt.getDestASQLTypeCode( );
		return ( paramMappings.getParamMapping( asqlTypeCode ) );
	}

	// Returns the param template for this sql data source type, falling back to
	// a CAST (or CONVERT for non-database types) default.
	private String getParamTemplate( SQLDataSourceMap.SQLDataType dt )
	{
		// Real database types default to a CAST using the full declaration ($R); other types fall
		// back to the JDBC escape-syntax CONVERT using the type name ($Q).
		String defaultTemplate = "CAST (? AS $R)";

		if( dt.isRealDBType( ) == false )
		{
			defaultTemplate = "{ FN CONVERT (?, $Q) }";
		}

		return getParamTemplate( dt, defaultTemplate );
	}

	private String getParamTemplate( SQLDataSourceMap.SQLDataType dt, String defaultTemplate )
	{
		// As with literals, a param mapping without a template only affects maxBytesPerChar.
		XMLDSMappings.XMLParamMapping paramMapping = getParamMapping( dt );
		if( paramMapping != null )
		{
			String template = paramMapping.getTemplate( );
			if( template != null )
				return ( template );
		}

		return ( defaultTemplate );
	}

	private int getParamMaxBytes( SQLDataSourceMap.SQLDataType dt )
	{
		XMLDSMappings.XMLParamMapping paramMapping = getParamMapping( dt );
		return ( paramMapping == null ? 1 : paramMapping.getMaxBytesPerChar( ) );
	}

	/**
	 * Walks the literal template one symbol at a time, appending the substitution for each symbol
	 * and copying any other text read unchanged.
	 */
	private void formatLiteral( LiteralMappingInfo info, SQLDataSourceMap.SQLDataType dt,
			StringBuffer valueFormat, StringBuffer format )
	{
		String template = getLiteralTemplate( info);
		TemplateParser.State parseState = new TemplateParser.State( template );
		while( !parseState.endOfString( ) )
		{
			parseState = LITERAL_PARSER.parseLocation( parseState );
			switch( parseState.getLastSymbolRead( ) )
			{
				case 2:
					format.append( dt.getName( ) );
					break;

				case 1:
					// $R declares the type with the literal mapping's max bytes per character, so
					// declared widths follow the mapping.
					format.append( dt.getDataTypeDecl( getLiteralMaxBytes( info ) ) );
					break;

				case 3:
					format.append( valueFormat );
					break;

				case 201:
					format.append( '$' );
					break;
				default:
					format.append( parseState.getLastStringRead( ) );
			}
		}
	}

	/**
	 * Throws if the literal template contains an incomplete template variable. */
	private void validateLiteralTemplate( XMLDSMappings.XMLLiteralMapping literalMapping )
			throws LocalizedException
	{
		// A missing template is allowed; formatting then uses the type's default literal template.
		if( literalMapping.getTemplate( ) == null )
		{
			return;
		}

		TemplateParser.State parseState = new TemplateParser.State( literalMapping.getTemplate( ) );
		while( !parseState.endOfString( ) )
		{
			parseState = LITERAL_PARSER.parseLocation( parseState );
			switch( parseState.getLastSymbolRead( ) )
			{
				case 200:
					throw new LocalizedException( "nie.userdomain.IncompleteLiteralTemplateVar",
							DomainInfo.XMLASQLTypeEnum.enumToString(
								literalMapping.getDataTypeName( ) ),
							map.getName( ) );
				default: // do nothing
			}
		}
	}

	/** 
	 * Checks that the mapping's sqlFields is either unspecified or one of the
	 * specific fields allowed for the data type.
	 */
	private boolean checkSQLFields( int typeCode, XMLDSMappings.XMLLiteralMapping literalMapping )
	{
		int sqlFields = literalMapping.getSqlFields( );

		if( sqlFields == DomainInfo.SQLFields.ANY_FIELDS )
			return ( true );
			
		// Any other value is valid only if it appears in the type's own list of specific
		// sqlFields; a type with an empty list accepts only ANY_FIELDS.
		int[] specificSQLFields = DomainInfo.getASQLScalarTypeInfo( typeCode ).getSpecificSQLFields( );
		for( int i = 0; i < specificSQLFields.length; i++ )
		{
			if( specificSQLFields[ i ] == sqlFields )
				return ( true );
		}
		
		return ( false );
	}
	
	/**
	 * Same walk as formatLiteral but with PARAM_PARSER; here $R uses the parameter mapping's max
	 * bytes per character.
	 */
	private void formatParam( String template, SQLDataSourceMap.SQLDataType dt,
			StringBuffer format )
	{
		TemplateParser.State parseState = new TemplateParser.State( template );
		while( !parseState.endOfString( ) )
		{
			parseState = PARAM_PARSER.parseLocation( parseState );
			switch( parseState.getLastSymbolRead( ) )
			{
				case 2:
					format.append( dt.getName( ) );
					break;

				case 1:
					format.append( dt.getDataTypeDecl( getParamMaxBytes( dt ) ) );
					break;

				case 201:
					format.append( '$' );
					break;

				default:
					format.append( parseState.getLastStringRead( ) );
			}
		}
	}
	
	/**
	 * Throws if the param template contains an incomplete template variable. */
	private void validateParamTemplate( XMLDSMappings.XMLParamMapping paramMapping )
			throws LocalizedException
	{
		// A missing template is allowed; getParamTemplate then supplies the CAST or CONVERT
		// default.
		if( paramMapping.getTemplate( ) == null )
		{
			return;
		}

		TemplateParser.State parseState = new TemplateParser.State( 
				paramMapping.getTemplate( ) );
		while( !parseState.endOfString( ) )
		{
			parseState = PARAM_PARSER.parseLocation( parseState );
			switch( parseState.getLastSymbolRead( ) )
			{
				case 200:
					throw new LocalizedException( "nie.userdomain.IncompleteParamTemplateVar",
							DomainInfo.XMLASQLTypeEnum.enumToString(
								paramMapping.getDataTypeName( ) ),
							map.getName( ) );
				default: // do nothing
			}
		}
	}

}
