package com.android.rockchip.remotecontrol;

import com.dortenia.wimo.service.BindCallback;

class WimoServiceBindCallback implements BindCallback {
	final KeyboardActivity activity;

	WimoServiceBindCallback(KeyboardActivity keyboardActivity) {
		activity = keyboardActivity;
	}

	@Override
	public void onBindComplete() {
		this.activity.logDebug("bind wimoService complete");
		// Attaches before checking isConnected, so the check sees the client's current state.
		this.activity.wimoManager.attach(this.activity, false);
		if (this.activity.wimoManager.isConnected())
			this.activity.onWimoConnected();
	    else{
	    	// The stored device is loaded on the first unconnected bind only. Later unconnected
	    	// binds restart the sensor, or open the device picker when no device is chosen.
	    	if(!this.activity.triedStoredDevice){
	    		this.activity.loadStoredDevice();
	    		this.activity.triedStoredDevice = true;
	    	}
	    	else{
	    		this.activity.restartSensor();
	    	}
	    }
	}
}
