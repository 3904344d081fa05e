/*
 * Abstract control API for driving a remote renderer. Subclasses implement each AVTransport and
 * RenderingControl action as a method returning a typed response, built against the Device in the
 * device field. The target is chosen first through setDevice or a setTargetDevice form. Results go
 * to the ResultCallback, tagged with an ACTION code.
 */
package com.dortenia.mediacenter.dlna.dmc;

import com.dortenia.mediacenter.core.dlna.ResultCallback;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TrackInfoResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TransportResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.SetMediaResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TransportStatusResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.Mute;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetMuteResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetTransformsResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.TransformValues;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.AllowedTransformSettings;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetVolumeResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.Volume;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.AllAllowedTransformSettings;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.io.File;
import java.net.URL;

/**
 * 用于控制DMR设备进行指定动作
 */
public abstract class MediaController extends com.dortenia.mediacenter.dlna.dmp.control.DelegatingDigitalMediaPlayer {
  /**
   * -1 lies outside the 1 to 18 range used below and names no request.
   */
  public static final int ACTION_NONE = -1;

  /**
   * These codes tell which request a result belongs to. They travel with each submitted action and
   * with the result handed to ResultCallback.onResult, so each value must stay distinct.
   */
  public static final int ACTION_SET_MEDIA = 1;
  /**
   * Codes 2 to 7 are the transport commands, whose methods return TransportResponse; ACTION_STOP
   * pairs with stopPlayback.
   */
  public static final int ACTION_PLAY = 2;
  public static final int ACTION_PAUSE = 3;
  public static final int ACTION_STOP = 4;
  public static final int ACTION_SEEK = 5;
  public static final int ACTION_PREVIOUS = 6;
  public static final int ACTION_NEXT = 7;
  /**
   * Codes 8 to 13 are the volume, transport-state, position and mute requests and their setters.
   */
  public static final int ACTION_GET_VOLUME = 8;
  public static final int ACTION_SET_VOLUME = 9;
  public static final int ACTION_GET_TRANSPORT_INFO = 10;
  public static final int ACTION_GET_POSITION_INFO = 11;
  public static final int ACTION_GET_MUTE = 12;
  public static final int ACTION_SET_MUTE = 13;

  /**
   * Codes 14 to 17 cover the transform queries and setTransforms.
   */
  public static final int ACTION_GET_ALLOWED_TRANSFORMS = 14;
  public static final int ACTION_GET_ALL_AVAILABLE_TRANSFORMS = 15;
  public static final int ACTION_GET_TRANSFORMS = 16;
  public static final int ACTION_SET_TRANSFORMS = 17;

  /**
   * 18 is the highest code, the top of the range that ACTION_NONE stays outside.
   */
  public static final int ACTION_EXIT = 18;

  /**
   * Requests are built against whatever this holds at call time. It is null until a target is set.
   */
  protected Device device;

  /**
   * Receiver of results tagged with the ACTION codes; null until setCallback runs.
   */
  protected ResultCallback callback;

  public abstract SetMuteResponse setMute(boolean mute);

  public abstract SetTransformsResponse setTransforms(String attribute, String value);

  public abstract SetMediaResponse setMedia(MediaItem item);

  public abstract SetMediaResponse setMedia(URL url);

  /**
   * The fullest setMedia form, with URL, title, MIME type, size and duration all given by the
   * caller.
   */
  public abstract SetMediaResponse setMedia(URL url, String title, String mimeType, long fileSize, int duration);

  public abstract SetMediaResponse setMedia(File file);

  /**
   * length is a duration. MediaControllerImpl writes it only when it is positive.
   */
  public abstract SetMediaResponse setMedia(File file, int length);

  /**
   * play, pause, stopPlayback, previous, next, seek and exit all return TransportResponse.
   */
  public abstract TransportResponse play();

  /**
   * to is read in the unit that mode selects.
   */
  public abstract TransportResponse seek(SeekMode mode, String to);

  public abstract TransportResponse stopPlayback();

  public abstract SetVolumeResponse setVolume(int volume);

  public abstract TransportResponse pause();

  public abstract TransportResponse previous();

  public abstract TransportResponse next();

  /**
   * Returns a Volume response rather than the plain int of getVolumeStateValue.
   */
  public abstract Volume getVolume();

  /**
   * MediaControllerImpl reads the cached state variable without sending a request and returns -1
   * when no value is available.
   */
  abstract public int getVolumeStateValue();

  public abstract TransportStatusResponse getTransportInfo();

  /**
   * Position info is a separate request from transport info, matching ACTION_GET_POSITION_INFO
   * versus ACTION_GET_TRANSPORT_INFO.
   */
  public abstract TrackInfoResponse getPositionInfo();

  public abstract Mute getMute();

  public abstract AllowedTransformSettings getAllowedTransforms();

  /**
   * Answers with AllAllowedTransformSettings, where getAllowedTransforms gives
   * AllowedTransformSettings; the two map to codes 15 and 14.
   */
  public abstract AllAllowedTransformSettings getAllAvailableTransforms();

  public abstract TransformValues getTransforms();

  public abstract TransportResponse exit();

  public Device getDevice() {
    return device;
  }

  public ResultCallback getCallback() {
    return callback;
  }

  public void setCallback(ResultCallback callback) {
    this.callback = callback;
  }

  /**
   * Stores the given device without any lookup, unlike setTargetDevice(String), which resolves an
   * address through DeviceRepository.
   */
  public void setDevice(Device device) {
    this.device = device;
  }

  /**
   * 根据地址设置目标设备
   * 
   * @param address
   */
  public void setTargetDevice(String address) {
    // Replaces the target by the known device whose UDN or host is the address. MediaControllerImpl
    // overrides both forms so that they also drop its control session.
    this.device = DeviceRepository.getInstance().findDevice(address);
  }
  
  /**
   * This getDevice is the inherited one-argument overload taking a DeviceItem, not the no-argument
   * getter above; whatever it returns, null included, becomes the target.
   */
  public void setTargetDevice(DeviceItem device) {
    this.device = getDevice(device);
  }
}
