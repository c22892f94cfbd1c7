/*
 * Rewrites an XQuery core expression tree into a selection expression built from the destabilizer
 * step patterns of its steps. The visitor keeps a stack of destabilizer modes. Conditional, for
 * and constructor visits push a mode, send a sub-expression back through this visitor and then pop
 * it, so the top of the stack always drives the lookup. visitStep turns each step into
 * alternatives looked up in DestabilizerMatrix with the current mode and UpdateOperations, and
 * visitPath chains those alternatives from the last step to the first. Each handled visit returns
 * SKIP_ALL and carries its rewritten expression as the result; a null result means no selection.
 */
package fr.dalrirex.wam.ia;

import fr.dalrirex.wam.ia.destabilizers.DestabilizerMatrix;
import fr.dalrirex.wam.ia.enums.DestabilizerTypeEnum;
import fr.dalrirex.wam.ia.enums.UpdateOperationEnum;
import fr.dalrirex.wam.ia.enums.XPATHStepEnum;
import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xpath.Visitor;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;
import fr.dalrirex.wam.xquery.updatefacility.DeleteExpr;
import fr.dalrirex.wam.xquery.updatefacility.InsertExpr;
import fr.dalrirex.wam.xquery.updatefacility.RenameExpr;
import fr.dalrirex.wam.xquery.updatefacility.ReplaceExpr;

import java.util.HashSet;
import java.util.Stack;

import org.apache.xml.QName;
import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.NodeTest;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;
import org.apache.xpath.impl.NameTestImpl;

public class SelectionQueryExtractVisitor extends XQueryCoreDefaultVisitor {
	
	/**
	 * Used with this visitor as the callback to rewrite sub-expressions; the Expr in the returned
	 * VisitResult is the rewritten form.
	 */
	private DefaultCoreExprTraversal tr = new DefaultCoreExprTraversal();
	private XQueryExpressionFactory factory = new XQueryExpressionFactory();
	// destabilizer mode for the current nesting level (top of the stack is active)
	public Stack<Integer> DestabilizerType = new Stack<Integer>();
	/**
	 * Update operations passed with every matrix lookup in getDestabilizers. The set is public, so
	 * callers can change it between traversals, and the change affects the steps looked up after
	 * it.
	 */
	public HashSet<Integer> UpdateOperations;
	/**
	 * The stack starts with VALUE_DESTABILIZER and the update set holds INSERT_AFTER. Every push
	 * below is paired with a pop, so the base entry is never removed.
	 */
	public SelectionQueryExtractVisitor(){
		DestabilizerType.push(DestabilizerTypeEnum.VALUE_DESTABILIZER);
		UpdateOperations = new HashSet<Integer>();
		UpdateOperations.add(UpdateOperationEnum.INSERT_AFTER);
	}
    @Override
    public Visitor.VisitResult visitElementConstructor(CoreConstructor eltConst) {
        Visitor.VisitResult output = new Visitor.VisitResult(Visitor.SKIP_ALL,null);
        if ((DestabilizerType.peek() == DestabilizerTypeEnum.NEGATIVE_BOOLEAN_DESTABILIZER) 
                || (DestabilizerType.peek() == DestabilizerTypeEnum.POSITIVE_BOOLEAN_DESTABILIZER))
            return output;
        // The boolean modes skip constructors entirely. Otherwise only the first operand is
        // traversed, under VALUE_DESTABILIZER, and the pop restores the caller's mode.
        if (eltConst.getOperandCount() > 0) {
            DestabilizerType.push(DestabilizerTypeEnum.VALUE_DESTABILIZER);
    		// On a traversal exception the trace is printed and output stays the SKIP_ALL result
    		// with a null expression.
    		try {output = tr.traversePrim(eltConst.getOperand(0), this);} catch (XPath20Exception e) {e.printStackTrace();} finally {DestabilizerType.pop();}
        }
        return output;
    }



    /**
     * Function calls give no selection, so the null result drops them from the enclosing rewrite.
     */
    @Override
    public Visitor.VisitResult visitFunctionCall(FunctionCall func) {
      return new Visitor.VisitResult(Visitor.SKIP_ALL,null);
    }

