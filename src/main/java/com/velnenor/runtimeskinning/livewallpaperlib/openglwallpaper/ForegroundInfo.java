/*
 * Carries the foreground state that ForegroundNotifier.updateNotification should draw.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

/**
 * What ForegroundNotifier.updateNotification draws.
 */
public final class ForegroundInfo {

    public final ForegroundState state;

    public ForegroundInfo(ForegroundState state) {
        this.state = state;
    }
}
