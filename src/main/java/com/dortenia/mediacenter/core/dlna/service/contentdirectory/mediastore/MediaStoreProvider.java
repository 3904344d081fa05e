/*
 * Serves the device's MediaStore images, audio and video as a ContentDirectory tree. start builds
 * a root holding three top folders that carry only row counts and, given a main looper, registers
 * one observer on all three external content URIs. stop empties the root and unregisters the
 * observer, so a later start rebuilds without duplicates. findNode returns the root with its
 * folder titles refreshed, or builds nodes on demand: a folder id queries the whole table into a
 * new MediaFolder, and an item id queries its single row.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.MediaTypes;
import com.dortenia.mediacenter.core.dlna.model.MediaObject;
import com.dortenia.mediacenter.core.dlna.model.MovieItem;
import com.dortenia.mediacenter.core.dlna.model.MusicItem;
import com.dortenia.mediacenter.core.dlna.model.PhotoItem;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.MediaProvider;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.helper.MediaIdMatcher;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.node.folder.MediaFolder;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ObjectStore;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.util.FileIdUtil;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;

import java.io.File;

/**
 * 从MediaStore获取当前媒体列表
 */
public class MediaStoreProvider extends MediaProvider {
	/**
	 * Item ids are a media prefix, this separator, then the MediaStore _ID, e.g. "image_42"; the
	 * top folders use the bare prefix ending in the separator.
	 */
	private static final String SEPARATOR = "_";
	private static final String IMAGE_PREFIX = "image" + SEPARATOR;
	private static final String AUDIO_PREFIX = "audio" + SEPARATOR;
	private static final String VIDEO_PREFIX = "video" + SEPARATOR;
	
	/**
	 * 图片查寻投影
	 */
	public static final String[] IMAGE_PROJECTION = new String[] {
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.TITLE,
		MediaStore.Images.Media.MIME_TYPE,
		MediaStore.Images.Media.SIZE,
		MediaStore.Images.Media.DATE_MODIFIED
	};
	
