/*
 * A container element whose childCount attribute is rewritten after every add, remove or clear, so
 * it matches the node count at that moment.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.xml.XmlElement;

/**
 * A DIDL-Lite container. Its childCount attribute follows the objects added below it.
 */
public class ContainerObject extends ContentObject {

	public static final String CHILD_COUNT = "childCount";

	public static final String STORAGE_FOLDER = "object.container.storageFolder";

	public ContainerObject() {
		super("container");
	}

	@Override
	public boolean isItem() {
		return false;
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	public void setChildCount(int count) {
		setAttribute(CHILD_COUNT, count);
	}

	@Override
	public void addChild(ContentObject child) {
		super.addChild(child);
		// The count is read after the add, so the attribute includes the new child.
		setChildCount(getChildCount());
	}

	@Override
	public boolean removeChild(XmlElement child) {
		boolean removed = super.removeChild(child);
		// Rewritten even when nothing was removed or when a property was removed, in which case
		// the value stays the same.
		setChildCount(getChildCount());
		return removed;
	}

	@Override
	public void removeAllChildren() {
		super.removeAllChildren();
		// Set straight to 0, as the node list is empty after the clear.
		setChildCount(0);
	}

	/**
	 * The name shown for this container: its title.
	 */
	public String getDisplayName() {
		return getTitle();
	}

	/**
	 * The name the container should show now; subclasses derive it from what they hold.
	 */
	public String buildDisplayName() {
		return getTitle();
	}
}
