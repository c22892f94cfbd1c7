package fr.dalrirex.wam.treetypes.binary.btt;

import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.grammar.TG;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Binary tree type: the first-child/next-sibling encoding of a hedge type. Each nonterminal is
 * bound to one right-hand side (alternatives as nested branches). $epsilon (the empty tree),
 * $pcdata (text content) and $any (any forest) are always there.
 */
public class BTT extends TG {
    private final LinkedHashMap<NonTerminal, BTT_RHS> rules = new LinkedHashMap<NonTerminal, BTT_RHS>();
    private final NonTerminal epsilon, pcdata, any;

    public BTT() {
	epsilon = addNonTerminal("$epsilon");
	pcdata = addNonTerminal("$pcdata");
	any = addNonTerminal("$any");
	rules.put(epsilon, new BTT_RHS());
	rules.put(pcdata, new BTT_RHS());
	rules.put(any, new BTT_RHS(new BTT_RHS(), new BTT_RHS(addTerminalElement("*"), any, any)));
    }

    private BTT(BTT b) {
	copyFrom(b);
	epsilon = b.epsilon;
	pcdata = b.pcdata;
	any = b.any;
	rules.putAll(b.rules);
    }

    /** A copy whose rules and tables change apart from this one's (symbols and RHSs are shared). */
    public BTT clone() {
	return new BTT(this);
    }

    public NonTerminal getEpsilonNT() { return epsilon; }
    public NonTerminal getPCDataNT() { return pcdata; }
    public NonTerminal getAnyNT() { return any; }

    /** Binds lhs to rhs; if lhs is bound already, to the union of both. */
    public void addProdRule(BTT_ProdRule r) {
	BTT_RHS old = rules.get(r.get_lhs());
	setRule(r.get_lhs(), old == null ? r.get_rhs() : new BTT_RHS(old, r.get_rhs()));
    }

    void setRule(NonTerminal x, BTT_RHS rhs) {
	if (rhs == null) rules.remove(x);
	else rules.put(x, rhs);
    }

    /** The right-hand side bound to x, or null. */
    public BTT_RHS getTypeBoundTo(NonTerminal x) {
	return rules.get(x);
    }

    public List<BTT_ProdRule> getProdRules() {
	ArrayList<BTT_ProdRule> l = new ArrayList<BTT_ProdRule>();
	for (Map.Entry<NonTerminal, BTT_RHS> e : rules.entrySet())
	    l.add(new BTT_ProdRule(e.getKey(), e.getValue()));
	return l;
    }

    /** The alternatives (no BRANCH) of rhs, in order. */
    public static List<BTT_RHS> alternatives(BTT_RHS rhs) {
	List<BTT_RHS> l = new ArrayList<BTT_RHS>();
	addAlternatives(rhs, l);
	return l;
    }

    private static void addAlternatives(BTT_RHS rhs, List<BTT_RHS> l) {
	if (rhs == null) return;
	if (rhs.getnodeType() == BTT_RHS.BRANCH) {
	    addAlternatives(rhs.get_T1(), l);
	    addAlternatives(rhs.get_T2(), l);
	} else l.add(rhs);
    }

    /** The union of the alternatives, null for none. */
    static BTT_RHS union(List<BTT_RHS> alts) {
	BTT_RHS r = null;
	for (BTT_RHS a : alts) r = r == null ? a : new BTT_RHS(r, a);
	return r;
    }

    /** Keeps only the rules of nonterminals reachable from root, and that of $epsilon. */
    public void prune(NonTerminal root) {
	Set<NonTerminal> seen = new HashSet<NonTerminal>();
	LinkedList<NonTerminal> todo = new LinkedList<NonTerminal>();
	seen.add(root);
	todo.add(root);
	while (!todo.isEmpty()) {
	    for (BTT_RHS a : alternatives(rules.get(todo.removeFirst()))) {
		for (NonTerminal y : new NonTerminal[] { a.get_X1(), a.get_X2() })
		    if (y != null && seen.add(y)) todo.add(y);
	    }
	}
	seen.add(epsilon);
	rules.keySet().retainAll(seen);
    }

    /** Every reference to a (node children, variables, start symbol) becomes one to b. */
    public void replace(NonTerminal a, NonTerminal b) {
	for (Map.Entry<NonTerminal, BTT_RHS> e : rules.entrySet())
	    e.setValue(replace(e.getValue(), a, b));
	if (getStartSymbol() == a) setStartSymbol(b);
    }

    private static BTT_RHS replace(BTT_RHS r, NonTerminal a, NonTerminal b) {
	switch (r.getnodeType()) {
	case BTT_RHS.VAR:
	    return r.get_var() == a ? new BTT_RHS(b) : r;
	case BTT_RHS.NODE:
	    if (r.get_X1() != a && r.get_X2() != a) return r;
	    return new BTT_RHS(r.get_l(), r.get_X1() == a ? b : r.get_X1(), r.get_X2() == a ? b : r.get_X2());
	case BTT_RHS.BRANCH:
	    BTT_RHS t1 = replace(r.get_T1(), a, b), t2 = replace(r.get_T2(), a, b);
	    return t1 == r.get_T1() && t2 == r.get_T2() ? r : new BTT_RHS(t1, t2);
	default:
	    return r;
	}
    }

    /**
     * Removes unproductive nonterminals (they denote no finite tree) with the alternatives that use
     * them, then the rules not reachable from the start symbol. An empty type leaves the start
     * symbol without a rule.
     */
    public void eliminate_useless_nts() {
	Set<NonTerminal> productive = new HashSet<NonTerminal>();
	boolean changed = true;
	while (changed) {
	    changed = false;
	    for (Map.Entry<NonTerminal, BTT_RHS> e : rules.entrySet())
		if (!productive.contains(e.getKey()) && !productive(e.getValue(), productive).isEmpty())
		    changed = productive.add(e.getKey());
	}
	Iterator<Map.Entry<NonTerminal, BTT_RHS>> it = rules.entrySet().iterator();
	while (it.hasNext()) {
	    Map.Entry<NonTerminal, BTT_RHS> e = it.next();
	    if (productive.contains(e.getKey()))
		e.setValue(union(productive(e.getValue(), productive)));
	    else
		it.remove();
	}
	if (getStartSymbol() != null) prune(getStartSymbol());
    }

    /** The alternatives of r all of whose nonterminals are in productive. */
    private static List<BTT_RHS> productive(BTT_RHS r, Set<NonTerminal> productive) {
	List<BTT_RHS> l = alternatives(r);
	Iterator<BTT_RHS> it = l.iterator();
	while (it.hasNext()) {
	    BTT_RHS a = it.next();
	    if ((a.get_X1() != null && !productive.contains(a.get_X1()))
		|| (a.get_X2() != null && !productive.contains(a.get_X2())))
		it.remove();
	}
	return l;
    }

    protected int nb_rules() {
	return rules.size();
    }

    public String getStringRepresentation() {
	StringBuilder s = new StringBuilder();
	for (Map.Entry<NonTerminal, BTT_RHS> e : rules.entrySet())
	    s.append(e.getKey().getName()).append(" -> ").append(e.getValue().getStringRepresentation()).append('\n');
	return s.toString();
    }
}
