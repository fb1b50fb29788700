package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.robolectric.Shadows.shadowOf;

import com.velnenor.runtimeskinning.livewallpaperlib.configactivity.PseudoConfigActivity;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.WallpaperRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: binds the wallpaper service and shows its engine as the system would, then opens the
 * config screen and draws one preview frame, printing what each shows. It asserts nothing and
 * surefire's default includes skip it: mvn test -Dtest=WallpaperExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
public class WallpaperExample {

    @Test
    public void start() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperEngine engine = ShadowWallpaperEngine.create(service, false);
        engine.onVisibilityChanged(true);
        System.out.println("Wallpaper: " + engine.renderEngine.getClass().getSimpleName()
                + " shows " + engine.renderEngine.shownItems()
                + (engine.renderEngine.started ? ", running" : ", waiting to start"));

        PseudoConfigActivity activity =
                Robolectric.buildActivity(PseudoConfigActivity.class).setup().get();
        WallpaperRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        // The GL thread draws frames; here one frame is drawn by hand.
        renderer.onDrawFrame(null);
        System.out.println("Config screen: preview of themes " + renderer.getThemes()
                + ", menu item \"" + shadowOf(activity).getOptionsMenu().getItem(0).getTitle()
                + "\"");
    }
}
