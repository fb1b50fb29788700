package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * The wallpaper service the system binds; each engine it makes is a LiveWallpaperEngine.
 */
public final class LiveWallpaperService extends WallpaperService {

    // The last non-preview engine created, set by LiveWallpaperEngine.onCreate.
    LiveWallpaperEngine activeEngine;

    @Override
    public final Engine onCreateEngine() {
        return new LiveWallpaperEngine(this);
    }
}
