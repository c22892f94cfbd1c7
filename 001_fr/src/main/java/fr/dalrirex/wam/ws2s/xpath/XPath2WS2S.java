/*
 * Turns an XPath expression string into WS2S formula text: the string is parsed by a shared
 * expression factory, and a shared traversal walks the tree, calling back the visit methods here.
 * The visit methods talk through three parallel stacks (context variable, result variable,
 * depth-level set): each caller pushes one of each just before a traversal, and the visited method
 * pops them. Fresh first-order variables come from a counter that restarts with each translation.
 * Element names met in name tests pile up in a list of characteristic-set names, which the
 * declare_/bind helpers later render as parameter lists, partitions and quantifier prefixes.
 * Existential quantifiers are either written inline or gathered into a separate block, and an
 * optional guide either records depth restrictions or supplies their text.
 */
package fr.dalrirex.wam.ws2s.xpath;

import fr.dalrirex.wam.xpath.BaseVisitor;
import fr.dalrirex.wam.xpath.DefaultExprTraversal;
import fr.dalrirex.wam.xpath.Visitor;

import java.util.ArrayList;
import java.util.Stack;

import org.apache.xml.QName;
import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreExpressionFactory;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.NameTest;
import org.apache.xpath.expression.NodeTest;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;

/**
 * Translates an XPath expression into a WS2S formula text. The visitor passed to each traversal is
 * the translator itself, and every visit method pops one context variable, one result variable and
 * one depth-level set that its caller pushed just before traversing.
 */
public class XPath2WS2S extends BaseVisitor {

	/**
	 * Static, so it is shared by every instance, the singleton included. When true, the emitted
	 * axis, self and root predicates take the set X as an extra first argument.
	 */
	public static boolean _use_old_formulation = false;
	public static final boolean debug = false;

	/**
	 * Shared parser that turns expression strings into Expr trees for string2Expr.
	 */
	static CoreExpressionFactory factory = new XQueryExpressionFactory();
	/**
	 * Instance handed out by singleton(); its stacks, symbol list and quantifier block are shared
	 * by every caller that uses it.
	 */
	private static XPath2WS2S deriv = new XPath2WS2S();
	/**
	 * Each traverse call is given this translator as visitor, so visit methods recurse by calling
	 * traverse on their own subexpressions.
	 */
	protected static DefaultExprTraversal tr = new DefaultExprTraversal();	
	
	public final boolean inlined_partition=true;
	
	/**
	 * Pairs the formula built for a subexpression with the set of depth levels its result node can
	 * lie on; callers read both to build the parent formula.
	 */
	public class VResult {
		private String _ws2s;
		private SetofDepthLevels _levels;
		
		public VResult(String ws2s_formula, SetofDepthLevels levels) {
			_ws2s = ws2s_formula;
			_levels = levels;
		}

		public String get_formula() {
			return _ws2s;
		}

		public SetofDepthLevels get_depthlevels() {
			return _levels;
		}
	}

	
	// These lines must be ws2s identifiers!!
	public final String initial_context_node = "x";
	/**
	 * Must match the literal pair "x" and "y" that xpath2WS2S pushes, since surroundByPred
	 * declares these as the first-order parameters.
	 */
	public final String initial_result_node = "y";

	/**
	 * When set, a name test whose name is in _to_replace writes X plus _replacement into the
	 * formula instead of X plus the name.
	 */
	private boolean _collapse_independant_csets;
	private ArrayList _to_replace;
	private String _replacement;
	private String ws2s_sets;


	protected Variable m_dotAlias;

	// To generate fresh variables in the underlying WS2S formula!
	private int varindex;

	// When in the ws2s formulation the name of a set
	// is encountered it must be stored in this list
	// so that reallocations of sets in the ws2s tool
	// boxes can be set up properly.
	private ArrayList union_of_characteristicsets;

	/**
	 * Recording mode adds restrictions to the guide only when it is non-null; in inserting mode it
	 * is read without a check, so it must be set.
	 */
	private XPathContainmentGuide _guide;

