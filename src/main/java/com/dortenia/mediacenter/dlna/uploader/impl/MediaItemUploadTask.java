/*
 * Asks a device to create an object described by an existing media item's metadata. When an import
 * URI comes back, it queues a URL-to-URL transfer, with the item's resource URL as the source and
 * the import URI as the destination. Like FileUploadTask, it reports a single Boolean through the
 * listener from finally, true only if the transfer manager accepted the job.
 */
package com.dortenia.mediacenter.dlna.uploader.impl;

import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.ActionCallback;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.CreateObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;

/**
 * 上传媒体资源项 .
 * 
 */
class MediaItemUploadTask implements Runnable {

    final DefaultMediaUploader owner;

    boolean success;

    MediaItem item;

    Device device;

    ActionCallback listener;
    
    ContainerItem container;

    public MediaItemUploadTask(DefaultMediaUploader owner,
            MediaItem mediaItem,
            ContainerItem container,
            Device device,
            ActionCallback listener) {
        this.owner = owner;
        this.success = false;
        this.item = mediaItem;
        this.container = container;
        this.device = device;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            CreateObjectRequest createObjectRequest = new CreateObjectRequest(
                    device);
            if (container != null && container.getId() != null) {
                createObjectRequest.setContainerId(container.getId().getId());
            } else {
                createObjectRequest
                        .setContainerId("DLNA.ORG_AnyContainer");
            }
            // The new object is described from the MediaItem's metadata, not from a local file.
            createObjectRequest.addMediaItem(item);
            CreateObjectResponse response = (CreateObjectResponse) createObjectRequest.invoke();

            String importUri = response.getImportUri();
            if (!StringUtils.hasText(importUri)) {
                // The device's status code and message are logged at debug level to show why no
                // import URI came back. Then false is reported through finally.
                int code = response.getStatusCode();
                String desc = response.getStatusMessage();
                owner.logger.debug("code: " + code + " , desc: " + desc);
                success = false;
                return;
            }
            
            // Enqueue the upload task.
            success = owner.transferManager.addUploadUrlFull(item.getTitle(),
                    item.getResourceURL(), importUri, null, device.getFriendlyName(),
                    item.getDefaultMimeType());
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace, and the listener still
            // receives false.
            owner.logger.error("Upload failed. " + e.getMessage());
            success = false;
        } finally {
            // Callback listener
            if (listener != null) {
                listener.onResult(success, -1);
            }
        }
    }
}
