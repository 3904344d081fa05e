/*
 * Checks once, when the class loads, whether any of four device paths exists, and isRockchipDevice
 * reports the result. An exception while checking leaves the flag false.
 */
package com.dortenia.mediacenter.core.util;

import android.os.Build;

import java.io.File;

public class RockchipDevice {
    private static boolean rockchipDevice = false;
    
    static {
        try {
            File file = new File("/sys/class/rkwifi");
            rockchipDevice = file.exists() ? true : new File(
                    "/system/lib/stagefright.ver").exists() ? true : new File(
                    "/proc/rk29xxnand").exists() ? true : new File(
                    "/dev/rk29-ipp").exists() ? true : false;
        } catch (Exception e) {
        }
    }
    
    public static boolean isRockchipDevice() {
        return rockchipDevice;
    }
    
    public static boolean isIceCreamSandwichOrLater() {
        // API level 14 is Android 4.0, Ice Cream Sandwich.
        return Build.VERSION.SDK_INT >= 14;
    }
}
