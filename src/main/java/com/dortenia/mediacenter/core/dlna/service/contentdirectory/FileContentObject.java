/*
 * Container node tied to a file-system path: the constructor stores the path and also uses it,
 * through setLocation, as the title. refresh lets a subclass that reports itself stale rebuild the
 * title and bump the directory's SystemUpdateID.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerObject;

import java.io.File;

/**
 * 虚拟目录文件
 */
public abstract class FileContentObject extends ContainerObject {
	protected String path;
	private boolean enabled = false;
	
	/**
	 * @param directory 共享目录管理对象
	 * @param path 文件路径
	 */
	public FileContentObject(ContentDirectory directory, String path) {
		setContentDirectory(directory);
		setLocation(path);
		setPath(path);
	}
	
	public FileContentObject(String path) {
		// This passes a null directory, and refresh reaches the directory through
		// getContentDirectory, so one must be set before a stale node refreshes.
		this(null, path);
	}
	
	public void setEnabled(boolean b) {
		enabled = b;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setLocation(String location) {
		setTitle(location);
	}
	
	public String getPath() {
		return path;
	}
	
	public String getLocation() {
		return getDisplayName();
	}
	
	/**
	 * @return true 需要刷新
	 */
	abstract public boolean isStale();
	
	/**
	 * 内容过期时重置名称并通知目录更新
	 */
	synchronized public void refresh() {
		if (isStale()) {
			setTitle(buildDisplayName());
			getContentDirectory().updateSystemUpdateId();
		}
	}
	
	/**
	 * @return true 文件存在，false 文件不存在
	 */
	public boolean fileExists() {
		// Checks the disk on every call; nothing is cached.
		return (new File(path)).exists();
	}
	
	/**
	 * @return true 可用，false 被禁用
	 */
	public boolean getEnabled() {
		return enabled;
	}
}
