/*
 * Drives a selected renderer device by building UPnP AVTransport and RenderingControl requests and
 * passing each one to invokeAction. When a callback is registered, invokeAction hands the request
 * to the inherited submit and returns null. Otherwise it runs the request either through
 * sendActionWithSession, which shares one lazily created ControlSession and retries once on
 * failure, or through sendActionDirect. Both paths disable the control point after the call. The
 * session path always enables it first, and the direct path does so except for transport and
 * position polls. The setMedia overloads turn a media item, a local file or an http URL into a
 * FileItem whose DIDL metadata is sent with the transport URI, and changing the target, stopping
 * or exiting drops the shared session so the next remote action starts a fresh one.
 */
package com.dortenia.mediacenter.dlna.dmc.impl;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.core.dlna.DlnaControlPoint;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.enumeration.WriteStatus;
import com.dortenia.mediacenter.core.dlna.metadata.MimeTypeRegistry;
import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.CommonControlPlayRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetPositionInfoRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetTransportInfoRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.SetAVTransportURIRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetAllAvailableTransformsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetAllowedTransformsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetMuteRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetTransformsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetVolumeRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.SetMuteRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.SetTransformsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.SetVolumeRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.SetMediaResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TrackInfoResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TransportResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TransportStatusResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.AllAllowedTransformSettings;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.AllowedTransformSettings;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.Mute;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetMuteResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetTransformsResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetVolumeResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.TransformValues;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.Volume;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DidlParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.StateVariable;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.dlna.dmc.MediaController;
import com.dortenia.mediacenter.dlna.dmc.SeekMode;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Holds the shared session, the time of the last session-path action and the cache cap for local
 * files; device and callback are inherited from MediaController.
 */
public class MediaControllerImpl extends MediaController {
  public LoggingFacade logger = LoggerFactory.getLogger(MediaControllerImpl.class);

  /**
   * Cap passed to the control point's trimObjects before each new local FileItem is added in
   * setMedia(File, int).
   */
  private final static int MAX_CACHED_ITEMS = 50;
  /** 当前设备的状态刷新时间间隔，每隔一段时间就需要主动获取状态信息 */
  private static final int POSITION_REFRESH_INTERVAL_MS = 14 * 1000;

  /** 是否异步 */
  private boolean asyncEnabled = true;

  /**
   * Wall-clock milliseconds written at the end of every sendActionWithSession call and compared by
   * getTransportInfo with POSITION_REFRESH_INTERVAL_MS; the direct path never updates it.
   */
  private long lastActionTime;

  /**
   * Created lazily by sendActionWithSession and replaced after a failed action. It is released
   * when the target changes and when stopPlayback or exit run.
   */
  private ControlSession session;

  /**
   * Runs a request on the shared session under the object lock, so concurrent callers cannot swap
   * the session mid-call. If the first invoke fails, it releases the session, builds a new one and
   * invokes once more; the second response is returned whether or not it succeeded.
   */
  private ActionResponse sendActionWithSession(ActionRequest action) {
    synchronized (this) {
      // The control point is enabled only for the duration of the exchange and disabled again
      // before returning.
      getControlPoint().setEnabled(true);
      if (session == null) {
        session = new ControlSession();
      }
      action.setSession(session);
      ActionResponse response = action.invoke();
      if (!response.isSucceeded()) {
        /** Retry once with a fresh session. */
        releaseSession();
        // The old session is released before it is replaced, so the field never keeps a released
        // session.
        session = new ControlSession();
        action.setSession(session);
        response = action.invoke();
        logger.error("Action request failed, retry do it. ");
      }
      // Stamped after any retry, so it marks the end of the last remote exchange.
      lastActionTime = System.currentTimeMillis();
      getControlPoint().setEnabled(false);
      return response;
    }
  }

