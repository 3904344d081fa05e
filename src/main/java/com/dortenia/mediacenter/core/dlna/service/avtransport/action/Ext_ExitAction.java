package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.CommonControlPlayRequest;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.avtransport.AVTransport;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * AVtransport用于处理Exit action的类
 * 
 * 
 */
public class Ext_ExitAction extends CommonControlPlayRequest {

	/**
	 * Ext_ExitAction构造函数
	 * 
	 * @param actionMessage
	 *            行为消息参数
	 */
	public Ext_ExitAction(ActionMessage actionMessage) {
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
		// The service must be an AVTransport, or the cast throws ClassCastException. The result of
		// this action is exactly what sending the Exit command returns.
		return ((AVTransport) service).getRenderingControlHandler().exit();
	}
}
