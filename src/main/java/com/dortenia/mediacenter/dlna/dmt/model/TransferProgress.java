package com.dortenia.mediacenter.dlna.dmt.model;

/**
 * 传输进度类
 */
public class TransferProgress {

    private int progress;
    private int maxProgress;
    private long startTime;
    private long endTime;
    private long size;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int newProgress) {
        this.progress = newProgress;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setSize(long newSize) {
        this.size = newSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSize() {
        return size;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * End minus start, in whatever unit both were set in. For example, start 1000 and end 4500
     * give 3500. With end still 0 and a positive start, the result is negative.
     */
    public long getDuration() {
        return (this.endTime - this.startTime);
    }

}
