package fr.dalrirex.wam.automata;

/**
 * Copies an automaton, replacing each label l by the four labels l00, l01, l10 and l11, which
 * carry the same rules.
 */
public class ExpandedTreeAutomaton<state_key> {
    private TreeAutomaton<state_key> _res;

    public ExpandedTreeAutomaton(TreeAutomaton<state_key> a) {
        // The copy keeps the deterministic or nondeterministic kind of the input.
        if (a instanceof DeterministicTreeAutomaton) {
            _res = new DeterministicTreeAutomaton<state_key>(a._out);
        } else {
            _res = new NonDeterministicTreeAutomaton<state_key>(a._out);
        }
        // for each label of a
        for (String l : a.list_of_labels()) {
            for (int con = 0; con <= 1; con++) {
                for (int tar = 0; tar <= 1; tar++) {
                    // for all pairs of left and right states
                    for (state_key left : a.list_of_states()) {
                        for (state_key right : a.list_of_states()) {
                            // for each parent state
                            for (state_key parent : a.get_rule(l, left, right)) {
                                // copy the rule under the label suffixed with tar and con
                                _res.add_rule(l + tar + con, left, right, parent);
                            }
                        }
                    }
                }
            }
        }
        // set initial state
        _res.set_initial_state(a.initial_state());
        // set final state
        for (state_key s : a.list_of_states()) {
            // Final flags are looked up by index, so each state key is translated first.
            _res.set_final_state(s, a.is_final(a.translate(s)));
        }
    }

    public TreeAutomaton<state_key> res() {
        return _res;
    }
}
