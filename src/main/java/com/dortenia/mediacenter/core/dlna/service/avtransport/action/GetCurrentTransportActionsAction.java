package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetCurrentTransportActionsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.ActionsResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

public class GetCurrentTransportActionsAction extends
		GetCurrentTransportActionsRequest {

	// //////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////
	public GetCurrentTransportActionsAction(ActionMessage actionMessage) {
		super(actionMessage);
	}

	/**
	 * Returns true unconditionally. The reply content comes only from ActionsResponse, which wraps
	 * this action, and the result of requestActions() is not checked.
	 */
	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {

		ActionsResponse response = new ActionsResponse(this);
		response.requestActions();

		return true;
	}

}
