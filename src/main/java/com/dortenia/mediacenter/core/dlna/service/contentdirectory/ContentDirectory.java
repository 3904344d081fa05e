/*
 * Serves the media server's content tree and its state variables. Lookups by id go through
 * findContentNodeById, which tries the upload container before each active provider and builds the
 * root "0" on demand from the providers' top folders. Providers are created on the first start and
 * reused after stop. SystemUpdateID is a synchronized counter that rises on each content change
 * and is published once the service is attached, and the URL helpers build resource and import
 * addresses from the device location.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.metadata.MimeTypeRegistry;
import com.dortenia.mediacenter.core.dlna.service.AbstractService;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore.MediaStoreProvider;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore.SharedDirectoryManager;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.Format;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.SearchCapList;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.SortCriterion;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ObjectStore;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.util.FileIdUtil;
import com.dortenia.mediacenter.core.util.FileUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ContentDirectory:1 service of the media server. Browse, Search and the capability actions go to
 * ContentDirectoryActions; CreateObject, ImportResource, ExportResource, GetTransferProgress and
 * StopTransferResource to their action classes. Objects come from the upload container ("-99",
 * the target of DLNA.ORG_AnyContainer), the MediaStore provider (root "0") and the shared folders.
 */
public class ContentDirectory extends AbstractService {

	public static final String SYSTEM_UPDATE_ID = "SystemUpdateID";

	public static final String UPLOAD_CONTAINER_ID = "-99";

	public static final String SEARCH_CAPABILITIES = "dc:title,dc:creator,dc:date,upnp:class";

	public static final String SORT_CAPABILITIES = "dc:title,dc:creator,dc:date,upnp:class";

	/**
	 * Names are matched exactly and case-sensitively; any other name goes to
	 * AbstractService.invokeAction.
	 */
	private static final List<String> BROWSE_ACTIONS = Arrays.asList("Browse", "Search",
			"GetSearchCapabilities", "GetSortCapabilities", "GetSystemUpdateID", "GetFeatureList",
			"GetServiceResetToken");

	private final ContentDirectoryActions actions = new ContentDirectoryActions(this);

	private final SearchCapList searchCapList = new SearchCapList(SEARCH_CAPABILITIES);

	private final ContainerObject uploadContainer = new ContainerObject();

	/**
	 * Made on the first start, when the context is known.
	 */
	private final List<MediaProvider> providers = new ArrayList<MediaProvider>();

	/**
	 * Starts at 0 for each instance and only rises; access is guarded by this object's lock.
	 */
	private int systemUpdateId = 0;

	/**
	 * The upload container sits under the root "0" and is marked not restricted, which in
	 * ContentDirectory terms lets clients create objects in it.
	 */
	public ContentDirectory() {
		uploadContainer.setContentDirectory(this);
		uploadContainer.setId(UPLOAD_CONTAINER_ID);
		uploadContainer.setParentId("0");
		uploadContainer.setTitle("Upload");
		uploadContainer.setUpnpClass(ContainerObject.STORAGE_FOLDER);
		uploadContainer.setRestricted(0);
	}

	@Override
	public void initStateVariables() {
		setIntVariable(SYSTEM_UPDATE_ID, systemUpdateId);
		setStateVariable("SearchCapabilities", SEARCH_CAPABILITIES);
		setStateVariable("SortCapabilities", SORT_CAPABILITIES);
		setStateVariable("TransferIDs", "");
	}

	@Override
	public boolean invokeAction(ControlSession session, ActionMessage message) {
		if (BROWSE_ACTIONS.contains(message.getActionName())) {
			return actions.processAction(session, message);
		}
		return super.invokeAction(session, message);
	}

	@Override
	public synchronized boolean start() {
		// The list is filled only once, so a second start restarts the same two providers instead
		// of adding more.
		if (providers.isEmpty()) {
			providers.add(new MediaStoreProvider(this));
			providers.add(new SharedDirectoryManager(this));
		}
		for (MediaProvider provider : providers) {
			provider.start();
		}
		return true;
	}

	@Override
	public synchronized boolean stop() {
		// Providers stay in the list after stop; lookups skip any provider whose isActive is
		// false.
		for (MediaProvider provider : providers) {
			provider.stop();
		}
		return true;
	}

	/**
	 * The object with that id from the upload container or a started provider, or null.
	 */
	public ContentObject findContentNodeById(String id) {
		// The root is checked first, so "0" is never looked up in the upload container or in a
		// single provider.
		if (ObjectStore.ROOT_ID.equals(id)) {
			return findRoot();
		}
		ContentObject node = uploadContainer.findNodeById(id);
		// The first hit wins: the upload container, then the providers in list order, MediaStore
		// before shared folders. For example, an id known to both providers resolves to the
		// MediaStore object.
		for (int i = 0; node == null && i < providers.size(); i++) {
			MediaProvider provider = providers.get(i);
			if (provider.isActive()) {
				node = provider.findNode(id);
			}
		}
		return node;
	}

