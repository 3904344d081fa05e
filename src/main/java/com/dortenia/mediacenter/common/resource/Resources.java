/*
 * Static helpers that locate a resource through a class loader or a URL and open it as a URL,
 * stream, reader, File or Properties. Two static fields, an override class loader and a charset,
 * are shared by the whole process. The forms without a loader resolve one through
 * contextClassLoader(), and the readers apply the charset when one is set. Every class-path lookup
 * tries the given loader and then the system loader.
 */
package com.dortenia.mediacenter.common.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Properties;

/**
 * 资源访问类
 *
 */
public class Resources
{
    
    /**
     * 类加载器
     */
    private static ClassLoader classLoader;
    
    /**
     * 默认字符集
     */
    private static Charset charset;
    
    /**
     * Static utility class; it is never instantiated.
     */
    private Resources()
    {
        // do nothing
    }
    
    /**
     * @return Returns the classLoader.
     */
    public static ClassLoader getClassLoader()
    {
        // Returns only the loader set through setClassLoader, or null when none is set, not the
        // context loader that lookups fall back to.
        return classLoader;
    }
    
    /**
     * 该方法用于获取某个类加载器的资源url,实际上也是读取资源的方法，只是读取后赋予URL类型
     *
     * @param loader ClassLoader
     * @param resource String
     * @return URL
     * @throws IOException IOException
     */
    public static URL findResource(ClassLoader loader, String resource)
            throws IOException
    {
        // Lookup order is the given loader, then the system class loader. If both fail an
        // IOException is thrown, so null is never returned.
        URL url = null;
        if (loader != null)
        {
            // ClassLoader lookups take a path without a leading slash, such as
            // "conf/app.properties"; a name that starts with a slash is not found this way.
            url = loader.getResource(resource);
        }
        
        // A name present in both loaders resolves to the given loader's copy. The system copy is
        // used only when the first loader finds nothing.
        if (url == null)
        {
            // The system loader is tried whenever the given loader is null or misses, so a
            // resource on the application class path is found even when the thread has no context
            // loader.
            url = ClassLoader.getSystemResource(resource);
        }
        
        if (url == null)
        {
            throw new IOException("Could not find resource " + resource);
        }
        
        return url;
    }
    
    /**
     * 该方法用于获取某个类加载器的资源url,实际上也是读取资源的方法，只是读取后赋予URL类型
     *
     * @param resource String
     * @return URL
     * @throws IOException IOException
     */
    public static URL findResource(String resource) throws IOException
    {
        // The loader is resolved at call time from the calling thread. Two threads with different
        // context loaders can therefore get different results for the same name.
        return findResource(contextClassLoader(), resource);
    }
    
    /**
     * 设置类加载器
     *
     * @param classLoader The classLoader to set.
     */
    public static void setClassLoader(ClassLoader classLoader)
    {
        // The loader is static and shared, so it affects every later lookup in the process.
        // Passing null restores the thread context loader.
        Resources.classLoader = classLoader;
    }
    
    /**
     * 设置默认字符集
     *
     * @param charset The charset to set.
     */
    public static void setCharset(Charset charset)
    {
        // Static and shared by all callers. Null makes readers use the platform default.
        Resources.charset = charset;
    }
    
    /**
     * @param loader ClassLoader
     * @param resource String
     * @return InputStream
     * @throws IOException IOException
     */
    public static InputStream findResourceStream(ClassLoader loader,
            String resource) throws IOException
    {
        
        // Same lookup order as findResource. The caller owns the returned stream and must close
        // it.
        InputStream inStream = null;
        if (loader != null)
        {
            inStream = loader.getResourceAsStream(resource);
        }
        
        if (inStream == null)
        {
            inStream = ClassLoader.getSystemResourceAsStream(resource);
        }
        
        if (inStream == null)
        {
            throw new IOException("Could not find resource " + resource);
        }
        
        return inStream;
    }
    
    /**
     * 读取资源为输入流
     *
     * @param resource String
     * @return InputStream 资源输入流
     * @throws IOException IOException
     */
    public static InputStream findResourceStream(String resource)
            throws IOException
    {
        // With no loader set and a null context loader on this thread, only the system loader is
        // searched.
        return findResourceStream(contextClassLoader(), resource);
    }
    
    /**
     * 返回默认字符集
     *
     * @return 默认字符集
     */
    public static Charset getCharset()
    {
        // Null until setCharset is called with a value.
        return charset;
    }
    
    /**
     * 该方法的作用是获取类加载器
     *
     * @return ClassLoader
     */
    private static ClassLoader contextClassLoader()
    {
        // The explicitly set loader wins. A null one falls back to the current thread's context
        // loader, which may itself be null.
        return (classLoader != null) ? classLoader : Thread.currentThread()
                .getContextClassLoader();
    }
    
