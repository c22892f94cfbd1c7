package fr.dalrirex.wam.treelogic.xpath;

import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.parser.predicates.ReservedPredicates;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.xml.QName;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.NodeTest;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;

/**
 * Translates XPath expressions into tree-logic formulas over the first-child / next-sibling
 * encoding of documents.
 *
 * deriv(e, chi) holds exactly at the nodes e selects from some node where chi holds. Along a path
 * the context is a pair: the document node's part, a formula holding at the root (the first
 * top-level node) when the document node is in the context, and the elements' part. An axis step
 * from the elements of chi gives the nodes where the converse axis reaches chi.
 *
 * qualif(e, psi) holds at x when e, evaluated from x, selects some node where psi holds (the XPath
 * qualifier [e] for psi = T): paths are folded from their last step, each axis step giving "some
 * node along the axis satisfies ...".
 *
 * Attributes are properties of their element: a step on the attribute axis selects the owning
 * element (everything when removeAttributes). Text, comments and processing instructions are not
 * modelled (their tests select nothing). Positional predicates, variables, other functions and
 * comparisons other than an attribute with a literal throw an Exception.
 */
public class XPath2TreeLogic {

	private final boolean removeAttributes;
	private final FormulaPool pool;
	private final Formula T, F, root;
	private final HashMap<List<Object>, Formula> memo = new HashMap<List<Object>, Formula>();
	/** Axis formulas. */
	private final ReservedPredicates rp;

	public XPath2TreeLogic(boolean removeAttributes, PrintStream out, FormulaPool pool) {
		this.removeAttributes = removeAttributes;
		this.pool = pool;
		this.T = pool.getTrue();
		this.F = pool.getFalse();
		this.root = pool.getRootFormula();
		this.rp = new ReservedPredicates(removeAttributes, false, false, out, pool);
	}

	public Expr string2Expr(String xpath) throws Exception {
		return new XQueryExpressionFactory().createExpr(xpath);
	}

	public Formula deriv(Expr e, Formula chi) throws Exception {
		return derive(e, F, chi)[1];
	}

	public Formula qualif(Expr e, Formula psi) throws Exception {
		switch (e.getExprType()) {
		case 0:
			return qualPath((PathExpr) e, ((PathExpr) e).getOperandCount(), psi);
		case 1:
		case 7: {
			OperatorExpr o = (OperatorExpr) e;
			short op = o.getOperatorType();
			if (op != 0 && op != 22 && op != 23 && op != 28)
				break;
			Formula r = qualif(o.getOperand(0), psi);
			for (int i = 1; i < o.getOperandCount(); i++)
				r = op == 22 ? and(r, qualif(o.getOperand(i), psi)) : or(r, qualif(o.getOperand(i), psi));
			return r;
		}
		case 5:
			return compare((OperatorExpr) e);
		case 14: {
			String name = ((FunctionCall) e).getFunctionQName().getLocalPart();
			if (name.equals("true") || name.equals("false"))
				return name.equals("true") ? T : F;
			if (name.equals("not") && ((FunctionCall) e).getOperandCount() == 1)
				return pool.Negate(qualif(((FunctionCall) e).getOperand(0), T));
			break;
		}
		case 17: {
			StepExpr s = (StepExpr) e;
			Formula rest = and(predicates(s), psi);
			if (s.isFilterStep())
				return qualif(s.getPrimaryExpr(), rest);
			if (s.getAxisType() == 4)
				return and(attribute(s.getNodeTest()), rest);
			return axis(s.getAxisType(), and(test(s.getNodeTest()), rest));
		}
		case 24:
			return psi;
		}
		throw unsupported(e);
	}

