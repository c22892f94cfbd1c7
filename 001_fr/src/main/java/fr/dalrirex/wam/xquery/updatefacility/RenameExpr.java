/*
 * Renders the XQuery Update rename expression: destination node, then "as", then the source giving
 * the new name.
 */
package fr.dalrirex.wam.xquery.updatefacility;

/**
 * rename node D as S.
 */
public class RenameExpr extends UpdateExpr {

	public short getExprType() {
		return 52;
	}

	public void getString(StringBuffer buf, boolean abbreviate) {
		print(buf, "rename node ", getDestinationExpression(), " as ");
		print(buf, "", getSourceExpression(), "");
	}
}
