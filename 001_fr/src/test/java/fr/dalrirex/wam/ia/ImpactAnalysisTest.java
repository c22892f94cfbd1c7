package fr.dalrirex.wam.ia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.dalrirex.wam.ia.enums.DestabilizerTypeEnum;
import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;
import fr.dalrirex.wam.xquery.parsertest.Main;
import fr.dalrirex.wam.xquery.parsertest.XMarkExamplesWithXQCore;
import fr.dalrirex.wam.xquery.parsertest.XPathMarkUpdateExamples;
import fr.dalrirex.wam.xquery.updatefacility.XQueryCoreExprTraversal;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;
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

    /** The paths of a query (selection visitor) or an update (update visitor), as the experiment makes them. */
    private static String paths(String text, XQueryCoreDefaultVisitor v) throws Exception
    {
        Expr data = (Expr) new XQueryCoreExprTraversal().traverse(new XQueryExpressionFactory().createExpr(text), v);
        return (String) new DefaultCoreExprTraversal().traverse(data, new PathExtractVisitor());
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

    @Test
    void comparisonInAQueryKeepsThePathsItReads() throws Exception
    {
        // the literal selects nothing, so the test reads what $p/b alone reads
        assertEquals(paths("for $p in /a return if ($p/b) then $p/c else $p/d", new SelectionQueryExtractVisitor()),
                paths("for $p in /a return if ($p/b = \"x\") then $p/c else $p/d", new SelectionQueryExtractVisitor()));
    }

    @Test
    void forOverAnExternalVariableSelectsNothing() throws Exception
    {
        // $z has no binding: $y binds to no path (the variable table took no null and threw)
        assertEquals("/child::*/descendant-or-self::*",
                paths("(/c, for $y in $z/a return $y/b)", new SelectionQueryExtractVisitor()));
    }

    @Test
    void bindingToAFunctionSelectsNothing() throws Exception
    {
        assertEquals("/child::*/descendant-or-self::*",
                paths("(/c, let $n := count(/a) return <r>{$n}</r>)", new SelectionQueryExtractVisitor()));
    }

    @Test
    void failedConditionalTestRestoresTheMode() throws Exception
    {
        // the attribute step has no destabilizer entry and throws inside the then-test
        SelectionQueryExtractVisitor v = new SelectionQueryExtractVisitor();
        v.visitConditional((ConditionalExpr) new XQueryExpressionFactory().createExpr("if (/a/@b) then /c else /d"));
        assertEquals(List.of(DestabilizerTypeEnum.VALUE_DESTABILIZER), v.DestabilizerType);
    }

    @Test
    void unionInAnUpdateBranchKeepsBothTargets() throws Exception
    {
        assertEquals("((/child::a/child::c) or (/child::a/child::d))",
                paths("for $y in root()/a return if ($y/b) then $y/c | $y/d else ()", new UpdateExtractVisitor()));
    }

    @Test
    void commonPrefixesMergeOnWholeSteps()
    {
        // entries lose their last character first; child::a and child::b share "child::" only
        assertEquals(Set.of("child::a", "child::b"),
                Set.of(PathExtractVisitor.getCommonXpathStrings(new HashSet<>(Set.of("child::a/", "child::b/")))));
        // the prefix child::a/ is cut at the front only, not where it comes again
        String[] merged = PathExtractVisitor.getCommonXpathStrings(
                new HashSet<>(Set.of("child::a/child::b/child::a/child::c/", "child::a/child::d/")));
        assertEquals(1, merged.length);
        assertTrue(merged[0].contains("child::b/child::a/child::c"), merged[0]);
    }

    @Test
    void q19ReturnsBothItemsInsideTheFlwor() throws Exception
    {
        // a comma after the return ended the FLWOR, leaving $b and $k unbound in the second item
        assertEquals(42, new XQueryExpressionFactory().createExpr(XMarkExamplesWithXQCore.Q19).getExprType());
    }
}
