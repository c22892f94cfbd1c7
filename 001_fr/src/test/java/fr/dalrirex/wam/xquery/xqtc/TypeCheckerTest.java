package fr.dalrirex.wam.xquery.xqtc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TypeCheckerTest {

	private static final String EX = "../examples/typecheck/";

	@TempDir
	static Path dir;

	/** A temporary file with this suffix and text. */
	static String file(String suffix, String text) throws Exception {
		return Files.writeString(Files.createTempFile(dir, "t", suffix), text).toString();
	}

	/** The verdict line of a run on the types (DTD text, start doc for the input, r for the output). */
	static String verdict(String types, String query) throws Exception {
		String t = file(".dtd", types);
		String s = run(t, "doc", file(".xq", query), t, "r");
		return s.substring(s.lastIndexOf('\n', s.length() - 2) + 1).trim();
	}

	/** Runs the program and returns what it printed (it writes to System.out). */
	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		try {
			TypeChecker.main(args);
		} finally {
			System.setOut(old);
		}
		return o.toString();
	}

	@Test
	void aResultThatAlwaysFitsTheOutputTypeIsAccepted() {
		String s = run(EX + "in.dtd", "doc", EX + "ok.xq", EX + "out.dtd", "r");
		assertTrue(s.contains("Static type checking succeeded! No error detected."), s);
	}

	@Test
	void aResultThatCanBreakTheOutputTypeGivesACounterExample() {
		String s = run(EX + "in.dtd", "doc", EX + "bad.xq", EX + "out.dtd", "r");
		assertTrue(s.contains("Static type checking failed."), s);
	}

	@Test
	void aLoopOverARepetitionOfTwoElementsClosesEachRecursionAtItsOwnNonterminal() throws Exception {
		String ab = "<!ELEMENT r (a,b)*> <!ELEMENT a EMPTY> <!ELEMENT b EMPTY>";
		assertTrue(verdict("<!ELEMENT doc (a,b)*>" + ab, "<r>{for $x in /* return $x}</r>").startsWith("Static type checking succeeded!"));
		// the second loop took the closure the first had made for the same nonterminal (free $x)
		assertTrue(verdict("<!ELEMENT doc (b,a)*>" + ab, "<r>{if (/a) then (for $x in /* return $x) else (<a/>, for $y in /* return $y)}</r>")
				.startsWith("Static type checking failed."));
	}

	@Test
	void aSequenceWhoseFirstItemMayBeEmpty() throws Exception {
		assertTrue(verdict("<!ELEMENT doc (a?)> <!ELEMENT r (b, b?)> <!ELEMENT a EMPTY> <!ELEMENT b EMPTY>",
				"<r>{(for $y in /a return <b/>, <b/>)}</r>").startsWith("Static type checking succeeded!"));
	}

	@Test
	void aLetVariableStandsForItsValue() throws Exception {
		assertTrue(verdict("<!ELEMENT doc (a*)> <!ELEMENT r (a*)> <!ELEMENT a EMPTY>",
				"<r>{for $x in /a return let $v := $x return $v}</r>").startsWith("Static type checking succeeded!"));
		// its value is empty exactly when no node is bound to it
		assertTrue(verdict("<!ELEMENT doc (c?)> <!ELEMENT r (c?)> <!ELEMENT c EMPTY>",
				"<r>{let $v := /c return $v}</r>").startsWith("Static type checking succeeded!"));
	}

	@Test
	void anyOtherArgumentCountPrintsTheUsageLine() {
		assertTrue(run(EX + "in.dtd", "doc").startsWith("Please give 5 parameters: input_type_filename"));
	}
}
