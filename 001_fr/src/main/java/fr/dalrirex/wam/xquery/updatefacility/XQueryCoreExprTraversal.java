package fr.dalrirex.wam.xquery.updatefacility;

import fr.dalrirex.wam.ia.XQueryCoreDefaultVisitor;
import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xpath.Visitor;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;

/**
 * Walks the XQuery Update expressions (types 50-53) as well. An XQueryCoreDefaultVisitor gets the
 * matching visit call (a null result ends the node as SKIP_ALL); under NORMAL the source and then
 * the destination are walked. There is no leave call. Other visitors walk both without a visit.
 */
public class XQueryCoreExprTraversal extends DefaultCoreExprTraversal {

	public Visitor.VisitResult traversePrim(Expr expr, Visitor v) throws XPath20Exception
	{
		if (!(expr instanceof UpdateExpr))
			return super.traversePrim(expr, v);
		Visitor.VisitResult ret = Visitor.vrNormal;
		if (v instanceof XQueryCoreDefaultVisitor)
		{
			XQueryCoreDefaultVisitor uv = (XQueryCoreDefaultVisitor)v;
			if (expr instanceof InsertExpr)
				ret = uv.visitInsert((InsertExpr)expr);
			else if (expr instanceof DeleteExpr)
				ret = uv.visitDelete((DeleteExpr)expr);
			else if (expr instanceof RenameExpr)
				ret = uv.visitRename((RenameExpr)expr);
			else
				ret = uv.visitReplace((ReplaceExpr)expr);
			if (ret == null)
				return new Visitor.VisitResult(Visitor.SKIP_ALL, null);
			if (Visitor.NORMAL != ret.getTraversalFlag())
				return ret;
		}
		UpdateExpr update = (UpdateExpr)expr;
		ret = traversePrim(update.getSourceExpression(), v);
		if (Visitor.SKIP_ALL == ret.getTraversalFlag())
			return ret;
		// DeleteExpr has its source as destination: it is walked once.
		if (expr instanceof DeleteExpr)
			return ret;
		return traversePrim(update.getDestinationExpression(), v);
	}
}
