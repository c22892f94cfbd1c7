/*
 * Builds the expression bottom up: each parse node goes through visit into build. Build turns the
 * node's children back into Exprs through jjtAccept before asking the shared factory for the node
 * itself. The scope map is the only state kept between nodes. flwor pushes one Variable per clause
 * and pops it once the body is built, so the pushes and pops balance by the end of each FLWOR.
 */
package fr.dalrirex.wam.xquery.parser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.xml.QName;
import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;
import org.apache.xpath.expression.OperatorExpr;
import org.apache.xpath.expression.PathExpr;
import org.apache.xpath.expression.StepExpr;
import org.apache.xpath.expression.Variable;

/**
 * Turns a parse tree of XPath.STARTSN() into the expression, creating the nodes with an
 * XQueryExpressionFactory. A variable reference inside a for or let is the binder's own Variable;
 * other references get a Variable of their own. Each FLWOR clause becomes one core for / let node;
 * a where clause makes the body if (where) then body else (). Factory errors come out as an
 * IllegalStateException holding the XPath20Exception.
 */
class ExprBuilder implements XPathVisitor {
	private final XQueryExpressionFactory factory = new XQueryExpressionFactory();
	/**
	 * Maps each name to its binders in scope, innermost on top. A binding expression is built
	 * before its own variable is pushed, so in "for $x in $x" the inner reference is to an outer
	 * $x, or to a free variable.
	 */
	private final HashMap<String, ArrayDeque<Variable>> scope = new HashMap<String, ArrayDeque<Variable>>();

	/** Operators by code (see OperatorExpr): the index is the operator code. */
	private static final List<String> OPERATORS = Arrays.asList("|", "intersect", "except", "+", "-", "to",
			"eq", "ne", "lt", "le", "gt", "ge", "=", "!=", "<", "<=", ">", ">=", "is", "<<", ">>", "*", "and", "or",
			"div", "idiv", "mod", "-", ",", "+");

	/** Axes by code (see StepExpr): the index is the axis code. */
	static final List<String> AXES = Arrays.asList(null, "child", "descendant", "parent", "attribute",
			"self", "descendant-or-self", "ancestor-or-self", "following-sibling", "preceding-sibling",
			"following", "preceding", "namespace", "ancestor");

