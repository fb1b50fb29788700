package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

/**
 * What the wallpaper engine keeps across render engine rebuilds.
 */
final class RenderState {

    // The name of the selectable item shown, or null before one is picked.
    String selectedItem;
    ForegroundState foregroundState;
}
