/*
 * Settable holder for a profile and a format string, both null until set, and for the labels used
 * for image, audio and video media.
 */
package com.dortenia.mediacenter.core.dlna;

public class MediaTypes {
    
    private String profile;
    private String format;
    
    /**
     * The labels default to these words, and their setters accept any value, including null.
     */
    private String imageType = "Image";
    private String audioType = "Audio";
    private String videoType = "Video";
    
    public String getProfile() {
        return profile;
    }
    
    public void setProfile(String profile) {
        this.profile = profile;
    }
    
    public String getFormat() {
        return format;
    }
    
    public void setFormat(String format) {
        this.format = format;
    }
    
    public String getImageType() {
        return imageType;
    }
    
    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
    
    public String getAudioType() {
        return audioType;
    }
    
    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }
    
    public String getVideoType() {
        return videoType;
    }
    
    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
    
}
