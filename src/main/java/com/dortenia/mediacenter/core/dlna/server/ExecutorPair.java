/*
 * Holds two executors, one for main work and one for background work; both are built with the same
 * arguments but are separate objects.
 */
package com.dortenia.mediacenter.core.dlna.server;

import com.dortenia.mediacenter.common.util.ExecutorFactory;

import java.util.concurrent.Executor;

public class ExecutorPair {

	private Executor mainExecutor;

	private Executor backgroundExecutor;

	public ExecutorPair() {
		mainExecutor = new ExecutorFactory(1, 5, 30);
		backgroundExecutor = new ExecutorFactory(1, 5, 30);
	}

	public Executor getMainExecutor() {
		return mainExecutor;
	}

	public Executor getBackgroundExecutor() {
		return backgroundExecutor;
	}

}