	private boolean _insert_restriction;

	/**
	 * When true, declare_with_restriction sends each ex1 prefix to _existential_quantifs instead
	 * of writing it inline.
	 */
	private boolean _alternation_free;

	/**
	 * Grows across translations and is emptied only by resetComparison.
	 */
	private String _existential_quantifs;

	public XPath2WS2S(){
		union_of_characteristicsets = new ArrayList();
		resetComparison();	
	}

	// For multiple successive applications, 
	// reset the fresh variable counter
	public void resetVarIndex(){
		varindex = 0;
	}

	/**
	 * Clears the stacks, the symbol list and the quantifier block, but not varindex or the mode
	 * flags. The stack fields are initialized before the constructor body runs, so calling this
	 * from the constructor is valid.
	 */
	public void resetComparison(){
		contextnodestack.clear();
		resultnodestack.clear();
		_depthlevels.clear();
		union_of_characteristicsets.clear();
		_existential_quantifs = "";
	}

	// Implementation of stacks to record target
	private Stack contextnodestack = new Stack();
	private Stack resultnodestack = new Stack();

	/**
	 * Pre-increments, so after a reset the first name is "x1". The digit suffix keeps these
	 * distinct from the root names "x" and "y".
	 */
	private String newfreshvar(){
		varindex++;
		return "x"+varindex;
	}

	private void push(String x, String y){
		contextnodestack.push(x);
		resultnodestack.push(y);
	}

	private String popcontext(){
		return (String)contextnodestack.pop();
	}
	private String popresult(){  
		return (String)resultnodestack.pop();
	}

	/**
	 * Kept in step with the two variable stacks; every traverse call is preceded by one pushlevel.
	 */
	private Stack _depthlevels = new Stack();

	private void pushlevel(SetofDepthLevels levels) {
		_depthlevels.push(levels);
	}
	
	private SetofDepthLevels poplevel(){  
		return (SetofDepthLevels)_depthlevels.pop();
	}

	/**
	 * Linear scan that keeps first-seen order and drops duplicates; for the names a, b, a the list
	 * becomes [a, b]. That order fixes the order of set parameters in every generated list.
	 */
	private void addsymbol(String symbol){
		boolean f = false;
		for (int k = 0; ((!f) & (k < union_of_characteristicsets.size())); k++)
			f = symbol.equals(union_of_characteristicsets.get(k));
		if (!f) union_of_characteristicsets.add(symbol);
	}

	/**
	 * With symbols [a, b] this yields "pred P (var2 X, var1 x, var1 y, var2 Xa, var2 Xb) = expr;".
	 * It must run after translation, when the symbol list is complete.
	 */
	protected String surroundByPred(String exprname, String expr){
		String r = "pred "+exprname+" (var2 X, var1 "+initial_context_node+", var1 "+initial_result_node+ cSetsFormalParamList(false,false) +") = ";
		r+=expr+";";
		return r;
	}


	/**
	 * Every entry starts with ", " so the text can follow existing parameters; with [a] and both
	 * flags it gives ", var2 Xa, var2 X_other, var2 Xstar".
	 */
	private String cSetsFormalParamList(boolean xstar, boolean xother){
		String r ="";
		if (union_of_characteristicsets.size() > 0){
			for (int k = 0; k < union_of_characteristicsets.size(); k++)
				r+= ", var2 X"+ union_of_characteristicsets.get(k);
		}
		if (xstar & xother)
			r+= ", var2 X_other, var2 Xstar";
		else{
			if (xother) r+= ", var2 X_other";
			else if (xstar) r+= ", var2 Xstar";
		}
		return r;
	}

