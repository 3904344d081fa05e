/*
 * Turns a MediaStore image row into a photo entry whose only attribute is its byte size.
 */
package com.dortenia.mediacenter.core.dlna.model;

import android.database.Cursor;
import android.provider.MediaStore;

import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;

/**
 * A single photo.
 */
public class PhotoItem extends MediaObject
{
    
    public static final String UPNP_CLASS = "object.item.imageItem.photo";
    
    @Override
    public String getUpnpClass()
    {
        return UPNP_CLASS;
    }
    
    @Override
    public MediaObject fromCursor(Cursor c)
    {
        // Same column lookups as the other items minus duration, so duration keeps its default of
        // 0.
        setId(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
        setPath(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
        // Title is taken from the path's file name, so setPath has to run first.
        setTitle(getFileName());
        setMimeType(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
        setSize(c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
        setDateModified(c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)));
        return this;
    }
    
    /**
     * No duration attribute is emitted, unlike the movie and music items.
     */
    @Override
    public AttributeList getAttributes()
    {
        AttributeList attributes = new AttributeList();
        
        try
        {
            attributes.add(new Attribute("size", "" + getSize()));
        }
        catch (Exception e)
        {
        }
        
        return attributes;
    }
    
    @Override
    public MediaObject copy()
    {
        // A new empty photo; fields of this one are not copied.
        return new PhotoItem();
    }
}
