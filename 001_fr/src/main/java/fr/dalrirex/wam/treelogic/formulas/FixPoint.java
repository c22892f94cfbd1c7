/*
 * Holds a let-bound system whose bound formulas live in its Variables rather than in sub, so each
 * traversal here visits them before the body. free and guarded treat the system's variables as
 * bound. substitute copies the whole system with fresh variables, and only when one of its outside
 * free variables is replaced.
 */
package fr.dalrirex.wam.treelogic.formulas;

import fr.dalrirex.wam.treelogic.preliminaries.SetofVariables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * {@code let $x1 = f1, ..., $xn = fn in body}: the least fixpoint of the system, where fi is the
 * bound formula of the variable xi (read from it, so it may be set after the fixpoint is built).
 */
public class FixPoint extends Formula {
	public final ArrayList<Variable> vars;

	public FixPoint(ArrayList<Variable> vars, Formula body) {
		super(body);
		// The list is copied, so later changes to the caller's list leave this system unchanged.
		this.vars = new ArrayList<>(vars);
	}

	@Override
	SetofVariables free(IdentityHashMap<Formula, SetofVariables> memo, boolean fpOnly) {
		SetofVariables r = memo.get(this);
		if (r == null) {
			r = new SetofVariables();
			r.addVariablesOnce(sub[0].free(memo, fpOnly));
			for (Variable v : vars)
				if (v.getBoundFormula() != null)
					r.addVariablesOnce(v.getBoundFormula().free(memo, fpOnly));
			// Removal comes after every bound formula is merged, so a variable used inside a
			// sibling's bound formula is not reported free either.
			for (Variable v : vars)
				r.remove_variable(v);
			memo.put(this, r);
		}
		return r;
	}

	@Override
	void print(StringBuilder sb) {
		sb.append("(let ");
		for (int i = 0; i < vars.size(); i++) {
			Variable v = vars.get(i);
			v.print(sb);
			sb.append(" = ");
			if (v.getBoundFormula() == null)
				sb.append('?');
			else
				v.getBoundFormula().print(sb);
			sb.append(i < vars.size() - 1 ? ", " : " in ");
		}
		sub[0].print(sb);
		sb.append(')');
	}

	@Override
	boolean guarded(boolean under, Set<Variable> bound) {
		Set<Variable> b = new HashSet<>(bound);
		b.addAll(vars);
		for (Variable v : vars)
			if (v.getBoundFormula() != null && !v.getBoundFormula().guarded(under, b))
				return false;
		return sub[0].guarded(under, b);
	}

	@Override
	Formula substitute(IdentityHashMap<Variable, Formula> map, IdentityHashMap<Formula, Formula> memo) {
		Formula r = memo.get(this);
		if (r != null)
			return r;
		boolean touched = false;
		// getFreeVariables already drops this system's own variables, so only outside variables
		// can force a copy.
		for (Variable v : getFreeVariables())
			touched |= map.containsKey(v);
		if (!touched) {
			memo.put(this, this);
			return this;
		}
		// the bound formulas change: the copy binds fresh variables
		IdentityHashMap<Variable, Formula> inner = new IdentityHashMap<>(map);
		ArrayList<Variable> copies = new ArrayList<>();
		for (Variable v : vars) {
			// The copies start with a null bound formula because the bound formulas built below
			// refer to the copies through inner.
			Variable c = new Variable(v.getVarType(), v.getUserGivenVarName(), null);
			c.close();
			copies.add(c);
			inner.put(v, c);
		}
		IdentityHashMap<Formula, Formula> innerMemo = new IdentityHashMap<>();
		// Bound formulas and body share one memo, so a subgraph they share stays shared in the
		// copy.
		for (int i = 0; i < vars.size(); i++)
			if (vars.get(i).getBoundFormula() != null)
				copies.get(i).setBoundFormula(vars.get(i).getBoundFormula().substitute(inner, innerMemo));
		r = new FixPoint(copies, sub[0].substitute(inner, innerMemo));
		memo.put(this, r);
		return r;
	}

	@Override
	Formula copy(Formula[] s) {
		// The original variables and their bound formulas are kept; only the body is new.
		return new FixPoint(vars, s[0]);
	}
}
