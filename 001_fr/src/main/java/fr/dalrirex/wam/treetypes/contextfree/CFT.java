package fr.dalrirex.wam.treetypes.contextfree;

import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.grammar.SymbolTable;
import fr.dalrirex.wam.treetypes.grammar.TG;
import fr.dalrirex.wam.treetypes.grammar.Terminal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Context-free tree grammar: each nonterminal stands for a set of hedges (sequences of trees).
 */
public class CFT extends TG {
    private final LinkedHashMap<NonTerminal, CFT_RHS> rules = new LinkedHashMap<NonTerminal, CFT_RHS>();
    // attribute names met in element declarations (kept apart from element labels)
    private final SymbolTable<Terminal> attributes = new SymbolTable<Terminal>();

    public CFT() {
    }

    /** Binds lhs to rhs; a second rule for the same lhs is joined as a choice. */
    public void addProdRule(CFT_ProdRule r) {
	CFT_RHS old = rules.get(r.get_lhs());
	rules.put(r.get_lhs(), rules.containsKey(r.get_lhs())
		  ? new CFT_RHS(old, r.get_rhs(), CFT_RHS.CHOICE) : r.get_rhs());
    }

    public Collection<CFT_ProdRule> getProdRules() {
	ArrayList<CFT_ProdRule> l = new ArrayList<CFT_ProdRule>();
	for (Map.Entry<NonTerminal, CFT_RHS> e : rules.entrySet())
	    l.add(new CFT_ProdRule(e.getKey(), e.getValue()));
	return l;
    }

    public void addTerminalAttribute(String name) {
	addTo(attributes, name);
    }

    public Collection<Terminal> getAttributes() {
	return attributes.values();
    }

    protected int nb_rules() {
	return rules.size();
    }

    public String getStringRepresentation() {
	StringBuilder s = new StringBuilder();
	for (Map.Entry<NonTerminal, CFT_RHS> e : rules.entrySet())
	    s.append(e.getKey().getName()).append(" -> ").append(CFT_RHS.str(e.getValue())).append('\n');
	if (attributes.size() > 0)
	    s.append("Attributes: ").append(attributes.values()).append('\n');
	return s.toString();
    }
}
