package com.dortenia.mediacenter.dlna.dmp.control;

import com.dortenia.mediacenter.core.upnp.Service;

/**
 * Cancels a service subscription through the owner's control point.
 */
class UnsubscribeTask implements Runnable {
	
	final DefaultDigitalMediaPlayer owner;
	final Service listener;
	
	UnsubscribeTask(final DefaultDigitalMediaPlayer owner, final Service listener){
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// Uses the owner's field directly and does not call checkControlPoint.
		owner.controlPoint.unsubscribe(listener);
	}
	
}
