/*
 * Parses XQuery and XPath text through XPath.START into Expr trees and checks the trees two ways:
 * printed with getString(false), which writes every axis in full and wraps operators in
 * parentheses, and inspected through node classes and their numeric codes. The tests cover the
 * benchmark query constants, a print-visitor walk, error positions, operator precedence, paths and
 * predicates, FLWOR variable binding, update forms and constructors. Anything a parse prints to
 * stdout is captured with carriage returns removed.
 */
package fr.dalrirex.wam.xquery.parser;

import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xquery.parsertest.XMarkExamplesWithXQCore;
import fr.dalrirex.wam.xquery.parsertest.XPathMarkExamples;
import fr.dalrirex.wam.xquery.parsertest.XPathMarkUpdateExamples;
import fr.dalrirex.wam.xquery.updatefacility.XQueryCoreExprTraversal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.expression.*;
import org.junit.jupiter.api.Test;

class XPathTest {

    /**
     * Builds a new parser over a StringReader for each call; START reads one whole expression or
     * throws ParseException.
     */
    static Expr parse(String text) throws ParseException {
        return new XPath(new StringReader(text)).START();
    }

    static String print(String text) throws ParseException {
        return parse(text).getString(false);
    }

    /**
     * Swaps System.out for a buffer and restores it in finally. Carriage returns are dropped so
     * expectations written with \n match on every platform.
     */
    static String stdout(Runnable r) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buf));
        try {
            r.run();
        } finally {
            System.setOut(out);
        }
        return buf.toString().replace("\r", "");
    }

    @Test
    void parseHalfOfParsertestMain() throws Exception {
        String dump = stdout(() -> {
            try {
                // STARTSN returns a tree that dump prints one node per line, each level indented
                // one more space after the given prefix.
                new XPath(new StringReader("for $x in /C return ($x/C/D/E)")).STARTSN().dump("|");
            } catch (ParseException e) {
                // ParseException is checked, so it is rethrown as an AssertionError to fit
                // Runnable.
                throw new AssertionError(e);
            }
        });
        assertTrue(dump.startsWith("|FLWOR\n| For x\n|  Path /\n|   AxisStep child\n|    NameTest C\n| Return\n|  Path\n|   VarRef x\n"), dump);
        // The parentheses around a single return expression do not survive printing.
        assertEquals("for $x in /child::C return $x/child::C/child::D/child::E", print("for $x in /C return ($x/C/D/E)"));
        assertEquals("root()/child::C", print("root()/C"));
    }

    @Test
    void everyBenchmarkTextParsesAndPrintsBack() throws Exception {
        // Reads every public field of the three example classes with f.get(null), so each field
        // must be a static String holding a query.
        for (Class<?> c : new Class<?>[] { XMarkExamplesWithXQCore.class, XPathMarkUpdateExamples.class, XPathMarkExamples.class })
            for (Field f : c.getFields()) {
                String printed = print((String) f.get(null));
                // Printing is a fixed point: text printed once parses back to a tree that prints
                // the same, and the field name labels any failure.
                assertEquals(printed, print(printed), f.getName());
            }
        // The abbreviated // and .. steps in B2 are printed with their full axes.
        assertTrue(print(XPathMarkUpdateExamples.B2).endsWith("into $x/descendant-or-self::node()/child::keyword/ancestor::listitem/child::text/child::keyword"));
    }

    @Test
    void printVisitorWalkListsNodeKinds() throws Exception {
        Expr e = parse("let $a := doc(\"a.xml\") return <r>{$a//b}</r>");
        String out = stdout(() -> {
            try {
                // The traversal hands each node to the print visitor, which prints its kind. The
                // expected text is the let, its bound call, and then the constructor's path, in
                // document order.
                new DefaultCoreExprTraversal().traverse(e, new XQueryPrintVisitor());
            } catch (Exception x) {
                throw new AssertionError(x);
            }
        });
        assertEquals("CoreLet\nVariable\nFunctionCall\nLiteral\n\nElementConstructor\nPathExpr\nVariable\nStepExpr\nKindTest\n\nStepExpr\nNameTest\n\n\n\n\n", out);
        // another visitor than XQueryCoreDefaultVisitor: the update is walked without a visit
        Expr u = parse("insert nodes <a/> into $x");
        assertEquals("ElementConstructor\n\nVariable\n", stdout(() -> {
            try {
                new XQueryCoreExprTraversal().traverse(u, new XQueryPrintVisitor());
            } catch (Exception x) {
                throw new AssertionError(x);
            }
        }));
    }

    @Test
    void rejectedTextNamesThePlace() {
        // Each case pairs bad text with a fragment its message must contain: a line and column,
        // the quoted token found there, or <EOF> when the text ends too soon.
        String[][] cases = { { "a/", "line 1, column 3" }, { "for $x in a\n  where b", "line 2, column 10" },
                { "<a>{b}</c>", "line 1, column 9" }, { "a[b", "<EOF>" }, { "foo::a", "\"foo::a\" at line 1, column 1" },
                { "insert nodes a onto b", "\"onto" }, { "a b", "\"b\" at line 1, column 3" } };
        for (String[] c : cases) {
            ParseException e = assertThrows(ParseException.class, () -> parse(c[0]), c[0]);
            assertTrue(e.getMessage().contains(c[1]), e.getMessage());
        }
    }

    @Test
    void operatorsNestByPrecedenceAndToTheLeft() throws Exception {
        // Removing the axis names leaves only the grouping: and binds tighter than or, and |
        // groups to the left.
        assertEquals("(a or (b and c))", print("a or b and c").replace("child::", ""));
        assertEquals("((a and b) or c)", print("a and b or c").replace("child::", ""));
        assertEquals("((a | b) | c)", print("a|b|c").replace("child::", ""));
        // An attribute test against a literal groups inside and, with single quotes printed as
        // double.
        assertEquals("((@x = \"v\") and b)", print("@x = 'v' and b").replace("child::", "").replace("attribute::", "@"));
        OperatorExpr or = (OperatorExpr) parse("a or b");
        // The type and operator codes are compared as the library returns them; a comma sequence
        // is an OperatorExpr too, with its own operator code.
        assertEquals(1, or.getExprType());
        assertEquals(23, or.getOperatorType());
        assertEquals(28, ((OperatorExpr) parse("a, b")).getOperatorType());
    }

    @Test
    void pathsStepsAndPredicates() throws Exception {
        // // is a descendant-or-self::node() step; / starts with root()
        PathExpr p = (PathExpr) parse("//a");
        // A leading / makes the path absolute, with a call to root() as its first operand.
        assertTrue(p.isAbsolute());
        assertEquals("root", ((FunctionCall) p.getOperand(0)).getFunctionQName().getLocalPart());
        assertEquals("/descendant-or-self::node()/child::a", p.getString(false));
        assertEquals("child::a/descendant-or-self::node()/child::b", print("a//b"));
        assertEquals("/", print("/"));
        // one step is the step itself; text without () is a name
        StepExpr s = (StepExpr) parse("ancestor::x[b][@y]");
        assertEquals(13, s.getAxisType());
        // Predicates keep their order, so index 1 is the second, [@y].
        assertEquals(2, s.getPredicateCount());
        assertEquals("attribute::y", s.getPredicateAt(1).getString(false));
        assertEquals("parent::node()/child::text/child::text()", print("../text/text()"));
        // a primary with predicates is a filter step; without, it is the path operand itself
        PathExpr q = (PathExpr) parse("$v[b]/c");
        assertTrue(((StepExpr) q.getOperand(0)).isFilterStep());
        // Without predicates the variable is the path's first operand itself, not a step wrapping
        // it.
        assertEquals(15, ((OperatorExpr) parse("$v/c")).getOperand(0).getExprType());
    }

    @Test
    void flworClausesNestAndShareTheirVariables() throws Exception {
        // Each for or let clause becomes its own nested CoreFLWORExpr, reached through
        // getResultingExpr, and where becomes a conditional.
        CoreFLWORExpr f = (CoreFLWORExpr) parse("for $a in x, $b in $a let $c := $b where $c return $a");
        assertEquals(41, f.getExprType());
        CoreFLWORExpr g = (CoreFLWORExpr) f.getResultingExpr();
        // A reference to a bound variable is the binding's own object, so the second for's input
        // is the first for's variable.
        assertSame(f.getVariable(0), g.getExpr(0));
        CoreFLWORExpr h = (CoreFLWORExpr) g.getResultingExpr();
        assertEquals(42, h.getExprType());
        ConditionalExpr where = (ConditionalExpr) h.getResultingExpr();
        // The where test is the let's variable, then returns $a, and the else branch is a node of
        // its own kind.
        assertSame(h.getVariable(0), where.getTestExpr());
        assertSame(f.getVariable(0), where.getThenExpr());
        assertEquals(40, where.getElseExpr().getExprType());
        // out of scope: a variable of its own
        OperatorExpr seq = (OperatorExpr) parse("(for $a in x return $a), $a");
        // Outside the for's scope, $a parses as a separate object, not the loop's variable.
        assertNotSame(((ForAndQuantifiedExpr) seq.getOperand(0)).getVariable(0), seq.getOperand(1));
        // keywords are names elsewhere
        assertEquals("child::for/child::let/child::if", print("for/let/if"));
    }

    @Test
    void updateForms() throws Exception {
        // Each pair is the input and its printed form: insert always prints "nodes", delete keeps
        // "nodes", replace and rename print "node".
        String[][] cases = { { "insert node a as first into b", "insert nodes child::a as first into child::b" },
                { "insert nodes a before b", "insert nodes child::a before child::b" },
                { "delete nodes $x/a", "delete nodes $x/child::a" },
                { "replace value of node a with \"v\"", "replace value of node child::a with \"v\"" },
                { "replace node a with <b/>", "replace node child::a with <b/>" },
                { "rename node a as \"b\"", "rename node child::a as \"b\"" } };
        for (String[] c : cases)
            assertEquals(c[1], print(c[0]));
    }

    @Test
    void elseIfAndConstructors() throws Exception {
        ConditionalExpr c = (ConditionalExpr) parse("if (a) then b else if (c) then d else e");
        // else if nests: the else branch is itself a conditional.
        assertEquals(2, c.getElseExpr().getExprType());
        // The whitespace before <b/> is dropped, and mixed content prints as an enclosed sequence
        // of the element and the string.
        assertEquals("<a>{(<b/>, \"t x\")}</a>", print("<a>\n <b />t x</a>"));
        // A constructor holding only whitespace has no operands.
        assertEquals(0, ((OperatorExpr) parse("<a> </a>")).getOperandCount());
    }
}
