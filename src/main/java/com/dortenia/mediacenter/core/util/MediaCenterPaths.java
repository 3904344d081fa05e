/*
 * Builds paths under an eHomeMediaCenter folder on external storage, with temp, download and
 * upload subfolders. It also sends broadcasts asking the media scanner to pick up a file or a
 * mounted path. Only getDownloadDir creates its folder when it is missing, so getTempFilePath and
 * getDownloadFilePath both create and resolve into the download folder.
 */
package com.dortenia.mediacenter.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaCenterPaths {
    public static String getTempDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "eHomeMediaCenter" + File.separator + "temp";
    }

    public static String getTempFilePath(String fileName) {
     	return getDownloadDir() + File.separator + fileName;
 	}
 	
    public static void scanFile(Context context, File file){
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
    
    public static void notifyMediaMounted(Context context, String filePath) {
    	String datasource = ("file://" + filePath).replaceAll("////", "///");
    	Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse(datasource));
        intent.putExtra("read-only", false);
    	context.sendBroadcast(intent);
    }
 	
 	public static String getDownloadDir() {
		String path =  Environment.getExternalStorageDirectory().getPath() + File.separator + "eHomeMediaCenter" + File.separator + "download";
		File f = new File(path);
		if(!f.exists()) {
			f.mkdirs();
		}
		return path;
	}
    
    public static String getDownloadFilePath(String fileName) {
        return getDownloadDir() + File.separator + fileName;
    }
    
    public static void scanFilePath(Context context, String filepath){
      	scanFile(context, new File(filepath));
    }
    
    public static String getUploadDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "eHomeMediaCenter" + File.separator + "upload";
    }
}
