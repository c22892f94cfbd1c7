package fr.dalrirex.wam.xpath;

/**
 * Callback interface for the expression walk. Each visit method returns a VisitResult whose flag
 * steers the walk. Leave methods run after a node's children.
 */
public interface Visitor {
		/**
		 * NORMAL descends into the node's children. SKIP_DESCENDANT skips the children but carries
		 * on with the siblings. SKIP_ALL ends the whole walk.
		 */
		public final static int NORMAL = 0 ;
		public final static int SKIP_DESCENDANT = 1 ;
		public final static int SKIP_ALL = 2 ;
		
		/**
		 * Pairs a traversal flag with a free result object. Both are fixed at construction and
		 * have no setters.
		 */
		public static class VisitResult {
			private int m_traversalFlag ;
			private Object m_resultPtr ;
			public VisitResult(int traversalFlag, Object resultPtr)
			{
				m_traversalFlag = traversalFlag ;
				m_resultPtr = resultPtr ;
			}
			public int getTraversalFlag()
			{
				return m_traversalFlag ;
			}
			public Object getResult()
			{
				return m_resultPtr ; 
			}
		}

		/**
		 * Shared instances with a null result, for visits that only need to return a flag.
		 */
		public static final VisitResult vrNormal = new VisitResult(Visitor.NORMAL, null) ;
		public static final VisitResult vrSkipAll = new VisitResult(Visitor.SKIP_ALL, null) ;
		public static final VisitResult vrSkipDescendant = new VisitResult(Visitor.SKIP_DESCENDANT, null) ;		

		public abstract VisitResult visitFunctionCall(org.apache.xpath.expression.FunctionCall expr) ;
		
		public abstract VisitResult visitPath(org.apache.xpath.expression.PathExpr expr) ;

		public abstract VisitResult visitStep(org.apache.xpath.expression.StepExpr expr) ;
		
		public abstract VisitResult visitLiteral(org.apache.xpath.expression.Literal expr) ;

		public abstract VisitResult visitVariable(org.apache.xpath.expression.Variable expr) ;
		
		public abstract VisitResult visitOperator(org.apache.xpath.expression.OperatorExpr expr) ;
		
		public abstract VisitResult visitConditional(org.apache.xpath.expression.ConditionalExpr expr) ;

		public abstract VisitResult visitFor(org.apache.xpath.expression.ForAndQuantifiedExpr expr) ;
		
		public abstract VisitResult visitEvery(org.apache.xpath.expression.ForAndQuantifiedExpr expr) ;
		
		public abstract VisitResult visitSome(org.apache.xpath.expression.ForAndQuantifiedExpr expr) ;
			
		public abstract VisitResult visitInstanceOf(org.apache.xpath.expression.InstanceOfExpr expr) ;
			
		public abstract VisitResult visitCastableAs(org.apache.xpath.expression.CastableOrCastExpr expr) ;

		public abstract VisitResult visitCastAs(org.apache.xpath.expression.CastableOrCastExpr expr) ;
		
		public abstract VisitResult visitContextItem(org.apache.xpath.expression.Expr expr) ;
		
		public abstract VisitResult visitKindTest(org.apache.xpath.expression.KindTest expr) ;
		
		public abstract VisitResult visitNameTest(org.apache.xpath.expression.NameTest expr) ;

		public abstract VisitResult visitSingleType(org.apache.xpath.expression.TypeExpr expr) ;

		public abstract VisitResult visitTreatAs(org.apache.xpath.expression.TreatExpr expr) ;
		


		/**
		 * There are no leave methods for literals, variables, node tests or the context item,
		 * since those nodes have no children to walk.
		 */
		public abstract void leaveFunctionCall(org.apache.xpath.expression.FunctionCall expr) ;
		
		public abstract void leavePath(org.apache.xpath.expression.PathExpr expr) ;

		public abstract void leaveStep(org.apache.xpath.expression.StepExpr expr) ;
		
		public abstract void leaveOperator(org.apache.xpath.expression.OperatorExpr expr) ;
		
		public abstract void leaveConditional(org.apache.xpath.expression.ConditionalExpr expr) ;

		public abstract void leaveFor(org.apache.xpath.expression.ForAndQuantifiedExpr expr) ;
		
		public abstract void leaveEvery(org.apache.xpath.expression.ForAndQuantifiedExpr expr) ;
		
		public abstract void leaveSome(org.apache.xpath.expression.ForAndQuantifiedExpr expr) ;
			
		public abstract void leaveInstanceOf(org.apache.xpath.expression.InstanceOfExpr expr) ;
			
		public abstract void leaveCastableAs(org.apache.xpath.expression.CastableOrCastExpr expr) ;

		public abstract void leaveCastAs(org.apache.xpath.expression.CastableOrCastExpr expr) ;
		
		public abstract void leaveTreatAs(org.apache.xpath.expression.TreatExpr expr) ;
				
	}
