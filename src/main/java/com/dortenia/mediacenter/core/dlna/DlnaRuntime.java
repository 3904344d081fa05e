package com.dortenia.mediacenter.core.dlna;

import android.content.Context;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Supplies the Android context, executor and media types, and runs action requests.
 */
public abstract class DlnaRuntime {
    public abstract Context getContext();

    /**
     * Passes -1 as the request id when the caller gives none.
     */
    public void submit(ActionRequest request, ResultCallback callback) {
        submit(request, -1, callback);
    }

    public abstract void submit(ActionRequest actionRequest, int requestId, ResultCallback resultCallback);

    public abstract void execute(Runnable runnable);

    public abstract ThreadPoolExecutor getExecutor();

    public abstract MediaTypes getMediaTypes();
}
