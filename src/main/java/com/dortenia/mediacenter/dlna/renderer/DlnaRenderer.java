package com.dortenia.mediacenter.dlna.renderer;

import com.dortenia.mediacenter.dlna.DlnaService;

/**
 * The media renderer role, as the facade hands it out.
 */
public interface DlnaRenderer extends DlnaService {
}
