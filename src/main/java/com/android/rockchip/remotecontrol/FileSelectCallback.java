package com.android.rockchip.remotecontrol;

import com.android.rockchip.remotecontrol.model.FileInfo;
import com.android.rockchip.remotecontrol.ui.DeviceSelectorCallback;
import com.android.rockchip.remotecontrol.util.PathUtils;
import com.dortenia.mediacenter.DLNAManager;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.Device;

class FileSelectCallback implements DeviceSelectorCallback {
	final KeyboardActivity activity;

	FileSelectCallback(KeyboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFileSelected(FileInfo fileInfo) {

		// The device is looked up from the id taken from the file path. The senders are released
		// only after the device is set, so the next send goes to it.
		String directory = PathUtils.extractDeviceId(fileInfo.getPath());
		Device upnpDevice = DeviceRepository.getInstance().findDevice(directory);

		this.activity.updateControlDevice(upnpDevice);
		this.activity.releaseSenders();
	}

	@Override
	public void onManagerStarted(DLNAManager manager) {
		// Only stores the manager. DismissListener later reads it to clear the device when the
		// manager lists none, and onDestroy releases it.
		this.activity.mediaClient = manager;
	}

	@Override
	public void onPathSelected(String path) {
	}

	@Override
	public void onSearchFailed(String message) {
		// The dialog has released its manager.
		this.activity.mediaClient = null;
	}
}
