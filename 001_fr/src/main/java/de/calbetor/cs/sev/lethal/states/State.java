package de.calbetor.cs.sev.lethal.states;

/**
 * A state of a tree automaton.
 */
public interface State
{
}
