/*
 * Runs action requests and plain tasks on one thread pool, and holds the Context and MediaTypes
 * handed in by initialize. submit tags each action with its listener and id before queueing it.
 * shutdown swaps in a fresh pool, so getExecutor can return a different object after each
 * shutdown.
 */
package com.dortenia.mediacenter.core.dlna.server;

import android.content.Context;

import com.dortenia.mediacenter.common.util.ExecutorFactory;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.ResultCallback;
import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs action requests on a pool from ExecutorFactory. It also holds the Context and MediaTypes
 * set by initialize.
 */
public class DefaultDlnaRuntime extends DlnaRuntime {

	private MediaTypes config;

	private ThreadPoolExecutor executor;

	private Context context;

	public DefaultDlnaRuntime() {
		// config and context stay null until initialize is called.
		this(null);
	}

	/**
	 * The pool is created here, so submit and execute work before initialize has been called.
	 */
	public DefaultDlnaRuntime(MediaTypes config) {
		this.config = config;
		executor = ExecutorFactory.createExecutor();
	}

	public void shutdown() {
		// Tasks already queued still run. New ones go to a fresh pool, so the roles made after a
		// shutdown can still work.
		executor.shutdown();
		executor = ExecutorFactory.createExecutor();
	}

	/**
	 * Only replaces the context and config; the pool is left as it is.
	 */
	public void initialize(Context context, MediaTypes config) {
		this.context = context;
		this.config = config;
	}

	@Override
	public void submit(ActionRequest action, int requestId,
			ResultCallback listener) {

		// Listener and id are set before queueing, so the action has them when it runs.
		action.setListener(listener);
		action.setRequestId(requestId);
		executor.execute(action);

	}

	@Override
	public void execute(Runnable runnable) {
		// Uses the current pool, the same one submit queues actions on.
		executor.execute(runnable);
	}

	@Override
	public MediaTypes getMediaTypes() {
		return this.config;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public ThreadPoolExecutor getExecutor() {
		return executor;
	}

}
