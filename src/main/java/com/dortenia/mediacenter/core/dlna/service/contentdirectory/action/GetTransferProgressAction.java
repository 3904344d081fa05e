/*
 * Answers GetTransferProgress by resetting the status, length and total on a TransferProgress for
 * this request and returning true; it does not look up any running transfer or check a transfer
 * id.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.GetTransferProgressRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.TransferProgress;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 获取传输进度动作
 */
public class GetTransferProgressAction extends GetTransferProgressRequest
{
    public GetTransferProgressAction(ActionMessage request)
    {
        super(request);
    }
    
    @Override
    public boolean canHandle(ControlSession session, DlnaService service)
    {
        TransferProgress response = new TransferProgress(this);
        
        // 标示导入未进行
        response.resetTransferStatus();
        response.resetTransferLength();
        response.resetTransferTotal();
        
        return true;
    }
    
}
