/*
 * Solves formulas given as text, so the lexer, the CUP-style parser and the reserved predicates
 * are exercised through FormulaSolver. solve returns 1, 0 or -1 and keeps the printed output.
 * parse builds a formula without solving it and returns its string form, which shows how the
 * connectives are grouped.
 */
package fr.dalrirex.wam.treelogic.formulas.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.dalrirex.wam.treelogic.BottomUpSolver.FormulaSolver;
import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.parser.predicates.ReservedPredicates;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** Solving formula text: the parser, the lexer and the reserved predicates through FormulaSolver. */
class FormulaTextTest {

	/**
	 * The quotes are part of the constants because the paths are pasted into formula text as
	 * string arguments.
	 */
	static final String OLD = "\"src/test/resources/ftext/old.dtd\"", NEW = "\"src/test/resources/ftext/new.dtd\"";
	String output;

	int solve(String formula) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int r = new FormulaSolver().solve_formula_int_result(formula, true, false, false, false, false, false,
				new PrintStream(b, true));
		output = b.toString();
		return r;
	}

	static String parse(String formula) throws Exception {
		FormulaPool pool = new FormulaPool(System.out);
		ReservedPredicates rp = new ReservedPredicates(false, false, false, System.out, pool);
		// The parser's result value is the built Formula.
		return ((Formula) new parser(new FormulaLexer(formula), pool, rp, System.out).parse().value).getStringRepresentation();
	}

	@Test
	void solvesFormulaText() {
		assertEquals(1, solve("select(\"a/b\")"));
		assertTrue(output.contains("Satisfying tree:") && output.contains("<b"), output);
		assertEquals(0, solve("select(\"a/b\") & ~select(\"a/b\")"));
		assertEquals(0, solve("non_containment(\"a/b\", \"descendant::b\")"));
		assertEquals(1, solve("non_containment(\"descendant::b\", \"a/b\")"));
		assertEquals(1, solve("select(\"a[b]\", type(" + OLD + ", \"r\"))"));
		assertEquals(0, solve("select(\"b[a]\", type(" + OLD + ", \"r\"))"));
		// The let binds a recursive variable that a b can satisfy.
		assertEquals(1, solve("let $x = a | <1>$x | <2>$x in $x & b"));
		// A user predicate with a parameter #x; applying it to a gives a & ~a.
		assertEquals(0, solve("p(#x) = #x & ~#x; p(a)"));
		assertEquals(-1, solve("a & (b"));
		// Syntax errors report the position of the character in the formula text.
		assertTrue(output.contains("Error: Syntax error at character 6"), output);
		assertEquals(-1, solve("$u & a"));
		assertTrue(output.contains("Error: variable u occurs undefined in the main formula."), output);
	}

	@Test
	void connectivesBindAsDocumented() throws Exception {
		// & binds tighter than |, | groups to the left, => groups to the right and becomes ~a |
		// ..., -> with * gives ~a | (b & <2>c), and <=> is expanded into two conjunctions.
		String[][] cases = { { "a | b & c", "(a | (b & c))" }, { "a & b | c", "((a & b) | c)" },
				{ "a | b | c", "((a | b) | c)" }, { "a => b => c", "(~a | (~b | c))" },
				{ "a => b | c", "(~a | (b | c))" }, { "~a & <1>b", "(~a & <1>b)" },
				{ "[-2]a | b", "([-2]a | b)" }, { "a -> b * c", "(~a | (b & <2>c))" },
				{ "a <=> b => c", "((a & (~b | c)) | (~a & ~(~b | c)))" },
				{ "let $x = <1>$x | a in $x & b", "(let $x = (<1>$x | a) in ($x & b))" },
				{ "@k = x | y", "(@k=* & (@k=x | @k=y))" }, { "\"1\" & 'child' & #", "((\"1\" & child) & #)" } };
		for (String[] c : cases)
			assertEquals(c[1], parse(c[0]), c[0]);
	}

	@Test
	void schemaEvolution() {
		String files = OLD + ", " + NEW + ", \"r\"";
		// An unsatisfiable negated equivalence means that the predicate is equivalent to c.
		assertEquals(0, solve("~(added_elements(" + files + ") <=> c)"));
		assertEquals(0, solve("~(added_attributes(@id=*, @id=v & @kind=*) <=> @kind=*)"));
		assertEquals(0, solve("~(added_attributes(" + files + ") <=> @kind=*)"));
		// No tree of the old schema falls outside the new one, but some tree of the new schema
		// falls outside the old one, and that witness contains c.
		assertEquals(0, solve("backward_incompatible(" + files + ")"));
		assertEquals(1, solve("forward_incompatible(" + files + ")"));
		assertTrue(output.contains("<c"), output);
		assertEquals(1, solve("new_elements(\"//c\", " + files + ")"));
		assertEquals(0, solve("new_elements(\"//a\", " + files + ")"));
		assertEquals(1, solve("new_regions(\"/r\", " + files + ")"));
		assertEquals(0, solve("new_regions(\"//a\", " + files + ")"));
		assertEquals(1, solve("new_contents(\"/r\", " + files + ")"));
		assertEquals(1, solve("new_siblings(\"//a\", " + files + ")"));
		assertEquals(0, solve("new_children(\"//a\", \"//c\", " + files + ")"));
		assertEquals(1, solve("new_children(\"//a\", \"//b\", " + files + ")"));
		assertEquals(0, solve("new_parents(\"//b\", \"//r\", " + files + ")"));
	}
}
