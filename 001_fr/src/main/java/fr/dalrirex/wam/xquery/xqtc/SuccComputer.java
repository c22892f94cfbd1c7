/*
 * Computes Succ(e, rhs), a set of nonterminals of the binary tree type btt, for an expression e
 * taken against a right-hand side rhs. succ pushes rhs on a shared stack and, for EPSILON and NODE
 * right-hand sides, runs a DefaultCoreExprTraversal with this object as visitor. The visit method
 * reached pops that rhs and returns its set in the VisitResult, calling succ again for
 * subexpressions or for the type btt binds to a nonterminal. VAR and BRANCH right-hand sides are
 * settled inside succ itself. Variables are registered through exprVarManager with their bound
 * expression stored under the property "bound". Nullability tells visitOperator whether an operand
 * may be empty, and already_done stops visitStep from re-expanding a step against a type it is
 * already expanding.
 */
package fr.dalrirex.wam.xquery.xqtc;

import com.sun.tools.javac.util.Pair;

import fr.dalrirex.wam.treelogic.formulas.pool.FormulaPool;
import fr.dalrirex.wam.treetypes.binary.btt.BTT;
import fr.dalrirex.wam.treetypes.binary.btt.BTT_RHS;
import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.xpath.BaseVisitor;
import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xpath.Visitor;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.KindTest;
import org.apache.xpath.expression.Literal;
import org.apache.xpath.expression.NameTest;
import org.apache.xpath.expression.NodeTest;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;

public class SuccComputer extends BaseVisitor
{

	private PrintStream out;

	private DefaultCoreExprTraversal tr;

	boolean debug;

	/**
	 * Carries rhs from succ to the visit method reached, because traverse only receives the
	 * expression.
	 */
	private Stack<BTT_RHS> stack;

	public Stack<Variable> last_var_bound;

	/**
	 * Grows by two spaces per nested succ call and shrinks on return, tracking recursion depth.
	 */
	public Stack<String> tabs;

	public BTT btt;
	
	/**
	 * Shared empty result returned directly by several visit methods; any code that adds to a
	 * returned set must copy it first.
	 */
	final HashSet<NonTerminal> emptyset = new HashSet<NonTerminal>();

	/**
	 * Shared set holding only the epsilon nonterminal, returned for EPSILON steps and for
	 * operators whose operands are both nullable.
	 */
	HashSet<NonTerminal> singleton_var_epsilon;

	/**
	 * (step, type) pairs whose expansion is in progress in visitStep. A pair is added before the
	 * recursive succ and removed after it, so the list holds only the current chain.
	 */
	ArrayList<Pair<Expr,BTT_RHS>> already_done;
	
	Nullability nullability;
	
	ExprVarManager exprVarManager;
	
	XQueryExpressionFactory factory = new XQueryExpressionFactory();
	

	
	/**
	 * An element constructor named "*". visitElementConstructor then passes true as the wildcard
	 * flag to RetRules.match, and visitVariable uses it to stand for a for-bound node of unknown
	 * name.
	 */
	Expr star_producing_expr;

	public SuccComputer(PrintStream pout, FormulaPool fpool, BTT pbtt, ExprVarManager pexprVarManager){
		super();
		tr = new DefaultCoreExprTraversal();
		debug = false;
		this.out = pout;
		stack = new Stack<BTT_RHS>();				
		last_var_bound = new Stack<Variable>();
		tabs = new Stack<String>();
		btt = pbtt;
		singleton_var_epsilon = make_singleton(btt.getEpsilonNT());   
		nullability = new Nullability(out);
		already_done = new ArrayList<Pair<Expr,BTT_RHS>>();
		exprVarManager = pexprVarManager;
		star_producing_expr = factory.createElementConst(factory.createQName("", "*", ""));
	}

	/**
	 * Empties already_done; visitStep also removes its own entries after each expansion.
	 */
	public void reset(){
		already_done.clear();
	}

	public void print_set(HashSet<NonTerminal> s)
	{
		if (s==null) {
			out.println("s is null!");
			return;
		}
		if (!(s.isEmpty())) {
			out.print("\n{");
			for (Iterator<NonTerminal> it = s.iterator(); it.hasNext(); )
			{
				NonTerminal n = it.next();
				out.print(n.getName());
				if (it.hasNext()) out.print(",");
			}
			out.print("}\n");
		}
		else {
			out.println("emptyset");
		}
	}

