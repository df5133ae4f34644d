package com.obvivio.data.oda.ais.helper;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.spec.result.ColumnIdentifier;
import org.eclipse.datatools.connectivity.oda.spec.result.SortSpecification;
import org.eclipse.datatools.connectivity.oda.spec.util.ValidatorUtil;

/*******************************************************************************
 * Helper for the specification of sorting of an ODA query/result
 *******************************************************************************/
public class SortSpecHelper
{

	public static final String SORT_DIRECTION_ASC = "ASC"; //$NON-NLS-1$
	public static final String SORT_DIRECTION_DESC = "DESC"; //$NON-NLS-1$

	/*****************************************************************************
	 * Converts a resultset sort specification for the results of a query model
	 * 
	 * @param sortSpec
	 * @param queryModel
	 * @return true if at least one order by column was added
	 * @throws OdaException
	 *******************************************************************************/
	public static boolean convert( SortSpecification sortSpec, QueryModel queryModel )
			throws OdaException
	{
		// A null or empty spec adds nothing and returns false; the order-by and group-by lists are
		// left unchanged.
		if ( sortSpec == null || sortSpec.getSortKeyCount( ) == 0 )
			return false;

		boolean addedOrderByCols = false;
		List<QueryModel.ResultColumn> orderByItemsInGroupByList = new ArrayList<>( );
		List<QueryModel.ResultColumn> orderByResultColumns = new ArrayList<>( );

		// Process the sort key requirements
		int numSortKeys = sortSpec.getSortKeyCount( );
		// Sort keys are numbered from 1 in SortSpecification, so i runs from 1 to the key count.
		// Any OdaException raised for a key is rethrown wrapped with that key's number i.
		for ( int i = 1; i <= numSortKeys; i++ )
		{
			String orderBySpec;
			try
			{
				if ( !sortSpec.getSortColumn( i ).isValid( ) )
				{
					LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.INVALID_SORT_COLUMN", //$NON-NLS-1$
							sortSpec.getSortColumn( i ).toString( ) );
					throw new OdaException( le );
				}
				// Duplicates are detected on the resolved result column, not on the identifier. If
				// a name key and a number key resolve to the same column, only the first key and
				// its direction are kept.
				QueryModel.ResultColumn rc = getCorrespondingResultColumn( sortSpec.getSortColumn( i ),
						queryModel );
				if ( orderByResultColumns.contains( rc ) )
					continue; // skip duplicate order by spec

				// This throws for any null ordering. If key k fails, the order-by entries for keys
				// 1 to k-1 are already appended, and the group-by reordering below does not run.
				orderBySpec = createOrderBySpec( queryModel,
						sortSpec.getSortColumn( i ),
						sortSpec.getSortDirection( i ),
						sortSpec.getNullOrdering( i ) );

				orderByResultColumns.add( rc );

				// @oda.todo: Check this behaviour - if
				// order by is on grp item, it will come
				// up in the following order!!!
				if ( queryModel.getGroupByList( ).contains( rc ) )
				{
					orderByItemsInGroupByList.add( rc );
				}
			}
			catch ( OdaException ex )
			{
				throw ValidatorUtil.newSortKeyException( i, ex );
			}

			// Only keys that resolve successfully and are not duplicates reach this point, so the
			// return value is true only if at least one entry was appended.
			queryModel.getOrderByList( ).add( orderBySpec );
			addedOrderByCols = true;
		}

