// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import org.apache.xml.QName;
import org.apache.xpath.core.CoreConstructor;

/** A direct element constructor; its one operand, if any, is the content. */
class ElementConstructorImpl extends OperatorExprImpl implements CoreConstructor {
	private final QName name;

	ElementConstructorImpl(QName name) {
		super((short) 43, (short) -1);
		this.name = name;
	}

	public QName getName() {
		return name;
	}

	public boolean isNameExpr() {
		return false;
	}

	/** &lt;n/&gt; or &lt;n&gt;{content}&lt;/n&gt;. */
	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append('<').append(name);
		if (operands.isEmpty()) {
			buf.append("/>");
			return;
		}
		buf.append(">{");
		print(buf, operands.get(0));
		buf.append("}</").append(name).append('>');
	}
}
