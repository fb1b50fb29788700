package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

/**
 * Where the wallpaper is brought to the front. Saved by ordinal: append, never reorder.
 */
public enum ForegroundState {
    ENABLED,
    ENABLED_IN_HOME,
    DISABLED
}
