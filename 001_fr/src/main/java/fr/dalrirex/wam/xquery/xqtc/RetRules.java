/*
 * Builds tree-logic formulas from XQuery expressions, one rule per expression form and per shape
 * of the target right-hand side of a binary tree type (an empty form handled by the *_empty
 * methods, a labelled form handled by the *_elem methods). ExprVisitorApplyingRetRules picks the
 * rule and is called back through backward_infer_ret and backward_infer_in for subexpressions, and
 * its tabs stack indents the trace output. Every formula and fixpoint variable comes from the
 * shared pool, and types are read from btt, which for_elem extends with fresh production rules.
 * succComputer keeps state between successor queries, so callers reset it before a fresh one.
 * recursion_vars ties the recursive unfoldings of iter together through mu, and the binder kind of
 * each XQuery variable is stored as a "bindertype" property on its node.
 */
package fr.dalrirex.wam.xquery.xqtc;

import fr.dalrirex.wam.treelogic.formulas.Formula;
import fr.dalrirex.wam.treelogic.formulas.Variable;
import fr.dalrirex.wam.treelogic.formulas.parser.predicates.ReservedPredicates;
import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treelogic.preliminaries.SetofVariables;
import fr.dalrirex.wam.treelogic.treetype.BTT2TreeLogic;
import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.treetypes.binary.btt.BTTNullable;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_ProdRule;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_RHS;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_RHS_EqTester;
import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.grammar.Terminal;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.xml.QName;
import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreExpressionFactory;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;

public class RetRules {

	/**
	 * Source of every formula, atom and fixpoint variable built here; the same pool is handed to
	 * SuccComputer so that both build formulas in one variable space.
	 */
	FormulaPool pool;
	/**
	 * Type whose rules getTypeBoundTo reads; for_elem adds a fresh rule per FOR it handles, so
	 * this object grows during a run and next() clones it before pruning.
	 */
	BTT btt; 
	/**
	 * Starts true, so every print overload writes its trace line to System.out unless this is
	 * switched off.
	 */
	boolean trace = true;
	/**
	 * Maps a variable occurrence to its defining node (getExprVar) and registers FOR and LET
	 * binders; the binder kind checked by var_empty and var_elem lives on the node it returns.
	 */
	ExprVarManager exprVarManager;	
	/**
	 * Holds state across succ calls: seq_elem and for_elem reset it before each query, while
	 * forconstraint resets it once and then lets the whole iter recursion share it.
	 */
	SuccComputer succComputer;
	BTT_RHS_EqTester eqtester;
	/** For each nonterminal iter is unfolding, the recursion variable of its innermost unfolding (null until met again). */
	HashMap<NonTerminal,Variable> recursion_vars = new HashMap<NonTerminal,Variable>();

	/**
	 * Public XQuery expression factory created in the constructor.
	 */
	public CoreExpressionFactory factory = null;
	
	/**
	 * The successor computer is given the same pool, type and variable manager, so successor sets
	 * refer to the nonterminals of this very btt.
	 */
	public RetRules (FormulaPool fpool, BTT pbtt, ExprVarManager pexprVarManager) {
		this.pool = fpool;
		this.btt = pbtt;
		this.exprVarManager = pexprVarManager;		
		this.succComputer = new SuccComputer(System.out,fpool,pbtt, pexprVarManager);
		this.eqtester = new BTT_RHS_EqTester();
		
		factory = new XQueryExpressionFactory();
	}
		
	/**
	 * Delegates to BTTNullable; the rules use it to decide whether the sibling or successor part
	 * of a type may be left out.
	 */
	public boolean nullable (BTT_RHS rhs) {		
		return BTTNullable.is_nullable(rhs);
	}
		
	// Approximation: always assumes the formula is satisfiable
	public boolean sat(Formula f) {
		System.out.println("Approximation here! The sat test via a call to the solver is not yet implemented...");		
		return true;
	}

	public Formula phi_restrict_siblings (Formula psi) {
		System.out.println("phi_restrict_siblings not yet implemented...");
		return null;
	}
	
	public boolean hasEq (Expr cond) {
		System.out.println("hasEq not yet implemented, returning hasEq()=true by default...");
		return true;
	}
	
	public Formula ctoF (Expr cond) {
		System.out.println("ctoF not yet implemented, returning ctoF()=T by default...");
		return pool.getTrue();
	}
		
	private boolean isChildOrNsiblStar (Formula v) {
		System.out.println("isChildOrNsiblStar not yet implemented, returning false by default...");
		return false;
	}
	
	public Formula somewhere(Formula phi) {
		// The three flags configure the ReservedPredicates helper, which is rebuilt on every call.
		boolean removeAttributes = true;
		boolean display_mu_formula = false;
		boolean display_grammars = true;
		
		ReservedPredicates rp = new ReservedPredicates(removeAttributes,display_mu_formula,display_grammars,System.out,pool);		
		// Conjoins the root formula with descendant_or_self(phi) and wraps the result in
		// ancestor_or_self; seq_empty, seq_elem and var_empty use this to assert a formula about
		// another subexpression next to the current one.
		return rp.ancestor_or_self(pool.And(pool.getRootFormula(), rp.descendant_or_self(phi)));
	}

	// returns a formula describing what may follow along the given program for the type bound to x
	public Formula next (int program, NonTerminal x) {
		Formula result = null;
		// Identity comparison with the any-nonterminal: such a type accepts everything along the
		// program, so no constraint is produced.
		if(x==this.btt.getAnyNT()) {
			result = pool.getTrue();
		} else {
			// Pruning works on a clone, so the shared btt used by every other rule keeps all its
			// productions.
			BTT bttn = this.btt.clone();
			bttn.prune(x);
			
			// The right-hand side of x in the pruned copy decides which of the three result shapes
			// is built.
			BTT_RHS t = bttn.getTypeBoundTo(x);

			// node type EPSILON or VAR => not(<program>T)
			if(t.getnodeType() == BTT_RHS.EPSILON || t.getnodeType() == BTT_RHS.VAR) {
 				// An EPSILON or VAR type admits no node along the program. Example: program 2
 				// gives not(<2>T).
 				result = pool.Negate(pool.EMod(program, pool.getTrue())); 
			
			} else {
				// Colour true with conjunct mode; convertBTT2MUwithLet turns the pruned type,
				// rooted at x, into a single formula fx.
				Formula color = pool.getTrue();
				
				boolean conjunct = true;
				BTT2TreeLogic b = new BTT2TreeLogic(bttn,color,conjunct,System.out,pool);
				Formula fx = b.convertBTT2MUwithLet(bttn, color, conjunct, false, x);				
				
				// Example with program 1: if t is nullable the result is not(<1>T) or <1>fx, so a
				// node with nothing along <1> also satisfies it.
				if(!this.nullable(t)) {
					// not nullable => <program>(fx)
					result = pool.EMod(program, fx); 

				
				} else {
					// nullable => not(<program>T) or <program>(fx)
					result = pool.Or(
							pool.Negate( pool.EMod(program, pool.getTrue() ) ), 
							pool.EMod(program, fx)
								);
				}
			}			
			
		}
		
		return result;
	}
			
	
	/*
	 * Returns the variable already present for varname,
	 * otherwise creates a fresh fixpoint variable with that name.
	 */
	public fr.dalrirex.wam.treelogic.formulas.Variable get_or_create_variable(String varname) {
		// A lookup by user-given name, so repeated calls for the same name return the same
		// Variable object.
		Variable v = this.pool.getVarPool().get_already_present_variable_for(varname);
		if(v==null) {
			Formula boundformula =null;
			// The bound formula is left null; the FOR and LET rules later look the variable up
			// again by its user-given name and substitute a formula for it.
			v = this.pool.FreshNaryFPVar(varname,boundformula);
		}
		return v;
	}	
	