    /**
     * Walks the path operands from last to first, keeping in currentExpr the selection for the
     * operands to the right of i. Example for a/b under VALUE_DESTABILIZER, with one pattern per
     * step: b yields B, which becomes B/descendant-or-self::*. Then a yields A and temp
     * a/(B/descendant-or-self::*), and the two are joined in one operator node. The result selects
     * either a's own destabilizers or those reached through a.
     */
    @Override
    public Visitor.VisitResult visitPath(PathExpr path) {
        PathExpr temp = null;
    	OperatorExpr currentExpr = null;
        for (int i = path.getOperandCount()-1; i >=0; i--)
        	try{
				Expr exprStep = path.getOperand(i);
				switch (exprStep.getExprType()) {
					// Type 17 is taken as a step, because the cast to StepExpr below relies on it.
					// The traversal hands the step to this visitor, and the result holds its
					// destabilizer alternatives.
					case 17:
						Expr result = (Expr)tr.traversePrim(exprStep, this).getResult();
						// A fresh copy of the original step, used to prefix the selection already
						// built for the steps to its right.
						StepExpr step = factory.createStepExpr(((StepExpr)exprStep).getAxisType(),((StepExpr)exprStep).getNodeTest());
						
						if (currentExpr != null){
							temp = factory.createPathExpr(false);
							temp.addOperand(step);
							temp.addOperand(currentExpr);
						}
						else temp = null;
						if (result!=null){
							// Type 23 is the node visitStep builds with createOperatorExpr(1, 23)
							// when there are several patterns. The else branch handles the single
							// path that visitStep returns for one pattern.
							if (result.getExprType() == 23){
								if (temp !=  null)
									((OperatorExpr)result).addOperand(temp);
								else {
									// Only the last operand under VALUE_DESTABILIZER gets
									// descendant-or-self::* appended, to each alternative. With no
									// results, currentExpr stays null.
									if ((i == path.getOperandCount()-1)&&(DestabilizerType.peek() == DestabilizerTypeEnum.VALUE_DESTABILIZER)){
										StepExpr descendantStep = null;
										// Axis 6 is descendant-or-self, the same code getAxisId
										// uses, here with the wildcard name test. If the factory
										// fails, descendantStep stays null.
										try {descendantStep = factory.createStepExpr((short) 6, factory.createNameTest((short) 0, null));} catch (XPath20Exception e1) {e1.printStackTrace();}
										OperatorExpr orExpr = factory.createOperatorExpr((short) 1,(short) 23);
										for(int j = 0; j < ((OperatorExpr)result).getOperandCount();j++){
											Expr curr = ((OperatorExpr)result).getOperand(j);
											PathExpr e = factory.createPathExpr(false);
											e.addOperand(curr);
											e.addOperand(descendantStep);
											orExpr.addOperand(e);
										}
										result = orExpr ;
									}
								}
							}else{
								// A single alternative and the prefixed right-hand selection are
								// joined in a new operator node of the same kind visitStep builds.
								if (temp != null){
									OperatorExpr or = factory.createOperatorExpr((short) 1,(short) 23);
									or.addOperand(result);
									or.addOperand(temp);
									result = or;
								}else {
									if ((i == path.getOperandCount()-1)&&(DestabilizerType.peek() == DestabilizerTypeEnum.VALUE_DESTABILIZER)){
										StepExpr descendantStep = null;
										try {descendantStep = factory.createStepExpr((short) 6, factory.createNameTest((short) 0, null));} catch (XPath20Exception e1) {e1.printStackTrace();}
										PathExpr e = factory.createPathExpr(false);
										e.addOperand(result);
										e.addOperand(descendantStep);
										result = e;
									}
								}
							}
						}
						// A step with no patterns gives a null result. currentExpr is then reset
						// to null, so the right-hand selection is not carried further left.
						currentExpr = (OperatorExpr) result;
						break;
					default:
						// Any other operand, such as the variable that visitVariable places first,
						// is cloned and prefixed to the selection on its right. With nothing on
						// its right, the path holds only the clone.
						temp = factory.createPathExpr(false);
						temp.addOperand(exprStep.cloneExpression()); 
						if (currentExpr != null) temp.addOperand(currentExpr);
						currentExpr = temp;
						temp = null;
				}
	         }catch(XPath20Exception e){e.printStackTrace();}
               
       return new Visitor.VisitResult(Visitor.SKIP_ALL,currentExpr);
    }


    

