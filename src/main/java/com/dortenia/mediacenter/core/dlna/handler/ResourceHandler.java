package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.DlnaControlPoint;
import com.dortenia.mediacenter.core.dlna.handler.transfer.ResourceTransferListener;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.ItemObject;
import com.dortenia.mediacenter.core.http.HttpConnection;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRequestHandler;
import com.dortenia.mediacenter.core.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.http.protocol.HttpContext;

/**
 * This class handles resource request sent by control point.
 */
public class ResourceHandler extends HttpRequestHandler
{
    /**
     * The logger.
     */
    private LoggingFacade logger;

    /**
     * The control point instance.
     */
    private DlnaControlPoint controlPoint;

    /**
     * Creates a new instance of <code>ResourceHandler<code>.
     */
    public ResourceHandler()
    {
        super();
        logger = LoggerFactory.getLogger(getClass());
    }

    /**
     * Sends the response body, honouring a requested content range.
     */
    private boolean handleRange(HttpRequest request, HttpResponse response)
    {
        // The connection is used only to post the 416 reply; normal bodies go through streamBody.
        HttpConnection conn = request.getConnection();

        // Get the content length.
        long sendLength = 0;
        long offset = 0;
        long length = response.getContentLength();

        // Handle the ranges.        
        if (request.hasContentRange())
        {
            // Positions are inclusive byte indexes into the content.
            offset = request.getContentRangeFirstPosition();
            long maxPos = request.getContentRangeLastPosition();
            // A last position of 0 or below means the end of the content. For length 1000 it
            // becomes 999.
            maxPos = (maxPos > 0) ? maxPos : length - 1;                    

            // Exceeded the range of the value: the last byte is at length - 1.
            if (offset >= length || maxPos >= length)
            {
                response.setStatusCode(416);
                response.setContentLength(0L);

                // The 416 path sends through the connection directly and skips streamBody, so no
                // body bytes follow.
                return conn.postResponse(response, 0, 0, true);

            }
            
            // For example, offset 100, maxPos 199 and length 1000 give the range 100-199/1000 with
            // status 206.
            response.setContentRange(offset, maxPos, length);
            response.setStatusCode(206);
            // Both ends are inclusive: 199 - 100 + 1 = 100 bytes.
            sendLength = maxPos - offset + 1;
        }
        else
        {
            // Without a range the whole content is sent, starting at offset 0.
            sendLength = length;
        }

        return streamBody(request, response, offset, sendLength);
    }

    /**
     * Writes the response header and {@code length} bytes of the body,
     * starting at {@code offset}.
     */
    private boolean streamBody(HttpRequest request, HttpResponse response,
            long offset, long length)
    {
        // Set the date header.
        response.setDate(Calendar.getInstance());

        // Get the body stream.
        InputStream is = response.getContentInputStream();
        // The header and body are written by hand on the raw connection stream, not through a
        // response writer.
        OutputStream os = request.getConnection().getOutputStream();

        boolean success = true;
        try
        {
            // Set the header datas.
            response.setContentLength(length);

            // Send back the response header.
            os.write(response.getHeaderString().getBytes());
            // This blank line ends the header section; body bytes must come only after it.
            os.write("\r\n".getBytes());

            boolean chunked = response.isChunked();
            
            // Moves the stream to the first byte of the requested range before anything is read.
            // skip may move fewer bytes than asked, so it is called until offset is reached.
            long skipped = 0;
            while (skipped < offset)
            {
                long n = is.skip(offset - skipped);
                if (n <= 0)
                {
                    break;
                }
                skipped += n;
            }

            // The buffer is 128 KiB. toRead is capped at the remaining length so no read passes
            // the range end; for example, length 100 gives toRead 100.
            byte[] buf = new byte[131072];
            long toRead = buf.length < length ? buf.length : length;

            // Read data from file buffer.
            long totalByte = 0;
            
            int numByteRead = 0;
            int readStep = 0;
            // Up to 6 sleeps of 600 ms, so at most 3.6 s of waiting before each chunk while the
            // control point reports enabled.
            final int maxReadStep = 6;
            final long waitTime = 600;
            
            numByteRead = is.read(buf, 0, (int) toRead);
            
            // Stops at end of stream (read returns -1) or once length bytes have been sent,
            // whichever comes first.
            while ((numByteRead > 0) && (totalByte < length))
            {
                // Paused, give back cpu
                while (controlPoint.isEnabled() && (readStep < maxReadStep))
                {
                    Thread.sleep(waitTime);
                    readStep++;
                }

                // Send one part of the data.
                if (chunked)
                {
                    // In chunked mode each chunk starts with its size in hex; for example, 131072
                    // bytes gives "20000".
                    os.write(Long.toHexString(numByteRead).getBytes());
                    os.write("\r\n".getBytes());
                }
                os.write(buf, 0, numByteRead);
                if (chunked)
                {
                    os.write("\r\n".getBytes());
                }

                // Update total send stat.
                totalByte += numByteRead;
                // For example, with length 300000 and two full buffers sent (totalByte 262144),
                // the next read asks for 37856 bytes.
                toRead = (buf.length < (length - totalByte)) ? buf.length
                        : (length - totalByte);

                // Read data from file buffer.
                numByteRead = is.read(buf, 0, (int) toRead);
                // Resetting the counter lets the wait loop run again before the next chunk.
                readStep = 0;
            } // while serve file.
              
            // Send end-of-body in case of chunked encoding
            if (chunked)
            {
                // A zero-size chunk marks the end of a chunked body.
                os.write("0".getBytes());
                os.write("\r\n\r\n".getBytes());
            }

            os.flush();
        }
        catch (Exception e)
        {
            // Connection closed by remote host.
            success = false;
        }

        // Any exception during writing, sleeping or reading returns false. The header and part of
        // the body may already be on the wire.
        return success;
    }

