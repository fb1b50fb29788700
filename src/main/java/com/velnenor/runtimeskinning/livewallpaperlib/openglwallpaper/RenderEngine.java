package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.velnenor.runtimeskinning.livewallpaperlib.config.selector.WallpaperSelection;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.TouchDispatcher;

import java.util.List;

/**
 * The plain render engine: shows the selection's fixed items and takes no taps. Its drawing is a
 * stand-in for the scene renderer, which is not part of this library: it fills the surface, in
 * another colour while the scene waits to start, and writes the names of the items shown.
 */
class RenderEngine {

    private static final int STARTING_COLOR = 0xff3a3a3a;
    private static final int RUNNING_COLOR = 0xff0d2b52;

    final Context context;
    private final SurfaceHolder holder;
    private final TouchDispatcher touchDispatcher;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    WallpaperSelection selection;
    boolean visible;
    // A scene made while the screen is off or in a preview waits until a forced startup.
    boolean started;

    RenderEngine(Context context, boolean screenOn, EngineSnapshot snapshot) {
        this.context = context;
        this.holder = snapshot.holder;
        this.visible = snapshot.visible;
        this.started = screenOn;
        this.touchDispatcher = new TouchDispatcher(snapshot.offset);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(48.0f);
    }

    void applySelection(boolean forceStartup, WallpaperSelection selection) {
        this.selection = selection;
        this.started |= forceStartup;
        this.draw();
    }

    final void show() {
        this.visible = true;
        this.draw();
    }

    // release is true when the engine is hidden for good.
    void hide(boolean release) {
        this.visible = false;
    }

    final void release() {
        this.hide(true);
    }

    final TouchDispatcher getTouchDispatcher() {
        return this.touchDispatcher;
    }

    final EngineSnapshot takeSnapshot() {
        return new EngineSnapshot(this.holder, this.visible, this.touchDispatcher.getOffset());
    }

    void onTap() {
    }

    List<String> shownItems() {
        return this.selection.fixedItems;
    }

    final void draw() {
        if (!this.visible || this.selection == null) {
            return;
        }
        // Null while the system has no surface for the wallpaper.
        Canvas canvas = this.holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(this.started ? RUNNING_COLOR : STARTING_COLOR);
        // Offset 0 is the leftmost page and 1 the rightmost, so the text moves against the pages.
        float x = canvas.getWidth() * (1.0f - this.touchDispatcher.getOffset());
        float y = canvas.getHeight() / 3.0f;
        for (String item : this.shownItems()) {
            canvas.drawText(item, x, y, this.textPaint);
            y += this.textPaint.getTextSize() * 1.5f;
        }
        this.holder.unlockCanvasAndPost(canvas);
    }
}
