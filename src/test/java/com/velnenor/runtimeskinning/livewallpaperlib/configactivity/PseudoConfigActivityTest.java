/*
 * Drives PseudoConfigActivity under Robolectric and plays the GL thread's part by calling
 * onDrawFrame directly. The tests check that the first frame delivers the theme list, that a pause
 * does not hand over a new list but a configuration change does, that taps cycle through themes
 * while drags do not, and that the Apply theme menu item opens the live wallpaper screen or shows
 * a toast.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.LiveWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PseudoConfigActivityTest {

    /**
     * setup() takes the activity through create, start and resume before each test.
     */
    private final ActivityController<PseudoConfigActivity> controller =
            Robolectric.buildActivity(PseudoConfigActivity.class).setup();
    private final PseudoConfigActivity activity = controller.get();

    // What the GL thread does for each frame.
    private void drawFrame() {
        // Runs every queued update, such as ThemeListUpdate and a tap's nextTheme, on the test
        // thread.
        activity.renderer.onDrawFrame(null);
    }

    /**
     * The touch goes down at (10,10) and comes up at (upX,10). With TAP_SLOP at 16, an upX of 14
     * moves 4 px and counts as a tap, while 200 moves 190 px and counts as a drag.
     */
    private void touchAndDraw(float upX) {
        activity.glView.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.glView.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 10, 0));
        drawFrame();
    }

    /**
     * ThemeCallback sets both of these, and runOnUiThread runs it at once because the test runs on
     * the main thread.
     */
    private void assertPicked(String theme) {
        assertEquals(theme, activity.getTitle().toString());
        assertEquals(theme, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("selectedItem", null));
    }

    @Test
    public void firstFrameHandsTheThemeListToTheRenderer() {
        drawFrame();
        List<String> themes = activity.renderer.getThemes();
        assertEquals(List.of("sky", "aurora", "stars"), themes);
        assertTrue(PseudoConfigActivity.hasSelectorItems(activity));

        // A pause followed by a resume must not hand over a new list.
        controller.pause().resume();
        drawFrame();
        assertSame(themes, activity.renderer.getThemes());

        // The activity must stay the same instance through the configuration change, and the list
        // it hands over again must be a new list with equal contents.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        drawFrame();
        assertSame(activity, controller.get());
        assertNotSame(themes, activity.renderer.getThemes());
        assertEquals(themes, activity.renderer.getThemes());
    }

    @Test
    public void tapsOnThePreviewPickThemesInTurn() {
        drawFrame();
        // themeIndex starts at -1, so the first tap picks (−1+1)%3 = 0, "sky", the drag leaves it
        // unchanged, and the next tap picks index 1, "aurora".
        touchAndDraw(14);
        assertPicked("sky");
        touchAndDraw(200);
        assertPicked("sky");
        touchAndDraw(14);
        assertPicked("aurora");
    }

    @Test
    public void applyThemeOpensTheLiveWallpaperScreenOrTellsItCannot() {
        MenuItem applyTheme = shadowOf(activity).getOptionsMenu().getItem(0);
        assertEquals("Apply theme", applyTheme.getTitle().toString());

        activity.onOptionsItemSelected(applyTheme);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // After this, starting an activity that no component resolves throws
        // ActivityNotFoundException, so LiveWallpaperPicker.open returns false and the activity
        // shows a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onOptionsItemSelected(applyTheme);
        assertEquals("Could not apply theme", ShadowToast.getTextOfLatestToast());
    }
}
