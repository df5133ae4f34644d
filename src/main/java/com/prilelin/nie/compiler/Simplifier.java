/*
 * Rewrites ExprDAG nodes with pluggable rules: at each node the rules are tried in insertion
 * order, and the first one that applies counts as a change. simplify repeats whole passes over the
 * tree until a pass applies no rule. Rule IDs are unique within a simplifier, and
 * LOGICAL_SIMPLIFIER is a shared instance loaded with the boolean rules during class
 * initialization.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.Objects;

public final class Simplifier {
	public interface IRule { 
		public String getRuleID();
		/**
		 * Returns true when it changed the node; a rule that keeps returning true makes simplify
		 * loop forever.
		 */
		public boolean apply(ExprDAG.Node who) throws LocalizedException;
	}
	
	public static final Simplifier LOGICAL_SIMPLIFIER=new Simplifier();
	
	static {
		LOGICAL_SIMPLIFIER.addRules(BooleanSimplifierRules.SIMPLIFIER);
	}

	private ArrayList rules=new ArrayList();
	
    /**
     * Each pass starts again at the root with no parent and stops once a pass reports no change.
     */
    public void simplify( ExprDAG.Node node ) throws LocalizedException { 
    	while(simplify(null,node));
    }
    
    /**
     * When no rule fits, it recurses into every kid and ORs their results. When a rule applies, it
     * runs a single extra pass over the parent's kids, the changed node among them, ignores that
     * result and returns true. At the root only the outer loop reruns.
     */
    private boolean simplify( ExprDAG.Node parent, ExprDAG.Node child ) throws LocalizedException
    { 
    	IRule rule=null;
    	int cnt=rules.size();
    	for(int i=0;i<cnt;++i) {
    		IRule temp=(IRule)rules.get(i);
    		if (temp.apply(child)) {
    			rule=temp;
    			break;
    		}
    	}
    	
    	if (rule == null) {
    		boolean ret=false;
    		int count = child.kids.size();
    		for( int i = 0; i < count; i++ ) 
    			ret |= simplify( child, (ExprDAG.Node)child.kids.get( i ) );
    		return ret;
    	}
    	else {
    		rule.getRuleID();
    		// Applying rule might change the node. Try to apply more rules in a loop
    		if (parent!=null) {
	    		int count = parent.kids.size();
	    		for( int i = 0; i < count; i++ ) 
	    			simplify( parent, (ExprDAG.Node)parent.kids.get( i ) );    			
    		}
    		return true;
    	}
    }

    /**
     * Rule IDs are compared with Objects.equals, so two null IDs also count as duplicates and the
     * rule added first is kept.
     */
    public void addRule(IRule rule) {
    	int cnt=rules.size();
    	for (int i=0;i<cnt;++i) {
    		IRule cur=(IRule)rules.get(i);
    		if (Objects.equals(cur.getRuleID(), rule.getRuleID())) 
    		return;
    	}
    	rules.add(rule);		
    }
    
    public void addRules(Simplifier simplifier) {
    	int cnt=simplifier.rules.size();
    	for (int i=0;i<cnt;++i) {
    		addRule((IRule)simplifier.rules.get(i));
    	}
    }
    
    public String toString() {
    	StringBuffer buf=new StringBuffer();
    	buf.append("Rule-Based Simplifier\n");
    	int cnt=rules.size();
    	for (int i=0;i<cnt;++i) {
    		IRule rule=(IRule)rules.get(i);
    		// Rules are numbered from 1 in the order they are tried.
    		buf.append((i+1)+". "+rule.getRuleID()+"\n");
    	}
    	return buf.toString();
    }
}
