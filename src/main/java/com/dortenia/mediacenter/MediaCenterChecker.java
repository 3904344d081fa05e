/*
 * Checks for an installed service that answers the bind action. resolveService returns null when
 * no installed package declares one, so false means the remote has nothing to bind to.
 */
package com.dortenia.mediacenter;

import android.content.Context;
import android.content.Intent;

import com.dortenia.wimo.service.WimoManager;

/**
 * Tells whether the phone's media center, the screen-sharing (Wimo) app whose service the remote
 * binds, is installed.
 */
public class MediaCenterChecker {

    private Context context;

    public MediaCenterChecker(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        return context.getPackageManager().resolveService(new Intent(WimoManager.ACTION_BIND), 0) != null;
    }
}
