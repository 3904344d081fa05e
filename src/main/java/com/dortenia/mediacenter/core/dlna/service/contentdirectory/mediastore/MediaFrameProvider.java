/*
 * Maps a file path to an item id according to a data kind: kind 30 derives the id from the path
 * alone, while kinds 40 and 50 look the file up in the external audio or video MediaStore table by
 * an exact DATA match and return its _ID. When no row matches, or the stored id is not positive,
 * the result comes from extractDuration. That method drives MediaMetadataRetriever through
 * reflection and returns the string it yields for metadata key 9. Frame capture always throws, and
 * close does nothing.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.common.util.ReflectionUtils;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.FrameProvider;
import com.dortenia.mediacenter.core.util.FileIdUtil;
import com.dortenia.mediacenter.core.util.RockchipDevice;

import java.io.File;

public class MediaFrameProvider extends FrameProvider
{

    /**
     * Holds only _ID, so column 0 of every cursor from the queries below is the MediaStore id.
     */
    private static final String[] PROJECTION = new String[] { MediaStore.MediaColumns._ID };

    private static final int DEFAULT_TYPE = 0;

    private Context context;

    public MediaFrameProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null path and for any exception while loading the class, setting the
     * source or reading metadata. The retriever is created by class name and every call goes
     * through ReflectionUtils, so nothing here links to the class directly.
     */
    public static String extractDuration(String path) {
        if (path == null) {
            return null;
        }
        Object mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = Class.forName(
                    "android.media.MediaMetadataRetriever").newInstance();
            // On platforms where isIceCreamSandwichOrLater is false, setMode(1) is called before
            // setDataSource, so that order must be kept.
            if (!RockchipDevice.isIceCreamSandwichOrLater()) {
                ReflectionUtils.invoke(mediaMetadataRetriever, "setMode",
                        new Class[] { int.class }, new Object[] { 1 });
            }
            ReflectionUtils.invoke(mediaMetadataRetriever, "setDataSource",
                    new Class[] { String.class }, new Object[] { path });
            return (String) ReflectionUtils.invoke(mediaMetadataRetriever,
                    "extractMetadata", new Class[] { int.class },
                    new Object[] { 9 });
        } catch (Exception ex) {
            return null;
        } finally {
            // Runs on success too, after the return value has been read, so the retriever is
            // released on every path that created it.
            if (mediaMetadataRetriever != null) {
                ReflectionUtils.invoke(mediaMetadataRetriever, "release", new Object[0]);
            }
        }
    }

    /** 转义 SQL 字符串字面量中的单引号 */
    private static String escapeSql(String value) {
        // Doubles each quote so the value stays inside a single-quoted SQL literal, e.g. a'b
        // becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }

    private String getIdByPath(String path) {
        return FileIdUtil.idFromPath(path);
    }

    /**
     * Matches the file by DATA in external audio media. PROJECTION holds only the _ID column, so
     * getInt(0) reads the MediaStore id. A positive value is returned as a decimal string.
     * Otherwise, or when no row matches, it falls back to extractDuration. Any exception,
     * including a null cursor, yields null.
     */
    private String queryAudioId(String path) {
        String res;
        Cursor c = null;

        try {
            // For the path /sdcard/a'b.mp3 this builds DATA= '/sdcard/a''b.mp3', an exact
            // full-path match.
            String whereClause = MediaStore.MediaColumns.DATA + "= '" + escapeSql(path) + "'";

            c = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, "" + whereClause,
                    null, null);
            if (c.moveToFirst()) {
                int id = c.getInt(0);
                if (id > 0) {
                    res = "" + id;
                } else {
                    res = extractDuration(path);
                }
            } else {
                res = extractDuration(path);
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return res;
    }

    /**
     * Works like queryAudioId but against the external video table. A null cursor fails at
     * moveToFirst, that exception is caught, and the method returns null.
     */
    private String queryVideoId(String path) {
        String res;
        Cursor c = null;

        try {
            String whereClause = MediaStore.MediaColumns.DATA + " = '" + escapeSql(path) + "'";
            c = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    "" + whereClause,
                    null, null);
            if (c.moveToFirst()) {
                int id = c.getInt(0);
                if (id > 0) {
                    res = "" + id;
                } else {
                    res = extractDuration(path);
                }
            } else {
                res = extractDuration(path);
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return res;
    }

    @Override
    public void close() {

    }
    
    @Override
    public byte[] captureFrame(String path) {
        // Always throws, so callers must not rely on this provider for frames.
        throw new UnsupportedOperationException("It doesn't support captureFrame. ");
    }

    @Override
    public String getItemIdForFile(File file, int dataKind) {
        // Uses the absolute path, so lookups compare the same form of path as MediaStore's DATA
        // column.
        return getItemId(file.getAbsolutePath(), dataKind);
    }

    /**
     * Rejects a null path up front. Kind 30 resolves without any query, kinds 40 and 50 query
     * MediaStore, and any other kind returns null.
     */
    @Override
    public String getItemId(String path, int dataKind) {
        Assert.notNull(path, "path can not be null. ");
        String id = null;

        switch (dataKind) {
            case 30:
                id = getIdByPath(path);
                break;
            case 40:
                id = this.queryAudioId(path);
                break;
            case 50:
                id = queryVideoId(path);
                break;
            default:
                break;
        }

        return id;
    }

}
