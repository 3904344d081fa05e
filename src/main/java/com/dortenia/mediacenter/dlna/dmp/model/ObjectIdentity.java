/*
 * Serializable holder for one string identifier, set only by the constructor and never changed;
 * ContentItem uses it for its id and parent id.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

import java.io.Serializable;

public class ObjectIdentity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public ObjectIdentity(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

}
