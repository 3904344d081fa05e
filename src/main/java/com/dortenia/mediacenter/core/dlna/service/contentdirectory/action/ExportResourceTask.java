/*
 * Runs the export in the background: it GETs the action's source URI through a client from
 * HttpClientFactory, then hands the entity's length and stream to an ExportHttpClient that POSTs
 * them to the destination URI. When HttpStatusUtils reports the destination's status as
 * successful, the response's system update id is refreshed; any exception marks the transfer
 * ERROR. Whatever happens, the transfer id is removed from the response's list and the requests
 * and connection manager are released.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.util.StringListUtils;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ExportResourceResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.TransferProgress;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.http.HttpStatusUtils;
import com.dortenia.mediacenter.core.util.BackgroundTask;
import com.dortenia.mediacenter.core.util.HttpClientFactory;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

class ExportResourceTask extends BackgroundTask {
	/**
	 * 请求动作
	 */
	final ExportResourceAction action;

	/**
	 * 传输id
	 */
	final int transferId;

	/**
	 * 服务
	 */
	final ContentDirectory directory;

	/**
	 * 响应
	 */
	final ExportResourceResponse response;

	ExportResourceTask(ExportResourceAction action, ExportResourceResponse response, int transferId, ContentDirectory directory) {
		this.action = action;
		this.response = response;
		this.transferId = transferId;
		this.directory = directory;
	}

	@Override
	public void run() {
		HttpClient httpClient = HttpClientFactory.createHttpClient();

		// 本地的数据流
		HttpGet httpGet = null;
		HttpPost httpPost = null;

		// 未被赋值的客户端
		HttpClient postClient = null;

		try {
			// 资源的源地址
			httpGet = new HttpGet(action.getSourceUri());

			// 本地的数据流
			org.apache.http.HttpResponse httpResponse = httpClient.execute(httpGet);
			// 目的地址
			httpPost = new HttpPost(action.getDestinationUri());

			// A negative length from the entity means the length is unknown, which
			// ExportHttpClient handles by sending until end of stream.
			long contentLength = httpResponse.getEntity().getContentLength();
			InputStream exportStream = httpResponse.getEntity().getContent();

			// http客户端的请求
			ExportHttpClient client = new ExportHttpClient(action, action);

			// 导出资源的长度
			client.setContentLength(contentLength);
			// 导出资源的流
			client.setContentInputStream(exportStream);
			// 传输状态由客户端按目的端的响应设置
			HttpResponse result = client.post(action.getDestinationUri());
			// The transfer status has already been set by the client from the destination's reply;
			// only the update id is handled here.
			if (HttpStatusUtils.isSuccessful(result.getStatusCode())) {
				response.setSystemUpdateId(directory.getSystemUpdateId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure before or during the send reports ERROR through a new TransferProgress for
			// the action.
			new TransferProgress(action).setArgTransferStatus("ERROR");
		} finally {
			// Removal runs in finally so the list drops the id after success and failure alike,
			// e.g. "3,5" minus 5 gives "3".
			String transferIds = response.getTransferIds();
			transferIds = StringListUtils.removeItem(transferIds, transferId, ",");
			response.setTransferIds(transferIds);

			if (httpPost != null) {
				httpPost.abort();
			}

			if (postClient != null) {
				postClient.getConnectionManager().shutdown();
			}

			// Aborting the GET releases its connection even when the body was not read to the end.
			if (httpGet != null) {
				httpGet.abort();
			}

			httpClient.getConnectionManager().shutdown();
		}
	}
}
