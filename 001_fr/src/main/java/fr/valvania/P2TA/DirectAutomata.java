/*
 * Translates a hard-coded XPath expression into a P2TAFormula tree by traversing it with
 * P2TAVisitor, prints that tree, then prints every formula in the sets returned by getStates.
 * getClosure walks the tree recursively to collect subformulas, and getStates wraps that single
 * closure as its only state set.
 */
package fr.valvania.P2TA;

import fr.dalrirex.wam.xpath.Visitor;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;
import fr.valvania.P2TA.P2TAFormula.P2TAFormula;

import java.util.HashSet;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;

public class DirectAutomata {
	
	public static void main(String[] args) throws XPath20Exception {
		String xpath="x/y/parent::z//t/*/ancestor::f";
		XQueryExpressionFactory fac = new XQueryExpressionFactory();
		Expr expr = fac.createExpr(xpath);
		P2TATraversal traverser=new P2TATraversal();
		Visitor.VisitResult result=traverser.traversePrim(expr, new P2TAVisitor());
		
		P2TAFormula formula = (P2TAFormula)result.getResult();
		formula.print();
		
		HashSet<HashSet<P2TAFormula>> formulaStates = getStates(formula);
		
		for (HashSet<P2TAFormula> hashSet : formulaStates) {
			for (P2TAFormula p2taFormula : hashSet) {
				p2taFormula.print();
			}
		}
	}
	
	/**
	 * Collects the formula and its subformulas into a set, recursing according to the type; any
	 * type not listed in the switch makes it return null.
	 */
	public static HashSet<P2TAFormula> getClosure(P2TAFormula formula) {
		
		HashSet<P2TAFormula> output = new HashSet<P2TAFormula>();
		
		switch (formula.getType()) {
		case P2TAFormula.NODE_FORMULA_OR:
		case P2TAFormula.NODE_FORMULA_AND:
		case P2TAFormula.PATH_FORMULA_OR:
		case P2TAFormula.PATH_FORMULA_STEP_COMBINATION:
			output.add(formula);
			// every child: a step combination has one per step
			for (int k = 0; k < formula.getChildCount(); k++)
				output.addAll(getClosure(formula.getChild(k)));
			return output;
		case P2TAFormula.NODE_FORMULA_EXISTS_PATH_FORMULA:
		case P2TAFormula.NODE_FORMULA_NEGATION:
		case P2TAFormula.PATH_FORMULA_EXISTS_NODE_FORMULA:
			output.add(formula);
			output.addAll(getClosure(formula.getChild(0)));
			return output;
		// These types contribute only themselves, and their children are not visited.
		case P2TAFormula.NODE_FORMULA_SYMBOL:
		case P2TAFormula.PATH_FORMULA_RECURSIVE_STEP:
		case P2TAFormula.PATH_FORMULA_STEP:
			output.add(formula);
			return output;
		// A recursive conditional step recurses into its first child's first child, so that
		// intermediate child is never added to the set.
		case P2TAFormula.PATH_FORMULA_RECURSIVE_CONDITIONAL_STEP:
			output.add(formula);
			output.addAll(getClosure(formula.getChild(0).getChild(0)));
			return output;
		}
		
		return null;
	}
	
	/**
	 * Returns a set holding exactly one element, the closure of formula.
	 */
	public static  HashSet<HashSet<P2TAFormula>> getStates (P2TAFormula formula) {
		HashSet<HashSet<P2TAFormula>> output = new HashSet<HashSet<P2TAFormula>>();
		
		HashSet<P2TAFormula> closure = getClosure(formula);
		output.add(closure);
		
		return output;
	}
	
}
