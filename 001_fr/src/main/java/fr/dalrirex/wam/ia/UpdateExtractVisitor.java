/*
 * Rewrites an XQuery update expression so that each update is replaced by its destination
 * expression, while the control structure around it is kept. Conditionals, for expressions and the
 * four listed operator types are rebuilt around their rewritten parts. Those parts are sent back
 * through this visitor with an XQueryCoreExprTraversal. Paths, steps, variables and function calls
 * are returned as they are, and every handled visit yields SKIP_ALL.
 */
package fr.dalrirex.wam.ia;

import fr.dalrirex.wam.xpath.Visitor;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;
import fr.dalrirex.wam.xquery.updatefacility.DeleteExpr;
import fr.dalrirex.wam.xquery.updatefacility.InsertExpr;
import fr.dalrirex.wam.xquery.updatefacility.RenameExpr;
import fr.dalrirex.wam.xquery.updatefacility.ReplaceExpr;
import fr.dalrirex.wam.xquery.updatefacility.XQueryCoreExprTraversal;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;

public class UpdateExtractVisitor extends XQueryCoreDefaultVisitor {

	XQueryCoreExprTraversal tr = new XQueryCoreExprTraversal();
	XQueryExpressionFactory factory = new XQueryExpressionFactory();

	@Override
	public Visitor.VisitResult visitElementConstructor(CoreConstructor eltConst) {
		// An empty constructor such as the "else <foo />" of the updates updates nothing.
		if (eltConst.getOperandCount() == 0) return new Visitor.VisitResult(Visitor.SKIP_ALL, null);
		try {
			return tr.traversePrim(eltConst.getOperand(0), this);
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Function calls, paths, steps and variables are leaves here: the visited expression object
	 * itself is the result.
	 */
	@Override
	public Visitor.VisitResult visitFunctionCall(FunctionCall func) {
		return new Visitor.VisitResult(Visitor.SKIP_ALL,func);
	}

	@Override
	public Visitor.VisitResult visitPath(PathExpr path) {
		return new Visitor.VisitResult(Visitor.SKIP_ALL,path);
	}

	@Override
	public Visitor.VisitResult visitStep(StepExpr step) {
		return new Visitor.VisitResult(Visitor.SKIP_ALL,step);
	}

	@Override
	public Visitor.VisitResult visitVariable(Variable var) {
	        return new Visitor.VisitResult(Visitor.SKIP_ALL,var);
	}

	@Override
	public Visitor.VisitResult visitOperator(OperatorExpr operator) {
		// Only these four operator types are rebuilt. Any other type, or any exception while
		// traversing an operand, gives null.
		switch(operator.getExprType()){
			// Every operator (sequence, comparison, logical or set operator, e.g. a union of targets)
			// is rebuilt as the sequence of its two rewritten operands.
			case 1:
			case 5:
			case 6:
			case 7:
				try {
				OperatorExpr sequence = factory.createSequence();
				sequence.addOperand((Expr)tr.traversePrim(operator.getOperand(0),this).getResult());
				sequence.addOperand((Expr)tr.traversePrim(operator.getOperand(1),this).getResult());
					return new Visitor.VisitResult(Visitor.SKIP_ALL, sequence);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
		}
		return null;
	}

	/**
	 * The test is kept as is. Only the then and else branches are rewritten, so each branch keeps
	 * just the targets of its updates.
	 */
	@Override
	public Visitor.VisitResult visitConditional(ConditionalExpr condition) {
		try {
			return new Visitor.VisitResult(Visitor.SKIP_ALL, factory.createIfExpr(condition.getTestExpr(), (Expr) tr.traversePrim(condition.getThenExpr(), this).getResult(), (Expr) tr.traversePrim(condition.getElseExpr(), this).getResult()));
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The variable and bound expression are kept, and only the return clause is rewritten to its
	 * targets.
	 */
	@Override
	public Visitor.VisitResult visitFor(ForAndQuantifiedExpr expr) {
		try {
		return new Visitor.VisitResult(Visitor.SKIP_ALL, factory.createForExpr(expr.getVariable(0), expr.getExpr(0), (Expr)tr.traversePrim(expr.getResultingExpr(),this).getResult()));
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each update expression is replaced by the rewrite of its destination expression, and its
	 * other parts are dropped. A traversal exception gives null.
	 */
	@Override
	public Visitor.VisitResult visitDelete(DeleteExpr c) {
		try {
		return tr.traversePrim(c.getDestinationExpression(), this);
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Visitor.VisitResult visitInsert(InsertExpr c) {
		try {
		return tr.traversePrim(c.getDestinationExpression(), this);
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Visitor.VisitResult visitRename(RenameExpr c) {
		try {
		return tr.traversePrim(c.getDestinationExpression(), this);
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Visitor.VisitResult visitReplace(ReplaceExpr c) {
		try {
		return tr.traversePrim(c.getDestinationExpression(), this);
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
