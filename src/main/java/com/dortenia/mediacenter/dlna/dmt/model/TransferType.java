/*
 * Pairs the two transfer directions with the codes stored in the transfer_type column, 1 for
 * download and 2 for upload; fromCode returns null for any other code.
 */
package com.dortenia.mediacenter.dlna.dmt.model;

/**
 * 传输类型实体类
 */
public enum TransferType {

    /**
     * Download task type
     */
    DOWNLOAD(1),
    /**
     * Upload task type
     */
    UPLOAD(2);

    private int type;

    private TransferType(int type) {
        this.type = type;
    }

    public static TransferType fromCode(int type) {
        for (TransferType transferType : TransferType.values()) {
            if (transferType.getCode() == type) {
                return transferType;
            }
        }
        return null;
    }

    public int getCode() {
        return type;
    }
}
