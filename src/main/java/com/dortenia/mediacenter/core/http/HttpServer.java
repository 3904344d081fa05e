/*
 * Accepts connections on a daemon thread started by the constructor and hands each socket to a new
 * daemon worker. A worker wraps the socket in an HttpConnection and parses one request. It then
 * sends an interim 100 Continue if asked, calls the listener, answers 404 if nothing was written,
 * and closes the socket. close ends the accept loop by closing the server socket.
 */
package com.dortenia.mediacenter.core.http;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * An embedded HTTP/1.1 server: one request per connection, each served on its own daemon thread
 * by the listener and answered with "Connection: close".
 */
public class HttpServer {

    private static final LoggingFacade logger = LoggerFactory.getLogger(HttpServer.class);

    private final ServerSocket serverSocket;

    private final HttpRequestListener listener;

    /**
     * Binds address:port (port 0 takes a free port) and starts accepting.
     */
    public HttpServer(String address, int port, HttpRequestListener listener) throws IOException {
        this.listener = listener;
        serverSocket = new ServerSocket();
        // The socket is bound before the thread is created, so getPort already reports the bound
        // port when it names the thread.
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(address), port));
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "HttpServer-" + getPort());
        // Daemon threads do not keep the JVM alive once the other threads finish.
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // Also how close() ends this loop.
                if (!serverSocket.isClosed()) {
                    logger.error("HTTP accept failed. ", e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            HttpConnection connection = new HttpConnection(socket);
            HttpRequest request = new HttpRequest();
            // A request whose line or headers are incomplete is dropped without any reply.
            if (request.read(connection)) {
                // The interim reply is written on the socket itself, so it does not commit the
                // connection.
                if ("100-continue".equalsIgnoreCase(request.getHeaderValue("Expect"))) {
                    socket.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes());
                }
                listener.handleRequest(request);
                // Any reply the listener wrote has committed the connection, which skips this 404.
                if (!connection.isCommitted()) {
                    request.returnErrorResponse();
                }
            }
        } catch (Exception e) {
            // A failing listener is logged, no error response is sent, and the socket is still
            // closed.
            logger.error("HTTP request failed. ", e);
        } finally {
            try {
                // Closing here ends the one request that the connection carries.
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Stops accepting; requests already being served run to their end.
     */
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
    }
}
