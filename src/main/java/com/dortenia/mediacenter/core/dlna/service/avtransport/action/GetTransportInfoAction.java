package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetTransportInfoRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TransportStatusResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 获取传输信息的Action
 */
public class GetTransportInfoAction extends GetTransportInfoRequest {

	// //////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////
	public GetTransportInfoAction(ActionMessage actionMessage) {
		super(actionMessage);
	}

	/**
	 * Requests transport state, status and speed through TransportStatusResponse, which wraps this
	 * action. Always returns true, whatever state the transport is in.
	 */
	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {
		TransportStatusResponse response = new TransportStatusResponse(this);

		response.requestCurrentTransportState();
		response.requestCurrentTransportStatus();
		response.requestCurrentSpeed();

		return true;
	}
}
