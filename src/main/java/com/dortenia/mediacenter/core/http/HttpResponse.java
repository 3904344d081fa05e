/*
 * Carries a status, headers and a body that is either a byte array or a stream, plus the content
 * length that getHeaderString announces. Handlers fill it through the setters for the connection
 * to write. On the client side, read parses a reply from a socket stream into the same fields and
 * buffers the whole body in memory.
 */
package com.dortenia.mediacenter.core.http;

import com.dortenia.mediacenter.core.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.impl.EnglishReasonPhraseCatalog;

/**
 * One HTTP response: the reply a handler builds on the server side, or the reply read from a
 * server on the client side.
 */
public class HttpResponse {

    private int statusCode = 200;

    private final HttpHeaders headers = new HttpHeaders();

    private byte[] content;

    private InputStream contentInputStream;

    /**
     * Defaults to 0, so a response without a body announces Content-Length 0. setContent keeps it
     * equal to the array length, while a streamed body needs it set separately.
     */
    private long contentLength = 0;

    public void setStatusCode(int code) {
        statusCode = code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    /**
     * The body as bytes; the content length follows it.
     */
    public void setContent(byte[] bytes) {
        content = bytes;
        contentLength = bytes.length;
    }

    byte[] getContent() {
        return content;
    }

    public void setContentString(String text) {
        // The length counts UTF-8 bytes, not chars: "é" gives a length of 2.
        setContent(text.getBytes(StandardCharsets.UTF_8));
    }

    public void setContentType(String type) {
        headers.set("Content-Type", type);
    }

    public void setContentLength(long length) {
        contentLength = length;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * A body streamed from this stream; the content length says how much of it is sent.
     */
    public void setContentInputStream(InputStream in) {
        contentInputStream = in;
    }

    public InputStream getContentInputStream() {
        return contentInputStream;
    }

    /**
     * For example 100, 199 and 1000 give "Content-Range: bytes 100-199/1000".
     */
    public void setContentRange(long first, long last, long total) {
        headers.set("Content-Range", "bytes " + first + "-" + last + "/" + total);
    }

    public void setDate(Calendar date) {
        headers.set("Date", DateUtil.format(date.getTime()));
    }

    public boolean isChunked() {
        return headers.isChunked();
    }

    /**
     * The status line and the header lines, each ending with CRLF, without the empty line that
     * ends the header. Content-Length is added unless the body is chunked, and "Connection: close"
     * unless a Connection header was added, since the server answers one request per connection.
     */
    public String getHeaderString() {
        StringBuilder sb = new StringBuilder();
        // A code the catalog has no phrase for gets an empty reason, so the status line ends with
        // a space after the code.
        String reason = EnglishReasonPhraseCatalog.INSTANCE.getReason(statusCode, Locale.ENGLISH);
        sb.append("HTTP/1.1 ").append(statusCode).append(' ').append(reason == null ? "" : reason).append("\r\n");
        sb.append(headers);
        if (!isChunked()) {
            sb.append("Content-Length: ").append(contentLength).append("\r\n");
        }
        if (headers.get("Connection") == null) {
            sb.append("Connection: close\r\n");
        }
        return sb.toString();
    }

    /**
     * Reads a status line, the headers and, unless headOnly, the body (Content-Length bytes, or up
     * to the end of the stream when there is no length). False on a malformed status line or a
     * stream that ends within the header.
     */
    protected boolean read(InputStream in, boolean headOnly) {
        try {
            String line = HttpHeaders.readLine(in);
            // Splitting into at most three parts keeps a reason phrase with spaces in one piece:
            // "HTTP/1.1 404 Not Found" gives status 404.
            String[] parts = line == null ? new String[0] : line.split(" ", 3);
            if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
                return false;
            }
            statusCode = Integer.parseInt(parts[1]);
            if (!headers.read(in)) {
                return false;
            }
            String length = headers.get("Content-Length");
            // A status or Content-Length that is not a number throws NumberFormatException, which
            // is caught below as a failed read.
            contentLength = length == null ? -1 : Long.parseLong(length.trim());
            // For headOnly the body is not read, and contentLength keeps the header's value, or
            // -1.
            if (!headOnly) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Without a length the body is read until the peer closes. With a length, reading
                // stops after exactly that many bytes even if the stream holds more.
                long remain = contentLength < 0 ? Long.MAX_VALUE : contentLength;
                int n = 0;
                while (remain > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, remain))) > 0) {
                    body.write(buf, 0, n);
                    remain -= n;
                }
                // setContent also resets contentLength to the number of bytes actually read, so a
                // reply cut short reports its true size.
                setContent(body.toByteArray());
            }
            return true;
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }
}
