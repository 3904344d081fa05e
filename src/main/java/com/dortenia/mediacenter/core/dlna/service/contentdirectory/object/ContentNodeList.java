/*
 * A Vector of content objects; getContentNode is a typed index lookup that throws on a bad index,
 * as get does.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import java.util.Vector;

/**
 * An ordered list of content objects.
 */
public class ContentNodeList extends Vector<ContentObject> {

	private static final long serialVersionUID = 1L;

	public ContentObject getContentNode(int index) {
		return get(index);
	}
}
