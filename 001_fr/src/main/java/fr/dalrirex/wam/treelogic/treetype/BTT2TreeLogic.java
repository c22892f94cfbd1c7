package fr.dalrirex.wam.treelogic.treetype;

import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.Variable;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.treetypes.binary.btt.BTTNullable;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_RHS;
import fr.dalrirex.wam.treetypes.grammar.NonTerminal;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Translates a binary tree type into a tree logic formula with one let-bound fixpoint variable per
 * nonterminal: $X holds at a node when the binary tree there (the node, its first child along
 * program 1 and its next sibling along program 2) is of type X.
 */
public class BTT2TreeLogic {
    private final PrintStream out;
    private final FormulaPool pool;
    private BTT btt;
    private Formula color;
    private boolean conjunct;
    private LinkedHashMap<NonTerminal, Variable> vars;
    private LinkedList<NonTerminal> todo;

    public BTT2TreeLogic(BTT btt, Formula color, boolean conjunct, PrintStream out, FormulaPool pool) {
	this.btt = btt;
	this.color = color;
	this.conjunct = conjunct;
	this.out = out;
	this.pool = pool;
    }

    public Formula convertBTT2MUwithLet(BTT btt, Formula color, boolean conjunct, boolean display) {
	return convertBTT2MUwithLet(btt, color, conjunct, display, btt.getStartSymbol());
    }

    /**
     * The formula of the type bound to x. With conjunct, color is conjoined to every node of the
     * type, otherwise to the entry only.
     */
    public Formula convertBTT2MUwithLet(BTT btt, Formula color, boolean conjunct, boolean display, NonTerminal x) {
	this.btt = btt;
	this.color = color;
	this.conjunct = conjunct;
	vars = new LinkedHashMap<NonTerminal, Variable>();
	todo = new LinkedList<NonTerminal>();
	Formula entry = x == btt.getAnyNT() ? pool.getTrue() : var(x);
	while (!todo.isEmpty()) {
	    NonTerminal y = todo.removeFirst();
	    vars.get(y).setBoundFormula(form(btt.getTypeBoundTo(y)));
	}
	if (!conjunct && color != null && color != pool.getTrue()) entry = pool.And(entry, color);
	Formula f = vars.isEmpty() ? entry : pool.Mu(new ArrayList<Variable>(vars.values()), entry);
	if (display) {
	    out.println("\nBTT:\n" + btt.getStringRepresentation());
	    out.println("Tree logic formula of " + x.getName() + ":\n" + f.getStringRepresentation());
	}
	return f;
    }

    private Variable var(NonTerminal x) {
	Variable v = vars.get(x);
	if (v == null) {
	    vars.put(x, v = pool.FreshNaryFPVar(x.getName(), null));
	    todo.add(x);
	}
	return v;
    }

    private Formula form(BTT_RHS r) {
	if (r == null) return pool.getFalse();
	switch (r.getnodeType()) {
	case BTT_RHS.NODE:
	    Formula f = pool.And(label(r.get_l().getName()), next(1, r.get_X1()), next(2, r.get_X2()));
	    return conjunct && color != null && color != pool.getTrue() ? pool.And(f, color) : f;
	case BTT_RHS.BRANCH:
	    Formula a = form(r.get_T1()), b = form(r.get_T2());
	    return a == pool.getFalse() ? b : b == pool.getFalse() ? a : pool.Or(a, b);
	case BTT_RHS.VAR:
	    return r.get_var() == btt.getAnyNT() ? pool.getTrue() : var(r.get_var());
	default:
	    return pool.getFalse();
	}
    }

    private Formula label(String l) {
	return l.equals("*") ? pool.getTrue() : pool.Atomic(l, 1);
    }

    /** What follows along program p is of type y (nothing there when y holds only the empty tree). */
    private Formula next(int p, NonTerminal y) {
	if (y == btt.getAnyNT()) return pool.getTrue();
	BTT_RHS t = btt.getTypeBoundTo(y);
	Formula none = pool.Negate(pool.EMod(p, pool.getTrue()));
	if (t != null && t.getnodeType() == BTT_RHS.EPSILON) return none;
	Formula some = pool.EMod(p, var(y));
	return BTTNullable.is_nullable(t) ? pool.Or(none, some) : some;
    }
}
