/*
 * Pairs a MIME type with a format profile name; ProfileParser fills the MIME type from the
 * mime-type attribute and the name from the element's text.
 */
package com.dortenia.mediacenter.core.dlna.profile;

/***
 * 多媒体配置类型
 * */
public class MediaFormatProfile
{
    private String mimeType;
    private String profileName;
    
    public String getMimeType()
    {
        return this.mimeType;
    }
  
    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public String getProfileName()
    {
        return this.profileName;
    }
 
    public void setProfileName(String profileName)
    {
        this.profileName = profileName;
    }
    
}
