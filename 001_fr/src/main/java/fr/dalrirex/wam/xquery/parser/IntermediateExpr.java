package fr.dalrirex.wam.xquery.parser;

import org.apache.xpath.impl.ExprImpl;

/**
 * A temporary expression that allows processing parse tree before creating full (core) expression.
 */
public class IntermediateExpr extends ExprImpl {

    /**
     * Every intermediate expression reports the same fixed type code, -10, whatever parse tree it
     * holds. Code that switches on the type code sees all of these placeholders alike, so changing
     * the value changes how they are told apart from full expressions.
     */
    public short getExprType() {
        return -10;
    }

    /**
     * Pretty printing; prints nothing.
     */
    public void getString(StringBuffer s, boolean r) {
    }
}
