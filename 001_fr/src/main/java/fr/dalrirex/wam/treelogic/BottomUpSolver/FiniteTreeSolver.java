package fr.dalrirex.wam.treelogic.BottomUpSolver;

import fr.dalrirex.wam.automata.GrammarBuilder;
import fr.dalrirex.wam.automata.NonDeterministicTreeAutomaton;
import fr.dalrirex.wam.automata.TreeAutomaton;
import fr.dalrirex.wam.treelogic.formulas.Atomic;
import fr.dalrirex.wam.treelogic.formulas.BinaryFormula;
import fr.dalrirex.wam.treelogic.formulas.Constant;
import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.Modality;
import fr.dalrirex.wam.treelogic.formulas.Negation;
import fr.dalrirex.wam.treelogic.formulas.Variable;
import fr.dalrirex.wam.treelogic.preliminaries.SetofVariables;
import jdd.bdd.BDD;
import jdd.bdd.Permutation;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One satisfiability check of a formula on finite trees (the first-child / next-sibling encoding
 * of XML forests), by symbolic bottom-up type elimination. A type is a truth assignment to the
 * lean (the atoms and the modal subformulas {@code <p>g}); iteration k computes, as a BDD, the
 * types of the roots of the trees of height k, with two flags: the subtree holds a node where the
 * formula holds, and (when the formula uses it) the subtree holds the context mark. The formula is
 * satisfiable iff some type without parent nor previous sibling has the flags set.
 */
public class FiniteTreeSolver {
	private static final int TRUE = 0, FALSE = 1, PROP = 2, NOT = 3, AND = 4, OR = 5, DIA = 6, VAR = 7;

	private final Formula formula;
	private final boolean attributes, printtypes, stats, printFormula, printLean, compressNames;
	private final PrintStream out;

	private int result = -1;
	private long solvingtime;
	private String witness;

	// normalized formula graph; node i = {kind, a, b}: PROP a = proposition index; NOT a; AND, OR a b;
	// DIA a = program, b = subformula; VAR a = the translation of the variable's bound formula
	private final ArrayList<int[]> nodes = new ArrayList<>();
	private final HashMap<List<Integer>, Integer> unique = new HashMap<>();
	private final IdentityHashMap<Formula, Integer> translated = new IdentityHashMap<>();
	private final HashMap<Integer, String> varNames = new HashMap<>();
	private final ArrayList<Atomic> props = new ArrayList<>();
	private final HashMap<String, Integer> propIndex = new HashMap<>();
	private final ArrayList<Integer> names = new ArrayList<>();
	private int mark = -1, root;
	private final ArrayList<Integer> lean = new ArrayList<>();

	// BDD encoding: v[c][slot] for copy c (0 the node, 1 its first child, 2 its next sibling)
	private BDD bdd;
	private int[][] v;
	private int[] f, m;
	private int bits;
	private int oneHot;
	private int[] propSlot, st;
	private final HashMap<Integer, Integer> diaSlot = new HashMap<>();
	private final Permutation[] toCopy = new Permutation[3];
	private int delta, flags, deltaFlags, finals, target;
	private final int[][] quantify = new int[3][];
	@SuppressWarnings("unchecked")
	private final ArrayList<Integer>[] rel = new ArrayList[3];
	private int cubeChildFlags;
	private final ArrayList<Integer> layers = new ArrayList<>();

	public FiniteTreeSolver(Formula formula, boolean attributes, boolean printtypes, boolean stats,
			boolean printFormula, boolean printLean, boolean compressNames, PrintStream out) {
		this.formula = formula;
		this.attributes = attributes;
		this.printtypes = printtypes;
		this.stats = stats;
		this.printFormula = printFormula;
		this.printLean = printLean;
		this.compressNames = compressNames;
		this.out = out;
		mk(TRUE, 0, 0);
		mk(FALSE, 0, 0);
	}

