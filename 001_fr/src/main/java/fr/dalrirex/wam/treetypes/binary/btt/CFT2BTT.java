package fr.dalrirex.wam.treetypes.binary.btt;

import fr.dalrirex.wam.treetypes.contextfree.CFT;
import fr.dalrirex.wam.treetypes.contextfree.CFT_ProdRule;
import fr.dalrirex.wam.treetypes.contextfree.CFT_RHS;
import fr.dalrirex.wam.treetypes.grammar.NonTerminal;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Binarises a context-free tree grammar: a BTT nonterminal nt(e, K) stands for the hedges of e
 * followed by those of K, read as first-child/next-sibling trees.
 */
public class CFT2BTT {
    private final CFT cft;
    private final BTT btt = new BTT();
    private final Map<NonTerminal, CFT_RHS> cftRules = new HashMap<NonTerminal, CFT_RHS>();
    // memo of nt(e, K): key (CFT nonterminal, or CFT_RHS object) -> K -> BTT nonterminal
    private final Map<Object, Map<NonTerminal, NonTerminal>> memo = new IdentityHashMap<Object, Map<NonTerminal, NonTerminal>>();

    private CFT2BTT(CFT cft) {
	this.cft = cft;
	for (CFT_ProdRule r : cft.getProdRules()) cftRules.put(r.get_lhs(), r.get_rhs());
    }

    public static BTT convertCFT2BTT(CFT cft, PrintStream out) {
	CFT2BTT c = new CFT2BTT(cft);
	BTT b = c.btt;
	b.setStartSymbol(c.nt(new CFT_RHS(cft.getStartSymbol()), b.getEpsilonNT()));
	c.removeVars();
	out.println("BTT: " + b.get_stats());
	return b;
    }

    /** The BTT nonterminal for the hedges of e followed by those of K. */
    private NonTerminal nt(CFT_RHS e, NonTerminal K) {
	if (e == null || e.getType() == CFT_RHS.EPSILON) return K;
	boolean leaf = e.getType() == CFT_RHS.NT;
	Object key = leaf ? e.getNonTerminal() : e;
	Map<NonTerminal, NonTerminal> m = memo.get(key);
	if (m == null) memo.put(key, m = new HashMap<NonTerminal, NonTerminal>());
	NonTerminal n = m.get(K);
	if (n != null) return n;
	// the start keeps its CFT name (e.g. $person), if free
	if (leaf && key == cft.getStartSymbol() && !btt.getNonTerminals().find(key.toString()))
	    n = btt.addNonTerminal(key.toString());
	else
	    n = btt.getFreshNT();
	m.put(K, n);
	if (!leaf) btt.setRule(n, bin(e, K));
	else if (cftRules.containsKey(key)) btt.setRule(n, bin(cftRules.get(key), K));
	return n;
    }

    private BTT_RHS bin(CFT_RHS e, NonTerminal K) {
	if (e == null) return new BTT_RHS(K);
	switch (e.getType()) {
	case CFT_RHS.EPSILON:
	    return new BTT_RHS(K);
	case CFT_RHS.EMPTY:
	    return null;
	case CFT_RHS.CHOICE:
	    BTT_RHS a = bin(e.getLeft(), K), b = bin(e.getRight(), K);
	    return a == null ? b : b == null ? a : new BTT_RHS(a, b);
	case CFT_RHS.SEQUENCE:
	    return bin(e.getLeft(), nt(e.getRight(), K));
	case CFT_RHS.ELEMENT:
	    NonTerminal content = e.getModel() == null ? btt.getPCDataNT() : nt(e.getModel(), btt.getEpsilonNT());
	    return new BTT_RHS(btt.addTerminalElement(e.getTerminal().getName()), content, K);
	default:
	    return new BTT_RHS(nt(e, K));
	}
    }

    /**
     * Replaces each reference to a nonterminal by that nonterminal's alternatives. A nonterminal
     * met again in the same rule adds nothing (it is there already, or it is an epsilon cycle such
     * as (a*)*).
     */
    private void removeVars() {
	Map<NonTerminal, BTT_RHS> flat = new HashMap<NonTerminal, BTT_RHS>();
	for (BTT_ProdRule r : btt.getProdRules()) {
	    List<BTT_RHS> alts = new ArrayList<BTT_RHS>();
	    Set<NonTerminal> seen = new HashSet<NonTerminal>();
	    seen.add(r.get_lhs());
	    flatten(r.get_rhs(), seen, alts);
	    flat.put(r.get_lhs(), BTT.union(alts));
	}
	for (Map.Entry<NonTerminal, BTT_RHS> e : flat.entrySet()) btt.setRule(e.getKey(), e.getValue());
    }

    private void flatten(BTT_RHS r, Set<NonTerminal> seen, List<BTT_RHS> alts) {
	for (BTT_RHS a : BTT.alternatives(r)) {
	    if (a.getnodeType() == BTT_RHS.VAR) {
		if (seen.add(a.get_var())) flatten(btt.getTypeBoundTo(a.get_var()), seen, alts);
	    } else if (!contains(alts, a)) alts.add(a);
	}
    }

    private static boolean contains(List<BTT_RHS> alts, BTT_RHS a) {
	for (BTT_RHS b : alts)
	    if (b.getnodeType() == a.getnodeType() && b.get_l() == a.get_l()
		&& b.get_X1() == a.get_X1() && b.get_X2() == a.get_X2()) return true;
	return false;
    }
}
