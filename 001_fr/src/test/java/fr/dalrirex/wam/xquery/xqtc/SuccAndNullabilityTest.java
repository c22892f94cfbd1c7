/*
 * Writes a one-line DTD into a temporary directory, giving r the content model of each test and
 * declaring b as empty. It converts the DTD to a BTT rooted at r and asks SuccComputer which
 * nonterminals remain after an expression's output is matched against r's content type. Names are
 * gathered into a sorted set, and "$epsilon" among them means the output can fill r's content
 * exactly. The last test checks Nullability on its own, with no schema.
 */
package fr.dalrirex.wam.xquery.xqtc;

import static org.junit.jupiter.api.Assertions.*;

import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.msv.SchemataDecisionProblem;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.apache.xpath.expression.Expr;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Successor sets of expressions matched against the content type of r, and nullability. */
class SuccAndNullabilityTest {

	/**
	 * Sends the printed output of the conversion and the computers nowhere.
	 */
	static final PrintStream quiet = new PrintStream(OutputStream.nullOutputStream());

	/**
	 * One temporary directory is shared by the whole class, and each succ call makes a fresh file
	 * in it.
	 */
	@TempDir
	static Path dir;

	static Expr parse(String q) throws Exception {
		return new XQueryExpressionFactory().createExpr(q);
	}

	/** Succ(q, content of r) with r's content model given; "$epsilon" in it = q may fill it exactly. */
	static Set<String> succ(String content, String q) throws Exception {
		// Only r and b are declared, so the a and c the queries name are not elements of this DTD.
		Path dtd = Files.writeString(Files.createTempFile(dir, "t", ".dtd"), "<!ELEMENT r " + content + "> <!ELEMENT b EMPTY>");
		BTT btt = new SchemataDecisionProblem(quiet, null).convertGrammar2BTT(dtd.toString(), "r", true, null, false);
		SuccComputer sc = new SuccComputer(quiet, null, btt, new ExprVarManager());
		// The start symbol is bound to r's type, and its get_X1 nonterminal stands for r's
		// content, where matching begins.
		NonTerminal x1 = btt.getTypeBoundTo(btt.getStartSymbol()).get_X1();
		Set<String> names = new java.util.TreeSet<String>();
		// A TreeSet keeps the names sorted; it compares equal to Set.of by its members alone.
		for (NonTerminal n : sc.succ(parse(q), btt.getTypeBoundTo(x1))) names.add(n.getName());
		return names;
	}

	@Test
	void aSequenceMatchesItsItemsOneAfterTheOther() throws Exception {
		// Two b's fill (b, b) exactly; against (b) the second one has no place left, so nothing
		// remains.
		assertEquals(Set.of("$epsilon"), succ("(b, b)", "(<b/>, <b/>)"));
		assertEquals(Set.of(), succ("(b)", "(<b/>, <b/>)"));
		// an item that may be empty lets the next one start at the same place
		assertEquals(Set.of("$epsilon"), succ("(b)", "(c, <b/>)"));
	}

	@Test
	void anElementConstructorMatchesItsOwnLabelOnly() throws Exception {
		assertEquals(Set.of("$epsilon"), succ("(b)", "<b/>"));
		assertEquals(Set.of(), succ("(b)", "<c/>"));
	}

	@Test
	void forAndStepsOverRepeatedContentReachEveryRepetition() throws Exception {
		// Iterating a for over /a and taking the step b both give the same two nonterminals, one
		// of them $epsilon.
		Set<String> loop = succ("(b*)", "for $x in /a return <b/>");
		assertEquals(2, loop.size());
		assertTrue(loop.contains("$epsilon"));
		assertEquals(loop, succ("(b*)", "b"));
	}

	@Test
	void aSequenceMayBeEmptyOnlyWhenBothItemsMay() throws Exception {
		Nullability n = new Nullability(quiet);
		// Steps may select nothing, so (a, c) may be empty, while a constructor always yields a
		// node, on either side of the comma.
		assertTrue(n.nullable_output(parse("(a, c)")));
		assertFalse(n.nullable_output(parse("(a, <b/>)")));
		assertFalse(n.nullable_output(parse("(<b/>, a)")));
		assertTrue(n.nullable_output(parse("root()/a")));
	}
}
