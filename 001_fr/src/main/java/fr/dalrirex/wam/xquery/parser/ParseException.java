package fr.dalrirex.wam.xquery.parser;

/**
 * Raised by XPath on text it cannot read; the message names the token met and its line and
 * column.
 */
public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
