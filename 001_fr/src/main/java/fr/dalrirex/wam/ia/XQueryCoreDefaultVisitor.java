package fr.dalrirex.wam.ia;

import fr.dalrirex.wam.xpath.BaseVisitor;
import fr.dalrirex.wam.xpath.Visitor;
import fr.dalrirex.wam.xquery.updatefacility.DeleteExpr;
import fr.dalrirex.wam.xquery.updatefacility.InsertExpr;
import fr.dalrirex.wam.xquery.updatefacility.RenameExpr;
import fr.dalrirex.wam.xquery.updatefacility.ReplaceExpr;

import org.apache.xpath.core.CoreFLWORExpr;

/**
 * A visitor of XQuery core expressions with updates. Core for and let clauses are handed to
 * visitFor, so that a subclass treats them as the XPath for.
 */
public abstract class XQueryCoreDefaultVisitor extends BaseVisitor {

	public abstract Visitor.VisitResult visitInsert(InsertExpr c);

	public abstract Visitor.VisitResult visitDelete(DeleteExpr c);

	public abstract Visitor.VisitResult visitRename(RenameExpr c);

	public abstract Visitor.VisitResult visitReplace(ReplaceExpr c);

	public Visitor.VisitResult visitCoreFor(CoreFLWORExpr flwor) {
		return visitFor(flwor);
	}

	public Visitor.VisitResult visitCoreLet(CoreFLWORExpr flwor) {
		return visitFor(flwor);
	}
}
