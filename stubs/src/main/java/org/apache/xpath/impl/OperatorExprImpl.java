// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import java.util.ArrayList;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.OperatorExpr;

/**
 * An operator with its operands. Operator codes (getOperatorType) index OPERATORS: 0 union, 1
 * intersect, 2 except, 3 +, 4 -, 5 to, 6-11 eq ne lt le gt ge, 12-17 = != < <= > >=, 18-20 is <<
 * >>, 21 *, 22 and, 23 or, 24 div, 25 idiv, 26 mod, 27 unary -, 28 the sequence comma, 29 unary +.
 */
class OperatorExprImpl extends ExprImpl implements OperatorExpr {
	static final String[] OPERATORS = { "|", "intersect", "except", "+", "-", "to", "eq", "ne", "lt", "le",
			"gt", "ge", "=", "!=", "<", "<=", ">", ">=", "is", "<<", ">>", "*", "and", "or", "div", "idiv",
			"mod", "-", ",", "+" };

	private final short exprType;
	private final short operatorType;
	ArrayList<Expr> operands = new ArrayList<Expr>();

	OperatorExprImpl(short exprType, short operatorType) {
		this.exprType = exprType;
		this.operatorType = operatorType;
	}

	public short getExprType() {
		return exprType;
	}

	public short getOperatorType() {
		return operatorType;
	}

	public int getOperandCount() {
		return operands.size();
	}

	public Expr getOperand(int i) throws XPath20Exception {
		if (i < 0 || i >= operands.size())
			throw new XPath20Exception("no operand " + i + " in " + getString(false));
		return operands.get(i);
	}

	public OperatorExpr addOperand(Expr e) {
		operands.add(e);
		return this;
	}

	void copyChildren() {
		operands = copy(operands);
	}

	/** (a op b). */
	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append('(');
		for (int i = 0; i < operands.size(); i++) {
			if (i > 0)
				buf.append(operatorType == 28 ? ", " : " " + OPERATORS[operatorType] + " ");
			printOperand(buf, operands.get(i));
		}
		buf.append(')');
	}
}
