package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

/**
 * Told each foreground state a ForegroundNotifier reads or receives.
 */
public interface ForegroundStateListener {

    void onForegroundStateChanged(ForegroundState state);
}
