package fr.dalrirex.wam.treetypes.contextfree;

import com.sun.msv.grammar.Expression;

import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.grammar.Terminal;

/**
 * Right-hand side of a context-free tree (hedge) grammar rule: a regular expression over elements
 * l[model] and nonterminals. Immutable; an operand may be null (a construct with no translation).
 */
public class CFT_RHS {
    public static final int EPSILON = 0;   // the empty hedge
    public static final int NT = 1;
    public static final int ELEMENT = 2;
    public static final int SEQUENCE = 3;
    public static final int CHOICE = 4;
    public static final int EMPTY = 5;     // the empty set

    private final int type;
    private CFT_RHS left, right, model;
    private NonTerminal nt;
    private Terminal terminal;
    private Expression attributes;

    public CFT_RHS(int code) {
	if (code != EPSILON && code != EMPTY)
	    throw new IllegalArgumentException("CFT_RHS code " + code);
	type = code;
    }

    public CFT_RHS(CFT_RHS a, CFT_RHS b, int op) {
	if (op != SEQUENCE && op != CHOICE)
	    throw new IllegalArgumentException("CFT_RHS operator " + op);
	type = op;
	left = a;
	right = b;
    }

    public CFT_RHS(NonTerminal n) {
	type = NT;
	nt = n;
    }

    public CFT_RHS(Terminal t, Expression attrs, CFT_RHS model) {
	type = ELEMENT;
	terminal = t;
	attributes = attrs;
	this.model = model;
    }

    public int getType() { return type; }
    public CFT_RHS getLeft() { return left; }
    public CFT_RHS getRight() { return right; }
    public NonTerminal getNonTerminal() { return nt; }
    public Terminal getTerminal() { return terminal; }
    public CFT_RHS getModel() { return model; }

    /**
     * True when the empty hedge may be derived; a nonterminal answers for the MSV expression it
     * was made from, if any.
     */
    public boolean epsilonReducible() {
	switch (type) {
	case EPSILON: return true;
	case SEQUENCE: return reducible(left) && reducible(right);
	case CHOICE: return reducible(left) || reducible(right);
	case NT: return nt.getAttachedInfo0() instanceof Expression
		&& ((Expression) nt.getAttachedInfo0()).isEpsilonReducible();
	default: return false;
	}
    }

    private static boolean reducible(CFT_RHS r) {
	return r != null && r.epsilonReducible();
    }

    public String getStringRepresentation() {
	switch (type) {
	case EPSILON: return "#epsilon";
	case EMPTY: return "#empty";
	case NT: return nt.getName();
	case ELEMENT: return terminal.getName() + "[" + str(model) + "]";
	case SEQUENCE: return "(" + str(left) + " . " + str(right) + ")";
	default: return "(" + str(left) + " | " + str(right) + ")";
	}
    }

    static String str(CFT_RHS r) {
	return r == null ? "#null" : r.getStringRepresentation();
    }
}
