/*
 * Splits the query of a URI into name and value pairs, decoding each part, and answers lookups by
 * name. The pairs keep their order and their duplicates, and getParameter returns the first match.
 */
package com.dortenia.mediacenter.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of the query of a URI or URL, URL-decoded as UTF-8.
 */
public class ParameterList {

    /**
     * Each entry is a two-element array: the decoded name, then the decoded value.
     */
    private final List<String[]> parameters = new ArrayList<String[]>();

    /**
     * Parses the part after the first '?' (up to a '#'); "/a?id=1&x" gives id = "1" and x = "".
     */
    public ParameterList(String uri) {
        int query = uri == null ? -1 : uri.indexOf('?');
        if (query < 0) {
            return;
        }
        int fragment = uri.indexOf('#', query);
        String text = fragment < 0 ? uri.substring(query + 1) : uri.substring(query + 1, fragment);
        // Empty pieces, as in "a&&b" or a bare "?", are skipped; a piece "=v" gives the name "".
        for (String pair : text.split("&")) {
            if (pair.length() > 0) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                parameters.add(new String[] { decode(name), decode(value) });
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * The first value of that name, or null.
     */
    public String getParameter(String name) {
        for (String[] parameter : parameters) {
            if (parameter[0].equals(name)) {
                return parameter[1];
            }
        }
        return null;
    }
}
