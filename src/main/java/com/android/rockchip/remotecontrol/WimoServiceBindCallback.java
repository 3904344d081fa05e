package com.android.rockchip.remotecontrol;

import com.dortenia.wimo.service.BindCallback;

class WimoServiceBindCallback implements BindCallback {
	final KeyboardActivity activity;

	WimoServiceBindCallback(KeyboardActivity keyboardActivity) {
		activity = keyboardActivity;
	}

	@Override
	public void onBindComplete() {
		this.activity.log("bind wimoService complete");
		// Attaches before checking isConnected, so the check sees the client's current state.
		this.activity.wimoClient.attach(this.activity, false);
		if (this.activity.wimoClient.isConnected())
			this.activity.onWimoConnected();
	    else{
	    	// The guide appears on the first unconnected bind only. Later unconnected binds show
	    	// the disconnected state.
	    	if(!this.activity.wimoPromptShown){
	    		this.activity.showWimoGuide();
	    		this.activity.wimoPromptShown = true;
	    	}
	    	else{
	    		this.activity.showWimoDisconnected();
	    	}
	    }
	}
}
