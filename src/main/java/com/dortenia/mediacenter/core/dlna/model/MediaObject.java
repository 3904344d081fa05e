/*
 * Base for DLNA media entries: subclasses fill the shared fields from an Android Cursor row, name
 * their UPnP class and turn their fields into an AttributeList. The base keeps the common path,
 * title and file facts and derives the file name, the extension and an HH:MM:SS duration text from
 * them.
 */
package com.dortenia.mediacenter.core.dlna.model;

import android.database.Cursor;

import com.dortenia.mediacenter.core.xml.AttributeList;

import java.io.File;

public abstract class MediaObject
{
    
    /**
     * Matches backslash, slash, colon, asterisk, question mark, both quotes, ampersand, comma,
     * tab, line breaks, form feed, angle brackets and pipe; setTitle turns each into a space.
     */
    public static final String SPECIAL_CHARS_PATTERN = "[\\\\/:*?\"\'&,\t\n\r\f<>|]";
    
    private String id;
    
    private String path;
    
    private String title;
    
    private String mimeType;
    
    private long size;
    
    private int duration;
    
    private long dateModified;
    
    public abstract String getUpnpClass();
    
    public abstract MediaObject fromCursor(Cursor c);
    
    public abstract MediaObject copy();
    
    public abstract AttributeList getAttributes();
    
    /**
     * Returns the text after the last separator, or null when the path is null or has no
     * separator, so "clip.mp4" gives null.
     */
    public String getFileName()
    {
        String fileName = null;
        
        if (path != null && path.indexOf(File.separator) != -1)
        {
            fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        }
        
        return fileName;
    }
    
    /**
     * The duration format is H*+:MM:SS(.F+)?
     */
    public String formatDuration(int milliseconds)
    {
        // Whole seconds only; the millisecond remainder is dropped. For 3725000 ms: 3725 s, hour
        // 1, 3725 % 3600 / 60 gives minute 2, then 3725 - 3720 leaves 5 seconds, so "01:02:05".
        int seconds = milliseconds / 1000;
        
        int hour = 0;
        int minute = 0;
        
        hour = seconds / 3600;
        if (hour > 0)
        {
            minute = seconds % (hour * 3600) / 60;
        }
        else
        {
            minute = seconds / 60;
        }
        
        seconds = seconds - (hour * 3600 + minute * 60);
        
        return String.format("%02d:%02d:%02d", hour, minute, seconds);
    }
    
    public String getExtension()
    {
        String extension = null;
        
        if (path != null && path.indexOf(".") != -1)
        {
            // The dot is kept, so "/a/b.mp4" gives ".mp4".
            extension = path.substring(path.lastIndexOf("."));
        }
        
        return extension;
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getPath()
    {
        return path;
    }
    
    public void setPath(String path)
    {
        this.path = path;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        if (title != null)
        {
            // The cleaning applies to every title set, including the file names the subclasses
            // pass in from fromCursor.
            title = title.replaceAll(SPECIAL_CHARS_PATTERN, " ");
        }
        
        this.title = title;
    }
    
    public String getMimeType()
    {
        return mimeType;
    }
    
    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }
    
    public long getSize()
    {
        return size;
    }
    
    public void setSize(long size)
    {
        this.size = size;
    }
    
    public int getDuration()
    {
        return duration;
    }
    
    public void setDuration(int duration)
    {
        this.duration = duration;
    }
    
    public long getDateModified()
    {
        return dateModified;
    }
    
    public void setDateModified(long dateModified)
    {
        this.dateModified = dateModified;
    }
    
}
