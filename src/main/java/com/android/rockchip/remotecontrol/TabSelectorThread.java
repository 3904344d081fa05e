/*
 * A Thread whose only work is one moveSelectorTo call on the activity's tabLayout with the tab
 * given at construction. Both references are fixed once it is built, and like any Thread it can be
 * started only once.
 */
package com.android.rockchip.remotecontrol;

import android.view.View;

/**
 * The tab selector moves to the view on this new thread once start is called; calling run
 * directly uses the caller's thread.
 */
class TabSelectorThread
        extends Thread {
    final KeyboardActivity activity;

    public TabSelectorThread(KeyboardActivity activity, View tab)
    {
        this.activity=activity;
        view=tab;
    }
    public void run()
    {
        activity.tabLayout.moveSelectorTo(view);
    }

    private View view;
}
