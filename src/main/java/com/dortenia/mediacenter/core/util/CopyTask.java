/*
 * cancel only raises a flag, and the FileUtils copy loop polls it between reads, so a cancel takes
 * effect after the current read.
 */
package com.dortenia.mediacenter.core.util;

import java.io.File;
import java.io.InputStream;

/**
 * One copy of a stream into a file. FileUtils checks cancelled between reads.
 */
public class CopyTask implements CopyController {

    /**
     * volatile, so a flag set on the caller's thread is seen by the copying thread.
     */
    public volatile boolean cancelled;

    /**
     * The stream and the file stay with FileUtils, which opens, writes and closes them.
     */
    public CopyTask(InputStream input, File dest, boolean resumed) {
    }

    public void cancel() {
        cancelled = true;
    }
}
