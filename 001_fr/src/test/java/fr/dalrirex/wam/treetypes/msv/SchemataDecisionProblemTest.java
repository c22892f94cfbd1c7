package fr.dalrirex.wam.treetypes.msv;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class SchemataDecisionProblemTest {

    @Test
    void convertGrammar2BTTPrintsTheCFTAndTheBTT() throws Exception {
        String dir = new File("examples").isDirectory() ? "examples/" : "../examples/";
        for (String ext : new String[] { "dtd", "xsd", "rng" }) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            new SchemataDecisionProblem(new PrintStream(o), null)
                .convertGrammar2BTT(dir + "person." + ext, "person", true, null, true);
            String s = o.toString();
            assertTrue(s.contains("Resulting CFT is:") && s.contains("-> person["), s);
            assertTrue(s.contains("Resulting BTT is:") && s.contains("$person -> person($_"), s);
            assertTrue(s.contains("b($epsilon, $_"), s);
        }
    }
}
