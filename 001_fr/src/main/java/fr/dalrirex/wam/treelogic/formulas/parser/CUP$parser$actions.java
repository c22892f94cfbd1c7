/*
 * Turns each grammar reduction of the formula parser into a value. do_action receives a reduction
 * number and the parser's symbol stack, reads the values of the right-hand-side symbols at fixed
 * offsets below top, and builds a Formula, a parameter list, a variable list or a list of
 * attribute values. It wraps that value in a new Symbol spanning the first to the last consumed
 * symbol. Formulas are built through the parser's pool and reservedPredicates, so every action
 * shares the pool's variable table and predicate registry. Order matters for LET: variable uses
 * and definitions are reduced before the enclosing LET, which checks them and then closes the
 * variables, so later uses of the same name get fresh ones.
 */
package fr.dalrirex.wam.treelogic.formulas.parser;

import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.Variable;
import fr.dalrirex.wam.treelogic.preliminaries.SetofVariables;

import java.util.ArrayList;
import java.util.HashSet;

/** cup generated class to encapsulate user supplied action code.*/
@SuppressWarnings({"rawtypes", "unchecked", "unused"})
class CUP$parser$actions {
 // The parser that owns these actions. They reach its pool, reservedPredicates, _out warning
 // stream and symbol factory through this reference, so the pool's state carries over from one
 // reduction to the next within a parse.
 private final parser parser;
    
    /** returns string representation of LET/IN formula f
     * @param vars variables bound in LET/IN
     * @param f formula after IN.
     * @return string representation of LET/IN formula.
     * */
    public String getLet (ArrayList<Variable> vars, Formula f){
    	// Used only to build the text of LET error messages. Each variable contributes name=bound
    	// formula, with ", " between pairs and nothing after the last. For example, variables x
    	// and y bound to a and b give "LET x=a, y=b IN " followed by f, all in their string forms.
    	// Every variable needs a non-null bound formula, or calling getStringRepresentation on it
    	// throws NullPointerException.
    	String let = "";
		for(int j=0; j<vars.size(); j++){
			let += vars.get(j).getStringRepresentation()+"="+vars.get(j).getBoundFormula().getStringRepresentation()+(j==vars.size()-1?"":", ");			
		}
		// An empty list yields "LET  IN " followed by f, with two spaces between the keywords.
		return "LET "+let+" IN "+f.getStringRepresentation();
    }
    
  /** Constructor */
  CUP$parser$actions(parser parser) {
    // Keeps the parser so the actions can build formulas through its pool and symbol factory;
    // nothing else is initialised.
    this.parser = parser;
  }

