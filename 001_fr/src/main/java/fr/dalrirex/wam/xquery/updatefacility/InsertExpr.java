package fr.dalrirex.wam.xquery.updatefacility;

/**
 * insert nodes S into D (the operation word as given).
 */
public class InsertExpr extends UpdateExpr {
	private final String operation;

	public InsertExpr(String operation) {
		this.operation = operation;
	}

	public short getExprType() {
		return 50;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		print(buf, "insert nodes ", getSourceExpression(), " " + operation + " ");
		print(buf, "", getDestinationExpression(), "");
	}
}
