/*
 * Builds a MONA guide that tracks node depth up to a computed maximum, and the per-variable
 * restrictions that tie set variables to guide states. Depth restrictions are collected first
 * through add_restriction. compute_guide_depth takes the deepest level they mention, and get_guide
 * and get_restriction then use that depth. reset_restrictions must come first because it creates
 * the list.
 */
package fr.dalrirex.wam.ws2s.xpath;

import java.util.ArrayList;

import org.apache.xpath.core.CoreExpressionFactory;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;

public class XPathContainmentGuide {
   static CoreExpressionFactory factory = new XQueryExpressionFactory();

   private int _maxdepth;
   private ArrayList _restrictions;

   public int max (int i, int j) {
       if (i> j) return i; else return j;
   }


   /**
    * Resets the depth to 0, so is_guide_useful is false until compute_guide_depth sees a level
    * above 0.
    */
   public void reset_restrictions() {
      _restrictions = new ArrayList ();
      _restrictions.clear();
      _maxdepth = 0 ;
   }

   public void add_restriction (SetofDepthLevels levels) {
       _restrictions.add(levels);
   }

   /**
    * Takes the largest explicit level, or the lower bound of an open interval. Example:
    * restrictions {1,3} and "open from 2" give depth 3.
    */
   public void compute_guide_depth() {
       int max_level_to_describe = 0;
       for (int i=0; i<_restrictions.size(); i++) {
           SetofDepthLevels lv = (SetofDepthLevels) _restrictions.get(i);
           if (!lv.get_open_interval()) {
               for (int k=0; k<lv.get_levels().length; k++)
                  if (lv.get_levels()[k] > max_level_to_describe)
                              max_level_to_describe = lv.get_levels()[k];
           }
           else if (lv.get_inf_interval()>max_level_to_describe)
                       max_level_to_describe = lv.get_inf_interval();
       }
       _maxdepth = max_level_to_describe;
   }

   /**
    * A depth of 0 means no restriction reaches below the root level, and the caller then skips the
    * guide entirely.
    */
   public boolean is_guide_useful() {
      if (_maxdepth>0) return true;
      else return false;
   }

   public String get_guide() {
      return guide (_maxdepth);
   }

   /**
    * Places variables in universe u0, which guide declares alongside u1.
    */
   public String get_default_restriction() {
      return "[u0] ";
   }

   /**
    * Depends on _maxdepth, so call it after compute_guide_depth. Open from 2 with depth 4 gives
    * "[level2, level3, level4, ss_all_succs] ". If the lower bound exceeds the depth, only
    * "[ss_all_succs] " remains. An empty set gives no restriction, since MONA rejects "[]".
    */
   public String get_restriction (SetofDepthLevels levels) {
    if (!levels.get_open_interval() && levels.get_levels().length == 0)
        return "";
    String result = "[";

    if (levels.get_open_interval())
    {
        for (int i=levels.get_inf_interval(); i<= _maxdepth; i++) {
            result+=get_level(i);
            result+=", ";
        }
        result+=get_all_succs();
    }
    else {
      for (int k = 0; k< levels.get_levels().length; k++)
        {
          result += get_level(levels.get_levels()[k]);
          if (k< levels.get_levels().length-1)
              result+= ", " ;
        }
    }

    result+="] ";

    return result;
   }

  private String  get_level (int i) {
       return "level"+i;
  }

  private String get_all_succs () {
     return "ss_all_succs";
  }

  /**
   * Below level0, each level i sends its first successor to level i+1 and its second to level i
   * itself, so only first successors increase depth. Depth 0 sends level0 directly to
   * ss_all_succs.
   */
  private String guide (int level) {
    String g = "\n#Generated Guide, depth: "+level;
    if (level==0) {
      g+=  "\nguide \t ss_root-> ("+get_level(0)+", ss_epsilon),";
      g+= "\n\t\t "+get_level(0)+" -> ("+get_all_succs()+", ss_epsilon2),";
      g+="\n\t\t ss_epsilon -> (ss_epsilon, ss_epsilon),";
      g+= "\n\t\t ss_epsilon2 -> (ss_epsilon2, ss_epsilon2),";
      g+= "\n\t\t "+get_all_succs()+" -> ("+get_all_succs()+", "+get_all_succs()+");";
    } else  {
      g+=  "\nguide \t ss_root-> ("+get_level(0)+", ss_epsilon),";
      g+= "\n\t\t "+get_level(0)+" -> ("+get_level(1)+", ss_epsilon2),";
                g+="\n\t\t ss_epsilon -> (ss_epsilon, ss_epsilon),";
                g+= "\n\t\t ss_epsilon2 -> (ss_epsilon2, ss_epsilon2),";
      // The last level, i == level, sends its first successor to ss_all_succs, which absorbs every
      // deeper node.
      for (int i=1; i<level+1; i++)
         {
          int si = i+1;
          if (i<level)
             g+= ("\n\t\t "+get_level(i)+" -> ("+get_level(si)+", "+get_level(i)+"),");
          else
             g+= ("\n\t\t "+get_level(i)+" -> ("+get_all_succs()+", "+get_level(i)+"),");
         }
      g+= "\n\t\t "+get_all_succs()+" -> ("+get_all_succs()+", "+get_all_succs()+");";
    }

    // Every guide ends with the two universes u0 and u1, which the default restriction refers to.
    g+= "\n\nuniverse u0: 0, u1 :1;\n";
    return g;
  }

}
