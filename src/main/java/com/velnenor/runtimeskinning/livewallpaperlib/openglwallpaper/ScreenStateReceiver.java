package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tracks whether the screen is on and unlocked, and restarts the scene when the user unlocks.
 */
final class ScreenStateReceiver extends BroadcastReceiver {

    private final LiveWallpaperEngine engine;
    volatile boolean screenOn;

    ScreenStateReceiver(LiveWallpaperEngine engine) {
        this.engine = engine;
        this.screenOn = !LiveWallpaperEngine.isLockedOrScreenOff(engine);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.screenOn = !LiveWallpaperEngine.isLockedOrScreenOff(this.engine);
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            this.engine.requestRefresh(true);
        }
    }
}
