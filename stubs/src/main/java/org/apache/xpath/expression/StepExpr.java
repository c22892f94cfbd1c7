// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.expression;

import org.apache.xpath.XPath20Exception;

/** An axis step (axis and node test) or a filter step (primary expression), with predicates. */
public interface StepExpr extends Expr {
	short getAxisType();

	String getAxisName() throws XPath20Exception;

	NodeTest getNodeTest() throws XPath20Exception;

	boolean isFilterStep();

	Expr getPrimaryExpr();

	int getPredicateCount();

	Expr getPredicateAt(int i);
}
