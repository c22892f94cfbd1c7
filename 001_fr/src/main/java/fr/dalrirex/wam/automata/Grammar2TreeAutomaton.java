package fr.dalrirex.wam.automata;

import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.grammar.ReferenceExp;

import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.treetypes.binary.btt.BTTNullable;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_ProdRule;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_RHS;
import fr.dalrirex.wam.treetypes.contextfree.CFT;
import fr.dalrirex.wam.treetypes.contextfree.CFT_ProdRule;
import fr.dalrirex.wam.treetypes.contextfree.CFT_RHS;
import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.msv.Grammar2CFT;
import fr.dalrirex.wam.treetypes.msv.SchemataDecisionProblem;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The automaton of the documents of a schema, read from the schema's binary tree type: one state
 * per nonterminal with a node alternative, plus the initial state "$epsilon" for the empty tree.
 * The wildcard labels become "_otherNe", the label of any other name.
 */
public class Grammar2TreeAutomaton extends NonDeterministicTreeAutomaton<String> {
    private BTT _btt;

    public Grammar2TreeAutomaton(PrintStream out, String schema_file) {
        super(out);
        SchemataDecisionProblem schema = new SchemataDecisionProblem(out, null);
        Grammar g;
        try {
            g = schema.get_grammar(schema_file, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Every root the schema allows is a choice of the start symbol.
        List<String> roots = new ArrayList<String>();
        collect_roots(g.getTopLevel(), roots);
        CFT cft = Grammar2CFT.convertGrammar2CFT(g, true, null, out);
        CFT_RHS start = null;
        for (String root : roots) {
            CFT_RHS r = new CFT_RHS(cft.addNonTerminal("$" + root));
            start = start == null ? r : new CFT_RHS(start, r, CFT_RHS.CHOICE);
        }
        NonTerminal s = cft.getFreshNT();
        cft.addProdRule(new CFT_ProdRule(s, start == null ? new CFT_RHS(CFT_RHS.EMPTY) : start));
        cft.setStartSymbol(s);

        // text becomes the empty tree; only the rules reachable from the start stay
        _btt = schema.get_btt(cft, false);

        String epsilon = _btt.getEpsilonNT().getName();
        add_state(epsilon);
        set_initial_state(epsilon);
        for (BTT_ProdRule rule : _btt.getProdRules()) {
            for (BTT_RHS node : BTT.alternatives(rule.get_rhs())) {
                if (node.getnodeType() != BTT_RHS.NODE) {
                    continue;
                }
                String label = node.get_l().getName();
                // "*:*" is how MSV names the any-name class (RELAX NG anyName)
                label = label.equals("*") || label.equals("*:*") ? "_otherNe" : label;
                for (String left : states(node.get_X1())) {
                    for (String right : states(node.get_X2())) {
                        add_rule(label, left, right, rule.get_lhs().getName());
                    }
                }
            }
        }
        set_final_state(_btt.getStartSymbol().getName(), true);
    }

    private static void collect_roots(Expression e, List<String> roots) {
        if (e instanceof ChoiceExp) {
            collect_roots(((ChoiceExp) e).exp1, roots);
            collect_roots(((ChoiceExp) e).exp2, roots);
        } else if (e instanceof ReferenceExp) {
            roots.add(((ReferenceExp) e).name);
        } else if (e instanceof ElementExp) {
            roots.add(((ElementExp) e).getNameClass().toString());
        }
    }

    // the states a subtree of type x can reach: x itself if it has a node alternative, and the
    // initial state if x holds the empty tree
    private List<String> states(NonTerminal x) {
        List<String> res = new ArrayList<String>();
        BTT_RHS rhs = _btt.getTypeBoundTo(x);
        for (BTT_RHS a : BTT.alternatives(rhs)) {
            if (a.getnodeType() == BTT_RHS.NODE) {
                res.add(x.getName());
                break;
            }
        }
        if (BTTNullable.is_nullable(rhs)) {
            res.add(_btt.getEpsilonNT().getName());
        }
        return res;
    }
}
