// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.expression;

/** A string literal. */
public interface Literal extends Expr {
}
