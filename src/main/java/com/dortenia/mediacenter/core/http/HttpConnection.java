/*
 * Wraps an accepted socket with a buffered input and an output that marks the connection committed
 * on any write. postResponse writes the response header, a blank line and, unless only the head is
 * asked for, a slice of the body taken from the response's stream or else its byte content.
 * Transfer listeners hear of the start, each block and the finish, and each gets a handle whose
 * cancel closes the socket. Listeners must be set before posting, and a write failure comes back
 * as false rather than an exception.
 */
package com.dortenia.mediacenter.core.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

/**
 * One accepted connection of the HTTP server. Anything written through it commits it, after
 * which HttpRequest.sendResponse writes nothing more.
 */
public class HttpConnection {

    private final Socket socket;

    private final InputStream input;

    private final OutputStream output;

    /**
     * Volatile so a thread calling isCommitted sees writes made on the serving thread.
     */
    private volatile boolean committed = false;

    /**
     * Empty by default so the loops in writeBody need no null check.
     */
    private List<TransferListener> transferListeners = Collections.emptyList();

    public HttpConnection(Socket socket) throws IOException {
        this.socket = socket;
        this.input = new BufferedInputStream(socket.getInputStream());
        // FilterOutputStream's write(byte[]) delegates to the three-argument write, so every write
        // path sets the flag before bytes reach the socket.
        this.output = new FilterOutputStream(socket.getOutputStream()) {
            @Override
            public void write(int b) throws IOException {
                committed = true;
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                committed = true;
                out.write(b, off, len);
            }
        };
    }

    public Socket getSocket() {
        return socket;
    }

    public InputStream getInputStream() {
        return input;
    }

    /**
     * The raw output of the socket; a handler that writes its own reply writes it here.
     */
    public OutputStream getOutputStream() {
        return output;
    }

    /**
     * True once anything has been written to the connection.
     */
    public boolean isCommitted() {
        return committed;
    }

    /**
     * The listeners told about the bodies written by postResponse.
     */
    void setTransferListeners(List<TransferListener> listeners) {
        transferListeners = listeners;
    }

    /**
     * Writes the header of res, the empty line and, unless headOnly, length bytes of its content
     * starting at offset, chunk-encoded when res is chunked. False when writing fails.
     */
    public boolean postResponse(HttpResponse res, long offset, long length, boolean headOnly) {
        try {
            // Header text is sent as ISO-8859-1 bytes; the extra CRLF written next ends the header
            // block.
            output.write(res.getHeaderString().getBytes("ISO-8859-1"));
            output.write("\r\n".getBytes());
            if (!headOnly) {
                InputStream in = res.getContentInputStream();
                byte[] content = res.getContent();
                // A content stream takes precedence over byte content.
                if (in == null && content != null) {
                    in = new ByteArrayInputStream(content);
                }
                if (in != null) {
                    // With neither a stream nor content, only the header is sent.
                    writeBody(in, offset, length, res.isChunked());
                }
            }
            output.flush();
            return true;
        } catch (IOException e) {
            // On failure the bytes already written stay sent, so the connection may already be
            // committed.
            return false;
        }
    }

    private void writeBody(InputStream in, long offset, long length, boolean chunked) throws IOException {
        for (TransferListener listener : transferListeners) {
            // Cancelling closes the socket, so the next write throws and the transfer ends through
            // the finally block.
            listener.onStarted(new TransferHandle() {
                @Override
                public void cancel() {
                    close();
                }
            }, length);
        }
        boolean success = false;
        try {
            long skipped = 0;
            // skip may advance less than asked, so it is repeated until the offset is reached; a
            // non-positive result ends the loop, as the stream cannot advance further.
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            byte[] buf = new byte[HttpUtils.getBufferSize()];
            long sent = 0;
            int n = 0;
            // Each read is capped by the bytes still owed, so at most length bytes go out; with an
            // 8192-byte buffer and length 10000 the reads are 8192 then 1808.
            while (sent < length && (n = in.read(buf, 0, (int) Math.min(buf.length, length - sent))) > 0) {
                if (chunked) {
                    // Each chunk is its size in hex, CRLF, the data and CRLF; 4096 bytes start
                    // with "1000\r\n".
                    output.write((Long.toHexString(n) + "\r\n").getBytes());
                }
                output.write(buf, 0, n);
                if (chunked) {
                    output.write("\r\n".getBytes());
                }
                sent += n;
                for (TransferListener listener : transferListeners) {
                    listener.onProgress(sent, length);
                }
            }
            if (chunked) {
                // A zero-size chunk and an empty trailer end a chunked body.
                output.write("0\r\n\r\n".getBytes());
            }
            // Success only when exactly length bytes went out; a stream that ends early counts as
            // a failure.
            success = sent == length;
        } finally {
            // Runs even when a write throws, for example after a cancel, so the stream is always
            // closed and every listener hears the outcome.
            in.close();
            for (TransferListener listener : transferListeners) {
                listener.onFinished(success);
            }
        }
    }

    public void close() {
        try {
            // The IOException is ignored, so close, and the cancel of a transfer handle that calls
            // it, never throws.
            socket.close();
        } catch (IOException e) {
        }
    }
}
