/*
 * Turns two XPath expressions into the text of a WS2S (MONA) problem that states containment or
 * equivalence, then hands that text to the inherited decision procedure and reports the result.
 * The formulation path works in four steps. It gathers the characteristic sets of both
 * expressions. It splits them into shared sets and sets that belong to one expression only. It
 * translates each expression through the shared XPath2WS2S singleton, with an optional depth
 * guide. Finally it builds the data model, the axes, the query predicates and the final quantified
 * implication. The instance fields keep the set lists between process_csets and the declaring
 * methods.
 */
package fr.dalrirex.wam.ws2s.xpath;

import java.util.ArrayList;

/**
 * Functional part of the Containment check algorithm.
 * Input: two XPath Queries.
 * Output: Decisions of containment of the path expressions.
 */

public class XPathContainment extends WS2SDecisionProblem {

  /**
   * Static and mutable, so every instance shares it; main sets it from the -noguide option before
   * deciding.
   */
  public static boolean _use_guide             = false;
  /**
   * When true, formulation emits no query predicates or final implication, only the problem
   * heading.
   */
  public static boolean _reduce_alternations   = false;

  public static boolean optimization_by_considering_types = false;

  public static final boolean show_graphs = true;

  public static final boolean _collapse_independant_charsets = false;
  public static final boolean _old_formulation = false;

  /**
   * Group names passed to the translator for the sets found in only one expression; each name is
   * added to _to_declare only when that expression has such sets.
   */
  public static final String _collapse1 = "1";
  public static final String _collapse2 = "2";

  /**
   * Filled by formulation and then split by process_csets; they are stale until formulation runs
   * again.
   */
  private ArrayList _csets1;
  private ArrayList _csets2;
  private ArrayList _independant_csets1;
  private ArrayList _independant_csets2;
  private ArrayList _intersection_csets;
  private ArrayList _global_union_csets;
  private ArrayList _to_declare;

  private boolean _graphicalUserInterface;

  
  /** Create a new Containment Check object, optionally deciding with the graphical user interface */
  public XPathContainment (boolean graphicalUserInterface) {
    super ("XPath Containment");
    _graphicalUserInterface = graphicalUserInterface;            
  } 

  /**
   * Always goes to formulation, whatever the value of _old_formulation.
   */
  private String formulate_xpath_comparison (String expr1, String expr2, boolean equiv, boolean generateCounterExample) {
      return formulation(expr1,expr2,equiv,generateCounterExample);
  }

  /** Translate an XPath comparison problem into a WS2S one (prefix-closed set formulation). */
  private String old_formulation (String expr1, String expr2, boolean equiv,boolean generateCounterExample) {

    // The singleton is shared, so the flag set here stays set for any later translation through
    // it.
    XPath2WS2S deriv = XPath2WS2S.singleton();
    deriv.set_old_formulation(true);
    deriv.resetComparison();

    String q1 = deriv.xpath2ws2s(expr1);
    String  q2 = deriv.xpath2ws2s(expr2);

    String s = "";

    // display the formalism
    s += "ws2s;\n" +
         "# Containment Check between \n" +
         "# Input XPath expression 1: \n" +
         "# " + deriv.expandXPath(expr1) + "\n" +
         "# Input XPath expression 2: \n" +
         "# " + deriv.expandXPath(expr2) + "\n";
    s+= "\n# Data Model\n" +
        "pred prefix_closed(var2 X) = (all1 x : all1 y : ((y=x.1 | y=x.0) & (y in X)) => x in X);\n\n";

    if (generateCounterExample) {
        s+= deriv.declare_partition();
        s+= deriv.declare_xtree();
    }

    s+= "\n# Definition of Axes";
    s+= XPathAxes.old_ws2sDefinition();

    s+= "\n\n# Queries (parameters are context and result nodes and characteristic sets)\n";
    String nameExpr1 = "xpath1";              // just used inside this function
    String nameExpr2 = "xpath2";

    s+= deriv.surroundByPred(nameExpr1,q1) + "\n";
    s+= deriv.surroundByPred(nameExpr2,q2);

    s+= "\n\n# Problem formulation \n";

    // this is required to obtain the parameters of each xpath predicate
    // starting with ', ' followed by the the list of parameters
    String params = deriv.cSetsEffectiveParamList(false,false);
    params= ", "+params;
    if (params.equalsIgnoreCase(", "))
        params = "";

    // parameters of xtree: X followed by the characteristic sets
    String xtreeparams = deriv.cSetsEffectiveParamList(false,true);
    xtreeparams =  "X, " + xtreeparams;

    // In counter-example mode X is a free variable bound by xtree. Otherwise X ranges over all
    // prefix-closed sets covering the union of the characteristic sets.
    if (generateCounterExample) {
        s+= deriv.declareCSetsfree();
        s+= "var2 X where xtree("+xtreeparams+");"+deriv.bindCstar() + " all1 " + "x" + " where " +
                "x" + " in X : all1 " + "y" + " where " + "y" + " in X : " ;

    } else {

        if (!optimization_by_considering_types)           // declares partitions for each charset
          s+= deriv.declare_inlined_partition();

        s+= deriv.declare_char_sets()+
                "all2 X where " +
                deriv.declare_X_union() +
                " & prefix_closed(X) : ";
        s+= " all1 " + "x" + " where " + "x" + " in X : " +
            "all1 " + "y" + " where " + "y" + " in X : "; }

    String relation;
    if (equiv)
      relation = "<=>";
    else relation = "=>";
    // For a containment check with params ", A" this yields "(xpath1(X,x,y, A) => xpath2(X,x,y,
    // A));".
    String pb = ("("+nameExpr1 + "("+"X,"+"x"+","+"y"+params+") "+
                relation+" "+
                nameExpr2 + "(" +"X,"+"x"+","+"y"+params+"));");
    s += pb;
    return s;
  }

