/*
 * Decides whether an XQuery expression may evaluate to an empty sequence. nullable_output hands
 * the expression to a DefaultCoreExprTraversal with this object as visitor. Each visit method puts
 * its Boolean answer in the VisitResult it returns, calling nullable_output again for
 * subexpressions. The for and let visits store their bound expression on the variable under the
 * property "bound" before examining the body. This lets visitVariable, reached later inside that
 * body, answer with the nullability of the bound expression.
 */
package fr.dalrirex.wam.xquery.xqtc;

import fr.dalrirex.wam.xpath.BaseVisitor;
import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xpath.Visitor;

import java.io.PrintStream;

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
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;

public class Nullability extends BaseVisitor
{

	private PrintStream out;
	
	private DefaultCoreExprTraversal tr;
	
	/**
	 * When true, visit methods print their own name to out; the constructor leaves it false.
	 */
	boolean debug;

	public Nullability(PrintStream pout){
		super();
		tr = new DefaultCoreExprTraversal();
		debug = false;
		this.out = pout;	
	}

	public Expr get_bound_expression(Variable var){
		return (Expr)var.getProperty("bound");
	}

	public void set_bound_expression(Variable var, Expr expr){
		var.addProperty("bound", expr);
	}


	/**
	 * True means the expression may be empty. b starts true, so if the traversal throws, the stack
	 * trace is printed and the expression counts as nullable.
	 */
	public boolean nullable_output(Expr expr){		
		boolean b=true;
		try {
			b = (Boolean)tr.traverse(expr, this);
		} catch (XPath20Exception e1) {
			e1.printStackTrace();
		}
		return b;
	}

	public Visitor.VisitResult visitElementConstructor(CoreConstructor eltConst) {
		if (debug) out.println("visitElementConstructor");		
		// An element constructor yields exactly one element, so its output is never empty.
		return new VisitResult(SKIP_ALL, false);
	}  

	public Visitor.VisitResult visitFor(ForAndQuantifiedExpr flwor) {
		if (debug) out.println("visitFor");
		if (flwor.getClauseCount()>1){
			System.out.println("Unsupported multiple for. ");
			return null;
		}
		else{
			Expr e1 = flwor.getExpr(0);
			Variable var = flwor.getVariable(0);
			// Bound before visiting the body so that a use of the variable there resolves to e1.
			set_bound_expression(var,e1);
			Expr e2 = flwor.getResultingExpr();
			// Nullable when the bound sequence may be empty (no iteration at all) or when the body
			// may be empty on some iteration.
			boolean r = nullable_output(e1) || nullable_output(e2);
			return new VisitResult(SKIP_ALL, r);
		}
	}

	public Visitor.VisitResult visitLet(ForAndQuantifiedExpr let) {
		if (debug) out.println("visitLet");
		if (let.getClauseCount()>1){
			System.out.println("Unsupported multiple for. ");
			return null;
		}
		Expr e1 = let.getExpr(0);
		Variable var = let.getVariable(0);
		set_bound_expression(var,e1);
		Expr e2 = let.getResultingExpr();
		// Only the body counts: let binds once whatever e1 yields, and e1 affects the result only
		// through uses of the variable, which visitVariable resolves.
		boolean r = nullable_output(e2);
		return new VisitResult(SKIP_ALL, r);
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

	public Visitor.VisitResult visitFunctionCall(FunctionCall func){		
		if (debug) out.println("visitFunctionCall");				
		boolean res=true;
		// root() counts as non-nullable; every other function call counts as nullable.
		if (func.getFunctionQName().getLocalPart().equals("root")) res=false;
		return new VisitResult(SKIP_ALL, res);
	}

	public Visitor.VisitResult visitContextItem(Expr expr) {
		if (debug) out.println("visitContextItem");
		return new VisitResult(SKIP_ALL, true);  
	}


	public Visitor.VisitResult visitStep(StepExpr expr) {
		if (debug) out.println("visitStep: "+expr.getString(false));
		// Filter steps and steps with predicates only trigger a warning. Like plain steps, they
		// are reported nullable, since a step may select no node.
		if (expr.isFilterStep() || expr.getPredicateCount()>0){
			System.out.println("Unsupported feature: please first compile " +
			"your expression in terms of simpler paths consisting of only one step with one axis and one node test and no qualifier."	);			
		}		
		return new VisitResult(SKIP_ALL, true);  
	}   	


	public Visitor.VisitResult visitOperator(OperatorExpr expr){		
		if (debug) out.println("visitOperator "+expr.getString(false)+" "+expr.getExprType());	
		// Starts false, so every expression type other than 7 is reported as non-nullable.
		boolean b = false;
		// The sequence is expression type 7.
		int t = expr.getExprType(); 
		Expr e1,e2;
		try {
			if (expr.getOperandCount()>2) {
				System.out.println("Unsupported operator with more than 2 operands.");
				return null;
			}
			e1 = expr.getOperand(0);
			e2 = expr.getOperand(1);

			switch(t){			
			// nullable only if both operands are nullable
			case 7 :  b = nullable_output(e1) && nullable_output(e2); break;			
			}
		} catch (XPath20Exception e) { e.printStackTrace();}
		return new VisitResult(SKIP_ALL, b);  
	}   

	public Visitor.VisitResult visitPath(PathExpr expr){
		if (debug) out.println("visitPath with "+expr.getOperandCount()+"operand(s)");	
		if (expr.getOperandCount()>1){
			System.out.println("Unsupported feature: please first compile this "+
					"path in terms of nested for loops over simpler paths consisting of only one step."
					);
			// A path of several steps (root()/step, $var/step) may select nothing.
			return new VisitResult(SKIP_ALL, true);
		}
		boolean b = false;
		try {
			// A one-operand path takes its operand's answer. Unlike in nullable_output, b starts
			// false here, so an exception yields non-nullable.
			b = nullable_output(expr.getOperand(0));
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return new VisitResult(SKIP_ALL, b);	 
	}

	public Visitor.VisitResult visitLiteral(Literal literal) {
		// Literals return continueVisit instead of a Boolean result.
		return continueVisit;
	}

	public Visitor.VisitResult visitVariable(Variable var){
		if (debug) out.println("visitVariable");
		Expr e = get_bound_expression(var);
		// The bound expression must have been set by visitFor or visitLet earlier in this
		// traversal.
		return new VisitResult(SKIP_ALL, nullable_output(e));  
	}   

	public Visitor.VisitResult visitConditional(ConditionalExpr condition){
		Expr e1 = condition.getThenExpr();
		Expr e2 = condition.getElseExpr();				
		// The condition itself is not examined: the result is nullable if either branch may be
		// empty.
		boolean b = nullable_output(e1) || nullable_output(e2);
		return new VisitResult(SKIP_ALL, b);
	}

	public Visitor.VisitResult visitKindTest(KindTest expr){
		return continueVisit;
	}
	
	public Visitor.VisitResult visitNameTest(NameTest expr){
		return continueVisit;	
	}


}
