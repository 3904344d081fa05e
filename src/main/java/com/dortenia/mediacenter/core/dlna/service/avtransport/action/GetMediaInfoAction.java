package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetMediaInfoRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.MediaInfoResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 获取多媒体信息的Action
 */
public class GetMediaInfoAction extends GetMediaInfoRequest {

	// //////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////
	public GetMediaInfoAction(ActionMessage actionMessage) {
		super(actionMessage);

	}

	/**
	 * Requests all nine media info fields through MediaInfoResponse, which wraps this action, then
	 * always returns true. GetMediaInfo_ExtAction requests the same fields and adds the current
	 * type.
	 */
	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {
		MediaInfoResponse response = new MediaInfoResponse(this);

		response.requestNrTracks();
		response.requestMediaDuration();
		response.requestCurrentUri();
		response.requestCurrentUriMetaData();
		response.requestNextUri();
		response.requestNextUriMetaData();
		response.requestPlayMedium();
		response.requestRecordMedium();
		response.requestWriteStatus();

		return true;
	}
}
