// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.Variable;

/**
 * One clause ($variable in expression) and the resulting expression of a for (3), core for (41)
 * or core let (42).
 */
class ForExprImpl extends ExprImpl implements CoreFLWORExpr {
	private final short type;
	private Variable variable;
	private Expr expr, result;

	ForExprImpl(short type, Variable variable, Expr expr, Expr result) {
		this.type = type;
		this.variable = variable;
		this.expr = expr;
		this.result = result;
	}

	public short getExprType() {
		return type;
	}

	public int getClauseCount() {
		return 1;
	}

	public Variable getVariable(int i) {
		return variable;
	}

	public Expr getExpr(int i) {
		return expr;
	}

	public Expr getResultingExpr() {
		return result;
	}

	void copyChildren() {
		variable = (Variable) copy(variable);
		expr = copy(expr);
		result = copy(result);
	}

	/** for $v in e return r, or let $v := e return r. */
	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append(type == 42 ? "let " : "for ");
		print(buf, variable);
		buf.append(type == 42 ? " := " : " in ");
		print(buf, expr);
		buf.append(" return ");
		print(buf, result);
	}
}
