/*
 * Resolves a typeface for each asset file name, trying the saved font family first and falling
 * back to the bundled file. Each result is memoised in a static map. The map key is the file name
 * only, so a changed FONT_STYLE shows up only after clearCache empties the map.
 */
package com.zalrarex.text.ios.utils.font;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;

import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.wiser.up.smartsms.R;

import java.util.HashMap;

/**
 * Typefaces for the app's text: the font family chosen in the font settings (FONT_STYLE, fetched
 * from the downloadable-fonts provider) or else the bundled asset fonts/<fileName>. Cached until
 * clearCache, which the settings call before restarting with a new font.
 */
public class FontUtils {
    /**
     * Static, so cached typefaces live as long as the process and are shared by every caller.
     */
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface getTypeface(String fileName, Context context) {
        Typeface typeface = cache.get(fileName);
        if (typeface == null) {
            typeface = loadTypeface(context, fileName);
            // Stored after the first load, including a fetched family, so later calls skip the
            // provider.
            cache.put(fileName, typeface);
        }
        return typeface;
    }

    public static Typeface getTypeface(Context context, String fileName) {
        return getTypeface(fileName, context);
    }

    public static Typeface loadTypeface(Context context, String fileName) {
        String family = SharedPrefs.getInstance(context).getString("FONT_STYLE", "");
        if (family != null && !family.isEmpty()) {
            try {
                // fetchFonts runs synchronously with no cancellation signal, so the call blocks
                // until the provider answers. The certificate array lets it verify the provider's
                // package.
                FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null,
                        new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", family, R.array.com_google_android_gms_fonts_certs));
                // A status other than OK, a null typeface or an exception all fall through to the
                // asset.
                if (result.getStatusCode() == FontsContractCompat.FontFamilyResult.STATUS_OK) {
                    Typeface chosen = FontsContractCompat.buildTypeface(context, null, result.getFonts());
                    if (chosen != null) return chosen;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: fileName "x.ttf" loads assets/fonts/x.ttf.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
    }

    public static void clearCache() {
        cache.clear();
    }

    public static void reset() {
        clearCache();
    }
}
