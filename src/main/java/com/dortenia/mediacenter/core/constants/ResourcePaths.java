package com.dortenia.mediacenter.core.constants;

public class ResourcePaths
{
	public static final String LOCAL_RESOURCE = "/localresource";
	
	public static final String POST_DOWNLOAD = "/postdownload";
	
	public static final String POST_UPLOAD = "/postupload";
	
	public static final String ICON = "/icon";
	
	public static final String DEVICE_DESCRIPTION_PATH = "/deviceDescription";
	
	public static final String SERVICE_DESCRIPTION_PATH = "/serviceDescription";
	
	public static final String SERVICE_CONTROL_PATH = "/serviceControl";
	
	public static final String EVENT_SUBSCRIBE_PATH = "/eventSubscribe";
	
	public static final String RESOURCE = "/resource";
	
	public static final String IMPORT_CONTENT = "/importContent";
}
