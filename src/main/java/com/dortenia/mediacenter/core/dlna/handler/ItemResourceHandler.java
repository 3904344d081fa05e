package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.handler.transfer.ResourceTransferListener;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.ItemObject;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRequestHandler;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.dlna.device.ItemDevice;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.protocol.HttpContext;

/**
 * This class handles resource request sent by control point.
 */
public class ItemResourceHandler extends HttpRequestHandler
{
    /**
     * The logger.
     */
    private LoggingFacade logger;

    /**
     * Creates a new instance of <code>ItemResourceHandler<code>.
     */
    public ItemResourceHandler()
    {
        super();
        logger = LoggerFactory.getLogger(getClass());
    }

    /**
     * Sends the content of this Item object.
     * 
     * @return always false.
     */
    private boolean serveStream(HttpRequest request, HttpResponse response,
            ItemObject item, DlnaDevice dlnaDevice)
    {
        long length = item.getContentLength();
        String mimeType = item.getMimeType();
        InputStream is = item.getContentInputStream();

        // Never set to true, so GET requests always report false to handleRequest.
        boolean success = false;
        if (((length > 0) && (mimeType.length() > 0) && (is != null)))
        {
            // Set the mime-type for this object.
            response.setContentType(mimeType);
            response.setStatusCode(200);
            response.setContentInputStream(is);

            // A Range request gets that part, e.g. "bytes=100-" of 1000 bytes gives 100-999; a
            // range that selects nothing is ignored and the whole content sent.
            long first = 0;
            long count = length;
            long last = request.getContentRangeLastPosition();
            last = (last < 0 || last >= length) ? length - 1 : last;
            if (request.hasContentRange() && request.getContentRangeFirstPosition() <= last)
            {
                first = request.getContentRangeFirstPosition();
                count = last - first + 1;
                response.setStatusCode(206);
                response.setContentRange(first, last, length);
            }
            response.setContentLength(count);
            
            // The status, headers and stream body go out here; an invalid item instead gets
            // returnErrorResponse.
            request.getConnection().postResponse(response, first, count, false);
        }
        else
        {
            // We don't have the item.
            request.returnErrorResponse();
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

        return success;
    }

    /**
     * Sends the headers associated with this Item object.
     * 
     * @return true if the headers were set.
     */
    private boolean serveHeaders(HttpRequest request, HttpResponse response,
            ItemObject item, DlnaDevice dlnaDevice)
    {
        // true only when valid headers were set; no body is attached for HEAD.
        boolean success = false;
        // Get the item length and mime-type.
        long length = item.getContentLength();
        String mimeType = item.getMimeType();

        // If they are okay
        if ((length > 0) && (mimeType.length() > 0))
        {
            // Set the mime-type.
            response.setContentType(mimeType);
            response.setStatusCode(200);
            response.setContentLength(length);

            // Set only when length is positive and the mime type is non-empty. mimeType must be
            // non-null.
            success = true;
        }
        else
        {
            // We don't have the item.
            request.returnErrorResponse();
        }

        return success;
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
        boolean success = true;

        DlnaDevice dlnaDevice = (DlnaDevice) context
            .getAttribute("dlna_device");
        
        // Only ItemDevice instances serve items; any other device gets an error response and
        // false.
        if (!(dlnaDevice instanceof ItemDevice))
        {
            request.returnErrorResponse();
            success = false;
        }
        else
        {
            // Get the content directory service.
            ContentDirectory cds = (ContentDirectory)
                (dlnaDevice.getServiceController(
                ServiceType.ContentDirectory.getId()));
            
            // Get item id from the http resource path.
            String id = request.getParameterList().getParameter("id");

            // The id comes from the "id" query parameter; a query "id=12" gives "12".
            ContentObject object = cds.findContentNodeById(id);
            // An unknown id and an object that is not an ItemObject get the same error response.
            if(null == object)
            {
                request.returnErrorResponse();
                success = false;
            }
            else if (!(object instanceof ItemObject))
            {
                request.returnErrorResponse();
                success = false;
            }
            else
            {
                ItemObject item = (ItemObject) object;

                // Handle GET request.
                if (request.isGetRequest())
                {
                    // A new listener is added on every GET or HEAD, not replaced.
                    addTransferListener(new ResourceTransferListener());
                    success = serveStream(request, response, item, dlnaDevice);
                    logger.debug("Receive Resource Get Request ...");
                }
                else if (request.isHeadRequest())
                {
                    // Handle HEAD request.
                    addTransferListener(new ResourceTransferListener());
                    success = serveHeaders(request, response, item, dlnaDevice);
                    logger.debug("Receive Resource Head Request ...");
                }
            }
        }

        // false after any error response and after every GET. Other methods return true without a
        // response being set.
        return success;
    }
}