	/**
	 * A comma comes before the X_other or Xstar names only when some set names came first; [] with
	 * xother gives "X_other", and [a, b] gives "Xa, Xb, X_other".
	 */
	protected String cSetsEffectiveParamList(boolean xstar, boolean xother){
		String r ="";
		if (union_of_characteristicsets.size() > 0){
			for (int k = 0; k < union_of_characteristicsets.size(); k++){
				r+= "X"+ union_of_characteristicsets.get(k);
				if (k < union_of_characteristicsets.size()-1) r+= ", ";
			}
		}
		String c = r.equals("") ? "" : ", ";
		if (xstar & xother)
			r+= c+"X_other, Xstar";
		else{
			if (xother) r+= c+"X_other";
			else if (xstar) r+= c+"Xstar";
		}
		return r;
	}


	/**
	 * Makes X the union of all sets plus X_other, with every pair disjoint. For [a, b] the
	 * constraints are empty(Xa inter Xb), empty(Xa inter X_other) and empty(Xb inter X_other),
	 * which is n(n-1)/2 + n in all.
	 */
	protected String declare_partition(){
		String r = "pred partition(var2 X";
		r += cSetsFormalParamList(false, true);
		r += ") =\n ( X = ";
		for (int k = 0; k < union_of_characteristicsets.size(); k++)
			r+= "X"+union_of_characteristicsets.get(k)+" union ";
		r += "X_other)";
		for (int k = 0; k < union_of_characteristicsets.size(); k++){
			for (int l = k+1; l < union_of_characteristicsets.size(); l++)
				r += " \n& empty(X"+union_of_characteristicsets.get(k)+ " inter X"+union_of_characteristicsets.get(l)+")";  
			r += " \n& empty(X"+union_of_characteristicsets.get(k)+ " inter X_other)";
		}
		return r+";\n";
	}
	
	/**
	 * Bare universal prefix that ends in " \n", leaving the body to the caller; [a] gives "all2
	 * X_other : all2 Xa :  \n".
	 */
	protected String declare_char_sets(){
		String r = "all2 X_other :";
		for (int k = 0; k < union_of_characteristicsets.size(); k++)
			r+= " all2 X"+union_of_characteristicsets.get(k)+" : ";
		return r+" \n";
	}
	
	/**
	 * Puts disjointness into where clauses: each set is disjoint from X_other and from each
	 * earlier set. For [a, b] the second clause is "empty(X_other inter Xb) & empty(Xb inter Xa)".
	 * The union equation is left to declare_X_union.
	 */
	protected String declare_inlined_partition(){
		String r = "all2 X_other :";
		for (int k = 0; k < union_of_characteristicsets.size(); k++){
				r+= " all2 X"+union_of_characteristicsets.get(k)+" where ";
			r += "empty(X_other inter X"+union_of_characteristicsets.get(k)+ ")";
			for (int l = 0; l < k; l++){
				r += " & empty(X"+union_of_characteristicsets.get(k)+ " inter X"+union_of_characteristicsets.get(l)+")";  
			}
			r+=" : ";
		}
		return r+" \n";
	}
	
	
  protected String declare_X_union(){
		String r = " X = ";
		for (int k = 0; k < union_of_characteristicsets.size(); k++)
			r += "X"+union_of_characteristicsets.get(k)+" union ";
		r+="X_other";
		return r;
	}
	
	/**
	 * The argument order passed to partition (X, then the sets, then X_other) matches the formal
	 * order produced by declare_partition.
	 */
	protected String declare_xtree(){
		String r = "\npred xtree(var2 X"+cSetsFormalParamList(false, true)+") = partition(X,";
		r += cSetsEffectiveParamList(false, true)+") &";
		r+= " prefix_closed(X);\n"; 
		return r;
	}

	/**
	 * Quantifies the sets first and X_other last, the reverse of the order used by
	 * declare_char_sets.
	 */
	protected String bindCSets(){
		String r = "";
		for (int k = 0; k < union_of_characteristicsets.size(); k++){
			r+= "all2 X"+union_of_characteristicsets.get(k)+": ";
		}
		r+= "all2 X_other : ";
		return r;
	}

	protected String declareCSetsfree(){
		String r = "var2 ";
		for (int k = 0; k < union_of_characteristicsets.size(); k++){
			r+= "X"+union_of_characteristicsets.get(k)+", ";
		}
		r+= " X_other; ";
		return r;
	}