	/** qualif of the first end operands of the path p. */
	private Formula qualPath(PathExpr p, int end, Formula psi) throws Exception {
		boolean absolute = p.isAbsolute() || isRoot(p.getOperand(0));
		int start = isRoot(p.getOperand(0)) ? 1 : 0;
		if (absolute) {
			// the nodes the path selects from the document, somewhere in the tree of x
			Formula[] c = { root, F };
			for (int i = start; i < end; i++)
				c = derive(p.getOperand(i), c[0], c[1]);
			Formula r = rp.somewhere(and(c[1], psi));
			return psi == T && c[0] != F ? or(rp.inDoc(c[0]), r) : r;
		}
		for (int i = end - 1; i >= start; i--)
			psi = qualif(p.getOperand(i), psi);
		return psi;
	}

	/** {document part, element part} of the nodes e selects from the context (doc, x). */
	private Formula[] derive(Expr e, Formula doc, Formula x) throws Exception {
		switch (e.getExprType()) {
		case 0: {
			PathExpr p = (PathExpr) e;
			Formula[] c = { doc, x };
			if (p.isAbsolute() && !isRoot(p.getOperand(0)))
				c = root(c[0], c[1]);
			for (int i = 0; i < p.getOperandCount(); i++)
				c = derive(p.getOperand(i), c[0], c[1]);
			return c;
		}
		case 1:
		case 7: {
			OperatorExpr o = (OperatorExpr) e;
			short op = o.getOperatorType();
			Formula[] r = derive(o.getOperand(0), doc, x);
			for (int i = 1; i < o.getOperandCount(); i++) {
				Formula[] b = derive(o.getOperand(i), doc, x);
				for (int k = 0; k < 2; k++) {
					if (op == 0 || op == 23 || op == 28)
						r[k] = or(r[k], b[k]);
					else if (op == 1 || op == 22)
						r[k] = and(r[k], b[k]);
					else if (op == 2)
						r[k] = and(r[k], pool.Negate(b[k]));
					else
						throw unsupported(e);
				}
			}
			return r;
		}
		case 14:
			if (isRoot(e))
				return root(doc, x);
			break;
		case 17: {
			StepExpr s = (StepExpr) e;
			Formula preds = predicates(s);
			if (s.isFilterStep()) {
				Formula[] c = derive(s.getPrimaryExpr(), doc, x);
				return new Formula[] { s.getPredicateCount() == 0 ? c[0] : F, and(c[1], preds) };
			}
			short axis = s.getAxisType();
			NodeTest t = s.getNodeTest();
			if (axis == 4)
				return new Formula[] { F, and(x, and(attribute(t), preds)) };
			Formula nodes = axis == 5 ? x : axis(CONVERSE[axis], x);
			if (doc != F && (axis == 1 || axis == 2 || axis == 6)) {
				// the top-level nodes (child), or all the nodes of the tree
				Formula d = doc;
				nodes = or(nodes, memo(axis == 1 ? -1 : -2, d, () -> rp.mu(z -> or(d, or(axis == 1 ? F : pool.EMod(-1, z), pool.EMod(-2, z))))));
			}
			boolean keepDoc = (axis == 5 || axis == 6) && s.getPredicateCount() == 0 && t.isKindTest()
					&& t.getString(false).equals("node()");
			return new Formula[] { keepDoc ? doc : F, and(nodes, and(test(t), preds)) };
		}
		case 24:
			return new Formula[] { doc, x };
		}
		throw unsupported(e);
	}

	/** The root of the document of the x nodes, and of the document already in the context. */
	private Formula[] root(Formula doc, Formula x) throws Exception {
		Formula d = x == F ? F : x == T ? root : memo(0, x, () -> and(root, rp.mu(z -> or(x, or(pool.EMod(1, z), pool.EMod(2, z))))));
		return new Formula[] { or(doc, d), F };
	}

	private static boolean isRoot(Expr e) {
		if (e.getExprType() != 14)
			return false;
		String n = ((FunctionCall) e).getFunctionQName().getLocalPart();
		return n.equals("root") || n.equals("doc");
	}

	/** The converse of each axis (by axis code): child-parent, descendant-ancestor, ... */
	private static final short[] CONVERSE = { 0, 3, 13, 1, 4, 5, 7, 6, 9, 8, 11, 10, 12, 2 };

