/*
 * Handles SetNextAVTransportURI by recording the next URI and its metadata on a NextUriResponse
 * wrapped around this action. Nothing is played or queued here, and the instance ID only appears
 * in the debug log.
 */
package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.SetNextAVTransportURIRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.NextUriResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * SetNextAVTransportURI的Action
 */
public class SetNextAVTransportURIAction
        extends SetNextAVTransportURIRequest {

    // /////////////////////////////////////////////
    // variables
    // /////////////////////////////////////////////
    private LoggingFacade logger = LoggerFactory.getLogger(GetDeviceCapabilitiesAction.class);

    // /////////////////////////////////////////////
    // constructors
    // /////////////////////////////////////////////
    public SetNextAVTransportURIAction(ActionMessage actionMessage) {
        super(actionMessage);
    }

    /**
     * Only stores the next URI and its metadata through NextUriResponse; the player controller is
     * not called. Returns false if either setter fails, otherwise true.
     */
    @Override
    public boolean canHandle(ControlSession session, DlnaService service) {

        // These values are read before logging, so the logged values are exactly what the response
        // setters receive.
        String uri = getNextUri();
        String id = getInstanceId();
        String metadata = getNextUriMetaData();

        logger.debug("SetNextAVTransportURI: Id = " + id + "  uri = " + uri);
        logger.debug("MetaData = " + metadata);

        NextUriResponse response = new NextUriResponse(this);

        // The check short-circuits: when the URI setter fails, the metadata setter is never
        // called.
        if (!(response.setNextAVTransportUri(uri))
                || !(response.setNextAVTransportUriMetaData(metadata))) {
            return false;
        }

        return true;
    }
}