  /** Tells whether s occurs in csets */
  protected boolean find_in_csets (String s, ArrayList csets) {
     // Linear scan that stops at the first match, so process_csets takes quadratic time in the
     // number of sets.
     boolean f = false;

    for (int k= 0; !f & k<csets.size(); k++)
      if (s.equals(csets.get(k)))
        f = true;
    return f;
  }

  /**
   * Example: csets1 [a,b] and csets2 [b,c] give independent1 [a], independent2 [c], intersection
   * [b], union [a,b,c] and _to_declare [b, "1", "2"]. Duplicates inside one list are dropped from
   * the intersection and the union, but not from the independent lists.
   */
  protected void process_csets() {
    _independant_csets1 = new ArrayList();
    _independant_csets2 = new ArrayList();
    _intersection_csets = new ArrayList();
    _global_union_csets = new ArrayList();
    _to_declare = new ArrayList();

    _independant_csets1.clear();
    _independant_csets2.clear();
    _intersection_csets.clear();
    _global_union_csets.clear();
    _to_declare.clear();

    for (int k=0; k<_csets1.size(); k++) {
      String s = ((String) _csets1.get(k));
      if (!find_in_csets(s, _csets2))
        _independant_csets1.add(s);
      else if (!find_in_csets(s, _intersection_csets))
        _intersection_csets.add(s);
      if (!find_in_csets(s, _global_union_csets))
        _global_union_csets.add (s);
    }
    for (int k=0; k<_csets2.size(); k++) {
      String s = ((String) _csets2.get(k));
      if (!find_in_csets(s, _csets1))
        _independant_csets2.add(s);
      else if (!find_in_csets(s, _intersection_csets))
        _intersection_csets.add(s);
      if (!find_in_csets(s, _global_union_csets))
        _global_union_csets.add (s);
    }
    _to_declare.addAll(_intersection_csets);

    if (_independant_csets1.size()>0)
        _to_declare.add(_collapse1);
    if (_independant_csets2.size()>0)
        _to_declare.add(_collapse2);
  }

  /** Declare variable names for characteristic sets in the problem.
   *  Must be called only once
   */
  protected String declare_csets(XPathContainmentGuide guide) {

      // Declares the whole union rather than _to_declare. With [a,b] and no guide the result is "#
      // Characteristic sets\nvar2 Xa, Xb;".
      ArrayList csets = _global_union_csets;

      // Returning early avoids emitting a bare "var2 " with no variables.
      if (csets.size() ==0) return "";
      String r = "# Characteristic sets\nvar2 ";

      if (_use_guide & guide.is_guide_useful())
          r+= guide.get_default_restriction();

      for (int k=0; k<csets.size(); k++) {
        r+= ("X" + csets.get(k));
        if (k==csets.size()-1) r+= ";";
        else r+= ", ";
      }
      return r;
  }

  private int max (int i1, int i2) {
      if (i1 > i2) return i1;
      else
          return i2;
  }

