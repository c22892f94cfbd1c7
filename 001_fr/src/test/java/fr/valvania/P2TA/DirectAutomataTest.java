package fr.valvania.P2TA;

import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;
import fr.valvania.P2TA.P2TAFormula.P2TAFormula;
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

    @Test
    void closureHoldsEveryStep() throws Exception {
        P2TAFormula f = (P2TAFormula) new P2TATraversal().traversePrim(
            new XQueryExpressionFactory().createExpr("x/y/z"), new P2TAVisitor()).getResult();
        // the symbols of z, y and x (not only the first two children of the combination)
        assertEquals(3, DirectAutomata.getClosure(f).stream()
            .filter(g -> g.getType() == P2TAFormula.NODE_FORMULA_SYMBOL).count());
    }
}
