/*
 * Checks SetofDepthLevels, which holds tree depths either as a finite list such as {3, 1} or as an
 * open range such as [2, +inf[. The tests cover how each XPath axis maps such a set, and union and
 * intersection. The later tests cover the XPathContainmentGuide restrictions built from these sets
 * and the WS2S text XPath2WS2S writes with or without them. Results are compared as printed text,
 * so the order of a finite set's members is part of each expectation.
 */
package fr.dalrirex.wam.ws2s.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The depth-level rules the guide rests on, and the restrictions written from them. */
class DepthLevelsTest {

	/**
	 * Prints the levels reachable from s in one move along axis.
	 */
	private static String by(SetofDepthLevels s, String axis) {
		return s.get_levels_by(axis).print();
	}

	@Test
	void axesMoveFiniteAndOpenLevelSets() {
		// From {3, 1}: child adds one to each member ({4, 2}); descendant opens at the smallest
		// member plus one; descendant-or-self opens at the smallest member; ancestor gives every
		// level below the largest ({0, 1, 2}); ancestor-or-self appends the new levels 0 and 2
		// after 3 and 1.
		SetofDepthLevels s = new SetofDepthLevels(new int[] {3, 1});
		assertEquals("{4, 2}", by(s, "child"));
		assertEquals("[2, +inf[", by(s, "descendant"));
		assertEquals("[1, +inf[", by(s, "descendant-or-self"));
		assertEquals("{0, 1, 2}", by(s, "ancestor"));
		assertEquals("{3, 1, 0, 2}", by(s, "ancestor-or-self"));
		assertEquals("[0, +inf[", by(SetofDepthLevels.N, "ancestor"));
		assertEquals("[1, +inf[", by(s, "following"));
		// An open set moves its bound along with the axis: [2, +inf[ under child becomes [3,
		// +inf[.
		assertEquals("[3, +inf[", by(new SetofDepthLevels(true, 2), "child"));
	}

	@Test
	void theRootHasNoParentNorAncestors() {
		// Level 0 is dropped because the root has no parent, leaving 3 - 1 = 2.
		assertEquals("{2}", by(new SetofDepthLevels(new int[] {0, 3}), "parent"));
		assertEquals("{}", by(SetofDepthLevels.singleton_0, "parent"));
		assertEquals("{}", by(SetofDepthLevels.singleton_0, "ancestor"));
		// All levels from 0 up, taken under parent, are printed unchanged.
		assertEquals("[0, +inf[", by(SetofDepthLevels.N, "parent"));
		assertEquals("{}", by(SetofDepthLevels.emptyset, "descendant"));
	}

	@Test
	void unionAndIntersectionOfLevelSets() {
		SetofDepthLevels s = SetofDepthLevels.emptyset;
		SetofDepthLevels open3 = new SetofDepthLevels(true, 3);
		SetofDepthLevels f = new SetofDepthLevels(new int[] {1, 4});
		// The open [3, +inf[ joined with {1, 4} prints as an open set starting at the lowest
		// member, 1.
		assertEquals("[1, +inf[", s.union(open3, f).print());
		// Against [3, +inf[ only 4 of {1, 4} is kept; two open sets meet at the larger bound, 3.
		assertEquals("{4}", s.intersect(open3, f).print());
		assertEquals("[3, +inf[", s.intersect(open3, new SetofDepthLevels(true, 2)).print());
		// Sets with no common level give {}.
		assertEquals("{}", s.intersect(f, new SetofDepthLevels(new int[] {2})).print());
	}

	@Test
	void guideRestrictionsFollowTheDepth() {
		XPathContainmentGuide g = new XPathContainmentGuide();
		// Restrictions are reset, added, and then turned into depths by compute_guide_depth before
		// any are read back; the tests below follow the same order.
		g.reset_restrictions();
		g.add_restriction(new SetofDepthLevels(new int[] {2, 1}));
		g.add_restriction(new SetofDepthLevels(true, 2));
		g.compute_guide_depth();
		assertEquals(true, g.is_guide_useful());
		// A restriction prints as a bracketed list of guide states followed by a space: [2, +inf[
		// uses level2 and ss_all_succs, {2, 1} lists level2 and level1 in set order, and the empty
		// set prints nothing.
		assertEquals("[level2, ss_all_succs] ", g.get_restriction(new SetofDepthLevels(true, 2)));
		assertEquals("[level2, level1] ", g.get_restriction(new SetofDepthLevels(new int[] {2, 1})));
		assertEquals("", g.get_restriction(SetofDepthLevels.emptyset));
		String guide = g.get_guide();
		assertEquals(true, guide.contains("level1 -> (level2, level1),\n\t\t level2 -> (ss_all_succs, level2),"), guide);
		assertEquals(true, guide.endsWith("universe u0: 0, u1 :1;\n"), guide);
	}

	@Test
	void aTranslatorOfItsOwnWritesWithItsSettings() {
		XPathContainmentGuide g = new XPathContainmentGuide();
		g.reset_restrictions();
		XPath2WS2S t = new XPath2WS2S();
		// The xtree predicate requires X and X_other to partition the nodes and X to be
		// prefix-closed.
		assertEquals("\npred xtree(var2 X, var2 X_other) = partition(X,X_other) & prefix_closed(X);\n", t.declare_xtree());
		// A first pass with the flags false records this path's restrictions in g; only after
		// compute_guide_depth does the pass with true write the [level0], [level1] and [level2]
		// annotations.
		t.xpath2ws2s("/a[b]/c", g, false, false);
		g.compute_guide_depth();
		assertEquals("ex1 [level0] x1 : (root1(x) & x=x1 & x in $) & ex1 [level1] x2 : child(x1,x2) & x2 in Xa"
				+ " & ex1 [level2] x3 : child(x2,x3) & x3 in Xb & child(x2,y) & y in Xc", t.xpath2ws2s("/a[b]/c", g, true, false));
		// alternation-free: the quantifiers go to their own block, the conjunctions stay
		t.resetComparison();
		// The one-argument form starts at the free variable x with no root test, and the
		// existential block lists one ex1 for each inner variable, x1 and x2.
		assertEquals("child(x,x1) & x1 in Xa & child(x1,x2) & x2 in Xb & child(x2,y) & y in Xc", t.xpath2ws2s("a/b/c"));
		assertEquals("ex1 x1 : ex1 x2 : ", t.existential_quantif_block());
	}

	@Test
	void leadingChildStepsLeavePredicatesOut() {
		// a and d are child steps, and the count stops at descendant::e; the b/c inside the
		// predicate is not counted.
		assertEquals(2, new XPathStepCounter().consecutiveChildSteps("a[b/c]/d/descendant::e/f"));
	}
}
