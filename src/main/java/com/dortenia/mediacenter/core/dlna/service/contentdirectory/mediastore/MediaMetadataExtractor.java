/*
 * Reads media metadata through android.media.MediaMetadataRetriever, created and called only by
 * reflection. If the class cannot be instantiated, the retriever stays null and every extraction
 * returns null. The last data source is remembered, so repeated extractions from one url set the
 * source once, and release is called only after some source was set.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.mediastore;

import com.dortenia.mediacenter.common.util.ReflectionUtils;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.FrameProvider;

import java.io.File;

/**
 * 通过反射调用android.media.MediaMetadataRetriever提取媒体元数据
 */
public class MediaMetadataExtractor extends FrameProvider {

	private String lastSource;
	
	private Object retriever;
	
	/**
	 * 构造函数
	 */
	public MediaMetadataExtractor() {
		try {
			// Any failure here is swallowed, leaving retriever null.
			retriever = Class.forName("android.media.MediaMetadataRetriever").newInstance();
		} catch (Exception e) {
		}
	}
	
	@Override
	public String extractMetadataFromFile(File file, int id) {
		return extractMetadata(file.getPath(), id);
	}
	
	@Override
	public String extractMetadata(String url, int id) {
		if (retriever != null) {
			// A new url calls setMode with 1 before setDataSource, so reading several keys from
			// one file loads the source only once.
			if (lastSource == null || !lastSource.equals(url)) {
				lastSource = url;
				Class[] argTypes = new Class[] { int.class };
				Object[] args = new Object[] { Integer.valueOf(1) };
				ReflectionUtils.invoke(retriever, "setMode", argTypes, args);
				ReflectionUtils.invoke(retriever, "setDataSource", lastSource);
			}
			Class[] argTypes = new Class[] { int.class };
			Object[] args = new Object[] { Integer.valueOf(id) };
			return (String) ReflectionUtils.invoke(retriever, "extractMetadata", argTypes, args);
		} else {
			return null;
		}
	}
	
	@Override
	public void release() {
		if (retriever != null && lastSource != null) {
			ReflectionUtils.invoke(retriever, "release", new Object[0]);
		}
	}

	@Override
	public byte[] extractBytes(String path) {
		throw new UnsupportedOperationException("It doesn't support extractMetadata. ");
	}
}
