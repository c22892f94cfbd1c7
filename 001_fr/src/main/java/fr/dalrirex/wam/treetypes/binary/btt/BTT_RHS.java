package fr.dalrirex.wam.treetypes.binary.btt;

import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.grammar.Terminal;

/**
 * Right-hand side of a binary tree type rule, over first-child/next-sibling trees: the empty tree,
 * a node l(X1, X2) (X1 for the first child, X2 for the next sibling), a union t1 | t2, or a
 * reference to another nonterminal. Immutable, so rules may share it.
 */
public final class BTT_RHS {
    public static final int VAR = 0, EPSILON = 1, BRANCH = 2, NODE = 3;

    private final int nodeType;
    private BTT_RHS t1, t2;
    private Terminal l;
    private NonTerminal x1, x2;

    public BTT_RHS() {
	nodeType = EPSILON;
    }

    public BTT_RHS(NonTerminal x) {
	nodeType = VAR;
	x1 = x;
    }

    public BTT_RHS(BTT_RHS t1, BTT_RHS t2) {
	nodeType = BRANCH;
	this.t1 = t1;
	this.t2 = t2;
    }

    public BTT_RHS(Terminal l, NonTerminal x1, NonTerminal x2) {
	nodeType = NODE;
	this.l = l;
	this.x1 = x1;
	this.x2 = x2;
    }

    public int getnodeType() { return nodeType; }
    public BTT_RHS get_T1() { return t1; }
    public BTT_RHS get_T2() { return t2; }
    public Terminal get_l() { return l; }
    // for a VAR, get_X1 is its variable, so walks over the children see it too
    public NonTerminal get_X1() { return x1; }
    public NonTerminal get_X2() { return nodeType == NODE ? x2 : null; }
    public NonTerminal get_var() { return nodeType == VAR ? x1 : null; }

    public String getStringRepresentation() {
	switch (nodeType) {
	case EPSILON: return "#epsilon";
	case VAR: return x1.getName();
	case NODE: return l.getName() + "(" + x1.getName() + ", " + x2.getName() + ")";
	default: return t1.getStringRepresentation() + " | " + t2.getStringRepresentation();
	}
    }
}
