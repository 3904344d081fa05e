/*
 * Carries one transfer task in memory: its URIs and display names, MIME type, file name, byte
 * sizes, status, type and an int reason. TransferDatabase fills it from a cursor row in
 * readTransfer and writes it out in insert, which also sets its id; neither of those reads or
 * writes reason. Getters return the stored values, except the two name getters, which fall back to
 * the URI, and getMediaClass, which derives a media class from the MIME type.
 */
package com.dortenia.mediacenter.dlna.dmt.model;

import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;

/**
 * 传输条目实体类
 */
public class TransferItem {

    /**
     * Stays 0 until TransferDatabase.insert or readTransfer sets it.
     */
    private int id;
    private String mimeType;
    private String title;
    private String filename;

    private String sourceUri;
    private String destUri;
    private String sourceName;
    private String destName;

    private TransferStatus status;
    private TransferType transferType;

    private long currentSize;
    private long totalSize;
    private int reason;

    public TransferItem() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets current size of a transfer
     * 
     * @param currentSize
     */
    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setStatus(TransferStatus status) {
        this.status = status;
    }

    public void setTransferType(TransferType transferType) {
        this.transferType = transferType;
    }

    /**
     * Copies every field except id, so an item can take another's contents and keep its own
     * database id. It reads through the getters, so a null source or target name in the other item
     * arrives here as that item's URI; a source with sourceName null ends up with sourceName equal
     * to its sourceUri.
     */
    public void copyFrom(TransferItem transferItem) {
        mimeType = transferItem.getMimeType();
        title = transferItem.getTitle();
        filename = transferItem.getFilename();

        sourceUri = transferItem.getSourceUri();
        destUri = transferItem.getDestUri();
        sourceName = transferItem.getSourceName();
        destName = transferItem.getDestName();

        status = transferItem.getStatus();
        transferType = transferItem.getTransferType();

        currentSize = transferItem.getCurrentSize();
        totalSize = transferItem.getTotalSize();
        reason = transferItem.getReason();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    /**
     * Sets total size of a transfer
     * 
     * @param totalSize
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Sets file name of a transfer
     * 
     * @param filename
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Sets source uri of a transfer
     * 
     * @param sourceUri
     */
    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    /**
     * Sets target uri of a transfer
     * 
     * @param destUri
     */
    public void setDestUri(String destUri) {
        this.destUri = destUri;
    }

    public String getDestUri() {
        return destUri;
    }

    /**
     * Sets source name of a transfer
     * 
     * @param sourceName
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        // A null name is shown as the URI; if both are null the result is null.
        return sourceName == null ? sourceUri : sourceName;
    }

    /**
     * Sets target name of a transfer
     * 
     * @param destName
     */
    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getDestName() {
        return destName == null ? destUri : destName;
    }

    /**
     * Sets mime type of a transfer
     * 
     * @param mimeType
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public TransferStatus getStatus() {
        return status;
    }

    public int getReason() {
        return reason;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Worked out from mimeType on each call; nothing is cached.
     */
    public MediaClassType getMediaClass() {
        return MediaClassType.fromMimeType(mimeType);
    }

    public String getMimeType() {
        return mimeType;
    }

    public TransferType getTransferType() {
        return transferType;
    }

}
