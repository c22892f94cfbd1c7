package fr.dalrirex.wam.treelogic.formulas.parser.predicates;

import fr.dalrirex.wam.treelogic.BottomUpSolver.FiniteTreeSolver;
import fr.dalrirex.wam.treelogic.formulas.Atomic;
import fr.dalrirex.wam.treelogic.formulas.BinaryFormula;
import fr.dalrirex.wam.treelogic.formulas.FixPoint;
import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.Modality;
import fr.dalrirex.wam.treelogic.formulas.Negation;
import fr.dalrirex.wam.treelogic.formulas.Variable;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treelogic.treetype.BTT2TreeLogic;
import fr.dalrirex.wam.treelogic.xpath.XPath2TreeLogic;
import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.treetypes.grammar.Terminal;
import fr.dalrirex.wam.treetypes.msv.Grammar2CFT;
import fr.dalrirex.wam.treetypes.msv.SchemataDecisionProblem;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The reserved predicates of the formula language, each compiled into a formula of the pool.
 *
 * Axis predicates hold at a node when some node along the axis satisfies their argument. XPath
 * predicates go through XPath2TreeLogic; type predicates compile a schema through
 * SchemataDecisionProblem and hold at every node of a document valid for it. Fixpoints built here
 * recurse in one direction only.
 */
public class ReservedPredicates {

	private final boolean removeAttributes, display_mu_formula, display_grammars;
	private final PrintStream out;
	private final FormulaPool pool;
	private final Formula T, F;
	private XPath2TreeLogic xpath;
	/** type(f, r) by "f\nr", compiled once per instance. */
	private final HashMap<String, Formula> types = new HashMap<String, Formula>();

	public ReservedPredicates(boolean removeAttributes, boolean display_mu_formula, boolean display_grammars,
			PrintStream out, FormulaPool pool) {
		this.removeAttributes = removeAttributes;
		this.display_mu_formula = display_mu_formula;
		this.display_grammars = display_grammars;
		this.out = out;
		this.pool = pool;
		this.T = pool.getTrue();
		this.F = pool.getFalse();
	}

	/** mu Z. body(Z) */
	public Formula mu(Function<Formula, Formula> body) {
		Variable z = pool.FreshNaryFPVar(null);
		z.setBoundFormula(body.apply(z));
		return pool.Mu(z);
	}

	/** The disjunction of fs, F left out. */
	private Formula or(Formula... fs) {
		Formula r = F;
		for (Formula f : fs)
			r = r == F ? f : f == F ? r : pool.Or(r, f);
		return r;
	}

	/** At every node of a forest whose first top-level node satisfies g. */
	public Formula inDoc(Formula g) {
		Formula atRoot = pool.And(pool.getRootFormula(), g);
		return mu(z -> or(atRoot, pool.EMod(-1, z), pool.EMod(-2, z)));
	}

	/** Some node of this node's forest satisfies phi. */
	public Formula somewhere(Formula phi) {
		return inDoc(mu(z -> or(phi, pool.EMod(1, z), pool.EMod(2, z))));
	}

	// ------------------------------------------------------------------------- axes

	public Formula child(Formula phi) {
		return pool.EMod(1, mu(z -> or(phi, pool.EMod(2, z))));
	}

	public Formula parent(Formula phi) {
		return mu(z -> or(pool.EMod(-1, phi), pool.EMod(-2, z)));
	}

	public Formula descendant(Formula phi) {
		return pool.EMod(1, mu(z -> or(phi, pool.EMod(1, z), pool.EMod(2, z))));
	}

	public Formula ancestor(Formula phi) {
		return mu(z -> or(pool.EMod(-1, or(phi, z)), pool.EMod(-2, z)));
	}

	public Formula descendant_or_self(Formula phi) {
		return or(phi, descendant(phi));
	}

	public Formula ancestor_or_self(Formula phi) {
		return or(phi, ancestor(phi));
	}

