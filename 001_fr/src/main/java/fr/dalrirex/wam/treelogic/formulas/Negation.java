/*
 * A negation node; rebuild creates a new one only when its operand changed.
 */
package fr.dalrirex.wam.treelogic.formulas;

/** ~f */
public class Negation extends Formula {
	public Negation(Formula f) {
		super(f);
	}

	@Override
	void print(StringBuilder sb) {
		sb.append('~');
		sub[0].print(sb);
	}

	@Override
	Formula copy(Formula[] s) {
		return new Negation(s[0]);
	}
}
