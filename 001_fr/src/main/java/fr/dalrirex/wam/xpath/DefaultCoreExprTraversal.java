package fr.dalrirex.wam.xpath;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.expression.Expr;

/**
 * Walks XQuery core expressions: the empty sequence (type 40), core for (41) and let (42) clauses
 * and element constructors (43) go to a CoreVisitor; every other node, and every node for another
 * visitor, is walked by DefaultExprTraversal, which calls back traversePrim for the children.
 */
public class DefaultCoreExprTraversal extends DefaultExprTraversal {

	/**
	 * Returns the result object of the walk (not the VisitResult), or null.
	 */
	public Object traverse(Expr n, Visitor v) throws XPath20Exception
	{
		Visitor.VisitResult ret = traversePrim(n, v);
		return ret == null ? null : ret.getResult();
	}

	/**
	 * A visit method that returns null stops this node as SKIP_ALL with a null result, without
	 * walking its children or calling its leave method.
	 */
	public Visitor.VisitResult traversePrim(Expr expr, Visitor v) throws XPath20Exception
	{
		if (expr == null || !(v instanceof CoreVisitor))
			return super.traversePrim(expr, v);
		CoreVisitor cv = (CoreVisitor)v;
		Visitor.VisitResult ret;
		switch (expr.getExprType())
		{
		case 40 : // empty sequence
			ret = cv.visitEmptyExpr();
			return ret == null ? new Visitor.VisitResult(Visitor.SKIP_ALL, null) : ret;
		case 41 : // core for
		case 42 : // core let
		{
			CoreFLWORExpr flwor = (CoreFLWORExpr)expr;
			boolean isFor = expr.getExprType() == 41;
			ret = isFor ? cv.visitCoreFor(flwor) : cv.visitCoreLet(flwor);
			if (ret == null)
				return new Visitor.VisitResult(Visitor.SKIP_ALL, null);
			if (Visitor.SKIP_ALL == ret.getTraversalFlag())
				return ret;
			if (Visitor.NORMAL == ret.getTraversalFlag())
				ret = traverseForAndQuantified(flwor, v);
			if (isFor)
				cv.leaveCoreFor(flwor);
			else
				cv.leaveCoreLet(flwor);
			return ret;
		}
		case 43 : // element constructor
		{
			CoreConstructor cons = (CoreConstructor)expr;
			ret = cv.visitElementConstructor(cons);
			if (ret == null)
				return new Visitor.VisitResult(Visitor.SKIP_ALL, null);
			if (Visitor.SKIP_ALL == ret.getTraversalFlag())
				return ret;
			if (Visitor.NORMAL == ret.getTraversalFlag())
				ret = traverseOperator(cons, v);
			cv.leaveElementConstructor(cons);
			return ret;
		}
		default :
			return super.traversePrim(expr, v);
		}
	}
}
