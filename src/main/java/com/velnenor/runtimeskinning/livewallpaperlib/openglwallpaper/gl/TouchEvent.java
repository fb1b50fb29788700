package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl;

import android.view.MotionEvent;

/**
 * A copy of a MotionEvent's action and position, which outlives the event's recycling.
 */
public final class TouchEvent {

    public final int action;
    public final float x;
    public final float y;

    public TouchEvent(MotionEvent event) {
        this.action = event.getActionMasked();
        this.x = event.getX();
        this.y = event.getY();
    }
}
