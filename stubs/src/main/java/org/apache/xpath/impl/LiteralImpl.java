// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import org.apache.xpath.expression.Literal;

/** A string literal, or a numeric one kept as written. */
class LiteralImpl extends ExprImpl implements Literal {
	private final String value;
	private final boolean numeric;

	LiteralImpl(String value, boolean numeric) {
		this.value = value;
		this.numeric = numeric;
	}

	public short getExprType() {
		return 13;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append(numeric ? value : '"' + value.replace("\"", "\"\"") + '"');
	}
}
