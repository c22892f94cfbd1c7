// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;

/** if (test) then a else b; the else branch may be null. */
class ConditionalExprImpl extends ExprImpl implements ConditionalExpr {
	private Expr test, then, otherwise;

	ConditionalExprImpl(Expr test, Expr then, Expr otherwise) {
		this.test = test;
		this.then = then;
		this.otherwise = otherwise;
	}

	public short getExprType() {
		return 2;
	}

	public Expr getTestExpr() {
		return test;
	}

	public Expr getThenExpr() {
		return then;
	}

	public Expr getElseExpr() {
		return otherwise;
	}

	void copyChildren() {
		test = copy(test);
		then = copy(then);
		otherwise = copy(otherwise);
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append("if (");
		print(buf, test);
		buf.append(") then ");
		print(buf, then);
		buf.append(" else ");
		print(buf, otherwise);
	}
}
