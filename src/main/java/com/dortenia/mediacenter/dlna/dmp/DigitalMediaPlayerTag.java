package com.dortenia.mediacenter.dlna.dmp;

/**
* Empty marker interface.
* @hide
*/
interface DigitalMediaPlayerTag {
	
}
