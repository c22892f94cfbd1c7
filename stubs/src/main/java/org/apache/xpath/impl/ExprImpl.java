// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import java.util.ArrayList;

import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.PathExpr;

/**
 * Base of every expression node. Expression type codes (getExprType): 0 path, 1 or/and/union/
 * intersect/except, 2 if, 3 for, 4 every, 5 comparison, 6 arithmetic/unary/to, 7 sequence, 8 some,
 * 11 node test, 13 literal, 14 function call, 15 variable, 17 step, 24 context item, 40 empty
 * sequence, 41 core for, 42 core let, 43 element constructor (50-53 are the updates of the
 * project).
 */
public abstract class ExprImpl implements Expr, Cloneable {

	public abstract short getExprType();

	/** Appends the expression as XPath / XQuery text to buf. */
	public abstract void getString(StringBuffer buf, boolean abbreviate);

	public String getString(boolean abbreviate) {
		StringBuffer buf = new StringBuffer();
		getString(buf, abbreviate);
		return buf.toString();
	}

	public String toString() {
		return getString(false);
	}

	/** A deep copy: the children of the shallow clone are replaced by their copies. */
	public Expr cloneExpression() {
		try {
			ExprImpl copy = (ExprImpl) clone();
			copy.copyChildren();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Replaces the children of a fresh shallow clone by copies. */
	void copyChildren() {
	}

	static Expr copy(Expr e) {
		return e == null ? null : e.cloneExpression();
	}

	static ArrayList<Expr> copy(ArrayList<Expr> list) {
		ArrayList<Expr> result = new ArrayList<Expr>();
		for (Expr e : list)
			result.add(copy(e));
		return result;
	}

	/** Appends e, or "()" for null. */
	protected static void print(StringBuffer buf, Expr e) {
		buf.append(e == null ? "()" : e.getString(false));
	}

	/**
	 * Appends e as an operand of a path or an operator: if, for, let, the updates and absolute
	 * paths are put in parentheses so that the text reads back to the same tree.
	 */
	protected static void printOperand(StringBuffer buf, Expr e) {
		short t = e == null ? -1 : e.getExprType();
		boolean wrap = t == 2 || t == 3 || t == 41 || t == 42 || (t >= 50 && t <= 53)
				|| (t == 0 && ((PathExpr) e).isAbsolute());
		if (wrap)
			buf.append('(');
		print(buf, e);
		if (wrap)
			buf.append(')');
	}
}
