/*
 * Holds configuration key names as string constants, in two spellings: underscore names such as
 * "socket_port" and dotted names such as "http.socket.timeout", so each key must be copied exactly
 * as written.
 */
package com.dortenia.mediacenter.core.constants;

public class ConfigKeys
{
    public static final String DLNA_DEVICE = "dlna_device";
    
    public static final String CONTROL_POINT = "controlpoint";
    
    public static final String REMOTE_ADDRESS = "remote_address";
    
    public static final String MEDIA_LIBRARY_DB = "medialibrary.db";
    
    /**
     * OS_NAME has the same text as the standard Java system property key "os.name".
     */
    public static final String OS_NAME = "os.name";
    
    public static final String SYSTEM_VERSION = "system.version";
    
    public static final String SYSTEM_NAME = "system.name";
    
    public static final String SYSTEM_MODEL_NAME = "system.modelname";
    
	public static final String FOLDER_UPLOAD = "folder.upload";

	public static final String FOLDER_DOWNLOAD = "folder.download";

	public static final String REMOTE_IP_ADDRESS = "remote_ip_address";

	public static final String DEVICE_DESCRIPTION = "device_description";

	public static final String DEVICE_DESCRIPTION_COPY = "device_description_copy";
	
	public static final String APPLICATION_CONTEXT = "application_context";
	
	public static final String SOCKET_PORT = "socket_port";

    /**
     * HTTP settings share the "http." prefix, with socket timeout and buffer size under
     * "http.socket." and thread-pool core size, maximum size, queue size and keep-alive time under
     * "http.threadpool.".
     */
    public static final String HTTP_SOCKET_TIMEOUT = "http.socket.timeout";
    
    public static final String HTTP_SOCKET_BUFFER_SIZE = "http.socket.buffer-size";

    public static final String HTTP_THREADPOOL_CORE_SIZE = "http.threadpool.coresize";
    
    public static final String HTTP_THREADPOOL_MAX_SIZE = "http.threadpool.maxsize";
    
    public static final String HTTP_THREADPOOL_QUEUE_SIZE = "http.threadpool.queuesize";
    
    public static final String HTTP_THREADPOOL_KEEP_ALIVE_TIME = "http.threadpool.keepalivetime";
    
}
