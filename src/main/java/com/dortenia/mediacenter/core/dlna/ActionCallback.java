package com.dortenia.mediacenter.core.dlna;

/**
 * Receives the response of an action request with its request code, -1 when the caller gave none.
 * Handed to the runtime wherever a ResultCallback is taken.
 */
public interface ActionCallback extends ResultCallback {
}
