// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.expression;

import org.apache.xml.QName;

/** A function call; its operands are the arguments. */
public interface FunctionCall extends OperatorExpr {
	QName getFunctionQName();
}
