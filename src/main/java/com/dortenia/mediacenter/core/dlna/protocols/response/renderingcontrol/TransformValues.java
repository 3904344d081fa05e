/*
 * Holds the CurrentTransformValues output argument as an XML string and offers a typed view of it.
 * setTransformValues and getTransformValues move the raw string. getTransformSettings parses that
 * string with the factory-supplied XML parser. It wraps the root element in TransformSettings only
 * when TransformSettings.isTransformSettings accepts it.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformSettings;
import com.dortenia.mediacenter.core.upnp.UpnpFactory;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.XmlElement;
import com.dortenia.mediacenter.core.xml.XmlParser;

public class TransformValues extends ActionResponse {
    private LoggingFacade logger = LoggerFactory.getLogger(TransformValues.class);
    
    public TransformValues() {
    }
    
    public TransformValues(ActionRequest actionRequest) {
        super(actionRequest);
    }

    /**
     * Parses the CurrentTransformValues XML; null if absent, unparsable or not transform settings.
     */
    public TransformSettings getTransformSettings() {
        TransformSettings transformSettings = null;
        // The argument is read on each call and nothing parsed is cached, so a later
        // setTransformValues changes the next result.
        String xmlString = getStringArgument("CurrentTransformValues");

        if (xmlString != null) {
            XmlParser xmlParser = UpnpFactory.getXmlParser();
            XmlElement xmlElement;
            try {
                xmlElement = xmlParser.parse(xmlString);
                // Well-formed XML of another shape is not treated as an error here; it just leaves
                // the result null.
                if (TransformSettings.isTransformSettings(xmlElement)) {
                    transformSettings = new TransformSettings(xmlElement);
                }
            } catch (ParserException e) {
                // Parse failures are logged at debug level with the offending string and then
                // swallowed, so callers get null, as they do for a missing argument.
                logger.debug("TransformSettings parse erro. " + xmlString);
            }
        }

        return transformSettings;
    }

    /**
     * 设置设置的trans包xml字符串
     */
    public void setTransformValues(String transformValues) {
        setStringArgument("CurrentTransformValues", transformValues);
    }

    /**
     * 返回当前Trans包xml字符串
     */
    public String getTransformValues() {
        return getStringArgument("CurrentTransformValues");
    }
}
