// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import org.apache.xml.QName;
import org.apache.xpath.expression.NameTest;

/** A name test of type 0 (*) or 3 (a name). */
public class NameTestImpl extends ExprImpl implements NameTest {
	private final short type;
	private final QName name;

	NameTestImpl(short type, QName name) {
		this.type = type;
		this.name = name;
	}

	public short getNameTestType() {
		return type;
	}

	/** Null for *; the name otherwise. */
	public QName getName() {
		return name;
	}

	public short getExprType() {
		return 11;
	}

	public boolean isNameTest() {
		return true;
	}

	public boolean isKindTest() {
		return false;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append(type == 0 ? "*" : name.toString());
	}
}
