package fr.dalrirex.wam.treelogic.formulas;

/**
 * {@code <p>f} (some p-successor satisfies f) or {@code [p]f} (every p-successor does). Programs:
 * 1 first child, 2 next sibling, -1 and -2 their converses, 0 the node itself.
 */
public class Modality extends Formula {
	public final int program;
	public final boolean box;

	public Modality(int program, boolean box, Formula f) {
		super(f);
		this.program = program;
		this.box = box;
	}

	@Override
	void print(StringBuilder sb) {
		sb.append(box ? '[' : '<').append(program).append(box ? ']' : '>');
		sub[0].print(sb);
	}

	@Override
	boolean guarded(boolean under, java.util.Set<Variable> bound) {
		return sub[0].guarded(under || program != 0, bound);
	}

	@Override
	Formula removeZero(java.util.IdentityHashMap<Formula, Formula> memo) {
		return program == 0 ? sub[0].removeZero(memo) : super.removeZero(memo);
	}

	@Override
	Formula copy(Formula[] s) {
		return new Modality(program, box, s[0]);
	}
}
