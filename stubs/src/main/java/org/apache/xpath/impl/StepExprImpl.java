// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import java.util.ArrayList;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.NodeTest;
import org.apache.xpath.expression.StepExpr;

/**
 * An axis step (axis code, index in AXES, and node test) or a filter step (axis 0 and a primary
 * expression), with its predicates.
 */
class StepExprImpl extends ExprImpl implements StepExpr {
	static final String[] AXES = { null, "child", "descendant", "parent", "attribute", "self",
			"descendant-or-self", "ancestor-or-self", "following-sibling", "preceding-sibling", "following",
			"preceding", "namespace", "ancestor" };

	private final short axis;
	private NodeTest test;
	private Expr primary;
	ArrayList<Expr> predicates = new ArrayList<Expr>();

	StepExprImpl(short axis, NodeTest test, Expr primary) {
		this.axis = axis;
		this.test = test;
		this.primary = primary;
	}

	public short getExprType() {
		return 17;
	}

	public short getAxisType() {
		return axis;
	}

	public String getAxisName() throws XPath20Exception {
		if (isFilterStep())
			throw new XPath20Exception("a filter step has no axis: " + getString(false));
		return AXES[axis];
	}

	public NodeTest getNodeTest() throws XPath20Exception {
		if (isFilterStep())
			throw new XPath20Exception("a filter step has no node test: " + getString(false));
		return test;
	}

	public boolean isFilterStep() {
		return axis == 0;
	}

	public Expr getPrimaryExpr() {
		return primary;
	}

	public int getPredicateCount() {
		return predicates.size();
	}

	public Expr getPredicateAt(int i) {
		return predicates.get(i);
	}

	void copyChildren() {
		test = (NodeTest) copy(test);
		primary = copy(primary);
		predicates = copy(predicates);
	}

	/** axis::test or the primary expression, then [predicate] for each predicate. */
	public void getString(StringBuffer buf, boolean abbreviate) {
		if (isFilterStep())
			printOperand(buf, primary);
		else
			buf.append(AXES[axis]).append("::").append(test.getString(false));
		for (Expr p : predicates) {
			buf.append('[');
			print(buf, p);
			buf.append(']');
		}
	}
}
