/*
 * Derives stable content ids from file paths and reads image dimensions without loading pixels.
 * idFromPath hashes the path's UTF-8 bytes with MD5 into 32 lowercase hex digits. If MD5 or UTF-8
 * is unavailable, it falls back to the path's String hash code in hex. getResolution asks
 * BitmapFactory for bounds only.
 */
package com.dortenia.mediacenter.core.util;

import android.graphics.BitmapFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Ids and image sizes of media files.
 */
public final class FileIdUtil {

    /**
     * Static helpers only; no instances.
     */
    private FileIdUtil() {
    }

    /**
     * A content object id for the path: the hex MD5 of the path, the same for the same path and
     * without the "_" that MediaStore ids carry; null for a null path.
     */
    public static String idFromPath(String path) {
        if (path == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0 to 255, and %02x pads to two digits, so every byte yields
                // exactly two hex characters; for example, 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback id is shorter than the digest and collides more easily, but it is still
            // the same for the same path.
            return Integer.toHexString(path.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(path.hashCode());
        }
    }

    /**
     * "&lt;width&gt;x&lt;height&gt;" of the image file, read from its header only; null when it
     * cannot be decoded.
     */
    public static String getResolution(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed decode leaves no positive size, and this check turns that into null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options.outWidth + "x" + options.outHeight;
    }
}
