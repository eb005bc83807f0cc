/*
 * Holds one load's results. EmojiMetadataLoadCallback.onLoaded fills both fields; they stay null
 * until then and after a failure.
 */
package app.kiosk;

import androidx.emoji2.text.MetadataRepo;

/** What an emoji load produced for its manager: the metadata and the processor built on it. */
public final class EmojiLoadState {
    public final EmojiManager manager;
    public MetadataRepo metadata;
    public EmojiProcessor processor;

    public EmojiLoadState(EmojiManager manager) {
        this.manager = manager;
    }
}
