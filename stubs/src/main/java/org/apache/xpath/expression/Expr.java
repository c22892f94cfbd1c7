// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.expression;

/** An XPath / XQuery expression node; getExprType() gives its kind (codes in ExprImpl). */
public interface Expr {
	short getExprType();

	/** The expression printed back as XPath / XQuery text. */
	String getString(boolean abbreviate);

	/** A deep copy. */
	Expr cloneExpression();
}
