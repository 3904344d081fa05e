/*
 * Checks that the shared MIME registry maps file extensions to MIME types and back without regard
 * to case, and that unknown keys give null or false rather than throwing.
 */
package com.dortenia.mediacenter.core.dlna.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MimeTypeRegistryTest {

    @Test
    public void looksUpBothWaysIgnoringCase() {
        MimeTypeRegistry registry = MimeTypeRegistry.getInstance();

        assertEquals("audio/mpeg", registry.getMimeForExtension("MP3"));
        assertEquals("image/jpeg", registry.getMimeForExtension("jpeg"));
        assertTrue(registry.containsExtension("Mkv"));
        // several extensions share image/jpeg: the first listed is given back
        assertEquals("jpg", registry.getExtensionForMime("IMAGE/JPEG"));
        assertTrue(registry.containsMime("video/mp4"));
        // An extension the registry does not hold yields null rather than an exception, so callers
        // must check the result.
        assertNull(registry.getMimeForExtension("xyz"));
        assertFalse(registry.containsMime("xyz/abc"));
    }
}
