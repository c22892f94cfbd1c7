package fr.dalrirex.wam.xquery.parser;

import fr.dalrirex.wam.xquery.updatefacility.DeleteExpr;
import fr.dalrirex.wam.xquery.updatefacility.InsertExpr;
import fr.dalrirex.wam.xquery.updatefacility.RenameExpr;
import fr.dalrirex.wam.xquery.updatefacility.ReplaceExpr;

import java.io.StringReader;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.impl.CoreExpressionFactoryImpl;

/** A local factory for generic expression creation.
 */
public class XQueryExpressionFactory extends CoreExpressionFactoryImpl {

    /**
     * Parses the given string into an expression.
     */
    public Expr createExpr(String e) throws XPath20Exception {
    	// A new parser is built for each call, reading the whole string from its own reader, so
    	// separate calls share no parser state.
    	XPath p = new XPath(new StringReader(e));
    	try {
            return p.START();
        } catch (ParseException ex) {
            // ParseException is wrapped so that XPath20Exception stays the only checked exception
            // this method declares.
            throw new XPath20Exception(ex);
        }
    }

    /**
     * XQuery Update Facilities: Insert node
     */
    public Expr createInsertExpr(Expr source, Expr destination, String operation) {
        InsertExpr result = new InsertExpr(operation);
        result.addSourceExpression(source);
        result.addDestinationExpression(destination);
        return result;
    }

    /**
     * XQuery Update Facilities: Delete node(s)
     */
    public Expr createDeleteExpr(Expr source) {
        DeleteExpr result = new DeleteExpr();
        result.addSourceExpression(source);
        return result;
    }

    /**
     * XQuery Update Facilities: Rename node
     */
    public Expr createRenameExpr(Expr source, Expr destination) {
        RenameExpr result = new RenameExpr();
        result.addSourceExpression(source);
        result.addDestinationExpression(destination);
        return result;
    }

    /**
     * XQuery Update Facilities: Replace (or update) node / String value.
     */
    public Expr createReplaceExpr(Expr source, Expr destination, boolean useValue) {
        ReplaceExpr result = new ReplaceExpr(useValue);
        result.addSourceExpression(source);
        result.addDestinationExpression(destination);
        return result;
    }
}
