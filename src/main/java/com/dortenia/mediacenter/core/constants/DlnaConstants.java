/*
 * Holds fixed DLNA strings: HTTP header names ending in ".dlna.org", the three transfer-mode
 * values Streaming, Interactive and Background, the dlna XML namespace attribute and device schema
 * URN, the document version and DLNA.ORG parameter names.
 */
package com.dortenia.mediacenter.core.constants;

/**
 * The transfer-mode strings are the values carried by the transferMode.dlna.org header; every
 * member is a compile-time constant, so users must be recompiled after a change.
 */
public class DlnaConstants
{
	/**
	 * 默认为false. 
	 */
	public final static boolean DEFAULT_FLAG = false;
	
	/**
	 * http get协议. 
	 */
	public final static String PROTOCOL_HTTP_GET = "http-get";
	
	/**
	 * TimeSeekRange字段. 
	 */
	public final static String TIME_SEEK_RANGE_HEADER = "TimeSeekRange.dlna.org";
	
	/**
	 * transferMode字段. 
	 */
	public final static String TRANSFER_MODE_HEADER = "transferMode.dlna.org";
	
	/**
	 * contentFeatures字段. 
	 */
	public final static String CONTENT_FEATURES_HEADER = "contentFeatures.dlna.org";
	
	/**
	 * 传输模式-1-Streaming. 
	 */
	public final static String STREAMING_MODE = "Streaming";
	
	/**
	 * 传输模式-2-Interactive. 
	 */
	public final static String INTERACTIVE_MODE = "Interactive";
	
	/**
	 * 传输模式-3-Background. 
	 */
	public final static String BACKGROUND_MODE = "Background";
	
	/**
	 * DLNA operation flag. 
	 */
	public final static String ANY_CONTAINER_FLAG = "DLNA.ORG_AnyContainer";
	
	/**
	 * Xmlns:dlna. 
	 */
	public final static String XMLNS_DLNA = "xmlns:dlna";
	
	/**
	 * 设备模式URN. 
	 */
	public final static String DEVICE_SCHEMA_URN = "urn:schemas-dlna-org:device-1-0";
	
	/**
	 * DLNA文档版本. 
	 */
	public final static String DLNA_DOC_VERSION = "DLNADOC/1.50";
	
	/**
	 * 部分DLNA Profile名称参数. 
	 */
	public final static String PROFILE_NAME_PARAM = "DLNA.ORG_PN";
}
