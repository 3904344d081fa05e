/*
 * Contract for a manager that queues uploads and downloads, extending BaseManager. Each add family
 * goes from a short form to a full form with names, MIME type and, for downloads, size, and each
 * reports acceptance as a boolean. Queued transfers are addressed by int id to remove, resume,
 * renew or fail them, or removed in bulk by status. The listing methods return raw lists.
 */
package com.dortenia.mediacenter.dlna.dmt;

import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;

import java.io.File;
import java.util.List;

public interface TransferManager extends com.dortenia.mediacenter.dlna.BaseManager {

	/**
	 * Installs the TransferListener that receives item start, update, finish and failure events.
	 */
	void setListener(TransferListener listener);

	boolean addUploadFile(File source, String destUri);

	boolean addUploadFileWithMimeType(File source, String destUri, String mimeType);

	boolean addUploadFileFull(File source, String destUri, String sourceName,
			String destName, String mimeType);

	boolean addDownload(String sourceUri, File destFile);

	boolean addDownloadWithMimeType(String sourceUri, File destFile, String mimeType);

	boolean addDownloadWithSize(String sourceUri, File destFile, String mimeType,
			long size);

	boolean addDownloadFull(String sourceUri, File destFile, String sourceName,
			String destName, String mimeType, long size);

	boolean addUploadUrl(String title, String sourceUri, String destUri);

	boolean addUploadUrlWithMimeType(String title, String sourceUri,
			String destUri, String mimeType);

	boolean addUploadUrlFull(String title, String sourceUri, String destUri,
			String sourceName, String destName, String mimeType);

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
