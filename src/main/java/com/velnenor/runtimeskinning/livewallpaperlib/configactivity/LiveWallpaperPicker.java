package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.LiveWallpaperService;

/**
 * Applies the wallpaper for PseudoConfigActivity.applyTheme.
 */
final class LiveWallpaperPicker {

    private LiveWallpaperPicker() {
    }

    /**
     * Opens the system's live wallpaper screen with LiveWallpaperService chosen; false when no
     * activity takes it.
     */
    static boolean open(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(context, LiveWallpaperService.class));
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
