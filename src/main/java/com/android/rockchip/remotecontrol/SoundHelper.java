/*
 * Plays the standard key-press sound effect through AudioManager, but only while the ringer mode
 * was normal when last read. The single instance keeps the first non-null context, and getInstance
 * with a null context before that returns null.
 */
package com.android.rockchip.remotecontrol;

import android.content.Context;
import android.media.AudioManager;

public class SoundHelper {
	private boolean silentMode;
	private final float defaultVolume = -1.0f;
	private AudioManager audioManager;
	private Context context;
	private static SoundHelper instance = null;
	
	private SoundHelper(Context context){
		this.context = context;
		refreshRingerMode();
	}
	
	public static SoundHelper getInstance(Context context){
		if(instance == null && context != null){
			instance = new SoundHelper(context);
		}
		return instance;
	}
	
	public void refreshRingerMode(){
		if(audioManager == null){
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
			silentMode = false;
		}
		else {
			silentMode = true;
		}
	}
	
	/**
	 * Ringer changes are seen only after refreshRingerMode runs. A volume of -1 leaves the level
	 * to the platform default.
	 */
	public void playClickSound(){
		if(audioManager == null){
			refreshRingerMode();
		}
		if(!silentMode){
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, defaultVolume);
		}
	}
	
}
