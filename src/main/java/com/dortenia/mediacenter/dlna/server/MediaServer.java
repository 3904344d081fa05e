package com.dortenia.mediacenter.dlna.server;

import com.dortenia.mediacenter.dlna.DlnaService;

/**
 * The media server role, as the facade hands it out.
 */
public interface MediaServer extends DlnaService {
}
