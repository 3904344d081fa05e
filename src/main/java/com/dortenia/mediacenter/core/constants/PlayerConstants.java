/*
 * Holds the string names used in player messages: dotted action names, keys for values such as
 * volume, media state, titles, lists and position, and command words such as Play, Pause and Seek.
 * Each value must match its counterpart exactly.
 */
package com.dortenia.mediacenter.core.constants;

public class PlayerConstants
{
	public final static String VOLUME_VALUE = "volumevalue";
	
	public final static String MEDIA_STATE = "mediastate";
	
	public final static String CURRENT_TRACK = "CurrentTrack";

	public final static String CURRENT_DURATION = "CurrentDuration";

	public final static String CURRENT_URI = "CurrentURI";

	/**
	 * REL_TIME, REL_COUNT and TRACK_NR match seek-unit names from UPnP AVTransport.
	 */
	public final static String RELATIVE_TIME = "REL_TIME";

	public final static String RELATIVE_COUNT = "REL_COUNT";

	public final static String TRACK_NUMBER = "TRACK_NR";
	
	/**
	 * COMMAND_ACTION uses a different prefix from the other actions, so the two groups cannot be
	 * matched by one shared prefix.
	 */
	public final static String COMMAND_ACTION = "com.android.rockchip.mediashare.player.command";
	
	public final static String STATE_ACTION = "com.dortenia.mediacenter.player.STATE";
	
	public final static String NEW_URL_ACTION = "com.dortenia.mediacenter.player.NEWURL";
	
	public final static String PICTURE_VIEWER_ACTION = "com.dortenia.mediacenter.player.PictureViewer";

	public final static String VIDEO_PLAYER_ACTION = "com.dortenia.mediacenter.player.VideoPlayer";

	public final static String MUSIC_PLAYER_ACTION = "com.dortenia.mediacenter.player.MusicPlayer";

	public final static String MEDIA_TITLE = "mediaTitle";

	public final static String MEDIA_TITLE_LIST = "mediaTitleList";

	public final static String MEDIA_LIST = "mediaList";

	public final static String MEDIA_SELECT = "mediaSelect";

	public final static String IS_PLAY_ON_START = "isPlayOnStart";
	
	public final static String IS_RENDER_PLAY = "isRenderPlay";
	
	public final static String COMMAND = "command";

	/**
	 * Command words are capitalised, while VOLUME_ADJUST, POSITION, REAL_TIME and TRANSFORM_ITEM
	 * are lowercase keys, so each must be matched exactly as written.
	 */
	public final static String PAUSE_COMMAND = "Pause";

	public final static String PLAY_COMMAND = "Play";

	public final static String FINISH_COMMAND = "Finish";

	public final static String STOP_COMMAND = "Stop";

	public final static String SEEK_COMMAND = "Seek";

	public final static String PREVIOUS_COMMAND = "Previous";

	public final static String NEXT_COMMAND = "Next";

	public final static String TRANSFORM_COMMAND = "Transform";

	public final static String VOLUME_ADJUST = "volumeajust";

	public final static String EXIT_COMMAND = "Exit";

	public final static String POSITION = "position";

	public final static String REAL_TIME = "realtime";
	
	public final static String TRANSFORM_ITEM = "transformitem";
}
