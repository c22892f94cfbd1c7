package fr.dalrirex.wam.xquery.xqtc;

import java.util.HashMap;

import org.apache.xpath.expression.Variable;

/**
 * Maps the local name of an XQuery variable to the variable of its binding FOR or LET clause, which
 * carries the "bindertype" and "bound" properties. The latest definition of a name wins.
 */
public class ExprVarManager {

	private HashMap<String, Variable> vars = new HashMap<String, Variable>();

	/**
	 * Registers v as a FOR variable. With rr, the formula variable of the same name is created in
	 * the pool, where the rules look it up by name.
	 */
	public Variable defineForExprVar(Variable v, RetRules rr) {
		RetRules.set_for_variable(v);
		return define(v, rr);
	}

	public Variable defineLetExprVar(Variable v, RetRules rr) {
		RetRules.set_let_variable(v);
		return define(v, rr);
	}

	private Variable define(Variable v, RetRules rr) {
		String name = v.getVariableName().getLocalPart();
		vars.put(name, v);
		if (rr != null) rr.get_or_create_variable(name);
		return v;
	}

	/**
	 * Returns the binding variable of the same local name, or varinstance itself when no clause
	 * defined that name.
	 */
	public Variable getExprVar(Variable varinstance) {
		Variable v = vars.get(varinstance.getVariableName().getLocalPart());
		return v == null ? varinstance : v;
	}
}
