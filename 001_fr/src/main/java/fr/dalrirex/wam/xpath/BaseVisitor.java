/*
 * Gives every XPath and core node a default that lets DefaultCoreExprTraversal go on. Since every
 * visit returns the NORMAL flag, the traversal walks the node's children and then calls its leave
 * method, which does nothing here. An overridden visit may return null, which the traversal treats
 * as SKIP_ALL with no result, skipping both the children and the leave call.
 */
package fr.dalrirex.wam.xpath;

import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.expression.CastableOrCastExpr;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.InstanceOfExpr;
import org.apache.xpath.expression.KindTest;
import org.apache.xpath.expression.Literal;
import org.apache.xpath.expression.NameTest;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.TreatExpr;
import org.apache.xpath.expression.TypeExpr;
import org.apache.xpath.expression.Variable;

/**
 * A visitor that walks everything: each visit returns continueVisit and each leave does nothing.
 * Subclasses override the nodes they handle.
 */
public class BaseVisitor implements CoreVisitor {

	/**
	 * One shared result whose value is null, so a walk whose root visit is not overridden yields
	 * null from DefaultCoreExprTraversal.traverse.
	 */
	public static final Visitor.VisitResult continueVisit = new VisitResult(Visitor.NORMAL, null);

	public VisitResult visitFunctionCall(FunctionCall expr) {
		return continueVisit;
	}

	public VisitResult visitPath(PathExpr expr) {
		return continueVisit;
	}

	public VisitResult visitStep(StepExpr expr) {
		return continueVisit;
	}

	public VisitResult visitLiteral(Literal expr) {
		return continueVisit;
	}

	public VisitResult visitVariable(Variable expr) {
		return continueVisit;
	}

	public VisitResult visitOperator(OperatorExpr expr) {
		return continueVisit;
	}

	public VisitResult visitConditional(ConditionalExpr expr) {
		return continueVisit;
	}

	public VisitResult visitFor(ForAndQuantifiedExpr expr) {
		return continueVisit;
	}

	public VisitResult visitEvery(ForAndQuantifiedExpr expr) {
		return continueVisit;
	}

	public VisitResult visitSome(ForAndQuantifiedExpr expr) {
		return continueVisit;
	}

	public VisitResult visitInstanceOf(InstanceOfExpr expr) {
		return continueVisit;
	}

	public VisitResult visitCastableAs(CastableOrCastExpr expr) {
		return continueVisit;
	}

	public VisitResult visitCastAs(CastableOrCastExpr expr) {
		return continueVisit;
	}

	public VisitResult visitContextItem(Expr expr) {
		return continueVisit;
	}

	public VisitResult visitKindTest(KindTest expr) {
		return continueVisit;
	}

	public VisitResult visitNameTest(NameTest expr) {
		return continueVisit;
	}

	public VisitResult visitSingleType(TypeExpr expr) {
		return continueVisit;
	}

	public VisitResult visitTreatAs(TreatExpr expr) {
		return continueVisit;
	}

	/**
	 * Leave methods exist only for nodes with children to walk. Literals, variables, the context
	 * item, kind, name and single-type tests and the empty expression have none.
	 */
	public void leaveFunctionCall(FunctionCall expr) {
	}

	public void leavePath(PathExpr expr) {
	}

	public void leaveStep(StepExpr expr) {
	}

	public void leaveOperator(OperatorExpr expr) {
	}

	public void leaveConditional(ConditionalExpr expr) {
	}

	public void leaveFor(ForAndQuantifiedExpr expr) {
	}

	public void leaveEvery(ForAndQuantifiedExpr expr) {
	}

	public void leaveSome(ForAndQuantifiedExpr expr) {
	}

	public void leaveInstanceOf(InstanceOfExpr expr) {
	}

	public void leaveCastableAs(CastableOrCastExpr expr) {
	}

	public void leaveCastAs(CastableOrCastExpr expr) {
	}

	public void leaveTreatAs(TreatExpr expr) {
	}

	/**
	 * For the empty sequence DefaultCoreExprTraversal returns this result as it is, with no
	 * children to walk and no leave call.
	 */
	public VisitResult visitEmptyExpr() {
		return continueVisit;
	}

	/**
	 * On NORMAL the traversal walks the constructor's operands through traverseOperator and then
	 * calls leaveElementConstructor.
	 */
	public VisitResult visitElementConstructor(CoreConstructor eltConst) {
		return continueVisit;
	}

	/**
	 * On NORMAL the traversal walks the clause through traverseForAndQuantified and then calls
	 * leaveCoreLet. Under SKIP_ALL neither happens. Under any other flag the children are skipped
	 * but the leave still runs.
	 */
	public VisitResult visitCoreLet(CoreFLWORExpr flwor) {
		return continueVisit;
	}

	public VisitResult visitCoreFor(CoreFLWORExpr flwor) {
		return continueVisit;
	}

	public void leaveCoreLet(CoreFLWORExpr flwor) {
	}

	public void leaveCoreFor(CoreFLWORExpr flwor) {
	}

	public void leaveElementConstructor(CoreConstructor eltConst) {
	}
}
