/*
 * Enumerates write-protection states whose string values equal their constant names.
 */
package com.dortenia.mediacenter.core.dlna.enumeration;

/***
 * 写状态
 */
public enum WriteStatus {
	WRITABLE("WRITABLE"), 
	PROTECTED("PROTECTED"), 
	NOT_WRITABLE("NOT_WRITABLE"), 
	UNKNOWN("UNKNOWN"), 
	MIXED("MIXED");

	private String value;

	WriteStatus(String value) {
		this.value = value;
	}

	/*** 根据字符串获取写状态 */
	public static WriteStatus fromValue(String value) {
		// Comparison is exact and case-sensitive: "writable" returns null, as do null and any
		// unknown string.
		if (value != null) {
			for (WriteStatus status : values()) {
				if (status.getValue().equals(value)) {
					return status;
				}
			}
		}
		return null;
	}

	public String getValue() {
		return value;
	}
}
