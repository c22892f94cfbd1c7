/*
 * Unit tests for the tree automata: rule sets written as short text build automata that are
 * determinized, minimized, multiplied, complemented, reduced, and written to and read from files,
 * then run on small trees. Trees are written in pre-order with '#' for an absent child. The
 * right-spine tests show that a node's left child is its first child and its right child its next
 * sibling.
 */
package fr.dalrirex.wam.automata;

import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.automata.testing.Testing;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.BitSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutomataTest {
    /**
     * Writes into an in-memory buffer that nothing reads, so the automata's trace output is
     * dropped; FormulaAutomatonTest imports it too.
     */
    static final PrintStream OUT = new PrintStream(new ByteArrayOutputStream());

    // rules "label left right parent" separated by ';' over initial state "i"; finals listed
    static NonDeterministicTreeAutomaton<String> nta(String rules, String... finals) {
        NonDeterministicTreeAutomaton<String> a = new NonDeterministicTreeAutomaton<>(OUT);
        a.add_state("i");
        a.set_initial_state("i");
        // Fields are split on single spaces as label, left state, right state and result; an
        // absent child reads as "i", so "a i i p" lets a leaf a reach p.
        for (String r : rules.split(";")) {
            String[] t = r.trim().split(" ");
            a.add_rule(t[0], t[1], t[2], t[3]);
        }
        for (String f : finals)
            a.set_final_state(f, true);
        return a;
    }

    // trees with at least one node labelled x, over labels a and b
    static DeterministicTreeAutomaton<Integer> has(String x) {
        // The result is s when the label is x or either child is already s, so s climbs from any x
        // to the root. For example, has("a") on "b a # # #" gives s at the leaf a, then s at b.
        String r = "";
        for (String l : new String[] { "a", "b" })
            for (String p : new String[] { "i", "s" })
                for (String q : new String[] { "i", "s" })
                    r += l + " " + p + " " + q + " " + (l.equals(x) || p.equals("s") || q.equals("s") ? "s" : "i") + ";";
        return nta(r, "s").determinize().minimize();
    }

    /**
     * Testing(null) is used only to parse the tree text; the automaton given decides.
     */
    static boolean accepts(DeterministicTreeAutomaton<?> a, String tree) {
        return a.accept(new Testing(null).parse(tree));
    }

    static final String[] TREES = { "a # #", "b # #", "a b # # #", "a # b # #", "b a # # a # #", "a a # # a # #" };

    @Test
    void determinizeResolvesNonDeterministicChoice() {
        // a leaf a may be p or q; b above it needs p, c needs q
        DeterministicTreeAutomaton<BitSet> d = nta("a i i p; a i i q; b p i f; c q i f", "f").determinize();
        assertTrue(accepts(d, "b a # # #"));
        assertTrue(accepts(d, "c a # # #"));
        assertFalse(accepts(d, "a # #"));
        // A leaf b has no rule from i,i, so it gets the empty set, from which nothing reaches f.
        assertFalse(accepts(d, "b b # # #"));
        // {i}, {p,q}, {f}, {}
        assertEquals(4, d.nb_states());
    }

    @Test
    void minimizeMergesEquivalentStatesAndKeepsTheSink() {
        DeterministicTreeAutomaton<BitSet> d = nta("a i i p; b i i q", "p", "q").determinize();
        assertEquals(4, d.nb_states());
        DeterministicTreeAutomaton<Integer> m = d.minimize();
        // {p} and {q} merge; the empty set stays as the sink
        assertEquals(3, m.nb_states());
        assertTrue(accepts(m, "a # #") && accepts(m, "b # #"));
        assertFalse(accepts(m, "a a # # #"));
        // Minimizing leaves the automaton complete: each label and pair of child states has
        // exactly one target.
        for (int l = 0; l < m.nb_labels(); l++)
            for (int p = 0; p < 3; p++)
                for (int q = 0; q < 3; q++)
                    assertEquals(1, m.get_rules(l, p, q).size());
    }

    @Test
    void productAcceptsExactlyTheIntersectionAndComplementTheRest() {
        DeterministicTreeAutomaton<Integer> a = has("a"), b = has("b");
        boolean[] inA = new boolean[TREES.length], inB = new boolean[TREES.length];
        for (int t = 0; t < TREES.length; t++) {
            inA[t] = accepts(a, TREES[t]);
            inB[t] = accepts(b, TREES[t]);
        }
        DeterministicTreeAutomaton<Integer> p = a.simple_product(b);
        // complement() changes c itself, and afterwards c must accept exactly the trees has("a")
        // rejects.
        DeterministicTreeAutomaton<Integer> c = has("a");
        c.complement();
        for (int t = 0; t < TREES.length; t++) {
            assertEquals(inA[t] && inB[t], accepts(p, TREES[t]), TREES[t]);
            assertEquals(!inA[t], accepts(c, TREES[t]), TREES[t]);
        }
        assertTrue(accepts(p, "b a # # a # #"));
    }

    @Test
    void productExpandsTheAnyOtherNameLabel() {
        // right spines (no node has a first child) of any names
        DeterministicTreeAutomaton<Integer> y = nta("_otherNe i i f; _otherNe i f f", "f").determinize().minimize();
        // has("a") knows only a and b, while y uses _otherNe for any name, so the product must
        // expand _otherNe. "b # a # #" is a spine holding an a; "a b # # #" gives a a first child.
        DeterministicTreeAutomaton<Integer> p = has("a").simple_product(y);
        assertTrue(accepts(p, "b # a # #"));
        assertFalse(accepts(p, "a b # # #"));
        assertFalse(accepts(p, "b # b # #"));
        // out of path mode, a name ending in 1 reads as plain _otherNe
        DeterministicTreeAutomaton<Integer> q = nta("item1 i i f", "f").determinize().minimize()
            .simple_product(nta("_otherNe i i f", "f").determinize().minimize());
        assertTrue(accepts(q, "item1 # #"));
    }

    @Test
    void reduceDropsDeadStates() {
        // d is reached but never leads to a final state
        NonDeterministicTreeAutomaton<String> a = nta("a i i f; b i i d; a d i d", "f");
        // d is reached through "b i i d", but no rule takes d toward f, so only i and f remain.
        NonDeterministicTreeAutomaton<String> r = a.Reduce();
        assertEquals(2, r.nb_states());
        assertTrue(r.list_of_states().contains("f") && !r.list_of_states().contains("d"));
        assertTrue(accepts(r.determinize(), "a # #"));
    }

    @Test
    void fileRoundTripKeepsStateNumbers(@TempDir Path dir) throws Exception {
        // state 2 appears before 0 and 1; 1 is initial, 2 final, 0 unreachable
        String text = "3\n1\nx\n" + "2\n".repeat(9) + "0\n0\n1\n1";
        Path in = dir.resolve("in"), out = dir.resolve("out");
        Files.writeString(in, text);
        // Printing must reproduce the input exactly, so reading keeps the file's state numbers.
        DeterministicTreeAutomaton<Integer> a = DeterministicTreeAutomaton.read_from_file(in.toString(), OUT);
        a.print_to_file(out.toString());
        assertEquals(text, Files.readString(out));
        assertFalse(a.is_final(1));
        assertTrue(accepts(a, "x # #"));
        DeterministicTreeAutomaton<Integer> m = a.minimize();
        assertEquals(2, m.nb_states());
        m.print_to_file(out.toString());
        assertTrue(accepts(DeterministicTreeAutomaton.read_from_file(out.toString(), OUT), "x x # # #"));
    }

    @Test
    void testingRunsItsQuestions() {
        // right spines over the Testing labels: every node has no first child
        String r = "";
        // Each label has rules only with left state i, so s holds exactly on right spines.
        for (String l : new String[] { "head", "switch", "seq", "audio", "video" })
            r += l + " i i s;" + l + " i s s;";
        Testing t = new Testing(nta(r, "s").determinize());
        t.add_test("head audio # # #");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // run() prints to System.out, which is swapped for a buffer and restored in finally, even
        // if run() throws.
        PrintStream old = System.out;
        System.setOut(new PrintStream(buf));
        try {
            t.run();
        } finally {
            System.setOut(old);
        }
        // The five-label spine tree is accepted on two lines, then the added test is rejected,
        // because audio is head's first child.
        assertEquals("head # switch # seq # audio # video # #->true\n".repeat(2) + "head audio # # #->false\n", buf.toString());
    }
}
