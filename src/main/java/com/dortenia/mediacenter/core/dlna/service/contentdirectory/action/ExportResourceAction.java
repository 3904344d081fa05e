/*
 * Answers an ExportResource request at once: the current system update id becomes the transfer id,
 * is appended to the comma-separated list of transfer ids, and a background ExportResourceTask
 * copies the source to the destination. The method returns true before that copy finishes, so the
 * outcome is seen only through the transfer status.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.util.StringListUtils;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.ExportResourceRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ExportResourceResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 下载资源动作
 */
public class ExportResourceAction extends ExportResourceRequest {
	public ExportResourceAction(ActionMessage request) {
		super(request);
	}

	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {
		ContentDirectory directory = (ContentDirectory) service;
		int updateId = directory.getSystemUpdateId();

		// 拷贝资源，创建新的线程来拷贝
		ExportResourceResponse response = new ExportResourceResponse(this);
		response.setTransferId(updateId);
		String transferIds = response.getTransferIds();
		// appendItem adds the id to the comma-separated list, e.g. "3" plus 5 gives "3,5";
		// ExportResourceTask removes it again when it ends.
		transferIds = StringListUtils.appendItem(transferIds, updateId, ",");
		response.setTransferIds(transferIds);

		ExportResourceTask task = new ExportResourceTask(this, response, updateId, directory);
		task.execute();

		return true;
	}
}