	/**
	 * Binds Xstar to the union of X_other and every collected set, e.g. "let2 Xstar=X_other union
	 * Xa union Xb in ".
	 */
	protected String bindCstar(){
		String s = "";
		if (union_of_characteristicsets.size() > 0){
			s = "let2 Xstar=X_other union ";
			for (int k = 0; k < union_of_characteristicsets.size(); k++){
				s+= "X"+union_of_characteristicsets.get(k);
				if (k < union_of_characteristicsets.size()-1) s+= " union ";
			}
		}
		else {
			s = "let2 Xstar=X_other";
		}
		s+= " in ";
		return s;
	}


	/**
	 * Pops all three stack entries even when they end up unused, which keeps the stacks balanced.
	 * For root() the result equals the context node and the level becomes singleton_0.
	 */
	public Visitor.VisitResult visitFunctionCall(FunctionCall func) {
		String x = popcontext();			
		String y = popresult();			
		SetofDepthLevels level = poplevel();
		String s = ""; 
		if ( func.getFunctionQName().getLocalPart().equals("root") ) {
			level = SetofDepthLevels.singleton_0;
			if ( _use_old_formulation ) {
				s = "(" + "root1(X,"+x+") & "+ x+"="+y+" & "+x + " in X)";
			}
			else {
				s = "(" + "root1("+x+") & "+ x+"="+y+" & "+x + " in $)";
			}
		}
		return new Visitor.VisitResult(Visitor.SKIP_ALL, new VResult(s, level));
	}

	/**
	 * The context item maps to self between the popped context and result nodes and keeps the
	 * incoming level.
	 */
	public Visitor.VisitResult visitContextItem(Expr expr){
		String x = popcontext();
		String y = popresult();
		SetofDepthLevels level = poplevel();
		String s = "";
		if ( _use_old_formulation ) {
			s = "self(X"+","+x+","+y+")"; 
		}
		else {
			s = "self("+x+","+y+")"; 
		}
		return new Visitor.VisitResult(Visitor.SKIP_ALL, new VResult(s,level));
	}


	/**
	 * Membership test by equals. It is reached only when collapsing is on, because of the
	 * short-circuit at its call site, so _to_replace may be null otherwise.
	 */
	protected boolean must_be_replaced(String s){
		boolean f = false;
		for (int k=0; ((!f) & (k < _to_replace.size())); k++)
			if ( s.equals(_to_replace.get(k)) ) {
				f = true;
			}
		return f;
	}