  /**
   * With one set or none there is nothing to exclude. With [a,b,c] each set gets a clause such as
   * "(all1 x : x in Xa =>x notin Xb & x notin Xc)". The clauses are joined with "&", and the
   * separator test skips the trailing " & " even in the last clause, whose final excluded set is
   * at index size-2.
   */
  protected String declare_csets_partition () {
      ArrayList csets = _global_union_csets;
      if (csets.size() < 2) return ""; // no partition to be computed in this case

      String r = "# Partition\n";
      r+= "(";
      for (int k=0; k<csets.size(); k++) {
        r+= ("(all1 x : x in X"+(csets.get(k)+ " =>"));
                for (int l=0; l<csets.size(); l++) {
                    if (l != k) {
                        r+= "x notin X"+csets.get(l);
                        if (l<csets.size()-1 & (!(k==csets.size()-1 & l==csets.size()-2)))
                            r+= " & ";
                    }
                }
        r+= ")";
        if (k<csets.size()-1)
          r+= "&\n";
      }
      r+= ")";
      return r;
  }

  /** Translate an XPath containment or equivalence problem into a WS2S one. */
  private String formulation (String expr1, String expr2, boolean equiv,boolean generateCounterExample) {

    // These stay empty in reduce-alternations mode, where no predicate uses them.
    String x = "";       // names of the context and result node variables
    String y = "";

    XPathCharacteristicSetBuilder builder = new XPathCharacteristicSetBuilder();
    XPath2WS2S deriv = XPath2WS2S.singleton();
    deriv.resetComparison();;

    // The sets must be computed and split before translation, because each query receives its own
    // independent list and group name.
    _csets1 = builder.getCharacteristicSets(expr1);
    _csets2 = builder.getCharacteristicSets(expr2);

    process_csets();

    XPathContainmentGuide guide = new XPathContainmentGuide();
    guide.reset_restrictions();

    String q1 = deriv.xpath2ws2s(expr1, _independant_csets1, _collapse1, guide, false, false, _reduce_alternations);
    String q2 = deriv.xpath2ws2s(expr2, _independant_csets2, _collapse2, guide, false, false, _reduce_alternations);
    // The guide is handed to both translations before its depth is computed from the restrictions
    // it holds.
    guide.compute_guide_depth();


    String s = "ws2s;\n" +
               "# Containment Check between \n" +
               "# Input XPath expression 1: \n" +
               "# " + deriv.expandXPath(expr1) + "\n" +
               "# Input XPath expression 2: \n" +
               "# " + deriv.expandXPath(expr2) + "\n";

    // get_restriction depends on the guide depth, which is known only now. So when the guide is
    // used, both queries are translated a second time with the guide flag set, replacing the first
    // results.
    if (_use_guide & guide.is_guide_useful()) {
        s = s + guide.get_guide();
        q1 = deriv.xpath2ws2s(expr1, _independant_csets1, _collapse1, guide,true, false, _reduce_alternations);
        q2 = deriv.xpath2ws2s(expr2, _independant_csets2, _collapse2, guide,true, false, _reduce_alternations);
    }

    s += "\n# Data Model\n";

    // $ is the tree domain. It must be non-empty and closed under taking the parent, and it must
    // have a root r, its own parent, whose second successor is not in $.
    s+= "var2 ";

    if (_use_guide & guide.is_guide_useful())                 // default restriction for all CSETS
        s+= guide.get_default_restriction();

    // non-empty, prefix-closed set with a root r
    s+= "$ where ~empty($) & " +
        "(all1 x : all1 y : ((y=x.1 | y=x.0) & (y in $)) => x in $) & " +
        "ex1 r : r in $ & r^=r & r.1 notin $;";

    s+= "\n\n";

    // declaration of the characteristic sets
    s+=  declare_csets(guide);
    s+= "\n\n";

    // definition of the axes
    s+= XPathAxes.ws2sDefinition();

    // Both predicates take only x and y. The characteristic sets are free variables declared above
    // rather than parameters.
    if (!_reduce_alternations) {
        // XPath queries as predicates over context and result nodes
        s+= "\n\n# Queries (parameters are context and result nodes)\n";
        x = "x";
        y = "y";
        s+= "pred xpath1 (var1 "+x+", var1 "+y+")= ";
        s+= q1 + ";"+"\n";

        s+= "pred xpath2 (var1 "+x+", var1 "+y+")= ";
        s+= q2 + ";"+"\n";

        s+= "\n\n# Problem formulation \n";

        // computes partitions of X: for exemple if charsets X1 and X2 are found in the
        // XPath expressions, then declare_csets_partition will create a formula saying that
        // a node belongs to at the most one charset.
        String p = declare_csets_partition();
        if (!p.equals("")) {
          s+= p;
          s+= "\n";
          s+= "=>";
          s+= "\n";
        }

        // Gives "(all1 x : all1 y : (xpath1(x,y)=> xpath2(x,y)));", or "<=>" in place of "=>" for
        // equivalence.
        s+= "(all1 " + x +" : all1 "+ y + " : " +  "(xpath1("+x+","+y+")";
        if (equiv)
            s+= "<=>";
        else
            s+= "=>";
        s+= " xpath2("+x+","+y+")));";
    }
    else {
        s+= "\n\n# Problem Formulation\n";
    }

    return s;
  }