	/**
	 * The root "0", which each started provider's root stands for: it lists their folders, the
	 * MediaStore folders before the shared ones. Null while none is started.
	 */
	private ContentObject findRoot() {
		final List<ContentObject> folders = new ArrayList<ContentObject>();
		boolean started = false;
		for (MediaProvider provider : providers) {
			ContentObject root = provider.isActive() ? provider.findNode(ObjectStore.ROOT_ID) : null;
			for (int i = 0; root != null && i < root.getChildCount(); i++) {
				folders.add(root.getChild(i));
			}
			// A provider whose root has no children still counts as started, so the merged root is
			// returned with zero children rather than null.
			started |= root != null;
		}
		if (!started) {
			return null;
		}
		// Lists the folders without taking them from the providers' roots.
		ObjectStore root = new ObjectStore() {
			@Override
			public int getChildCount() {
				return folders.size();
			}

			@Override
			public ContentObject getChild(int index) {
				return folders.get(index);
			}
		};
		root.setContentDirectory(this);
		// The stored child count is set to the same size that the overridden getter reports.
		root.setChildCount(folders.size());
		return root;
	}

	/**
	 * URL that serves the item's content (ItemResourceHandler).
	 */
	public String buildResourceUrl(String host, int port, String id) {
		return NetworkUtils.buildHttpUrl(host, port, "/resource?id=" + id);
	}

	/**
	 * URL that takes the upload of the item's content (UploadHandler).
	 */
	public String buildImportUri(String host, int port, String id) {
		// Same shape as buildResourceUrl, with the path "/importContent?id=" followed by the id.
		return NetworkUtils.buildHttpUrl(host, port, "/importContent?id=" + id);
	}

	/**
	 * Resource URL on the address and port the device serves on; the path alone before it is
	 * started.
	 */
	public String getItemUrl(String id) {
		String location = getDlnaDevice() == null ? null : getDlnaDevice().getLocation();
		if (location != null) {
			try {
				URL url = new URL(location);
				return buildResourceUrl(url.getHost(), url.getPort(), id);
			} catch (MalformedURLException e) {
				// served by path below
			}
		}
		// Reached when there is no device, no location, or a location that URL cannot parse.
		return "/resource?id=" + id;
	}

	public synchronized int getSystemUpdateId() {
		return systemUpdateId;
	}

	/**
	 * Counts a change of the content and publishes it in SystemUpdateID.
	 */
	public synchronized void updateSystemUpdateId() {
		systemUpdateId++;
		// Before the service is attached the counter still rises but is not published;
		// initStateVariables publishes whatever value it has reached.
		if (upnpService != null) {
			setIntVariable(SYSTEM_UPDATE_ID, systemUpdateId);
		}
	}

	/**
	 * The object id of a file or folder, the same for the same path.
	 */
	public String resolveObjectId(String path) {
		return FileIdUtil.idFromPath(path);
	}

	/**
	 * The criterion for a sortable property, null for others.
	 */
	public SortCriterion getSortCriterion(String propertyName) {
		// Only bare names from SORT_CAPABILITIES match: "dc:title" gives a criterion, while
		// "+dc:title" or "dc:Title" give null.
		if (Arrays.asList(SORT_CAPABILITIES.split(",")).contains(propertyName)) {
			return new SortCriterion(propertyName);
		}
		return null;
	}

	public SearchCapList getSearchCapList() {
		return searchCapList;
	}

	public String getSearchCapabilities() {
		return SEARCH_CAPABILITIES;
	}

	public String getSortCapabilities() {
		return SORT_CAPABILITIES;
	}

	/**
	 * The folder uploads and imports are saved in (MediaTypes format), null when none is set.
	 */
	public String getSavePath() {
		MediaTypes mediaTypes = getRuntime() == null ? null : getRuntime().getMediaTypes();
		// The folder comes from MediaTypes.getFormat; a null runtime or null media types give
		// null.
		return mediaTypes == null ? null : mediaTypes.getFormat();
	}

	/**
	 * The format of a media file by its extension, null for other files.
	 */
	public Format getFormat(File file) {
		MimeTypeRegistry registry = MimeTypeRegistry.getInstance();
		if (registry == null) {
			return null;
		}
		// Example: "clip.mp4" has its extension looked up in the registry. A MIME type that is
		// found becomes a new Format, and no match gives null.
		String mimeType = registry.getMimeForExtension(FileUtils.getFileExtension(file.getName()));
		return mimeType == null ? null : new Format(mimeType);
	}
}
