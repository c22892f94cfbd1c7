package fr.dalrirex.wam.xquery.updatefacility;

import org.apache.xpath.expression.Expr;
import org.apache.xpath.impl.ExprImpl;

/**
 * An XQuery Update expression. The destination is the node the update changes (the target of
 * insert, replace and rename); the source is what goes there (inserted nodes, replacement, new
 * name), or for delete the deleted nodes.
 */
abstract class UpdateExpr extends ExprImpl {
	private Expr source;
	private Expr destination;

	/** A later call replaces the expression. */
	public void addSourceExpression(Expr e) {
		source = e;
	}

	public void addDestinationExpression(Expr e) {
		destination = e;
	}

	public Expr getSourceExpression() {
		return source;
	}

	public Expr getDestinationExpression() {
		return destination;
	}

	/** Appends text, the operand e (parenthesised where needed), then after. */
	void print(StringBuffer buf, String text, Expr e, String after) {
		buf.append(text);
		printOperand(buf, e);
		buf.append(after);
	}
}
