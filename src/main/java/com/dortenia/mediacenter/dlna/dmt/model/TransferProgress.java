package com.dortenia.mediacenter.dlna.dmt.model;

/**
 * 传输进度类
 */
public class TransferProgress {

    private int id;
    private int transferId;
    private long startPos;
    private long currentPos;
    private long endPos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public int getTransferId() {
        return transferId;
    }

    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    /**
     * Bytes done in this range: current minus start position. For example, start 1000 and
     * current 4500 give 3500. With current still 0 and a positive start, the result is negative.
     */
    public long getDownloaded() {
        return (this.currentPos - this.startPos);
    }

}
