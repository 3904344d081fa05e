/*
 * Serves the RenderingControl actions for a media renderer. Volume and mute go straight through
 * the device's RenderingControlOps, presets are answered with an empty list, and transform queries
 * are answered from state variables. initStateVariables builds the allowed-transform list that
 * setTransforms validates against, and start creates the current TransformSettings that
 * setTransforms updates, so both must run before a SetTransforms request. stop drops the settings
 * again, and unknown action names return false.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.service.AbstractService;
import com.dortenia.mediacenter.core.dlna.service.RenderingControlOps;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.Transform;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformList;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformSettings;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformValue;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.AllowedValueRange;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.UpnpFactory;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.XmlElement;
import com.dortenia.mediacenter.core.xml.XmlParser;
import com.dortenia.mediacenter.dlna.device.MediaRendererDevice;

import java.util.List;

public class RenderingControl extends AbstractService {

    /**
     * Current transform values. Created by start, cleared by stop, and null outside that window.
     */
    private TransformSettings transformSettings;

    /**
     * Allowed transforms, built by initStateVariables. isValueAllowed rejects everything while
     * this is null.
     */
    private TransformList transformList;

    private static final String GET_VOLUME_ACTION = "GetVolume";

    private static final String SET_VOLUME_ACTION = "SetVolume";

    private static final String GET_MUTE_ACTION = "GetMute";

    private static final String SET_MUTE_ACTION = "SetMute";

    private static final String LIST_PRESETS_ACTION = "ListPresets";

    private static final String SELECT_PRESET_ACTION = "SelectPreset";

    private static final String GET_TRANSFORMS_ACTION = "GetTransforms";

    private static final String SET_TRANSFORMS_ACTION = "SetTransforms";

    private static final String GET_ALLOWED_TRANSFORMS_ACTION = "GetAllowedTransforms";

    private static final String GET_ALL_AVAILABLE_TRANSFORMS_ACTION = "GetAllAvailableTransforms";

    /**
     * Accepts a transform only if a transform of the same name is in the allowed list and the
     * request carries at least one value, each of which passes that allowed transform's range or
     * list check. For example, a Volume value of 9 passes the 0 to 15 range, while 16 or a
     * non-number fails.
     */
    private boolean isValueAllowed(Transform transform) {

        // if allowed transform list not set, allow nothing
        if (transformList == null) {
            return false;
        }

        List values = null;
        Transform allowedTransform = transformList.findTransform(transform
                .getName());

        if (allowedTransform == null) {
            return false;
        }

        // no value set
        values = transform.getValues();
        if (values == null || values.isEmpty()) {
            return false;
        }

        // check that every transform value is allowed for transform

        for (int k = 0; k < values.size(); k++) {
            TransformValue value = (TransformValue) values.get(k);
            if (!allowedTransform.isValueAllowed(value.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the fixed allowed list: Zoom in percent from 1 to 400, step 20, inactive value 100;
     * and Volume from 0 to 15, step 1, inactive value 7. Range checks read only the minimum and
     * maximum, so a Zoom of 150 is accepted.
     */
    private TransformList createAllowedTransforms() {
        TransformList transformList = new TransformList();
        Transform transform = new Transform("Zoom");
        transform.setFriendlyName("Zoom");
        transform.setShared(false);
        AllowedValueRange range1 = new AllowedValueRange();
        range1.setInactiveValue("100");
        range1.setUnit("pct");
        range1.setMinimum("1");
        range1.setMaximum("400");
        range1.setStep("20");
        transform.setRange(range1);
        transformList.addTransform(transform);

        transform = new Transform("Volume");
        transform.setFriendlyName("Volume");
        transform.setShared(false);
        AllowedValueRange range2 = new AllowedValueRange();
        range2.setInactiveValue("7");
        range2.setMinimum("0");
        range2.setMaximum("15");
        range2.setStep("1");
        transform.setRange(range2);
        transformList.addTransform(transform);

        return transformList;

    }

    private TransformSettings createTransformSettings() {
        return new TransformSettings();
    }

    @Override
    public void initStateVariables() {
        setStateVariable("PresetNameList", "");
        // The list must exist before its XML is published and before any SetTransforms request is
        // checked against it.
        transformList = createAllowedTransforms();
        setStateVariable("AllowedTransformSettings", transformList.toString());
    }

    @Override
    public boolean invokeAction(ControlSession controlSession, ActionMessage message) {
        String name = message.getActionName();
        boolean result = false;
        
        // ListPresets reports an empty list, and SelectPreset reports success without changing
        // anything.
        if (LIST_PRESETS_ACTION.equals(name)) {
            message.setArgumentValue("CurrentPresetNameList", "");
            result = true;
        } else if (SELECT_PRESET_ACTION.equals(name)) {
            result = true; 
        } else if (GET_VOLUME_ACTION.equals(name)) {
            result = getVolume(message);
        } else if (SET_VOLUME_ACTION.equals(name)) {
            result = setVolume(message);
        } else if (GET_MUTE_ACTION.equals(name)) {
            result = getMute(message);
        } else if (SET_MUTE_ACTION.equals(name)) {
            result = setMute(message);
        } else if (GET_ALLOWED_TRANSFORMS_ACTION.equals(name)) {
            result = getAllowedTransforms(message);
        } else if (GET_ALL_AVAILABLE_TRANSFORMS_ACTION.equals(name)) {
            result = getAllAvailableTransforms(message);
        } else if (GET_TRANSFORMS_ACTION.equals(name)) {
            result = getTransforms(message);
        } else if (SET_TRANSFORMS_ACTION.equals(name)) {
            result = setTransforms(message);
        }
        return result;
    }

    public boolean getVolume(ActionMessage message) {
        message.setArgumentIntegerValue("CurrentVolume", getRenderer().getVolume());
        return true;
    }

    @Override
    public boolean start() {
        // Settings start empty on each start, so values set in an earlier run are not carried
        // over.
        transformSettings = createTransformSettings();
        setStateVariable("TransformSettings", transformSettings.toString());
        return super.start();
    }

    /**
     * A missing or non-integer DesiredVolume, or an exception from the renderer, gives false.
     * Otherwise the renderer's own result is returned.
     */
    public boolean setVolume(ActionMessage message) {
        int volume = 0;
        try {
          volume = Integer.parseInt(message.getArgumentValue("DesiredVolume"));
          return getRenderer().setVolume(volume);
        } catch (Exception ex) {
          return false;
        }
    }

    public RenderingControlOps getRenderer() {
        // Assumes the owning device is a MediaRendererDevice; for any other device the cast throws
        // ClassCastException.
        return ((MediaRendererDevice)dlnaDevice).getRenderingControlOps();
    }
    
    public boolean getMute(ActionMessage message) {
        // The boolean mute state is sent as 1 for muted and 0 for not muted.
        message.setArgumentIntegerValue("CurrentMute", getRenderer().isMute() ? 1 : 0);
        return true;
    }

    @Override
    public boolean stop() {
        boolean rlt = super.stop();
        transformSettings = null;
        return rlt;
    }
    
    public boolean setMute(ActionMessage message) {
        // Only 1 turns mute on; 0 or any other value, for example 2, turns it off.
        boolean muteOn = message.getArgumentIntegerValue("DesiredMute") == 1 ;
        return getRenderer().setMute(muteOn);
    }

    public boolean getAllowedTransforms(ActionMessage message) {
        return message.setArgumentFromStateVariable("CurrentAllowedTransformSettings");
    }

    public boolean getAllAvailableTransforms(ActionMessage message) {
        return message.setArgumentFromStateVariable("AllAllowedTransformSettings");
    }

    public boolean getTransforms(ActionMessage message) {
        return message.setArgumentFromStateVariable("CurrentTransformValues");
    }

    /**
     * Parses DesiredTransformValues as XML and applies only the first transform under a
     * TransformSettings root; any further transforms are ignored. If that transform passes
     * isValueAllowed, it replaces any stored transform of the same name, the TransformSettings
     * state variable is republished, and the renderer is told to apply it. A null argument, a
     * parse failure, a different root element, an empty root or a disallowed value all return
     * false and change nothing.
     */
    public boolean setTransforms(ActionMessage message) {
        boolean transformSet = false;
        String transformValues = message.getArgumentValue("DesiredTransformValues");
        
        if (transformValues != null) {
            XmlParser parser = UpnpFactory.getXmlParser();

            Transform transform = null;
            XmlElement settingsElement = null;

            try {
                settingsElement = parser.parse(transformValues);
                if (TransformSettings.isTransformSettings(settingsElement)) {
                    TransformSettings ts = new TransformSettings(settingsElement);
                    if (ts.getTransformCount() > 0) {
                        transform = ts.getTransform(0);
                        if (isValueAllowed(transform)) {
                            // Requires start to have run, since transformSettings is null before
                            // start and after stop.
                            transformSettings.putTransform(transform);
                            setStateVariable("TransformSettings", transformSettings.toString());
                            // The renderer receives the transform reduced to its name and first
                            // value.
                            getRenderer().applyTransform(new TransformItem(transform));
                            transformSet = true;
                        }
                    }
                }
            } catch (ParserException ignored) {
            }
        }
        return transformSet;
    }
    
}
