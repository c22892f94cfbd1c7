/*
 * Stands in for org.w3c.css.css.DocumentParser of the W3C CSS validator, which the Maven Central
 * build nu.validator:cssvalidator lacks. Only what CssAnalyzer calls: parse a stylesheet given by
 * URL or local file name with the jar's own StyleSheetParser, and hand back the StyleSheet.
 */
package org.w3c.css.css;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import org.w3c.css.util.ApplContext;

public final class DocumentParser {

	private final StyleSheet style;

	public DocumentParser(ApplContext ac, String uri) throws Exception {
		URL url;
		// a scheme of two letters or more makes a URL; a one-letter one is a drive letter
		if (uri.matches("[A-Za-z][A-Za-z0-9+.-]+:.*"))
			url = new URL(uri);
		else {
			File f = new File(uri);
			if (!f.isFile())
				throw new FileNotFoundException(uri);
			url = f.toURI().toURL();
		}
		StyleSheetParser p = new StyleSheetParser();
		p.parseURL(ac, url, null, null, "all", StyleSheetOrigin.AUTHOR);
		style = p.getStyleSheet();
	}

	public StyleSheet getStyleSheet() {
		return style;
	}
}
