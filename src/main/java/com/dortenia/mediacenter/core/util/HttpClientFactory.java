/*
 * Supplies Apache HttpClient instances with fixed connect and read timeouts, and parses query
 * parameters through ParameterList.
 */
package com.dortenia.mediacenter.core.util;

import com.dortenia.mediacenter.core.http.ParameterList;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpClientFactory {

    /**
     * Milliseconds allowed to establish the connection: 15 s.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    /**
     * Socket read timeout in milliseconds: a read that blocks longer than 60 s fails.
     */
    private static final int READ_TIMEOUT = 60000;

    /**
     * A new client on each call, since callers shut its connection manager down after one
     * exchange. Redirects are followed.
     */
    @SuppressWarnings("deprecation")
    public static HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        // The params object is created per call, so the timeouts set here apply only to this
        // client.
        return new DefaultHttpClient(params);
    }

    /**
     * The query parameters of a request-URI or an absolute URL.
     */
    public static ParameterList parseParameters(String uri) {
        return new ParameterList(uri);
    }
}
