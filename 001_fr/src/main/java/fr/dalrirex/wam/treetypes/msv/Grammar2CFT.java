package fr.dalrirex.wam.treetypes.msv;

import com.sun.msv.grammar.AttributeExp;
import com.sun.msv.grammar.ChoiceExp;
import com.sun.msv.grammar.ConcurExp;
import com.sun.msv.grammar.DataExp;
import com.sun.msv.grammar.ElementExp;
import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.ExpressionVisitor;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.grammar.InterleaveExp;
import com.sun.msv.grammar.ListExp;
import com.sun.msv.grammar.MixedExp;
import com.sun.msv.grammar.OneOrMoreExp;
import com.sun.msv.grammar.OtherExp;
import com.sun.msv.grammar.ReferenceExp;
import com.sun.msv.grammar.SequenceExp;
import com.sun.msv.grammar.ValueExp;

import fr.dalrirex.wam.treelogic.formulas.Atomic;
import fr.dalrirex.wam.treetypes.contextfree.CFT;
import fr.dalrirex.wam.treetypes.contextfree.CFT_ProdRule;
import fr.dalrirex.wam.treetypes.contextfree.CFT_RHS;
import fr.dalrirex.wam.treetypes.grammar.NonTerminal;
import fr.dalrirex.wam.treetypes.grammar.TG;
import fr.dalrirex.wam.treetypes.grammar.Terminal;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * This class is the core for visitor implementation of the grammar to context-free tree grammar translation.
 * Functions onXXX consider ONLY class ExpressionPool; 
 * as a consequence all tests should be then to Expression classes.
 * 
 * Visitors look to the exp1 and exp2 possible children of expressions, irrespectively of the operator's arity.
 */

public class Grammar2CFT implements ExpressionVisitor {

    // debug flags
    public final boolean _debug = false;

    // the target extended tree grammar
    private CFT _cft;
    // indicates if we have processed the first NT, cf algorithm Grammar2TG
    private boolean _first_nt_transformation;
    // do we keep attributes ?
    private boolean _remove_attributes;
    
    // printstream
    private PrintStream out;
    
   /**
    * Pairs a source expression with the CFT_RHS already built for it, so a repeated iteration
    * reuses one nonterminal.
    */
   private class Binding {
        private Expression _exp;
        private CFT_RHS _translation;
        
        public Binding(Expression exp, CFT_RHS translation) {
            _exp = exp;
            _translation = translation;
        }
        
        public Expression get_exp() {
            return _exp;
        }
        
        public CFT_RHS get_translation() {
            return _translation;
        }        
    }
    
    // the table of reduced+transformed bindings
    private ArrayList<Binding> _bindings = null;
    private IdentityHashMap<ReferenceExp, String> _anonymous = new IdentityHashMap<ReferenceExp, String>();

    
    //---------------------------------------------------------------------
    //             -------------   Public Methods  -------------------
    //---------------------------------------------------------------------
    public Grammar2CFT(CFT cft, boolean remove_attributes, PrintStream pout) {
	_cft = cft;
	_bindings = new ArrayList<Binding>();
	_first_nt_transformation = false;
	_remove_attributes = remove_attributes;
    out = pout;
    }

    /**
     * Computes a CFT associated to the given regular tree grammar (as defined in package grammar),
     * by calling the visitor method transformGrammar2CFT.
     */
    public static CFT convertGrammar2CFT(Grammar g, boolean removeAttributes, List<String> symbols_to_keep, PrintStream out) {
	CFT cft = new CFT();
	Grammar2CFT grammar2cft = new Grammar2CFT(cft, removeAttributes, out);
	return (CFT) grammar2cft.transformGrammar2CFT(g, symbols_to_keep);
    }

    
    //---------------------------------------------------------------------
    //             --------     Private Methods  ----------------
    //---------------------------------------------------------------------
    private void add_binding(Expression e, CFT_RHS c) {
	Binding b = new Binding(e, c);
	_bindings.add(b);
    }

    /**
     * Returns null if nothing is found.
     */
    private CFT_RHS get_binding(Expression exp) {
	// Linear scan matched with ExpressionEquality rather than by identity, so a structurally equal
	// expression gets the first stored translation.
	for (int k = 0; k < _bindings.size(); k++) {
	    Binding b = _bindings.get(k);
	    if (ExpressionEquality.equals(b.get_exp(), exp)) {		
		return b.get_translation();
	    }
	}
	return null;
    }

