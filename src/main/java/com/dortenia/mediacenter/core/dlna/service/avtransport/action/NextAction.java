package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.CommonControlPlayRequest;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.avtransport.AVTransport;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * AVtransport用于处理Next action的类
 * 
 * 
 */
public class NextAction extends CommonControlPlayRequest {

	/**
	 * NextAction构造函数
	 * 
	 * @param actionMessage
	 *            行为消息参数
	 */
	public NextAction(ActionMessage actionMessage) {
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

		// Casts the service to AVTransport, so any other service type throws ClassCastException.
		// Success is whatever sending the Next command reports.
		return ((AVTransport) service).getRenderingControlHandler().next();
		
		
		
	}
}
