// Stand-in for the expression API of the Apache Xalan XPath 2.0 branch (not on Maven Central):
// only the members this project calls. It holds the node builders; reading text is left to the
// project's parser (fr.dalrirex.wam.xquery.parser.XQueryExpressionFactory).
package org.apache.xpath.impl;

import org.apache.xml.QName;
import org.apache.xpath.XPath20Exception;
import org.apache.xpath.core.CoreConstructor;
import org.apache.xpath.core.CoreExpressionFactory;
import org.apache.xpath.core.CoreFLWORExpr;
import org.apache.xpath.expression.ConditionalExpr;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.ForAndQuantifiedExpr;
import org.apache.xpath.expression.FunctionCall;
import org.apache.xpath.expression.KindTest;
import org.apache.xpath.expression.Literal;
import org.apache.xpath.expression.NameTest;
import org.apache.xpath.expression.NodeTest;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;

/** Builds expression nodes (type and operator codes: see ExprImpl and OperatorExprImpl). */
public abstract class CoreExpressionFactoryImpl implements CoreExpressionFactory {

	public PathExpr createPathExpr(boolean absolute) {
		return new PathExprImpl(absolute);
	}

	/** An axis step; axis codes 1-13 (see StepExprImpl.AXES). */
	public StepExpr createStepExpr(short axis, NodeTest test) throws XPath20Exception {
		if (axis < 1 || axis >= StepExprImpl.AXES.length || test == null)
			throw new XPath20Exception("bad step: axis " + axis + ", test " + test);
		return new StepExprImpl(axis, test, null);
	}

	public StepExpr createFilterStep(Expr primary) {
		return new StepExprImpl((short) 0, null, primary);
	}

	public void addPredicate(StepExpr step, Expr predicate) {
		((StepExprImpl) step).predicates.add(predicate);
	}

	/** A name test of type 3. */
	public NameTest createNameTest(QName name) throws XPath20Exception {
		return createNameTest((short) 3, name);
	}

	/** type 0 is * (name null), 3 a name. */
	public NameTest createNameTest(short type, QName name) throws XPath20Exception {
		if ((type != 0 && type != 3) || (type == 3 && name == null))
			throw new XPath20Exception("bad name test: type " + type + ", name " + name);
		return new NameTestImpl(type, type == 0 ? null : name);
	}

	/** kind: node, text, comment, processing-instruction, element, attribute, document-node. */
	public KindTest createKindTest(String kind) {
		return new KindTestImpl(kind);
	}

	public OperatorExpr createOperatorExpr(short exprType, short operatorType) {
		return new OperatorExprImpl(exprType, operatorType);
	}

	public OperatorExpr createSequence() {
		return new OperatorExprImpl((short) 7, (short) 28);
	}

	public FunctionCall createFunctionCall(QName name) {
		return new FunctionCallImpl(name);
	}

	public ConditionalExpr createIfExpr(Expr test, Expr then, Expr otherwise) {
		return new ConditionalExprImpl(test, then, otherwise);
	}

	public ForAndQuantifiedExpr createForExpr(Variable variable, Expr in, Expr result) {
		return new ForExprImpl((short) 3, variable, in, result);
	}

	public CoreFLWORExpr createCoreForExpr(Variable variable, Expr in, Expr result) {
		return new ForExprImpl((short) 41, variable, in, result);
	}

	public CoreFLWORExpr createCoreLetExpr(Variable variable, Expr value, Expr result) {
		return new ForExprImpl((short) 42, variable, value, result);
	}

	public CoreConstructor createElementConst(QName name) {
		return new ElementConstructorImpl(name);
	}

	/** Namespaces are not kept. */
	public QName createQName(String namespace, String local, String prefix) {
		return new QName(prefix == null || prefix.isEmpty() ? local : prefix + ":" + local);
	}

	public Literal createStringLiteral(String value) {
		return new LiteralImpl(value);
	}

	public Variable createVariable(QName name) {
		return new VariableImpl(name);
	}

	public Expr createContextItem() {
		return new SimpleExprImpl((short) 24);
	}

	public Expr createEmptyExpr() {
		return new SimpleExprImpl((short) 40);
	}
}
