/*
 * Two probes for the current play and record-quality modes. Each passes its fixed name to
 * hasStateVariable and discards the result.
 */
package com.dortenia.mediacenter.core.dlna.protocols.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response checking the PlayMode and RecQualityMode state variables.
 */
public class PlayModeResponse extends ActionResponse {

	/**
	 * Constructor with no args.
	 */
	public PlayModeResponse() {
		super();
	}

	public PlayModeResponse(ActionRequest request) {
		super(request);
	}

	/**
	 * Checks the PlayMode state variable.
	 */
	public void requestPlayMode() {
		// Like requestRecQualityMode, this only calls hasStateVariable. Nothing on this object
		// changes.
		this.hasStateVariable("PlayMode");
	}

	/**
	 * Checks the singular RecQualityMode, unlike the plural RecQualityModes in MediaModesResponse.
	 */
	public void requestRecQualityMode() {
		this.hasStateVariable("RecQualityMode");
	}
}
