// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import org.apache.xpath.expression.KindTest;

/** A kind test: node(), text(), comment(), element(), ... */
class KindTestImpl extends ExprImpl implements KindTest {
	private final String kind;

	KindTestImpl(String kind) {
		this.kind = kind;
	}

	public short getExprType() {
		return 11;
	}

	public boolean isNameTest() {
		return false;
	}

	public boolean isKindTest() {
		return true;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append(kind).append("()");
	}
}
