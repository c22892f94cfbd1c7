/*
 * Runs SchemataDecisionProblem on the person schema in DTD, XML Schema and RELAX NG syntax, and on
 * two XML Schema test resources. Each test captures the printed text in a byte buffer and checks
 * the grammar and tree-type rules it prints, the formula it builds, or the 0/1 answers of
 * FormulaSolver. Paths are chosen by probing for an "examples" directory, so the tests run both
 * from the repo root and from the module directory.
 */
package fr.dalrirex.wam.treetypes.msv;

import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.treelogic.BottomUpSolver.FormulaSolver;
import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class SchemataDecisionProblemTest {

    @Test
    void convertGrammar2BTTPrintsTheCFTAndTheBTT() throws Exception {
        // From a directory that holds "examples" it is used as is; from anywhere else the parent's
        // "examples" is used.
        String dir = new File("examples").isDirectory() ? "examples/" : "../examples/";
        // The three syntaxes describe the same person grammar, so one set of assertions must hold
        // for each of them.
        for (String ext : new String[] { "dtd", "xsd", "rng" }) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            // The problem prints into o, and o is read back only after the conversion returns.
            new SchemataDecisionProblem(new PrintStream(o), null)
                .convertGrammar2BTT(dir + "person." + ext, "person", true, null, true);
            String s = o.toString();
            // Each assertion passes the whole output as its message, so a failure shows what was
            // actually printed.
            assertTrue(s.contains("Resulting CFT is:") && s.contains("-> person["), s);
            assertTrue(s.contains("Resulting BTT is:") && s.contains("$person -> person($_"), s);
            assertTrue(s.contains("b($epsilon, $_"), s);
        }
    }

    @Test
    void grammar2muviaBTTGivesTheFormulaOfTheType() throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(o);
        FormulaPool pool = new FormulaPool(out);
        String dtd = (new File("examples").isDirectory() ? "examples/" : "../examples/") + "person.dtd";
        // Pool is the one built on the line above: the formula, the solver and the And/Atomic
        // combinations below all share it.
        Formula f = new SchemataDecisionProblem(out, pool)
            .grammar2muviaBTT(dtd, "person", pool.getTrue(), true, true, null, true, true);
        assertTrue(o.toString().contains("Tree Logic Formula is:"), o.toString());
        FormulaSolver solver = new FormulaSolver();
        // The type formula alone gives 1; conjoined with an email atom it gives 0.
        assertEquals(1, solver.solve_formula_int_result(f, false, false, false, false, false, false, out, pool));
        // a valid document has a person at its root, never an email
        assertEquals(0, solver.solve_formula_int_result(pool.And(f, pool.Atomic("email", 1)),
            false, false, false, false, false, false, out, pool));
    }

    @Test
    void xmlSchemaDeclarationUsedTwiceIsFilteredOnce() throws Exception {
        // minOccurs 2 wraps (c, c) in an occurrence expression, whose content was dropped; the
        // second c then kept its unfiltered declaration (an extra rule with its substitutions)
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // This probe is the reverse of the ones above: from the repo root, where "examples"
        // exists, the module folder 001_fr/ is prefixed to reach its test resources.
        new SchemataDecisionProblem(new PrintStream(o), null)
            .convertGrammar2BTT((new File("examples").isDirectory() ? "001_fr/" : "") + "src/test/resources/xsd/twice.xsd",
                "doc", true, null, true);
        String s = o.toString();
        // Counts the "-> c[" rules by splitting on them; one rule splits the text into 2 pieces,
        // so length - 1 is 1.
        assertEquals(1, s.split("-> c\\[").length - 1, s);
        assertTrue(s.contains("$doc -> doc($_2, $epsilon)") && s.contains("c($epsilon, $_4)"), s);
    }

    @Test
    void xmlSchemaRepetitionsOfUnnamedReferencesAreCompared() {
        // MSV names no reference of a repeated element of a named type
        String t = ", type(\"src/test/resources/xsd/lib.xsd\",\"lib\"))";
        PrintStream out = new PrintStream(new ByteArrayOutputStream());
        FormulaSolver solver = new FormulaSolver();
        // This overload takes the formula as text and parses it itself: books with an author give
        // 1, books without a title give 0.
        assertEquals(1, solver.solve_formula_int_result("select(\"//book[author]\"" + t, false, false, false, false, false, false, out));
        assertEquals(0, solver.solve_formula_int_result("select(\"//book[not(title)]\"" + t, false, false, false, false, false, false, out));
    }
}
