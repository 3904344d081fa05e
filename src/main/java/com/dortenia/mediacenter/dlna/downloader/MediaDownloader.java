package com.dortenia.mediacenter.dlna.downloader;

import com.dortenia.mediacenter.dlna.dmp.control.DelegatingDigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;

import java.io.File;

/**
 * 媒体下载器，提供多媒体文件下载功能.
 * 
 * 
 */
public abstract class MediaDownloader extends DelegatingDigitalMediaPlayer {

    /********************************* 根据mediaItem下载 ******************************/

    /**
     * 下载mediaItem到本地。指定本地的资源保存目录.
     * 
     * @param mediaItem 需要下载的媒体资源.
     * @param targetFolder 保存媒体资源目录.
     * @return 下载结果.
     */
    public abstract boolean download(MediaItem mediaItem, String targetFolder);

    /**
     * 下载mediaItem到本地。指定本地的资源保存目录.
     * 
     * @param mediaItem 需要下载的媒体资源.
     * @param targetFolder 保存媒体资源目录.
     * @return 下载结果.
     */
    public abstract boolean download(MediaItem mediaItem, File targetFolder);

    /********************************* 根据地址下载 **********************************/

    /**
     * 下载指定地址的媒体资源到本地文件.
     * 
     * @param resourceURL 需要下载的媒体资源的地址.
     * @param targetFile 媒体资源保存的全路径.
     * @return 下载结果.
     */
    public abstract boolean download(String resourceURL, File targetFile);
}
