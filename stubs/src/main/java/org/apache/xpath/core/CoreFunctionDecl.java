// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.core;

import org.apache.xpath.expression.Expr;

/** Not produced by any parser here; a parameter type of the visitors. */
public interface CoreFunctionDecl extends Expr {
}
