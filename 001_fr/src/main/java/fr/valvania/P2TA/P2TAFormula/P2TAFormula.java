/*
 * Mutable tree node for P2TA formulas, holding an int type from the constants below, children
 * appended in order by addSubFormula, and an optional tag that is either an int or a String. print
 * writes the tree depth first to standard output, indenting each level by five more spaces.
 */
package fr.valvania.P2TA.P2TAFormula;

import java.util.ArrayList;

public class P2TAFormula {

	public static final int NODE_FORMULA_SYMBOL = 10;
	
	public static final int NODE_FORMULA_OR = 0;
	public static final int NODE_FORMULA_AND = 1;
	public static final int NODE_FORMULA_NEGATION = 2;

	public static final int NODE_FORMULA_EXISTS_PATH_FORMULA = 3;

	public static final int PATH_FORMULA_EXISTS_NODE_FORMULA = 4;
	public static final int PATH_FORMULA_STEP = 5;
	public static final int PATH_FORMULA_RECURSIVE_STEP = 6;
	public static final int PATH_FORMULA_RECURSIVE_CONDITIONAL_STEP = 7;
	public static final int PATH_FORMULA_OR = 8;
	public static final int PATH_FORMULA_STEP_COMBINATION = 9;

	public static int AXIS_CHILD = 0;
	public static int AXIS_PARENT = 1;
	public static int AXIS_NS = 2;
	public static int AXIS_PS = 3;

	private int _type;
	private ArrayList<P2TAFormula> _children = new ArrayList<P2TAFormula>();
	/**
	 * Stays null when the one-argument constructor is used; print then shows null after the
	 * separator.
	 */
	private Object _tag;

	public P2TAFormula(int type) {
		_type = type;
	}

	public P2TAFormula(int type, int tag) {
		_type = type;
		_tag = tag;
	}
	
	public P2TAFormula(int type, String tag) {
		_type = type;
		_tag = tag;
	}

	public void addSubFormula(P2TAFormula subFormula) {
		_children.add(subFormula);
	}

	public void print() {
		print(0);
	}

	/**
	 * Each line has the form (type::tag) after i spaces; for example, a symbol node tagged x at
	 * depth one prints five spaces, then (10::x).
	 */
	public void print(int i) {
		for (int j = 0; j < i; ++j)
			System.out.print(" ");
		System.out.println(new StringBuilder("(").append(_type)
				.append("::").append(_tag)
				.append(")").toString());
		for (P2TAFormula element : _children) {
			element.print(i + 5);
		}
	}
	
	public int getType() {
		return _type;
	}
	
	public P2TAFormula getChild(int i) {
		return _children.get(i);
	}

	public int getChildCount() {
		return _children.size();
	}

}
