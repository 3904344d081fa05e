/*
 * Static helpers for reading streams, resources and text files into strings, writing strings and
 * streams to files, and clearing or naming files. copyFilePath, copyFile, saveStreamToPath and
 * saveStream each open or pass on a stream and end in writeStream, with no length cap and no
 * listener. writeStreamChunked decodes a chunked byte stream (hex size line, data, CRLF) into a
 * file, and hands non-chunked input to writeStream. Both copy methods report to an optional
 * CopyListener through onStart, onProgress and onFinish. They stop early when the CopyTask given
 * to onStart is marked cancelled.
 */
package com.dortenia.mediacenter.core.util;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.http.HttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class FileUtils {
    
    private final static LoggingFacade logger = LoggerFactory.getLogger(
            FileUtils.class);
    
    /**
     * Reads one byte at a time until a newline or end of stream and drops every carriage return,
     * so "1a\r\n" yields "1a". Reading byte by byte leaves the stream just after the newline,
     * ready for the chunk data. A read error is logged and the bytes gathered so far are returned.
     * End of stream with nothing read gives an empty string.
     */
    private static String readLine(BufferedInputStream bins) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1];
        try {
            int read = bins.read(b);
            while (read > 0 && b[0] != '\n') {
                if (b[0]!='\r') {
                    bos.write(b[0]);
                }
                read = bins.read(b);
            }
        } catch (Exception e) {
            logger.error("File Copy Read line error. ", e);
        }
        return bos.toString();
    }

    /**
     * Reads the whole stream in 512 KB steps, closes it and decodes with the platform default
     * charset. Any failure, including a null stream, is swallowed and gives null.
     */
    public final static String readStreamToString(InputStream input) {
        byte[] buffer = new byte[1024 * 512];
        String dataBuffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int read = input.read(buffer);
            while (read > 0) {
                bos.write(buffer, 0, read);
                read = input.read(buffer);
            }
            // dataBuffer is set only once the whole stream has been read, so a read error part way
            // through gives null rather than partial text.
            dataBuffer = bos.toString();
        } catch (Exception e) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
        }
        return dataBuffer;
    }
    
    /**
     * The leading slash makes getResourceAsStream look from the classpath root rather than from
     * ResourceHolder's package. A missing resource gives a null stream, and so a null result.
     */
    public static final String readResourceAsString(String resourcePath) {
        String content = null;
        try {
            InputStream inputStream = ResourceHolder.class.getResourceAsStream(
                    "/" + resourcePath);
            content = readStreamToString(inputStream);
        } catch (Exception e) {
        }
        return content;
    }
    
    /**
     * 清空文件夹
     */
    public static boolean clearDirectory(File file) {
        // Deletes the contents of file but keeps file itself. The result is true once the loop
        // finishes, even if some delete calls returned false. A missing file gives false. A file
        // that is not a directory gives a null listing, and the exception this causes is caught,
        // which also gives false.
        boolean ret = false;
        if (file.exists()) {
            try {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    System.out.println(files[i].getName());
                    if (files[i].isDirectory()) {
                        // The emptiness check only skips a needless recursive call. deleteIfEmpty
                        // runs either way and removes the directory only if clearing left it
                        // empty.
                        if (files[i].listFiles().length != 0) {
                            clearDirectory(files[i]);
                        }
                        deleteIfEmpty(files[i]);
                    }
                    else {
                        files[i].delete(); // 删除所有文件
                    }
                }
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * A missing or unreadable source gives false before dest is touched. Otherwise dest is written
     * by saveStream with no length cap.
     */
    public static boolean copyFile(File src, File dest) {
        try {
            InputStream source = new FileInputStream(src);
            return saveStream(source, dest);
        } catch (FileNotFoundException e) {
            return false;
        }
    }
    
    public static boolean writeStream(InputStream input, long length, File dest,
            CopyListener listener) {
        // Copies input into dest and always closes input. A length above 0 caps the bytes written
        // at length; a length of 0 or less copies to end of stream. The listener gets onStart
        // before any write and onFinish once, from finally.
        boolean ret = true;
        if (input == null) {
            return false;
        }
        FileOutputStream fileOut = null;
        int leng = 0;
        long total = 0, totalLeng = length;
        boolean continueRanges = false;
        long remain = 0;
        CopyTask task = null;
        try {
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            // An existing dest only sets continueRanges for the listener and the CopyTask. The
            // FileOutputStream below opens without append, so dest is rewritten from the start.
            if (!dest.exists()) {
                dest.createNewFile();
            } else {
                continueRanges = true;
            }
            // 计算块的长度，如果文件长度不可衡量，则使用设置的块最大长度
            if (listener != null) {
                task = new CopyTask(input, dest, continueRanges);
                listener.onStart(task, continueRanges, totalLeng);
            }
            fileOut = new FileOutputStream(dest);
            byte[] buffer = new byte[1024 * 512];
            // When length fits in the buffer, the first read asks for at most length bytes, so a
            // short capped copy never reads past its limit.
            if (length > 0 && buffer.length >= length) {
                remain = length;
            } else {
                remain = buffer.length;
            }
            leng = input.read(buffer, 0, (int)remain);
            while (leng > 0) {
                if (length > 0) {
                    if (total >= length) {
                        break;
                    }
                }
                fileOut.write(buffer, 0, leng);
                total += leng;
                if (listener != null) {
                    listener.onProgress(total, totalLeng);
                }
                // Worked numbers: length 614400 with a 524288-byte buffer reads 524288 first, then
                // remain becomes 90112, and after that write remain is 0 and the loop ends. With
                // length 0 or less, each read asks for a full buffer until read returns -1.
                if (length > 0 && buffer.length >= length - total) {
                    remain = length - total;
                } else {
                    remain = 1024 * 512;
                }
                if (remain <= 0) {
                    break;
                }
                // Cancellation is checked after each write, so the partial file written so far is
                // kept and the result is false.
                if (task != null && task.cancelled) {
                    ret = false;
                    break;
                }
                leng = input.read(buffer, 0, (int)remain);
            }
            fileOut.flush();
        } catch (Exception e) {
            logger.error("File Copy error. ", e);
            // Any exception in the try, including one thrown by onStart or onProgress, deletes
            // dest so that no partial file remains.
            ret = false;
            dest.delete();
        } finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
                input.close();
            } catch (Exception e) {
                logger.error("File Copy Close stream error. ", e);
            }
            // onFinish runs after both streams are closed, with the bytes written and the final
            // result. This happens whether the copy ended normally, was cancelled or failed.
            if (listener != null) {
                listener.onFinish(total, ret);
            }
        }
        return ret;
    }
    
    public static boolean writeStreamChunked(InputStream input, long length, File dest,
            CopyListener listener, boolean chunked) {
        boolean ret = true;
        // Non-chunked input takes the plain path unchanged, including its length cap and its
        // delete-on-error.
        if (!chunked) {
            return writeStream(input, length, dest, listener);
        }
        if (input == null) {
            return false;
        }
        FileOutputStream fileOut = null;
        int leng = 0;
        long total = 0, chunkSize = 0, chunkRemain = 0, chunkLeng = 0;
        boolean continueRanges = false;
        long remain = 0;
        CopyTask task = null;
        // Captured before the loop, because length is later overwritten with the running sum of
        // chunk sizes when it was not given.
        final boolean lengthUnknown = length <= 0;
        try {
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            if (!dest.exists()) {
                dest.createNewFile();
            } else {
                continueRanges = true;
            }
            // 计算块的长度，如果文件长度不可衡量，则使用设置的块最大长度
            if (listener != null) {
                task = new CopyTask(input, dest, continueRanges);
                listener.onStart(task, continueRanges, length);
            }
            fileOut = new FileOutputStream(dest);
            // 设置块读取的长度
            BufferedInputStream bins = new BufferedInputStream(input);
            try {
                // A size line that is empty or not hex after trimming, such as one with a ";"
                // extension, throws here and leaves ret false, so no data is copied. Unlike
                // writeStream, dest is not deleted on failure.
                String lenStr = readLine(bins);
                chunkSize = 0;
                if (lenStr != null) {
                    chunkSize = Long.parseLong(lenStr.trim(), 16);
                }
                chunkLeng = chunkSize;
            } catch (Exception e) {
                ret = false;
                logger.error("File ChunkCopy Get length error. ", e);
            }
            byte[] buffer;
            // The loop ends at the zero-size last chunk. Any trailer lines after it are left
            // unread.
            while (ret && chunkSize > 0) {
                int maxChunkSize = HttpUtils.getMaxChunkSize();
                // The buffer is the smaller of this chunk's size and
                // HttpUtils.getMaxChunkSize().
                buffer = new byte[(int)(chunkSize > maxChunkSize
                        ? maxChunkSize : chunkSize)];
                chunkRemain = 0;
                do {
                    // remain is the number of bytes still owed to this chunk, capped at
                    // maxChunkSize. It never exceeds buffer.length, since both are bounded by the
                    // chunk size and by maxChunkSize.
                    remain = chunkSize - chunkRemain;
                    remain = maxChunkSize < remain
                            ? maxChunkSize : remain;
                    if (remain <= 0)
                        break;
                    if (task != null && task.cancelled) {
                        ret = false;
                        break;
                    }
                    try {
                        leng = bins.read(buffer, 0, (int)remain);
                        // End of stream inside a chunk leaves ret true here. The size read that
                        // follows then gets an empty line, parseLong throws, and the copy ends
                        // with false.
                        if (leng < 0) {
                            break;
                        }
                        fileOut.write(buffer, 0, leng);
                        chunkRemain += leng;
                        total += leng;
                        if (listener != null) {
                            // 长度未知时使用已读取的块长度之和
                            if (lengthUnknown) {
                                length = chunkLeng;
                            }
                            listener.onProgress(total, length);
                        }
                    } catch (Exception e) {
                        ret = false;
                        logger.error("File ChunkCopy error. ", e);
                        break;
                    }
                } while (chunkRemain < chunkSize);
                if (!ret) {
                    break;
                }
                if (task != null && task.cancelled) {
                    ret = false;
                    break;
                }
                // 跳过块末尾的换行
                long skip = 0;
                long n = 0;
                // Skips the two CRLF bytes after the chunk data without checking them; skip gives 0
                // at the end of the stream.
                while (skip < "\r\n".length()) {
                    n = bins.skip("\r\n".length() - skip);
                    if (n <= 0)
                        break;
                    skip += n;
                }
                try {
                    String lenStr = readLine(bins);
                    chunkSize = 0;
                    if (lenStr != null) {
                        chunkSize = Long.parseLong(lenStr.trim(), 16);
                    }
                    // chunkLeng sums the announced sizes. For chunks of 0x10 and 0x20 it is 16
                    // after the first header and 48 after the second, and this is the total
                    // onProgress sees when length was not given.
                    chunkLeng += chunkSize;
                } catch (Exception e) {
                    ret = false;
                    chunkSize = 0;
                    logger.error("File ChunkCopy next chunk error. ", e);
                }
            }
            fileOut.flush();
        } catch (Exception e) {
            ret = false;
            logger.error("File ChunkCopy chunk error. ", e);
        } finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
                input.close();
            } catch (IOException e) {
                logger.error("File ChunkCopy close stream error. ", e);
            }
            if (listener != null) {
                listener.onFinish(total, ret);
            }
        }
        return ret;
    }
    
    /**
     * A length of -1 means no cap and there is no listener, so this copies input to end of stream
     * and reports only success or failure.
     */
    public static boolean saveStream(InputStream input, File dest) {
        return writeStream(input, -1, dest, null);
    }
    
    public static boolean saveStreamToPath(InputStream input, String dest) {
        return saveStream(input, new File(dest));
    }
    
    public static boolean copyFilePath(String src, String dest) {
        return copyFile(new File(src), new File(dest));
    }
    
    /**
     * Called only with directories, from clearDirectory. A directory that still holds entries is
     * left in place.
     */
    private static void deleteIfEmpty(File parent) {
        if (parent.listFiles().length == 0) {
            parent.getAbsoluteFile().delete();
        }
    }
    
    public final static boolean isXmlFile(String fileName) {
        // The match ignores case and has no dot, so "a.XML" and "fooxml" both give true. A name
        // that StringUtils.isNotEmpty rejects gives false.
        if (!StringUtils.isNotEmpty(fileName))
            return false;
        String suffix = "xml";
        return fileName.toLowerCase().endsWith(suffix) ? true : false;
    }
    
    public static boolean writeStringToFile(String filePath,String content){
        // Creates or overwrites filePath as UTF-8 text. The parent directory must already exist.
        // Any failure, including a null content, gives false.
        FileOutputStream fos=null;
        OutputStreamWriter writer=null;
        boolean result=true;
        try {
            fos=new FileOutputStream(new File(filePath));
            writer=new OutputStreamWriter(fos,"UTF-8");
            writer.write(content);
        } catch (Exception e) {
            result=false;
        } finally {
            try {
                if(writer!=null)
                {
                    writer.close();
                }
                if(fos!=null)
                {
                    fos.close();
                }
            } catch (Exception e2) {
            }    
        }
        return result;
    }
    
    /**
     * 获取内容后缀名称，如果未找到，返回空
     * 
     * @param filePath
     *            文件名称
     */
    public final static String getFileExtension(String filePath) {
        // The last dot anywhere in filePath is used. So "a/b.tar.gz" gives "gz", "dir.v2/file"
        // gives "v2/file", and a trailing dot gives an empty string. A null filePath throws.
        String splitChar = ".";
        int dotIndex = filePath.lastIndexOf(splitChar);
        String ext = "";
        if (dotIndex < 0) {
            ext = "";
        }
        else {
            ext = filePath.substring(dotIndex + 1, filePath.length());
        }
        return ext;
    }
    
    public static String buildUniqueFilePath(String fileName) {
        // Builds a relative path from the current year and month (yyyyMM, default time zone) and a
        // random UUID, and keeps the original extension with its dot. For example, "clip.mp4"
        // becomes that folder, a slash, the UUID and ".mp4".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String datePath = sdf.format(new Date());
        int dotIndex = fileName.lastIndexOf('.');
        String suffix = dotIndex == -1 ? "" : fileName.substring(dotIndex);
        return datePath + "/" + UUID.randomUUID() + suffix;
    }
    
    public static String readTextFile(String path) {
        // Reads the file as UTF-8 and ends every line with CRLF whatever its original line ending,
        // so a last line without a terminator gains one. A missing file gives an empty string, and
        // a read error gives the text read so far, never null.
        StringBuffer info = new StringBuffer();
        try {
            File file = new File(path);
            FileInputStream input = null;
            try {
                input = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(input, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String str = null;
                while ((str = reader.readLine()) != null) {
                    info.append(str);
                    info.append("\r\n");
                }
                reader.close();
                isr.close();
                input.close();
            } catch (FileNotFoundException e) {
                return info.toString();
            } catch (IOException e) {
                return info.toString();
            }
        } catch (Exception e) {
            return info.toString();
        }
        return info.toString();
    }
    
}
