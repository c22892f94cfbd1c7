// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.core;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;

/** Reads expression text into an expression tree. */
public interface CoreExpressionFactory {
	Expr createExpr(String text) throws XPath20Exception;
}
