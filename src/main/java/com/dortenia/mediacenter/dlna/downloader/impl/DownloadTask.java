/*
 * Performs one HTTP GET and streams a 200 response body into a file through FileUtils, reporting
 * progress to a CopyListener. Each run builds its own HttpClient and shuts down its connection
 * manager in finally, so no connection outlives the run. The owner downloader is used only for its
 * logger.
 */
package com.dortenia.mediacenter.dlna.downloader.impl;

import com.dortenia.mediacenter.core.util.CopyListener;
import com.dortenia.mediacenter.core.util.FileUtils;
import com.dortenia.mediacenter.core.util.HttpClientFactory;

import java.io.File;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载媒体文件任务 .
 * 
 */
class DownloadTask implements Runnable {

    final DefaultMediaDownloader owner;

    String url;

    File file;

    CopyListener listener;

    public DownloadTask(DefaultMediaDownloader downloader, String resourceUrl,
            File file, CopyListener listener) {
        this.owner = downloader;
        this.url = resourceUrl;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpClient httpClient = HttpClientFactory.createHttpClient();
        HttpGet get = null;
        try {
            get = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(get);

            // Any status other than 200 writes nothing and notifies no listener. Only an exception
            // reports failure through onFinish.
            if ((httpResponse.getStatusLine().getStatusCode()) == 200) {
                HttpEntity entity = httpResponse.getEntity();

                InputStream iStream = entity.getContent();
                // HttpClient reports -1 here when the server sends no length. The value is passed
                // on unchanged, together with the chunked flag.
                long size = entity.getContentLength();

                boolean chunked = false;
                Header[] headers = httpResponse
                        .getHeaders("Transfer-Encoding");
                // Only the first Transfer-Encoding header is read, and it is compared
                // case-insensitively, so "chunked" also sets the flag.
                if (headers != null && headers.length > 0) {
                    String val = headers[0].getValue();
                    chunked = "Chunked".equalsIgnoreCase(val);
                }
                FileUtils.writeStreamChunked(iStream, size, file,
                        listener, chunked);
            }
        } catch (Exception e) {
            owner.logger.error("Download Error: " + e.getMessage());
            if (listener != null) {
                listener.onFinish(0L, false);
            }
        } finally {
            // Aborting releases the connection even if the body was not fully consumed, before the
            // connection manager is shut down below.
            if (get != null) {
                get.abort();
            }
            httpClient.getConnectionManager().shutdown();
        }
    }

}
