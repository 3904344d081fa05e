package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRequestHandler;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.upnp.DeviceIcon;

import org.apache.http.protocol.HttpContext;

/**
 * This class handles upnp icon request sent by control point.
 */
public class DeviceIconHandler extends HttpRequestHandler
{
    /**
     * The logger.
     */
    private LoggingFacade logger;

    /**
     * Creates a new instance of <code>DeviceIconHandler</code>.
     */
    public DeviceIconHandler()
    {
        super();
        logger = LoggerFactory.getLogger(DeviceIconHandler.class);
    }

    /* (non-Javadoc)
     * @see com.dortenia.mediacenter.core.http.HttpRequestHandler#handleRequest(com.dortenia.mediacenter.core.http.HttpRequest, com.dortenia.mediacenter.core.http.HttpResponse, org.apache.http.protocol.HttpContext)
     */
    @Override
    protected boolean handleRequest(HttpRequest request, HttpResponse response,
            HttpContext context)
    {
        // Stays true on every path, so the request always counts as handled, including for a 404.
        boolean handled = true;
        String iconId = null;        

        // Process the request for upnp icon.
        String reqPath = "/icon";
        // The array is dereferenced without a null check. Exactly one segment after "/icon" names
        // the icon.
        String[] reqParts = splitPath(request, reqPath, null);
        // More than one segment is not a known icon path and gets 404.
        if (reqParts.length > 1)
        {
            response.setStatusCode(404);
        }
        else
        {
            iconId = reqParts[0];
            if (null != iconId)
            {
                logger.debug(String.format("Device icon request received for icon %s", iconId));

                // Locate the respond icon.
                DlnaDevice dlnaDevice = (DlnaDevice)context.getAttribute("dlna_device");
                // The device comes from the "dlna_device" context attribute; a null icon falls
                // through to the 404 below.
                DeviceIcon icon = dlnaDevice.getIcon(iconId);
                    
                // If the icon is successfully located, series its image bytes back.
                if (icon != null)
                {
                    // Set response content.
                    response.setContent(icon.getData());
    
                    // Set the response header.
                    response.setContentType(icon.getMimeType());
    
                    // Set response status code.
                    response.setStatusCode(200);
    
                    // Returns early so the 404 after this block does not overwrite the 200.
                    return handled;
                }
            }
            
            // Or else, return a 404 response.
            response.setStatusCode(404);
        }
        return handled;
    }

}