	public Formula following_sibling(Formula phi) {
		return pool.EMod(2, mu(z -> or(phi, pool.EMod(2, z))));
	}

	public Formula preceding_sibling(Formula phi) {
		return pool.EMod(-2, mu(z -> or(phi, pool.EMod(-2, z))));
	}

	public Formula following(Formula phi) {
		return ancestor_or_self(following_sibling(descendant_or_self(phi)));
	}

	public Formula preceding(Formula phi) {
		return ancestor_or_self(preceding_sibling(descendant_or_self(phi)));
	}

	// ------------------------------------------------------------------------- XPath

	private XPath2TreeLogic xpath() {
		if (xpath == null)
			xpath = new XPath2TreeLogic(removeAttributes, out, pool);
		return xpath;
	}

	/** The nodes q selects from some node satisfying context. */
	public Formula select(String q, Formula context) throws Exception {
		return xpath().deriv(xpath().string2Expr(q), context);
	}

	/** q, evaluated from this node, selects some node satisfying psi. */
	public Formula qualif(String q, Formula psi) throws Exception {
		return xpath().qualif(xpath().string2Expr(q), psi);
	}

	/** A node selected by q1 and not by q2 from the context node: satisfiable iff q1 is not contained in q2. */
	public Formula non_containment(String q1, String q2) throws Exception {
		return pool.And(select(q1, pool.get_context()), pool.Negate(select(q2, pool.get_context())));
	}

	public Formula non_containment(String q1, String q2, String filename, String root) throws Exception {
		return pool.And(non_containment(q1, q2), type(filename, root));
	}

	public Formula non_equivalence(String q1, String q2) throws Exception {
		return pool.Or(non_containment(q1, q2), non_containment(q2, q1));
	}

	/** An elem node of a valid document that q, evaluated from the root, does not select. */
	public Formula non_coverage(String q, String elem, String filename, String root) throws Exception {
		Formula ty = type(filename, root);
		return pool.And(pool.Atomic(elem, 0), pool.Negate(select(q, pool.And(pool.getRootFormula(), ty))), ty);
	}

