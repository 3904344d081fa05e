/*
 * Answers ConnectionManager actions from three state variables that initStateVariables sets once.
 * The protocol-info string is built from the MIME registry and placed in the source or the sink
 * variable depending on the device role. invokeAction only reads these stored values back, so the
 * state must be initialized before the first action is handled.
 */
package com.dortenia.mediacenter.core.dlna.service.connectionmanager;

import com.dortenia.mediacenter.core.dlna.metadata.MimeTypeRegistry;
import com.dortenia.mediacenter.core.dlna.service.AbstractService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * ConnectionManager:1 of the media server and the media renderer. There is one connection, id 0;
 * the server sources and the renderer sinks "http-get" of the MIME types of the registry.
 */
public class ConnectionManager extends AbstractService {

    public static final String SOURCE_PROTOCOL_INFO = "SourceProtocolInfo";

    public static final String SINK_PROTOCOL_INFO = "SinkProtocolInfo";

    public static final String CURRENT_CONNECTION_IDS = "CurrentConnectionIDs";

    public static final String CONNECTION_ID = "0";

    @Override
    public void initStateVariables() {
        String protocolInfo = buildProtocolInfo();
        // A media server gets the list as its source and an empty sink; a renderer gets the
        // reverse.
        boolean server = getDlnaDevice().isMediaServerDevice();
        setStateVariable(SOURCE_PROTOCOL_INFO, server ? protocolInfo : "");
        setStateVariable(SINK_PROTOCOL_INFO, server ? "" : protocolInfo);
        setStateVariable(CURRENT_CONNECTION_IDS, CONNECTION_ID);
    }

    /**
     * "http-get:*:&lt;mime&gt;:*" for every MIME type of the registry, comma-separated.
     */
    private static String buildProtocolInfo() {
        StringBuilder sb = new StringBuilder();
        // With no registry instance the string stays empty, so both variables end up empty.
        if (MimeTypeRegistry.getInstance() != null) {
            // The TreeSet sorts the MIME types and drops duplicates, since several extensions can
            // map to one type. For example, the values video/mp4, audio/mpeg and video/mp4 give
            // "http-get:*:audio/mpeg:*,http-get:*:video/mp4:*".
            Iterator it = new TreeSet(MimeTypeRegistry.getExtensionToMimeMap().values()).iterator();
            while (it.hasNext()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append("http-get:*:").append(it.next()).append(":*");
            }
        }
        return sb.toString();
    }

    @Override
    public boolean invokeAction(ControlSession session, ActionMessage message) {
        String name = message.getActionName();
        if ("GetProtocolInfo".equals(name)) {
            message.setArgumentValue("Source", getStateValue(SOURCE_PROTOCOL_INFO));
            message.setArgumentValue("Sink", getStateValue(SINK_PROTOCOL_INFO));
            return true;
        } else if ("GetCurrentConnectionIDs".equals(name)) {
            message.setArgumentValue("ConnectionIDs", getStateValue(CURRENT_CONNECTION_IDS));
            return true;
        } else if ("GetCurrentConnectionInfo".equals(name)) {
            // Any id but "0", including a missing one, gives fault 706 and false. The constant is
            // on the left, so a null argument compares as unequal instead of throwing.
            if (!CONNECTION_ID.equals(message.getArgumentValue("ConnectionID"))) {
                message.setFault(706, "Invalid connection reference");
                return false;
            }
            boolean server = getDlnaDevice().isMediaServerDevice();
            // The server reports -1 for the rendering and transport ids and Output as its
            // direction; the renderer reports "0" and Input.
            message.setArgumentValue("RcsID", server ? "-1" : CONNECTION_ID);
            message.setArgumentValue("AVTransportID", server ? "-1" : CONNECTION_ID);
            message.setArgumentValue("ProtocolInfo", "");
            message.setArgumentValue("PeerConnectionManager", "");
            message.setArgumentValue("PeerConnectionID", "-1");
            message.setArgumentValue("Direction", server ? "Output" : "Input");
            message.setArgumentValue("Status", "OK");
            return true;
        }
        // Unknown action names return false, and no fault is set here.
        return false;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }
}
