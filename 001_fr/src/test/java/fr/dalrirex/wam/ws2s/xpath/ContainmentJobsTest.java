/*
 * Runs the command-line programs XPathContainment, XPathContainmentTests and
 * XPathContainmentTestSuite with System.out swapped for a buffer. It checks their verdicts,
 * counter-example documents and the mona_temp.mona file written to the working directory. Other
 * tests call checkXPathContainment and checkXPathEquivalence directly and compare their integer
 * codes: 1 when the containment holds, 3 when it does not, 2 when the formula file cannot be
 * written. XPathContainment._use_guide is static and therefore shared by every instance and every
 * test, so the tests that depend on it set it themselves. The suite test rewrites
 * containment/generated.xml and puts the original text back.
 */
package fr.dalrirex.wam.ws2s.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The programs of the WS2S package, run with the real MONA from the repo root (which holds
 * application.properties), and the formula text they hand to it.
 */
class ContainmentJobsTest {

	/**
	 * The buffer stream autoflushes. The old stream is restored in finally, so stdout comes back
	 * even when r throws. The captured bytes are decoded with the platform charset.
	 */
	private static String out(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try { r.run(); } finally { System.setOut(old); }
		return b.toString();
	}

	/**
	 * Feeds args to the command-line entry point, exactly as a shell would pass them.
	 */
	private static String containment(String... args) {
		return out(() -> XPathContainment.main(args));
	}

	/**
	 * Matches the timing suffix, e.g. " [Total Time: 00:00:01.25]" and a newline; " +" allows one
	 * or more spaces before the hours.
	 */
	private static final String TIME = " \\[Total Time: +\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\]\n";

	@Test
	void badArgumentsPrintTheUsage() {
		// A single path is rejected, and so are -noguide as the only flag and an unknown flag
		// after -stats.
		assertTrue(containment("a").startsWith("Usage: XPathContainment 'xpath1' 'xpath2' (-stats) (-noguide)"));
		assertTrue(containment("a", "b", "-noguide").startsWith("Usage:"));
		assertTrue(containment("a", "b", "-stats", "-x").startsWith("Usage:"));
	}

	@Test
	void containedPathsGiveTheTime() {
		// matches needs the whole output: the verdict, the time, then two empty lines and nothing
		// more.
		assertTrue(containment("a/b", "descendant::b").matches("\"a/b\" is contained in \"descendant::b\"" + TIME + "\n\n"));
	}

	@Test
	void notContainedGivesACounterExampleWithTheGuide() throws Exception {
		String s = containment("descendant::b", "a/b");
		assertTrue(s.matches("(?s)\"descendant::b\" is not contained in \"a/b\"" + TIME
				+ "A Counter Example XML Document is:\n<other>\n  <b/>\n</other>\n.*"), s);
		// The formula file of the last run stays in the working directory; with the guide, its
		// quantifiers carry level and ss_all_succs restrictions.
		assertTrue(Files.readString(Path.of("mona_temp.mona")).contains("ex1 [level1, ss_all_succs] x1"));
	}

