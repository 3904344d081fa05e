package com.dortenia.mediacenter.dlna.dmt;

import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;

import java.io.File;
import java.util.List;

/**
 * Queue and control for DLNA uploads and downloads. Tasks are addressed by an int id, and each
 * add, remove or state change returns a boolean outcome. getDownloads, getUploads and
 * getAllTransfers return raw lists.
 */
public interface TransferManager extends com.dortenia.mediacenter.dlna.BaseManager {

	void setListener(TransferListener listener);

	boolean addUploadFile(File source, String destUri);

	boolean addUploadFileWithTag(File source, String destUri, String tag);

	boolean addUploadFileFull(File source, String destUri, String name,
			String mimeType, String tag);

	boolean addDownload(String sourceUri, File destFile);

	boolean addDownloadWithTag(String sourceUri, File destFile, String tag);

	boolean addDownloadWithSize(String sourceUri, File destFile, String tag,
			long longValue);

	boolean addDownloadFull(String sourceUri, File destFile, String name,
			String mimeType, String tag, long longValue);

	boolean addUploadUrl(String sourceUri, String destUri, String importUri);

	boolean addUploadUrlWithTag(String sourceUri, String destUri,
			String importUri, String tag);

	boolean addUploadUrlFull(String sourceUri, String destUri, String mimeType,
			String tag, String importUri, String name);

	boolean removeTransfer(int id);

	boolean removeTasksWithStatus(TransferStatus status);

	boolean resumeTask(int id);

	boolean renewTask(int id);

	boolean failTask(int id);

	List getDownloads();

	List getUploads();

	List getAllTransfers();

	boolean isEnabled();

}
