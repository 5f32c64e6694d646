/*
 * Builds the About dialog with a single OK button and, each time it is about to show, titles it
 * with the About label followed by the app name, both read through the dialog's own context.
 */
package com.mivorio.dev43414.app212240;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * The About dialog, dialog id 0 of both screens.
 */
public final class AboutDialogHelper {

    public static Dialog createDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.about_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static void prepareDialog(Dialog dialog) {
        Context context = dialog.getContext();
        // Runs before each showing, so the title always follows the current resources; labels
        // "About" and "Viewer" would give "About Viewer".
        dialog.setTitle(context.getString(R.string.about) + " " + context.getString(R.string.app_name));
    }
}
