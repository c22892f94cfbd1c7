/*
 * Rebuilds an MSV expression that keeps only its attribute expressions. Each visit returns the
 * attribute-only part or null. Each combinator drops a null side, so the pool never builds an
 * empty branch. References are followed, but only while they are not already on the current path.
 */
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

/**
 * Keeps the attribute part of one element's content model: null when it has none. Child elements
 * are cut off (their attributes are not this element's).
 */
class AttributeExpressionFilter extends ExpressionCloner {
    private final AlreadyVisitedHolder base = new AlreadyVisitedHolder();

    AttributeExpressionFilter(ExpressionPool pool) {
	super(pool);
    }

    public Expression onAttribute(AttributeExp exp) { return exp; }
    public Expression onElement(ElementExp exp) { return null; }
    public Expression onOther(OtherExp exp) { return exp.exp.visit(this); }

    /**
     * A reference that is already being entered returns null, so a recursive reference adds
     * nothing. The mark is cleared afterwards, so the same reference reached along another path is
     * walked again.
     */
    public Expression onRef(ReferenceExp exp) {
	if (base.isAlreadyVisited(exp)) return null;
	base.setAlreadyVisited(exp, true);
	Expression e = exp.exp.visit(this);
	base.setAlreadyVisited(exp, false);
	return e;
    }

    public Expression onChoice(ChoiceExp exp) {
	Expression a = exp.exp1.visit(this), b = exp.exp2.visit(this);
	// For example, choice(attribute a, element b) gives attribute a alone, because b visits to
	// null. If both sides are null, the result is null.
	return a == null ? b : b == null ? a : pool.createChoice(a, b);
    }

    public Expression onSequence(SequenceExp exp) {
	Expression a = exp.exp1.visit(this), b = exp.exp2.visit(this);
	return a == null ? b : b == null ? a : pool.createSequence(a, b);
    }

    public Expression onInterleave(InterleaveExp exp) {
	Expression a = exp.exp1.visit(this), b = exp.exp2.visit(this);
	return a == null ? b : b == null ? a : pool.createInterleave(a, b);
    }

    public Expression onOneOrMore(OneOrMoreExp exp) {
	Expression e = exp.exp.visit(this);
	// A repeated part with no attributes vanishes rather than wrapping null.
	return e == null ? null : pool.createOneOrMore(e);
    }

    public Expression onMixed(MixedExp exp) { return exp.exp.visit(this); }
    public Expression onEpsilon() { return null; }
    public Expression onNullSet() { return null; }
    public Expression onAnyString() { return null; }
    public Expression onData(DataExp exp) { return null; }
    public Expression onValue(ValueExp exp) { return null; }
    public Expression onList(ListExp exp) { return null; }
    /**
     * Concur content is dropped as a whole, even when attributes lie inside it.
     */
    public Expression onConcur(ConcurExp exp) { return null; }
}
