/*
 * Represents the depths a tree node can have, either as an open interval [k,+inf[ or as a finite,
 * possibly unsorted array of levels. get_levels_by maps an XPath axis name to the depths reachable
 * from this set. It builds the result from the shift methods (succs, preds, all_succs, all_preds)
 * and from union and intersect. preds clamps negative depths by intersecting with N.
 */
package fr.dalrirex.wam.ws2s.xpath;

public class SetofDepthLevels{

  public final boolean _debug=false;
  
  public static SetofDepthLevels emptyset=new SetofDepthLevels();
  /**
   * N is [0,+inf[, that is every depth; singleton_0 is {0}, the root alone.
   */
  public static SetofDepthLevels N=new SetofDepthLevels(true,0);
  public static SetofDepthLevels singleton_0=new SetofDepthLevels(false,0);

  //attrs:
  private boolean _open_interval;
  /**
   * Set only when _open_interval is true; in that case _levels stays null, so callers check
   * get_open_interval before reading get_levels.
   */
  private int _inf_interval;
  private int[] _levels;
  
  //constructors:
  public SetofDepthLevels(){
	  _open_interval=false; 
	  _levels=new int[0];
  }
 
  public SetofDepthLevels(boolean open_interval, int i){
    _open_interval=open_interval;
    if(open_interval)
	  _inf_interval=i;
    else{
	  _levels=new int[1];
	  _levels[0]=i;
	}
  }

  /**
   * Stores the given array itself, keeping its order and any duplicates.
   */
  public SetofDepthLevels(int[] ints){
	_open_interval=false;
    _levels=ints;
  }

  //gets:
  public boolean get_open_interval(){
    return _open_interval;
  }

  public int get_inf_interval(){
    return _inf_interval;
  }

  public int[] get_levels(){
    return _levels;
  }

  //others:
  public String print(){
    // An interval prints as "[2, +inf[", and {1,4} prints as "{1, 4}".
    if(_open_interval)
	  return "["+_inf_interval+", +inf[";
	String result="{";
    for(int i=0;i<_levels.length;i++){
	  result+=""+_levels[i];
      if(i<_levels.length-1)
	    result+=", ";
	}
	return result+"}";
  }

  /**
   * Adds one to each depth: {0,2} gives {1,3}, and [2,+inf[ gives [3,+inf[.
   */
  public SetofDepthLevels succs(){
    if(_open_interval)
	  return new SetofDepthLevels(true,_inf_interval+1);
    else{
	  int[] nlevels=new int[_levels.length];
      for(int i=0;i<_levels.length;i++)
	 	nlevels[i]=_levels[i]+1;
      return new SetofDepthLevels(nlevels);
    }
  }

  /**
   * Depths stay at 0 or above: the root has no parent, so {0,3} gives {2} and [0,+inf[ stays
   * [0,+inf[.
   */
  public SetofDepthLevels preds(){
	if(_open_interval)
	  return new SetofDepthLevels(true,Math.max(_inf_interval-1,0));
	else{
      int[] nlevels=new int[_levels.length];
      for(int i=0;i<_levels.length;i++)
	    nlevels[i]=_levels[i]-1;
      // Intersecting with N drops the -1 that a level 0 produces.
      return intersect(new SetofDepthLevels(nlevels),N);
    }
  }

  public SetofDepthLevels all_succs(){
    if(_open_interval)
      return new SetofDepthLevels(true,_inf_interval+1);
	else{
      // The interval starts one past the smallest level: {3,1} gives [2,+inf[. An empty set has
      // no descendants.
      if(_levels.length==0)
        return this;
      int mini=_levels[0];
      for(int i=1;i<_levels.length;i++)
        if(_levels[i]<mini)
          mini=_levels[i];  
      return new SetofDepthLevels(true,mini+1);
    }
  }

  public SetofDepthLevels all_preds(){
    if(_open_interval)
      return N;
    else{
      // Ancestors of nodes at depth at most maxi lie at depths 0 to maxi-1: {3,1} gives {0,1,2},
      // and {0} or the empty set give the empty set.
      int maxi=0;
      for(int i=0;i<_levels.length;i++)
	    if(_levels[i]>maxi)
		  maxi=_levels[i]; 
      int[] nlevels=new int[maxi];
      for(int i=0;i<maxi;i++)
        nlevels[i]=i;
      return new SetofDepthLevels(nlevels);
	}
  }

  private boolean find(int i, int[] ints){
	boolean found=false;
	// The loop test is re-evaluated on each pass, so scanning stops at the first match.
	for(int k=0;!found&k<ints.length;k++)
	  if(i==ints[k])
		found=true; 
    return found;
  }

  private void copy(int[] from, int[] to){
	for(int k=0;k<from.length;k++)
	  to[k]=from[k];
  }