  /**
   * A filter step translates its primary expression with the same x, y and level. An axis step
   * emits the axis name without hyphens as a predicate (following-sibling gives
   * followingsibling(x,y)) and takes its level from get_levels_by. Each predicate then runs with y
   * as context and a fresh result node.
   */
  public Visitor.VisitResult visitStep(StepExpr expr){
		String x = popcontext();
		String y = popresult();
		SetofDepthLevels level = poplevel();
		String result_formula = "";
		SetofDepthLevels result_level = null;
		VResult result = null;
		
		String symbol = "";
		if ( expr.isFilterStep()){
			Visitor.VisitResult vr = null;
			try {
				push(x,y);
				pushlevel(level);
				vr = (Visitor.VisitResult)tr.traverse(expr.getPrimaryExpr(),this);
			} catch (XPath20Exception filterEx) { 
				filterEx.printStackTrace(); 
			}
			result = (VResult)vr.getResult(); 
			result_formula = result.get_formula();
			result_level = result.get_depthlevels();
		}
		else {
			String axisName = null;
		  try{
				axisName = expr.getAxisName();
				result_formula = axisName.replaceAll("-","");
				result_level = level.get_levels_by(axisName);
			}
			catch(XPath20Exception axisEx) {
				axisEx.printStackTrace();
			}

			if ( _use_old_formulation ) {
				result_formula += "(X,"+x+","+y+")";
			}
			else {
				result_formula += "("+x+","+y+")";
			}
			
			NodeTest nt = null;
			try{ nt = expr.getNodeTest(); }
			catch (XPath20Exception e) { e.printStackTrace(); }			
			QName qn = null;
			if (nt.isNameTest()){
		  	NameTest nameTest = (NameTest)nt;
				try{ qn = nameTest.getName(); }
				catch(XPath20Exception nameEx) { nameEx.printStackTrace(); }
				if (qn != null) {
					symbol = qn.getLocalPart();
					addsymbol(symbol);	
				}
			}
			if ( _use_old_formulation ) {
				// With no name, the old formulation emits " & y in X", i.e. membership in the
				// whole set X.
				if ((qn == null) | symbol.equals("")) symbol = "";
				result_formula += " & "+y+" in X"+symbol;	
			}
			else {
				if ((qn == null) | symbol.equals("")) {
					result_formula += " & "+y+" in $";
				}
				else {
					// Only the formula text is changed; addsymbol has already recorded the
					// original name, so it still appears in the parameter lists.
					if (_collapse_independant_csets && must_be_replaced(symbol)){
						symbol = this._replacement;
					}
					result_formula += " & "+y+" in X"+symbol;
				}
			}
		}
		// Predicates only filter, so the step reports the axis level, not the predicate levels.
		SetofDepthLevels ylevel = result_level; 
		for (int k=0; k < expr.getPredicateCount(); k++) {
			Visitor.VisitResult predResult = null;
			String z = newfreshvar();
			String s = "";
			try {
				push(y,z);
				pushlevel(ylevel);
				predResult = (Visitor.VisitResult)tr.traverse(expr.getPredicateAt(k),this);
				result = (VResult)predResult.getResult();
				result_level = result.get_depthlevels();
				s = declare_with_restriction(z, result_level, true);
			} catch (XPath20Exception predEx) { predEx.printStackTrace();	}
			// For child::a[child::b] with inline quantifiers and no restriction this gives
			// "child(x,y) & y in Xa & ex1 x1 : child(y,x1) & x1 in Xb".
			result_formula += s + result.get_formula();
		}
		return new Visitor.VisitResult(Visitor.SKIP_ALL, new VResult(result_formula,ylevel));
  }

