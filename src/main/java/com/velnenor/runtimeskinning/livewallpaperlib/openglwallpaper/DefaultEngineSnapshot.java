package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The snapshot the first render engine starts from: the wallpaper engine's surface and
 * visibility, the centred offset, and the item last picked, restored into the RenderState.
 */
final class DefaultEngineSnapshot extends EngineSnapshot {

    DefaultEngineSnapshot(LiveWallpaperEngine engine, Context context, RenderState renderState) {
        super(engine.getSurfaceHolder(), engine.isVisible(), 0.5f);
        renderState.selectedItem = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("selectedItem", null);
    }
}
