/*
 * Handles StopTransferResource: the requested transfer id must be numeric and present in the
 * response's comma-separated list of transfer ids, otherwise error 711 is returned. On a match,
 * the status of a TransferProgress for this request is set to STOPPED, the value the export send
 * loop and the import progress callback check to end a copy. The id is not removed from the list
 * here; the tasks remove it when they finish.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.util.StringListUtils;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.StopTransferResourceRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.StopTransferResourceResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.TransferProgress;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 停止下载资源动作
 */
public class StopTransferResourceAction extends StopTransferResourceRequest
{
    public StopTransferResourceAction(ActionMessage request)
    {
        super(request);
    }
    
    @Override
    public boolean canHandle(ControlSession session, DlnaService service)
    {
        StopTransferResourceResponse response = new StopTransferResourceResponse(this);
        
        // 校验TransferId
        String transferIds = response.getTransferIds();
        String transferId = getTransferId();
        // isNumber is tested first so parseInt only sees numeric text; e.g. "abc", or 7 against
        // the list "3,5", gives error 711.
        boolean contains = StringUtils.isNumber(transferId)
                && StringListUtils.containsItem(transferIds, Integer.parseInt(transferId), ",");
        if (!contains)
        {
            return response.reportError711();
        }
        
        // 停止传输进度，标示导入已停止
        TransferProgress transferProgress = new TransferProgress(this);
        transferProgress.setArgTransferStatus("STOPPED");
        
        return true;
    }
    
}
