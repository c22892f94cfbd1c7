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

    // the update target of the impact analysis: core let handed to visitFor, the insert
    // dispatched to its visit, which reads the destination
    @Test
    void updateTargetReachesTheImpactAnalysisVisitors() throws Exception {
        Expr data = (Expr) new XQueryCoreExprTraversal()
                .traverse(F.createExpr("let $x := root() return insert nodes <f/> into $x/a"), new UpdateExtractVisitor());
        assertEquals("for $x in root() return $x/child::a", data.getString(false));
        assertEquals("/child::a", new DefaultCoreExprTraversal().traverse(data, new PathExtractVisitor()));
    }

    // P2TAVisitor.visitFor returns null (through visitCoreFor): the walk stops there, no NPE
    @Test
    void nullVisitResultEndsTheNodeAsSkipAll() throws Exception {
        Visitor.VisitResult r = new P2TATraversal().traversePrim(F.createExpr("for $v in a return $v/b"), new P2TAVisitor());
        assertEquals(Visitor.SKIP_ALL, r.getTraversalFlag());
        assertNull(r.getResult());
    }
}
