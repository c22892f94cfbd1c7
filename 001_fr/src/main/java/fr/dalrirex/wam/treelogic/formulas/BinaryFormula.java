/*
 * A binary connective node; print always wraps it in parentheses, so nested conjunctions and
 * disjunctions need no precedence rules.
 */
package fr.dalrirex.wam.treelogic.formulas;

/** (f & g) or (f | g). */
public class BinaryFormula extends Formula {
	public final boolean conjunction;

	public BinaryFormula(boolean conjunction, Formula f, Formula g) {
		super(f, g);
		this.conjunction = conjunction;
	}

	@Override
	void print(StringBuilder sb) {
		sb.append('(');
		sub[0].print(sb);
		sb.append(conjunction ? " & " : " | ");
		sub[1].print(sb);
		sb.append(')');
	}

	@Override
	Formula copy(Formula[] s) {
		// Reached through rebuild only when an operand changed; the connective is kept.
		return new BinaryFormula(conjunction, s[0], s[1]);
	}
}