	/** Some node along the axis (by axis code) satisfies phi. */
	private Formula axis(int code, Formula phi) throws Exception {
		return phi == F ? F : memo(code, phi, () -> axisFormula(code, phi));
	}

	/**
	 * The formula built by make for (kind, f), built once: the same subformula object in all the
	 * places it occurs keeps the solver's lean small (e.g. for unions of absolute paths).
	 */
	private Formula memo(int kind, Formula f, Callable<Formula> make) throws Exception {
		List<Object> key = List.of(kind, f);
		Formula r = memo.get(key);
		if (r == null)
			memo.put(key, r = make.call());
		return r;
	}

	private Formula axisFormula(int code, Formula phi) throws Exception {
		switch (code) {
		case 1: return rp.child(phi);
		case 2: return rp.descendant(phi);
		case 3: return rp.parent(phi);
		case 5: return phi;
		case 6: return rp.descendant_or_self(phi);
		case 7: return rp.ancestor_or_self(phi);
		case 8: return rp.following_sibling(phi);
		case 9: return rp.preceding_sibling(phi);
		case 10: return rp.following(phi);
		case 11: return rp.preceding(phi);
		case 13: return rp.ancestor(phi);
		default: throw new Exception("XPath axis not supported by the tree logic (code " + code + ")");
		}
	}

	private Formula predicates(StepExpr s) throws Exception {
		Formula r = T;
		for (int i = 0; i < s.getPredicateCount(); i++)
			r = and(r, qualif(s.getPredicateAt(i), T));
		return r;
	}

	private Formula test(NodeTest t) throws Exception {
		if (t.isNameTest()) {
			QName n = ((org.apache.xpath.expression.NameTest) t).getName();
			return n == null || n.toString().contains("*") ? T : pool.Atomic(n.toString(), 1);
		}
		String k = t.getString(false);
		return k.equals("node()") || k.startsWith("element(") ? T : F;
	}

	/** The element has the attribute named by the test. */
	private Formula attribute(NodeTest t) throws Exception {
		if (removeAttributes)
			return T;
		QName n = t.isNameTest() ? ((org.apache.xpath.expression.NameTest) t).getName() : null;
		if (n == null || n.toString().contains("*"))
			throw unsupported(t);
		return pool.Atomic(n.toString(), 2);
	}

	/** a = "v", a != "v" (also eq, ne) where a is an attribute step or a path ending with one. */
	private Formula compare(OperatorExpr e) throws Exception {
		short op = e.getOperatorType();
		Expr a = e.getOperand(0), v = e.getOperand(1);
		if (a.getExprType() == 13) {
			Expr s = a;
			a = v;
			v = s;
		}
		if (v.getExprType() != 13 || (op != 12 && op != 13 && op != 6 && op != 7))
			throw unsupported(e);
		String value = v.getString(false);
		if (value.startsWith("\""))
			value = value.substring(1, value.length() - 1).replace("\"\"", "\"");
		PathExpr p = a.getExprType() == 0 ? (PathExpr) a : null;
		Expr last = p == null ? a : p.getOperand(p.getOperandCount() - 1);
		if (last.getExprType() != 17 || ((StepExpr) last).getAxisType() != 4)
			throw unsupported(e);
		Formula test = T;
		if (!removeAttributes) {
			Formula has = attribute(((StepExpr) last).getNodeTest());
			String name = ((org.apache.xpath.expression.NameTest) ((StepExpr) last).getNodeTest()).getName().toString();
			Formula eq = pool.Atomic(name, value);
			test = and(has, op == 12 || op == 6 ? eq : pool.Negate(eq));
		}
		return p == null ? test : qualPath(p, p.getOperandCount() - 1, test);
	}

	private Formula and(Formula a, Formula b) {
		return a == F || b == F ? F : a == T ? b : b == T ? a : pool.And(a, b);
	}

	private Formula or(Formula a, Formula b) {
		return a == T || b == T ? T : a == F ? b : b == F ? a : pool.Or(a, b);
	}

	private static Exception unsupported(Expr e) {
		return new Exception("XPath expression not supported by the tree logic: " + e.getString(false));
	}
}