  /**
   * Cases 0 and 23 join operands with "|" and union their levels. Cases 1 and 22 join them with
   * "&", and the default case chains them with "&". Every operand starts from the same context
   * node and incoming level.
   */
  public Visitor.VisitResult visitOperator(OperatorExpr expr){
		String x = popcontext();
		String y = popresult();
		SetofDepthLevels level = poplevel();		
		Visitor.VisitResult vr = null;
		VResult result = null;
		String result_formula = "";
		SetofDepthLevels result_level = null;
		
		int operatorType = expr.getOperatorType(); 
		String z = "";

		switch (operatorType) {
			case 0 :
			case 23 :
				// disjunction of the operands
				for (int i=0; i < expr.getOperandCount(); i++) {
					try { 
						push(x,y);
						pushlevel(level);
						vr = (Visitor.VisitResult)tr.traverse(expr.getOperand(i),this);
					}  
					catch (XPath20Exception e1) { e1.printStackTrace(); }
					result = (VResult)vr.getResult();
					if (i==0) {
						result_formula = "("+result.get_formula()+")";
						result_level = result.get_depthlevels();
					}
					else {
						result_formula += " | ("+result.get_formula()+")";
						result_level = result_level.union(result_level, result.get_depthlevels());
					}
				}
			break;
			case 1 :
			// Every operand of intersect binds y, narrowing the running level. Each later operand of
			// "and" gets a fresh existential result node restricted to its own levels, since the
			// operands of "and" select different nodes.
			case 22 :
				// conjunction: each further operand gets its own fresh result node
				for (int i=0; i < expr.getOperandCount(); i++) {
					try {
						// For case 22 the level stays that of the first operand, since later
						// operands select other nodes.
						if (i==0 | operatorType == 1) { push(x,y); }
						else {
							z = newfreshvar();
							push(x,z);
						}
						pushlevel(level);
						vr = (Visitor.VisitResult)tr.traverse(expr.getOperand(i),this);
					} catch (XPath20Exception e1) { e1.printStackTrace(); }
					result = (VResult)vr.getResult();
					if (i==0) {
						result_formula = "("+result.get_formula()+")";
						result_level = result.get_depthlevels();
					}
					else if (operatorType == 1) {
						result_level = result_level.intersect(result_level, result.get_depthlevels());
						result_formula += " & ("+result.get_formula()+")";
					}
					else {
						result_formula += declare_with_restriction(z, result.get_depthlevels(), true) + " ("+result.get_formula()+")";
					}
				}
			break;
			case 5 :
			break;
			default: 
				// Operands share x and y and are joined with "&" (with "& ~" for except). The level is
				// always N.
				for (int i=0; i < expr.getOperandCount(); i++) {
					try { push(x,y);
								pushlevel(level);
						vr = (Visitor.VisitResult)tr.traverse(expr.getOperand(i),this);
					}  
					catch (XPath20Exception e1) { e1.printStackTrace(); }
					result = (VResult)vr.getResult();
					result_level = SetofDepthLevels.N;
					if (i == 0) { result_formula = result.get_formula(); }
					else if (operatorType == 2) { result_formula += " & ~("+result.get_formula()+")"; }
					else { result_formula += " & ("+result.get_formula()+")"; }
				}
		}
		// The outer parentheses keep the result intact when callers conjoin it with other text.
		return new Visitor.VisitResult(Visitor.SKIP_ALL,new VResult("("+result_formula+")",result_level));
  }
   
  /**
   * In recording mode the levels go to the guide and the quantifier is plain; in inserting mode
   * the guide's restriction text is placed between "ex1 " and the variable. Inline with
   * leading_and, variable x2 and no restriction gives " & ex1 x2 : ".
   */
  private String declare_with_restriction(String var, SetofDepthLevels levels, boolean leading_and){
		String result = "ex1 ";
		if ( !_insert_restriction ) {
			if (_guide != null) {
				_guide.add_restriction(levels);
			}
		} else {
			result += _guide.get_restriction(levels);
		} 
	  	result += var + " : ";
  		// Quantifiers are moved to the separate block and only the leading "&" is inlined.
  		// Callers read them with existential_quantif_block.
  		if ( _alternation_free ) {
  			// quantifiers are collected in a separate block
  			_existential_quantifs += result;
  			return leading_and ? " & " : "";
  		}
  		else {
  			if ( leading_and ) result = " & " + result;
  			return result;
  		}
 	}
  		
	/**
	 * Chains operands through fresh nodes: the first runs from x, the last ends at y, and each
	 * starts at the level the previous one produced. For three operands: "ex1 x1 : A(x,x1) & ex1
	 * x2 : B(x1,x2) & C(x2,y)".
	 */
	public Visitor.VisitResult visitPath(PathExpr expr) {
		String x = popcontext();
		String y = popresult();
		SetofDepthLevels level = poplevel();
		Visitor.VisitResult vr = null;
		VResult result = null;
		String result_formula = "";
		SetofDepthLevels result_level = null;
		
		int i = 0;
		// Allocated before the first traversal, so it gets a lower index than any fresh variable
		// created inside the first operand.
		String z = newfreshvar();
		
		result_formula = ""; 
		try {
			push(x,z);
			pushlevel(level);
			vr = (Visitor.VisitResult)tr.traverse(expr.getOperand(i),this);
			result = (VResult)vr.getResult();
			result_level = result.get_depthlevels();
			result_formula = declare_with_restriction(z, result_level, false);			
		} catch (XPath20Exception e1) { e1.printStackTrace(); }
		++i;
		result_formula += result.get_formula();
		// Starts as z so that with two operands the loop is skipped and the last operand reads
		// from x1 directly.
		String w = z;
		for (; i < expr.getOperandCount()-1; i++) {
			w = newfreshvar();
			String a = "";
			try {
				push(z,w);
				pushlevel(result_level);
				vr = (Visitor.VisitResult)tr.traverse(expr.getOperand(i),this);
				result = (VResult)vr.getResult();
				result_level = result.get_depthlevels();
				a = declare_with_restriction(w, result_level, true);
			} catch (XPath20Exception e1) { e1.printStackTrace(); }
			z = w;
			result_formula += a + result.get_formula();
		}
		try {
			push(w, y);
			pushlevel(result_level);
			vr = (Visitor.VisitResult)tr.traverse(expr.getOperand(expr.getOperandCount()-1),this);
		} catch (XPath20Exception e1) { e1.printStackTrace(); }
		result = (VResult)vr.getResult();
		result_formula += " & "+result.get_formula();
		result_level = result.get_depthlevels();
		return new Visitor.VisitResult(Visitor.SKIP_ALL,new VResult(result_formula,result_level));
	}

