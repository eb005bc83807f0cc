/*
 * Bundles the loaded metadata, span factory, glyph checker and exclusion set into one value.
 * EmojiMetadataLoadCallback.onLoaded builds it, and its fields are fixed at construction.
 */
package app.kiosk;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import java.util.Set;

/** The loaded emoji metadata with what emoji processing needs beside it. */
public final class EmojiProcessor {
    public final MetadataRepo metadata;
    public final EmojiCompat.SpanFactory spanFactory;
    public final EmojiCompat.GlyphChecker glyphChecker;
    /** Code point sequences left as they are. */
    public final Set<int[]> exclusions;

    public EmojiProcessor(MetadataRepo metadata, EmojiCompat.SpanFactory spanFactory, EmojiCompat.GlyphChecker glyphChecker, Set<int[]> exclusions) {
        this.metadata = metadata;
        this.spanFactory = spanFactory;
        this.glyphChecker = glyphChecker;
        this.exclusions = exclusions;
    }
}
