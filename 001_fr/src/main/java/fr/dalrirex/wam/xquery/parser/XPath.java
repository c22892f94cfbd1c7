package fr.dalrirex.wam.xquery.parser;

import java.io.IOException;
import java.io.Reader;

import org.apache.xpath.XPath20Exception;
import org.apache.xpath.expression.Expr;

/**
 * Reads an XPath 2.0 / XQuery main module body (no prolog): FLWOR with for, let, where and return,
 * if, paths with the 13 axes and their abbreviations, predicates, the operators "," or and
 * = != eq ne | intersect except, function calls, string literals, variables, direct element
 * constructors with enclosed expressions, and the XQuery Update insert, delete, replace and rename.
 * Keywords are recognised only where they start their construct (for and let before $, if before
 * "(", insert and delete before node or nodes, ...); everywhere else they are names. STARTSN() returns the parse tree; START()
 * turns it into an Expr through an ExprBuilder. One instance reads its input once.
 */
public class XPath {
	private final String in;
	private int pos;

	public XPath(Reader reader) {
		StringBuilder text = new StringBuilder();
		try {
			for (int c = reader.read(); c >= 0; c = reader.read())
				text.append((char) c);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		in = text.toString();
	}

	/** Parses the whole input into an expression. */
	public Expr START() throws ParseException {
		SimpleNode tree = STARTSN();
		try {
			return (Expr) tree.jjtAccept(new ExprBuilder(), null);
		} catch (IllegalStateException e) {
			if (e.getCause() instanceof XPath20Exception)
				throw new ParseException(e.getCause().getMessage());
			throw e;
		}
	}

	/** Parses the whole input into a parse tree. */
	public SimpleNode STARTSN() throws ParseException {
		SimpleNode result = expr();
		skip();
		if (pos < in.length())
			throw error("end of input");
		return result;
	}

	// ---- expressions ----

	private SimpleNode expr() throws ParseException {
		SimpleNode left = exprSingle();
		while (eat(","))
			left = new SimpleNode("Operator", ",").add(left).add(exprSingle());
		return left;
	}

	private SimpleNode exprSingle() throws ParseException {
		if (keyword("for", "$") || keyword("let", "$"))
			return flwor();
		if (keyword("if", "(")) {
			eatWord("if");
			expect("(");
			SimpleNode node = new SimpleNode("If", null).add(expr());
			expect(")");
			expectWord("then");
			node.add(exprSingle());
			expectWord("else");
			return node.add(exprSingle());
		}
		if (keyword("insert", "node") || keyword("insert", "nodes")) {
			eatWord("insert");
			if (!eatWord("nodes"))
				eatWord("node");
			SimpleNode source = exprSingle();
			String operation;
			if (eatWord("as")) {
				operation = eatWord("first") ? "first" : eatWord("last") ? "last" : null;
				if (operation == null)
					throw error("first or last");
				expectWord("into");
			} else if (eatWord("into"))
				operation = "into";
			else if (eatWord("before"))
				operation = "before";
			else if (eatWord("after"))
				operation = "after";
			else
				throw error("into, as first into, as last into, before or after");
			return new SimpleNode("Insert", operation).add(source).add(exprSingle());
		}
		if (keyword("delete", "node") || keyword("delete", "nodes")) {
			eatWord("delete");
			if (!eatWord("nodes"))
				eatWord("node");
			return new SimpleNode("Delete", null).add(exprSingle());
		}
		if (keyword("replace", "node") || keyword("replace", "value")) {
			eatWord("replace");
			boolean value = eatWord("value");
			if (value)
				expectWord("of");
			expectWord("node");
			SimpleNode node = new SimpleNode("Replace", value ? "value of" : null).add(exprSingle());
			expectWord("with");
			return node.add(exprSingle());
		}
		if (keyword("rename", "node")) {
			eatWord("rename");
			eatWord("node");
			SimpleNode node = new SimpleNode("Rename", null).add(exprSingle());
			expectWord("as");
			return node.add(exprSingle());
		}
		return binary(0);
	}

	/** for / let clauses (each binding one variable), an optional where, and the return. */
	private SimpleNode flwor() throws ParseException {
		SimpleNode node = new SimpleNode("FLWOR", null);
		while (keyword("for", "$") || keyword("let", "$")) {
			boolean isFor = eatWord("for");
			if (!isFor)
				eatWord("let");
			do {
				expect("$");
				String name = qname();
				if (isFor)
					expectWord("in");
				else
					expect(":=");
				node.add(new SimpleNode(isFor ? "For" : "Let", name).add(exprSingle()));
			} while (eat(","));
		}
		if (eatWord("where"))
			node.add(new SimpleNode("Where", null).add(exprSingle()));
		expectWord("return");
		return node.add(new SimpleNode("Return", null).add(exprSingle()));
	}

	/** Binary operators by precedence, lowest first; each level lists its symbols then words. */
	private static final String[][] LEVELS = { { "or" }, { "and" }, { "!=", "=", "eq", "ne" }, { "|" },
			{ "intersect", "except" } };

	/** Left-associative operators of one level; a comparison takes one right operand only. */
	private SimpleNode binary(int level) throws ParseException {
		if (level == LEVELS.length)
			return path();
		SimpleNode left = binary(level + 1);
		for (String op = operator(level); op != null; op = level == 2 ? null : operator(level))
			left = new SimpleNode("Operator", op).add(left).add(binary(level + 1));
		return left;
	}

	/** Eats and returns an operator of the level, or returns null. */
	private String operator(int level) {
		for (String op : LEVELS[level])
			if (Character.isLetter(op.charAt(0)) ? eatWord(op) : eat(op))
				return op;
		return null;
	}

	// ---- paths ----

	/**
	 * A path of one relative step is that step, and a step that is a primary with no predicate is
	 * that primary; "//" is kept as a DescendantOrSelf child.
	 */
	private SimpleNode path() throws ParseException {
		SimpleNode node;
		if (eat("//")) {
			node = new SimpleNode("Path", "/").add(new SimpleNode("DescendantOrSelf", null));
			node.add(step());
		} else if (eat("/")) {
			node = new SimpleNode("Path", "/");
			if (!stepFollows())
				return node;
			node.add(step());
		} else {
			SimpleNode first = step();
			if (!at("/"))
				return first;
			node = new SimpleNode("Path", null).add(first);
		}
		while (true) {
			if (eat("//"))
				node.add(new SimpleNode("DescendantOrSelf", null));
			else if (!eat("/"))
				return node;
			node.add(step());
		}
	}

	/** Whether a step can start here (after a leading "/"). */
	private boolean stepFollows() {
		skip();
		if (pos >= in.length())
			return false;
		char c = in.charAt(pos);
		return nameStart(c) || "*@.$(\"'".indexOf(c) >= 0;
	}

	private static final String[] KINDS = { "node", "text", "comment", "processing-instruction", "element",
			"attribute", "document-node" };

	private SimpleNode step() throws ParseException {
		SimpleNode node;
		skip();
		int start = pos;
		if (eat("..")) {
			node = new SimpleNode("AxisStep", "parent").add(new SimpleNode("KindTest", "node"));
		} else if (eat("@")) {
			node = new SimpleNode("AxisStep", "attribute").add(nodeTest());
		} else if (at("*") || nameStart(peek())) {
			String name = at("*") ? null : qname();
			if (name != null && eat("::")) {
				if (ExprBuilder.AXES.indexOf(name) < 1) {
					pos = start;
					throw error("an axis name");
				}
				node = new SimpleNode("AxisStep", name).add(nodeTest());
			} else if (name != null && at("(") && !java.util.Arrays.asList(KINDS).contains(name)) {
				pos = start;
				node = primary();
			} else {
				pos = start;
				node = new SimpleNode("AxisStep", "child").add(nodeTest());
			}
		} else
			node = primary();
		if (!at("["))
			return node;
		if (!node.kind.equals("AxisStep"))
			node = new SimpleNode("FilterStep", null).add(node);
		while (eat("[")) {
			node.add(new SimpleNode("Predicate", null).add(expr()));
			expect("]");
		}
		return node;
	}

	/** A kind test such as text(), or a name test: * or a name. */
	private SimpleNode nodeTest() throws ParseException {
		if (eat("*"))
			return new SimpleNode("NameTest", "*");
		String name = qname();
		if (java.util.Arrays.asList(KINDS).contains(name) && eat("(")) {
			expect(")");
			return new SimpleNode("KindTest", name);
		}
		return new SimpleNode("NameTest", name);
	}

	private SimpleNode primary() throws ParseException {
		skip();
		char c = peek();
		if (c == '"' || c == '\'') {
			StringBuilder value = new StringBuilder();
			pos++;
			while (true) {
				if (pos >= in.length())
					throw error("the end of the string literal");
				char d = in.charAt(pos++);
				if (d == c && !(pos < in.length() && in.charAt(pos) == c))
					return new SimpleNode("StringLiteral", value.toString());
				if (d == c)
					pos++;
				value.append(d);
			}
		}
		if (eat("$"))
			return new SimpleNode("VarRef", qname());
		if (eat("(")) {
			if (eat(")"))
				return new SimpleNode("Empty", null);
			SimpleNode inner = expr();
			expect(")");
			return inner;
		}
		if (eat("."))
			return new SimpleNode("ContextItem", null);
		if (c == '<' && pos + 1 < in.length() && nameStart(in.charAt(pos + 1)))
			return constructor();
		if (!nameStart(c))
			throw error("an expression");
		SimpleNode call = new SimpleNode("FunctionCall", qname());
		expect("(");
		if (!eat(")")) {
			do
				call.add(exprSingle());
			while (eat(","));
			expect(")");
		}
		return call;
	}

	/**
	 * A direct element constructor: its children are the enclosed expressions, nested constructors
	 * and text (boundary whitespace dropped). Attributes are not read.
	 */
	private SimpleNode constructor() throws ParseException {
		pos++;
		String name = qname();
		SimpleNode node = new SimpleNode("ElementConstructor", name);
		if (eat("/>"))
			return node;
		expect(">");
		StringBuilder text = new StringBuilder();
		while (true) {
			if (pos >= in.length())
				throw error("</" + name + ">");
			char c = in.charAt(pos);
			if (c != '<' && c != '{') {
				text.append(c);
				pos++;
				continue;
			}
			if (text.toString().trim().length() > 0)
				node.add(new SimpleNode("Text", text.toString()));
			text.setLength(0);
			if (eatRaw("</")) {
				int start = pos;
				if (!qname().equals(name)) {
					pos = start;
					throw error("</" + name + ">");
				}
				expect(">");
				return node;
			}
			if (c == '<')
				node.add(constructor());
			else {
				pos++;
				node.add(expr());
				expect("}");
			}
		}
	}

	// ---- tokens ----

	private void skip() {
		while (pos < in.length() && Character.isWhitespace(in.charAt(pos)))
			pos++;
	}

	private char peek() {
		return pos < in.length() ? in.charAt(pos) : 0;
	}

	private boolean at(String s) {
		skip();
		return in.startsWith(s, pos);
	}

	private boolean eat(String s) {
		if (!at(s))
			return false;
		pos += s.length();
		return true;
	}

	private boolean eatRaw(String s) {
		if (!in.startsWith(s, pos))
			return false;
		pos += s.length();
		return true;
	}

	private void expect(String s) throws ParseException {
		if (!eat(s))
			throw error("\"" + s + "\"");
	}

	/** Eats the word w if it stands here as a whole word. */
	private boolean eatWord(String w) {
		if (!at(w) || (pos + w.length() < in.length() && nameChar(in.charAt(pos + w.length()))))
			return false;
		pos += w.length();
		return true;
	}

	private void expectWord(String w) throws ParseException {
		if (!eatWord(w))
			throw error("\"" + w + "\"");
	}

	/** Whether the word w stands here followed by next ("$", "(" or a word); eats nothing. */
	private boolean keyword(String w, String next) {
		int start = pos;
		boolean result = eatWord(w) && (Character.isLetter(next.charAt(0)) ? eatWord(next) : at(next));
		pos = start;
		return result;
	}

	private static boolean nameStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	private static boolean nameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
	}

	private String ncname() throws ParseException {
		skip();
		int start = pos;
		if (!nameStart(peek()))
			throw error("a name");
		while (pos < in.length() && nameChar(in.charAt(pos)))
			pos++;
		return in.substring(start, pos);
	}

	/** A name, with its prefix if one is written (prefix:local, no space around the colon). */
	private String qname() throws ParseException {
		String name = ncname();
		if (pos + 1 < in.length() && in.charAt(pos) == ':' && nameStart(in.charAt(pos + 1))) {
			pos++;
			name += ":" + ncname();
		}
		return name;
	}

	/** "Encountered ... at line l, column c. Was expecting: what". */
	private ParseException error(String expected) {
		skip();
		int line = 1, column = 1;
		for (int i = 0; i < pos; i++) {
			column++;
			if (in.charAt(i) == '\n') {
				line++;
				column = 1;
			}
		}
		int end = pos;
		while (end < in.length() && end < pos + 20 && !Character.isWhitespace(in.charAt(end)))
			end++;
		String token = pos >= in.length() ? "<EOF>" : "\"" + in.substring(pos, Math.max(end, pos + 1)) + "\"";
		return new ParseException("Encountered " + token + " at line " + line + ", column " + column
				+ ". Was expecting: " + expected);
	}
}
