/*
 * Declares an empty public class with no fields or methods.
 */
package com.dortenia.mediacenter.core.dlna.handler;

public class PackageMarker
{
}
