/*
 * Reads an input file whose first line names a schema file and whose remaining lines are formulas,
 * and prints the automata that result from combining them. The schema is turned into a tree
 * automaton by Grammar2TreeAutomaton, then determinized and minimized. Each formula is solved into
 * its own automaton, made deterministic and minimal, and combined with the running schema by
 * simple_product, whose final states are pairs of final states. The combined result is printed
 * after every formula, and the total elapsed time is printed at the end.
 */
package fr.dalrirex.wam.automata;

import fr.dalrirex.wam.treelogic.BottomUpSolver.FormulaSolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class CommandLineSchematron {
    // constants
    private final boolean _debug = true;

    private static void display_usage() {
        System.out.println("Usage parameters: filename");
    }

    /**
     * Solve a formula, printing the result to standard output
     *
     * @param form
     *            the formula
     * @return the tree automaton of the formula's models (no final state after an error)
     */
    public static TreeAutomaton<String> solve_formula(String form) {
        System.out
                .println("-------------------------------------------------------");
        System.out.println("Stating " + form + " ");
        System.out
                .println("-------------------------------------------------------");
        FormulaSolver formulaSolver = new FormulaSolver();
        return formulaSolver.solve_formula(form,
                false,
                false,
                false,
                false,
                false,
                false,
                System.out).getAutomaton();
    }

    private static DeterministicTreeAutomaton<Integer> read_schema(
            String schema_file) {
        TreeAutomaton<String> schema = new Grammar2TreeAutomaton(System.out,
                schema_file);
        // When the path-automata flag is set, every rule is copied under four labels: the original
        // label with each pair of 0/1 suffixes appended.
        if (GrammarBuilder._path_automata) {
            schema = new ExpandedTreeAutomaton<String>(schema).res();
        }
        // Determinizing first lets minimize work on a deterministic automaton, and simple_product
        // later requires one.
        return schema.determinize().minimize();
    }

    public static void main(String[] args) {
        // Exactly one argument is accepted: the path of the input file.
        if (args.length != 1) {
            display_usage();
            return;
        }
        // get file name
        String fileName = args[0];
        // open file
        FileInputStream fstream;
        try {
            fstream = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Scanner scan = new Scanner(fstream);
        // read schema
        String schema_file = scan.nextLine();
        // Timing starts after the file is opened, so it covers schema building and every formula.
        long startTime = System.currentTimeMillis();
        DeterministicTreeAutomaton<Integer> schema = read_schema(schema_file);
        // read formulas
        while (scan.hasNextLine()) {
            // The formula automaton is made deterministic because simple_product accepts only
            // DeterministicTreeAutomaton operands.
            DeterministicTreeAutomaton<Integer> inter = solve_formula(scan.nextLine()).determinize().minimize();
            // The schema is replaced by the product, so each later formula narrows the trees
            // already accepted.
            schema = schema.simple_product(inter);
            schema.print(false, -1);
            inter = null; // mark for garbage collector
            System.gc();
        }
        System.out.println("[" + (System.currentTimeMillis() - startTime) + " ms]:");
    }
}
