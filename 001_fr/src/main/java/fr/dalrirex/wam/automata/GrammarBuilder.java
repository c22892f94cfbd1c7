package fr.dalrirex.wam.automata;

/**
 * Settings of the schema automata.
 */
public class GrammarBuilder {
    // When true, each schema label l is split into l00, l01, l10 and l11 (ExpandedTreeAutomaton),
    // so that it meets formula automata whose labels carry the same two-bit suffixes.
    public static boolean _path_automata = false;
}