	/** 1 satisfiable, 0 unsatisfiable, -1 error (also before solve() and when there is no formula). */
	public int getResult() {
		return result;
	}

	/** Milliseconds spent deciding (translation, lean, encoding and fixpoint). */
	public long getsolvingtime() {
		return solvingtime;
	}

	/** The satisfying tree as an XML document, or null. */
	public String getWitness() {
		return witness;
	}

	/** Decides satisfiability and prints the verdict, the satisfying tree and the solving time. */
	public void solve() {
		if (formula == null)
			return;
		try {
			if (printFormula)
				out.println("Formula: " + formula.getStringRepresentation());
			SetofVariables free = formula.getFreeVariables();
			if (!free.isEmpty())
				throw new Exception("free variable " + free.get(0).getStringRepresentation() + " in the formula.");
			long start = System.currentTimeMillis();
			root = translate(formula);
			if (printFormula)
				out.println("Normalized formula: " + normalized());
			encode();
			int sat = fixpoint();
			solvingtime = System.currentTimeMillis() - start;
			result = sat == 0 ? 0 : 1;
			if (result == 1) {
				witness = printTree(extract(layers.size() - 1, bdd.oneSat(sat, null)));
				out.println("Formula is satisfiable.");
				out.println("Satisfying tree:");
				out.print(witness);
			} else
				out.println("Formula is unsatisfiable.");
			out.println("Solving time: " + solvingtime + " ms");
		} catch (Exception e) {
			result = -1;
			out.println("Error: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- normalization

	private int mk(int kind, int a, int b) {
		return unique.computeIfAbsent(List.of(kind, a, b), k -> {
			nodes.add(new int[] { kind, a, b });
			return nodes.size() - 1;
		});
	}

	private int not(int a) {
		int[] d = nodes.get(a);
		return a == TRUE ? FALSE : a == FALSE ? TRUE : d[0] == NOT ? d[1] : mk(NOT, a, 0);
	}

	private int junction(boolean and, int a, int b) {
		int unit = and ? TRUE : FALSE;
		if (a == unit || a == b)
			return b;
		if (b == unit)
			return a;
		if (a == not(unit) || b == not(unit))
			return not(unit);
		return mk(and ? AND : OR, a, b);
	}

	private int diamond(int program, int a) {
		return a == FALSE ? FALSE : mk(DIA, program, a);
	}

	private int translate(Formula g) throws Exception {
		Integer r = translated.get(g);
		if (r != null)
			return r;
		int id;
		if (g instanceof Variable) {
			Variable x = (Variable) g;
			if (x.getBoundFormula() == null)
				throw new Exception("variable " + x.getStringRepresentation() + " has no bound formula.");
			id = nodes.size();
			nodes.add(new int[] { VAR, -1, 0 });
			varNames.put(id, x.getStringRepresentation());
			translated.put(g, id);
			nodes.get(id)[1] = translate(x.getBoundFormula());
			return id;
		}
		if (g instanceof Constant)
			id = ((Constant) g).value ? TRUE : FALSE;
		else if (g instanceof Atomic)
			id = atom((Atomic) g);
		else if (g instanceof Negation)
			id = not(translate(g.getSubformula(0)));
		else if (g instanceof BinaryFormula)
			id = junction(((BinaryFormula) g).conjunction, translate(g.getSubformula(0)), translate(g.getSubformula(1)));
		else if (g instanceof Modality) {
			Modality md = (Modality) g;
			int a = translate(g.getSubformula(0));
			id = md.program == 0 ? a : md.box ? not(diamond(md.program, not(a))) : diamond(md.program, a);
		} else // a fixpoint: its variables stand for their bound formulas
			id = translate(g.getSubformula(0));
		translated.put(g, id);
		return id;
	}

	private int atom(Atomic a) {
		if (!attributes && (a.kind == Atomic.ATTRIBUTE || a.kind == Atomic.VALUE))
			return FALSE; // models have no attributes
		if (a.kind == Atomic.VALUE)
			atom(new Atomic(Atomic.ATTRIBUTE, a.name, null));
		String key = a.kind + ":" + a.name + "=" + a.value;
		Integer p = propIndex.get(key);
		if (p == null) {
			p = props.size();
			propIndex.put(key, p);
			props.add(a);
			if (a.kind == Atomic.NAME)
				names.add(p);
			if (a.kind == Atomic.CONTEXT)
				mark = p;
		}
		return mk(PROP, p, 0);
	}

	private String print(int n) {
		int[] d = nodes.get(n);
		switch (d[0]) {
		case TRUE:
			return "T";
		case FALSE:
			return "F";
		case PROP:
			return props.get(d[1]).getStringRepresentation();
		case NOT:
			return "~" + print(d[1]);
		case AND:
		case OR:
			return "(" + print(d[1]) + (d[0] == AND ? " & " : " | ") + print(d[2]) + ")";
		case DIA:
			return "<" + d[1] + ">" + print(d[2]);
		default:
			return varNames.get(n);
		}
	}

	private String normalized() {
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < nodes.size(); n++)
			if (nodes.get(n)[0] == VAR)
				sb.append(sb.length() == 0 ? "(let " : ", ").append(varNames.get(n)).append(" = ").append(print(nodes.get(n)[1]));
		return sb.length() == 0 ? print(root) : sb.append(" in ").append(print(root)).append(")").toString();
	}

	// ---------------------------------------------------------------- encoding

	private void collect(int n, boolean[] seen) {
		if (seen[n])
			return;
		seen[n] = true;
		int[] d = nodes.get(n);
		if (d[0] == DIA)
			lean.add(n);
		if (d[0] == NOT || d[0] == AND || d[0] == OR || d[0] == VAR)
			collect(d[1], seen);
		if (d[0] == AND || d[0] == OR || d[0] == DIA)
			collect(d[2], seen);
	}

	/** The lean node {@code <p>T}. */
	private int any(int program) {
		return mk(DIA, program, TRUE);
	}

	private void encode() throws Exception {
		for (int p : new int[] { 1, 2, -1, -2 })
			any(p);
		boolean[] seen = new boolean[nodes.size()];
		collect(root, seen);
		for (int p : new int[] { 1, 2, -1, -2 })
			if (!seen[any(p)])
				lean.add(any(p));
		bits = compressNames ? 32 - Integer.numberOfLeadingZeros(names.size()) : names.size();
		int slots = bits + props.size() - names.size() + lean.size();
		bdd = new BDD(1 << 18, 1 << 16);
		v = new int[3][slots];
		f = new int[3];
		m = new int[3];
		for (int c : new int[] { 1, 2, 0 }) {
			f[c] = bdd.createVar();
			m[c] = mark >= 0 ? bdd.createVar() : bdd.getZero();
			for (int s = 0; s < slots; s++)
				v[c][s] = bdd.createVar();
		}
		propSlot = new int[props.size()];
		int s = 0;
		for (int p = 0; p < props.size(); p++)
			propSlot[p] = props.get(p).kind != Atomic.NAME ? bits + s++ : compressNames ? -1 : names.indexOf(p);
		for (int i = 0; i < lean.size(); i++)
			diaSlot.put(lean.get(i), slots - lean.size() + i);
		for (int c = 1; c < 3; c++) {
			int[] from = new int[slots + 2], to = new int[slots + 2];
			for (int i = 0; i < slots; i++) {
				from[i] = v[0][i];
				to[i] = v[c][i];
			}
			from[slots] = f[0];
			to[slots] = f[c];
			from[slots + 1] = mark >= 0 ? m[0] : f[0];
			to[slots + 1] = mark >= 0 ? m[c] : f[c];
			toCopy[c] = bdd.createPermutation(from, to);
		}
		cubeChildFlags = band(band(f[1], f[2]), mark >= 0 ? band(m[1], m[2]) : bdd.getOne());
		st = new int[nodes.size()];
		java.util.Arrays.fill(st, -1);

		// local consistency of a type
		if (!compressNames) {
			oneHot = atMostOne(java.util.Arrays.copyOf(v[0], bits));
			delta = oneHot;
		} else {
			int codes = bdd.getZero();
			for (int code = 0; code <= names.size(); code++)
				codes = bor(codes, code(code));
			delta = codes;
		}
		HashMap<String, ArrayList<Integer>> values = new HashMap<>();
		for (int p = 0; p < props.size(); p++)
			if (props.get(p).kind == Atomic.VALUE) {
				values.computeIfAbsent(props.get(p).name, k -> new ArrayList<>()).add(prop(p));
				delta = band(delta, bimp(prop(p), prop(propIndex.get(Atomic.ATTRIBUTE + ":" + props.get(p).name + "=null"))));
			}
		for (ArrayList<Integer> vals : values.values())
			delta = band(delta, atMostOne(vals.stream().mapToInt(Integer::intValue).toArray()));
		for (int n : lean)
			delta = band(delta, bimp(dia(n, 0), dia(any(nodes.get(n)[1]), 0)));

		// edge relations: the node (copy 0) and its first child (copy 1) or next sibling (copy 2)
		for (int c = 1; c < 3; c++) {
			rel[c] = new ArrayList<>();
			rel[c].add(band(band(dia(any(c), 0), dia(any(-c), c)), bnot(dia(any(c - 3), c))));
			for (int n : lean) {
				int[] d = nodes.get(n);
				if (d[1] == c)
					rel[c].add(bbiimp(dia(n, 0), replace(st(d[2]), toCopy[c])));
				else if (d[1] == -c)
					rel[c].add(bbiimp(dia(n, c), st(d[2])));
			}
		}
		// quantify[c][i]: the child's variables used last by part i-1 (by no part for i = 0)
		for (int c = 1; c < 3; c++) {
			int[] last = new int[bdd.numberOfVariables()];
			for (int i = 0; i < rel[c].size(); i++)
				for (int u = bdd.support(rel[c].get(i)); u > 1; u = bdd.getHigh(u))
					last[bdd.getVar(u)] = i + 1;
			quantify[c] = new int[rel[c].size() + 1];
			java.util.Arrays.fill(quantify[c], 1);
			for (int x : v[c])
				quantify[c][last[bdd.getVar(x)]] = band(quantify[c][last[bdd.getVar(x)]], x);
		}
		target = st(root);
		flags = bbiimp(f[0], bor(target, bor(f[1], f[2])));
		if (mark >= 0)
			flags = band(band(flags, bbiimp(m[0], bor(prop(mark), bor(m[1], m[2])))),
					atMostOne(new int[] { prop(mark), m[1], m[2] }));
		deltaFlags = band(delta, flags);
		finals = band(band(band(bnot(dia(any(-1), 0)), bnot(dia(any(-2), 0))), f[0]), mark >= 0 ? m[0] : 1);
		if (printLean) {
			out.println("Lean:");
			for (Atomic a : props)
				out.println(a.getStringRepresentation());
			for (int n : lean)
				out.println(print(n));
		}
		if (stats)
			out.println("Lean size: " + (props.size() + lean.size()) + ", BDD variables: " + bdd.numberOfVariables());
	}

	private int band(int a, int b) {
		return bdd.ref(bdd.and(a, b));
	}

	private int bor(int a, int b) {
		return bdd.ref(bdd.or(a, b));
	}

	private int bnot(int a) {
		return bdd.ref(bdd.not(a));
	}

	private int bimp(int a, int b) {
		return bdd.ref(bdd.imp(a, b));
	}

	private int bbiimp(int a, int b) {
		return bdd.ref(bdd.biimp(a, b));
	}

	private int replace(int a, Permutation p) {
		return bdd.ref(bdd.replace(a, p));
	}

	private int atMostOne(int[] xs) {
		int none = bdd.getOne(), one = bdd.getZero();
		for (int x : xs) {
			one = bor(band(one, bnot(x)), band(none, x));
			none = band(none, bnot(x));
		}
		return bor(none, one);
	}

	private int code(int code) {
		int r = bdd.getOne();
		for (int i = 0; i < bits; i++)
			r = band(r, (code >> i & 1) == 1 ? v[0][i] : bnot(v[0][i]));
		return r;
	}

	/** The proposition p at the node (copy 0). */
	private int prop(int p) {
		if (props.get(p).kind != Atomic.NAME)
			return v[0][propSlot[p]];
		// names exclude each other: "this name and no other" keeps disjunctions over names small
		return compressNames ? code(names.indexOf(p) + 1) : band(oneHot, v[0][propSlot[p]]);
	}

	private int dia(int n, int c) {
		return v[c][diaSlot.get(n)];
	}

	/** The node n as a BDD on copy 0 (variables stand for their bound formulas). */
	private int st(int n) throws Exception {
		if (st[n] == -2)
			throw new Exception("unguarded recursion through variable " + varNames.get(n) + ".");
		if (st[n] >= 0)
			return st[n];
		int[] d = nodes.get(n);
		int r;
		switch (d[0]) {
		case TRUE:
			r = bdd.getOne();
			break;
		case FALSE:
			r = bdd.getZero();
			break;
		case PROP:
			r = prop(d[1]);
			break;
		case NOT:
			r = bnot(st(d[1]));
			break;
		case AND:
			r = band(st(d[1]), st(d[2]));
			break;
		case OR:
			r = bor(st(d[1]), st(d[2]));
			break;
		case DIA:
			r = dia(n, 0);
			break;
		default:
			st[n] = -2;
			r = st(d[1]);
		}
		st[n] = r;
		return r;
	}

	// ---------------------------------------------------------------- fixpoint

	/** Types of roots of trees of height k+1, from those (s) of height k. */
	private int step(int s) {
		int c1 = child(s, 1), c2 = child(s, 2);
		int g = band(deltaFlags, c1);
		int r = bdd.ref(bdd.relProd(g, c2, cubeChildFlags));
		bdd.deref(g);
		bdd.deref(c1);
		bdd.deref(c2);
		return r;
	}

	/** The node's constraint on its child c (1 first child, 2 next sibling) of a type in s. */
	private int child(int s, int c) {
		int t = image(s, c), none = none(c);
		int r = bor(none, t);
		bdd.deref(t);
		return r;
	}

	/** The nodes (copy 0) whose child c has a type of s (with its flags in copy c). */
	private int image(int s, int c) {
		// relational product with early quantification of the child's variables
		int sc = replace(s, toCopy[c]);
		int t = bdd.ref(bdd.exists(sc, quantify[c][0]));
		bdd.deref(sc);
		for (int i = 0; i < rel[c].size() && t != 0; i++) {
			int u = bdd.ref(bdd.relProd(t, rel[c].get(i), quantify[c][i + 1]));
			bdd.deref(t);
			t = u;
		}
		return t;
	}

	/** The nodes without child c (whose flags in copy c are then false). */
	private int none(int c) {
		return band(band(bnot(dia(any(c), 0)), bnot(f[c])), bnot(m[c]));
	}

	/** a and the parts (a is dereferenced). */
	private int conjoin(int a, ArrayList<Integer> parts) {
		for (int i = 0; i < parts.size() && a != 0; i++) {
			a = bdd.andTo(a, parts.get(i));
		}
		return a;
	}

	/**
	 * Iterates until a satisfying type is found or no new type appears; the layers are kept.
	 * Returns the satisfying types found (0 if none).
	 */
	private int fixpoint() {
		int s = bdd.getZero();
		layers.add(s);
		while (true) {
			int next = step(s);
			layers.add(next);
			if (printtypes)
				out.println("Iteration " + (layers.size() - 1) + ": " + (long) (bdd.satCount(next)
						/ Math.pow(2, bdd.numberOfVariables() - v[0].length - (mark >= 0 ? 2 : 1))) + " types");
			int sat = band(next, finals);
			if (sat != 0 || next == s) {
				if (stats)
					out.println("Iterations: " + (layers.size() - 1) + ", BDD nodes: types " + bdd.nodeCount(next));
				return sat;
			}
			s = next;
		}
	}

	// ---------------------------------------------------------------- satisfying tree

	/** A node of the satisfying tree: its assignment (copy 0 and its flags meaningful). */
	private static class Tree {
		int[] a;
		Tree child, sibling;
	}

	private static boolean val(int[] a, BDD bdd, int var) {
		return a[bdd.getVar(var)] == 1;
	}

	/** A tree of height at most k whose root has the assignment a. */
	private Tree extract(int k, int[] a) {
		Tree t = new Tree();
		t.a = a;
		int[] s = bdd.oneSat(children(a, layers.get(k - 1)), null);
		for (int c = 1; c < 3; c++)
			if (val(a, bdd, dia(any(c), 0))) {
				int[] ca = new int[s.length];
				int[] from = vars(c), to = vars(0);
				for (int i = 0; i < to.length; i++)
					ca[bdd.getVar(to[i])] = s[bdd.getVar(from[i])];
				if (c == 1)
					t.child = extract(k - 1, ca);
				else
					t.sibling = extract(k - 1, ca);
			}
		return t;
	}

	/** The variables of copy c: its flags, then its slots (increasing variable order). */
	private int[] vars(int c) {
		int[] r = new int[v[c].length + (mark >= 0 ? 2 : 1)];
		r[0] = f[c];
		if (mark >= 0)
			r[1] = m[c];
		System.arraycopy(v[c], 0, r, r.length - v[c].length, v[c].length);
		return r;
	}

	/**
	 * The assignments of the children (copies 1 and 2 and their flags) of a node of assignment a
	 * (copy 0 and its flags), taken from the types s; the node has no child where its type says so.
	 */
	private int children(int[] a, int s) {
		int b = flags;
		for (int x : vars(0))
			b = band(b, val(a, bdd, x) ? x : bnot(x));
		for (int c = 1; c < 3; c++)
			b = val(a, bdd, dia(any(c), 0)) ? conjoin(band(b, replace(s, toCopy[c])), rel[c])
					: band(b, band(bnot(f[c]), bnot(m[c])));
		return b;
	}

	// ---------------------------------------------------------------- automaton of the models

	/**
	 * The deterministic tree automaton of the models, built from the types: a state is the set of
	 * the types (with their flags) the root of a subtree can have, "empty" (initial) stands for a
	 * missing child, the labels are the element names ("_otherNe" for any other name; with
	 * GrammarBuilder._path_automata followed by a bit for "the formula holds here" and one for "the
	 * context is here"), and a state is final when it holds a root type where the formula is found.
	 * After an error: no final state.
	 */
	public TreeAutomaton<String> getAutomaton() {
		NonDeterministicTreeAutomaton<String> a = new NonDeterministicTreeAutomaton<>(out);
		a.add_state("empty");
		a.set_initial_state("empty");
		LinkedHashMap<String, Integer> labels = new LinkedHashMap<>();
		int other = 1;
		for (int p : names) {
			labels.put(props.get(p).name, result < 0 ? 0 : prop(p));
			other = result < 0 ? 0 : band(other, bnot(prop(p)));
		}
		labels.put("_otherNe", other);
		if (GrammarBuilder._path_automata)
			for (String l : new ArrayList<>(labels.keySet())) {
				int n = labels.remove(l);
				for (int bits = 0; bits < 4 && result >= 0; bits++)
					labels.put(l + (bits >> 1) + (bits & 1), band(band(n, bits >> 1 == 1 ? target : bnot(target)),
							(bits & 1) == 1 ? (mark >= 0 ? prop(mark) : 0) : bnot(mark >= 0 ? prop(mark) : 0)));
			}
		for (String l : labels.keySet())
			a.add_label(l);
		if (result < 0)
			return a;
		ArrayList<Integer> states = new ArrayList<>(), images1 = new ArrayList<>(), images2 = new ArrayList<>();
		HashMap<Integer, String> name = new HashMap<>();
		states.add(-1); // no subtree
		name.put(-1, "empty");
		images1.add(none(1));
		images2.add(none(2));
		for (int k = 0; k < states.size(); k++)
			for (int i = 0; i <= k; i++)
				for (int j : i == k ? new int[] { k } : new int[] { i, k }) {
					int i1 = j == k ? i : k; // the pairs (i, k) and (k, i)
					for (Map.Entry<String, Integer> l : labels.entrySet()) {
						int g = band(band(deltaFlags, l.getValue()), images1.get(i1));
						int q = bdd.ref(bdd.relProd(g, images2.get(j), cubeChildFlags));
						bdd.deref(g);
						if (!name.containsKey(q)) {
							name.put(q, "q" + states.size());
							states.add(q);
							images1.add(image(q, 1));
							images2.add(image(q, 2));
							a.set_final_state(name.get(q), band(q, finals) != 0);
						}
						a.add_rule(l.getKey(), name.get(states.get(i1)), name.get(states.get(j)), name.get(q));
					}
				}
		return a;
	}

	private boolean holds(int bddNode, int[] a) {
		boolean[] minterm = new boolean[a.length];
		for (int i = 0; i < a.length; i++)
			minterm[i] = a[i] == 1;
		return bdd.member(bddNode, minterm);
	}

	/** A name not used by the formula: prefix followed by the smallest number free. */
	private String fresh(String prefix, HashSet<String> used) {
		int i = 1;
		while (used.contains(prefix + i))
			i++;
		return prefix + i;
	}

	private String printTree(Tree t) {
		StringBuilder sb = new StringBuilder();
		printTree(t, "", sb, new boolean[1]);
		return sb.toString();
	}

	private void printTree(Tree t, String indent, StringBuilder sb, boolean[] targetShown) {
		HashSet<String> used = new HashSet<>();
		for (Atomic a : props)
			used.add(a.kind == Atomic.VALUE ? a.name + "=" + a.value : a.name);
		for (; t != null; t = t.sibling) {
			if (!targetShown[0] && holds(target, t.a)) {
				targetShown[0] = true;
				sb.append(indent).append("<!--target-->\n");
			}
			if (mark >= 0 && holds(prop(mark), t.a))
				sb.append(indent).append("<!--context-->\n");
			String name = fresh("other", used);
			StringBuilder atts = new StringBuilder();
			for (int p = 0; p < props.size(); p++) {
				Atomic a = props.get(p);
				if (holds(prop(p), t.a) && a.kind == Atomic.NAME)
					name = a.name;
				if (holds(prop(p), t.a) && a.kind == Atomic.ATTRIBUTE) {
					String value = used.contains(a.name + "=value") ? fresh(a.name + "=value", used).substring(a.name.length() + 1) : "value";
					for (int q = 0; q < props.size(); q++)
						if (props.get(q).kind == Atomic.VALUE && props.get(q).name.equals(a.name) && holds(prop(q), t.a))
							value = props.get(q).value;
					atts.append(' ').append(a.name).append("=\"")
							.append(value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append('"');
				}
			}
			sb.append(indent).append('<').append(name).append(atts);
			if (t.child == null)
				sb.append("/>\n");
			else {
				sb.append(">\n");
				printTree(t.child, indent + "  ", sb, targetShown);
				sb.append(indent).append("</").append(name).append(">\n");
			}
		}
	}
}
