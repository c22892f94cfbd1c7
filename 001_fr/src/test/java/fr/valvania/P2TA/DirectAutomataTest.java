package fr.valvania.P2TA;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class DirectAutomataTest {

    @Test
    void mainPrintsFormulaThenStateFormulas() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buf));
        try {
            DirectAutomata.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = buf.toString().split("\\R");
        // the step combination of x/y/parent::z//t/*/ancestor::f, last step first: f is the
        // symbol and the recursive ancestor step (13) under one AND
        assertEquals("(9::null)", lines[0]);
        assertEquals("     (1::null)", lines[1]);
        assertEquals("          (10::f)", lines[2]);
        assertEquals("               (6::13)", lines[4]);
        // 7 operands of 3 or 4 lines each (// is a kind test: no AND), then the closure
        assertEquals("          (10::x)", lines[24]);
        assertTrue(buf.toString().substring(buf.toString().indexOf("(5::1)\n(")).contains("(10::*)"));
    }
}
