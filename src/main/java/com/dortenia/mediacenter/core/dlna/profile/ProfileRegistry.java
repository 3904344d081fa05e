/*
 * Loads the profile definitions once, when the class initializes, from profiles.xml on the
 * classpath, and offers lookups by id with id 1 as the default.
 */
package com.dortenia.mediacenter.core.dlna.profile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * 多媒体配置信息注册类型
 * */
public class ProfileRegistry
{
    private static final String PROFILES_PATH = "/com/dortenia/mediacenter/core/config/profiles.xml";
    public static final String DEFAULT_ID = "1";
    private static List profiles;
    
    /**
     * Any definition error becomes a RuntimeException thrown from this static block, so class
     * initialization fails and the registry cannot be used.
     */
    static
    {
        profiles = new ArrayList();
        loadProfiles();
    }
    
    public static Profile getDefaultProfile()
    {
        return findProfile(DEFAULT_ID);
    }
    
    /**
     * The first profile with an equal id wins; an unknown id returns null, so getDefaultProfile
     * returns null if no profile has id 1.
     */
    public static Profile findProfile(String id)
    {
        Profile result = null;
        
        Iterator i = profiles.iterator();
        
        while(i.hasNext())
        {
            Profile p = (Profile)i.next();
            
            if (p.getId().equals(id))
            {
                result = p;
                break;
            }
        }
        
        return result;
    }

    public static List getProfiles()
    {
        // Returns the live list, so changes made by callers affect every later lookup.
        return profiles;
    }
    
    private static void loadProfiles()
    {
        InputStream inputStream = ProfileRegistry.class.getResourceAsStream(PROFILES_PATH);
        try
        {
        	profiles = ProfileParser.parseProfiles(inputStream);
        }
        catch (ProfilesDefinitionException e)
        {
            throw new RuntimeException(e);
        }
    }

}
