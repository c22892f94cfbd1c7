package fr.dalrirex.wam.css;

import com.sun.tools.javac.util.Pair;

import fr.dalrirex.wam.treelogic.BottomUpSolver.FormulaSolver;
import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treelogic.xpath.XPath2TreeLogic;

import java.util.ArrayList;

import org.apache.xpath.expression.Expr;
import org.w3c.css.css.CssRuleList;
import org.w3c.css.css.CssStyleRule;
import org.w3c.css.css.DocumentParser;
import org.w3c.css.css.StyleSheet;
import org.w3c.css.util.ApplContext;

public class CssAnalyzer {

	// xpath 2 logical formula pool
	FormulaPool pool = new FormulaPool(System.out);
	/**
	 * Field initializers run in textual order, so pool and this flag must be declared before x,
	 * which receives both.
	 */
	boolean removeAttributes = false;
	/**
	 * Shared converter from XPath strings to tree logic formulas, built over the pool above.
	 */
	XPath2TreeLogic x = new XPath2TreeLogic(removeAttributes, System.out, pool);
	
	// lists of CSS selectors
	// list of CSS selectors successfully analySed, and associated xpaths and logical formulas
	ArrayList<String> selectors = new ArrayList<String>(); 
	/**
	 * These lists are index-aligned with selectors, so entry i of each belongs to the selector at
	 * index i; the solver loops rely on that alignment.
	 */
	ArrayList<String> xpaths = new ArrayList<String>();
	ArrayList<String> formulas = new ArrayList<String>();
	ArrayList<Formula> logicalformulas = new ArrayList<Formula>();
	// list of unsatisfiable selectors
	ArrayList<String> unsatisfiable_selectors = new ArrayList<String>(); 
	// list of CSS selectors when analysis errors have been encountered
	ArrayList<String> errors = new ArrayList<String>();
	// list of satisfiable selectors
	ArrayList<String> satisfiable_selectors = new ArrayList<String>();
	// pairs of overlapping selectors
	ArrayList<Pair<String, String>> overlapping_selectors = new ArrayList<Pair<String, String>>();
	// pairs of included selectors
	ArrayList<Pair<String, String>> contained_selectors = new ArrayList<Pair<String, String>>();
	// pairs of equivalent selectors
	ArrayList<Pair<String, String>> equivalent_selectors = new ArrayList<Pair<String, String>>();

	/**
	 * Resets all the fields used for performing analysis tasks
	 */
	public void reset() {
		// Every analysis entry point calls this first, so one instance can run several analyses
		// without results from an earlier run leaking in.
		selectors.clear();
		xpaths.clear();
		formulas.clear();
		unsatisfiable_selectors.clear();
		errors.clear();
		satisfiable_selectors.clear();
		overlapping_selectors.clear();
		contained_selectors.clear();
		equivalent_selectors.clear();
	}

	/**
	 * Parses the CSS input stylesheet, and extracts a set of CSS selectors.
	 * selectors are then abstracted into hybrid modal/tree logic formulas
	 * @param cssfilename
	 */
	public void parse_css(String cssfilename) {
		// parse css
		try {
			StyleSheet css;
			String uri = cssfilename;
			// DocumentParser is the general class for parsing CSS1 and CSS2 stylesheets.
			DocumentParser URLparser = new DocumentParser(new ApplContext("en"),uri);
			// once the document is parsed, its getStyleSheet() method can be called.
			css = URLparser.getStyleSheet();
			// rules list
			ArrayList<CssRuleList> rulelist=css.newGetRules();
			// Selectors are collected across all rule lists in document order, and the pair
			// analyses later report them in this order.
			for (int i=0;i<rulelist.size();i++)
			{
				CssRuleList rl=rulelist.get(i);
				ArrayList<CssStyleRule> csrlist=rl.getStyleRules();
				for(int j=0;j<csrlist.size();j++)
				{
					CssStyleRule rule=csrlist.get(j);
					String selector=rule.getSelectors();
					// The selector is printed without a newline, so the XPath and formula printed
					// below end up on the same line.
					System.out.print(selector);
					// Any selector containing a colon is skipped entirely and lands in no list,
					// including the error list.
					if (selector.contains(":")) {
						System.out.println("Ignored selector with pseudo class: " + selector);
					}
					else {
						// compute XPath + LOA for each CSS Selector
						int count = selectors.size();
						try {
							// The selector is added before conversion, so if css2Xpath,
							// string2Expr or deriv throws, the selector must be removed again.
							selectors.add(selector);
							String xpath = SelectorEngineCssToXPath.getInstance().css2Xpath(selector);
							xpaths.add(xpath);
							System.out.print("\t" + xpath);
							Expr expr = x.string2Expr(xpath);
							Formula f = x.deriv(expr, pool.getTrue());
							logicalformulas.add(f);
							String formula = f.getStringRepresentation();
							System.out.print("\t" + formula + "\n");
							formulas.add(formula);
						} catch (Exception e) {
							// drop the partial entries so that selectors and xpaths stay aligned
							while (selectors.size() > count)
								selectors.remove(selectors.size() - 1);
							while (xpaths.size() > count)
								xpaths.remove(xpaths.size() - 1);
							System.out.println(" ################# Ignored selector");
						}
					}
				}

			}
		} catch(Exception e) {
			// A failure here stops extraction for the rest of the stylesheet, but selectors
			// already collected are kept and still analysed.
			e.printStackTrace();
		}

	}
	
