/*
 * Checks the XPath translation of each axis by satisfiability, using only the solver's integer
 * result with its output discarded. within asserts that a select formula has a model and that
 * every model also satisfies the oracle, which is written with raw modalities and the context mark
 * #. The last test checks that unsupported constructs throw during the translation.
 */
package fr.dalrirex.wam.treelogic.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.dalrirex.wam.treelogic.BottomUpSolver.FormulaSolver;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Each axis's translation checked by satisfiability: # is the context node, and the oracles are
 * written with raw modalities (up = some proper ancestor is #, down = some proper descendant is #).
 */
class XPath2TreeLogicTest {

	/**
	 * Climbs from first child to parent with -1 and from a sibling to the previous one with -2, so
	 * the least fixpoint holds when some proper ancestor is #.
	 */
	static final String UP = "(let $u = <-1>(# | $u) | <-2>$u in $u)";
	/**
	 * Takes one first-child step, then searches all descendants through the first-child and
	 * next-sibling links for #.
	 */
	static final String DOWN = "<1>(let $d = # | <1>$d | <2>$d in $d)";

	static int solve(String formula) {
		return new FormulaSolver().solve_formula_int_result(formula, true, false, false, false, false, false,
				new PrintStream(OutputStream.nullOutputStream()));
	}

	/** phi is satisfiable and phi & ~oracle is not. */
	static void within(String phi, String oracle) {
		assertEquals(1, solve(phi), phi);
		// The second check shows that the selection implies the oracle.
		assertEquals(0, solve(phi + " & ~(" + oracle + ")"), phi + " outside " + oracle);
	}

	@Test
	void forwardAxes() {
		// The child oracle walks back over previous siblings, then takes one parent step to #.
		within("select(\"child::a\")", "a & (let $p = <-1># | <-2>$p in $p)");
		within("select(\"child::a/parent::*\")", "#");
		within("select(\"descendant::a\")", "a & " + UP);
		within("select(\"descendant-or-self::a\")", "a & (# | " + UP + ")");
		within("select(\"following-sibling::a\")", "a & <-2>(let $s = # | <-2>$s in $s)");
		within("select(\"self::a\")", "a & #");
		within("select(\"@x\")", "# & @x=*");
		// Following nodes are neither the context, nor its ancestors or descendants; document
		// order is not encoded, so the next line checks one concrete case.
		within("select(\"following::a\")", "a & ~# & ~" + UP + " & ~" + DOWN);
		// Here the node is the first child of the sibling right after #, which is a following
		// node.
		assertEquals(1, solve("select(\"following::a\") & <-1><-2>#"));
	}

	@Test
	void backwardAxes() {
		within("select(\"parent::a\")", "a & <1>(let $c = # | <2>$c in $c)");
		within("select(\"ancestor::a\")", "a & " + DOWN);
		within("select(\"ancestor-or-self::a\")", "a & (# | " + DOWN + ")");
		within("select(\"preceding-sibling::a\")", "a & <2>(let $s = # | <2>$s in $s)");
		within("select(\"preceding::a\")", "a & ~# & ~" + UP + " & ~" + DOWN);
		// Here # is the first child of the node's next sibling, which puts the node before # in
		// document order.
		assertEquals(1, solve("select(\"preceding::a\") & <2><1>#"));
	}

	@Test
	void documentPathsAndOperators() {
		// An absolute path starts at a node with no parent.
		within("select(\"/a\")", "a & ~<-1>T");
		within("select(\"//a[b]/c\")", "c & (let $p = <-1>(a & <1>(let $s = b | <2>$s in $s)) | <-2>$p in $p)");
		within("select(\"a | b\")", "a | b");
		within("select(\"*[/c or //d]\") & exclude(c & ~<-1>T & ~<-2>T)", "~exclude(c & ~<-1>T) | ~exclude(d)");
		// Selecting b and then removing b leaves nothing that can also be b.
		assertEquals(0, solve("select(\"(a | b) except b\") & b"));
		assertEquals(0, solve("select(\"a intersect b\")"));
		within("select(\"*[@x = 'v' and not(@y)]\")", "@x=v & ~@y=*");
		assertEquals(0, solve("select(\"*[@x != 'v']\") & @x=v"));
		assertEquals(0, solve("qualif(\"b/c\") & ~<1>(let $s = b & <1>(let $t = c | <2>$t in $t) | <2>$s in $s)"));
	}

	@Test
	void unsupportedConstructsThrow() throws Exception {
		FormulaPool pool = new FormulaPool(System.out);
		XPath2TreeLogic x = new XPath2TreeLogic(false, System.out, pool);
		// Each of these constructs throws when its expression is translated.
		for (String q : new String[] { "a[1]", "$v/a", "count(a)", "@*", "a[b = 'v']" })
			assertThrows(Exception.class, () -> x.deriv(x.string2Expr(q), pool.getTrue()), q);
	}
}
