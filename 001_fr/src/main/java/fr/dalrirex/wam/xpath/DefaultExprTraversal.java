package fr.dalrirex.wam.xpath;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.CastableOrCastExpr;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.InstanceOfExpr;
import org.apache.xpath.expression.KindTest;
import org.apache.xpath.expression.Literal;
import org.apache.xpath.expression.NameTest;
import org.apache.xpath.expression.NodeTest;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.TreatExpr;
import org.apache.xpath.expression.Variable;

/**
 * Walks an XPath 2.0 expression tree depth first. It calls the visitor's visit method on entry and
 * its leave method after the children. Subclasses can override the protected traverse methods to
 * change how children are reached.
 */
public class DefaultExprTraversal implements ExprTraversal {

	/**
	 * Returns the VisitResult from traversePrim, typed as Object to fit the interface.
	 */
	public Object traverse(Expr n, Visitor   v) throws XPath20Exception
	{
		return traversePrim(n, v) ;
	}	
	
	
	/**
	 * A null expression yields vrNormal without touching the visitor, so absent sub-expressions
	 * are passed over.
	 */
	public Visitor.VisitResult traversePrim(Expr expr, Visitor v) throws XPath20Exception 
	{
		Visitor.VisitResult ret = Visitor.vrNormal;
		int                 traversalFlag ;
		
		if (null == expr) return ret ;
		
		// expression type codes as returned by Expr.getExprType()
		switch(expr.getExprType())
		{
		case 0 : // path
		{
			PathExpr path = (PathExpr)expr ;
			// SKIP_DESCENDANT skips the children but still calls leavePath. SKIP_ALL returns
			// before leavePath, and every enclosing traverse method then stops as well.
			ret = v.visitPath(path) ;
			// Under NORMAL, ret is replaced by the children's result, so the caller gets the last
			// child's VisitResult rather than the one visitPath returned.
			traversalFlag = ret.getTraversalFlag() ;
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;
			if (Visitor.NORMAL == traversalFlag) 
				ret = traversePath(path, v) ;
			v.leavePath(path) ;
		} 
		break ;
		// Type codes 1, 5, 6 and 7 all arrive as OperatorExpr and share one visit and leave pair.
		case 1 : // operators
		case 5 :
		case 6 :
		case 7 :
		{
			OperatorExpr op = (OperatorExpr)expr;
			ret = v.visitOperator(op) ;
			traversalFlag = ret.getTraversalFlag() ;
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;
			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseOperator(op, v) ;
			}
			v.leaveOperator(op) ;
		} 
		break ;
		case 2 : // conditional
		{
			ConditionalExpr cond = (ConditionalExpr)expr ;
			ret = v.visitConditional(cond) ;
			traversalFlag = ret.getTraversalFlag() ;
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;
			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseConditional(cond, v) ;
			}
			v.leaveConditional(cond) ;
		} 
		break ;
		case 3 : // for
		{
			ForAndQuantifiedExpr forExpr =  (ForAndQuantifiedExpr)expr;
			ret = v.visitFor(forExpr) ;
			traversalFlag = ret.getTraversalFlag() ;
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;
			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseForAndQuantified(forExpr, v); 
			}
			v.leaveFor(forExpr);			
		} 
		break;
		case 4 : // every
		{
			ForAndQuantifiedExpr every = (ForAndQuantifiedExpr)expr;
			ret = v.visitEvery(every) ;
			traversalFlag = ret.getTraversalFlag();
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;
			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseForAndQuantified(every, v); 
			}
			v.leaveEvery(every);			
		} 
		break;
		case 8 : // some
		{
			ForAndQuantifiedExpr some = (ForAndQuantifiedExpr)expr;
			ret = v.visitSome(some) ;
			traversalFlag = ret.getTraversalFlag();
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;
			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseForAndQuantified(some, v); 
			}
			v.leaveSome(some);			
		} 
		break;
		// Node tests have no children: the visitor's result is returned directly, with no flag
		// check and no leave call.
		case 11 : // node test
		{
			NodeTest nt = (NodeTest)expr;
			if (nt.isKindTest())
				return (v.visitKindTest((KindTest)nt));
			return (v.visitNameTest((NameTest)nt));
		}
		// Literals, variables and the context item have no children and no leave callback, so the
		// visit result is returned as is.
		case 13 : // literal
		{
			Literal ltrl = (Literal)expr ;
			ret = v.visitLiteral(ltrl) ;
		} 
		break ;
		case 14 : // function call
		{
			FunctionCall call = (FunctionCall)expr ;
			ret = v.visitFunctionCall(call) ;
			traversalFlag = ret.getTraversalFlag();
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;
		
			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseFunctionCall(call, v); 
			}
			v.leaveFunctionCall(call);			
		
		}
		break ;
		case 15 : // variable
		{
			Variable var = (Variable)expr ;
			ret = v.visitVariable(var) ;
		
		}
		break ;
		case 17 : // step
		{
			StepExpr step = (StepExpr)expr;
			ret = v.visitStep(step) ;
			traversalFlag = ret.getTraversalFlag();
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;
		
			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseStep(step, v); 
			}
			v.leaveStep(step);			
		}
		break;
		case 18 : // instance of
		{
			InstanceOfExpr in = (InstanceOfExpr)expr;
			ret = v.visitInstanceOf(in) ;
			traversalFlag = ret.getTraversalFlag();
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;

			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseInstanceOf(in, v); 
			}
			v.leaveInstanceOf(in);			
		}
		break; 
		case 20 : // cast as
		{	
			CastableOrCastExpr c = (CastableOrCastExpr)expr;
			ret = v.visitCastAs(c) ;
			traversalFlag = ret.getTraversalFlag();
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;

			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseCastAs(c, v); 
			}
			v.leaveCastAs(c);			
		}
		break ;
		case 21 : // castable as
		{
			CastableOrCastExpr castable = (CastableOrCastExpr) expr;
			ret = v.visitCastableAs(castable) ;
			traversalFlag = ret.getTraversalFlag();
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;

			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseCastableAs(castable, v); 
			}
			v.leaveCastableAs(castable);			
		}
		break ;
		case 22 : // treat as
		{
			TreatExpr treatAs = (TreatExpr)expr;
			ret = v.visitTreatAs(treatAs) ;
			traversalFlag = ret.getTraversalFlag();
			if (Visitor.SKIP_ALL== traversalFlag) 
				return ret ;

			if (Visitor.NORMAL == traversalFlag) 
			{
				ret = traverseTreatAs(treatAs, v); 
			}
			v.leaveTreatAs(treatAs);			
		}
		break ;
		case 24 : // context item
			ret = v.visitContextItem(expr);
			break;
		// Type codes not listed here are ignored and return vrNormal without calling the visitor.
		default :
			break;
		}

		return ret ;
	}
		

	/**
	 * Path operands are walked in index order, exactly like operator operands.
	 */
	protected Visitor.VisitResult traversePath(PathExpr expr, Visitor v) throws XPath20Exception
	{
		return traverseOperator(expr, v) ;
	}
	
	protected Visitor.VisitResult traverseFunctionCall(FunctionCall expr, Visitor v) throws XPath20Exception
	{
		return traverseOperator(expr, v) ;
	}
	
	
	/**
	 * Visits operands in index order and stops at the first SKIP_ALL, returning it. With no
	 * operands the result is vrNormal; otherwise it is the last operand's result.
	 */
	protected Visitor.VisitResult traverseOperator(OperatorExpr expr, Visitor v) throws XPath20Exception
	{
		Visitor.VisitResult vr = Visitor.vrNormal ;
		
		for (int i=0; i< expr.getOperandCount(); ++i)
		{
			Expr op = expr.getOperand(i) ;
			vr = traversePrim(op, v) ;
			if (vr.getTraversalFlag()== Visitor.SKIP_ALL) return vr ; 
		}
		return vr ;
	}
	
	/**
	 * Visits test, then, else in that order, stopping early on SKIP_ALL. A null branch comes back
	 * from traversePrim as vrNormal.
	 */
	protected Visitor.VisitResult traverseConditional(ConditionalExpr expr, Visitor v) throws XPath20Exception
	{
		Visitor.VisitResult vr = traversePrim(expr.getTestExpr(), v) ;
		if (vr.getTraversalFlag()== Visitor.SKIP_ALL) return vr ; 
		vr = traversePrim(expr.getThenExpr(), v) ;
		if (vr.getTraversalFlag()== Visitor.SKIP_ALL) return vr ; 
		vr = traversePrim(expr.getElseExpr(), v) ;
		return vr ;
	}

	/**
	 * For each clause the variable is visited before its binding expression, and the resulting
	 * expression comes last. For example, two clauses give var0, expr0, var1, expr1, result.
	 */
	protected Visitor.VisitResult traverseForAndQuantified(ForAndQuantifiedExpr expr, Visitor v) throws XPath20Exception
	{
		for (int i=0; i< expr.getClauseCount(); ++i)
		{
			Visitor.VisitResult vr = traversePrim(expr.getVariable(i), v) ;
			if (vr.getTraversalFlag()== Visitor.SKIP_ALL) return vr ;
			vr = traversePrim(expr.getExpr(i), v) ;
			if (vr.getTraversalFlag()== Visitor.SKIP_ALL) return vr ; 
		}
		return traversePrim(expr.getResultingExpr(), v) ;		
	}
	

	/**
	 * A filter step visits its primary expression and any other step its node test. Predicates
	 * follow in index order, and SKIP_ALL from any of them ends the step.
	 */
	protected Visitor.VisitResult traverseStep(StepExpr expr, Visitor v) throws XPath20Exception
	{
		Visitor.VisitResult vr = Visitor.vrNormal ;
		if (expr.isFilterStep())
		{
			vr = traversePrim(expr.getPrimaryExpr(), v) ;
			if (vr.getTraversalFlag() == Visitor.SKIP_ALL) return vr ;
		}
		else
		{
			vr = traversePrim(expr.getNodeTest(), v) ;
			if (vr.getTraversalFlag() == Visitor.SKIP_ALL) return vr ;
		}
		for (int i=0; i<expr.getPredicateCount(); ++i)
		{
			vr = traversePrim(expr.getPredicateAt(i), v) ;
			if (vr.getTraversalFlag() == Visitor.SKIP_ALL) return vr ;
		}
		return vr ;
	}

	
	protected Visitor.VisitResult traverseInstanceOf(InstanceOfExpr expr, Visitor v) throws XPath20Exception
	{
		return traversePrim(expr.getTestedExpr(), v) ;
	}
	
	protected Visitor.VisitResult traverseCastAs(CastableOrCastExpr expr, Visitor v) throws XPath20Exception
	{
		return traversePrim(expr.getExpr(), v) ;
	}
	
	protected Visitor.VisitResult traverseCastableAs(CastableOrCastExpr expr, Visitor v) throws XPath20Exception
	{
		return traversePrim(expr.getExpr(), v) ;
	}

	
	protected Visitor.VisitResult traverseTreatAs(TreatExpr expr, Visitor v) throws XPath20Exception
	{
		return traversePrim(expr.getExpr(), v) ;
	}
}
