package fr.dalrirex.wam.xpath;

import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.core.CoreFunctionDecl;
import org.apache.xpath.core.CoreModule;
import org.apache.xpath.core.CoreProlog;
import org.apache.xpath.core.CoreTypeSwitchExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.TypeExpr;
import org.apache.xpath.expression.Variable;

/**
 * Visitor of the XQuery core nodes on top of the XPath ones. DefaultCoreExprTraversal calls the
 * element constructor, core for / let and empty expression methods.
 */
public interface CoreVisitor extends Visitor {

	public VisitResult visitEmptyExpr();

	public VisitResult visitNamespaceConst(CoreConstructor namespaceConst);

	public VisitResult visitProcessingInstructionConst(CoreConstructor piConst);

	public VisitResult visitDocumentConstructor(CoreConstructor docConst);

	public VisitResult visitCommentConstructor(CoreConstructor commentConst);

	public VisitResult visitAttributeConstructor(CoreConstructor attConst);

	public VisitResult visitElementConstructor(CoreConstructor eltConst);

	public VisitResult visitTextConstructor(CoreConstructor textConst);

	public VisitResult visitProlog(CoreProlog prolog);

	public VisitResult visitModuleDecl(CoreModule module);

	public VisitResult visitTypeSwitch(CoreTypeSwitchExpr typeSwitch);

	public VisitResult visitCoreLet(CoreFLWORExpr flwor);

	public VisitResult visitCoreFor(CoreFLWORExpr flwor);

	public VisitResult visitCoreFunctionDecl(CoreFunctionDecl funcDecl);

	public VisitResult visitPrologVariableDecl(Variable var, TypeExpr type, Expr value);

	public VisitResult visitPrologNamespaceDecl(String prefix, String namspace);

	public void leaveCoreLet(CoreFLWORExpr flwor);

	public void leaveCoreFor(CoreFLWORExpr flwor);

	public void leaveTypeSwitch(CoreTypeSwitchExpr typeSwitch);

	public void leaveCoreFunctionDecl(CoreFunctionDecl funcDecl);

	public void leaveModuleDecl(CoreModule module);

	public void leaveProlog(CoreProlog prolog);

	public void leaveTextConstructor(CoreConstructor textConst);

	public void leaveNamespaceConst(CoreConstructor namespaceConst);

	public void leaveProcessingInstructionConst(CoreConstructor piConst);

	public void leaveDocumentConstructor(CoreConstructor docConst);

	public void leaveCommentConstructor(CoreConstructor commentConst);

	public void leaveAttributeConstructor(CoreConstructor attConst);

	public void leaveElementConstructor(CoreConstructor eltConst);
}
