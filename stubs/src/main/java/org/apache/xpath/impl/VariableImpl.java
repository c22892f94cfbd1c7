// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.impl;

import java.util.HashMap;

import org.apache.xml.QName;
import org.apache.xpath.expression.Variable;

/** A variable with its own property map. */
class VariableImpl extends ExprImpl implements Variable {
	private final QName name;
	private HashMap<String, Object> properties = new HashMap<String, Object>();

	VariableImpl(QName name) {
		this.name = name;
	}

	public short getExprType() {
		return 15;
	}

	public QName getVariableName() {
		return name;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void addProperty(String key, Object value) {
		properties.put(key, value);
	}

	void copyChildren() {
		properties = new HashMap<String, Object>(properties);
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		buf.append('$').append(name);
	}
}
