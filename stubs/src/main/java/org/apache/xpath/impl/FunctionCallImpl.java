// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import org.apache.xml.QName;
import org.apache.xpath.expression.FunctionCall;

/** A function call; the operands are its arguments. */
class FunctionCallImpl extends OperatorExprImpl implements FunctionCall {
	private final QName name;

	FunctionCallImpl(QName name) {
		super((short) 14, (short) -1);
		this.name = name;
	}

	public QName getFunctionQName() {
		return name;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append(name).append('(');
		for (int i = 0; i < operands.size(); i++) {
			if (i > 0)
				buf.append(", ");
			print(buf, operands.get(i));
		}
		buf.append(')');
	}
}
