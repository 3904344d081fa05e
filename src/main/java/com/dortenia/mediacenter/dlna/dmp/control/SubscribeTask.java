/*
 * A Runnable that subscribes to one service, with the requested timeout, on its owner's control
 * point.
 */
package com.dortenia.mediacenter.dlna.dmp.control;

import com.dortenia.mediacenter.core.upnp.Service;

class SubscribeTask implements Runnable {
	
	final Service service;
	final long timeout;
	final DefaultDigitalMediaPlayer owner;
	
	SubscribeTask(final DefaultDigitalMediaPlayer owner, 
			final Service service, final long timeout){
		this.owner = owner;
		this.service = service;
		this.timeout = timeout;
	}
	
	@Override
	public void run() {
		// Reads the owner's field at run time without checkControlPoint, so it uses whatever
		// control point the owner holds when the task runs.
		owner.controlPoint.subscribe(service, timeout);
	}
	
}
