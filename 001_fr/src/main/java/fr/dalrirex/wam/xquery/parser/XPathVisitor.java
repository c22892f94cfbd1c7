package fr.dalrirex.wam.xquery.parser;

/**
 * All parse tree node visitors must implement this callback interface.
 */
public interface XPathVisitor {	
    
    /**
     * Visits a parse tree node with the given data.
     */
    public Object visit(SimpleNode node, Object data);
}