	/**
	 * Analyzes the satisfiability of selectors
	 * @param dtdfilename
	 * @param rootelement
	 */
	public void check_satisfiability_of_selectors(String dtdfilename, String rootelement) {
		// prepare solver
		FormulaSolver fs = new FormulaSolver();
		// build following query : is it possible to select
		// a selector within the set of all models of the DTD 
		for (int i = 0 ; i < selectors.size() ; i++) {
			// For xpath "//p", dtd "a.dtd" and root "html", this builds
			// select("//p",type("a.dtd","html")).
			String formula = "select(\"";
			formula += xpaths.get(i);
			formula += "\",";
			formula += "type(\"";
			formula += dtdfilename;
			formula += "\",\"" + rootelement + "\""; 
			formula += "))";
			int result;
			boolean printFormula = false;
			boolean attributes = true;
			boolean printLean = false;
			boolean printtypes = false;
			boolean compressNames = false;
			boolean stats = false;
			System.out.println("\n"+formula);
			result = fs.solve_formula_int_result(formula, attributes, printtypes, 
					stats, printFormula, printLean, compressNames, System.out);
			// The solver's result codes are 1 for satisfiable, 0 for unsatisfiable and -1 for an
			// error. Any other value puts the selector in none of the three lists.
			if (result == 0)
				unsatisfiable_selectors.add(selectors.get(i));
			if (result == -1)
				errors.add(selectors.get(i));
			if (result == 1)
				satisfiable_selectors.add(selectors.get(i));
		}
	}
	/**
	 * Analyzes whether two selectors overlap
	 * @param cssfilename
	 */
	public void ove(String cssfilename) {
		System.out.println("\nOverlaping analysis of '" + cssfilename + "'\n");
		// reset fields
		reset();
		// parse css
		parse_css(cssfilename);
		// prepare solver
		FormulaSolver fs = new FormulaSolver();
		// build following query : is it possible to find
		// a node selected both by selector i and selector j
		for (int i = 0 ; i < selectors.size() ; i++) {
			for (int j = 0 ; j < selectors.size() ; j++) {
				// Taking only i < j tests each unordered pair once and never compares a selector
				// with itself. For n selectors that is n(n-1)/2 solver calls, so 10 selectors give
				// 45.
				if (i < j) {
					String formula = "select(\"";
					formula += xpaths.get(i);
					formula += "\")";
					formula += "& select(\"";
					formula += xpaths.get(j);
					formula += "\")";
					int result;
					boolean printFormula = false;
					boolean attributes = true;
					boolean printLean = false;
					boolean printtypes = false;
					boolean compressNames = false;
					boolean stats = false;
					System.out.println("\n"+formula);
					result = fs.solve_formula_int_result(formula, attributes, printtypes, 
							stats, printFormula, printLean, compressNames, System.out);
					// Only a found model counts as overlap. An unsatisfiable result or an error
					// both leave the pair unreported.
					if (result == 1)
						overlapping_selectors.add(new Pair<String, String>(selectors.get(i), selectors.get(j)));
				}
			}
		}
		System.out.println("\nAnalysis Results:");
		if (overlapping_selectors.size() != 0) {
			for (int i = 0 ; i < overlapping_selectors.size() ; i++) {
				Pair<String, String> pair = overlapping_selectors.get(i);
				System.out.println("\t'" + pair.fst + "' and '" + pair.snd + "' overlap.");
			}
		}
		else System.out.println("No overlapping CSS selectors.");
	}
	/**
	 * Analyzes whether two selectors are in an inclusion relation
	 * @param cssfilename
	 */
	public void con(String cssfilename) {
		System.out.println("\nContainment analysis of '" + cssfilename + "'\n");
		// reset fields
		reset();
		// parse css
		parse_css(cssfilename);
		// prepare solver
		FormulaSolver fs = new FormulaSolver();
		// build following query : is it possible to find
		// a node selected by selector i and not by selector j
		for (int i = 0 ; i < selectors.size() ; i++) {
			for (int j = 0 ; j < selectors.size() ; j++) {
				// Each ordered pair is asked "in i but not in j", so an inclusion is found whichever
				// selector was extracted first; a reported pair has the contained selector first.
				if (i != j) {
					String formula = "select(\"";
					formula += xpaths.get(i);
					formula += "\",#)";
					formula += "&~select(\"";
					formula += xpaths.get(j);
					formula += "\",#)";
					int result;
					boolean printFormula = false;
					boolean attributes = true;
					boolean printLean = false;
					boolean printtypes = false;
					boolean compressNames = false;
					boolean stats = false;
					System.out.println("\n"+formula);
					result = fs.solve_formula_int_result(formula, attributes, printtypes, 
							stats, printFormula, printLean, compressNames, System.out);
					// if no model found, selector i is included into selector j
					if (result == 0)
						contained_selectors.add(new Pair<String, String>(selectors.get(i), selectors.get(j)));
				}
			}
		}
		System.out.println("\nAnalysis Results:");
		if (contained_selectors.size() != 0) {
			for (int i = 0 ; i < contained_selectors.size() ; i++) {
				Pair<String, String> pair = contained_selectors.get(i);
				System.out.println("\t'" + pair.fst + "' is contained into '" + pair.snd + "'.");
			}
		}
		else System.out.println("No inclusion between CSS selectors.");
	}
	/**
	 * Analyzes the equivalence of two selectors
	 * @param cssfilename
	 */
	public void equ(String cssfilename) {
		System.out.println("\nEquivalence analysis of '" + cssfilename + "'\n");
		// reset fields
		reset();
		// parse css
		parse_css(cssfilename);
		// prepare solver
		FormulaSolver fs = new FormulaSolver();
		// build following queries : is it possible to find
		// a node selected by selector i and not by selector j
		// and vice versa
		for (int i = 0 ; i < selectors.size() ; i++) {
			for (int j = 0 ; j < selectors.size() ; j++) {
				if (i < j) {
					String formula1 = "select(\"";
					formula1 += xpaths.get(i);
					formula1 += "\",#)";
					formula1 += "&~select(\"";
					formula1 += xpaths.get(j);
					formula1 += "\",#)";
					String formula2 = "select(\"";
					formula2 += xpaths.get(j);
					formula2 += "\",#)";
					formula2 += "&~select(\"";
					formula2 += xpaths.get(i);
					formula2 += "\",#)";
					int result1,result2;
					boolean printFormula = false;
					boolean attributes = true;
					boolean printLean = false;
					boolean printtypes = false;
					boolean compressNames = false;
					boolean stats = false;
					System.out.println("\n"+formula1);
					System.out.println("\n"+formula2);
					result1 = fs.solve_formula_int_result(formula1, attributes, printtypes, 
							stats, printFormula, printLean, compressNames, System.out);
					result2 = fs.solve_formula_int_result(formula2, attributes, printtypes, 
							stats, printFormula, printLean, compressNames, System.out);
					// if no model found for either query, the selectors are equivalent
					if ((result1 == 0) & (result2==0)){
						equivalent_selectors.add(new Pair<String, String>(selectors.get(i), selectors.get(j)));
						System.out.println("Equivalent selectors found: '"+selectors.get(i)+"' and '"+selectors.get(j)+"'.");
					}
				}
			}
		}
		System.out.println("\nAnalysis Results:");
		if (equivalent_selectors.size() != 0) {
			for (int i = 0 ; i < equivalent_selectors.size() ; i++) {
				Pair<String, String> pair = equivalent_selectors.get(i);
				System.out.println("\t'" + pair.fst + "' is equivalent to '" + pair.snd + "'.");
			}
		}
		else System.out.println("No equivalence found between CSS selectors.");
	}
	/**
	 * Compute the union of all paths
	 * @return a path that corresponds to the union
	 */
	private String union_xpaths() {
		// With xpaths "//a" and "//b" the result is "//a|//b". With no xpaths it is the empty
		// string.
		String formula = "";
		for (int i = 0 ; i < xpaths.size() ; i++) {
			formula += xpaths.get(i);
			if (i != (xpaths.size() - 1))
				formula += "|";
		}
		return formula;
	}
	/**
	 * Analyzes the coverage of a set of selectors, w.r.t. a given grammar
	 * @param cssfilename
	 * @param dtdfilename
	 * @param rootelement
	 */
	public void cov(String cssfilename, String dtdfilename, String rootelement) {
		System.out.println("\nCoverage analysis of '" + cssfilename + "' in the presence of '" +
				dtdfilename + "', '" + rootelement + "'\n");
		// reset fields
		reset();
		// parse css
		parse_css(cssfilename);
		// test: should be unsatisfiable
		String formula = "~( select(\"";
		formula += union_xpaths();
		formula += "\")) & type(\"";
		formula += dtdfilename;
		formula += "\",\"" + rootelement + "\""; 
		formula += ")";
		System.out.println("\n"+formula);
		// prepare solver
		FormulaSolver fs = new FormulaSolver();
		boolean printFormula = false;
		boolean attributes = true;
		boolean printLean = false;
		boolean printtypes = false;
		boolean compressNames = false;
		boolean stats = false;
		// The integer result is not kept, so the solver's own printing on System.out is the only
		// outcome of this analysis.
		fs.solve_formula_int_result(formula, attributes, printtypes, 
				stats, printFormula, printLean, compressNames, System.out);
	}
	/**
	 * Test satisfiability of selectors in the context of a given grammar
	 * @param cssfilename
	 * @param dtdfilename
	 * @param rootelement
	 */
	public void sat(String cssfilename, String dtdfilename, String rootelement) {
		System.out.println("\nSatisfiability analysis of '" + cssfilename + "' in the presence of '" +
				dtdfilename + "', '" + rootelement + "'\n");
		// reset fields
		reset();
		// parse css
		parse_css(cssfilename);
		// build following query : is it possible to select
		// the nodes selected by each selector within the set of
		// all models of the DTD
		check_satisfiability_of_selectors(dtdfilename, rootelement);
		// prints out analysis results
		System.out.println("\nAnalysis Results:");
		// This counts only selectors that converted successfully. Those skipped for a colon or a
		// conversion failure are not included.
		if (selectors.size() != 0) {
			System.out.println("Extracted " + selectors.size() + " CSS selectors.");
			System.out.println(errors.size() + " analysis error(s).");
			for (int i = 0 ; i < errors.size() ; i++)
				System.out.println("\t'" + errors.get(i) + ":\t analysis error.");
			System.out.println(satisfiable_selectors.size() + " formula abstraction(s) computed from the CSS selectors are satisfiable in the presence of '" + dtdfilename + "'.");
			for (int i = 0 ; i < satisfiable_selectors.size() ; i++)
				System.out.println("\t'" + satisfiable_selectors.get(i) + "'\t is satisfiable in the presence of '" + 
						dtdfilename + "'.");
			System.out.println(unsatisfiable_selectors.size() + " formula abstraction(s) computed from the CSS selectors are unsatisfiable in the presence of '" + dtdfilename + "'.");
			for (int i = 0 ; i < unsatisfiable_selectors.size() ; i++)
				System.out.println("\t'" + unsatisfiable_selectors.get(i) + "'\t is unsatisfiable in the presence of '" + 
						dtdfilename + "'.");
		}
		else System.out.println("No CSS selector analysed.");
	}

