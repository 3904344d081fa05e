/*
 * Maps a MediaStore video row to a movie entry and exposes its formatted duration and byte size as
 * attributes.
 */
package com.dortenia.mediacenter.core.dlna.model;

import android.database.Cursor;
import android.provider.MediaStore;

import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;

/**
 * A single movie.
 */
public class MovieItem extends MediaObject
{
    
    public static final String UPNP_CLASS = "object.item.videoItem.movie";
    
    @Override
    public String getUpnpClass()
    {
        return UPNP_CLASS;
    }
    
    @Override
    public MediaObject fromCursor(Cursor c)
    {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column, so
        // the query must project all six columns read here.
        setId(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
        setPath(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
        // Must follow setPath, since the title is derived from the stored path; a path with no
        // separator leaves the title null.
        setTitle(getFileName());
        setMimeType(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
        setSize(c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
        setDuration(c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
        setDateModified(c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)));
        return this;
    }
    
    @Override
    public AttributeList getAttributes()
    {
        AttributeList attributes = new AttributeList();
        
        // The duration format is H*+:MM:SS(.F+)?
        attributes.add(new Attribute("duration", formatDuration(getDuration())));
        attributes.add(new Attribute("size", "" + getSize()));
        
        return attributes;
    }
    
    @Override
    public MediaObject copy()
    {
        // Returns a fresh empty movie; no field of this one is carried over.
        return new MovieItem();
    }
}
