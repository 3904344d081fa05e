/*
 * Classifies HTTP status codes; 200 through 299 count as success.
 */
package com.dortenia.mediacenter.core.http;

public final class HttpStatusUtils {

    /**
     * True for a 2xx status, 206 Partial Content included.
     */
    public static boolean isSuccessful(int code) {
        return code >= 200 && code < 300;
    }
}
