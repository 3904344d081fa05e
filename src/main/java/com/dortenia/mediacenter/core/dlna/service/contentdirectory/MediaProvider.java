/*
 * Base for content-node sources: subclasses resolve ids and expose a root container and kind, and
 * they call super in start and stop so that the active flag stays in step; both of those set the
 * flag and return true.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.xml.XmlElement;

/**
 * 媒体内容提供者
 */
public abstract class MediaProvider {
	
	private boolean active;
	
	/**
	 * @param id 节点ID
	 * @return 找到的节点
	 */
	public abstract ContentObject findNode(String id);
	
	public abstract String getKind();
	
	public abstract XmlElement getRootContainer();
	
	public boolean start() {
		active = true;
		return true;
	}
	
	public boolean stop() {
		active = false;
		return true;
	}
	
	public boolean isActive() {
		return active;
	}
}