	/**
	 * Returns true for the terminal "*", otherwise the atomic formula of its name.
	 */
	public Formula toF(Terminal n) {
		String name = n.getName();
		// The wildcard label matches any node, so it becomes true; other names become atomic
		// formulas on the node's name.
		if(name.equals("*")) return pool.getTrue();
		return pool.Atomic(name, 1);	
	}
	

	// true if e is a call to doc() or root()
	public boolean check_wether_root_definition (Expr e) {
		// Only function calls qualify; the local part is compared case-insensitively and any
		// prefix is ignored, so "DOC" and "Root" match as well.
		if(e instanceof FunctionCall) {
			FunctionCall f = (FunctionCall)e; 
			String funname = f.getFunctionQName().getLocalPart();

			if(funname.equalsIgnoreCase("doc") || funname.equalsIgnoreCase("root"))
				return true;
		}
		return false;
	}
	

	public boolean check_proper_form_of_step(Expr e,ExprVisitorApplyingRetRules visitor) {
		// get_current_context_in_input ends the process instead of returning null, so this returns
		// true whenever it returns at all.
		if(this.get_current_context_in_input(e, visitor)!=null) return true;
		return false;
	}
	
	// Returns the root formula or the bound variable the expression starts from; exits on unsupported forms
	public Formula get_current_context_in_input(Expr e1, ExprVisitorApplyingRetRules visitor) {
		Formula result = null;
		// Accepted starting points: a doc() or root() call, an absolute path, or a two-operand
		// path whose first operand is such a call or a variable.
		if(this.check_wether_root_definition(e1)) {
	
			result = pool.getRootFormula();
		} else if ((e1 instanceof PathExpr)) {
			PathExpr p = (PathExpr)e1;
			
			if(p.isAbsolute()) { // absolute path
				result = pool.getRootFormula();

			} else if(p.getOperandCount()==2) {//path expression of the form: e1/expr
				Expr o0 = null;
				try {
					o0 = p.getOperand(0);
				} catch (XPath20Exception e) {
					e.printStackTrace();
				}
				
				if(this.check_wether_root_definition(o0)) {
					result = pool.getRootFormula();
				} else if (o0!=null && (o0 instanceof org.apache.xpath.expression.Variable)) {
					org.apache.xpath.expression.Variable var = (org.apache.xpath.expression.Variable)o0;
					String varname = var.getVariableName().getLocalPart();
					// The variable must already be in the pool's variable pool, which happens once
					// an enclosing FOR or LET has been processed; otherwise the run stops with
					// status 1.
					Variable v = pool.getVarPool().get_already_present_variable_for(varname);
					if(v==null) {
						System.out.println("ERROR: Please fix the XQuery program: variable '"+varname+"' is undefined.");
						System.exit(1);
					} else {
						// The fixpoint variable itself stands for the context; the FOR and LET
						// rules later replace it with a formula.
						result = v;
					}															
				}
			}		

			
		}
		
		// Example: "$x/a" yields the variable x and "/a" yields the root, but "a/b" has a step as
		// its first operand and ends the run here.
		if(result==null) {
			System.out.println(
					"ERROR: " +
					"Unsupported e1 expression='"+e1.getString(false)+"'" +
					" inside FOR loop. " +
					"Please compile your expression into allowed fragment before continuing. " +
					"An allowed e1 expression is either of the form '/step', 'root()/step', 'doc()/step' or of the form '$var/step'.");
			System.exit(1);
		}
		return result;
	}
	
	/**
	 * Returns true if the node test is "*", the name of np is "*", or the name of np equals n */
	public static boolean match(boolean is_node_test_star, String n, Terminal np) {
		// Example: n "b" against a terminal named "a" gives false unless the node test is a star;
		// a terminal named "*" matches every n.
		if(is_node_test_star || np.getName().equals("*") || np.getName().equals(n))
			return true;
		return false;
	}
	
	
	
	

	// SOME BASIC METHODS -------------------------------------------------------------------------
	
	public void print(String rulename,Expr e, BTT_RHS rhs,ExprVisitorApplyingRetRules visitor) {
		if(this.trace) {			
			// Indentation is the top of the visitor's tabs stack, which iter pushes and pops
			// around each nested unfolding; rhs must be non-null here.
			String tabs = visitor.tabs.peek();
			if(e!=null)
				System.out.println(tabs+rulename+" "+e.getString(false)+" , "+rhs.getStringRepresentation());
			else 
				System.out.println(tabs+rulename+" null "+" , "+rhs.getStringRepresentation());
		}
	}
	
	public void print(String s,ExprVisitorApplyingRetRules visitor) {
		if(this.trace) {			
			String tabs = visitor.tabs.peek();
			System.out.println(tabs+s);
		}
	}
	
	/**
	 * A context that is a Variable is printed as "$name"; any other formula is taken to be the
	 * root.
	 */
	public void print(String rulename,Formula v, Expr e, BTT_RHS rhs,ExprVisitorApplyingRetRules visitor) {
		if(this.trace) {
			String tabs = visitor.tabs.peek();
			if(v instanceof Variable) {
				Variable variable = (Variable)v; 
				System.out.println(tabs+rulename+":  $"+variable.getUserGivenVarName()+" "+e.getString(false)+" , "+rhs.getStringRepresentation());
			} else {
				System.out.println(tabs+rulename+":  input root "+e.getString(false)+" , "+rhs.getStringRepresentation());
			}
		}
	}
	
	

