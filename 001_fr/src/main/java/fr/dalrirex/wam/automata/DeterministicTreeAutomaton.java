package fr.dalrirex.wam.automata;

import fr.dalrirex.wam.automata.testing.BinaryTree;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Scanner;

/**
 * Tree automaton with at most one parent per label and pair of child states, kept in a dense label
 * by left by right table.
 */
public class DeterministicTreeAutomaton<state_key> extends
        TreeAutomaton<state_key> {
    // transitions indexed by label, left state and right state, giving the
    // single parent state (null if there is none)
    protected ArrayList<ArrayList<ArrayList<Integer>>> _transition;

    public DeterministicTreeAutomaton(PrintStream out) {
        super(out);
        _transition = new ArrayList<ArrayList<ArrayList<Integer>>>();
    }

    @Override
    protected void add_new_state_transitions() {
        // This assumes _nb_states already counts the new state: each row gains one null column,
        // then a row of _nb_states nulls is appended, so every table stays square.
        for (ArrayList<ArrayList<Integer>> lab : _transition) {
            for (ArrayList<Integer> a : lab) {
                a.add(null);
            }
            lab.add(new ArrayList<Integer>(_nb_states));
            for (int s = 0; s < _nb_states; s++) {
                lab.get(_nb_states - 1).add(null);
            }
        }
    }

    @Override
    protected void add_new_label_transitions() {
        // This assumes _nb_labels already counts the new label, which gets an all-null _nb_states
        // by _nb_states table.
        _transition.add(new ArrayList<ArrayList<Integer>>());
        for (int s = 0; s < _nb_states; s++) {
            _transition.get(_nb_labels - 1).add(
                    new ArrayList<Integer>(_nb_states));
            for (int s2 = 0; s2 < _nb_states; s2++) {
                _transition.get(_nb_labels - 1).get(s).add(null);
            }
        }
    }

    @Override
    protected void add_rule(int label, int left, int right, int parent) {
        // Any earlier parent is overwritten, so only the last rule for a label and child pair is
        // kept.
        _transition.get(label).get(left).set(right, parent);
    }

    @Override
    public LinkedList<Integer> get_rules(int label, int left, int right) {
        // Gives an empty list when no parent is set and a one-element list otherwise, matching the
        // nondeterministic interface.
        LinkedList<Integer> res = new LinkedList<Integer>();
        if (_transition.get(label).get(left).get(right) != null) {
            res.add(_transition.get(label).get(left).get(right));
        }
        return res;
    }

    private int read(BinaryTree<String> a) {
        // A missing child reads as the initial state, so a leaf is evaluated with the initial
        // state on both sides.
        if (a == null) {
            return translate(_initial_state);
        } else {
            // Both subtrees are read before the parent is looked up, so evaluation runs bottom-up.
            return _transition.get(id_label(a.label())).get(read(a.left()))
                    .get(read(a.right()));
        }
    }

    /**
     * Test if a tag tree is accepted or not by a tree automaton
     *
     * @param a the tree to read
     * @return true if the state reached is final
     */
    public boolean accept(BinaryTree<String> a) {
        return _final_state.get(read(a));
    }

    /**
     * Minimize a deterministic tree automaton
     *
     * @return result of minimization
     */
    public DeterministicTreeAutomaton<Integer> minimize() {
        MinimizingDeterministicTreeAutomaton<state_key> d = new MinimizingDeterministicTreeAutomaton<state_key>(
                this);
        return d.minimize();
    }

    public static DeterministicTreeAutomaton<Integer> read_from_file(
            String file_name, PrintStream out) {
        DeterministicTreeAutomaton<Integer> res = null;
        try (FileInputStream fstream = new FileInputStream(file_name)) {
            Scanner scan = new Scanner(fstream);
            // File layout is the state count, then the label count, then for each label its name
            // on a line followed by nb_states * nb_states parents in left-major order, then one
            // final flag per state, then the initial state.
            int nb_states = scan.nextInt();
            out.println(nb_states);
            int nb_labels = scan.nextInt();
            out.println(nb_labels);
            String label;

            res = new DeterministicTreeAutomaton<Integer>(out);
            // States are registered in the file's order first, so that ids agree with the file's
            // numbers; otherwise they would be numbered in first-seen order, and a parent number
            // read before smaller ones would be renumbered (print_to_file then wrote another
            // automaton).
            for (int s = 0; s < nb_states; s++) {
                res.add_state(s);
            }

            for (int lab = 0; lab < nb_labels; lab++) {
                // This skips the rest of the previous line so that the label name is read as a
                // whole line.
                scan.nextLine();
                label = scan.nextLine();
                out.println(label);

                res.add_label(label);
                for (int left = 0; left < nb_states; left++) {
                    for (int right = 0; right < nb_states; right++) {
                        res.add_rule(label, left, right, scan.nextInt());
                    }
                }
            }
            for (int s = 0; s < nb_states; s++) {
                // Only the value 1 marks a final state; any other number means non-final.
                res.set_final_state(s, scan.nextInt() == 1);
            }
            res.set_initial_state(scan.nextInt());

            return res;
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                System.err.println("File not found: " + file_name);
            }
            System.err.println("Read error: " + e.getMessage());
        }
        // a file that cannot be read whole gives no automaton
        return null;
    }

    public void print_to_file(String file_name) {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file_name))) {
            // Writes the same layout that read_from_file parses.
            out.write(_nb_states + "\n" + _nb_labels + "\n");
            for (String lab : _list_of_labels) {
                out.write(lab);
                out.newLine();
                for (int left = 0; left < _nb_states; left++) {
                    for (int right = 0; right < _nb_states; right++) {
                        out.write(_transition.get(id_label(lab)).get(left).get(
                                right)
                                + "\n");
                    }
                }
            }
            for (int s = 0; s < _nb_states; s++) {
                out.write(_final_state.get(s) ? "1\n" : "0\n");
            }
            // The initial state is written by id, as transitions and finals are: its key (a
            // BitSet after determinize) is not a number read_from_file can read back.
            out.write(String.valueOf(translate(_initial_state)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void complement() {
        for (int i = 0; i < _nb_states; i++) {
            // Final and non-final are swapped for every state, while the transition table is left
            // unchanged.
            _final_state.set(i, !_final_state.get(i));
        }
    }

    @Override
    protected void remove_label_transition(int id_l) {
        _transition.remove(id_l);
    }

    public DeterministicTreeAutomaton<Integer> simple_product(
            DeterministicTreeAutomaton<state_key> o) {

        // A side carrying _otherNe or _otherNe00 is passed the other side's labels through
        // expand_label_set before the label lists are compared.
        if (o.list_of_labels().contains("_otherNe")
                || o.list_of_labels().contains("_otherNe00")) {
            o.expand_label_set(_list_of_labels);
        }
        if (list_of_labels().contains("_otherNe")
                || list_of_labels().contains("_otherNe00")) {
            expand_label_set(o.list_of_labels());
        }

        @SuppressWarnings("unchecked")
        ArrayList<String> ol = (ArrayList<String>) o.list_of_labels().clone();
        o.remove_labels(_list_of_labels);
        remove_labels(ol);
        // Both automata are changed in place before the product is built.
        return new DeterministicProduct<state_key, state_key>(this, o)
                .res_min();
    }
}
