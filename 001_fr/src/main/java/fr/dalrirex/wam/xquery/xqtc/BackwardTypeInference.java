package fr.dalrirex.wam.xquery.xqtc;

import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.treetypes.msv.SchemataDecisionProblem;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.xpath.expression.Expr;

/**
 * Infers backwards, from the output type through the query, the formula on the input tree under
 * which the query yields a result of the output type. All formulas are built in the given pool.
 */
public class BackwardTypeInference {

	private PrintStream out;
	private FormulaPool pool;

	public BackwardTypeInference(PrintStream pout, FormulaPool fpool) {
		out = pout;
		pool = fpool;
	}

	/**
	 * Returns RET(query, output type), or null when the query or the type cannot be read or the
	 * query uses a feature the rules do not cover.
	 */
	public Formula bti(String xquery_filename, String output_type_filename, String output_start_symbol) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(xquery_filename)));
			Expr e = new XQueryExpressionFactory().createExpr(text);
			out.println("Query: " + e.getString(false));
			// The rules need the output type as a BTT, attributes removed as on the input side.
			BTT btt = new SchemataDecisionProblem(out, pool).convertGrammar2BTT(output_type_filename, output_start_symbol, true, null, true);
			RetRules rules = new RetRules(pool, btt, new ExprVarManager());
			ExprVisitorApplyingRetRules v = new ExprVisitorApplyingRetRules(out, pool, rules);
			Formula f = v.backward_infer_ret(e, btt.getTypeBoundTo(btt.getStartSymbol()));
			if (f != null) out.println("inferred: " + f.getStringRepresentation());
			return f;
		} catch (Exception ex) {
			out.println(ex);
			return null;
		}
	}
}
