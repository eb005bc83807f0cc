/*
 * Holds what one emoji font fetch needs: the application context, the request, the provider
 * helper, and the callback guarded by lock. fetchFonts asks the provider through the helper and
 * turns every failure into a RuntimeException, so a caller gets either the first font or an
 * exception. reset drops the callback under the same lock.
 */
package app.kiosk;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

/** Loads the emoji font from a font provider; DispatchRunnable kind 5 does the load. */
public final class FontLoaderState {
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public final FontRequestEmojiCompatConfig.FontProviderHelper config;
    /**
     * Read and written under lock; it is null again after reset.
     */
    public EmojiCompat.MetadataRepoLoaderCallback callback;

    public FontLoaderState(Context context, FontRequest request, FontRequestEmojiCompatConfig.FontProviderHelper config) {
        // Keeps the application context, so holding this state does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.request = request;
        this.config = config;
    }

    public FontsContractCompat.FontInfo fetchFonts() {
        FontsContractCompat.FontFamilyResult result;
        try {
            result = config.fetchFonts(context, request);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package is rethrown unchecked, so fetchFonts declares no checked
            // exception.
            throw new RuntimeException("provider not found", e);
        }
        // Any status other than OK throws, with the provider's code in the message.
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        // Only the first font of the family is returned; the others are dropped.
        return fonts[0];
    }

    public void reset() {
        synchronized (lock) {
            callback = null;
        }
    }
}
