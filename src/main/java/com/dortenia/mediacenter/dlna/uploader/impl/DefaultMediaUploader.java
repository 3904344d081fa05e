/*
 * Validates arguments, then hands each upload or container request to a background task through
 * the inherited execute. Every DeviceItem overload converts its argument with getDevice and
 * forwards to the matching Device overload. Shorter overloads pass a null container, which the
 * tasks turn into "DLNA.ORG_AnyContainer". upload with a MediaItem or File creates the object and
 * queues the transfer in one task. uploadFile only creates the object; the caller then passes the
 * response to enqueueUpload. Listeners receive onResult with -1 as the second argument: a Boolean
 * for uploads, a ContainerItem or null for containers, a CreateObjectResponse for uploadFile.
 */
package com.dortenia.mediacenter.dlna.uploader.impl;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.ActionCallback;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.CreateObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.http.HttpUploadRequest;
import com.dortenia.mediacenter.core.http.TransferListener;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmt.TransferManager;
import com.dortenia.mediacenter.dlna.model.DeviceItem;
import com.dortenia.mediacenter.dlna.uploader.MediaUploader;

import java.io.File;
import java.io.InputStream;

/**
 * 默认上传实现.
 * 
 */
public class DefaultMediaUploader extends MediaUploader {

    /**
     * Package-visible, so the task classes in this package can log through their owner.
     */
    LoggingFacade logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Must be set through setTransferManager before any upload is queued. Otherwise
     * addUploadFileFull or addUploadUrlFull fails, and the task or enqueueUpload reports false.
     */
    TransferManager transferManager;

    /**
     * Assembles a chunked POST whose body is read from iStream, with the given length and progress
     * listener. Its headers disable caching and ask the server for a 100-continue reply before the
     * body is sent.
     */
    private HttpUploadRequest buildPostRequest(InputStream iStream,
            long length,
            String importUri,
            TransferListener listener) {
        HttpUploadRequest request = new HttpUploadRequest();
        request.setTransferListener(listener);
        request.setContentLength(length);
        request.setContentInputStream(iStream);
        request.setMethod("POST");
        request.setTransferEncoding("chunked");
        request.setHeader("Accept", "*/*");
        request.setHeader("User-Agent", "DLNADOC/1.50");
        request.setContentType("application/x-www-form-urlencoded");
        request.setHeader("Cache-Control", "no-store,no-cache");
        request.setHeader("Pragma", "no-cache");
        request.setHeader("Expect", "100-continue");

        return request;
    }

    public void setTransferManager(TransferManager transferManager) {
        this.transferManager = transferManager;
    }

    /**
     * {@inheritDoc}
     * 
     * @see MediaUploader#upload(MediaItem, Device, ActionCallback)
     */
    @Override
    public void upload(MediaItem mediaItem,
            Device node,
            ActionCallback listener) {
        // A null container makes the task fall back to "DLNA.ORG_AnyContainer".
        this.upload(mediaItem, null, node, listener);
    }

    /**
     * {@inheritDoc}
     * 
     * @see MediaUploader#upload(MediaItem, ContainerItem, Device,
     *      ActionCallback)
     */
    @Override
    public void upload(MediaItem mediaItem,
            ContainerItem container,
            Device node,
            ActionCallback listener) {
        // Bad arguments are reported on the caller's thread as false, and no task is queued.
        if (mediaItem == null || mediaItem.getResourceURL() == null
                || node == null) {
            logger.error("the 'resourceURL' property of mediaItem can not be null, device can not be null. ");
            if (listener != null) {
                listener.onResult(false, -1);
            }
            return;
        }

        execute(new MediaItemUploadTask(this, mediaItem, container, node,
                listener));
    }

    /**
     * {@inheritDoc}
     * 
     * @see MediaUploader#upload(MediaItem, ContainerItem, DeviceItem,
     *      ActionCallback)
     */
    @Override
    public void upload(MediaItem mediaItem,
            ContainerItem container,
            DeviceItem device,
            ActionCallback listener) {
        // If getDevice yields null, the Device overload reports false through the listener.
        this.upload(mediaItem, container, getDevice(device), listener);
    }

    /**
     * {@inheritDoc}
     * 
     * @see MediaUploader#upload(MediaItem, DeviceItem, ActionCallback)
     */
    @Override
    public void upload(MediaItem mediaItem,
            DeviceItem device,
            ActionCallback listener) {
        this.upload(mediaItem, getDevice(device), listener);
    }

    /**
     * {@inheritDoc}
     * 
     * @see MediaUploader#upload(File, Device, ActionCallback)
     */
    @Override
    public void upload(File fileItem,
            Device node,
            ActionCallback listener) {
        this.upload(fileItem, null, node, listener);
    }