  /**
   * Returns a new array, one longer, with i appended; callers must use the returned array.
   */
  private int[] add(int i, int[] ints){
    int[] tmp=new int[ints.length];
	copy(ints,tmp); 
	ints=new int[ints.length+1];
	copy(tmp,ints); 
	ints[ints.length-1]=i;
    return ints;
  }

  /**
   * Keeps ints1 as it is, duplicates included, then appends each ints2 value not yet present:
   * {1,1} and {2,1} give {1,1,2}.
   */
  private int[] union(int[] ints1, int[] ints2){
	int[] nints=new int[ints1.length];
    copy(ints1, nints);
	for(int i=0;i<ints2.length;i++){
	  int j=ints2[i];
  	  if(!find(j,nints))
        nints=add(j,nints);
	}
    return(nints);
  }
 
  /**
   * Keeps the values of ints1 that occur in ints2, in ints1's order and with ints1's duplicates.
   */
  private int[] intersect(int[] ints1, int[] ints2){
	int[] ints=new int[0];
	for(int i=0;i<ints1.length;i++){
	  int j=ints1[i];
      if(find(j, ints2))
		ints=add(j,ints);
	}
	return ints;
  }

  /**
   * An interval absorbs a finite set by lowering its bound to the smallest level: [3,+inf[ with
   * {1,5} gives [1,+inf[. Two intervals keep the smaller bound.
   */
  public SetofDepthLevels union(SetofDepthLevels s1, SetofDepthLevels s2){
	SetofDepthLevels result=null;    
    if(s1.get_open_interval()){
		  if(!s2.get_open_interval()){
			int mini=s1.get_inf_interval();
			for(int i=0;i<s2.get_levels().length;i++)
				if(s2.get_levels()[i]<mini)
				  mini=s2.get_levels()[i];
			result=new SetofDepthLevels(true,mini);
			return result;
         }else{
			int mini=s1.get_inf_interval();
            if(s2.get_inf_interval()<mini)
				mini=s2.get_inf_interval();
			result=new SetofDepthLevels(true,mini);
		 }
    }else{
		if(s2.get_open_interval()){
		  int mini=s2.get_inf_interval();
		  for(int i=0;i<s1.get_levels().length;i++)
			if(s1.get_levels()[i]<mini)
			  mini=s1.get_levels()[i];
          result=new SetofDepthLevels(true,mini);
		  return result;
	    }else
          result=new SetofDepthLevels(union(s1.get_levels(), s2.get_levels()));
    }  
	return result;
  }

  public SetofDepthLevels intersect(SetofDepthLevels s1, SetofDepthLevels s2){
	SetofDepthLevels result=null;    
    if(s1.get_open_interval()){
		  if(!s2.get_open_interval()){
			int[] nints=new int[0];
			  for(int i=0;i<s2.get_levels().length;i++){
				int j=s2.get_levels()[i];
				// the interval includes its lower bound
				if(j>=s1.get_inf_interval())
					nints=add(j,nints);
			  }
			result=new SetofDepthLevels(nints);
			return result;
         }else{
			// Two intervals meet at the larger bound: [1,+inf[ and [4,+inf[ give [4,+inf[.
			int maxi=s1.get_inf_interval();
  			if(s2.get_inf_interval()>maxi)
				maxi=s2.get_inf_interval();
			result=new SetofDepthLevels(true,maxi);
		 }
    }else{
		if(s2.get_open_interval()){
		  int[] nints=new int[0];
		  for(int i=0;i<s1.get_levels().length;i++){
			int j=s1.get_levels()[i];
			// the interval includes its lower bound
			if(j>=s2.get_inf_interval())
			  nints=add(j,nints);
		  }
          result=new SetofDepthLevels(nints);
		  return result;
	    }else
          result=new SetofDepthLevels(intersect(s1.get_levels(), s2.get_levels()));
    }  
	return result;
  }

  /**
   * Unknown axis names yield null. following and preceding give [1,+inf[ whatever this set holds,
   * and the sibling axes keep the same depths.
   */
  public SetofDepthLevels get_levels_by(String axis){
	SetofDepthLevels result=null;
	if(axis.equals("self"))
      result=this;
	else if(axis.equals("child"))
      result=succs(); 
	else if(axis.equals("parent"))
      result=preds();
    else if(axis.equals("ancestor"))
	  result=all_preds();  
	else if(axis.equals("descendant"))
 	  result=all_succs();  
	else if(axis.equals("descendant-or-self"))
	  result=union(this,all_succs());
	else if(axis.equals("ancestor-or-self"))
	  result=union(this,all_preds());
	else if(axis.equals("following"))
	  result=new SetofDepthLevels(true,1);
	else if(axis.equals("preceding"))
	  result=new SetofDepthLevels(true,1);
	else if(axis.equals("following-sibling"))
	  result=this;
	else if(axis.equals("preceding-sibling"))
	  result= this;
	else
      result=null;
    return (result);
  }
}