	@Test
	void statsWithoutGuideOpensTheChartWindow() throws Exception {
		String s = containment("descendant::b", "a/b", "-stats", "-noguide");
		assertTrue(s.matches("(?s)\"descendant::b\" is not contained in \"a/b\"" + TIME
				+ "A Counter Example XML Document is:\n<other>\n.*  <b/>\n</other>\n.*"), s);
		// With -noguide the guide is left out of the formula file.
		assertFalse(Files.readString(Path.of("mona_temp.mona")).contains("guide"));
		Frame window = null;
		// The chart is found among the JVM's frames by its title. It is disposed of afterwards so
		// it does not outlive the test.
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && f.getTitle().equals("Checking containment between 'descendant::b' and 'a/b'"))
				window = f;
		assertTrue(window != null);
		window.dispose();
	}

	@Test
	void experimentComparesE1AndE2WithAndWithoutGuide() {
		String s = out(() -> XPathContainmentTests.main(new String[0]));
		assertTrue(s.startsWith("\nComparing E1 and E2\nE1= /a[.//b[c/*//d]/b[c//d]/b[c/d]]\n"), s);
		// (?s) lets .* cross line breaks, so both runs, without and then with the guide, must end
		// in the contained verdict.
		assertTrue(s.matches("(?s).*\\d\nE1 contained in E2.\n\nComparing E1 and E2 with guide:\n.*\\d\nE1 contained in E2.\n"), s);
	}

	@Test
	void aFormulaFileThatCannotBeWrittenIsAProblem() throws Exception {
		XPathContainment pb = new XPathContainment(false);
		// A first run succeeds. The private temp-file path inherited from WS2SDecisionProblem is
		// then redirected by reflection into a directory that does not exist, and the next check
		// returns 2.
		assertEquals(1, pb.checkXPathContainment("a/b", "descendant::b", false));
		Field f = WS2SDecisionProblem.class.getDeclaredField("_mona_temp_file");
		f.setAccessible(true);
		f.set(pb, "no/such/dir/mona_temp.mona");
		assertEquals(2, pb.checkXPathContainment("descendant::b", "a/b", false));
	}

	@Test
	void anEmptyExampleTreeIsAnEmptyDocument() {
		assertEquals("A Satisfying Example XML Document is:\n",
				new WS2SSolverInterface("t", false).analyze_example("()", false, new ArrayList()));
	}

	@Test
	void formulaForAPathWithPredicates() {
		// pb is built while the flag is false and reused after it is set to true, and the second
		// formula carries level annotations; so the flag is read when a formula is written, not at
		// construction.
		XPathContainment._use_guide = false;
		XPathContainment pb = new XPathContainment(false);
		String f = pb.formulate_xpath_containment("/a[b]/c", "/a/c", false);
		// The header echoes each path with every axis written out.
		assertTrue(f.startsWith("ws2s;\n# Containment Check between \n# Input XPath expression 1: \n# /child::a[child::b]/child::c\n"), f);
		assertTrue(f.contains("\nvar2 Xa, Xb, Xc;\n"), f);
		// Each step adds an ex1 variable: x1 is the root, the predicate b becomes x3 under x2, and
		// the last step binds y.
		assertTrue(f.contains("\npred xpath1 (var1 x, var1 y)= ex1 x1 : (root1(x) & x=x1 & x in $) & ex1 x2 : child(x1,x2) & x2 in Xa"
				+ " & ex1 x3 : child(x2,x3) & x3 in Xb & child(x2,y) & y in Xc;\n"), f);
		// The formula ends with the containment as an implication; equivalence ends with <=>
		// instead, as checked next.
		assertTrue(f.endsWith("(all1 x : x in Xc =>x notin Xa & x notin Xb))\n=>\n(all1 x : all1 y : (xpath1(x,y)=> xpath2(x,y)));"), f);
		assertTrue(pb.formulate_xpath_equivalence("/a[b]/c", "/a/c", false).endsWith("(xpath1(x,y)<=> xpath2(x,y)));"));
		XPathContainment._use_guide = true;
		f = pb.formulate_xpath_containment("/a[b]/c", "/a/c", false);
		assertTrue(f.contains("\t\t level2 -> (ss_all_succs, level2),\n"), f);
		assertTrue(f.contains("ex1 [level1] x2 : child(x1,x2) & x2 in Xa & ex1 [level2] x3 : child(x2,x3) & x3 in Xb"), f);
		// /a[b]/c is contained in /a/c (1), and the converse is not (3).
		assertEquals(1, pb.checkXPathContainment("/a[b]/c", "/a/c", false));
		assertEquals(3, pb.checkXPathContainment("/a/c", "/a[b]/c", false));
	}

	@Test
	void theGuideKeepsEveryAnswer() {
		// Every expected answer must be the same with and without the guide.
		for (boolean guide : new boolean[] {false, true}) {
			XPathContainment._use_guide = guide;
			XPathContainment pb = new XPathContainment(false);
			assertEquals(1, pb.checkXPathEquivalence("/a/b/c[ancestor::a]", "/a/b/c", false), "ancestors");
			assertEquals(1, pb.checkXPathContainment("/a/b/parent::*/parent::*/parent::*", "a", false), "above the root");
			assertEquals(3, pb.checkXPathContainment("parent::*/b", "a/b", false), "parent of any node");
			assertEquals(3, pb.checkXPathContainment("/a[b and descendant::c]", "/a[b and c]", false), "and");
		}
	}

	@Test
	void testSuiteWritesComparesAndDescribes() throws Exception {
		// -t prints the suite and writes containment/generated.xml, which -c then compares.
		String t = out(() -> XPathContainmentTestSuite.main(new String[] {"-t"}));
		Path gen = Path.of("containment/generated.xml");
		String xml = Files.readString(gen);
		assertTrue(t.startsWith("<test>\n<containmentTest>\n  <path1 value=\"child::b\"/>\n"), t);
		assertTrue(xml.startsWith("<test><containmentTest>") && xml.endsWith("</containmentTest>\n</test>"), xml);
		String c = out(() -> XPathContainmentTestSuite.main(new String[] {"-c"}));
		assertTrue(c.endsWith("\n30 tests succeeded.\n0 tests failed.\n0 tests not found.\n"), c);
		try {
			// Changes the first "contains" relation to "none" (one failure) and renames one path
			// to child::d (one test not found). finally writes back the original text, so later
			// runs see the 30 passing tests.
			Files.writeString(gen, xml.replaceFirst("\"contains\"", "\"none\"").replace("\"child::a/child::c/child::b\"", "\"child::d\""));
			c = out(() -> XPathContainmentTestSuite.main(new String[] {"-c"}));
			assertTrue(c.endsWith("\n28 tests succeeded.\n1 tests failed.\n1 tests not found.\n\nFailed tests:\n'descendant::b' and 'child::b'\n"), c);
		} finally {
			Files.writeString(gen, xml);
		}
		// -d describes each pair by its relation: contained, equivalent or none.
		String d = out(() -> XPathContainmentTestSuite.main(new String[] {"-d"}));
		assertTrue(d.startsWith("Test suite: \n\"child::b\" is contained in (but not equivalent to) \"descendant::b\" ["), d);
		assertTrue(d.contains("\n\"child::a[(child::b and child::b)]\" is equivalent to \"child::a[child::b]\" ["), d);
		assertTrue(d.contains("\n No relation between \"/child::a/child::b[child::c]\" and "), d);
		// Any other flag gets "Bad params." and nothing else.
		assertEquals("Bad params.\n", out(() -> XPathContainmentTestSuite.main(new String[] {"-x"})));
	}
}
