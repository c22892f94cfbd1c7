/*
 * Walks an MSV expression with a void visitor and adds the name of each attribute it reaches to
 * the CFT's attribute table. A name met twice stays one Terminal because addTo reuses an existing
 * entry. The visitor passes through binary combinators and one-operand wrappers. It does not enter
 * elements, references, lists or leaves, so attributes inside nested elements or referenced
 * patterns are not registered here.
 */
package fr.dalrirex.wam.treetypes.msv;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.BinaryExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.ExpressionVisitorVoid;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.ValueExp;

import fr.dalrirex.wam.treetypes.contextfree.CFT;

/**
 * Registers in the CFT the name of every attribute of an attribute expression; it stops at
 * elements and references.
 */
class AttributeExprTGRegistering implements ExpressionVisitorVoid {
    private final CFT cft;

    AttributeExprTGRegistering(CFT cft) {
	this.cft = cft;
    }

    /**
     * The key is the name class's toString, so the table holds whatever text that name class
     * prints.
     */
    public void onAttribute(AttributeExp exp) { cft.addTerminalAttribute(exp.getNameClass().toString()); }

    /**
     * Left operand first, so names are registered in expression order.
     */
    private void both(BinaryExp exp) {
	exp.exp1.visit(this);
	exp.exp2.visit(this);
    }

    public void onChoice(ChoiceExp exp) { both(exp); }
    public void onSequence(SequenceExp exp) { both(exp); }
    public void onInterleave(InterleaveExp exp) { both(exp); }
    public void onConcur(ConcurExp exp) { both(exp); }
    public void onOneOrMore(OneOrMoreExp exp) { exp.exp.visit(this); }
    public void onMixed(MixedExp exp) { exp.exp.visit(this); }
    public void onOther(OtherExp exp) { exp.exp.visit(this); }
    public void onElement(ElementExp exp) { }
    public void onRef(ReferenceExp exp) { }
    public void onList(ListExp exp) { }
    public void onEpsilon() { }
    public void onNullSet() { }
    public void onAnyString() { }
    public void onData(DataExp exp) { }
    public void onValue(ValueExp exp) { }
}
