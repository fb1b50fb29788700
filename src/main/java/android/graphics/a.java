package android.graphics;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.LiveWallpaperService;

/**
 * Applies the wallpaper for PseudoConfigActivity.showApplyError.
 */
public final class a {

    private a() {
    }

    /**
     * Opens the system's live wallpaper screen with LiveWallpaperService chosen; false when no
     * activity takes it.
     */
    public static boolean a(Context context) {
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
