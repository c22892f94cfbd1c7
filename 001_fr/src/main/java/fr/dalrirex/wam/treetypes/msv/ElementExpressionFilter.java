/*
 * Strips a grammar down to its element structure. Walking an expression tree, it drops attributes,
 * text, data, values, lists, interleaves and concurrences. It rebuilds choices, sequences,
 * repetitions and mixed content from what is left, using the shared ExpressionPool. A null result
 * means nothing is left and epsilon means only the empty pattern is left; each combinator folds
 * those two cases away instead of building a node. Each element it meets has its attribute part
 * passed to ElementAttributes before its content model is replaced in place, and references are
 * rebuilt once and cached, with visit flags stopping recursion.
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

import java.util.IdentityHashMap;
import java.util.Map;

public class ElementExpressionFilter extends ExpressionCloner {
    
    boolean special_debug = false;
    public final boolean debug = false;
    
    /**
     * When true, every element gets a null attribute expression and the attribute filter is never
     * run.
     */
    private boolean _totally_remove_attributes;
    
    /**
     * Marks references whose body is currently being visited; onRef sets and clears these marks.
     */
    private AlreadyVisitedHolder base = null;

    /** The filtered form of each reference whose body kept some element. */
    private Map<ReferenceExp, Expression> filtered = null;

    protected ElementExpressionFilter(ExpressionPool pool, boolean totally_remove_attributes) {
        super(pool);
        _totally_remove_attributes = totally_remove_attributes;
        reset();
    }
    
    /**
     * Forgets which references are being visited and what was filtered. The constructor calls it;
     * call it again between independent traversals.
     */
    public void reset() {
        base = new AlreadyVisitedHolder();
        filtered = new IdentityHashMap<ReferenceExp, Expression>();
    }
    
    public Expression onChoice(ChoiceExp exp) {
        Expression e1 = exp.exp1.visit(this);
        Expression e2 = exp.exp2.visit(this);
        
        // Both branches dropped drops the choice, and a dropped branch leaves the other alone, so
        // a choice between an attribute and an element title becomes just title.
        if (e1 == null & e2 == null) return null;
        if (e1 == Expression.epsilon & e2
                == Expression.epsilon)
            return Expression.epsilon;
        if (e1 == null) return e2;
        if (e2 == null) return e1;
        
        return this.pool.createChoice(e1, e2);
    }
    
    public Expression onOneOrMore(OneOrMoreExp exp) {
        Expression e = exp.exp.visit(this);
        if (e == null) return null;
        if (Expression.epsilon == e) return Expression.epsilon;
        // A rebuilt choice holding epsilon is reshaped so the repetition wraps only the non-empty
        // side: (ε | a)+ matches the same as ε | a+, so it is returned in that form.
        if (e instanceof ChoiceExp) {
            ChoiceExp c = (ChoiceExp) e;
            Expression e1 = c.exp1;
            Expression e2 = c.exp2;
            
            if (e1 == null & e2 == null) return null;
            if (Expression.epsilon == e1 & Expression.epsilon == e2)
                return Expression.epsilon;
            if (e1 == null) return this.pool.createOneOrMore(e2);
            if (e2 == null) return this.pool.createOneOrMore(e1);
            if (Expression.epsilon == e1)
                return this.pool.createChoice(Expression.epsilon,
                        this.pool.createOneOrMore(e2));
            if (Expression.epsilon == e2)
                return this.pool.createChoice(Expression.epsilon,
                        this.pool.createOneOrMore(e1));
        }
        return this.pool.createOneOrMore(e);
    }
    
    public Expression onSequence(SequenceExp exp) {
        Expression e1 = exp.exp1.visit(this);
        Expression e2 = exp.exp2.visit(this);
        
        // A dropped side vanishes and an epsilon side adds nothing to a sequence, so (@id, title)
        // and (ε, title) both become title; only two real parts make a new sequence node.
        if (e1 == null & e2 == null) return null;
        if (e1 == null) return e2;
        if (e2 == null) return e1;
        if (Expression.epsilon == e1 & Expression.epsilon == e2)
            return Expression.epsilon;
        if (Expression.epsilon == e1) return e2;
        if (Expression.epsilon == e2) return e1;
        
        return this.pool.createSequence(e1, e2);
    }
    
    public Expression onElement(ElementExp exp) {
        if (_totally_remove_attributes)
            ElementAttributes.set(exp, null);
        else {
            // Attributes are taken from the content model before it is filtered below, because
            // filtering removes every attribute from it.
            AttributeExpressionFilter filter = new AttributeExpressionFilter(
                    this.pool);
            Expression attrs = exp.getContentModel().visit(filter);
            ElementAttributes.set(exp, attrs);
        }

        // Debug output is printed only for elements whose serialized form starts with "p", and
        // each check serializes the whole element.
        if (special_debug) {
            String s = (String) exp.visit(new ExpressionSerializer());
            if (s.startsWith("p")) {
                System.out.println("\n###filtering Element " + s + "\n### end filtering Element");
            }
        }
        
        // The element is changed in place, not copied: its content model is replaced by the
        // filtered one and the same ElementExp is returned, so every holder of it sees the change.
        // If everything inside is dropped, the content model becomes null.
        exp.contentModel = exp.getContentModel().visit(this);

        if (special_debug) {
            String s = (String) exp.visit(new ExpressionSerializer());
            if (s.startsWith("p")) {
                System.out.println("\n###filtered Element " + s + "\n### end filtered Element");
            }
        }
        
        return exp;
    }
    
    public Expression onMixed(MixedExp exp) {
        if (special_debug) {
            String s = (String) exp.visit(new ExpressionSerializer());
            System.out.println("\n###mixed " + s + "\n### end mixed");
        }
        
        // The mixed wrapper is kept only around surviving element content; dropped or empty
        // content passes null or epsilon up unchanged.
        Expression e = exp.exp.visit(this);
        if (e == null) return null;
        if (Expression.epsilon == e) return Expression.epsilon;
        
        Expression r = this.pool.createMixed(e);
        if (special_debug) {
            String s = (String) r.visit(new ExpressionSerializer());
            System.out.println("\n###filtered mixed " + s + "\n### end filtered mixed");
        }
        return r;
    }
    
    /**
     * The flag is cleared when the body is dropped or becomes epsilon. Otherwise the filtered
     * reference is kept, and any later (non-recursive) visit returns that same filtered reference.
     */
    public Expression onRef(ReferenceExp exp) {
        // The map compares keys by identity, so a reference already filtered in this traversal
        // returns its cached copy and shared references are rebuilt once.
        if (filtered.containsKey(exp)) return filtered.get(exp);
        
        // a reference already being visited is returned as is, so recursive grammars terminate
        if (base.isAlreadyVisited(exp)) {
            return exp;
        }
        
        base.setAlreadyVisited(exp, true);

        Expression np = exp.exp.visit(this);
        if (np == null) {
            base.setAlreadyVisited(exp, false);
            return null;
        }
        if (np == Expression.epsilon) {
            base.setAlreadyVisited(exp, false);
            return Expression.epsilon;
        }
        
        // A new reference with the same name wraps the filtered body and the original keeps its
        // body, unlike elements, which are changed in place.
        Expression e = new ReferenceExp(exp.name, np);
        filtered.put(exp, e);
        return e;
    }
    
    /**
     * Epsilon survives filtering so the combinators above can fold it away.
     */
    public Expression onEpsilon() {
        return Expression.epsilon;
    }
    
    /**
     * Text, attributes, data, values, lists and the other non-element forms all return null, so
     * they are removed from the result; an OtherExp (e.g. XML Schema occurrence bounds) is looked
     * through.
     */
    public Expression onAnyString() {
        return null;
    }
    
    public Expression onAttribute(AttributeExp exp) {
        return null;
    }

    public Expression onList(ListExp exp) {
        return null;
    }
    
    public Expression onConcur(ConcurExp exp) {
        return null;
    }
    
    public Expression onInterleave(InterleaveExp exp) {
        return null;
    }

    public Expression onNullSet() {
        return null;
    }
    
    public Expression onData(DataExp exp) {
        return null;
    }
    
    public Expression onValue(ValueExp exp) {
        return null;
    }
    
    public Expression onOther(OtherExp exp) {
        return exp.exp.visit(this);
    }

}
