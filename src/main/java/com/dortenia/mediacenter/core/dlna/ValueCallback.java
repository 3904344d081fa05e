/*
 * A result callback that keeps an int given at construction and passes it to onResult together
 * with each dispatched result.
 */
package com.dortenia.mediacenter.core.dlna;

abstract class ValueCallback implements ResultCallback {
    private int value;

    public ValueCallback(int value) {
        this.value = value;
    }

    public void dispatch(Object result) {
        onResult(result, this.value);
    }

    @Override
    public abstract void onResult(Object obj, int i);
}