    /**
     * {@inheritDoc}
     * 
     * @see MediaUploader#upload(File, ContainerItem, Device,
     *      ActionCallback)
     */
    @Override
    public void upload(File fileItem,
            ContainerItem container,
            Device node,
            ActionCallback listener) {
        // A missing or non-regular file fails the Assert rather than reaching the listener. A null
        // fileItem throws here, before the device is checked.
        Assert.isTrue(fileItem.isFile() && fileItem.exists(),
                "fileItem is not file or not exists. ");
        if (node == null) {
            if (listener != null) {
                listener.onResult(false, -1);
            }
            return;
        }

        execute(new FileUploadTask(this, fileItem, container, node, listener));
    }

    /** {@inheritDoc} */
    @Override
    public void upload(File fileItem,
            ContainerItem container,
            DeviceItem device,
            ActionCallback listener) {
        upload(fileItem, container, getDevice(device), listener);
    }

    /** {@inheritDoc} */
    @Override
    public void upload(File fileItem,
            DeviceItem device,
            ActionCallback listener) {
        upload(fileItem, getDevice(device), listener);
    }

    /** {@inheritDoc} */
    @Override
    public void upload(String title,
            Device node,
            ActionCallback listener) {
        upload(title, null, node, listener);
    }

    /** {@inheritDoc} */
    @Override
    public void upload(String title,
            ContainerItem container,
            Device node,
            ActionCallback listener) {
        // Bad arguments report null rather than false, matching the ContainerItem result that
        // ContainerCreateTask delivers. An empty but non-null title is not rejected.
        if (title == null || node == null) {
            logger.error("title can not be null and device can not be null. ");
            if (listener != null) {
                listener.onResult(null, -1);
            }
            return;
        }

        execute(new ContainerCreateTask(this, node, container, title, listener));
    }

    /** {@inheritDoc} */
    @Override
    public void upload(String title,
            ContainerItem container,
            DeviceItem device,
            ActionCallback listener) {
        upload(title, container, getDevice(device), listener);
    }

    /** {@inheritDoc} */
    @Override
    public void upload(String title,
            DeviceItem device,
            ActionCallback listener) {
        upload(title, getDevice(device), listener);
    }

    /** {@inheritDoc} */
    @Override
    public boolean enqueueUpload(File fileItem,
            Device node,
            CreateObjectResponse result) {

        // Runs on the caller's thread, unlike the upload methods. It returns false for null
        // arguments, a response without an import URI, or any exception from the transfer manager,
        // which is logged rather than thrown.
        boolean queued = false;
        if (fileItem != null && node != null && result != null) {

            try {
                String importUri = result.getImportUri();
                if (!StringUtils.hasText(importUri)) {
                    return queued;
                }

                // The import URI from the CreateObject response is the upload destination. The
                // device's friendly name and the file's MIME type go along with it.
                queued = transferManager.addUploadFileFull(fileItem, importUri, null,
                        node.getFriendlyName(), CreateObjectRequest.getMimeType(fileItem));
            } catch (Exception e) {
                logger.error("Enqueue upload task failed. ", e);
            }
        } else {
            logger.error("parameters can not be null. ");
        }
        return queued;
    }

    /** {@inheritDoc} */
    @Override
    public boolean enqueueUpload(File fileItem,
            DeviceItem device,
            CreateObjectResponse result) {
        // A DeviceItem that getDevice cannot resolve reaches the null check above and yields
        // false.
        return enqueueUpload(fileItem, getDevice(device), result);
    }

    /** {@inheritDoc} */
    @Override
    public void uploadFile(File fileItem,
            DeviceItem device,
            ActionCallback listener) {
        // Forwards with a null container, so the object is created wherever the device places
        // "DLNA.ORG_AnyContainer" items.
        this.uploadFile(fileItem, null, getDevice(device), listener);
    }

    /** {@inheritDoc} */
    @Override
    public void uploadFile(File fileItem,
            Device node,
            ActionCallback listener) {
        this.uploadFile(fileItem, null, node, listener);
    }

    /** {@inheritDoc} */
    @Override
    public void uploadFile(File fileItem,
            ContainerItem container,
            DeviceItem device,
            ActionCallback listener) {
        this.uploadFile(fileItem, container, getDevice(device), listener);
    }

    /** {@inheritDoc} */
    @Override
    public void uploadFile(File fileItem,
            ContainerItem container,
            Device node,
            ActionCallback listener) {
        // Failure passes an empty CreateObjectResponse, the same result type FileCreateObjectTask
        // reports.
        if (fileItem == null || node == null) {
            logger.error("fileItem can not be null and device can not be null. ");
            if (listener != null) {
                listener.onResult(new CreateObjectResponse(), -1);
            }
            return;
        }

        // Only creates the object and hands back the CreateObjectResponse; nothing is queued. The caller
        // passes that result to enqueueUpload to start the transfer.
        execute(new FileCreateObjectTask(this, node, container, fileItem,
                listener));
    }
}
