/*
 * Collects the local names of all name tests in an XPath expression, without repeats and in
 * first-seen order. getCharacteristicSets resets the list, parses the string and walks the parsed
 * tree with the shared static builder, so that visitNameTest feeds each name to addSymbol. The
 * result lives in a static field that each call replaces with a fresh list before the walk begins.
 */
package fr.dalrirex.wam.ws2s.xpath;

import fr.dalrirex.wam.xpath.BaseVisitor;
import fr.dalrirex.wam.xpath.DefaultExprTraversal;
import fr.dalrirex.wam.xpath.Visitor;

import java.util.ArrayList;

import org.apache.xml.QName;
import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreExpressionFactory;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.NameTest;
import fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory;

public class XPathCharacteristicSetBuilder extends BaseVisitor  {

      public static final boolean _debug=false;
      private static XPathCharacteristicSetBuilder builder = new XPathCharacteristicSetBuilder();
      static CoreExpressionFactory factory = new XQueryExpressionFactory();
      protected static DefaultExprTraversal tr = new DefaultExprTraversal();
      private static ArrayList  _characteristicsets;

      /**
       * A linear scan keeps each name once, so names a, b, a arriving in that order leave [a, b].
       */
      private void addSymbol(String symbol) {
	boolean existingfrag=false;
	int i=0;
	while ( (!existingfrag) & (i<_characteristicsets.size()) ) {
	  if( symbol.equals( _characteristicsets.get(i) ) ) {
	    existingfrag=true;
	  }
	  i++;
	}
	if(!existingfrag) { // add the symbol
	  _characteristicsets.add(symbol);
	}
      }


      // collects the local name of every name test
      public Visitor.VisitResult visitNameTest(NameTest nt) {
	// A name that cannot be read prints its stack trace and is skipped rather than ending the
	// walk.
	QName qn = null;
	try {
	      qn = nt.getName();
	} catch (org.apache.xpath.XPath20Exception e) {
	      e.printStackTrace();
	}
	if(qn!=null) {
	      String symbol = qn.getLocalPart();
	      this.addSymbol(symbol);
	}
        return continueVisit;
      }

      /**
       * Returns null when the factory rejects the string, after printing the stack trace.
       */
      private Expr string2Expr(String s){

	Expr exp=null;

	try{

	  exp = factory.createExpr(s);
	}catch(XPath20Exception e){
	  e.printStackTrace();
	}

	return exp;
      }

      public ArrayList getCharacteristicSets(String expr) {

	_characteristicsets = new ArrayList();
	_characteristicsets.clear();

	try {
	    tr.traverse(string2Expr(expr),builder);
	} catch (org.apache.xpath.XPath20Exception e) {
	    e.printStackTrace();
	}

	return _characteristicsets;
      }

};// End XPathCharacteristicSetBuilder
