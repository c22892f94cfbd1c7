// Stand-in for org.apache.xml.QName of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xml;

/** A qualified name: prefix and local part. */
public class QName {
	private final String local;
	private final String prefix;

	/** Reads "prefix:local" or "local". */
	public QName(String name) {
		int c = name.indexOf(':');
		prefix = c < 0 ? null : name.substring(0, c);
		local = name.substring(c + 1);
	}

	public String getLocalPart() {
		return local;
	}

	public String toString() {
		return prefix == null ? local : prefix + ":" + local;
	}
}