  /**
   * Returns null when a callback is registered, because the request goes to submit with its action
   * type and the result is delivered to the callback; the public methods cast and return that
   * null. Otherwise the request's executeRemotely flag picks the session path or the direct path.
   */
  private ActionResponse invokeAction(ActionRequest action, int type) {
    /** 1. 判断播放设备是否存在 */
    isDeviceMissing();
    /** 2. 判断是否有注册回调 */
    ActionResponse response = null;
    if (super.callback != null) {
      submit(action, type, super.callback);
    } else {
      /** 3. 执行当前动作 */
      if (action.isExecuteRemotely()) {
        response = sendActionWithSession(action);
      } else {
        response = sendActionDirect(action, type);
      }
    }
    return response;
  }

  /**
   * 创建播放请求
   */
  private CommonControlPlayRequest createPlayRequest(Device device, String action) {
    CommonControlPlayRequest request = new CommonControlPlayRequest(device, action);
    // The remote flag follows asyncEnabled; stopPlayback and exit override it to false afterwards.
    request.setExecuteRemotely(asyncEnabled);
    request.resetInstanceId();
    return request;
  }

  private String buildResourceUrl(Device device, DlnaControlPoint controlPoint, FileItem fileItem) {
    String url = null;
    if (device != null) {
      String host = device.getLocalAddress();
      if (host == null) {
        host = NetworkUtils.getDefaultAddress();
      }
      url = "http://" + host + ":" + controlPoint.getServerPort();
      url += ("/localresource/" + fileItem.getResourcePath());
    }
    return url;
  }

  /**
   * Invoke the action directly.
   */
  private ActionResponse sendActionDirect(ActionRequest action, int type) {
    // Transport and position polls leave the control point as it was on entry, while every other
    // action enables it; afterwards it is disabled in all cases.
    if (type != ACTION_GET_TRANSPORT_INFO && type != ACTION_GET_POSITION_INFO) {
      getControlPoint().setEnabled(true);
    }
    ActionResponse response = action.invoke();
    getControlPoint().setEnabled(false);
    return response;
  }

  /**
   * 对FileItem设置播放属性信息
   * 
   * @param fileItem
   * @param url
   * @return
   */
  private SetMediaResponse setAvTransportUri(FileItem fileItem, String url) {

    // Wraps the single item in a DIDL document whose string form becomes CurrentURIMetaData; the
    // URL is passed separately as CurrentURI.
    DidlParser didl = new DidlParser();
    didl.addObject(fileItem);

    String metadata = didl.toString();
    // Uses the inherited device field; no executeRemotely flag is set here, so the request keeps
    // its default.
    SetAVTransportURIRequest request = new SetAVTransportURIRequest(device);
    request.resetInstanceId();
    request.setCurrentUri(url);
    request.setCurrentUriMetaData(metadata);
    return (SetMediaResponse) invokeAction(request, ACTION_SET_MEDIA);
  }

