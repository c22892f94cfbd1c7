package fr.dalrirex.wam.treelogic.formulas;

/** An atomic proposition: an element name, an attribute's presence or value, or the context mark. */
public class Atomic extends Formula {
	public static final int NAME = 0, ATTRIBUTE = 2, VALUE = 3, CONTEXT = 4;

	public final int kind;
	/** The element or attribute name (null for the context mark). */
	public final String name;
	/** The attribute value (kind VALUE only). */
	public final String value;

	public Atomic(int kind, String name, String value) {
		this.kind = kind;
		this.name = name;
		this.value = value;
	}

	@Override
	void print(StringBuilder sb) {
		switch (kind) {
		case NAME:
			sb.append(quote(name));
			break;
		case ATTRIBUTE:
			sb.append('@').append(quote(name)).append("=*");
			break;
		case VALUE:
			sb.append('@').append(quote(name)).append('=').append(quote(value));
			break;
		default:
			sb.append('#');
		}
	}
}
