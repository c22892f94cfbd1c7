// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.core;

import org.apache.xml.QName;
import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.OperatorExpr;

/** A direct element constructor; its operand (at most one) is the content. */
public interface CoreConstructor extends OperatorExpr {
	QName getName() throws XPath20Exception;

	/** True when the name is computed by an expression. */
	boolean isNameExpr();
}
