package com.dortenia.mediacenter.core.xml;

import java.util.ArrayList;

/**
 * Attributes in the order they were added.
 */
public class AttributeList extends ArrayList<Attribute> {
}
