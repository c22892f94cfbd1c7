package fr.dalrirex.wam.ws2s.treetype;

import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.treetypes.binary.btt.BTTNullable;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_ProdRule;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_RHS;
import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.msv.SchemataDecisionProblem;
import fr.dalrirex.wam.ws2s.xpath.WS2SDecisionProblem;
import fr.dalrirex.wam.ws2s.xpath.XPathContainmentGuide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * WS2S decision problems under a DTD: the DTD becomes a binary tree type, stated in WS2S as a
 * guessed run of its rules over the tree $ (first child .0, next sibling .1).
 */
public class GTABasedDTDDecisionProblem extends WS2SDecisionProblem {
    protected FormulaPool _pool;
    protected XPathContainmentGuide _guidegen;

    public GTABasedDTDDecisionProblem(String pb_title, FormulaPool pool) {
	super(pb_title);
	_pool = pool;
	_guidegen = new XPathContainmentGuide();
    }

    /** The BTT of the DTD, from the element start_nt (reachable rules only); the grammars are printed unless silent. */
    protected BTT get_dtd_translation(String dtdfile, String start_nt, boolean silent) {
	try {
	    return new SchemataDecisionProblem(System.out, _pool).convertGrammar2BTT(dtdfile, start_nt, true, null, !silent);
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RuntimeException(e);
	}
    }

    /** The element names of the type's nodes ("*" aside), in rule order. */
    protected ArrayList<String> get_labels(BTT btt) {
	ArrayList<String> l = new ArrayList<String>();
	for (BTT_ProdRule r : btt.getProdRules())
	    for (BTT_RHS a : BTT.alternatives(r.get_rhs()))
		if (a.getnodeType() == BTT_RHS.NODE && !a.get_l().getName().equals("*") && !l.contains(a.get_l().getName()))
		    l.add(a.get_l().getName());
	return l;
    }

    /**
     * Assertions that the tree $ is a document of type btt. The caller declares the set X<l> of
     * each label l of get_labels(btt) (the names XPath2WS2S uses) and keeps them pairwise disjoint.
     * A nonterminal with node alternatives gets a set Yk of the nodes whose binary subtree is of
     * its type.
     */
    protected String get_ws2s(BTT btt, XPathContainmentGuide guide, boolean use_guide) {
	HashMap<NonTerminal, String> y = new HashMap<NonTerminal, String>();
	boolean wildcard = false;
	for (BTT_ProdRule r : btt.getProdRules())
	    for (BTT_RHS a : BTT.alternatives(r.get_rhs()))
		if (a.getnodeType() == BTT_RHS.NODE) {
		    if (!y.containsKey(r.get_lhs())) y.put(r.get_lhs(), "Y" + y.size());
		    wildcard |= a.get_l().getName().equals("*");
		}
	if (!y.containsKey(btt.getStartSymbol())) return "assert false;\n";
	String labels = "";
	for (String l : get_labels(btt)) labels += (labels.equals("") ? "" : " | ") + "x in X" + l;
	String s = labels.equals("") ? "" : "assert all1 x : (x in $ " + (wildcard ? "<=" : "<=>") + " (" + labels + "));\n";
	String names = "", body = "";
	for (BTT_ProdRule r : btt.getProdRules()) {
	    String yk = y.get(r.get_lhs());
	    if (yk == null) continue;
	    names += (names.equals("") ? "" : ", ") + yk;
	    body += "\n  & (x in " + yk + " => (false";
	    for (BTT_RHS a : BTT.alternatives(r.get_rhs()))
		if (a.getnodeType() == BTT_RHS.NODE)
		    body += " | (" + (a.get_l().getName().equals("*") ? "true" : "x in X" + a.get_l().getName())
			+ " & " + pos(btt, y, "x.0", a.get_X1()) + " & " + pos(btt, y, "x.1", a.get_X2()) + ")";
	    body += "))";
	}
	return s + "assert ex2 " + names + " : (all1 r : (r in $ & r^=r) => r in " + y.get(btt.getStartSymbol())
	    + ") & (all1 x : x in $ => (true" + body + "));\n";
    }

    /** Position p is the root of a binary tree of type n (the empty tree when p is not in $). */
    private static String pos(BTT btt, HashMap<NonTerminal, String> y, String p, NonTerminal n) {
	boolean nullable = BTTNullable.is_nullable(btt.getTypeBoundTo(n));
	if (!y.containsKey(n)) return nullable ? p + " notin $" : "false";
	return nullable ? "(" + p + " in $ => " + p + " in " + y.get(n) + ")" : "(" + p + " in $ & " + p + " in " + y.get(n) + ")";
    }
}
