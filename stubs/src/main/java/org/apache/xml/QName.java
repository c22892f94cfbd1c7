// Stand-in for org.apache.xml.QName of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xml;

/** A qualified name: namespace URI, local part and prefix. */
public class QName {
	private final String namespace;
	private final String local;
	private final String prefix;

	/** Reads "prefix:local" or "local". */
	public QName(String name) {
		int c = name.indexOf(':');
		namespace = null;
		prefix = c < 0 ? null : name.substring(0, c);
		local = name.substring(c + 1);
	}

	public QName(String namespace, String local, String prefix) {
		this.namespace = namespace;
		this.local = local;
		this.prefix = prefix;
	}

	public String getLocalPart() {
		return local;
	}

	public boolean equals(Object o) {
		return o instanceof QName && local.equals(((QName) o).local)
				&& java.util.Objects.equals(namespace, ((QName) o).namespace);
	}

	public int hashCode() {
		return local.hashCode();
	}

	public String toString() {
		return prefix == null || prefix.isEmpty() ? local : prefix + ":" + local;
	}
}
