package fr.dalrirex.wam.xquery.updatefacility;

/**
 * insert nodes S (into | as first into | as last into | before | after) D.
 */
public class InsertExpr extends UpdateExpr {
	private final String operation;

	/** operation: into, first, last, before or after. */
	public InsertExpr(String operation) {
		this.operation = operation;
	}

	public short getExprType() {
		return 50;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		String where = operation.equals("first") || operation.equals("last") ? "as " + operation + " into"
				: operation;
		print(buf, "insert nodes ", getSourceExpression(), " " + where + " ");
		print(buf, "", getDestinationExpression(), "");
	}
}