  /** Method with the actual generated action code. */
  public final java_cup.runtime.Symbol CUP$parser$do_action(
    int                        act_num,
    java_cup.runtime.lr_parser CUP$parser$parser,
    java.util.Stack            stack,
    int                        top)
    throws java.lang.Exception
    {
      /* Symbol object for return from actions */
      java_cup.runtime.Symbol result;

      /* select the action based on the action number */
      switch (act_num)
        {
          /*. . . . . . . . . . . . . . . . . . . .*/
          case 0: // program ::= formula
            {
              // Stack layout used by the cases below: top is the index of the topmost symbol and
              // peek() is the last symbol of the production. elementAt(top-k) is the symbol k
              // positions earlier, so a production of n symbols starts at top-(n-1).
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;

		// The top-level formula must have no free variables. A free variable here was used without
		// a LET definition or predicate parameter binding it, and only the first one is reported.
		if(!f.getFreeVariables().isEmpty()){// undefined variables appearing in main formula
			Variable v= f.getFreeVariables().get(0);
			// The name the user wrote is preferred; a variable without one is reported under its
			// formal name instead.
			String varname = v.getUserGivenVarName();
			if (varname==null)
				varname = v.getFormalVarName();					
			throw new Exception("Error: variable " + varname + " occurs undefined in the main formula.");
		}
		RESULT=f;
              // The new symbol's span runs from its first to its last consumed symbol; for a
              // one-symbol production both ends are peek().
              result = parser.getSymbolFactory().newSymbol("program",4, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 1: // $START ::= program EOF
            {
              Object RESULT =null;
		int start_valleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int start_valright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		// program sits one below the EOF token on top of the stack, and its Formula becomes the
		// value handed back as the parse result.
		Formula start_val = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		RESULT = start_val;
              result = parser.getSymbolFactory().newSymbol("$START",0, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          /* ACCEPT */
          CUP$parser$parser.done_parsing();
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 2:
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		// Passes the topmost formula through unchanged. The span starts two symbols below top, so
		// the two symbols before the formula count as consumed but contribute no value here.
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT=f;
              result = parser.getSymbolFactory().newSymbol("program",4, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 3:
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int nright = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		// The predicate name lies four symbols below the body formula, so this production has five
		// symbols and carries no parameter list.
		String n = (String)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
		// With no parameters to check, the body is registered under the name with an empty
		// SetofVariables.
		parser.pool.registerPredicate(n,new SetofVariables(),f);
	RESULT=null;	
              result = parser.getSymbolFactory().newSymbol("predicate_definition",5, ((java_cup.runtime.Symbol)stack.elementAt(top-4)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 4: // predicate_definition ::= PREDICATE_NAME OPEN_PARENTHESIS function_params CLOSE_PARENTHESIS EQUALS formula
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int nright = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String n = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int fun_paramsleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int fun_paramsright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		// function_params arrives in reverse source order (see case 6), so index i counts from the
		// last parameter written. In p(#a, c) = ..., the non-variable c is reported as parameter
		// 0.
		ArrayList<Formula> fun_params = (ArrayList<Formula>)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
		SetofVariables vars= new SetofVariables();
		// Starts from every free variable of the body. Each parameter is removed from this set as
		// it is accepted, so whatever remains afterwards was used in the body without being
		// declared as a parameter.
		SetofVariables unbound_vars= f.getFreeVariables();
		String v = "";
		for(int i=0; i<fun_params.size(); i++){
			Formula form = fun_params.get(i);
			// A parameter must be a Variable. An atom such as a bare NAME, or any other formula in
			// parameter position, is rejected before it is cast.
			if (!(form instanceof Variable)){
				throw new Exception("Syntax error in definition of predicate "+n+": parameter "+i+" is not a variable.");
			}
			Variable var = (Variable)form;
			// Any variable whose type code is not 2 is rejected, with a message telling the user
			// to write # rather than $.
			if(var.getVarType()!=2){
				throw new Exception("Syntax error in definition of predicate "+n+": predicate parameters should start with #, not $.");				
			}
			// Checked before add, so a repeated parameter such as p(#a, #a) fails on its second
			// occurrence.
			if(vars.contains_variable(var)){
				throw new Exception("Error : predicate "+n+" has several parameters with the same name.");
			}
			vars.add(var);
			// remove_variable returns false when the parameter was not free in the body. That case
			// is only a warning, printed to the parser's output stream, and the parameter stays in
			// vars.
			if(!unbound_vars.remove_variable(var)){
				parser._out.println("Warning: unused parameter '"+var.getUserGivenVarName()+"' in definition of predicate "+n+".");
			}
			v+=var.getStringRepresentation()+(fun_params.size()-1 != i ?", ":"");
		}
		// Once every parameter has been removed, any free variable left over is undefined in the
		// body; only the first is named in the error.
		if(!unbound_vars.isEmpty()){// undefined variables in predicate definition.
			throw new Exception("Error: variable " + unbound_vars.get(0).getUserGivenVarName() + " occurs undefined in definition of predicate "+n+".");
		}
		// Registration comes after all checks, so a definition that throws above is not
		// registered.
		parser.pool.registerPredicate(n,vars,f);
	RESULT=null;	
              result = parser.getSymbolFactory().newSymbol("predicate_definition",5, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 5: // function_params ::= formula
            {
              ArrayList<Formula> RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		// Starts a one-element list that case 6 extends with each further comma-separated formula.
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
		 ArrayList<Formula> params= new ArrayList<Formula>();
		 params.add(f);
                 RESULT=params;
              result = parser.getSymbolFactory().newSymbol("function_params",2, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 6: // function_params ::= function_params COMMA formula
            {
              ArrayList<Formula> RESULT =null;
		int paramsleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int paramsright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		// The list object built by the inner function_params reduction is changed in place and
		// reused as this reduction's value.
		ArrayList<Formula> params = (ArrayList<Formula>)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
                // Each later parameter is inserted at index 0, so the list ends up in reverse
                // source order. For (a, b, c) the reductions give [a], then [b, a], then [c, b,
                // a].
                params.add(0,f);
                RESULT = params;
              result = parser.getSymbolFactory().newSymbol("function_params",2, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 7: // formula ::= TRUE
            {
              Formula RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int xright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Object x = (Object)((java_cup.runtime.Symbol) stack.peek()).value;
              // The token's own value x is not used; only its position feeds the span. The formula
              // itself is whatever the pool's getTrue returns.
              RESULT = parser.pool.getTrue();
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 8: // formula ::= FALSE
            {
              Formula RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int xright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Object x = (Object)((java_cup.runtime.Symbol) stack.peek()).value;
              // Same as TRUE, taking the pool's getFalse formula.
              RESULT = parser.pool.getFalse();
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 9: // formula ::= NAME
            {
              Formula RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int xright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String x = (String)((java_cup.runtime.Symbol) stack.peek()).value;
              // A NAME becomes an atom of kind 0. A string constant in case 10 uses kind 1, and
              // attribute forms in cases 41 and 42 use kind 2, so this integer is what separates
              // the three when the pool builds them.
              RESULT = parser.pool.Atomic(x,0);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 10: // formula ::= StringConstant
            {
              Formula RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int xright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String x = (String)((java_cup.runtime.Symbol) stack.peek()).value;
              // Same as case 9 but with kind 1, so a quoted constant and a bare name with the same
              // text become different atoms.
              RESULT = parser.pool.Atomic(x,1);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 11: // formula ::= CoLoN
            {
              Formula RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int xright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Object x = (Object)((java_cup.runtime.Symbol) stack.peek()).value;
              // The colon token stands for the pool's current context formula, the same formula
              // case 23 passes to select when no context is written.
              RESULT = parser.pool.get_context();
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 12: // formula ::= formula OR formula
            {
              Formula RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Formula e1 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula e2 = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
              // The operands are the formulas at top-2 and top; the operator token between them is
              // skipped. Precedence and associativity were already settled by the parse tables
              // before this action runs.
              RESULT = parser.pool.Or(e1,e2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 13: // formula ::= formula AND formula
            {
              Formula RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Formula e1 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula e2 = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
              // Same operand layout as OR, combined with the pool's And.
              RESULT = parser.pool.And(e1,e2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 14: // formula ::= formula IMPLY formula
            {
              Formula RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Formula e1 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula e2 = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
              // Implication is not a separate connective. e1 => e2 is encoded as Or(Negate(e1),
              // e2), the same structure the pool builds for NOT e1 OR e2.
              RESULT = parser.pool.Or(parser.pool.Negate(e1),e2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 15: // formula ::= formula DOUBLEARROW formula
            {
              Formula RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Formula e1 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula e2 = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
              // Equivalence is expanded to (e1 AND e2) OR (NOT e1 AND NOT e2). e1 and e2 each
              // appear twice in the result, so both subformulas are referenced from two places in
              // the tree.
              RESULT = parser.pool.Or(parser.pool.And(e1,e2),parser.pool.And(parser.pool.Negate(e1),parser.pool.Negate(e2)));
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 16: // formula ::= OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula e = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Parentheses only group. The inner formula at top-1 is returned unchanged, while
              // the span covers both parenthesis tokens.
              RESULT = e;
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 17: // formula ::= NOT formula
            {
              Formula RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula e = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
              // Negation goes through the pool's Negate, the same call the implication and
              // equivalence encodings use.
              RESULT = parser.pool.Negate(e);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 18: // formula ::= LT POS_MOD_INT GT formula
            {
              Formula RESULT =null;
		int pleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int pright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		// The modality number is the POS_MOD_INT value two below the formula. The tokens around it
		// add nothing to the value, and the Integer goes to EMod as it is.
		Integer p = (Integer)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
              RESULT = parser.pool.EMod(p,f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 19: // formula ::= BOXLT POS_MOD_INT GT formula
            {
              Formula RESULT =null;
		int pleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int pright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Integer p = (Integer)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
             // Same four-symbol layout as case 18, built with UMod instead of EMod.
             RESULT = parser.pool.UMod(p,f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 20: // formula ::= $VARIABLE_NAME_INT
            {
              Formula RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int xright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String x = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		// A $ variable reuses the open variable the pool returns for its name, such as one created
		// by an earlier use inside the same binding. A missing or already closed variable is
		// replaced by a fresh one with no bound formula yet; a later definition of the name in
		// case 78 or 79 sets its formula when the lookup finds it still open.
		Variable v = parser.pool.getVarFromUserGivenName(x);
		if (v==null|| !v.isOpen())
			v = parser.pool.FreshNaryFPVar(x,null);
		RESULT = v;
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 21: // formula ::= SHARP_VARIABLE_NAME_INT
            {
              Formula RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int xright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String x = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		Variable v = parser.pool.getVarFromUserGivenName(x);
		// Same lookup as case 20, but a missing or closed name is turned into a variable by
		// PredicateVar instead of a fixpoint variable.
		if (v==null || !v.isOpen())
			v = parser.pool.PredicateVar(x);
		RESULT = v;		
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 22: // formula ::= LET definition IN formula
            {
              Formula RESULT =null;
		int varsleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int varsright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ArrayList<Variable> vars = (ArrayList<Variable>)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
		// The Mu formula is built first and checked afterwards. If any check below throws, the
		// exception leaves this action and RESULT is never returned.
		RESULT = parser.pool.Mu(vars, f);
		// A HashSet drops repeats. In LET $x=a, $x=b IN f, case 78 creates $x bound to b, then
		// case 79 finds it still open, rebinds it to a and appends it again. That gives a list of
		// 2 but a set of 1, which is rejected here.
		HashSet<Variable> var_set=new HashSet<Variable>(vars);		
		if (var_set.size()<vars.size()){
			throw new Exception("Multiple variable occurence in LET binder of '"+getLet(vars,f)+"'");
		}
		SetofVariables var_set_all = new SetofVariables();
		for (int i=0;i<vars.size();i++){
			// Each bound formula must pass areVariablesGuarded; the first one that fails aborts
			// the whole LET.
			if(!vars.get(i).getBoundFormula().areVariablesGuarded()){
					throw new Exception("Unguarded variable use in '"+getLet(vars,f)+"'");
			}
			// The bound formula is replaced by its removeZeroModalities form before its free
			// fixpoint variables are collected, so the collection below sees the rewritten
			// formula.
			vars.get(i).setBoundFormula(vars.get(i).getBoundFormula().removeZeroModalities());
			// addVariablesOnce merges the free fixpoint variables of all bound formulas into one
			// set without repeats.
			var_set_all.addVariablesOnce(vars.get(i).getBoundFormula().getFreeFPVariables());
		}
		// A bound formula may refer only to variables defined by this LET. A $ variable defined
		// elsewhere, or nowhere, is reported by its string form.
		for (int i=0;i<var_set_all.size();i++){
			if (!var_set.contains(var_set_all.get(i))){
				throw new Exception("Free variable '"+var_set_all.get(i).getStringRepresentation()+"' in 'LET' binder of '"+getLet(vars,f)+"'");
			}			
		}
		// The IN body follows the same rule: every free fixpoint variable in it must be defined by
		// this LET.
		SetofVariables free_in_f = f.getFreeFPVariables();
		for (int i=0;i<free_in_f.size();i++){
			if (!var_set.contains(free_in_f.get(i))){
				throw new Exception("Free variable '"+free_in_f.get(i).getStringRepresentation()+"' in 'IN' expression of '"+getLet(vars,f)+"'");
			}			
		}
		// Closing runs last, and only after every check has passed. Cases 20, 78 and 79 then stop
		// reusing these variables, so the same name in later text gets a fresh variable instead of
		// referring to this binding.
		for (int i=0;i<vars.size();i++){
			vars.get(i).close();
		}
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 23:
            {
              Formula RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String e = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Takes the name at top-1 and selects it against the pool's current context, the
              // formula the colon token also stands for. Cases 24 and 25 pass an explicit context
              // instead.
              RESULT = parser.reservedPredicates.select(e,parser.pool.get_context());
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 24:
            {
              Formula RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String e = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int contextleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int contextright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula context = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // The name lies three below top and the context formula one below, with a closing
              // token on top, so the production spans six symbols from top-5.
              RESULT = parser.reservedPredicates.select(e,context);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 25:
            {
              Formula RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String e = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int contextleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int contextright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula context = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Same stack layout and the same select call as case 24.
              RESULT = parser.reservedPredicates.select(e,context);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 26:
            {
              Formula RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String e = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Like case 23 but through qualif, with the pool's true formula as the second
              // argument in place of a context.
              RESULT = parser.reservedPredicates.qualif(e,parser.pool.getTrue());
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 27:
            {
              Formula RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String e = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int contextleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int contextright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula context = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // qualif with an explicit formula argument, laid out like case 24.
              RESULT = parser.reservedPredicates.qualif(e,context);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 28:
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String f = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int sleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int sright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String s = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int colorleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int colorright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula color = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Two names and a formula at top-5, top-3 and top-1, eight symbols in all. The final
              // argument true is what separates this from case 29.
              RESULT = parser.reservedPredicates.type(f,s,color,true);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-7)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 29:
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String f = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int sleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int sright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String s = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int colorleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int colorright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula color = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Identical layout to case 28; the only difference is the false passed as the last
              // argument to type.
              RESULT = parser.reservedPredicates.type(f,s,color,false);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-7)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 30: // formula ::= TYPE OPEN_PARENTHESIS NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String f = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int sleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int sright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String s = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Two-name form of case 28. The pool's true formula fills the formula argument, and
              // the flag is true.
              RESULT = parser.reservedPredicates.type(f,s,parser.pool.getTrue(),true);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 31: // formula ::= SCH OPEN_PARENTHESIS NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String f = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // The name between the parentheses goes to sch as a raw string, not as a parsed
              // formula.
              RESULT = parser.reservedPredicates.sch(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 32: // formula ::= PARENT OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Cases 32 to 39 share one shape: a keyword, parentheses and an inner formula at
              // top-1, mapped to one reservedPredicates method, with the span starting at the
              // keyword at top-3.
              RESULT = parser.reservedPredicates.parent(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 33: // formula ::= FIRSTCHILD OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // The FIRSTCHILD keyword maps to the child method, not to a method of a matching
              // name.
              RESULT = parser.reservedPredicates.child(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 34: // formula ::= DESC OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // DESC maps to descendant, laid out like case 32.
              RESULT = parser.reservedPredicates.descendant(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 35: // formula ::= ANC OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // ANC maps to ancestor, laid out like case 32.
              RESULT = parser.reservedPredicates.ancestor(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 36: // formula ::= PREC OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // PREC maps to preceding, laid out like case 32.
              RESULT = parser.reservedPredicates.preceding(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 37: // formula ::= FOLL OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // FOLL maps to following, laid out like case 32.
              RESULT = parser.reservedPredicates.following(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 38: // formula ::= PREC_SIBLING OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // PREC_SIBLING maps to preceding_sibling, laid out like case 32.
              RESULT = parser.reservedPredicates.preceding_sibling(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 39: // formula ::= FOLL_SIBLING OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // FOLL_SIBLING maps to following_sibling, laid out like case 32.
              RESULT = parser.reservedPredicates.following_sibling(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 40: // formula ::= XSLT OPEN_PARENTHESIS NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String f = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // The single name goes to xslt as a raw string.
              RESULT = parser.reservedPredicates.xslt(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 41:
            {
              Formula RESULT =null;
		int attleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int attright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		String att = (String)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int xleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int xright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Object x = (Object)((java_cup.runtime.Symbol) stack.peek()).value;
              // Attribute test without a value list: only the kind-2 atom for att is built, and
              // the token on top contributes its position alone.
              RESULT = parser.pool.Atomic(att,2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 42:
            {
              Formula RESULT =null;
		int attleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int attright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		String att = (String)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int vleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int vright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ArrayList<String> v = (ArrayList<String>)((java_cup.runtime.Symbol) stack.peek()).value;
		// Builds a left-nested disjunction with one atom per listed value. Values [a, b, c] give
		// Or(Or(Atomic(att,a), Atomic(att,b)), Atomic(att,c)). v comes from cases 75 to 77, which
		// never produce an empty list, so get(0) has an element.
		Formula f = parser.pool.Atomic(att,v.get(0));
		for (int i=1; i<v.size(); i++){
			f=parser.pool.Or(f,parser.pool.Atomic(att,v.get(i)));
		}
              // The result is the conjunction of the plain kind-2 atom for att, as built in case
              // 41, and the value disjunction.
              RESULT = parser.pool.And(parser.pool.Atomic(att,2),f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 43: // formula ::= ADDED_ELEMENTS OPEN_PARENTHESIS formula COMMA formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int f1left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int f1right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		Formula f1 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int f2left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int f2right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f2 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Formula form of added_elements, with the two formulas at top-3 and top-1; case 44
              // is the overload taking three names.
              RESULT = parser.reservedPredicates.added_elements(f1,f2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 44: // formula ::= ADDED_ELEMENTS OPEN_PARENTHESIS NAME COMMA NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Three names at top-5, top-3 and top-1, with commas between them, eight symbols
              // spanning from top-7.
              RESULT = parser.reservedPredicates.added_elements(filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-7)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 45: // formula ::= ADDED_ATTRIBUTES OPEN_PARENTHESIS formula COMMA formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int f1left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int f1right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		Formula f1 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int f2left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int f2right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f2 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Same shape as case 43, routed to added_attributes.
              RESULT = parser.reservedPredicates.added_attributes(f1,f2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 46: // formula ::= ADDED_ATTRIBUTES OPEN_PARENTHESIS NAME COMMA NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Same shape as case 44, routed to the three-name added_attributes.
              RESULT = parser.reservedPredicates.added_attributes(filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-7)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 47: // formula ::= ELEMS OPEN_PARENTHESIS NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int filenameleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filenameright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // File name and root, at top-3 and top-1, go to elems.
              RESULT = parser.reservedPredicates.elems(filename, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 48:
            {
              Formula RESULT =null;
		int queryleft = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int queryright = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Four-name form: one query, two file names and a root, ten symbols from top-9. Case
              // 49 is the five-name form with two queries.
              RESULT = parser.reservedPredicates.new_elements(query, filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-9)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 49: // formula ::= NEW_ELEMENTS OPEN_PARENTHESIS NAME COMMA NAME COMMA NAME COMMA NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int query1left = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).left;
		int query1right = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).right;
		String query1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-9)).value;
		int query2left = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int query2right = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Five names, every second symbol from top-9 to top-1, twelve symbols spanning from
              // top-11.
              RESULT = parser.reservedPredicates.new_elements(query1, query2, filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-11)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 50:
            {
              Formula RESULT =null;
		int queryleft = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int queryright = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Four-name form passed to new_regions, with the same layout as case 48.
              RESULT = parser.reservedPredicates.new_regions(query, filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-9)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 51:
            {
              Formula RESULT =null;
		int query1left = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int query1right = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int query2left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int query2right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String query2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filenameleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filenameright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Two queries, one file name and a root. The single file name is passed for both
              // file arguments, so the five-argument new_parents used by case 52 also serves this
              // shorter form.
              RESULT = parser.reservedPredicates.new_parents(query1, query2, filename, filename, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-9)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 52: // formula ::= NEW_PARENTS OPEN_PARENTHESIS NAME COMMA NAME COMMA NAME COMMA NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int query1left = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).left;
		int query1right = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).right;
		String query1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-9)).value;
		int query2left = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int query2right = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Full form with two separate file names.
              RESULT = parser.reservedPredicates.new_parents(query1, query2, filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-11)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 53:
            {
              Formula RESULT =null;
		int queryleft = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int queryright = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Four-name form with a single query, laid out like case 48.
              RESULT = parser.reservedPredicates.new_siblings(query, filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-9)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 54: // formula ::= NEW_SIBLINGS OPEN_PARENTHESIS NAME COMMA NAME COMMA NAME COMMA NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int query1left = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).left;
		int query1right = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).right;
		String query1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-9)).value;
		int query2left = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int query2right = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Five-name form, laid out like case 49.
              RESULT = parser.reservedPredicates.new_siblings(query1, query2, filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-11)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 55:
            {
              Formula RESULT =null;
		int queryleft = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int queryright = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Four-name form of new_contents, laid out like case 48.
              RESULT = parser.reservedPredicates.new_contents(query, filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-9)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 56:
            {
              Formula RESULT =null;
		int query1left = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int query1right = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int query2left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int query2right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String query2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filenameleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filenameright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // As in case 51, the one file name fills both file arguments of new_children; its
              // five-name form is case 57.
              RESULT = parser.reservedPredicates.new_children(query1,query2,filename,filename,root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-9)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 57: // formula ::= NEW_CHILDREN OPEN_PARENTHESIS NAME COMMA NAME COMMA NAME COMMA NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int query1left = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).left;
		int query1right = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).right;
		String query1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-9)).value;
		int query2left = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int query2right = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Five-name form with two separate file names.
              RESULT = parser.reservedPredicates.new_children(query1, query2, filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-11)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 58: // formula ::= BACKWARD_INCOMPATIBLE OPEN_PARENTHESIS NAME COMMA NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Three names laid out like case 44.
              RESULT = parser.reservedPredicates.backward_incompatible(filename1, filename2, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-7)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 59: // formula ::= FORWARD_INCOMPATIBLE OPEN_PARENTHESIS NAME COMMA NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int filename1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int filename1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String filename1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filename2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filename2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Three names laid out like case 44, passed to forward_incompatible.
              RESULT = parser.reservedPredicates.forward_incompatible(filename1,filename2,root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-7)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 60: // formula ::= EXCL OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Same one-formula shape as cases 32 to 39.
              RESULT = parser.reservedPredicates.exclude(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 61: // formula ::= NON_CONTAIN OPEN_PARENTHESIS NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int query1left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int query1right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String query1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int query2left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int query2right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String query2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Two query names go to the two-argument non_containment; case 62 adds a file name
              // and a root.
              RESULT = parser.reservedPredicates.non_containment(query1, query2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 62:
            {
              Formula RESULT =null;
		int query1left = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int query1right = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int query2left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int query2right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String query2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filenameleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filenameright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Four names from top-7 to top-1, passed to the four-argument overload of
              // non_containment.
              RESULT = parser.reservedPredicates.non_containment(query1, query2, filename, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-9)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 63: // formula ::= NON_EQUIV OPEN_PARENTHESIS NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int query1left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int query1right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String query1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int query2left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int query2right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String query2 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Only the two query names are passed.
              RESULT = parser.reservedPredicates.non_equivalence(query1, query2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 64: // formula ::= NON_COVERAGE OPEN_PARENTHESIS NAME COMMA NAME COMMA NAME COMMA NAME CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int queryleft = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int queryright = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		String query = (String)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int elemleft = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int elemright = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String elem = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int filenameleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int filenameright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String filename = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int rootleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rootright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String root = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // query, elem, filename and root are the names at top-7, top-5, top-3 and top-1.
              RESULT = parser.reservedPredicates.non_coverage(query, elem, filename, root);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-9)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 65: // formula ::= NON_SUBTYPE OPEN_PARENTHESIS formula COMMA formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int f1left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int f1right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		Formula f1 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int f2left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int f2right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f2 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // Two formulas at top-3 and top-1 inside the parentheses.
              RESULT = parser.reservedPredicates.non_subtype(f1,f2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 66:
            {
              Formula RESULT =null;
		int f1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int f1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Formula f1 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int f2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int f2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f2 = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
              // Infix form like OR: two formulas with an operator token between them, combined by
              // function_type.
              RESULT = parser.reservedPredicates.function_type(f1,f2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 67:
            {
              Formula RESULT =null;
		int f1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int f1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Formula f1 = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int f2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int f2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f2 = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
              // Infix form combined by product_type, with the same layout as case 66.
              RESULT = parser.reservedPredicates.product_type(f1,f2);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 68: // formula ::= PREDICATE_NAME OPEN_PARENTHESIS CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int nright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		String n = (String)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
                // An empty call passes a fresh ArrayList rather than null, so predicateCall
                // receives a list in this case too.
                RESULT = parser.pool. predicateCall(n,new ArrayList<Formula>());
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 69: // formula ::= PREDICATE_NAME OPEN_PARENTHESIS function_params CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int nright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String n = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int fun_paramsleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fun_paramsright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ArrayList<Formula> fun_params = (ArrayList<Formula>)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
                // fun_params is in reverse source order (see case 6). Case 4 registered parameters
                // from a list built the same way, so call arguments and registered parameters are
                // in the same reversed order.
                RESULT = parser.pool.predicateCall(n,fun_params);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 70:
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // The formula at top-1 sits between two tokens and is passed unchanged to wrap.
              RESULT = parser.reservedPredicates.wrap(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 71:
            {
              Formula RESULT =null;
              // No symbol values are read; the three consumed tokens only supply the span.
              RESULT = parser.reservedPredicates.isd();
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 72: // formula ::= TARGET_ELEMENTS OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // One-formula shape like case 32, passed to target_elements.
              RESULT = parser.reservedPredicates.target_elements(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 73: // formula ::= SATISFIABLE OPEN_PARENTHESIS formula CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // One-formula shape like case 32, passed to satisfiable.
              RESULT = parser.reservedPredicates.satisfiable(f);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 74: // formula ::= REG_EXP OPEN_PARENTHESIS StringConstant CLOSE_PARENTHESIS
            {
              Formula RESULT =null;
		int releft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int reright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		String re = (String)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
              // The StringConstant's text goes to reg_exp as a string, rather than becoming a
              // kind-1 atom as in case 10.
              RESULT = parser.reservedPredicates.reg_exp(re);
              result = parser.getSymbolFactory().newSymbol("formula",3, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 75: // attribute_value_formula ::= NAME
            {
              ArrayList<String> RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int xright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String x = (String)((java_cup.runtime.Symbol) stack.peek()).value;
                // A single value starts the list that case 77 merges and case 42 turns into a
                // disjunction.
                ArrayList<String> v = new ArrayList<String>();
                v.add(x);
                RESULT=v;
              result = parser.getSymbolFactory().newSymbol("attribute_value_formula",1, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 76:
            {
              ArrayList<String> RESULT =null;
		int f1left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int f1right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ArrayList<String> f1 = (ArrayList<String>)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
                ArrayList<String> v = new ArrayList<String>();
                // Copies the list found at top-1 into a new list; the symbols on either side
                // contribute nothing.
                v.addAll(f1);
                RESULT=v;
              result = parser.getSymbolFactory().newSymbol("attribute_value_formula",1, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 77: // attribute_value_formula ::= attribute_value_formula OR attribute_value_formula
            {
              ArrayList<String> RESULT =null;
		int f1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int f1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ArrayList<String> f1 = (ArrayList<String>)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int f2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int f2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ArrayList<String> f2 = (ArrayList<String>)((java_cup.runtime.Symbol) stack.peek()).value;
                // Union that keeps order: all of f1 first, then each value of f2 not already
                // present. [a, b] and [b, c] give [a, b, c]. Values are compared with equals, and
                // since v grows during the loop, a value repeated inside f2 is added only once.
                ArrayList<String> v = new ArrayList<String>();
                v.addAll(f1);
                for(int i=0; i<f2.size(); i++){
                   boolean found =false;
                   for(int j=0; j<v.size(); j++){
                      if(f2.get(i).equals(v.get(j)))
                      found=true;
                   }
                   if (!found)
                      v.add(f2.get(i));
                }
                RESULT=v;
              result = parser.getSymbolFactory().newSymbol("attribute_value_formula",1, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 78: // definition ::= $VARIABLE_NAME_INT EQUALS formula
            {
              ArrayList<Variable> RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int xright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		String x = (String)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int fleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int fright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.peek()).value;
		// Same lookup as case 20. An open variable of this name, created by a use inside f or by
		// an earlier definition, gets f as its bound formula; otherwise a fresh variable bound to
		// f is created.
		Variable v = parser.pool.getVarFromUserGivenName(x);
		if (v==null || !v.isOpen())
			v = parser.pool.FreshNaryFPVar(x,f);
		else // already defined but not closed.
			v.setBoundFormula(f);
		// The last definition of a LET list starts the list; case 79 appends the earlier ones.
		ArrayList<Variable> vars = new ArrayList<Variable>();
		vars.add(v);
		RESULT=vars; 
              result = parser.getSymbolFactory().newSymbol("definition",0, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 79: // definition ::= $VARIABLE_NAME_INT EQUALS formula COMMA definition
            {
              ArrayList<Variable> RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int xright = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		String x = (String)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Formula f = (Formula)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int varsleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int varsright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ArrayList<Variable> vars = (ArrayList<Variable>)((java_cup.runtime.Symbol) stack.peek()).value;
		Variable v = parser.pool.getVarFromUserGivenName(x);
		if (v==null || !v.isOpen())
			v = parser.pool.FreshNaryFPVar(x,f);
		else
			v.setBoundFormula(f);
	     // Definitions are reduced from the right, and each earlier one is appended after the
	     // rest. So LET $x=a, $y=b IN f yields [y, x]: case 78 builds [y], then this case adds x.
	     vars.add(v);
             RESULT = vars;
              result = parser.getSymbolFactory().newSymbol("definition",0, ((java_cup.runtime.Symbol)stack.elementAt(top-4)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
            }
          return result;

          /* . . . . . .*/
          default:
            // Any action number without a matching case ends the parse with this exception.
            throw new Exception(
               "Invalid action number found in internal parse table");

        }
    }
}
