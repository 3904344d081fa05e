/*
 * Forwards every DlnaRuntime operation unchanged to a wrapped runtime: submit, execute, and the
 * media type, context and executor getters. The wrapped runtime can be supplied after
 * construction, and each forwarding call needs it to be non-null.
 */
package com.dortenia.mediacenter.core.dlna;

import android.content.Context;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;

import java.util.concurrent.ThreadPoolExecutor;

public class DelegatingController extends DlnaRuntime {
    
    private DlnaRuntime delegate;
    
    public DelegatingController(DlnaRuntime delegate) {
        this.delegate = delegate;
    }
    
    public void setDelegate(DlnaRuntime delegate) {
        // Only a controller built with a null delegate can be given one here, and only once; any
        // later call throws.
        if (this.delegate != null) {
            throw new IllegalStateException("Context already set");
        }
        this.delegate = delegate;
    }
    
    @Override
    public void submit(ActionRequest command, int requestId, ResultCallback listener) {
        delegate.submit(command, requestId, listener);
    }
    
    @Override
    public void execute(Runnable task) {
        delegate.execute(task);
    }
    
    @Override
    public MediaTypes getMediaTypes() {
        return delegate.getMediaTypes();
    }
    
    @Override
    public Context getContext() {
        return delegate.getContext();
    }
    
    @Override
    public ThreadPoolExecutor getExecutor() {
        return delegate.getExecutor();
    }
    
}
