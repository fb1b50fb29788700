package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Plays the system's part for wallpaper engines, which Robolectric does not attach:
 * isPreview() answers what the engine was created as instead of reading the attachment.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

    private boolean preview;

    @Implementation
    protected boolean isPreview() {
        return this.preview;
    }

    /**
     * Takes an engine from the service and creates it as the system does.
     */
    static LiveWallpaperEngine create(LiveWallpaperService service, boolean preview) {
        LiveWallpaperEngine engine = (LiveWallpaperEngine) service.onCreateEngine();
        ((ShadowWallpaperEngine) Shadow.extract(engine)).preview = preview;
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }
}
