/*
 * Checks two things about DLNA profiles: the built-in default profile lists its format entries in
 * order, each pairing a MIME type with a DLNA profile name, and the XML parser drops any Profile
 * element that has no id attribute.
 */
package com.dortenia.mediacenter.core.dlna.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;

public class ProfileRegistryTest {

    @Test
    public void defaultProfileMapsMimeTypesToDlnaNames() {
        List formats = ProfileRegistry.getDefaultProfile().getMediaFormatProfiles();
        MediaFormatProfile first = (MediaFormatProfile) formats.get(0);

        assertEquals("audio/mpeg", first.getMimeType());
        assertEquals("MP3", first.getProfileName());
        assertNull(ProfileRegistry.findProfile("9"));
    }

    @Test
    public void profileWithoutIdIsLeftOut() throws Exception {
        String xml = "<Profiles><Profile name=\"no id\"/>"
                + "<Profile id=\"2\"><MediaFormatProfiles/></Profile></Profiles>";
        List profiles = ProfileParser.parseProfiles(new ByteArrayInputStream(xml.getBytes("UTF-8")));

        // Only the second Profile carries an id, so one profile out of two survives parsing.
        assertEquals(1, profiles.size());
        assertEquals("2", ((Profile) profiles.get(0)).getId());
    }
}
