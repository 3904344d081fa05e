/*
 * Keeps header lines as name/value pairs in a list, so duplicates and their order survive. add
 * appends, set first removes every line of that name, and get returns the first match ignoring
 * case. read fills the list from a stream through readLine, and toString writes it back as the
 * CRLF-ended lines that requests and responses embed in their headers.
 */
package com.dortenia.mediacenter.core.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The header lines of one HTTP message, in the order they were added. Names compare without case.
 */
final class HttpHeaders {

    private final List<String[]> headers = new ArrayList<String[]>();

    void add(String name, String value) {
        headers.add(new String[] { name, value });
    }

    /**
     * Replaces every header of that name by one line.
     */
    void set(String name, String value) {
        remove(name);
        add(name, value);
    }

    void remove(String name) {
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // visited.
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i)[0].equalsIgnoreCase(name)) {
                headers.remove(i);
            }
        }
    }

    /**
     * The value of the first header of that name, or null.
     */
    String get(String name) {
        for (String[] header : headers) {
            if (header[0].equalsIgnoreCase(name)) {
                return header[1];
            }
        }
        return null;
    }

    /**
     * True when Transfer-Encoding names chunked.
     */
    boolean isChunked() {
        String encoding = get("Transfer-Encoding");
        return encoding != null && encoding.toLowerCase(Locale.US).contains("chunked");
    }

    /**
     * Reads header lines up to the empty line that ends them. False when the stream ends first.
     */
    boolean read(InputStream in) throws IOException {
        String line = readLine(in);
        while (line != null && line.length() > 0) {
            int colon = line.indexOf(':');
            // A line without a colon, or one that starts with a colon, is dropped. "A: b: c"
            // splits at the first colon, giving name "A" and value "b: c".
            if (colon > 0) {
                add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            line = readLine(in);
        }
        // The loop stops on the empty line or at end of stream, and only the empty line counts as
        // a complete header.
        return line != null;
    }

    /**
     * Each header as "Name: value" and CRLF.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] header : headers) {
            sb.append(header[0]).append(": ").append(header[1]).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * One line without its CRLF (a lone LF also ends it), read byte by byte so that nothing after
     * the line is consumed; null at end of stream before any byte.
     */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b = in.read();
        if (b < 0) {
            return null;
        }
        // Carriage returns are dropped anywhere in the line, not only before the LF. An end of
        // stream in mid-line returns what was read so far.
        while (b >= 0 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
            b = in.read();
        }
        // ISO-8859-1 maps each byte to one char, so every byte value survives as text.
        return line.toString("ISO-8859-1");
    }
}
