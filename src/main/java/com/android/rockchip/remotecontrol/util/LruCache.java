/*
 * A LinkedHashMap that keeps at most 20 entries and drops the least recently accessed one.
 */
package com.android.rockchip.remotecontrol.util;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
class LruCache extends LinkedHashMap {

  private static final int MAX_SIZE = 20;

  private static final int INITIAL_CAPACITY = 10;

  private static final float LOAD_FACTOR = 0.75f;

  public LruCache() {
    // Passing true gives access order, so a get moves that entry to the newest end.
    super(INITIAL_CAPACITY, LOAD_FACTOR, true);
  }

  @SuppressWarnings({ "unchecked" })
  @Override
  protected boolean removeEldestEntry(Map.Entry eldest)
  {
    // When a put brings the size to 21, the eldest entry is removed.
    return size() > MAX_SIZE;
  }
}