	public HashSet<NonTerminal> make_singleton(NonTerminal x)
	{
		HashSet<NonTerminal> result = new HashSet<NonTerminal>();
		result.add(x);
		return result;
	}

	/**
	 * Linear scan using equals on both components, so the cost grows with the length of the
	 * current expansion chain.
	 */
	public boolean already_computed_pair(Expr e, BTT_RHS rhs){    	    	
		for (int i=0; i < already_done.size(); i++)
		{
			Pair<Expr,BTT_RHS> pair = already_done.get(i);
			Expr e_done = pair.fst;
			BTT_RHS rhs_done = pair.snd;
			if (e_done.equals(e) && rhs_done.equals(rhs)) return true;
		}
		return false;
	}

	public Expr get_bound_expression(Variable var){
		return (Expr)var.getProperty("bound");
	}

	public void set_bound_expression(Variable var, Expr expr){
		var.addProperty("bound", expr);
	}

	/**
	 * Returns Succ(e,rhs)
	 * @param e
	 * @param rhs
	 * @return Succ(e,rhs)
	 */	
	public HashSet<NonTerminal> succ(Expr e, BTT_RHS rhs)
	{		
		if (debug){ 
			System.out.println("succ "+e.getString(false)+","+rhs.getStringRepresentation());			
		}
		HashSet<NonTerminal> empty = new HashSet<NonTerminal>();
		HashSet<NonTerminal> s = null;

		// Exactly one visit method is expected to pop this entry (VAR and BRANCH, which run none,
		// pop it themselves). Nested succ calls push their own entries on top.
		stack.push(rhs);
		if (tabs.isEmpty()) tabs.push("");
		else tabs.push(tabs.peek()+"  ");

		// For example, a BRANCH whose two sides are NODE right-hand sides yields the union of the
		// two NODE results, while a VAR yields the empty set without traversing e.
		switch(rhs.getnodeType())
		{
		case BTT_RHS.VAR :	
		{
			stack.pop();
			s =empty;
			break;
		}
		case BTT_RHS.EPSILON :  	
		{
			try {
				// EPSILON and NODE both go through the traversal, and the visit method tells them
				// apart by the rhs it pops. If traverse throws, s stays null.
				s = (HashSet<NonTerminal>)tr.traverse(e, this);
			} catch (XPath20Exception e1) {
				e1.printStackTrace();
			}
			break;  
		}   	
		case BTT_RHS.BRANCH :  
		{
			stack.pop();
			// copied so that shared sets such as emptyset are never modified
			HashSet<NonTerminal> s1 = new HashSet<NonTerminal>(succ(e,rhs.get_T1()));
			// s2 is only read, so it needs no copy.
			HashSet<NonTerminal> s2 = succ(e,rhs.get_T2());
			s1.addAll(s2);
			s = s1;
			break;
		}
		case BTT_RHS.NODE :   
		{
			try {
				s = (HashSet<NonTerminal>)tr.traverse(e, this);
			} catch (XPath20Exception e1) {
				e1.printStackTrace();
			}
			break;  
		}
		}

		tabs.pop();
		if (debug){
			System.out.println("result of succ "+e.getString(false)+","+rhs.getStringRepresentation()+" is:");
			print_set(s);
		}
		return s;
	}


	public Visitor.VisitResult visitElementConstructor(CoreConstructor eltConst) {
		if (debug) out.println("visitElementConstructor");
		BTT_RHS rhs = stack.pop();	
		HashSet<NonTerminal> result = null;

		// succ pops VAR and BRANCH entries before any traversal, so through succ only the EPSILON
		// and NODE cases run here.
		switch(rhs.getnodeType()){
		case BTT_RHS.VAR :   	
		{
			result = null;
			break; 
		} 
		case BTT_RHS.EPSILON : 
		{
			result = emptyset; // TODO: NULLABLE VS EMPTY 
			break;
		}
		case BTT_RHS.BRANCH :  
		{    
			break;
		}
		case BTT_RHS.NODE :   
		{
			try {
				// Matches the constructor's local name against the label of rhs, with "*" treated
				// as a wildcard. On a match the result is {X2}, otherwise the shared empty set.
				if (RetRules.match(eltConst.getName().getLocalPart().equals("*"), eltConst.getName().getLocalPart(),rhs.get_l() )) 
					result = make_singleton(rhs.get_X2());
				else result = emptyset;
			} catch (XPath20Exception e) {
				e.printStackTrace();
			}
			break; 
		}
		}
		return new VisitResult(SKIP_ALL, result);
	}  	

