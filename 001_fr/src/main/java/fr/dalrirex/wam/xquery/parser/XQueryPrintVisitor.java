/*
 * Implements the CoreVisitor callbacks as a trace printer. Each visit method prints a fixed label
 * naming the kind of node it was handed, and each leave method prints an empty line. No method
 * reads its argument or keeps state, so the printed sequence depends only on the order in which a
 * traversal calls these methods. The visitor builds no value, and every result it returns carries
 * null.
 */
package fr.dalrirex.wam.xquery.parser;

import fr.dalrirex.wam.xpath.CoreVisitor;
import fr.dalrirex.wam.xpath.Visitor.VisitResult;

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
 * Declares no fields and no constructor, so instances are made with the default constructor.
 * NORMAL is not declared or imported here, so it reaches this class through the visitor interfaces
 * it implements.
 */
public class XQueryPrintVisitor implements CoreVisitor {

	/**
	 * Every visit method here returns a new VisitResult(NORMAL, null) and only writes its label to
	 * System.out, so this output mixes with anything else printed to the console.
	 */
	public VisitResult visitFunctionCall(FunctionCall func) {
		// The argument is never read, so two different function calls print the same line; only
		// the callback that fired decides the label.
		System.out.println("FunctionCall");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitPath(PathExpr path) {
		System.out.println("PathExpr");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitStep(StepExpr step) {
		System.out.println("StepExpr");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitLiteral(Literal literal) {
		// Literals, variables, the context item, kind tests, name tests, single types, the empty
		// expression and the prolog variable and namespace declarations have visit methods but no
		// matching leave method here, so no blank line follows their labels.
		System.out.println("Literal");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitVariable(Variable var) {
		System.out.println("Variable");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitOperator(OperatorExpr operator) {
		System.out.println("OperatorExpr");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitConditional(ConditionalExpr condition) {
		System.out.println("ConditionalExpr");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitFor(ForAndQuantifiedExpr expr) {
		// visitFor, visitEvery and visitSome all receive a ForAndQuantifiedExpr. The traversal
		// picks which one to call, and only the printed label tells a for expression from an every
		// or some quantifier.
		System.out.println("ForExpr");
		return new VisitResult(NORMAL, null);
	}
	
	public VisitResult visitEvery(ForAndQuantifiedExpr expr) {
		System.out.println("EveryExpr");
		return new VisitResult(NORMAL, null);
	}
	
	public VisitResult visitSome(ForAndQuantifiedExpr expr) {
		System.out.println("SomeExpr");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitInstanceOf(InstanceOfExpr expr) {
		System.out.println("InstanceOfExpr");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitCastableAs(CastableOrCastExpr expr) {
		// Castable and cast expressions share the CastableOrCastExpr type, so the label is the
		// only difference between this method and visitCastAs.
		System.out.println("CastableAsExpr");
		return new VisitResult(NORMAL, null);
	}
	
	public VisitResult visitCastAs(CastableOrCastExpr expr) {
		System.out.println("CastExpr");
		return new VisitResult(NORMAL, null);
	}
	
	public VisitResult visitContextItem(Expr expr) {
		// The context item arrives as a plain Expr with no more specific type and is labelled
		// without being inspected.
		System.out.println("ContextItem");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitKindTest(KindTest expr) {
		System.out.println("KindTest");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitNameTest(NameTest expr) {
		System.out.println("NameTest");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitSingleType(TypeExpr type) {
		System.out.println("SingleType");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitTreatAs(TreatExpr expr) {
		System.out.println("TreatAs");
		return new VisitResult(NORMAL, null);
	}

	public void leaveFunctionCall(FunctionCall func) {
		// Each leave method prints an empty line, so a blank line in the output marks each point
		// where the traversal left a node and separates it from later labels.
		System.out.println("");
		
	}

	public void leavePath(PathExpr path) {
		System.out.println("");
		
	}

	public void leaveStep(StepExpr step) {
		System.out.println("");
		
	}

	public void leaveOperator(OperatorExpr operator) {
		System.out.println("");
		
	}

	public void leaveConditional(ConditionalExpr condition) {
		System.out.println("");
		
	}

	public void leaveFor(ForAndQuantifiedExpr expr) {
		System.out.println("");
		
	}
	
	public void leaveEvery(ForAndQuantifiedExpr expr)  {
		System.out.println("");
		
	}
	
	public void leaveSome(ForAndQuantifiedExpr expr) {
		System.out.println("");
		
	}

	public void leaveInstanceOf(InstanceOfExpr expr) {
		System.out.println("");
		
	}

	public void leaveCastableAs(CastableOrCastExpr expr) {
		System.out.println("");
		
	}
	
	public void leaveCastAs(CastableOrCastExpr expr) {
		System.out.println("");
		
	}

	public void leaveTreatAs(TreatExpr expr) {
		System.out.println("");
		
	}

	public VisitResult visitEmptyExpr() {
		// Takes no node at all, so nothing about the empty expression can be printed beyond its
		// label.
		System.out.println("Empty");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitNamespaceConst(CoreConstructor namespaceConst) {
		// All seven constructor callbacks receive a CoreConstructor, so the kind of constructor is
		// known only from which method the traversal called.
		System.out.println("NamespaceConst");
		return new VisitResult(NORMAL, null); 
	}

	public VisitResult visitProcessingInstructionConst(
			CoreConstructor piConst) {
		System.out.println("ProcessingInstructionConst");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitDocumentConstructor(CoreConstructor docConst) {
		System.out.println("DocumentConstructor");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitCommentConstructor(CoreConstructor commentConst) {
		System.out.println("CommentConstructor");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitAttributeConstructor(CoreConstructor attConst) {
		System.out.println("AttributeConstructo");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitElementConstructor(CoreConstructor eltConst) {
		System.out.println("ElementConstructor");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitTextConstructor(CoreConstructor textConst) {
		System.out.println("TextConstructor");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitProlog(CoreProlog prolog) {
		System.out.println("Prolog");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitModuleDecl(CoreModule module) {
		System.out.println("ModuleDecl");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitTypeSwitch(CoreTypeSwitchExpr typeSwitch) {
		System.out.println("TypeSwitch");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitCoreLet(CoreFLWORExpr flwor) {
		System.out.println("CoreLet");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitCoreFor(CoreFLWORExpr flwor) {
		System.out.println("CoreFor");
		return new VisitResult(NORMAL, null);
	}

	public VisitResult visitCoreFunctionDecl(CoreFunctionDecl funcDecl) {
		System.out.println("CoreFunctionDecl");
		return new VisitResult(NORMAL, null);
	}

	/**
	 * Receives the declared variable, its type and its value expression as separate arguments
	 * rather than as one node, but none of the three is examined.
	 */
	public VisitResult visitPrologVariableDecl(Variable var, TypeExpr type,
			Expr value) {
		System.out.println("PrologVariableDec");
		return new VisitResult(NORMAL, null);
	}

	/**
	 * The prefix and namespace strings are passed in but not printed, so any two namespace
	 * declarations give identical output.
	 */
	public VisitResult visitPrologNamespaceDecl(String prefix, String namespace) {
		System.out.println("PrologNamespaceDecl");
		return new VisitResult(NORMAL, null);
	}

	public void leaveCoreLet(CoreFLWORExpr flwor) {
		// Core let and for clauses, type switches, function declarations, modules, the prolog and
		// the constructors also close with a blank line, like the XPath expression leave methods
		// above.
		System.out.println("");
		
	}

	public void leaveCoreFor(CoreFLWORExpr flwor) {
		System.out.println("");
		
	}

	public void leaveTypeSwitch(CoreTypeSwitchExpr typeSwitch) {
		System.out.println("");
		
	}

	public void leaveCoreFunctionDecl(CoreFunctionDecl funcDecl) {
		System.out.println("");
		
	}

	public void leaveModuleDecl(CoreModule module) {
		System.out.println("");
		
	}

	public void leaveProlog(CoreProlog prolog) {
		System.out.println("");
		
	}

	public void leaveTextConstructor(CoreConstructor textConst) {
		System.out.println("");
		
	}

	public void leaveNamespaceConst(CoreConstructor namespaceConst) {
		System.out.println("");		
	}

	public void leaveProcessingInstructionConst(CoreConstructor piConst) {
		System.out.println("");		
	}

	public void leaveDocumentConstructor(CoreConstructor docConst) {
		System.out.println("");		
	}

	public void leaveCommentConstructor(CoreConstructor commentConst) {
		System.out.println("");
	}

	public void leaveAttributeConstructor(CoreConstructor attConst) {
		System.out.println("");		
	}

	public void leaveElementConstructor(CoreConstructor eltConst) {
		System.out.println("");		
	}


}
