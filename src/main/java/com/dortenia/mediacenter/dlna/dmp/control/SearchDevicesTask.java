/*
 * A Runnable that runs a device search on its owner's control point, so that searchDevices can
 * hand the search to execute.
 */
package com.dortenia.mediacenter.dlna.dmp.control;

class SearchDevicesTask implements Runnable {

	final int maxWaitSeconds;
	final String target;
	final DefaultDigitalMediaPlayer owner;
	
	SearchDevicesTask(DefaultDigitalMediaPlayer owner, 
			String target, int maxWaitSeconds){
		this.owner = owner;
		this.target = target;
		this.maxWaitSeconds = maxWaitSeconds;
	}
	
	@Override
	public void run() {
		// If the control point is null, this throws IllegalStateException when the task runs, not
		// when searchDevices is called.
		owner.checkControlPoint();
		owner.getControlPoint().searchDevices(target, maxWaitSeconds);
	}
	
}
