package fr.dalrirex.wam.xquery.updatefacility;

import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.ia.PathExtractVisitor;
import fr.dalrirex.wam.ia.UpdateExtractVisitor;
import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xpath.Visitor;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;
import fr.valvania.P2TA.P2TATraversal;
import fr.valvania.P2TA.P2TAVisitor;

import org.apache.xpath.expression.Expr;
import org.junit.jupiter.api.Test;

class XQueryCoreExprTraversalTest {
    static final XQueryExpressionFactory F = new XQueryExpressionFactory();

    // the update targets of the impact analysis: core let handed to visitFor, each update kind
    // dispatched to its visit, which reads the destination (for delete: its only expression)
    @Test
    void updateTargetsReachTheImpactAnalysisVisitors() throws Exception {
        String[][] cases = { { "let $x := root() return insert nodes <f/> as last into $x/a", "/child::a" },
                { "let $x := root() return delete node $x//b", "/descendant-or-self::node()/child::b" },
                { "rename node /c as \"d\"", "/child::c" }, { "replace value of node /e with \"v\"", "/child::e" } };
        for (String[] c : cases) {
            Expr data = (Expr) new XQueryCoreExprTraversal().traverse(F.createExpr(c[0]), new UpdateExtractVisitor());
            assertEquals(c[1], new DefaultCoreExprTraversal().traverse(data, new PathExtractVisitor()), c[0]);
        }
        assertEquals("for $x in root() return $x/child::a", ((Expr) new XQueryCoreExprTraversal()
                .traverse(F.createExpr("let $x := root() return insert nodes <f/> into $x/a"), new UpdateExtractVisitor()))
                .getString(false));
    }

    // P2TAVisitor.visitFor returns null (through visitCoreFor): the walk stops there, no NPE
    @Test
    void nullVisitResultEndsTheNodeAsSkipAll() throws Exception {
        Visitor.VisitResult r = new P2TATraversal().traversePrim(F.createExpr("for $v in a return $v/b"), new P2TAVisitor());
        assertEquals(Visitor.SKIP_ALL, r.getTraversalFlag());
        assertNull(r.getResult());
    }
}
