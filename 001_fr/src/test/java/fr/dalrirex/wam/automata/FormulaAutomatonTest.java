/*
 * Checks that tree-logic formulas, built in one pool and solved by FormulaSolver into a minimized
 * deterministic automaton, accept exactly the trees where they hold. The checks cover formulas
 * alone, in product with a DTD schema, with path labels, and through the command-line Schematron
 * tool. Trees use AutomataTest's pre-order text, with _otherNe for any other name.
 */
package fr.dalrirex.wam.automata;

import static fr.dalrirex.wam.automata.AutomataTest.OUT;
import static fr.dalrirex.wam.automata.AutomataTest.accepts;
import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.treelogic.BottomUpSolver.FormulaSolver;
import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.Variable;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FormulaAutomatonTest {
    final FormulaPool p = new FormulaPool(OUT);
    final Formula note = p.Atomic("note", 0), b = p.Atomic("b", 0);

    DeterministicTreeAutomaton<Integer> automaton(Formula f) {
        return new FormulaSolver().solve(f, false, false, false, false, false, false, OUT).getAutomaton().determinize().minimize();
    }

    // trees in pre-order, '#' = no child; labels: note, b, _otherNe (any other name)
    static final String[] TREES = { "note b # # #", "note # #", "b # #", "_otherNe note b # # # #", "_otherNe note # b # # #",
            "b # note b b # # # #", "note _otherNe # b # # #", "_otherNe b # note # # #", "note _otherNe b # # # #" };

    /**
     * expected has one character per entry of TREES, '1' where that tree must be accepted.
     */
    void check(Formula f, String expected) {
        DeterministicTreeAutomaton<Integer> a = automaton(f);
        for (int t = 0; t < TREES.length; t++)
            assertEquals(expected.charAt(t) == '1', accepts(a, TREES[t]), f + " on " + TREES[t]);
    }

    @Test
    void acceptsExactlyTheTreesWhereTheFormulaIsFound() {
        // The bits match note with b as first child: tree 5 qualifies through b's next sibling
        // note; tree 8 puts _otherNe between note and b.
        check(p.And(note, p.EMod(1, b)), "100101000");
        check(p.And(b, p.EMod(-1, note)), "100101000");
        check(p.And(b, p.EMod(-2, p.Or(note, p.Negate(note)))), "000010100"); // mentions note: its label must be known
        Variable x = p.FreshNaryFPVar(null);
        // x is b, or x one step along either edge, so the fixpoint finds a b anywhere below note's
        // first child; tree 6 passes through that child's next sibling.
        x.setBoundFormula(p.Or(b, p.Or(p.EMod(1, x), p.EMod(2, x))));
        ArrayList<Variable> xs = new ArrayList<>();
        xs.add(x);
        check(p.And(note, p.EMod(1, p.Mu(xs, x))), "100101101");
        // note and its negation contradict, so no tree is accepted.
        check(p.And(note, p.Negate(note), p.EMod(1, b)), "000000000");
    }

    @Test
    void productWithTheSchemaAcceptsTheIntersection() {
        // person (name, email*, address?, note); note (#PCDATA | b | i)*
        String[] trees = { "person name # note b # # # #", "person name # note # # #", "person name # note i # b # # # #",
                "person name # note b # i # # # #", "note b # # #" };
        DeterministicTreeAutomaton<Integer> schema = new Grammar2TreeAutomaton(OUT, "../examples/person.dtd").determinize().minimize();
        boolean[] valid = new boolean[trees.length];
        for (int t = 0; t < trees.length; t++)
            valid[t] = accepts(schema, trees[t]);
        // The product keeps the schema-valid trees among 0, 3 and 4, where note has b as first
        // child.
        DeterministicTreeAutomaton<Integer> product = schema.simple_product(automaton(p.And(note, p.EMod(1, b))));
        for (int t = 0; t < trees.length; t++)
            assertEquals(valid[t] && (t == 0 || t == 3 || t == 4), accepts(product, trees[t]), trees[t]);
    }

    @Test
    void pathLabelsMarkWhereTheFormulaHolds() {
        // The flag is static, so finally resets it for the other tests.
        GrammarBuilder._path_automata = true;
        try {
            DeterministicTreeAutomaton<Integer> a = automaton(p.And(note, p.EMod(1, b)));
            // Only note10 over b00 is accepted; changing either suffix rejects the tree.
            assertTrue(accepts(a, "note10 b00 # # #"));
            assertFalse(accepts(a, "note00 b00 # # #"));
            assertFalse(accepts(a, "note10 b10 # # #"));
        } finally {
            GrammarBuilder._path_automata = false;
        }
    }

    @Test
    void schematronNarrowsTheSchemaByEachFormula(@TempDir Path dir) throws Exception {
        Path in = dir.resolve("person.sch");
        // The file holds the DTD path, then one formula per line: T and an XPath select.
        Files.writeString(in, "../examples/person.dtd\nT\nselect(\"//note/b\")\n");
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            CommandLineSchematron.main(new String[] { in.toString() });
        } finally {
            System.setOut(out);
        }
        // Each "Stating" line is followed by its automaton's state count. The select formula must
        // need no more states than T, and the output must end with a time in ms.
        Matcher m = Pattern.compile("Stating (.*) \n[^A]*Automaton with (\\d+) states").matcher(bytes.toString());
        assertTrue(m.find() && m.group(1).equals("T"), bytes.toString());
        int all = Integer.parseInt(m.group(2));
        assertTrue(m.find() && m.group(1).startsWith("select"));
        assertTrue(Integer.parseInt(m.group(2)) <= all);
        assertTrue(bytes.toString().matches("(?s).*\\[\\d+ ms\\]:\\s*"));
    }
}
