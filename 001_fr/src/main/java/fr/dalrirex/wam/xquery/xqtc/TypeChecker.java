/*
 * Statically checks a query file against an input type and an output type by building one
 * tree-logic formula and passing it to a satisfiability solver. main infers a formula backward
 * from the query and the output type, then compiles the input type with the same FormulaPool. It
 * conjoins the input with the negated, root-focused inferred formula, and solve turns the solver's
 * integer result into a verdict. Every helper receives the single pool created in main, so all
 * formulas are built in that one pool.
 */
package fr.dalrirex.wam.xquery.xqtc;

import fr.dalrirex.wam.treelogic.BottomUpSolver.FormulaSolver;
import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.Variable;
import fr.dalrirex.wam.treelogic.formulas.parser.predicates.ReservedPredicates;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;

import java.io.PrintStream;
import java.util.ArrayList;

public class TypeChecker {

	public static void main(String[] args) {
		
		PrintStream out = System.out;
		
		// Exactly five positional arguments are required; any other count prints the usage line
		// and exits before any pool is built.
		if(args.length!=5) {
			out.println("Please give 5 parameters: input_type_filename input_start_symbol xquery_filename output_type_filename output_start_symbol");
			return;
		}

		FormulaPool pool = new FormulaPool(out);
		BackwardTypeInference bti = new BackwardTypeInference(out,pool);
		
		String input_type_filename = args[0];
		String input_start_symbol = args[1];
		String xquery_filename = args[2];
		String output_type_filename = args[3];
		String output_start_symbol = args[4];
		
		out.println("Static type-checking '" + xquery_filename + "' with input type '"
				+ input_type_filename + "' starting at '" + input_start_symbol
				+ "' and output type '" + output_type_filename + "' starting at '"
				+ output_start_symbol + "'...");
		
		Formula inferred = bti.bti(xquery_filename, output_type_filename, output_start_symbol);
		// A null inferred formula ends the run before the input type is ever parsed.
		if(inferred==null) {
			System.out.println("Error: null formula inferred. Parsing error or feature not implemented yet.");
			return;
		}
		
		boolean removeAttributes = true;
		boolean display_mu_formula = false;
		boolean display_grammars = true;
		ReservedPredicates rp = new ReservedPredicates(removeAttributes, display_mu_formula, display_grammars, out, pool);
		Formula input = null;
		
		out.println("Parsing and compiling input type '" + input_type_filename + "' starting at '" + input_start_symbol + "'...");
		// A parse failure only prints the stack trace; input stays null, and the check below then
		// ends the run without a further message.
		try {
			input = rp.type(input_type_filename,input_start_symbol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(input==null) {
			return;
		}
		
		// The inferred formula is lifted to hold at the root whenever it holds at some node
		// reachable through modalities 1 and 2. After negation, phi asks for an input tree where
		// no such node satisfies it.
		Formula plunged_inferred = focus_at_root(inferred, pool);
		Formula neg_inferred = pool.Negate(plunged_inferred);
		out.println("input: " + input.getStringRepresentation());
		out.println("neg_inferred: " + neg_inferred.getStringRepresentation());
		Formula phi = pool.And(input,
				neg_inferred,
				pool.getRootFormula(),
				not_a_forest(pool));
		
		solve(phi, out, pool);

	}
	
	public static Formula not_a_forest(FormulaPool pool) {
		
		// Negates the existence of a modality-2 successor, so the node where this holds (the root,
		// in phi) has no such successor.
		return pool.Negate( pool.EMod(2, pool.getTrue()) );
		
	 }
	
	// Least fixpoint holding at the root when f holds at some node reachable through modalities 1 and 2
	public static Formula focus_at_root(Formula f, FormulaPool pool) {
		
		 Variable X = pool.FreshNaryFPVar(null);
		 ArrayList<Variable> Xa = new ArrayList<Variable>();
		 // X is bound to f, or a modality-1 or modality-2 step to X; the bound formula must be set
		 // on X before Mu closes over it.
		 Formula boundFormula = pool.Or( f, pool.Or(pool.EMod(1, X), pool.EMod(2, X)) );
		 X.setBoundFormula(boundFormula);
		 Xa.add(X);
		 Formula mu = pool.Mu(Xa, X);
		 return pool.And(pool.getRootFormula(), mu);
		
	 }
	
	 public static void solve(Formula phi, PrintStream out, FormulaPool pool) {
			
			FormulaSolver solver = new FormulaSolver();
			
			boolean attributes = false;
			boolean printtypes = false;
			boolean stats = true;
			boolean printFormula = true;
			boolean printLean = false;
			boolean compressNames = false;

			int r = solver.solve_formula_int_result(phi, attributes, printtypes, stats, printFormula, printLean, compressNames, out, pool);

			// The solver's integer result selects the message: 0 reports success, 1 reports
			// failure with the counterexample printed during solving, and any other value reports
			// a generic problem.
			switch (r) {
			case 0:
				out.println("Static type checking succeeded! No error detected."); 
				break;
			case 1:
				out.println("Static type checking failed. You can execute the program with the counter-example generated above as input and validate the result to see the error.");
				break;
			default:
				out.println("A problem occurred.");
			}

		}

}
