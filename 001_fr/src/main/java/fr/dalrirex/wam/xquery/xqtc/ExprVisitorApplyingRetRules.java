package fr.dalrirex.wam.xquery.xqtc;

import com.sun.tools.javac.util.Pair;

import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treelogic.xpath.XPath2TreeLogic;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_RHS;
import fr.dalrirex.wam.xpath.BaseVisitor;
import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Stack;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.Literal;
import org.apache.xpath.expression.NodeTest;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;

/**
 * Computes RET(e, rhs), the formula on the input tree under which e may yield an output of the
 * BTT type rhs, by applying the RetRules rule of e's kind. backward_infer_ret sets the rhs and
 * the visit method reached for e reads it, applies the rule and returns the formula with
 * SKIP_ALL, so the traversal never walks into e by itself.
 */
public class ExprVisitorApplyingRetRules extends BaseVisitor {

	/** Indentation of the rules' trace; RetRules peeks it and pushes deeper levels. */
	public Stack<String> tabs = new Stack<String>();

	private PrintStream out;

	private FormulaPool pool;

	private RetRules rules;

	private DefaultCoreExprTraversal tr = new DefaultCoreExprTraversal();

	/** Type of the expression being visited, set by backward_infer_ret. */
	private BTT_RHS rhs;

	public ExprVisitorApplyingRetRules(PrintStream pout, FormulaPool fpool, RetRules rr) {
		out = pout;
		pool = fpool;
		rules = rr;
		tabs.push("");
	}

	/**
	 * RET(e, t). A BRANCH type is split by expr_union; a null e (the content of an empty element
	 * constructor) yields the empty sequence.
	 */
	public Formula backward_infer_ret(Expr e, BTT_RHS t) {
		if (t.getnodeType() == BTT_RHS.BRANCH) return rules.expr_union(e, t, this);
		if (t.getnodeType() == BTT_RHS.VAR) {
			out.println("Unsupported feature: type variable " + t.getStringRepresentation());
			return null;
		}
		if (e == null) return empty(t);
		rhs = t;
		try {
			return (Formula) tr.traverse(e, this);
		} catch (XPath20Exception ex) {
			out.println(ex.getMessage());
			return null;
		}
	}

	/**
	 * IN(e1): the formula true exactly at the input nodes e1 yields, for e1 a call to root() or
	 * doc(), a variable, or a one-step path from one of those.
	 */
	public Formula backward_infer_in(Expr e1) {
		try {
			if (rules.check_wether_root_definition(e1)) return pool.getRootFormula();
			if (e1 instanceof Variable) return rules.get_or_create_variable(((Variable) e1).getVariableName().getLocalPart());
			StepExpr s = e1 instanceof PathExpr ? step_of((PathExpr) e1) : null;
			if (s != null) return new XPath2TreeLogic(true, out, pool).deriv(s, rules.get_current_context_in_input(e1, this));
		} catch (Exception ex) {
			out.println(ex.getMessage());
			return null;
		}
		out.println("Unsupported feature: IN(" + e1.getString(false) + ")");
		return null;
	}

	/** Name of the node test and whether it matches every element. */
	public static Pair<String, Boolean> get_nodetest(NodeTest nt) throws XPath20Exception {
		String s = nt.getString(false);
		if (s.equals("*") || s.endsWith(":*") || s.equals("node()") || s.equals("element()"))
			return new Pair<String, Boolean>("*", true);
		// Other kind tests keep their text, which is no element name, so they match nothing.
		if (!nt.isNameTest()) return new Pair<String, Boolean>(s, false);
		return new Pair<String, Boolean>(((org.apache.xpath.expression.NameTest) nt).getName().getLocalPart(), false);
	}

	public static boolean is_node_test_star(NodeTest nt) throws XPath20Exception {
		return get_nodetest(nt).snd;
	}

	private boolean epsilon() {
		return rhs.getnodeType() == BTT_RHS.EPSILON;
	}

	private Formula empty(BTT_RHS t) {
		return t.getnodeType() == BTT_RHS.EPSILON ? rules.empty_empty(t, this) : rules.empty_elem(t, this);
	}

	private VisitResult done(Formula f) {
		return new VisitResult(SKIP_ALL, f);
	}

	private VisitResult unsupported(Expr e) {
		out.println("Unsupported feature: " + e.getString(false));
		return done(null);
	}

	/**
	 * The step of a path '/step', 'root()/step', 'doc(..)/step' or '$var/step' whose step has no
	 * predicate, else null.
	 */
	private StepExpr step_of(PathExpr p) throws XPath20Exception {
		int n = p.getOperandCount();
		Expr last = n > 0 ? p.getOperand(n - 1) : null;
		if (!(last instanceof StepExpr) || ((StepExpr) last).isFilterStep() || ((StepExpr) last).getPredicateCount() > 0) return null;
		if (n == 1 && p.isAbsolute()) return (StepExpr) last;
		if (n == 2 && (rules.check_wether_root_definition(p.getOperand(0)) || p.getOperand(0) instanceof Variable)) return (StepExpr) last;
		return null;
	}

