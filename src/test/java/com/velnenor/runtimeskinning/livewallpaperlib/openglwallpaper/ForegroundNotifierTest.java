/*
 * Tests the foreground notification through a LiveWallpaperEngine that ShadowWallpaperEngine makes
 * for a Robolectric service. Each test saves an app state that leads to a GlRenderEngine and then
 * sends the notification's broadcasts, checking the render state, the ordinal saved under
 * "foregroundEnabledState", notification 9's title and button icons, and whether the overlay
 * permission screen was opened. With nothing saved, the state shown is ENABLED_IN_HOME.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.qtthemes.blackman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
public class ForegroundNotifierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notificationManager =
            app.getSystemService(NotificationManager.class);
    private final LiveWallpaperService service =
            Robolectric.setupService(LiveWallpaperService.class);

    /**
     * It saves "playing" under AppStateKey.STATE's key before the engine is made, and the tests
     * below cast the result's render engine to GlRenderEngine.
     */
    private LiveWallpaperEngine startInteractive(boolean preview) {
        prefs.edit().putString("state", "playing").commit();
        return ShadowWallpaperEngine.create(service, preview);
    }

    // Checks notification 9's title and the icons of its Off, Home and On buttons.
    private void assertNotification(int title, int... icons) {
        // Nine is the id the notification is posted under.
        Notification notification = shadowOf(notificationManager).getNotification(9);
        assertEquals(app.getString(title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The expanded RemoteViews is inflated so that getCreatedFromResId can show which drawable
        // each button holds.
        View view = notification.bigContentView.apply(app, null);
        int[] buttons = {R.id.notification_foreground_disable,
                R.id.notification_foreground_enable_home, R.id.notification_foreground_enable};
        for (int i = 0; i < buttons.length; i++) {
            ImageView button = view.findViewById(buttons[i]);
            assertEquals(icons[i], shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    private void assertState(LiveWallpaperEngine engine, ForegroundState state) {
        // The cast throws if the saved app state did not produce an interactive render engine.
        assertEquals(state, ((GlRenderEngine) engine.renderEngine).renderState.foregroundState);
    }

    @Test
    public void interactiveEnginePostsTheNotificationOnce() {
        // With no saved ordinal, Home is the selected button and the title offers to enable.
        startInteractive(false);

        assertEquals(1, shadowOf(notificationManager).size());
        assertNotification(R.string.foreground_notification_enable_title,
                R.drawable.disable_default, R.drawable.home_selected, R.drawable.enable_default);
    }

    @Test
    public void buttonsSetTheStateAndRedrawTheNotification() {
        LiveWallpaperEngine engine = startInteractive(false);

        // ENABLED saves ordinal 0, switches the title to its disable form and opens the overlay
        // permission settings.
        LiveWallpaperEngineTest.broadcast("actionEnableForeground");
        assertState(engine, ForegroundState.ENABLED);
        assertEquals(0, prefs.getInt("foregroundEnabledState", -1));
        assertNotification(R.string.foreground_notification_disable_title,
                R.drawable.disable_default, R.drawable.home_default, R.drawable.enable_selected);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(app).getNextStartedActivity().getAction());

        // DISABLED saves ordinal 2 and opens no settings screen.
        LiveWallpaperEngineTest.broadcast("actionDisableForeground");
        assertState(engine, ForegroundState.DISABLED);
        assertEquals(2, prefs.getInt("foregroundEnabledState", -1));
        assertNotification(R.string.foreground_notification_enable_title,
                R.drawable.disable_selected, R.drawable.home_default, R.drawable.enable_default);
        assertNull(shadowOf(app).getNextStartedActivity());

        // ENABLED_IN_HOME saves ordinal 1 and also asks for the overlay permission.
        LiveWallpaperEngineTest.broadcast("actionEnableHomeForeground");
        assertState(engine, ForegroundState.ENABLED_IN_HOME);
        assertEquals(1, prefs.getInt("foregroundEnabledState", -1));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void dismissingStopsListening() {
        LiveWallpaperEngine engine = startInteractive(false);
        // After a dismiss, the disable broadcast changes neither the state nor the preference,
        // which still reads as the default -1.
        LiveWallpaperEngineTest.broadcast("actionDismissNotification");
        LiveWallpaperEngineTest.broadcast("actionDisableForeground");

        assertState(engine, ForegroundState.ENABLED_IN_HOME);
        assertEquals(-1, prefs.getInt("foregroundEnabledState", -1));
    }

    @Test
    public void badOrdinalMeansHomeAndOnlyTheFirstEngineAfterOnCreateShowsIt() {
        // Ordinal 3 has no matching constant, because ForegroundState has three, and it is read as
        // ENABLED_IN_HOME.
        prefs.edit().putInt("foregroundEnabledState", 3).commit();
        // A preview engine posts no notification.
        startInteractive(true);
        assertEquals(0, shadowOf(notificationManager).size());

        // A non-preview engine made after that preview posts none either, even after the app state
        // moves from menu back to playing.
        LiveWallpaperEngine engine = startInteractive(false);
        assertState(engine, ForegroundState.ENABLED_IN_HOME);
        LiveWallpaperEngineTest.showAppState(engine, "menu");
        LiveWallpaperEngineTest.showAppState(engine, "playing");
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void destroyCancelsTheNotificationAndStopsListening() {
        LiveWallpaperEngine engine = startInteractive(false);
        // The render engine is held so that its state can still be read after onDestroy.
        GlRenderEngine renderEngine = (GlRenderEngine) engine.renderEngine;
        engine.onDestroy();
        LiveWallpaperEngineTest.broadcast("actionDisableForeground");

        // Destroying the engine removes the notification, and the later broadcast leaves the state
        // unchanged.
        assertEquals(0, shadowOf(notificationManager).size());
        assertEquals(ForegroundState.ENABLED_IN_HOME, renderEngine.renderState.foregroundState);
    }
}
