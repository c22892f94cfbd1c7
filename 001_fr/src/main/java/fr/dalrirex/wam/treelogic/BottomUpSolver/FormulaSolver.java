package fr.dalrirex.wam.treelogic.BottomUpSolver;

import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.parser.FormulaLexer;
import fr.dalrirex.wam.treelogic.formulas.parser.parser;
import fr.dalrirex.wam.treelogic.formulas.parser.predicates.ReservedPredicates;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;

import java.io.PrintStream;

/**
 * Entry point of the satisfiability solver. Flags: attributes (models carry attributes; off, they
 * carry none), printtypes (the schema grammars compiled, the number of types per iteration), stats
 * (lean size, BDD variables, iterations, BDD sizes), printFormula (the formula and its normalized
 * form), printLean (the lean, one formula per line), compressNames (element names coded on
 * log2(n+1) BDD variables). Every error is printed to out.
 */
public class FormulaSolver {

	public FormulaSolver() {
	}

	/** Solves phi; a null phi (e.g. a formula text that did not parse) gives the error result. */
	public FiniteTreeSolver solve(Formula phi, boolean attributes, boolean printtypes, boolean stats,
			boolean printFormula, boolean printLean, boolean compressNames, PrintStream out) {
		FiniteTreeSolver s = new FiniteTreeSolver(phi, attributes, printtypes, stats, printFormula, printLean, compressNames, out);
		s.solve();
		return s;
	}

	/** 1 satisfiable, 0 unsatisfiable, -1 error. */
	public int solve_formula_int_result(Formula phi, boolean attributes, boolean printtypes, boolean stats,
			boolean printFormula, boolean printLean, boolean compressNames, PrintStream out, FormulaPool pool) {
		return solve(phi, attributes, printtypes, stats, printFormula, printLean, compressNames, out).getResult();
	}

	/** Parses the formula text (syntax in the README) and solves it; a parse error is printed and gives the error result. */
	public FiniteTreeSolver solve_formula(String formula, boolean attributes, boolean printtypes, boolean stats,
			boolean printFormula, boolean printLean, boolean compressNames, PrintStream out) {
		FormulaPool pool = new FormulaPool(out);
		Formula phi = null;
		try {
			ReservedPredicates rp = new ReservedPredicates(!attributes, printFormula, printtypes, out, pool);
			phi = (Formula) new parser(new FormulaLexer(formula), pool, rp, out).parse().value;
		} catch (Exception e) {
			out.println(String.valueOf(e.getMessage()).startsWith("Error") ? e.getMessage() : "Error: " + e.getMessage());
		}
		return solve(phi, attributes, printtypes, stats, printFormula, printLean, compressNames, out);
	}

	/** 1 satisfiable, 0 unsatisfiable, -1 error. */
	public int solve_formula_int_result(String formula, boolean attributes, boolean printtypes, boolean stats,
			boolean printFormula, boolean printLean, boolean compressNames, PrintStream out) {
		return solve_formula(formula, attributes, printtypes, stats, printFormula, printLean, compressNames, out).getResult();
	}
}
