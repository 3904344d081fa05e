package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetDeviceCapabilitiesRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.MediaModesResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 获取多媒体设备能力的Action
 */
public class GetDeviceCapabilitiesAction extends GetDeviceCapabilitiesRequest {

	// ///////////////////////////////////////////
	// variables
	// ///////////////////////////////////////////
	private LoggingFacade logger = LoggerFactory
			.getLogger(GetDeviceCapabilitiesAction.class);

	// ///////////////////////////////////////////
	// constructor
	// ///////////////////////////////////////////
	public GetDeviceCapabilitiesAction(ActionMessage actionMessage) {
		super(actionMessage);
	}

	/**
	 * Fills the reply with play media, record media and record quality modes through
	 * MediaModesResponse, which wraps this action. Always returns true. The instance ID is only
	 * logged and never checked.
	 */
	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {

		String id = this.getInstanceId();
		logger.debug("GetDeviceCapabilities: Entered, instanceID = " + id);

		MediaModesResponse response = new MediaModesResponse(this);
		response.requestPlayMedia();
		response.requestRecMedia();
		response.requestRecQualityModes();

		return true;
	}
}
