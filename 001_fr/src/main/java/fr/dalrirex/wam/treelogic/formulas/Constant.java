/*
 * A truth-constant leaf, printed as T or F for the lexer to read back.
 */
package fr.dalrirex.wam.treelogic.formulas;

/** T or F. */
public class Constant extends Formula {
	public final boolean value;

	public Constant(boolean value) {
		this.value = value;
	}

	@Override
	void print(StringBuilder sb) {
		sb.append(value ? "T" : "F");
	}
}
