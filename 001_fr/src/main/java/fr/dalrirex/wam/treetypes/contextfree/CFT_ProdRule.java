package fr.dalrirex.wam.treetypes.contextfree;

import fr.dalrirex.wam.treetypes.grammar.NonTerminal;

/**
 * A rule lhs -> rhs of a context-free tree grammar.
 */
public class CFT_ProdRule {
    private final NonTerminal lhs;
    private final CFT_RHS rhs;

    public CFT_ProdRule(NonTerminal lhs, CFT_RHS rhs) {
	this.lhs = lhs;
	this.rhs = rhs;
    }

    public NonTerminal get_lhs() { return lhs; }
    public CFT_RHS get_rhs() { return rhs; }
}
