/*
 * Escapes the five XML special characters for text and for attribute values.
 */
package com.dortenia.mediacenter.core.xml;

public final class XmlEscaper {
	/**
	 * Escapes & < > " and ' so the result fits in text and in attribute values; null gives "".
	 */
	public static String escape(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		// Characters are copied one by one, so "a<b" becomes "a&lt;b"; every other character
		// passes through unchanged.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
