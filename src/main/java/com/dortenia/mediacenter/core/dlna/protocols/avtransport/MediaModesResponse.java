/*
 * Three probes for the supported-media variables. Each passes its fixed name to hasStateVariable
 * and returns nothing.
 */
package com.dortenia.mediacenter.core.dlna.protocols.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response checking the PlayMedia, RecMedia and RecQualityModes state
 * variables.
 */
public class MediaModesResponse extends ActionResponse {

	/**
	 * Constructor with no args.
	 */
	public MediaModesResponse() {
		super();
	}

	public MediaModesResponse(ActionRequest request) {
		super(request);
	}

	/**
	 * Checks the PlayMedia state variable.
	 */
	public void requestPlayMedia() {
		// Only calls hasStateVariable, which is false when no action is set. Nothing on this
		// object changes.
		this.hasStateVariable("PlayMedia");
	}

	/**
	 * Checks RecMedia, the short name, rather than RecordMedium, which MediaInfoResponse checks.
	 */
	public void requestRecMedia() {
		this.hasStateVariable("RecMedia");
	}

	/**
	 * Checks the plural RecQualityModes; PlayModeResponse checks the singular RecQualityMode.
	 */
	public void requestRecQualityModes() {
		this.hasStateVariable("RecQualityModes");
	}
}
