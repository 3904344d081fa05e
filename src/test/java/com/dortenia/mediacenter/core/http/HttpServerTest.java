/*
 * Runs a real HttpServer on loopback at a free port and drives it with raw HTTP/1.1 text over a
 * socket, so each test sees the exact bytes sent back. startServer routes URIs by regular
 * expression to small handlers. The listener sends the handler's response only when the handler
 * returns true, so a handler that writes through the connection itself returns false. exchange
 * writes one request and reads until the server closes the connection, and body cuts off the
 * headers. stopServer closes the server and clears the loopback address override that startServer
 * set.
 */
package com.dortenia.mediacenter.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.dlna.handler.ServiceDescriptionHandler;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Created fresh before each test and closed after it, so tests share no connections.
     */
    private HttpServer server;

    /**
     * Target file for BodyHandler; the chunked POST and upload tests read it back and compare it
     * with the body they sent.
     */
    private File bodyFile;

    @Before
    public void startServer() throws IOException {
        bodyFile = new File(folder.getRoot(), "body.bin");
        final HttpRouter router = new HttpRouter();
        // Each pattern matches the whole URI, so "/range/x" reaches RangeHandler while
        // "/nothing/here" matches no route at all.
        router.addRoute(".*/serviceDescription/.+", new ServiceDescriptionHandler());
        router.addRoute(".*/range/.+", new RangeHandler());
        router.addRoute(".*/post/.+", new BodyHandler(bodyFile));
        router.addRoute(".*/self/.+", new SelfAnsweringHandler());
        NetworkUtils.setOverrideAddress("127.0.0.1");
        // Serves like DlnaControlPoint.handleRequest: the response is sent when the handler returns true.
        server = new HttpServer(NetworkUtils.getDefaultAddress(), 0, new HttpRequestListener() {
            @Override
            public void handleRequest(HttpRequest request) {
                HttpRouteHandler handler = router.findHandler(request.getUri());
                // With no route the listener sends nothing, yet the 404 test expects a 404 status
                // line, so the server must answer unrouted requests itself.
                if (handler != null) {
                    HttpResponse response = new HttpResponse();
                    // send starts as true so that a handler that throws still has its 500 response
                    // sent.
                    boolean send = true;
                    try {
                        send = handler.handle(request, response, new BasicHttpContext(null));
                    } catch (Exception e) {
                        response.setStatusCode(500);
                    }
                    if (send) {
                        request.sendResponse(response);
                    }
                }
            }
        });
    }

    @After
    public void stopServer() {
        server.close();
        // Resetting the override to the empty string lets later tests in the same JVM bind to the
        // normal address again.
        NetworkUtils.setOverrideAddress("");
    }

    @Test
    public void rangeRequestIsAnsweredWithPartialContent() throws IOException {
        // bytes=2-5 gives first 2 and last 5, so RangeHandler sends 5 - 2 + 1 = 4 bytes, "2345",
        // out of the 10-byte body.
        String reply = exchange("GET /range/x HTTP/1.1\r\nHost: 127.0.0.1\r\nRange: bytes=2-5\r\n\r\n");
        assertTrue(reply, reply.startsWith("HTTP/1.1 206 Partial Content\r\n"));
        assertTrue(reply, reply.contains("\r\nContent-Range: bytes 2-5/10\r\n"));
        assertTrue(reply, reply.contains("\r\nContent-Length: 4\r\n"));
        assertEquals("2345", body(reply));
    }

    @Test
    public void headRequestGetsHeadersOnly() throws IOException {
        String reply = exchange("HEAD /serviceDescription/Test HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n");
        assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK\r\n"));
        // A HEAD reply still states the Content-Length of the full description, but nothing
        // follows the blank line.
        assertTrue(reply, reply.contains("\r\nContent-Length: 18\r\n"));
        assertEquals("", body(reply));
    }

    @Test
    public void chunkedPostBodyIsReadWhole() throws IOException {
        // Two chunks of 5 and 6 bytes, "hello" and " world", then the zero-length last chunk; the
        // file must hold the 11 joined bytes with no chunk sizes or line breaks.
        String reply = exchange("POST /post/x HTTP/1.1\r\nHost: 127.0.0.1\r\nTransfer-Encoding: chunked\r\n\r\n"
                + "5\r\nhello\r\n6\r\n world\r\n0\r\n\r\n");
        assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK\r\n"));
        assertEquals("hello world", new String(Files.readAllBytes(bodyFile.toPath()), "UTF-8"));
    }

    @Test
    public void uriWithoutRouteIsAnswered404() throws IOException {
        String reply = exchange("GET /nothing/here HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n");
        assertTrue(reply, reply.startsWith("HTTP/1.1 404 Not Found\r\n"));
    }

    @Test
    public void replyWrittenByTheHandlerIsNotSentAgain() throws IOException {
        String reply = exchange("GET /self/x HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n");
        // The whole reply must equal what the handler wrote, so nothing may follow it even though
        // the handler returned true.
        assertEquals(SelfAnsweringHandler.REPLY, reply);
    }

    @Test
    public void uploadReportsItsProgressToTheListener() throws IOException {
        final List<String> events = new ArrayList<String>();
        HttpUploadRequest request = new HttpUploadRequest();
        request.setTransferListener(new TransferListener() {
            @Override
            public void onStarted(TransferHandle handle, long totalSize) {
                events.add("started " + totalSize);
            }

            @Override
            public void onProgress(long finished, long total) {
                events.add("progress " + finished + "/" + total);
            }

            @Override
            public void onFinished(boolean success) {
                events.add("finished " + success);
            }
        });
        // Length 11 matches "hello world" and is the total that onStarted and onProgress report.
        request.setContentLength(11);
        request.setContentInputStream(new ByteArrayInputStream("hello world".getBytes("UTF-8")));
        request.setMethod("POST");
        // The upload must still complete and store its body with an Expect: 100-continue header
        // set.
        request.setHeader("Expect", "100-continue");

        assertTrue(request.send("http://127.0.0.1:" + server.getPort() + "/post/upload"));
        // The 11 bytes are reported as a single progress event, between start and finish.
        assertEquals("[started 11, progress 11/11, finished true]", events.toString());
        assertEquals("hello world", new String(Files.readAllBytes(bodyFile.toPath()), "UTF-8"));
    }

    /**
     * Sends one request and returns everything the server writes before it closes the connection;
     * ISO-8859-1 maps each byte to one char, so the reply's bytes survive as text.
     */
    private String exchange(String request) throws IOException {
        Socket socket = new Socket("127.0.0.1", server.getPort());
        try {
            // If the server leaves the connection open, read blocks; after 10 seconds it throws,
            // and the test fails instead of hanging.
            socket.setSoTimeout(10000);
            socket.getOutputStream().write(request.getBytes("ISO-8859-1"));
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 only at end of stream, so the loop ends when the server closes its
            // side.
            while ((n = in.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
            return reply.toString("ISO-8859-1");
        } finally {
            socket.close();
        }
    }

    private static String body(String reply) {
        // Skips the status line and headers up to the first blank line; for a HEAD reply this
        // leaves "".
        return reply.substring(reply.indexOf("\r\n\r\n") + 4);
    }

    /**
     * Serves the requested range of "0123456789" through the connection, as ResourceHandler does.
     */
    private static class RangeHandler extends HttpRequestHandler {
        @Override
        protected boolean handleRequest(HttpRequest request, HttpResponse response, HttpContext context) {
            // Both positions come from the Range header: 2 and 5 in the range test.
            long first = request.getContentRangeFirstPosition();
            long last = request.getContentRangeLastPosition();
            response.setContentInputStream(new ByteArrayInputStream("0123456789".getBytes()));
            response.setContentRange(first, last, 10);
            response.setStatusCode(206);
            response.setContentLength(last - first + 1);
            // The body goes out through the connection starting at byte first; returning false
            // keeps the listener from sending the response a second time.
            request.getConnection().postResponse(response, first, last - first + 1, false);
            return false;
        }
    }

    /**
     * Saves the body, as PostDownloadHandler does.
     */
    private static class BodyHandler extends HttpRequestHandler {
        private final File file;

        BodyHandler(File file) {
            this.file = file;
        }

        @Override
        protected boolean handleRequest(HttpRequest request, HttpResponse response, HttpContext context) {
            // Passing null as the listener means no progress is reported; the request's chunked
            // flag goes along, so the same handler stores both chunked and plain bodies.
            boolean saved = FileUtils.writeStreamChunked(request.getContentInputStream(), request.getContentLength(),
                    file, null, request.isChunked());
            // The status follows the copy result: 200 when the file was written, 500 otherwise.
            response.setStatusCode(saved ? 200 : 500);
            return true;
        }
    }

    /**
     * Writes its own reply and still returns true, as ResourceHandler did.
     */
    private static class SelfAnsweringHandler extends HttpRequestHandler {
        /**
         * Content-Length 4 matches "self", so this reply is complete on its own.
         */
        static final String REPLY = "HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\nself";

        @Override
        protected boolean handleRequest(HttpRequest request, HttpResponse response, HttpContext context) {
            try {
                request.getConnection().getOutputStream().write(REPLY.getBytes("ISO-8859-1"));
            } catch (IOException e) {
                response.setStatusCode(500);
            }
            // Returning true makes the listener send the response too; the test checks that
            // nothing more reaches the socket.
            return true;
        }
    }
}
