package fr.dalrirex.wam.xpath;

import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreFLWORExpr;

/**
 * Visitor of the XQuery core nodes on top of the XPath ones. DefaultCoreExprTraversal calls the
 * element constructor, core for / let and empty expression methods.
 */
public interface CoreVisitor extends Visitor {

	public VisitResult visitEmptyExpr();

	public VisitResult visitElementConstructor(CoreConstructor eltConst);

	public VisitResult visitCoreLet(CoreFLWORExpr flwor);

	public VisitResult visitCoreFor(CoreFLWORExpr flwor);

	public void leaveCoreLet(CoreFLWORExpr flwor);

	public void leaveCoreFor(CoreFLWORExpr flwor);

	public void leaveElementConstructor(CoreConstructor eltConst);
}
