package com.dortenia.mediacenter.core.upnp;

/**
 * A device as the device pickers see it.
 */
public interface UpnpDevice {

	/**
	 * The service of this device or an embedded one whose type or id equals or starts with
	 * typeOrId; null when there is none.
	 */
	Service getService(String typeOrId);
}
