/*
 * Robolectric tests that drive a LiveWallpaperEngine through the callbacks the system would send:
 * creation through ShadowWallpaperEngine.create, then commands, touches, visibility and offset
 * changes, screen broadcasts and destroy. Assertions read the engine's renderEngine field, the
 * service's activeEngine and the default SharedPreferences. The engine writes app state and the
 * selected item to those preferences, and a later engine or the selector loader reads them back.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.qtthemes.blackman.R;
import com.velnenor.runtimeskinning.livewallpaperlib.config.selector.SelectorConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
public class LiveWallpaperEngineTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own service from
     * these initializers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final LiveWallpaperService service =
            Robolectric.setupService(LiveWallpaperService.class);

    static void showAppState(LiveWallpaperEngine engine, String state) {
        Bundle extras = new Bundle();
        extras.putString("appGroup", "games");
        extras.putString("appId", "chess");
        extras.putString("appLafVersion", "2");
        extras.putString("state", state);
        engine.onCommand("actionShowAppState", 0, 0, 0, extras, false);
    }

    /**
     * The down and up points differ by upX - 100 horizontally. With 102 that is 2 px, which the
     * tests treat as a tap; with 300 it is 200 px, which leaves the selection unchanged.
     */
    private static void touch(LiveWallpaperEngine engine, float upX) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 104, 0));
    }

    /**
     * Idling the main looper delivers the broadcast to registered receivers before the caller's
     * next assertion runs.
     */
    static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsThePlainEngineAsTheActiveEngine() {
        LiveWallpaperEngine engine = ShadowWallpaperEngine.create(service, false);
        // The preview engine is created second, yet the plain engine stays active and the
        // preview's render engine is never started.
        LiveWallpaperEngine preview = ShadowWallpaperEngine.create(service, true);

        assertEquals(RenderEngine.class, engine.renderEngine.getClass());
        assertEquals(List.of("sky"), engine.renderEngine.shownItems());
        assertSame(engine, service.activeEngine);
        assertFalse(preview.renderEngine.started);
    }

    @Test
    public void appStateCommandSwitchesEnginesAndCarriesTheirState() {
        LiveWallpaperEngine engine = ShadowWallpaperEngine.create(service, false);
        showAppState(engine, "playing");

        assertEquals("games chess 2 playing", prefs.getString("appGroup", null) + " "
                + prefs.getString("appId", null) + " " + prefs.getString("appLafVersion", null)
                + " " + prefs.getString("state", null));
        assertEquals(List.of("sky", "aurora"), engine.renderEngine.shownItems());

        // Visibility and offset are set before the switch to "menu" to show that the replacement
        // RenderEngine inherits both.
        engine.onVisibilityChanged(true);
        engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, 0, 0);
        showAppState(engine, "menu");

        assertEquals(RenderEngine.class, engine.renderEngine.getClass());
        assertTrue(engine.renderEngine.visible);
        assertEquals(0.75f, engine.renderEngine.getTouchDispatcher().getOffset(), 0);
        engine.onVisibilityChanged(false);
        engine.onOffsetsChanged(0.75f, 0, 0, 0, 0, 0);
        assertFalse(engine.renderEngine.visible);
        assertEquals(0.5f, engine.renderEngine.getTouchDispatcher().getOffset(), 0);
    }

    @Test
    public void commandWithMissingExtrasSavesOnlyThoseGiven() {
        LiveWallpaperEngine engine = ShadowWallpaperEngine.create(service, false);
        Bundle extras = new Bundle();
        extras.putString("state", "playing");
        engine.onCommand("actionShowAppState", 0, 0, 0, extras, false);

        assertEquals("playing", prefs.getString("state", null));
        // Keys absent from the extras are not written at all, yet the "playing" state alone is
        // enough to select GlRenderEngine.
        assertFalse(prefs.contains("appGroup") || prefs.contains("appId")
                || prefs.contains("appLafVersion"));
        assertTrue(engine.renderEngine instanceof GlRenderEngine);
    }

    @Test
    public void tapStepsOnlyTheInteractiveEngineAndIsKeptForTheNextStart() {
        LiveWallpaperEngine engine = ShadowWallpaperEngine.create(service, false);
        touch(engine, 102);
        // In the plain engine a tap neither changes items nor stores a selection.
        assertFalse(prefs.contains("selectedItem"));

        showAppState(engine, "playing");
        touch(engine, 300);
        assertEquals(List.of("sky", "aurora"), engine.renderEngine.shownItems());
        // The tap steps from aurora to stars and stores "stars" as selectedItem, which the next
        // engine shows at its start.
        touch(engine, 102);
        assertEquals(List.of("sky", "stars"), engine.renderEngine.shownItems());
        assertEquals("stars", prefs.getString("selectedItem", null));

        LiveWallpaperEngine next = ShadowWallpaperEngine.create(service, false);
        assertEquals(List.of("sky", "stars"), next.renderEngine.shownItems());
        touch(next, 102);
        // With two selectable items, a tap from stars wraps back to aurora.
        assertEquals(List.of("sky", "aurora"), next.renderEngine.shownItems());
    }

    @Test
    public void screenOffMakesNewScenesWaitAndUnlockStartsThem() {
        LiveWallpaperEngine engine = ShadowWallpaperEngine.create(service, false);
        assertTrue(engine.renderEngine.started);

        // While the keyguard is locked after screen-off, the scene created by the state change
        // waits unstarted until USER_PRESENT arrives with the keyguard unlocked.
        shadowOf(engine.keyguardManager).setKeyguardLocked(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        showAppState(engine, "playing");
        assertFalse(engine.renderEngine.started);

        shadowOf(engine.keyguardManager).setKeyguardLocked(false);
        broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(engine.renderEngine.started);
    }

    @Test
    public void destroyReleasesTheRenderEngineAndUnregistersTheReceiver() {
        LiveWallpaperEngine engine = ShadowWallpaperEngine.create(service, false);
        RenderEngine renderEngine = engine.renderEngine;
        engine.onVisibilityChanged(true);
        // The field is nulled on destroy, so the earlier reference is kept to check that the old
        // engine was hidden.
        engine.onDestroy();

        assertNull(engine.renderEngine);
        assertFalse(renderEngine.visible);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof ScreenStateReceiver));
    }

    @Test
    public void loaderTakesItemsWhoseAppStateAttributesMatch() {
        assertEquals(List.of("sky"),
                SelectorConfigLoader.load(app, R.xml.wallpaper_selector).fixedItems);
        // Passing null to putString removes the key. The fixed items are "sky" in every case, but
        // selectable items appear only when the stored state is "playing"; commit() writes
        // synchronously before each load.
        for (String state : new String[] {null, "menu", "playing"}) {
            prefs.edit().putString("state", state).commit();
            assertEquals("playing".equals(state) ? List.of("aurora", "stars") : List.of(),
                    SelectorConfigLoader.load(app, R.xml.wallpaper_selector).selectableItems);
        }
    }
}
