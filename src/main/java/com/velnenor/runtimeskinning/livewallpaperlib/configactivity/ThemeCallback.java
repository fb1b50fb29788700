package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Saves the theme picked in the preview, which the wallpaper shows next time it starts, and
 * titles the activity with it.
 */
public final class ThemeCallback {

    private final Context context;
    private final PseudoConfigActivity activity;

    public ThemeCallback(Context context, PseudoConfigActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public final void onThemeSelected(String theme) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString("selectedItem", theme).apply();
        this.activity.setTitle(theme);
    }
}
