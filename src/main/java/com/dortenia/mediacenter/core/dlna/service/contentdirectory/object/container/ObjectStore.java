/*
 * The fixed root container: id "0", parentID "-1" for no parent, restricted, with the plain
 * object.container class.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container;

/**
 * The root container of a media provider, id "0".
 */
public class ObjectStore extends ContainerObject {

	public static final String ROOT_ID = "0";

	public ObjectStore() {
		setId(ROOT_ID);
		setParentId("-1");
		setRestricted(1);
		setTitle("root");
		setUpnpClass("object.container");
	}
}
