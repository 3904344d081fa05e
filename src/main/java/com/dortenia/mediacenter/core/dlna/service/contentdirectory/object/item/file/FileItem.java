/*
 * Represents a content-directory item backed by a file on disk, and supplies its timestamp, bytes,
 * length, stream and MIME type to the item-object machinery. The file sits in one field that
 * starts as null and is set later. Each reader either guards against null or relies on the file
 * having been set. MIME type lookup prefers the item's protocol info and falls back to the content
 * directory's format registry.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file;

import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.Format;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ResourceParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.ItemObject;
import com.dortenia.mediacenter.core.util.ResourceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileItem extends ItemObject {
    /**
     * logger
     */
    private static LoggingFacade LOG = LoggerFactory.getLogger(FileItem.class);
    /**
     * 具体Item的File
     */
    private  File file;

    public FileItem() {
        setFile(null);
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean matchesFile(File file) {
        if (this.file == null) {
            return false;
        }

        return this.file.equals(file);
    }

    public File getFile() {
        return file;
    }

    /**
     * Returns 0 both when no file is set and when reading the timestamp throws. File.lastModified
     * also gives 0 for a file that does not exist, so 0 simply means the time is unknown.
     */
    public long getLastModified() {
        long timestamp = 0;
        if (file != null) {
            try {
                timestamp = file.lastModified();
            } catch (Exception ex) {
                LOG.error("getFileTimeStamp error. ", ex);
            }
        }
        return timestamp;
    }
    
    /**
     * Read failures are logged and swallowed. Callers get an empty array rather than an exception,
     * and cannot tell an empty file from a failed read.
     */
    public byte[] getContent() {
        byte[] content = new byte[0];
        try {
            content = ResourceHolder.readBytes(file);
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
        }
        return content;
    }
    @Override
    public long getContentLength() {
        // Requires a file to be set. File.length reports 0 for a file that does not exist.
        return file.length();
    }
    
    @Override
    public InputStream getContentInputStream() {
        // Returns null when the stream cannot be opened. A non-null stream belongs to the caller,
        // who must close it.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
        }
        return fis;
    }
    
    @Override
    public String getMimeType() {
        // Protocol info, when present, wins: its MIME field is used as is and the file's format is
        // not consulted.
        String protocolInfo = getProtocolInfo();
        if (StringUtils.isNotEmpty(protocolInfo)) {
            ResourceParser rp = new ResourceParser(protocolInfo);
            return rp.getMimeType();
        }
        /* 根据文件格式来判断 */
        ContentDirectory cd = getContentDirectory();
        File f = getFile();
        Format format = cd.getFormat(f);
        // No registered format matches the file, so the wildcard type is reported.
        if (format == null) {
            return "*/*";
        }
        return format.createObject(f).getMimeType();
    }
}
