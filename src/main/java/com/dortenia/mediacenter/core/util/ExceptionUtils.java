/*
 * Central log-and-continue handler for exceptions that callers choose not to propagate.
 */
package com.dortenia.mediacenter.core.util;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;

public final class ExceptionUtils {

    private final static LoggingFacade logger = LoggerFactory.getLogger(
            ExceptionUtils.class);

    /**
     * Logs the exception and swallows it, so the caller goes on.
     */
    public static void handle(Exception e) {
        // The message may be null; the exception itself is passed along with it.
        logger.error(e.getMessage(), e);
    }
}
