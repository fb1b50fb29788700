package com.velnenor.runtimeskinning.livewallpaperlib.config.selector;

import java.util.List;

/**
 * The item names a selector config offers for the saved app state, in document order.
 */
public final class WallpaperSelection {

    public final List<String> fixedItems;
    public final List<String> selectableItems;

    WallpaperSelection(List<String> fixedItems, List<String> selectableItems) {
        this.fixedItems = fixedItems;
        this.selectableItems = selectableItems;
    }
}
