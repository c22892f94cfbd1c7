/*
 * Stands in for org.w3c.css.css.DocumentParser of the W3C CSS validator, which the Maven Central
 * build nu.validator:cssvalidator lacks. Only what CssAnalyzer calls: parse a stylesheet file
 * with the jar's own StyleSheetParser, and hand back the StyleSheet.
 */
package org.w3c.css.css;

import java.io.File;
import java.io.FileNotFoundException;

import org.w3c.css.util.ApplContext;

public final class DocumentParser {

	private final StyleSheet style;

	public DocumentParser(ApplContext ac, String uri) throws Exception {
		File f = new File(uri);
		if (!f.isFile())
			throw new FileNotFoundException(uri);
		StyleSheetParser p = new StyleSheetParser();
		p.parseURL(ac, f.toURI().toURL(), null, null, "all", StyleSheetOrigin.AUTHOR);
		style = p.getStyleSheet();
	}

	public StyleSheet getStyleSheet() {
		return style;
	}
}