    /**
     * Sends the Item object associated with the request.
     * 
     * @param request
     *            the http request object.
     * @param response
     *            the http response object.
     * @param item
     *            the Item associated with the request.
     * @return false if the item was sent, true if it could not be served.
     */
    private boolean serveItem(HttpRequest request, HttpResponse response,
            ItemObject item)
    {
        long length = item.getContentLength();
        String mimeType = item.getMimeType();
        InputStream is = item.getContentInputStream();

        // keepAlive stays true only on the 400 path; after a body is streamed it is false.
        boolean keepAlive = true;
        // mimeType must be non-null here. An empty mime type, a non-positive length or a missing
        // stream all give 400.
        if (((length > 0) && (mimeType.length() > 0) && (is != null)))
        {
            // Set the mime-type for this object.
            response.setContentType(mimeType);
            response.setStatusCode(200);
            response.setContentLength(length);
            response.setContentInputStream(is);

            // handleRange writes the header and body itself. Its result is not passed on.
            handleRange(request, response);

            // No persistent connection.
            keepAlive = false;
        }
        else
        {
            // We don't have the item.
            response.setStatusCode(400);
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return keepAlive;
    }

    /**
     * Sends the headers associated with this Item object.
     * 
     * @param request
     *            the http request object.
     * @param response
     *            the http response object.
     * @param item
     *            the Item associated with the request.
     */
    private void sendItemHeaders(HttpRequest request, HttpResponse response,
            ItemObject item)
    {
        // Get the item length and mime-type.        
        long length = item.getContentLength();
        // The same checks as a GET apply, but no stream is required because a HEAD reply carries
        // no body.
        String mimeType = item.getMimeType();

        // If they are okay
        if ((length > 0) && (mimeType.length() > 0))
        {
            // Set the mime-type.
            response.setContentType(mimeType);
            response.setStatusCode(200);
            response.setContentLength(length);

        }
        else
        {
            // We don't have the item.
            response.setStatusCode(400);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dortenia.mediacenter.core.http.HttpRequestHandler#handleRequest(com.dortenia.mediacenter.core.http.HttpRequest,
     *      com.dortenia.mediacenter.core.http.HttpResponse, org.apache.http.protocol.HttpContext)
     */
    @Override
    protected boolean handleRequest(HttpRequest request, HttpResponse response,
            HttpContext context)
    {
        // The control point is taken from the context per request. streamBody later reads it to
        // decide whether to pause.
        controlPoint = (DlnaControlPoint) context
            .getAttribute("controlpoint");
        // names[0] is the object id used for lookup in the control point.
        String[] names = splitPath(request, "/localresource", null);

        if ((names != null) && (names.length > 0) && (StringUtils.isNotEmpty(names[0])))
        {
            String objectId = names[0];

            ContentObject object = controlPoint.findObject(objectId);
            // Unknown ids and objects that are not items both get 400.
            if ((object != null) && (object.isItem()))
            {
                ItemObject item = (ItemObject) object;

                // Handle GET request.
                if (request.isGetRequest())
                {
                    // A new listener replaces the previous one before each GET or HEAD is served.
                    setTransferListener(new ResourceTransferListener());
                    boolean send = serveItem(request, response, item);
                    logger.debug("Receive Resource Get Request ...");
                    return send;
                }
                else if (request.isHeadRequest())
                {
                    // Handle HEAD request.
                    setTransferListener(new ResourceTransferListener());
                    sendItemHeaders(request, response, item);
                    logger.debug("Receive Resource Head Request ...");
                }
            }
            else
            {
                // We didn't find the item.
                response.setStatusCode(400);
            }
        }
        else
        {
            // A missing or empty id segment gives 404. Methods other than GET and HEAD set no
            // status at all.
            response.setStatusCode(404);
        }

        return true;
    }
}
