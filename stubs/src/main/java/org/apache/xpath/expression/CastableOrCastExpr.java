// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.expression;

/** e cast as type, e castable as type. */
public interface CastableOrCastExpr extends Expr {
	Expr getExpr();
}
