/*
 * Plain data bean for a DLNA container (directory) entry, extending ContentItem with a child
 * count, a searchable flag and two raw string lists for create and search classes. Each list is
 * created lazily by its add method and replaced wholesale by its setter. The getFirst helpers read
 * only element 0.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器条目 (目录)
 * 
 */
public class ContainerItem extends ContentItem {

	private static final long serialVersionUID = 1L;

	private int childCount;

	/**
	 * Raw List that holds String values; it stays null until addCreateClass or setCreateClass
	 * runs, so getCreateClass can return null.
	 */
	private List createClass;

	private List searchClass;

	private boolean searchable;

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public void addCreateClass(String createClass) {
		if (this.createClass == null) {
			this.createClass = new ArrayList();
		}
		this.createClass.add(createClass);
	}

	/**
	 * Replaces the whole list, including with null; later addCreateClass calls append to the list
	 * passed in here.
	 */
	public void setCreateClass(List createClass) {
		this.createClass = createClass;
	}

	/**
	 * Returns null both when the list was never set and when it is empty, so callers cannot tell
	 * those two cases apart.
	 */
	public String getFirstCreateClass() {
		if (createClass != null && createClass.size() > 0) {
			return (String) createClass.get(0);
		}
		return null;
	}

	public void addSearchClass(String searchClass) {
		if (this.searchClass == null) {
			this.searchClass = new ArrayList();
		}
		this.searchClass.add(searchClass);
	}

	public void setSearchClass(List searchClass) {
		this.searchClass = searchClass;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public List getCreateClass() {
		return createClass;
	}

	public String getFirstSearchClass() {
		if (searchClass != null && searchClass.size() > 0) {
			return (String) searchClass.get(0);
		}
		return null;
	}

	public List getSearchClass() {
		return searchClass;
	}

	public boolean isSearchable() {
		return searchable;
	}

}
