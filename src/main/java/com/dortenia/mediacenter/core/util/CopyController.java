/*
 * Lets the copy's listener stop a running copy; CopyTask implements it.
 */
package com.dortenia.mediacenter.core.util;

/**
 * Handle of a running copy, handed to CopyListener.onStart.
 */
public interface CopyController {

    void cancel();
}
