package com.dortenia.mediacenter.core.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies android.net.Uri, which both the parser's result and ENTRIES use.
 */
@RunWith(RobolectricTestRunner.class)
public class M3uParserTest {

    /**
     * Holds the header and an EXTINF line, a blank line, the two-character line "ab" and a URL
     * with spaces around it; only the two URLs are expected, the second with its spaces trimmed.
     */
    private static final String LIST = "#EXTM3U\n#EXTINF:10,first\nhttp://127.0.0.1/a.mp4\n\nab\n"
            + "  http://127.0.0.1/b.mp3  \n";

    private static final List<Uri> ENTRIES = Arrays.asList(Uri.parse("http://127.0.0.1/a.mp4"),
            Uri.parse("http://127.0.0.1/b.mp3"));

    @Test
    public void fileListSkipsCommentsAndShortLines() throws Exception {
        File file = File.createTempFile("list", ".m3u");
        OutputStream out = new FileOutputStream(file);
        out.write(LIST.getBytes("GB2312"));
        out.close();

        assertEquals(ENTRIES, M3uParser.parseM3u("file://" + file.getPath()));
        file.delete();
    }

    @Test
    public void listIsFetchedOverHttp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The JDK's built-in server serves the list at a free loopback port with an exact
        // Content-Length.
        server.createContext("/list.m3u", exchange -> {
            byte[] body = LIST.getBytes("GB2312");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u";
            assertEquals(ENTRIES, M3uParser.parseM3u(url));
            // "/none.m3u" matches no context, so the server answers 404, and the parser returns an
            // empty list rather than null or an exception.
            assertEquals(0, M3uParser.parseM3u(url.replace("list", "none")).size());
        } finally {
            server.stop(0);
        }
    }
}