    /**
     * 读取配置文件,输入ClassLoader和propertyFile文件名,加载配置文件到Properties
     *
     * @param loader ClassLoader
     * @param propertyFile String
     * @return Properties
     * @throws IOException IOException
     */
    public static Properties loadProperties(ClassLoader loader,
            String propertyFile) throws IOException
    {
        
        // Properties.load(InputStream) reads ISO-8859-1 with escapes, so the shared charset has no
        // effect on properties files.
        Properties pro = new Properties();
        InputStream stream = findResourceStream(loader, propertyFile);
        pro.load(stream);
        // The stream is closed only after load returns normally.
        stream.close();
        return pro;
        
    }
    
    /**
     * 加载配置文件文件
     *
     * @param propertyFile String
     * @return Properties
     * @throws IOException IOException
     */
    public static Properties loadProperties(String propertyFile)
            throws IOException
    {
        
        Properties pro = new Properties();
        InputStream stream = findResourceStream(propertyFile);
        // When a key appears twice, the value from the later line wins.
        pro.load(stream);
        stream.close();
        return pro;
    }
    
    /**
     * 根据ClassLoader和文件资源名获取到文件文本读取类
     *
     * @param loader ClassLoader
     * @param resource String
     * @return Reader
     * @throws IOException IOException
     */
    public static Reader openReader(ClassLoader loader, String resource)
            throws IOException
    {
        
        // The charset is read at call time. Null means the platform default charset.
        return (charset == null) ? new InputStreamReader(findResourceStream(loader,
                resource)) : new InputStreamReader(findResourceStream(loader,
                resource),
                charset);
    }
    
    /**
     * 根据文件名读取文件到Reader
     *
     * @param resource String
     * @return Reader
     * @throws IOException IOException
     */
    public static Reader openReader(String resource) throws IOException
    {
        
        // The reader wraps the found stream and owns it: closing the reader also closes the
        // resource stream.
        return (charset == null) ? new InputStreamReader(findResourceStream(resource))
                : new InputStreamReader(findResourceStream(resource), charset);
    }
    
    /**
     * 获取文件
     *
     * @param loader ClassLoader
     * @param resource String
     * @return File
     * @throws IOException IOException
     */
    public static File getResourceFile(ClassLoader loader, String resource)
            throws IOException
    {
        // Only resources on a file: URL map to a real file. URL.getFile() returns just the path
        // part and leaves escapes such as %20 undecoded.
        return new File(findResource(loader, resource).getFile());
    }
    
    /**
     * 获取文件
     *
     * @param resource String
     * @return File
     * @throws IOException IOException
     */
    public static File getResourceFile(String resource) throws IOException
    {
        // new File does not check existence, so the returned File may not exist even though the
        // lookup succeeded.
        return new File(findResource(resource).getFile());
    }
    
    /**
     * 通过URL的方式获取到文件输入流
     *
     * @param urlString String
     * @return InputStream
     * @throws IOException IOException
     */
    public static InputStream openUrlStream(String urlString) throws IOException
    {
        // A string without a known protocol, for example a bare path such as "conf/a.properties",
        // makes new URL throw MalformedURLException, which is an IOException.
        URL url = new URL(urlString);
        // Any protocol the platform handles works here, including file:, http: and jar:. A missing
        // target surfaces as the IOException from getInputStream.
        URLConnection conn = url.openConnection();
        // The caller owns the returned stream and must close it.
        return conn.getInputStream();
    }
    
    /**
     * 通过URL的方式获取到文件读取类
     *
     * @param urlString String
     * @return Reader
     * @throws IOException IOException
     */
    public static Reader openUrlReader(String urlString) throws IOException
    {
        // No charset is passed, so the platform default applies regardless of setCharset.
        return new InputStreamReader(openUrlStream(urlString));
    }
    
    /**
     * 通过url的方式加载配置文件到properties
     *
     * @param urlString String
     * @return Properties
     * @throws IOException IOException
     */
    public static Properties loadUrlProperties(String urlString)
            throws IOException
    {
        
        Properties pro = new Properties();
        InputStream stream = openUrlStream(urlString);
        // The same ISO-8859-1 parsing as loadProperties applies, whatever content type the server
        // reports.
        pro.load(stream);
        stream.close();
        return pro;
    }
    
    /**
     * 先用类加载器加载类，失败时改用Class.forName加载
     *
     * @param name String
     * @throws ClassNotFoundException ClassNotFoundException
     */
    public static Class loadClass(String name) throws ClassNotFoundException
    {
        Class clazz = null;
        try
        {
            // Any exception here, including a null context loader, is swallowed so that the
            // Class.forName fallback runs. That fallback uses the loader that defined Resources.
            clazz = contextClassLoader().loadClass(name);
        } catch (Exception e)
        {
            /* do nothing */
        }
        
        // clazz stays null only when the loader threw, because loadClass reports a missing class
        // by throwing. If Class.forName also misses, its ClassNotFoundException reaches the
        // caller.
        if (clazz == null)
        {
            clazz = Class.forName(name);
        }
        // Class.forName initialises the class it loads, while the loader path leaves
        // initialisation until first use.
        return clazz;
    }
}
