package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.velnenor.runtimeskinning.livewallpaperlib.configactivity.ActivityHost;
import com.velnenor.runtimeskinning.livewallpaperlib.configactivity.ThemeCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL scene renderer, which is not part of this library: it runs the updates
 * queued for the GL thread, keeps the theme list, steps through it and clears each frame.
 */
public final class WallpaperRenderer implements GLSurfaceView.Renderer {

    private final ActivityHost activityHost;
    private final ThemeCallback themeCallback;
    private final boolean cycleThemes;
    private final Queue<Runnable> updates = new ConcurrentLinkedQueue<>();
    private List<String> themes = new ArrayList<>();
    private int themeIndex = -1;
    private boolean paused;

    public WallpaperRenderer(Context context, ActivityHost activityHost,
            ThemeCallback themeCallback, boolean cycleThemes) {
        this.activityHost = activityHost;
        this.themeCallback = themeCallback;
        this.cycleThemes = cycleThemes;
    }

    /**
     * Runs the update on the GL thread before the next frame.
     */
    public final void queueUpdate(Runnable update) {
        this.updates.add(update);
    }

    public final List<String> getThemes() {
        return this.themes;
    }

    public final void setThemes(List<String> themes) {
        this.themes = themes;
    }

    /**
     * Picks the next theme of the list, wrapping, and reports it on the UI thread. GL thread only.
     */
    public final void nextTheme() {
        if (this.cycleThemes && !this.themes.isEmpty()) {
            this.themeIndex = (this.themeIndex + 1) % this.themes.size();
            final String theme = this.themes.get(this.themeIndex);
            this.activityHost.runOnUiThread(() -> this.themeCallback.onThemeSelected(theme));
        }
    }

    public final void resume() {
        this.paused = false;
    }

    public final void pause() {
        this.paused = true;
    }

    public final void destroy() {
        this.updates.clear();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        for (Runnable update = this.updates.poll(); update != null;
                update = this.updates.poll()) {
            update.run();
        }
        if (!this.paused) {
            GLES20.glClearColor(0.05f, 0.17f, 0.32f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
