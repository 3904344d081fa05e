package com.dortenia.mediacenter.dlna.dmt.service;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.http.HttpUtils;
import com.dortenia.mediacenter.core.http.HttpStatusUtils;
import com.dortenia.mediacenter.core.util.HttpClientFactory;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferProgress;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Thread that downloads one byte range of an item into its destination file. The progress object
 * is reused: currentPos is the next write offset, endPos is the exclusive end, and getDownloaded
 * counts bytes taken before this run.
 */
public class DownloadSegment extends Thread {
	public static final LoggingFacade LOG = LoggerFactory
			.getLogger(DownloadSegment.class);

	private DownloadTask task;

	private TransferItem item;

	private TransferProgress progress;

	private long downloaded;

	private boolean finished;

	private volatile boolean cancelled = false;

	private boolean succeeded;

	public DownloadSegment(DownloadTask task, TransferItem item,
			TransferProgress progress) {
		this.task = task;
		this.item = item;
		this.progress = progress;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean copyStream(TransferProgress progress, InputStream is,
			File file, boolean chunked) {
		long start = progress.getCurrentPos(); // this run starts at the current position
		long contentLength = progress.getEndPos(); // end position
		long progressLength = progress.getEndPos() - progress.getStartPos();

		boolean result = false;
		RandomAccessFile raf = null;
		if (is == null)
			return result;

		downloaded = progress.getDownloaded();

		try {
			raf = new RandomAccessFile(file, "rw");
			if (start > 0) {
				raf.seek(start);
			}
			BufferedInputStream bis = new BufferedInputStream(is);
			// get file content
			long remainCnt = 0;
			if (chunked) {
				// The client hands out the body already de-chunked: copy up to its end.
				remainCnt = Long.MAX_VALUE;
			} else {
				// Non-chunked copy runs up to endPos; for example, endPos 200 and currentPos 100 leave
				// 100 bytes.
				remainCnt = contentLength - start; // 剩余需要的数据
			}
			if (0 < remainCnt) {
				int needReadCnt = HttpUtils.getBufferSize();
				if (remainCnt < needReadCnt) {
					needReadCnt = (int) remainCnt;
				}
				byte buffer[] = new byte[needReadCnt];
				long totalCnt = 0;

				while (totalCnt < remainCnt) {
					long readSize = remainCnt - totalCnt;
					if (readSize > needReadCnt) {
						readSize = needReadCnt;
					}
					if (0 >= readSize)
						break;
					try {
						// Cancellation is checked before every read, and a cancelled copy returns
						// false.
						if (cancelled)
							return false;

						int readlen = bis.read(buffer, 0, (int) readSize);
						if (readlen < 0)
							break;
						raf.write(buffer, 0, readlen);
						// count
						totalCnt += readlen;
						downloaded += readlen;
						
						// Without a known size, progress is reported against the bytes seen so far.
						if(contentLength <= 0)
							progressLength = downloaded;
						this.progress.setCurrentPos(this.progress.getCurrentPos() + readlen);
						task.onSegmentProgress(this.progress, readlen, progressLength);
					} catch (Exception e) {
						LOG.error("File ChunkCopy error. ", e);
						return false;
					}
				}
			}
			// Success only when the write offset reaches endPos exactly, or a de-chunked body its
			// end; a short stream returns false.
			result = chunked || this.progress.getCurrentPos() == this.progress.getEndPos();
			succeeded = result;

		} catch (Exception e) {
			LOG.error("File ChunkCopy chunk error. ", e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					LOG.error("File ChunkCopy close stream error. ", e);
				}
			}
			finished = true;
		}
		return result;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public boolean isComplete() {
		return succeeded || progress.getEndPos() == progress.getCurrentPos();
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		HttpClient client = HttpClientFactory.createHttpClient();
		HttpGet httpget = null;
		try {
			if(cancelled) {
				succeeded = false;
				return;
			}
			
			// An already complete range succeeds without a request.
			if(progress.getCurrentPos() == progress.getEndPos()) {
			    succeeded = true;
			    return;
			}
			
			httpget = new HttpGet(item.getSourceUri());
			// The range end is inclusive, so currentPos 100 and endPos 200 send bytes=100-199.
			httpget.setHeader("Range", "bytes="
					+ progress.getCurrentPos() + "-"
					+ (progress.getEndPos() - 1));
			HttpResponse response = client.execute(httpget);
			StatusLine statusLine = response.getStatusLine();
			if (HttpStatusUtils.isSuccessful(statusLine.getStatusCode())) {
				InputStream is = response.getEntity().getContent();
				boolean chunked = false;
				Header[] transferEncodings = response.getHeaders("Transfer-Encoding");
				if (transferEncodings != null && transferEncodings.length > 0) {
					// Only the first Transfer-Encoding header is checked, ignoring case.
					chunked = "Chunked".equalsIgnoreCase(transferEncodings[0]
							.getValue());
				}

				File file = new File(item.getDestUri());
				succeeded = copyStream(progress, is, file, chunked);
				LOG.debug("Download result is: " + succeeded);
			} else {
				succeeded = false;
				LOG.error("Response status line: " + statusLine);
			}
		} catch (Exception e) {
			succeeded = false;
			LOG.error("Download Error: " + e.getMessage());
		} finally {
			// Also runs after the early returns, so onSegmentFinished is reached on those paths
			// too.
			if (httpget != null)
				httpget.abort();
			client.getConnectionManager().shutdown();
			finished = true;
			task.onSegmentFinished(succeeded);
		}
	}
}
