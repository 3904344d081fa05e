package com.dortenia.mediacenter.core.http;

/**
 * Buffer sizes of the HTTP transfers.
 */
public final class BufferSizes {

    private static final int MAX_CHUNK_SIZE = 512 * 1024;

    /**
     * Cap of the buffer for one chunk of a chunked body.
     */
    public static int getMaxChunkSize() {
        return MAX_CHUNK_SIZE;
    }
}
