package fr.dalrirex.wam.trees;

import java.util.ArrayList;

/** A sequence of unranked trees; each tree is a node with the hedge of its children. */
public class Hedge {
	private final ArrayList<Node> _roots = new ArrayList<Node>();
	private final ArrayList<Hedge> _children = new ArrayList<Hedge>();

	public void add(Node root, Hedge children) {
		_roots.add(root);
		_children.add(children);
	}

	/** One element per line, indented by two spaces per level; a childless node is printed as n/. */
	public String print_as_XML() {
		StringBuilder sb = new StringBuilder();
		print(sb, "");
		return sb.toString();
	}

	private void print(StringBuilder sb, String indent) {
		for (int i = 0; i < _roots.size(); i++) {
			String n = _roots.get(i).get_name();
			Hedge c = _children.get(i);
			if (c._roots.isEmpty())
				sb.append(indent + "<" + n + "/>\n");
			else {
				sb.append(indent + "<" + n + ">\n");
				c.print(sb, indent + "  ");
				sb.append(indent + "</" + n + ">\n");
			}
		}
	}
}
