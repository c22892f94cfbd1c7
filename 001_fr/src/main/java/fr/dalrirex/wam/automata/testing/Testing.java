/*
 * Runs acceptance tests on a deterministic tree automaton. Each queued question is a
 * space-separated prefix listing of a tree, which run parses into a BinaryTree and prints with the
 * result of accept.
 */
package fr.dalrirex.wam.automata.testing;

import fr.dalrirex.wam.automata.DeterministicTreeAutomaton;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;

public class Testing {
    private DeterministicTreeAutomaton<BitSet> _auto;
    private ArrayList<String> questions ;

    /**
     * Reads tokens in prefix order: a label, then its left subtree, then its right, with "#"
     * standing for an empty subtree (null). For example, "a # b # #" gives a with no left child
     * and right child b. Running out of tokens throws an Error.
     */
    public BinaryTree<String> parse_list(LinkedList<String> l )
    {
        String label = l.poll();
        if (label == null)
            throw new Error("null encoutered");
        if (label.matches("#")) {
            return null;
        } else {
            BinaryTree<String> left = parse_list(l);
            return new BinaryTree<>(label, left, parse_list(l));
        }
    }
    public BinaryTree<String> parse(String text)
    {
        LinkedList<String> tokens = new LinkedList<>();

        for(String token : text.split(" "))
        {
            tokens.add(token);
        }
        return parse_list(tokens);
    }
    public void add_test(String question)
    {
        questions.add(question);
    }
    public Testing(DeterministicTreeAutomaton<BitSet> auto)
    {
        _auto=auto;
        questions = new ArrayList<String>();
        add_test("head # switch # seq # audio # video # #");
        add_test("head # switch # seq # audio # video # #");
    }
    public void run()
    {
        for(String question : questions)
        {
            BinaryTree<String> bt=parse(question);
            System.out.println(question+"->"+_auto.accept(bt));
        }

    }
}
