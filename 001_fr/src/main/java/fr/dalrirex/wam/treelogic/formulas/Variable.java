package fr.dalrirex.wam.treelogic.formulas;

import fr.dalrirex.wam.treelogic.preliminaries.SetofVariables;

import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixpoint variable (type 1, written $x) or a predicate parameter (type 2, written #x). A
 * variable is a leaf: a fixpoint (FixPoint) binds it to the formula it holds. Equality is identity.
 */
public class Variable extends Formula {
	private static final AtomicInteger counter = new AtomicInteger();

	private final int type;
	private final String userGivenName;
	private final String formalName = "X" + counter.incrementAndGet();
	private Formula bound;
	private boolean open = true;

	public Variable(int type, String userGivenName, Formula bound) {
		this.type = type;
		this.userGivenName = userGivenName;
		this.bound = bound;
	}

	/** The name as written, or null for an unnamed variable. */
	public String getUserGivenVarName() {
		return userGivenName;
	}

	/** A unique generated name. */
	public String getFormalVarName() {
		return formalName;
	}

	public Formula getBoundFormula() {
		return bound;
	}

	public void setBoundFormula(Formula f) {
		bound = f;
	}

	public boolean isOpen() {
		return open;
	}

	public void close() {
		open = false;
	}

	/** 1 for a fixpoint variable, 2 for a predicate parameter. */
	public int getVarType() {
		return type;
	}

	@Override
	SetofVariables free(IdentityHashMap<Formula, SetofVariables> memo, boolean fpOnly) {
		return fpOnly && type != 1 ? new SetofVariables() : new SetofVariables(this);
	}

	@Override
	void print(StringBuilder sb) {
		// a name that is not an identifier once its leading $ or # are dropped prints as the formal name
		String name = userGivenName == null ? formalName : userGivenName.replaceFirst("^[$#]+", "");
		sb.append(type == 1 ? '$' : '#').append(IDENTIFIER.matcher(name).matches() ? name : formalName);
	}

	@Override
	boolean guarded(boolean under, Set<Variable> bound) {
		return type != 1 || under || bound.contains(this);
	}

	@Override
	Formula substitute(IdentityHashMap<Variable, Formula> map, IdentityHashMap<Formula, Formula> memo) {
		Formula r = map.get(this);
		return r == null ? this : r;
	}
}