	public static boolean is_let_variable(org.apache.xpath.expression.Variable v) {		
		// The binder kind is the string property "bindertype" on the defining variable node; an
		// absent property counts as neither LET nor FOR.
		if(v.getProperty("bindertype")!=null && v.getProperty("bindertype").equals("let")) return true;
		return false;		
	}
	
	public static void set_let_variable(org.apache.xpath.expression.Variable v) {
		v.addProperty("bindertype", "let");
	}
	
	public static boolean is_for_variable(org.apache.xpath.expression.Variable v) {		
		if(v.getProperty("bindertype")!=null && v.getProperty("bindertype").equals("for")) return true;
		return false;		
	}	
	public static void set_for_variable(org.apache.xpath.expression.Variable v) {
		v.addProperty("bindertype", "for");
	}
	

	// RET(e,T1|T2) = ( RET(e,T1)  OR RET(e,T2) ) 
	public Formula expr_union(Expr e, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("expr_union", e, rhs, visitor);		
		// Both halves of the union are inferred against the same expression, and their formulas
		// are joined by Or.
		Formula tl = visitor.backward_infer_ret(e, rhs.get_T1());
		Formula tr = visitor.backward_infer_ret(e, rhs.get_T2());
		Formula result = pool.Or(tl,tr);
		this.print("expr_union returns:"+result.getStringRepresentation(), visitor);
		return result;
	}
	
	
	public Formula elem_empty(CoreConstructor eltConst, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		// Returns false whatever the constructor and rhs are.
		this.print("elem_empty returns: false", visitor);	
		return pool.getFalse();
	}

	public Formula empty_empty(BTT_RHS rhs, ExprVisitorApplyingRetRules exprVisitorApplyingRetRules) {
		// The empty expression against an empty right-hand side gives true, with no constraint.
		return pool.getTrue();
	}
	

	// RET(e1,e2) = RET(e1) AND somewhere(RET(e2))
	public Formula seq_empty(OperatorExpr expr, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		Formula f = null;
		// Only binary sequences are handled; any other operand count prints a message and returns
		// null to the caller.
		if(expr.getOperandCount()!=2) {
			System.out.println("This operator requires 2 operands otherwise it is not supported: please use proper prior compilation"); 
			return null;
		} else {		
			Expr e1;
			Expr e2;
			try {
				e1 = expr.getOperand(0);
				e2 = expr.getOperand(1);			

				// Both operands are inferred against the same rhs, and the second is wrapped in
				// somewhere before the conjunction.
				Formula t1 = visitor.backward_infer_ret(e1,rhs);
				Formula t2 = visitor.backward_infer_ret(e2,rhs);					
				f = pool.And(t1,this.somewhere(t2));
				
			} catch (XPath20Exception e) {
				// On failure f stays null and null is returned.
				e.printStackTrace();
			}			
		}	
		
		return f;
	}

	
	// RET( if(cond){e1} else{e2},T) =  ( (cond and RET(e1,T)) or (!cond and RET(e2,T))  )
	public Formula if_empty(ConditionalExpr condition, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("if_empty", condition, rhs, visitor);
		Formula f = null;

		// Both branches are inferred before the condition is looked at, so every subexpression is
		// always visited.
		Expr cond = condition.getTestExpr();
		Expr e1 = condition.getThenExpr();
		Expr e2 = condition.getElseExpr();	
		Formula t1 = visitor.backward_infer_ret(e1, rhs);
		Formula t2 = visitor.backward_infer_ret(e2, rhs);
		
		// TODO: implement hasEq and ctoF function:
		if (!this.hasEq(cond)) {				
			Formula c = this.ctoF(cond);					
			f = pool.Or(			
					pool.And(c         ,t1), // if then ... 
					pool.And(pool.Negate(c),t2)	 // else ...
			);				
		} else {
			// In this branch the condition is left out and the result holds if either branch's
			// formula does.
			f =	pool.Or(t1,t2);								
		}

		this.print("if_empty returns "+f.getStringRepresentation(), visitor);
		return f;		
	}
	
	
	public Formula root_empty (FunctionCall fun, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("root_empty returns: false", visitor);
		return pool.getFalse();
	}

	
	// RET(for $x in e1 . e2 @ T) = ( RET(e1,T) OR RET(e2,T)[$x/IN(e1)] )
	public Formula for_empty(ForAndQuantifiedExpr flwor, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("for_empty", flwor, rhs, visitor);
		// Only a single FOR clause is handled; more clauses give null.
		if(flwor.getClauseCount()>1) {
			System.out.println("Unsupported feature.");
			return null;
		}
		
		// The binder is registered before e1 and e2 are visited, so occurrences of the variable
		// inside them resolve through exprVarManager.
		org.apache.xpath.expression.Variable v = this.exprVarManager.defineForExprVar(flwor.getVariable(0),this);
		Expr e1 = flwor.getExpr(0);
		Expr e2 = flwor.getResultingExpr();		
		Formula t1 = visitor.backward_infer_ret(e1, rhs);		

		// IN(e1) describes what e1 selects; it replaces the FOR variable in t2, while t1 is kept
		// unchanged.
		Formula t = visitor.backward_infer_in(e1);
		Formula t2 = visitor.backward_infer_ret(e2, rhs);
		
		// The variable is found by its local name only; replaceVariables swaps each occurrence of
		// it in t2 for t.
		SetofVariables vars = new SetofVariables(pool.getVarFromUserGivenName(v.getVariableName().getLocalPart()));
		ArrayList<Formula> replacements = new ArrayList<Formula>(); replacements.add(t);
		Formula t2subst = t2.replaceVariables(vars, replacements);		
				
		this.print("for_empty: t1 is "+t1.getStringRepresentation(), visitor);
		this.print("for_empty: t is "+t.getStringRepresentation(), visitor);
		this.print("for_empty: t2 is "+t2.getStringRepresentation(), visitor);
		this.print("for_empty: t2subst "+t2subst.getStringRepresentation(), visitor);
		
		Formula result = pool.Or( t1, t2subst );
		this.print("for_empty returns "+result.getStringRepresentation(), visitor);		
		return result;		
	}

