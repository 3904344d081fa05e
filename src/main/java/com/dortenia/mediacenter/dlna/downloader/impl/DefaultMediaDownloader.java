/*
 * Turns a media item or a bare URL into a download job for the TransferManager; it fetches no
 * bytes itself. For a media item, it builds a file name from the item's title and content format
 * and checks that the resulting path stays inside the target directory. It then queues the
 * download with the item's MIME type and size. The String-folder overload only wraps the path in a
 * File, and the URL overload queues the download with no naming or path check. setTransferManager
 * must be called before any download is queued, because both queueing paths dereference that
 * field.
 */
package com.dortenia.mediacenter.dlna.downloader.impl;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.metadata.MimeTypeRegistry;
import com.dortenia.mediacenter.core.util.FileUtils;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmt.TransferManager;
import com.dortenia.mediacenter.dlna.downloader.MediaDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 默认实现 .
 * 
 */
public class DefaultMediaDownloader extends MediaDownloader {

    LoggingFacade logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 根据需要下载的mediaItem信息，构建文件名称.
     * 
     * @param mediaItem 需要下载的媒体资源.
     * @return 文件名称.
     */
    private String buildFileName(MediaItem mediaItem) {
        // A title whose extension the registry knows is kept as is. Otherwise the extension
        // registered for the item's content format is appended. For example, a title "song" whose
        // format maps to "mp3" becomes "song.mp3".
        MimeTypeRegistry registry = MimeTypeRegistry.getInstance();
        // 校验扩展名是否有效
        String extension = FileUtils.getFileExtension(mediaItem.getTitle());
        if (!registry.containsExtension(extension)) {
            // 若无效，则从MediaItem中获取该资源文件的扩展名
            String ext = registry.getExtensionForMime(mediaItem
                    .getContentFormat());
            // 若有效，则追加到标准额文件名
            if (ext != null) {
                return mediaItem.getTitle() + "." + ext;
            } else {
                // The format has no known extension either, so the bare title is used, possibly
                // with no extension at all.
                return mediaItem.getTitle();
            }
        }
        return mediaItem.getTitle();
    }

    /**
     * 判断文件是否位于指定目录之下.
     * 
     * @param directory 目录.
     * @param file 文件.
     * @return 文件位于目录之下时返回true.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        // Canonical paths resolve ".." segments and symbolic links, so a title like "../x" that
        // climbs out of the directory is caught. The trailing separator stops a sibling such as
        // "/media/music2" from passing as inside "/media/music". Any IOException during
        // canonicalisation counts as outside.
        try {
            String base = directory.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private TransferManager transferManager;

    public void setTransferManager(TransferManager transferManager) {
        this.transferManager = transferManager;
    }

    @Override
    public boolean download(MediaItem mediaItem, File destDirectory) {
        // Returns false without queueing in three cases: the item or its URL is null, the
        // directory cannot be created, or the built name leaves the directory. Otherwise it
        // returns what the transfer manager reports. A null destDirectory is not checked and
        // throws here.
        boolean result = false;
        if ((mediaItem == null) || (mediaItem.getResourceURL() == null)) {
            logger.error("the 'resourceURL' property of mediaItem can not be null. ");
            return result;
        }
        if (destDirectory.exists() || destDirectory.mkdirs()) {
            Assert.isTrue(destDirectory.isDirectory(),
                    "destDirectory is not Directory");
            // The title is joined to the directory path as plain text, so separators inside it can
            // point into subfolders or above. The containment check below decides whether that
            // path is accepted.
            File targetFile = new File(destDirectory.getAbsolutePath()
                    + File.separator + buildFileName(mediaItem));
            if (!isInsideDirectory(destDirectory, targetFile)) {
                logger.error("the file name of mediaItem is not valid. ");
                return result;
            }
            result = transferManager.addDownloadWithSize(mediaItem.getResourceURL(),
                    targetFile, mediaItem.getDefaultMimeType(),
                    mediaItem.getSize());
        }

        return result;
    }

    @Override
    public boolean download(MediaItem mediaItem, String targetFolder) {
        File directory = new File(targetFolder);
        return download(mediaItem, directory);
    }

    @Override
    public boolean download(String resourceURL, File targetFile) {
        // Only the URL is checked for text. targetFile is passed on as given, with no directory
        // creation and no containment check.
        boolean result = false;
        if (!StringUtils.hasText(resourceURL)) {
            logger.error("the resourceURL can not be null. ");
            return result;
        }
        result = transferManager.addDownload(resourceURL, targetFile);
        return result;
    }
}
