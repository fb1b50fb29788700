package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import java.util.List;

/**
 * Hands the theme list to the activity's renderer on the GL thread.
 */
final class ThemeListUpdate implements Runnable {

    private final PseudoConfigActivity activity;
    private final List<String> items;

    ThemeListUpdate(PseudoConfigActivity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        this.activity.renderer.setThemes(this.items);
    }
}
