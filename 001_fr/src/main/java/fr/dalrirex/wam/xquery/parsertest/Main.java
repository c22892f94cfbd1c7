/*
 * Runs a selection query and an update expression through a pipeline. Each one is parsed,
 * rewritten by an extraction visitor, and reduced to a path string. Both strings are then handed
 * to a FormulaSolver as one conjunction. Each stage prints a banner and its intermediate form to
 * standard output.
 */
package fr.dalrirex.wam.xquery.parsertest;

import fr.dalrirex.wam.ia.PathExtractVisitor;
import fr.dalrirex.wam.ia.SelectionQueryExtractVisitor;
import fr.dalrirex.wam.ia.UpdateExtractVisitor;
import fr.dalrirex.wam.treelogic.BottomUpSolver.FormulaSolver;
import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xquery.parser.ParseException;
import fr.dalrirex.wam.xquery.parser.XPath;
import fr.dalrirex.wam.xquery.updatefacility.XQueryCoreExprTraversal;

import java.io.FileNotFoundException;
import java.io.StringReader;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;

public class Main 
{

  public static void main(String args[]) 
  		throws ParseException, XPath20Exception, FileNotFoundException
  {
    // The update argument here is a bare path rather than an insert expression, and it goes
    // through the same parser as the query.
    Solve("for $x in /C return ($x/C/D/E)", "root()/C");    
  }

  private static void Solve(String query, String update) 
          throws XPath20Exception, ParseException 
    {
        Solve(Parse(query), Parse(update));
    }

  private static Expr Parse(String query)
    throws ParseException
  {
    System.out.println("===============");
    System.out.println("Original Query");
    System.out.println("===============");
    System.out.println(query);
    System.out.println("===============");
    System.out.println("Query Parsing According to W3C");
    System.out.println("===============");

    // The text is parsed twice from fresh StringReaders because STARTSN consumes the first reader
    // and its tree is only dumped; the Expr returned by the second parse, START, is what the
    // pipeline keeps.
    new XPath(new StringReader(query)).STARTSN().dump("|");
    System.out.println("===============");
    System.out.println("Query After Parsing");
    System.out.println("===============");

    Expr node =
      new XPath(new StringReader(query)).START();
    System.out.println(node.getString(false));
    return node;
  }

  private static void Solve(Expr queryExpr, Expr updateExpr) throws XPath20Exception
  {    
    String queryDest = ExtractPaths(queryExpr, false);
    // The flag picks the extraction visitor: false for the query selects
    // SelectionQueryExtractVisitor, and true for the update selects UpdateExtractVisitor.
    String updateDest = ExtractPaths(updateExpr, true);

    FormulaSolver solver = new FormulaSolver();
    // For path strings A and B, the formula passed is select("(A) and (B) ") with a trailing space
    // inside the quotes; all six boolean flags are true and output goes to System.out.
    solver.solve_formula("select(\"("+queryDest+") and ("+updateDest+") "+"\")", true, true, true, true, true, true, System.out);
    
  }

  private static String ExtractPaths(Expr queryExpr, boolean updateMode) throws XPath20Exception 
  {
    System.out.println("===============");
    System.out.println(" Destabilizer Query");
    System.out.println("===============");    
    Expr data = (Expr)new XQueryCoreExprTraversal().traversePrim(queryExpr, (updateMode)?
        new UpdateExtractVisitor():
          new SelectionQueryExtractVisitor()
    ).getResult();
    System.out.println(data.getString(false));

    System.out.println("===============");
    System.out.println(" Destabilizer Query Paths");
    System.out.println("===============");    
    // The rewritten expression is traversed a second time, by DefaultCoreExprTraversal with
    // PathExtractVisitor, and its result is cast to String; a result of any other type would throw
    // ClassCastException.
    String q = (String)new DefaultCoreExprTraversal().traversePrim(
        data,
        new PathExtractVisitor()
        ).getResult();
    System.out.println(q);

    return q;
  }

}
