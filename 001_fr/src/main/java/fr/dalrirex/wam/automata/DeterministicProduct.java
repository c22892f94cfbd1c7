/*
 * Builds the synchronized product of two deterministic tree automata. Each pair of states is
 * encoded as one integer by prod. For every label of the first automaton, the product's rule
 * combines the single rule of each side. A product state is final only when both of its components
 * are final, and the initial state is the pair of the two initial states. The result is available
 * as built through res, or re-determinized and minimized through res_min.
 */
package fr.dalrirex.wam.automata;

public class DeterministicProduct<key_a, key_b> {
    private DeterministicTreeAutomaton<Integer> _res;
    private DeterministicTreeAutomaton<key_a> _a;
    private DeterministicTreeAutomaton<key_b> _b;

    public DeterministicProduct(DeterministicTreeAutomaton<key_a> a,
                                DeterministicTreeAutomaton<key_b> b) {
        // The product writes to the first automaton's output stream.
        _res = new DeterministicTreeAutomaton<Integer>(a._out);
        _a = a;
        _b = b;

        // construction of states
        for (int s = 0; s < _a.nb_states() * _b.nb_states(); s++) {
            // States are added as keys 0 to na*nb-1, which is exactly the range prod can return.
            _res.add_state(s);
        }
        // transitions
        // for each label
        for (String label : _a.list_of_labels()) {
            _res.add_label(label);
            // This is the label's id in the product; the source automata are queried through their
            // own ids below.
            int lab = _res.get_label(label);
            // for all "left" states
            for (int l_1 = 0; l_1 < _a.nb_states(); l_1++) {
                // for all "right" states
                for (int r_1 = 0; r_1 < _a.nb_states(); r_1++) {
                    // The get(0) calls assume that both automata are complete. Every label of a
                    // must exist in b and have a parent for every pair of states, otherwise get(0)
                    // on an empty list throws NoSuchElementException.
                    for (int l_2 = 0; l_2 < _b.nb_states(); l_2++) {
                        for (int r_2 = 0; r_2 < _b.nb_states(); r_2++) {
                            // found a rule -> _transition[lab].get(l).get(r) = p
                            _res.add_rule(lab, prod(l_1, l_2), prod(r_1, r_2),
                                    // product of 2 states
                                    prod(_a.get_rules(_a.get_label(label),
                                                        l_1, r_1).get(0), _b
                                    .get_rules(_b.get_label(label), l_2, r_2)
                                    .get(0)));
                        }
                    }
                }
            }
        }

        // final states: _final_state[s] = _a.final_state() && _b.final_state()
        for (int s1 = 0; s1 < _a.nb_states(); s1++) {
            for (int s2 = 0; s2 < _b.nb_states(); s2++) {
                // For example, with a state s1 that is final and a state s2 that is not, the pair
                // is not final.
                _res.set_final_state(prod(s1, s2), _a.is_final(s1) && _b.is_final(s2));
            }
        }

        // initial state: product of both initial states
        _res.set_initial_state(prod(_a.translate(_a.initial_state()), _b.translate(_b.initial_state())));
    }

    // product of 2 states
    private int prod(int i_a, int i_b) {
        // Row-major encoding: with b having 3 states, prod(2,1) = 1 + 2*3 = 7, and each pair gets
        // a distinct integer.
        return i_b + i_a * _b.nb_states();
    }

    public DeterministicTreeAutomaton<Integer> res() {
        return _res;
    }

    public DeterministicTreeAutomaton<Integer> res_min() {
        // The product is already deterministic; this pass renumbers the states into bitsets and
        // minimizes them.
        return _res.determinize().minimize();
    }
}
