package fr.dalrirex.wam.xquery.xqtc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TypeCheckerTest {

	private static final String EX = "../examples/typecheck/";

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
	void anyOtherArgumentCountPrintsTheUsageLine() {
		assertTrue(run(EX + "in.dtd", "doc").startsWith("Please give 5 parameters: input_type_filename"));
	}
}
