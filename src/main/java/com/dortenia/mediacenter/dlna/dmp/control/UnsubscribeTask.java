/*
 * A Runnable that unsubscribes one service through its owner's control point.
 */
package com.dortenia.mediacenter.dlna.dmp.control;

import com.dortenia.mediacenter.core.upnp.Service;

class UnsubscribeTask implements Runnable {
	
	final DefaultDigitalMediaPlayer owner;
	final Service service;
	
	UnsubscribeTask(final DefaultDigitalMediaPlayer owner, final Service service){
		this.owner = owner;
		this.service = service;
	}
	
	@Override
	public void run() {
		// Reads the owner's field directly when run, without the null check that SearchDevicesTask
		// performs.
		owner.controlPoint.unsubscribe(service);
	}
	
}
