/*
 * Holds the method, request-URI and headers of one request, together with its body stream. On the
 * server side, read parses the request line and headers from an HttpConnection and wraps the rest
 * of the input in a BodyInputStream limited to the body. Handlers then query headers, ranges and
 * parameters and answer once through sendResponse. On the client side, the setters build the
 * request and sendRequest writes it over a new socket, parsing the reply into an HttpResponse.
 */
package com.dortenia.mediacenter.core.http;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP request: read by the HTTP server from a connection and answered through
 * sendResponse, or built by a client and sent with sendRequest.
 */
public class HttpRequest {

    /**
     * Milliseconds that sendRequest allows for the socket to connect.
     */
    private static final int CONNECT_TIMEOUT = 30000;

    /**
     * "bytes=100-199" of a Range header or "bytes 100-199/1000" of a Content-Range header.
     */
    private static final Pattern RANGE = Pattern.compile("bytes[= ]\\s*(\\d*)-(\\d*)");

    private String method = "GET";

    private String uri = "/";

    private final HttpHeaders headers = new HttpHeaders();

    private InputStream contentInputStream;

    /**
     * Set only by read. Null marks a request built by a client, which decides isInThread,
     * getSocket and whether sendResponse writes anything.
     */
    private HttpConnection connection;

    /**
     * Reads the request line and the headers from the connection, leaving the body unread. False
     * when the stream ends first or the request line is malformed.
     */
    boolean read(HttpConnection conn) throws IOException {
        connection = conn;
        InputStream in = conn.getInputStream();
        String line = HttpHeaders.readLine(in);
        // Only the first two space-separated parts are used, so "GET /a" without a version is
        // accepted. method and uri are assigned only after the headers have been read in full.
        String[] parts = line == null ? new String[0] : line.split(" ");
        if (parts.length < 2 || !headers.read(in)) {
            return false;
        }
        method = parts[0];
        uri = parts[1];
        // Without a length a request has a body only when it is chunked.
        long length = getContentLength();
        // Chunked wins over any Content-Length: the stream is then unlimited and yields the raw
        // chunk encoding. A missing or unparsable length of -1 becomes 0, which gives an empty
        // body.
        contentInputStream = new BodyInputStream(in, isChunked() ? Long.MAX_VALUE : Math.max(length, 0));
        return true;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * The request-URI as received: path and query.
     */
    public String getUri() {
        return uri;
    }

    public boolean isGetRequest() {
        return "GET".equalsIgnoreCase(method);
    }

    public boolean isPostRequest() {
        return "POST".equalsIgnoreCase(method);
    }

    public boolean isHeadRequest() {
        return "HEAD".equalsIgnoreCase(method);
    }

    /**
     * The host of the Host header without its port; null without that header.
     */
    public String getHostName() {
        String host = headers.get("Host");
        if (host == null) {
            return null;
        }
        int colon = host.lastIndexOf(':');
        // A colon counts as the port separator only after the last ']'. "host:80" gives "host",
        // "[::1]:8080" gives "[::1]", and "[::1]" stays whole.
        return colon > host.lastIndexOf(']') ? host.substring(0, colon) : host;
    }

    public String getHeaderValue(String name) {
        return headers.get(name);
    }

    public String getMethod() {
        return method;
    }

    public void setHost(String host) {
        headers.set("Host", host);
    }

    public void setConnection(String value) {
        headers.set("Connection", value);
    }

    /**
     * Takes the request-URI from an absolute URL: with pathOnly only its path and query, as in
     * "http://host:80/a?b=1" giving "/a?b=1".
     */
    public void setRequestUrl(String url, boolean pathOnly) {
        uri = pathOnly ? HttpUtils.getPath(url) : url;
    }

    /**
     * True for a request that the HTTP server read, false for one built by a client.
     */
    public boolean isInThread() {
        return connection != null;
    }

    /**
     * The request line and the header lines, each ending with CRLF, without the empty line that
     * ends the header.
     */
    public String getHeader() {
        // HTTP/1.1 is always written as the version, whatever version was received.
        return method + " " + uri + " HTTP/1.1\r\n" + headers;
    }

    /**
     * The Content-Length, or -1 without one.
     */
    public long getContentLength() {
        String length = headers.get("Content-Length");
        try {
            // The value is trimmed before parsing, so " 42 " gives 42, while "abc" gives -1 like a
            // missing header.
            return length == null ? -1 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setContentLength(long length) {
        // A negative length removes the header, so getContentLength then returns -1.
        if (length < 0) {
            headers.remove("Content-Length");
        } else {
            headers.set("Content-Length", Long.toString(length));
        }
    }

    /**
     * The body as it comes, still chunk-encoded when isChunked; closing it leaves the connection
     * open.
     */
    public InputStream getContentInputStream() {
        return contentInputStream;
    }

    public void setContentInputStream(InputStream in) {
        contentInputStream = in;
    }

    /**
     * The input stream of the connection; null for a request built by a client.
     */
    public InputStream getInputStream() {
        return connection == null ? null : connection.getInputStream();
    }

    public boolean isChunked() {
        return headers.isChunked();
    }

    public boolean hasContentRange() {
        return range() != null;
    }

    public long getContentRangeFirstPosition() {
        Matcher range = range();
        // An empty first position, as in the suffix range "bytes=-500", gives 0 here, while
        // "bytes=100-199" gives 100.
        return range == null || range.group(1).isEmpty() ? 0 : Long.parseLong(range.group(1));
    }

    /**
     * The last position of the range, or -1 when the range is open ("bytes=100-").
     */
    public long getContentRangeLastPosition() {
        Matcher range = range();
        return range == null || range.group(2).isEmpty() ? -1 : Long.parseLong(range.group(2));
    }

    private Matcher range() {
        // Range is preferred over Content-Range when both are present. find, unlike matches,
        // allows text around the match, so "bytes 100-199/1000" yields groups 100 and 199.
        String value = headers.get("Range");
        if (value == null) {
            value = headers.get("Content-Range");
        }
        Matcher range = value == null ? null : RANGE.matcher(value);
        return range != null && range.find() ? range : null;
    }

    /**
     * The parameters of the query of the request-URI.
     */
    public ParameterList getParameterList() {
        // Builds a new ParameterList from the whole request-URI on each call.
        return new ParameterList(uri);
    }

    public HttpConnection getConnection() {
        return connection;
    }

    public Socket getSocket() {
        return connection == null ? null : connection.getSocket();
    }

    /**
     * Writes res with its whole content (its header only for a HEAD request). Writes nothing and
     * returns false when the connection has already been written to.
     */
    public boolean sendResponse(HttpResponse res) {
        // Because a committed connection returns false, a returnErrorResponse or reject that comes
        // after a reply writes nothing.
        if (connection == null || connection.isCommitted()) {
            return false;
        }
        return connection.postResponse(res, 0, res.getContentLength(), isHeadRequest());
    }

    /**
     * Answers 404 Not Found without a body.
     */
    public boolean returnErrorResponse() {
        HttpResponse res = new HttpResponse();
        res.setStatusCode(404);
        return sendResponse(res);
    }

    /**
     * Refuses the request with 403 Forbidden.
     */
    public boolean reject() {
        HttpResponse res = new HttpResponse();
        res.setStatusCode(403);
        return sendResponse(res);
    }

    /**
     * Sends this request with its body to host:port and reads the reply; status 500 when the
     * exchange fails. The connection is closed afterwards, persistent only sets the Connection
     * header.
     */
    public HttpResponse sendRequest(String host, int port, boolean persistent) {
        setHost(host);
        // Host and Connection are set on this request itself, so they stay set if it is sent
        // again.
        setConnection(persistent ? "Keep-Alive" : "close");
        HttpResponse response = new HttpResponse();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(getHeader().getBytes("ISO-8859-1"));
            // Writes the empty line that getHeader leaves out, which ends the header.
            out.write("\r\n".getBytes());
            if (contentInputStream != null) {
                // Without a Content-Length the body is copied until the stream ends. With a
                // length, remain caps each read, so at most that many bytes go out and the last
                // read asks only for what is left.
                long remain = getContentLength() < 0 ? Long.MAX_VALUE : getContentLength();
                byte[] buf = new byte[HttpUtils.getChunkSize()];
                int n = 0;
                while (remain > 0 && (n = contentInputStream.read(buf, 0, (int) Math.min(buf.length, remain))) > 0) {
                    out.write(buf, 0, n);
                    remain -= n;
                }
            }
            out.flush();
            // For HEAD only the status and headers are read. A reply that cannot be parsed becomes
            // status 500, as does any I/O failure.
            if (!response.read(new BufferedInputStream(socket.getInputStream()), isHeadRequest())) {
                response.setStatusCode(500);
            }
        } catch (IOException e) {
            response.setStatusCode(500);
        } finally {
            try {
                // Closing in finally ends the exchange whatever persistent asked for; a failure to
                // close is ignored.
                socket.close();
            } catch (IOException e) {
            }
        }
        return response;
    }

    /**
     * The body part of the connection's input: at most limit bytes, and close does not close the
     * connection.
     */
    private static class BodyInputStream extends FilterInputStream {

        /**
         * Bytes still allowed from the underlying stream. For a chunked body this is
         * Long.MAX_VALUE, so reads go on until the connection's input ends.
         */
        private long remain;

        BodyInputStream(InputStream in, long limit) {
            super(in);
            remain = limit;
        }

        @Override
        public int read() throws IOException {
            if (remain <= 0) {
                return -1;
            }
            int b = in.read();
            if (b >= 0) {
                remain--;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (remain <= 0) {
                return -1;
            }
            // Each request is capped at remain, so a read never takes bytes beyond the announced
            // body length.
            int n = in.read(b, off, (int) Math.min(len, remain));
            if (n > 0) {
                remain -= n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            // Skipped bytes count against the limit too.
            long skipped = in.skip(Math.min(n, remain));
            remain -= skipped;
            return skipped;
        }

        @Override
        public int available() throws IOException {
            return (int) Math.min(in.available(), remain);
        }

        @Override
        public boolean markSupported() {
            // Mark is refused because a reset would not restore remain.
            return false;
        }

        /**
         * Does nothing, so a handler that closes the body does not close the connection's input.
         */
        @Override
        public void close() {
        }
    }
}