    /**
     * Generic transformation function.
     * Initialisations and call of visitor transform function.
     */
    private TG transformGrammar2CFT(Grammar g, List<String> symbols_to_keep) {
	Expression top = g.getTopLevel();

	// if there is a terminal obfuscation list, we perform terminal rewritings
	if (symbols_to_keep != null) {
	    TerminalObfuscation to = new TerminalObfuscation(g.getPool(), symbols_to_keep);
	    top = top.visit(to);
	}

	// instantiate postprocessor to eliminate nested element content models
	ElementExpressionFilter ep = new ElementExpressionFilter(g.getPool(),
								 _remove_attributes);
	top = top.visit(ep);

	// we check the first top symbol (must be an ElementExp or a rootTag)
	if (top instanceof ElementExp) {
	    ElementExp etop = (ElementExp) top;
	    top = new ReferenceExp(etop.getNameClass().toString(), etop);
	}

	// let us perform the transformation
	_first_nt_transformation = true;
	transform(top);

	// out must be non-null here.
	out.println("CFT: " + _cft.get_stats());

	return _cft;
    }

    /**
     * Does the translation of an expression by calling visitor.
     */
    private CFT_RHS transform(Expression exp) {
	return (CFT_RHS) exp.visit(this);
    }

    // ------------ Visitor functions
    public Object onChoice(ChoiceExp exp) {
	return new CFT_RHS(transform(exp.exp1),
			  transform(exp.exp2),
			  CFT_RHS.CHOICE);
    }

    public Object onElement(ElementExp exp) {
	// get the name of the element
	String name = exp.getNameClass().toString();	
	// register in the symbol table and return a new leaf
	Terminal t = _cft.addTerminalElement(name);
	// transform the content model
	CFT_RHS model = null;
	// An element without a content model yields a null model in its RHS.
	if (exp.getContentModel() != null) {
	    model = transform(exp.getContentModel());
	}

	Expression attrs = ElementAttributes.get(exp);
	ArrayList<Atomic> usedAtomicAttrs = null;
	// The registering visitor is run only for its effect on _cft; the raw attribute expression is
	// stored in the RHS.
	if (attrs != null) {
	    // register attributes and generated non terminals
	    AttributeExprTGRegistering register = new AttributeExprTGRegistering(_cft);
	    attrs.visit(register);
	} else {
	    // we add the empty list
	    usedAtomicAttrs = new ArrayList<Atomic>();
	}
	return new CFT_RHS(t, attrs, model);
    }

    /**
     * A reference is translated, cf algorithm Grammar2TG, by generating a rhs.
     */
    public Object onRef(ReferenceExp exp) {
	NonTerminal n;
	// Nonterminal names carry a '$' prefix, e.g. a reference "item" becomes "$item".
	String nt = "$" + exp.name;
	// XML Schema references without a name (types, declarations) each get a nonterminal of their own.
	if (exp.name == null) nt = _anonymous.computeIfAbsent(exp, r -> "$null#" + _anonymous.size());

	// if nt already exists as a non terminal
	// then create only a leaf and return
	if (_cft.getNonTerminals().find(nt)) {	    
	    n = _cft.addNonTerminal(nt);
	    return new CFT_RHS(n);
	} else {
	    // The nonterminal is added before its body is translated, so a recursive reference inside
	    // exp.exp takes the branch above.
	    n = _cft.addNonTerminal(nt);
	    if (_first_nt_transformation) { // we process the first NT, its name should be stored
		_cft.setStartSymbol(n);
		_first_nt_transformation = false;
	    }
	    // create the production
	    _cft.addProdRule(new CFT_ProdRule(n, transform(exp.exp)));

	    //return new leaf
	    return new CFT_RHS(n);
	}
    }

