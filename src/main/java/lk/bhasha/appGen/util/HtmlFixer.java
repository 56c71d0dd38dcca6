/*
 * Removes markup with one regular-expression pass; entities such as &amp; stay as written.
 */
package lk.bhasha.appGen.util;

public class HtmlFixer {

	/**
	 * Drops every tag, from a '<' to the next '>'; a '<' with no '>' after it stays as text.
	 */
	public static String removeHTML(String html) {
		return html.replaceAll("<[^>]*>", "");
	}
}
