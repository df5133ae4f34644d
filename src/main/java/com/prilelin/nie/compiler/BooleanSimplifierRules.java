/*
 * Builds one shared Simplifier and, in a static block, registers a single rule that rewrites
 * not(not(x)) to x. The rule reports true only when it has replaced the node.
 */
package com.prilelin.nie.compiler;

import com.prilelin.typesystem.domains.NimbleDomain;

/**
 * Collection of rules for Simplifier
 */
public final class BooleanSimplifierRules
{
	 public final static Simplifier.IRule REMOVE_NOT_NOT = new RemoveNotNot();
	 public final static Simplifier SIMPLIFIER = new Simplifier();
	 
	 static
	 {
		 SIMPLIFIER.addRule(REMOVE_NOT_NOT);
	 }
	 	 
	 private final static class RemoveNotNot implements Simplifier.IRule
	 {
		 public String getRuleID()
		 {
			 return "REMOVE_NOT_NOT";
		 }

		 public boolean apply(ExprDAG.Node node)
		 {
			 boolean ruleApplied = false;
			 
			 // kid[0] is read right after a successful match, so match is relied on to fill slot 0
			 // with the matched operand; expr works the same way one level deeper.
			 ExprDAG.Node[] kid = {null};
			 
			 ExprDAG.Node[] expr = {null};
			 
			 //not(not(x))
			 if (    node.match(NimbleDomain.FN_NOT,kid) 
					 && kid[0].match(NimbleDomain.FN_NOT,expr) )
			 {
				 node.replaceWith(expr[0]);
				 
				 ruleApplied = true;
			 }
			 
			 return ruleApplied;
		 }
	 }//end RemoveNotNot
	 
}//end BooleanSimplifierRules
