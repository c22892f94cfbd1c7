/*
 * Holds the shared bookkeeping of a binary tree automaton whose rule storage is left to
 * subclasses. State keys and label strings are each mapped to dense integer ids in order of first
 * sight, with parallel lists for the reverse lookup. Whenever a new id appears, the abstract
 * add_new_*_transitions hook lets the subclass grow its tables. Rules are stored by id through the
 * abstract add_rule and read through get_rules. Determinizing and reduction are handed to
 * Determinizing and ReduceAutomaton, and labels can be added by copying another label's rules or
 * removed with renumbering.
 */
package fr.dalrirex.wam.automata;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class TreeAutomaton <state_key>{

	protected state_key _initial_state;
	/**
	 * Final flag per state id, kept the same length as _list_of_states because translate appends
	 * to both.
	 */
	protected ArrayList<Boolean> _final_state;

	protected int _nb_states;
	protected int _nb_labels;
	
	protected HashMap< state_key , Integer> _key_to_int;
	protected HashMap< String , Integer > _label_to_int ;

	protected ArrayList<String > _list_of_labels;
	protected ArrayList<state_key > _list_of_states;
	public PrintStream _out;
	
	public TreeAutomaton(PrintStream out)
	{
		_out=out;
		_final_state=new ArrayList<>();
		_nb_states=0;
		_nb_labels=0;
		_initial_state=null;
		_key_to_int=new HashMap<state_key , Integer>();
		_list_of_states=new ArrayList<state_key>();
		_label_to_int = new HashMap< String , Integer >();
		_list_of_labels=new ArrayList<String >();
	}
	protected abstract void add_new_state_transitions();
	public ArrayList<state_key> list_of_states()
	{
		return  _list_of_states;
	}
	public state_key initial_state()
	{
		if (_initial_state==null) throw new Error("No initial state defined.");
		return _initial_state;
	}
	public void add_state(state_key state)
	{
		translate(state);
	}
	public int nb_labels()
	{
		return _nb_labels;
	}
	public int nb_states()
	{
		return _nb_states;
	}
	public ArrayList<String> list_of_labels()
	{
		return  _list_of_labels;
	}
	/**
	 * Returns the id of a state, registering it first if unseen: it gets the next id (0, 1, 2,
	 * ...), a non-final flag and a hook call. So any public method taking a state key, even
	 * is_final or get_rule, can add a state.
	 */
	protected int translate(state_key state)
	{
		if (!_key_to_int.containsKey(state))
		{
			_key_to_int.put(state, _nb_states);
			_list_of_states.add(state);
			_final_state.add(false);
			_key_to_int.put(state,_nb_states++);
			add_new_state_transitions();
		}
		return _key_to_int.get(state);
	}
	protected abstract void add_new_label_transitions();
	/**
	 * The label must already be known; for an unknown label get returns null, and unboxing it
	 * throws NullPointerException.
	 */
	protected int get_label(String label)
	{
		return  _label_to_int.get(label);
	}
	protected int id_label(String label)
	{
		if (!_label_to_int.containsKey(label))
		{
			_label_to_int.put(label,_nb_labels);
			_list_of_labels.add(label);
			_nb_labels++;
			add_new_label_transitions();
		}
		
		return _label_to_int.get(label);
	}
	public void add_label(String label)
	{
		id_label(label);
	}
	public void set_initial_state(state_key state)
	{
		_initial_state = state;
	}
	public void  set_final_state(state_key state, boolean final_state)
	{
		_final_state.set(translate(state),final_state);
	}
	public boolean is_final(int state)
	{
		return _final_state.get(state);
	}
	public boolean is_final(state_key state)
	{
		return _final_state.get(translate(state));
	}
	public void add_rule(String label,state_key left, state_key right, state_key parent)
	{
		add_rule(id_label(label),translate(left),translate(right),translate(parent));
	}
	protected abstract void add_rule(int label, int left, int right , int parent );
	/**
	 * Lists the target ids; translate of the stored key gives back the id x itself.
	 */
	private String print_rule(String lab, Integer left , Integer right , LinkedList<Integer> rules)
	{
		String res="("+lab+", "+left+", "+right+") := ";

		for(Integer x : rules)
			res+= translate(_list_of_states.get(x))+" ";
		return res;
	}
	
	public void print(boolean large_print, int dead)
	{
		_out.println("Automaton with "+_nb_states+" states and "+_nb_labels+" labels");
		_out.println ("Initial state : "+_initial_state+ " = " + translate(_initial_state)  );
		if (large_print)
		{
			for(int s=0;s<_nb_states;s++)
				_out.println ("State ["+s+"]: "+_list_of_states.get(s));
			for(int left=0;left<_nb_states;left++)
				for(int right=0;right<_nb_states;right++)
				{
					// Groups, for one (left, right) pair, all labels whose rule lists are equal,
					// so each distinct target list prints once together with its labels.
					HashMap<LinkedList<Integer>, LinkedList<String>> compress = new HashMap< LinkedList<Integer> , LinkedList<String> >();
					for(int lab=0;lab<_nb_labels;lab++)
					{
						LinkedList<Integer> rules = get_rules(lab,left,right);
						if(!compress.containsKey(rules))
							compress.put(rules,new LinkedList<String>());
						compress.get(rules).add(_list_of_labels.get(lab));
					}
					for(Map.Entry<LinkedList<Integer>, LinkedList<String>> pairs : compress.entrySet())
						if (!pairs.getKey().isEmpty() && !pairs.getKey().contains(dead))
							_out.println(print_rule(pairs.getValue().toString() , left,right,pairs.getKey()));
				}
		}
		_out.println("final states : "+_final_state);
		_out.println();
	}
	
	public abstract LinkedList<Integer> get_rules(int label ,int left, int right );
	
	public LinkedList< state_key > get_rule(String label,state_key left, state_key right)
	{
		LinkedList<Integer> l = get_rules(id_label(label),translate(left),translate(right));
		LinkedList< state_key > res = new LinkedList<>();
		for(Integer x : l)
			res.add(_list_of_states.get(x));
		return res;
	}
	public DeterministicTreeAutomaton< BitSet > determinize()
	{
		Determinizing< state_key > d = new Determinizing<state_key>(this);
		return d.determinize();
	}

	public NonDeterministicTreeAutomaton< state_key > Reduce()
	{
		ReduceAutomaton< state_key > r = new ReduceAutomaton<state_key >(this);
		return r.Nminimize();
	}

	/**
	 * Builds "_otherNe" plus the final two characters of the label when they are '0' or '1', and
	 * only for labels longer than 2 while GrammarBuilder._path_automata is on (only then do labels
	 * carry two-bit suffixes). For example, "ab10" gives "_otherNe10". Returns -1 when there is no
	 * such label.
	 */
	private int neutral_label(String to_match)
	{
		String type = "_otherNe";
		if (GrammarBuilder._path_automata && to_match.length() > 2)
		{
			for (int index = to_match.length() - 2; index < to_match.length(); index++)
			{
				if (to_match.charAt(index) == '0')
				{
					type += "0";
				}
				else if (to_match.charAt(index) == '1')
				{
					type += "1";
				}
			}
		}
		return _list_of_labels.indexOf(type);
	}
	public void expand_label_set(List<String > labels)
	{
		for( String label : labels )
			if (!_list_of_labels.contains(label))
			{
				// Only labels not yet present are added; each new label receives, for every (left,
				// right) pair, the same targets as the neutral label chosen by neutral_label.
				int id_l = id_label(label);
				for(int left = 0 ; left<_nb_states;left++)
					for(int right =0;right<_nb_states;right++)
					{

						LinkedList< Integer > parents = get_rules(neutral_label(label),left,right);
						for (Integer p : parents)
							add_rule(id_l,left,right,p);
					}
			}
	}
	protected abstract void remove_label_transition(int label);

	public void remove_label(String label)
	{
		if (!_label_to_int.containsKey(label))
			return;
		int id_l = _label_to_int.get(label);
		// Runs before the maps change, so the subclass still sees the old id layout.
		remove_label_transition(id_l);
		_label_to_int.remove(label);
		_list_of_labels.remove(label);
		_nb_labels--;
		// Removing from _list_of_labels shifts later labels down one place, so ids above the
		// removed one are decremented to keep the map aligned with list positions; for labels a=0,
		// b=1, c=2, removing b leaves a=0, c=1.
		HashMap<String,Integer> kept = new HashMap<>();
		for(Map.Entry< String , Integer > entry : _label_to_int.entrySet())
		{
			if(entry.getValue() > id_l)
			{
				kept.put(entry.getKey(),entry.getValue() -1);
			}
			else if (entry.getValue() < id_l)
				kept.put(entry.getKey(),entry.getValue());
		}
		_label_to_int=kept;
	}
	public void remove_labels(ArrayList<String> to_keep)
	{
		// Iterates over a copy because remove_label shortens _list_of_labels during the loop.
		ArrayList<String> ls = (ArrayList<String>) _list_of_labels.clone(); 
		for(String label : ls)
		{
			if(!to_keep.contains(label))
				remove_label(label);
		}
	}
}