	public Visitor.VisitResult visitFunctionCall(FunctionCall func){	
		// TODO nullable
		if (debug) out.println("visitFunctionCall");	
		BTT_RHS rhs = stack.pop();	
		HashSet<NonTerminal> result = null;			
		// Only root() is handled, and any other function leaves the result null. Against a NODE,
		// root() yields {X2} whatever the label.
		if (func.getFunctionQName().getLocalPart().equals("root"))
		{
			switch(rhs.getnodeType()){
			case BTT_RHS.VAR :   	
			{
				result = null;
				break; 
			} 
			case BTT_RHS.EPSILON : 
			{
				result = emptyset; // TODO nullable vs empty-set
				break;
			}
			case BTT_RHS.BRANCH :  
			{    
				break;
			}
			case BTT_RHS.NODE :   
			{
				result = make_singleton(rhs.get_X2());				
				break; 
			}
			}
		}		         
		return new VisitResult(SKIP_ALL, result);
	}   	

	public Visitor.VisitResult visitStep(StepExpr expr){
		if (debug) out.println("visitStep: "+expr.getString(false));
		BTT_RHS rhs = stack.pop();
		HashSet<NonTerminal> result = null;					
		if (!(expr.isFilterStep()) && ((expr.getPredicateCount()<=0))){
			try {				
				NodeTest nt = expr.getNodeTest();
				// get_nodetest yields the node-test name and whether it is a wildcard.
				Pair<String,Boolean> pair = ExprVisitorApplyingRetRules.get_nodetest(nt);
				boolean is_node_test_star = pair.snd;
				String node_test_name = pair.fst;

				switch(rhs.getnodeType()){
				case BTT_RHS.VAR :  
				{
					result = null;
					break; 
				} 
				case BTT_RHS.EPSILON : 
				{
					result = singleton_var_epsilon; // TODO: nullable vs empty
					break;
				}
				case BTT_RHS.BRANCH :
				{   
					break;
				}
				case BTT_RHS.NODE :
				{										
					if (RetRules.match(is_node_test_star, node_test_name, rhs.get_l())){ 
						result = new HashSet<NonTerminal>();
						result.add(rhs.get_X2());
						// After a match, the same step is applied again to the type bound to X2.
						// Any further matching descendants are therefore collected too. For
						// example, if X2's type is a NODE with a matching label and child Y, Y is
						// added as well. A type already being expanded for this step is not
						// expanded again, so a repeated content such as b* does not recurse endlessly.
						Pair<Expr,BTT_RHS> next = new Pair<Expr,BTT_RHS>(expr, btt.getTypeBoundTo(rhs.get_X2()));
						if (!already_computed_pair(next.fst, next.snd)) {
							already_done.add(next);
							result.addAll(succ(next.fst, next.snd));
							already_done.remove(next);
						}
					}	
					else{
						result = emptyset;
					}
					break;
				}
				}

			}
			catch (XPath20Exception e) {
				e.printStackTrace();
			}
		}
		else {
			System.out.println("Unsupported feature: please first compile " +
			"your expression in terms of simpler paths consisting of only one step with one axis and one node test and no qualifier."	);			
			// Steps with a filter or predicates give a null set after the message.
			return new VisitResult(SKIP_ALL, null);
		}		
		return new VisitResult(SKIP_ALL, result);
	}

	public Visitor.VisitResult visitLet(ForAndQuantifiedExpr let) {
		if (debug) out.println("visitLet");
		BTT_RHS rhs = stack.pop();		
		HashSet<NonTerminal> result = null;
		if (let.getClauseCount()>1){
			System.out.println("Unsupported multiple let. ");
			return null;
		}
		// The variable registered by exprVarManager, not the syntax variable, carries the bound
		// expression, since visitVariable looks it up through getExprVar.
		Variable var = exprVarManager.defineLetExprVar(let.getVariable(0), null);
		Expr e1 = let.getExpr(0);
		set_bound_expression(var,e1);
		Expr e2 = let.getResultingExpr();
		result = new HashSet<NonTerminal>();
		// Both the bound expression and the body contribute, each taken against the same rhs.
		result.addAll(succ(e1,rhs));
		result.addAll(succ(e2,rhs));
		return new VisitResult(SKIP_ALL, result);
	}


