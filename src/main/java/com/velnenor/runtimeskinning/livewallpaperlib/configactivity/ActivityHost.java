package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import android.app.Activity;

/**
 * What the renderer asks of the activity that hosts it.
 */
public final class ActivityHost {

    private final Activity activity;

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }

    public final void runOnUiThread(Runnable action) {
        this.activity.runOnUiThread(action);
    }
}