	// RET(let $x := e1;e2,T) = RET(e2,T)[$x/IN(e1)]
	public Formula let_empty(ForAndQuantifiedExpr let, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("let_empty", let, rhs, visitor);
		if(let.getClauseCount()>1) {
			System.out.println("Unsupported feature.");
			return null;
		}
		
		// Order matters: the binder is defined, e1 is inferred, and the variable is marked LET
		// before e2 is visited, so var_empty and var_elem inside e2 take the LET path.
		org.apache.xpath.expression.Variable v = this.exprVarManager.defineLetExprVar(let.getVariable(0),this);
		Expr e1 = let.getExpr(0);
		Expr e2 = let.getResultingExpr();				
		Formula t1 = visitor.backward_infer_in(e1);

		this.set_let_variable(v);
		Formula t2 = visitor.backward_infer_ret(e2, rhs);
		
		SetofVariables vars = new SetofVariables(pool.getVarFromUserGivenName(v.getVariableName().getLocalPart()));
		ArrayList<Formula> replacements = new ArrayList<Formula>(); replacements.add(t1);
		// Every occurrence of the LET variable in t2 is replaced by the IN formula of e1.
		Formula t2subst = t2.replaceVariables(vars, replacements); // replaces $x by t1
		this.print("let_empty returns "+t2subst.getStringRepresentation(), visitor);
		return t2subst;
	}

	// context and not(<1>(mu X. a or <2>X))
	public Formula child_empty(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		
		// The context is the root or a FOR/LET variable taken from the step's path; an unsupported
		// form ends the run.
		Formula v = this.get_current_context_in_input(expr,visitor);		
		this.print("child_empty", v, expr, rhs,visitor);
		
		Formula mu = null;
		if(is_node_test_star) {
			// For a star test mu is true, so the result is context and not(<1>T): nothing may lie
			// along <1>.
			mu = pool.getTrue();
		} else {
			Formula tofn = pool.Atomic(node_test_name,1);
			// Least fixpoint X = name or <2>X, which holds when the name occurs at the node or at
			// some node reached by <2> steps; the name given to the fresh variable is null.
			Variable X = pool.FreshNaryFPVar(null);
			ArrayList<Variable> Xa = new ArrayList<Variable>(); 
			Formula boundFormula	= pool.Or(tofn,
					pool.EMod(2, X)
			);			
			
			X.setBoundFormula(boundFormula);
			Xa.add(X);				
			mu = pool.Mu(Xa,X);	
		}
		
		// Example with name "b": the context satisfies the result only if no node reached by <1>
		// followed by any number of <2> steps carries b.
		Formula phi = pool.EMod(1,mu );	
		Formula result = pool.And( v , pool.Negate(phi) );					
		this.print("child_empty returns "+result.getStringRepresentation(),visitor);
		return result;
	}
	
	// context and not(<1>(mu X. a or <1>X or <2>X))
	public Formula descendant_empty(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		
		Formula v = this.get_current_context_in_input(expr, visitor);	
		this.print("descendant_empty ", v, expr, rhs,visitor);
		Formula mu = null;
		if(is_node_test_star) {
			mu = pool.getTrue();
		} else {
			Formula tofn = pool.Atomic(node_test_name,1);
			Variable X = pool.FreshNaryFPVar(null);
			ArrayList<Variable> Xa = new ArrayList<Variable>(); 
			// Unlike child_empty, the fixpoint also recurses through <1>, so it searches every
			// node reachable from the <1> successor by mixed <1> and <2> steps.
			Formula boundFormula	= pool.Or(tofn,  
					pool.Or(pool.EMod(1, X),
							pool.EMod(2, X)
					)
			);
			
			X.setBoundFormula(boundFormula);
			Xa.add(X);				
			mu = pool.Mu(Xa,X);	
		}
		
		Formula phi = pool.EMod(1,mu );	
		Formula result = pool.And( v , pool.Negate(phi) );	
		this.print("descendant_empty returns "+result.getStringRepresentation(),visitor);
		return result;
				
	}
	
	public Formula parent_empty(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		Formula v = this.get_current_context_in_input(expr, visitor);
		this.print("parent_empty not yet implemented", v, expr, rhs,visitor);
		return null;
	}
	
