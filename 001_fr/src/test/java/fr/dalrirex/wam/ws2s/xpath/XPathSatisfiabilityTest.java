package fr.dalrirex.wam.ws2s.xpath;

import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

// needs MONA and a display (xvfb-run); runs from the repo root (sampleDTDs/, application.properties)
class XPathSatisfiabilityTest {

    static String decide(String xpath) {
        PrintStream out = System.out;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o));
        try {
            new XPathSatisfiability(new FormulaPool(System.out))
                .decide_satisfiability(xpath, "sampleDTDs/sample.dtd", "person", true, true);
        } finally {
            System.setOut(out);
        }
        return o.toString();
    }

    @Test
    void pathUnderTheSampleDTD() {
        String s = decide("a/b/c");
        assertTrue(s.contains("\"a/b/c\" satisfiable  [Total Time:"), s);
        assertTrue(s.contains("<c/>"), s);
        // ruled out by the DTD: c is never above a, d is no element of it
        assertTrue(decide("c/a").contains("\"c/a\" not satisfiable"));
        assertTrue(decide("a/d").contains("\"a/d\" not satisfiable"));
        // the context node is in the document too, not a d outside it
        assertTrue(decide("self::d").contains("\"self::d\" not satisfiable"));
    }

    @Test
    void followingReachesTheNextSibling() {
        // person may hold two a's, the second following the first
        assertTrue(decide("a/following::a").contains("\"a/following::a\" satisfiable"));
    }

    @Test
    void intersectAndExceptKeepOneNode() {
        // no node is a child a and a grandchild b at once, nor an a but not an a
        assertTrue(decide("a intersect a/b").contains("\"a intersect a/b\" not satisfiable"));
        assertTrue(decide("a except a").contains("\"a except a\" not satisfiable"));
    }
}
