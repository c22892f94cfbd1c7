package fr.dalrirex.wam.treetypes.grammar;

/**
 * A tree grammar: its nonterminal and terminal tables and its start symbol.
 */
public abstract class TG {
    private SymbolTable<NonTerminal> nonterminals = new SymbolTable<NonTerminal>();
    private SymbolTable<Terminal> terminals = new SymbolTable<Terminal>();
    private NonTerminal start;
    private int fresh = 0;

    public SymbolTable<NonTerminal> getNonTerminals() {
	return nonterminals;
    }

    /** The nonterminal of that name, made and registered if there is none yet. */
    public NonTerminal addNonTerminal(String name) {
	NonTerminal n = nonterminals.get(name);
	if (n == null) {
	    n = new NonTerminal(name);
	    nonterminals.put(name, n);
	}
	return n;
    }

    public Terminal addTerminalElement(String name) {
	return addTo(terminals, name);
    }

    protected static Terminal addTo(SymbolTable<Terminal> table, String name) {
	Terminal t = table.get(name);
	if (t == null) {
	    t = new Terminal(name);
	    table.put(name, t);
	}
	return t;
    }

    /** A new nonterminal "$_n", n the next counter value whose name is free. */
    public NonTerminal getFreshNT() {
	String name;
	do {
	    name = "$_" + (++fresh);
	} while (nonterminals.find(name));
	return addNonTerminal(name);
    }

    public void setStartSymbol(NonTerminal n) {
	start = n;
    }

    public NonTerminal getStartSymbol() {
	return start;
    }

    public void display_startSymbol() {
	System.out.println("Start symbol: " + (start == null ? null : start.getName()));
    }

    /** Copies the tables (sharing the symbols), the counter and the start symbol of g. */
    protected void copyFrom(TG g) {
	nonterminals = g.nonterminals.copy();
	terminals = g.terminals.copy();
	start = g.start;
	fresh = g.fresh;
    }

    protected abstract int nb_rules();

    public abstract String getStringRepresentation();

    public String get_stats() {
	return terminals.size() + " terminals, " + nonterminals.size() + " non-terminals, " + nb_rules() + " rules";
    }
}
