/*
 * Downloads an item's source URI over HTTP GET into its destination file, resuming with a Range
 * request when part of it is already on disk and starting again from zero when the server ignores
 * the range. start() sends the request, records size, MIME type and names in the transfer
 * database, then splits the work into progress rows (TransferProgress) and DownloadSegment
 * objects. Segments report back through onSegmentProgress and onSegmentFinished, which share
 * downloadedBytes and the finished count under the object's lock. Only when every segment has
 * reported does the item get its final status, persisted progress and a single result callback.
 */
package com.dortenia.mediacenter.dlna.dmt.service;

import com.dortenia.mediacenter.common.util.ListUtils;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.http.HttpStatusUtils;
import com.dortenia.mediacenter.core.util.HttpClientFactory;
import com.dortenia.mediacenter.dlna.dmt.TransferTask;
import com.dortenia.mediacenter.dlna.dmt.database.TransferDatabase;
import com.dortenia.mediacenter.dlna.dmt.database.TransferProgressDao;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferProgress;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class DownloadTask extends TransferTask
{
    public static final LoggingFacade log = LoggerFactory.getLogger(DownloadTask.class);
    
    public static final int MIN_THREADS = 1;
    public static final int MIN_SEGMENTED_SIZE = 1024 * 1024;
    
    public static final int PROGRESS_SAVE_INTERVAL = 30;
    public static final int PROGRESS_NOTIFY_INTERVAL = 3;
    
    /**
     * Number of segments for the current run; onSegmentFinished compares finishedSegments against
     * it, so it must be set before any segment can report.
     */
    private int  threadCount;
    /**
     * Full size in bytes: the response's content length plus the bytes already held, or not
     * positive when the server sent no length.
     */
    private long totalSize = 0;
    /**
     * Last length reported by a segment, used as the size when totalSize is unknown.
     */
    private long progressLength = 0;
    private long downloadedBytes = 0;
    private long notifyCounter = 0;
    private int finishedSegments = 0;
    /**
     * Volatile because cancel() may run on another thread while start() is still setting up the
     * segments.
     */
    private volatile boolean cancelled = false;
    
    private DownloadSegment[] segments;
    /**
     * Raw list of TransferProgress rows for this transfer, one per segment, in the order
     * findByTransfer returns them.
     */
    private List segmentItems;
    
    public DownloadTask(TransferDatabase database, TransferProgressDao progressDao)
    {
        super(database, progressDao);
    }

    /**
     * Notifies the task callback first and then the optional listener; the listener receives the
     * task's own item field.
     */
    private void reportResult(TransferItem item, boolean successed)
    {
        callback.onFinished(successed);
        
        if (listener != null)
        {
            listener.onItemFinished(this.item, successed);
        }
    }
    
    /**
     * True once every segment has reported, successfully or not.
     */
    private boolean allSegmentsDone()
    {
        return finishedSegments == threadCount;
    }

    /**
     * A null slot counts as a failure, so segments that were never created also make the download
     * fail.
     */
    private boolean allSegmentsSucceeded()
    {
        boolean successed = true;
        
        for (int i = 0; i < segments.length; i++)
        {
            if (segments[i] == null || !segments[i].isComplete())
            {
                successed = false;
                break;
            }
        }
        
        return successed;
    }
    
    /**
     * Writes the shared byte count to the transfer row and each segment's current position to its
     * progress row, so a later run can resume from them.
     */
    private void saveSegments()
    {
        getDatabase().updateCurrentSize(item.getId(), downloadedBytes);
        
        for (Iterator iter = segmentItems.iterator(); iter.hasNext();)
        {
            TransferProgress element = (TransferProgress) iter.next();
            
            getProgressDao().updateCurrentPos(element.getId(), element.getCurrentPos());
        }
    }

    /**
     * Adds up the bytes each saved segment has already downloaded; start() uses this to seed
     * downloadedBytes on a resumed run.
     */
    private long totalDownloaded()
    {
        long sum = 0;

        for (Iterator iter = segmentItems.iterator(); iter.hasNext();)
        {
            TransferProgress element = (TransferProgress) iter.next();
            
            sum += element.getDownloaded();
        }
        
        return sum;
    }
    
    /**
     * Splits [0, totalSize] into count equal ranges and inserts a progress row for each, then
     * returns the rows as stored. For example count 3 and totalSize 10 give chunkSize 3 and ranges
     * 0-3, 3-6 and 6-10, the last one taking the remainder. Each row starts with its current
     * position at its start.
     */
    public List splitIntoSegments(int count, long totalSize)
    {
        long chunkSize = (totalSize / count);
        
        for (int i = 0; i < count; i++)
        {
            TransferProgress progress = new TransferProgress();
            
            progress.setTransferId(item.getId());
            progress.setStartPos(i * chunkSize);
            progress.setCurrentPos(i * chunkSize);
            
            // The last segment takes the remainder up to the total size
            if (i == count - 1)
            {
                progress.setEndPos(totalSize);
            }
            else
            {
                progress.setEndPos((i + 1) * chunkSize);
            }

            getProgressDao().insert(progress);
        }
        
        return getProgressDao().findByTransfer(item.getId());
    }
    
    /**
     * Any exception, including the invalid length check below, marks the item FAILED and reports a
     * failure; the finally block always aborts the request and shuts down the client's connection
     * manager.
     */
    @Override
    public void start()
    {
        log.debug("Download, Source URL: " + item.getSourceUri());
        HttpClient client = HttpClientFactory.createHttpClient();
        HttpGet request = null;
        
        try
        {
            // Reset so a task that is started again counts its segments from zero.
            finishedSegments = 0;
            request = new HttpGet(item.getSourceUri());
            
            // A renewed download starts again from the first byte
            if (item.getStatus() == TransferStatus.RENEW)
            {
                item.setCurrentSize(0);
            }
            
            // Resume from the already downloaded size
            if (item.getCurrentSize() > 0)
            {
                // An open-ended range asks for everything from the first missing byte, e.g.
                // "bytes=400-" when 400 bytes are already saved.
                request.setHeader("Range", "bytes=" + item.getCurrentSize() + "-");
            }
            
            HttpResponse response = client.execute(request);
            
            log.debug("Request status: " + response.getStatusLine().getStatusCode());
            if (HttpStatusUtils.isSuccessful(response.getStatusLine().getStatusCode()))
            {
                // A server that ignores the Range sends the whole body: download it again
                if (response.getStatusLine().getStatusCode() == 200 && item.getCurrentSize() > 0)
                {
                    item.setStatus(TransferStatus.RENEW);
                    item.setCurrentSize(0);
                }
                
                HttpEntity entity = response.getEntity();
                InputStream body = entity.getContent();
                
                // With a honoured range the body holds only the rest, so adding the saved size
                // gives the full size: 600 more bytes after 400 saved makes 1000.
                this.totalSize = entity.getContentLength();
                this.totalSize += item.getCurrentSize();
                
                Header[] transferEncode = response.getHeaders("Transfer-Encoding");
                boolean chunked = false;
                if (transferEncode != null && transferEncode.length > 0)
                {
                    // Only the first Transfer-Encoding header is checked, without regard to case.
                    chunked = "Chunked".equalsIgnoreCase(transferEncode[0].getValue());
                }
                
                File destFile = new File(item.getDestUri());
                boolean exists = true;

                Map<String, Object> values = new HashMap<String, Object>();
                // An unknown length is left out of the database update rather than stored as a
                // size.
                if (totalSize > 0)
                {
                    values.put("total_size", totalSize);
                }
                
                if (item.getMimeType() == null && entity.getContentType() != null)
                {
                    values.put("mime_type", entity.getContentType().getValue());
                }
                
                values.put("filename", destFile.getName());
                if (StringUtils.isEmpty(item.getTitle()))
                {
                    values.put("title", destFile.getName());
                }
                
                values.put("current_size", item.getCurrentSize());
                values.put("last_modified", System.currentTimeMillis());
                
                getDatabase().updateFields(item.getId(), values);
                item.setTotalSize(totalSize);
                
                // Creates any missing parent directories before the file itself is created.
                if (!destFile.getParentFile().exists())
                {
                    destFile.getParentFile().mkdirs();
                }
                
                if (!destFile.exists())
                {
                    destFile.createNewFile();
                    exists = false;
                }
                
                log.debug("Download init successed. ");
                
                // Status decides how the existing file is treated: CONTINUE keeps it, RENEW
                // empties it and drops saved progress, and any other status is a fresh start that
                // the listener may refuse.
                if (item.getStatus() == TransferStatus.CONTINUE)
                {
                    log.debug("Download continue. ");
                }
                else if (item.getStatus() == TransferStatus.RENEW)
                {
                    if (exists)
                    {
                        // Opening a FileOutputStream on an existing file truncates it to zero
                        // length.
                        new FileOutputStream(destFile).close();
                    }
                    
                    getDatabase().updateCurrentSize(item.getId(), 0);
                    getProgressDao().deleteByTransfer(item.getId());
                    
                    log.debug("Download again. ");
                }
                else
                {
                    log.debug("Download beginning. ");
                    // A listener that returns false for a fresh start fails the item with the
                    // already-exists reason and ends start() before any bytes are written.
                    if ((listener != null) && !listener.onItemStarted(item, exists))
                    {
                        Map<String, Object> fields = new HashMap<String, Object>();
                        
                        fields.put("status", TransferStatus.FAILED.getCode());
                        fields.put("reason", TransferDatabase.ERROR_FILE_ALREADY_EXISTS);
                        
                        getDatabase().updateFields(item.getId(), fields);
                        item.setStatus(TransferStatus.FAILED);
                        reportResult(item, false);
                        return;
                    }
                }
                
                item.setStatus(TransferStatus.TRANSFERING);
                getDatabase().updateStatus(item.getId(), TransferStatus.TRANSFERING);
                
                // A single segment is always used; only an unknown length without chunked encoding is rejected
                this.threadCount = MIN_THREADS;
                if ((this.totalSize > MIN_SEGMENTED_SIZE) || chunked)
                {
                    this.threadCount = MIN_THREADS;
                }
                else if (this.totalSize <= 0 && !chunked)
                {
                    throw new RuntimeException("invalid content length.");
                }
                
                // Reuses progress rows saved by an earlier run so segments continue from their
                // stored positions.
                this.segmentItems = getProgressDao().findByTransfer(item.getId());
                
                if (ListUtils.isEmpty(this.segmentItems))
                {
                    this.segmentItems = splitIntoSegments(threadCount, totalSize);
                }
                else if (this.segmentItems.size() != threadCount)
                {
                    // Saved rows that do not match the current segment count cannot be reused, so
                    // the size and rows are reset and the range is split again.
                    destFile.createNewFile();
                    getDatabase().updateCurrentSize(item.getId(), 0);
                    getProgressDao().deleteByTransfer(item.getId());
                    this.segmentItems = splitIntoSegments(threadCount, totalSize);
                }
                
                this.downloadedBytes = totalDownloaded();
                this.segments = new DownloadSegment[threadCount];
                
                // With one segment the copy runs on this thread, so start() returns only after the
                // body has been read and the result reported.
                if (this.threadCount == 1)
                {
                    TransferProgress progress = (TransferProgress) this.segmentItems.get(0);
                    DownloadSegment segment = new DownloadSegment(this, item, progress);
                    segments[0] = segment;

                    // A cancel that came before the segment existed fails the download here
                    boolean successed = !cancelled && segment.copyStream(progress, body, destFile, chunked);
                    onSegmentFinished(successed);
                }
                else
                {
                    for (int i = 0; i < this.threadCount; i++)
                    {
                        TransferProgress progress = (TransferProgress) this.segmentItems.get(i);
                        DownloadSegment segment = new DownloadSegment(this, item, progress);
                        
                        this.segments[i] = segment;
                        // Each segment runs on its own; results arrive later through
                        // onSegmentFinished.
                        segment.start();
                    }
                }
            }
            else
            {
                // A response that is not successful fails the item without touching the
                // destination file.
                item.setStatus(TransferStatus.FAILED);
                getDatabase().updateStatus(item.getId(), TransferStatus.FAILED);
                
                reportResult(item, false);
            }
        }
        catch (Exception e)
        {
            log.error("Download Error: " + e.getMessage());
            item.setStatus(TransferStatus.FAILED);
            getDatabase().updateStatus(item.getId(), TransferStatus.FAILED);
            
            reportResult(item, false);
        }
        finally
        {
            if (request != null)
            {
                request.abort();
            }
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Adds each chunk to the shared total and keeps the item's in-memory sizes current. Every 30th
     * call saves the total and this segment's position and resets the counter to 0, which also
     * passes the notify check, so the listener is told on every third call.
     */
    public synchronized void onSegmentProgress(TransferProgress progress, int bytesRead, long progressLength)
    {
        this.downloadedBytes += bytesRead;
        this.progressLength = progressLength;
        
        this.notifyCounter++;
        
        // Persist progress periodically rather than on every chunk
        if (this.notifyCounter % PROGRESS_SAVE_INTERVAL == 0)
        {
            getDatabase().updateCurrentSize(item.getId(), downloadedBytes);
            getProgressDao().updateCurrentPos(progress.getId(), progress.getCurrentPos());
            this.notifyCounter = 0;
        }
        
        item.setCurrentSize(downloadedBytes);
        // Uses the segment-reported length when the server gave no total size.
        item.setTotalSize(getProgressLength());
        
        if (listener != null)
        {
            if ((this.notifyCounter % PROGRESS_NOTIFY_INTERVAL) == 0)
            {
                listener.onItemUpdated(item);
            }
        }
    }
    
    /**
     * A failed segment cancels all the others and marks the item FAILED at once, but the final
     * status and result are still sent only after the last segment reports.
     */
    public synchronized void onSegmentFinished(boolean successed)
    {
        if (!successed)
        {
            cancel();
            getDatabase().updateStatus(item.getId(), TransferStatus.FAILED);
        }
        
        this.finishedSegments++;
        
        if (allSegmentsDone())
        {
            log.debug("Download completed. ");
            
            item.setCurrentSize(this.downloadedBytes);
            // The final status comes from each segment's own completion state, not from the flag
            // passed to this call.
            successed = allSegmentsSucceeded();

            item.setStatus(successed ? TransferStatus.SUCCESSED : TransferStatus.FAILED);
            getDatabase().updateStatus(item.getId(), item.getStatus());
            saveSegments();
            
            if (listener != null)
            {
                listener.onItemUpdated(item);
            }
            
            reportResult(item, successed);
        }
        else
        {
            log.debug("Part of the download is complete. ");
        }
    }
    
    @Override
    public void cancel()
    {
        // Set before the segments are checked, so a cancel that comes before the segments exist
        // still stops the single-segment copy.
        this.cancelled = true;
        if (this.segments != null)
        {
            for (int i = 0; i < this.segments.length; i++)
            {
                this.segments[i].cancel();
            }
        }
    }

    /**
     * Prefers the known total size; with none, returns the length last reported by a segment.
     */
    public long getProgressLength() 
    {
        return (totalSize <= 0) ? progressLength : totalSize;
    }
}
