// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath;

/** Error raised by the expression model and by parsers on bad input. */
public class XPath20Exception extends Exception {
	public XPath20Exception(String message) { super(message); }

	public XPath20Exception(Throwable cause) { super(cause); }
}
