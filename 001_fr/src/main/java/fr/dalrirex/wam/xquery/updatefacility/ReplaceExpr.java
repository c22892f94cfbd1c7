package fr.dalrirex.wam.xquery.updatefacility;

/**
 * replace node D with S, or replace value of node D with S.
 */
public class ReplaceExpr extends UpdateExpr {
	private final boolean useValue;

	public ReplaceExpr(boolean useValue) {
		this.useValue = useValue;
	}

	public short getExprType() {
		return 53;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		print(buf, useValue ? "replace value of node " : "replace node ", getDestinationExpression(), " with ");
		print(buf, "", getSourceExpression(), "");
	}
}
