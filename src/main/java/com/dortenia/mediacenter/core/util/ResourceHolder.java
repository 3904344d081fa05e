/*
 * Class whose loader locates the bundled resources. Its readBytes reads a whole file into an array
 * sized from File.length.
 */
package com.dortenia.mediacenter.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Anchor for loading the bundled resources (FileUtils.readResourceAsString), so it must ship in
 * the same jar as them; also reads whole files.
 */
public class ResourceHolder {

    public static byte[] readBytes(File file) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            byte[] content = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so the loop keeps filling from offset until
            // the array is full or the stream ends.
            while (offset < content.length
                    && (read = input.read(content, offset, content.length - offset)) > 0) {
                offset += read;
            }
            return content;
        } finally {
            // Closing in finally releases the file even when read throws.
            input.close();
        }
    }
}
