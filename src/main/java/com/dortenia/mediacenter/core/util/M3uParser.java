package com.dortenia.mediacenter.core.util;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class M3uParser {
	public static final String USER_AGENT = "Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10";
	
	/**
	 * A case-sensitive suffix test with no dot, so "list.M3U" gives false. isM3u8 works the same
	 * way.
	 */
	public static boolean isM3u(String uri) {
		return uri != null && uri.endsWith("m3u");
	}
	
	/**
	 * Counts characters up to the last non-whitespace one. Fewer than three, as in "a " or an
	 * all-space line, gives false.
	 */
	private static boolean hasMinimalLength(String line, int lineNo) {
		// Ignore trailing whitespace when measuring the line
		int end = line.length();
		while (end > 0 && Character.isWhitespace(line.charAt(end - 1))) {
			end--;
		}
		if (end < 3) {
			return false;
		}
		if (end < line.length()) {
			line.substring(0, end);
		}
		return true;
	}
	
	public static boolean isM3u8(String path) {
		return path != null && path.endsWith("m3u8");
	}
	
	public static List parseM3u(String sourceUrl) {
	    BufferedReader reader = null;
        List list = new ArrayList();
        Log.v("m3u", "+++++++++++++++++++++start decode m3u: path:" + sourceUrl);
        HttpURLConnection conn = null;
        InputStream ins = null;
        URL url = null;
        try {
            // A null sourceUrl throws NullPointerException here, which propagates because only
            // MalformedURLException and IOException are caught.
            if(sourceUrl.startsWith("http://") || sourceUrl.startsWith("https://")){
                url = new URL(sourceUrl);
                conn = (HttpURLConnection)url.openConnection();
                conn.setRequestProperty("User-agent", USER_AGENT); 
                conn.connect();
                ins = conn.getInputStream();
            }else{
                File file = sourceUrl.startsWith("file://") ? new File(sourceUrl.replace("file://", "")) : new File(sourceUrl);
                ins = new FileInputStream(file);
            }
            
            reader = new BufferedReader(new InputStreamReader(ins, "GB2312"));
            String line = reader.readLine();
            int lineNumber = 0;
            while (line != null) {
                // Only the first character is tested for '#', so an indented comment line is kept
                // as an entry. Entries are trimmed before parsing.
                if (line.length() > 0 && line.charAt(0) != '#' && hasMinimalLength(line, lineNumber)) {
                    list.add(Uri.parse(line.trim()));
                    lineNumber++;
                }
                line = reader.readLine();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if(ins != null){
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
	}
}
