package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRequestHandler;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.template.TemplateRenderer;

import org.apache.http.protocol.HttpContext;

/**
 * This http request handler is used to serve service description request. 
 */
public class ServiceDescriptionHandler extends HttpRequestHandler
{

    /**
     * The logger.
     */
    private LoggingFacade logger;

    /**
     * Creates a new instance of <code>ServiceDescriptionHandler</code>.
     */
    public ServiceDescriptionHandler()
    {
        logger = LoggerFactory.getLogger(ServiceDescriptionHandler.class);
    }

    /* (non-Javadoc)
     * @see com.dortenia.mediacenter.core.http.HttpRequestHandler#handleRequest(com.dortenia.mediacenter.core.http.HttpRequest, com.dortenia.mediacenter.core.http.HttpResponse, org.apache.http.protocol.HttpContext)
     */
    @Override
    protected boolean handleRequest(HttpRequest request, HttpResponse response, HttpContext context)
    {
        String resourcePath = "/serviceDescription";

        // The first segment after "/serviceDescription" is the service id that selects the
        // template.
        String[] sServiceNames = splitPath(request, resourcePath, null);
        String sServiceId = sServiceNames[0];
        
        // For example, id "ContentDirectory" renders
        // "com/dortenia/mediacenter/core/config/serviceDescription-ContentDirectory.ftl" with a
        // null model.
        if(null != sServiceId)
        {
            // Generate service description based on template.
            String sDesc = TemplateRenderer.render("com/dortenia/mediacenter/core/config/" +
            		"serviceDescription-" + sServiceId + ".ftl", null);
            
            // Set constructed service description in response.
            if (null != sDesc)
            {
                response.setContentString(sDesc);
                response.setContentType("text/xml; charset=\"utf-8\"");
                response.setStatusCode(200);
            }
            else
            {
                // A null render result is treated as an unsupported service.
                response.setStatusCode(404);
                logger.debug(String.format("Service with name %s is not supported, "
                    + "sending back 404 error", sServiceId));
            }
        }
        else
        {
            // 400 is returned only when no id segment is present.
            response.setStatusCode(400);
        }

        return true;
    }
}
