package fr.dalrirex.wam.treelogic.formulas;

import fr.dalrirex.wam.treelogic.preliminaries.SetofVariables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A formula of the tree logic: a node of an immutable formula graph (subformulas may be shared).
 * Only a Variable's bound formula can change. Formulas are built by a FormulaPool.
 */
public abstract class Formula {

	static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_.-]*");
	private static final Set<String> RESERVED = Set.of("T", "F", "true", "false", "let", "in");

	/** The direct subformulas (for a fixpoint only its body: bound formulas are read from the variables). */
	protected final Formula[] sub;

	protected Formula(Formula... sub) {
		this.sub = sub;
	}

	public Formula getSubformula(int i) {
		return sub[i];
	}

	/** A new set of the variables (both kinds) occurring free, in order of first occurrence. */
	public SetofVariables getFreeVariables() {
		SetofVariables s = new SetofVariables();
		s.addAll(free(new IdentityHashMap<>(), false));
		return s;
	}

	/** A new set of the fixpoint variables occurring free, in order of first occurrence. */
	public SetofVariables getFreeFPVariables() {
		SetofVariables s = new SetofVariables();
		s.addAll(free(new IdentityHashMap<>(), true));
		return s;
	}

	SetofVariables free(IdentityHashMap<Formula, SetofVariables> memo, boolean fpOnly) {
		SetofVariables r = memo.get(this);
		if (r == null) {
			r = new SetofVariables();
			for (Formula f : sub)
				r.addVariablesOnce(f.free(memo, fpOnly));
			memo.put(this, r);
		}
		return r;
	}

	/** The formula in the syntax the formula parser reads. */
	public String getStringRepresentation() {
		StringBuilder sb = new StringBuilder();
		print(sb);
		return sb.toString();
	}

	abstract void print(StringBuilder sb);

	@Override
	public String toString() {
		return getStringRepresentation();
	}

	/** A name as a NAME token: bare when it is an identifier, double-quoted otherwise. */
	static String quote(String name) {
		if (IDENTIFIER.matcher(name).matches() && !RESERVED.contains(name))
			return name;
		return name.contains("\"") ? "'" + name + "'" : "\"" + name + "\"";
	}

	/** True iff every free fixpoint variable occurrence is under a modality of program 1, 2, -1 or -2. */
	public boolean areVariablesGuarded() {
		return guarded(false, new HashSet<>());
	}

	boolean guarded(boolean under, Set<Variable> bound) {
		for (Formula f : sub)
			if (!f.guarded(under, bound))
				return false;
		return true;
	}

	/** A copy where every {@code <0>g} and {@code [0]g} is replaced by g. */
	public Formula removeZeroModalities() {
		return removeZero(new IdentityHashMap<>());
	}

	Formula removeZero(IdentityHashMap<Formula, Formula> memo) {
		Formula r = memo.get(this);
		if (r == null) {
			Formula[] s = new Formula[sub.length];
			for (int i = 0; i < s.length; i++)
				s[i] = sub[i].removeZero(memo);
			r = rebuild(s);
			memo.put(this, r);
		}
		return r;
	}

	/**
	 * Substitutes the free occurrences of vars.get(i) by replacements.get(i) (null entries of vars
	 * are ignored). A fixpoint whose bound formulas change gets fresh copies of its variables.
	 */
	public Formula replaceVariables(SetofVariables vars, ArrayList<Formula> replacements) {
		IdentityHashMap<Variable, Formula> map = new IdentityHashMap<>();
		for (int i = 0; i < vars.size(); i++)
			if (vars.get(i) != null)
				map.put(vars.get(i), replacements.get(i));
		return map.isEmpty() ? this : substitute(map, new IdentityHashMap<>());
	}

	Formula substitute(IdentityHashMap<Variable, Formula> map, IdentityHashMap<Formula, Formula> memo) {
		Formula r = memo.get(this);
		if (r == null) {
			Formula[] s = new Formula[sub.length];
			for (int i = 0; i < s.length; i++)
				s[i] = sub[i].substitute(map, memo);
			r = rebuild(s);
			memo.put(this, r);
		}
		return r;
	}

	/** This formula with the given subformulas (itself if they are the same). */
	Formula rebuild(Formula[] s) {
		for (int i = 0; i < s.length; i++)
			if (s[i] != sub[i])
				return copy(s);
		return this;
	}

	Formula copy(Formula[] s) {
		return this;
	}
}
