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
 * AVtransport用于处理Stop action的类
 * 
 * 
 */
public class StopAction extends CommonControlPlayRequest {

	private LoggingFacade logger = LoggerFactory.getLogger(StopAction.class);

	/**
	 * StopAction构造函数
	 * 
	 * @param actionMessage
	 *            行为消息参数
	 */
	public StopAction(ActionMessage actionMessage) {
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

		String state = response.getTransportState();
		// Stop is refused only when no media is loaded. From every other state, including STOPPED,
		// the request goes to the controller.
		if ("NO_MEDIA_PRESENT".equals(state)) {
			logger.debug("AVTransport Current State: NO_MEDIA_PRESENT");
			// The reply carries the no-media error, and the return value comes from
			// failNoContents().
			return response.failNoContents();
		}

		// Requires an AVTransport service, and the result is that of sending Stop.
		return ((AVTransport) service).getRenderingControlHandler().stop();
	}
}
