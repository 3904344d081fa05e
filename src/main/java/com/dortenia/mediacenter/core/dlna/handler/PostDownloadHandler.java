/*
 * Saves the body of a request under /postdownload as a file in the directory given by the control
 * point's media types format. The control point comes from the context attribute "controlpoint" on
 * each call and is kept in a field. The first path segment names the file. It is resolved against
 * the base directory and refused with 403 when its canonical path falls outside. The body is then
 * written, and the status gives the result: 200 written, 500 write failed, 404 name or media types
 * missing.
 */
package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.DlnaControlPoint;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.http.HttpFileHandler;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.protocol.HttpContext;

/**
 * This handler handles download request.
 */
public class PostDownloadHandler extends HttpFileHandler
{
    /**
     * The logger.
     */
    private LoggingFacade logger;

    /**
     * The control point.
     */
    private DlnaControlPoint controlPoint;

    /**
     * Creates a new instance of <code>PostDownloadHandler<code>.
     */
    public PostDownloadHandler()
    {
        super();
        logger = LoggerFactory.getLogger(getClass());
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.dortenia.mediacenter.core.http.HttpFileHandler#handleRequest(com.dortenia.mediacenter.core.http.HttpRequest,
     *      com.dortenia.mediacenter.core.http.HttpResponse, org.apache.http.protocol.HttpContext)
     */
    @Override
    protected boolean handleRequest(HttpRequest request, HttpResponse response,
            HttpContext context)
    {
        // The field is reassigned on every request, so it always holds the control point of the
        // latest call.
        controlPoint = (DlnaControlPoint) context
            .getAttribute("controlpoint");
        MediaTypes mediaTypes = controlPoint
            .getDispatcher().getMediaTypes();
        // names[0] becomes the file name under mediaTypes.getFormat(); later segments are ignored.
        String[] names = splitPath(request, "/postdownload", null);
        if ((names != null) && (names.length > 0) && (mediaTypes != null)
                && (mediaTypes.getProfile() != null))
        {
            String path = mediaTypes.getFormat() + File.separator
                    + names[0];
            logger.debug("DownLoad Request. Save path = " + path);

            File target = new File(path);
            // For example, with base "media" the name "../x" canonicalises outside "media/", so
            // 403 is sent and the body is never read.
            if (!isWithin(new File(mediaTypes.getFormat() + File.separator), target))
            {
                response.setStatusCode(403);
                return true;
            }

            InputStream is = request.getContentInputStream();
            long length = request.getContentLength();
            boolean chunked = request.isChunked();

            // Send back response.
            if (FileUtils.writeStreamChunked(is, length, target,
                null, chunked))
            {
                response.setStatusCode(200);
            }
            else
            {
                response.setStatusCode(500);
            }
        }
        else
        {
            // 404 covers a missing name, missing media types, or media types without a profile.
            response.setStatusCode(404);
        }

        // Every branch returns true, so the request counts as handled even after a 403, 404 or
        // 500.
        return true;
    }

    /**
     * Canonical paths resolve "." and ".." before the prefix test. The appended separator stops
     * base "/media" from matching "/media2/x". An IOException during canonicalisation counts as
     * outside.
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
