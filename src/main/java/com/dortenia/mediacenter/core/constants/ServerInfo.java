/*
 * Fixed manufacturer, model name, friendly name and specification version strings that describe
 * this server.
 */
package com.dortenia.mediacenter.core.constants;

public class ServerInfo
{
	public static final String MANUFACTURER = "ExampleVendor";
	
	public static final String MODEL_NAME = "eHomeMediaCenter";
	
	public static final String FRIENDLY_NAME = "eHomeMediaCenter";
	
	public static final String SPEC_VERSION = "2.0";
}
