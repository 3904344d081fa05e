/*
 * Uploads a body streamed from an InputStream to the host and path of a URL over a new socket. It
 * writes the header itself and frames the body by Content-Length or by chunks. send runs the whole
 * exchange: connect, header, an optional wait for 100 Continue, the body through writeBody, then
 * the reply. Setters must be called before send, and since send closes the stream, one instance
 * uploads it once.
 */
package com.dortenia.mediacenter.core.http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A streamed upload: send writes the body to a URL and reports its progress to the transfer
 * listener.
 */
public class HttpUploadRequest {

    private static final int CONNECT_TIMEOUT = 30000;

    /**
     * How long send waits for "100 Continue" before it sends the body anyway.
     */
    private static final int CONTINUE_TIMEOUT = 3000;

    /**
     * Milliseconds that send waits for each read once the wait for 100 Continue is over.
     */
    private static final int READ_TIMEOUT = 60000;

    private String method = "POST";

    private final HttpHeaders headers = new HttpHeaders();

    private long contentLength = -1;

    private InputStream contentInputStream;

    private TransferListener transferListener;

    public void setTransferListener(TransferListener listener) {
        transferListener = listener;
    }

    /**
     * 0 or less when unknown; the body is then sent chunked.
     */
    public void setContentLength(long length) {
        contentLength = length;
    }

    /**
     * The body; send closes it.
     */
    public void setContentInputStream(InputStream in) {
        contentInputStream = in;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setHeader(String name, String value) {
        headers.set(name, value);
    }

    public void setContentType(String type) {
        headers.set("Content-Type", type);
    }

    public void setTransferEncoding(String encoding) {
        headers.set("Transfer-Encoding", encoding);
    }

    /**
     * Sends the request and its body to the URL and reads the reply. The listener gets onStarted
     * before the body, onProgress after each buffer and onFinished once at the end, also when the
     * upload fails. True when the reply is 2xx.
     */
    public boolean send(String url) {
        boolean success = false;
        final Socket socket = new Socket();
        try {
            String host = HttpUtils.extractHost(url);
            int port = HttpUtils.getPort(url);
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // A Transfer-Encoding header that names chunked forces chunks even when a length is
            // known, and no Content-Length is then written.
            boolean chunked = contentLength <= 0 || headers.isChunked();
            OutputStream out = socket.getOutputStream();
            InputStream in = new BufferedInputStream(socket.getInputStream());
            out.write(getHeader(url, host, port, chunked).getBytes("ISO-8859-1"));
            out.flush();
            HttpResponse response = new HttpResponse();
            boolean refused = false;
            if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                // No reply in time, or "100 Continue", lets the body follow.
                socket.setSoTimeout(CONTINUE_TIMEOUT);
                // A parsed status other than 100 means the server answered early, and the body is
                // not sent. A timeout makes read return false, so refused stays false and the
                // upload goes on.
                refused = response.read(in, true) && response.getStatusCode() != 100;
            }
            socket.setSoTimeout(READ_TIMEOUT);
            if (transferListener != null) {
                // The handle cancels by closing the socket, which makes a pending write or read
                // fail and send return false. onStarted is called even when the server has
                // refused.
                transferListener.onStarted(new TransferHandle() {
                    @Override
                    public void cancel() {
                        try {
                            socket.close();
                        } catch (IOException e) {
                        }
                    }
                }, contentLength);
            }
            if (!refused) {
                writeBody(out, chunked);
                response = new HttpResponse();
                // The final reply is parsed into a new response, so the interim 100 status does
                // not carry over.
                success = response.read(in, false) && HttpStatusUtils.isSuccessful(response.getStatusCode());
            }
        } catch (IOException e) {
            success = false;
        } finally {
            try {
                // The socket and the body stream are closed on every path, and onFinished comes
                // last, exactly once.
                socket.close();
                if (contentInputStream != null) {
                    contentInputStream.close();
                }
            } catch (IOException e) {
            }
            if (transferListener != null) {
                transferListener.onFinished(success);
            }
        }
        return success;
    }

    private String getHeader(String url, String host, int port, boolean chunked) {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append(' ').append(HttpUtils.getPath(url)).append(" HTTP/1.1\r\n");
        // A host containing ':' is an IPv6 literal and is put in brackets, and the port is always
        // written: "::1" and 8080 give "Host: [::1]:8080".
        sb.append("Host: ").append(host.indexOf(':') < 0 ? host : "[" + host + "]").append(':').append(port).append("\r\n");
        sb.append(headers);
        if (!chunked) {
            // Otherwise chunked encoding is announced, unless the caller has already set
            // Transfer-Encoding.
            sb.append("Content-Length: ").append(contentLength).append("\r\n");
        } else if (headers.get("Transfer-Encoding") == null) {
            sb.append("Transfer-Encoding: chunked\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        return sb.toString();
    }

    private void writeBody(OutputStream out, boolean chunked) throws IOException {
        byte[] buf = new byte[HttpUtils.getChunkSize()];
        long sent = 0;
        int n = 0;
        // Unchunked reads are capped at the bytes still owed, so no more than contentLength goes
        // out; a stream that ends early stops the loop with fewer.
        while ((chunked || sent < contentLength)
                && (n = contentInputStream.read(buf, 0, chunked ? buf.length : (int) Math.min(buf.length, contentLength - sent))) > 0) {
            if (chunked) {
                // Each chunk is its size in hex, CRLF, the bytes and CRLF; a 4096-byte chunk is
                // preceded by the line "1000".
                out.write((Long.toHexString(n) + "\r\n").getBytes());
            }
            out.write(buf, 0, n);
            if (chunked) {
                out.write("\r\n".getBytes());
            }
            sent += n;
            if (transferListener != null) {
                // When the body is chunked because the length is unknown, the total passed here is
                // that value, 0 or less.
                transferListener.onProgress(sent, contentLength);
            }
        }
        if (chunked) {
            // A zero-size chunk followed by an empty line ends a chunked body.
            out.write("0\r\n\r\n".getBytes());
        }
        out.flush();
    }
}
