package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The interactive render engine: shows the fixed items and one selectable item, which a tap
 * steps on. Outside previews it owns the foreground notification.
 */
final class GlRenderEngine extends RenderEngine implements ForegroundStateListener {

    final RenderState renderState;
    // Null in previews. The notifier reports the saved state before this field holds it, so the
    // constructor draws that state.
    private final ForegroundNotifier notifier;

    GlRenderEngine(Context context, boolean screenOn, RenderState renderState, boolean preview,
            EngineSnapshot snapshot) {
        super(context, screenOn, snapshot);
        this.renderState = renderState;
        if (preview) {
            this.notifier = null;
        } else {
            this.notifier = new ForegroundNotifier(context, this);
            this.notifier.updateNotification(new ForegroundInfo(renderState.foregroundState));
        }
    }

    @Override
    public final void onForegroundStateChanged(ForegroundState state) {
        this.renderState.foregroundState = state;
        if (this.notifier != null) {
            this.notifier.updateNotification(new ForegroundInfo(state));
        }
    }

    @Override
    final void hide(boolean release) {
        super.hide(release);
        if (release && this.notifier != null) {
            this.notifier.hideNotification();
        }
    }

    // The RenderState's item when the selection holds it, else the first selectable item. This
    // engine is only made for selections with selectable items.
    private String selectedItem() {
        List<String> selectable = this.selection.selectableItems;
        return selectable.contains(this.renderState.selectedItem) ? this.renderState.selectedItem
                : selectable.get(0);
    }

    @Override
    final void onTap() {
        List<String> selectable = this.selection.selectableItems;
        String next = selectable.get(
                (selectable.indexOf(this.selectedItem()) + 1) % selectable.size());
        this.renderState.selectedItem = next;
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString("selectedItem", next).apply();
        this.draw();
    }

    @Override
    final List<String> shownItems() {
        List<String> items = new ArrayList<>(this.selection.fixedItems);
        items.add(this.selectedItem());
        return items;
    }
}