  public String formulate_xpath_containment (String expr1, String expr2, boolean generateCounterExample) {
    return formulate_xpath_comparison(expr1,expr2,false,generateCounterExample);
  }

  public String formulate_xpath_equivalence (String expr1, String expr2, boolean generateCounterExample) {
    return formulate_xpath_comparison(expr1,expr2,true,generateCounterExample);
  }


  /**
   * Returns the decider's code, which decide_containment reads as 1 contained, 0 or 3 not
   * contained, and 2 a problem.
   */
  private int compareXPath (String expr1, String expr2, boolean equiv,boolean generateCounterExample) {
    String s =  formulate_xpath_comparison(expr1,expr2,equiv,generateCounterExample);
    if (_graphicalUserInterface)
    	return decide_with_graph(s, "Checking containment between '" + expr1 + "' and '" + expr2 + "'");
    else
    	return silentdecide(s,generateCounterExample);
  }

  public int checkXPathContainment (String expr1, String expr2, boolean generateCounterExample, String filename) {
    return compareXPath(expr1,expr2,false,generateCounterExample);
  }

  public int checkXPathContainment (String expr1, String expr2, boolean generateCounterExample) {
      return compareXPath(expr1,expr2,false,generateCounterExample);
  }

  public int checkXPathEquivalence (String expr1, String expr2, boolean generateCounterExample, String filename) {
      return compareXPath(expr1,expr2,true,generateCounterExample);
  }

  public int checkXPathEquivalence (String expr1, String expr2, boolean generateCounterExample) {
      return compareXPath(expr1,expr2,true,generateCounterExample);
  }

  /* Decides containment between two XPath Expressions without counter examples */
  public String decide_containment(String path1, String path2, int i) {
    // Only the solver's total time, prefixed with the caller's index i, is returned; the decision
    // itself is not included.
    checkXPathContainment(path1,path2,false);
    return i+"\t"+super.get_solvertotaltime();
  }

  /* Decides containment between two XPath Expressions with counter examples with formated output */
  public void decide_containment(String path1, String path2, boolean computeExamples) {

    String e1 = "\"" + path1 + "\"";
    String e2 = "\"" + path2 + "\"";
    String s = "";
    // The counter-example text is fetched only when examples were requested, and it is printed
    // only for a not-contained result.
    int r = checkXPathContainment(path1,path2,computeExamples);
    String perf=" [Total Time: "+super.get_solvertotaltime()+"]"+"\n";
    String counter_example_res = "";
    String example_res = "";
    if (computeExamples)  {
      counter_example_res = super.get_counter_example()+"\n";
      example_res = super.get_example()+"\n";
    }

    switch (r) {
      case 0 :
      case 3 :   s = e1 + " is not contained in " + e2 + perf + counter_example_res;
               break;
      case 1 :  s = e1 + " is contained in " + e2+ perf;
                break;
      case 2 :     s = "Problem during comparison of "+ e1 + " and " + e2 + perf;
                break;
      default :          s = "Unexpected return value.";
    }
    System.out.println(s+"\n");
  }

  public static void main(String[] args) {
    // Accepts two to four arguments. Options are positional: the third must be -stats and the
    // fourth -noguide, so "-noguide" given alone in third place prints the usage.
    int nb = args.length;
    boolean correct_args;
    correct_args = ((nb>=2) & (nb<=4));
    boolean  ui = false;
    boolean guides = true;
    if (nb>=3) {
        if (args[2].compareToIgnoreCase("-stats") == 0)
             ui = true;
        else    // faulty option.
            correct_args = false;
    }
    if (nb>=4) {
        if (args[3].compareToIgnoreCase("-noguide") == 0)
             guides =false;
        else
            correct_args = false;
    }

    if (!correct_args)  {
        String s =
           "Usage: XPathContainment \'xpath1\' \'xpath2\' (-stats) (-noguide) \n"+
           "where: \n" +
           "  xpath1 and xpath2 are XPath expressions;\n"+
           "  -stats is an optional argument used to switch on real-time time statistics on automata "+
           "operations performed during the decision procedure;\n" +
           "  -noguide is an optional argument to disable the construction and use of the XPath specific guide built "+
           "to accelerate the decision procedure.";

        System.out.println(s);
    }
    else  {
        XPathContainment pb = new XPathContainment(ui);
        // Set on the static flag before deciding, since formulation and declare_csets read it from
        // there.
        _use_guide = guides;
        pb.decide_containment(args[0],args[1], true);
    }
  }
}
