package com.ixvonex.mytext;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from asset paths, each loaded once and kept by its path.
 */
public final class FontCache {
    /**
     * Static, so loaded typefaces live as long as the process. A path that fails is not stored and
     * is tried again on every call.
     */
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    /**
     * Returns the typeface of the asset at path, or null when it cannot be loaded.
     */
    public static Typeface get(Context context, String path) {
        Typeface typeface = fonts.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                return null;
            }
            fonts.put(path, typeface);
        }
        return typeface;
    }
}
