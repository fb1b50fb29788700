/*
 * Walks a selector XML resource once with a pull parser and keeps the name attribute of each fixed
 * and selectable start tag that passes matchesAppState against the default shared preferences,
 * returning both lists as a WallpaperSelection in document order. Each start tag is tested on its
 * own, so a selector root whose own attributes fail does not exclude its children. A parse or read
 * failure becomes an IllegalStateException.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.config.selector;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a selector config: a {@code <selector>} root holding {@code <fixed name="..."/>} and
 * {@code <selectable name="..."/>} items. An item is taken only when each AppStateKey attribute it
 * carries equals the value saved under that key.
 */
public final class SelectorConfigLoader {

    private SelectorConfigLoader() {
    }

    /**
     * The loop starts from getEventType, so the tag the parser is already on counts too, and it
     * stops at END_DOCUMENT.
     */
    public static WallpaperSelection load(Context context, int xmlRes) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String> fixedItems = new ArrayList<>();
        List<String> selectableItems = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                // Attributes can only be read on a start tag, so the event type is checked before
                // matchesAppState.
                if (event != XmlPullParser.START_TAG || !matchesAppState(parser, prefs)) {
                    continue;
                }
                if ("fixed".equals(parser.getName())) {
                    // An item without a name attribute adds null here.
                    fixedItems.add(parser.getAttributeValue(null, "name"));
                } else if ("selectable".equals(parser.getName())) {
                    selectableItems.add(parser.getAttributeValue(null, "name"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Unreadable selector config " + xmlRes, e);
        }
        return new WallpaperSelection(fixedItems, selectableItems);
    }

    /**
     * An attribute the tag lacks never rejects it. For example, state="playing" fails while "menu"
     * is saved, and it also fails while nothing is saved, since getString then returns null.
     */
    private static boolean matchesAppState(XmlResourceParser parser, SharedPreferences prefs) {
        for (AppStateKey appStateKey : AppStateKey.values()) {
            String required = parser.getAttributeValue(null, appStateKey.key);
            if (required != null && !required.equals(prefs.getString(appStateKey.key, null))) {
                return false;
            }
        }
        return true;
    }
}
