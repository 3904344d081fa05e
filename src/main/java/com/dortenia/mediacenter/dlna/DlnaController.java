/*
 * Extends the DlnaService lifecycle with restart and a running-state query.
 */
package com.dortenia.mediacenter.dlna;

/**
 * A role that runs a control point, such as the player and the controller built on it.
 */
public interface DlnaController extends DlnaService {

	boolean restart();

	boolean isRunning();
}
