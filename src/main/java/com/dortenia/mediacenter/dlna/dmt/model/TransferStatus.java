/*
 * Lists the states of a transfer, each tied to the int code TransferDatabase stores in its status
 * column; codes 1 to 4 equal its STATUS_ constants. fromCode scans values() to map a code back,
 * and gives null for any code outside 1 to 7.
 */
package com.dortenia.mediacenter.dlna.dmt.model;

/**
 * 传输状态实体类
 */
public enum TransferStatus {

    /**
     * Waiting status
     */
    WAITING(0x01),
    /**
     * Start status
     */
    TRANSFERING(0x02),
    /**
     * Continue transfer
     */
    CONTINUE(0x03),
    /**
     * Renew transfer
     */
    RENEW(0x04),
    /**
     * Pause status
     */
    PAUSED(0x05),
    /**
     * Transfer success
     */
    SUCCESSED(0x06),
    /**
     * Transfer failed
     */
    FAILED(0x07);

    private int status;

    private TransferStatus(int status) {
        this.status = status;
    }

    public static TransferStatus fromCode(int status) {
        for (TransferStatus transferStatus : TransferStatus.values()) {
            if (transferStatus.status == status) {
                return transferStatus;
            }
        }
        return null;
    }

    public int getCode() {
        return status;
    }
}
