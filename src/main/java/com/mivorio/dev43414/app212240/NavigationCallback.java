/*
 * Answers the action bar's navigation spinner for one screen, which passes in its own position. A
 * different position starts the screen found at that index of ActionBarHelper.SCREENS.
 */
package com.mivorio.dev43414.app212240;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;

/**
 * Starts the screen chosen in the action bar's spinner, unless it is the one shown.
 */
final class NavigationCallback implements ActionBar.OnNavigationListener {
    private final Context context;
    private final int selectedItem;
    private final ActionBar actionBar;

    NavigationCallback(Context context, int selectedItem, ActionBar actionBar) {
        this.context = context;
        this.selectedItem = selectedItem;
        this.actionBar = actionBar;
    }

    @Override
    public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Putting the selection back calls this listener again with selectedItem, which skips this
        // branch, so it never loops.
        if (itemPosition != selectedItem) {
            context.startActivity(new Intent(context, ActionBarHelper.SCREENS[itemPosition]));
            // The spinner goes back to this screen, which it stays on.
            actionBar.setSelectedNavigationItem(selectedItem);
        }
        // Always true: every selection counts as handled.
        return true;
    }
}
