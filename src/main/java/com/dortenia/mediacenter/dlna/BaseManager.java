/*
 * Adds restart and work clearing to the start/stop lifecycle of a DlnaService.
 */
package com.dortenia.mediacenter.dlna;

/**
 * A role that keeps a queue of work, such as the transfer manager.
 */
public interface BaseManager extends DlnaService {

	boolean restart();

	/**
	 * Drops all the work the manager holds.
	 */
	boolean clearAll();
}
