package fr.dalrirex.wam.ia;

import fr.dalrirex.wam.xpath.DefaultCoreExprTraversal;
import fr.dalrirex.wam.xpath.Visitor.VisitResult;
import fr.dalrirex.wam.xquery.updatefacility.DeleteExpr;
import fr.dalrirex.wam.xquery.updatefacility.InsertExpr;
import fr.dalrirex.wam.xquery.updatefacility.RenameExpr;
import fr.dalrirex.wam.xquery.updatefacility.ReplaceExpr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;

/**
 * Visitor that can convert Query destabilizer X-Core query language into a global XPath query
 */
public class PathExtractVisitor extends XQueryCoreDefaultVisitor{

	/**
	 * Maps a variable's local name to the path string of the expression bound to it; visitFor adds
	 * and removes entries.
	 */
	private Hashtable<String,String> VariablePathEnvironment;
	private DefaultCoreExprTraversal tr=new DefaultCoreExprTraversal();
	public PathExtractVisitor(){
		VariablePathEnvironment=new Hashtable<String, String>();
	}
	@Override
	public VisitResult visitElementConstructor(CoreConstructor eltConst) {
		try {
			return tr.traversePrim(eltConst.getOperand(0), this);
		} catch (XPath20Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	public VisitResult visitCoreLet(CoreFLWORExpr flwor) {
		// A let is handled exactly like a for: the variable stands for the path of its bound
		// expression.
		return visitFor(flwor);
	}

	@Override
	public VisitResult visitCoreFor(CoreFLWORExpr flwor) {
		return visitFor(flwor);
	}

	@Override
	public VisitResult visitFunctionCall(FunctionCall func) {
		// root and doc yield an empty segment, so visitPath's join starts with "/". For example,
		// doc(...)/child::site becomes "/child::site".
		if(func.getFunctionQName().getLocalPart().equals("root") || func.getFunctionQName().getLocalPart().equals("doc"))
		{
			return new VisitResult(SKIP_ALL,"");
		}else if(func.getFunctionQName().getLocalPart().equals("not"))
		{
			// Only the argument's path is kept: not(p) yields the same string as p.
			try {
				return tr.traversePrim(func.getOperand(0), this);
			} catch (XPath20Exception e) {
				e.printStackTrace();
				return null;
			}
		}else 
			// Any other function (e.g. count) yields no path; a null visit result made the traversal
			// throw.
			return new VisitResult(SKIP_ALL, null);
	}

	@Override
	public VisitResult visitPath(PathExpr path) {
		// Operands are joined with "/", and substring(1) drops the first separator. A path with no
		// operands makes substring(1) throw.
		String output="";
		for(int i=0;i < path.getOperandCount();i++){
			try {
				String step = (String) tr.traversePrim(path.getOperand(i), this).getResult();
				// A part that selects nothing (null, e.g. an unbound variable) empties the whole
				// path; it was joined as the name test "null".
				if (step == null) return new VisitResult(SKIP_ALL, null);
				output +="/"+step;
			} catch (XPath20Exception e) {
				e.printStackTrace();
			}
		}
		return new VisitResult(SKIP_ALL, output.substring(1));
	}

	@Override
	public VisitResult visitStep(StepExpr step) {

		try {
			// Produces "axis::test", for example "child::person".
			return new VisitResult(SKIP_ALL,step.getAxisName()+"::" + step.getNodeTest().getString(false));
		} catch (XPath20Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public VisitResult visitVariable(Variable var) {
		// A name with no enclosing binding gives a null result.
		return new VisitResult(SKIP_ALL,VariablePathEnvironment.get(var.getVariableName().getLocalPart()));
	}

	@Override
	public VisitResult visitOperator(OperatorExpr operator) {
		String output;
		// Only types 23 and 28 merge both operands into one disjunction; every other operator
		// yields null.
		switch(operator.getOperatorType()){
		case 23:
		case 28:
			try {
				output = CreateOnePath((String) tr.traversePrim(operator.getOperand(0), this).getResult(),(String) tr.traversePrim(operator.getOperand(1), this).getResult());
				return new VisitResult(SKIP_ALL, output);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return null;
	}

	@Override
	public VisitResult visitConditional(ConditionalExpr condition) {
		try {
			// The condition is dropped; only the two branches are kept, as a disjunction.
			String output = CreateOnePath((String) tr.traversePrim(condition.getThenExpr(), this).getResult(),(String) tr.traversePrim(condition.getElseExpr(), this).getResult());
			return new VisitResult(SKIP_ALL,output);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public VisitResult visitFor(ForAndQuantifiedExpr flwor) {
		try {
			// Only the first variable clause is bound. The binding lasts while the body is
			// traversed; afterwards an outer binding of the same name is back.
			String outer = VariablePathEnvironment.get(flwor.getVariable(0).getVariableName().getLocalPart());
			String bound = (String) tr.traversePrim(flwor.getExpr(0), this).getResult();
			// A binding that selects nothing (null, e.g. over an unbound variable) is not stored (the
			// table takes no null): references to it give null, as unbound ones do.
			if (bound != null) VariablePathEnvironment.put(flwor.getVariable(0).getVariableName().getLocalPart(), bound);
			else VariablePathEnvironment.remove(flwor.getVariable(0).getVariableName().getLocalPart());
			VisitResult result=tr.traversePrim(flwor.getResultingExpr(), this);
			VariablePathEnvironment.remove(flwor.getVariable(0).getVariableName().getLocalPart());
			if (outer != null) VariablePathEnvironment.put(flwor.getVariable(0).getVariableName().getLocalPart(), outer);
			return result;
		} catch (XPath20Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public static String[] getCommonXpathStrings(HashSet<String> data) {		
		ArrayList<String> array=new ArrayList<String>();
		array.addAll(data);

		for(int k=0;k<array.size();k++){
			String temp=array.get(k);
			// Each entry longer than one character loses its last character before merging.
			if(temp.length() > 1)
				array.set(k, temp.substring(0,temp.length()-1));
		}
		simplifyData(array);
		int maxLength=0;
		// Each round merges the pair with the longest shared prefix up to a "/". Rounds stop once
		// no pair shares one.
		do{
			maxLength=0;
			int outputPrefixId1=-1;
			int outputPrefixId2=-1;
			String tempString="";
			String longestPrefix="";
			for (int i=0;i<array.size();i++) {
				for (int j=0;j<array.size();j++) {
					if ((i==j)) continue;
					tempString=getCommonXpathPrefix(array.get(i),array.get(j));
					if(tempString!=null)
					{
						// The character prefix is cut back to its last "/", so merges happen only
						// on whole steps; with no "/" nothing is shared.
						tempString=tempString.substring(0,Math.max(0,tempString.lastIndexOf("/")));
						int length=tempString.length();					
						if(length > maxLength){
							maxLength = length;
							outputPrefixId1 = j;
							outputPrefixId2 = i;
							longestPrefix=tempString;
						}
					}
				}
			}
			// The ids differ only when a pair was found; otherwise both stay -1.
			if(outputPrefixId1!=outputPrefixId2){
				String commonString=longestPrefix+"/";
				// Both entries start with commonString; only that leading copy is cut off.
				String str1=array.get(outputPrefixId1).substring(commonString.length());
				String str2=array.get(outputPrefixId2).substring(commonString.length());

				// Example: "child::a/child::b" and "child::a/child::c" become "child::a/(child::b
				// or child::c) ". Equal remainders are kept once, without "or".
				String outputString=commonString+((str1.equals(str2))?(""):("("))+str1+((str1.equals(str2))?(""):(" or "+str2+") "));
				// The larger index is removed first so the smaller one still points at the same
				// entry.
				array.remove(Math.max(outputPrefixId2, outputPrefixId1));
				array.remove(Math.min(outputPrefixId2, outputPrefixId1));
				array.add(outputString);
			}
		}while(maxLength>0);
		simplifyData(array);
		return array.toArray(new String[]{});
	}
	private static void simplifyData(ArrayList<String> array){
		for(int i=0;i<array.size();i++){
			String data=array.get(i);
			data=data.replace("/self::*/", "/");
			data=data.replace("descendant-or-self::*/descendant-or-self::*", "descendant-or-self::*");
			data=data.replace("descendant-or-self::*/child::*", "descendant-or-self::*");
			array.set(i, data);
		}
	}
	private static String getCommonXpathPrefix(String x1, String x2) {
		if(x1.startsWith(x2))
			return x2;
		if(x2.startsWith(x1))
			return x1;
		String output="";
		// Comparison is per character, so it can stop mid-step. The result is null when the first
		// characters differ.
		for(int i=0;i<Math.min(x1.length(),x2.length())&& x1.charAt(i)==x2.charAt(i);i++){
			output+=x1.charAt(i);
		}
		return (output.length()==0)?null:output;
	}
	private String CreateOnePath(String op1,String op2) throws XPath20Exception{
			// For example, "a" and "b" give "((a) or (b))". A null side (a doc() binding, an
			// else-less if, an update branch that updates nothing) selects nothing and is dropped:
			// written out it became the name test "null", which both sides of a pair could share.
			if (op1 == null) return op2;
			if (op2 == null) return op1;
			return "((" + op1+") or ("+op2+"))";
	}
	@Override
	public VisitResult visitDelete(DeleteExpr c) {
		// Update expressions contribute no path.
		return null;
	}
	@Override
	public VisitResult visitInsert(InsertExpr c) {
		return null;
	}
	@Override
	public VisitResult visitRename(RenameExpr c) {
		return null;
	}
	@Override
	public VisitResult visitReplace(ReplaceExpr c) {
		return null;
	}
}
