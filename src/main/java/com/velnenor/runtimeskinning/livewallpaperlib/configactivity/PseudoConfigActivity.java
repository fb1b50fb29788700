/*
 * Shows the live wallpaper renderer inside an ordinary activity so themes can be previewed and
 * applied. onCreate builds the renderer and attaches it to the GL view from the layout. onResume
 * and onPause pass the lifecycle on to both, and onDestroy releases the renderer. The theme list
 * is built from the fixed selector items and then the selectable ones. It is queued to the
 * renderer once per activity instance and again after every configuration change, and the single
 * menu item hands off to the wallpaper picker.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.qtthemes.blackman.R;
import com.velnenor.runtimeskinning.livewallpaperlib.config.selector.SelectorConfigLoader;
import com.velnenor.runtimeskinning.livewallpaperlib.config.selector.WallpaperSelection;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.WallpaperRenderer;

import java.util.ArrayList;
import java.util.List;

public class PseudoConfigActivity extends Activity {

    static final Uri applyThemeUri = Uri.parse("theme-cfg://apply-theme");

    ActivityGlView glView;
    WallpaperRenderer renderer;

    /**
     * Set once the theme list has been queued, so later resumes skip the reload; onCreate resets
     * it for each new instance.
     */
    private boolean listLoaded;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLoaded = false;
        ActivityHost activityHost = new ActivityHost(this);
        renderer = new WallpaperRenderer(this,
                activityHost,
                new ThemeCallback(this, this), true);

        setContentView(R.layout.pseudo_config);
        glView = findViewById(R.id.glview);

        // Requests an OpenGL ES 3 context and keeps it across pauses; both are set before the
        // renderer is attached.
        glView.setEGLContextClientVersion(3);
        glView.setPreserveEGLContextOnPause(true);
        glView.attachRenderer(renderer);
    }

    final void applyTheme() {
        if (!LiveWallpaperPicker.open(this)) {
            Toast.makeText(
                    this, "Could not apply theme", Toast.LENGTH_LONG).show();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Added without an explicit id, so the item's id is Menu.NONE (0), which
        // onOptionsItemSelected checks for.
        menu.add(R.string.config_action_apply_theme);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.NONE) {
            applyTheme();
        } else {
            // Any other item id closes the activity.
            finish();
        }
        return true;
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces a reload, because outside of this the list is queued only once.
        refreshThemeList(true);
    }

    @Override protected void onResume() {
        super.onResume();
        if (glView != null) {
            glView.onResume();
            renderer.resume();
            refreshThemeList(false);
        }
    }

    private void refreshThemeList(boolean requestRecreate) {
        // Unless forced, only the first call does any work.
        if (listLoaded && !requestRecreate) {
            return;
        }
        listLoaded = true;
        List<String> items = loadSelectorItems(this);
        renderer.queueUpdate(new ThemeListUpdate(this, items));
    }

    @Override protected void onPause() {
        super.onPause();
        if (glView != null) {
            glView.onPause();
            renderer.pause();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            renderer.destroy();
        }
    }

    private static List<String> loadSelectorItems(Context context) {
        WallpaperSelection selections = SelectorConfigLoader.load(
                context, R.xml.wallpaper_selector_config);
        // Presized to the combined count; fixed items come first, so 2 fixed and 3 selectable give
        // a list of 5 with the fixed ones at indexes 0 and 1.
        List<String> items = new ArrayList<>(
                selections.fixedItems.size() + selections.selectableItems.size());

        items.addAll(selections.fixedItems);
        items.addAll(selections.selectableItems);

        return items;
    }

    /**
     * Parses the whole selector config on every call; true when there is at least one fixed or
     * selectable item.
     */
    public static boolean hasSelectorItems(Context context) {
        return !loadSelectorItems(context).isEmpty();
    }
}
