package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.view.SurfaceHolder;

/**
 * What a render engine hands to its replacement, so the new one draws where the old one did.
 */
class EngineSnapshot {

    final SurfaceHolder holder;
    final boolean visible;
    final float offset;

    EngineSnapshot(SurfaceHolder holder, boolean visible, float offset) {
        this.holder = holder;
        this.visible = visible;
        this.offset = offset;
    }
}
