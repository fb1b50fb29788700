package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene;

import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.TouchEvent;

/**
 * Keeps the page offset of a scene and tells taps from drags.
 */
public final class TouchDispatcher {

    // How far, in pixels, a touch may move between down and up and still count as a tap.
    private static final float TAP_SLOP = 16.0f;

    private float offset;
    private TouchEvent down;

    public TouchDispatcher(float offset) {
        this.offset = offset;
    }

    public final float getOffset() {
        return this.offset;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * Runs onTap when the touch is lifted within TAP_SLOP of where it went down.
     */
    public final void dispatchTouch(TouchEvent event, Runnable onTap) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            this.down = event;
        } else if (event.action == MotionEvent.ACTION_UP && this.down != null) {
            boolean tap = Math.abs(event.x - this.down.x) <= TAP_SLOP
                    && Math.abs(event.y - this.down.y) <= TAP_SLOP;
            this.down = null;
            if (tap) {
                onTap.run();
            }
        }
    }
}
