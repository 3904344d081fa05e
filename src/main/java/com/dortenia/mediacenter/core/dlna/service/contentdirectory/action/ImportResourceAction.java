/*
 * Handles ImportResource: it registers a transfer id the same way as export, finds the target
 * FileItem from the id parameter of the destination URI, and starts an ImportResourceTask that
 * downloads the source into the save path. The action is also the CopyListener for that copy, so
 * its onStart, onProgress and onFinish mirror the copy into the shared TransferProgress. progress
 * is assigned before the task starts, because every callback writes to it.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.util.StringListUtils;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.ImportResourceRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ImportResourceResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.TransferProgress;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.util.CopyController;
import com.dortenia.mediacenter.core.util.CopyListener;
import com.dortenia.mediacenter.core.util.HttpClientFactory;

/**
 * 上传资源动作
 */
public class ImportResourceAction extends ImportResourceRequest implements CopyListener
{
    /** 传输进度的响应 */
    private TransferProgress progress;
    
    /** 目标对象 */
    ContentObject target;
    
    /** 拷贝的控制，用于停止拷贝 */
    private CopyController copyController;
    
    public ImportResourceAction(ActionMessage request)
    {
        super(request);
    }
    
    /**
     * Each progress call also polls the status; once it reads STOPPED, the copy is cancelled
     * through the controller handed to onStart.
     */
    @Override
    public void onProgress(long alreadyCopy, long fileSize)
    {
        progress.setArgTransferLength(alreadyCopy);
        
        if (isStopped())
        {
            if (copyController != null)
            {
                copyController.cancel();
            }
        }
        
    }
    
    public boolean isStopped()
    {
        return ("STOPPED".equals(progress.getArgTransferStatus()));
    }
    
    /**
     * Maps the copy result to COMPLETED or ERROR; ImportResourceTask also calls it with false on a
     * non-200 source or an exception.
     */
    @Override
    public void onFinish(long copyFileSize, boolean success)
    {
        if (success)
        {
            progress.setArgTransferStatus("COMPLETED");
        }
        else
        {
            progress.setArgTransferStatus("ERROR");
        }
    }
    
    /**
     * Saves the controller for cancelling and starts the progress at length 0 out of fileSize.
     */
    @Override
    public void onStart(CopyController callback, boolean sync, long fileSize)
    {
        copyController = callback;
        progress.setArgTransferStatus("IN_PROGRESS");
        progress.setArgTransferLength(0L);
        progress.setArgTransferTotal(fileSize);
    }
    
    @Override
    public boolean canHandle(ControlSession session, DlnaService service)
    {
        ContentDirectory directory = (ContentDirectory) service;
        int updateId = directory.getSystemUpdateId();
        
        // 传输ID的响应
        ImportResourceResponse response = new ImportResourceResponse(this);
        response.setTransferId(updateId);
        String transferIds = response.getTransferIds();
        transferIds = StringListUtils.appendItem(transferIds, updateId, ",");
        response.setTransferIds(transferIds);
        
        // 查找目标对象
        String objId = HttpClientFactory.parseParameters(getDestinationUri()).getParameter("id");
        target = directory.findContentNodeById(objId);
        
        // 不存在或是文件不是文件item
        if ((target == null) || !(target instanceof FileItem))
        {
            return response.reportError718();
        }
        
        // 传输进度的响应
        progress = new TransferProgress(this);
        
        // 下载文件
        ImportResourceTask task = new ImportResourceTask(this, directory, response, updateId);
        task.execute();
        
        return true;
    }
    
}
