/*
 * Builds and shows Android alert dialogs and centred long toasts for an activity, with
 * configurable button labels and an optional icon. Each dialog method gets a titled builder from
 * createDialogBuilder, attaches its buttons, then creates and shows the dialog at once. When a
 * callback is given, each button gets a DialogClickListener that carries the request id, a button
 * code and the callback. Without a callback, the buttons have no listener and only dismiss the
 * dialog. Labels and the icon are read each time a dialog is built, so the setters only affect
 * dialogs shown after the call.
 */
package com.android.rockchip.remotecontrol.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class DialogHelper {
    private Activity activity;
    /**
     * -1 means no icon, and createDialogBuilder then skips setIcon.
     */
    private int iconResId = -1;

    private String closeLabel = "Close";
    private String okLabel = "Ok";
    private String cancelLabel = "Cancel";

    public DialogHelper(Activity activity) {
        this.activity = activity;

    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    // Button codes passed to the listener: 0 = close, 1 = ok, 2 = cancel
    public void showDialog(int requestId, String title, String msg, DialogCallback callback) {
        AlertDialog.Builder builder = createDialogBuilder(title, msg);

        if (callback != null) {
            builder.setPositiveButton(closeLabel, new DialogClickListener(this, requestId,
                    0, callback));
        } else {
            builder.setPositiveButton(closeLabel, null);
        }

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public void showMessage(String msg) {
        // The callback is null, so no listener is attached and request id 999 is never delivered
        // anywhere.
        showDialog(999, "", msg, null);
    }

    public void showAlert(String title, String alert) {
        showDialog(999, title, alert, null);
    }

    public AlertDialog.Builder createDialogBuilder(String title, String msg) {
        // The stored activity is the context for every dialog this helper builds.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Any value other than -1 is passed to setIcon, so it must be a valid drawable resource
        // id.
        if (iconResId != -1) {
            builder.setIcon(iconResId);
        }
        return builder;
    }

    public void showToast(String toastMsg) {
        Toast toast = Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG);
        // CENTER with zero x and y offsets puts the toast in the middle of the screen instead of
        // the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showConfirmDialog(int dialogId, String title, String msg, DialogCallback callback) {
        AlertDialog.Builder builder = createDialogBuilder(title, msg);

        if (callback != null) {
            // Ok reports code 1 and cancel reports code 2, and both report the same dialogId, so
            // the callback tells them apart only by the code.
            builder.setPositiveButton(okLabel, new DialogClickListener(this, dialogId,
                    1, callback));

            builder.setNegativeButton(cancelLabel, new DialogClickListener(this, dialogId,
                    2, callback));
        } else {
            builder.setPositiveButton(okLabel, null);
            builder.setNegativeButton(cancelLabel, null);
        }

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public String getOkLabel() {
        return okLabel;
    }

    public String getCloseLabel() {
        return closeLabel;
    }

    public String getCancelLabel() {
        return cancelLabel;
    }

    public void setCloseLabel(String closeLabel) {
        this.closeLabel = closeLabel;
    }

    public void setOkLabel(String okLabel) {
        this.okLabel = okLabel;
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    /**
     * This static form serves callers that have a Context but no DialogHelper instance, and it
     * places the toast the same way.
     */
    public static void showToast(Context context, String toastMsg) {
        Toast toast = Toast.makeText(context, toastMsg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        // The string resource is resolved first, so resId must name a string resource.
        showToast(context, context.getString(resId));
    }
}
