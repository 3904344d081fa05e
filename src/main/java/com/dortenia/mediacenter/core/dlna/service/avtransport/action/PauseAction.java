package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.CommonControlPlayRequest;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.avtransport.AVTransport;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * AVtransport用于处理Pause action的类
 * 
 * 
 */
public class PauseAction extends CommonControlPlayRequest {

	/**
	 * PauseAction构造函数
	 * 
	 * @param actionMessage
	 *            行为消息参数
	 */
	public PauseAction(ActionMessage actionMessage) {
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

		// No transport state is checked here, unlike PlayAction and StopAction. Requires an
		// AVTransport service, and the result is that of sending Pause.
		return ((AVTransport) service).getRenderingControlHandler().pause();
	}
}
