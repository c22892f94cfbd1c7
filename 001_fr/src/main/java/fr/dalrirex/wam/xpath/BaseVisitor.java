package fr.dalrirex.wam.xpath;

import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.core.CoreFunctionDecl;
import org.apache.xpath.core.CoreModule;
import org.apache.xpath.core.CoreProlog;
import org.apache.xpath.core.CoreTypeSwitchExpr;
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

	public VisitResult visitEmptyExpr() {
		return continueVisit;
	}

	public VisitResult visitNamespaceConst(CoreConstructor namespaceConst) {
		return continueVisit;
	}

	public VisitResult visitProcessingInstructionConst(CoreConstructor piConst) {
		return continueVisit;
	}

	public VisitResult visitDocumentConstructor(CoreConstructor docConst) {
		return continueVisit;
	}

	public VisitResult visitCommentConstructor(CoreConstructor commentConst) {
		return continueVisit;
	}

	public VisitResult visitAttributeConstructor(CoreConstructor attConst) {
		return continueVisit;
	}

	public VisitResult visitElementConstructor(CoreConstructor eltConst) {
		return continueVisit;
	}

	public VisitResult visitTextConstructor(CoreConstructor textConst) {
		return continueVisit;
	}

	public VisitResult visitProlog(CoreProlog prolog) {
		return continueVisit;
	}

	public VisitResult visitModuleDecl(CoreModule module) {
		return continueVisit;
	}

	public VisitResult visitTypeSwitch(CoreTypeSwitchExpr typeSwitch) {
		return continueVisit;
	}

	public VisitResult visitCoreLet(CoreFLWORExpr flwor) {
		return continueVisit;
	}

	public VisitResult visitCoreFor(CoreFLWORExpr flwor) {
		return continueVisit;
	}

	public VisitResult visitCoreFunctionDecl(CoreFunctionDecl funcDecl) {
		return continueVisit;
	}

	public VisitResult visitPrologVariableDecl(Variable var, TypeExpr type, Expr value) {
		return continueVisit;
	}

	public VisitResult visitPrologNamespaceDecl(String prefix, String namspace) {
		return continueVisit;
	}

	public void leaveCoreLet(CoreFLWORExpr flwor) {
	}

	public void leaveCoreFor(CoreFLWORExpr flwor) {
	}

	public void leaveTypeSwitch(CoreTypeSwitchExpr typeSwitch) {
	}

	public void leaveCoreFunctionDecl(CoreFunctionDecl funcDecl) {
	}

	public void leaveModuleDecl(CoreModule module) {
	}

	public void leaveProlog(CoreProlog prolog) {
	}

	public void leaveTextConstructor(CoreConstructor textConst) {
	}

	public void leaveNamespaceConst(CoreConstructor namespaceConst) {
	}

	public void leaveProcessingInstructionConst(CoreConstructor piConst) {
	}

	public void leaveDocumentConstructor(CoreConstructor docConst) {
	}

	public void leaveCommentConstructor(CoreConstructor commentConst) {
	}

	public void leaveAttributeConstructor(CoreConstructor attConst) {
	}

	public void leaveElementConstructor(CoreConstructor eltConst) {
	}
}
