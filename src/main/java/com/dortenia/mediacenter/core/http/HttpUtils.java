/*
 * Holds the fixed buffer sizes of the HTTP transfers and splits absolute URLs by hand, without
 * java.net.URL. extractHost and getPort both start from authority, which strips the scheme, cuts
 * at the first '/', '?' or '#' and drops any user part; they then read the host or port from what
 * is left. getPath works on the whole URL instead. Bracketed IPv6 hosts are handled so that their
 * colons are not taken for a port.
 */
package com.dortenia.mediacenter.core.http;

/**
 * Buffer sizes of the HTTP transfers, and the host, port and path of a URL.
 */
public final class HttpUtils {

    /**
     * 64 KiB is 65536 bytes; both chunk sizes below are 512 KiB, 524288 bytes.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    private static final int CHUNK_SIZE = 512 * 1024;

    private static final int MAX_CHUNK_SIZE = 512 * 1024;

    /**
     * Read buffer of a download.
     */
    public static int getBufferSize() {
        return BUFFER_SIZE;
    }

    /**
     * Write buffer of an upload.
     */
    public static int getChunkSize() {
        return CHUNK_SIZE;
    }

    /**
     * Cap of the buffer for one chunk of a chunked body.
     */
    public static int getMaxChunkSize() {
        return MAX_CHUNK_SIZE;
    }

    /**
     * The host of an absolute URL without brackets: "http://192.168.1.5:8080/desc.xml" gives
     * "192.168.1.5", "http://[fe80::1]:80/" gives "fe80::1". Null for null.
     */
    public static String extractHost(String url) {
        String authority = authority(url);
        if (authority == null) {
            return null;
        }
        if (authority.startsWith("[")) {
            int end = authority.indexOf(']');
            // An unclosed bracket such as "[fe80::1" gives everything after the '['.
            return end < 0 ? authority.substring(1) : authority.substring(1, end);
        }
        int colon = authority.indexOf(':');
        return colon < 0 ? authority : authority.substring(0, colon);
    }

    /**
     * The port of an absolute URL, 80 when it names none; -1 for null or a port that is not a
     * number.
     */
    public static int getPort(String url) {
        String authority = authority(url);
        if (authority == null) {
            return -1;
        }
        int colon = authority.lastIndexOf(':');
        // The colon is compared with the last ']' so that the colons inside an IPv6 host are not
        // read as a port: "[fe80::1]" gives 80, and "[fe80::1]:8080" gives 8080.
        if (colon < 0 || colon < authority.lastIndexOf(']')) {
            return 80;
        }
        try {
            return Integer.parseInt(authority.substring(colon + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The path and query of an absolute URL: "http://host:80/a?b=1" gives "/a?b=1", a URL without
     * a path gives "/".
     */
    static String getPath(String url) {
        int scheme = url.indexOf("://");
        // Starting three past "://" skips the scheme's own slashes; without "://" the search
        // starts at 0, so a bare "/a?b=1" comes back unchanged.
        int slash = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        return slash < 0 ? "/" : url.substring(slash);
    }

    /**
     * "host:port" of "scheme://user@host:port/path?query".
     */
    private static String authority(String url) {
        if (url == null) {
            return null;
        }
        int scheme = url.indexOf("://");
        String rest = scheme < 0 ? url : url.substring(scheme + 3);
        for (char end : new char[] { '/', '?', '#' }) {
            int index = rest.indexOf(end);
            if (index >= 0) {
                rest = rest.substring(0, index);
            }
        }
        // lastIndexOf gives -1 when there is no '@', so the whole authority is kept.
        return rest.substring(rest.lastIndexOf('@') + 1);
    }
}