	// context and not(<1>(mu X. <-1>a or <-1>X or <-2>X))
	public Formula ancestor_empty(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {

		Formula v = this.get_current_context_in_input(expr, visitor);		
		this.print("ancestor_empty", v, expr, rhs,visitor);
		Formula mu = null;
				
		if(is_node_test_star) {
			mu = pool.getTrue();
		} else {
			Formula tofn = pool.Atomic(node_test_name,1);
			Variable X = pool.FreshNaryFPVar(null);
			ArrayList<Variable> Xa = new ArrayList<Variable>(); 
			// The fixpoint uses the inverse programs <-1> and <-2>, and the name atom is tested
			// through <-1> rather than at the node itself.
			Formula boundFormula	= pool.Or(  pool.EMod(-1,tofn),
					pool.Or(
					   pool.EMod(-1, X),
		               pool.EMod(-2, X) 
					)
			);
			
			X.setBoundFormula(boundFormula);
			Xa.add(X);				
			mu = pool.Mu(Xa,X);	
		}
		
		Formula phi = pool.EMod(1,mu );	
		Formula result = pool.And( v , pool.Negate(phi) );
		
		this.print("ancestor_empty returns "+result.getStringRepresentation(),visitor);
		return result;
	}
	
	public Formula psibl_empty(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		Formula v = this.get_current_context_in_input(expr, visitor);
		this.print("psibl_empty not yet implemented", v, expr, rhs,visitor);
		return null;
	}
	
	public Formula nsibl_empty(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		Formula v = this.get_current_context_in_input(expr, visitor);
		this.print("nsibl_empty not yet implemented", v, expr, rhs,visitor);
		return null;
	}
	

	// RET($x,T) = false for a FOR variable, not somewhere($x) otherwise (no node is bound to $x)
	public Formula var_empty(org.apache.xpath.expression.Variable varinstance, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {		
		// The occurrence is resolved to its defining node, because only that node carries the
		// binder property.
		org.apache.xpath.expression.Variable var = this.exprVarManager.getExprVar(varinstance);
		
		// A FOR variable always yields false here, whatever rhs is.
		if(is_for_variable(var) ) {
			this.print("var_empty returns: false", visitor);
			return pool.getFalse();
		}
		
		String varname = var.getVariableName().getLocalPart();
		// A LET variable is looked up or created by name, so that let_empty's substitution by name
		// reaches this occurrence.
		Formula v = pool.Negate(this.somewhere(get_or_create_variable(varname)));
		
		this.print("var_empty' returns: "+v.getStringRepresentation(), visitor);
		return v;		
	}
	
	
	// element constructor with a fixed name: RET(e1, type of x1) if the label matches and x2 is nullable, false otherwise
	public Formula elem_elem(CoreConstructor eltConst, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("elem_elem", eltConst, rhs, visitor);		
		try {
			// computed names are not supported
			if( eltConst.isNameExpr() || eltConst.getName() == null )  { 
				System.out.println("Unsupported feature.");
				return null;
			} else {
				QName q = eltConst.getName();
				String sigma = q.getLocalPart();
				
				// The rhs is read as label l with nonterminals X1 and X2; X2's type must be
				// nullable.
				Terminal t = rhs.get_l();
				String n = t.getName();
				NonTerminal  x2 = rhs.get_X2();
				BTT_RHS t2 = this.btt.getTypeBoundTo(x2);
				
				
				// Example: a constructor named a against a(X1,X2) or *(X1,X2) with X2 nullable
				// goes on to the content; against b(X1,X2), or with X2 not nullable, the result is
				// false.
				if(
						(n.equals(sigma) || (n.equals("*"))) 
						&& 
						(this.nullable(t2))
							) { 
					
					if(eltConst.getOperandCount()>1) {
						System.out.println("Unsupported constructor with " +
								" more than 1 operand: " +
								"please use proper prior compilation"); 
						return null;
					} else {
						
						Formula fi = null;
						if(eltConst.getOperandCount()==1) {
							// The single content operand is inferred against the type bound to X1.
							fi = visitor.backward_infer_ret(eltConst.getOperand(0), this.btt.getTypeBoundTo(rhs.get_X1()));						
						} else {
							// A constructor with no content passes a null expression to the
							// visitor, still against X1's type.
							fi = visitor.backward_infer_ret(null, this.btt.getTypeBoundTo(rhs.get_X1()));
						}
						
						this.print("elem_elem returns: "+fi.getStringRepresentation(), visitor);
						
						return fi;
					}				
				} else {
					this.print("elem_elem returns false", visitor);
					return pool.getFalse();
				}
			
			}
		
		} catch (XPath20Exception e) {
			// After an exception the method falls through and returns null.
			e.printStackTrace();
		}
		
		return null;			
	}


/*
 * RET( (e1,e2), W) = OR over s of ( RET(e1, W[s/epsilon]) AND somewhere(RET(e2, type of s)) )
 * where s is a successor of e1 for which e2 can produce the empty nonterminal.
 * Only sequences of 2 operands are supported.
 */
public Formula seq_elem(OperatorExpr expr, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
	this.print("seq_elem", expr, rhs, visitor);
	Formula phi = null;
	if(expr.getOperandCount()!=2) {
		System.out.println("This operator requires 2 operands otherwise it is not supported: please use proper prior compilation"); 
		return null;
	} else {		
		Expr e1;
		Expr e2;
		try {
			// Each succ query starts from a reset computer so that results from earlier queries
			// don't carry over.
			succComputer.reset();
			HashSet<NonTerminal> S = this.succComputer.succ(expr, rhs);
			// If the successors of the whole sequence do not include the epsilon nonterminal, no
			// split can fit rhs and the result is false.
			if(!this.succComputer.contains_varepsilon(S)) {
				this.print("seq_elem returns false", visitor);
				return pool.getFalse();
			}			
	
			e1 = expr.getOperand(0);
			e2 = expr.getOperand(1);
			
			// for all NT produced by e1, keep those for which e2 can produce the empty NT:
			succComputer.reset();		
			// Candidate split points are the nonterminals e1 alone can reach from rhs.
			HashSet<NonTerminal> S2 = succComputer.succ(e1, rhs); 	

			HashSet<NonTerminal> F = new HashSet<NonTerminal>();
			Iterator<NonTerminal> it = S2.iterator();
			while(it.hasNext()) {
				NonTerminal s = it.next();
				
				succComputer.reset();				
				// A split s is kept only if e2, starting from the type bound to s, can reach the
				// epsilon nonterminal.
				HashSet<NonTerminal> Sp = succComputer.succ(e2, this.btt.getTypeBoundTo(s));
				if(succComputer.contains_varepsilon(Sp)) {
					F.add(s);				
				}
 
			}
			
			it = F.iterator();

			while(it.hasNext()) {				
				NonTerminal s = it.next();				
			
				// e1 is checked against rhs with s replaced by the epsilon nonterminal, and e2
				// against the type bound to s.
				BTT_RHS tsubst = HorizontalSubstitution.horizontal_substitution(rhs, s, this.btt.getEpsilonNT());
				Formula t1s = visitor.backward_infer_ret(e1, tsubst);				
				Formula t2s = visitor.backward_infer_ret(e2, this.btt.getTypeBoundTo(s));
				
				Formula conjs =  pool.And( t1s, this.somewhere(t2s) );
				
				// The disjunction is folded left to right; phi stays null while no split has been
				// found.
				if(phi==null) {
					phi = conjs;
				} else {
					phi = pool.Or(phi,conjs);						
				}				
			}			

			// e1 may yield nothing and leave all of rhs to e2, the split Succ counts through
			// nullability.
			if(succComputer.nullability.nullable_output(e1)) {
				// In this extra case e1 is checked against the epsilon nonterminal's type and e2
				// against the whole rhs.
				Formula conje = pool.And( visitor.backward_infer_ret(e1, this.btt.getTypeBoundTo(this.btt.getEpsilonNT())), this.somewhere(visitor.backward_infer_ret(e2, rhs)) );
				phi = (phi==null) ? conje : pool.Or(phi,conje);
			}
							
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}			
	}	
	
	this.print("seq_elem' returns: "+phi.getStringRepresentation(), visitor);
	return phi;
}

	// RET(let $x := e1;e2,t) = RET(e2,t)[$x/IN(e1)]
	public Formula let_elem(ForAndQuantifiedExpr flwor, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("let_elem", flwor, rhs, visitor);
		// Only one LET clause is handled; more clauses give null.
		if(flwor.getClauseCount()>1) {
			System.out.println("Unsupported feature.");
			return null;
		}	
		org.apache.xpath.expression.Variable v = this.exprVarManager.defineLetExprVar(flwor.getVariable(0),this);
		Expr e1 = flwor.getExpr(0);
		Expr e2 = flwor.getResultingExpr();	
		
		// IN(e1) is computed before the variable is marked LET, and the marking comes before e2 is
		// visited, as in let_empty.
		Formula t1 = visitor.backward_infer_in(e1);
		
		this.set_let_variable(v);
		Formula t2 = visitor.backward_infer_ret(e2, rhs);
		
		Variable var = pool.getVarFromUserGivenName(v.getVariableName().getLocalPart());
		SetofVariables vars = new SetofVariables(var);
		ArrayList<Formula> replacements = new ArrayList<Formula>(); replacements.add(t1);
		// The formula of e1 replaces every occurrence of the LET variable, found by its user-given
		// name, in t2.
		Formula t2subst = t2.replaceVariables(vars, replacements);
		
		this.print("let_elem returns: "+t2subst.getStringRepresentation(), visitor);
		return t2subst;
	}
		
	
	// sewfirst(e1, iter(x,e1,e2,{}))
	public Formula forconstraint(NonTerminal x, Expr e1, Expr e2,ExprVisitorApplyingRetRules visitor) {
		HashSet<NonTerminal> emptyset = new HashSet<NonTerminal>();
		// A single reset covers the whole iter recursion; the nested succ calls in iter do not
		// reset the computer.
		this.succComputer.reset();

		// iter starts from an empty set of nonterminals already being unfolded, and sewfirst then
		// anchors its result at e1's context.
		return sewfirst(e1, iter(x,e1, e2, emptyset,visitor), visitor);
	}
	
	
	/* 
	 * Unfolds the successors of x for e2; a successor s already in E is replaced by
	 * the fixpoint variable X_s, which the unfolding of s then closes with mu.
	 */
	public Formula iter(NonTerminal x, Expr e1, Expr e2,HashSet<NonTerminal> E,ExprVisitorApplyingRetRules visitor) {
		// Successors of x for e2; the loops below consult this set once for ending and once for
		// continuing.
		HashSet<NonTerminal> S = this.succComputer.succ(e2, this.btt.getTypeBoundTo(x));
		// This unfolding of x gets a variable of its own; that of an enclosing one is put back at the end.
		Variable X_outer = recursion_vars.put(x, null);
		BTT_RHS theta_x = this.btt.getTypeBoundTo(x);
		Formula t_xe = visitor.backward_infer_ret(e2,theta_x);

		boolean exists_one_nullable_succ = false;
		Iterator<NonTerminal> i = S.iterator();			
		while(i.hasNext()) {
			NonTerminal s = i.next();
			if(this.nullable(this.btt.getTypeBoundTo(s))) {				
				exists_one_nullable_succ =true;
			}
		}			
		Formula phi = null;
		// Ending here is allowed only if some successor is nullable: then e2 must hold with
		// nothing after it along <2> (sewlast), otherwise this part is false.
		if(exists_one_nullable_succ) {
			phi = this.sewlast(e1,t_xe);
		} else {
			phi = pool.getFalse();
		}
		
		Iterator<NonTerminal> it = S.iterator();			
		Formula disj = null;
		while(it.hasNext()) {				
			NonTerminal s = it.next();		
			
			// The epsilon nonterminal ends the sequence and is already covered by phi, so it is
			// not unfolded.
			if(!s.equals(this.btt.getEpsilonNT())) {
				BTT_RHS theta_x_subst = HorizontalSubstitution.horizontal_substitution(theta_x, s, this.btt.getEpsilonNT());
				Formula t_s = visitor.backward_infer_ret(e2,theta_x_subst);		
				
				Formula psi = null;
				// Nonterminals accumulate in E along each recursion path and btt has finitely
				// many, so this branch is what stops the unfolding.
				if(E.contains(s)) {	
					// The variable is that of s, the repeated nonterminal, so the unfolding of s
					// further up closes the mu over it.
					Variable X_s = recursion_vars.get(s);
					if(X_s==null) recursion_vars.put(s, X_s = pool.FreshNaryFPVar("X_"+s.getName(),null));
					psi = X_s;
					this.print("Recursive pattern detected, variable inserted: "+X_s.getStringRepresentation(), visitor);

				} else {
					// E is copied so that sibling successors in this loop don't see each other's
					// additions.
					HashSet<NonTerminal> Ep = new HashSet<NonTerminal>();
					Ep.addAll(E);Ep.add(x);
					// The deeper indentation applies only to the nested call's trace lines.
					visitor.tabs.push(visitor.tabs.peek()+"  ");
					psi = this.iter(s, e1, e2, Ep,visitor);
					visitor.tabs.pop();
				}				
				
				// Each successor contributes t_s and <2>psi: e2 holds here and the rest follows
				// along <2>.
				Formula sew = this.sew(e1,t_s,psi);
				if(disj == null) {
					disj = sew;
				} else {
					disj = pool.Or(disj,sew);
				}
			}
		}
		
		if(disj!=null) {
			disj = pool.Or(phi,disj);
		} else {
			disj = phi;
		}
		
		Formula mu = null;
		// X_x exists only if a deeper call of this unfolding met x again; if it exists, disj is
		// closed under mu, otherwise disj is returned as is. An unfolding of x right under the
		// outer one (x in E) leaves its closure to that one when it has no variable yet.
		Variable X_x = recursion_vars.get(x);
		if(X_outer!=null || !E.contains(x)) recursion_vars.put(x, X_outer);
		if(X_x!=null) {
			// A bound formula that is already set is that of the inner unfolding of x, which is
			// kept, so the first closure stored for x is the one mu uses.
			if(X_x.getBoundFormula()==null) 
				X_x.setBoundFormula(disj);
			mu = pool.Mu(X_x);
			this.print("Recursive pattern created: "+mu.getStringRepresentation(), visitor);
		} else {
			mu = disj;
		}
		
		return mu;
	}
	
	//  sewfirst(e1(x), phi) = phi_x and <1> phi 
	public Formula sewfirst(Expr e1, Formula phi, ExprVisitorApplyingRetRules visitor) {
		// The context comes from e1's starting point (root or variable), and phi is required along
		// <1> from it.
		Formula context = this.get_current_context_in_input(e1, visitor);
		return pool.And( context, pool.EMod(1,phi) );
	}
	
	// sew(e1, phi1, phi2) =  phi1 and <2> phi2 
	public Formula sew(Expr e1, Formula phi1, Formula phi2) {
		// phi1 holds at the node and phi2 along <2>.
		return pool.And( phi1, pool.EMod(2,phi2) );
	}	
	// sewlast(e1,phi) =  phi and not(<2>T)
	public Formula sewlast(Expr e1,Formula phi) {
		// Adds not(<2>T): nothing may follow along <2>.
		return pool.And( phi , pool.Negate(pool.EMod(2,pool.getTrue())) );
	}	
		

	// for $x in e1 return e2
	public Formula for_elem(ForAndQuantifiedExpr flwor, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("for_elem", flwor, rhs, visitor);
		// Only a single FOR clause is handled; more clauses give null.
		if(flwor.getClauseCount()>1) {
			System.out.println("Unsupported feature.");
			return null;
		}
		org.apache.xpath.expression.Variable var = this.exprVarManager.defineForExprVar(flwor.getVariable(0),this);		
		Expr e1 = flwor.getExpr(0);
		Expr e2 = flwor.getResultingExpr();			
		// The result is discarded; the call only ends the run on an unsupported e1 before any rule
		// is added to btt.
		this.get_current_context_in_input(e1, visitor);		
		
		this.succComputer.reset();		
		HashSet<NonTerminal> S = this.succComputer.succ(flwor, rhs);
		
		// Without the epsilon nonterminal among the FOR's successors no iteration fits rhs, so the
		// result is false and btt is left unchanged.
		if(!this.succComputer.contains_varepsilon(S)) {
			this.print("for_elem'' returns false", visitor);
			return pool.getFalse();
		} else {
			// A fresh nonterminal bound to rhs is added to btt, so iter and next can find this
			// type by getTypeBoundTo.
			NonTerminal x = this.btt.getFreshNT();
			BTT_ProdRule rule = new BTT_ProdRule( x, rhs);
			// add the generated rule x to the BTT
			this.btt.addProdRule(rule);
				
			Formula phi = this.forconstraint(rule.get_lhs(), e1,e2,visitor);

			Variable v = pool.getVarFromUserGivenName(var.getVariableName().getLocalPart());
			SetofVariables vars = new SetofVariables(v);
			// After the constraint is built, every occurrence of the FOR variable in it is
			// replaced by true.
			ArrayList<Formula> replacements = new ArrayList<Formula>(); replacements.add(pool.getTrue());
			return phi.replaceVariables(vars, replacements);
		}			
	}

	public boolean is_same_variable(org.apache.xpath.expression.Variable v, Expr e2) {
		boolean same_variable = false;
		if(e2 instanceof org.apache.xpath.expression.Variable ) {
			// Two variables count as the same when the nodes are equal or their local names match;
			// prefixes are ignored.
			if(  		
					e2.equals(v) 
					  ||	
					(((org.apache.xpath.expression.Variable)e2).getVariableName().getLocalPart()
					.equals(v.getVariableName().getLocalPart()))) same_variable = true;
		}
		return same_variable;
	}
	
	public boolean axis_matches_and_node_test_star(int axisType, org.apache.xpath.expression.Variable v, Expr e1) {
		boolean is_node_test_star = false;
		try {
			// True only for a non-filter step on the given axis whose node test is a star; v is
			// not consulted, and an exception gives false.
			if(e1 instanceof StepExpr) {
				StepExpr se1 = (StepExpr)e1;
				if(! se1.isFilterStep() && se1.getAxisType() == axisType) {
					if(ExprVisitorApplyingRetRules.is_node_test_star(se1.getNodeTest())) {
						is_node_test_star = true;
					}
				}
			}
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return is_node_test_star;
	}
	
	// returns true if e2 is the variable v and e1 is a step axis::* on the given axis
	// (each possibly wrapped in a single-operand path)
	public boolean is_axis_star_case(int axisType, org.apache.xpath.expression.Variable v, Expr e1, Expr e2) {

		boolean same_variable = false;
		if(this.is_same_variable(v, e2)) same_variable =true;
		// e2 may also be the variable wrapped in a one-operand path, and e1 may likewise be a
		// wrapped step.
		if(e2 instanceof PathExpr) {
			PathExpr p = (PathExpr)e2;
			if(p.getOperandCount()==1) {
				Expr e = null; 
				try {
					e = p.getOperand(0);
				} catch (XPath20Exception e3) {
					e3.printStackTrace();
				}
				if( this.is_same_variable(v, e)) same_variable =true;
			}
			
		}		

		boolean is_axis_nodestar = false;
		if(this.axis_matches_and_node_test_star(axisType, v, e1)) is_axis_nodestar = true;
		if(e1 instanceof PathExpr) {
			PathExpr p = (PathExpr)e1;
			if(p.getOperandCount()==1) {
				Expr e = null; 
				try {
					e = p.getOperand(0);
				} catch (XPath20Exception e3) {
					e3.printStackTrace();
				}
				if( this.axis_matches_and_node_test_star(axisType, v, e)) is_axis_nodestar =true;
			}			
		}
			
		if(same_variable && is_axis_nodestar) return true;
		return false;
	}


	/*
	 * FOR variable: false unless x2 is nullable, then $x and toF(l) and next(1,x1).
	 * LET variable: $x and toF(l) and next(1,x1), plus next(2,x2) when isChildOrNsiblStar holds.
	 */
	public Formula var_elem(org.apache.xpath.expression.Variable varinstance, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		org.apache.xpath.expression.Variable var = this.exprVarManager.getExprVar(varinstance);		
		
		this.print("var_elem", var, rhs,visitor);		
		String varname = var.getVariableName().getLocalPart();
		
		// The formula variable is looked up or created by name, so the FOR/LET substitution by
		// name reaches it.
		Formula v = get_or_create_variable(varname);
		
		if(is_for_variable(var)) {
			// For a FOR variable X2 must be nullable. Example: rhs a(X1,X2) with X2 nullable gives
			// $x and a and next(1,X1).
			if(!nullable(this.btt.getTypeBoundTo(rhs.get_X2()))) {
				this.print("var_elem' returns false", visitor);
				return pool.getFalse();
			} else {			
				Formula phi = pool.And( 
						v,
						this.toF(rhs.get_l()),	
						next(1,rhs.get_X1())
				);

				this.print("var_elem returns: "+phi.getStringRepresentation(), visitor);
				return phi;
			}
		}
		
		else if(is_let_variable(var)) {

			// A LET variable skips the nullability test on X2 and always includes next(1,X1).
			Formula s1 = next(1,rhs.get_X1());
			Formula result = pool.And( v, 
					    this.toF(rhs.get_l()),
					    s1					   
					 );			
					
			// next(2,X2) is added only when isChildOrNsiblStar returns true for the variable.
			if(this.isChildOrNsiblStar(v)) { 	
				Formula s2 = next(2,rhs.get_X2());		
				result = pool.And( result, s2);
				this.print("var_elem'' returns: "+result.getStringRepresentation(), visitor);				
			} else {
				this.print("var_elem''' returns: "+result.getStringRepresentation(), visitor);
			}					
			return result;
		}
		// A variable with neither binder kind prints an error and yields null.
		System.out.println("Error: encountered a variable '"+var.getString(false)+"' which is not bound by any FOR nor LET clause!");	
		return null;
	}
	
	
	// root(x^x2,t) = false unless x2 is nullable, then toF(t) and root and next(1,x1)
	public Formula root_elem (FunctionCall fun, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("root_elem", fun, rhs, visitor);
		
		// When X2's type is not nullable the result is false.
		boolean nullable_x2 = this.nullable(this.btt.getTypeBoundTo(rhs.get_X2()));
		if(!nullable_x2) { 
			Formula result = pool.getFalse();
			this.print("root_elem returns: "+result.getStringRepresentation(), visitor);		
			return result;		
		} else {		
			Formula tofn = this.toF(rhs.get_l());
			Formula root = pool.getRootFormula();
			
			Formula next1 = next(1,rhs.get_X1());
	
			// Conjoins the label formula, the root formula and next(1,X1).
			Formula result = pool.And(
					tofn,
					pool.And(
							root,
							next1
							)
					);			
			this.print("root_elem returns: "+result.getStringRepresentation(), visitor);		
			return result;
		}
	}
	


	// child::* : context and <1>(toF(t) and next(1,x1) and next(2,x2))
	// child::a : context and <1>(mu X. (a and toF(t) and next(1,x1)) or (not toF(t) and <2>X))
	public Formula child_elem(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {		
		// The context is resolved first; an unsupported path ends the run before any formula is
		// built.
		Formula v = this.get_current_context_in_input(expr, visitor);	
		this.print("child_elem", v, expr, rhs, visitor);
		
		Formula tofn = this.toF(rhs.get_l());
		if(is_node_test_star) {
			Formula s1 = next(1, rhs.get_X1());
			Formula s2 = next(2, rhs.get_X2());				
			// With a star test the <1> successor must carry rhs's label and satisfy next along
			// both <1> and <2>.
			Formula phi = pool.And( v , pool.EMod(1, 
					 pool.And(tofn , s1, s2) ) );
			this.print("child_elem returns:"+phi.getStringRepresentation(), visitor);
			return phi;
				
		} else {
			// This constraint is used only in the sat check below.
			Formula constraint = pool.And(
					next(2,rhs.get_X2()),										
					this.phi_restrict_siblings(tofn)
			);
			
			// With a named test, rhs's label must equal that name or be "*".
			if(this.match(is_node_test_star,node_test_name,rhs.get_l()) && sat(constraint)) {
				Formula n = pool.Atomic(node_test_name,1);			
				// The name atom and the label formula must both hold at the selected node.
				Formula m = pool.And(n,toF(rhs.get_l()));
				
				Formula s1 = next(1,rhs.get_X1());
	
				Formula phi =  pool.And(m,s1);  //(t and a and next(1,x1))
				
				Variable X = pool.FreshNaryFPVar(null);
				ArrayList<Variable> Xa = new ArrayList<Variable>(); 
				// Least fixpoint: either the node matches (phi), or it lacks the label and the
				// search moves on along <2>.
				Formula boundFormula	= pool.Or( phi,
						                     pool.And(pool.Negate(tofn),
						                              pool.EMod(2, X)
						                             )
						);	
				
				X.setBoundFormula(boundFormula);
				Xa.add(X);				
				Formula mu = pool.Mu(Xa,X);				
				Formula result = pool.And( v , pool.EMod(1, mu) );
				this.print("child_elem' returns:"+result.getStringRepresentation(), visitor);
				return result;
			}
			// A label that doesn't match the node test gives false.
			Formula result = pool.getFalse();
			this.print("wrong_axis_elem returns false", visitor);
			return result;
		}			
	}	

	public Formula descendant_elem(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {			
		Formula v = this.get_current_context_in_input(expr, visitor);	
		this.print("descendant_elem not yet implemented!", v, expr, rhs, visitor);
		return null;
	}
	
	public Formula parent_elem(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		Formula v = this.get_current_context_in_input(expr, visitor);
		this.print("parent_elem not yet implemented!", v, expr, rhs, visitor);
		return null;
	}
	
	public Formula ancestor_elem(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		Formula v = this.get_current_context_in_input(expr, visitor);
		this.print("ancestor_elem not yet implemented!", v, expr, rhs, visitor);
		return null;
	}
	
	public Formula psibl_elem(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		Formula v = this.get_current_context_in_input(expr, visitor);
		this.print("psibl_elem not yet implemented!", v, expr, rhs, visitor);
		
		return null;
	}
	
	public Formula nsibl_elem(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		Formula v = this.get_current_context_in_input(expr, visitor);
		this.print("nsibl_elem not yet implemented!", v, expr, rhs, visitor);
		return null;
	}
	
	public Formula self_elem(StepExpr expr, boolean is_node_test_star, String node_test_name,BTT_RHS rhs,ExprVisitorApplyingRetRules visitor) {
		Formula v = this.get_current_context_in_input(expr, visitor);
		this.print("self_elem not yet implemented!", v, expr, rhs,visitor);
		return null;
	}
	
	// empty(x^x2,t) = false: no empty element accepted
	public Formula empty_elem(BTT_RHS rhs, ExprVisitorApplyingRetRules exprVisitorApplyingRetRules) {		
		return pool.getFalse();		
	}
		


	// RET( if(cond){e1} else{e2},T) =  ( (cond and RET(e1,T)) or (!cond and RET(e2,T))  )
	public Formula if_elem(ConditionalExpr condition, BTT_RHS rhs, ExprVisitorApplyingRetRules visitor) {
		this.print("if_elem", condition, rhs, visitor);
		Formula f = null;

		Expr cond = condition.getTestExpr();
		// Unlike if_empty, the condition formula is computed before the branches are inferred.
		Formula c = this.ctoF(cond);
		Expr e1 = condition.getThenExpr();
		Expr e2 = condition.getElseExpr();	
		Formula t1 = visitor.backward_infer_ret(e1, rhs);
		Formula t2 = visitor.backward_infer_ret(e2, rhs);

		if (!this.hasEq(cond)) {				
			f = pool.Or(			
					pool.And(c         ,t1),
					pool.And(pool.Negate(c),t2)				   
			);				
		} else {
			// In this branch the condition is left out and the result holds if either branch's
			// formula does.
			f =	pool.Or(t1,t2);								
		}

		this.print("if_elem returns "+f.getStringRepresentation(), visitor);
		return f;
	}

}
