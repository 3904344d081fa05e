/*
 * Downloads the action's source URI with a GET and, on status 200, writes the body into the
 * directory's save path under the target's title through FileUtils.writeStream, with the action as
 * copy listener. A successful write refreshes the response's system update id and points the
 * target FileItem at the new file. Non-200 replies and exceptions report failure through
 * action.onFinish; in every case the transfer id is removed from the list and the requests and
 * connection manager are released.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.util.StringListUtils;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ImportResourceResponse;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.util.BackgroundTask;
import com.dortenia.mediacenter.core.util.FileUtils;
import com.dortenia.mediacenter.core.util.HttpClientFactory;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

class ImportResourceTask extends BackgroundTask {
	/**
	 * 请求动作
	 */
	final ImportResourceAction action;
	final ImportResourceResponse response;
	final ContentDirectory directory;
	final int transferId;

	ImportResourceTask(ImportResourceAction action, ContentDirectory directory, ImportResourceResponse response, int transferId) {
		this.action = action;
		this.directory = directory;
		this.response = response;
		this.transferId = transferId;
	}

	@Override
	public void run() {
		HttpClient httpClient = HttpClientFactory.createHttpClient();

		// 源数据
		HttpGet httpGet = null;
		// 目的数据
		HttpPost httpPost = null;
		// 未被赋值的客户端
		HttpClient postClient = null;

		try {
			// 资源的源地址
			httpGet = new HttpGet(action.getSourceUri());
			// 本地的数据流
			HttpResponse httpResponse = httpClient.execute(httpGet);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only exactly 200 is accepted; any other final status, e.g. 206 or 404, ends as a
			// failed transfer.
			if (statusCode == HttpStatus.SC_OK) {
				long contentLength = httpResponse.getEntity().getContentLength();
				InputStream source = httpResponse.getEntity().getContent();
				// The name is the target's title as stored, e.g. save path /media/upload and title
				// clip.mp4 give /media/upload/clip.mp4.
				String savePath = directory.getSavePath() + File.separator + action.target.getTitle();
				File dest = new File(savePath);
				// The action is the listener, so its callbacks, including the STOPPED check in
				// onProgress, run during this call; the target's file is replaced only when the
				// write succeeds.
				boolean copySuccess = FileUtils.writeStream(source, contentLength, dest, action);
				if (copySuccess) {
					response.setSystemUpdateId(directory.getSystemUpdateId());
					((FileItem) action.target).setFile(dest);
				}
			} else {
				action.onFinish(0, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			action.onFinish(0, false);
		} finally {
			// Removal runs in finally so the id leaves the list on success and failure alike.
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
