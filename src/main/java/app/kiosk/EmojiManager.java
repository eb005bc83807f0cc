/*
 * Tracks the emoji load as an EmojiCompat LOAD_STATE value. It starts at LOADING, and the load
 * callback moves it to SUCCEEDED or FAILED. The span factory and glyph checker given here are
 * passed on to every EmojiProcessor.
 */
package app.kiosk;

import androidx.emoji2.text.EmojiCompat;

/** The emoji setup and its load state (EmojiCompat.LOAD_STATE_*). */
public final class EmojiManager {
    public final EmojiCompat.SpanFactory spanFactory;
    public final EmojiCompat.GlyphChecker glyphChecker;
    public int loadState = EmojiCompat.LOAD_STATE_LOADING;
    public Throwable loadFailure;

    public EmojiManager(EmojiCompat.SpanFactory spanFactory, EmojiCompat.GlyphChecker glyphChecker) {
        this.spanFactory = spanFactory;
        this.glyphChecker = glyphChecker;
    }

    public void onLoadSucceeded() {
        loadState = EmojiCompat.LOAD_STATE_SUCCEEDED;
    }

    public void onLoadFailed(Throwable error) {
        // The cause is stored before the state changes, so code that finds FAILED after this call
        // returns also finds loadFailure set.
        loadFailure = error;
        loadState = EmojiCompat.LOAD_STATE_FAILED;
    }
}
