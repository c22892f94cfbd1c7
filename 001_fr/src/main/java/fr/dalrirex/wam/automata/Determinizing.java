/*
 * Converts a tree automaton into a deterministic one by the subset construction. Each state of the
 * result is a BitSet of original state ids, beginning with the set holding only the initial state.
 * The sets are kept in _states, with _check_added preventing duplicates. determinize walks _states
 * while it grows, building the rules from each newly reached set paired with every earlier set. A
 * set is final when any of its members is final.
 */
package fr.dalrirex.wam.automata;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;

public class Determinizing<state_key> {
    private DeterministicTreeAutomaton<BitSet> _res;
    private HashSet<BitSet> _check_added;
    private ArrayList<BitSet> _states;
    private TreeAutomaton<state_key> _automaton;

    /**
     * This turns a list of parent ids, as returned by get_rules, into a set of state ids.
     */
    private BitSet to_bitset(List<Integer> a) {
        BitSet res = new BitSet(_automaton.nb_states());
        for (int x : a) {
            res.set(x);
        }
        return res;
    }

    public Determinizing(TreeAutomaton<state_key> a) {
        _res = new DeterministicTreeAutomaton<BitSet>(a._out);
        _check_added = new HashSet<BitSet>();
        _automaton = a;

        _states = new ArrayList<BitSet>(_automaton.nb_states());

        // Labels are registered in the source automaton's order, so an id from _res.id_label
        // selects the same label in the source's get_rules.
        for (String lab : _automaton.list_of_labels()) {
            _res.add_label(lab);
        }
    }

    private void produce_state(BitSet s) {
        if (!_check_added.contains(s)) {
            _check_added.add(s);
            _states.add(s);
        }
    }

    private void produce_rule(String label, BitSet left, BitSet right) {

        int id_label = _res.id_label(label);
        // The target is the union of parents over every pair of members. For example, left {0,2}
        // and right {1} give the union of rules (0,1) and (2,1). The union may be empty, and the
        // empty set then becomes a state too.
        BitSet new_state = new BitSet(_automaton.nb_states());
        for (int left_state = left.nextSetBit(0); left_state >= 0; left_state = left
                .nextSetBit(left_state + 1)) {
            for (int right_state = right.nextSetBit(0); right_state >= 0; right_state = right
                    .nextSetBit(right_state + 1)) {
                new_state.or(to_bitset(_automaton.get_rules(id_label, left_state, right_state)));
            }
        }
        // A new target set is appended to _states, so the determinize loop will later process it
        // as well.
        produce_state(new_state);
        _res.add_rule(label, left, right, new_state);
    }

    private void is_partition() {
        int c = 0;
        for (state_key t : _automaton._list_of_states) {
            _automaton._out.println(c + " -> " + t);
            c++;
        }
        int nb = 0;
        for (int st = 0; st < _states.size(); st++) {
            for (int ot = st + 1; ot < _states.size(); ot++) {
                if (_states.get(st).intersects(_states.get(ot))) {
                    _automaton._out.println(st + " and " + ot + " intersect");
                }
            }
            _automaton._out.println(_states.get(st));
            nb = nb + _states.get(st).cardinality();
        }
        _automaton._out.println("is_partition:" + nb + "/" + _automaton.nb_states());
    }

    public DeterministicTreeAutomaton<BitSet> determinize() {
        BitSet init = new BitSet(_automaton.nb_states());
        // The initial state key is translated to its integer id, since the bitsets index states by
        // id.
        init.set(_automaton.translate(_automaton.initial_state()));
        produce_state(init);
        _res.set_initial_state(init);
        // _states.size() is read on each pass, so sets appended during the loop are processed too;
        // the loop ends when no new set appears.
        for (int id = 0; id < _states.size(); id++) {
            // produce rules for each pair of known state sets
            for (int id_other = 0; id_other <= id; id_other++) {
                BitSet l1 = _states.get(id);
                BitSet l2 = _states.get(id_other);
                for (String lab : _automaton.list_of_labels()) {
                    produce_rule(lab, l1, l2);
                    produce_rule(lab, l2, l1);
                }
            }

            // The set is marked final if it contains any final state of the source automaton.
            for (int state = _states.get(id).nextSetBit(0); state >= 0; state = _states
                    .get(id).nextSetBit(state + 1)) {
                if (_automaton._final_state.get(state)) {
                    _res.set_final_state(_states.get(id), true);
                }
            }
        }

        return _res;
    }
}
