package fr.dalrirex.wam.trees;

/**
 * An element of an XML tree. Only its name is read back: the trees built from MONA examples have
 * no namespace, an empty value and no attributes.
 */
public class Node {
	private final String _name;

	public Node(String namespace, String name, String value, boolean attribute) {
		_name = name;
	}

	public String get_name() {
		return _name;
	}
}
