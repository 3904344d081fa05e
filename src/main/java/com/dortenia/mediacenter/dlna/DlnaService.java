/*
 * Minimal two-call lifecycle that every registered role implements.
 */
package com.dortenia.mediacenter.dlna;

/**
 * The common type of every DLNA role kept in the role registry. Start and stop return whether the
 * transition succeeded.
 */
public interface DlnaService {

	boolean start();

	boolean stop();
}
