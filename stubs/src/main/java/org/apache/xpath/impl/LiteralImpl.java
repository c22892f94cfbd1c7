// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import org.apache.xpath.expression.Literal;

/** A string literal. */
class LiteralImpl extends ExprImpl implements Literal {
	private final String value;

	LiteralImpl(String value) {
		this.value = value;
	}

	public short getExprType() {
		return 13;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append('"' + value.replace("\"", "\"\"") + '"');
	}
}
