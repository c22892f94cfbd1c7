package fr.dalrirex.wam.ws2s.xpath;

import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.ws2s.treetype.GTABasedDTDDecisionProblem;

import java.util.ArrayList;

/**
 * Builds a WS2S formula for one XPath expression under a DTD type and reports whether the solver
 * finds it satisfiable.
 */
public class XPathSatisfiability extends GTABasedDTDDecisionProblem {

  /* Enable use of characteristic sets as XPath guide */
  public static boolean _use_guide = false;
  

  public XPathSatisfiability (FormulaPool pool) {
    super ("XPath Satisfiability", pool);
  }
  
  /**
   * Returns "" when there are no sets. Otherwise it declares one second-order variable "X<name>"
   * per set, e.g. sets [a, b] give "var2 Xa, Xb;". Because "&" does not short-circuit, guide must
   * be non-null even when the guide is off.
   */
  protected String declare_csets (XPathContainmentGuide guide, ArrayList csets ) {

    if (csets.size() == 0) return "";
    String r = "# Characteristic sets\n"  + "var2 ";

    if (_use_guide & guide.is_guide_useful()) {
      r +=  guide.get_default_restriction();
    }
 
    for (int k = 0; k < csets.size(); k++) {
      r += "X" +csets.get(k);
      if (k == csets.size() - 1) {
	r += ";" ;
      } 
      else {
	r += ", ";
      }
    }
    return r;
  }
  private int max (int i, int j) {
    if (i > j) return i;
      return j;
  }

  /**
   * Makes the sets pairwise disjoint, and gives "" for fewer than two sets. For [a, b] it yields
   * "((all1 x : x in Xa =>x notin Xb)&\n(all1 x : x in Xb =>x notin Xa))".
   */
  protected String declare_csets_partition (ArrayList csets) {

    if (csets.size() < 2) return "";
    String r = "# Partition\n" ;
    r += "(";
    for (int k = 0; k < csets.size(); k++) {
      r += "(all1 x : x in X" +csets.get(k) +" =>" ;
      for (int l = 0; l < csets.size(); l++) {
        if (l != k) {
          r += "x notin X" +csets.get(l);
          if (l < csets.size() - 1){
              // For the last set the last other index is size-2, so this stops a trailing " & ".
              // For other sets, the l < size-1 test already does so.
              if(!(k == csets.size()-1 & l == csets.size()-2)){
        	  r += " & ";
              }
          }
        }
      }
      r += ")" ;
      if (k < csets.size()-1) r += "&\n";
    }

    r += ")";
    return r;
  }

  public void decide_satisfiability (String  expr1, 
                                     String  dtdfile,
                                     String  start_nt,
                                     boolean computeExamples, boolean silent) {

    String e1 =  "\"" + expr1 + "\"";
    String result = "";



    String formula = formulate (expr1, dtdfile, start_nt, computeExamples, silent);

    // Result codes: 1 (valid: no document of the type has a selected node) not satisfiable, 0 or 3
    // satisfiable (the counter-example is a witness document), 2 problem.
    int r = silentdecide (formula, computeExamples);
    String perf  =  " [Total Time: " + super.get_solvertotaltime()+"]" + "\n";
    String counter_example = "";
    String example = "";
    if ( computeExamples ) {
      counter_example = super.get_counter_example() + "\n";
      example = super.get_example() + "\n";
    }

    switch ( r ) {
    case 0:
      result = e1 + " satisfiable " + perf + counter_example;
      break;
    
    case 1:
      result = e1 + " not satisfiable " + perf;
      break;

    case 2:
      result = "Problem during satisfiability test " + perf ;
      break;
    
      case 3:
          result = e1 + " satisfiable " + perf + counter_example;
          break;

    default:
      result = "Unexpected return value." ;
      break;
    }
    
    
    System.out.println(result + "\n");

    
  }

  /**
     Formulate the decidability problem
  */
  private String formulate (String  expr1, 
                            String  dtdfile,
                            String  start_nt,
                            boolean generateCounterExample,
			    boolean silent) {
    
    BTT btt = get_dtd_translation(dtdfile, start_nt, silent);

    String prolog = "";


    String type = get_ws2s(btt, _guidegen, false);


    XPathCharacteristicSetBuilder builder = new XPathCharacteristicSetBuilder(); 
    XPath2WS2S deriv = XPath2WS2S.singleton();
    // Clears state on the shared translator before a new expression is translated.
    deriv.resetComparison();

    ArrayList csets = builder.getCharacteristicSets(expr1);
    // The DTD's labels join the sets, so all are declared and pairwise disjoint.
    for (String l : get_labels(btt)) if (!csets.contains(l)) csets.add(l);
    // Binders inline: the alternation-free form leaves them to a block that is not emitted.
    String q1 = deriv.xpath2ws2s(expr1, null, false, false);
    String s = "ws2s;\n" + "# XPath Satisfiability \n";

    s += "# XPath expression is: \n";

    s += "# " + deriv.expandXPath(expr1) + "\n";
    s +=  "\n# Data Model\n";
    s += "var2 ";
    
    
    // $ is the tree: nonempty, closed upward from .0/.1 successors, with a root r whose .1
    // successor is absent.
    s += "$ where ~empty($) & (all1 x : all1 y : ((y=x.1 | y=x.0) & (y in $)) => x in $) & ex1 r : r in $ & r^=r & r.1 notin $;" ;
    s += "\n\n";
    s += declare_csets(_guidegen, csets);
    s +=  "\n\n";

    s += XPathAxes.ws2sDefinition();

    // The type comes before the queries, which use the label sets it constrains.
    s += "\n\n# XML Type\n";
    s += type ;

    s += "\n\n# Queries (parameters are context and result nodes)\n";

    // Names of the context and result node variables
    String x = "x";
    String y = "y";

    s += "pred xpath1 (var1 " + x + ", var1 " + y + ")= " ;
    s += q1 + ";\n";

    s += "\n\n# Problem formulation \n";
    
    // The partition constraint is placed as the premise of the query formula.
    String p = this.declare_csets_partition(csets);
    if (!p.equals(""))
    	{ s += p; s += "\n"; s += "=>"; s += "\n"; }

    // Valid exactly when no node is selected in any document of the type. The context node is one
    // of the document's: self::d held for a d outside $.
    s += "(all1 " + x + " where " + x + " in $ : all1 " + y + " : (xpath1(" + x + "," + y + ") => false));";

    return s;
    
  }


  public static void main (String[] args) {

    XPathSatisfiability pb = new XPathSatisfiability(new FormulaPool(System.out));

    String relative_path = "sampleDTDs/";
    
    pb.decide_satisfiability("a/b/c", relative_path+"sample.dtd" , "person" , false, false);
  }

}
