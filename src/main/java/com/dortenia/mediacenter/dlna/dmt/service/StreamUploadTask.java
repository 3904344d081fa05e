/*
 * Uploads an item's source to its destination URI with a streamed POST, reading the source either
 * from an HTTP URL fetched with GET or from a local file. The task passes itself as the request's
 * transfer listener, so the request reports start, progress and completion back through onStarted,
 * onProgress and onFinished. onStarted stores the transfer handle that cancel() later uses, and
 * onFinished writes the final status and reports the result to both the listener and the task
 * callback. Failures found before or while sending end in onFinished(false) as well.
 */
package com.dortenia.mediacenter.dlna.dmt.service;

import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.http.HttpUploadRequest;
import com.dortenia.mediacenter.core.http.HttpStatusUtils;
import com.dortenia.mediacenter.core.http.TransferHandle;
import com.dortenia.mediacenter.core.http.TransferListener;
import com.dortenia.mediacenter.core.util.HttpClientFactory;
import com.dortenia.mediacenter.dlna.dmt.TransferTask;
import com.dortenia.mediacenter.dlna.dmt.database.TransferDatabase;
import com.dortenia.mediacenter.dlna.dmt.database.TransferProgressDao;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class StreamUploadTask extends TransferTask implements TransferListener
{
    public static final LoggingFacade log = LoggerFactory.getLogger(StreamUploadTask.class);
    
    /**
     * Set only by onStarted; until then there is nothing for cancel() to stop.
     */
    private TransferHandle handle;
    
    public StreamUploadTask(TransferDatabase database, TransferProgressDao progressDao)
    {
        super(database, progressDao);
    }

    /**
     * Builds a POST whose body is streamed from the given input with the given length and whose
     * progress goes to the given listener.
     */
    private HttpUploadRequest buildRequest(InputStream body, long length, TransferListener listener)
    {
    	HttpUploadRequest request = new HttpUploadRequest();
    	
    	request.setTransferListener(listener);
    	
    	request.setContentLength(length);
    	request.setContentInputStream(body);
    	
    	request.setMethod("POST");
    	request.setHeader("Accept", "*/*");
    	request.setHeader("User-Agent", "DLNADOC/1.50");
    	request.setContentType("application/x-www-form-urlencoded");
        request.setHeader("Cache-Control", "no-store,no-cache");
        request.setHeader("Pragma", "no-cache");
    	request.setHeader("Expect", "100-continue");
    	
    	return request;
    }
    
    private void startUpload()
    {
        String fromUrl = item.getSourceUri();
        
        // Sources starting with "http" are fetched remotely, anything else is treated as a local file
        if (StringUtils.isEmpty(fromUrl))
        {
            onFinished(false);
        }
        else if (fromUrl.length() > "http".length() && "http".equalsIgnoreCase(fromUrl.substring(0, "http".length())))
        {
            uploadFromUrl();
        }
        else
        {
            uploadFromFile();
        }
    }
    
    private void uploadFromUrl()
    {
        HttpClient client = HttpClientFactory.createHttpClient();
        HttpGet request = null;
        
        try
        {
            request = new HttpGet(item.getSourceUri());
            HttpResponse response = client.execute(request);
            
            if (HttpStatusUtils.isSuccessful(response.getStatusLine().getStatusCode()))
            {
            	HttpEntity entity = response.getEntity();
            	InputStream body = entity.getContent();
            	// May be negative when the server sends no length; it is still passed to the
            	// upload request, but only a positive value is stored as the total size.
            	long contentLength = entity.getContentLength();
            	
            	Map<String, Object> values = new HashMap<String, Object>();
            	if (contentLength > 0)
            	{
                	values.put("total_size", contentLength);
            	}
            	
            	if (item.getMimeType() == null && entity.getContentType() != null)
            	{
            	    values.put("mime_type", entity.getContentType().getValue());
            	}
            	
            	values.put("last_modified", System.currentTimeMillis());
            	getDatabase().updateFields(item.getId(), values);
            	
                // The source body is streamed straight into the POST; the finally block aborts the
                // GET and shuts down its connection manager once send returns.
                buildRequest(body, contentLength, this).send(item.getDestUri());
            }
            else
            {
                onFinished(false);
            }
        }
        catch (Exception e)
        {
            log.error("Upload failed. " + e.getMessage());
            onFinished(false);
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
    
    private void uploadFromFile()
    {
        File file = new File(item.getSourceUri());
        
        // A missing source file ends the upload as a failure without touching the database row.
        if (!file.exists())
        {
            onFinished(false);
        }
        else
        {
            Map<String, Object> values = new HashMap<String, Object>();
            // Size and file name come from the local file before the upload starts.
            values.put("total_size", file.length());
            values.put("filename", file.getName());
            
            if (StringUtils.isEmpty(item.getTitle()))
            {
                values.put("title", file.getName());
            }
            
            values.put("last_modified", System.currentTimeMillis());
            getDatabase().updateFields(item.getId(), values);
            
            try
            {
                buildRequest(new FileInputStream(file), file.length(), this).send(item.getDestUri());
            }
            catch (Exception e)
            {
                log.error("Upload failed. " + e.getMessage());
                onFinished(false);
            }
        }
    }
    
    @Override
    public void start()
    {
        startUpload();
    }

    /**
     * Keeps only the in-memory current size up to date; the database is updated just once, when
     * the upload finishes.
     */
    @Override
    public void onProgress(long finished, long total) 
    {
    	item.setCurrentSize(finished);
    	
    	if (listener != null)
    	{
    		listener.onItemUpdated(item);
    	}
    }
    
	/**
	 * Stores the handle for cancel(), marks the item TRANSFERING in memory and in the database,
	 * and tells the listener that no existing file is involved.
	 */
	@Override
	public void onStarted(TransferHandle handle, long totalSize) 
	{
		this.handle = handle;
		
		item.setTotalSize(totalSize);
		item.setStatus(TransferStatus.TRANSFERING);
    	getDatabase().updateStatus(item.getId(), TransferStatus.TRANSFERING);
    	
    	if (listener != null)
    	{
    		listener.onItemStarted(item, false);
    	}
	}
	
	/**
	 * Called both by the upload request and directly by this task on earlier failures. On success
	 * the stored current size is set to the total size, so a finished item shows as fully
	 * transferred.
	 */
	@Override
    public void onFinished(boolean successed)
    {
        item.setStatus(successed ? TransferStatus.SUCCESSED : TransferStatus.FAILED);
        getDatabase().updateStatus(item.getId(), item.getStatus());
        if (successed)
        {
        	getDatabase().updateCurrentSize(item.getId(), item.getTotalSize());
        }
        
        if (listener != null)
        {
            listener.onItemFinished(item, successed);
        }
        
        callback.onFinished(successed);
    }
    
    @Override
    public void cancel()
    {
        if (handle != null)
        {
        	handle.cancel();
        }
    }
}
