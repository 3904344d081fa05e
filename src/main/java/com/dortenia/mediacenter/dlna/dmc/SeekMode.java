/*
 * AVTransport seek units. getValue gives the string sent in requests, which matches the constant
 * name except for TAPE_INDEX, sent as "TAPE-INDEX".
 */
package com.dortenia.mediacenter.dlna.dmc;

/**
 * The seek units of AVTransport (A_ARG_TYPE_SeekMode).
 */
public enum SeekMode {
  TRACK_NR("TRACK_NR"),
  ABS_TIME("ABS_TIME"),
  REL_TIME("REL_TIME"),
  ABS_COUNT("ABS_COUNT"),
  REL_COUNT("REL_COUNT"),
  CHANNEL_FREQ("CHANNEL_FREQ"),
  TAPE_INDEX("TAPE-INDEX"),
  FRAME("FRAME");

  private final String value;

  private SeekMode(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
