/*
 * Lists upload permission levels, each pairing a numeric code from 1 to 3 with a lowercase label.
 */
package com.dortenia.mediacenter.core.dlna.enumeration;

/***
 * 上传权限
 */
public enum UploadPermission {
	PERMISSION_ALLOW(1, "allow"), 
	PERMISSION_ASK(2, "ask"), 
	PERMISSION_REJECT(3, "reject");

	private int id;
	private String permission;

	UploadPermission(int id, String permission) {
		this.id = id;
		this.permission = permission;
	}

	/*** 获取权限码 */
	public int getId() {
		return id;
	}

	/*** 根据权限码获取权限信息 */
	public UploadPermission fromId(int id) {
		// Linear search over all constants; a code outside 1 to 3 returns null.
		for (UploadPermission p : values()) {
			if (p.getId() == id) {
				return p;
			}
		}
		return null;
	}

	/*** 获取权限信息 */
	public String getPermission() {
		return permission;
	}

}
