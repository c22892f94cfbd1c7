// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.expression;

import org.apache.xpath.XPath20Exception;

/** An operator (or any node with an operand list). */
public interface OperatorExpr extends Expr {
	short getOperatorType();

	int getOperandCount();

	Expr getOperand(int i) throws XPath20Exception;

	/** Appends an operand (null is kept) and returns this. */
	OperatorExpr addOperand(Expr e) throws XPath20Exception;
}