    /**
     * Looks up the destabilizer patterns for this step and turns each "axis::test" string into a
     * one-step path with getExpr. Only name tests of type 3 are looked up, by their local name.
     * Other name-test types give no patterns, and non-name tests look up "*". When there are no
     * patterns, the result is null.
     */
    @Override
    public Visitor.VisitResult visitStep(StepExpr step) {
    	HashSet<String> output = new HashSet<String>();
    	try{
    	if (step.getNodeTest().isNameTest()){
    		NameTestImpl test = (NameTestImpl)step.getNodeTest();
    		if (test .getNameTestType()==3)
    			output = getDestabilizers(step.getAxisName(), test.getName().getLocalPart(),DestabilizerType.peek());
    	}else 
    		output = getDestabilizers(step.getAxisName(),"*",DestabilizerType.peek());
    	}catch(XPath20Exception e){
    		e.printStackTrace();
    	}
    	String[] outputArray = output.toArray(new String[]{});
    	// Several patterns are nested to the right. With p0, p1 and p2, op(p1, p2) is built first,
    	// then op(p0, op(p1, p2)). The order follows the array taken from the HashSet, which is
    	// not fixed.
    	if (outputArray.length > 1){
    		int i = output.size()-1;
    		OperatorExpr operandToFill = null; 
    		OperatorExpr outputOperand = factory.createOperatorExpr((short) 1,(short) 23);
    		try {
				outputOperand.addOperand(getExpr(outputArray[i-1]));
				outputOperand.addOperand(getExpr(outputArray[i]));
				i-=2;
			while(i >=0 ){
				operandToFill = factory.createOperatorExpr((short) 1,(short) 23);
				operandToFill.addOperand(getExpr(outputArray[i--]));
				operandToFill.addOperand(outputOperand);
				outputOperand = operandToFill;
			}
    		return new Visitor.VisitResult(Visitor.SKIP_ALL,outputOperand);
    		} catch (XPath20Exception e) {
    			e.printStackTrace();
    			// A factory failure here returns a null VisitResult, not a SKIP_ALL one.
    			return null;
			}
    	}else
    		if (outputArray.length == 1)
    			return new Visitor.VisitResult(Visitor.SKIP_ALL,getExpr(outputArray[0]));	
       return new Visitor.VisitResult(Visitor.SKIP_ALL,null);
    }

	/**
	 * Splits a pattern such as "parent::title" into axis and test and returns a path holding that
	 * single step. A "*" test becomes the wildcard name test (type 0, no name). The text must
	 * contain "::", and a factory exception gives null.
	 */
	private Expr getExpr(String stepText) {
		String[] data = stepText.split("::");
	try{
		NodeTest nodeTest = null;
		if (data[1].equals("*"))
			nodeTest = factory.createNameTest((short) 0, null);
		else nodeTest = factory.createNameTest(new QName(data[1]));
		StepExpr expr = factory.createStepExpr(getAxisId(data[0]), nodeTest);
		PathExpr output = factory.createPathExpr(false);
		output.addOperand(expr);
		return output;
		}catch (XPath20Exception e) {
			e.printStackTrace();
	}
	return null;
}

	/**
	 * Maps an axis name to the axis code passed to createStepExpr. Any name not listed falls back
	 * to 1, the same code as child.
	 */
	private short getAxisId(String axisName) {
		if (axisName.equals("child"))return 1;
		if (axisName.equals("parent"))return 3;
		if (axisName.equals("preceding"))return 11;
		if (axisName.equals("preceding-sibling"))return 9;
		if (axisName.equals("descendant"))return 2;
		if (axisName.equals("descendant-or-self"))return 6;
		if (axisName.equals("self"))return 5;
		if (axisName.equals("following"))return 10;
		if (axisName.equals("following-sibling"))return 8;
		if (axisName.equals("ancestor"))return 13;
		if (axisName.equals("ancestor-or-self"))return 7;
		return 1;
	}

