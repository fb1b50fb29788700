/*
 * Runs one live wallpaper instance. It chooses between a plain RenderEngine and a GlRenderEngine
 * from the wallpaper selector config and forwards visibility, offset and touch input to whichever
 * one is current. A non-preview engine registers itself as the service's active engine, clears the
 * notification flag and listens for screen on, screen off and user-present broadcasts.
 * updateEngine is the single path that builds, updates or replaces the render engine. It runs at
 * creation, after an app-state command changes stored values, and on requestRefresh, and when the
 * needed kind of engine changes, the old one hands a snapshot to its replacement before it is
 * released.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.qtthemes.blackman.R;
import com.velnenor.runtimeskinning.livewallpaperlib.config.selector.AppStateKey;
import com.velnenor.runtimeskinning.livewallpaperlib.config.selector.SelectorConfigLoader;
import com.velnenor.runtimeskinning.livewallpaperlib.config.selector.WallpaperSelection;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.scene.TouchDispatcher;

final class LiveWallpaperEngine extends WallpaperService.Engine {

    KeyguardManager keyguardManager;
    PowerManager powerManager;
    private LiveWallpaperService service;
    RenderEngine renderEngine;
    /**
     * Created once per wallpaper engine and passed to every default snapshot and GL engine built
     * here, so it outlives render engine swaps.
     */
    private RenderState renderState = new RenderState();
    private ScreenStateReceiver screenReceiver;

    LiveWallpaperEngine(LiveWallpaperService service) {
        // Engine is an inner class of WallpaperService, so it must be constructed against its
        // outer service instance.
        service.super();
        this.service = service;
    }

    // True while the keyguard is shown or the screen is not interactive.
    static boolean isLockedOrScreenOff(LiveWallpaperEngine engine) {
        return engine.keyguardManager.isKeyguardLocked()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !engine.powerManager.isInteractive();
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        this.keyguardManager = (KeyguardManager) this.service
                .getSystemService(Context.KEYGUARD_SERVICE);
        this.powerManager = (PowerManager) this.service.getSystemService(Context.POWER_SERVICE);
        // Preview engines are never made active and get no screen receiver, so updateEngine treats
        // their screen as off.
        if (!this.isPreview()) {
            this.service.activeEngine = this;
            PreferenceManager.getDefaultSharedPreferences(this.service).edit()
                    .putBoolean("hasShownNotification", false).apply();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.setPriority(999);
            this.screenReceiver = new ScreenStateReceiver(this);
            this.service.registerReceiver(this.screenReceiver, intentFilter);
        }
        this.updateEngine(false);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Reads the field once, because the synchronized onDestroy can null it while this
        // unsynchronized method runs.
        RenderEngine renderEngine = this.renderEngine;
        if (renderEngine != null) {
            if (visible) {
                renderEngine.show();
            } else {
                renderEngine.hide(false);
            }
        }
    }

    @Override
    public final synchronized void onDestroy() {
        super.onDestroy();
        if (this.renderEngine != null) {
            this.renderEngine.release();
            this.renderEngine = null;
        }
        // Only non-preview engines registered a receiver.
        if (this.screenReceiver != null) {
            this.service.unregisterReceiver(this.screenReceiver);
        }
    }

    @Override
    public final Bundle onCommand(String action, int x, int y, int z, Bundle extras,
            boolean resultRequested) {
        switch (action) {
            case "actionShowAppState":
                String appGroup = extras.getString("appGroup");
                String appId = extras.getString("appId");
                String appLafVersion = extras.getString("appLafVersion");
                String state = extras.getString("state");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.service);
                SharedPreferences.Editor editor = prefs.edit();

                // Uses |= rather than || so every key is compared and staged; if only appId
                // differs, save turns true at the second call, the other two keys are still
                // checked, and apply and updateEngine run once.
                boolean save = putIfChanged(AppStateKey.APP_GROUP.key, appGroup, prefs, editor);
                save |= putIfChanged(AppStateKey.APP_ID.key, appId, prefs, editor);
                save |= putIfChanged(AppStateKey.APP_LAF_VERSION.key, appLafVersion, prefs, editor);
                save |= putIfChanged(AppStateKey.STATE.key, state, prefs, editor);

                if (save) {
                    editor.apply();
                    this.updateEngine(false);
                }
                break;
        }

        return super.onCommand(action, x, y, z, extras, resultRequested);
    }

    @Override
    public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
            float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                yPixelOffset);
        RenderEngine renderEngine = this.renderEngine;
        if (renderEngine != null) {
            // A step of 0 reports no page spacing, so the offset is pinned to the middle value
            // 0.5.
            if (xOffsetStep == 0.0f) {
                xOffset = 0.5f;
            }
            renderEngine.getTouchDispatcher().setOffset(xOffset);
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        RenderEngine renderEngine = this.renderEngine;

        if (renderEngine != null) {
            TouchEvent touchEvent = new TouchEvent(event);
            TouchDispatcher touchDispatcher = renderEngine.getTouchDispatcher();
            // A new callback per event binds this event to the current engine and its dispatcher.
            TouchCallback touchCallback = new TouchCallback(renderEngine, touchEvent,
                    touchDispatcher);
            touchDispatcher.dispatchTouch(touchEvent, touchCallback);
        }
    }

    /**
     * Does nothing before the first engine exists or after onDestroy has cleared it.
     */
    public final synchronized void requestRefresh(boolean forceStartup) {
        if (this.renderEngine != null) {
            this.updateEngine(forceStartup);
        }
    }

    // Recreates the render engine when the kind of selection changes, otherwise updates it.
    private synchronized void updateEngine(boolean forceStartup) {
        EngineSnapshot snapshot = null;
        WallpaperSelection selection = SelectorConfigLoader.load(
                this.service.getApplicationContext(), R.xml.wallpaper_selector);
        // Any selectable item calls for the GL engine; a config with only fixed items keeps the
        // plain one.
        boolean needsInteractive = !selection.selectableItems.isEmpty();
        if (this.renderEngine != null) {
            // Same kind means update in place; for example, a plain engine when the selectable
            // list now has 2 items gives false against true, so it is snapshotted, released and
            // replaced with a GlRenderEngine.
            if (this.renderEngine instanceof GlRenderEngine == needsInteractive) {
                this.renderEngine.applySelection(forceStartup, selection);
                return;
            } else {
                RenderEngine oldEngine = this.renderEngine;
                // Cleared before release so the field never points at a released engine.
                this.renderEngine = null;
                snapshot = oldEngine.takeSnapshot();
                oldEngine.release();
            }
        }
        // With no old engine, as on the first call, a default snapshot built from this engine, the
        // service and the shared render state seeds the new one.
        if (snapshot == null) {
            snapshot = new DefaultEngineSnapshot(this, this.service, this.renderState);
        }

        boolean screenOn = this.screenReceiver != null && this.screenReceiver.screenOn;
        this.renderEngine = (needsInteractive ?
                new GlRenderEngine(this.service, screenOn, this.renderState, this.isPreview(),
                        snapshot) :
                new RenderEngine(this.service, screenOn, snapshot));

        this.renderEngine.applySelection(forceStartup, selection);
    }

    private static boolean putIfChanged(String key, String value,
            SharedPreferences prefs, SharedPreferences.Editor editor) {
        // TextUtils.equals treats two nulls as equal, so a missing extra over a missing key counts
        // as no change; a null value replacing a stored one goes to putString, which the Editor
        // treats as removing the key.
        if (!TextUtils.equals(prefs.getString(key, null), value)) {
            editor.putString(key, value);
            return true;
        }
        return false;
    }
}
