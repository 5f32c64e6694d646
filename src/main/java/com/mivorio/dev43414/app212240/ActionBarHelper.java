/*
 * Gathers the action-bar work that both screens share: the Up arrow and the title, the shared
 * options menu, and the handling of its About and Up items. Navigation uses SCREENS in both
 * directions. A spinner position picks a class from it, and an activity finds its own position by
 * looking up its class, so the array's order must stay in step with the titles the spinner shows.
 */
package com.mivorio.dev43414.app212240;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;

/**
 * The action bar and options items that both screens share.
 */
public final class ActionBarHelper {

    /** The screens, in the order of the activity_titles array. */
    static final Class<?>[] SCREENS = {Gallery12275_Index.class, Gallery12275.class};

    public static void setDisplayHomeAsUp(ActionBar actionBar, boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public static void setTitle(ActionBar actionBar, CharSequence title) {
        actionBar.setTitle(title);
    }

    public static void addCommonItems(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.common_options_menu, menu);
    }

    /**
     * Handles About (dialog id 0) and Up, which returns to the index. Returns false for any other
     * item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:
                activity.showDialog(0);
                return true;
            case android.R.id.home:
                // Up always leads to the index screen. With CLEAR_TOP, an index already in the
                // task is brought forward and the screens above it finish, so a second index is
                // not stacked on top.
                Intent intent = new Intent(activity, Gallery12275_Index.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                return true;
            default:
                return false;
        }
    }

    /** The activity's place in the navigation spinner. */
    public static int readNavigationPosition(Activity activity) {
        // Yields -1 for an activity class that is not in SCREENS; the index screen gets 0 and the
        // pager screen gets 1.
        return Arrays.asList(SCREENS).indexOf(activity.getClass());
    }
}
