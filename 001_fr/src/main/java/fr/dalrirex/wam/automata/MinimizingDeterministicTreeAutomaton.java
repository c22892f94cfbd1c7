package fr.dalrirex.wam.automata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Minimization of a deterministic tree automaton: the states reachable bottom-up from the initial
 * state are kept, then merged by Moore partition refinement. The result has states 0..k-1, one per
 * class, whose keys are their ids.
 */
public class MinimizingDeterministicTreeAutomaton<state_key> {
    private DeterministicTreeAutomaton<state_key> _automaton;
    // reachable state ids, in increasing order
    private ArrayList<Integer> _reachable;
    // class of each state id, -1 for an unreachable state
    private int[] _class;
    private int _nb_classes;

    public MinimizingDeterministicTreeAutomaton(DeterministicTreeAutomaton<state_key> a) {
        _automaton = a;
    }

    // the single parent of (label, left, right), or -1 if there is none
    private int delta(int label, int left, int right) {
        LinkedList<Integer> l = _automaton.get_rules(label, left, right);
        return l.isEmpty() ? -1 : l.getFirst();
    }

    private int class_of(int state) {
        return state < 0 ? -1 : _class[state];
    }

    private void compute_reachable() {
        int n = _automaton.nb_states();
        boolean[] seen = new boolean[n];
        ArrayList<Integer> found = new ArrayList<Integer>();
        int init = _automaton.translate(_automaton.initial_state());
        seen[init] = true;
        found.add(init);
        // Each new state is paired, on both sides, with every state found before it and itself.
        for (int i = 0; i < found.size(); i++) {
            for (int j = 0; j <= i; j++) {
                for (int lab = 0; lab < _automaton.nb_labels(); lab++) {
                    for (int p : new int[] { delta(lab, found.get(i), found.get(j)),
                            delta(lab, found.get(j), found.get(i)) }) {
                        if (p >= 0 && !seen[p]) {
                            seen[p] = true;
                            found.add(p);
                        }
                    }
                }
            }
        }
        _reachable = new ArrayList<Integer>();
        for (int s = 0; s < n; s++) {
            if (seen[s]) {
                _reachable.add(s);
            }
        }
    }

    // One refinement round: states keep the same class iff their signatures are equal. New class
    // ids follow the order of the reachable states.
    private int refine() {
        int[] next = new int[_class.length];
        Arrays.fill(next, -1);
        HashMap<List<Integer>, Integer> ids = new HashMap<List<Integer>, Integer>();
        for (int p : _reachable) {
            ArrayList<Integer> sig = new ArrayList<Integer>();
            sig.add(_class[p]);
            for (int lab = 0; lab < _automaton.nb_labels(); lab++) {
                for (int r : _reachable) {
                    sig.add(class_of(delta(lab, p, r)));
                    sig.add(class_of(delta(lab, r, p)));
                }
            }
            Integer id = ids.get(sig);
            if (id == null) {
                id = ids.size();
                ids.put(sig, id);
            }
            next[p] = id;
        }
        _class = next;
        return ids.size();
    }

    public DeterministicTreeAutomaton<Integer> minimize() {
        compute_reachable();
        _class = new int[_automaton.nb_states()];
        Arrays.fill(_class, -1);
        // first partition: non-final states and final states
        for (int p : _reachable) {
            _class[p] = _automaton.is_final(p) ? 1 : 0;
        }
        _nb_classes = -1;
        int nb = refine();
        while (nb != _nb_classes) {
            _nb_classes = nb;
            nb = refine();
        }
        // one representative per class
        int[] rep = new int[_nb_classes];
        for (int p : _reachable) {
            rep[_class[p]] = p;
        }
        DeterministicTreeAutomaton<Integer> res = new DeterministicTreeAutomaton<Integer>(_automaton._out);
        // States first, so that keys and ids agree.
        for (int c = 0; c < _nb_classes; c++) {
            res.add_state(c);
        }
        for (String label : _automaton.list_of_labels()) {
            int lab = _automaton.get_label(label);
            int res_lab = res.id_label(label);
            for (int left = 0; left < _nb_classes; left++) {
                for (int right = 0; right < _nb_classes; right++) {
                    int p = delta(lab, rep[left], rep[right]);
                    if (p >= 0) {
                        res.add_rule(res_lab, left, right, _class[p]);
                    }
                }
            }
        }
        for (int c = 0; c < _nb_classes; c++) {
            res.set_final_state(c, _automaton.is_final(rep[c]));
        }
        res.set_initial_state(_class[_automaton.translate(_automaton.initial_state())]);
        return res;
    }
}
