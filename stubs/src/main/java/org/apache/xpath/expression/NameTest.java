// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.expression;

import org.apache.xml.QName;
import org.apache.xpath.XPath20Exception;

/** A name test; the name is null for the wildcard *. */
public interface NameTest extends NodeTest {
	QName getName() throws XPath20Exception;
}
