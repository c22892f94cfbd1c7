package fr.dalrirex.wam.ia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.dalrirex.wam.xquery.parsertest.Main;
import fr.dalrirex.wam.xquery.parsertest.XMarkExamplesWithXQCore;
import fr.dalrirex.wam.xquery.parsertest.XPathMarkUpdateExamples;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ImpactAnalysisTest
{
    private static String stdout(Executable e) throws Throwable
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(buf, true));
        try {
            e.execute();
        } finally {
            System.setOut(old);
        }
        return buf.toString().replace("\r", "");
    }

    /** One pair through the experiment's own (private) Solve, logging into log. */
    private static String experimentPair(String query, String update, ByteArrayOutputStream log) throws Throwable
    {
        Field f = BenediktCheneyExperiment_MuSolverVersion.class.getDeclaredField("log");
        f.setAccessible(true);
        f.set(null, new PrintStream(log, true));
        Method m = BenediktCheneyExperiment_MuSolverVersion.class.getDeclaredMethod("Solve", String.class, String.class);
        m.setAccessible(true);
        return stdout(() -> m.invoke(null, query, update));
    }

    @Test
    void mainFindsThatTheUpdateMeetsTheQuery() throws Throwable
    {
        String out = stdout(() -> Main.main(new String[0]));
        String paths = " Destabilizer Query Paths\n===============\n";
        assertTrue(out.contains(paths + "((/child::*) or (/child::C/((child::*) or (child::C/((child::*) or "
                + "(child::D/child::*/descendant-or-self::*))))))\n"), out);
        assertTrue(out.contains(paths + "/child::C\n"), out);
        assertTrue(out.contains("Formula is satisfiable."), out);
    }

    @Test
    void experimentPairIsSolvedAndLogged() throws Throwable
    {
        // Q1 reads the children of person; A8 inserts into person/name
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        String out = experimentPair(XMarkExamplesWithXQCore.Q1, XPathMarkUpdateExamples.A8, log);
        assertTrue(out.contains("Formula is satisfiable."), out);
        assertTrue(log.toString().matches("\\d+::\\d+::\\R"), log.toString());
    }

    @Test
    void updateOutsideTheQueryPathsIsIndependent() throws Throwable
    {
        // Q1 reads under people, A4 inserts under closed_auction/date; neither the doc() binding of
        // Q1 nor the "else <foo />" of A4 may add a path (once both were the same name test "null")
        String out = experimentPair(XMarkExamplesWithXQCore.Q1, XPathMarkUpdateExamples.A4, new ByteArrayOutputStream());
        assertTrue(out.contains("Formula is unsatisfiable."), out);
    }
}