    // implementation of oneOrMore as X -> T[e] | T[e] . X
    public Object onOneOrMore(OneOrMoreExp exp) {
	// The binding is stored before the body is translated, so a recursive revisit returns X
	// instead of looping.
	CFT_RHS b = get_binding(exp);
	if (b != null) {
	    return b;
	} else {
	    // fresh variable, only as NT
	    NonTerminal X = _cft.getFreshNT();
	    // non terminal returned as expression
	    CFT_RHS c = new CFT_RHS(X);
	    // store the binding for future use
	    add_binding(exp, c);

	    // transform occurrence of letters
	    CFT_RHS T = transform(exp.exp);
	    // The production is X -> T | T.X, one or more copies of T.
	    CFT_RHS tmp = new CFT_RHS(T, new CFT_RHS(X), CFT_RHS.SEQUENCE);
	    tmp = new CFT_RHS(T, tmp, CFT_RHS.CHOICE);

	    // store the item that this nonterminal comes from
	    X.setAttachedInfo0(exp);
	    // create the production rule
	    CFT_ProdRule prodrule = new CFT_ProdRule(X, tmp);
	    _cft.addProdRule(prodrule);

	    // warning if we have created a nonregular translation, because inner iterations
	    // with epsilon expansion for instance a**
	    if (T.epsilonReducible()) {
		try {
		    throw new Exception("WARNING: attempt to create a non-regular recursive pattern, please fix the input type expression.");
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    return c;
	}
    }

    // implementation of mixed[occur] as X -> epsilon | T[e] . X
    public Object onMixed(MixedExp exp) {
	// mixed contents are in fact expressed as ChoiceExp with OneOrMoreExp
	// (cf. code of ExpressionPool.createMixed).
	// Other mixed content (XML Schema or RELAX NG around a sequence) is no iteration: text is
	// dropped and the content stays as it is.
	Expression e = exp.exp.peelOccurence();
	if (e == exp.exp) return transform(e);

	CFT_RHS b = get_binding(exp);
	if (b != null) {
	    return b;
	} else {
	    // fresh variable, only as NT
	    NonTerminal X = _cft.getFreshNT();
	    // non terminal returned as expression
	    CFT_RHS c = new CFT_RHS(X);
	    // store the binding for future use
	    add_binding(exp, c);

	    // transform occurrence of letters
	    CFT_RHS T = transform(e);
	    CFT_RHS tmp = new CFT_RHS(T, new CFT_RHS(X), CFT_RHS.SEQUENCE);
	    // The production is X -> epsilon | T.X.
	    tmp = new CFT_RHS(new CFT_RHS(CFT_RHS.EPSILON), tmp, CFT_RHS.CHOICE);

	    // store the item that this nonterminal comes from
	    X.setAttachedInfo0(exp);
	    // create the production rule
	    CFT_ProdRule prodrule = new CFT_ProdRule(X, tmp);
	    _cft.addProdRule(prodrule);

	    // warning if we have created a nonregular translation, because inner iterations
	    // with epsilon expansion for instance a**
	    if (T.epsilonReducible()) {
		try {
		    throw new Exception("WARNING: attempt to create a non-regular recursive pattern, please fix the input type expression.");
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	    }
	    return c;
	}
    }

    public Object onSequence(SequenceExp exp) {
	return new CFT_RHS(transform(exp.exp1),
			  transform(exp.exp2),
			  CFT_RHS.SEQUENCE);
    }

    public Object onEpsilon() {
	return new CFT_RHS(CFT_RHS.EPSILON);
    }

    public Object onNullSet() {
	return new CFT_RHS(CFT_RHS.EMPTY);
    }

    /**
     * Unsupported constructs return null; the null becomes an operand of the enclosing RHS.
     */
    public Object onAnyString() {
	return null;
    }

    // we do not consider attributes here (if we do, this would create the set
    // of obligations O, and this transformation is performed at the level of
    // onElement
    public Object onAttribute(AttributeExp exp) {
	// Attributes are handled through onElement; one met directly is only reported on System.out.
	ExpressionSerializer ep = new ExpressionSerializer();
	System.out.println("WARNING: attributes not supported; attribute " + exp.visit(ep) + " ignored");
	return null;
    }

    public Object onValue(ValueExp exp)  {
	System.out.println("WARNING: Value ignored");
	return null; }
    
    public Object onConcur(ConcurExp exp) {
	System.out.println("WARNING: Concur ignored");
	return null; }

    public Object onData(DataExp exp) {
	System.out.println("WARNING: Data ignored");
	return null; }

    public Object onInterleave(InterleaveExp exp) {
	System.out.println("WARNING: Interleave ignored");
	return null; }

    public Object onList(ListExp exp) {
	System.out.println("WARNING: List ignored");
	return null; }

    public Object onOther(OtherExp exp) {
	System.out.println("WARNING: Other ignored");
	return null; }
    
}
