/*
 * Adds per-function limits from a user-defined function mapping on top of the operand checks
 * inherited from OperandRestrictions, and formats a subquery's select item for that function from
 * the mapping's select item template. In that template, $V stands for the select item, $P followed
 * by an operand index for the left-hand operand, and $$ for a literal '$'.
 * validateSubQuerySelectItemTemplate checks the same template in advance, so formatRHSSelectItem
 * can rely on there being no index above 0 and no lone '$'.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.sql.SelectQuery;
import com.prilelin.typesystem.ExprFormat;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.TemplateParser;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.List;

/**
 *  <p>
 *  This class is used for userdefined domains to impose restrictions on function and
 *  operator applications, as defined in the XML descriptions.
 *  </p>
 */

public class MappingRestriction
	extends OperandRestrictions
{
	// Tokens for parsing "select item" type templates.
	public static final TemplateParser SELECT_ITEM_PARSER = new TemplateParser();
	static
	{
		SELECT_ITEM_PARSER.registerTemplSymbol( "$V", 3 );
		SELECT_ITEM_PARSER.registerTemplSymbol( "$$", 201 );
		SELECT_ITEM_PARSER.registerTemplSymbol( "$P", 4 );
		SELECT_ITEM_PARSER.registerTemplSymbol( "$", 200 );		
	}

	/**
	 * Inner class that reads the enclosing restriction's func, so it is created through
	 * getSubQuerySelectItemFormatter on a constructed MappingRestriction.
	 */
	public class SubQuerySelectItemFormatter
		implements Function.ISubQuerySelectItemFormatter
	{
		private final IExprEntity lhs;

		SubQuerySelectItemFormatter( IExprEntity lhs )
		{
			this.lhs = lhs;
		}
		
		String getTemplate( )
		{
			XMLDSMappings.XMLTemplate xmlTemplate =
				func.getFuncMapping( ).getSubQuerySelectItemTemplate( );
			// Passes "$V" exactly as the validator does, so both parse the same text.
			return ( xmlTemplate.getTemplate( "$V" ) );
		}

		public void formatRHSSelectItem( SelectQuery unionQuery, FormatNodeList buf,
				IExprEntity selectItem, boolean noParamsAllowed )
		{
			// Expands the template into buf; for example, the template MAX($V) with select item x
			// renders MAX(x) through ExprFormat, while $P0 renders the stored left-hand operand
			// instead.
			TemplateParser.State parseState = new TemplateParser.State( getTemplate( ) );
			while( !parseState.endOfString( ) )
			{
				parseState = SELECT_ITEM_PARSER.parseLocation( parseState );
				switch( parseState.getLastSymbolRead( ) )
				{
					case 3:
						ExprFormat.formatExpr( selectItem, unionQuery, buf, noParamsAllowed );
						break;
					case 4:
						// Skip the operand index; only the left hand operand is allowed.
						parseState.readNumber( );
						ExprFormat.formatExpr( lhs, unionQuery, buf, noParamsAllowed );
						break;
					case 201:
						buf.append( '$' );
						break;
					default:
						buf.append( parseState.getLastStringRead( ) );
				}
			}
		}
	}
	
	
	private final SQLUserDefinedMap.UserDefinedFunction func;
	
	MappingRestriction( SQLUserDefinedMap.UserDefinedFunction func )
	{
		super( func.getMap( ), func.getFuncMapping( ).getOperands( ) );
		this.func = func;
	}
	
	static void validateSubQuerySelectItemTemplate(
			XMLDSMappings.XMLBaseFunctionMapping functionMapping, SQLUserDefinedMap map )
		throws LocalizedException
	{
		XMLDSMappings.XMLTemplate xmlTemplate =
			functionMapping.getSubQuerySelectItemTemplate( );
		TemplateParser.State parseState = new TemplateParser.State( 
			xmlTemplate.getTemplate( "$V" ) );
		while( !parseState.endOfString( ) )
		{
			parseState = SELECT_ITEM_PARSER.parseLocation( parseState );
			switch( parseState.getLastSymbolRead() )
			{
				case 4:
					// The digits after $P are consumed; any index above 0 is rejected because the
					// formatter can only supply the left-hand operand.
					int opIndex = parseState.readNumber();

					// Only the left hand operand (index 0) is allowed.
					if( opIndex > 0 )
						throw new LocalizedException( "nie.userdomain.IllegalLHSOperandIndex",
							Integer.toString( opIndex ),
							functionMapping.getFunctionId().toString(),
							map.getSQLDomain().getName() );
					break;

				case 200:
					throw new LocalizedException( "nie.userdomain.IncompleteSelectItemTemplateVar",
						functionMapping.getFunctionId().toString(),
						map.getSQLDomain().getName() );
			}
		}
	}

	/**
	 * Checks if the given set of operands can be processed at the database.
	 */
	public boolean canTakeOperands( List operands )
	{
		// Aggregates pass only if the mapping allows pushing the distinct or non-distinct form
		// that matches the first operand; non-aggregates and aggregates without operands pass once
		// the inherited checks do.
		if( super.canTakeOperands( operands) == false )
			return ( false );

		if( !func.isAggregateFn( ) )
			return ( true );
		
		// Doing an aggregate function.
		
		if( operands.isEmpty( ) )
			return ( true );
			
		IExprEntity operand = (IExprEntity )operands.get( 0 );
		
		// Nimble domain entities are not expected here.
		if ( operand.getDomain() == NimbleDomain.DOMAIN )
			throw new IllegalStateException( "canTakeOperands: Cannot process Nimble domain entities.");

		if( DomainInfo.isDistinctExpr( operand ) )
			return func.getFuncMapping( ).pushDistinctAggrs( );
		else
			return func.getFuncMapping( ).pushNonDistinctAggrs( );
	}

	public Function.ISubQuerySelectItemFormatter getSubQuerySelectItemFormatter( IExprEntity lhs )
	{
		return ( new SubQuerySelectItemFormatter( lhs ) );
	}
	
	/**
	 * Taken directly from the function mapping, with no default applied here.
	 */
	public int getMaxBytesPerChar( )
	{
		return func.getFuncMapping( ).getMaxBytesPerChar( );
	}
}
