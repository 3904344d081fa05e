/*
 * Fixes the object identity to "0", so every instance stands for the same root object.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

/**
 * The identity of the ContentDirectory root object, whose id is "0".
 */
public class RootIdentity extends ObjectIdentity {

	private static final long serialVersionUID = 1L;

	public RootIdentity() {
		super("0");
	}

}
