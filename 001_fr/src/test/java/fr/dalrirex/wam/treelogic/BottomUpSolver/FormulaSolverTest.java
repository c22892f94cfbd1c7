/*
 * Builds tree-logic formulas directly with a FormulaPool and solves them with FormulaSolver: 1
 * means satisfiable, 0 unsatisfiable and -1 an error. Each formula is solved twice with different
 * flag sets to check that the answer does not change. checkWitness parses the satisfying tree the
 * solver prints and evaluates the formula on it with holds, a small model checker. Nodes are
 * linked as a binary tree: program 1 is first child, 2 is next sibling, -1 is parent reached from
 * a first child only, and -2 is previous sibling.
 */
package fr.dalrirex.wam.treelogic.BottomUpSolver;

import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.treelogic.formulas.*;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class FormulaSolverTest {
    /**
     * All formulas here come from this one pool, and each solve call receives it.
     */
    final FormulaPool pool = new FormulaPool(System.out);
    final Formula a = pool.Atomic("a", 0), b = pool.Atomic("b", 1), c = pool.Atomic("c", 0), T = pool.getTrue();
    String printed;

    /**
     * The first run prints into a buffer kept in printed; the second run turns off the other
     * flags, flips compressNames and must give the same result.
     */
    int solve(Formula f, boolean attributes, boolean compressNames) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int r = new FormulaSolver().solve_formula_int_result(f, attributes, false, true, true, true, compressNames,
                new PrintStream(bytes, true), pool);
        printed = bytes.toString();
        assertEquals(r, new FormulaSolver().solve_formula_int_result(f, attributes, false, false, false, false,
                !compressNames, new PrintStream(new ByteArrayOutputStream()), pool), "same answer with the other name encoding");
        return r;
    }

    /** let $x = bound(x) in x, the way TypeChecker.focus_at_root and RetRules build their fixpoints. */
    Formula mu(java.util.function.Function<Variable, Formula> bound) {
        // The variable is created before its body so that the body can refer to it;
        // setBoundFormula then ties the two together before Mu wraps them.
        Variable x = pool.FreshNaryFPVar(null);
        x.setBoundFormula(bound.apply(x));
        ArrayList<Variable> xs = new ArrayList<>();
        xs.add(x);
        return pool.Mu(xs, x);
    }

    Formula not(Formula f) {
        return pool.Negate(f);
    }

    @Test
    void solvesFormulasBuiltWithThePool() {
        // An a whose first child is b; the witness marks the a node as the target.
        assertEquals(1, solve(pool.And(a, pool.EMod(1, b)), false, false));
        assertTrue(printed.contains("Formula is satisfiable.\nSatisfying tree:\n<!--target-->\n<a>\n  <b/>\n</a>\nSolving time: "), printed);
        assertEquals(0, solve(pool.And(a, not(a)), false, false));
        assertTrue(printed.contains("Formula is unsatisfiable.\nSolving time: "), printed);
        // Two different names cannot hold at the same node.
        assertEquals(0, solve(pool.And(a, b), false, false));
        // TypeChecker: input & ~focus_at_root(inferred) & Root & not_a_forest
        Formula focus = pool.And(pool.getRootFormula(), mu(x -> pool.Or(c, pool.Or(pool.EMod(1, x), pool.EMod(2, x)))));
        Formula notForest = not(pool.EMod(2, T));
        // Together with the root and no next sibling for the root, the c must lie under a, as the
        // printed tree shows.
        assertEquals(1, solve(pool.And(a, focus, pool.getRootFormula(), notForest), false, false));
        assertTrue(printed.contains("<a>\n  <c/>\n</a>"), printed);
        assertEquals(0, solve(pool.And(pool.EMod(1, c), not(focus), pool.getRootFormula(), notForest), false, false));
        // A b that is the first child of an a; here the target comment sits on b.
        assertEquals(1, solve(pool.And(pool.EMod(-1, a), b), false, false));
        assertTrue(printed.contains("<a>\n  <!--target-->\n  <b/>\n</a>"), printed);
        Formula id = pool.Atomic("id", 2);
        // The id attribute must exist without the value "value", and the first child must have
        // x="1"; with attributes enabled the unknown names print as other1.
        assertEquals(1, solve(pool.And(id, not(pool.Atomic("id", "value")), pool.EMod(1, pool.Atomic("x", "1"))), true, false));
        assertTrue(printed.contains("<other1 id=\"value1\">\n  <other1 x=\"1\"/>"), printed);
        // The same id atom cannot be satisfied when attributes are disabled.
        assertEquals(0, solve(id, false, false), "no attributes in the models");
    }

    @Test
    void fixpointsUnfoldOnDeepTreesOnly() {
        // a chain of a's ending in a leaf c, at least 7 nodes deep
        Formula chain = mu(x -> pool.Or(pool.And(c, not(pool.EMod(1, T))), pool.And(a, pool.EMod(1, x))));
        // Six nested first-child steps require a path of 7 nodes.
        Formula deep = T;
        for (int i = 0; i < 6; i++)
            deep = pool.EMod(1, deep);
        assertEquals(1, solve(pool.And(chain, deep), false, false));
        // The c sits six levels down at two spaces of indentation per level, which is the 7th
        // node.
        assertTrue(printed.contains("          <a>\n            <c/>"), printed);
        checkWitness(pool.And(chain, deep));
        // This forces the node three first children down to be c, which ends the chain too early
        // for the 7-node depth.
        assertEquals(0, solve(pool.And(chain, deep, pool.UMod(1, pool.UMod(1, pool.UMod(1, c)))), false, false));
        // least fixpoints: no infinite descent or ascent on finite trees
        assertEquals(0, solve(mu(x -> pool.And(a, pool.EMod(1, x))), false, false));
        assertEquals(0, solve(mu(x -> pool.Or(pool.EMod(-1, x), pool.EMod(-2, x))), false, false));
        // The upward search ends at a root labelled a, so this one has a model.
        assertEquals(1, solve(pool.And(c, mu(x -> pool.Or(pool.And(a, pool.getRootFormula()), pool.Or(pool.EMod(-1, x), pool.EMod(-2, x))))), false, false));
    }

    @Test
    void namesExcludeEachOther() {
        assertEquals(0, solve(pool.And(a, pool.Or(b, c)), false, false));
        // With compressed names the node and its child must use names outside a, b and c, and the
        // solver prints other1.
        assertEquals(1, solve(pool.And(not(a), not(b), not(c), pool.EMod(1, pool.Or(a, b))), false, true));
        assertTrue(printed.contains("<other1>"), printed);
        assertEquals(1, solve(pool.And(pool.Atomic("other1", 0), pool.EMod(2, not(pool.Or(a, pool.Atomic("other1", 0))))), false, false));
        // The generated name skips other1 because the formula already uses it as an atom.
        assertTrue(printed.contains("<other1/>\n<other2/>"), "the any-other name is fresh: " + printed);
    }

    @Test
    void conversesAreConsistent() {
        // A node reached by -1 is a first child, so it cannot also have a previous sibling.
        assertEquals(0, solve(pool.And(pool.EMod(-1, T), pool.EMod(-2, T)), false, false), "first child and next sibling");
        assertEquals(0, solve(pool.EMod(1, pool.EMod(-2, T)), false, false));
        // Going down to the first child and back up returns to the a itself.
        assertEquals(0, solve(pool.And(a, pool.EMod(1, pool.EMod(-1, not(a)))), false, false));
        // The next sibling's previous sibling is this node, so the box cannot hold ~a at an a.
        assertEquals(0, solve(pool.And(a, pool.EMod(2, pool.UMod(-2, not(a)))), false, false));
        // The root has no parent.
        assertEquals(0, solve(pool.And(pool.getRootFormula(), pool.EMod(-1, T)), false, false));
        assertEquals(1, solve(pool.And(a, pool.EMod(1, pool.EMod(2, pool.EMod(-2, pool.EMod(-1, a))))), false, false));
        // the context mark holds at one node only
        Formula mark = pool.get_context();
        // Both the first child and its next sibling would need the mark, but the mark holds at one
        // node only.
        assertEquals(0, solve(pool.And(pool.EMod(1, mark), pool.EMod(2, mark)), false, false));
        assertEquals(1, solve(pool.And(pool.EMod(1, pool.And(mark, b)), pool.EMod(-2, T)), false, false));
        assertTrue(printed.contains("  <!--context-->\n  <b/>"), printed);
    }

    @Test
    void theWitnessSatisfiesTheFormula() {
        // desc is a least fixpoint that searches down the first-child and next-sibling links for a
        // b that is the first child of an a.
        Formula desc = mu(x -> pool.Or(pool.And(b, pool.EMod(-1, a)), pool.Or(pool.EMod(1, x), pool.EMod(2, x))));
        Formula anc = mu(x -> pool.Or(pool.EMod(-1, pool.Or(c, x)), pool.EMod(-2, x)));
        Formula[] fs = { pool.And(a, desc, pool.EMod(2, pool.And(c, desc))), pool.And(b, anc, pool.UMod(2, not(T))),
                pool.And(pool.Atomic("k", "v"), pool.EMod(1, pool.And(pool.Atomic("k", 2), not(pool.Atomic("k", "v"))))),
                pool.And(pool.get_context(), pool.EMod(-2, pool.EMod(-1, c)), pool.EMod(2, anc)) };
        for (Formula f : fs)
            checkWitness(f);
    }

    @Test
    void unboundOrFreeVariablesAreErrors() {
        Variable x = pool.FreshNaryFPVar(null);
        ArrayList<Variable> xs = new ArrayList<>();
        xs.add(x);
        // x never gets a bound formula, so solving fails with -1 and an error that names the
        // variable.
        assertEquals(-1, solve(pool.Mu(xs, pool.And(a, pool.EMod(1, x))), false, false));
        assertTrue(printed.contains("Error: variable $X"), printed);
        // A named variable used outside any binder is reported as free.
        assertEquals(-1, solve(pool.Or(a, pool.FreshNaryFPVar("u")), false, false));
        assertTrue(printed.contains("Error: free variable $u"), printed);
    }

    // ------------------------------------------------------------------ a model checker for witnesses

    static class N {
        String name;
        Element e;
        N fc, ns, up, ps;
        boolean target, context;
    }

    /**
     * The witness is wrapped in w before parsing because it can be a forest with several roots.
     */
    void checkWitness(Formula f) {
        FiniteTreeSolver s = new FormulaSolver().solve(f, true, false, false, false, false, false, new PrintStream(new ByteArrayOutputStream()));
        assertEquals(1, s.getResult(), f.toString());
        List<N> all = new ArrayList<>();
        try {
            Element w = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader("<w>" + s.getWitness() + "</w>"))).getDocumentElement();
            forest(w, null, all);
        } catch (Exception e) {
            fail(e);
        }
        N t = all.stream().filter(n -> n.target).findFirst().orElseThrow();
        assertTrue(holds(f, t, new IdentityHashMap<>(), all), f + " at the target of\n" + s.getWitness());
        // The context comment may be absent, but it may not mark more than one node.
        assertTrue(all.stream().filter(n -> n.context).count() <= 1);
    }

    /**
     * Builds the nodes for all element children of parent and returns the first of them, recursing
     * into each element for its own children.
     */
    static N forest(Element parent, N up, List<N> all) {
        N first = null, prev = null;
        boolean target = false, context = false;
        for (Node k = parent.getFirstChild(); k != null; k = k.getNextSibling()) {
            // A target or context comment marks the next element sibling, and its flags are reset
            // once that element has taken them.
            target |= k.getNodeType() == Node.COMMENT_NODE && k.getNodeValue().equals("target");
            context |= k.getNodeType() == Node.COMMENT_NODE && k.getNodeValue().equals("context");
            if (k.getNodeType() != Node.ELEMENT_NODE)
                continue;
            N n = new N();
            n.e = (Element) k;
            n.name = k.getNodeName();
            n.target = target;
            n.context = context;
            target = context = false;
            all.add(n);
            if (prev == null) {
                first = n;
                // Only the first child links to the parent, which is the binary encoding behind
                // program -1.
                n.up = up;
            } else {
                prev.ns = n;
                n.ps = prev;
            }
            n.fc = forest(n.e, n, all);
            prev = n;
        }
        return first;
    }

    /**
     * Evaluates f at n by structural recursion; env maps each fixpoint variable to the set of
     * nodes where it holds.
     */
    static boolean holds(Formula f, N n, IdentityHashMap<Variable, Set<N>> env, List<N> all) {
        if (f instanceof Constant)
            return ((Constant) f).value;
        if (f instanceof Atomic) {
            Atomic at = (Atomic) f;
            // A value atom needs the attribute to be present as well as equal to the given value;
            // any other atom kind is the context mark.
            return at.kind == Atomic.NAME ? n.name.equals(at.name) : at.kind == Atomic.ATTRIBUTE ? n.e.hasAttribute(at.name)
                    : at.kind == Atomic.VALUE ? n.e.getAttribute(at.name).equals(at.value) && n.e.hasAttribute(at.name) : n.context;
        }
        if (f instanceof Negation)
            return !holds(f.getSubformula(0), n, env, all);
        if (f instanceof BinaryFormula)
            return ((BinaryFormula) f).conjunction ? holds(f.getSubformula(0), n, env, all) && holds(f.getSubformula(1), n, env, all)
                    : holds(f.getSubformula(0), n, env, all) || holds(f.getSubformula(1), n, env, all);
        if (f instanceof Modality) {
            Modality m = (Modality) f;
            N s = m.program == 0 ? n : m.program == 1 ? n.fc : m.program == 2 ? n.ns : m.program == -1 ? n.up : n.ps;
            // When the neighbour is missing, a box modality holds and a diamond does not.
            return s == null ? m.box : holds(f.getSubformula(0), s, env, all);
        }
        if (f instanceof Variable)
            return env.get(f).contains(n);
        // The least fixpoint is computed by iteration from empty sets on a copy of env, so the
        // outer bindings stay untouched; each pass adds the nodes where a bound formula now holds,
        // and it stops after a pass adds nothing.
        IdentityHashMap<Variable, Set<N>> inner = new IdentityHashMap<>(env);
        List<Variable> vars = ((FixPoint) f).vars;
        vars.forEach(v -> inner.put(v, new HashSet<>()));
        for (boolean changed = true; changed;) {
            changed = false;
            for (Variable v : vars)
                for (N m : all)
                    if (!inner.get(v).contains(m) && holds(v.getBoundFormula(), m, inner, all))
                        changed = inner.get(v).add(m);
        }
        return holds(f.getSubformula(0), n, inner, all);
    }
}