	/**
	 * 音频查询投影
	 */
	public static final String[] AUDIO_PROJECTION = new String[] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.MIME_TYPE,
		MediaStore.Audio.Media.SIZE,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.DATE_MODIFIED
	};
	
	/**
	 * 视频查询投影
	 */
	public static final String[] VIDEO_PROJECTION = new String[] {
		MediaStore.Video.Media._ID,
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.TITLE,
		MediaStore.Video.Media.MIME_TYPE,
		MediaStore.Video.Media.SIZE,
		MediaStore.Video.Media.DURATION,
		MediaStore.Video.Media.DATE_MODIFIED
	};
	
	/**
	 * Root ContentObject
	 */
	ObjectStore rootContainer;
	
	/**
	 * MediaStore数据内容观察者，用于EXTERNAL_CONTENT_URI变化监听
	 */
	private ContentObserver observer;
	
	/**
	 * ContentDirectory Service
	 */
	private ContentDirectory directory;
	
	/**
	 * Context
	 */
	private Context context;
	
	/**
	 * ContentResolver
	 */
	private ContentResolver resolver;
	
	/**
	 * MediaStoreProvider
	 * @param directory ContentDirectory Service
	 */
	public MediaStoreProvider(ContentDirectory directory) {
		this.directory = directory;
		this.context = directory.getContext();
		this.resolver = context.getContentResolver();
		// Only an empty root is made here; start adds the folders.
		initRootContainer();
	}
	
	/**
	 * 获取当前集合大小
	 * @param uri 集合URI
	 * @param projection 查询列投影
	 * @return 集合大小
	 */
	private int safeCount(Uri uri, String[] projection) {
		// Maps a failed query (-1) to 0 for the initial folder counts.
		int count = queryCount(uri, projection);
		if (count < 0) {
			return 0;
		} else {
			return count;
		}
	}

	private void populateContainer(Uri uri, String[] projection, ContentObject parentContainer, MediaObject mediaObject, String prefix) {
		ContentResolver cr = context.getContentResolver();
        // A null cursor adds nothing to the container.
        Cursor cursor = cr.query(uri, projection, null, null, null);
        if (cursor != null) {
			while (cursor.moveToNext()) {
				FileItem fileItem = new FileItem();
				fileItem.setContentDirectory(directory);
				// Example: prefix "image" and _ID 42 give "image_42", which resolveObject later
				// maps back to that single row.
				String objectId = prefix + SEPARATOR + cursor.getString(0);
				fileItem.setId(objectId);
				fileItem.setParentId(parentContainer.getId());
				fileItem.setParent(parentContainer);
				populateFileItem(fileItem, mediaObject.fromCursor(cursor));
				parentContainer.addChild(fileItem);
				// After each row, the next row is read through a copy of the current MediaObject,
				// not the instance just handed to populateFileItem.
				mediaObject = mediaObject.copy();
			}
			cursor.close();
		}
	}
	
	/**
	 * 根据MEDIAS填充FileMediaNode Object的属性，此方法不填充子节点
	 * @param fileItem FileMediaNode Object 对象
	 * @param media MEDIAS
	 */
	private void populateFileItem(FileItem fileItem, MediaObject media) {
		String title = media.getTitle();
		// An empty title or class leaves the FileItem's own value in place.
		if (title.length() > 0) {
			fileItem.setTitle(title);
		}
		
		String clazz = media.getUpnpClass();
		if (clazz.length() > 0) {
			fileItem.setUpnpClass(clazz);
		}
		
		long date = media.getDateModified();
		fileItem.setDate(date);
		
		File file =  new File(media.getPath());
		fileItem.setFile(file);

		// set the item uri
		String protocolInfo = "http-get:*:" + media.getMimeType() + ":*";
		String itemId = fileItem.getId();
		String itemUri = directory.getItemUrl(itemId);
		AttributeList attrs = media.getAttributes();
		// Photos also get a resolution attribute read from the file, added to the attribute list
		// that the media object returns.
		if (media instanceof PhotoItem) {
			Attribute attr = new Attribute("resolution", getResolution(media.getPath()));
			attrs.add(attr);
		}
		fileItem.setResource(itemUri, protocolInfo, attrs);
		
		long size = media.getSize();
		fileItem.setSize(size);
	}
	
	/**
	 * 查询集合大小
	 * @param uri 集合URI
	 * @param projection 查询列投影
	 * @return 集合大小，查询失败时返回-1
	 */
	final int queryCount(Uri uri, String[] projection) {
		ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, null, null, null);
        // -1 marks a query that returned no cursor, letting callers tell a failure from an empty
        // table.
        int count = -1;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
	}

	/**
	 * 根据objectId查找媒体目录或媒体文件
	 * @param objectId 节点ID
	 * @return 找到的节点，未找到返回null
	 */
	private ContentObject resolveObject(String objectId) {
		if (objectId == null) {
			return null;
		}
		
		// An id with no separator is looked up directly among the nodes held by the root
		// container.
		int idx = objectId.indexOf(SEPARATOR);
		if (idx == -1) {
			return rootContainer.findNodeById(objectId);
		}
		
		Uri itemUri;
		MediaObject mediaObject;
		String[] projection;
		String prefix;
		// Example: "image_42" gives idx 5 and id "42".
		String id = objectId.substring(idx + 1);
		// The media type is chosen by MediaIdMatcher on the full id; an id it does not recognise
		// returns null.
		if (MediaIdMatcher.isImageId(objectId)) {
			itemUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			projection = IMAGE_PROJECTION;
			mediaObject = new PhotoItem();
			prefix = "image";
		} else if (MediaIdMatcher.isAudioId(objectId)) {
			itemUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			projection = AUDIO_PROJECTION;
			mediaObject = new MusicItem();
			prefix = "audio";
		} else if (MediaIdMatcher.isVideoId(objectId)) {
			itemUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			projection = VIDEO_PROJECTION;
			mediaObject = new MovieItem();
			prefix = "video";
		} else {
        	return null;
		}
		
		ContentObject result;
		// A non-numeric row part names a top folder. Its title, id and parent id are copied into a
		// new MediaFolder filled with every row of the table, so each folder lookup queries
		// MediaStore again while the folder in the root keeps only its count.
		if (!StringUtils.isNumber(id)) {
			ContentObject parentContentNode = rootContainer.findNodeById(objectId);
			if (parentContentNode == null) {
				return null;
			}
			result = new MediaFolder(directory, parentContentNode.getTitle());

			result.setId(parentContentNode.getId());
			result.setParentId(parentContentNode.getParentId());
			populateContainer(itemUri, projection, result, mediaObject, prefix);
		} else {
			// A numeric row part queries just that row, using the content URI with the id
			// appended, into a throwaway folder; if no row comes back the result is null.
			itemUri = ContentUris.withAppendedId(itemUri, Integer.parseInt(id));
			ContentObject parentContentNode = new MediaFolder(directory, "temp");
			populateContainer(itemUri, projection, parentContentNode, mediaObject, prefix);
			long count = parentContentNode.getNodeCount();
			if (count > 0) {
				result = parentContentNode.getChild(0);
			} else {
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * 获取图片分辨率
	 * @param path 文件路径
	 * @return 分辨率
	 */
	private String getResolution(String path) {
		return FileIdUtil.getResolution(path);
	}

	private void initRootContainer() {
		rootContainer = new ObjectStore();
		rootContainer.setContentDirectory(directory);
	}

	/**
	 * 构建根容器，依次添加图片、音频、视频目录
	 * @return 根容器
	 */
	private ContentObject buildRootContainer() {
		// Folder titles come from the runtime's MediaTypes, and findNode resets them on each root
		// lookup.
		MediaTypes mediaTypes = directory.getRuntime().getMediaTypes();
		
		// Pictures
		String photoTitle = mediaTypes.getImageType();
		MediaFolder photoContainer = new MediaFolder(directory, photoTitle);
		photoContainer.setId(IMAGE_PREFIX);
		photoContainer.setParentId(rootContainer.getId());
		// Counts are taken once here; FolderSizeUpdateTask updates them later.
		int photoCount = safeCount(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION);
        photoContainer.setChildCount(photoCount);
        // Children are appended without clearing, so this relies on stop having emptied the root
        // before any rebuild.
        rootContainer.addChild(photoContainer);
		
        // Audio
		String audioTitle = mediaTypes.getAudioType();
		MediaFolder audioContainer = new MediaFolder(directory, audioTitle);
		audioContainer.setId(AUDIO_PREFIX);
		audioContainer.setParentId(rootContainer.getId());
		int audioCount = safeCount(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_PROJECTION);
        audioContainer.setChildCount(audioCount);
        rootContainer.addChild(audioContainer);
        
        // Video
		String videoTitle = mediaTypes.getVideoType();
		MediaFolder videoContainer = new MediaFolder(directory, videoTitle);
		videoContainer.setId(VIDEO_PREFIX);
		videoContainer.setParentId(rootContainer.getId());
		int videoCount = safeCount(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION);
        videoContainer.setChildCount(videoCount);
        rootContainer.addChild(videoContainer);
        
		return rootContainer;
	}

	/**
	 * @return the rootNode
	 */
	@Override
	public ObjectStore getRootContainer() {
		return rootContainer;
	}
	
	@Override
	public ContentObject findNode(String id) {
		ContentObject result;
		// The root id is matched first, so the root is returned without a MediaStore query, with
		// titles refreshed so that a changed MediaTypes shows on the next root browse.
		if (rootContainer.getId().equals(id)) {
			MediaTypes mediaTypes = directory.getRuntime().getMediaTypes();
			
			ContentObject photoContainer = rootContainer.findNodeById(IMAGE_PREFIX);
			if (photoContainer != null) {
				photoContainer.setTitle(mediaTypes.getImageType());
			}
			
			ContentObject audioContainer = rootContainer.findNodeById(AUDIO_PREFIX);
			if (audioContainer != null) {
				audioContainer.setTitle(mediaTypes.getAudioType());
			}
			
			ContentObject videoContainer = rootContainer.findNodeById(VIDEO_PREFIX);
			if (videoContainer != null) {
				videoContainer.setTitle(mediaTypes.getVideoType());
			}
			
			result = rootContainer;
		} else {
			result = resolveObject(id);
		}
		return result;
	}
	
	@Override
	public boolean start() {
		// When already active, nothing is rebuilt or re-registered, so repeated start calls add no
		// duplicate folders or observers.
		if (!isActive()) {
			buildRootContainer();
			
			// The observer's handler runs on the main looper; with no main looper nothing is
			// registered and changes go untracked.
			Looper looper = Looper.getMainLooper();
			if (looper != null) {
				Handler handler = new Handler(looper);
				observer = new MediaStorePolicyObserver(this, handler);
				// notifyForDescendants is true, so changes to single rows below each URI also
				// reach the observer.
				resolver.registerContentObserver(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
				resolver.registerContentObserver(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
				resolver.registerContentObserver(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
			}
		}
		return super.start();
	}
	
	@Override
	public boolean stop() {
		if (isActive()) {
			// Emptying the root lets the next start rebuild the three folders.
			rootContainer.removeAllNodes();
			if (observer != null) {
				resolver.unregisterContentObserver(observer);
			}
		}
		return super.stop();
	}
	
	@Override
	public String getKind() {
		return "B";
	}
}
