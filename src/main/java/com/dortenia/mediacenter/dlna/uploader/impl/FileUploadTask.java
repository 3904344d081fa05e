/*
 * Creates an object for a local file on the device through CreateObject. When the device returns
 * an import URI, it queues the file for upload to that URI through the owner's TransferManager.
 * The result is reported from finally, so the listener gets one onResult per run. That result is
 * true only when the transfer manager accepted the job.
 */
package com.dortenia.mediacenter.dlna.uploader.impl;

import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.ActionCallback;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.CreateObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;

import java.io.File;

/**
 * 上传文件 .
 * 
 */
class FileUploadTask implements Runnable {

    final DefaultMediaUploader owner;

    /**
     * Holds the outcome that the finally block reports. Every path through run reassigns it, so a
     * leftover value never leaks into the callback.
     */
    boolean success;

    File file;

    Device device;

    ActionCallback listener;

    ContainerItem container;

    public FileUploadTask(DefaultMediaUploader owner,
            File file,
            ContainerItem container,
            Device device,
            ActionCallback listener) {
        this.owner = owner;
        this.success = false;
        this.file = file;
        this.container = container;
        this.device = device;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            CreateObjectRequest createObjectRequest = new CreateObjectRequest(
                    device);
            // A container with a null id falls back to "DLNA.ORG_AnyContainer", just as a null
            // container does.
            if (container != null && container.getId() != null) {
                createObjectRequest.setContainerId(container.getId().getId());
            } else {
                createObjectRequest
                        .setContainerId("DLNA.ORG_AnyContainer");
            }

            createObjectRequest.addFile(file);
            CreateObjectResponse response = (CreateObjectResponse) createObjectRequest.invoke();
            String importUri = response.getImportUri();

            // Without an import URI the device offered no upload target. The early return still
            // passes through finally, which reports false.
            if (!StringUtils.hasText(importUri)) {
                success = false;
                return;
            }

            // Enqueue the upload task.
            success = owner.transferManager.addUploadFileFull(file,
                    importUri, null, device.getFriendlyName(),
                    CreateObjectRequest.getMimeType(file));
        } catch (Exception e) {
            // Also catches a null response from invoke and a transferManager that was never set,
            // both of which reach here as exceptions.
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
