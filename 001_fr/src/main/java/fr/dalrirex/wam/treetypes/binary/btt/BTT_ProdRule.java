package fr.dalrirex.wam.treetypes.binary.btt;

import fr.dalrirex.wam.treetypes.grammar.NonTerminal;

/**
 * A rule lhs -> rhs of a binary tree type.
 */
public class BTT_ProdRule {
    private final NonTerminal lhs;
    private final BTT_RHS rhs;

    public BTT_ProdRule(NonTerminal lhs, BTT_RHS rhs) {
	this.lhs = lhs;
	this.rhs = rhs;
    }

    public NonTerminal get_lhs() { return lhs; }
    public BTT_RHS get_rhs() { return rhs; }
}
