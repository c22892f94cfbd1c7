/*
 * Subclass of XQueryCoreExprTraversal that adds no behavior and is used to drive P2TAVisitor.
 */
package fr.valvania.P2TA;

import fr.dalrirex.wam.xquery.updatefacility.XQueryCoreExprTraversal;

public class P2TATraversal extends XQueryCoreExprTraversal {

}
