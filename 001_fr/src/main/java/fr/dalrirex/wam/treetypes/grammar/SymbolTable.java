/*
 * Maps names to symbols. TG looks a name up with get and registers a new symbol with put only when
 * none is found, so each name keeps its first symbol.
 */
package fr.dalrirex.wam.treetypes.grammar;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Symbols of a tree grammar by name, in insertion order.
 */
public class SymbolTable<S> {
    private final LinkedHashMap<String, S> table = new LinkedHashMap<String, S>();

    public boolean find(String name) {
	return table.containsKey(name);
    }

    public S get(String name) {
	return table.get(name);
    }

    void put(String name, S symbol) {
	table.put(name, symbol);
    }

    public Collection<S> values() {
	return table.values();
    }

    public int size() {
	return table.size();
    }

    /**
     * The copy gets its own map that holds the same symbol objects, so later puts on either table
     * do not reach the other.
     */
    SymbolTable<S> copy() {
	SymbolTable<S> c = new SymbolTable<S>();
	c.table.putAll(table);
	return c;
    }
}
