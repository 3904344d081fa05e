package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetTransportSettingsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.PlayModeResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 获取传输设置的Action
 */
public class GetTransportSettingsAction extends GetTransportSettingsRequest {

	// //////////////////////////////////////////
	// varialbes
	// //////////////////////////////////////////
	private LoggingFacade logger = LoggerFactory
			.getLogger(GetTransportSettingsAction.class);

	// //////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////
	public GetTransportSettingsAction(ActionMessage actionMessage) {
		super(actionMessage);

	}

	/**
	 * Requests play mode and record quality mode through PlayModeResponse, which wraps this action.
	 * The instance ID is only logged, not checked, and the method always returns true.
	 */
	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {
		String id = this.getInstanceId();
		logger.debug("GetTransportSettings: Entered, id = " + id);

		PlayModeResponse response = new PlayModeResponse(this);
		response.requestPlayMode();
		response.requestRecQualityMode();

		return true;
	}
}
