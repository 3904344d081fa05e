/*
 * Raw, synchronized Vector with no members of its own; its elements are untyped, so readers must
 * cast them.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

import java.util.Vector;

/**
 * ContentItem集合
 * 
 */
public class ContentItemList extends Vector {
    private static final long serialVersionUID = 1L;
}
