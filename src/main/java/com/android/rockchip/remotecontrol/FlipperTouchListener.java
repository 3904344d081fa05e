/*
 * Turns horizontal swipes on the help ViewFlipper into page changes. ACTION_DOWN stores the start
 * x, and ACTION_UP compares the end x with it. A move of more than 50 px to the right shows the
 * previous page, and one to the left shows the next. A left swipe on the last page closes the help
 * the same way HelpCloseClickListener does. Most ACTION_UP paths end by highlighting the page
 * indicator for the view now shown.
 */
package com.android.rockchip.remotecontrol;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

class FlipperTouchListener implements View.OnTouchListener {
    private float touchStartX;
    final KeyboardActivity activity;

    FlipperTouchListener(KeyboardActivity keyboardActivity) {
        activity = keyboardActivity;
        touchStartX = 0.0F;
    }

    public boolean onTouch(View view, MotionEvent event) {
        activity.logDebug("viewflipper whichChild:" + activity.helpFlipper.getDisplayedChild());
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;

            case MotionEvent.ACTION_UP:

                // E.g. down at x=100 and up at x=160 is a 60 px right swipe. Up at x=150 moves
                // exactly 50 px, so no page changes, but the highlight still runs.
                if (event.getX() > touchStartX && event.getX() - touchStartX > 50) {

                    if (activity.helpFlipper.isShown()) {

                        if (activity.helpFlipper.getCurrentView().getId() == R.id.help_info_image1) {
                            break;
                        }
                        activity.helpFlipper.setInAnimation(activity, R.anim.left_right_in);
                        activity.helpFlipper.setOutAnimation(activity, R.anim.left_right_out);
                        activity.helpFlipper.showPrevious();
                        activity.helpNextView.setVisibility(View.VISIBLE);
                    }
                } else if (event.getX() < touchStartX && touchStartX - event.getX() > 50 && activity.helpFlipper.isShown()) {

                    // Child index 3 is treated as the last page. A further left swipe there closes
                    // the help and rewinds to page 0 instead of wrapping.
                    if (activity.helpFlipper.getDisplayedChild() == 3) {
                        activity.helpContent.setVisibility(View.GONE);
                        activity.helpNextView.setVisibility(View.VISIBLE);
                        activity.helpFlipper.setDisplayedChild(0);
                        activity.highlightHelpState(R.id.help_info_image1);

                        if (activity.showHelp) {
                            activity.showHelp = false;
                            activity.getSharedPreferences("remotecontrol", Context.MODE_PRIVATE).edit()
                                    .putBoolean("show-help", activity.showHelp).commit();
                            activity.onResume();
                        }
                        break;
                    }

                    activity.helpFlipper.setOutAnimation(activity, R.anim.right_left_out);
                    activity.helpFlipper.setInAnimation(activity, R.anim.right_left_in);
                    activity.helpFlipper.showNext();

                    if (activity.helpFlipper.getCurrentView().getId() == R.id.help_info_image4)
                        activity.helpNextView.setVisibility(View.GONE);
                }

                activity.highlightHelpState(activity.helpFlipper.getCurrentView().getId());
        }

        // Returning true for every event, ACTION_DOWN included, keeps the gesture's later events,
        // and so its ACTION_UP, coming to this listener.
        return true;
    }
}
