// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.core;

import org.apache.xpath.expression.ForAndQuantifiedExpr;

/** One XQuery core for (type 41) or let (type 42) clause with its return expression. */
public interface CoreFLWORExpr extends ForAndQuantifiedExpr {
}
