package fr.dalrirex.wam.treelogic.formulas.pool;

import fr.dalrirex.wam.treelogic.formulas.Atomic;
import fr.dalrirex.wam.treelogic.formulas.BinaryFormula;
import fr.dalrirex.wam.treelogic.formulas.Constant;
import fr.dalrirex.wam.treelogic.formulas.FixPoint;
import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.Modality;
import fr.dalrirex.wam.treelogic.formulas.Negation;
import fr.dalrirex.wam.treelogic.formulas.Variable;
import fr.dalrirex.wam.treelogic.preliminaries.SetofVariables;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Factory and registry of one formula universe: builds the formulas, keeps the variables by their
 * user-given names and the predicate definitions.
 */
public class FormulaPool {

	private final PrintStream out;
	private final Formula tt = new Constant(true);
	private final Formula ff = new Constant(false);
	private final Formula context = new Atomic(Atomic.CONTEXT, null, null);
	private final HashMap<String, Formula> atoms = new HashMap<>();
	private final HashMap<String, Variable> variables = new HashMap<>();
	private final HashMap<String, SetofVariables> predicateParams = new HashMap<>();
	private final HashMap<String, Formula> predicateBodies = new HashMap<>();
	private final VarPool varPool = new VarPool();

	/** The variables by user-given name. */
	public class VarPool {
		public Variable get_already_present_variable_for(String name) {
			return getVarFromUserGivenName(name);
		}
	}

	public FormulaPool(PrintStream out) {
		this.out = out;
	}

	public Formula getTrue() {
		return tt;
	}

	public Formula getFalse() {
		return ff;
	}

	/** Kinds 0 and 1: the node's name is name; kind 2: the node has the attribute name. */
	public Formula Atomic(String name, int kind) {
		if (kind < 0 || kind > 2)
			throw new IllegalArgumentException("Unknown kind of atomic formula: " + kind);
		int k = kind == 2 ? Atomic.ATTRIBUTE : Atomic.NAME;
		return atoms.computeIfAbsent(k + ":" + name, s -> new Atomic(k, name, null));
	}

	/** The node's attribute att has the value value. */
	public Formula Atomic(String att, String value) {
		return atoms.computeIfAbsent(Atomic.VALUE + ":" + att + "=" + value, s -> new Atomic(Atomic.VALUE, att, value));
	}

	/** The names of the element-name atoms built so far (reg_exp matches them). */
	public ArrayList<String> getElementNames() {
		ArrayList<String> r = new ArrayList<>();
		for (Formula f : atoms.values())
			if (((Atomic) f).kind == Atomic.NAME)
				r.add(((Atomic) f).name);
		return r;
	}

	/** The context mark. */
	public Formula get_context() {
		return context;
	}

	public Formula Or(Formula f, Formula g) {
		return new BinaryFormula(false, f, g);
	}

	/** The conjunction of all fs, nested to the left. */
	public Formula And(Formula... fs) {
		Formula r = fs[0];
		for (int i = 1; i < fs.length; i++)
			r = new BinaryFormula(true, r, fs[i]);
		return r;
	}

	public Formula Negate(Formula f) {
		return new Negation(f);
	}

	/** {@code <program>f} */
	public Formula EMod(int program, Formula f) {
		return new Modality(checkProgram(program), false, f);
	}

	/** {@code [program]f} */
	public Formula UMod(int program, Formula f) {
		return new Modality(checkProgram(program), true, f);
	}

	private static int checkProgram(int program) {
		if (program < -2 || program > 2)
			throw new IllegalArgumentException("Unknown program: " + program);
		return program;
	}

	/** No parent and no previous sibling: the first top-level node. */
	public Formula getRootFormula() {
		return And(Negate(EMod(-1, tt)), Negate(EMod(-2, tt)));
	}

	public Variable FreshNaryFPVar(String name) {
		return FreshNaryFPVar(name, null);
	}

	/** A new open fixpoint variable bound to bound, registered under name when it is not null. */
	public Variable FreshNaryFPVar(String name, Formula bound) {
		return register(new Variable(1, name, bound));
	}

	/** A new open predicate parameter. */
	public Variable PredicateVar(String name) {
		return register(new Variable(2, name, null));
	}

	private Variable register(Variable v) {
		if (v.getUserGivenVarName() != null)
			variables.put(v.getUserGivenVarName(), v);
		return v;
	}

	/** The latest variable created with this name, or null. */
	public Variable getVarFromUserGivenName(String name) {
		return name == null ? null : variables.get(name);
	}

	public VarPool getVarPool() {
		return varPool;
	}

	/** {@code let vars[i] = vars[i].getBoundFormula() in body} */
	public Formula Mu(ArrayList<Variable> vars, Formula body) {
		return new FixPoint(vars, body);
	}

	/** {@code let x = x.getBoundFormula() in x} */
	public Formula Mu(Variable x) {
		ArrayList<Variable> vars = new ArrayList<>();
		vars.add(x);
		return new FixPoint(vars, x);
	}

	public void registerPredicate(String name, SetofVariables params, Formula body) {
		if (predicateBodies.containsKey(name))
			out.println("Warning: predicate " + name + " is redefined.");
		predicateParams.put(name, params);
		predicateBodies.put(name, body);
	}

	/** The body of predicate name with its parameters replaced by args (same order as the parameters). */
	public Formula predicateCall(String name, ArrayList<Formula> args) throws Exception {
		SetofVariables params = predicateParams.get(name);
		if (params == null)
			throw new Exception("Error: predicate " + name + " is undefined");
		if (params.size() != args.size())
			throw new Exception("Error: predicate " + name + " expects " + params.size() + " arguments");
		return predicateBodies.get(name).replaceVariables(params, args);
	}
}
