package com.dortenia.mediacenter.core.dlna;

import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRequestListener;
import com.dortenia.mediacenter.core.http.HttpServer;
import com.dortenia.mediacenter.core.network.NetworkUtils;

import java.io.IOException;

/**
 * A second loopback port of a device that hands its requests to the device's handling after the
 * hardware check; the device's location points here, so clients of the device come this way.
 */
public class SupportedDeviceFront implements HttpRequestListener {

    private final DlnaDevice device;

    private final HttpServer server;

    public SupportedDeviceFront(DlnaDevice device) throws IOException {
        this.device = device;
        server = new HttpServer("127.0.0.1", 0, this);
        device.setLocation(NetworkUtils.buildHttpUrl("127.0.0.1", server.getPort(), device.getDescriptionPath()));
    }

    @Override
    public void handleRequest(HttpRequest request) {
        device.handleSupportedRequest(request);
    }

    public void close() {
        server.close();
    }
}