	public void errormessage(String s){
		System.out.print(s);
	}
  
	private String printExpr(Expr expr){ 
			if (expr == null) return "null!";
			else return "# "+expr.getString(false);
  }

	/**
	 * Parses and returns the expression's own string rendering, with no translation.
	 */
	public String expandXPath(String s){
		Expr expr = string2Expr(s);
		return expr.getString(false);
	}

	/**
	 * Seeds the stacks with the fixed "x"/"y" pair and level N, because the traversal visits this
	 * translator.
	 */
	private String xpath2WS2S(Expr expr){
		// Only the variable counter is reset here; the symbol list and quantifier block carry over
		// until resetComparison.
		resetVarIndex();
		push("x", "y");
		pushlevel(SetofDepthLevels.N);
		Visitor.VisitResult vr = null;
		try {
			vr = (Visitor.VisitResult)tr.traverse(expr,this);
		} catch (XPath20Exception e) { throw new IllegalStateException(e); }
		return ((VResult)vr.getResult()).get_formula();
	}

	private Expr string2Expr(String s){
		Expr expr = null;
		// Parse errors surface as IllegalArgumentException wrapping the parser exception.
		try { expr = factory.createExpr(s); }
	  catch (XPath20Exception e) { throw new IllegalArgumentException(e); }
		return expr;
	}
	
	
	/**
	 * Holds the ex1 prefixes in creation order, for translations run with alternation_free on.
	 */
	public String existential_quantif_block() {
		return _existential_quantifs;
	}

	/**
	 * No guide, no restriction, alternation-free: quantifiers go to the block and must be read
	 * with existential_quantif_block.
	 */
	public String xpath2ws2s(String s) {
		return xpath2ws2s(s,null,false,true);
	}
	
	public String xpath2ws2s(String s, 
			XPathContainmentGuide guide, boolean insert_restriction, boolean alternation_free){
		_alternation_free = alternation_free;
		_insert_restriction = insert_restriction;
		// Collapsing is switched off here, but _to_replace and _replacement keep whatever the last
		// full call set.
		_collapse_independant_csets = false;
		_guide = guide;
		Expr e = string2Expr(s);
		return xpath2WS2S(e);
	}

	public String xpath2ws2s(String s, ArrayList to_replace, String replacement,
			XPathContainmentGuide guide, boolean insert_restriction, boolean collapse_independant_csets, boolean alternation_free){
		_alternation_free = alternation_free;
		_collapse_independant_csets = collapse_independant_csets;
		_to_replace = to_replace;
		_replacement = replacement;
		_guide = guide;
		_insert_restriction = insert_restriction;
		Expr e = string2Expr(s);
		return xpath2WS2S(e);
	}

 public static XPath2WS2S singleton(){ return deriv; }

 /**
  * Writes the static flag, so it changes the output of every instance, not just this one.
  */
 public void set_old_formulation(boolean b) { _use_old_formulation = b; }
}