	/**
	 * A factory error deep in the tree is wrapped once here. It then passes up through the outer
	 * build calls, which catch only XPath20Exception, and XPath.START unwraps it into a
	 * ParseException.
	 */
	public Object visit(SimpleNode node, Object data) {
		try {
			return build(node);
		} catch (XPath20Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Expr child(SimpleNode node, int i) {
		return (Expr) node.children.get(i).jjtAccept(this, null);
	}

	private Expr build(SimpleNode node) throws XPath20Exception {
		switch (node.kind) {
		case "Operator": {
			// indexOf takes the first match, so "-" and "+" get codes 4 and 3. For example "="
			// gives code 12 and, lying between 6 and 13, type 5.
			short op = (short) OPERATORS.indexOf(node.image);
			// expression type: 7 sequence, 5 comparisons, 1 logical and set operators
			short type = (short) (op == 28 ? 7 : op >= 6 && op <= 13 ? 5 : 1);
			return factory.createOperatorExpr(type, op).addOperand(child(node, 0)).addOperand(child(node, 1));
		}
		case "Path": {
			// An image of "/" marks an absolute path whose first operand is root(). For example
			// "//a" becomes root(), descendant-or-self::node(), child::a.
			PathExpr path = factory.createPathExpr(node.image != null);
			if (node.image != null)
				path.addOperand(factory.createFunctionCall(new QName("root")));
			for (SimpleNode step : node.children)
				path.addOperand(step.kind.equals("DescendantOrSelf")
						? factory.createStepExpr((short) 6, factory.createKindTest("node"))
						: (Expr) step.jjtAccept(this, null));
			return path;
		}
		case "AxisStep":
		case "FilterStep": {
			StepExpr step;
			if (node.kind.equals("FilterStep"))
				step = factory.createFilterStep(child(node, 0));
			else {
				SimpleNode test = node.children.get(0);
				// Axis codes start at 1 because code 0 has no axis; "parent", for instance, gives
				// 3. A "*" name test is built with code 0 and no name.
				step = factory.createStepExpr((short) AXES.indexOf(node.image),
						test.kind.equals("KindTest") ? factory.createKindTest(test.image)
								: test.image.equals("*") ? factory.createNameTest((short) 0, null)
										: factory.createNameTest(new QName(test.image)));
			}
			for (SimpleNode predicate : node.children.subList(1, node.children.size()))
				factory.addPredicate(step, child(predicate, 0));
			return step;
		}
		case "StringLiteral":
			return factory.createStringLiteral(node.image);
		case "VarRef": {
			ArrayDeque<Variable> bound = scope.get(node.image);
			// An unbound name gets a new Variable on each reference, so two references to a free
			// $x are distinct objects.
			return bound == null || bound.isEmpty() ? factory.createVariable(new QName(node.image)) : bound.peek();
		}
		case "Empty":
			return factory.createEmptyExpr();
		case "ContextItem":
			return factory.createContextItem();
		case "FunctionCall": {
			OperatorExpr call = factory.createFunctionCall(new QName(node.image));
			for (int i = 0; i < node.children.size(); i++)
				call.addOperand(child(node, i));
			return call;
		}
		case "ElementConstructor": {
			OperatorExpr element = factory.createElementConst(new QName(node.image));
			Expr content = null;
			for (SimpleNode item : node.children) {
				Expr e = item.kind.equals("Text") ? factory.createStringLiteral(item.image)
						: (Expr) item.jjtAccept(this, null);
				// Items fold left into sequences: a, b, c give ((a, b), c). A single item is the
				// content itself, and no items leaves the element with no operand.
				content = content == null ? e : factory.createSequence().addOperand(content).addOperand(e);
			}
			return content == null ? element : element.addOperand(content);
		}
		case "If":
			return factory.createIfExpr(child(node, 0), child(node, 1), child(node, 2));
		case "FLWOR":
			return flwor(node);
		case "Insert":
			return factory.createInsertExpr(child(node, 0), child(node, 1), node.image);
		case "Delete":
			return factory.createDeleteExpr(child(node, 0));
		case "Rename":
			// The parse node holds the target first and the new value second; the factory takes
			// them the other way round, here and for Replace.
			return factory.createRenameExpr(child(node, 1), child(node, 0));
		case "Replace":
			return factory.createReplaceExpr(child(node, 1), child(node, 0), node.image != null);
		default:
			throw new XPath20Exception("no expression for parse node " + node);
		}
	}

	/** Clauses in order (each in the scope of the ones before), then the where, then the return. */
	private Expr flwor(SimpleNode node) {
		ArrayList<Variable> variables = new ArrayList<Variable>();
		ArrayList<Expr> bindings = new ArrayList<Expr>();
		Expr where = null, body = null;
		for (SimpleNode clause : node.children) {
			Expr e = child(clause, 0);
			if (clause.kind.equals("Where"))
				where = e;
			else if (clause.kind.equals("Return"))
				body = e;
			else {
				Variable v = factory.createVariable(new QName(clause.image));
				scope.computeIfAbsent(clause.image, k -> new ArrayDeque<Variable>()).push(v);
				variables.add(v);
				bindings.add(e);
			}
		}
		if (where != null)
			body = factory.createIfExpr(where, body, factory.createEmptyExpr());
		// Wrapping from the last clause outward makes the first clause outermost: "for $a in A let
		// $b := B return R" gives for(a, A, let(b, B, R)).
		for (int i = variables.size() - 1; i >= 0; i--) {
			Variable v = variables.get(i);
			scope.get(v.getVariableName().toString()).pop();
			// Index i matches the clause because the For and Let nodes come before Where and
			// Return among the FLWOR's children.
			boolean isFor = node.children.get(i).kind.equals("For");
			body = isFor ? factory.createCoreForExpr(v, bindings.get(i), body)
					: factory.createCoreLetExpr(v, bindings.get(i), body);
		}
		return body;
	}
}
