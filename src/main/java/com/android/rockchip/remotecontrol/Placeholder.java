/*
 * Empty final class with no fields or methods.
 */
package com.android.rockchip.remotecontrol;

public final class Placeholder {
}
