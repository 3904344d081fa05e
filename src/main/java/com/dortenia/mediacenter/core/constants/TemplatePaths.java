/*
 * Builds resource names for the template files by joining CONFIG_DIR with a file name when the
 * class initialises. The results can be passed as the templateName argument of
 * TemplateRenderer.render, which loads them through TemplateCache.
 */
package com.dortenia.mediacenter.core.constants;

public class TemplatePaths
{
	private static final String CONFIG_DIR = "com/dortenia/mediacenter/core/config/";
	
	/**
	 * There is one device-description template for the server role and a separate one for the
	 * renderer role.
	 */
	public static final String DEVICE_DESCRIPTION_SERVER_TEMPLATE = CONFIG_DIR + "deviceDescription-MediaServer.ftl";
	
	public static final String DEVICE_DESCRIPTION_RENDERER_TEMPLATE = CONFIG_DIR + "deviceDescription-MediaRenderer.ftl";

	public static final String SERVICE_DESCRIPTION_PREFIX = CONFIG_DIR + "serviceDescription-";
	
	public static final String TEMPLATE_SUFFIX = ".ftl";
	
	/**
	 * Service templates are prefix + name + suffix, e.g.
	 * "com/dortenia/mediacenter/core/config/serviceDescription-AVTransport.ftl"; a new service
	 * follows the same pattern.
	 */
	public static final String CONNECTION_MANAGER_TEMPLATE = SERVICE_DESCRIPTION_PREFIX + "ConnectionManager" + TEMPLATE_SUFFIX;
	
	public static final String CONTENT_DIRECTORY_TEMPLATE = SERVICE_DESCRIPTION_PREFIX + "ContentDirectory" + TEMPLATE_SUFFIX;
	
	public static final String RENDERING_CONTROL_TEMPLATE = SERVICE_DESCRIPTION_PREFIX + "RenderingControl" + TEMPLATE_SUFFIX;

	public static final String AV_TRANSPORT_TEMPLATE = SERVICE_DESCRIPTION_PREFIX + "AVTransport" + TEMPLATE_SUFFIX;
	
	public static final String MEDIA_RECEIVER_REGISTRAR_TEMPLATE = SERVICE_DESCRIPTION_PREFIX + "MediaReceiverRegistrar" + TEMPLATE_SUFFIX;
	
	/**
	 * The event template sits directly in CONFIG_DIR without the service prefix, giving
	 * "com/dortenia/mediacenter/core/config/eventNotification.ftl".
	 */
	public static final String EVENT_NOTIFICATION_TEMPLATE = CONFIG_DIR + "eventNotification.ftl";
}
