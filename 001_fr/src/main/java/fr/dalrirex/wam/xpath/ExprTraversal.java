package fr.dalrirex.wam.xpath;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;

public interface ExprTraversal
{
	/**
	 * Walks expr, reporting each node to v; the meaning of the returned object is up to the
	 * implementation.
	 */
	public Object traverse(Expr expr, Visitor   v) throws XPath20Exception ;
}
