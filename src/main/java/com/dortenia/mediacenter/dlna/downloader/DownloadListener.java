package com.dortenia.mediacenter.dlna.downloader;

/**
 * 下载监听器，用于监听下载的过程.
 * 
 */
interface DownloadListener {
}
