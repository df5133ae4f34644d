package com.obvivio.util.server;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.Integers;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class implements a disjoint sets data structure.
 *
 */
public final class UnionFind
{
	/**
	 * parents maps each known element to its parent; a root maps to itself, and an element absent
	 * from the map is its own root.
	 */
	final Map parents = new HashMap();
	/**
	 * Weights are kept only for roots that absorbed another set; a missing entry means a single
	 * element.
	 */
	final Map weights = new HashMap();

	/**
	 * compressPath
	 *
	 * This is the "path compression" algorithm, which makes the "find" operator
	 * nearly O(1).
	 *
	 * @param obj the current node to be evaluated
	 * @param root the root of the current equivalence class
	 */
	private void compressPath( Object obj, Object root ) {
		// Walks from obj toward the root, pointing every node on the way straight at root; it also
		// adds obj to parents when it was absent.
		Object parent = parents.get( obj );
        for ( ;; ) {
            parents.put( obj, root );
            if ( parent == null || parent == obj ) {
                break;
            }

			obj = parent;
			parent = parents.get( obj );
        }
    }

    /**
     * getWeight
	 * 
	 * @param root root object
	 * @return the weight estimate of this root's equivalence class (its size).
     */
    private int getWeight( Object root ) {
        Object weight = weights.get( root );
		if ( weight == null ) {
			return 1;
		} else {
			return( ( (Integer)weight ).intValue() );
		}
	}

	/**
	 * canonicalize
	 *
	 * "loops through all the entries in the table and updates the canonRep,
	 * to be the 'best' canonRep as determined by the current notion of weight."
	 *
	 */
	private void canonicalize() {
		Iterator it = parents.keySet().iterator(  );

		while ( it.hasNext(  ) ) {
			Object element = it.next(  );
			Object canonRep = getCanonRep( element );

			if ( element != canonRep ) {
				compressPath( element, canonRep );
			}
		}
	}

	/**
	 * Find out the root of the given object.
	 * @param obj the object
	 * @return the root of the given object
	 */
	public Object getCanonRep( Object obj ) {
		Object parent = parents.get( obj );
        Object current = obj;

		// Read only: the path is not compressed here, and an unknown obj is returned as itself.
		while ( parent != null && parent != current ) {
            current = parent;
			parent = parents.get( current );
		}

        return( current );
    }

    /**
     * Determines if two objects are in the same set.
	 * @param u one object
	 * @param v the other object
	 * @return true if they are, false otherwise.
     */
    public boolean sameSet( Object u, Object v ) {
        Object uroot = getCanonRep( u );
        Object vroot = getCanonRep( v );

		// Compressing also registers u and v, so they appear in later results even when never
		// merged.
		compressPath( u, uroot );
        compressPath( v, vroot );

		return( uroot == vroot );
    }

    /**
     * Merges two objects in the union find.
	 * @param u one object
	 * @param v the other object
     */
    public void merge( Object u, Object v ) {
        Object uroot = getCanonRep( u );
        Object vroot = getCanonRep( v );

		compressPath( u, uroot );
        compressPath( v, vroot );

		if ( uroot != vroot ) {
            int uweight = getWeight( uroot );
            int vweight = getWeight( vroot );

			// The surviving root takes the summed weight, e.g. sets of 2 and 3 give 5; on a tie
			// v's root goes under u's.
			Integer weight = Integers.pool( uweight + vweight );
			if ( uweight <= vweight ) {
				parents.put( vroot, uroot );
                weights.put( uroot, weight );
			} else {
				parents.put( uroot, vroot );
                weights.put( vroot, weight );
			}
		}
	}

	/**
	 * getCanon2EqClassMap
     *
     * Returns the Map, from canonRep to equivalence class.
	 * @return the map from cononRep object to a set of objects
	 *          in the same set
	 */
	public Map getCanon2EqClassMap() {
        // Must run first: afterwards every element maps directly to its root, and the grouping
        // below uses that direct parent.
        canonicalize();

		Map result = new HashMap();
		Iterator it = parents.keySet().iterator();
        while ( it.hasNext() ) {
            Object element = it.next();
			Object canonRep = parents.get( element );
            DebugUtil.nassert( canonRep != null, "canonRep accidently null" );

			Set equivalenceClass = (Set)result.get( canonRep );
            if ( equivalenceClass == null ) {
                equivalenceClass = new ArraySet();
                result.put(canonRep, equivalenceClass);
            }
            equivalenceClass.add( element );
        }
	    return result;
    }

    /**
     * Gets the set of all equivalence classes.
     * @return the set of all equivalence classes in the union find
     */
    public Set getEquivalenceClasses() {
        Collection eqClasses = getCanon2EqClassMap().values();
        Set result = new ArraySet( eqClasses.size() );
        Iterator it = eqClasses.iterator();
        while ( it.hasNext() )  {
            result.add( it.next() );
        }
        return( result );
    }

	/**
	 * for debugging.
	 * @return the string rep.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Iterator objs = parents.keySet().iterator();
		while ( objs.hasNext() ) {
			Object obj = objs.next();
			Object root = getCanonRep( obj );
			buf.append( obj.toString() );
			buf.append( " -> " );
			buf.append( root.toString() );
			buf.append( '\n' );
		}
		return buf.toString();
	}
}
