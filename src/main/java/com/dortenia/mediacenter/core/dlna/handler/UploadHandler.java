/*
 * Writes an uploaded request body into the file behind a content directory FileItem, then detaches
 * that item from the tree. The item is looked up by the "id" query parameter of the request URI
 * through the ContentDirectory service of the device in the context attribute "dlna_device". An
 * item that has its own file is overwritten at that path. An item without one is written as its
 * title under the media types format directory and must stay inside it. A successful write is
 * passed to MediaCenterPaths.scanFile. The item is removed whenever a runtime with media types
 * exists, whether the write succeeded or not.
 */
package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.http.HttpFileHandler;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.util.FileUtils;
import com.dortenia.mediacenter.core.util.HttpClientFactory;
import com.dortenia.mediacenter.core.util.MediaCenterPaths;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.protocol.HttpContext;

public class UploadHandler extends HttpFileHandler
{

    /* (non-Javadoc)
     * @see com.dortenia.mediacenter.core.http.HttpFileHandler#handleRequest(com.dortenia.mediacenter.core.http.HttpRequest, com.dortenia.mediacenter.core.http.HttpResponse, org.apache.http.protocol.HttpContext)
     */
    @Override
    protected boolean handleRequest(HttpRequest request, HttpResponse response, HttpContext context)
    {
        String uri = request.getUri();

        // Get device and associated services.
        DlnaDevice dlnaDevice = (DlnaDevice)context.getAttribute("dlna_device");
        ContentDirectory cds = (ContentDirectory)
            (dlnaDevice.getServiceController(ServiceType.ContentDirectory.getId()));

        // Get item id from the http resource path.
        String id = HttpClientFactory.parseParameters(uri).getParameter("id");

        // Get the item according to the id.
        ContentObject object = cds.findContentNodeById(id);
        if ((object != null) && (object instanceof FileItem))
        {
            FileItem item = (FileItem)object;
            
            InputStream in = request.getContentInputStream();
            long length = request.getContentLength();
            // A content length of zero or below falls back to the item's recorded size. For
            // example, a length of -1 with a 5000-byte item passes 5000 to the writer.
            if (length <= 0)
            {
                length = item.getFileSize();
            }

            DlnaRuntime runtime = dlnaDevice.getRuntime();
            if ((null != runtime) && (null != runtime.getMediaTypes()))
            {
                String path = null;                
                File baseDir = null;
                // Items backed by a file leave baseDir null, so the directory check below is
                // skipped for them.
                if (item.getFile() != null)
                {
                    path = item.getFile().getPath();
                }
                else
                {
                    String format = runtime.getMediaTypes().getFormat();
                    baseDir = new File(format + File.separator);
                    // The title becomes the file name. A title such as "../x" is therefore stopped
                    // only by the isWithin test below.
                    path = format + File.separator + object.getTitle();
                }
        
                File file = new File(path);
    
                // Because of the short-circuit, a target outside baseDir never reaches
                // writeStreamChunked, so nothing is read or written and the status is 500.
                boolean bSuccess = ((baseDir == null) || isWithin(baseDir, file))
                    && FileUtils.writeStreamChunked(in, length, file, null, request.isChunked());
                if (bSuccess)
                {
                    // Scanning happens only after a successful write, so a failed upload never
                    // reaches scanFile.
                    MediaCenterPaths.scanFile(runtime.getContext(), file);
        
                    response.setStatusCode(200);
                }
                else
                {
                    response.setStatusCode(500);
                }
    
                //
                // Remove the item from its parent, and the parent from its
                // own parent once it has no children left.
                //
                XmlElement xml = item.getParent();
                // This removal runs after both 200 and 500. It prunes at most one empty level: the
                // grandparent is not checked once the parent is removed.
                if (xml != null)
                {
                    xml.removeChild(item);
        
                    if (xml.getChildCount() == 0)
                    {
                        XmlElement parent = xml.getParent();
                        if (parent != null)
                        {
                            parent.removeChild(xml);
                        }
                    }
                }
            }
            else
            {
                // Without a runtime or media types nothing is written, and the item stays in the tree.
                response.setStatusCode(500);
            }
        }
        else
        {
            response.setStatusCode(404);
        }

        // The request is always reported handled, including the 404 for an unknown id or a
        // non-file item.
        return true;
    }

    /**
     * Canonical prefix test with a trailing separator, the same as in the download handler. A
     * canonicalisation failure is treated as outside the base.
     */
    private static boolean isWithin(File baseDir, File file)
    {
        try
        {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
            {
                basePath += File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
