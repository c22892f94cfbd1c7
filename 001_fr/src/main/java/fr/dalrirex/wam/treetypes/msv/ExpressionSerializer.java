/*
 * Turns a grammar expression into a compact text form for debugging, as used by the element
 * filter's debug output. Each visit method returns a String built from its children's strings.
 * Binary forms print with an operator (',', '|', '&', '^') and parentheses where nesting needs
 * them, and epsilon choices print as ? or *. A reference prints its body on its first visit and
 * only $name afterwards. The visit flags live in one holder that only reset replaces, so an
 * instance reused across calls abbreviates every reference it has already printed.
 */
package fr.dalrirex.wam.treetypes.msv;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.BinaryExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.ExpressionVisitor;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceContainer;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.ValueExp;

import java.util.Iterator;

public class ExpressionSerializer implements ExpressionVisitor{
    
    private Object flag = new Object();
    private AlreadyVisitedHolder base = null;
    
    public ExpressionSerializer() {
        reset();
    }
    
    public void reset() {
        base = new AlreadyVisitedHolder();
    }
    
    /**
     * Prints one line per reference in the container: the name, then its body. The container's own
     * references are not flagged, but references met inside a body are, so later entries may show
     * them only as $name.
     */
    public String printRefContainer(ReferenceContainer cont) {
        String r = "";
        Iterator itr = cont.iterator();
        while (itr.hasNext()) {
            ReferenceExp exp = (ReferenceExp) itr.next();
            r += exp.name+"  : " + exp.exp.visit(this) + "\n";
        }
        return r;
    }
    
    /**
     * Only binary forms count as complex, so unary forms such as repetitions and mixed never get
     * extra parentheses.
     */
    protected static boolean isComplex(Expression exp) {
    return (exp instanceof BinaryExp);
  }
  protected String printBinary(BinaryExp exp, String op) {
      String r;
      // The left operand is bracketed only when it is a binary node of another kind, so
      // left-nested chains of one operator print flat: ((a,b),c) gives a,b,c. The right operand is
      // bracketed whenever it is binary, so a,(b,c) keeps its parentheses.
      if(exp.exp1.getClass()!=exp.getClass()
      && isComplex(exp.exp1))
          r="("+(String)exp.exp1.visit(this)+")";
      else
          r=(String)exp.exp1.visit(this);
      
      r+=op;
      
      if(!isComplex(exp.exp2))
          r+=(String)exp.exp2.visit(this);
      else
          r+="("+(String)exp.exp2.visit(this)+")";
      return r;
  }
  
  public Object onAttribute( AttributeExp exp ) {
          return "@"+exp.nameClass.toString()
          +"<"+ (String)exp.exp.visit(this) +">";
  }
  
  /**
   * Prints the non-epsilon side of an epsilon choice: a repetition becomes its body with *, since
   * ε | a+ means a*, and anything else gets ?.
   */
  private Object optional( Expression exp ) {
          if( exp instanceof OneOrMoreExp ) {
                  OneOrMoreExp ome = (OneOrMoreExp)exp;
                  if( isComplex(ome.exp) )
                          return "("+(String)ome.exp.visit(this)+")" + "*";
                  else
                          return (String)ome.exp.visit(this) + "*";
          } else {
                  if( isComplex(exp) )
                          return "("+(String)exp.visit(this)+")" + "?";
                  else
                          return (String)exp.visit(this) + "?";
          }
  }
  public Object onChoice(ChoiceExp exp) {
        // An epsilon on either side turns the choice into an optional form instead of printing
        // #epsilon|... .
        if( exp.exp1 == Expression.epsilon )
                return optional(exp.exp2);
        if( exp.exp2 == Expression.epsilon )
                return optional(exp.exp1);
      
      return printBinary(exp,"|");
    }
    public Object onConcur(ConcurExp exp) {
      return printBinary(exp,"&");
    }
    public Object onInterleave(InterleaveExp exp) {
      return printBinary(exp,"^");
    }
    public Object onElement( ElementExp exp ) {
        Expression e = exp.contentModel;
        String content = "null";
          // A null content model, which the element filter can leave behind, prints as null
          // instead of failing.
          if (e != null) content = (String) e.visit( this );  
      return exp.getNameClass().toString() + "<" + content + ">";
    }
  public Object onOneOrMore(OneOrMoreExp exp) {
      if( isComplex(exp.exp) )
          return "("+(String)exp.exp.visit(this)+")" + "+";
      else
          return (String)exp.exp.visit(this) + "+";
    }
  public Object onMixed(MixedExp exp) {
      return "mixed["+(String)exp.exp.visit(this)+"]";
    }
  public Object onList(ListExp exp) {
      return "list["+(String)exp.exp.visit(this)+"]";
    }
    public Object onEpsilon() {
      return "#epsilon";
    }
    public Object onNullSet() {
      return "#nullSet";
    }
  public Object onAnyString() {
      return "<anyString>";
    }
  public Object onSequence(SequenceExp exp) {
      return printBinary(exp,",");
    }
    public Object onData( DataExp exp ) {
          return "$DATA$"+exp.name.localName;
    }
    public Object onValue( ValueExp exp ) {
        return "$VALUE$"+exp.value;
    }
    public Object onOther( OtherExp exp ) {
        return exp.printName()+"["+(String)exp.exp.visit(this)+"]";
    }
    public Object onRef(ReferenceExp exp) {
        // A reference that is null, or has a null body or name, prints a marker string instead of
        // throwing, and is checked before any flag is touched.
        if (exp == null) return "NULL ref!";
        if (exp.exp == null) return "NULL ref.exp!";
        if (exp.name == null) return "NULL refname!";
        
        // A flagged reference prints only as $name, which keeps recursive grammars finite; flags
        // are not cleared between calls, so a reference met twice shows its body once.
        if (base.isAlreadyVisited(exp)) {
            return "$"+exp.name;
        }
        
        base.setAlreadyVisited(exp, true);
        // The flag is set before the body is visited, so a reference to itself inside its own body
        // prints as $name.
        return "$"+exp.name +" -> "
        + (String)exp.exp.visit(this) + "\n";
    }
}