	/**
	 * The step rules take a StepExpr but read their context from the enclosing path
	 * (RetRules.get_current_context_in_input), so they get an object that is both: the methods
	 * StepExpr declares go to the step, all others to the path.
	 */
	private static StepExpr step_in_path(PathExpr p, StepExpr s) {
		return (StepExpr) Proxy.newProxyInstance(StepExpr.class.getClassLoader(), new Class<?>[] { StepExpr.class, PathExpr.class },
				(proxy, m, args) -> {
					try {
						return m.invoke(m.getDeclaringClass() == StepExpr.class ? s : p, args);
					} catch (InvocationTargetException ex) {
						throw ex.getCause();
					}
				});
	}

	public VisitResult visitPath(PathExpr p) {
		BTT_RHS t = rhs;
		boolean eps = epsilon();
		try {
			StepExpr s = step_of(p);
			if (s == null) return p.getOperandCount() == 1 ? done(backward_infer_ret(p.getOperand(0), t)) : unsupported(p);
			Pair<String, Boolean> nt = get_nodetest(s.getNodeTest());
			StepExpr e = step_in_path(p, s);
			switch (s.getAxisName()) {
			case "child":
				return done(eps ? rules.child_empty(e, nt.snd, nt.fst, t, this) : rules.child_elem(e, nt.snd, nt.fst, t, this));
			case "descendant":
				return done(eps ? rules.descendant_empty(e, nt.snd, nt.fst, t, this) : rules.descendant_elem(e, nt.snd, nt.fst, t, this));
			case "parent":
				return done(eps ? rules.parent_empty(e, nt.snd, nt.fst, t, this) : rules.parent_elem(e, nt.snd, nt.fst, t, this));
			case "ancestor":
				return done(eps ? rules.ancestor_empty(e, nt.snd, nt.fst, t, this) : rules.ancestor_elem(e, nt.snd, nt.fst, t, this));
			case "preceding-sibling":
				return done(eps ? rules.psibl_empty(e, nt.snd, nt.fst, t, this) : rules.psibl_elem(e, nt.snd, nt.fst, t, this));
			case "following-sibling":
				return done(eps ? rules.nsibl_empty(e, nt.snd, nt.fst, t, this) : rules.nsibl_elem(e, nt.snd, nt.fst, t, this));
			case "self":
				if (!eps) return done(rules.self_elem(e, nt.snd, nt.fst, t, this));
			}
		} catch (XPath20Exception ex) {
			out.println(ex.getMessage());
			return done(null);
		}
		return unsupported(p);
	}

	public VisitResult visitElementConstructor(CoreConstructor c) {
		return done(epsilon() ? rules.elem_empty(c, rhs, this) : rules.elem_elem(c, rhs, this));
	}

	public VisitResult visitEmptyExpr() {
		return done(empty(rhs));
	}

	public VisitResult visitOperator(OperatorExpr o) {
		// Only the sequence has rules.
		if (o.getExprType() != 7) return unsupported(o);
		return done(epsilon() ? rules.seq_empty(o, rhs, this) : rules.seq_elem(o, rhs, this));
	}

	public VisitResult visitConditional(ConditionalExpr c) {
		return done(epsilon() ? rules.if_empty(c, rhs, this) : rules.if_elem(c, rhs, this));
	}

	public VisitResult visitFunctionCall(FunctionCall f) {
		if (!rules.check_wether_root_definition(f)) return unsupported(f);
		return done(epsilon() ? rules.root_empty(f, rhs, this) : rules.root_elem(f, rhs, this));
	}

	public VisitResult visitFor(ForAndQuantifiedExpr f) {
		return done(epsilon() ? rules.for_empty(f, rhs, this) : rules.for_elem(f, rhs, this));
	}

	public VisitResult visitCoreFor(CoreFLWORExpr f) {
		return visitFor(f);
	}

	public VisitResult visitCoreLet(CoreFLWORExpr f) {
		return done(epsilon() ? rules.let_empty(f, rhs, this) : rules.let_elem(f, rhs, this));
	}

	public VisitResult visitVariable(Variable v) {
		return done(epsilon() ? rules.var_empty(v, rhs, this) : rules.var_elem(v, rhs, this));
	}

	public VisitResult visitStep(StepExpr s) {
		return unsupported(s);
	}

	public VisitResult visitLiteral(Literal l) {
		return unsupported(l);
	}

	public VisitResult visitContextItem(Expr e) {
		return unsupported(e);
	}

	public VisitResult visitSome(ForAndQuantifiedExpr e) {
		return unsupported(e);
	}

	public VisitResult visitEvery(ForAndQuantifiedExpr e) {
		return unsupported(e);
	}
}
