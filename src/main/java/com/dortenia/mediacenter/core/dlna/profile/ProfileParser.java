/*
 * Turns an XML profiles definition stream into a list of Profile objects. parseProfiles parses the
 * stream into a root element and hands each child to parseProfile, which reads the id and name
 * attributes and then builds one MediaFormatProfile per child of the element's MediaFormatProfiles
 * node. The list built so far is passed along so duplicate ids can be caught, and failures are
 * reported as ProfilesDefinitionException.
 */
package com.dortenia.mediacenter.core.dlna.profile;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.upnp.UpnpFactory;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.XmlElement;
import com.dortenia.mediacenter.core.xml.XmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

/***
 * 多媒体配置信息解析器
 * */
public class ProfileParser
{
	private static final LoggingFacade LOGGER = LoggerFactory.getLogger(ProfileParser.class);

	public static final String PROFILES_TAG = "Profiles";
	public static final String PROFILE_TAG = "Profile";
	public static final String MEDIA_FORMAT_PROFILES_TAG = "MediaFormatProfiles";
	public static final String MEDIA_FORMAT_PROFILE_TAG = "MediaFormatProfile";

	public static final String MIME_TYPE_ATTRIBUTE = "mime-type";
	
    /**
     * Copies the mime-type attribute and the element text as they are, without validating either.
     */
    private static MediaFormatProfile parseMediaFormatProfile(XmlElement profileNode)
    {
        String mimeType = profileNode.getAttributeValue(MIME_TYPE_ATTRIBUTE);
        String profileName = profileNode.getValue();
        
        MediaFormatProfile profile = new MediaFormatProfile();
        profile.setMimeType(mimeType);
        profile.setProfileName(profileName);
        
        return profile;
    }

    private static Profile parseProfile(XmlElement profileNode, List profiles) throws ProfilesDefinitionException
    {
        String id = profileNode.getAttributeValue("id");
        
        // Elements for which StringUtils.isEmpty(id) is true produce null, which parseProfiles
        // skips instead of rejecting.
        if (!StringUtils.isEmpty(id))
        {
            LOGGER.debug(String.format("Parsing profile definition for profile %s", id));
            
            // The check runs only against profiles already accepted; a second element with id 1
            // aborts the whole parse, so no partial list is returned.
            if (findProfileById(profiles, id) != null)
            {
                throw new ProfilesDefinitionException(String.format("Duplicate profile id %s", id));
            }
            
            String name = profileNode.getAttributeValue("name");
            
            Profile profile = new Profile();
            profile.setId(id);
            profile.setName(name);
            
            XmlElement mediaFormatProfilesElement = profileNode.findNode(MEDIA_FORMAT_PROFILES_TAG);
            
            // Each child of MediaFormatProfiles becomes one entry, kept in document order.
            for (int i = 0; i < mediaFormatProfilesElement.getNodeCount(); i++)
            {
                profile.addMediaFormatProfile(parseMediaFormatProfile(mediaFormatProfilesElement.getNode(i)));
            }
            return profile;
        }
        return null;
    }
    private static Profile findProfileById(List profiles, String id)
    {
        // Linear scan returning the first profile whose id equals the given one, or null.
        Iterator i = profiles.iterator();
        
        while(i.hasNext())
        {
            Profile p = (Profile)i.next();
            
            if (p.getId().equals(id))
            {
                return p;
            }
        }
        return null;
    }
    
    public static List parseProfiles(InputStream inputStream) throws ProfilesDefinitionException
    {
        // A null stream, which getResourceAsStream returns for a missing resource, is rejected
        // here; this throw sits outside the try, so its message does not get the prefix added
        // below.
        if (inputStream == null)
        {
            throw new ProfilesDefinitionException( "Profiles definition is not present.");
        }
        try
        {
            // 使 XPathExpressionException 的捕获分支可以通过编译
            if (false)
            {
                throw (XPathExpressionException) null;
            }
            XmlParser parser = UpnpFactory.getXmlParser();
            XmlElement rootNode = null;
            try
			{
				rootNode = parser.parse(inputStream);
			}
			catch (ParserException e)
			{
				// A parse failure is only printed; rootNode then stays null and the check below
				// reports it as a missing root node.
				e.printStackTrace();
			}
            
            if (rootNode == null)
            {
                throw new ProfilesDefinitionException( "Profiles definition doesn't contain a root Profiles node.");
            }
            
            LOGGER.debug("Parsing Profiles definition");
            List result = new ArrayList();
            // Every direct child of the root is treated as a profile element; its tag name is not
            // checked.
            for (int i = 0; i < rootNode.getNodeCount(); i++)
            {
                Profile profile = parseProfile(rootNode.getNode(i), result);
                if (profile != null)
                    result.add(profile);
            }
            return result;
        }
        catch (ProfilesDefinitionException cdde)
        {
            // Rewraps with a fixed prefix; for example a duplicate id 1 surfaces as "Cannot read
            // Profiles XML. Reason: Duplicate profile id 1".
            throw new ProfilesDefinitionException(String.format("Cannot read Profiles XML. Reason: %s", cdde.getMessage()));
        }
        catch (XPathExpressionException e)
        {
            throw new ProfilesDefinitionException( "Cannot read Profiles XML. The file is corrupted.");
        }
    }

}
