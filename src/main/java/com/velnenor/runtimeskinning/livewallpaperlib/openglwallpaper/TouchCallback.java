/*
 * Passes a tap that a TouchDispatcher detected on to its render engine's onTap.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.TouchDispatcher;

/**
 * Hands a tap that a TouchDispatcher found to its render engine.
 */
final class TouchCallback implements Runnable {

    private final RenderEngine renderEngine;

    TouchCallback(RenderEngine renderEngine, TouchEvent touchEvent,
            TouchDispatcher touchDispatcher) {
        this.renderEngine = renderEngine;
    }

    @Override
    public final void run() {
        // RenderEngine.onTap does nothing, while GlRenderEngine steps to the next selectable item,
        // saves it and redraws.
        this.renderEngine.onTap();
    }
}
