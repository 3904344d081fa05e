/*
 * Plain holder for a device icon's MIME type, pixel size, depth and image bytes, plus an optional
 * URL; every field can be set after construction and nothing is validated.
 */
package com.dortenia.mediacenter.core.dlna.model;

public class Icon
{
    private String mimeType;
    
    private int width;
    
    private int height;
    
    private int depth;
    
    /**
     * The array is stored by reference in the constructor and setData and returned as is by
     * getData, so changes through either side are shared.
     */
    private byte[] data;
    
    /**
     * The five-argument constructor leaves this null until setUrl is called.
     */
    private String url;
    
    public Icon()
    {
    }
    
    public Icon(String mimeType, int width, int height, int depth, byte[] data)
    {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.data = data;
    }
    
    public String getMimeType()
    {
        return this.mimeType;
    }
    
    public void setWidth(int width)
    {
        this.width = width;
    }
    
    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }
    
    public void setData(byte[] data)
    {
        this.data = data;
    }
    
    public int getWidth()
    {
        return width;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
    public void setHeight(int height)
    {
        this.height = height;
    }
    
    public int getHeight()
    {
        return height;
    }
    
    public void setDepth(int depth)
    {
        this.depth = depth;
    }
    
    public int getDepth()
    {
        return depth;
    }
    
    public byte[] getData()
    {
        return data;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    @Override
    public String toString()
    {
        // Depth, data and URL are left out of this text.
        return "Icon(" + getWidth() + "x" + getHeight() + ", " + getMimeType() + ") ";
    }
}
