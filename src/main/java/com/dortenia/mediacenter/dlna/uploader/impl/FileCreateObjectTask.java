package com.dortenia.mediacenter.dlna.uploader.impl;

import com.dortenia.mediacenter.core.dlna.ActionCallback;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.CreateObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;

import java.io.File;

/**
 * 在媒体设备上创建文件对应的媒体资源项，并回调返回结果，<br/> 给定要创建的容器container， 表示在container容器项下创建.
 * container为null，则在设备的根目录创建.
 * 
 */
class FileCreateObjectTask implements Runnable {

    final DefaultMediaUploader owner;

    final Device device;

    final ContainerItem container;

    final File file;

    final ActionCallback listener;

    /**
     * @param uploader {@link DefaultMediaUploader}.
     * @param device 媒体设备.
     * @param container 设备中的floder容器，null则在根目录创建.
     * @param file 待上传的文件.
     * @param listener 上传任务监听器.
     */
    FileCreateObjectTask(DefaultMediaUploader uploader,
            Device device,
            ContainerItem container,
            File file,
            ActionCallback listener) {
        super();

        this.owner = uploader;
        this.device = device;
        this.container = container;
        this.file = file;
        this.listener = listener;
    }

    /**
     * There is no try/catch, so an exception from invoke ends the run without calling the
     * listener. The CreateObjectResponse is passed on unchecked; the listener must check its import URI
     * before calling enqueueUpload.
     */
    @Override
    public void run() {
        // 构建CreateObject请求
        CreateObjectRequest request = new CreateObjectRequest(device);
        if (container != null && container.getId() != null) {
            request.setContainerId(container.getId().getId());
        } else {
            // With no usable container id, the device picks the container.
            request.setContainerId("DLNA.ORG_AnyContainer");
        }
        // 构建要创建的fileItem对应的MediaItem
        request.addFile(file);

        // 执行CreateObject请求
        CreateObjectResponse result = (CreateObjectResponse) request.invoke();

        // 回调监听器
        if (listener != null) {
            listener.onResult(result, -1);
        }
    }
}
