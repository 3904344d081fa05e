/*
 * Handles SetAVTransportURI by storing the new URI and its metadata on a SetMediaResponse and,
 * when the URI is non-empty, launching a local player activity for it. An M3U URI is expanded into
 * its entries, any other URI becomes a single entry, and the entry count is written as the number
 * of tracks. startMediaPlayer picks the player from the media type found in the DIDL metadata and
 * sends the URI list in an Android intent, with configureIntent mapping that type to an intent
 * action.
 */
package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.SetAVTransportURIRequest;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.SetMediaResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.avtransport.AVTransport;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DidlParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ResourceParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.ItemObject;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.util.M3uParser;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SetAVTransportURI的Action
 */
public class SetAVTransportURIAction extends SetAVTransportURIRequest {

	private LoggingFacade logger = LoggerFactory
			.getLogger(SetAVTransportURIAction.class);

	public SetAVTransportURIAction(ActionMessage actionMessage) {
		super(actionMessage);
	}

	private void configureIntent(Intent intent, MediaClassType type) {
		// setFlags replaces all flags, so it must run before NEW_TASK is added in
		// startMediaPlayer, or that flag would be lost.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (type == MediaClassType.IMAGE) {
			intent.setAction("com.dortenia.mediacenter.player.PictureViewer");
		} else if (type == MediaClassType.AUDIO) {
			intent.setAction("com.dortenia.mediacenter.player.MusicPlayer");
		} else {
			intent.setAction("com.dortenia.mediacenter.player.VideoPlayer");
		}
	}

	/**
	 * Needs a non-empty list whose elements are Uri objects; the first entry becomes the intent
	 * data. Returns false only when no activity handles the intent.
	 */
	private boolean startMediaPlayer(List list, String metaData,
			DlnaService service) {
		AVTransport avTransport = (AVTransport) service;
		Context context = avTransport.getContext();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		Uri mediaUri = (Uri) list.get(0);

		// A single URI sends no mediaList extra; for three M3U entries the extra holds three
		// MediaItems and the intent data is still the first entry.
		if (list.size() > 1) {
			List<MediaItem> mediaList = new ArrayList<MediaItem>();
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Uri uri = (Uri) iterator.next();
				MediaItem item = new MediaItem();
				item.setResourceURL(uri.toString());
				mediaList.add(item);
			}
			intent.putExtra("mediaList", (ArrayList) mediaList);
		}

		String title = null;
		MediaClassType type = null;

		if (null != metaData) {
			try {

				DidlParser rootContainer = new DidlParser(metaData);
				if (rootContainer.getObjectCount() > 0
						&& rootContainer.getObject(0).isItem()) {
					ItemObject childObject = (ItemObject) rootContainer
							.getObject(0);
					title = childObject.getTitle();
					type = MediaClassType.fromObjectClass(childObject
							.getUpnpClass());

					// The UPnP class takes priority; the MIME type from the resource protocol info
					// is tried only when the class maps to no type.
					if (null == type) {
						String resourceString = childObject.getProtocolInfo();
						if (StringUtils.isNotEmpty(resourceString)) {
							ResourceParser item = new ResourceParser(
									resourceString);
							type = MediaClassType.fromMimeType(item.getMimeType());
						}

					}
				}
			} catch (Exception e) {
				// unparsable metadata: fall back to the defaults below
			}
		}

		if (null == type) {
			type = MediaClassType.VIDEO;
		}

		if (title == null) {
			title = "";
		}
		configureIntent(intent, type);

		intent.putExtra("isRenderPlay", true);
		intent.putExtra("mediaTitle", title);

		intent.setDataAndType(mediaUri, type.getDefaultMime());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(intent);
			// Signalled only once startActivity returns without ActivityNotFoundException.
			avTransport.notifyPlayStarted();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public boolean canHandle(ControlSession session, DlnaService service) {

		String uri = getCurrentUri();
		String id = getInstanceId();
		String metadata = getCurrentUriMetaData();

		logger.debug("SetAVTransportURI: Id = " + id + "  uri = " + uri);
		logger.debug("MetaData = " + metadata);

		SetMediaResponse response = new SetMediaResponse(this);

		// If storing either value fails, nothing is played and the method returns false. The URI
		// setter runs first, and a failure there skips the metadata setter.
		if (!(response.setAvTransportUri(uri))
				|| !(response.setAvTransportUriMetaData(metadata))) {
			return false;
		}

		boolean result = true;

		if (StringUtils.isNotEmpty(uri)) {
			List list = new ArrayList();
			boolean isM3u = M3uParser.isM3u(uri);

			// The do-while(false) runs once so that break can skip the player launch when an M3U
			// yields no entries.
			do {
				if (isM3u) {

					List parseList = M3uParser.parseM3u(uri);
					list.addAll(parseList);
					response.setNumberOfTracks(list.size());
				} else {
					list.add(Uri.parse(uri));
					response.setNumberOfTracks(1);
				}

				if (list.size() == 0) {
					result = false;
					break;
				}

				response.setPlaybackStorageMedium("NETWORK");
				result = startMediaPlayer(list, metadata, service);

			} while (false);

		} else {
			// A URI that fails isNotEmpty only resets the state: storage medium NONE, zero tracks,
			// and the method returns true.
			response.setPlaybackStorageMedium("NONE");
			response.setNumberOfTracks(0);

		}

		return result;
	}
}
