/*
 * Shows the config screen's GL preview and turns a tap on it into a renderer update. The
 * TouchDispatcher decides what counts as a tap, and the renderer's update queue moves the theme
 * step from the UI thread to the GL thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.WallpaperRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.TouchDispatcher;

/**
 * The config screen's GL preview; a tap on it steps the renderer to the next theme.
 */
public final class ActivityGlView extends GLSurfaceView {

    private final TouchDispatcher touchDispatcher = new TouchDispatcher(0.5f);
    private WallpaperRenderer renderer;

    public ActivityGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This must be called before the first touch, because onTouchEvent uses renderer without a
     * null check.
     */
    final void attachRenderer(WallpaperRenderer renderer) {
        this.renderer = renderer;
        this.setRenderer(renderer);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The lambda runs during dispatch on the UI thread, and nextTheme then runs on the GL
        // thread before the next frame.
        WallpaperRenderer renderer = this.renderer;
        this.touchDispatcher.dispatchTouch(new TouchEvent(event),
                () -> renderer.queueUpdate(renderer::nextTheme));
        // Returning true claims the gesture, so the ACTION_UP that completes a tap is delivered.
        return true;
    }
}