	/**
	 * Analyzes a set of CSS selectors
	 * 
	 * @param args analysis option followed by the CSS file name, and for -sat and -cov the DTD file name and root element name
	 */
	public static void main(String[] args) {
		// Only two or four arguments are accepted. Any other count prints the usage text and runs
		// nothing.
		if ((args.length != 4) & (args.length != 2)) {
			System.out.println("Possible usages:\n \tjava -Xms1g -Xmx1g -Xss1g -jar cssanalyzer.jar -sat <cssfilename> <dtdfilename> <rootelementname>");
			System.out.println("\tjava -Xms1g -Xmx1g -Xss1g -jar cssanalyzer.jar -cov <cssfilename> <dtdfilename> <rootelementname>");
			System.out.println("\tjava -Xms1g -Xmx1g -Xss1g -jar cssanalyzer.jar -ove <cssfilename>");
			System.out.println("\tjava -Xms1g -Xmx1g -Xss1g -jar cssanalyzer.jar -con <cssfilename>");
			System.out.println("\tjava -Xms1g -Xmx1g -Xss1g -jar cssanalyzer.jar -equ <cssfilename>");
		}
		else {
			// Options are matched case-insensitively. An unknown option with a valid argument
			// count runs no analysis and prints nothing.
			if (args[0].equalsIgnoreCase("-sat")) {
				new CssAnalyzer().sat(args[1],args[2],args[3]);
			}
			if (args[0].equalsIgnoreCase("-cov")) {
				new CssAnalyzer().cov(args[1],args[2],args[3]);
			}
			if (args[0].equalsIgnoreCase("-ove")) {
				new CssAnalyzer().ove(args[1]);
			}
			if (args[0].equalsIgnoreCase("-con")) {
				new CssAnalyzer().con(args[1]);
			}
			if (args[0].equalsIgnoreCase("-equ")) {
				new CssAnalyzer().equ(args[1]);
			}
		}
	}

}
