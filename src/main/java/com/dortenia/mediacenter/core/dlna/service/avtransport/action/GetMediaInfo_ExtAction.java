/*
 * Answers the GetMediaInfo request in an extended form: canHandle builds a MediaInfoResponse
 * around this action, asks it for each media info field with the current type first, then reports
 * success.
 */
package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetMediaInfoRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.MediaInfoResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * GetMediaInfoAction的扩展类，增加currentType
 */

public class GetMediaInfo_ExtAction extends GetMediaInfoRequest {
	
	// //////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////
	public GetMediaInfo_ExtAction(ActionMessage actionMessage) {
		super(actionMessage);

	}

	/**
	 * Gives the same reply as GetMediaInfoAction plus the current type, built through
	 * MediaInfoResponse around this action. Always returns true.
	 */
	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {
		// The response wraps this action, so each request call below fills in reply fields on it.
		MediaInfoResponse response = new MediaInfoResponse(this);

		response.requestCurrentType();
			
		response.requestNrTracks();
		response.requestMediaDuration();
		response.requestCurrentUri();
		response.requestCurrentUriMetaData();
		response.requestNextUri();
		response.requestNextUriMetaData();
		response.requestPlayMedium();
		response.requestRecordMedium();
		response.requestWriteStatus();		
		

		// The results of the request calls are not checked before success is reported.
		return true;
	}
}
