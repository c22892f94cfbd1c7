package fr.dalrirex.wam.css;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.tools.javac.util.Pair;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The five analyses on the README example (examples/css), read from the analyzer's own lists. */
class CssAnalyzerTest
{
    // the tests run from 001_fr, or from the repo root when selected with -Dtest
    static final String DIR = new File("examples").isDirectory() ? "examples/css/" : "../examples/css/";
    static final String CSS = DIR + "page.css", DTD = DIR + "page.dtd";

    private static List<String> pairs(ArrayList<Pair<String, String>> l)
    {
        List<String> r = new ArrayList<>();
        for (Pair<String, String> p : l)
            r.add(p.fst + " / " + p.snd);
        return r;
    }

    @Test
    void satFindsTheSelectorNoValidDocumentMatches()
    {
        CssAnalyzer a = new CssAnalyzer();
        a.sat(CSS, DTD, "html");
        // a:hover is skipped (pseudo class); the other six are converted
        assertEquals(List.of("div > p", "p", "li > p", "h1, h2", "h2, h1", ".note"), a.selectors);
        assertEquals(List.of("li > p"), a.unsatisfiable_selectors);
        assertEquals(5, a.satisfiable_selectors.size());
        assertTrue(a.errors.isEmpty());
    }

    @Test
    void covFindsANodeNoSelectorMatches()
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(buf, true));
        try {
            new CssAnalyzer().cov(CSS, DTD, "html");
        } finally {
            System.setOut(old);
        }
        // html, head, title, body and ul are selected by no rule
        assertTrue(buf.toString().contains("Formula is satisfiable."), buf.toString());
    }

    @Test
    void oveReportsPairsWithACommonNode()
    {
        CssAnalyzer a = new CssAnalyzer();
        a.ove(CSS);
        // div > p and li > p differ in the parent's name; the groups meet no p
        assertEquals(List.of("div > p / p", "div > p / .note", "p / li > p", "p / .note", "li > p / .note",
                "h1, h2 / h2, h1", "h1, h2 / .note", "h2, h1 / .note"),
                pairs(a.overlapping_selectors));
    }

    @Test
    void conReportsInclusionsInBothOrders()
    {
        CssAnalyzer a = new CssAnalyzer();
        a.con(CSS);
        // li > p comes after p, and the equivalent groups are each inside the other
        assertEquals(List.of("div > p / p", "li > p / p", "h1, h2 / h2, h1", "h2, h1 / h1, h2"),
                pairs(a.contained_selectors));
    }

    @Test
    void equReportsOnlyTheReorderedGroup()
    {
        CssAnalyzer a = new CssAnalyzer();
        a.equ(CSS);
        assertEquals(List.of("h1, h2 / h2, h1"), pairs(a.equivalent_selectors));
    }
}
