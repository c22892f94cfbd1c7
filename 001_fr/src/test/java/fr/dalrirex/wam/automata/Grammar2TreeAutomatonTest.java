/*
 * Builds tree automata from a DTD and from a RELAX NG grammar with Grammar2TreeAutomaton, then
 * determinizes and minimizes them before testing which trees they accept. Trees are written as
 * strings in the notation that AutomataTest.accepts reads. The second test writes its grammar into
 * a JUnit temporary directory and intersects the grammar's automaton with a hand-written one built
 * by nta.
 */
package fr.dalrirex.wam.automata;

import static fr.dalrirex.wam.automata.AutomataTest.OUT;
import static fr.dalrirex.wam.automata.AutomataTest.accepts;
import static fr.dalrirex.wam.automata.AutomataTest.nta;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Grammar2TreeAutomatonTest {
    @Test
    void acceptsTheDocumentsOfTheSchemaOnly() {
        // person (name, email*, address?, note); address (street+ | pobox); note (#PCDATA | b | i)*
        DeterministicTreeAutomaton<Integer> m = new Grammar2TreeAutomaton(OUT, "../examples/person.dtd")
                .determinize().minimize();
        // Accepted trees include ones rooted at name and at note, so a declared element other than
        // person can be the root here.
        for (String ok : new String[] { "person name # note # # #", "name # #", "note b # i # # #",
                "person name # email # email # address street # street # # note b # # # #" })
            assertTrue(accepts(m, ok), ok);
        // Each rejected tree breaks one rule of the content models in the comment above, such as a
        // missing name or note, a repeated name, an empty address or a child of name.
        for (String no : new String[] { "person note # # #", "person name # # #", "name # name # #",
                "person name # address # note # # #", "person name # note # # name # #", "name b # # #" })
            assertFalse(accepts(m, no), no);
    }

    @Test
    void anyNameBecomesTheOtherNameLabel(@TempDir Path dir) throws Exception {
        Path rng = dir.resolve("doc.rng");
        Files.writeString(rng, "<element name='doc' xmlns='http://relaxng.org/ns/structure/1.0'>"
                + "<element name='a'><empty/></element>"
                + "<zeroOrMore><element><anyName/><empty/></element></zeroOrMore></element>");
        Grammar2TreeAutomaton g = new Grammar2TreeAutomaton(OUT, rng.toString());
        // The anyName element is represented by this wildcard label, so the automaton has a label
        // for names the grammar does not list.
        assertTrue(g.list_of_labels().contains("_otherNe"));
        String r = "";
        for (String l : new String[] { "doc", "a", "x" })
            r += l + " i i s;" + l + " i s s;" + l + " s i s;" + l + " s s s;";
        DeterministicTreeAutomaton<Integer> p = g.determinize().minimize()
                .simple_product(nta(r, "s").determinize().minimize());
        assertTrue(accepts(p, "doc a # x # x # # #"));
        // This fails because the required a child is missing.
        assertFalse(accepts(p, "doc x # # #"));
        // This fails because a is declared empty but has x as a child.
        assertFalse(accepts(p, "doc a x # # # #"));
    }
}