	/** The nodes matched by a template pattern of the XSLT file. */
	public Formula xslt(String filename) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		NodeList templates = dbf.newDocumentBuilder().parse(new File(filename))
				.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", "template");
		Formula r = F;
		for (int i = 0; i < templates.getLength(); i++) {
			String match = ((Element) templates.item(i)).getAttribute("match");
			if (!match.isEmpty())
				r = or(r, select(match, T));
		}
		return r;
	}

	// ------------------------------------------------------------------------- schemas

	/** Every node of a document valid for schema filename from start symbol s. */
	public Formula type(String filename, String s, Formula color, boolean conjunct) throws Exception {
		String key = filename + "\n" + s;
		if (color == T && conjunct && types.containsKey(key))
			return types.get(key);
		Formula b = new SchemataDecisionProblem(out, pool).grammar2muviaBTT(filename, s, color, conjunct,
				removeAttributes, null, display_mu_formula, display_grammars);
		Formula r = inDoc(b);
		if (color == T && conjunct)
			types.put(key, r);
		return r;
	}

	public Formula type(String filename, String s) throws Exception {
		return type(filename, s, T, true);
	}

	/** As type, from the start the schema itself declares. */
	public Formula sch(String filename) throws Exception {
		SchemataDecisionProblem sdp = new SchemataDecisionProblem(out, pool);
		BTT btt = sdp.get_btt(Grammar2CFT.convertGrammar2CFT(sdp.get_grammar(filename, display_grammars),
				removeAttributes, null, out), display_grammars);
		btt.prune(btt.getStartSymbol());
		return inDoc(new BTT2TreeLogic(btt, T, true, out, pool).convertBTT2MUwithLet(btt, T, true, display_grammars));
	}

	public Formula elems(String filename, String root) throws Exception {
		return names(type(filename, root), true, Collections.<String>emptySet());
	}

	/** The element names occurring in phi2 and not in phi1. */
	public Formula added_elements(Formula phi1, Formula phi2) {
		return names(phi2, true, collect(phi1, true));
	}

	/** filename1: the old schema, filename2: the new one. */
	public Formula added_elements(String filename1, String filename2, String root) throws Exception {
		return added_elements(type(filename1, root), type(filename2, root));
	}

	/** The attribute names occurring in phi2 and not in phi1. */
	public Formula added_attributes(Formula phi1, Formula phi2) {
		return names(phi2, false, collect(phi1, false));
	}

	/** The attributes the new schema declares and the old one does not (types carry no attributes). */
	public Formula added_attributes(String filename1, String filename2, String root) throws Exception {
		Set<String> old = attributes(filename1);
		Formula r = F;
		for (String a : attributes(filename2))
			if (!old.contains(a))
				r = or(r, pool.Atomic(a, 2));
		return r;
	}

	private Set<String> attributes(String filename) throws Exception {
		Set<String> r = new LinkedHashSet<String>();
		for (Terminal t : Grammar2CFT.convertGrammar2CFT(new SchemataDecisionProblem(out, pool).get_grammar(filename,
				display_grammars), false, null, out).getAttributes())
			r.add(t.getName());
		return r;
	}

	/** The root of a document valid for the old schema and not for the new one. */
	public Formula backward_incompatible(String filename1, String filename2, String root) throws Exception {
		return pool.And(pool.getRootFormula(), type(filename1, root), pool.Negate(type(filename2, root)));
	}

	/** The root of a document valid for the new schema and not for the old one. */
	public Formula forward_incompatible(String filename1, String filename2, String root) throws Exception {
		return backward_incompatible(filename2, filename1, root);
	}

	/** A node q selects from the root of a document valid for the new schema. */
	private Formula selectNew(String q, String filename2, String root) throws Exception {
		return select(q, pool.And(pool.getRootFormula(), type(filename2, root)));
	}

	/** q selects an element of a name the new schema adds. */
	public Formula new_elements(String q, String filename1, String filename2, String root) throws Exception {
		return pool.And(selectNew(q, filename2, root), added_elements(filename1, filename2, root));
	}

	/** q selects a node with an added element below it. */
	public Formula new_regions(String q, String filename1, String filename2, String root) throws Exception {
		return pool.And(selectNew(q, filename2, root), descendant(added_elements(filename1, filename2, root)));
	}

	/** q selects a node with an added element as a child. */
	public Formula new_contents(String q, String filename1, String filename2, String root) throws Exception {
		return pool.And(selectNew(q, filename2, root), child(added_elements(filename1, filename2, root)));
	}

	/** q selects a node with an added element as a sibling. */
	public Formula new_siblings(String q, String filename1, String filename2, String root) throws Exception {
		Formula a = added_elements(filename1, filename2, root);
		return pool.And(selectNew(q, filename2, root), pool.Or(following_sibling(a), preceding_sibling(a)));
	}

	/** A node q selects from the root of a document valid for both schemas. */
	private Formula selectBoth(String q, String filename1, String filename2, String root) throws Exception {
		return select(q, pool.And(pool.getRootFormula(), type(filename1, root), type(filename2, root)));
	}

	/** A node both q1 and q2 select in a document valid for both schemas. */
	public Formula new_elements(String q1, String q2, String filename1, String filename2, String root) throws Exception {
		return pool.And(selectBoth(q1, filename1, filename2, root), selectBoth(q2, filename1, filename2, root));
	}

	/** A node q1 selects whose parent q2 selects. */
	public Formula new_parents(String q1, String q2, String filename1, String filename2, String root) throws Exception {
		return pool.And(selectBoth(q1, filename1, filename2, root), parent(selectBoth(q2, filename1, filename2, root)));
	}

	/** A node q1 selects with a child q2 selects. */
	public Formula new_children(String q1, String q2, String filename1, String filename2, String root) throws Exception {
		return pool.And(selectBoth(q1, filename1, filename2, root), child(selectBoth(q2, filename1, filename2, root)));
	}

	/** A node q1 selects with a sibling q2 selects. */
	public Formula new_siblings(String q1, String q2, String filename1, String filename2, String root) throws Exception {
		Formula x = selectBoth(q2, filename1, filename2, root);
		return pool.And(selectBoth(q1, filename1, filename2, root), pool.Or(following_sibling(x), preceding_sibling(x)));
	}

	// ------------------------------------------------------------------------- formula combinators

	/** No node of this node's forest satisfies phi. */
	public Formula exclude(Formula phi) {
		return pool.Negate(somewhere(phi));
	}

	public Formula non_subtype(Formula phi1, Formula phi2) {
		return pool.And(phi1, pool.Negate(phi2));
	}

	/** phi1 -> phi2 */
	public Formula function_type(Formula phi1, Formula phi2) {
		return pool.Or(pool.Negate(phi1), phi2);
	}

	/** phi1 * phi2: phi1 at this node, phi2 from the next sibling on. */
	public Formula product_type(Formula phi1, Formula phi2) {
		return pool.And(phi1, pool.EMod(2, phi2));
	}

	/** {phi}: a node whose children sequence satisfies phi. */
	public Formula wrap(Formula phi) {
		return pool.EMod(1, phi);
	}

	/** The root of a single-tree document. */
	public Formula isd() {
		return pool.And(pool.getRootFormula(), pool.Negate(pool.EMod(2, T)));
	}

	/** Any of the element names occurring in phi. */
	public Formula target_elements(Formula phi) {
		return names(phi, true, Collections.<String>emptySet());
	}

	/** T when phi is satisfiable, F otherwise. */
	public Formula satisfiable(Formula phi) throws Exception {
		FiniteTreeSolver s = new FiniteTreeSolver(phi, !removeAttributes, false, false, false, false, false,
				new PrintStream(OutputStream.nullOutputStream()));
		s.solve();
		if (s.getResult() < 0)
			throw new Exception("Error: satisfiable(" + phi.getStringRepresentation() + ") could not be decided");
		return s.getResult() == 1 ? T : F;
	}

	/** Any of the element names of the pool (those written so far) that matches re. */
	public Formula reg_exp(String re) {
		Pattern p = Pattern.compile(re);
		Formula r = F;
		for (String n : pool.getElementNames())
			if (p.matcher(n).matches())
				r = or(r, pool.Atomic(n, 0));
		return r;
	}

	/** The disjunction of the name atoms (elements or attributes) occurring in phi, except those in but. */
	private Formula names(Formula phi, boolean elements, Set<String> but) {
		Formula r = F;
		for (String n : collect(phi, elements))
			if (!but.contains(n))
				r = or(r, pool.Atomic(n, elements ? 0 : 2));
		return r;
	}

	private Set<String> collect(Formula phi, boolean elements) {
		Set<String> names = new LinkedHashSet<String>();
		collect(phi, elements, names, Collections.newSetFromMap(new IdentityHashMap<Formula, Boolean>()));
		return names;
	}

	private void collect(Formula f, boolean elements, Set<String> names, Set<Formula> seen) {
		if (f == null || !seen.add(f))
			return;
		if (f instanceof Atomic) {
			Atomic a = (Atomic) f;
			if (elements ? a.kind == Atomic.NAME : a.kind == Atomic.ATTRIBUTE || a.kind == Atomic.VALUE)
				names.add(a.name);
		} else if (f instanceof Variable)
			collect(((Variable) f).getBoundFormula(), elements, names, seen);
		else if (f instanceof FixPoint) {
			for (Variable v : ((FixPoint) f).vars)
				collect(v, elements, names, seen);
			collect(f.getSubformula(0), elements, names, seen);
		} else if (f instanceof Negation || f instanceof Modality || f instanceof BinaryFormula) {
			collect(f.getSubformula(0), elements, names, seen);
			if (f instanceof BinaryFormula)
				collect(f.getSubformula(1), elements, names, seen);
		}
	}
}
