/*
 * Measures how long a formula solver takes on every pairing of a query string with an update
 * string. Each string is parsed into an Expr and reduced to a path string in two traversals: an
 * extraction visitor, chosen by whether the string is an update, then PathExtractVisitor. The two
 * paths are joined into one select formula for FormulaSolver. The static log stream is opened by
 * Start and written by Solve, so solving runs only inside Start's loop.
 */
package fr.dalrirex.wam.ia;

import fr.dalrirex.wam.treelogic.BottomUpSolver.FiniteTreeSolver;
import fr.dalrirex.wam.treelogic.BottomUpSolver.FormulaSolver;
import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xquery.parser.ParseException;
import fr.dalrirex.wam.xquery.parser.XPath;
import fr.dalrirex.wam.xquery.parsertest.XMarkExamplesWithXQCore;
import fr.dalrirex.wam.xquery.parsertest.XPathMarkUpdateExamples;
import fr.dalrirex.wam.xquery.updatefacility.XQueryCoreExprTraversal;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.StringReader;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;

/**
 * Measures the solving time of the query-update independence problem
 * for every pair of XMark query and XPathMark update.
 */
public class BenediktCheneyExperiment_MuSolverVersion {

	/**
	 * Twenty queries, each paired with all sixteen updates below, give 320 solver runs.
	 */
	private static final String[] Queries= {XMarkExamplesWithXQCore.Q1,
		XMarkExamplesWithXQCore.Q2,
		XMarkExamplesWithXQCore.Q3,
		XMarkExamplesWithXQCore.Q4,
		XMarkExamplesWithXQCore.Q5,
		XMarkExamplesWithXQCore.Q6,
		XMarkExamplesWithXQCore.Q7,
		XMarkExamplesWithXQCore.Q8,
		XMarkExamplesWithXQCore.Q9,
		XMarkExamplesWithXQCore.Q10,
		XMarkExamplesWithXQCore.Q11,
		XMarkExamplesWithXQCore.Q12,
		XMarkExamplesWithXQCore.Q13,
		XMarkExamplesWithXQCore.Q14,
		XMarkExamplesWithXQCore.Q15,
		XMarkExamplesWithXQCore.Q16,
		XMarkExamplesWithXQCore.Q17,
		XMarkExamplesWithXQCore.Q18,
		XMarkExamplesWithXQCore.Q19,
		XMarkExamplesWithXQCore.Q20};


	private static final String[] Updates={
		XPathMarkUpdateExamples.A1,
		XPathMarkUpdateExamples.A2,
		XPathMarkUpdateExamples.A3,
		XPathMarkUpdateExamples.A4,
		XPathMarkUpdateExamples.A5,
		XPathMarkUpdateExamples.A6,
		XPathMarkUpdateExamples.A7,
		XPathMarkUpdateExamples.A8,
		XPathMarkUpdateExamples.B1,
		XPathMarkUpdateExamples.B2,
		XPathMarkUpdateExamples.B3,
		XPathMarkUpdateExamples.B4,
		XPathMarkUpdateExamples.B5,
		XPathMarkUpdateExamples.B6,
		XPathMarkUpdateExamples.B7,
		XPathMarkUpdateExamples.B8,
	};

	/**
	 * Null until Start opens it; Solve writes one line per pair to it.
	 */
	private static PrintStream log;
	public static void main(String[] args) throws Exception {
		Start();
	}
	public static void Start() throws ParseException, XPath20Exception, FileNotFoundException{
		log=new PrintStream("BenediktExprResults.txt");
		try {
			// Queries form the outer loop, so the log holds sixteen consecutive lines per query,
			// in update order.
			for(int i=0;i < Queries.length;i++){
				for(int j=0;j < Updates.length;j++){
					Solve(Queries[i], Updates[j]);
				}
			}
		} finally {
			// Runs even when parsing or solving throws, so the lines logged before the failure are
			// written out.
			log.close();
		}
	}

	private static void Solve(String query,String update) throws XPath20Exception, ParseException {
		Solve(Parse(query),Parse(update));
	}
	private static Expr Parse(String query) throws ParseException{
		System.out.println("===============");
		System.out.println("Original Query");
		System.out.println("===============");
		System.out.println(query);
		System.out.println("===============");
		System.out.println("Query Parsing According to W3C");
		System.out.println("===============");
		// The string is parsed twice, each time with a fresh reader: this tree is only dumped for
		// display, and the START parse below gives the Expr that is returned.
		new XPath(new StringReader(query)).STARTSN().dump("|");
		System.out.println("===============");
		System.out.println("Query After Parsing");
		System.out.println("===============");
		Expr node = new XPath(new StringReader(query)).START();
		System.out.println(node.getString(false));
		return node;
	}
	private static void Solve(Expr queryExpr,Expr updateExpr) throws XPath20Exception{

		String queryDest=ExtractPaths(queryExpr,false);
		String updateDest=ExtractPaths(updateExpr,true);

		FormulaSolver solver=new FormulaSolver();

		long startTime=System.currentTimeMillis();
		// For query path "child::a" and update path "child::b", the formula is select("(child::a)
		// and (child::b) "); the solver's own output goes to the console.
		FiniteTreeSolver output=solver.solve_formula("select(\"("+queryDest + ") and ("+updateDest+") "+"\")",true,true,true,true,true,true,System.out);
		long endTime=System.currentTimeMillis();
		// Writes wall-clock milliseconds around the solve call, which include its console
		// printing, followed by the solver's own reported time.
		log.println((endTime-startTime) + "::"+output.getsolvingtime() + "::"
				);
	}
	private static String ExtractPaths(Expr queryExpr,boolean updateMode) throws XPath20Exception{

		System.out.println("===============");
		System.out.println(" Destabilizer Query");
		System.out.println("===============");
		// Update mode picks UpdateExtractVisitor, otherwise SelectionQueryExtractVisitor; that
		// pass yields an Expr, which the PathExtractVisitor pass then turns into a String.
		Expr data=(Expr) new XQueryCoreExprTraversal().traversePrim(queryExpr, (updateMode)?new UpdateExtractVisitor():new SelectionQueryExtractVisitor()).getResult();
		System.out.println(data.getString(false));
		System.out.println("===============");
		System.out.println(" Destabilizer Query Paths");
		System.out.println("===============");
		String q=(String) new DefaultCoreExprTraversal().traversePrim(data, new PathExtractVisitor()).getResult();
		System.out.println(q);

		return q;
	}
}
