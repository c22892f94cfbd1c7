package fr.dalrirex.wam.xquery.updatefacility;

import org.apache.xpath.expression.Expr;

/**
 * delete nodes S. Its only expression is the source; the destination, the location the update
 * changes, is that same expression.
 */
public class DeleteExpr extends UpdateExpr {

	public short getExprType() {
		return 51;
	}

	public Expr getDestinationExpression() {
		return getSourceExpression();
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		print(buf, "delete nodes ", getSourceExpression(), "");
	}
}