  /**
   * Maps a string to a repeatable UUID string: the MD5 digest of its default-charset bytes is fed
   * to UUID.nameUUIDFromBytes, a type 3 name-based UUID. If MD5 is unavailable, the input string
   * is returned unchanged.
   */
  private String toMd5Uuid(String string) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(string.getBytes());
      return UUID.nameUUIDFromBytes(md.digest()).toString();
    } catch (NoSuchAlgorithmException e) {
    }
    return string;
  }

  /**
   * 释放控制会话引用，确保重新创建会话
   */
  private void releaseSession() {
    // Calls release on the session before dropping the reference; does nothing when no session
    // exists.
    if (session != null) {
      session.release();
      session = null;
    }
  }

  /**
   * 判断播放设备是否已知
   * 
   * @return true: 播放设备未知 false：播放设备已就绪
   */
  private boolean isDeviceMissing() {
    /** 1. 判断播放设备是否存在 */
    if (this.device == null) {
      logger.error("device is null, Must call setTargetDevice before. ");
      return true;
    }
    return false;
  }

  @Override
  public SetMuteResponse setMute(boolean mute) {
    // Mute is set on the Master channel; the response is null when a callback is registered.
    SetMuteRequest request = new SetMuteRequest(this.device);
    request.setExecuteRemotely(this.asyncEnabled);
    request.resetInstanceId();
    /** Set the attribute location 'master'. */
    request.setChannel("Master");
    request.setDesiredMute(mute);
    return (SetMuteResponse) invokeAction(request, ACTION_SET_MUTE);
  }

  @Override
  public SetTransformsResponse setTransforms(String attribute, String value) {
    SetTransformsRequest request = new SetTransformsRequest(this.device);
    request.setExecuteRemotely(this.asyncEnabled);
    request.resetInstanceId();
    // Only one attribute and value pair is sent per call.
    request.setTransform(attribute, value);
    return (SetTransformsResponse) invokeAction(request,
            ACTION_SET_TRANSFORMS);
  }

  @Override
  public SetMediaResponse setMedia(MediaItem item) {
    // The item supplies both the DIDL object and its URL; no local server URL is built here.
    FileItem fileItem = item.toDidlItem();
    String resourceUrl = item.getResourceURL();
    return setAvTransportUri(fileItem, resourceUrl);
  }

  @Override
  public SetMediaResponse setMedia(File file) {
    // A length of -1 means no duration attribute is added.
    return setMedia(file, -1);
  }

  @Override
  public SetMediaResponse setMedia(File file, int length) {
    /** 1. Create a new fileItem according to the incoming url(a path for the file). */
    String id = toMd5Uuid(file.getAbsolutePath());

    DlnaControlPoint controlPoint = getControlPoint();
    // Fails fast without a control point, since it both caches the item and supplies the server
    // port for its URL.
    Assert.notNull(controlPoint, "'controlpoint' can not be null. ");

    FileItem fileItem = (FileItem) controlPoint.findObject(id);
    if (fileItem == null) {
      fileItem = new FileItem();
      String fileName = file.getName();
      int dotIndex = fileName.lastIndexOf(".");
      String mime = null;
      String objectClass = null;
      // The dotIndex > 0 test skips names with no dot and names that start with one: movie.mp4
      // gives suffix mp4, and .hidden gives none.
      if (dotIndex > 0) {
        String fileSuffix = fileName.substring(dotIndex + 1);
        // The object class is derived from the bare MIME type before it is wrapped; if the
        // registry maps mp4 to video/mp4, protocolInfo becomes http-get:*:video/mp4:*. An unknown
        // extension leaves both mime and objectClass null.
        if (MimeTypeRegistry.getInstance().containsExtension(fileSuffix)) {
          mime = MimeTypeRegistry.getInstance().getMimeForExtension(fileSuffix);
          objectClass = MediaClassType.getDefaultObjectClassFor(mime);
          mime = "http-get:*:" + mime + ":*";
        }
      }
      fileItem.setId(id);
      fileItem.setFile(file);
      fileItem.setTitle(fileName);
      fileItem.setUpnpClass(objectClass);
      fileItem.setPropertyAttribute("res", "protocolInfo", mime);
      // The size comes from File.length(), which is 0 for a file that does not exist.
      fileItem.setPropertyAttribute("res", "size", file.length() + "");
      fileItem.setRestricted(0);
      // Duration is written only for a positive length, so -1 or 0 leaves it out.
      if (length > 0) {
        fileItem.setPropertyAttribute("res", "duration", length + "");
      }
      /** add File Item to controlPoint. */
      controlPoint.trimObjects(MAX_CACHED_ITEMS);
      controlPoint.addFile(fileItem);
    }
    // Cached and new items both get a URL on this host's server, using the current device's local
    // address.
    String resourceUrl = buildResourceUrl(device, controlPoint, fileItem);
    return setAvTransportUri(fileItem, resourceUrl);
  }

  @Override
  public SetMediaResponse setMedia(URL url) {
    return setMedia(url, null, null, 0, 0);
  }

  @Override
  public SetMediaResponse setMedia(URL url, String title, String mimeType, long fileSize, int length) {
    SetMediaResponse response = null;
    // The protocol must equal http exactly, so https and file URLs are rejected as well. A
    // rejection is reported to the callback, if any, and returned without contacting the device.
    if (!"http".equals(url.getProtocol())) {
      /** urlString must start with "http" */
      response = new SetMediaResponse();
      response.setSucceeded(false);
      if (super.callback != null) {
        super.callback.onResult(response, ACTION_SET_MEDIA);
      }
      logger.debug("Url is not start with 'http'. " + url.toString());
      return response;
    }
    String resourceUrl = url.toString();
    /** 1. Create a new fileItem according to the incoming url(a path for the file). */
    FileItem fileItem = new FileItem();
    // Remote items have no cached id, so -1 is used as both id and parent id.
    String id = "-1";
    fileItem.setId(id);
    fileItem.setParentId(id);
    fileItem.setTitle(title);
    // Without a MIME type the item falls back to the video class and gets no resource from
    // setResource; the URL is still sent as the transport URI.
    if (mimeType != null) {
      String objectClass = MediaClassType.getDefaultObjectClassFor(mimeType);
      fileItem.setUpnpClass(objectClass);
    } else {
      String objectClass = MediaClassType.VIDEO.getDefaultObjectClass();
      fileItem.setUpnpClass(objectClass);
    }
    fileItem.setSize(fileSize);
    fileItem.setWriteStatus(WriteStatus.NOT_WRITABLE.getValue());
    fileItem.setRestricted(0);
    if (mimeType != null) {
      mimeType = "http-get:*:" + mimeType + ":*";
      fileItem.setResource(resourceUrl, mimeType, null);
    }
    // Duration is always written, so the one-argument setMedia(URL) sends 0.
    fileItem.setPropertyAttribute("res", "duration", length + "");
    logger.debug(fileItem.toString());
    return setAvTransportUri(fileItem, resourceUrl);
  }

  @Override
  public void setDevice(Device device) {
    // Dropping the session on a device change makes the next session-path action create a new one.
    super.setDevice(device);
    releaseSession();
  }

  @Override
  public TransportResponse play() {
    CommonControlPlayRequest request = createPlayRequest(this.device, "Play");
    // Speed 1 requests the normal playback rate.
    request.setSpeed("1");
    return (TransportResponse) invokeAction(request, ACTION_PLAY);
  }

  @Override
  public TransportResponse seek(SeekMode mode, String to) {
    CommonControlPlayRequest request = createPlayRequest(this.device, "Seek");
    // The unit comes from the SeekMode value and the target string is passed as given, so its
    // format has to match that unit.
    request.setUnit(mode.getValue());
    request.setTarget(to);
    return (TransportResponse) invokeAction(request, ACTION_SEEK);
  }

  @Override
  public TransportResponse stopPlayback() {
    // The session is released first and the request is forced onto the direct path, so stopping
    // does not create a new session; with a callback registered, the request still goes to submit.
    releaseSession();

    CommonControlPlayRequest request = createPlayRequest(this.device, "Stop");
    request.setExecuteRemotely(false);
    return (TransportResponse) invokeAction(request, ACTION_STOP);
  }

  @Override
  public SetVolumeResponse setVolume(int volume) {
    SetVolumeRequest request = new SetVolumeRequest(this.device);
    request.setExecuteRemotely(this.asyncEnabled);
    request.resetInstanceId();
    /** Set the attribute location 'master'. */
    request.setChannel("Master");
    // The volume goes to the Master channel as given; no range is enforced here.
    request.setDesiredVolume(volume);
    return (SetVolumeResponse) invokeAction(request, ACTION_SET_VOLUME);
  }

  @Override
  public void setTargetDevice(DeviceItem device) {
    // Like setDevice, this drops the session so the next remote action starts a new one.
    super.setTargetDevice(device);
    releaseSession();
  }

  @Override
  public void setTargetDevice(String address) {
    super.setTargetDevice(address);
    releaseSession();
  }

  @Override
  public TransportResponse pause() {
    // Unlike play and seek, pause, previous and next send no arguments besides the instance id.
    CommonControlPlayRequest request = createPlayRequest(this.device, "Pause");
    return (TransportResponse) invokeAction(request, ACTION_PAUSE);
  }

  @Override
  public TransportResponse previous() {
    CommonControlPlayRequest request = createPlayRequest(this.device, "Previous");
    return (TransportResponse) invokeAction(request, ACTION_PREVIOUS);
  }

  @Override
  public TransportResponse next() {
    CommonControlPlayRequest request = createPlayRequest(this.device, "Next");
    return (TransportResponse) invokeAction(request, ACTION_NEXT);
  }

  @Override
  public Volume getVolume() {
    GetVolumeRequest request = new GetVolumeRequest(this.device);
    request.setExecuteRemotely(this.asyncEnabled);
    request.resetInstanceId();
    /** Set the attribute location 'master'. */
    request.setChannel("Master");
    return (Volume) invokeAction(request,
        ACTION_GET_VOLUME);
  }

  @Override
  public int getVolumeStateValue() {
    // Reads the locally held Volume state variable of the RenderingControl service without sending
    // a request. Returns -1 when the service or the variable is missing or the value is not an
    // integer: 35 gives 35, and abc gives -1.
    Service service = device
        .getService(ServiceType.RenderingControl.getId());
    if (service != null) {
      StateVariable state = service.findStateVariable("Volume");
      if (state != null) {
        String s = state.getStateValue().getValue();
        try {
          return Integer.parseInt(s);
        } catch (NumberFormatException e) {
          /** Dismiss. */
        }
      }
    }
    return -1;
  }

  @Override
  public TransportStatusResponse getTransportInfo() {
    GetTransportInfoRequest request = new GetTransportInfoRequest(this.device);
    // The remote flag is set only when more than 14000 ms have passed since the last session-path
    // action. With the last action at t=0, a call at t=15000 sets it, but a call at t=14000 does
    // not, because the test is strict; otherwise the request keeps its default flag.
    if ((System.currentTimeMillis() - lastActionTime) > POSITION_REFRESH_INTERVAL_MS) {
      request.setExecuteRemotely(this.asyncEnabled);
    }
    request.resetInstanceId();
    return (TransportStatusResponse) invokeAction(
        request, ACTION_GET_TRANSPORT_INFO);
  }

  @Override
  public TrackInfoResponse getPositionInfo() {
    // No executeRemotely flag is set, so the request keeps its default, and on the direct path
    // this action type does not enable the control point.
    GetPositionInfoRequest request = new GetPositionInfoRequest(this.device);
    request.resetInstanceId();
    return (TrackInfoResponse) invokeAction(
        request, ACTION_GET_POSITION_INFO);
  }

  @Override
  public Mute getMute() {
    GetMuteRequest request = new GetMuteRequest(this.device);
    request.setExecuteRemotely(this.asyncEnabled);
    request.resetInstanceId();
    /** Set the attribute location 'master'. */
    request.setChannel("Master");
    return (Mute) invokeAction(request, ACTION_GET_MUTE);
  }

  @Override
  public AllowedTransformSettings getAllowedTransforms() {
    GetAllowedTransformsRequest request = new GetAllowedTransformsRequest(this.device);
    request.setExecuteRemotely(this.asyncEnabled);
    request.resetInstanceId();
    return (AllowedTransformSettings) invokeAction(request, ACTION_GET_ALLOWED_TRANSFORMS);
  }

  @Override
  public AllAllowedTransformSettings getAllAvailableTransforms() {
    GetAllAvailableTransformsRequest request = new GetAllAvailableTransformsRequest(
        this.device);
    request.setExecuteRemotely(this.asyncEnabled);
    return (AllAllowedTransformSettings) invokeAction(
        request, ACTION_GET_ALL_AVAILABLE_TRANSFORMS);
  }

  @Override
  public TransformValues getTransforms() {
    GetTransformsRequest request = new GetTransformsRequest(this.device);
    request.setExecuteRemotely(this.asyncEnabled);
    request.resetInstanceId();
    return (TransformValues) invokeAction(request, ACTION_GET_TRANSFORMS);
  }

  @Override
  public TransportResponse exit() {
    // Follows the same pattern as stopPlayback: it releases the session and forces the direct
    // path, sending the Ext_Exit action name through the play request type.
    releaseSession();
    CommonControlPlayRequest request = createPlayRequest(this.device, "Ext_Exit");
    request.setExecuteRemotely(false);
    return (TransportResponse) invokeAction(request, ACTION_EXIT);
  }
}
