package fr.dalrirex.wam.treetypes.grammar;

/**
 * A nonterminal of a tree grammar. The grammar hands out one object per name, so equality is
 * identity.
 */
public class NonTerminal {
    private final String name;
    // the source expression this nonterminal was made for (an MSV expression), or null
    private Object info0;

    NonTerminal(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public void setAttachedInfo0(Object info) {
	info0 = info;
    }

    public Object getAttachedInfo0() {
	return info0;
    }

    public String toString() {
	return name;
    }
}
