/*
 * Describes one profile by id and name together with its media format profiles, as built by
 * ProfileParser and looked up by id in ProfileRegistry.
 */
package com.dortenia.mediacenter.core.dlna.profile;

import java.util.ArrayList;
import java.util.List;

/***
 * Profile 信息类型
 */
public class Profile {
	private String id;
	private String name;
	/**
	 * Starts empty; the getter hands out this same list and the setter replaces it outright.
	 */
	private List mediaFormatProfiles = new ArrayList();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMediaFormatProfiles(List mediaFormatProfiles) {
		this.mediaFormatProfiles = mediaFormatProfiles;
	}

	public boolean addMediaFormatProfile(MediaFormatProfile profile) {
		return mediaFormatProfiles.add(profile);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getMediaFormatProfiles() {
		return mediaFormatProfiles;
	}

}
