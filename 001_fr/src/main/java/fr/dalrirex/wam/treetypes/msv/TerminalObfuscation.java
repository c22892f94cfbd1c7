package fr.dalrirex.wam.treetypes.msv;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.ExpressionCloner;
import com.sun.msv.grammar.ExpressionPool;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.ValueExp;
import com.sun.msv.grammar.dtd.LocalNameClass;
import com.sun.msv.grammar.trex.ElementPattern;

import java.util.List;

/**
 * Clones an expression through the pool, giving every element and attribute whose name is not kept
 * one shared local name; it traces each visit on System.out.
 */
public class TerminalObfuscation extends ExpressionCloner {
    // local flag to output debug information
    public final boolean debug = true;

    // list of terminals to leave untouched
    private List<String> _terminals_to_keep;
    // hack to treat recursive call of visitors
    private AlreadyVisitedHolder base = null;
    // default localname used by obfuscation process
    private String obfuscation_localname = "_obfuscated_";

    /**
     * Field initializers run after super(pool), so pool is already set here.
     */
    private Expression anyString = pool.createAnyString();
    private Expression nullSet = pool.createNullSet();
    
    /**
     * Class constructor.
     */    
    protected TerminalObfuscation(ExpressionPool pool, List<String> terminals_to_keep) {
	super(pool);
	_terminals_to_keep = terminals_to_keep;
	// A fresh holder per instance; reusing the visitor on another grammar needs reset() first.
	reset();
    }
    
    /**
     * Repositions visitor states.
     */
    public void reset() {
	base = new AlreadyVisitedHolder();    
    }
    
    public Expression onChoice(ChoiceExp exp) {
	System.out.println("choice");
	Expression e1 = exp.exp1.visit(this);
	Expression e2 = exp.exp2.visit(this);
	return pool.createChoice(e1, e2);
    }

    public Expression onOneOrMore(OneOrMoreExp exp) {
	System.out.println("onormore");
	Expression e = exp.exp.visit(this);
	return pool.createOneOrMore(e);
    }

    public Expression onSequence(SequenceExp exp) {
	System.out.println("sequence");
	Expression e1 = exp.exp1.visit(this);
	Expression e2 = exp.exp2.visit(this);
	return pool.createSequence(e1, e2);
    }

    /**
     * Rebuilds an element, replacing its name by the obfuscation name
     * unless it is in the list of terminals to keep.
     */
    public Expression onElement(ElementExp exp) {
        System.out.println("element");
	// The content model is rewritten before the name test and must be non-null.
	Expression np = exp.getContentModel().visit(this);
	// Get name of the element as a string
	String n = exp.getNameClass().toString();
	Expression nexp = null;
	// we check if it needs to be obfuscated
	if (find(n, _terminals_to_keep)) {
	    System.out.println("leaving " + n);
	    nexp = new ElementPattern(exp.getNameClass(), np);
	} else {
	    System.out.println("obfuscating " + n);
	    // All renamed elements share one name, so they can no longer be told apart.
	    nexp = new ElementPattern(new LocalNameClass(obfuscation_localname), np);
	}
	return nexp;
    }

    /**
     * Rebuilds an attribute, replacing its name by the obfuscation name
     * unless it is in the list of terminals to keep.
     */
    public Expression onAttribute(AttributeExp exp) {
	// rewrite the content model
	Expression np = exp.getContentModel().visit(this);

	// Get name of the attribute as a string
	String n = exp.getNameClass().toString();
	Expression result = null;
	// we check if it needs to be obfuscated
	if (find(n, _terminals_to_keep)) {
	    result = new AttributeExp(exp.getNameClass(), np);
	} else {
	    result = new AttributeExp(new LocalNameClass(obfuscation_localname), np);
	}
	return result;
    }

    /**
     * Rebuilds a mixed expression from its rewritten content.
     */
    public Expression onMixed(MixedExp exp) {
	System.out.println("mixed");
	Expression e = exp.exp.visit(this);
	return pool.createMixed(e);
    }

    /**
     * References are translated by cloning them, apart from the component guarded 
     * expression which is copied.
     */
    public Expression onRef(ReferenceExp exp) {

	System.out.println("REF");

	// If exp already visited
	if (base.isAlreadyVisited(exp)) {
	    // Then return existing expression
	    return exp;
	}

	// Else notify we've been there
	base.setAlreadyVisited(exp, true);

	// New expression for recursion
	Expression np = exp.exp.visit(this);

	// On null or epsilon the mark is cleared, so a later visit rewrites the reference again;
	// otherwise it stays marked.
	if (np == null) {
	    // reposition alreadyVisited flag
	    base.setAlreadyVisited(exp, false);
	    return null;
	} else if (np == Expression.epsilon) {
	    // reposition alreadyVisited flag
	    base.setAlreadyVisited(exp, false);
	    return Expression.epsilon;
	} else {
	    // create the equivalent argument again
	    return new ReferenceExp(exp.name, np);
	}
    }

    public Expression onEpsilon() {
	System.out.println("epsilon");
	return Expression.epsilon;
    }

    public Expression onAnyString() {
	return anyString;
    }

    /**
     * The remaining constructs are returned unchanged, without descending into them.
     */
    public Expression onList(ListExp exp) {
	System.out.println(" List");
	return exp;
    }

    public Expression onConcur(ConcurExp exp) {
	System.out.println(" Concur");
	return exp;
    }

    public Expression onInterleave(InterleaveExp exp) {
	System.out.println(" Interleave");
	return exp;
    }

    public Expression onNullSet() {
	System.out.println(" NullSet");
	return nullSet;
    }

    public Expression onData(DataExp exp) {
	System.out.println(" Data");
	return exp;
    }

    public Expression onValue(ValueExp exp) {
	System.out.println(" Value");
	return exp;
    }

    public Expression onOther(OtherExp exp) {
	System.out.println(" Other");
	return exp;
    }

    /**
     * Linear search; a null entry in the list throws a NullPointerException.
     */
    private boolean find(String s, List<String> l) {
	for (int i = 0; i < l.size(); i++) {
	    if (l.get(i).equals(s)) return true;
	}
	return false;
    }
}
