/*
 * Binary tree node holding a label and two subtrees, set only by the constructors; the no-argument
 * constructor leaves all three null.
 */
package fr.dalrirex.wam.automata.testing;

public class BinaryTree<node_type> {
	private BinaryTree<node_type> _left;
	private BinaryTree<node_type> _right;

	public BinaryTree<node_type> left(){
		return _left;
	}
	public BinaryTree<node_type> right(){
		return _right;
	}
	private node_type _label;
	
	public node_type label(){
		return _label;
	}
	public BinaryTree()
	{
		_right = null;
		_left = null;
		_label = null;
	}
	public BinaryTree(node_type label,BinaryTree left,BinaryTree right)
	{
		_label = label;
		_left = left;
		_right = right;
	}
}
