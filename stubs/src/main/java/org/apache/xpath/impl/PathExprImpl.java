// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.PathExpr;

/** A path; an absolute path starts with the operand root(). */
class PathExprImpl extends OperatorExprImpl implements PathExpr {
	private final boolean absolute;

	PathExprImpl(boolean absolute) {
		super((short) 0, (short) -1);
		this.absolute = absolute;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	/** Operands joined by "/"; an absolute path prints "/" in place of its root() operand. */
	public void getString(StringBuffer buf, boolean abbreviate) {
		int first = 0;
		if (absolute && !operands.isEmpty() && operands.get(0) instanceof FunctionCall
				&& "root".equals(((FunctionCall) operands.get(0)).getFunctionQName().getLocalPart())) {
			buf.append('/');
			first = 1;
		}
		for (int i = first; i < operands.size(); i++) {
			if (i > first)
				buf.append('/');
			printOperand(buf, operands.get(i));
		}
	}
}
