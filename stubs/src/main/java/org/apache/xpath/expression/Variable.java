// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.expression;

import org.apache.xml.QName;

/** A variable; binder and references in its scope share one instance. */
public interface Variable extends Expr {
	QName getVariableName();

	Object getProperty(String key);

	void addProperty(String key, Object value);
}
