package fr.dalrirex.wam.ws2s.xpath;

import fr.dalrirex.wam.xpath.BaseVisitor;
import fr.dalrirex.wam.xpath.DefaultExprTraversal;
import fr.dalrirex.wam.xpath.Visitor;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreExpressionFactory;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.StepExpr;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;

/**
 * Counts the child-axis steps at the start of a path, before the first step on any other axis.
 */
public class XPathStepCounter extends BaseVisitor {

  public static final boolean _debug = false;
  public  static XPathStepCounter counter = new XPathStepCounter();
  static CoreExpressionFactory factory = new XQueryExpressionFactory();
  protected static DefaultExprTraversal tr = new DefaultExprTraversal();
  private static boolean _consecutive_steps;
  private int _nb_consecutive_steps;

  @Override
  public Visitor.VisitResult visitStep(StepExpr e) {

    if (!e.isFilterStep()) {
      try {
          String axisName = e.getAxisName();
          // After the first non-child step the flag stays false, so later child steps are not
          // counted. Filter steps neither count nor end the run. Predicates are not walked: their
          // steps are no steps of the path.
          if (axisName.equals("child") & _consecutive_steps) {
              _nb_consecutive_steps++;
          } else {
              _consecutive_steps = false;
          }
      } catch (XPath20Exception ex) {
          ex.printStackTrace();
      }
      return Visitor.vrSkipDescendant;
    }
    return BaseVisitor.continueVisit;
  }


  /**
   * A parse error is thrown as an IllegalArgumentException.
   */
  private Expr string2Expr (String s) {

    Expr expr = null;

    try {
	expr = factory.createExpr(s);
    } catch (XPath20Exception e) {
	throw new IllegalArgumentException(e);
    }

    return expr;
  }

  /**
   * For example, "a/b/descendant::c/d" gives 2.
   */
  public int consecutiveChildSteps(String expr) {
      _consecutive_steps = true;
      _nb_consecutive_steps = 0;
      Visitor.VisitResult vr = null;
      try {
	  vr = (Visitor.VisitResult) tr.traverse(string2Expr(expr), this);
      } catch (XPath20Exception e) {
	  e.printStackTrace() ;
      }
      return _nb_consecutive_steps;
  }
}
