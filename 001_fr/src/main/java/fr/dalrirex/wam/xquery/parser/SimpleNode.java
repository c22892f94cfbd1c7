package fr.dalrirex.wam.xquery.parser;

import java.util.ArrayList;

/**
 * A node of the parse tree built by XPath.STARTSN(): its kind (Path, AxisStep, Operator, FLWOR,
 * ...), the text it holds (a name, an operator, a literal) and its children.
 */
public class SimpleNode {
	final String kind;
	final String image;
	final ArrayList<SimpleNode> children = new ArrayList<SimpleNode>();

	SimpleNode(String kind, String image) {
		this.kind = kind;
		this.image = image;
	}

	SimpleNode add(SimpleNode child) {
		children.add(child);
		return this;
	}

	/** Hands this node to the visitor. */
	public Object jjtAccept(XPathVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String toString() {
		return image == null ? kind : kind + " " + image;
	}

	/** Prints this node after prefix, then each child one space further in. */
	public void dump(String prefix) {
		System.out.println(prefix + this);
		for (SimpleNode child : children)
			child.dump(prefix + " ");
	}
}
