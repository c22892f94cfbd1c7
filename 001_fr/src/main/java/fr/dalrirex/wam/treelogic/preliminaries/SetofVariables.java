package fr.dalrirex.wam.treelogic.preliminaries;

import fr.dalrirex.wam.treelogic.formulas.Variable;

import java.util.ArrayList;

/**
 * An ordered set of variables; membership is by identity (two variables with the same name are
 * different variables).
 */
@SuppressWarnings("serial")
public class SetofVariables extends ArrayList<Variable> {

	public SetofVariables() {
	}

	/** The set holding v only (a null v is kept: replaceVariables ignores it). */
	public SetofVariables(Variable v) {
		add(v);
	}

	public boolean contains_variable(Variable v) {
		for (Variable w : this)
			if (w == v)
				return true;
		return false;
	}

	/** Removes v; false if v was not there. */
	public boolean remove_variable(Variable v) {
		for (int i = 0; i < size(); i++)
			if (get(i) == v) {
				remove(i);
				return true;
			}
		return false;
	}

	/** Appends the variables of vars not already contained, in their order. */
	public void addVariablesOnce(SetofVariables vars) {
		for (Variable v : vars)
			if (!contains_variable(v))
				add(v);
	}
}
