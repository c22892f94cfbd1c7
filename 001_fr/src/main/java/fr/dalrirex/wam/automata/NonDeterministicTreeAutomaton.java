package fr.dalrirex.wam.automata;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Tree automaton with any number of parents per label and pair of child states, kept in a dense
 * label by left by right table of parent lists.
 */
public class NonDeterministicTreeAutomaton<state_key> extends
        TreeAutomaton<state_key> {
    // transitions indexed by label, left state and right state, giving the
    // list of parent states (empty if there is none)
    protected ArrayList<ArrayList<ArrayList<LinkedList<Integer>>>> _transition;

    public NonDeterministicTreeAutomaton(PrintStream out) {
        super(out);
        _transition = new ArrayList<ArrayList<ArrayList<LinkedList<Integer>>>>();
    }

    @Override
    protected void add_new_state_transitions() {
        // _nb_states already counts the new state: each row gains one column, then a new row is
        // appended, so every table stays square.
        for (ArrayList<ArrayList<LinkedList<Integer>>> lab : _transition) {
            for (ArrayList<LinkedList<Integer>> a : lab) {
                a.add(new LinkedList<Integer>());
            }
            lab.add(new_row());
        }
    }

    @Override
    protected void add_new_label_transitions() {
        // _nb_labels already counts the new label, which gets an empty _nb_states by _nb_states
        // table.
        ArrayList<ArrayList<LinkedList<Integer>>> table = new ArrayList<ArrayList<LinkedList<Integer>>>(_nb_states);
        for (int s = 0; s < _nb_states; s++) {
            table.add(new_row());
        }
        _transition.add(table);
    }

    private ArrayList<LinkedList<Integer>> new_row() {
        ArrayList<LinkedList<Integer>> row = new ArrayList<LinkedList<Integer>>(_nb_states);
        for (int s = 0; s < _nb_states; s++) {
            row.add(new LinkedList<Integer>());
        }
        return row;
    }

    @Override
    protected void add_rule(int label, int left, int right, int parent) {
        LinkedList<Integer> parents = _transition.get(label).get(left).get(right);
        if (!parents.contains(parent)) {
            parents.add(parent);
        }
    }

    @Override
    public LinkedList<Integer> get_rules(int label, int left, int right) {
        // A copy, so callers may change it without touching the table.
        return new LinkedList<Integer>(_transition.get(label).get(left).get(right));
    }

    @Override
    protected void remove_label_transition(int label) {
        _transition.remove(label);
    }
}
