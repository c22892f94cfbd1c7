package fr.dalrirex.wam.trees;

/**
 * Binary tree read as the first-child/next-sibling encoding of a hedge: the left subtree holds the
 * first child of a node, the right subtree its next sibling. A null child is an empty subtree.
 */
public class BinaryTree extends fr.dalrirex.wam.automata.testing.BinaryTree<Node> {

	public BinaryTree(Node label, BinaryTree left, BinaryTree right) {
		super(label, left, right);
	}

	/** The hedge this tree encodes: this node and its next siblings, each with its children. */
	public Hedge convert2hedge() {
		Hedge h = new Hedge();
		for (BinaryTree t = this; t != null; t = (BinaryTree) t.right()) {
			BinaryTree first_child = (BinaryTree) t.left();
			h.add(t.label(), first_child == null ? new Hedge() : first_child.convert2hedge());
		}
		return h;
	}
}
