/*
 * Turns formula text into CUP symbols on demand: each next_token call skips whitespace and reads
 * one token at pos, recording start and end offsets. An identifier becomes a keyword, a constant,
 * a name or a predicate name depending on what follows it. Quoted text, variables, integers,
 * arrows and one-character operators are then tried in a fixed order, and any other character
 * raises an Exception.
 */
package fr.dalrirex.wam.treelogic.formulas.parser;

import java.util.HashMap;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Scanner of the formula language read by {@link parser}. Token positions are character offsets.
 * Identifiers are names; followed by '(' they are reserved predicate keywords or names of user
 * predicates. Double-quoted text is a name too (file names, XPath queries), single-quoted text a
 * string constant. Tokens without a typed value carry their lexeme.
 */
public class FormulaLexer implements Scanner {

	/**
	 * Consulted only for an identifier that is followed by '('.
	 */
	private static final HashMap<String, Integer> KEYWORDS = new HashMap<String, Integer>();
	static {
		String[] k = { "select", "qualif", "type", "type_root", "sch", "parent", "child", "descendant",
				"ancestor", "preceding", "following", "preceding_sibling", "following_sibling", "xslt",
				"added_elements", "added_attributes", "elems", "new_elements", "new_regions", "new_parents",
				"new_siblings", "new_contents", "new_children", "backward_incompatible", "forward_incompatible",
				"exclude", "non_containment", "non_equivalence", "non_coverage", "non_subtype", "isd",
				"target_elements", "satisfiable", "reg_exp" };
		int[] s = { sym.SELECT, sym.QUALIF, sym.TYPE, sym.TYPE_ROOT, sym.SCH, sym.PARENT, sym.FIRSTCHILD,
				sym.DESC, sym.ANC, sym.PREC, sym.FOLL, sym.PREC_SIBLING, sym.FOLL_SIBLING, sym.XSLT,
				sym.ADDED_ELEMENTS, sym.ADDED_ATTRIBUTES, sym.ELEMS, sym.NEW_ELEMENTS, sym.NEW_REGIONS,
				sym.NEW_PARENTS, sym.NEW_SIBLINGS, sym.NEW_CONTENTS, sym.NEW_CHILDREN,
				sym.BACKWARD_INCOMPATIBLE, sym.FORWARD_INCOMPATIBLE, sym.EXCL, sym.NON_CONTAIN,
				sym.NON_EQUIV, sym.NON_COVERAGE, sym.NON_SUBTYPE, sym.ISD, sym.TARGET_ELEMENTS,
				sym.SATISFIABLE, sym.REG_EXP };
		// The two arrays are paired by index, so an entry added to one needs its counterpart at
		// the same position in the other.
		for (int i = 0; i < k.length; i++)
			KEYWORDS.put(k[i], s[i]);
	}

	private final String text;
	private int pos = 0;

	public FormulaLexer(String text) {
		this.text = text;
	}

	/**
	 * Past the end this gives '\0', which every character test here rejects, so lookahead needs no
	 * bounds checks.
	 */
	private char at(int i) {
		return i < text.length() ? text.charAt(i) : '\0';
	}

	private static boolean identStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	/**
	 * Example: "a-b" reads as one identifier, but in "a->b" the identifier stops after a.
	 */
	private boolean identPart(int i) {
		char c = at(i);
		// a '-' right before '>' belongs to the arrow "->"
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || (c == '-' && at(i + 1) != '>');
	}

	/** Reads an identifier starting at pos and returns its end. */
	private int identEnd(int i) {
		while (identPart(i))
			i++;
		return i;
	}

	private Symbol token(int kind, int start, Object value) {
		return new Symbol(kind, start, pos, value);
	}

	private Symbol lexeme(int kind, int start) {
		return token(kind, start, text.substring(start, pos));
	}

	public Symbol next_token() throws Exception {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		int start = pos;
		if (pos >= text.length())
			return new Symbol(sym.EOF, pos, pos);
		char c = text.charAt(pos);
		if (identStart(c)) {
			pos = identEnd(pos);
			String id = text.substring(start, pos);
			if (id.equals("let"))
				return token(sym.LET, start, id);
			if (id.equals("in"))
				return token(sym.IN, start, id);
			if (id.equals("T") || id.equals("true"))
				return token(sym.TRUE, start, id);
			if (id.equals("F") || id.equals("false"))
				return token(sym.FALSE, start, id);
			// This whitespace skip is only a lookahead; pos stays after the identifier, so the '('
			// is still read as its own token.
			int j = pos;
			while (Character.isWhitespace(at(j)))
				j++;
			if (at(j) != '(')
				return token(sym.NAME, start, id);
			// Example: "child (" gives FIRSTCHILD, "foo(" gives PREDICATE_NAME, and a bare "child"
			// is a NAME.
			Integer k = KEYWORDS.get(id);
			return token(k == null ? sym.PREDICATE_NAME : k, start, id);
		}
		if (c == '"' || c == '\'') {
			// No escapes: the text ends at the next identical quote, and the token value drops
			// both quotes.
			int end = text.indexOf(c, pos + 1);
			if (end < 0)
				throw new Exception("Unterminated string starting at " + start);
			pos = end + 1;
			return token(c == '"' ? sym.NAME : sym.StringConstant, start, text.substring(start + 1, end));
		}
		// A '#' not followed by an identifier start is the CoLoN token, while a lone '$' is an
		// error; the value drops the sigil.
		if (c == '$' || c == '#') {
			pos++;
			if (!identStart(at(pos))) {
				if (c == '#')
					return lexeme(sym.CoLoN, start);
				throw new Exception("Unexpected character '$' at " + start);
			}
			pos = identEnd(pos);
			return token(c == '$' ? sym.$VARIABLE_NAME_INT : sym.SHARP_VARIABLE_NAME_INT, start,
					text.substring(start + 1, pos));
		}
		// A '-' directly before a digit makes a negative integer: "<-2>" lexes as LT, POS_MOD_INT
		// -2, GT.
		if (Character.isDigit(c) || (c == '-' && Character.isDigit(at(pos + 1)))) {
			pos++;
			while (Character.isDigit(at(pos)))
				pos++;
			return token(sym.POS_MOD_INT, start, Integer.valueOf(text.substring(start, pos)));
		}
		// Multi-character operators are tested before the single-character table so that "<=>" is
		// not split into '<', '=', '>'.
		if (text.startsWith("<=>", pos)) {
			pos += 3;
			return lexeme(sym.DOUBLEARROW, start);
		}
		if (text.startsWith("=>", pos) || text.startsWith("->", pos)) {
			pos += 2;
			return lexeme(c == '=' ? sym.IMPLY : sym.ARROW, start);
		}
		// The position of c in this string indexes kinds, so both must keep the same order; '>'
		// and ']' both give GT, and '~' and '!' both give NOT.
		int k = "<>[]=&|~!(),;@*{}:".indexOf(c);
		if (k < 0)
			throw new Exception("Unexpected character '" + c + "' at " + start);
		int[] kinds = { sym.LT, sym.GT, sym.BOXLT, sym.GT, sym.EQUALS, sym.AND, sym.OR, sym.NOT, sym.NOT,
				sym.OPEN_PARENTHESIS, sym.CLOSE_PARENTHESIS, sym.COMMA, sym.SEMICOLON, sym.AT, sym.STAR,
				sym.LBRACE, sym.RBRACE, sym.CoLoN };
		pos++;
		return lexeme(kinds[k], start);
	}
}
