package com.velnenor.runtimeskinning.livewallpaperlib.config.selector;

/**
 * The app state a companion app reports. Each key names the command's extra, the preference the
 * state is saved under and the selector attribute an item is limited by.
 */
public enum AppStateKey {
    APP_GROUP("appGroup"),
    APP_ID("appId"),
    APP_LAF_VERSION("appLafVersion"),
    STATE("state");

    public final String key;

    AppStateKey(String key) {
        this.key = key;
    }
}
