package fr.dalrirex.wam.treetypes.grammar;

/**
 * A label (element or attribute name) of a tree grammar; "*" is the wildcard label.
 */
public class Terminal {
    private final String name;

    Terminal(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public String toString() {
	return name;
    }
}
