package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetPositionInfoRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TrackInfoResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 获取位置信息的Action
 */
public class GetPositionInfoAction extends GetPositionInfoRequest {

	// /////////////////////////////////
	// constructor
	// /////////////////////////////////
	public GetPositionInfoAction(ActionMessage actionMessage) {
		super(actionMessage);
	}

	/**
	 * Requests the track fields (number, duration, metadata, URI) and then the position fields
	 * (relative and absolute time and count) through TrackInfoResponse. Always returns true.
	 */
	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {
		TrackInfoResponse response = new TrackInfoResponse(this);
		response.requestTrack();
		response.requestTrackDuration();
		response.requestTrackMetaData();
		response.requestTrackUri();

		response.requestRelTime();
		response.requestAbsTime();
		response.requestRelCount();
		response.requestAbsCount();

		return true;
	}
}
