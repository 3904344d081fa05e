/*
 * Keeps FileItem nodes in a Vector and finds the node backed by a given file with a linear scan
 * using FileItem.matchesFile, so nodes without a file never match.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file;

import java.io.File;
import java.util.Vector;

/**
 * 文件节点集合
 */
public class FileItemNodeList extends Vector {

    private static final long serialVersionUID = -4533337944188514373L;
    
    public FileItem getItem(int index) {
        return (FileItem) get(index);
    }
    
    /**
     * Returns the first match in insertion order, or null when none matches.
     */
    public FileItem findItem(File file) {
        for (int i = 0, size = size(); i < size; i++) {
            FileItem filenode = getItem(i);
            if (filenode.getFile() != null && filenode.matchesFile(file)) {
                return filenode;
            }
        }
        return null;
    }

}
