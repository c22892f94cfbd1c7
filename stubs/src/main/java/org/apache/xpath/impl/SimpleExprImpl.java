// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

/** The context item "." (type 24) or the empty sequence "()" (type 40). */
class SimpleExprImpl extends ExprImpl {
	private final short type;

	SimpleExprImpl(short type) {
		this.type = type;
	}

	public short getExprType() {
		return type;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append(type == 24 ? "." : "()");
	}
}
