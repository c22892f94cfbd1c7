/*
 * Trims a tree automaton to the states that can sit below a final state. The constructor records,
 * for every rule (label, left, right) to parent, the left and right states as children of the
 * parent. compute_alive then walks those child links depth-first from each final state. Nminimize
 * copies into a new non-deterministic automaton the alive states, the rules whose left, right and
 * parent are all alive, the initial state, and the final flags of alive states.
 */
package fr.dalrirex.wam.automata;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public class ReduceAutomaton <state_key>{

	protected Integer _initial_state;
	protected ArrayList< Boolean > _alive;
	protected int _nb_states;
	protected int _nb_labels;
	protected TreeAutomaton<state_key> _automaton;
	/**
	 * Indexed by parent state id, each entry holds the ids that occur as a left or right child in
	 * some rule producing that parent; being a set, repeats across labels collapse.
	 */
	protected ArrayList< HashSet< Integer > > _children;
	
	public ReduceAutomaton(TreeAutomaton<state_key> automaton)
	{
		_automaton = automaton;
		_nb_states = automaton.nb_states();
		_nb_labels = automaton.nb_labels();
		_alive=new ArrayList<>();
		_children=new ArrayList<>();

		for(int i=0;i<_nb_states;i++)
		{
			_alive.add(false);
			_children.add(new HashSet<Integer>());
		}

		for(int lab=0;lab<_nb_labels;lab++)
			for(int left=0;left<_nb_states;left++)
				for(int right=0;right<_nb_states;right++ )
				{
					LinkedList<Integer> l = automaton.get_rules(lab , left , right);
					for(int s : l)
					{
						_children.get(s).add(left);
						_children.get(s).add(right);
					}
				}
	}
	
	protected void DFS(int node )
	{
		// The alive flag doubles as the visited mark, so a cycle in the child graph ends the
		// recursion instead of looping.
		if (_alive.get(node))
			return;
		_alive.set(node,true);
		for(int nxt : _children.get(node))
			DFS(nxt);
	}
	
	protected void compute_alive()
	{
		for(int i=0;i<_nb_states;i++)
			if (_automaton.is_final(i))
				DFS(i);
	}
	
	protected LinkedList< state_key > filter(LinkedList< Integer > ids)
	{
		LinkedList< state_key > res = new LinkedList< state_key >();
		for(Integer s : ids)
			if(_alive.get(s))
				res.add(_automaton.list_of_states().get(s));
		return res;
	}
	public NonDeterministicTreeAutomaton<state_key> Nminimize()
	{
		// Must run first, because every later test of _alive relies on the marks it sets.
		compute_alive();
		NonDeterministicTreeAutomaton<state_key> res = new NonDeterministicTreeAutomaton<state_key>(_automaton._out);
		for(int state=0;state<_nb_states;state++)
			if (_alive.get(state))
				res.add_state(_automaton.list_of_states().get(state));
		for (int label=0;label<_nb_labels;label++)
			for(int  left=0;left<_nb_states;left++)
				if (_alive.get(left))
					for(int  right=0;right<_nb_states;right++)
						if (_alive.get(right))
							for( state_key parent : filter(_automaton.get_rules(label,left,right)))
								res.add_rule(
										_automaton.list_of_labels().get(label),
										_automaton.list_of_states().get(left),
										_automaton.list_of_states().get(right),
										parent);
		res.set_initial_state(_automaton.initial_state());
		// Only alive states get their final flag: set_final_state registers the state it is given,
		// so setting it for every state added the dead ones back.
		for(int state=0;state<_nb_states;state++)
		{
			if (_alive.get(state))
				res.set_final_state(_automaton.list_of_states().get(state),_automaton.is_final(state));
		}
		return res;
	}
	
}
