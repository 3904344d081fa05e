package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRequestHandler;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.xml.XmlElement;

import org.apache.http.protocol.HttpContext;

/**
 * This class handles device/service description request sent by control point.
 */
public class DeviceDescriptionHandler extends HttpRequestHandler
{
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
        String reqPath = request.getUri();
        String hostname = request.getHostName();

        String sDescription = null;

        DlnaDevice dlnaDevice = (DlnaDevice) context
                .getAttribute("dlna_device");
        String deviceDescPath = dlnaDevice.getDescriptionPath();

        // This is a suffix match, so any URI ending in the device description path gets the device
        // description.
        if (reqPath.endsWith(deviceDescPath))
        {
            // Device description for this device
            sDescription = dlnaDevice.describe(hostname);
        }
        else
        {
            // Get the device, if any, associated with this request.
            // If the device is located, send its description
            Device device = dlnaDevice.getDeviceByUri(reqPath);
            if (device != null)
            {
                // For the root device, the device's description is inserted before
                // the last closing tag of the root element; otherwise only the
                // device's description is sent.
                boolean bRootDevice = device.getNotificationType().endsWith("upnp:rootdevice");
                XmlElement root = dlnaDevice.getRootNode();

                StringBuilder xmlDescription = new StringBuilder();
                // The prolog declares utf-8 to match the content type set below.
                xmlDescription.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                xmlDescription.append("\n");
                
                if (bRootDevice)
                {
                    xmlDescription.append(root.toXmlString("utf-8", false));

                    // The device's description is inserted before the last closing tag. For
                    // "<root>...</root>", it becomes the final child of root.
                    int nPos = xmlDescription.lastIndexOf("</");
                    xmlDescription.insert(nPos, device.getDescription());
                }
                else
                {
                    xmlDescription.append(device.getDescription());
                }

                sDescription = xmlDescription.toString();
            }
        }

        // If the description wasn't found so far, just assume it's a device
        // description regardless on what was requested.
        if (sDescription == null)
        {
            sDescription = dlnaDevice.describe(hostname);
        }

        // Send back a content string.
        response.setContentString(sDescription);

        // Always 200, because an unmatched path falls back to the device description.
        response.setStatusCode(200);
        response.setContentType("text/xml; charset=\"utf-8\"");
        
        return true;
    }
}
