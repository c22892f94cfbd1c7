/*
 * Builds P2TAFormula trees from XPath path and step expressions during a traversal; every other
 * expression kind visited here yields a null result. visitPath traverses each operand through its
 * own P2TATraversal with this visitor, so nested steps are converted by visitStep and gathered
 * under one step-combination node. Both visits return SKIP_ALL, so the outer traversal does not
 * descend again into children already handled here.
 */
package fr.valvania.P2TA;

import fr.dalrirex.wam.ia.XQueryCoreDefaultVisitor;
import fr.dalrirex.wam.xpath.Visitor;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;
import fr.dalrirex.wam.xquery.updatefacility.DeleteExpr;
import fr.dalrirex.wam.xquery.updatefacility.InsertExpr;
import fr.dalrirex.wam.xquery.updatefacility.RenameExpr;
import fr.dalrirex.wam.xquery.updatefacility.ReplaceExpr;
import fr.valvania.P2TA.P2TAFormula.P2TAFormula;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;

public class P2TAVisitor extends XQueryCoreDefaultVisitor {

	/**
	 * This one traversal is reused for every operand of every path visited by this visitor.
	 */
	P2TATraversal tr = new P2TATraversal();
	XQueryExpressionFactory factory = new XQueryExpressionFactory();

	@Override
	public Visitor.VisitResult visitFunctionCall(FunctionCall func) {
		// Function calls and the other expression kinds overridden below produce no formula.
		return null;
	}

	@Override
	public Visitor.VisitResult visitPath(PathExpr path) {
		P2TAFormula formula = new P2TAFormula(P2TAFormula.PATH_FORMULA_STEP_COMBINATION);
		
		// operands are added last to first
		for (int i=path.getOperandCount()-1; i>=0; --i) {
			try {
				// If an operand's traversal throws, the trace is printed and that operand is left
				// out of the combination.
				formula.addSubFormula((P2TAFormula) tr.traversePrim(path.getOperand(i), this).getResult());
			} catch (XPath20Exception e) {
				e.printStackTrace();
			}
		}
		return new Visitor.VisitResult(Visitor.SKIP_ALL, formula);
	}

	@Override
	public Visitor.VisitResult visitStep(StepExpr step) {

		try {
			P2TAFormula output = null;
			// Wrapper for the axis step; it stays childless when the axis type matches none of the
			// cases below.
			P2TAFormula output1 = new P2TAFormula(P2TAFormula.NODE_FORMULA_EXISTS_PATH_FORMULA);
			
			switch(step.getAxisType()) {
			case 1:
			case 2:
			case 5:
			case 6:
				// The raw axis type number becomes the tag of the single-step formula.
				output1.addSubFormula(new P2TAFormula(P2TAFormula.PATH_FORMULA_STEP,step.getAxisType()));
				break;
			case 3:
			case 7:
			case 8:
			case 9:
			case 13:
				// These axis types get a recursive step instead, which is also tagged with the
				// axis number.
				output1.addSubFormula(new P2TAFormula(P2TAFormula.PATH_FORMULA_RECURSIVE_STEP,step.getAxisType()));
				break;
			}
 			
			
			// For a name test the result is an AND of the symbol, tagged with the string from
			// getString(false), and output1. output1 is returned alone for other node tests.
			if (step.getNodeTest().isNameTest()) {
				output = new P2TAFormula(P2TAFormula.NODE_FORMULA_AND);
				output.addSubFormula(new P2TAFormula(P2TAFormula.NODE_FORMULA_SYMBOL,
								step.getNodeTest().getString(false)));
				output.addSubFormula(output1);
			} else {
				output = output1;
			}

			return new Visitor.VisitResult(Visitor.SKIP_ALL, output);
		} catch (XPath20Exception e) {
			// A failure while reading the axis or the node test prints the trace, and the visit
			// then returns null.
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public Visitor.VisitResult visitVariable(Variable var) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitOperator(OperatorExpr operator) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitFor(ForAndQuantifiedExpr expr) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitElementConstructor(CoreConstructor eltConst) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitConditional(ConditionalExpr condition) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitDelete(DeleteExpr c) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitInsert(InsertExpr c) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitRename(RenameExpr c) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitReplace(ReplaceExpr c) {
		return null;
	}

}
