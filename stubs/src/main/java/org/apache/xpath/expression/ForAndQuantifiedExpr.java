// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls.
package org.apache.xpath.expression;

/** for / some / every with its clauses ($variable in expression) and resulting expression. */
public interface ForAndQuantifiedExpr extends Expr {
	int getClauseCount();

	Variable getVariable(int i);

	Expr getExpr(int i);

	Expr getResultingExpr();
}
