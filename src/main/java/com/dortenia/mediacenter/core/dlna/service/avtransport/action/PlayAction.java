package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.CommonControlPlayRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TransportResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.avtransport.AVTransport;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * AVtransport用于处理Play action的类
 * 
 * 
 */
public class PlayAction extends CommonControlPlayRequest {

	// ////////////////////////////////////////////
	// variables
	// ////////////////////////////////////////////
	private LoggingFacade logger = LoggerFactory.getLogger(PlayAction.class);

	/**
	 * PlayAction构造函数
	 * 
	 * @param actionMessage
	 *            行为消息参数
	 */
	public PlayAction(ActionMessage actionMessage) {
		super(actionMessage);
	}

	/**
	 * 重载父类的canHandle方法
	 * 
	 * @param session
	 *            紧密连接参数
	 * @param service
	 *            服务对象
	 * @return boolean,是否处理成功：true成功，false失败
	 */
	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {
		TransportResponse response = new TransportResponse(this);

		boolean isValid = false;
		String state = response.getTransportState();

		// Play is accepted only from these four states. Any other value, including null or
		// NO_MEDIA_PRESENT, is rejected. The comparison is exact and case sensitive.
		if (("PLAYING".equals(state)) || ("STOPPED".equals(state))
				|| ("PAUSED_PLAYBACK".equals(state))
				|| ("TRANSITIONING".equals(state))) {
			isValid = true;
		}

		if (!isValid) {
			logger.debug("Current TransportState is:" + state
					+ ". It is invalid.");
			// The reply carries an invalid-state error, and the return value is whatever
			// failTransitionNotAvailable() gives.
			return response.failTransitionNotAvailable();
		}

		AVTransport avTransport = (AVTransport) service;

		// The URI is read only for the log. It is not passed with the Play command.
		String uri = response.getAvTransportUri();
		logger.debug("Current AVTransportURI is : " + uri);

		return avTransport.getRenderingControlHandler().play();
	}
}
