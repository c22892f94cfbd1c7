/*
 * Compares two grammar expressions structurally, returning true when they have the same shape.
 * equals dispatches on the pair's types to one helper per expression kind, and the helpers recurse
 * back into equals for their children. A pair of different kinds gives false, and so does a pair
 * of nulls. The singletons epsilon, anyString and nullSet match only themselves, by identity.
 * Element and attribute names are compared on their name-class text, ignoring case.
 */
package fr.dalrirex.wam.treetypes.msv;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.ValueExp;

public class ExpressionEquality {

    public static boolean equals(Expression exp1, Expression exp2) {
        if (exp1 == Expression.epsilon & exp2 == Expression.epsilon) {
            return true;
        }
        if (exp1 == Expression.anyString & exp2 == Expression.anyString) {
            return true;
        }
        if (exp1 == Expression.nullSet & exp2 == Expression.nullSet) {
            return true;
        }
        
        if (exp1 instanceof ChoiceExp & exp2 instanceof ChoiceExp) {
            return choiceEquality((ChoiceExp)exp1, (ChoiceExp)exp2);
        }
        if (exp1 instanceof OneOrMoreExp & exp2 instanceof OneOrMoreExp) {
            return oneOrMoreEquality((OneOrMoreExp)exp1, (OneOrMoreExp)exp2);
        }
        if (exp1 instanceof SequenceExp & exp2 instanceof SequenceExp) {
            return sequenceEquality((SequenceExp)exp1, (SequenceExp)exp2);
        }
        if (exp1 instanceof ElementExp & exp2 instanceof ElementExp) {
            return elementEquality((ElementExp)exp1, (ElementExp)exp2);
        }
        if (exp1 instanceof ReferenceExp & exp2 instanceof ReferenceExp) {
            return refEquality((ReferenceExp)exp1, (ReferenceExp)exp2);
        }
        if (exp1 instanceof AttributeExp & exp2 instanceof AttributeExp) {
            return attributeEquality((AttributeExp)exp1, (AttributeExp)exp2);
        }
        if (exp1 instanceof MixedExp & exp2 instanceof MixedExp) {
            return mixedEquality((MixedExp)exp1, (MixedExp)exp2);
        }
        if (exp1 instanceof ListExp & exp2 instanceof ListExp) {
            return listEquality((ListExp)exp1, (ListExp)exp2);
        }
        if (exp1 instanceof ConcurExp & exp2 instanceof ConcurExp) {
            return concurEquality((ConcurExp)exp1, (ConcurExp)exp2);
        }
        if (exp1 instanceof InterleaveExp & exp2 instanceof InterleaveExp) {
            return interleaveEquality((InterleaveExp)exp1, (InterleaveExp)exp2);
        }
        if (exp1 instanceof DataExp & exp2 instanceof DataExp) {
            return dataEquality((DataExp)exp1, (DataExp)exp2);
        }
        if (exp1 instanceof ValueExp & exp2 instanceof ValueExp) {
            return valueEquality((ValueExp)exp1, (ValueExp)exp2);
        }
        if (exp1 instanceof OtherExp & exp2 instanceof OtherExp) {
            return otherEquality((OtherExp)exp1, (OtherExp)exp2);
        }
        return false;
    }
    
    public static boolean choiceEquality(ChoiceExp exp1, ChoiceExp exp2) {
        // Choice is unordered at its top level: both pairings are tried, so a|b equals b|a, but
        // only the two direct children are swapped, so (a|b)|c does not match a|(b|c). Since & and
        // | do not short-circuit, all four sub-comparisons always run.
        return (equals(exp1.exp1, exp2.exp1) & equals(exp1.exp2, exp2.exp2))
                | (equals(exp1.exp1, exp2.exp2) & equals(exp1.exp2, exp2.exp1));
    }
    
    public static boolean oneOrMoreEquality(OneOrMoreExp exp1, OneOrMoreExp exp2) {
        return equals(exp1.exp, exp2.exp);
    }
    
    public static boolean sequenceEquality(SequenceExp exp1, SequenceExp exp2) {
        // Sequence is ordered: (a,b) and (b,a) differ.
        return equals(exp1.exp1, exp2.exp1) & equals(exp1.exp2, exp2.exp2);
    }
    
    public static boolean elementEquality(ElementExp exp1, ElementExp exp2) {
        // Both the content models and the name-class text must match, and the text is compared
        // ignoring case, so names differing only in case compare equal.
        return equals(exp1.contentModel, exp2.contentModel) & exp1.getNameClass().toString().equalsIgnoreCase(exp2.getNameClass().toString());
    }
    
    /**
     * The bodies are compared by identity, not structurally, so comparing recursive grammars
     * cannot loop forever. XML Schema references may have no name; two of them match by name.
     */
    public static boolean refEquality(ReferenceExp exp1, ReferenceExp exp2) {
        // A name present on one side only never matches, since equalsIgnoreCase(null) returns
        // false.
        return ((exp1.name == null ? exp2.name == null : exp1.name.equalsIgnoreCase(exp2.name)) & exp1.exp == exp2.exp);
    } 
    
    public static boolean attributeEquality(AttributeExp exp1, AttributeExp exp2) {
        return equals(exp1.exp, exp2.exp) & exp1.nameClass.toString().equalsIgnoreCase(exp2.nameClass.toString());
    }
    
    public static boolean mixedEquality(MixedExp exp1, MixedExp exp2) {
        return equals(exp1.exp, exp2.exp);
    }
    
    public static boolean listEquality(ListExp exp1, ListExp exp2) {
        return equals(exp1.exp, exp2.exp);
    }
    
    public static boolean concurEquality(ConcurExp exp1, ConcurExp exp2) {
        // Concur and interleave pairs are compared in order, unlike choice, so swapped operands do
        // not match.
        return equals(exp1.exp1, exp2.exp1) & equals(exp1.exp2, exp2.exp2);
    }
    
    public static boolean interleaveEquality(InterleaveExp exp1, InterleaveExp exp2) {
        return equals(exp1.exp1, exp2.exp1) & equals(exp1.exp2, exp2.exp2);
    }
    
    public static boolean dataEquality(DataExp exp1, DataExp exp2) {
        // Any two data expressions count as equal whatever their datatype, and the same holds for
        // any two value expressions below.
        return true;
    }
    
    public static boolean valueEquality(ValueExp exp1, ValueExp exp2) {
        return true;
    }
    
    public static boolean otherEquality(OtherExp exp1, OtherExp exp2) { 
        // Only the wrapped bodies are compared, so two OtherExp of different subclasses with equal
        // bodies match.
        return equals(exp1.exp, exp2.exp);
    }
    
}
