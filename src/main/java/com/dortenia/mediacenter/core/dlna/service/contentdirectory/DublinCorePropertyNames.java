package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

/**
 * Dublin Core属性名列表
 */
public class DublinCorePropertyNames {
	/**
	 * 标题
	 */
	public static final String TITLE = "dc:title";
	/**
	 * 日期
	 */
	public static final String DATE = "dc:date";
	/**
	 * 创建者
	 */
	public static final String CREATOR = "dc:creator";
}
