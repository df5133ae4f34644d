package com.prilelin.nie.compiler;

import com.obvivio.util.server.Queue;

import java.util.ArrayList;
import java.util.List;

/**
 * A useful subroutine for pruning a JoinInGraph.  It attempts to absorb
 * adjoins in the entire graph: kids that join back to the same table as
 * their parent on the same key, and top-level siblings that join to the
 * same table on the same key.  Afterwards it splices out nested
 * self-joins that carry no columns of their own.
 */
final class AbsorbAdjoins
{
	
	static void absorbAdjoins( final JoinInGraph g )
		throws CompilerException
	{	
		// All adjoins are merged before self-joins are spliced, so the splicing sees the merged
		// shape. The root has no parent, hence null.
		absorbAtNode( g.getRoot() );
		simplifySELFs( null, g.getRoot() );
	}

	
	/**
	 * Absorbs parent adjoins (including those exposed by earlier
	 * absorptions) and then sibling adjoins into the given node, and
	 * recurses into the remaining kids.  Each node is visited once.
	 */
	private static void absorbAtNode( final JoinInGraph.Node node )
		throws CompilerException
	{
		// Marks are set but never cleared in this class, so a second pass over the same nodes does
		// nothing.
		if ( node.mark ) 
			return;
		
		node.mark = true;
		
		//compute top level absorbers
		final Queue absorbers = new Queue();
		
		for ( int len = node.kids.size(), i = 0; i < len; i++ )
		{
			final JoinInGraph.Node kid = (JoinInGraph.Node)node.kids.get(i);
			
			if ( isParentAdjoin( node, kid ) )
				absorbers.enqueue( kid );
		}//end for 
		
		//now loop and absorb a single kid from node while enqueueing the grand kids
		while ( !absorbers.isEmpty() )
		{
			final JoinInGraph.Node kid = (JoinInGraph.Node)absorbers.dequeue();

			// absorb leaves kid.kids intact, so the loop below still sees the grandkids that now
			// hang off node. Those are the exposed adjoins.
			absorb( node, node, kid );

			for ( int len = kid.kids.size(), i = 0; i < len; i++ )
			{
				final JoinInGraph.Node grandKid = (JoinInGraph.Node)kid.kids.get(i);
				
				if ( isParentAdjoin( node, grandKid ) )
					absorbers.enqueue( grandKid );
			}//end for 
		}

		// now absorb siblings
		for ( int i = 1; i < node.kids.size(); i++ )
		{
			final JoinInGraph.Node kid1 = (JoinInGraph.Node)node.kids.get(i);
		
			for ( int j = 0; j < i; j++ )
			{
				final JoinInGraph.Node kid2 = (JoinInGraph.Node)node.kids.get(j);
			
				if ( isSiblingAdjoin( node, kid1, kid2 ) )
				{
					absorb( node, kid1, kid2 );
					i--;//fixup!! - ensures we'll process every one
					break;
				}
			}//end for 
		}
				
		// The kid count is stable by now. Recursion reaches moved grandkids at their new place.
		for ( int len = node.kids.size(), i = 0; i < len; i++ )
			absorbAtNode( (JoinInGraph.Node)node.kids.get(i) );
	}

	
	/**
	 * A kid is a parent adjoin if the parent is not virtual, both use the
	 * same table, the kid is not nested, and the kid's parent join key
	 * equals the parent's join key for that kid.
	 */
	private static boolean isParentAdjoin( final JoinInGraph.Node p, final JoinInGraph.Node k )
	{
		if ( p.isVirtual() )
			return false;
	
		if ( p.table != k.table )
			return false;
	
		if ( k.isNested )
			return false;
	
		// A kid with no recorded key under p yields null here, so it is never an adjoin.
		return k.parentJoinKey.equals( p.childJoinKeys.get(k) );
	}//end isParentAdjoin
	
	
	/**
	 * Two siblings are adjoins if neither is nested, join-multiple or
	 * virtual, and both use the same table with the same parent join key.
	 */
	private static boolean isSiblingAdjoin( final JoinInGraph.Node parent, final JoinInGraph.Node kid1, final JoinInGraph.Node kid2 )
	{
		//only top level nodes
		if ( kid1.isNested || kid2.isNested )
			return false;
		
		if ( kid1.isJoinMultiple || kid2.isJoinMultiple )
			return false;

		if ( kid1.isVirtual() || kid2.isVirtual() )
			return false;
	
		if ( kid1.table != kid2.table )
			return false;
	
		if ( !kid1.parentJoinKey.equals( kid2.parentJoinKey ) )
			return false;

		return true;
	}
	
	
	
	/**
	 * Splices out a nested node that joins to its parent's table, has a
	 * single non-nested kid and no columns of its own: the kid becomes
	 * nested, takes over the node's table column and join algorithm, and
	 * the node is absorbed into the parent.
	 */
	private static void simplifySELFs( final JoinInGraph.Node parent, final JoinInGraph.Node node )
	{
		if (    parent != null 
			 && !parent.isVirtual()
			 && !node.isVirtual()
			 && node.isNested
			 && node.table == parent.table 
			 && node.kids.size() == 1 
			 && node.rdbColumns.size() == 0
			 && !((JoinInGraph.Node)node.kids.get(0)).isNested )
		{
			JoinInGraph.Node grandkid = (JoinInGraph.Node)node.kids.get(0);
			
			// The grandkid inherits nested status and the node's table column and join algorithm,
			// so it can stand in place of the node.
			grandkid.isNested = true;//splice out node
			grandkid.tableColumn = node.tableColumn;
			grandkid.joinAlgorithm = node.joinAlgorithm;//preserve join attrib

			// This moves the grandkid, with the node's join key for it and the node's columns,
			// directly under parent.
			absorb( parent, parent, node );

			// The grandkid may itself be a spliceable self-join of parent, so chains collapse
			// fully.
			simplifySELFs( parent, grandkid );

			return;
		}
	
		// This is a copy because recursion can absorb kids out of node.kids and add grandkids to
		// it. Those added grandkids are already handled by the direct call above.
		final List kids = new ArrayList( node.kids );
		
		for (  int len = kids.size(), i = 0; i < len; i++ )
			simplifySELFs( node, (JoinInGraph.Node)kids.get(i) );
	}
	
	
	/**
	 * Detaches y from yParent and moves y's kids and columns to x.
	 * Note, we don't check if the adjoin is valid.
	 */
	private static void absorb( final JoinInGraph.Node yParent, final JoinInGraph.Node x, final JoinInGraph.Node y )
	{
		//detach y
		yParent.childJoinKeys.remove(y);
		yParent.kids.remove(y);
		
		//attach y's kids to x
		for ( int size = y.kids.size(), i = 0; i < size; i++ )
		{
			final JoinInGraph.Node kid = (JoinInGraph.Node)y.kids.get(i);
			
			x.kids.add(kid);
			// The moved kid keeps the join key it had under y, so later adjoin tests against x
			// compare the same key.
			x.childJoinKeys.put( kid, y.childJoinKeys.get( kid ) );
		}
	
		//combine project list!!
		x.ncrColumns.addAll( y.ncrColumns );
		x.rdbColumns.addAll( y.rdbColumns );
	}
	
	
}//end AbsorbAdjoins
