package com.dortenia.mediacenter.dlna.uploader;

/**
 * 上传监听器，用于监听上传的过程.
 * 
 */
interface UploadListener {
}