	public Visitor.VisitResult visitFor(ForAndQuantifiedExpr flwor) {
		if (debug) out.println("visitFor");
		BTT_RHS rhs = stack.pop();
		HashSet<NonTerminal> result = null;		
		if (flwor.getClauseCount()>1){
			System.out.println("Unsupported multiple for. ");
			return null;
		}
		else{							
			Variable var = exprVarManager.defineForExprVar(flwor.getVariable(0), null);
			Expr e1 = flwor.getExpr(0);
			set_bound_expression(var,e1);
			Expr e = flwor.getResultingExpr();							
			switch(rhs.getnodeType()){
			case BTT_RHS.VAR :  
			{
				result = null; // extvar not yet implem
				break; 
			} 
			case BTT_RHS.EPSILON:
			{
				// Against EPSILON only the body is considered; e1 is reached only through uses of
				// the variable.
				result = succ(e,rhs);
				break;
			}
			case BTT_RHS.BRANCH :
			{   
				break;
			}
			case BTT_RHS.NODE :
			{										
				if (debug) System.out.println("succ de for");
				HashSet<NonTerminal> s = succ(e,rhs);  
				
				// closure: also collect succ over the types bound to every reached nonterminal
				ArrayList<NonTerminal> l = new ArrayList<NonTerminal>();
				l.addAll(s);
				// Worklist closure: l grows while it is scanned, and a nonterminal is appended
				// only if absent, so each one is expanded once. For example, if s = {A}, succ over
				// A's type gives {B} and succ over B's type gives {A}, then l ends as [A, B].
				for (int k=0; k < l.size(); k++){
					HashSet<NonTerminal> sp = succ(e,btt.getTypeBoundTo(l.get(k)));
					for (Iterator<NonTerminal> i = sp.iterator(); i.hasNext(); ){
						NonTerminal n = i.next();
						if (!(l.contains(n))) l.add(n); 
					}
				} 
				
				result = new HashSet<NonTerminal>();
				result.addAll(l);
				break;
			}
			}
		}
		return new VisitResult(SKIP_ALL, result);
	}



	public Visitor.VisitResult visitCoreFor(CoreFLWORExpr flwor)
	{
		if (debug) out.println("visitCoreFor");
		return visitFor(flwor);
	}

	public Visitor.VisitResult visitCoreLet(CoreFLWORExpr flwor)
	{
		if (debug) out.println("visitCoreLet");
		return visitLet(flwor);
	}

	public Visitor.VisitResult visitVariable(Variable var){
		if (debug) out.println("visitVariable");
		BTT_RHS rhs = stack.pop();		
		HashSet<NonTerminal> result = null;	
		Variable v = exprVarManager.getExprVar(var);
		switch(rhs.getnodeType()){
		case BTT_RHS.EPSILON : // TODO empty or nullable!?
		{
			result = null;
			// A variable that passes both tests takes the let answer, since that test runs second.
			if (RetRules.is_for_variable(v)){
				result = emptyset;
			}
			if (RetRules.is_let_variable(v)){
				// x>>y <=> y free in texpr(x)
				result = succ(get_bound_expression(v),rhs);
			} 
			if (result == null) System.out.println("TODO: succ/visitVariable: feature not yet implemented!");	       	
			break;
		}
		case BTT_RHS.BRANCH :
		{    
			// d has no branch
			break;
		}
		case BTT_RHS.NODE :
		{										
			result = null;
			if (RetRules.is_for_variable(v)){
				// A for variable is treated as an element of any name, through the "*"
				// constructor.
				result = succ(star_producing_expr,rhs);
			} 
			if (RetRules.is_let_variable(v)){
				// x>>y <=> y free in texpr(x)
				result = succ(get_bound_expression(v),rhs);
			} 
			// For variables of neither kind, result stays null.
			if (result == null) System.out.println("TODO: succ/visitVariable: feature not yet implemented!");	       	
			break; 
		}
		}
		return new VisitResult(SKIP_ALL, result);			
	} 