		// Sort columns in the GroupBy list are moved to the front of
		// the list, in the same order as specified in the sort spec.
		queryModel.getGroupByList( ).removeAll( orderByItemsInGroupByList );
		// Grouped sort columns move to the front in sort-key order, and the rest keep their order.
		// For example, group-by [A, B, C] with sort keys C then A becomes [C, A, B].
		queryModel.getGroupByList( ).addAll( 0, orderByItemsInGroupByList );
		return addedOrderByCols;
	}

	/**
	 * Builds one ORDER BY item of the form "<column> ASC|DESC". It throws when null ordering is
	 * requested.
	 */
	private static String createOrderBySpec( QueryModel queryModel,
			ColumnIdentifier sortColumn, int sortDirection, int nullOrdering )
			throws OdaException
	{
		String ordedByCol;
		String sortDir;
		QueryModel.ResultColumn rc = getCorrespondingResultColumn( sortColumn, queryModel );

		if ( sortColumn.isIdentifiedByNumber( ) )
		{
			// If column number is identical to its position
			// in the select list it can be used as order by
			// column number.

			// Use value as a number to determine position in select list
			int orderColPos = sortColumn.getNumber( ).intValue( ) - 1;
			int colPos = queryModel.getSelectList( ).indexOf( rc );
			// A column number is emitted as-is only when it matches the column's 0-based
			// select-list index plus 1. For example, key 3 for the column at index 2 gives "3".
			// Number keys resolve against the original select list, so the column may be absent
			// from the current list; then indexOf is -1 and the formatted identifier is used.
			if ( orderColPos == colPos ) // column number is identical to its
											// position
				ordedByCol = sortColumn.getNumber( ).intValue( ) + ""; //$NON-NLS-1$
			else
				// column position different than its column number
				ordedByCol = QueryModel.formatColumnIdentifier( rc.getIdentifier( ) );
		}
		else
			ordedByCol = QueryModel.formatColumnIdentifier( rc.getIdentifier( ) );

		// Construct the sort direction string; 0 is ascending
		sortDir = ( ( sortDirection == SortSpecification.ORDERING_ASC ) ? SORT_DIRECTION_ASC
				: SORT_DIRECTION_DESC );

		// Any specified null ordering is rejected
		if ( nullOrdering != SortSpecification.NULL_ORDERING_NONE )
		{
			// AIS does not support null ordering
			throw new OdaException( new IllegalStateException( "Null Ordering not supported" ) ); //$NON-NLS-1$
		}

		// Example results are "2 DESC" or a formatted identifier followed by " ASC". Any direction
		// other than 0 produces DESC.
		return ordedByCol + " " + sortDir; //$NON-NLS-1$
	}

	/*****************************************************************************
	 * Gets corresponding resultcolumn for a columnidentifier;
	 * 
	 * @param columnIdentifier
	 * @param queryModel
	 * @throws OdaException
	 *******************************************************************************/
	private static QueryModel.ResultColumn getCorrespondingResultColumn(
			ColumnIdentifier columnIdentifier, QueryModel queryModel )
			throws OdaException
	{
		// A name lookup searches the current select list first and falls back to the original
		// select list. It must end with exactly one match. A number lookup searches only the
		// original select list.
		List<QueryModel.ResultColumn> matchingColumns;

		if ( !columnIdentifier.isIdentifiedByNumber( ) )
		{
			matchingColumns = QueryModel.findResultColumns( queryModel.getSelectList( ),
					columnIdentifier );
			if ( matchingColumns.isEmpty( ) )
			{
				// check if the column is in the list
				// of OrigSelectListItems(not
				// necessarily in the select list)
				matchingColumns = QueryModel.findResultColumns( queryModel.getOrigSelectList( ),
						columnIdentifier );
				if ( matchingColumns.isEmpty( ) )
				{
					LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.INVALID_SORT_COLUMN", //$NON-NLS-1$
							columnIdentifier.toString( ) );
					throw new OdaException( le );
				}
			}
			// The check applies to whichever list produced the matches. More than one match is
			// reported as UNRESOLVED_COLUMN; no match has already been reported as
			// INVALID_SORT_COLUMN.
			if ( matchingColumns.size( ) != 1 )
			{
				LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.UNRESOLVED_COLUMN", //$NON-NLS-1$
						columnIdentifier.toString( ) );
				throw new OdaException( le );
			}

			return matchingColumns.get( 0 );
		}

		// column number is not empty and hence should match a column
		// number in the orig select list
		matchingColumns = QueryModel.findResultColumns( queryModel.getOrigSelectList( ),
				columnIdentifier );
		if ( matchingColumns.isEmpty( ) )
		{
			LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.INVALID_SORT_COLUMN", //$NON-NLS-1$
					columnIdentifier.toString( ) );
			throw new OdaException( le );
		}

		// Number lookups return the first match without a uniqueness check.
		return matchingColumns.get( 0 );
	}
}
