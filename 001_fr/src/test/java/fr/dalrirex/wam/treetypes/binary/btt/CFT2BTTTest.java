/*
 * Converts small DTD and XML Schema grammars into binary tree types with
 * SchemataDecisionProblem.convertGrammar2BTT and checks their languages with in, a matcher over
 * hedge strings. Each schema is written into a JUnit temporary directory, and its extension
 * selects the schema language. Further tests check that no variable alternatives remain, that
 * useless rules are dropped, and that prune on a clone keeps only the rules reachable from the
 * given nonterminal.
 */
package fr.dalrirex.wam.treetypes.binary.btt;

import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.msv.SchemataDecisionProblem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CFT2BTTTest {
    /**
     * Discards everything the converter prints.
     */
    static final PrintStream OUT = new PrintStream(new ByteArrayOutputStream());
    @TempDir Path dir;

    /**
     * The schema is written to the temporary directory under a name whose extension tells the
     * converter which format to read.
     */
    BTT btt(String ext, String schema, String start) throws Exception {
        Path f = dir.resolve("s." + ext);
        Files.writeString(f, schema);
        return new SchemataDecisionProblem(OUT, null).convertGrammar2BTT(f.toString(), start, true, null, false);
    }

    // does the hedge h (e.g. "r(a,b),c") belong to x? checked on the first-child/next-sibling tree
    static boolean in(BTT b, NonTerminal x, String h) {
        return in(b, x, h, new int[] { 0 });
    }

    /**
     * Matches the hedge from the cursor p[0], a one-element array shared by the recursive calls so
     * that each call moves the same position. The end of the hedge or a ')' succeeds only if x is
     * nullable. Otherwise each node alternative whose label equals the name read is tried:
     * children go to X1 and the remaining siblings to X2, and on failure the cursor goes back to s
     * before the next alternative. For "r(a),r(a)" the top-level type must accept a second r
     * through X2.
     */
    static boolean in(BTT b, NonTerminal x, String h, int[] p) {
        int s = p[0];
        if (s == h.length() || h.charAt(s) == ')') return BTTNullable.is_nullable(b.getTypeBoundTo(x));
        int e = s;
        while (e < h.length() && Character.isLetter(h.charAt(e))) e++;
        for (BTT_RHS a : BTT.alternatives(b.getTypeBoundTo(x))) {
            if (a.getnodeType() != BTT_RHS.NODE || !a.get_l().getName().equals(h.substring(s, e))) continue;
            p[0] = e;
            boolean ok = true;
            // The '(' is skipped before matching the children and the ')' after them; without
            // parentheses the children must match the empty hedge.
            if (p[0] < h.length() && h.charAt(p[0]) == '(') { p[0]++; ok = in(b, a.get_X1(), h, p); p[0]++; }
            else ok = in(b, a.get_X1(), "", new int[] { 0 });
            if (p[0] < h.length() && h.charAt(p[0]) == ',') p[0]++;
            if (ok && in(b, a.get_X2(), h, p)) return true;
            p[0] = s;
        }
        return false;
    }

    static void check(BTT b, String yes, String no) {
        for (String h : yes.split(" ")) assertTrue(in(b, b.getStartSymbol(), h), h);
        for (String h : no.split(" ")) assertFalse(in(b, b.getStartSymbol(), h), h);
    }

    @Test
    void sequenceChoiceStarOptional() throws Exception {
        BTT b = btt("dtd", "<!ELEMENT r (a, (b | c)*, d?)> <!ELEMENT a EMPTY> <!ELEMENT b EMPTY>"
                + "<!ELEMENT c (#PCDATA)> <!ELEMENT d (a+)>", "r");
        // The rejected hedges include a missing a, b before a, an empty d, b after d, two a's, a
        // lone a and two roots.
        check(b, "r(a) r(a,b,c,b) r(a,d(a,a)) r(a,c,d(a))", "r r(b) r(a,d) r(a,d(a),b) r(a,a) a r(a),r(a)");
        for (BTT_ProdRule r : b.getProdRules())
            for (BTT_RHS a : BTT.alternatives(r.get_rhs())) assertNotEquals(BTT_RHS.VAR, a.getnodeType());
    }

    @Test
    void mixedContent() throws Exception {
        // Text in mixed content leaves only a as possible children, and r itself cannot be a
        // child.
        check(btt("dtd", "<!ELEMENT r (#PCDATA | a)*> <!ELEMENT a EMPTY>", "r"), "r r(a,a)", "r(r)");
        // mixed content around a sequence keeps the sequence
        BTT b = btt("xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='n'>"
                + "<xs:complexType mixed='true'><xs:sequence><xs:element name='b' type='xs:string'/>"
                + "<xs:element name='i' minOccurs='0'><xs:complexType/></xs:element></xs:sequence>"
                + "</xs:complexType></xs:element></xs:schema>", "n");
        // The sequence stays in order: b is required and i is optional, both at most once.
        check(b, "n(b) n(b,i)", "n n(i) n(b,b) n(b,i,b)");
    }

    @Test
    void epsilonCycleIsCut() throws Exception {
        // The nested star is nullable in both its levels; conversion must still finish and give
        // the plain a* language.
        check(btt("dtd", "<!ELEMENT r (a*)*> <!ELEMENT a EMPTY>", "r"), "r r(a,a,a)", "r(r)");
    }

    @Test
    void uselessNonterminalsAreEliminated() throws Exception {
        // loop always needs another loop, so it has no finite tree; the optional loop in r can
        // only be empty.
        BTT b = btt("dtd", "<!ELEMENT r (a, loop?)> <!ELEMENT a EMPTY> <!ELEMENT loop (a, loop)>", "r");
        check(b, "r(a)", "r(a,loop(a))");
        for (BTT_ProdRule r : b.getProdRules())
            assertFalse(r.get_rhs().getStringRepresentation().contains("loop"), r.get_rhs().getStringRepresentation());
        // an empty type leaves the start without a rule, $epsilon stays
        BTT e = btt("dtd", "<!ELEMENT loop (loop)>", "loop");
        // Here the start symbol has no rule left, while the epsilon nonterminal still does.
        assertNull(e.getTypeBoundTo(e.getStartSymbol()));
        assertEquals(BTT_RHS.EPSILON, e.getTypeBoundTo(e.getEpsilonNT()).getnodeType());
    }

    @Test
    void pruneKeepsReachableRulesOfTheCloneOnly() throws Exception {
        BTT b = btt("dtd", "<!ELEMENT r (a?, b)> <!ELEMENT a (b)> <!ELEMENT b EMPTY>", "r");
        // x is the content type of r, the X1 of the start's alternative.
        NonTerminal x = b.getTypeBoundTo(b.getStartSymbol()).get_X1();
        BTT c = b.clone();
        c.prune(x);
        // On the clone the start rule is gone, but the epsilon rule remains.
        assertNull(c.getTypeBoundTo(c.getStartSymbol()));
        assertNotNull(c.getTypeBoundTo(c.getEpsilonNT()));
        assertTrue(in(c, x, "a(b),b") && in(c, x, "b") && !in(c, x, "a(b)"));
        // The clone has one rule less than the original, and the original still accepts the same
        // hedges, so prune changed only the clone.
        assertEquals(b.getProdRules().size(), c.getProdRules().size() + 1);
        check(b, "r(a(b),b)", "r(a(b))");
        assertFalse(BTTNullable.is_nullable(b.getTypeBoundTo(x)));
        assertTrue(BTTNullable.is_nullable(new BTT_RHS(new BTT_RHS(b.getAnyNT()), new BTT_RHS())));
    }
}