	/**
	 * Rewrites $v as the path $v/self::* (axis 5, as in getAxisId) and sends it through visitPath.
	 * There the variable is kept as the head of the path, and self::* is replaced by its
	 * destabilizers. Returns null if building the path fails.
	 */
	@Override
    public Visitor.VisitResult visitVariable(Variable var) {
        PathExpr expr = factory.createPathExpr(false);
		try {
			expr.addOperand(var);
			expr.addOperand(factory.createStepExpr((short) 5, factory.createNameTest((short) 0, null)));
			return tr.traversePrim(expr, this);
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
    }

	@Override
	public Visitor.VisitResult visitOperator(OperatorExpr operator) {
		// Only these four operator types are rewritten. Any other type, or any exception while
		// traversing an operand, gives null.
		switch(operator.getExprType()){
			// Every operator (sequence, comparison, logical or set operator) becomes the sequence of
			// the selections of its two operands.
			case 1:
			case 5:
			case 6:
			case 7:
				try {
				OperatorExpr sequence = factory.createSequence();
				sequence.addOperand((Expr)tr.traversePrim(operator.getOperand(0),this).getResult());
				sequence.addOperand((Expr)tr.traversePrim(operator.getOperand(1),this).getResult());
					return new Visitor.VisitResult(Visitor.SKIP_ALL, sequence);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
		}
		return null;
	}

	@Override
	public Visitor.VisitResult visitConditional(ConditionalExpr condition) {
		try {
			// The test is traversed twice, under NEGATIVE_BOOLEAN_DESTABILIZER for the then branch
			// and POSITIVE_BOOLEAN_DESTABILIZER for the else branch. The new if keeps the original
			// test, so each branch pairs its test selection with its own branch selection. Each pop
			// is done even when the test fails.
			DestabilizerType.push(DestabilizerTypeEnum.NEGATIVE_BOOLEAN_DESTABILIZER);
			Expr test;
			try {test = (Expr) tr.traversePrim(condition.getTestExpr(),this).getResult();} finally {DestabilizerType.pop();}
			
			// The then and else branches are traversed under the caller's mode; only the two test
			// traversals use the boolean modes.
			Expr then = (Expr) tr.traversePrim(condition.getThenExpr(),this).getResult();
			OperatorExpr seq1 = factory.createSequence();
			seq1.addOperand(test);
			seq1.addOperand(then);
			DestabilizerType.push(DestabilizerTypeEnum.POSITIVE_BOOLEAN_DESTABILIZER);
			try {test = (Expr) tr.traversePrim(condition.getTestExpr(),this).getResult();} finally {DestabilizerType.pop();}
			
			Expr elseExpr = (Expr) tr.traversePrim(condition.getElseExpr(),this).getResult();
			OperatorExpr seq2 = factory.createSequence();
			seq2.addOperand(test);
			seq2.addOperand(elseExpr);
			Expr output = factory.createIfExpr(condition.getTestExpr(),seq1,seq2);
			return new Visitor.VisitResult(Visitor.SKIP_ALL, output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds a sequence of the selection for the bound expression followed by
	 * a for expression whose return clause depends on the current destabilizer mode.
	 */
	@Override
	public Visitor.VisitResult visitFor(ForAndQuantifiedExpr flwor) {
		try {
			//generate the select Expr	for expr 	
			OperatorExpr seq1 = factory.createSequence();
			// The bound expression is always read under NODE_DESTABILIZER, whatever the caller's
			// mode.
			DestabilizerType.push(DestabilizerTypeEnum.NODE_DESTABILIZER);
			Expr BoundExpr;
			try {BoundExpr = (Expr) tr.traversePrim(flwor.getExpr(0),this).getResult();} finally {DestabilizerType.pop();}
			seq1.addOperand(BoundExpr);
			Expr returnExpr = null;
			//generate the return clause
			switch (DestabilizerType.peek()){
				// Under POSITIVE_BOOLEAN_DESTABILIZER the return clause is traversed twice in the
				// same mode, giving if (not(sel)) then sel, with no else expression.
				case DestabilizerTypeEnum.POSITIVE_BOOLEAN_DESTABILIZER:
					Expr test = (Expr) tr.traversePrim(flwor.getResultingExpr(),this).getResult();
					test = factory.createFunctionCall(new QName("not")).addOperand(test);
					returnExpr = factory.createIfExpr(test, (Expr) tr.traversePrim(flwor.getResultingExpr(), this).getResult(), null);
				break;
				// Under NEGATIVE_BOOLEAN_DESTABILIZER the same selection becomes if (sel) then
				// sel.
				case DestabilizerTypeEnum.NEGATIVE_BOOLEAN_DESTABILIZER:
					 test = (Expr) tr.traversePrim(flwor.getResultingExpr(),this).getResult();
					returnExpr = factory.createIfExpr(test, (Expr) tr.traversePrim(flwor.getResultingExpr(), this).getResult(), null);
				break;
				case DestabilizerTypeEnum.NODE_DESTABILIZER:
				case DestabilizerTypeEnum.VALUE_DESTABILIZER:
					// Pushing a copy of the top leaves the mode unchanged, but keeps the push/pop
					// pairing. A mode outside the four leaves returnExpr null.
					DestabilizerType.push(DestabilizerType.peek());
					try {returnExpr = (Expr) tr.traversePrim(flwor.getResultingExpr(),this).getResult();} finally {DestabilizerType.pop();}
				break;
			}
			// The for keeps the original variable and bound expression; only its return clause is
			// replaced. The final sequence is (bound selection, this for).
			ForAndQuantifiedExpr output = factory.createForExpr(flwor.getVariable(0), flwor.getExpr(0), returnExpr );
			seq1.addOperand(output);
			return new Visitor.VisitResult(Visitor.SKIP_ALL,seq1);
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the lookup key "axis::%s", or "axis::*%s" for a wildcard, and finds its index in
	 * XPATHStepEnum.names (-1 when absent). It then asks DestabilizerMatrix for the patterns under
	 * the given mode and UpdateOperations. Each pattern is filled with the test name, unless it
	 * contains "*", in which case it gets "". Example: for axis child and test title the key is
	 * "child::%s", and a returned "parent::%s" becomes "parent::title". The println calls write
	 * each lookup to standard output.
	 */
	private HashSet<String> getDestabilizers(String axis, String test,int destabilizerType) {
		HashSet<String> output = new HashSet<String>();
		System.out.println(axis + "@@"+test);
        System.out.println(_search(XPATHStepEnum.names,axis + "::" +(test.equals("*")?"*%s":"%s")) +" "+ destabilizerType);
        HashSet<String> out = DestabilizerMatrix.Get(destabilizerType, UpdateOperations, _search(XPATHStepEnum.names, axis + "::" +(test.equals("*")?"*%s":"%s")));
        for (String pattern : out){
        	output.add(String.format(pattern,(pattern.contains("*")?"":test)));
        	System.out.println(String.format(pattern,(pattern.contains("*")?"":test)));
        	}
		return output;
	}

	/**
	 * Linear scan returning the first index whose entry equals key, or -1 if none does.
	 */
	private int _search(String[] data, String key) {
		for (int i=0; i< data.length; i++)
			if (data[i].equals(key))
				return i;
		return -1;
	}
	/**
	 * The update expressions themselves give no selection, so each of these four visits returns
	 * null.
	 */
	@Override
	public Visitor.VisitResult visitDelete(DeleteExpr c) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitInsert(InsertExpr c) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitRename(RenameExpr c) {
		return null;
	}

	@Override
	public Visitor.VisitResult visitReplace(ReplaceExpr c) {
		return null;
	}
}
