/*
 * Sends a ContentDirectory CreateObject request that asks a device to make a titled container
 * under a given parent. It then parses the DIDL-Lite result and hands the first entry to the
 * callback, but only if that entry is a container. Without a usable parent id, the request targets
 * "DLNA.ORG_AnyContainer" and leaves placement to the device.
 */
package com.dortenia.mediacenter.dlna.uploader.impl;

import com.dortenia.mediacenter.core.dlna.ActionCallback;
import com.dortenia.mediacenter.core.dlna.metadata.DidlParser;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.CreateObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItemList;

/**
 * 创建父容器，并返回容器项.
 * 
 */
class ContainerCreateTask implements Runnable {

    final DefaultMediaUploader owner;

    final Device device;

    final String title;

    final ActionCallback listener;

    final ContainerItem container;

    ContainerCreateTask(DefaultMediaUploader uploader,
            Device device,
            ContainerItem container,
            String title,
            ActionCallback listener) {
        super();
        this.owner = uploader;
        this.device = device;
        this.container = container;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public void run() {
        ContainerItem result = null;
        // 构建CreateObject请求
        CreateObjectRequest request = new CreateObjectRequest(device);
        // A container with a null id is treated the same as no container at all.
        if (container != null && container.getId() != null) {
            request.setContainerId(container.getId().getId());
        } else {
            request.setContainerId("DLNA.ORG_AnyContainer");
        }
        // 构建要创建的文件容器对应的MediaItem
        request.addContainer(title);

        // 执行CreateObject请求，并解析返回的容器项
        CreateObjectResponse response = (CreateObjectResponse) request.invoke();
        // There is no try/catch, so an exception from invoke or from parsing ends the run without
        // calling the listener.
        ContentItemList itemList = DidlParser.parseDidlLite(response.getResult());

        if (itemList != null && itemList.size() > 0) {
            ContentItem item = (ContentItem) itemList.get(0);
            if (item instanceof ContainerItem) {
                result = (ContainerItem) item;
            }
        }

        if (listener != null) {
            // The result is null when the response lists nothing or its first entry is not a
            // container. The second argument is -1, as in the other upload tasks.
            listener.onResult(result, -1);
        }
    }
}