	public Visitor.VisitResult visitOperator(OperatorExpr expr){		
		if (debug) out.println("visitOperator "+expr.getString(false)+" "+expr.getExprType()); 	
		BTT_RHS rhs = stack.pop(); 
		HashSet<NonTerminal> result = null;  
		Expr e1,e2;
		int t = expr.getExprType();		

		if (expr.getOperandCount()>2) {
			System.out.println("Unsupported operator with more than 2 operands.");
			return null;
		}
		try {		
			e1 = expr.getOperand(0);						
			e2 = expr.getOperand(1);

			switch(t){			
			// binary operator whose output is nullable only if both operands are
			case 7 :
			{ 
				switch(rhs.getnodeType()){ 	
				case BTT_RHS.VAR : 
				{
					result = null; // extvar not implement
					break;
				} 
				case BTT_RHS.BRANCH :
				{
					break;
				}
				case BTT_RHS.NODE : 
				{				
					result = new HashSet<NonTerminal>();
					// For example, if e1 relates rhs to {X}, the result is succ(e2, type bound to
					// X), plus succ(e2, rhs) when e1 may be empty.
					HashSet<NonTerminal> X = succ(e1,rhs);
					for (Iterator<NonTerminal> it = X.iterator(); it.hasNext(); ){
						NonTerminal x = it.next();
						result.addAll(succ(e2,btt.getTypeBoundTo(x)));
					}
					// succ(e2, rhs) is added directly only when e1 may be empty.
					if (nullability.nullable_output(e1)) result.addAll(succ(e2,rhs));
					break;
				}
				case BTT_RHS.EPSILON : 
				{				
					// Against EPSILON the answer depends only on nullability: if both operands are
					// nullable it is the epsilon singleton, otherwise the empty set.
					if (nullability.nullable_output(e1) && nullability.nullable_output(e2)) result = this.singleton_var_epsilon;
					else result = emptyset;
					break;
				}
				}
			}
			break; 
			// Other operator types print a message and leave the result null.
			default: System.out.println("Visiting an OperatorExpr type="+expr.getExprType()+" not yet implemented!!");break;
			}
		} catch (XPath20Exception e) { e.printStackTrace();}
		return new VisitResult(SKIP_ALL, result);			
	}



	public Visitor.VisitResult visitPath(PathExpr expr){
		if (debug) out.println("visitPath with "+expr.getOperandCount()+"operand(s)");	
		BTT_RHS rhs = stack.pop();		
		if (expr.getOperandCount()>1){
			System.out.println("Unsupported feature: please first compile this "+
					"path in terms of nested for loops over simpler paths consisting of only one step."
					);
			// Multi-step paths give a null set; rhs was already popped above, so the stack stays
			// balanced.
			return new VisitResult(SKIP_ALL, null);
		}
		HashSet<NonTerminal> r = null;
		try {
			// A single-operand path pushes rhs again through succ for its operand.
			r = succ(expr.getOperand(0),rhs);
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return new VisitResult(SKIP_ALL, r);
	}

	public Visitor.VisitResult visitConditional(ConditionalExpr condition){
		if (debug) out.println("visitConditional");		
		BTT_RHS rhs = stack.pop();
		HashSet<NonTerminal> result = null;		
		Expr e1 = condition.getThenExpr();
		Expr e2 = condition.getElseExpr();
		result = new HashSet<NonTerminal>();
		// The condition is ignored; both branches are collected against the same rhs.
		result.addAll(succ(e1,rhs));
		result.addAll(succ(e2,rhs));
		return new VisitResult(SKIP_ALL, result);
	}

	public Visitor.VisitResult visitKindTest(KindTest expr){
		// These return continueVisit without popping the stack or giving a set.
		return continueVisit;
	}
	
	public Visitor.VisitResult visitNameTest(NameTest expr){
		return continueVisit;	
	}
	
	public Visitor.VisitResult visitLiteral(Literal literal) {		
		return continueVisit;
	}

	public boolean contains_varepsilon(HashSet<NonTerminal> S){		
		// S must be non-null. The result is true when the epsilon nonterminal is among the
		// results.
		return S.contains(btt.getEpsilonNT());
	}

}
